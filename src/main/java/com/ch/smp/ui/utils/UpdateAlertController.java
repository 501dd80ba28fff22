/*
 * Checks the server for a newer client version and drives the update flow through an Activity that
 * also implements UpdateCallback. checkUpdate encrypts the client type and current version code,
 * calls the version endpoint and reports the result through the callback. The activity then calls
 * showDialog, whose confirm button calls back into download, and download queues the APK with the
 * system DownloadManager. release drops the dialog, activity and callback, and the null checks in
 * checkUpdate, showDialog, download and the response handlers then turn later calls into no-ops.
 */
package com.ch.smp.ui.utils;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;

import com.ch.smp.R;
import com.ch.smp.datamodule.bean.ResponseBean;
import com.ch.smp.datamodule.utils.WebFailAction;
import com.ch.smp.datamodule.utils.WebSuccessAction;
import com.ch.smp.ui.bean.UpdateDataBean;
import com.ralmerex.SocialNetwork.library.digest.ParamDigest;
import com.ralmerex.SocialNetwork.library.http.RetrofitHelper;
import com.ralmerex.SocialNetwork.library.http.bean.BaseResponseWrapper;
import com.ralmerex.SocialNetwork.library.http.callback.Callback;
import com.ralmerex.SocialNetwork.library.utils.Checker;
import com.ralmerex.SocialNetwork.library.utils.Utils;

import io.reactivex.Observable;

import org.json.JSONObject;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

/**
 * 客户端版本检查:向服务器查询最新版本,有新版本时交给界面弹出更新对话框,确认后用系统下载器下载安装包
 * (下载完成由 SMPReceiver 调起安装)
 */
public class UpdateAlertController {
    private static final String ROOT_URL = "http://smp.example:7001/smp_interfaces/";

    /**
     * Set in the constructor and cleared by release; while it is null, checkUpdate, showDialog and
     * download return early.
     */
    private Activity mActivity;
    private UpdateCallback mCallback;
    /**
     * Kept only so release can dismiss a dialog that is still showing.
     */
    private AlertDialog mDialog;

    public interface UpdateCallback {
        /** 有新版本 */
        void showUpdate(UpdateDataBean data);

        /** 已是最新版本 */
        void showTips();

        /** 检查失败 */
        void checkFail();

        /** 用户确认更新 */
        void download(UpdateDataBean data);

        /** 检查期间不可再次点击 */
        void setClickable(boolean clickable);
    }

    /**
     * Retrofit interface for the version check: the encrypted parameters go in the data query and
     * the plain version code goes in a version header.
     */
    interface IUpdateModel {
        @GET("version/checkUpdate")
        Observable<ResponseBean<UpdateDataBean>> checkUpdate(@Query("data") String data, @Header("version") int version);
    }

    /**
     * The intersection bound makes callers pass one object that is both the Activity and the
     * UpdateCallback, so both fields refer to the same instance.
     */
    public <T extends Activity & UpdateCallback> UpdateAlertController(T activity) {
        mActivity = activity;
        mCallback = activity;
    }

    /**
     * @param isAuto true 为进入首页时的自动检查:已是最新或检查失败时不提示
     */
    public void checkUpdate(final boolean isAuto) {
        if (mActivity == null) {
            return;
        }
        // Stays disabled until one of the response handlers enables it again, including the error
        // path taken from the catch below.
        mCallback.setClickable(false);
        final int currentVersion = Utils.getAppVersion(mActivity);
        Callback callback = new Callback() {
            @Override
            public void onSuccess(Object o) {
                // release may have run while the request was in flight; the answer is then
                // dropped.
                if (mCallback == null) {
                    return;
                }
                mCallback.setClickable(true);
                UpdateDataBean data = (UpdateDataBean) ((ResponseBean) o).getData();
                // An update is offered only when the server returns data, a version code strictly
                // above the installed one and a download URL; for example, installed 12 and
                // returned 12 counts as up to date.
                if (!Checker.isEmpty(data) && data.getVersionCode() > currentVersion && !Checker.isEmpty(data.getDownloadUrl())) {
                    mCallback.showUpdate(data);
                } else if (!isAuto) {
                    mCallback.showTips();
                }
            }

            @Override
            public void onFail(BaseResponseWrapper wrapper) {
                // Server-side failures are handled exactly like network errors.
                onNetworkError(null);
            }

            @Override
            public void onNetworkError(Throwable throwable) {
                if (mCallback == null) {
                    return;
                }
                mCallback.setClickable(true);
                if (!isAuto) {
                    mCallback.checkFail();
                }
            }
        };
        try {
            JSONObject json = new JSONObject();
            json.put("clientType", "1");
            json.put("versionCode", currentVersion);
            // The request payload is the JSON {"clientType":"1","versionCode":n}, encrypted with
            // ParamDigest.aesEncrpt.
            String data = ParamDigest.aesEncrpt("YOUR_AES_KEY", json.toString());
            IUpdateModel model = RetrofitHelper.remoteService(ROOT_URL, IUpdateModel.class);
            RetrofitHelper.execute(model.checkUpdate(data, currentVersion), new WebSuccessAction(callback, null), new WebFailAction(callback));
        } catch (Exception e) {
            // Errors while building or sending the request, such as JSON or encryption errors,
            // re-enable the button just as a network error does.
            callback.onNetworkError(e);
        }
    }

    /**
     * 更新对话框:强制更新时不能取消
     */
    public void showDialog(final UpdateDataBean data) {
        // Skipped once the activity is finishing, so no dialog is attached to an activity that is
        // going away.
        if (mActivity == null || mActivity.isFinishing() || Checker.isEmpty(data)) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
                .setTitle(R.string.update)
                .setCancelable(!data.isForceUpdate())
                .setPositiveButton(R.string.update, (dialog, which) -> mCallback.download(data));
        // Falls back to a generic notice when the server sent no release notes.
        if (Checker.isEmpty(data.getContent())) {
            builder.setMessage(R.string.version_update_notice);
        } else {
            builder.setMessage(data.getContent());
        }
        // Only optional updates get a skip button, which simply closes the dialog; a forced update
        // leaves the confirm button as the only way out.
        if (!data.isForceUpdate()) {
            builder.setNegativeButton(R.string.skip_update, null);
        }
        mDialog = builder.show();
    }

    /**
     * 用系统下载器下载安装包到应用的外部下载目录
     */
    public void download(UpdateDataBean data) {
        if (mActivity == null || Checker.isEmpty(data) || Checker.isEmpty(data.getDownloadUrl())) {
            return;
        }
        DownloadManager manager = (DownloadManager) mActivity.getSystemService(Context.DOWNLOAD_SERVICE);
        if (manager == null) {
            return;
        }
        // The file name carries the version code: version 13 is saved as smp_13.apk, and the
        // notification stays visible after the download completes.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(data.getDownloadUrl()))
                .setTitle(mActivity.getString(R.string.app_name))
                .setMimeType("application/vnd.android.package-archive")
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalFilesDir(mActivity, Environment.DIRECTORY_DOWNLOADS, "smp_" + data.getVersionCode() + ".apk");
        manager.enqueue(request);
    }

    /**
     * Afterwards pending responses are ignored and the other methods return early; a dialog that
     * is still showing is dismissed first.
     */
    public void release() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
        mActivity = null;
        mCallback = null;
    }
}
