/*
 * Fills a private-chat bean from its extra JSON. It sets the message type, and from the object
 * keyed by "id" plus the target id it sets gender, display name, icon and title. Without extra
 * JSON or without that object, only what is present gets set, and malformed JSON is ignored.
 */
package com.ch.smp.ui.im.core;

import com.ch.smp.ui.im.core.contracts.Contracts;
import com.ch.smp.ui.utils.LocaleUtil;
import com.ralmerex.SocialNetwork.library.core.ContextManager;
import com.ralmerex.SocialNetwork.library.utils.Checker;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultTypeProcessor implements Processor{
    @Override
    public void finalize() throws Throwable {}

    @Override
    public void process(ConversationBean conversationBean) {
        if(!Checker.isEmpty(conversationBean.getExtraJson())){
            try {
                JSONObject extra=new JSONObject(conversationBean.getExtraJson());
                // A missing type falls back to 99.
                conversationBean.setType(extra.optInt("type",99));
                // Example: targetId "u7" looks up the object under key "idu7".
                JSONObject targetUser = extra.optJSONObject("id"+ conversationBean.getTargetId());
                if(targetUser!=null) {
                    conversationBean.setGender(targetUser.optInt("gender", 0));
                    // A Chinese locale always uses name. Otherwise shortName is used, or name when
                    // shortName is empty. The title below uses the same choice.
                    conversationBean.setTargetName(LocaleUtil.isCn(ContextManager.getApplicationContext()) ?
                            targetUser.optString("name") : (Checker.isEmpty(targetUser.optString("shortName")) ?
                            targetUser.optString("name") : targetUser.optString("shortName")));
                    String icon = targetUser.optString("icon");
                    // Runs after gender and target name are set, so pickIcon sees them on the
                    // bean.
                    conversationBean.setIcon(Contracts.pickIcon(conversationBean));
                    if(!Checker.isEmpty(icon)){
                        // The remote address is a fixed prefix plus the icon value. With no icon,
                        // iconUrl keeps its previous value.
                        conversationBean.setIconUrl("http://smp.example:7001/smp_interfaces/uploadfile/photo/b_"+targetUser.optString("icon"));
                    }
                    conversationBean.setTitle(
                            LocaleUtil.isCn(ContextManager.getApplicationContext()) ?
                                    targetUser.optString("name") : (Checker.isEmpty(targetUser.optString("shortName")) ?
                                    targetUser.optString("name") : targetUser.optString("shortName"))
                    );
                }
            }catch (JSONException e){}
        }
    }
}
