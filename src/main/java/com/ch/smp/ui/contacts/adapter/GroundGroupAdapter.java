/*
 * Shows ground groups in a list, with groups the user has entered moved to the front and flagged
 * joined. setGroups installs the list, setEnterGroups flags entered groups and moves them to the
 * top, and setUnJoinedGroups appends groups not already present. Each row is drawn through
 * GroupRows with the ground icon. A click on a joined row opens its chat through enterGroup; any
 * other row goes to enterGroundGroup. None of the data setters notify the adapter, so the caller
 * must refresh the view after each change.
 */
package com.ch.smp.ui.contacts.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.ch.smp.datamodule.bean.GroundGroupBean;
import com.ch.smp.datamodule.bean.GroupBeanDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * 地面(任务)群组:已进入的群在前(点击进入聊天),其余点击申请加入
 */
public class GroundGroupAdapter extends RecyclerView.Adapter<GroupRows.Holder> {

    /**
     * Type code sent to GroupRows to pick the ground icon, and set as the chat group type of the
     * detail passed to enterGroup.
     */
    private static final int GROUND_GROUP = 2;

    private final ISearchGroupClick itemClick;
    private List<GroundGroupBean> groups = new ArrayList<>();

    public GroundGroupAdapter(ISearchGroupClick itemClick) {
        this.itemClick = itemClick;
    }

    public List<GroundGroupBean> getGroups() {
        return groups;
    }

    public void setGroups(List<GroundGroupBean> groups) {
        // The given list is kept, not copied, so later setEnterGroups and setUnJoinedGroups calls
        // change the caller's list too.
        this.groups = groups == null ? new ArrayList<>() : groups;
    }

    public void setEnterGroups(List<GroundGroupBean> entered) {
        // A null list throws here; each bean is flagged before it is inserted, which changes the
        // caller's objects.
        for (GroundGroupBean group : entered) {
            group.setJoined(true);
        }
        // removeAll and contains match by GroundGroupBean.equals, not by chat group id as
        // SearchGroupAdapter does.
        groups.removeAll(entered);
        // Inserting at index 0 keeps the entered list's own order ahead of the rest, e.g. groups
        // [A, B, C] with entered [C] become [C, A, B].
        groups.addAll(0, entered);
    }

    public void setUnJoinedGroups(List<GroundGroupBean> unJoined) {
        for (GroundGroupBean group : unJoined) {
            if (!groups.contains(group)) {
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
        GroundGroupBean group = groups.get(position);
        holder.bind(GROUND_GROUP, group.getChatGroupName(), group.getBaseName(), group.isJoined());
        holder.itemView.setOnClickListener(v -> {
            // The joined flag is read when the row is clicked, not when it is bound.
            if (group.isJoined()) {
                GroupBeanDetail detail = new GroupBeanDetail();
                detail.setChatGroupId(group.getChatGroupId());
                detail.setChatGroupName(group.getChatGroupName());
                detail.setChatGroupType(GROUND_GROUP);
                // 1 is the same value SearchGroupAdapter passes for a joined group.
                itemClick.enterGroup(detail, 1);
            } else {
                itemClick.enterGroundGroup(group);
            }
        });
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }
}
