/*
 * Renders a file-notice row showing the file name and time. It reads filePath from the bean's
 * extra JSON to decide whether the "read file" row and its divider appear and whether the whole
 * row takes taps.
 */
package com.ch.smp.ui.im.core.adapter.delegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ch.smp.R;
import com.ch.smp.ui.im.core.ConversationBean;
import com.ralmerex.SocialNetwork.library.utils.Checker;

import io.rong.imkit.utils.RongDateUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件通信息辉宣
 */

public class MessageFileNoticeItemDelegate implements IMessageItemDelegate {
    @Override
    public View newView(ViewGroup group) {
        return LayoutInflater.from(group.getContext()).inflate(R.layout.item_file_notice_delegate,group,false);
    }

    @Override
    public void bindView(View v, final IMessageOnclickListener listener, final ConversationBean cb) {
        TextView tvFileName = v.findViewById(R.id.tv_file_name);
        TextView tvFileTime = v.findViewById(R.id.tv_file_time);
        LinearLayout llReadFile = v.findViewById(R.id.ll_read_file);
        View vDivider = v.findViewById(R.id.v_divider);

        String fileName = cb.getContent();
        // The name is trimmed only when present; an empty or null content leaves whatever text the
        // view already holds.
        if(!Checker.isEmpty(fileName)){
            tvFileName.setText(cb.getContent().trim());
        }
        String formatDate = RongDateUtils.getConversationFormatDate(cb.getTime(), v.getContext());
        tvFileTime.setText(formatDate);

        try{
            // The extra JSON is parsed fresh on every bind, because rows are recycled and each
            // bean carries its own path.
            JSONObject jsonObject = new JSONObject(cb.getExtraJson());
            String filePath = jsonObject.optString("filePath");
            // optString yields an empty string for a missing key, so a notice with no filePath
            // takes this branch.
            if(Checker.isEmpty(filePath)){
                llReadFile.setVisibility(View.GONE);
                vDivider.setVisibility(View.GONE);
                // Clearing the listener matters on recycled rows, which could otherwise keep the
                // tap action of a previous notice that had a file.
                v.setOnClickListener(null);
            }else{
                llReadFile.setVisibility(View.VISIBLE);
                vDivider.setVisibility(View.VISIBLE);
                // A row with a file path becomes tappable as a whole and reports onClickContent.
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!Checker.isEmpty(listener)) {
                            listener.onClickContent(view, cb);
                        }
                    }
                });
            }
        }catch (JSONException e){
            // On malformed JSON, the read row's visibility and the click listener stay as the
            // recycled view left them.
            e.printStackTrace();
        }

    }
}
