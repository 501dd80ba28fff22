/*
 * Renders system rows with one layout. The title, and for type "0" also the icon, is chosen from
 * the type field in a text message's extra JSON, and each row shows the body and the sent time.
 */
package com.ch.smp.ui.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ch.smp.R;
import com.ralmerex.SocialNetwork.library.utils.Checker;

import io.rong.imkit.model.UIMessage;
import io.rong.imkit.utils.RongDateUtils;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemMsgAdapter extends MessageListAdapter {
    private long currentShowTime = 0L;
    //5分钟为300秒，单位转换为毫秒
    private long subTime = 5 * 60 * 1000;
    private Context context;
    public SystemMsgAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected View newView(Context context, int position, ViewGroup group) {
        // Every position uses this one layout, and newView ignores its context parameter in favour
        // of the stored one.
        return LayoutInflater.from(this.context).inflate(R.layout.fragment_flight_msg, group, false);
    }

    @Override
    protected void bindView(View v, int position, UIMessage data) {

        TextView tvMsgTime = (TextView) v.findViewById(R.id.tv_msg_time);
        ImageView ivFlightMessage = (ImageView) v.findViewById(R.id.iv_flight_message);
        TextView tvMsgTitle = (TextView) v.findViewById(R.id.tv_msg_title);
        TextView tvMsgContent = (TextView) v.findViewById(R.id.tv_msg_content);


        Message message = data.getMessage();
        //判断当前消息是否为空
        if (!Checker.isEmpty(message)) {
            MessageContent content = message.getContent();
            if (!Checker.isEmpty(content)) {
                //判断当前消息类型
                if (content instanceof TextMessage) {
                    // The body is set before parsing, so malformed extra still shows the text.
                    tvMsgContent.setText(((TextMessage) content).getContent());
                    String extra = ((TextMessage) content).getExtra();
                    try {
                        // An empty extra is parsed as "{}", so optString yields "" and no type
                        // branch matches; the time is still shown.
                        JSONObject jsonObject = new JSONObject(Checker.isEmpty(extra) ? "{}" : extra);
                        String type = jsonObject.optString("type");
                        //根据不同的推送类型作出相应的分类
                        if ("0".equals(type)) {
                            ivFlightMessage.setImageResource(R.drawable.ic_system_notice);
                            tvMsgTitle.setText(R.string.system_message);

                        } else if ("6".equals(type)) {
                            //消息反馈回复消息
                            tvMsgTitle.setText(R.string.feedback_reply_message);
                        } else if ("7".equals(type)) {
                            //资格过期提醒——tvMsgTitle
                            tvMsgTitle.setText(R.string.hcc_qualification_expires_notic);
                        }
                        //发送时间
                        String formatDate = RongDateUtils.getConversationFormatDate(message.getSentTime(), v.getContext());

                        // The time sits inside the try block, so extra that fails to parse leaves
                        // it unset.
                        tvMsgTime.setText("" +formatDate);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
