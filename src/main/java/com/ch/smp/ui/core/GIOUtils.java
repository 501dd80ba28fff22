/*
 * Sends analytics to GrowingIO using the current user from UserManager. Each method first fetches
 * the user and does nothing when none is set. trackDiscoverEvent builds an event key and delegates
 * to trackEvent, which attaches the whole user object as event attributes.
 */
package com.ch.smp.ui.core;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.ch.smp.datamodule.bean.BaseUserInfo;
import com.ch.smp.datamodule.manager.UserManager;
import com.ch.smp.ui.bean.DiscoverMenuNameBean;
import com.ralmerex.SocialNetwork.library.utils.Checker;
import com.ralmerex.SocialNetwork.library.utils.GsonFactory;
import com.growingio.android.sdk.collection.GrowingIO;

import org.json.JSONException;
import org.json.JSONObject;

public class GIOUtils {

    public static void trackEvent(String keyEvent) {
        BaseUserInfo userInfo = UserManager.getInstance().getUser();
        if (!Checker.isEmpty(userInfo)) {
            // The user object is serialized with Gson and reparsed into a JSONObject because
            // GrowingIO's track call takes org.json attributes. A parse failure drops the event
            // silently.
            String user = GsonFactory.create().toJson(userInfo);
            try {
                JSONObject jsonObject = new JSONObject(user);
                GrowingIO.getInstance().track(keyEvent, jsonObject);
            } catch (JSONException e) {
            }
        }
    }

    public static void setPageVariable(Activity activity, String key) {
        BaseUserInfo userInfo = UserManager.getInstance().getUser();
        if (!Checker.isEmpty(userInfo)) {
            String user = userInfo.getStaffName();
            StringBuilder builder = new StringBuilder(user);
            // The page variable is the staff name followed by the id in parentheses; for example,
            // name "A" and id "42" give "A(42)".
            builder.append("(").append(userInfo.getStaffId()).append(")");
            GrowingIO.getInstance().setPageVariable(activity, key, builder.toString());
        }
    }

    public static void setPageVariable(Fragment fragment, String key) {
        BaseUserInfo userInfo = UserManager.getInstance().getUser();
        if (!Checker.isEmpty(userInfo)) {
            String user = userInfo.getStaffName();
            StringBuilder builder = new StringBuilder(user);
            builder.append("(").append(userInfo.getStaffId()).append(")");
            // This Fragment overload sends the user name as the variable's value.
            GrowingIO.getInstance().setPageVariable(fragment, key, userInfo.getUserName());
        }
    }

    public static void trackDiscoverEvent(DiscoverMenuNameBean menuNameBean) {
        if (!Checker.isEmpty(menuNameBean) && !Checker.isEmpty(menuNameBean.getModelId())) {
            // The event key is "key" plus the menu id; for example, menu id 7 gives "key7".
            String id = "key" + menuNameBean.getMenuId();
            trackEvent(id);
        }
    }

    private static String getIDByMenu(String name) {
        return GIOKeyManager.getInstance().getEventKey(name);
    }

    public static void gioSetUserId() {
        BaseUserInfo userInfo = UserManager.getInstance().getUser();
        if (!Checker.isEmpty(userInfo)) {
            String staffCode = userInfo.getStaffCode();
            // The staff code identifies the user in GrowingIO, linking later events to that staff
            // member.
            GrowingIO.getInstance().setUserId(staffCode);
        }
    }
}
