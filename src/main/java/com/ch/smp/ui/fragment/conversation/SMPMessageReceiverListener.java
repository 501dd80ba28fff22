/*
 * Rong IM receive listener that ignores every incoming message and always returns false from
 * onReceived.
 */
package com.ch.smp.ui.fragment.conversation;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

public class SMPMessageReceiverListener implements RongIMClient.OnReceiveMessageListener {

    @Override
    public boolean onReceived(Message message, int left) {

        return false;
    }
}
