/*
 * Group chat adapter that lets the kit bind each row, then replaces the sender name with one
 * resolved from the message extra through optName. Text, image and voice messages are checked; any
 * other content type keeps the name the kit set.
 */
package com.ch.smp.ui.im.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

public class GroupMsgAdapter extends BaseImAdapter {

    public GroupMsgAdapter(Context context) {
        super(context);
    }


    @Override
    protected void bindView(View v, int position, UIMessage data) {
        // The kit binds the row first, so the name written below replaces the kit's.
        super.bindView(v, position, data);

        MessageListAdapter.ViewHolder holder = (MessageListAdapter.ViewHolder) v.getTag();

        String name = null;
        MessageContent content = data.getMessage().getContent();
        if (content instanceof TextMessage) {//区分消息类型，解析名字
            String extra = ((TextMessage) content).getExtra();
            // An empty extra returns early and leaves the kit's name in place; the same holds in
            // the image and voice branches.
            if (TextUtils.isEmpty(extra))
                return;
            name = super.optName(data.getSenderUserId(), extra);
        } else if (content instanceof ImageMessage) {
            String extra = ((ImageMessage) content).getExtra();
            if (TextUtils.isEmpty(extra))
                return;
            name = super.optName(data.getSenderUserId(), extra);
        } else if (content instanceof VoiceMessage) {
            String extra = ((VoiceMessage) content).getExtra();
            if (TextUtils.isEmpty(extra))
                return;
            name = optName(data.getSenderUserId(), extra);
        }
        // optName gives null when parsing fails, and optString can give "" when the entry has no
        // name field; in both cases the kit's name stays.
        if (!TextUtils.isEmpty(name))
            holder.nameView.setText(name);

    }

}
