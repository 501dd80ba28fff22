/*
 * Shows the launch screen, then routes to LoginActivity or HomeActivity based on the stored login.
 * Before showing, it copies the bundled smp.db into the database directory if no copy has been
 * recorded for this version name, and it refreshes the discover cache. If HomeActivity saved an ad
 * image, the image is shown for a six-tick countdown with a skip button and a tappable link.
 * Otherwise the default launch image shows for a two-tick countdown. One Disposable drives the
 * timed navigation and is disposed when the user skips or the activity is destroyed, so the
 * countdown cannot navigate a second time.
 */
package com.ch.smp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ch.smp.BuildConfig;
import com.ch.smp.R;
import com.ch.smp.datamodule.manager.UserManager;
import com.ch.smp.ui.activity.account.LoginActivity;
import com.ch.smp.ui.contacts.datamanager.ContactsData;
import com.ch.smp.ui.discover.datamanager.DiscoverCacheData;
import com.ralmerex.SocialNetwork.library.core.ContextManager;
import com.ralmerex.SocialNetwork.library.utils.Checker;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class LauncherActivity extends AppCompatActivity {
    private LinearLayout mLlSkip;
    private TextView mTvSkip;
    private ImageView luncherImg;
    final UserManager userManager = UserManager.getInstance();
    /**
     * Countdown subscription created by forward; it stays null until showLauncher calls forward.
     */
    private Disposable disposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
        setContentView(R.layout.activity_launcher);
        setupDatabase();
        initView();
        showLauncher();
        DiscoverCacheData.getInstance().initCacheNormal();
        DiscoverCacheData.getInstance().updateAllCache();
    }


    /**
     * 创建数据库
     */
    private void setupDatabase() {
        // Copies when no copy was ever recorded or when the recorded version name differs from
        // this build, so an app update replaces the device database with the bundled one.
        boolean flag = ContextManager.optBooleanData("db_copy");
        String currentVersion = BuildConfig.VERSION_NAME;
        String oldVersion = ContextManager.optStringData("VERSION_NAME_DB");
        if (!flag || !currentVersion.equals(oldVersion)) {
            //把assets资源文件夹里的数据库复制到应用的数据库目录中
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                is = LauncherActivity.this.getApplicationContext().getAssets().open("smp.db");
                File file = LauncherActivity.this.getDatabasePath("smp.db");
                // FileOutputStream truncates any existing smp.db, so the old file is replaced, not
                // merged.
                fos = new FileOutputStream(file);
                //创建数据缓冲区
                byte[] buf = new byte[1024];
                //每次读取字节的长度
                int len;
                //循环读取数据
                while ((len = is.read(buf)) != -1) {
                    //写出数据
                    fos.write(buf, 0, len);
                }
                //复制完整后才记下,复制失败下次启动重新复制
                ContextManager.putData("db_copy", true);
                ContextManager.putData("VERSION_NAME_DB", currentVersion);
            } catch (IOException e) {
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                    }
                }
                if (fos != null) {
                    try {
                        fos.flush();
                        fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        // Runs on every start, after any copy attempt.
        ContactsData.getDepartmentList();
    }


    private void showLauncher() {
        File file = new File(getFilesDir().getPath(), HomeActivity.LauncherAdv);
        if (file.exists()) {
            try {
                InputStream in = new FileInputStream(file);
                luncherImg.setImageBitmap(BitmapFactory.decodeStream(in));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // The skip button is only shown on the ad path; the default image has no skip.
            mLlSkip.setVisibility(View.VISIBLE);
            // Disposing first stops the countdown from navigating as well. Routing matches
            // forward: a login that needs retrying, or no login, goes to LoginActivity; otherwise
            // the user goes to HomeActivity.
            mLlSkip.setOnClickListener(v -> {
                if (disposable != null) {
                    disposable.dispose();
                }
                if (userManager.isLogin()) {
                    if (userManager.isNeedRetryLogin()) {
                        //账号已登录，但需要重新登录
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(intent);
                    } else {
                        //账号已登录，直接进入homeActivity
                        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                        startActivity(intent);
                    }
                } else {
                    //账号未登录，直接进入登录界面
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(intent);
                }
                finish();
            });
            // A tap does nothing when no ad_linkurl is stored. Otherwise it first starts the
            // normal next screen, then opens the link in the first activity that resolves the
            // ACTION_VIEW intent, launched from the application context with NEW_TASK. The
            // launcher finishes even when nothing resolves, and exceptions are only printed.
            luncherImg.setOnClickListener(v -> {
                String linkurl = ContextManager.optStringData("ad_linkurl");
                boolean empty = Checker.isEmpty(linkurl);
                try {
                    if (!empty) {
                        if (userManager.isLogin()) {
                            if (userManager.isNeedRetryLogin()) {
                                //账号已登录，但需要重新登录
                                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                                startActivity(intent);
                            } else {
                                //账号已登录，直接进入homeActivity
                                Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                                startActivity(intent);
                            }
                        } else {
                            //账号未登录，直接进入登录界面
                            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                            startActivity(intent);
                        }

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(linkurl));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        List<ResolveInfo> queryactivities = ContextManager.getApplicationContext().
                                getPackageManager().queryIntentActivities(intent,
                                PackageManager.MATCH_DEFAULT_ONLY);
                        if (queryactivities.size() > 0) {
                            intent.setClassName(
                                    queryactivities.get(0).activityInfo.packageName,
                                    queryactivities.get(0).activityInfo.name);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            Context applicationContext = ContextManager.getApplicationContext();
                            applicationContext.startActivity(intent);
                            // onDestroy disposes as well, so after finish the countdown is stopped
                            // even when no app resolved the link.
                            disposable.dispose();
                        }
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            // Six ticks with the ad, against two for the default image.
            forward(6);
        } else {
            Glide.with(this).load(R.drawable.launch).into(luncherImg);
            forward(2);
        }
    }


    /**
     * @param time 定义启动界面展示时长
     */
    private void forward(int time) {

        disposable = Observable.intervalRange(1, time, 0, 1000, TimeUnit.MILLISECONDS)
                .map(aLong -> (int) Math.abs(aLong - time))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(integer -> {
                    // Zero is the last value emitted, so navigation and finish happen once per
                    // countdown.
                    if (integer == 0) {
                        if (userManager.isLogin()) {
                            if (userManager.isNeedRetryLogin()) {
                                //账号已登录，但需要重新登录
                                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                                startActivity(intent);
                            } else {
                                //账号已登录，直接进入homeActivity
                                Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                                startActivity(intent);
                            }
                            finish();
                        } else {
                            //账号未登录，直接进入登录界面
                            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }

                    } else {
                        mTvSkip.setText(String.format(getString(R.string.skip), integer));
                    }
                });

    }

    @Override
    protected void onDestroy() {
        // 离开启动页(返回键、点广告)后倒计时不再跳转
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * 绑定组件
     */
    private void initView() {
        luncherImg = (ImageView) findViewById(R.id.iv_launcher);
        // FIT_XY stretches the image to the view's bounds whatever its aspect ratio, which fits
        // both the 1080x1920 ad and the default image to the screen.
        luncherImg.setScaleType(ImageView.ScaleType.FIT_XY);
        mTvSkip = (TextView) findViewById(R.id.tv_skip);
        mLlSkip = (LinearLayout) findViewById(R.id.ll_skip);
    }


}
