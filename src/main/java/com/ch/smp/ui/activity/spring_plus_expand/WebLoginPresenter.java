/*
 * Sends three web-chat requests for the logged-in user: confirming a scanned web login, querying
 * the online state and forcing a logout. Each method puts the user's staff code under psncode in a
 * JSON object, adding sid for the confirm call. It encrypts that text with ParamDigest.aesEncrpt
 * and passes the result with the app version to the matching IWebService call. RetrofitHelper runs
 * the request and routes the result through WebSuccessAction and WebFailAction to the given
 * callback. When no user is logged in, no request is sent.
 */
package com.ch.smp.ui.activity.spring_plus_expand;

import com.ch.smp.datamodule.bean.BaseUserInfo;
import com.ch.smp.datamodule.bean.ResponseBean;
import com.ch.smp.datamodule.manager.UserManager;
import com.ch.smp.datamodule.utils.WebFailAction;
import com.ch.smp.datamodule.utils.WebSuccessAction;
import com.ralmerex.SocialNetwork.library.core.ContextManager;
import com.ralmerex.SocialNetwork.library.digest.DigestException;
import com.ralmerex.SocialNetwork.library.digest.ParamDigest;
import com.ralmerex.SocialNetwork.library.http.RetrofitHelper;
import com.ralmerex.SocialNetwork.library.http.callback.Callback;
import com.ralmerex.SocialNetwork.library.utils.Checker;
import com.ralmerex.SocialNetwork.library.utils.Utils;

import io.reactivex.Observable;

import org.json.JSONException;
import org.json.JSONObject;

class WebLoginPresenter {

    //确认网页扫描登录
    void confirmWebLogin(String sid,Callback callback){
        // The current user is read on each call, so the staff code sent belongs to whoever is
        // logged in at that moment.
        BaseUserInfo loginUser = UserManager.getInstance().getUser();
        if (!Checker.isEmpty(loginUser)){
            String psnCode = loginUser.getStaffCode();
            // A service proxy is made for each request against the fixed interfaces base address.
            IWebService iWebService = RetrofitHelper.remoteService("http://api.example:7001/interfaces/",IWebService.class);
            JSONObject jsonObject = new JSONObject();
            try{
                jsonObject.put("sid",sid);
                jsonObject.put("psncode",psnCode);

                String key = "AES_KEY_16_BYTES";
                // The whole JSON text is encrypted, so the server receives one encoded string
                // instead of separate fields.
                String data = ParamDigest.aesEncrpt(key, jsonObject.toString());
                // The installed app version goes with every request as a separate argument.
                int version = Utils.getAppVersion(ContextManager.getApplicationContext());
                Observable<ResponseBean> observable = iWebService.webLoginFromApp(data, version);
                RetrofitHelper.execute(observable,new WebSuccessAction(callback,null),new WebFailAction(callback));
            }catch (JSONException | DigestException ignored){

            }
        }
    }

    //查询用户在WebChat上的在线情况
    void queryWebChatOnline(Callback callback){
        BaseUserInfo loginUser = UserManager.getInstance().getUser();
        if (!Checker.isEmpty(loginUser)){
            String psnCode = loginUser.getStaffCode();
            IWebService iWebService = RetrofitHelper.remoteService("http://api.example:7001/interfaces/",IWebService.class);
            JSONObject jsonObject = new JSONObject();
            try{
                // Unlike the confirm call, only the staff code is sent.
                jsonObject.put("psncode",psnCode);
                String key = "AES_KEY_16_BYTES";
                String data = ParamDigest.aesEncrpt(key, jsonObject.toString());
                int version = Utils.getAppVersion(ContextManager.getApplicationContext());
                Observable<ResponseBean> observable = iWebService.queryWebChatOnline(data, version);
                RetrofitHelper.execute(observable,new WebSuccessAction(callback,null),new WebFailAction(callback));
            }catch (JSONException | DigestException ignored){

            }
        }
    }


    //强制用户与Webchat端下线
    void forceWebChatLogout(Callback callback){
        BaseUserInfo loginUser = UserManager.getInstance().getUser();
        if (!Checker.isEmpty(loginUser)){
            String psnCode = loginUser.getStaffCode();
            IWebService iWebService = RetrofitHelper.remoteService("http://api.example:7001/interfaces/",IWebService.class);
            JSONObject jsonObject = new JSONObject();
            try{
                jsonObject.put("psncode",psnCode);
                String key = "AES_KEY_16_BYTES";
                String data = ParamDigest.aesEncrpt(key, jsonObject.toString());
                int version = Utils.getAppVersion(ContextManager.getApplicationContext());
                // Same payload as the online query; only the service method differs.
                Observable<ResponseBean> observable = iWebService.forceWebChatLogout(data, version);
                RetrofitHelper.execute(observable,new WebSuccessAction(callback,null),new WebFailAction(callback));
            }catch (JSONException | DigestException ignored){

            }
        }
    }
}
