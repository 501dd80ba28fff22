/*
 * Process-wide holder of the BLE adapter. init must run first to fetch the adapter and report its
 * state. scanLeDevice keeps at most one scan running by remembering its callback. The application
 * context is stored, so the singleton holds no activity.
 */
package com.ch.smp.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 低功耗蓝牙（BLE）的适配器管理：检查状态，开始/停止扫描
 */
public class DeviceManager {

    /** 蓝牙已打开 */
    public static final int STATE_ON = 0;
    /** 设备不支持 BLE */
    public static final int STATE_UNSUPPORTED = 1;
    /** 蓝牙未打开 */
    public static final int STATE_OFF = 3;

    private static DeviceManager instance;

    private final Context mContext;
    private BluetoothAdapter mAdapter;
    private BluetoothAdapter.LeScanCallback mScanCallback;

    private DeviceManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized DeviceManager getInstance(Context context) {
        if (instance == null) {
            // Only the first caller's context is used; contexts passed to later calls are ignored.
            instance = new DeviceManager(context);
        }
        return instance;
    }

    /**
     * 取得蓝牙适配器并返回其状态：0 已打开，1 不支持，3 未打开
     */
    public int init() {
        if (!mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            return STATE_UNSUPPORTED;
        }
        BluetoothManager manager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        // mAdapter stays null when the service is missing, and scanLeDevice treats that as not
        // initialised.
        mAdapter = manager == null ? null : manager.getAdapter();
        if (mAdapter == null) {
            return STATE_UNSUPPORTED;
        }
        return mAdapter.isEnabled() ? STATE_ON : STATE_OFF;
    }

    public BluetoothAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * 开始或停止扫描；停止时使用开始扫描时的回调，callback 可为 null
     *
     * @throws IllegalAccessException 未调用 init 或蓝牙未打开
     */
    public synchronized void scanLeDevice(boolean enable, BluetoothAdapter.LeScanCallback callback) throws IllegalAccessException {
        if (mAdapter == null || !mAdapter.isEnabled()) {
            throw new IllegalAccessException("Bluetooth is not ready, call init() first");
        }
        // Any earlier scan is stopped first, so calling with enable true twice replaces the scan
        // instead of running two.
        if (mScanCallback != null) {
            mAdapter.stopLeScan(mScanCallback);
            mScanCallback = null;
        }
        // enable false, or a null callback, only stops the scan.
        if (enable && callback != null) {
            mScanCallback = callback;
            mAdapter.startLeScan(callback);
        }
    }

    public synchronized boolean isScanning() {
        // True from a started scan until it is stopped through scanLeDevice.
        return mScanCallback != null;
    }
}
