/*
 * Turns recognizer callbacks into Handler messages. Each status change goes out with arg2 0 and an
 * empty string. The end of a recognition goes out as one message with what STATUS_FINISHED and
 * arg2 1, so a receiver can tell it apart by arg2.
 */
package com.ch.baidu.voice;

import android.os.Handler;
import android.os.Message;

/**
 * 把识别状态以 Message 发给 Handler：what 为状态值（{@link IStatus}）。
 * 一次识别结束时只发一条 what = STATUS_FINISHED、arg2 = 1 的消息，obj 为识别出的文字本身，
 * 出错时为 "识别错误, 错误码：..." 开头的说明。
 */
public class MessageStatusRecogListener extends StatusRecogListener {
    private final Handler handler;

    public MessageStatusRecogListener(Handler handler) {
        this.handler = handler;
    }

    @Override
    protected void onStatus(int status) {
        // Calling super first keeps the recorded status current for getStatus before the message
        // is sent.
        super.onStatus(status);
        send(status, 0, "");
    }

    @Override
    protected void onAsrFinalResult(String text) {
        send(STATUS_FINISHED, 1, text);
    }

    @Override
    protected void onAsrFinishError(int errorCode, int subErrorCode, String desc) {
        send(STATUS_FINISHED, 1, "识别错误, 错误码：" + errorCode + "," + subErrorCode + "; " + desc);
    }

    private void send(int what, int arg2, String text) {
        if (handler != null) {
            // arg1 is always 0, and a null handler turns every send into a no-op.
            Message msg = handler.obtainMessage(what, 0, arg2, text);
            handler.sendMessage(msg);
        }
    }
}
