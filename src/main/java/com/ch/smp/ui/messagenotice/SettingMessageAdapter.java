/*
 * Backs a RecyclerView of message types, binding each bean's name and a switch image. The activity
 * passed to the constructor is used as the IgnoreListener, so MessageNoticeSettingActivity must
 * implement it. The adapter only reports the tapped bean; changing isIgnore and refreshing the
 * list are left to that listener.
 */
package com.ch.smp.ui.messagenotice;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ch.smp.R;
import com.ch.smp.datamodule.bean.SpecialMessageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息类型列表:每行一个消息类型和一个通知开关。开关开 = 接收该类通知(isIgnore 不为 "1"),
 * 点击开关交给 IgnoreListener 切换。
 */
public class SettingMessageAdapter extends RecyclerView.Adapter<SettingMessageAdapter.MessageHolder> {

    /**
     * Receives the bean whose switch was tapped.
     */
    public interface IgnoreListener {
        void ignoreMessage(SpecialMessageBean specialMessageBean);
    }

    private final IgnoreListener mListener;
    private List<SpecialMessageBean> mData = new ArrayList<>();

    public SettingMessageAdapter(MessageNoticeSettingActivity activity) {
        this.mListener = activity;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<SpecialMessageBean> getmData() {
        return mData;
    }

    /**
     * Null becomes an empty list; the list is kept by reference and no notify call is made, so the
     * caller must refresh the view itself.
     */
    public void setmData(List<SpecialMessageBean> data) {
        this.mData = data == null ? new ArrayList<>() : data;
    }

    @Override
    public MessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_setting_message, parent, false);
        return new MessageHolder(view);
    }

    @Override
    public void onBindViewHolder(MessageHolder holder, int position) {
        SpecialMessageBean bean = mData.get(position);
        holder.tvTypeName.setText(bean.getTypeName());
        // Any value other than "1", including null, shows the switch as on.
        holder.ivIgnore.setImageResource("1".equals(bean.getIsIgnore()) ? R.drawable.switch_off : R.drawable.switch_on);
        // The listener is reset on every bind, so a recycled holder reports the bean now at its
        // position.
        holder.ivIgnore.setOnClickListener(v -> mListener.ignoreMessage(bean));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class MessageHolder extends RecyclerView.ViewHolder {
        TextView tvTypeName;
        ImageView ivIgnore;

        MessageHolder(View itemView) {
            super(itemView);
            tvTypeName = (TextView) itemView.findViewById(R.id.tv_message_type_name);
            ivIgnore = (ImageView) itemView.findViewById(R.id.iv_message_ignore);
        }
    }
}
