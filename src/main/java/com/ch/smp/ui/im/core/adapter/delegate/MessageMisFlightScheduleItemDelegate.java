/*
 * Inflates and fills one chat-list row for a flight-schedule change alert. bindView sets the title
 * and content from the ConversationBean, always hides the bottom button bar, and then reads the
 * bean's extra JSON. From that JSON it builds a bracketed notice line and fills in the flight
 * time, sender and send time. The click listener it is given is not attached to anything here.
 */
package com.ch.smp.ui.im.core.adapter.delegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ch.smp.R;
import com.ch.smp.ui.im.core.ConversationBean;
import com.ralmerex.SocialNetwork.library.log.LogDelegate;
import com.ralmerex.SocialNetwork.library.utils.Checker;
import com.ralmerex.SocialNetwork.library.utils.StringUtils;

import org.json.JSONObject;

public class MessageMisFlightScheduleItemDelegate implements IMessageItemDelegate {


    @Override
    public View newView(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Passing false for attachToRoot makes the parent's layout params apply while leaving the
        // row detached, so the adapter can add it itself.
        return inflater.inflate(R.layout.item_mis_flight_schedule_msg, parent, false);
    }

    @Override
    public void bindView(View view, IMessageOnclickListener l, ConversationBean data) {
        if (!Checker.isEmpty(data)) {
            TextView titleText = view.findViewById(R.id.tv_msg_title);
            TextView tvNoticeText = view.findViewById(R.id.tv_notice_msg);
            TextView tvFlightDataText = view.findViewById(R.id.tv_flight_data);
            TextView tvPublishPersonText = view.findViewById(R.id.tv_publish_person);
            TextView tvPublishTimeText = view.findViewById(R.id.tv_publish_time);
            TextView tvMsgContent = view.findViewById(R.id.tv_msg_content);

            titleText.setText(data.getTitle());
            // The button bar is hidden on every bind, so a reused row never shows it for this
            // message type.
            view.findViewById(R.id.ll_bottom_button).setVisibility(View.GONE);
            tvMsgContent.setText(data.getContent());

            String jsonStr = data.getExtraJson();
            // Without extra JSON only the title and content are set.
            if (!Checker.isEmpty(jsonStr)) {
                try {
                    JSONObject json = new JSONObject(jsonStr);
                    StringBuilder builder = new StringBuilder();
                    // optString returns an empty string for a missing key, so the brackets are
                    // still written. For example, msgTypeName "Delay" gives 【Delay】【change text】
                    // followed by the notice_two text.
                    builder.append("【").append(json.optString("msgTypeName")).append("】")
                            .append("【").append(StringUtils.getStringFromResouce(R.string.change)).append("】")
                            .append(StringUtils.getStringFromResouce(R.string.notice_two));
                    tvNoticeText.setText(builder.toString());
                    tvFlightDataText.setText(json.optString("flightTime"));
                    tvPublishPersonText.setText(json.optString("senderName"));
                    tvPublishTimeText.setText(json.optString("sendTime"));

                } catch (Exception e) {
                    // If parsing fails, the error is logged and the row stays as far as it was
                    // filled.
                    LogDelegate.e("IMessageItemDelegate", e.getMessage(), e);
                }
            }
        }
    }
}
