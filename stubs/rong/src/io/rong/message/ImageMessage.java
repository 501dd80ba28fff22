/* Stands in for the RongCloud IM SDK 2.x (io.rong.message): a picture, uploaded to the IM server when sent. */
package io.rong.message;

import android.net.Uri;

import org.json.JSONObject;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MediaMessageContent;

@MessageTag(value = "RC:ImgMsg", flag = MessageTag.ISCOUNTED)
public class ImageMessage extends MediaMessageContent {
    private boolean full;

    public ImageMessage(byte[] data) {
        JSONObject o = json(data);
        setRemoteUri(uri(opt(o, "imageUri")));
        setLocalUri(uri(opt(o, "localUri")));
        full = o.optBoolean("full");
        setExtra(opt(o, "extra"));
    }

    private ImageMessage(Uri localUri, boolean full) {
        setLocalUri(localUri);
        this.full = full;
    }

    /** thumbUri is not kept apart: the list shows a scaled-down copy of the picture itself. */
    public static ImageMessage obtain(Uri thumbUri, Uri localUri, boolean isFull) {
        return new ImageMessage(localUri != null ? localUri : thumbUri, isFull);
    }

    /** Whether the original picture was sent rather than a reduced one (the stub always sends the file as it is). */
    public boolean isFull() {
        return full;
    }

    @Override
    public byte[] encode() {
        JSONObject o = new JSONObject();
        put(o, "imageUri", getRemoteUri() == null ? null : getRemoteUri().toString());
        put(o, "localUri", getLocalUri() == null ? null : getLocalUri().toString());
        put(o, "full", full);
        put(o, "extra", getExtra());
        return bytes(o);
    }
}
