/* Stands in for the RongCloud IM SDK 2.x (io.rong.imlib.model): a message body with a file, uploaded before it is sent. */
package io.rong.imlib.model;

import android.net.Uri;

/** RongIMClient.sendMessage uploads the file at localUri to the server first when there is no remoteUri yet. */
public abstract class MediaMessageContent extends MessageContent {
    private Uri localUri;
    private Uri remoteUri;
    private String extra;

    public Uri getLocalUri() {
        return localUri;
    }

    public void setLocalUri(Uri localUri) {
        this.localUri = localUri;
    }

    public Uri getRemoteUri() {
        return remoteUri;
    }

    public void setRemoteUri(Uri remoteUri) {
        this.remoteUri = remoteUri;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /** The remote file when known, else the local one. */
    public Uri getMediaUri() {
        return remoteUri != null ? remoteUri : localUri;
    }

    protected static Uri uri(String s) {
        return s == null || s.isEmpty() ? null : Uri.parse(s);
    }
}
