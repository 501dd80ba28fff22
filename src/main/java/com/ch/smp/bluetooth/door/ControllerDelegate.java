/*
 * Ties the door DeviceManager to a GATT link across the page's lifecycle. onCreate makes connect
 * the door-found listener. connect opens GATT and the callback discovers services. The callback
 * then writes OPEN_COMMAND to the first writable characteristic, shows a toast if the write
 * succeeds, and disconnects in every outcome. Close work from GATT callbacks is posted to the main
 * looper. onDestroy undoes what onCreate and onResume set up.
 */
package com.ch.smp.bluetooth.door;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.ch.smp.R;
import com.growingio.android.sdk.agent.VdsAgent;

import java.nio.charset.Charset;

/**
 * 门禁控制器的连接，跟随开门页面的生命周期：扫描到门禁后连接它，写入开门指令后断开；
 * 蓝牙被关闭时停止扫描并断开
 */
public class ControllerDelegate {

    /** 开门指令，写入控制器第一个可写的特征值 */
    private static final byte[] OPEN_COMMAND = "OPEN".getBytes(Charset.forName("US-ASCII"));

    private static ControllerDelegate instance;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private BluetoothGatt mGatt;
    private boolean mReceiverRegistered;

    private final BroadcastReceiver mStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra counts as off.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
            if (state == BluetoothAdapter.STATE_TURNING_OFF || state == BluetoothAdapter.STATE_OFF) {
                DeviceManager.getInstance(mContext).stopScan();
                disconnect();
            }
        }
    };

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // Services are discovered only once the link is up; the write follows in
                // onServicesDiscovered.
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Posted so the close and the clearing of mGatt run on the main looper, like the
                // other calls that touch mGatt.
                mHandler.post(() -> disconnect());
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            BluetoothGattCharacteristic target = null;
            if (status == BluetoothGatt.GATT_SUCCESS) {
                for (BluetoothGattService service : gatt.getServices()) {
                    for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                        // Only the first characteristic with either write property is taken, in
                        // the order the services and characteristics are returned.
                        if (target == null && (c.getProperties() & (BluetoothGattCharacteristic.PROPERTY_WRITE
                                | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0) {
                            target = c;
                        }
                    }
                }
            }
            // Any failure, including unsuccessful discovery, ends the link; that leads to the
            // disconnected callback and then the close.
            if (target == null || !target.setValue(OPEN_COMMAND) || !gatt.writeCharacteristic(target)) {
                gatt.disconnect();
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                mHandler.post(() -> {
                    Toast toast = Toast.makeText(mContext, R.string.discover_door_opened, Toast.LENGTH_SHORT);
                    VdsAgent.showToast(toast);
                });
            }
            // Disconnects whether or not the write succeeded; only the toast depends on success.
            gatt.disconnect();
        }
    };

    private ControllerDelegate(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized ControllerDelegate getInstance(Context context) {
        if (instance == null) {
            instance = new ControllerDelegate(context);
        }
        return instance;
    }

    public void onCreate() {
        // The method reference fits OnDoorFoundListener, so a found door is connected to straight
        // away.
        DeviceManager.getInstance(mContext).setOnDoorFoundListener(this::connect);
    }

    public void onResume() {
        // The flag stops the receiver being registered twice, and stops unregistering when it was
        // never registered, which would throw.
        if (!mReceiverRegistered) {
            mContext.registerReceiver(mStateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
            mReceiverRegistered = true;
        }
    }

    public void onPause() {
        if (mReceiverRegistered) {
            mContext.unregisterReceiver(mStateReceiver);
            mReceiverRegistered = false;
        }
    }

    public void onDestroy() {
        // Stops listening and drops the listener, so an already posted scan result finds no
        // listener; then it ends the scan and the link.
        onPause();
        DeviceManager manager = DeviceManager.getInstance(mContext);
        manager.setOnDoorFoundListener(null);
        manager.stopScan();
        disconnect();
    }

    private void connect(BluetoothDevice device) {
        // Any earlier link is closed first, so only one GATT is kept; autoConnect false asks for a
        // direct connection.
        disconnect();
        mGatt = device.connectGatt(mContext, false, mGattCallback);
    }

    private void disconnect() {
        if (mGatt != null) {
            mGatt.disconnect();
            // close follows disconnect to release the GATT client, and setting mGatt to null turns
            // later calls into no-ops.
            mGatt.close();
            mGatt = null;
        }
    }
}
