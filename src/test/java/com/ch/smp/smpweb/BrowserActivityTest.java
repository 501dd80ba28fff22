/*
 * Exercises BrowserActivity and FaceBrowserActivity through their web view's Robolectric shadow.
 * It covers which URL is loaded from the intent extras, how the locale and a login-free token are
 * appended, how title and page-start events change the screen, and how file inputs and downloads
 * are answered. The helpers build each activity fully with setup() and find the web view by
 * wv_czywebview. The tests then call the clients and listeners the shadow recorded, acting in
 * place of the page. StubServerRule supplies the backend that answers the token requests.
 */
package com.ch.smp.smpweb;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.TextView;

import com.ch.smp.testsupport.Idle;
import com.ch.smp.testsupport.StubServerRule;
import com.ch.smp.ui.activity.account.LoginActivity;
import com.ch.smp.ui.facelogin.FaceBrowserActivity;
import com.ralmerex.SocialNetwork.library.core.ContextManager;
import com.ralmerex.SocialNetwork.library.utils.PreferenceHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPickerActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    private static final String NOTICE = "http://smp.example:7001/smp_interfaces/h5/notice.html";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ContextManager.init(app);
    }

    private static WebView webView(Activity activity) {
        return activity.findViewById(R.id.wv_czywebview);
    }

    private BrowserActivity browser(Intent intent) {
        // setup() runs the whole start-up lifecycle, so the page load has already been requested
        // when this returns.
        return Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
    }

    private String open(String url) {
        Intent intent = new Intent(app, BrowserActivity.class).putExtra("url", url).putExtra("title", "Notice");
        // The shadow reports the last URL handed to loadUrl, query additions included.
        return shadowOf(webView(browser(intent))).getLastLoadedUrl();
    }

    /** The extras DiscoverFragment gives an H5 menu item: login-free mode with the user's staff code. */
    private String openLoginFree(String url, String staffCode) throws Exception {
        Intent intent = new Intent(app, BrowserActivity.class).putExtra("url", url)
                .putExtra("data", staffCode).putExtra("isAuth", true).putExtra("title", "Notices");
        WebView webView = webView(browser(intent));
        assertEquals("SMP/1.9.5", webView.getSettings().getUserAgentString());
        // In login-free mode the load follows an asynchronous token request, so this waits up to
        // 5000 ms instead of reading at once.
        return Idle.until(() -> shadowOf(webView).getLastLoadedUrl(), 5000);
    }

    @Test
    public void opensTheUrlWithTheSystemLocale() {
        // Robolectric's default locale is en; the URL has no query, so it gains ?locale=en.
        assertEquals("http://smp.example:7001/notice.html?locale=en", open("http://smp.example:7001/notice.html"));
    }

    @Test
    public void theChosenLanguageIsAppendedToAnExistingQuery() {
        // The stored APP_LOCALE of zh_CN replaces the system locale, and the existing ?id=3 means
        // it is joined with an ampersand.
        PreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).putData("APP_LOCALE", "zh_CN");
        assertEquals("http://smp.example:7001/notice.html?id=3&locale=zh_CN", open("http://smp.example:7001/notice.html?id=3"));
    }

    @Test
    public void loginFreeModeOpensThePageWithATokenForTheUserAndApp() throws Exception {
        String loaded = openLoginFree(NOTICE + "?appCode=notice", "E0001");
        // Dots are escaped for the regex. The appCode query gives way to a token such as
        // web_E0001_notice_17, followed by &locale=en.
        assertTrue(loaded, loaded.matches(NOTICE.replace(".", "\\.") + "\\?token=web_E0001_notice_\\d+&locale=en"));
    }

    @Test
    public void loginFreeModeWithoutATokenOpensThePageWithoutIt() throws Exception {
        // an unknown staff code: the token service answers isSuccess false
        assertEquals(NOTICE + "?locale=en", openLoginFree(NOTICE + "?appCode=notice", "E9999"));
        // no query: no token is asked for
        assertEquals(NOTICE + "?locale=en", openLoginFree(NOTICE, "E0001"));
    }

    @Test
    public void forgetPasswordFromLoginFollowsThePageTitleAndClosesWhenThePageLeavesThePasswordPages() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(com.ch.smp.R.id.tv_forget_pwd).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(FaceBrowserActivity.class.getName(), intent.getComponent().getClassName());

        FaceBrowserActivity browser = Robolectric.buildActivity(FaceBrowserActivity.class, intent).setup().get();
        WebView webView = webView(browser);
        // startsWith allows further query parameters after the locale.
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("https://login.example/pwd?locale=en"));
        TextView title = browser.findViewById(R.id.tv_browser_title);
        // Until the page reports a title, the toolbar shows the forget_password string passed from
        // LoginActivity.
        assertEquals(login.getString(com.ch.smp.R.string.forget_password), title.getText().toString());

        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "Reset password");
        assertEquals("Reset password", title.getText().toString());
        // A page under /pwd keeps the screen open, while the move to /login below finishes it.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "https://login.example/pwd/sms", null);
        assertFalse(browser.isFinishing());
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "https://login.example/login", null);
        assertTrue(browser.isFinishing());
    }

    @Test
    public void aFileInputIsAnsweredWithThePhotosPicked() {
        BrowserActivity browser = browser(new Intent(app, BrowserActivity.class).putExtra("url", NOTICE));
        // A one-element array lets the lambda hand the chosen Uri array out.
        Uri[][] answer = new Uri[1][];
        ShadowActivity.IntentForResult picker = chooseFile(browser, uris -> answer[0] = uris);
        assertEquals(PhotoPickerActivity.class.getName(), picker.intent.getComponent().getClassName());
        assertEquals(PhotoPicker.REQUEST_CODE, picker.requestCode);

        ArrayList<String> photos = new ArrayList<>(Arrays.asList("/sdcard/DCIM/a.jpg", "/sdcard/DCIM/b.jpg"));
        // receiveResult delivers the picker's answer to the browser's onActivityResult.
        shadowOf(browser).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, photos));
        assertArrayEquals(new Uri[]{Uri.parse("file:///sdcard/DCIM/a.jpg"), Uri.parse("file:///sdcard/DCIM/b.jpg")}, answer[0]);
    }

    @Test
    public void aCancelledOrEmptyPickAnswersTheFileInputWithNothing() {
        BrowserActivity browser = browser(new Intent(app, BrowserActivity.class).putExtra("url", NOTICE));
        // The "none" marker tells a callback answered with null apart from one never called.
        Object[] answer = {"none"};
        ShadowActivity.IntentForResult picker = chooseFile(browser, uris -> answer[0] = uris);
        shadowOf(browser).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        assertNull(answer[0]);

        answer[0] = "none";
        picker = chooseFile(browser, uris -> answer[0] = uris);
        PhotoPickerActivity pick = Robolectric.buildActivity(PhotoPickerActivity.class, picker.intent).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) pick.findViewById(android.R.id.content)).getChildAt(0);
        root.getChildAt(0).performClick(); // Done, with nothing ticked
        // Forwards the picker's real result code and intent, as the system would.
        shadowOf(browser).receiveResult(picker.intent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        assertNull(answer[0]);
    }

    private static ShadowActivity.IntentForResult chooseFile(BrowserActivity browser, ValueCallback<Uri[]> callback) {
        WebView webView = webView(browser);
        // A true return means the chrome client has taken the callback and will answer it later.
        assertTrue(shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, callback, null));
        return shadowOf(browser).getNextStartedActivityForResult();
    }

    @Test
    public void aDownloadIsHandedToTheSystem() {
        WebView webView = webView(browser(new Intent(app, BrowserActivity.class).putExtra("url", NOTICE)));
        String file = "http://smp.example:7001/smp_interfaces/uploadfile/manual/guide.pdf";
        shadowOf(webView).getDownloadListener().onDownloadStart(file, "SMP", "attachment", "application/pdf", 1024);
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The download leaves the app as a browsable VIEW intent carrying the file's Uri.
        assertTrue(view.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertEquals(Uri.parse(file), view.getData());

        // An empty download URL starts nothing.
        shadowOf(webView).getDownloadListener().onDownloadStart("", "SMP", "attachment", "application/pdf", 0);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
