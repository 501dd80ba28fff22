/*
 * Immutable value for one scanned device, with rssi kept as text. The @Expose marks let Gson
 * include every field when it only serialises exposed fields.
 */
package com.ch.smp.bluetooth;

import com.google.gson.annotations.Expose;

/**
 * 扫描到的蓝牙外设，以 JSON 交给 H5 页面
 */
public class Peripheral {
    @Expose
    private String name;
    @Expose
    private String address;
    @Expose
    private String rssi;

    public Peripheral(String name, String address, String rssi) {
        this.name = name;
        this.address = address;
        this.rssi = rssi;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getRssi() {
        return rssi;
    }
}
