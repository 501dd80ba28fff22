/*
 * Shows one department's contents with staff first and sub-departments after. setInitialData
 * replaces one of the two lists and notifies. getItem treats any position below the staff count as
 * staff, so with 3 staff and 2 departments, position 4 maps to departments.get(1).
 */
package com.ch.smp.ui.contacts.adapter2;

import com.ch.smp.ui.contacts.adapter2.iview.IContactsViewWithChoice;

import java.util.ArrayList;
import java.util.List;

/**
 * 选人时某部门的内容:本部门人员在前,下级部门在后
 */
public class AddContactsSubAdapter extends BaseContactsAdapter {

    public static final int TYPE_STAFF = 1;
    public static final int TYPE_DEPARTMENT = 2;

    private List<?> staffInfos = new ArrayList<>();
    private List<?> departments = new ArrayList<>();

    public AddContactsSubAdapter(IContactsViewWithChoice view) {
        super(view);
    }

    /**
     * @param type TYPE_STAFF(1) 人员 / TYPE_DEPARTMENT(2) 部门
     */
    public void setInitialData(List<?> data, int type) {
        // Any type other than TYPE_STAFF replaces the departments. Lists are kept by reference,
        // and null data makes getItemCount throw.
        if (type == TYPE_STAFF) {
            staffInfos = data;
        } else {
            departments = data;
        }
        notifyDataSetChanged();
    }

    @Override
    protected Object getItem(int position) {
        return position < staffInfos.size() ? staffInfos.get(position) : departments.get(position - staffInfos.size());
    }

    @Override
    public int getItemCount() {
        return staffInfos.size() + departments.size();
    }
}
