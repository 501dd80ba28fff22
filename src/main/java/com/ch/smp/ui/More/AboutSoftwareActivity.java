/*
 * Shows the About screen: the installed version name, and rows that open the change log, the share
 * screen, the user manual and an update check. The manual is downloaded once over HTTP into the
 * app's files directory and opened in a PDF viewer activity; later taps reuse the saved copy.
 * OkHttp callbacks arrive off the main thread, so closing the loading dialog and opening the
 * viewer are posted back with runOnUiThread. Update checks go through an UpdateAlertController,
 * and this activity implements its UpdateCallback methods.
 */
package com.ch.smp.ui.More;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.apicloud.pdfReader.BackBtnConfig;
import com.artifex.mupdf.MuPDFActivity;
import com.ch.smp.R;
import com.ch.smp.ui.activity.BaseActivity;
import com.ch.smp.ui.bean.UpdateDataBean;
import com.ch.smp.ui.utils.OkHttpHelper;
import com.ch.smp.ui.utils.UpdateAlertController;
import com.ch.smp.ui.view.SMPLoadingView;
import com.ralmerex.SocialNetwork.library.core.ContextManager;
import com.ralmerex.SocialNetwork.library.utils.Checker;
import com.ralmerex.SocialNetwork.library.utils.StringUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutSoftwareActivity extends BaseActivity implements UpdateAlertController.UpdateCallback {

    private static final String TAG = "AboutSoftwareActivity";

    @BindView(R.id.iv_left_back)
    ImageView ivLeftBack;
    @BindView(R.id.version_code)
    TextView versionCode;
    @BindView(R.id.rl_update_content)
    RelativeLayout rlUpdateContent;
    @BindView(R.id.rl_user_manual)
    RelativeLayout rlUserManual;
    @BindView(R.id.rl_share_app)
    RelativeLayout rlShareApp;
    @BindView(R.id.rl_check_update)
    RelativeLayout rlCheckUpdate;

    /**
     * Remote location of the user manual; it is fetched only when no local copy exists.
     */
    private final String pdfUrl = "http://files.example:7001/smp_interfaces/uploadfile/manual/smp_manual_V2.0.0.pdf";

    private UpdateAlertController mUpdateAlertController;
    private Unbinder unbinder;

    private static final int MESSAGE_WHAT = 101;
    private SMPLoadingView smpLoadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_software);
        // Binding must follow setContentView so the annotated views exist; the returned Unbinder
        // is kept for onDestroy.
        unbinder = ButterKnife.bind(this);
        // Runs after binding because it writes into the bound versionCode view.
        initData();

        // The click handler and the callback methods below rely on this controller being set here.
        mUpdateAlertController = new UpdateAlertController(this);
    }

    private void initData() {

        getVersionCode(ContextManager.getApplicationContext());
        String versionName = getVersionName(ContextManager.getApplicationContext());
        String nowVersion = StringUtils.getStringFromResouce(R.string.now_version_code);
        // Text is the resource prefix followed by the version name; if the package lookup failed
        // the name is null and Java string concatenation appends "null".
        versionCode.setText(nowVersion+versionName);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound fields and listeners; the binding throws IllegalStateException if
        // unbind runs a second time.
        unbinder.unbind();
    }

    @OnClick(R.id.iv_left_back)
    public void onIvLeftBackClicked() {
        finish();
    }

    @OnClick(R.id.rl_update_content)
    public void onRlUpdateContentClicked() {
        VdsAgent.startActivity(this, new Intent(AboutSoftwareActivity.this, UpdateContentActivity.class));
    }

    @OnClick(R.id.rl_user_manual)
    public void onRlUserManualClicked() {
        downloadPDF();
    }

    @OnClick(R.id.rl_share_app)
    public void onRlShareAppClicked() {
        VdsAgent.startActivity(this, new Intent(getApplicationContext(), AppShareActivity.class));
    }

    @OnClick(R.id.rl_check_update)
    public void onRlCheckUpdateClicked() {
        mUpdateAlertController.checkUpdate(false);
    }

    /**
     * 获取版本号
     *
     * @return 当前应用的版本号
     */
    public static int getVersionCode(Context context) {
        // Stays 0 when the package lookup throws NameNotFoundException, and 0 is returned.
        int versioncode = 0;
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versioncode = info.versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versioncode;
    }

    /**
     * 获取版本名
     */
    public static String getVersionName(Context context){
        // Stays null when the package lookup throws, and null is returned.
        String versionName = null;
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 下载pdf
     */
    private void downloadPDF(){
        // The manual is stored as manual.pdf in internal storage; its presence is the only check,
        // so a saved copy opens without contacting the server.
        final File file = new File(getFilesDir(), "manual.pdf");
        if(file.exists()){
            display(file, true);
        }else{
            // The dialog is shown before the async request; each path below ends in closeLoading.
            loadDialog();
                OkHttpHelper.doGet(pdfUrl, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // OkHttp calls this on a background thread, so the dialog is dismissed on
                        // the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                               closeLoading();
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (!response.isSuccessful()) {
                            //出错的应答(404、500等)不当手册保存
                            response.close();
                            // Reuses the failure path so the dialog still closes; a 404, for
                            // example, reaches onFailure with the message "HTTP 404".
                            onFailure(call, new IOException("HTTP " + response.code()));
                            return;
                        }
                        InputStream is = response.body().byteStream();
                        //先写临时文件,下载完整后才改名为手册,中途断开不留下半截的手册
                        File part = new File(file.getPath() + ".part");
                        FileOutputStream fos = new FileOutputStream(part);
                        // Copies in 2048-byte chunks until read returns -1 at end of stream.
                        byte[] buf = new byte[2048];
                        int len = 0;
                        try {
                            while ((len = is.read(buf)) != -1) {
                                fos.write(buf, 0, len);
                            }
                        } catch (IOException e) {
                            // A read or write error mid-stream closes the output, releases the
                            // response and takes the failure path, so the manual name is never
                            // given to a partial file.
                            fos.close();
                            response.close();
                            onFailure(call, e);
                            return;
                        }
                        is.close();
                        fos.flush();
                        fos.close();
                        part.renameTo(file);
                        // The viewer is started and the dialog dismissed on the UI thread, after
                        // the renamed file is in place.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                closeLoading();
                                display(file, true);
                            }
                        });
                    }
                });
        }
    }

    /**
     * 打开pdf预览
     */
    private void display(File pdfFile, boolean jumpToFirstPage) {
        // The file goes as a file URI with ACTION_VIEW to the bundled PDF viewer activity.
        Uri uri = Uri.fromFile(pdfFile);
        Intent intent = new Intent(this.getApplicationContext(), MuPDFActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);
        JSONObject json = new JSONObject();
        try {
            JSONObject keybackConfig = new JSONObject();
            keybackConfig.put("corner", 5);
            json.put("backBtn", keybackConfig);
            UZModuleContext moduleContext = new UZModuleContext();
            // The viewer receives a BackBtnConfig built from a new module context under the
            // backBtn extra.
            intent.putExtra("backBtn", new BackBtnConfig(moduleContext));
            VdsAgent.startActivity(this, intent);
        } catch (JSONException e) {
        }
    }

    /**
     * dialog提醒框
     */
    private void loadDialog() {
        FragmentManager fm = getSupportFragmentManager();

        // Looks up an existing dialog by TAG first so repeated taps reuse one instance.
        smpLoadingView = (SMPLoadingView) fm.findFragmentByTag(TAG);
        if (Checker.isEmpty(smpLoadingView)) {
            smpLoadingView = SMPLoadingView.newInstance();
        }
        FragmentTransaction ft = fm.beginTransaction();
        // Shown only when not already added, so a dialog on screen is not added twice.
        if (!smpLoadingView.isAdded()) {
            VdsAgent.showDialogFragment(smpLoadingView, ft, TAG);
        }
    }

    private void closeLoading() {
        // Looks the dialog up by TAG again; when none is attached, nothing is dismissed.
        smpLoadingView = (SMPLoadingView) getSupportFragmentManager().findFragmentByTag(TAG);
        if (!Checker.isEmpty(smpLoadingView)) {
                smpLoadingView.dismiss();
        }
    }

    /**
     * Hands the update data back to the same controller so it can show its dialog.
     */
    @Override
    public void showUpdate(UpdateDataBean data) {
        mUpdateAlertController.showDialog(data);
    }

    @Override
    public void showTips() {
        VdsAgent.showToast(Toast.makeText(this, R.string.no_update, Toast.LENGTH_SHORT));

    }

    @Override
    public void checkFail() {
        // Shows the network error message as a short toast.
        VdsAgent.showToast(Toast.makeText(this, R.string.str_net_error, Toast.LENGTH_SHORT));
    }

    @Override
    public void download(UpdateDataBean data) {
        // Forwards the download to the controller only when one exists.
        if (!Checker.isEmpty(mUpdateAlertController)) {
            mUpdateAlertController.download(data);
        }
    }

    @Override
    public void setClickable(boolean clickable) {
        setCheckClike(clickable);
    }

    private void setCheckClike(boolean clickable) {
        // Toggles whether the check-update row accepts taps.
        rlCheckUpdate.setClickable(clickable);
    }

}
