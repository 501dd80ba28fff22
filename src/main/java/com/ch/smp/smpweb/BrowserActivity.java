/*
 * Shows a web page in a CzyWebView under a toolbar with back, close and title views. onCreate
 * reads url, title and flags from the intent. In auth mode, a background thread trades the
 * encrypted getParam output for a token at TOKEN_API_URL, replaces the URL's query with that token
 * and loads the page on the UI thread. Every loaded URL gets a locale parameter from fixUrl. As
 * the web view's registered callback, the activity receives progress, title, page-start and
 * file-chooser events, and it answers stored chooser callbacks in onActivityResult.
 */
package com.ch.smp.smpweb;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmerex.SocialNetwork.library.core.ContextManager;
import com.ralmerex.SocialNetwork.library.utils.Checker;
import com.ralmerex.SocialNetwork.library.utils.PreferenceHelper;
import com.ralmerex.SocialNetwork.library.utils.SystemBarTintManager;
import com.google.gson.Gson;
import com.growingio.android.sdk.agent.VdsAgent;
import com.mt.appframework.commons.utils.Aes;
import com.mt.appframework.commons.utils.Base64;
import com.mt.appframework.commons.utils.CommonUtilsException;
import com.mt.appframework.http.utils.Request;
import com.spring.czycloud.widget.CzyWebView;
import com.spring.czycloud.widget.internal.IWebViewInteractCallback;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import me.iwf.photopicker.PhotoPicker;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public class BrowserActivity extends AppCompatActivity implements IWebViewInteractCallback {

    /**
     * Set from the forget_pwd extra. When true, web page titles replace the header text, and
     * starting any URL without pwd in it closes the activity.
     */
    private boolean isFromLogin;

    private Toolbar mToolbar;

    private CzyWebView mCzyWebView;

    private ImageView mIvBrowserBack;

    private TextView mTvBrowserClose;

    private TextView mTvBrowserTitle;

    private ProgressBar mProgressBar;

    private final String CHINESE = "zh_CN";
    private final String ENGLISH = "en_US";

    /**
     * Must run after setContentView because every view is looked up in the inflated layout.
     * Registering this activity as the web view callback is what routes progress, title,
     * page-start and chooser events to the methods below.
     */
    private void assignViews() {
        mIvBrowserBack = (ImageView) findViewById(R.id.iv_browser_back);
        mTvBrowserClose = (TextView) findViewById(R.id.tv_browser_close);
        mTvBrowserTitle = (TextView) findViewById(R.id.tv_browser_title);
        mCzyWebView = (CzyWebView) findViewById(R.id.wv_czywebview);
        mToolbar = (Toolbar) findViewById(R.id.tb_header);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);

        mCzyWebView.setWebViewInteractCallback(this);
        // Downloads are not saved here: a non-empty URL is handed to an ACTION_VIEW browsable
        // intent so another app opens it, and an empty URL is ignored.
        mCzyWebView.setDownloadListener((url, userAgent, contentDisposition, mimeType, contentLength) -> {
            if(!Checker.isEmpty(url)){
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse(url));
                if (!(this instanceof Context)) {
                    startActivity(intent);
                    return;
                }
                VdsAgent.startActivity((Context)this,intent);
            }
        });

        // Back steps through the web history first and finishes the activity only when there is no
        // page left to go back to.
        mIvBrowserBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mCzyWebView.canGoBack()){
                    mCzyWebView.goBack();
                }else {
                    finish();
                }

            }
        });

        //适配5.0以上系统的状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The translucent flags are cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is added
            // because setStatusBarColor only takes effect under those conditions.
            Window win = getWindow();
            int flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
            win.clearFlags(flags);
            int visibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            win.getDecorView().setSystemUiVisibility(visibility);
            win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            win.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        } else {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.colorPrimaryDark);//通知栏所需颜色
        }


        mTvBrowserClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        // assignViews must come before setUpActionBar, because mToolbar is only set inside
        // assignViews.
        assignViews();
        setUpActionBar();
        Intent intent = getIntent();
        if (intent != null) {
            final String url = intent.getStringExtra("url");
            final String title = intent.getStringExtra("title");
            isFromLogin = intent.getBooleanExtra("forget_pwd", false);


            mTvBrowserTitle.setText(title);
            // isAuth and data are both set before the thread starts, because getParam reads data.
            isAuth = intent.getBooleanExtra("isAuth", false);
            if (isAuth) {
                data = intent.getStringExtra("data");
                mCzyWebView.getSettings().setUserAgentString("SMP/1.9.5");
                // Runs on a new thread because doGetSync blocks until it has a response, and
                // Android rejects network access on the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String tempUrl = url;
                        // Only a URL with a query gets a token, and its query is cut off. For
                        // h/p?appCode=A, tempUrl becomes h/p, then h/p?token=T, and after fixUrl
                        // h/p?token=T&locale=en.
                        if (url.indexOf("?") > -1) {
                            tempUrl = url.substring(0, url.indexOf("?"));
                            try {
                                // The data value is getParam's Base64 output, URL-encoded because
                                // Base64 text can contain +, / and =.
                                Response response = new Request().doGetSync(BuildConfig.TOKEN_API_URL
                                        + "?data="
                                        + URLEncoder.encode(getParam(url)));
                                if (response == null && !response.isSuccessful()) return;
                                ResponseBody responseBody = response.body();
                                if (responseBody != null) {
                                    String resultStr = responseBody.string();
                                    JSONObject resultJson = new JSONObject(resultStr);
                                    // The token comes from the JSON data field only when isSuccess
                                    // is true; otherwise tempUrl stays without any query.
                                    if (resultJson.optBoolean("isSuccess")) {
                                        String token = resultJson.optString("data");
                                        tempUrl += "?token=" + token;
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                        // This line is reached whether the token call worked or threw, since
                        // exceptions are swallowed, so the page still loads, at worst without its
                        // query.
                        final String finalTempUrl = fixUrl(tempUrl);
                        BrowserActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // WebView calls must run on the UI thread, so the load is posted
                                // back there.
                                mCzyWebView.loadUrl(finalTempUrl);
                            }
                        });
                    }
                }).start();
            } else {
                mCzyWebView.loadUrl(fixUrl(url));
            }

        }
    }

    /**
     * Appends the locale with ? when the URL has no query and with & otherwise: a/p becomes
     * a/p?locale=zh_CN, and a/p?x=1 becomes a/p?x=1&locale=en. An empty URL takes the & branch,
     * and a null one throws in the StringBuilder constructor.
     */
    private String fixUrl(String url) {
        StringBuilder sb = new StringBuilder(url);
        if (!Checker.isEmpty(url) && !url.contains("?")) {
            sb.append("?locale=");
        } else {
            sb.append("&locale=");
        }
        sb.append(getLanguage());
        return sb.toString();
    }

    /**
     * A stored APP_LOCALE preference wins, and only the exact value zh_CN gives Chinese; any other
     * stored value gives en. With nothing stored, the first system locale decides, and any zh
     * language, zh_TW included, maps to zh_CN.
     */
    private String getLanguage() {
        String language = null;
        String locale = PreferenceHelper.getInstance(ContextManager.getApplicationContext()).getString("APP_LOCALE");
        if (Checker.isEmpty(locale)) {
            Locale systemLocal;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                systemLocal = LocaleList.getDefault().get(0);
            } else {
                systemLocal = Locale.getDefault();
            }
            if (systemLocal.getLanguage().equals("zh")) {
                language = CHINESE;
            } else {
                language = "en";
            }
        } else {
            if (CHINESE.equals(locale)) {
                language = CHINESE;
            } else {
                language = "en";
            }
        }
        return language;
    }

    /**
     * Hides the action bar's own title and home icon because mTvBrowserTitle shows the title.
     */
    private void setUpActionBar() {
        setSupportActionBar(mToolbar);
        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setDisplayShowHomeEnabled(false);
        supportActionBar.setDisplayShowTitleEnabled(false);
    }

    @Override
    public void updateProgress(int newProgress) {
        // A value of 100 means loading has finished, so the bar is hidden; any lower value shows
        // the bar at that progress.
        if (newProgress == 100) {
            mProgressBar.setVisibility(View.GONE);
        } else {
            mProgressBar.setVisibility(View.VISIBLE);
            mProgressBar.setProgress(newProgress);
        }
    }

    @Override
    public void updateTitle(String title) {
        // Outside the forget-password flow, the title from the intent is kept, and an empty page
        // title never clears it.
        if (isFromLogin && !Checker.isEmpty(title)) {
            mTvBrowserTitle.setText(title);
        }
    }

    @Override
    public void onPageStarted(String url) {
        // In the forget-password flow, leaving the password pages (any URL without pwd) ends this
        // activity.
        if (isFromLogin && !Checker.isEmpty(url) && !url.contains("pwd")) {
            finish();
        }
    }

    /*************** ↓↓↓↓↓↓↓↓ 免登专用方法 ↓↓↓↓↓↓↓↓ ****************/

    private boolean isAuth;
    /**
     * The psnCode value for getParam, read from the data extra only when isAuth is set.
     */
    private String data;

    public boolean shouldOverrideUrl() {
        return isAuth;
    }


    /**
     * Reads appCode from the URL query and puts it with data (as psnCode) into a map. The map is
     * turned into JSON with Gson, AES-encrypted with a constant key and Base64-encoded. If
     * CommonUtilsException is thrown, the empty string is returned.
     */
    public String getParam(String url) {
        Uri uri = Uri.parse(url);
        String appCode = uri.getQueryParameter("appCode");
        Map<String, String> params = new HashMap<>();
        params.put("psnCode", data);
        params.put("appCode", appCode);
        String encrypted = "";
        try {
            encrypted = Base64.encode(Aes.encrypt(new Gson().toJson(params), "YOUR_AES_KEY_16B"));
        } catch (CommonUtilsException e) {
            e.printStackTrace();
        }
        return encrypted;
    }

    /*************** ↑↑↑↑↑↑↑↑ 免登专用方法 ↑↑↑↑↑↑↑↑ ****************/


    /*************** ↓↓↓↓↓↓↓↓ 处理相册去 ↓↓↓↓↓↓↓↓ ****************/

    ValueCallback<Uri> filePathCallback;
    /**
     * Pending chooser replies: the single-Uri callback comes from onFileChooseListener and the
     * array callback from onFileChooseListener5. Each is kept until onActivityResult answers it
     * and clears it.
     */
    ValueCallback<Uri[]> filePathCallback5;

    @Override
    public void onFileChooseListener5(ValueCallback<Uri[]> filePathCallback5) {
        this.filePathCallback5 = filePathCallback5;
    }

    @Override
    public void onFileChooseListener(ValueCallback<Uri> filePathCallback) {
        this.filePathCallback = filePathCallback;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only PhotoPicker.REQUEST_CODE is handled; that code with a non-OK result or no data is
        // treated as a cancel below.
        if (resultCode == RESULT_OK && requestCode == PhotoPicker.REQUEST_CODE && data != null) {
            ArrayList<String> photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
            Toast.makeText(this, photos.get(0), Toast.LENGTH_SHORT).show();
            // The single-Uri callback gets only the first photo, while the array callback gets all
            // of them: three picked paths give a Uri array of length three.
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(Uri.fromFile(new File(photos.get(0))));
            }

            if (filePathCallback5 != null) {
                Uri[] uris = new Uri[photos.size()];
                for (int i = 0; i < photos.size(); i++) {
                    uris[i] = Uri.fromFile(new File(photos.get(i)));
                }
                filePathCallback5.onReceiveValue(uris);
            }
            // 已回复的回调不再留用
            filePathCallback = null;
            filePathCallback5 = null;
        } else if (requestCode == PhotoPicker.REQUEST_CODE) {
            // 取消选图也要回复页面, 否则页面的文件选择框再也打不开
            if (filePathCallback != null) filePathCallback.onReceiveValue(null);
            if (filePathCallback5 != null) filePathCallback5.onReceiveValue(null);
            filePathCallback = null;
            filePathCallback5 = null;
        }
    }

    /*************** ↑↑↑↑↑↑↑↑ 处理相册凑 ↑↑↑↑↑↑↑↑ ****************/

}
