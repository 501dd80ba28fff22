/* Stands in for the RongCloud IM SDK 2.x (io.rong.imlib.model): the body of a message, sent as the bytes of encode(). */
package io.rong.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * A subclass carries @MessageTag and a public constructor taking the bytes encode() gave, which is how a received
 * message is rebuilt (RongIMClient.registerMessageType). A parcel holds the same bytes.
 */
public abstract class MessageContent implements Parcelable {

    protected MessageContent() {
    }

    public abstract byte[] encode();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(encode());
    }

    protected static byte[] bytes(JSONObject json) {
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** The JSON object in the bytes; an empty one when they hold none. */
    protected static JSONObject json(byte[] data) {
        try {
            return new JSONObject(data == null ? "{}" : new String(data, StandardCharsets.UTF_8));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    protected static void put(JSONObject json, String key, Object value) {
        try {
            if (value != null) json.put(key, value);
        } catch (JSONException ignored) {
            // only non-finite numbers are refused
        }
    }

    /** optString that gives null (not "") for a missing key. */
    protected static String opt(JSONObject json, String key) {
        return json.has(key) && !json.isNull(key) ? json.optString(key) : null;
    }
}
