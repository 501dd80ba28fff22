/*
 * Lists the chosen staff with every row pre-checked. setStaffInfos stores the list and seeds
 * selectedList with a copy of it. Unchecking a row removes that person only from the copy, so the
 * displayed rows stay until the caller sets new data.
 */
package com.ch.smp.ui.contacts.adapter2;

import com.ch.smp.ui.contacts.adapter2.iview.IContactsViewWithChoice;
import com.ch.smp.ui.contacts.bean.StaffInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 已选联系人:全部勾选,取消勾选即移出
 */
public class ShowSelectedContactsAdapter extends BaseContactsAdapter {

    private List<StaffInfo> staffInfos = new ArrayList<>();

    public ShowSelectedContactsAdapter(IContactsViewWithChoice view) {
        super(view);
    }

    public void setStaffInfos(List<StaffInfo> staffInfos) {
        this.staffInfos = staffInfos == null ? new ArrayList<>() : staffInfos;
        // A copy, so selection toggles never remove rows from staffInfos.
        setSelectedList(new ArrayList<>(this.staffInfos));
    }

    @Override
    protected Object getItem(int position) {
        return staffInfos.get(position);
    }

    @Override
    public int getItemCount() {
        return staffInfos.size();
    }
}
