/* Stands in for the RongCloud IM SDK 2.x (io.rong.message): a named notice with a data string (the app's notices use JSON). */
package io.rong.message;

import org.json.JSONObject;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag(value = "RC:CmdNtf", flag = MessageTag.ISCOUNTED)
public class CommandNotificationMessage extends MessageContent {
    private String name;
    private String data;

    public CommandNotificationMessage(byte[] bytes) {
        JSONObject o = json(bytes);
        name = opt(o, "name");
        data = opt(o, "data");
    }

    private CommandNotificationMessage(String name, String data) {
        this.name = name;
        this.data = data;
    }

    public static CommandNotificationMessage obtain(String name, String data) {
        return new CommandNotificationMessage(name, data);
    }

    public String getName() {
        return name;
    }

    public String getData() {
        return data;
    }

    @Override
    public byte[] encode() {
        JSONObject o = new JSONObject();
        put(o, "name", name);
        put(o, "data", data);
        return bytes(o);
    }
}
