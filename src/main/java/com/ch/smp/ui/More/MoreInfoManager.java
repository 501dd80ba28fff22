/*
 * Static entry points for the More page's server calls. Each method gets an IMoreModel service for
 * ROOT_URL and turns its argument into encrypted query data, except the avatar upload, which sends
 * multipart parts. It then attaches the app version header and hands the Observable to
 * RetrofitHelper.execute, with success and failure actions that report to the caller's Callback.
 */
package com.ch.smp.ui.More;

import android.content.Context;

import com.ch.smp.datamodule.bean.ResponseBean;
import com.ch.smp.datamodule.http.HttpConverterCallback;
import com.ch.smp.datamodule.utils.WebFailAction;
import com.ch.smp.datamodule.utils.WebSuccessAction;
import com.ch.smp.ui.bean.PersonalRequestBean;
import com.ch.smp.ui.bean.SERequestBean;
import com.ch.smp.ui.bean.SuggestionRequestBean;
import com.ch.smp.ui.bean.SuggestionResponseBean;
import com.ch.smp.ui.bean.UCResponseBean;
import com.ch.smp.ui.bean.UpdateIconBean;
import com.ch.smp.ui.utils.LogDelegate;
import com.ralmerex.SocialNetwork.library.digest.ParamDigest;
import com.ralmerex.SocialNetwork.library.http.RetrofitHelper;
import com.ralmerex.SocialNetwork.library.http.callback.Callback;
import com.ralmerex.SocialNetwork.library.utils.Utils;
import com.google.gson.Gson;

import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * "更多"页面的网络请求:参数转成 JSON 后 AES 加密放在 data 中,结果经 Callback 返回
 */
public class MoreInfoManager {

    private static final String TAG = "MoreInfoManager";

    private static final String ROOT_URL = "http://smp.example:7001/smp_interfaces/";

    // Key used to encrypt request parameters
    private static final String AES_KEY = "YOUR_AES_KEY";

    private static IMoreModel model() {
        // Asks RetrofitHelper for the service on every call, with HttpConverterCallback handling
        // response conversion.
        return RetrofitHelper.remoteService(ROOT_URL, IMoreModel.class, new HttpConverterCallback());
    }

    private static String encrypt(Object bean) throws Exception {
        // A JSONObject is sent as its own JSON text, because Gson would serialize its internal
        // fields instead; any other bean goes through Gson. The resulting JSON string is then
        // AES-encrypted with AES_KEY.
        String json = bean instanceof JSONObject ? bean.toString() : new Gson().toJson(bean);
        return ParamDigest.aesEncrpt(AES_KEY, json);
    }

    private static void execute(Observable observable, Callback callback) {
        // Both success and failure go to the same callback through the Web action wrappers. The
        // Observable is raw because each endpoint returns a different ResponseBean type.
        RetrofitHelper.execute(observable, new WebSuccessAction(callback, null), new WebFailAction(callback));
    }

    /**
     * 提交意见反馈
     */
    public static void insertRetroaction(Context context, SERequestBean bean, Callback callback) {
        // Any exception while encrypting or starting the request is only logged, and the callback
        // is not called from this path; the same holds for each encrypted call below.
        try {
            Observable<ResponseBean> observable = model().insertRetroaction(encrypt(bean), Utils.getAppVersion(context));
            execute(observable, callback);
        } catch (Exception e) {
            LogDelegate.e(TAG, e.getMessage());
        }
    }

    /**
     * 获取意见反馈列表
     */
    public static void getRetroactionList(Context context, SuggestionRequestBean bean, Callback callback) {
        try {
            Observable<ResponseBean<SuggestionResponseBean>> observable = model().getRetroactionList(encrypt(bean), Utils.getAppVersion(context));
            execute(observable, callback);
        } catch (Exception e) {
            LogDelegate.e(TAG, e.getMessage());
        }
    }

    /**
     * 获取某个版本的更新内容
     *
     * @param versionName 版本名,如 2.0.4
     */
    public static void featureNew(Context context, String versionName, Callback callback) {
        try {
            JSONObject jsonObject = new JSONObject();
            // Builds {"version": versionName} before encryption, for example {"version":"2.0.4"}
            // for 2.0.4.
            jsonObject.put("version", versionName);
            Observable<ResponseBean<UCResponseBean>> observable = model().featureNew(encrypt(jsonObject), Utils.getAppVersion(context));
            execute(observable, callback);
        } catch (Exception e) {
            LogDelegate.e(TAG, e.getMessage());
        }
    }

    /**
     * 上传头像
     *
     * @param staffId   用户id
     * @param imagePath 裁剪后的头像文件
     */
    public static void uploadIcon(Context context, String staffId, String imagePath, Callback callback) {
        // Not encrypted: the file and staffId go as multipart form parts. There is no try here, so
        // exceptions raised in this method reach the caller.
        List<MultipartBody.Part> param = new ArrayList<>();
        File file = new File(imagePath);
        param.add(MultipartBody.Part.createFormData("iconFile", file.getName(), RequestBody.create(MediaType.parse("image/*"), file)));
        // A null staffId is sent as an empty string rather than failing.
        param.add(MultipartBody.Part.createFormData("staffId", staffId == null ? "" : staffId));
        Observable<ResponseBean<UpdateIconBean>> observable = model().uploadIcon(param, Utils.getAppVersion(context));
        execute(observable, callback);
    }

    /**
     * 修改手机号、座机或邮箱(只带要修改的一项)
     */
    public static void updatePhone(Context context, PersonalRequestBean bean, Callback callback) {
        try {
            Observable<ResponseBean> observable = model().updatePhone(encrypt(bean), Utils.getAppVersion(context));
            execute(observable, callback);
        } catch (Exception e) {
            LogDelegate.e(TAG, e.getMessage());
        }
    }
}
