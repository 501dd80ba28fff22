/* Stands in for the RongCloud IM SDK 2.x (io.rong.message): a notice about a group (sent by the backend, e.g. through /im/push). */
package io.rong.message;

import org.json.JSONObject;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag(value = "RC:GrpNtf", flag = MessageTag.ISPERSISTED)
public class GroupNotificationMessage extends MessageContent {
    private String operatorUserId;
    private String operation;
    private String data;
    private String message;

    public GroupNotificationMessage(byte[] bytes) {
        JSONObject o = json(bytes);
        operatorUserId = opt(o, "operatorUserId");
        operation = opt(o, "operation");
        data = opt(o, "data");
        message = opt(o, "message");
    }

    public String getOperation() {
        return operation;
    }

    /** The text shown in the chat. */
    public String getMessage() {
        return message;
    }

    @Override
    public byte[] encode() {
        JSONObject o = new JSONObject();
        put(o, "operatorUserId", operatorUserId);
        put(o, "operation", operation);
        put(o, "data", data);
        put(o, "message", message);
        return bytes(o);
    }
}
