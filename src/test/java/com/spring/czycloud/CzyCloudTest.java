package com.spring.czycloud;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.spring.czycloud.entrance.EntranceActivity;
import com.spring.czycloud.widget.CzyWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CzyCloudTest {

    private static CzyWebView find(android.view.View view) {
        if (view instanceof CzyWebView) return (CzyWebView) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                CzyWebView found = find(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void demoLauncherOpensTheEntrancePageWithItsParam() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(EntranceActivity.class.getName(), started.getComponent().getClassName());
        String page = Uri.fromFile(new File(main.getFilesDir().getParent() + "/widget/page/choseHost.html")).toString();
        assertEquals(page, started.getStringExtra(EntranceActivity.ENTRANCE_URL));

        EntranceActivity entrance = Robolectric.buildActivity(EntranceActivity.class, started).setup().get();
        CzyWebView webView = find(entrance.getWindow().getDecorView());
        assertEquals(page, shadowOf((WebView) webView).getLastLoadedUrl());
        assertTrue(new File(main.getFilesDir().getParent(), "widget").isDirectory());
    }

    @Test
    public void czyUrlFromThePageReachesCoreModuleOpenWin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, EntranceActivity.class)
                .putExtra(EntranceActivity.ENTRANCE_URL, "widget://page/index.html");
        EntranceActivity entrance = Robolectric.buildActivity(EntranceActivity.class, intent).setup().get();
        CzyWebView webView = find(entrance.getWindow().getDecorView());

        String call = "czy://api.CZYAPI.openWin/?" + URLEncoder.encode(
                "{\"name\":\"second\",\"url\":\"widget://page/second.html\",\"pageParam\":\"{\\\"id\\\":7}\",\"cbId\":1}", "UTF-8");
        assertTrue(shadowOf((WebView) webView).getWebViewClient().shouldOverrideUrlLoading(webView, call));

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(EntranceActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("file://" + app.getFilesDir().getParent() + "/widget/page/second.html",
                opened.getStringExtra(EntranceActivity.ENTRANCE_URL));
        assertEquals("{\"id\":7}", opened.getStringExtra(EntranceActivity.PAGE_PARAM));
    }
}
