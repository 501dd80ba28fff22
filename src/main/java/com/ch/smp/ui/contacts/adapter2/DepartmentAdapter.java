/*
 * Shows a plain department list. setData keeps the given list, turns null into an empty list, and
 * does not notify. Clicks reach the view's departmentClick through BaseContactsAdapter.
 */
package com.ch.smp.ui.contacts.adapter2;

import com.ch.smp.ui.contacts.adapter2.iview.IContactsView;
import com.ch.smp.ui.contacts.bean.DepartmentInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 部门列表
 */
public class DepartmentAdapter extends BaseContactsAdapter {

    private List<DepartmentInfo> data = new ArrayList<>();

    public DepartmentAdapter(IContactsView view) {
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
