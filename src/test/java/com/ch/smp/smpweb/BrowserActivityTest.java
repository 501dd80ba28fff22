package com.ch.smp.smpweb;

import android.content.Intent;
import android.webkit.WebView;

import com.ralmerex.SocialNetwork.library.core.ContextManager;
import com.ralmerex.SocialNetwork.library.utils.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

    @Before
    public void setUp() {
        ContextManager.init(RuntimeEnvironment.getApplication());
    }

    private String open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class)
                .putExtra("url", url).putExtra("title", "Notice");
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.wv_czywebview);
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void opensTheUrlWithTheSystemLocale() {
        assertEquals("http://smp.example:7001/notice.html?locale=en", open("http://smp.example:7001/notice.html"));
    }

    @Test
    public void theChosenLanguageIsAppendedToAnExistingQuery() {
        PreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).putData("APP_LOCALE", "zh_CN");
        assertEquals("http://smp.example:7001/notice.html?id=3&locale=zh_CN", open("http://smp.example:7001/notice.html?id=3"));
    }
}
