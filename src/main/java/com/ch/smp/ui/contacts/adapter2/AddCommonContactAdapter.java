/*
 * Shows a flat department list for adding frequent contacts. setData keeps the given list, turns
 * null into an empty list, and does not notify. BaseContactsAdapter renders the rows and sends
 * each click to departmentClick.
 */
package com.ch.smp.ui.contacts.adapter2;

import com.ch.smp.ui.contacts.adapter2.iview.IContactsViewWithChoice;
import com.ch.smp.ui.contacts.bean.DepartmentInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加常用联系人的首页:部门列表
 */
public class AddCommonContactAdapter extends BaseContactsAdapter {

    private List<DepartmentInfo> data = new ArrayList<>();

    public AddCommonContactAdapter(IContactsViewWithChoice view) {
        super(view);
    }

    public void setData(List<DepartmentInfo> data) {
        this.data = data == null ? new ArrayList<>() : data;
    }

    @Override
    protected Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
