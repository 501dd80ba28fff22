/*
 * Lists a mix of departments and people, picking each row's layout through ContactsRows and
 * reporting every row tap to itemClick, whatever its kind. setDataList replaces the contents and
 * does not redraw.
 */
package com.ch.smp.ui.contacts.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.ch.smp.ui.contacts.bean.DepartmentInfo;
import com.ch.smp.ui.contacts.bean.StaffInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录一级列表:部门或搜索到的人员
 */
public class ContactsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final IContactsItemClick itemClick;
    private List<Object> dataList = new ArrayList<>();

    public ContactsAdapter(IContactsItemClick itemClick) {
        this.itemClick = itemClick;
    }

    public void setDataList(List<?> list) {
        // The list is copied, so later changes to the caller's list cannot shift rows under
        // RecyclerView; null gives an empty list.
        dataList = list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    @Override
    public int getItemViewType(int position) {
        return ContactsRows.typeOf(dataList.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return ContactsRows.create(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object o = dataList.get(position);
        if (o instanceof StaffInfo) {
            ((ContactsRows.StaffHolder) holder).bind((StaffInfo) o);
        } else if (o instanceof DepartmentInfo) {
            ((ContactsRows.TextHolder) holder).tvName.setText(((DepartmentInfo) o).getDeptName());
        }
        // Set on every bind because holders are reused across positions.
        holder.itemView.setOnClickListener(v -> itemClick.itemClick(o));
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
