/*
 * Renders the generic message row with title, content, icon and a conversation-style time. Tapping
 * the content text reports onClickContent to the listener.
 */
package com.ch.smp.ui.im.core.adapter.delegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ch.smp.R;
import com.ch.smp.ui.im.core.ConversationBean;
import com.ralmerex.SocialNetwork.library.image.GlideImageLoader;
import com.ralmerex.SocialNetwork.library.utils.Checker;

import io.rong.imkit.utils.RongDateUtils;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * 默认的消息界面辉宣
 */

public class MessageDefaultItemDelegate implements IMessageItemDelegate {
    @Override
    public View newView(ViewGroup group) {
        // Inflates with attachToRoot false, so the adapter attaches the row itself.
        return LayoutInflater.from(group.getContext()).inflate(R.layout.item_default_msg, group, false);
    }

    @Override
    public void bindView(View v, final IMessageOnclickListener listener, final ConversationBean cb) {
        TextView tvMsgTime = v.findViewById(R.id.tv_msg_time);
        ImageView ivMessage = v.findViewById(R.id.iv_message_icon);
        TextView tvMsgTitle = v.findViewById(R.id.tv_msg_title);
        TextView tvMsgContent = v.findViewById(R.id.tv_msg_content);

        tvMsgTitle.setText(cb.getTitle());
        tvMsgContent.setText(cb.getContent());
        // An empty icon URL falls back to the bean's local drawable resource; otherwise the remote
        // image is loaded with Glide.
        if (Checker.isEmpty(cb.getIconUrl())) {
            ivMessage.setImageResource(cb.getIcon());
        } else {
            // RoundedCornersTransformation is given a radius of 4 and a margin of 0.
            GlideImageLoader.loadImage(ivMessage, cb.getIconUrl(), new RoundedCornersTransformation(v.getContext(), 4, 0));
        }
        // RongDateUtils formats the bean's timestamp in the kit's conversation-list style.
        String formatDate = RongDateUtils.getConversationFormatDate(cb.getTime(), v.getContext());
        tvMsgTime.setText(formatDate + "");
        // Only the content text is clickable here, not the whole row.
        v.findViewById(R.id.tv_msg_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null listener makes the tap do nothing.
                if (!Checker.isEmpty(listener)) {
                    listener.onClickContent(view, cb);
                }
            }
        });

    }
}
