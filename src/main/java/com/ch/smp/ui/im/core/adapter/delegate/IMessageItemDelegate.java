/*
 * Contract for rendering one message row: newView inflates the row and bindView fills it from a
 * ConversationBean and wires clicks to a listener.
 */
package com.ch.smp.ui.im.core.adapter.delegate;

import android.view.View;
import android.view.ViewGroup;

import com.ch.smp.ui.im.core.ConversationBean;

/**
 * 消息界面渲染代理
 */

public interface IMessageItemDelegate {
    String TAG = "IMessageItemDelegate";
    View newView(ViewGroup group);
    void bindView(View v, IMessageOnclickListener listener, ConversationBean cb);
}
