/*
 * Shows a list of people in ContactsRows' staff row. A tap sends the person to itemClick and a
 * long press sends them to contactsLongClick. setmStaffInfos keeps the given list itself, so
 * getmStaffInfos returns the caller's list.
 */
package com.ch.smp.ui.contacts.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.ch.smp.ui.contacts.bean.StaffInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 常用联系人列表:点击查看名片,长按删除
 */
public class FrequentContactsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final IFrequentContactsItemClick itemClick;
    private List<StaffInfo> mStaffInfos = new ArrayList<>();

    public FrequentContactsAdapter(IFrequentContactsItemClick itemClick) {
        this.itemClick = itemClick;
    }

    public List<StaffInfo> getmStaffInfos() {
        return mStaffInfos;
    }

    public void setmStaffInfos(List<StaffInfo> mStaffInfos) {
        this.mStaffInfos = mStaffInfos == null ? new ArrayList<>() : mStaffInfos;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row is a staff row, so viewType is ignored.
        return ContactsRows.create(parent, ContactsRows.TYPE_STAFF);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StaffInfo info = mStaffInfos.get(position);
        ((ContactsRows.StaffHolder) holder).bind(info);
        // Both listeners are set on every bind because holders are reused across positions.
        holder.itemView.setOnClickListener(v -> itemClick.itemClick(info));
        holder.itemView.setOnLongClickListener(v -> {
            itemClick.contactsLongClick(info);
            // Returning true consumes the long press, so it is not also handled as a tap.
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return mStaffInfos.size();
    }
}
