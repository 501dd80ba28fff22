/*
 * Shows a staff list through BaseContactsAdapter. setInfos keeps the list, turns null into an
 * empty list, and does not notify. Row clicks go to staffClick.
 */
package com.ch.smp.ui.contacts.adapter2;

import com.ch.smp.ui.contacts.adapter2.iview.IContactsView;
import com.ch.smp.ui.contacts.bean.StaffInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 带头像的人员列表(通讯录搜索结果)
 */
public class StaffAdapterWithIcon extends BaseContactsAdapter {

    private List<StaffInfo> infos = new ArrayList<>();

    public StaffAdapterWithIcon(IContactsView view) {
        super(view);
    }

    public void setInfos(List<StaffInfo> infos) {
        this.infos = infos == null ? new ArrayList<>() : infos;
    }

    @Override
    protected Object getItem(int position) {
        return infos.get(position);
    }

    @Override
    public int getItemCount() {
        return infos.size();
    }
}
