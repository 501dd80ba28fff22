/*
 * Callbacks a bound message row fires: content taps and confirm and cancel button taps, each with
 * the tapped view and bean.
 */
package com.ch.smp.ui.im.core.adapter.delegate;

import android.view.View;

import com.ch.smp.ui.im.core.ConversationBean;

/**
 * 消息界面点击事件处理
 */

public interface IMessageOnclickListener {
    void onClickContent(View v, ConversationBean cb);
    void onClickConfirm(View v, ConversationBean cb);
    void onClickCancel(View v, ConversationBean cb);
}
