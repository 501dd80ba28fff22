/*
 * Static helpers that build encrypted requests to the discover backend and keep no state between
 * calls. Each creates an IDiscoverModel Retrofit service for ROOT_URL and serializes its
 * parameters to JSON. It then AES-encrypts that string with AES_KEY through ParamDigest and sends
 * it with the installed app's version code. getDiscoverMenu and checkForceUp run their calls and
 * report through WebSuccessAction and WebFailAction. getADs returns the Observable for the caller
 * to subscribe to.
 */
package com.ch.smp.ui.discover;

import android.content.Context;

import com.ch.smp.datamodule.bean.BaseUserInfo;
import com.ch.smp.datamodule.bean.ModelInfoVersion;
import com.ch.smp.datamodule.bean.ResponseBean;
import com.ch.smp.datamodule.http.HttpConverterCallback;
import com.ch.smp.datamodule.manager.UserManager;
import com.ch.smp.datamodule.utils.VersionJudgmentUtils;
import com.ch.smp.datamodule.utils.WebFailAction;
import com.ch.smp.datamodule.utils.WebSuccessAction;
import com.ch.smp.ui.bean.DiscoverADBean;
import com.ch.smp.ui.bean.DiscoverCategoryNameBean;
import com.ch.smp.ui.utils.LogDelegate;
import com.ralmerex.SocialNetwork.library.core.ContextManager;
import com.ralmerex.SocialNetwork.library.digest.ParamDigest;
import com.ralmerex.SocialNetwork.library.http.RetrofitHelper;
import com.ralmerex.SocialNetwork.library.http.callback.Callback;
import com.ralmerex.SocialNetwork.library.utils.Checker;
import com.ralmerex.SocialNetwork.library.utils.GsonFactory;
import com.ralmerex.SocialNetwork.library.utils.Utils;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DiscoverInfoManager {

    private static final String TAG = "DiscoverInfoManager";

    /**
     * Base URL shared by all three requests.
     */
    private static final String ROOT_URL = "http://smp-server.example:7001/smp_interfaces/";

    // Key used to encrypt request parameters
    private static final String AES_KEY = "YOUR_AES_KEY";

    /**
     * 获取应用菜单列表
     */
    public static void getDiscoverMenu(Context context, Callback callback) {
        //应用回调
        IDiscoverModel iModel = RetrofitHelper.remoteService(ROOT_URL,
                IDiscoverModel.class, new HttpConverterCallback());
        // With no user, no request is sent and the callback is never invoked.
        BaseUserInfo userInfo = UserManager.getInstance().getUser();
        if (!Checker.isEmpty(userInfo)) {
            String code = userInfo.getStaffCode();
            int versionCode = Utils.getAppVersion(context);
            String versionName = Utils.getAppVersionName(context);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("psncode", code);
                jsonObject.put("version", versionName);
                // deviceType is fixed at "1"; clientType is "2" when
                // VersionJudgmentUtils.isGeneratedVersion is true and "1" otherwise.
                jsonObject.put("deviceType", "1");
                String clientType;
                if (VersionJudgmentUtils.isGeneratedVersion()) {
                    clientType = "2";
                } else {
                    clientType = "1";
                }
                jsonObject.put("clientType", clientType);
                String aes = ParamDigest.aesEncrpt(AES_KEY, jsonObject.toString());
                // The version code travels as its own argument beside the encrypted payload.
                Observable<ResponseBean<List<DiscoverCategoryNameBean>>> observable = iModel.getDiscoverMenu(aes, versionCode);
                RetrofitHelper.execute(observable,
                        new WebSuccessAction(callback, null),
                        new WebFailAction(callback));
            } catch (Exception e) {
                // A failure while building or encrypting is only printed; the callback is not
                // told.
                e.printStackTrace();
            }

        }
    }

    /**
     * 判断是否强制更新
     * @param moduleVersionInfos 应用版本相关信息
     */
    public static void checkForceUp(Context context, List<ModelInfoVersion> moduleVersionInfos, Callback callback) {
        // Unlike the other two calls, this one does not require a logged-in user.
        IDiscoverModel iModel = RetrofitHelper.remoteService(ROOT_URL,
                IDiscoverModel.class, new HttpConverterCallback());

        int versionCode = Utils.getAppVersion(context);
        try {
            Map<String, Object> map = new HashMap<>();
            // An empty list, as judged by Checker.isEmpty, sends nothing and leaves the callback
            // uncalled.
            if (!Checker.isEmpty(moduleVersionInfos)) {
                map.put("moduleVersionInfos", moduleVersionInfos);
                // The payload has the shape {"moduleVersionInfos":[...]}, serialized with
                // GsonFactory's Gson.
                String aes = ParamDigest.aesEncrpt(AES_KEY, GsonFactory.create().toJson(map));
                Observable<ResponseBean<List<ModelInfoVersion>>> observable = iModel.checkForceUp(aes, versionCode);
                RetrofitHelper.execute(observable, new WebSuccessAction(callback, null), new WebFailAction(callback));
            }
        } catch (Exception e) {
            LogDelegate.e(TAG, e.getMessage());
        }
    }

    /**
     * 获取广告信息
     */
    public static Observable<ResponseBean<List<DiscoverADBean>>> getADs() {
        // Returns null when there is no user or building the request throws, so callers must check
        // before subscribing.
        BaseUserInfo userInfo = UserManager.getInstance().getUser();
        if (!Checker.isEmpty(userInfo)) {
            IDiscoverModel iModel = RetrofitHelper.remoteService(ROOT_URL,
                    IDiscoverModel.class, new HttpConverterCallback());

            int versionCode = Utils.getAppVersion(ContextManager.getApplicationContext());
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("psncode",userInfo.getStaffCode());
                String aes = ParamDigest.aesEncrpt(AES_KEY, jsonObject.toString());
                // The request is only built here; nothing is sent until the caller subscribes.
                return iModel.getADs(aes,versionCode);
            } catch (Exception e) {
                LogDelegate.e(TAG, e.getMessage());
            }
        }
        return null;
    }
}
