/*
 * Single callback taking a GroupBeanDetail, invoked to enter that group's chat.
 */
package com.ch.smp.ui.contacts.adapter;

import com.ch.smp.datamodule.bean.GroupBeanDetail;

public interface IGroupItemClick {

    void enterGroupChat(GroupBeanDetail bean);

}
