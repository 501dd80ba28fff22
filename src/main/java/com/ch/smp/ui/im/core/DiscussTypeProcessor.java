/*
 * Fills a discussion bean's title and sender name from its extra JSON. It uses the objects keyed
 * by "id" plus the target id and by "id" plus the sender id. Each lookup works on its own, so one
 * can succeed while the other is absent. Any exception leaves the bean as set so far.
 */
package com.ch.smp.ui.im.core;

import com.ralmerex.SocialNetwork.library.utils.Checker;

import org.json.JSONObject;

public class DiscussTypeProcessor implements Processor{
    @Override
    public void process(ConversationBean conversationBean) {
        try {
            if(!Checker.isEmpty(conversationBean)){
                String extra = conversationBean.getExtraJson();
                if(!Checker.isEmpty(extra)){
                    JSONObject extraJson=new JSONObject(extra);
                    if(!Checker.isEmpty(extraJson)){
                        JSONObject targetUser = extraJson.optJSONObject("id"+conversationBean.getTargetId());
                        if(!Checker.isEmpty(targetUser)){
                            // Takes name as it is, with no locale or shortName choice, unlike the
                            // private-chat processor.
                            String title = targetUser.optString("name");
                            conversationBean.setTitle(title);
                        }
                        JSONObject senderUser = extraJson.optJSONObject("id"+conversationBean.getSenderId());
                        if(!Checker.isEmpty(senderUser)){
                            String senderName = senderUser.optString("name");
                            conversationBean.setSenderName(senderName);
                        }
                    }
                }
            }
        }catch (Exception e){}
    }
}
