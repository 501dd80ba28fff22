/*
 * Gives embedded web pages access to native features. These are language and login data, opening
 * IM conversations, contact pickers whose picks come back through an RxBus event, key-value
 * storage (persisted preferences or the in-memory H5Cache), a page analytics variable, opening
 * local documents, forwarding HTML dialog requests by broadcast, and camera capture. The single
 * disposable field is shared by getContacts and manageContacts, so calling either one cancels the
 * other's pending reply. mCameraContext and path link openNativeCamera to onActivityResult through
 * request code 101.
 */
package com.ch.smp.ui.htmlmutual;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.artifex.mupdf.MuPDFActivity;
import com.ch.smp.datamodule.bean.BaseUserInfo;
import com.ch.smp.datamodule.manager.UserManager;
import com.ch.smp.datamodule.utils.VersionJudgmentUtils;
import com.ch.smp.ui.contacts.AddContactsSureActivity;
import com.ch.smp.ui.contacts.activities.AddContactsActivity;
import com.ch.smp.ui.contacts.bean.StaffInfo;
import com.ch.smp.ui.contacts.connectdata.ConnectContactsData;
import com.ch.smp.ui.contacts.connectdata.ContactsDataManager;
import com.ch.smp.ui.contacts.datamanager.StaffInfoHelper;
import com.ch.smp.ui.core.GIOUtils;
import com.ch.smp.ui.im.ConversationActivity;
import com.ch.smp.ui.im.core.ConversationBean;
import com.ch.smp.ui.im.core.contracts.Contracts;
import com.ch.smp.ui.utils.Notify;
import com.ralmerex.SocialNetwork.library.core.ContextManager;
import com.ralmerex.SocialNetwork.library.core.RxBus;
import com.ralmerex.SocialNetwork.library.utils.Checker;
import com.ralmerex.SocialNetwork.library.utils.GsonFactory;
import com.ralmerex.SocialNetwork.library.utils.LocaleUtils;
import com.ralmerex.SocialNetwork.library.utils.PreferenceHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.ModuleResult;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import io.reactivex.disposables.Disposable;
import io.rong.imlib.model.Conversation;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeShare extends UZModule {
    /**
     * Only one RxBus subscription is held. Each contacts call disposes the previous one before
     * registering a new one.
     */
    private Disposable disposable;
    /**
     * Set by openNativeCamera and answered in onActivityResult. A second camera call replaces the
     * first caller.
     */
    private UZModuleContext mCameraContext;
    /**
     * Absolute path of the file the camera writes to. It stays set after a result has been
     * delivered.
     */
    private String path;


    /**
     * These names are read from the page options in skipIM and also used as intent extra keys.
     */
    public static final String INIT_MESSAGE_KEY = "initMessage";
    public static final String PUSH_MESSAGE_KEY = "pushMessage";

    public NativeShare(UZWebView webView) {
        super(webView);
    }

    public void jsmethod_setScreenOrientation(final UZModuleContext context) {
    }


    // 获取当前界面语言
    public ModuleResult jsmethod_getLanguage_sync(final UZModuleContext context) throws JSONException {
        // A stored simplified-Chinese locale maps to "简体中文" and any other stored locale to
        // "English". With nothing stored, the answer is "简体中文".
        String value = PreferenceHelper.getInstance(getContext()).getString("APP_LOCALE");
        if (!TextUtils.isEmpty(value)) {
            if (LocaleUtils.toLocale(value).equals(Locale.SIMPLIFIED_CHINESE)){
                value = "简体中文";
            }else {
                value = "English";
            }
        } else {
            value = "简体中文";
        }
        return new ModuleResult(value);
    }


    /**
     * 获取当前登录的用户数据
     * @param context
     * @return
     * @throws JSONException
     */
    public ModuleResult jsmethod_getUserInfo_sync(final UZModuleContext context) throws JSONException {
        if (UserManager.getInstance().isLogin()) {
            BaseUserInfo baseUserInfo = UserManager.getInstance().getUser();
            // Writes a fixed version code of 204 and a verFlag of "1" or "0" onto the user bean
            // before serializing it. When nobody is logged in, null is returned.
            int code = 204;
            baseUserInfo.setVERSION_CODE(String.valueOf(code));
            baseUserInfo.setVerFlag(VersionJudgmentUtils.isGeneratedVersion() ? "1":"0");
            String json = new Gson().toJson(baseUserInfo);
            return new ModuleResult(json);
        }
        return null;
    }

    /**
     * 跳转到会话窗口
     * @param context
     * @throws JSONException
     */
    public void jsmethod_skipIM(final UZModuleContext context) throws JSONException {
        if (UserManager.getInstance().isLogin()) {
            JSONObject optionJson = context.get();
            if(optionJson != null){
                // optInt yields 0 when the key is missing. 0 matches no case, so only the target
                // id and the icon get set.
                int conversationType = optionJson.optInt("conversationType");
                ConversationBean cb = new ConversationBean();
                int groupType = optionJson.optInt("groupType");
                String targetId = optionJson.optString("targetId");
                String pushMessageStr = optionJson.optString(PUSH_MESSAGE_KEY);
                String initMessageStr = optionJson.optString(INIT_MESSAGE_KEY);
                cb.setTargetId(targetId);
                switch (conversationType) {
                    case 1:
                        // The title comes from local staff data. If no record exists, the bean has
                        // no title.
                        StaffInfo staffInfo = StaffInfoHelper.queryDataById(targetId);
                        if(!Checker.isEmpty(staffInfo)){
                            cb.setTitle(staffInfo.getStaffName());
                        }
                        cb.setcType(Conversation.ConversationType.PRIVATE);
                        // Cases 1 to 3 all set type 99.
                        cb.setType(99);
                        break;
                    case 2:
                        cb.setTitle(optionJson.optString("title"));
                        cb.setcType(Conversation.ConversationType.DISCUSSION);
                        cb.setType(99);
                        break;
                    case 3:
                        cb.setcType(Conversation.ConversationType.GROUP);
                        cb.setGtype(groupType);
                        String groupName = optionJson.optString("groupName");
                        cb.setType(99);
                        cb.setTitle(groupName);
                        break;
                    // Case 4, like any unknown value, leaves the conversation type unset.
                    case 4:
                        break;
                }
                // The icon is picked after the switch so that it sees the type chosen there.
                cb.setIcon(Contracts.pickIcon(cb));
                Intent intent = new Intent(context.getContext(), ConversationActivity.class);
                intent.putExtra("conversationBean", cb);
                // Absent keys arrive as empty strings, because optString returns "" when a key is
                // missing.
                intent.putExtra("pushMessage",pushMessageStr);
                intent.putExtra("initMessage",initMessageStr);
                startActivity(intent);
            }
        }
    }

    /**
     * 跳转到会话窗口
     * @param context
     * @throws JSONException
     */
    public void jsmethod_skipIM2(final UZModuleContext context) throws JSONException {
        if (UserManager.getInstance().isLogin()) {
            JSONObject optionJson = context.get();
            if(optionJson != null){
                ConversationBean cb = new ConversationBean();
                String targetStaffCode = optionJson.optString("staffCode");
                // When no staff matches the code, neither the title nor the target id is set, yet
                // the conversation screen still opens.
                StaffInfo staffInfo = StaffInfoHelper.queryDataByCode(targetStaffCode);
                if(!Checker.isEmpty(staffInfo)){
                    cb.setTitle(staffInfo.getStaffName());
                    cb.setTargetId(staffInfo.getStaffId());
                }
                cb.setcType(Conversation.ConversationType.PRIVATE);
                cb.setType(99);
                cb.setIcon(Contracts.pickIcon(cb));
                Intent intent = new Intent(context.getContext(), ConversationActivity.class);
                intent.putExtra("conversationBean", cb);
                startActivity(intent);
            }
        }
    }

    public void jsmethod_getContacts(final UZModuleContext context) throws JSONException {
        if (!Checker.isEmpty(disposable) && !disposable.isDisposed())
            disposable.dispose();
        // Every time "add_staff_success" posts a List, the page is answered with it as JSON. This
        // lasts until the next contacts call disposes the subscription.
        disposable = RxBus.getInstance().register("add_staff_success")
                .subscribe(o -> {
                    if (o instanceof List) {
                        List<StaffInfo> staffInfos = (List<StaffInfo>) o;
                        String json = new Gson().toJson(staffInfos);
                        context.success(json, true, true);
                    }
                });

        // The page options must be present here, because optionJson is used without a null check.
        if (!Checker.isEmpty(UserManager.getInstance().getUser())) {
            JSONObject optionJson = context.get();
            String userIdListJson = optionJson.optString("userIdList");
            if(!TextUtils.isEmpty(userIdListJson)){
                // Each id becomes a StaffInfo carrying only that id. The list is published through
                // ContactsDataManager, not through the intent, and this happens before the
                // activity is started.
                List<String> userIdList = GsonFactory.create().fromJson(userIdListJson,new TypeToken<List<String>>(){}.getType());
                List<StaffInfo> staffInfos = new ArrayList<>();
                for(String userId:userIdList){
                    StaffInfo staffInfo = new StaffInfo();
                    staffInfo.setStaffId(userId);
                    staffInfos.add(staffInfo);
                }
                Intent intent = new Intent(context.getContext(), AddContactsActivity.class);
                ConnectContactsData connectData = new ConnectContactsData();
                connectData.setType("addPersonToWeb");
                connectData.setIngoreStaffinfo(staffInfos);
                ContactsDataManager.getDefault().updateData(connectData);
                startActivity(intent);
            }
        }
    }

    //获取smp应用的根目录地址
    public ModuleResult jsmethod_getSMPRootPath_sync(final UZModuleContext context) throws JSONException {
        // The files directory's parent is the app data directory. For example, "<app data>/files"
        // yields "<app data>/widget/".
        File file = context.getContext().getFilesDir();
        File parentFile = new File(file.getParentFile(), "widget");
        String result = parentFile.getAbsolutePath();
        if(!result.endsWith("/")){
            result += "/";
        }
        return new ModuleResult(result);
    }

    //管理通讯录
    public void jsmethod_manageContacts(final UZModuleContext context){
        if (!Checker.isEmpty(disposable) && !disposable.isDisposed())
            disposable.dispose();
        disposable = RxBus.getInstance().register("add_staff_success")
                .subscribe(o -> {
                    if (o instanceof List) {
                        List<StaffInfo> staffInfos = (List<StaffInfo>) o;
                        String json = new Gson().toJson(staffInfos);
                        context.success(json, true, true);
                    }
                });
        String userIdListJson = context.optString("userIdList");
        // Gson returns null for an empty string, which a missing key produces. That case is turned
        // into an empty list.
        List<String> userIdList = new Gson().fromJson(userIdListJson,List.class);
        if (userIdList == null)
            userIdList = new ArrayList<>();
        Intent intent = new Intent(context.getContext(), AddContactsSureActivity.class);
        List<StaffInfo> staffInfos = new ArrayList<>();
        // Ids with no local staff record are dropped, so the screen opens with only the known
        // staff.
        for(String userId:userIdList){
            StaffInfo staffInfo = StaffInfoHelper.queryDataById(userId);
            if(!Checker.isEmpty(staffInfo))
                staffInfos.add(staffInfo);
        }
            // The cast holds because staffInfos was created as an ArrayList.
            intent.putExtra("enter_data",(ArrayList<StaffInfo>) staffInfos);
        startActivity(intent);

    }

    /**
     * 获取本地缓存
     * @param context
     * @return
     */
    public ModuleResult jsmethod_getLocalStorageValue_sync(final UZModuleContext context) {
        // serialize=true reads from persistent preferences; otherwise the value comes from H5Cache
        // and is lost when the process ends. The two stores are separate, so the read must use the
        // same flag as the write.
        boolean isSerialize = context.optBoolean("serialize",false);
        String cache ;
        if(isSerialize){
            cache = PreferenceHelper.getInstance(getContext()).getString(context.optString("key"));
            return new ModuleResult(cache);
        }
        cache = H5Cache.getInstance().getCache(context.optString("key"));
        return new ModuleResult(cache);
    }


    /**
     * 设置本地缓存
     * @param context
     */
    public void jsmethod_setLocalStorageValue_sync(final UZModuleContext context) {
        // Uses the same flag routing as getLocalStorageValue; the values are not mirrored between
        // the two stores.
        boolean isSerialize = context.optBoolean("serialize",false);
        if(isSerialize){
            PreferenceHelper.getInstance(context.getContext()).putData(context.optString("key"),context.optString("value"));
            return;
        }
        H5Cache.getInstance().setCache(context.optString("key"), context.optString("value"));

    }

    /**
     * 当前界面埋点
     * @param context
     */
    public void jsmethod_gio_setpagevariable(final UZModuleContext context) {
        String page = context.optString("key");
        if (!Checker.isEmpty(page)) {
            Context currentActivity = context.getContext();
            // The analytics page variable can only be set when the module context is an Activity;
            // otherwise the call does nothing.
            if(currentActivity instanceof Activity){
                GIOUtils.setPageVariable((Activity) currentActivity,page);
            }
        }

    }

    /**
     * 打开文档
     * @param context
     */
    public void jsmethod_showDocumentController(final UZModuleContext context){
        // The url is used as a local file path. A file that does not exist gets no reply and no
        // toast.
        String path = context.optString("url");
        File file = new File(path);
        if(file.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.fromFile(file));
            try {
            PackageManager manager = context.getContext().getPackageManager();
            // The app checks for a viewer before starting, and shows a toast both when none exists
            // and when the lookup or launch throws.
            List<ResolveInfo> infos = manager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                if (!Checker.isEmpty(infos)) {
                    startActivity(intent);
                } else {
                    Notify.showToast(mContext, "无应用程序能打开此文件");
                }
            } catch (Exception e) {
                Notify.showToast(mContext, "无应用程序能打开此文件");
            }
        }
    }

    public void jsmethod_showHtmlDialog(final UZModuleContext context){
        JSONObject jsonObject = context.get();
        String url = jsonObject.optString("url");
        String realPath = getRealPath(url);
        Intent intent = new Intent(MuPDFActivity.JS_METHOD_SHOW_HTML_DIALOG);
        intent.putExtra("web_data",jsonObject.toString());
        intent.putExtra("realPath",realPath);
        // The full option JSON and the resolved path are broadcast under MuPDFActivity's action.
        // The page gets no reply.
        mContext.sendBroadcast(intent);
    }

    private String getRealPath(String url){
        if (url.startsWith("SMP://")) {
            File file = getContext().getFilesDir().getParentFile();
            File dir = new File(file, "widget");
            url = url.replace("SMP://", dir.getAbsolutePath() + "/");
        }
        return url;
    }

    //调取原生相机
    public void jsmethod_openNativeCamera(final UZModuleContext context) {
        mCameraContext = context;
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        camera.putExtra("android.intent.extras.CAMERA_FACING", 1);
        // The camera opens only after the target file has been created. A null directory or a
        // failed create does nothing, and the page never gets a reply.
        File file = getPath();
        if (!Checker.isEmpty(file)) {
            boolean created = false;
            try {
                created = file.createNewFile();
            } catch (IOException e) {
            }
            if (created) {
                path = file.getAbsolutePath();
                camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                // Request code 101 is the value that onActivityResult checks.
                startActivityForResult(camera, 101);
            }
        }
    }


    private File getPath() {
        // This is the app-specific external Pictures directory, which is null when external
        // storage is unavailable.
        File file = ContextManager.getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (!Checker.isEmpty(file)) {
            // The file name comes from nanoTime, for example "123456789.png", so repeated captures
            // get different names.
            String name = String.valueOf(System.nanoTime()) + ".png";
            if (file.exists())
                return new File(file, name);
            // mkdirs is only tried when the directory is missing. If it fails, null is returned.
            boolean mkdir = file.mkdirs();
            if (mkdir)
                return new File(file, name);
        }
        return null;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful capture answers the page with {"filePath": path}. A cancelled capture
        // sends nothing.
        if (101 == requestCode && resultCode == Activity.RESULT_OK && !Checker.isEmpty(path)) {
            JSONObject ret = new JSONObject();
            try {
                ret.put("filePath", path);
                mCameraContext.success(ret, false);
            } catch (JSONException e) {
            }
        }
    }
}
