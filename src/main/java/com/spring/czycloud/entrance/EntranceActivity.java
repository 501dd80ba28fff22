/*
 * Default entrance screen: it reads a start URL and page parameters from its intent, then hosts a
 * WebFragment showing them. It also acts as the fragment's web view callback. When the page opens
 * a file chooser, it keeps the chooser's ValueCallback. When the PhotoPicker result comes back, it
 * answers that callback with the selected photo URIs. If no photos come back, it answers null.
 */
package com.spring.czycloud.entrance;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.ValueCallback;

import com.spring.czycloud.R;
import com.spring.czycloud.core.ViewParam;
import com.spring.czycloud.widget.internal.IWebViewInteractCallback;

import java.util.ArrayList;

import me.iwf.photopicker.PhotoPicker;

/**
 * @Desc:默认的入口页面，减少用户工作量，如果用户的app没有很多其他特别的需求，可以使用这个作为入口Activity
 */
public class EntranceActivity extends BaseEntranceActivity implements IWebViewInteractCallback {

    /**
     * Intent extra keys that a launcher fills with the start URL and the page parameter JSON.
     */
    public static final String ENTRANCE_URL = "entrance_url";
    public static final String PAGE_PARAM = "page_param";

    public Intent mIntent;
    String url;
    ValueCallback<Uri[]> filePathCallbackArray;
    ValueCallback<Uri> filePathCallback;
    String pageParam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIntent = getIntent();
        if (mIntent != null) {
            // If this extra is missing, url stays null, and WebFragment then throws from
            // FileUtil.getRealPath.
            url = mIntent.getStringExtra(ENTRANCE_URL);
            pageParam = mIntent.getStringExtra(PAGE_PARAM);
        }
        ViewParam viewParam = new ViewParam();
        viewParam.setUrl(url);
        viewParam.setPageParam(pageParam);

        // Runs the commit synchronously, so the fragment is attached before onCreate returns.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_container, WebFragment.newInstance(viewParam))
                .commitNowAllowingStateLoss();
    }


    @Override
    public void updateTitle(String title) {

    }

    @Override
    public void updateProgress(int progress) {

    }

    @Override
    public void onPageStarted(String url) {

    }

    @Override
    public void onFileChooseListener5(ValueCallback<Uri[]> filePathCallback) {
        // Kept until onActivityResult. The newer, multi-select callback style gets an array of
        // URIs.
        filePathCallbackArray = filePathCallback;
    }

    @Override
    public void onFileChooseListener(ValueCallback<Uri> filePathCallback) {
        // The older, single-file callback style gets one Uri.
        this.filePathCallback = filePathCallback;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When a result arrives, the stored callback is answered and then nulled, so the cleanup
        // below skips it.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PhotoPicker.REQUEST_CODE && data != null) {
                ArrayList<String> result = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
                if (filePathCallback != null) {
                    // The single-file callback receives only the first picked path. For example,
                    // three picks give just result.get(0).
                    filePathCallback.onReceiveValue(Uri.parse(result.get(0)));
                    filePathCallback = null;
                }
                if (filePathCallbackArray != null) {
                    // 页面可多选时选了几张就回几张
                    Uri[] uris = new Uri[result.size()];
                    for (int i = 0; i < uris.length; i++) {
                        uris[i] = Uri.parse(result.get(i));
                    }
                    filePathCallbackArray.onReceiveValue(uris);
                    filePathCallbackArray = null;
                }
            }
        }
        // 取消选图 (上面没有回复) 也要回复页面, 否则页面的文件选择框再也打不开
        if (requestCode == PhotoPicker.REQUEST_CODE) {
            // Only callbacks left unanswered reach here, which happens when the picker was
            // cancelled or returned no data.
            if (filePathCallback != null) filePathCallback.onReceiveValue(null);
            if (filePathCallbackArray != null) filePathCallbackArray.onReceiveValue(null);
            filePathCallback = null;
            filePathCallbackArray = null;
        }
    }
}
