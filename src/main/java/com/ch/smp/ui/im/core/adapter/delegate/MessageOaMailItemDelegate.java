/*
 * Inflates and binds a chat-list row for OA mail messages. The row shows an icon chosen by
 * Contracts.pickIcon, the title, and the time formatted by the Rong date helper. The bean's
 * content is shown as the mail subject, and the read-email section is always hidden. A tap
 * anywhere on the row is passed to the listener as a content click.
 */
package com.ch.smp.ui.im.core.adapter.delegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ch.smp.R;
import com.ch.smp.ui.im.core.ConversationBean;
import com.ch.smp.ui.im.core.contracts.Contracts;
import com.ralmerex.SocialNetwork.library.utils.Checker;

import io.rong.imkit.utils.RongDateUtils;

public class MessageOaMailItemDelegate implements IMessageItemDelegate {

    @Override
    public View newView(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return inflater.inflate(R.layout.item_oa_mail_msg, parent, false);
    }

    @Override
    public void bindView(View view, IMessageOnclickListener l, ConversationBean data) {

        TextView tvMsgTime = view.findViewById(R.id.tv_msg_time);
        TextView tvMessageTitle = view.findViewById(R.id.tv_msg_title);
        ImageView iconView = view.findViewById(R.id.iv_flight_message);

        // The layout may lack the icon view, so the icon is set only when the view is found.
        if (iconView != null) {
            iconView.setImageResource(Contracts.pickIcon(data));
        }

        tvMessageTitle.setText(data.getTitle());
        tvMsgTime.setText(RongDateUtils.getConversationFormatDate(data.getTime(), view.getContext()));

        ViewGroup llReadEmail = view.findViewById(R.id.ll_read_email);
        TextView tvEmailTitle = view.findViewById(R.id.tv_email_title);
        tvEmailTitle.setText(data.getContent());

        llReadEmail.setVisibility(View.GONE);

        // The listener is checked when the row is tapped, so a null or empty listener turns the
        // tap into a no-op.
        view.setOnClickListener(view1 -> {
            if (!Checker.isEmpty(l)) {
                l.onClickContent(view1, data);
            }
        });
    }
}
