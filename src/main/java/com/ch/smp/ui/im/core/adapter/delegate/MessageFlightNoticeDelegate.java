/*
 * Renders a flight-dynamics group notice as one auto-linking text block and reports taps on the
 * notice container as content clicks.
 */
package com.ch.smp.ui.im.core.adapter.delegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ch.smp.R;
import com.ch.smp.ui.im.core.ConversationBean;
import com.ralmerex.SocialNetwork.library.utils.Checker;

import io.rong.imkit.widget.AutoLinkTextView;

/**
 * 航班动态（分组） 通知信息辉宣
 */

public class MessageFlightNoticeDelegate implements IMessageItemDelegate {
    @Override
    public View newView(ViewGroup group) {
        return LayoutInflater.from(group.getContext()).inflate(R.layout.item_group_notice_flight,group,false);
    }

    @Override
    public void bindView(final View v, final IMessageOnclickListener listener, final ConversationBean cb) {
        AutoLinkTextView textView = v.findViewById(R.id.atv_flight_msg);

        String content = cb.getContent();
        if(!Checker.isEmpty(content)){
            // HTML line breaks become real newlines; for example, "CA123 delayed<br/>Gate 5" shows
            // as two lines.
            textView.setText(content.replaceAll("<br/>", "\n"));
        }

        v.findViewById(R.id.ll_flight_notice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Checker.isEmpty(listener)) {
                    // The whole row view v is passed, not the tapped container view.
                    listener.onClickContent(v, cb);
                }
            }
        });
    }
}
