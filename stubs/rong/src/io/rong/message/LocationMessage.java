/* Stands in for the RongCloud IM SDK 2.x (io.rong.message): a place (latitude, longitude, name). */
package io.rong.message;

import org.json.JSONObject;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag(value = "RC:LBSMsg", flag = MessageTag.ISCOUNTED)
public class LocationMessage extends MessageContent {
    private double lat;
    private double lng;
    private String poi;
    private String extra;

    public LocationMessage(byte[] data) {
        JSONObject o = json(data);
        lat = o.optDouble("latitude");
        lng = o.optDouble("longitude");
        poi = opt(o, "poi");
        extra = opt(o, "extra");
    }

    private LocationMessage(double lat, double lng, String poi) {
        this.lat = lat;
        this.lng = lng;
        this.poi = poi;
    }

    public static LocationMessage obtain(double lat, double lng, String poi) {
        return new LocationMessage(lat, lng, poi);
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getPoi() {
        return poi;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public byte[] encode() {
        JSONObject o = new JSONObject();
        // RongCloud's RC:LBSMsg also carries a Base64-encoded map thumbnail in "content", which
        // this stub neither writes nor reads.
        put(o, "latitude", lat);
        put(o, "longitude", lng);
        put(o, "poi", poi);
        put(o, "extra", extra);
        return bytes(o);
    }
}
