/*
 * Wraps the app's backend calls as static methods that each send one request and report the
 * outcome through a Callback. The usual path builds a JSON object or serializes a bean, encrypts
 * the text with ParamDigest.aesEncrpt, and passes the ciphertext and the app version to a Retrofit
 * service proxy from RetrofitHelper.remoteService. The resulting Observable goes to
 * RetrofitHelper.execute, with WebSuccessAction and WebFailAction wrapping the caller's Callback.
 * Several methods read the logged-in user from UserManager to fill staff codes or ids. The
 * face-upload methods send unencrypted multipart parts instead. Each method builds a new service
 * proxy on every call.
 */
package com.ch.smp.datamodule.manager;

import android.content.Context;

import com.ch.smp.datamodule.bean.BaseUserInfo;
import com.ch.smp.datamodule.bean.ChatGroupInfoBean;
import com.ch.smp.datamodule.bean.F2FResultBean;
import com.ch.smp.datamodule.bean.FaceSettingBean;
import com.ch.smp.datamodule.bean.FaceToGroupRequestBean;
import com.ch.smp.datamodule.bean.FlightTopNoticeBean;
import com.ch.smp.datamodule.bean.GroundGroupBean;
import com.ch.smp.datamodule.bean.GroupBeanDetail;
import com.ch.smp.datamodule.bean.GroupInfoBean;
import com.ch.smp.datamodule.bean.LauncherSlogan;
import com.ch.smp.datamodule.bean.LoginBean;
import com.ch.smp.datamodule.bean.ResponseBean;
import com.ch.smp.datamodule.bean.SpecialMessageBean;
import com.ch.smp.datamodule.bean.SubData;
import com.ch.smp.datamodule.bean.UserHCCBean;
import com.ch.smp.datamodule.http.HttpConverterCallback;
import com.ch.smp.datamodule.model.hotfix.IHotFix;
import com.ch.smp.datamodule.model.model.IValidatorModel;
import com.ch.smp.datamodule.model.model.VoiceModel;
import com.ch.smp.datamodule.model.user.IGroupModel;
import com.ch.smp.datamodule.model.user.ILauncherModel;
import com.ch.smp.datamodule.model.user.IMessageSettingModel;
import com.ch.smp.datamodule.model.user.IUpdateFaceSettingModel;
import com.ch.smp.datamodule.model.user.IUserModel;
import com.ch.smp.datamodule.utils.WebFailAction;
import com.ch.smp.datamodule.utils.WebSuccessAction;
import com.ralmerex.SocialNetwork.library.core.ContextManager;
import com.ralmerex.SocialNetwork.library.digest.DigestException;
import com.ralmerex.SocialNetwork.library.digest.ParamDigest;
import com.ralmerex.SocialNetwork.library.http.RetrofitHelper;
import com.ralmerex.SocialNetwork.library.http.callback.Callback;
import com.ralmerex.SocialNetwork.library.utils.Checker;
import com.ralmerex.SocialNetwork.library.utils.GsonFactory;
import com.ralmerex.SocialNetwork.library.utils.PictureUtil;
import com.ralmerex.SocialNetwork.library.utils.Utils;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every method is static. All of them take the Callback that receives the outcome, except the
 * getShowAdEnable overload that returns an Observable.
 */
public class DataManager {
    public static final String LOGIN_TYPE_HR = "hr";
    public static final String LOGIN_TYPE_CAS = "cas";
    private static Object groundGroup;
    /**
     * 登陆
     *
     * @param context
     * @param userName 用户名
     * @param password 密码
     * @param fromSystem 登录的系统
     * @param callback 登陆回调
     */
    public static void login(Context context, final String userName, final String password,String fromSystem,Callback callback) {
        // The HttpConverterCallback given here is handed to the proxy's response conversion. Most
        // methods pass one, but hotfix, validMeeting and the two-argument overloads further down
        // do not.
        IUserModel userModel = RetrofitHelper.remoteService("http://smp.example:7001/smp_interfaces/", IUserModel.class, new HttpConverterCallback());

        // Credentials, source system and version travel together in one bean. The version is
        // turned into a string for the body, while the same value also goes to the service as a
        // separate argument.
        LoginBean bean = new LoginBean();
        bean.setUserName(userName);
        bean.setPassword(password);
        bean.setFromSystem(fromSystem);
        bean.setVersion(Utils.getAppVersion(context) + "");
        // If building or encrypting the payload throws, the catch below swallows it and the
        // callback is never invoked. The caller must not wait indefinitely on a login result.
        try {
            // The whole bean JSON, plain password included, is AES-encrypted into a single string.
            // No credential leaves the device as a readable field.
            String data = ParamDigest.aesEncrpt("YOUR_AES_KEY", new Gson().toJson(bean));
            Observable<ResponseBean<BaseUserInfo>> observable = userModel.login(data, Utils.getAppVersion(context));

            // Login uses its own consumer instead of WebSuccessAction so that it can branch on
            // isSuccess() and alter the returned data before the caller sees it.
            RetrofitHelper.execute(observable, new Consumer<ResponseBean<BaseUserInfo>>() {
                @Override
                public void accept(ResponseBean<BaseUserInfo> bean) throws Exception {
                    if (bean.isSuccess()) {
                        // Copies the password the caller typed into the returned user info, so
                        // onSuccess receives a BaseUserInfo that carries it. This assumes
                        // getData() is non-null whenever isSuccess() is true.
                        bean.getData().setPassword(password);
                        callback.onSuccess(bean);
                    } else {
                        // A response that arrives but reports failure goes to onFail with the
                        // whole bean. Transport or parsing errors go through WebFailAction
                        // instead.
                        callback.onFail(bean);
                    }
                }
            }, new WebFailAction(callback));
        } catch (Exception e) {
        }
    }

    /**
     * 获取群组
     */
    public static void getGroup(Context context,String staffId, String chatGroupName, String chatGroupType, Callback callback) {
        IGroupModel groupModel = RetrofitHelper.remoteService("http://smp.example:7001/smp_interfaces/", IGroupModel.class, new HttpConverterCallback());

        // Request keys are staffId, chatGroupName, chatGroupType and version. On Android,
        // JSONObject.put with a null value removes the key, so a null argument simply leaves that
        // key out of the body.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("staffId", staffId);
            jsonObject.put("chatGroupName", chatGroupName);
            jsonObject.put("chatGroupType", chatGroupType);
            jsonObject.put("version", Utils.getAppVersion(context) + "");
            String data = ParamDigest.aesEncrpt("YOUR_AES_KEY", jsonObject.toString());
            Observable<ResponseBean<List<GroupBeanDetail>>> observable = groupModel.getGroup(data, Utils.getAppVersion(context));
            // WebSuccessAction is built with null as its second argument here and in every other
            // callback-based call in this class.
            RetrofitHelper.execute(observable, new WebSuccessAction(callback, null), new WebFailAction(callback));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加入群组
     */
    public static void joinGroup(Context context,String staffId, String chatGroupName, String groupId, Callback callback) {
        IGroupModel groupModel = RetrofitHelper.remoteService("http://smp.example:7001/smp_interfaces/", IGroupModel.class, new HttpConverterCallback());

        // Compared with getGroup, the id goes under chatGroupId, there is no chatGroupType, and no
        // version key is in the body; the version only goes as the call argument.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("staffId", staffId);
            jsonObject.put("chatGroupName", chatGroupName);
            jsonObject.put("chatGroupId", groupId);
            String data = ParamDigest.aesEncrpt("YOUR_AES_KEY", jsonObject.toString());
            Observable<ResponseBean> observable = groupModel.jionGroup(data, Utils.getAppVersion(context));
            RetrofitHelper.execute(observable, new WebSuccessAction(callback, null), new WebFailAction(callback));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取我的群组
     */
    public static void getGroupList(Context context,String userId, Callback callback) {
        IGroupModel groupModel = RetrofitHelper.remoteService("http://smp.example:7001/smp_interfaces/", IGroupModel.class, new HttpConverterCallback());

        JSONObject jsonObject = new JSONObject();
        try {
            // The userId parameter is sent under the staffId key, the same key getGroup and
            // joinGroup use.
            jsonObject.put("staffId", userId);
            String data = ParamDigest.aesEncrpt("YOUR_AES_KEY", jsonObject.toString());
            Observable<ResponseBean<List<GroupBeanDetail>>> observable = groupModel.getGroupList(data, Utils.getAppVersion(context));
            RetrofitHelper.execute(observable, new WebSuccessAction(callback, null), new WebFailAction(callback));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 消息推送不接受类型
     */
    public static void getIgnoreMsg(Context context,Callback callback) {
        IMessageSettingModel mIMessageSettingModel = RetrofitHelper.remoteService("http://smp.example:7001/smp_interfaces/", IMessageSettingModel.class, new HttpConverterCallback());
        JSONObject jsonObject = new JSONObject();
        // Requires a logged-in user. getUser() is called before the try, so a null user makes this
        // method throw to the caller instead of being caught.
        String psnCode = UserManager.getInstance().getUser().getStaffCode();
        try {
            // The key is spelled psncode here, while saveIgnoreMsgType and signUpOrDoubtMsg send
            // psnCode. JSON keys are case-sensitive, so each spelling reaches the server as
            // written.
            jsonObject.put("psncode", psnCode);
            String data = ParamDigest.aesEncrpt("YOUR_AES_KEY", jsonObject.toString());
            Observable<ResponseBean<List<SpecialMessageBean>>> observable = mIMessageSettingModel.getIgnoreMsg(data, Utils.getAppVersion(context));
            RetrofitHelper.execute(observable, new WebSuccessAction(callback, null), new WebFailAction(callback));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存用户选择不需要收到的消息类型
     */
    public static void saveIgnoreMsgType(Context context,String msgTypes, Callback callback) {
        IMessageSettingModel mIMessageSettingModel = RetrofitHelper.remoteService("http://smp.example:7001/smp_interfaces/", IMessageSettingModel.class, new HttpConverterCallback());
        JSONObject jsonObject = new JSONObject();
        // Like getIgnoreMsg, the staff code is read outside the try, so a missing user is not
        // absorbed by the catch below.
        String psnCode = UserManager.getInstance().getUser().getStaffCode();
        try {
            jsonObject.put("psnCode", psnCode);
            // msgTypes is sent as one opaque string. Whatever separator the caller used to join
            // several types reaches the server unchanged.
            jsonObject.put("msgTypes", msgTypes);
            String data = ParamDigest.aesEncrpt("YOUR_AES_KEY", jsonObject.toString());
            Observable<ResponseBean> observable = mIMessageSettingModel.saveIgnoreMsgType(data, Utils.getAppVersion(context));
            RetrofitHelper.execute(observable, new WebSuccessAction(callback, null), new WebFailAction(callback));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 报名或对消息提出疑问，有内容时为疑问
     */
    public static void signUpOrDoubtMsg(Context context,String content, String msgId, String msgType, Callback callback) {
        IMessageSettingModel mIMessageSettingModel = RetrofitHelper.remoteService("http://smp.example:7001/smp_interfaces/", IMessageSettingModel.class, new HttpConverterCallback());
        JSONObject jsonObject = new JSONObject();
        // Read before the try, so a null current user escapes this method, while JSON and digest
        // failures below are caught and only printed.
        String psnCode = UserManager.getInstance().getUser().getStaffCode();
        try {
            jsonObject.put("psnCode", psnCode);
            // The content key is present only when content is non-empty, so a sign-up request
            // carries no content field at all.
            if (!Checker.isEmpty(content)) {
                jsonObject.put("content", content);
            }
            // The same emptiness test picks the action. For example, content "" gives {type:"0"}
            // with no content key, while content "when?" gives {type:"1", content:"when?"}.
            String type = Checker.isEmpty(content) ? "0" : "1";
            jsonObject.put("type", type);
            jsonObject.put("msgId", msgId);
            jsonObject.put("msgType", msgType);
            // Encryption and JSON failures are caught in separate blocks. Both are only printed,
            // and in neither case does the callback hear anything.
            try {
                String data = ParamDigest.aesEncrpt("YOUR_AES_KEY", jsonObject.toString());
                Observable<ResponseBean> observable = mIMessageSettingModel.signUpOrDoube(data, Utils.getAppVersion(context));
                RetrofitHelper.execute(observable, new WebSuccessAction(callback, null), new WebFailAction(callback));
            } catch (DigestException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取群组成员列表
     */
    @Deprecated
    public static void getGroupStaff(String chatGroupId, Callback callback) {
        // Kept for existing callers only; it takes no Context, so no app version accompanies the
        // request.
        IGroupModel groupModel = RetrofitHelper.remoteService("http://smp.example:7001/smp_interfaces/", IGroupModel.class, new HttpConverterCallback());

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("groupId", chatGroupId);

            String data = ParamDigest.aesEncrpt("YOUR_AES_KEY", jsonObject.toString());
            // This service method takes only the encrypted body, with no version argument.
            Observable<ResponseBean<List<GroupInfoBean>>> observable = groupModel.getGroupStaff(data);
            // Schedules by hand instead of using RetrofitHelper.execute. The request runs on
            // RxJava's single shared background thread, and both callbacks are delivered on the
            // Android main thread.
            observable.subscribeOn(Schedulers.single())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new WebSuccessAction(callback, null), new WebFailAction(callback));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取群组信息
     */
    public static void getChatGroupInfo(String chatGroupId, Callback callback) {
        // Takes no Context, so unlike most methods here no app version is sent with this request.
        IGroupModel groupModel = RetrofitHelper.remoteService("http://smp.example:7001/smp_interfaces/", IGroupModel.class, new HttpConverterCallback());

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("groupId", chatGroupId);

            String data = ParamDigest.aesEncrpt("YOUR_AES_KEY", jsonObject.toString());
            // Like getGroupStaff, the service call receives only the encrypted body.
            Observable<ResponseBean<ChatGroupInfoBean>> observable = groupModel.getChatGroupInfo(data);
            RetrofitHelper.execute(observable, new WebSuccessAction(callback, null), new WebFailAction(callback));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 批量加入群组
     */
    public static void joinGroupBatch(Context context,String staffId, String chatGroupName, String groupId, String userCodes, Callback callback) {
        IGroupModel groupModel = RetrofitHelper.remoteService("http://smp.example:7001/smp_interfaces/", IGroupModel.class, new HttpConverterCallback());

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("staffId", staffId);
            jsonObject.put("chatGroupName", chatGroupName);
            jsonObject.put("chatGroupId", groupId);
            // Wraps the list in leading and trailing commas, so every code, first and last
            // included, sits between two commas. For example, userCodes "a01,a02" becomes
            // ",a01,a02,", and a null userCodes becomes ",null," by string concatenation.
            jsonObject.put("listStaffId", "," + userCodes + ",");
            String data = ParamDigest.aesEncrpt("YOUR_AES_KEY", jsonObject.toString());
            Observable<ResponseBean> observable = groupModel.joinGroupBatch(data, Utils.getAppVersion(context));
            RetrofitHelper.execute(observable, new WebSuccessAction(callback, null), new WebFailAction(callback));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 退出群组
     */
    public static void quitGroup(Context context,String staffId, String chatGroupName, String groupId, Callback callback) {
        IGroupModel groupModel = RetrofitHelper.remoteService("http://smp.example:7001/smp_interfaces/", IGroupModel.class, new HttpConverterCallback());

        JSONObject jsonObject = new JSONObject();
        try {
            // The body is identical to joinGroup's: staffId, chatGroupName and chatGroupId. Only
            // the service method differs.
            jsonObject.put("staffId", staffId);
            jsonObject.put("chatGroupName", chatGroupName);
            jsonObject.put("chatGroupId", groupId);
            String data = ParamDigest.aesEncrpt("YOUR_AES_KEY", jsonObject.toString());
            Observable<ResponseBean> observable = groupModel.quitGroup(data, Utils.getAppVersion(context));
            RetrofitHelper.execute(observable, new WebSuccessAction(callback, null), new WebFailAction(callback));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 获得基地以及用户所属的地勤组
     */
    public static void getAllBase(Context context,Callback callback) {
        // Uses a different service root from most methods in this class, which checkIsHcc shares.
        IGroupModel groupModel = RetrofitHelper.remoteService("http://smp.example:7001/smp_groundservice/", IGroupModel.class, new HttpConverterCallback());

        JSONObject jsonObject = new JSONObject();
        BaseUserInfo currentUser = UserManager.getInstance().getUser();
        try {
            // When Checker reports no current user, psncode is left out and an empty JSON object
            // is still encrypted and sent.
            if (!Checker.isEmpty(currentUser)) {
                String psncode = currentUser.getStaffCode();
                jsonObject.put("psncode", psncode);
            }
            String data = ParamDigest.aesEncrpt("YOUR_AES_KEY", jsonObject.toString());
            Observable<ResponseBean<SubData>> observable = groupModel.getAllBase(data, Utils.getAppVersion(context));
            RetrofitHelper.execute(observable, new WebSuccessAction(callback, null), new WebFailAction(callback));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获得基地的地勤组
     */
    public static void getGroundGroup(Context context,String base, Callback callback) {
        IGroupModel groupModel = RetrofitHelper.remoteService("http://smp.example:7001/smp_interfaces/", IGroupModel.class, new HttpConverterCallback());

        JSONObject jsonObject = new JSONObject();
        BaseUserInfo currentUser = UserManager.getInstance().getUser();
        try {
            // Sends the user's staffId, not the staff code, when a user exists. base is put
            // regardless, so without a user the body carries base alone.
            if (!Checker.isEmpty(currentUser)) {
                String staffId = currentUser.getStaffId();
                jsonObject.put("staffId", staffId);
            }
            jsonObject.put("base", base);
            String data = ParamDigest.aesEncrpt("YOUR_AES_KEY", jsonObject.toString());
            Observable<ResponseBean<List<GroundGroupBean>>> observable = groupModel.getGroundGroup(data, Utils.getAppVersion(context));
            RetrofitHelper.execute(observable, new WebSuccessAction(callback, null), new WebFailAction(callback));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获得基地内用户已加入的地勤组
     */
    public static void getEnterGroundGroup(Context context,String base, Callback callback) {
        IGroupModel groupModel = RetrofitHelper.remoteService("http://smp.example:7001/smp_interfaces/", IGroupModel.class, new HttpConverterCallback());

        JSONObject jsonObject = new JSONObject();
        BaseUserInfo currentUser = UserManager.getInstance().getUser();
        try {
            // The payload is built exactly as in getGroundGroup. Only the endpoint,
            // getJoinedGroundGroup, tells the two requests apart.
            if (!Checker.isEmpty(currentUser)) {
                String staffId = currentUser.getStaffId();
                jsonObject.put("staffId", staffId);
            }
            jsonObject.put("base", base);
            String data = ParamDigest.aesEncrpt("YOUR_AES_KEY", jsonObject.toString());
            Observable<ResponseBean<List<GroundGroupBean>>> observable = groupModel.getJoinedGroundGroup(data, Utils.getAppVersion(context));
            RetrofitHelper.execute(observable, new WebSuccessAction(callback, null), new WebFailAction(callback));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 热修复
     */
    public static void hotfix(Context context,String jsonRaw, Callback callback) {
        try {
            // Passes null instead of an HttpConverterCallback, so responses go through whatever
            // conversion the proxy uses without one.
            IHotFix groupModel = RetrofitHelper.remoteService("http://smp.example:7001/smp_interfaces/", IHotFix.class, null);
            // jsonRaw is encrypted exactly as given, with no parsing or checks, so the caller
            // supplies the complete JSON body. No app version is sent with this call.
            String data = ParamDigest.aesEncrpt("YOUR_AES_KEY", jsonRaw);
            Observable<ResponseBean> observable = groupModel.fix(data);
            RetrofitHelper.execute(observable, new WebSuccessAction(callback, null), new WebFailAction(callback));
        } catch (DigestException e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新启动页宣传口号
     *
     * @param context
     * @param callback
     */
    public static void getSlogan(Context context, Callback callback) {
        ILauncherModel launcherModel = RetrofitHelper.remoteService("http://smp.example:7001/smp_interfaces/",ILauncherModel.class, new HttpConverterCallback());
        // Sends no encrypted payload, only the app version, which is why this method has no try
        // block.
        Observable<ResponseBean<LauncherSlogan>> slogan = launcherModel.getSlogan(Utils.getAppVersion(context));
        RetrofitHelper.execute(slogan, new WebSuccessAction(callback, null), new WebFailAction(callback));
    }

    /**
     * 验证会议是否有效
     */
    public static void validMeeting(Context context, String jsonRaw, Callback callback) {
        // As in hotfix, no HttpConverterCallback is given to the proxy.
        IValidatorModel groupModel = RetrofitHelper.remoteService("http://smp.example:7001/smp_interfaces/", IValidatorModel.class, null);
        try {
            // The caller's raw JSON is encrypted inline. If that throws DigestException, nothing
            // is sent and the callback receives nothing.
            Observable<ResponseBean> observable = groupModel.validMeeting(ParamDigest.aesEncrpt(
                    "YOUR_AES_KEY", jsonRaw), Utils.getAppVersion(context));
            RetrofitHelper.execute(observable, new WebSuccessAction(callback, null), new WebFailAction(callback));
        } catch (DigestException ignored) {
        }
    }

    /**
     * 用户登陆 --刷脸
     *
     * @param context
     * @param faceFile 人脸图片路径
     * @param callback 登陆回调
     */
    public static void loginFace(Context context, String faceFile, Callback callback) throws Exception {
        // Nothing in the body is caught, so any exception raised while reading the image or
        // building parts propagates to the caller rather than reaching the callback.
        IUserModel userModel = RetrofitHelper.remoteService("http://smp.example:7001/smp_interfaces/", IUserModel.class, new HttpConverterCallback());

        // Builds a multipart body instead of an encrypted string. The image and device id are sent
        // as plain form parts.
        List<MultipartBody.Part> param = new ArrayList<>();
        //如果有头像添加头像
        if (!Checker.isEmpty(faceFile)) {
            File faceFile_ = new File(faceFile);
            byte[] faceBuff = PictureUtil.getByteArrayFromPath(faceFile);
            MultipartBody.Part faceFilePart = MultipartBody.Part.createFormData("faceFile", faceFile_.getName(), MultipartBody.create(MediaType.parse("image/*"), faceBuff));
            param.add(faceFilePart);
        }
        // The device id comes from the application context held by ContextManager, not from the
        // context passed in.
        String deviceId = Utils.getIMEI(ContextManager.getApplicationContext());
        //添加DEVICEID (必要)
        MultipartBody.Part deviceIdPart = MultipartBody.Part.createFormData("deviceId", deviceId);
        // deviceId is added whether or not a face file was given, so an empty faceFile yields a
        // request carrying only this part.
        param.add(deviceIdPart);

        Observable<ResponseBean<BaseUserInfo>> observable = userModel.loginFace(param, Utils.getAppVersion(context));
        RetrofitHelper.execute(observable, new WebSuccessAction(callback, null), new WebFailAction(callback));

    }

    /**
     * 记录头像
     *
     * @param context
     * @param psnCode
     * @param faceFile 人脸图片路径
     * @param callback 回调
     */
    public static void registerFace(Context context, final String psnCode, String faceFile, Callback callback) throws Exception {
        // Parts are added in the order faceFile (only for a non-empty path), deviceId, then
        // psncode. It is the loginFace body plus the staff code.
        IUserModel userModel = RetrofitHelper.remoteService("http://smp.example:7001/smp_interfaces/", IUserModel.class, new HttpConverterCallback());

        List<MultipartBody.Part> param = new ArrayList<>();
        MultipartBody.Part faceFilePart;
        //如果有头像添加头像
        if (!Checker.isEmpty(faceFile)) {
            File faceFile_ = new File(faceFile);
            byte[] faceBuff = PictureUtil.getByteArrayFromPath(faceFile);
            faceFilePart = MultipartBody.Part.createFormData("faceFile", faceFile_.getName(), MultipartBody.create(MediaType.parse("image/*"), faceBuff));
            param.add(faceFilePart);
        }
        //添加imei
        String deviceId = Utils.getIMEI(ContextManager.getApplicationContext());
        MultipartBody.Part deviceIdPart;
        deviceIdPart = MultipartBody.Part.createFormData("deviceId", deviceId);
        param.add(deviceIdPart);
        //添加psncode
        param.add(MultipartBody.Part.createFormData("psncode", psnCode));
        Observable<ResponseBean> observable = userModel.registerFace(param, Utils.getAppVersion(context));
        RetrofitHelper.execute(observable, new WebSuccessAction(callback, null), new WebFailAction(callback));
    }

    /**
     * 更新是否启用刷脸功能
     *
     * @param context
     * @param psnCode
     */
    public static void updateFaceSetting(Context context, String psnCode, String faceEnable, Callback callback) {
        // faceEnable is sent as whatever string the caller gives; no conversion to a boolean
        // happens here.
        IUpdateFaceSettingModel userModel = RetrofitHelper.remoteService("http://smp.example:7001/smp_interfaces/", IUpdateFaceSettingModel.class, new HttpConverterCallback());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("psncode", psnCode);
            jsonObject.put("faceEnable", faceEnable);
            String json = ParamDigest.aesEncrpt("YOUR_AES_KEY", jsonObject.toString());
            Observable<ResponseBean> observable = userModel.updateFaceSetting(json, Utils.getAppVersion(context));
            // Any exception while building, encrypting or dispatching is ignored, so the callback
            // is not invoked on such a failure.
            RetrofitHelper.execute(observable, new WebSuccessAction(callback, null), new WebFailAction(callback));
        } catch (Exception ignored) {

        }
    }

    //获取是否启用刷脸功能
    public static void getFaceSetting(Context context, String psnCode, Callback callback) {
        IUpdateFaceSettingModel userModel = RetrofitHelper.remoteService("http://smp.example:7001/smp_interfaces/", IUpdateFaceSettingModel.class, new HttpConverterCallback());
        JSONObject jsonObject = new JSONObject();
        try {
            // Only psncode is sent. The reply is parsed as a FaceSettingBean.
            jsonObject.put("psncode", psnCode);
            String json = ParamDigest.aesEncrpt("YOUR_AES_KEY", jsonObject.toString());
            Observable<ResponseBean<FaceSettingBean>> observable = userModel.getFaceSetting(json, Utils.getAppVersion(context));
            RetrofitHelper.execute(observable, new WebSuccessAction(callback, null), new WebFailAction(callback));
        } catch (Exception ignored) {

        }
    }

    //群聊页面 获取置顶航班信息
    public static void getGroupTopNotice(Context context, String groupId, Callback callback) {
        IGroupModel groupModel = RetrofitHelper.remoteService("http://smp.example:7001/smp_interfaces/", IGroupModel.class, new HttpConverterCallback());
        JSONObject jsonObject = new JSONObject();
        try {
            // The group id is sent under chatGroupId, and the reply is parsed as a
            // FlightTopNoticeBean.
            jsonObject.put("chatGroupId", groupId);
            String reqJson = ParamDigest.aesEncrpt("YOUR_AES_KEY", jsonObject.toString());
            Observable<ResponseBean<FlightTopNoticeBean>> observable = groupModel.getGroupTopNotice(reqJson, Utils.getAppVersion(context));
            RetrofitHelper.execute(observable, new WebSuccessAction(callback, null), new WebFailAction(callback));
        } catch (Exception ignored) {
        }
    }

    //获取是否显示广告
    public static Observable<ResponseBean<String>> getShowAdEnable(String psnCode) {
        // Stays null if building or encrypting throws, so callers must check for null before
        // subscribing.
        Observable<ResponseBean<String>> observable = null;
        // Uses the two-argument remoteService overload, with no converter callback.
        IUserModel iUserModel = RetrofitHelper.remoteService("http://smp.example:7001/smp_interfaces/", IUserModel .class);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("psncode",psnCode);
            String encrpt = ParamDigest.aesEncrpt("YOUR_AES_KEY", jsonObject.toString());
            observable = iUserModel.getAdShowEnable(encrpt, Utils.getAppVersion(ContextManager.getApplicationContext()));
        } catch (Exception ignored) {
        }
        // Returned without subscribing, so the caller decides threading and when the request runs.
        return  observable;
    }

    //获取是否显示广告
    public static void getShowAdEnable(String psnCode, Callback callback) {
        IUserModel iUserModel = RetrofitHelper.remoteService("http://smp.example:7001/smp_interfaces/", IUserModel .class);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("psncode",psnCode);
            String encrpt = ParamDigest.aesEncrpt("YOUR_AES_KEY", jsonObject.toString());
            // Same request as the Observable overload above, but executed here with the callback
            // wrappers, and failures are swallowed.
            Observable<ResponseBean<String>> observable  = iUserModel.getAdShowEnable(encrpt, Utils.getAppVersion(ContextManager.getApplicationContext()));
            RetrofitHelper.execute(observable, new WebSuccessAction(callback, null), new WebFailAction(callback));
        } catch (Exception ignored) {
        }
    }

    //修改广告显示状态
    public static void changeADStutas(String code ,String status, Callback callback) {
        IUserModel iUserModel = RetrofitHelper.remoteService("http://smp.example:7001/smp_interfaces/", IUserModel .class);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("psncode",code);
            // status is sent under isAcceptBanner exactly as given, with the staff code under
            // psncode.
            jsonObject.put("isAcceptBanner",status);
            String encrpt = ParamDigest.aesEncrpt("YOUR_AES_KEY", jsonObject.toString());
            Observable<ResponseBean> observable  = iUserModel.changeADStutas(encrpt, Utils.getAppVersion(ContextManager.getApplicationContext()));
            RetrofitHelper.execute(observable, new WebSuccessAction(callback, null), new WebFailAction(callback));
        } catch (Exception ignored) {
        }
    }

    //刷脸加群信息
    public static void queryF2FGroup(FaceToGroupRequestBean requestBean, Callback callback) {
        IUserModel iUserModel = RetrofitHelper.remoteService("http://smp.example:7001/smp_interfaces/", IUserModel .class);
        try {
            // Serializes the whole request bean with the Gson from GsonFactory rather than a plain
            // new Gson() as login does. The bean's fields and that Gson setup decide the payload
            // keys.
            Gson gson = GsonFactory.create();
            String json = gson.toJson(requestBean);
            String encrpt = ParamDigest.aesEncrpt("YOUR_AES_KEY",json);
            Observable<ResponseBean<F2FResultBean>> observable  = iUserModel.queryF2FGroup(encrpt, Utils.getAppVersion(ContextManager.getApplicationContext()));
            RetrofitHelper.execute(observable, new WebSuccessAction(callback, null), new WebFailAction(callback));
        } catch (Exception ignored) {
        }
    }

    //删除刷脸群
    public static void f2fGroupDelete(String groupId, Callback callback) {
        IUserModel iUserModel = RetrofitHelper.remoteService("http://smp.example:7001/smp_interfaces/", IUserModel .class);
        try {
            JSONObject object = new JSONObject();
            // Reads staffId inside the try, so a null current user raises an exception that the
            // catch absorbs, and nothing is sent or reported.
            String staffId = UserManager.getInstance().getUser().getStaffId();
            object.put("staffId",staffId);
            object.put("groupId",groupId);
            String encrpt = ParamDigest.aesEncrpt("YOUR_AES_KEY",object.toString());
            Observable<ResponseBean>  observable  = iUserModel.f2fGroupDelete(encrpt, Utils.getAppVersion(ContextManager.getApplicationContext()));
            RetrofitHelper.execute(observable, new WebSuccessAction(callback, null), new WebFailAction(callback));
        } catch (Exception ignored) {
        }
    }

    //用户进入刷脸群--刷脸进群成功调用
    public static void f2fEnterGroup(String groupId, Callback callback) {
//        staffId	用户Id	String
//        groupId	群组Id	String
        IUserModel iUserModel = RetrofitHelper.remoteService("http://smp.example:7001/smp_interfaces/", IUserModel .class);
        try {
            JSONObject object = new JSONObject();
            // Same payload as f2fGroupDelete, the current user's staffId and the groupId, sent to
            // the enter endpoint.
            String staffId = UserManager.getInstance().getUser().getStaffId();
            object.put("staffId",staffId);
            object.put("groupId",groupId);
            String encrpt = ParamDigest.aesEncrpt("YOUR_AES_KEY",object.toString());
            Observable<ResponseBean>  observable  = iUserModel.f2fEnterGroup(encrpt, Utils.getAppVersion(ContextManager.getApplicationContext()));
            RetrofitHelper.execute(observable, new WebSuccessAction(callback, null), new WebFailAction(callback));
        } catch (Exception ignored) {
        }
    }

    //群主修改公告内容
    public static void saveGroupAnnounce(String groupId, String content, String psnCode, Callback callback) {
        //        字段名称	描述	类型
//        chatGroupId	群Id	String
//        announce	公告信息	String
//        psncode	群主编码	String
        IGroupModel groupModel = RetrofitHelper.remoteService("http://smp.example:7001/smp_interfaces/", IGroupModel .class);
        try {
            JSONObject object = new JSONObject();
            // The owner's code comes from the psnCode argument rather than from UserManager, so
            // the caller chooses whose code is sent.
            object.put("chatGroupId",groupId);
            object.put("announce",content);
            object.put("psncode",psnCode);
            String encrpt = ParamDigest.aesEncrpt("YOUR_AES_KEY",object.toString());
            Observable<ResponseBean>  observable  = groupModel.saveChatGroupAnnounce(encrpt, Utils.getAppVersion(ContextManager.getApplicationContext()));
            RetrofitHelper.execute(observable, new WebSuccessAction(callback, null), new WebFailAction(callback));
        } catch (Exception ignored) {
        }
    }

    /**
     * 校验当前用户的账号授权
     */
    public static void checkAccountAuth(Callback callback){
        IUserModel userModel = RetrofitHelper.remoteService("http://smp.example:7001/smp_interfaces/", IUserModel.class);
        try {
            JSONObject object = new JSONObject();
            // The current user is read inside the try. Without a user the resulting exception is
            // caught, and no request or callback follows.
            object.put("psncode", UserManager.getInstance().getUser().getStaffCode());
            String encrpt = ParamDigest.aesEncrpt("YOUR_AES_KEY",object.toString());
            Observable<ResponseBean>  observable  = userModel.checkAccountAuth(encrpt, Utils.getAppVersion(ContextManager.getApplicationContext()));
            RetrofitHelper.execute(observable, new WebSuccessAction(callback, null), new WebFailAction(callback));
        } catch (Exception ignored) {
        }
    }

    /**
     * 重置密码
     * @param context
     * @param userName  用户名
     * @param oldPwd    旧密码
     * @param newPwd    新密码
     * @param fromSystem  重置何处密码
     * @param callback
     */
    public static void resetPwd(Context context, final String userName, final String oldPwd, final String newPwd,String fromSystem,Callback callback) {
        // Here even remoteService is inside the try, so exceptions from creating the proxy are
        // swallowed as well.
        try {
            IUserModel userModel = RetrofitHelper.remoteService("http://smp.example:7001/smp_interfaces/", IUserModel.class, new HttpConverterCallback());
            JSONObject object = new JSONObject();
            object.put("fromSystem",fromSystem);
            object.put("username",userName);
            object.put("oldPassword",oldPwd);
            object.put("newPassword",newPwd);
            // newPwd is sent twice, as newPassword and repeatPassword, so the two fields always
            // match in this request. Any check that the user typed the same password twice happens
            // outside this method.
            object.put("repeatPassword",newPwd);
            String data = ParamDigest.aesEncrpt("YOUR_AES_KEY",object.toString());
            Observable<ResponseBean> observable = userModel.resetPwd(data, Utils.getAppVersion(context));
            RetrofitHelper.execute(observable, new WebSuccessAction(callback, null), new WebFailAction(callback));
        } catch (Exception ignored) {
        }
    }

    /**
     * 绑定设备
     *
     * @param context
     * @param faceFile 人脸图片路径
     * @param callback 回调
     */
    public static void bindDevice(Context context, final String psnCode, String faceFile, Callback callback) {
        // Sends the same three parts as registerFace but posts them to bindDevice. It declares no
        // throws, so only unchecked exceptions can leave it.
        IUserModel userModel = RetrofitHelper.remoteService("http://smp.example:7001/smp_interfaces/", IUserModel.class, new HttpConverterCallback());
        List<MultipartBody.Part> param = new ArrayList<>();
        MultipartBody.Part faceFilePart;
        //如果有头像添加头像
        if (!Checker.isEmpty(faceFile)) {
            File faceFile_ = new File(faceFile);
            byte[] faceBuff = PictureUtil.getByteArrayFromPath(faceFile);
            faceFilePart = MultipartBody.Part.createFormData("faceFile", faceFile_.getName(), MultipartBody.create(MediaType.parse("image/*"), faceBuff));
            param.add(faceFilePart);
        }
        //添加imei
        String deviceId = Utils.getIMEI(ContextManager.getApplicationContext());
        MultipartBody.Part deviceIdPart;
        deviceIdPart = MultipartBody.Part.createFormData("deviceId", deviceId);
        // deviceId is appended regardless of the face file, so binding with an empty path sends
        // only deviceId and psncode.
        param.add(deviceIdPart);
        //添加psncode
        param.add(MultipartBody.Part.createFormData("psncode", psnCode));
        Observable<ResponseBean> observable = userModel.bindDevice(param, Utils.getAppVersion(context));
        RetrofitHelper.execute(observable, new WebSuccessAction(callback, null), new WebFailAction(callback));
    }
    /**
     * 校验当前用户是否为HCC用户
     */
    public static void checkIsHcc(Context context,Callback callback){
        BaseUserInfo currentUserInfo = UserManager.getInstance().getUser();
        // Returns silently when there is no user or no staff code, so the callback is never
        // invoked in that case.
        if(Checker.isEmpty(currentUserInfo) || Checker.isEmpty(currentUserInfo.getStaffCode())){
            return;
        }
        // Targets the same service root as getAllBase, unlike the other user calls.
        IUserModel userModel = RetrofitHelper.remoteService("http://smp.example:7001/smp_groundservice/", IUserModel.class, new HttpConverterCallback());
        JSONObject jsonObject = new JSONObject();
        try {
            String psnCode = currentUserInfo.getStaffCode();
            // The body's version comes from getAppVersionName, while the call argument uses
            // getAppVersion, so the two values can differ in form.
            String version = Utils.getAppVersionName(context);
            jsonObject.put("psncode", psnCode);
            jsonObject.put("version", version);
            String data = ParamDigest.aesEncrpt("YOUR_AES_KEY", jsonObject.toString());
            Observable<ResponseBean<UserHCCBean>> observable = userModel.checkIsHCC(data, Utils.getAppVersion(context));
            RetrofitHelper.execute(observable,  new WebSuccessAction(callback, null), new WebFailAction(callback));
        }catch (JSONException | DigestException ignored) {

        }
    }

    /**
     * 上传用户语音信息
     * @param context  上下文信息
     * @param words    语音内容
     * @param callback 回调
     */
    public static void postVoiveMessage(Context context,String words,Callback callback){
        BaseUserInfo currentUserInfo = UserManager.getInstance().getUser();
        // The same guard as checkIsHcc: with no user or staff code the method returns before any
        // request, and the callback stays silent.
        if(Checker.isEmpty(currentUserInfo) || Checker.isEmpty(currentUserInfo.getStaffCode())){
            return;
        }
        VoiceModel voiceModel = RetrofitHelper.remoteService("http://smp.example:7001/smp_interfaces/", VoiceModel.class, new HttpConverterCallback());
        JSONObject jsonObject = new JSONObject();
        try {
            String psnCode = currentUserInfo.getStaffCode();
            String version = Utils.getAppVersionName(context);
            jsonObject.put("psncode", psnCode);
            jsonObject.put("words", words);
            // type is fixed to "1" for every message sent through this method, alongside the
            // caller's words and the version name.
            jsonObject.put("type","1");
            jsonObject.put("version", version);
            String data = ParamDigest.aesEncrpt("YOUR_AES_KEY", jsonObject.toString());
            Observable<ResponseBean> observable = voiceModel.postVoiceMessage(data, Utils.getAppVersion(context));
            RetrofitHelper.execute(observable,  new WebSuccessAction(callback, null), new WebFailAction(callback));
        }catch (JSONException | DigestException ignored) {

        }
    }
}
