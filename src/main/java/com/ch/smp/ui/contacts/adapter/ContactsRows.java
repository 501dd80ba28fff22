/*
 * Shared row code for the contacts adapters. typeOf picks a view type from an item's class, create
 * inflates the matching layout, and the two holders cache the row views. StaffHolder.bind fills
 * the name, position text, avatar and enabled state and hides the checkbox; adapters that allow
 * picking call bindChoice afterwards to show it. isPlaceholder lets bind and ContactsSubAdapter
 * recognise filler staff rows.
 */
package com.ch.smp.ui.contacts.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ch.smp.R;
import com.ch.smp.ui.contacts.bean.DepartmentInfo;
import com.ch.smp.ui.contacts.bean.StaffInfo;
import com.ralmerex.SocialNetwork.library.utils.Checker;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * 通讯录各列表共用的行:人员(头像、姓名、职位、可选的勾选框)、部门、分组标题
 */
public class ContactsRows {

    public static final int TYPE_STAFF = 1;
    public static final int TYPE_DEPARTMENT = 2;
    public static final int TYPE_TITLE = 3;

    /**
     * An avatar's URL is this prefix followed by the person's icon value.
     */
    private static final String PHOTO_URL = "http://app-server.example:7001/smp_interfaces/uploadfile/photo/b_";

    public static int typeOf(Object o) {
        if (o instanceof StaffInfo) {
            return TYPE_STAFF;
        }
        // Anything neither person nor department, such as a header's string resource id, is
        // treated as a title row.
        return o instanceof DepartmentInfo ? TYPE_DEPARTMENT : TYPE_TITLE;
    }

    public static RecyclerView.ViewHolder create(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_STAFF) {
            return new StaffHolder(inflater.inflate(R.layout.item_contacts_staff, parent, false));
        } else if (viewType == TYPE_DEPARTMENT) {
            return new TextHolder(inflater.inflate(R.layout.item_contacts_department, parent, false));
        }
        // Unknown view types also fall through to the title layout.
        return new TextHolder(inflater.inflate(R.layout.item_contacts_title, parent, false));
    }

    /**
     * "暂无人员信息" 占位行:ContactsSubActivity 以部门 id 作为其 staffId
     */
    public static boolean isPlaceholder(StaffInfo info) {
        // With staffId "10" and deptId "10" this is true; an empty staffId gives false even when
        // deptId is empty too.
        return !Checker.isEmpty(info.getStaffId()) && info.getStaffId().equals(info.getDeptId());
    }

    public static class StaffHolder extends RecyclerView.ViewHolder {
        public final ImageView ivIcon;
        public final TextView tvName;
        public final TextView tvDesc;
        public final CheckBox cbSelect;

        StaffHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            tvName = itemView.findViewById(R.id.tv_name);
            tvDesc = itemView.findViewById(R.id.tv_desc);
            cbSelect = itemView.findViewById(R.id.cb_select);
        }

        public void bind(StaffInfo info) {
            tvName.setText(info.getStaffName());
            tvDesc.setText(Checker.isEmpty(info.getPosnDescr()) ? "" : info.getPosnDescr());
            // Resetting the checkbox stops a reused holder from keeping the previous row's
            // checkbox or listener, so bindChoice must come after bind.
            cbSelect.setVisibility(View.GONE);
            cbSelect.setOnClickListener(null);
            boolean placeholder = isPlaceholder(info);
            // INVISIBLE rather than GONE keeps the icon's space, so the name stays aligned with
            // the other rows.
            ivIcon.setVisibility(placeholder ? View.INVISIBLE : View.VISIBLE);
            itemView.setEnabled(!placeholder);
            // A sex value of "1" picks head_f; any other value, null included, picks head_icon.
            int defaultIcon = "1".equals(info.getSex()) ? R.drawable.head_f : R.drawable.head_icon;
            Context context = itemView.getContext();
            if (Checker.isEmpty(info.getIcon())) {
                // Clearing cancels any Glide load started for this view's previous row, which
                // could otherwise replace the default icon when it finished.
                Glide.clear(ivIcon);
                ivIcon.setImageResource(defaultIcon);
            } else {
                // The default icon covers both the wait and a failed load; a loaded picture is
                // cropped to a circle.
                Glide.with(context).load(PHOTO_URL + info.getIcon())
                        .bitmapTransform(new CropCircleTransformation(context))
                        .placeholder(defaultIcon)
                        .error(defaultIcon)
                        .into(ivIcon);
            }
        }

        /**
         * 显示勾选框:已忽略的人员勾选且不可改
         */
        public void bindChoice(boolean checked, boolean ignored, View.OnClickListener listener) {
            cbSelect.setVisibility(View.VISIBLE);
            // Ignored people show checked whatever checked says; disabling the box and dropping
            // its listener keeps a tap from changing that.
            cbSelect.setChecked(checked || ignored);
            cbSelect.setEnabled(!ignored);
            cbSelect.setOnClickListener(ignored ? null : listener);
        }
    }

    public static class TextHolder extends RecyclerView.ViewHolder {
        public final TextView tvName;

        TextHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
        }
    }
}
