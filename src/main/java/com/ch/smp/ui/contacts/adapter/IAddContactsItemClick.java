package com.ch.smp.ui.contacts.adapter;

public interface IAddContactsItemClick extends IContactsItemClick {

    /**
     * 显示联系人详情
     *
     * @param o 联系人
     */
    void showStaffInfo(Object o);
}
