/*
 * Holds the real application startup when run under Tinker. onBaseContextAttached prepares class
 * loading: MultiDex on old devices, then Tinker through Bugly's Beta. onCreate initializes
 * ContextManager first, then the web runtime, a file-copy service, the RongIM setup, analytics,
 * per-type conversation interceptors, maps, face detection and Bugly hot-patching. The system
 * locale is stored under "system_local" at startup and refreshed on each configuration change.
 */
package com.ch.smp.ui.core;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;
import android.support.multidex.MultiDex;

import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.baidu.mapapi.SDKInitializer;
import com.ch.smp.BuildConfig;
import com.ch.smp.ui.im.core.CommandNotificationInterceptor;
import com.ch.smp.ui.im.core.ConversationInterceptorRegister;
import com.ch.smp.ui.im.core.DiscussNotificationInterceptor;
import com.ch.smp.ui.im.core.FileMessageInterceptor;
import com.ch.smp.ui.im.core.GroupNotificationInterceptor;
import com.ch.smp.ui.im.core.ImageMessageInterceptor;
import com.ch.smp.ui.im.core.TextMessageInterceptor;
import com.ch.smp.ui.im.core.VoiceMessageInterceptor;
import com.ch.smp.ui.service.CopyFileService;
import com.ralmerex.SocialNetwork.library.core.ContextManager;
import com.growingio.android.sdk.collection.GrowingIO;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.interfaces.BetaPatchListener;
import com.tencent.tinker.entry.DefaultApplicationLike;
import com.uzmap.pkg.openapi.APICloud;
import com.uzmap.pkg.uzkit.request.APICloudHttpClient;

import io.rong.message.CommandNotificationMessage;
import io.rong.message.DiscussionNotificationMessage;
import io.rong.message.FileMessage;
import io.rong.message.GroupNotificationMessage;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SMPTinkerApplicationLike extends DefaultApplicationLike {
    public static boolean showUpdateAleartFlag = false;

    public SMPTinkerApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Context context = getApplication();
        // Runs before the other setup because later code, such as RongConnectionManager's
        // callbacks, reads the application context and shared data through ContextManager.
        ContextManager.init(context);
        APICloud.initialize(context);
        APICloudHttpClient.createInstance(context);
        unzipWidget(context);
        // RongIM must be initialized here, before any screen calls RongConnectionManager.connect.
        RongConnectionManager.getInstance().init(context);
        initGIO();

        // Registers one interceptor per RongIM message class. Each message type is therefore
        // routed to its own handler by class.
        ConversationInterceptorRegister.registerMessageInterceptor(TextMessage.class, new TextMessageInterceptor());
        ConversationInterceptorRegister.registerMessageInterceptor(ImageMessage.class, new ImageMessageInterceptor());
        ConversationInterceptorRegister.registerMessageInterceptor(VoiceMessage.class, new VoiceMessageInterceptor());
        ConversationInterceptorRegister.registerMessageInterceptor(FileMessage.class, new FileMessageInterceptor());
        ConversationInterceptorRegister.registerMessageInterceptor(CommandNotificationMessage.class, new CommandNotificationInterceptor());
        ConversationInterceptorRegister.registerMessageInterceptor(DiscussionNotificationMessage.class, new DiscussNotificationInterceptor());
        ConversationInterceptorRegister.registerMessageInterceptor(GroupNotificationMessage.class, new GroupNotificationInterceptor());

        //初始化百度地图SDK
        SDKInitializer.initialize(context);
        // 初始化人脸识别sdk
        faceInit(context);

        // Hot-fix patches are downloaded and applied automatically, and the user is prompted to
        // restart. The patch listener receives events but does not act on them.
        Beta.enableHotfix = true;
        Beta.canAutoDownloadPatch = true;
        Beta.canNotifyUserRestart = true;
        Beta.canAutoPatch = true;
        Beta.betaPatchListener = new BetaPatchListener() {
            @Override
            public void onPatchReceived(String patchFileUrl) {
            }

            @Override
            public void onDownloadReceived(long savedLength, long totalLength) {

            }

            @Override
            public void onDownloadSuccess(String msg) {
            }

            @Override
            public void onDownloadFailure(String msg) {
            }

            @Override
            public void onApplySuccess(String msg) {

            }

            @Override
            public void onApplyFailure(String msg) {

            }

            @Override
            public void onPatchRollback() {

            }
        };
        // Debug builds are marked as a development device and start Bugly in debug mode.
        Bugly.setIsDevelopmentDevice(context, BuildConfig.DEBUG);
        Bugly.init(context, "YOUR_BUGLY_APP_ID", BuildConfig.DEBUG);

        initSysLocal();
    }

    /**
     * LocaleList exists only from Android N. On older versions "system_local" is never set, so
     * readers must handle its absence.
     */
    private void initSysLocal() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 获取系统本地语言
            Locale locale = LocaleList.getDefault().get(0);
            ContextManager.putData("system_local", locale);
        }
    }

    private void unzipWidget(Context context) {
        // 复制
        Intent service = new Intent(context,
                CopyFileService.class);
        // The action string identifies this copy request to CopyFileService.
        service.setAction("com.ch.smp.module");
        context.startService(service);
    }

    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        // ART (5.0+) loads every dex itself; MultiDex.install is only for the older Dalvik VM
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            MultiDex.install(base);
        }
        // Tinker is installed during base-context attach, after super, so it is in place before
        // onCreate runs.
        Beta.installTinker(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Android calls onTerminate only in emulated processes, so on real devices this cleanup
        // does not run.
        Beta.unInit();
    }

    private void faceInit(Context context) {
        FaceSDKManager.getInstance().initialize(context, "YOUR_FACE_LICENSE_ID", "idl-license.face-android");
        // The config is read from the SDK, adjusted below, then written back with setFaceConfig;
        // the new settings apply only after that call.
        FaceConfig config = FaceSDKManager.getInstance().getFaceConfig();

        // 根据需求添加活体动作
        List<LivenessTypeEnum> livenessList = new ArrayList<>();
        // Only the open-mouth action is used. The random count is set to the list size, so that
        // single action is requested every time.
        livenessList.add(LivenessTypeEnum.Mouth);
        // 设置活体动作
        config.setLivenessRandomCount(livenessList.size());
        config.setLivenessTypeList(livenessList);
        // 设置模糊度阈值
        config.setBlurnessValue(0.5F);
        // 设置最小光照阈值
        config.setBrightnessValue(40.0F);
        // 设置裁剪人脸大小
        config.setCropFaceValue(400);
        // 设置人脸置信度阈值
        config.setNotFaceValue(0.6F);
        // 设置遮挡阈值
        config.setOcclusionValue(0.5F);
        // 设置人脸姿态角阈值
        config.setHeadPitchValue(10);
        config.setHeadRollValue(10);
        config.setHeadYawValue(10);
        // 设置最小人脸尺寸
        config.setMinFaceSize(200);
        // 是否进行质量检测
        config.setCheckFaceQuality(true);
        // 设置检测线程数设置
        config.setFaceDecodeNumberOfThreads(2);
        // 设置提示声音
        config.setSound(true);
        // 结束配置SDK信息
        FaceSDKManager.getInstance().setFaceConfig(config);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-reading the locale lets "system_local" follow a language change made while the app
        // runs.
        initSysLocal();
    }

    private void initGIO() {
        // Starts analytics with ID tracking, all fragments tracked, a channel label and debug mode
        // on.
        com.growingio.android.sdk.collection.Configuration config = new com.growingio.android.sdk.collection.Configuration()
                .useID()
                .trackAllFragments()
                .setChannel("XXX应用商店")
                .setDebugMode(true);
        GrowingIO.startWithConfiguration(getApplication(),config);
    }
}
