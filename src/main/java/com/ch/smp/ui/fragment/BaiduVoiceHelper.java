/*
 * Drives a voice-input panel. Tapping the mic image starts speech recognition, and results arrive
 * as handler messages. A recognized sentence is shown with a twelve-tick countdown and then posted
 * to the server. attach must run first, because it binds the views, creates the recognizer and
 * sets the starting status that the click listener and the other methods rely on. The status field
 * is shared by the click listener and the message handler, and it decides whether the mic image is
 * enabled. Tapping cancel, or calling onDestroy, disposes a pending countdown so its sentence is
 * dropped.
 */
package com.ch.smp.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ch.baidu.voice.IStatus;
import com.ch.baidu.voice.MessageStatusRecogListener;
import com.ch.baidu.voice.StatusRecogListener;
import com.ch.baidu.voice.control.MyRecognizer;
import com.ch.smp.R;
import com.ch.smp.datamodule.bean.ResponseBean;
import com.ch.smp.datamodule.manager.DataManager;
import com.ch.smp.ui.utils.Notify;
import com.ralmerex.SocialNetwork.library.core.ContextManager;
import com.ralmerex.SocialNetwork.library.http.bean.BaseResponseWrapper;
import com.ralmerex.SocialNetwork.library.http.callback.Callback;
import com.ralmerex.SocialNetwork.library.utils.Checker;
import com.ralmerex.SocialNetwork.library.utils.StringUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

class BaiduVoiceHelper implements IStatus {
    private TextView tvVoiceContent;
    private TextView tvCancel;
    private LinearLayout llVoiceContent;
    private Disposable subscribe;
    /**
     * Current button state: only 2 lets a tap start recording, the click handler moves it to 8001,
     * and a message with what equal to 6 puts it back to 2.
     */
    private int status;
    private static final String TAG = BaiduVoiceHelper.class.getSimpleName();
    private MyRecognizer myRecognizer;
    private ImageView imageBtn;

    /**
     * The listener wraps a MyHandler, so recognizer callbacks reach handleMsg on the looper of the
     * thread that calls attach.
     */
    private void initRecog(Context context) {
        StatusRecogListener recogListener = new MessageStatusRecogListener(new MyHandler());
        myRecognizer = new MyRecognizer(context, recogListener);
        status = 2;
    }

    /**
     * A null or empty view returns before anything is created, which leaves myRecognizer null for
     * cancel and onDestroy.
     */
    public void attach(Context context, View view) {
        if (Checker.isEmpty(view)) {
            return;
        }
        // initView runs first because updateBtnTextByStatus, called from the click listener, needs
        // imageBtn.
        initView(view);
        initRecog(context);
        view.findViewById(R.id.iv_voice).setOnClickListener(v -> {
            // Taps in any status other than 2 are ignored, so a second tap while recording does
            // not restart the recognizer.
            switch (status) {
                case 2: // 初始状态
                    start(); // 开始录音
                    status = 8001;
                    updateBtnTextByStatus();
                    break;
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            handleMsg(msg);
        }
    }

    /**
     * Only messages whose what equals 6 are acted on; all others are dropped. When arg2 is also 1,
     * the text in msg.obj is shown. In either case the button is re-enabled through
     * updateBtnTextByStatus.
     */
    private void handleMsg(Message msg) {
        switch (msg.what) {
            case 6:
                if (msg.arg2 == 1) {
                    handleUI(msg);
                }
                status = msg.what;
                updateBtnTextByStatus();
                break;
            default:
                break;
        }
    }

    private void initView(View view) {
        llVoiceContent = view.findViewById(R.id.ll_voice_content);
        tvVoiceContent = view.findViewById(R.id.tv_voice_content);
        tvCancel = view.findViewById(R.id.tv_cancel);
        imageBtn = view.findViewById(R.id.iv_voice);
        imageBtn.setVisibility(View.VISIBLE);
        // Closing the panel also disposes the countdown, so the recognized text shown in the panel
        // is not sent.
        tvCancel.setOnClickListener(v -> {
            llVoiceContent.setVisibility(View.GONE);
            if (!Checker.isEmpty(subscribe)) {
                subscribe.dispose();
            }
        });
    }

    /**
     * msg.obj must be non-null, since toString is called on it. Text that starts with the
     * recognition-error prefix shows a retry hint and relabels the cancel button; it starts no
     * countdown and sends nothing.
     */
    private void handleUI(Message msg) {
        llVoiceContent.setVisibility(View.VISIBLE);
        String content = msg.obj.toString();
        if (!Checker.isEmpty(content) && content.startsWith("识别错误, 错误码")) {
            tvVoiceContent.setText("识别错误,请重试.");
            tvCancel.setText(R.string.confirm);
        } else {
            tvVoiceContent.setText(content);
            countDown(content);
        }
    }

    private void countDown(final String content) {
        // 再次录音时取消上一次的倒计时，只发送最新的识别结果
        if (!Checker.isEmpty(subscribe)) {
            subscribe.dispose();
        }
        // interval emits 0, 1, 2 and so on, one second apart, on the io scheduler, and take(12)
        // stops after twelve values. The label shows 10 for tick 0, 9 for tick 1, and so on.
        // Completion comes about eleven seconds after the first tick; it hides the panel and sends
        // the text.
        subscribe = Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .take(12).subscribe(aLong -> {
                    long second = 10 - aLong;
                    String format = String.format(StringUtils.getStringFromResouce(R.string.count_down_cancel), second);
                    tvCancel.setText(format);
                }, throwable -> {
                    subscribe.dispose();
                }, () -> {
                    llVoiceContent.setVisibility(View.GONE);
                    subscribe.dispose();
                    sendMessage(content);
                });
    }

    // 发送语音输入的消息
    private void sendMessage(String content) {
        DataManager.postVoiveMessage(ContextManager.getApplicationContext(), content, new Callback() {
            @Override
            public void onSuccess(Object t) {
                ResponseBean wrapper = (ResponseBean) t;
                if (!Checker.isEmpty(wrapper) && wrapper.isSuccess()) {
                }
            }

            @Override
            public void onFail(BaseResponseWrapper response) {
                ResponseBean wrapper = (ResponseBean) response;
                if (!Checker.isEmpty(wrapper) && !Checker.isEmpty(wrapper.getMessage())) {
                    Notify.showToast(ContextManager.getApplicationContext(), wrapper.getMessage());
                }
            }

            @Override
            public void onNetworkError(Throwable error) {
            }
        });
    }

    /**
     * Status 6 is consumed here: the button is enabled and status is reset to 2, so the next tap
     * starts a new recording.
     */
    private void updateBtnTextByStatus() {
        switch (status) {
            case 2:
            case 8001:
                imageBtn.setEnabled(false);
                imageBtn.setImageResource(R.drawable.hcc_voice_talking);
                Log.e(TAG, "handleMsg: 不让点击了");
                break;
            case 6:
                imageBtn.setEnabled(true);
                status = 2; // 重置按钮状态
                imageBtn.setImageResource(R.drawable.hcc_voice_normal);
                Log.e(TAG, "handleMsg: 可以点击了");
                break;
            case 10:
                imageBtn.setEnabled(true);
                break;
            case 3:
            case 4:
            case 5:
                imageBtn.setEnabled(true);
                break;
            default:
                break;
        }
    }

    // 开始录音
    private void start() {
        Map<String, Object> params = new HashMap<String, Object>();
        myRecognizer.start(params);
    }

    // 开始录音后，手动停止录音。
    private void stop() {
        myRecognizer.stop();
    }

    // 取消本次识别
    public void cancel() {
        myRecognizer.cancel();
    }

    /**
     * Releases the recognizer and drops any running countdown, so no text is posted after the host
     * is destroyed.
     */
    public void onDestroy() {
        myRecognizer.release();
        // 取消订阅
        if (!Checker.isEmpty(subscribe)) {
            subscribe.dispose();
        }
    }
}
