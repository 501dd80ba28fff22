/*
 * Stand-in for APICloud's pdfReader module: the back-button settings handed to the PDF screen
 * (the "backBtn" object of the module call's parameters, kept as JSON text). The stand-in PDF
 * screen always shows a plain back button and does not style it from these settings.
 */
package com.apicloud.pdfReader;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;

import java.io.Serializable;

public class BackBtnConfig implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String mJson;

    public BackBtnConfig(UZModuleContext context) {
        JSONObject backBtn = context.get().optJSONObject("backBtn");
        mJson = backBtn == null ? "{}" : backBtn.toString();
    }
}
