/*
 * Renders a message list where a text message whose extra JSON carries a type code gets a custom
 * row. getItemViewType parses extra and maps type "2", "3" and "5" to view types 0, 1 and 2, and
 * anything else to -1. newView inflates a layout per view type and falls back to the kit's default
 * row for -1; bindView then fills the matching layout. On a type "2" row with feedback enabled,
 * two buttons forward taps to the listener given through setmListener. If the message's local id
 * is already in the stored "msgId" preference, both buttons are grayed instead and left without
 * click handlers.
 */
package com.ch.smp.ui.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ch.smp.R;
import com.ralmerex.SocialNetwork.library.utils.Checker;
import com.ralmerex.SocialNetwork.library.utils.PreferenceHelper;
import com.ralmerex.SocialNetwork.library.utils.StringUtils;

import io.rong.imkit.model.UIMessage;
import io.rong.imkit.utils.RongDateUtils;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 航班消息
 */
public class FlightMsgAdapter extends MessageListAdapter {

    /**
     * Used for inflating rows; the context parameter of newView is ignored.
     */
    private Context context;
    /**
     * Receives signUp and doubt taps; the click handlers reach it only after a Checker.isEmpty
     * check.
     */
    private CustomUIMSGClick mListener;

    //航班消息
    private int FLIGHT_MESSAGE = 0;
    //miss线消息
    private int MISS_MESSAGE = 1;
    //FOC消息
    private int FOC_MESSAGE = 2;


    public FlightMsgAdapter(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * The click handlers read this field at tap time, so calling this after rows are bound still
     * takes effect for them.
     */
    public void setmListener(CustomUIMSGClick mListener) {
        this.mListener = mListener;
    }

    /**
     * View types 0 and 1 share one layout and view type 2 uses another. For -1 the kit builds its
     * default row, which bindView later hands back to super.bindView.
     */
    @Override
    protected View newView(Context context, int position, ViewGroup group) {
        LayoutInflater inflater = LayoutInflater.from(this.context);
        View view = null;
        if (FLIGHT_MESSAGE == getItemViewType(position)) {
            view = inflater.inflate(R.layout.fragment_item_foc_msg, group, false);
        } else if (MISS_MESSAGE == getItemViewType(position)) {
            view = inflater.inflate(R.layout.fragment_item_foc_msg, group, false);
        } else if (FOC_MESSAGE == getItemViewType(position)) {
            view = inflater.inflate(R.layout.fragment_flight_msg, group, false);
        } else {
            // 非航班消息：普通消息行
            view = super.newView(context, position, group);
        }
        return view;
    }

    /**
     * Branches on the same view type newView used, so each branch only looks up ids that exist in
     * the layout inflated for it.
     */
    @Override
    protected void bindView(View v, int position, UIMessage data) {

        // Type "5" rows get a fixed title, the sent time and the text body. The TextMessage cast
        // holds because getItemViewType only returns 2 for TextMessage content.
        if (FOC_MESSAGE == getItemViewType(position)) {
            TextView tvMsgTime = (TextView) v.findViewById(R.id.tv_msg_time);
            TextView tvMsgTitle = (TextView) v.findViewById(R.id.tv_msg_title);
            tvMsgTitle.setText(R.string.foc_message);
            TextView tvMsgContent = (TextView) v.findViewById(R.id.tv_msg_content);
            if (!Checker.isEmpty(tvMsgTime)) {
                tvMsgTime.setText(RongDateUtils.getConversationFormatDate(data.getSentTime(), v.getContext()));
            }
            if (!Checker.isEmpty(tvMsgContent)) {
                tvMsgContent.setText(((TextMessage) data.getContent()).getContent());
            }
        } else if (-1 == getItemViewType(position)) {
            super.bindView(v, position, data);
        } else {


            // This branch handles view types 0 and 1, that is, extra types "2" and "3".
            TextView tvMsgTitle = (TextView) v.findViewById(R.id.tv_msg_title);
            //消息提示
            TextView tvMsgNotice = (TextView) v.findViewById(R.id.tv_notice_msg);
            //航班数据
            TextView tvFlightData = (TextView) v.findViewById(R.id.tv_flight_data);
            //发布人
            TextView tvPublishPerson = (TextView) v.findViewById(R.id.tv_publish_person);
            //发布时间
            TextView tvPublishTime = (TextView) v.findViewById(R.id.tv_publish_time);
            TextView tvMsgContent = (TextView) v.findViewById(R.id.tv_msg_content);
            //底部按钮
            LinearLayout llBottomButton = (LinearLayout) v.findViewById(R.id.ll_bottom_button);
            //已阅
            final TextView tvSignUp = (TextView) v.findViewById(R.id.tv_sign_up);
            //疑问
            final TextView tvDoubt = (TextView) v.findViewById(R.id.tv_doubt);

            // The TextMessage cast holds because view types 0 and 1 are only returned for
            // TextMessage content.
            Message message = data.getMessage();
            MessageContent content = message.getContent();
            String extra = ((TextMessage) content).getExtra();

            //extram从中筛选出需要的参数
            //1，确认feedback是否可以操作
            //2,放入点击事件
            try {
                // Extra is parsed again here. A JSONException skips every extra-driven field
                // below, but the body text after the catch is still set.
                JSONObject jsonObject = new JSONObject(extra);
                String type = jsonObject.optString("type");
                // Type "3" rows never show the feedback buttons.
                if ("3".equals(type)) {
                    tvMsgTitle.setText(R.string.miss_flight_notice);
                    llBottomButton.setVisibility(View.GONE);
                } else if ("2".equals(type)) {
                    tvMsgTitle.setText(R.string.flight_change_message);

                    // get throws JSONException when a key is missing, which abandons the rest of
                    // the try block and leaves notice, flight data, sender and time unset.
                    String isFeedBack = (String) jsonObject.get("isFeedback");
                    final String msgId = (String) jsonObject.get("msgId");
                    final String msgType = (String) jsonObject.get("msgType");
                    // The buttons appear only when isFeedback is exactly "1"; any other value
                    // hides them.
                    if ("1".equals(isFeedBack)) {
                        llBottomButton.setVisibility(View.VISIBLE);
                        //遍历判断是否需要设置按钮是否可点击
                        boolean flag = true;
                        // The preference holds comma-separated local message ids, such as "12,57".
                        // A row whose getMessageId is 57 matches and gets gray buttons with no
                        // handlers.
                        String msgIds = PreferenceHelper.getInstance(v.getContext()).getString("msgId");
                        String[] msgIDs = msgIds.split(",");
                        // This is the local numeric id, not the msgId from extra, and it is what
                        // the preference entries are compared against.
                        final String messageId = String.valueOf(message.getMessageId());
                        for (String msgID : msgIDs) {
                            if (messageId.equals(msgID)) {
                                tvSignUp.setBackgroundResource(R.drawable.button_shape_r5_gray);
                                tvDoubt.setBackgroundResource(R.drawable.button_shape_r5_gray);
                                flag = false;
                                break;
                            }
                        }
                        // Both branches reset the drawables and the listeners because rows are
                        // reused. Without the else branch, a reused row would keep the handlers of
                        // the message it showed before.
                        if (flag) {
                            tvSignUp.setBackgroundResource(R.drawable.activity_btn_primary);
                            tvDoubt.setBackgroundResource(R.drawable.activity_btn_primary);
                            //设置点击事件
                            tvSignUp.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    if (!Checker.isEmpty(mListener)) {
                                        // The argument order follows the interface: tvDoubt is
                                        // passed as doubtBtn and tvSignUp as lockBtn.
                                        mListener.signUp(messageId, tvDoubt, tvSignUp, msgId, msgType);
                                    }
                                }
                            });

                            tvDoubt.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (!Checker.isEmpty(mListener)) {
                                        mListener.doubt(messageId, tvDoubt, tvSignUp, msgId, msgType);
                                    }
                                }
                            });
                        } else {
                            tvSignUp.setOnClickListener(null);
                            tvDoubt.setOnClickListener(null);
                        }
                    } else {
                        llBottomButton.setVisibility(View.GONE);
                    }
                }
                // Built for types "2" and "3" alike. For example, msgTypeName "X" gives "【X】【"
                // plus the change string, then "】" plus the notice_two string.
                String changeName = StringUtils.getStringFromResouce(R.string.change);
                String messageNotice = "【" + jsonObject.get("msgTypeName") + "】" + "【" + changeName + "】" + StringUtils.getStringFromResouce(R.string.notice_two);

                //航班变动提示
                tvMsgNotice.setText(messageNotice);
                //航班数据
                tvFlightData.setText((String) jsonObject.get("flightTime"));
                //发布人
                tvPublishPerson.setText((String) jsonObject.get("senderName"));
                //发布时间
                tvPublishTime.setText((String) jsonObject.get("sendTime"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Set whatever the JSON outcome was. Concatenating with "" shows a null body as the
            // text "null".
            String msgContent = ((TextMessage) content).getContent();
            //消息内容
            tvMsgContent.setText("" + msgContent);
        }

    }


    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount();
    }

    /**
     * Returns 2 for type "5", 1 for "3" and 0 for "2". It returns -1 for non-text content, empty
     * extra, extra that fails to parse, and any other type. newView and bindView both call it, so
     * extra is parsed on every call.
     */
    @Override
    public int getItemViewType(int position) {
        //判断当前消息是哪种类型
        UIMessage message = getItem(position);
        MessageContent content = message.getContent();
        //判断当前消息是否是FOC
        if (!Checker.isEmpty(content) && content instanceof TextMessage && !Checker.isEmpty(((TextMessage) content).getExtra())) {
            String extra = ((TextMessage) content).getExtra();
            //判断如果是foc发而是别的消息
            try {
                JSONObject jsonObject = new JSONObject(extra);
                String type = jsonObject.optString("type");
                if ("5".equals(type)) {
                    return FOC_MESSAGE;
                } else if ("3".equals(type)) {
                    return MISS_MESSAGE;
                } else if ("2".equals(type)) {
                    return FLIGHT_MESSAGE;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
        return -1;
    }
}
