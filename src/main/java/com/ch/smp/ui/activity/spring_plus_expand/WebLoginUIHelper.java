/*
 * Shows and hides a header row in a RefreshRecyclerView that signals an active web-browser chat
 * login, and opens WebLogoutActivity when the row is tapped. The header view is inflated once and
 * cached in webUIView, so add and remove always act on the same instance. initWebLoginUI sets the
 * starting state from a server query, while handlerLoginMessage changes it in response to incoming
 * IM notification messages. Both paths end in addWebLoginUI or removeWebLoginUI, and the message
 * path also closes the logout screen through the shared request code.
 */
package com.ch.smp.ui.activity.spring_plus_expand;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ch.smp.R;
import com.ch.smp.datamodule.bean.ResponseBean;
import com.ch.smp.ui.bean.WebSpecialMessage;
import com.ch.smp.ui.view.customrecyclerview.RefreshRecyclerView;
import com.ralmerex.SocialNetwork.library.http.bean.BaseResponseWrapper;
import com.ralmerex.SocialNetwork.library.http.callback.Callback;
import com.ralmerex.SocialNetwork.library.utils.Checker;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public class WebLoginUIHelper {
    /**
     * Request code used both to start WebLogoutActivity from the header click and, in
     * handlerLoginMessage, to finish it via finishActivity, so the two uses must stay equal.
     */
    public static final int WEB_LOGIN_REQUEST_CODE = 10086;
    //"imlogout"IM OP_TYPE WEB端IM强制下线
    private final String WEB_CHAT_LOGOUT = "imlogout";
    //"imlogin" 用于自有通知消息中表示PC端登录成功
    private final String WEB_CHAT_LOGIN = "imlogin";
    //  appforceimlogout app端强制登出web聊天
    private final String APP_FORCE_WEB_CHAT_LOGOUT = "appforceimlogout";

    private View webUIView;

    /**
     * Inflates the header only on the first call; later calls keep that first view even if a
     * different context or parent is passed. The click handler casts context to Activity, so
     * callers must pass an Activity.
     */
    private void createView(Context context, ViewGroup parent) {
        if (Checker.isEmpty(webUIView)) {
            webUIView = LayoutInflater.from(context).inflate(R.layout.item_web_login_ui, parent, false);
            webUIView.setOnClickListener(v -> {
                Intent intent = new Intent(context, WebLogoutActivity.class);
                ((Activity) context).startActivityForResult(intent, WEB_LOGIN_REQUEST_CODE);
            });
        }
    }

    /**
     * 添加WEB浏览器登录提示
     */
    public void addWebLoginUI(Context context, RefreshRecyclerView parent) {
        createView(context, parent);
        // Removing before adding keeps the header from being added twice when the online state is
        // reported more than once.
        parent.removeHeaderView(webUIView);
        parent.addHeaderView(webUIView);
    }

    /**
     * 移除WEB浏览器登录提示
     */
    public void removeWebLoginUI(RefreshRecyclerView parent) {
        parent.removeHeaderView(webUIView);
    }

    /**
     * 进入WEB浏览器登录浮层下线提示
     */
    public void initWebLoginUI(FragmentActivity activity, RefreshRecyclerView recycleList) {
        // Only a Boolean true in the response data adds the header; false, other data types,
        // failures and network errors leave the list unchanged.
        new WebLoginPresenter().queryWebChatOnline(new Callback() {
            @Override
            public void onSuccess(Object o) {
                ResponseBean res = (ResponseBean) o;
                Object data = res.getData();
                if (data instanceof Boolean) {
                    boolean isOnlineWeb = (boolean) data;
                    if (isOnlineWeb) {
                        addWebLoginUI(activity, recycleList);
                    }
                }
            }

            @Override
            public void onFail(BaseResponseWrapper wrapper) {

            }

            @Override
            public void onNetworkError(Throwable o) {

            }
        });
    }

    /**
     * WEB浏览器登录操作状态处理
     */
    public void handlerLoginMessage(Object o, Activity activity, RefreshRecyclerView recyclerView) {
        if (o instanceof Message) {
            Message message = (Message) o;
            String name = message.getObjectName();
            if (isLoginMessage(name)) {
                MessageContent content = message.getContent();
                if (!Checker.isEmpty(content) && content instanceof WebSpecialMessage) {
                    String type = ((WebSpecialMessage) content).getOpType();
                    if (WEB_CHAT_LOGIN.equals(type)) {
                        // subscribeOn(mainThread) runs the create lambda on the main thread, so
                        // the header change happens on the UI thread even when the message arrives
                        // on another thread.
                        Observable.create(emitter -> addWebLoginUI(activity, recyclerView)).subscribeOn(AndroidSchedulers.mainThread()).subscribe();
                    } else if (WEB_CHAT_LOGOUT.equals(type) || APP_FORCE_WEB_CHAT_LOGOUT.equals(type)) {
                        Observable.create(emitter -> removeWebLoginUI(recyclerView)).subscribeOn(AndroidSchedulers.mainThread()).subscribe();
                    }
                    // Runs for every matched notification whatever its op type, closing an open
                    // WebLogoutActivity that was started with the same request code.
                    activity.finishActivity(WEB_LOGIN_REQUEST_CODE);
                }
            }
        }
    }

    /**
     * 判断是否为登录下线相关{@link WebSpecialMessage}操作
     */
    private boolean isLoginMessage(String name) {
        return !Checker.isEmpty(name) && name.equals("SMP:NtfMsg");
    }

}
