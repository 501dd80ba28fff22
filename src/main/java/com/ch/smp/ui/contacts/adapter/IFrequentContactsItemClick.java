/*
 * Adds a long-press callback carrying the StaffInfo to contacts item clicks.
 */
package com.ch.smp.ui.contacts.adapter;

import com.ch.smp.ui.contacts.bean.StaffInfo;

public interface IFrequentContactsItemClick extends IContactsItemClick {

    void contactsLongClick(StaffInfo info);
}
