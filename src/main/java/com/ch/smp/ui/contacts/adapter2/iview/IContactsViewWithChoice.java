/*
 * Adds a callback for tapping a staff row's selection marker.
 */
package com.ch.smp.ui.contacts.adapter2.iview;

import com.ch.smp.ui.contacts.bean.StaffInfo;

public interface IContactsViewWithChoice extends IContactsView {
    void ivSelectedClick(StaffInfo staffInfo);
}
