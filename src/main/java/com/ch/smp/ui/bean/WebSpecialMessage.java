/*
 * Defines message content tagged SMP:NtfMsg that carries two strings, opType and data. encode
 * writes them as a UTF-8 JSON object, and the byte-array constructor reads them back.
 * writeToParcel and the Parcel constructor move the same two fields in the same order. JSON and
 * encoding errors are swallowed, so malformed input gives a message with null fields instead of an
 * exception.
 */
package com.ch.smp.ui.bean;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "SMP:NtfMsg", flag = MessageTag.NONE)
public class WebSpecialMessage extends MessageContent {

    private String opType;
    private String data;

    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            // Putting a null value removes the key, so a null field is left out of the JSON, and
            // the decoding constructor then leaves it null.
            jsonObj.put("opType", opType);
            jsonObj.put("data", data);
        } catch (JSONException e) {
        }
        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // If UTF-8 encoding is unavailable, an empty array is returned, which the decoding
            // constructor would turn into a message with null fields.
            return new byte[0];
        }
    }

    public String getOpType() {
        return opType;
    }

    public String getData() {
        return data;
    }

    public WebSpecialMessage(byte[] data) {

        String jsonStr = "";

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
        }

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);

            // The has() checks keep a missing key as null instead of the empty string optString
            // would return.
            if (jsonObj.has("opType")) {
                this.opType = jsonObj.optString("opType");
            }

            if (jsonObj.has("data")) {
                this.data = jsonObj.optString("data");
            }

        } catch (JSONException e) {
        }
    }

    public static final Parcelable.Creator<WebSpecialMessage> CREATOR = new Parcelable.Creator<WebSpecialMessage>() {
        public WebSpecialMessage createFromParcel(Parcel source) {
            return new WebSpecialMessage(source);
        }

        public WebSpecialMessage[] newArray(int size) {
            return new WebSpecialMessage[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public WebSpecialMessage(Parcel in) {
        // Reads opType, then data, matching the order writeToParcel writes them.
        opType = ParcelUtils.readFromParcel(in);
        data = ParcelUtils.readFromParcel(in);
    }

    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, opType);
        ParcelUtils.writeToParcel(dest, data);
    }
}
