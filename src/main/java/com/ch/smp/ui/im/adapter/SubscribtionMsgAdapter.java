/*
 * Renders every row with one layout showing a fixed notice icon, a title from optName keyed on the
 * target id, the text body and the sent time. Tapping the body calls CustomOAMSGClick.readEmail
 * with a fixed string. Only TextMessage content fills the title, body and time; other content
 * leaves those views as last bound.
 */
package com.ch.smp.ui.im.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ch.smp.R;
import com.ralmerex.SocialNetwork.library.utils.Checker;

import io.rong.imkit.model.UIMessage;
import io.rong.imkit.utils.RongDateUtils;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

/**
 * 订阅号
 */

public class SubscribtionMsgAdapter extends BaseImAdapter {
    private static final String TAG = "OAMsgAdapter";
    private Context context;
    /**
     * Left null by the one-argument constructor; the tap handler reaches it only after a
     * Checker.isEmpty check.
     */
    private CustomOAMSGClick mListener;


    public SubscribtionMsgAdapter(Context context, CustomOAMSGClick mListener) {
        super(context);
        this.context = context;
        this.mListener = mListener;
    }

    public SubscribtionMsgAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected View newView(Context context, int position, ViewGroup group) {
        // All positions share one layout, so bindView needs no view-type branching.
        return LayoutInflater.from(this.context).inflate(R.layout.fragment_flight_msg, group, false);

    }

    @Override
    protected void bindView(View v, int position, UIMessage data) {
        TextView tvMsgTime = (TextView) v.findViewById(R.id.tv_msg_time);
        ImageView ivFlightMessage = (ImageView) v.findViewById(R.id.iv_flight_message);
        TextView tvMsgTitle = (TextView) v.findViewById(R.id.tv_msg_title);

        final TextView tvMsgContent = (TextView) v.findViewById(R.id.tv_msg_content);

        // Attached before any content checks, so rows with non-text content also get it. It passes
        // the literal "ok", not any data from the row.
        tvMsgContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!Checker.isEmpty(mListener)) {
                    mListener.readEmail("ok");
                }
            }
        });

        ImageView iv_flight_message = (ImageView) v.findViewById(R.id.iv_flight_message);

        // The icon is reset on every bind and does not depend on the message.
        iv_flight_message.setImageResource(R.drawable.ic_notice_file);


        Message message = data.getMessage();
        //判断当前消息是否为空
        if (!Checker.isEmpty(message)) {
            MessageContent content = message.getContent();
            if (!Checker.isEmpty(content)) {
                //判断当前消息类型
                if (content instanceof TextMessage) {
                    tvMsgContent.setText(((TextMessage) content).getContent());
                    String extra = ((TextMessage) content).getExtra();

                    // An empty extra skips the title update, leaving whatever title the reused row
                    // last showed.
                    if (!TextUtils.isEmpty(extra)) {
                        tvMsgTitle.setText(super.optName(data.getTargetId(), extra));
                    }

                    //发送时间
                    String formatDate = RongDateUtils.getConversationFormatDate(message.getSentTime(), v.getContext());

                    // Concatenating with "" turns a null date into the text "null" instead of
                    // passing null to setText.
                    tvMsgTime.setText("" + formatDate);
                }
            }
        }
    }

}
