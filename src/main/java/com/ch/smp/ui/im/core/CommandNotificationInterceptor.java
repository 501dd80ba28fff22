/*
 * Builds a conversation-list bean for a command notification whose latest message carries a JSON
 * data string. After the common fields, it keeps the raw data and reads the content. For group
 * conversations it also reads the group type and name and picks a drawable.
 */
package com.ch.smp.ui.im.core;

import com.ch.smp.R;
import com.ch.smp.ui.im.core.contracts.Contracts;
import com.ralmerex.SocialNetwork.library.utils.Checker;

import io.rong.imlib.model.Conversation;
import io.rong.message.CommandNotificationMessage;

import org.json.JSONObject;

public class CommandNotificationInterceptor extends AbstractConversationInterceptor {
    public CommandNotificationInterceptor() {
        super(false);
    }

    public CommandNotificationInterceptor(boolean isSub) {
        super(isSub);
    }

    @Override
    public ConversationBean intercept(Conversation conversation) {
        ConversationBean cb = beforeProcess(conversation);
        // Any exception, including a failed cast or malformed JSON, is swallowed, so the returned
        // bean keeps whatever was set before the failure.
        try {
            CommandNotificationMessage commandMessage = (CommandNotificationMessage) conversation.getLatestMessage();
            String data = commandMessage.getData();
            if (!Checker.isEmpty(data)) {
                cb.setExtraJson(data);
                JSONObject dataJson = new JSONObject(data);
                String content = dataJson.optString("content");
                cb.setContent(content);
                if (Contracts.isGroup(cb)) {
                    int groupType = dataJson.optInt("groupType");
                    cb.setGtype(groupType);
                    cb.setTitle(dataJson.optString("groupName"));
                    // groupType 1 picks icon_usergroup and 2 picks icon_ground. Every other value
                    // picks icon_flight, including the 0 that optInt returns for a missing key.
                    cb.setIcon(groupType == 1 ? R.drawable.icon_usergroup : groupType == 2 ?
                            R.drawable.icon_ground : R.drawable.icon_flight);
                }

            }
        } catch (Exception e) {

        }
        return cb;
    }
}
