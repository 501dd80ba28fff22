/*
 * Callbacks a message row raises from its buttons. signUp and doubt receive both button views so
 * the handler can restyle them after the tap.
 */
package com.ch.smp.ui.im.adapter;

import android.view.View;

import io.rong.imkit.model.UIMessage;

public interface CustomUIMSGClick {

	//已阅
	void signUp(String copyId, View doubtBtn, View lockBtn,String msgId, String msgType);

	//疑问
	void doubt(String copyId, View doubtBtn, View lockBtn,String msgId, String msgType);

	// 已读邮箱申请
	void readEmail(UIMessage data);

	void doubtSubmit(String copyId, String msgId, String msgType);

}
