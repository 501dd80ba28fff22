/*
 * Callbacks a contacts list view gets when a department row or a staff row is tapped.
 */
package com.ch.smp.ui.contacts.adapter2.iview;

import com.ch.smp.ui.contacts.bean.DepartmentInfo;
import com.ch.smp.ui.contacts.bean.StaffInfo;

public interface IContactsView {

    void departmentClick(DepartmentInfo departmentInfo);

    void staffClick(StaffInfo staffInfo);

}
