/*
 * Airport base value filled from JSON that can also travel in a Parcel.
 */
package com.ch.smp.datamodule.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * 地服基地（机场）
 */
public class AirportBaseBean implements Parcelable {
    @Expose
    private String fcode;
    @Expose
    private String airportName;

    /**
     * Empty constructor for code that creates the bean first and fills its fields afterwards.
     */
    public AirportBaseBean() {
    }

    public String getFcode() {
        return fcode;
    }

    public void setFcode(String fcode) {
        this.fcode = fcode;
    }

    public String getAirportName() {
        return airportName;
    }

    public void setAirportName(String airportName) {
        this.airportName = airportName;
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor must read the values in this order, fcode then airportName.
        dest.writeString(this.fcode);
        dest.writeString(this.airportName);
    }

    protected AirportBaseBean(Parcel in) {
        this.fcode = in.readString();
        this.airportName = in.readString();
    }

    /**
     * Parcelable needs this public CREATOR to rebuild single instances and arrays.
     */
    public static final Creator<AirportBaseBean> CREATOR = new Creator<AirportBaseBean>() {
        @Override
        public AirportBaseBean createFromParcel(Parcel source) {
            return new AirportBaseBean(source);
        }

        @Override
        public AirportBaseBean[] newArray(int size) {
            return new AirportBaseBean[size];
        }
    };
}
