/*
 * Routes a tap on a discover menu entry to one of four screens: face recognition for the
 * access-control code, a face-detection screen started for a result, a downloaded local module
 * opened from a file URI, or the in-app browser. menuItemClick first checks the menu code and then
 * the menu type. enterMenu resolves the module path through getRealPath and stops when the file is
 * missing. Launches made from a context go through start, so a non-Activity context still works.
 * Web and local-module opens are reported to GIOUtils after the launch.
 */
package com.ch.smp.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ch.smp.R;
import com.ch.smp.datamodule.manager.UserManager;
import com.ch.smp.smpweb.BrowserActivity;
import com.ch.smp.ui.bean.DiscoverCategoryNameBean;
import com.ch.smp.ui.bean.DiscoverMenuNameBean;
import com.ch.smp.ui.bean.FaceRecoRequestBean;
import com.ch.smp.ui.core.GIOUtils;
import com.ch.smp.ui.discover.FaceRecoActivity;
import com.ch.smp.ui.facelogin.FaceDetectExpActivity;
import com.ch.smp.ui.view.WebPageModule;
import com.ralmerex.SocialNetwork.library.core.ContextManager;
import com.ralmerex.SocialNetwork.library.utils.Checker;

import java.io.File;

/**
 * 发现菜单(应用)的点击处理,与发现页的处理一致
 */
public class DiscoverItemClickHelper {
    /** 刷脸后进入应用的请求码,与 DiscoverFragment.REQ_CODE_FACE_DETACT 相同 */
    public static final int REQ_CODE_FACE_DETACT = 0x019;
    /**
     * Menu type value that marks a downloaded local module; any other type, including null, is
     * opened as a web page.
     */
    private static final String MENU_TYPE_NATIVE = "1";

    /**
     * 打开菜单:人脸门禁、刷脸进入、本地模块(APICloud)或网页
     */
    public static void menuItemClick(DiscoverMenuNameBean menu, Context context) {
        // A null or empty menu or context makes the tap do nothing.
        if (Checker.isEmpty(menu) || Checker.isEmpty(context)) {
            return;
        }
        // The menu code is checked before the menu type, so this entry opens face recognition for
        // the current user's staff code whatever its type is.
        if ("LYMJ".equals(menu.getMenuCode())) {// 调用人脸识别功能
            FaceRecoRequestBean recoRequestBean = new FaceRecoRequestBean();
            recoRequestBean.setPersonId(UserManager.getInstance().getUser().getStaffCode());
            Intent intent = new Intent(context, FaceRecoActivity.class);
            intent.putExtra(FaceRecoActivity.EXTRA_REQUESTBEAN_KEY, recoRequestBean);
            intent.putExtra(FaceRecoActivity.EXTRA_TYPE_KEY, FaceRecoActivity.TYPE_FACE_RECO);
            start(context, intent);
            return;
        }
        // An Activity is needed to receive the result under REQ_CODE_FACE_DETACT; with any other
        // context this code falls through to the type-based handling below.
        if ("FACEIDDK".equals(menu.getMenuCode()) && context instanceof Activity) {// 识别之后登录，跳转目标模块
            DiscoverCategoryNameBean cate = new DiscoverCategoryNameBean();
            cate.setData(menu);
            Intent intent = new Intent(context, FaceDetectExpActivity.class);
            // The menu is wrapped in a category bean so the face screen receives it under the
            // "data" extra.
            intent.putExtra("data", cate);
            ((Activity) context).startActivityForResult(intent, REQ_CODE_FACE_DETACT);
            return;
        }
        // Local-module menus go through enterMenu, which tracks the event itself; web menus are
        // tracked here after the browser starts.
        if (MENU_TYPE_NATIVE.equals(menu.getMenuType())) {
            enterMenu(menu, context);
        } else {
            Intent intent = new Intent(context, BrowserActivity.class);
            intent.putExtra("url", menu.getUrl());
            intent.putExtra("data", UserManager.getInstance().getUser().getStaffCode());
            intent.putExtra("isAuth", true);
            // The title follows LocaleUtil.isCn: the Chinese name when it returns true, otherwise
            // the English one.
            intent.putExtra("title", LocaleUtil.isCn(context) ? menu.getMenuName_cn() : menu.getMenuName_en());
            start(context, intent);
            GIOUtils.trackDiscoverEvent(menu);
        }
    }

    /**
     * 进入已下载的本地模块;模块文件不存在时提示先到发现页下载
     */
    public static void enterMenu(DiscoverMenuNameBean menu, Context context) {
        if (Checker.isEmpty(menu) || Checker.isEmpty(menu.getUrl())) {
            return;
        }
        String realPath = getRealPath(menu.getUrl());
        // When the module is not downloaded yet, only the toast appears and nothing is launched or
        // tracked.
        if (!new File(realPath).exists()) {
            Notify.showCenterToast(context, R.string.update_first);
            return;
        }
        Intent intent = new Intent(context, WebPageModule.class);
        intent.putExtra("startUrl", Uri.fromFile(new File(realPath)).toString());
        intent.putExtra("appParam", "");
        start(context, intent);
        GIOUtils.trackDiscoverEvent(menu);
    }

    /**
     * "SMP://" 表示模块目录 &lt;dataDir&gt;/widget/
     */
    public static String getRealPath(String url) {
        if (url.startsWith("SMP://")) {
            File widget = new File(ContextManager.getApplicationContext().getFilesDir().getParentFile(), "widget");
            url = url.replace("SMP://", widget.getAbsolutePath() + "/");
        }
        return url;
    }

    private static void start(Context context, Intent intent) {
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, so the
        // flag is added only in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
