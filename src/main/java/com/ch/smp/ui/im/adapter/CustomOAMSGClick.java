/*
 * Callback the message adapters call with one string when a row's content is tapped.
 */
package com.ch.smp.ui.im.adapter;

public interface CustomOAMSGClick {

	//已读邮箱申请
	void readEmail(String msgId);

}
