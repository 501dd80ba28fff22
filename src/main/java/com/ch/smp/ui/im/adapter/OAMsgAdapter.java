/*
 * Renders text-message rows in two layouts. getItemViewType marks messages whose extra has type
 * "4" as view type 1 and otherwise defers to the kit; newView inflates the shared flight layout
 * for view type 0 and a mail layout for every other value. bindView sets a title from optName,
 * keyed on the target id, and the received time. On view type 0 rows, tapping the content builds a
 * link string and passes it to CustomOAMSGClick.readEmail. Mail rows show only the text, with the
 * read area hidden.
 */
package com.ch.smp.ui.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ch.smp.R;
import com.ch.smp.datamodule.manager.UserManager;
import com.ch.smp.ui.contacts.bean.StaffInfo;
import com.ch.smp.ui.contacts.datamanager.StaffInfoHelper;
import com.ralmerex.SocialNetwork.library.log.LogDelegate;
import com.ralmerex.SocialNetwork.library.utils.Checker;

import io.rong.imkit.model.UIMessage;
import io.rong.imkit.utils.RongDateUtils;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class OAMsgAdapter extends BaseImAdapter {
    private static final String TAG = "OAMsgAdapter";
    /**
     * Filled by String.format with psncode as %1$s and a staff name as %2$s; for example, psncode
     * "P7" and name "N" give confno=P7 and uname=N, and pwd stays empty.
     */
    private final String TEMPLATE_URL = "zoomus://www.zoomus.cn/join?confno=%1$s&pwd=&uname=%2$s";
    private Context context;
    /**
     * Left null by the one-argument constructor.
     */
    private CustomOAMSGClick mListener;

    public OAMsgAdapter(Context context, CustomOAMSGClick mListener) {
        super(context);
        this.context = context;
        this.mListener = mListener;
    }

    public OAMsgAdapter(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Only view type 0 gets the flight layout. Any other view type, including ones the kit
     * returns, gets the mail layout.
     */
    @Override
    protected View newView(Context context, int position, ViewGroup group) {
        LayoutInflater inflater = LayoutInflater.from(this.context);
        return getItemViewType(position) == 0 ? inflater.inflate(R.layout.fragment_flight_msg, group, false) :
                inflater.inflate(R.layout.item_oa_mail_msg, group, false);
    }

    @Override
    public int getItemViewType(int position) {
        UIMessage message = getItem(position);
        MessageContent content = message.getContent();
        if (content instanceof TextMessage) {
            String extra = ((TextMessage) content).getExtra();
            if (!Checker.isEmpty(extra)) {
                try {
                    JSONObject json = new JSONObject(extra);
                    String type = json.optString("type");
                    if ("4".equals(type))
                        return 1;
                } catch (JSONException e) {
                    LogDelegate.e(TAG, e.getMessage());
                }
            }

        }

        // Messages that are not type "4" take the kit's view type; bindView treats a row as the
        // flight layout only when that value is 0.
        return super.getItemViewType(position);
    }

    @Override
    protected void bindView(View v, int position, UIMessage data) {
        // Computed once and reused below so the branch matches the layout newView inflated.
        int type = this.getItemViewType(position);

        MessageContent content = data.getContent();

        JSONObject jsonObject = null;
        String title = null;
        String msgContent = null;

        if (content instanceof TextMessage) {
            String extra = ((TextMessage) content).getExtra();
            if (!Checker.isEmpty(extra)) {
                // Keyed on the target id rather than the sender, so every row in a conversation
                // looks up the same "id" entry.
                title = super.optName(data.getTargetId(), extra);
                try {
                    // A parse failure leaves jsonObject null. In that case the tap handler's first
                    // optString throws, the catch discards the exception, and readEmail is not
                    // called.
                    jsonObject = new JSONObject(extra);
                } catch (JSONException e) {
                }
            }
            msgContent = ((TextMessage) content).getContent();
        }

        TextView tv_msg_time = (TextView) v.findViewById(R.id.tv_msg_time);
        TextView tv_msg_title = (TextView) v.findViewById(R.id.tv_msg_title);
        ImageView iv_flight_message = (ImageView) v.findViewById(R.id.iv_flight_message);

        // Null-checked because this id may be missing from one of the two layouts.
        if (iv_flight_message != null)
            iv_flight_message.setImageResource(R.drawable.ic_oa_notice);
        tv_msg_title.setText(title);
        // Uses the received time, while the other adapters here show the sent time.
        tv_msg_time.setText(RongDateUtils.getConversationFormatDate(data.getReceivedTime(), v.getContext()));


        if (type == 0) {
            TextView tv_title = (TextView) v.findViewById(R.id.tv_msg_content);
            tv_title.setText(msgContent);

            final JSONObject finalJsonObject = jsonObject;
            v.findViewById(R.id.tv_msg_content).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // If psncode equals the logged-in user's staff code, the ready-made zoomusProt
                    // value from extra is used. Otherwise the link is formatted from psncode and
                    // the locally stored staff name, and it stays null when no staff record is
                    // found, so readEmail can receive null.
                    try {
                        if (!Checker.isEmpty(mListener)) {
                            String zoomsUrl = null;
                            String psncode = finalJsonObject.optString("psncode");
                            String currPsnCode = UserManager.getInstance().getUser().getStaffCode();
                            if (currPsnCode.equals(psncode)) {
                                zoomsUrl = finalJsonObject.optString("zoomusProt");
                            } else {
                                StaffInfo info = StaffInfoHelper.queryDataByCode(psncode);
                                if (!Checker.isEmpty(info))
                                    zoomsUrl = String.format(TEMPLATE_URL, psncode, info.getStaffName());
                            }
                            mListener.readEmail(zoomsUrl);
                        }
                    } catch (Exception e) {
                    }

                }
            });
        } else {
            // Mail rows hide the read area and drop its handler, so a reused row keeps no earlier
            // listener.
            ViewGroup ll_read_email = (ViewGroup) v.findViewById(R.id.ll_read_email);
            TextView tv_title = (TextView) v.findViewById(R.id.tv_email_title);
            tv_title.setText(msgContent);
            ll_read_email.setVisibility(View.GONE);
            ll_read_email.setOnClickListener(null);

        }

    }
}
