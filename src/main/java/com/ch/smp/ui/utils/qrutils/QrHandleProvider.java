/*
 * Maps each QR result type to an IQrHandle that acts on the scanned text. URLs open in the in-app
 * browser. Login codes pass the text to the web-login screen under qr_sid. Text shows in a
 * confirm-only alert. Group codes are parsed from JSON into a conversation, confirmed by the user,
 * and joined through the backend for groups or through Rong IM for discussions; the conversation
 * opens after the join. A new handler is built on each call and keeps no state of its own.
 */
package com.ch.smp.ui.utils.qrutils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import com.ch.smp.R;
import com.ch.smp.datamodule.bean.ResponseBean;
import com.ch.smp.datamodule.manager.DataManager;
import com.ch.smp.datamodule.manager.UserManager;
import com.ch.smp.smpweb.BrowserActivity;
import com.ch.smp.ui.activity.spring_plus_expand.WebLoginActivity;
import com.ch.smp.ui.bean.QRDataBean;
import com.ch.smp.ui.im.ConversationActivity;
import com.ch.smp.ui.im.core.ConversationBean;
import com.ch.smp.ui.utils.JSONS;
import com.ch.smp.ui.utils.Notify;
import com.ralmerex.SocialNetwork.library.choice.AlertActivity;
import com.ralmerex.SocialNetwork.library.http.bean.BaseResponseWrapper;
import com.ralmerex.SocialNetwork.library.http.callback.Callback;
import com.ralmerex.SocialNetwork.library.utils.Checker;

import java.util.Collections;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/**
 * 按二维码类型给出处理:网址、文本、群组/讨论组、网页版登录
 */
public class QrHandleProvider {

    public enum QrResultType {
        HTTP, TXT, GROUP, LOGIN
    }

    public static IQrHandle createHandler(QrResultType type) {
        // type must not be null: switching on a null enum throws NullPointerException.
        switch (type) {
            case HTTP:
                return QrHandleProvider::openUrl;
            case GROUP:
                return QrHandleProvider::joinConversation;
            case LOGIN:
                return (context, data) -> {
                    // The scanned text is forwarded unchanged.
                    Intent intent = new Intent(context, WebLoginActivity.class);
                    intent.putExtra("qr_sid", data);
                    context.startActivity(intent);
                };
            case TXT:
            // TXT shares the default branch, so text is shown as-is in an alert that has only a
            // confirm button.
            default:
                return (context, data) -> {
                    Intent intent = new Intent(context, AlertActivity.class);
                    intent.putExtra(AlertActivity.EXTRA_CONTENT, data);
                    intent.putExtra(AlertActivity.EXTRA_BTN_TYPE, AlertActivity.BTN_TYPE_CONFIRM);
                    context.startActivity(intent);
                };
        }
    }

    /** 网址:在内置浏览器中打开 */
    private static void openUrl(Context context, String url) {
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", "");
        // isAuth is false and the title empty here, while discover menu pages pass true and their
        // menu name.
        intent.putExtra("isAuth", false);
        context.startActivity(intent);
    }

    /** 群组/讨论组:确认后加入,成功后进入会话 */
    private static void joinConversation(Context context, String data) {
        // Null for empty or malformed JSON, which leads to the failure toast below.
        QRDataBean dataBean = JSONS.parseObject(data, QRDataBean.class);
        final ConversationBean bean;
        // convert signals unusable data with IllegalArgumentException, which gets the same toast
        // as a parse failure.
        try {
            bean = dataBean == null ? null : dataBean.convert();
        } catch (IllegalArgumentException e) {
            Notify.showCenterToast(context, R.string.decode_qrcode_faile);
            return;
        }
        // The scan is also refused when no user is logged in, because the join needs the current
        // staff id.
        if (bean == null || Checker.isEmpty(bean.getTargetId()) || !UserManager.getInstance().isLogin()) {
            Notify.showCenterToast(context, R.string.decode_qrcode_faile);
            return;
        }
        final String staffId = UserManager.getInstance().getUser().getStaffId();
        // The current user becomes the sender in the bean handed to the conversation screen.
        bean.setSenderId(staffId);
        new AlertDialog.Builder(context)
                .setTitle(R.string.notice)
                .setMessage(R.string.sure_to_join_group)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.sure, (dialog, which) -> {
                    // GROUP codes are joined through the backend via DataManager; every other
                    // conversation type is treated as a discussion and joined through Rong IM.
                    if (bean.getcType() == Conversation.ConversationType.GROUP) {
                        DataManager.joinGroup(context, staffId, bean.getTitle(), bean.getTargetId(), new Callback() {
                            @Override
                            public void onSuccess(Object o) {
                                openConversation(context, bean);
                            }

                            @Override
                            public void onFail(BaseResponseWrapper wrapper) {
                                // Only a ResponseBean failure carries a server message to show;
                                // other failures show nothing.
                                if (wrapper instanceof ResponseBean) {
                                    Notify.showToast(context, ((ResponseBean) wrapper).getMessage());
                                }
                            }

                            @Override
                            public void onNetworkError(Throwable throwable) {
                                Notify.showCenterToast(context, R.string.str_net_error);
                            }
                        });
                    } else {
                        // Only the current staff id is added to the discussion.
                        RongIM.getInstance().addMemberToDiscussion(bean.getTargetId(), Collections.singletonList(staffId),
                                new RongIMClient.OperationCallback() {
                                    @Override
                                    public void onSuccess() {
                                        openConversation(context, bean);
                                    }

                                    @Override
                                    public void onError(RongIMClient.ErrorCode errorCode) {
                                        Notify.showCenterToast(context, R.string.str_net_error);
                                    }
                                });
                    }
                })
                .show();
    }

    /**
     * Called only from the success callbacks, so a failed join never opens the conversation.
     */
    private static void openConversation(Context context, ConversationBean bean) {
        Intent intent = new Intent(context, ConversationActivity.class);
        intent.putExtra("conversationBean", bean);
        context.startActivity(intent);
    }
}
