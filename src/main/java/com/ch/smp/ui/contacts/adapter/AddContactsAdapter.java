/*
 * Shows a choosable list of people followed by departments, with an optional title row in front.
 * headerCount decides whether the title row exists, getItem maps a position past it into dataList,
 * and onBindViewHolder draws each row through ContactsRows. A checkbox tap toggles that person in
 * selectedList and reports to itemClick; a row tap asks itemClick to show the staff or department.
 * People whose id is in ignoreStaffList, or who are in webStaffinfos, show checked and cannot be
 * toggled. The setters only change state and never redraw the list.
 */
package com.ch.smp.ui.contacts.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.ch.smp.R;
import com.ch.smp.ui.contacts.AddContactsActivity;
import com.ch.smp.ui.contacts.bean.DepartmentInfo;
import com.ch.smp.ui.contacts.bean.StaffInfo;
import com.ralmerex.SocialNetwork.library.utils.Checker;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择联系人:常用联系人(可勾选)在前,部门在后
 */
public class AddContactsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final IAddContactsItemClick itemClick;
    private final List<Object> dataList = new ArrayList<>();
    /**
     * The list passed to setSelectedList is kept and changed in place by taps, so the caller's
     * list sees each toggle.
     */
    private List<StaffInfo> selectedList = new ArrayList<>();
    private List<String> ignoreStaffList = new ArrayList<>();
    private List<StaffInfo> webStaffinfos = new ArrayList<>();
    private int enterType;

    public AddContactsAdapter(IAddContactsItemClick itemClick) {
        this.itemClick = itemClick;
    }

    public void setEnterType(int enterType) {
        this.enterType = enterType;
    }

    public List<StaffInfo> getSelectedList() {
        return selectedList;
    }

    public void setSelectedList(List<StaffInfo> selectedList) {
        // null becomes a new empty list, so contains and remove in onBindViewHolder never meet
        // null.
        this.selectedList = selectedList == null ? new ArrayList<>() : selectedList;
    }

    /** 不可选的人员 id(已在群/讨论组中) */
    public void setIgnoreStaffList(List<String> ignoreStaffList) {
        this.ignoreStaffList = ignoreStaffList;
    }

    /** 网页已带入的人员,勾选且不可改 */
    public void setWebStaffinfos(List<StaffInfo> webStaffinfos) {
        this.webStaffinfos = webStaffinfos;
    }

    /** 追加数据(人员或部门) */
    public void setDataList(List<?> list) {
        // Appends rather than replaces; passing the same list twice shows its rows twice.
        dataList.addAll(list);
    }

    /** 非 CONTACTS_ENTER 时常用联系人前有一行标题 */
    private int headerCount() {
        // With enterType not CONTACTS_ENTER and dataList [staffA, deptB] this gives 1, so
        // getItemCount is 3; with [deptB] first it gives 0.
        return enterType != AddContactsActivity.CONTACTS_ENTER && !dataList.isEmpty()
                && dataList.get(0) instanceof StaffInfo ? 1 : 0;
    }

    private Object getItem(int position) {
        int header = headerCount();
        // A position before the header returns the title's string resource id as an Integer, which
        // typeOf maps to TYPE_TITLE; with one header, position 2 reads dataList.get(1).
        return position < header ? R.string.contacts_frequent_contacts : dataList.get(position - header);
    }

    @Override
    public int getItemViewType(int position) {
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
            // The Checker.isEmpty guards let either list be null; web people are matched by equals
            // and others by staff id.
            boolean ignored = (!Checker.isEmpty(ignoreStaffList) && ignoreStaffList.contains(info.getStaffId()))
                    || (!Checker.isEmpty(webStaffinfos) && webStaffinfos.contains(info));
            staffHolder.bindChoice(selectedList.contains(info), ignored, v -> {
                // remove returns false when the person was not selected, so one tap adds them and
                // the next removes them.
                if (!selectedList.remove(info)) {
                    selectedList.add(info);
                }
                itemClick.itemClick(info);
            });
        } else if (o instanceof DepartmentInfo) {
            ((ContactsRows.TextHolder) holder).tvName.setText(((DepartmentInfo) o).getDeptName());
        } else {
            ((ContactsRows.TextHolder) holder).tvName.setText((Integer) o);
            // Title rows clear the listener because reused TextHolders may still carry a
            // department row's listener.
            holder.itemView.setOnClickListener(null);
            return;
        }
        holder.itemView.setOnClickListener(v -> itemClick.showStaffInfo(o));
    }

    @Override
    public int getItemCount() {
        // The title row is counted on top of the data.
        return dataList.size() + headerCount();
    }
}
