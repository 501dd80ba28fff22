/*
 * Pushes a conversation's read position to the Rong IM server.
 */
package com.ch.smp.ui.utils;

import com.ralmerex.SocialNetwork.library.utils.Checker;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/**
 * 融云客户端辅助类
 */
public class RongClintUtils {

    /**
     * 把会话到当前时刻为止标为已读并同步到服务器,使其他端的未读数一致
     */
    public static void syncConversationReadStatus(Conversation.ConversationType type, String targetId) {
        if (Checker.isEmpty(type) || Checker.isEmpty(targetId)) {
            return;
        }
        // The current time is used as the read timestamp and no callback is passed, so the outcome
        // of the sync is not reported.
        RongIMClient.getInstance().syncConversationReadStatus(type, targetId, System.currentTimeMillis(), null);
    }
}
