/* Stands in for the RongCloud IM SDK 2.x (io.rong.message): a voice clip and its length in seconds. */
package io.rong.message;

import android.net.Uri;

import org.json.JSONObject;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MediaMessageContent;

@MessageTag(value = "RC:VcMsg", flag = MessageTag.ISCOUNTED)
public class VoiceMessage extends MediaMessageContent {
    private int duration;

    public VoiceMessage(byte[] data) {
        JSONObject o = json(data);
        setRemoteUri(uri(opt(o, "uri")));
        duration = o.optInt("duration");
        setExtra(opt(o, "extra"));
    }

    private VoiceMessage(Uri localUri, int duration) {
        setLocalUri(localUri);
        this.duration = duration;
    }

    public static VoiceMessage obtain(Uri localUri, int duration) {
        return new VoiceMessage(localUri, duration);
    }

    public int getDuration() {
        return duration;
    }

    @Override
    public byte[] encode() {
        JSONObject o = new JSONObject();
        // RongCloud's RC:VcMsg carries the Base64-encoded audio itself in "content"; this stub
        // sends a "uri" instead.
        put(o, "uri", getRemoteUri() == null ? null : getRemoteUri().toString());
        put(o, "duration", duration);
        put(o, "extra", getExtra());
        return bytes(o);
    }
}
