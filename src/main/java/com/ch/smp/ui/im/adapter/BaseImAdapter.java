/*
 * Base message-list adapter that gives its subclasses one way to find a user's display name: first
 * from the message's extra JSON, then from the local staff lookup.
 */
package com.ch.smp.ui.im.adapter;

import android.content.Context;

import com.ch.smp.ui.contacts.bean.StaffInfo;
import com.ch.smp.ui.contacts.datamanager.StaffInfoHelper;

import io.rong.imkit.widget.adapter.MessageListAdapter;

import org.json.JSONObject;

public class BaseImAdapter extends MessageListAdapter {

    public BaseImAdapter(Context context) {
        super(context);
    }

    /**
     * Looks up the key "id" plus userId in extra; for example, userId 42 reads
     * extra["id42"]["name"]. If that object is absent, it falls back to StaffInfoHelper. If extra
     * fails to parse, the exception skips both lookups and the method returns null.
     */
    protected String optName(String userId, String extra) {
        try {
            JSONObject jsonObject = new JSONObject(extra);
            if (jsonObject != null) {
                JSONObject formJsonObject = jsonObject.optJSONObject("id" + userId);

                if (formJsonObject != null) {
                    return formJsonObject.optString("name");
                }
            }
            StaffInfo info = StaffInfoHelper.queryDataById(userId);
            if (info != null) {
                return info.getStaffName();
            }
        } catch (Exception e) {

        }
        return null;
    }

}
