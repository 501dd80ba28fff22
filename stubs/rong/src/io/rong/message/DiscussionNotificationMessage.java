/* Stands in for the RongCloud IM SDK 2.x (io.rong.message): the IM server's notice of a discussion change. */
package io.rong.message;

import org.json.JSONObject;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * Made by the server only. type: 1 members added (or the discussion created), 2 a member quit, 3 renamed.
 * extension is JSON: {"id&lt;discussionId&gt;": {"name"}, "id&lt;operator&gt;": {"name"}, "name", "members": [ids]}.
 */
@MessageTag(value = "RC:DizNtf", flag = MessageTag.ISPERSISTED)
public class DiscussionNotificationMessage extends MessageContent {
    public static final int ADD = 1, QUIT = 2, RENAME = 3;

    private int type;
    private String operator;
    private String extension;

    public DiscussionNotificationMessage(byte[] data) {
        JSONObject o = json(data);
        type = o.optInt("type");
        operator = opt(o, "operator");
        extension = opt(o, "extension");
    }

    public int getType() {
        return type;
    }

    public String getOperator() {
        return operator;
    }

    public String getExtension() {
        return extension;
    }

    @Override
    public byte[] encode() {
        JSONObject o = new JSONObject();
        put(o, "type", type);
        put(o, "operator", operator);
        put(o, "extension", extension);
        return bytes(o);
    }
}
