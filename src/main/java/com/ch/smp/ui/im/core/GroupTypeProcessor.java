/*
 * Fills a group bean from its extra JSON. From the object keyed by "id" plus the target id it
 * takes group name, group type, icon and message type. If the title is still empty, it falls back
 * to a top-level groupName. The object keyed by the sender id supplies the sender name, and
 * malformed JSON is ignored.
 */
package com.ch.smp.ui.im.core;

import com.ch.smp.ui.im.core.contracts.Contracts;
import com.ralmerex.SocialNetwork.library.utils.Checker;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupTypeProcessor implements Processor {
    @Override
    public void process(ConversationBean conversationBean) {
        if (!Checker.isEmpty(conversationBean.getExtraJson())) {
            try {
                JSONObject extra = new JSONObject(conversationBean.getExtraJson());
                if (!Checker.isEmpty(extra)) {
                    JSONObject targetUser = extra.optJSONObject("id" + conversationBean.getTargetId());
                    if (targetUser != null) {
                        String groupName = targetUser.optString("groupName");
                        if (!Checker.isEmpty(groupName)) {
                            // The title changes only for a non-empty name, but targetName is set
                            // even when the name is empty.
                            conversationBean.setTitle(groupName);
                        }
                        conversationBean.setTargetName(groupName);
                        int groupType = targetUser.optInt("groupType");
                        conversationBean.setGtype(groupType);
                        String icon = targetUser.optString("icon");
                        // Runs after the group type is set, so pickIcon sees it on the bean.
                        conversationBean.setIcon(Contracts.pickIcon(conversationBean));
                        if (!Checker.isEmpty(icon)) {
                            conversationBean.setIconUrl("http://smp.example:7001/smp_interfaces/uploadfile/photo/b_" + targetUser.optString("icon"));
                        }
                        // Read from the top-level extra object, not the target object, with 99 as
                        // fallback. It is set only when the target object exists.
                        conversationBean.setType(extra.optInt("type", 99));
                    }
                    // Covers both a missing target object and an empty groupName, as long as no
                    // earlier step gave a title.
                    if (Checker.isEmpty(conversationBean.getTitle())) {
                        String groupName = extra.optString("groupName");
                        conversationBean.setTitle(groupName);
                    }

                    JSONObject senderUser = extra.optJSONObject("id" + conversationBean.getSenderId());
                    if (!Checker.isEmpty(senderUser)) {
                        conversationBean.setSenderName(senderUser.optString("name"));
                    }
                }
            } catch (JSONException e) {
            }
        }
    }
}
