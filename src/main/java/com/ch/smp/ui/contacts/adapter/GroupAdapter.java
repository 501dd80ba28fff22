/*
 * Lists joined groups. setmGroups either replaces the contents or appends the groups whose chat
 * group id is not listed yet. The list is final and owned by the adapter, and getmGroups returns
 * that same instance. Rows use groupType for the icon and the flight time as the description, and
 * show no join label. Clicks go to enterGroupChat, and the adapter never notifies itself after
 * data changes.
 */
package com.ch.smp.ui.contacts.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.ch.smp.datamodule.bean.GroupBeanDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * 已加入的群组列表
 */
public class GroupAdapter extends RecyclerView.Adapter<GroupRows.Holder> {

    public static final int REPLACE_TYPE = 0;
    public static final int ADD_TYPE = 1;

    private final IGroupItemClick itemClick;
    private final List<GroupBeanDetail> mGroups = new ArrayList<>();
    /**
     * Defaults to 0, which GroupRows maps to the flight icon; it is read at bind time, so a change
     * needs a rebind.
     */
    private int groupType;

    public GroupAdapter(IGroupItemClick itemClick) {
        this.itemClick = itemClick;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public List<GroupBeanDetail> getmGroups() {
        return mGroups;
    }

    /**
     * @param type REPLACE_TYPE 替换;ADD_TYPE 追加尚未列出的群
     */
    public void setmGroups(List<GroupBeanDetail> groups, int type) {
        // Any type other than REPLACE_TYPE takes the append path, not only ADD_TYPE.
        if (type == REPLACE_TYPE) {
            mGroups.clear();
            mGroups.addAll(groups);
            return;
        }
        for (GroupBeanDetail group : groups) {
            // Each new group scans the whole list, so appending n groups to m rows costs about n×m
            // comparisons; a group with a null id never matches and is always appended.
            if (GroupRows.indexOf(mGroups, group.getChatGroupId()) < 0) {
                mGroups.add(group);
            }
        }
    }

    @Override
    public GroupRows.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return GroupRows.create(parent);
    }

    @Override
    public void onBindViewHolder(GroupRows.Holder holder, int position) {
        GroupBeanDetail group = mGroups.get(position);
        // Passing null hides the join-state label on these rows.
        holder.bind(groupType, group.getChatGroupName(), group.getFlightTime(), null);
        holder.itemView.setOnClickListener(v -> itemClick.enterGroupChat(group));
    }

    @Override
    public int getItemCount() {
        return mGroups.size();
    }
}
