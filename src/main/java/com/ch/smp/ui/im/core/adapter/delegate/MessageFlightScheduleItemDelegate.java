/*
 * Adds feedback buttons to the crew flight-schedule row drawn by
 * MessageMisFlightScheduleItemDelegate, which this class extends and which also supplies the
 * inflated layout. When the extra JSON has isFeedback "1", sign-up and doubt buttons appear. A
 * message id already stored in the comma-separated "msgId" preference shows them gray and inert;
 * otherwise they report confirm or cancel to the listener.
 */
package com.ch.smp.ui.im.core.adapter.delegate;

import android.view.View;
import android.widget.TextView;

import com.ch.smp.R;
import com.ch.smp.ui.im.core.ConversationBean;
import com.ralmerex.SocialNetwork.library.log.LogDelegate;
import com.ralmerex.SocialNetwork.library.utils.Checker;
import com.ralmerex.SocialNetwork.library.utils.PreferenceHelper;

import org.json.JSONObject;

/**
 * 机组（航班）排班
 */

public class MessageFlightScheduleItemDelegate extends MessageMisFlightScheduleItemDelegate{
    @Override
    public void bindView(final View v, final IMessageOnclickListener listener, final ConversationBean cb) {
        // A null bean is returned before the parent binds anything.
        if(Checker.isEmpty(cb)){
            return;
        }
        // The parent fills the shared schedule fields first; this class only adds the button row
        // on top.
        super.bindView(v, listener, cb);
        String extra = cb.getExtraJson();
        // Without extra JSON the button row's state is left as the parent or a recycled view set
        // it.
        if(Checker.isEmpty(extra)){
            return;
        }
        final TextView tvSignUp = v.findViewById(R.id.tv_sign_up);
        final TextView tvDoubt = v.findViewById(R.id.tv_doubt);
        final View llBottomButton = v.findViewById(R.id.ll_bottom_button);

        try {
            JSONObject obj = new JSONObject(extra);
            // getString throws when isFeedback is missing; the catch below then logs it and leaves
            // the button row unchanged.
            String isFeedBack = obj.getString("isFeedback");

            if("1".equals(isFeedBack)){
                llBottomButton.setVisibility(View.VISIBLE);
                boolean showBtn = true;
                PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(v.getContext());
                // The preference holds ids joined by commas; for example, "12,37" with message id
                // 37 matches the second entry.
                String msgId = preferenceHelper.getString("msgId");
                String[] msgIDs = msgId.split(",");
                String messageId = String.valueOf(cb.getMessageId());
                // The loop stops at the first match; one match is enough to mark the message as
                // already answered.
                for (String msgID : msgIDs) {
                    if (messageId.equals(msgID)) {
                        tvSignUp.setBackgroundResource(R.drawable.button_shape_r5_gray);
                        tvDoubt.setBackgroundResource(R.drawable.button_shape_r5_gray);
                        showBtn = false;
                        break;
                    }
                }
                // Unanswered messages get the primary button style and live listeners.
                if (showBtn) {
                    tvSignUp.setBackgroundResource(R.drawable.activity_btn_primary);
                    tvDoubt.setBackgroundResource(R.drawable.activity_btn_primary);
                    tvSignUp.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!Checker.isEmpty(listener)) {
                                listener.onClickConfirm(view, cb);
                            }
                        }
                    });
                    tvDoubt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!Checker.isEmpty(listener)) {
                                listener.onClickCancel(view, cb);
                            }
                        }
                    });
                } else {
                    // Answered messages lose their listeners, so a recycled row cannot re-fire a
                    // confirm or cancel.
                    tvSignUp.setOnClickListener(null);
                    tvDoubt.setOnClickListener(null);
                }
            }else{
                // Any isFeedback value other than "1" hides the buttons.
                llBottomButton.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            LogDelegate.e(TAG, e.getMessage(), e);
        }
    }
}
