/*
 * Holds two row sets and shows one of them: dataList for browsing, with the department's own
 * people first and then departments and their expanded rows, and inquireList for search results.
 * showType decides which one shown() returns. The setDataList overloads switch that mode and edit
 * the lists, and the RecyclerView callbacks read only through shown(). When flag is set, people
 * get checkboxes whose state lives in selected, and people in hasContactStaff are locked checked.
 */
package com.ch.smp.ui.contacts.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.ch.smp.ui.contacts.bean.DepartmentInfo;
import com.ch.smp.ui.contacts.bean.StaffInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录二级列表:本部门人员、下级部门(点击后在其下展开),或搜索结果
 */
public class ContactsSubAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** 搜索结果,整体替换显示 */
    public static final int INQUIRE_DATA_TYPE = 1;
    /** 浏览数据:部门与其展开的人员、子部门 */
    public static final int BROWSE_DATA_TYPE = 2;

    private final IAddContactsItemClick itemClick;
    private final List<Object> dataList = new ArrayList<>();
    /**
     * Kept apart so the department's own people can be swapped out of dataList without disturbing
     * the other rows.
     */
    private List<StaffInfo> ownStaff = new ArrayList<>();
    private List<Object> inquireList = new ArrayList<>();
    private List<StaffInfo> hasContactStaff = new ArrayList<>();
    /**
     * Toggled by checkbox taps and never cleared here, so a selection survives data changes.
     */
    private final List<StaffInfo> selected = new ArrayList<>();
    private int showType = BROWSE_DATA_TYPE;
    /** true 时人员行带勾选框 */
    private boolean flag;

    public ContactsSubAdapter(IAddContactsItemClick itemClick) {
        this.itemClick = itemClick;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    /** 已是常用联系人的人员,勾选且不可改 */
    public void setHasContactStaff(List<StaffInfo> hasContactStaff) {
        this.hasContactStaff = hasContactStaff;
    }

    /** 本部门人员,排在最前 */
    public void setDataList(List<StaffInfo> staffInfos) {
        // Old own people are removed by equals, wherever they sit; e.g. [s1, d1, s5] with ownStaff
        // [s1] and new [s3] becomes [s3, d1, s5].
        dataList.removeAll(ownStaff);
        ownStaff = staffInfos == null ? new ArrayList<>() : staffInfos;
        dataList.addAll(0, ownStaff);
        showType = BROWSE_DATA_TYPE;
    }

    /**
     * @param index -1:替换该类数据;否则插入到该位置(已显示的行不重复插入)
     */
    public void setDataList(List<?> list, int type, int index) {
        showType = type;
        if (type == INQUIRE_DATA_TYPE) {
            // Search results are copied into their own list, leaving the browse rows intact for
            // when browsing resumes.
            inquireList = new ArrayList<>(list);
        } else if (index < 0) {
            // A negative index rebuilds the list as own people plus the new rows, dropping earlier
            // expansions.
            dataList.clear();
            dataList.addAll(ownStaff);
            dataList.addAll(list);
        } else {
            List<Object> rows = new ArrayList<>();
            for (Object o : list) {
                // Rows already anywhere in dataList are skipped, so expanding the same department
                // twice adds nothing; duplicates within list itself are not filtered.
                if (!dataList.contains(o)) {
                    rows.add(o);
                }
            }
            // The index is clamped: with 3 rows and index 5 the new rows go in at position 3, the
            // end.
            dataList.addAll(Math.min(index, dataList.size()), rows);
        }
    }

    public List<Object> getDataList() {
        // This is the live list; changes made through it show up on the next redraw.
        return dataList;
    }

    private List<Object> shown() {
        return showType == INQUIRE_DATA_TYPE ? inquireList : dataList;
    }

    @Override
    public int getItemViewType(int position) {
        return ContactsRows.typeOf(shown().get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return ContactsRows.create(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object o = shown().get(position);
        if (o instanceof StaffInfo) {
            StaffInfo info = (StaffInfo) o;
            ContactsRows.StaffHolder staffHolder = (ContactsRows.StaffHolder) holder;
            staffHolder.bind(info);
            // Placeholder rows end with no click listener and, since bind hid it, no checkbox.
            if (ContactsRows.isPlaceholder(info)) {
                holder.itemView.setOnClickListener(null);
                return;
            }
            if (flag) {
                staffHolder.bindChoice(selected.contains(info), hasContactStaff.contains(info), v -> {
                    if (!selected.remove(info)) {
                        selected.add(info);
                    }
                    itemClick.itemClick(info);
                });
            }
        } else if (o instanceof DepartmentInfo) {
            ((ContactsRows.TextHolder) holder).tvName.setText(((DepartmentInfo) o).getDeptName());
        }
        // Staff and department rows both go to showStaffInfo, which receives the raw item.
        holder.itemView.setOnClickListener(v -> itemClick.showStaffInfo(o));
    }

    @Override
    public int getItemCount() {
        return shown().size();
    }
}
