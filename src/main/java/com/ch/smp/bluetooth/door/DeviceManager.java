/*
 * Scans for one door address on top of the shared BLE DeviceManager. init checks the Bluetooth
 * state and the address. scanLeDevice starts a scan that a delayed stop on the main looper ends.
 * The scan callback posts a match to the main thread, stops the scan and hands the device to the
 * listener. A successful init must come before any scan.
 */
package com.ch.smp.bluetooth.door;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 门禁控制器的查找：检查蓝牙状态，按 MAC 地址扫描门禁，找到后交给 {@link OnDoorFoundListener}
 */
public class DeviceManager {

    /** 地址不合法 */
    public static final int STATE_BAD_ADDRESS = 2;
    /** 一次扫描的最长时间，与开门页面的倒计时一致 */
    private static final long SCAN_PERIOD = 15000;

    private static DeviceManager instance;

    private final com.ch.smp.bluetooth.DeviceManager mBle;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Kept as one instance so removeCallbacks can find and cancel the pending timeout.
     */
    private final Runnable mStopScan = this::stopScan;
    private String mAddress;
    private OnDoorFoundListener mListener;

    private final BluetoothAdapter.LeScanCallback mScanCallback = (device, rssi, scanRecord) -> {
        // equalsIgnoreCase lets the stored address match the device's address whatever the letter
        // case.
        if (device != null && device.getAddress() != null && device.getAddress().equalsIgnoreCase(mAddress)) {
            mHandler.post(() -> {
                stopScan();
                if (mListener != null) {
                    mListener.onDoorFound(device);
                }
            });
        }
    };

    private DeviceManager(Context context) {
        mBle = com.ch.smp.bluetooth.DeviceManager.getInstance(context);
    }

    public static synchronized DeviceManager getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceManager(context);
        }
        return instance;
    }

    /**
     * @param mac 门禁控制器的蓝牙地址
     * @return 0 可以扫描，1 设备不支持，2 地址不合法，3 蓝牙未打开
     */
    public int init(String mac) {
        // Codes 1 and 3 pass through from the BLE manager unchanged.
        int status = mBle.init();
        if (status != com.ch.smp.bluetooth.DeviceManager.STATE_ON) {
            return status;
        }
        // checkBluetoothAddress wants upper-case hex in "XX:XX:XX:XX:XX:XX" form, so a lower-case
        // address returns 2.
        if (!BluetoothAdapter.checkBluetoothAddress(mac)) {
            return STATE_BAD_ADDRESS;
        }
        // A failed init leaves any earlier address in place.
        mAddress = mac;
        return 0;
    }

    public void setOnDoorFoundListener(OnDoorFoundListener listener) {
        mListener = listener;
    }

    /**
     * 开始（最长 {@link #SCAN_PERIOD}）或停止扫描门禁
     *
     * @throws IllegalAccessException 未成功 init
     */
    public void scanLeDevice(boolean enable) throws IllegalAccessException {
        if (mAddress == null) {
            throw new IllegalAccessException("Door address is not set, call init(String) first");
        }
        // Any pending timeout is cancelled, so a restarted scan gets the full 15000 ms.
        mHandler.removeCallbacks(mStopScan);
        mBle.scanLeDevice(enable, enable ? mScanCallback : null);
        if (enable) {
            mHandler.postDelayed(mStopScan, SCAN_PERIOD);
        }
    }

    void stopScan() {
        // Cancelling the timeout here means a stop before 15 s leaves no delayed call behind.
        mHandler.removeCallbacks(mStopScan);
        try {
            mBle.scanLeDevice(false, null);
        } catch (IllegalAccessException ignored) {
            // 蓝牙已关闭，扫描随之停止
        }
    }

    public interface OnDoorFoundListener {
        void onDoorFound(BluetoothDevice device);
    }
}
