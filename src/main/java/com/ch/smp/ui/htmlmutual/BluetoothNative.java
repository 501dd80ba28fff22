/*
 * Bridges Bluetooth LE scanning to a web page. initManager reports whether the adapter is on. scan
 * replaces the result list and starts an LE scan with the single callback built in the
 * constructor, which upserts one Peripheral per address. getPeripheral returns a JSON snapshot of
 * that list, and stopScan ends the scan. The list is null until the first scan.
 */
package com.ch.smp.ui.htmlmutual;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import com.ch.smp.bluetooth.DeviceManager;
import com.ch.smp.bluetooth.Peripheral;
import com.google.gson.Gson;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BluetoothNative extends UZModule {
    private DeviceManager manager;
    /**
     * A new list is created by every scan call, written by the scan callback and read by
     * getPeripheral.
     */
    List<Peripheral> devices;

    public BluetoothNative(UZWebView webView) {
        super(webView);
        manager = DeviceManager.getInstance(webView.getContext());
        // Built once and reused by every scan; it only writes into the devices list that scan has
        // already created.
        mScanCallback = new BluetoothAdapter.LeScanCallback() {
            @Override
            public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                if (device != null) {
                    String name;
                    if (TextUtils.isEmpty(device.getName()))
                        name = "unknown";
                    else
                        name = device.getName();
                    // Every device without an address gets the same placeholder, so all such
                    // devices merge into one entry.
                    String address = TextUtils.isEmpty(device.getAddress()) ? "00:00:00:00" : device.getAddress();
                    Peripheral peripheral = new Peripheral(name, address, String.valueOf(rssi));
                    // 同一设备反复广播:只留最新的一条
                    for (int i = 0; i < devices.size(); i++) {
                        if (devices.get(i).getAddress().equals(address)) {
                            devices.set(i, peripheral);
                            return;
                        }
                    }
                    // Addresses not seen before are appended, so the list keeps first-seen order
                    // while entries are refreshed in place.
                    devices.add(peripheral);
                }
            }
        };
    }


    public void jsmethod_getPeripheral(final UZModuleContext context) {
        Map<String, Object> map = new HashMap<>();
        // Before any scan the value is null.
        map.put("peripherals", devices);
        // Returns only what has been collected so far; the page must call again to see newer
        // results.
        context.success(new Gson().toJson(map), true, true);
    }

    public void jsmethod_scan(final UZModuleContext context) {
        // Results from earlier scans are discarded here, before the callback can write again.
        devices = new ArrayList<>();
        try {
            manager.scanLeDevice(true, mScanCallback);
            context.success("", false, true);
        } catch (IllegalAccessException e) {
            // The page receives an error object of the form {"msg": message}.
            context.error(null, new JSONObject(Collections.singletonMap("msg", e.getMessage())), true);
        }
    }

    public void jsmethod_stopScan(final UZModuleContext context) {
        try {
            // No callback is needed to stop. A failure is ignored and the page gets no reply
            // either way.
            manager.scanLeDevice(false, null);
        } catch (IllegalAccessException e) {
        }
    }

    public void jsmethod_initManager(final UZModuleContext context) {
        // Only STATE_ON counts as "poweredOn"; every other status code is reported as
        // "poweredOff".
        int status = manager.init();
        String state;
        if (status == DeviceManager.STATE_ON) {
            state = "poweredOn";
        } else {
            state = "poweredOff";
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("state", state);
            context.success(jsonObject, true);
        } catch (JSONException e) {
        }
    }

    private BluetoothAdapter.LeScanCallback mScanCallback;

}
