/*
 * Two search-result callbacks: one takes a GroupBean with an int joined status, the other a
 * GroundGroupBean.
 */
package com.ch.smp.ui.contacts.adapter;

import com.ch.smp.datamodule.bean.GroundGroupBean;
import com.ch.smp.datamodule.bean.GroupBean;

public interface ISearchGroupClick {

    void enterGroup(GroupBean groupBean, int joinedStatus);

    void enterGroundGroup(GroundGroupBean groupBean);

}
