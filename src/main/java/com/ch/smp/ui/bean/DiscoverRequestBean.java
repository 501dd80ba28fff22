/*
 * Carries a psncode and a version string, which Gson writes under those same keys. Both start null
 * until set through the setters.
 */
package com.ch.smp.ui.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DiscoverRequestBean {
    @Expose @SerializedName("psncode")
    private String psncode;
    @Expose @SerializedName("version")
    private String version;

    public String getPsncode() {
        return psncode;
    }

    public void setPsncode(String psncode) {
        this.psncode = psncode;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
