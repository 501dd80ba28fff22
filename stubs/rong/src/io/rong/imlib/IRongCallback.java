/* Stands in for the RongCloud IM SDK 2.x (io.rong.imlib): callbacks of RongIMClient.sendMessage. */
package io.rong.imlib;

import io.rong.imlib.model.Message;

public interface IRongCallback {
    interface ISendMessageCallback {
        /** The message is stored locally (status SENDING) and about to go out. */
        void onAttached(Message message);

        /** The server took it; the message now has its id and times. */
        void onSuccess(Message message);

        void onError(Message message, RongIMClient.ErrorCode errorCode);
    }
}
