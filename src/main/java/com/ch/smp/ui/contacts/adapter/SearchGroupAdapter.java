/*
 * Shows group search results with joined groups first. setJoinedGroups flags each given group
 * joined, removes any existing row with the same chat group id, and puts the joined list at the
 * front. setUnJoinedGroups appends only the ids not yet present. Rows are drawn through GroupRows
 * with groupType and the join label, and a click calls enterGroup with 1 for a joined group and 0
 * otherwise. The data setters do not notify, so a refresh must follow.
 */
package com.ch.smp.ui.contacts.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.ch.smp.datamodule.bean.GroupBeanDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * 查找群组:已加入的群在前(点击进入聊天),未加入的在后(点击申请加入)
 */
public class SearchGroupAdapter extends RecyclerView.Adapter<GroupRows.Holder> {

    private final ISearchGroupClick itemClick;
    private List<GroupBeanDetail> groups = new ArrayList<>();
    private int groupType;

    public SearchGroupAdapter(ISearchGroupClick itemClick) {
        this.itemClick = itemClick;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public List<GroupBeanDetail> getGroups() {
        return groups;
    }

    public void setGroups(List<GroupBeanDetail> groups) {
        // Kept by reference, so the merge methods below change the caller's list.
        this.groups = groups == null ? new ArrayList<>() : groups;
    }

    public void setJoinedGroups(List<GroupBeanDetail> joined) {
        for (GroupBeanDetail group : joined) {
            group.setJoinedStatus(true);
            // Only the first row with this id is removed, because indexOf returns the earliest
            // match; a second duplicate would stay.
            int i = GroupRows.indexOf(groups, group.getChatGroupId());
            if (i >= 0) {
                groups.remove(i);
            }
        }
        // Example: groups [X(a), Y(b)] and joined [Z(b)]: Y is removed, leaving [X], and the
        // insert gives [Z, X].
        groups.addAll(0, joined);
    }

    public void setUnJoinedGroups(List<GroupBeanDetail> unJoined) {
        for (GroupBeanDetail group : unJoined) {
            // If setJoinedGroups runs first, its flagged entries win over unjoined results with
            // the same id.
            if (GroupRows.indexOf(groups, group.getChatGroupId()) < 0) {
                groups.add(group);
            }
        }
    }

    @Override
    public GroupRows.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return GroupRows.create(parent);
    }

    @Override
    public void onBindViewHolder(GroupRows.Holder holder, int position) {
        GroupBeanDetail group = groups.get(position);
        holder.bind(groupType, group.getChatGroupName(), group.getFlightTime(), group.isJoinedStatus());
        holder.itemView.setOnClickListener(v -> itemClick.enterGroup(group, group.isJoinedStatus() ? 1 : 0));
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }
}
