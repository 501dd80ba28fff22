/*
 * Shows the current user's avatar, phone, telephone and email, and lets the user replace the
 * avatar or open an editor for each contact field. onCreate loads the avatar once from the user
 * held by UserManager, while onResume re-reads that user so values edited in UserInfoEditActivity
 * show on return. Changing the avatar is a chain of activity results: a bottom dialog starts the
 * camera (1002) or the album (1001), the chosen image goes to ClipImageActivity (101), and the
 * cropped file it returns is uploaded and then written into the cached user, the local staff
 * record and the image view. A second path downloads a zipped web module into a widget folder
 * beside the app's files directory and opens its user page in WebPageModule when the download
 * succeeds.
 */
package com.ch.smp.ui.More;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.ch.smp.R;
import com.ch.smp.datamodule.bean.BaseUserInfo;
import com.ch.smp.datamodule.bean.ResponseBean;
import com.ch.smp.datamodule.manager.UserManager;
import com.ch.smp.ui.activity.BaseActivity;
import com.ch.smp.ui.bean.DiscoverCategoryNameBean;
import com.ch.smp.ui.bean.DiscoverMenuNameBean;
import com.ch.smp.ui.bean.HotFix;
import com.ch.smp.ui.bean.UpdateIconBean;
import com.ch.smp.ui.contacts.bean.StaffInfo;
import com.ch.smp.ui.contacts.datamanager.StaffInfoHelper;
import com.ch.smp.ui.discover.DiscoverInfoManager;
import com.ch.smp.ui.utils.CommonDialog;
import com.ch.smp.ui.utils.ZipHelper;
import com.ch.smp.ui.view.WebPageModule;
import com.ralmerex.SocialNetwork.library.core.ContextManager;
import com.ralmerex.SocialNetwork.library.digest.ParamDigest;
import com.ralmerex.SocialNetwork.library.http.OkhttpFactory;
import com.ralmerex.SocialNetwork.library.http.bean.BaseResponseWrapper;
import com.ralmerex.SocialNetwork.library.http.callback.Callback;
import com.ralmerex.SocialNetwork.library.utils.Checker;
import com.ralmerex.SocialNetwork.library.utils.PictureUtil;
import com.ralmerex.SocialNetwork.library.utils.PreferenceHelper;
import com.ralmerex.SocialNetwork.library.utils.StringUtils;
import com.ralmerex.SocialNetwork.library.utils.Utils;
import com.google.gson.Gson;
import com.growingio.android.sdk.agent.VdsAgent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.net.URLEncoder;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import okhttp3.Request;
import okhttp3.Response;

public class UserInfoActivity extends BaseActivity {
    @BindView(R.id.iv_left_back)
    ImageView ivLeftBack;
    @BindView(R.id.ll_user_icon)
    LinearLayout llUserIcon;
    @BindView(R.id.tv_phone_number)
    TextView tvPhoneNumber;
    @BindView(R.id.rl_phone)
    RelativeLayout rlPhone;
    @BindView(R.id.tv_call_number)
    TextView tvCallNumber;
    @BindView(R.id.rl_call)
    RelativeLayout rlCall;
    @BindView(R.id.tv_mail_number)
    TextView tvMailNumber;
    @BindView(R.id.rl_email)
    RelativeLayout rlEmail;
    @BindView(R.id.iv_user_icon)
    ImageView ivUserIcon;
    /**
     * Current user from UserManager; reassigned in onCreate and onResume, and changed in place
     * when an upload returns a new icon path.
     */
    private BaseUserInfo baseUserInfo;
    /**
     * Request code for ClipImageActivity, whose result carries the cropped file path under the
     * extra PATH.
     */
    private static final int REQUEST_IMAGE_CODE = 101;
    /**
     * Staff id of the current user, set in onCreate only when a user exists; uploadData sends it
     * as the owner of the new icon.
     */
    private String userId;
    /**
     * Kept in a field so the click lambda passed to the dialog's own constructor can dismiss it.
     */
    CommonDialog mDialog;
    @BindView(R.id.view_1)
    View view1;
    @BindView(R.id.view_2)
    View view2;
    @BindView(R.id.tv_email)
    TextView tvEmail;

    /**
     * Web-module menu entry found by handlerDiscoverNet; once set, onActivityResult downloads with
     * it directly instead of fetching the menu again.
     */
    private DiscoverMenuNameBean menuBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        ButterKnife.bind(this);
        baseUserInfo = UserManager.getInstance().getUser();
        // The avatar is loaded only when a user is cached; the stored icon value is a file name
        // placed after the server photo path and a b_ prefix, so an icon of x.jpg loads the file
        // b_x.jpg.
        if (!Checker.isEmpty(baseUserInfo)) {
            userId = baseUserInfo.getStaffId();
            String icon = baseUserInfo.getIcon();
            String iconUrl = "http://app-server.example:7001/smp_interfaces/uploadfile/photo/b_" + icon;
            // Corners are rounded with radius 20 and no margin, and the default icon is shown if
            // loading fails.
            Glide.with(this)
                    .load(iconUrl)
                    .bitmapTransform(new RoundedCornersTransformation(this, 20, 0))
                    .error(R.drawable.default_icon)
                    .into(ivUserIcon);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume so values saved by the edit screen appear; an empty value leaves
        // whatever the text view already shows.
        baseUserInfo = UserManager.getInstance().getUser();
        if (!Checker.isEmpty(baseUserInfo)) {
            String phone = baseUserInfo.getPhone();
            if (!Checker.isEmpty(phone)) {
                tvPhoneNumber.setText(phone);
            }
            String telephone = baseUserInfo.getTelephone();
            if (!Checker.isEmpty(telephone)) {
                tvCallNumber.setText(telephone);
            }
            String email = baseUserInfo.getEmail();
            if (!Checker.isEmpty(email)) {
                tvMailNumber.setText(email);
            }
        }
    }

    @OnClick(R.id.iv_left_back)
    public void onIvLeftBackClicked() {
        finish();
    }

    @OnClick(R.id.ll_user_icon)
    public void onLlUserIconClicked() {
        handleCardPicOnClick();
    }





    /**
     * Each contact row opens UserInfoEditActivity with a localized title and an input-type
     * constant; that screen saves the value, and onResume here displays it afterwards.
     */
    @OnClick(R.id.rl_phone)
    public void onRlPhoneClicked() {
        Intent intent = new Intent(this, UserInfoEditActivity.class);
        intent.putExtra("title_type", StringUtils.getStringFromResouce(R.string.phone));
        intent.putExtra("input_type", UserInfoEditActivity.PHONE);
        startActivity(intent);
    }

    /**
     * Same as the phone row, for the telephone field.
     */
    @OnClick(R.id.rl_call)
    public void onRlCallClicked() {
        Intent intent = new Intent(this, UserInfoEditActivity.class);
        intent.putExtra("title_type", StringUtils.getStringFromResouce(R.string.call));
        intent.putExtra("input_type", UserInfoEditActivity.CALL);
        startActivity(intent);
    }

    /**
     * Same as the phone row, for the email field.
     */
    @OnClick(R.id.rl_email)
    public void onRlEmailClicked() {
        Intent intent = new Intent(this, UserInfoEditActivity.class);
        intent.putExtra("title_type", StringUtils.getStringFromResouce(R.string.email));
        intent.putExtra("input_type", UserInfoEditActivity.EMAIL);
        startActivity(intent);
    }
    /**
     * Builds a bottom-anchored dialog with camera, album and cancel choices; every click dismisses
     * it first, then starts the matching picker, whose result onActivityResult handles by request
     * code.
     */
    private void handleCardPicOnClick() {
        mDialog = new CommonDialog(
                UserInfoActivity.this,
                R.style.green_title_dialog,
                R.string.get_picture,
                R.string.camera,
                R.string.album,
                R.string.cancel,
                v -> {
                    mDialog.dismiss();
                    switch (v.getId()) {
                        case R.id.tv_up:
                            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                            // The camera writes its photo to the file c.jpg resolved by
                            // Utils.getFileByName, which is why the 1002 result reads that same
                            // path rather than the returned Intent.
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Utils.getFileByName("c.jpg"))));
                            startActivityForResult(intent, 1002);
                            break;
                        case R.id.tv_middle:
                            Intent intent2 = new Intent(Intent.ACTION_PICK);
                            intent2.setType("image/*");
                            startActivityForResult(intent2, 1001);
                            break;
                        case R.id.tv_down:
                            mDialog.cancel();
                            break;
                        default:
                            break;
                    }
                });
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }
        mDialog.setCanceledOnTouchOutside(true);
        VdsAgent.showDialog(mDialog);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When request 10086 returns result 256, the web module is downloaded and opened: a cached
        // menuBean is downloaded directly, otherwise the menu is fetched first. The loading dialog
        // shown here is hidden by closeCommonLoading in doUpdate's subscriber.
        if (10086 == requestCode && 256 == resultCode) {
            if (!Checker.isEmpty(menuBean)){
                doUpdate(menuBean , true);
            }else {
                handlerDiscoverNet(true);
            }
            commonLoadDialog(true);
        }
        Uri uri;
        // Image results chain through this one handler: a camera or album result starts
        // ClipImageActivity, and its result triggers the upload. Both picker branches stop with a
        // toast when the network is reported as not connected, so no crop is offered offline.
        if (Activity.RESULT_OK == resultCode) {
            if (1002 == requestCode) {
                if (Checker.checkNetwork(Checker.NETWORK_NO_CONNECTED)) {
                    Toast.makeText(ContextManager.getApplicationContext(), R.string.check_network_setting, Toast.LENGTH_SHORT).show();
                } else {
                    String imagePath = Utils.getFileByName("c.jpg");
                    if (Checker.isEmpty(imagePath)) {
                        return;
                    }
                    uri = Uri.fromFile(new File(imagePath));
                    if (!Checker.isEmpty(uri)) {
                        String urlPath = uri.toString();
                        Intent intent = new Intent(UserInfoActivity.this, ClipImageActivity.class);
                        intent.putExtra("URI", urlPath);
                        startActivityForResult(intent, REQUEST_IMAGE_CODE);
                    }
                }
            }
            if (1001 == requestCode) {
                if (Checker.checkNetwork(Checker.NETWORK_NO_CONNECTED)) {
                    Toast.makeText(ContextManager.getApplicationContext(), R.string.check_network_setting, Toast.LENGTH_SHORT).show();
                } else {
                    // The album returns its image as a Uri in the Intent data; uploadData resolves
                    // it to a path.
                    uri = data.getData();
                    if (!Checker.isEmpty(uri)) {
                        String urlPath = uri.toString();
                        Intent intent = new Intent(UserInfoActivity.this, ClipImageActivity.class);
                        intent.putExtra("URI", urlPath);
                        startActivityForResult(intent, REQUEST_IMAGE_CODE);
                    }
                }
            }
            if (REQUEST_IMAGE_CODE == requestCode) {
                // ClipImageActivity returns a plain file path, wrapped here as a file Uri so
                // uploadData takes its path directly.
                String uriString = data.getStringExtra("PATH");
                if (!Checker.isEmpty(uriString)) {
                    uri = Uri.fromFile(new File(uriString));
                    uploadData(uri);
                }
            }
        }
    }

    /**
     * Turns the Uri into a filesystem path and uploads it through MoreInfoManager for userId;
     * nothing is sent if no path can be resolved.
     */
    private void uploadData(Uri uri) {


        // A file Uri already holds the path; any other scheme, such as an album content Uri, is
        // resolved by PictureUtil.
        String imagePath = "file".equals(uri.getScheme()) ? uri.getPath() : PictureUtil.getImagePath(getApplicationContext(), uri);
        if(!Checker.isEmpty(imagePath)){
            MoreInfoManager.uploadIcon(getApplicationContext(), userId, imagePath, new Callback() {
                @Override
                public void onSuccess(Object response) {
                    // The image load further down is posted with runOnUiThread, so it reaches the
                    // view on the main thread whichever thread runs this callback.
                    ResponseBean<UpdateIconBean> responseBean = (ResponseBean<UpdateIconBean>) response;
                    if (responseBean.isSuccess()){
                        UpdateIconBean updateIconBean = responseBean.getData();
                        if (!Checker.isEmpty(updateIconBean)){
                            if (Checker.isEmpty(baseUserInfo)){
                                return ;
                            }
                            // updateMine updates the local staff record first; the cached user and
                            // the image change only when a non-empty path came back.
                            String icon = updateIconBean.getFilePath();
                            updateMine(updateIconBean);
                            if (!Checker.isEmpty(icon)){
                                baseUserInfo.setIcon(icon);
                                UserManager.getInstance().registerUser(baseUserInfo);
                                String iconUrl = "http://app-server.example:7001/smp_interfaces/uploadfile/photo/b_" + icon;
                                runOnUiThread(() -> {
                                    Glide.with(UserInfoActivity.this)
                                            .load(iconUrl)
                                            .bitmapTransform(new RoundedCornersTransformation(UserInfoActivity.this, 20, 0))
                                            .error(R.drawable.default_icon)
                                            .into(ivUserIcon);
                                });
                            }
                        }
                    }
                }

                @Override
                public void onFail(BaseResponseWrapper responseWrapper) {
                    // Failures are only logged, and the current avatar stays in place.
                    Log.e("tag", "fail");
                }

                @Override
                public void onNetworkError(Throwable e) {
                    Log.e("tag", "fail");
                }
            });
        }
    }

    /**
     * Copies the new icon path into the locally stored StaffInfo whose id matches the response; a
     * missing id or record leaves storage unchanged.
     */
    private void updateMine(UpdateIconBean updateIconBean) {
        String id = updateIconBean.getUserId();
        if (!Checker.isEmpty(id)){
            StaffInfo staffInfo = StaffInfoHelper.queryDataById(id);
            if (!Checker.isEmpty(staffInfo)){
                staffInfo.setIcon(updateIconBean.getFilePath());
                StaffInfoHelper.updataData(staffInfo);
            }
        }
    }

    /**
     * For a user flagged isCHSpring, hides the phone, telephone and separator rows and the email
     * value, and retitles the email row as personal info.
     */
    private void initView() {
        boolean isCHSpring = baseUserInfo.isCHSpring();
        if (isCHSpring) {
            rlCall.setVisibility(View.GONE);
            rlPhone.setVisibility(View.GONE);
            view1.setVisibility(View.GONE);
            view2.setVisibility(View.GONE);
            tvMailNumber.setVisibility(View.GONE);
            tvEmail.setText(R.string.personal_info);
        }
    }

    /**
     * Only for an isCHSpring user whose user page file is absent or empty, fetches the discover
     * menu and keeps the entry whose model id equals a fixed value; with isEnter set, that entry
     * is then downloaded and opened.
     */
    private void handlerDiscoverNet(boolean isEnter){
        boolean isCHSpring = baseUserInfo.isCHSpring();

        if (isCHSpring && !fileExists()) {
            DiscoverInfoManager.getDiscoverMenu(this, new Callback() {
                @Override
                public void onSuccess(Object response) {
                    ResponseBean<List<DiscoverCategoryNameBean>> responseBean = (ResponseBean<List<DiscoverCategoryNameBean>>) response;
                    List<DiscoverCategoryNameBean> mList = responseBean.getData();
                    if (!Checker.isEmpty(mList)) {
                        for (DiscoverCategoryNameBean bean : mList) {
                            List<DiscoverMenuNameBean> menuList = bean.getMenuList();
                            if (!Checker.isEmpty(menuList)) {
                                // Only the first menu entry of each category is compared, and if
                                // several categories match, the last one checked is kept.
                                String modelId = menuList.get(0).getModelId();
                                if ("83dc6bd6df6e4e57a31362481801afd2".equals(modelId)) {
                                    menuBean = menuList.get(0);
                                }
                            }
                        }
                    }

                    if (!Checker.isEmpty(menuBean) && isEnter){
                        doUpdate(menuBean , isEnter);
                    }
                }

                @Override
                public void onFail(BaseResponseWrapper responseWrapper) {

                }

                @Override
                public void onNetworkError(Throwable e) {

                }
            });
        }
    }

    /**
     * Downloads the module zip on an IO thread and emits result strings back on the main thread,
     * where success with isEnter opens the page and every emitted value closes the loading dialog.
     */
    private void doUpdate(DiscoverMenuNameBean module, boolean isEnter) {
        Observable.<String>create(e ->{
            try {
                // The query parameter is the JSON of a HotFix built from the model id, the string
                // 0 and the model version, encrypted by ParamDigest.aesEncrpt and then
                // URL-encoded.
                Request request = new Request.Builder()
                        .url("http://app-server.example:7001/smp_interfaces/discover/updateModelNew"
                                +"?data=" + URLEncoder.encode(ParamDigest.aesEncrpt("AES_KEY_PLACEHOLDER",new Gson().toJson(
                                new HotFix(module.getModelId(),"0",module.getModelVersion())
                        ))))
                        .get()
                        .build();
                // execute() blocks until the response arrives, which is why the emitter is
                // subscribed on Schedulers.io().
                Response response = OkhttpFactory.create().newCall(request).execute();
                if (response.isSuccessful()) {

                    File filesDir = ContextManager.getApplicationContext().getFilesDir();
                    // The widget folder sits in the app's data directory beside files, the same
                    // root assignFile uses, so the unzipped page lands where fileExists and
                    // enterUserNet look for it.
                    File mFile = new File(filesDir.getParentFile(), "widget");
                    if (!mFile.exists()) {
                        mFile.mkdirs();
                    }
                    ZipHelper.unzip(mFile.getPath(), response.body().byteStream());
                    // The menu entry is stored under its model id only after the unzip returns
                    // without throwing.
                    PreferenceHelper.getInstance(this).putData(module.getModelId(), module);
                    e.onNext("success");
                }
                e.onNext("");
            }catch (Exception ex) {
                e.onNext("fail");
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.from(getMainLooper()))
                .subscribe(s ->{
                    if("success".equals(s) && isEnter){
                        enterUserNet();
                    }
                    closeCommonLoading();
                });
}

    /**
     * The page counts as present only if the file exists and has nonzero length; a zero-length
     * file is treated as missing, so the module is fetched again.
     */
    private boolean fileExists(){
        return  assignFile().exists() && assignFile().length() != 0 ;
    }

    private File assignFile(){
        File parentFile = getApplicationContext().getFilesDir().getParentFile();
        File pageFile = new File(parentFile, "widget/COMMON/html/mobileHr/user/win_user.html");
        return pageFile ;
    }

    /**
     * Opens the unzipped user page as a file Uri in WebPageModule, with an empty app parameter.
     */
    private void enterUserNet(){
        Intent intent = new Intent(getApplicationContext(), WebPageModule.class);
        intent.putExtra("startUrl" , Uri.fromFile(assignFile()).toString());
        intent.putExtra("appParam" , "");
        startActivity(intent);
    }


}
