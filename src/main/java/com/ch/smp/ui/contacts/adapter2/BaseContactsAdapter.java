/*
 * Base for the contacts lists. Subclasses supply getItem and getItemCount, and this class picks
 * the row type through ContactsRows.typeOf and binds each row by the item's class. A StaffInfo row
 * gets its data, then a choice box when the view is an IContactsViewWithChoice, then onBindStaff,
 * and a click sends staffClick. A DepartmentInfo row shows its name and sends departmentClick; any
 * other item is shown as text and has no click. selectedList and ignoreList are kept by reference
 * and matched through StaffInfo.equals, which compares staffId.
 */
package com.ch.smp.ui.contacts.adapter2;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.ch.smp.ui.contacts.adapter.ContactsRows;
import com.ch.smp.ui.contacts.adapter2.iview.IContactsView;
import com.ch.smp.ui.contacts.adapter2.iview.IContactsViewWithChoice;
import com.ch.smp.ui.contacts.bean.DepartmentInfo;
import com.ch.smp.ui.contacts.bean.StaffInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 新版通讯录列表的公共部分:人员行(界面可选人时带勾选框)、部门行、标题行
 */
public abstract class BaseContactsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected final IContactsView view;
    /**
     * Toggling a choice box edits this list in place, so a list given to setSelectedList is
     * changed as well.
     */
    protected List<StaffInfo> selectedList = new ArrayList<>();
    /**
     * Membership here sets the ignored flag passed to bindChoice.
     */
    protected List<StaffInfo> ignoreList = new ArrayList<>();

    BaseContactsAdapter(IContactsView view) {
        this.view = view;
    }

    protected abstract Object getItem(int position);

    public void setSelectedList(List<StaffInfo> selectedList) {
        this.selectedList = selectedList == null ? new ArrayList<>() : selectedList;
    }

    /** 不可选的人员(已选过或已在会话中) */
    public void setIgnoreStaffList(List<StaffInfo> ignoreList) {
        this.ignoreList = ignoreList == null ? new ArrayList<>() : ignoreList;
    }

    /** 人员行绑定后的补充处理 */
    protected void onBindStaff(ContactsRows.StaffHolder holder, StaffInfo info) {
    }

    @Override
    public int getItemViewType(int position) {
        // Must agree with the holder that create builds for this type, since binding casts the
        // holder by the item's class.
        return ContactsRows.typeOf(getItem(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return ContactsRows.create(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object o = getItem(position);
        if (o instanceof StaffInfo) {
            StaffInfo info = (StaffInfo) o;
            ContactsRows.StaffHolder staffHolder = (ContactsRows.StaffHolder) holder;
            staffHolder.bind(info);
            if (view instanceof IContactsViewWithChoice) {
                // contains compares staffId, so a different StaffInfo object with the same id
                // still shows as selected.
                staffHolder.bindChoice(selectedList.contains(info), ignoreList.contains(info), v -> {
                    // remove returns false when the person is absent, so one tap toggles: []
                    // becomes [info], and the next tap makes it [] again. The list changes before
                    // ivSelectedClick, so that callback sees the new state.
                    if (!selectedList.remove(info)) {
                        selectedList.add(info);
                    }
                    ((IContactsViewWithChoice) view).ivSelectedClick(info);
                });
            }
            // Runs after the base binding, so a subclass can override what was drawn, as
            // SearchContactsAdapter does with the name.
            onBindStaff(staffHolder, info);
            holder.itemView.setOnClickListener(v -> view.staffClick(info));
        } else if (o instanceof DepartmentInfo) {
            DepartmentInfo info = (DepartmentInfo) o;
            ((ContactsRows.TextHolder) holder).tvName.setText(info.getDeptName());
            holder.itemView.setOnClickListener(v -> view.departmentClick(info));
        } else {
            ((ContactsRows.TextHolder) holder).tvName.setText(String.valueOf(o));
            // Cleared because holders are recycled; a text row reusing a department holder would
            // otherwise keep its click.
            holder.itemView.setOnClickListener(null);
        }
    }
}
