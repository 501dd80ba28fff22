/*
 * Shared row helpers for the group adapters. indexOf finds a group by chat group id, create
 * inflates the row layout into a Holder, and iconOf picks the icon for a type code. Holder looks
 * up its four views once, and bind fills them on every call. Because rows are recycled, bind sets
 * the visibility of the description and the state label each time, so a reused row does not keep
 * stale state.
 */
package com.ch.smp.ui.contacts.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ch.smp.R;
import com.ch.smp.datamodule.bean.GroupBean;
import com.ralmerex.SocialNetwork.library.utils.Checker;

import java.util.List;

/**
 * 群组列表共用的行:图标、群名、说明、加入状态
 */
class GroupRows {

    /** Position of the group with this id in the list, or -1. */
    static int indexOf(List<? extends GroupBean> groups, String groupId) {
        // Linear scan where the first match wins, so with duplicate ids only the earliest index is
        // returned.
        for (int i = 0; i < groups.size(); i++) {
            // Entries with a null id are skipped, and a null groupId never matches, so both cases
            // end at -1.
            if (groups.get(i).getChatGroupId() != null && groups.get(i).getChatGroupId().equals(groupId)) {
                return i;
            }
        }
        return -1;
    }

    static Holder create(ViewGroup parent) {
        // The parent is passed only for layout parameters; attachToRoot is false because
        // RecyclerView attaches the row itself.
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contacts_group, parent, false));
    }

    /** 0 航班群 / 1 用户群 / 2 地面群 */
    static int iconOf(int groupType) {
        // Any type other than 0 or 2, such as 1 or 5, gets the user-group icon.
        return groupType == 0 ? R.drawable.icon_flight : groupType == 2 ? R.drawable.icon_ground : R.drawable.icon_usergroup;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView ivIcon;
        final TextView tvName;
        final TextView tvDesc;
        final TextView tvState;

        Holder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            tvName = itemView.findViewById(R.id.tv_name);
            tvDesc = itemView.findViewById(R.id.tv_desc);
            tvState = itemView.findViewById(R.id.tv_state);
        }

        /**
         * @param joined null 时不显示加入状态
         */
        void bind(int groupType, String name, String desc, Boolean joined) {
            ivIcon.setImageResource(iconOf(groupType));
            tvName.setText(name);
            tvDesc.setText(desc);
            // An empty description collapses its line with GONE instead of leaving a blank gap.
            tvDesc.setVisibility(Checker.isEmpty(desc) ? View.GONE : View.VISIBLE);
            // Set on every bind so that a recycled row that showed a label before hides it when
            // joined is null.
            tvState.setVisibility(joined == null ? View.GONE : View.VISIBLE);
            if (joined != null) {
                tvState.setText(joined ? R.string.contacts_joined : R.string.contacts_join);
                // The label is enabled only for groups not yet joined.
                tvState.setEnabled(!joined);
            }
        }
    }
}
