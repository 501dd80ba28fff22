/* Stands in for the RongCloud IM SDK 2.x (io.rong.message): a file with its name and size. */
package io.rong.message;

import android.net.Uri;

import org.json.JSONObject;

import java.io.File;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MediaMessageContent;

@MessageTag(value = "RC:FileMsg", flag = MessageTag.ISCOUNTED)
public class FileMessage extends MediaMessageContent {
    private String name;
    private long size;

    public FileMessage(byte[] data) {
        JSONObject o = json(data);
        setRemoteUri(uri(opt(o, "fileUrl")));
        name = opt(o, "name");
        size = o.optLong("size");
        setExtra(opt(o, "extra"));
    }

    private FileMessage(Uri localUri) {
        setLocalUri(localUri);
        if (localUri != null && localUri.getPath() != null) {
            File f = new File(localUri.getPath());
            name = f.getName();
            size = f.length();
        }
    }

    public static FileMessage obtain(Uri localUri) {
        return new FileMessage(localUri);
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    @Override
    public byte[] encode() {
        JSONObject o = new JSONObject();
        // RongCloud's RC:FileMsg also carries a "type" field, the file's extension, which this
        // stub neither writes nor reads.
        put(o, "fileUrl", getRemoteUri() == null ? null : getRemoteUri().toString());
        put(o, "name", name);
        put(o, "size", size);
        put(o, "extra", getExtra());
        return bytes(o);
    }
}
