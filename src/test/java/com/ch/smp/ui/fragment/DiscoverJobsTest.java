/*
 * Robolectric tests exercise DiscoverFragment inside a HomeActivity signed in through
 * DiscoverSession.home. They cover the catalogue (my apps first, then the server's categories, the
 * disk cache and pull-to-refresh), opening web apps, and downloaded modules with forced and
 * prompted updates. They also cover the face-checked entries, the banner and voice commands. Tests
 * read shown text with texts(), poll with Idle.until, catch started intents with next() and build
 * those activities themselves. AlertActivity answers go back to home through answer(). Server data
 * is changed through StubServer.state(); the voice route is wrapped to record requests and
 * restored in tearDown.
 */
package com.ch.smp.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.baidu.idl.face.platform.FaceStatusEnum;
import com.baidu.speech.SpeechInput;
import com.ch.smp.R;
import com.ch.smp.datamodule.manager.DataManager;
import com.ch.smp.datamodule.manager.UserManager;
import com.ch.smp.smpweb.BrowserActivity;
import com.ch.smp.testsupport.DiscoverSession;
import com.ch.smp.testsupport.Idle;
import com.ch.smp.testsupport.StubServerRule;
import com.ch.smp.ui.activity.HomeActivity;
import com.ch.smp.ui.bean.DiscoverCategoryNameBean;
import com.ch.smp.ui.bean.DiscoverMenuNameBean;
import com.ch.smp.ui.bean.FaceRecoRequestBean;
import com.ch.smp.ui.discover.FaceRecoActivity;
import com.ch.smp.ui.facelogin.FaceDetectExpActivity;
import com.ch.smp.ui.view.WebPageModule;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ralmerex.SocialNetwork.library.choice.AlertActivity;
import com.ralmerex.SocialNetwork.library.http.bean.BaseResponseWrapper;
import com.ralmerex.SocialNetwork.library.http.callback.Callback;
import com.ralmerex.SocialNetwork.library.utils.PreferenceHelper;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.StubServer;

import static com.ch.smp.testsupport.DiscoverSession.next;
import static com.ch.smp.testsupport.DiscoverSession.tap;
import static com.ch.smp.testsupport.DiscoverSession.tapInRow;
import static com.ch.smp.testsupport.DiscoverSession.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Discover tab (DiscoverFragment in HomeActivity): catalogue, opening apps, banner, voice command. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class DiscoverJobsTest {
    /**
     * Used both as the modelId in the saved menu bean and as the preference key under which an
     * installed module's bean is stored.
     */
    private static final String MODULE = "83dc6bd6df6e4e57a31362481801afd2";
    /**
     * The server route the voice tests wrap.
     */
    private static final String VOICE = "/smp_interfaces/voice/dealVoice";

    @Rule
    public StubServerRule server = new StubServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Non-null only after voiceTab has replaced the route.
     */
    private StubServer.Handler voiceService; // the server's own, while a test records what the voice service is sent

    @After
    public void tearDown() throws Exception {
        // Puts the original voice handler back, so the wrapping does not outlast the test.
        if (voiceService != null) StubServer.route(VOICE, voiceService);
        // Ends the signed-in session after every test.
        DiscoverSession.close();
    }

    private static DiscoverFragment discover(HomeActivity home) {
        return DiscoverSession.tab(home, DiscoverFragment.class);
    }

    private static List<String> shownWhen(View v, String text) throws Exception {
        // Returns the full text list once the given text is shown; null after 10 s.
        return Idle.until(() -> texts(v).contains(text) ? texts(v) : null, 10000);
    }

    /**
     * A pull-down gesture: down at y 10, moves to 60 and then 400, up at 400, 50 ms apart, a 390
     * px drag in 150 ms.
     */
    private static void pull(View frame) {
        long t = SystemClock.uptimeMillis();
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 60, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 400, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 400, 0));
    }

    /** Clicks a button of the AlertActivity started with this intent and hands its result to home. */
    private static void answer(HomeActivity home, Intent alert, int button) {
        // The alert is built from the intent home started and the given button is clicked.
        AlertActivity a = Robolectric.buildActivity(AlertActivity.class, alert).setup().get();
        a.findViewById(button).performClick();
        // The result goes to home as if returned from that request; the intent must be one home
        // started for a result.
        shadowOf(home).receiveResult(alert, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
    }

    private String loadedUrl(Intent page, Class<? extends Activity> type, String part) throws Exception {
        Activity a = Robolectric.buildActivity(type, page).setup().get();
        // The page's WebView is looked up by type anywhere in the window's views.
        WebView web = (WebView) DiscoverSession.findType(a.getWindow().getDecorView(), WebView.class);
        // Polls for up to 5 s for a loaded url that contains the given part; null if none does.
        return Idle.until(() -> {
            String u = shadowOf(web).getLastLoadedUrl();
            return u != null && u.contains(part) ? u : null;
        }, 5000);
    }

    @Test
    public void catalogueShowsMyAppsFirstThenTheServersCategoriesCachedAndRefreshedOnPull() throws Exception {
        HomeActivity home = DiscoverSession.home("wangfang", "Hr-10001", "hr").get();
        View v = discover(home).getView();
        // Waits for the last category, People, so the whole catalogue is on screen.
        List<String> texts = shownWhen(v, "People");
        // my apps of a carrier station (300001) from the bundled list, then the categories in the user's language
        int first = texts.indexOf("Favourites");
        // The 11 texts from the Favourites header: the Edit label, my two apps, then the Office
        // heading with Notices' unread badge "2" before its name. Flights appears twice, once in
        // my apps and once in Office.
        assertEquals(List.of("Favourites", "Edit", "Flights", "Personal info", "Office", "2", "Notices", "Flights", "Roster",
                "Tickets", "People"), texts.subList(first, first + 11));
        // The cache file name is the fixed prefix followed by the person id, here E0001.
        File cache = new File(app.getCacheDir(), "discover_all_dataE0001");
        // Polled because the cache is written after the catalogue is shown; cat-people in the file
        // shows that the server's categories were saved.
        assertTrue(Idle.until(() -> cache.exists() && new String(Files.readAllBytes(cache.toPath()), StandardCharsets.UTF_8)
                .contains("cat-people"), 3000));

        // The first menu of the first category, which is Notices.
        JsonObject notices = StubServer.state().categories.get(0).getAsJsonArray("menuList").get(0).getAsJsonObject();
        notices.addProperty("msgCount", "120");
        pull(v.findViewById(R.id.cptr_discover_container));
        // After the pull refreshes the catalogue, a count of 120 is shown as 99+.
        assertNotNull(shownWhen(v, "99+"));
    }

    @Test
    public void myAppsAreSeededByTheUsersStationAndNamedInTheChosenLanguage() throws Exception {
        // The language is set before home starts, so names come in Chinese.
        PreferenceHelper.getInstance(app).putData("APP_LOCALE", "zh_CN");
        HomeActivity home = DiscoverSession.home("lina", "Cas-10002!", "cas").get();
        // Waits for the Office heading (办公); my apps are the texts between the my-apps header
        // (我的应用) and it.
        List<String> texts = shownWhen(discover(home).getView(), "办公");
        List<String> mine = texts.subList(texts.indexOf("我的应用"), texts.indexOf("办公"));
        // The CAS user's station seeds Roster (排班) and Tickets (票务) but not Personal info (个人信息).
        assertTrue(mine.toString(), mine.containsAll(List.of("排班", "票务")));
        assertFalse(mine.toString(), mine.contains("个人信息"));
    }

    @Test
    public void webAppOpensInTheBrowserWithItsLoginFreeToken() throws Exception {
        HomeActivity home = DiscoverSession.home("wangfang", "Hr-10001", "hr").get();
        View v = discover(home).getView();
        shownWhen(v, "Notices");
        assertTrue(tap(v, "Notices"));
        Intent browser = next(BrowserActivity.class, 2000);
        // The data extra carries the person id.
        assertEquals("E0001", browser.getStringExtra("data"));
        // The page is loaded with a token in place of appCode; the token's prefix holds the person
        // id and the app code.
        assertTrue(loadedUrl(browser, BrowserActivity.class, "token=")
                .startsWith("http://smp.example:7001/smp_interfaces/h5/notice.html?token=web_E0001_notice_"));
    }

    @Test
    public void outdatedModuleIsForcedToUpdateThenOpensOnItsWidgetPage() throws Exception {
        DiscoverMenuNameBean old = new Gson().fromJson("{\"menuId\":\"9023058b70814dd5b71f30ed599ff5cb\",\"modelId\":\""
                + MODULE + "\",\"modelVersion\":\"1\",\"url\":\"SMP://COMMON/html/mobileHr/user/win_user.html\",\"menuType\":\"1\"}",
                DiscoverMenuNameBean.class);
        PreferenceHelper.getInstance(app).putData(MODULE, old);
        HomeActivity home = DiscoverSession.home("wangfang", "Hr-10001", "hr").get();
        // version 1 installed, 2 on the server and marked forced: updated without asking
        Idle.until(() -> "2".equals(PreferenceHelper.getInstance(app).getData(MODULE, DiscoverMenuNameBean.class).getModelVersion()), 10000);
        File page = new File(app.getFilesDir().getParentFile(), "widget/COMMON/html/mobileHr/user/win_user.html");
        // The page's content comes from the downloaded version 2.
        assertTrue(new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8).contains("Module version 2"));

        home.changeToDiscover();
        // The tap is limited to the People row, so the Personal info entry in my apps is not the
        // one tapped.
        assertTrue(tapInRow(discover(home).getView(), "People", "Personal info"));
        Intent module = next(WebPageModule.class, 2000);
        // The module opens on the extracted page through a file url.
        assertEquals("file://" + page.getAbsolutePath(), module.getStringExtra("startUrl"));
        assertNotNull(loadedUrl(module, WebPageModule.class, "win_user.html"));
    }

    @Test
    public void moduleNotInstalledIsDownloadedAfterThePromptThenOpens() throws Exception {
        // forceUp "0" makes the update optional, so the user is asked instead.
        StubServer.state().modules.get(0).addProperty("forceUp", "0");
        HomeActivity home = DiscoverSession.home("wangfang", "Hr-10001", "hr").get();
        home.changeToDiscover();
        View v = discover(home).getView();
        shownWhen(v, "People");
        // not forced: the user on this tab is asked at a refresh, and skips
        pull(v.findViewById(R.id.cptr_discover_container));
        // The prompt comes after the pull's refresh; cancelling leaves the module uninstalled.
        answer(home, next(AlertActivity.class, 10000), R.id.btn_cancel);
        assertFalse(PreferenceHelper.getInstance(app).isExist(MODULE));

        assertTrue(tapInRow(v, "People", "Personal info"));
        Intent prompt = next(AlertActivity.class, 2000);
        // Opening an uninstalled module asks for the update first.
        assertEquals(app.getString(R.string.update_first), prompt.getStringExtra("CONTENT"));
        answer(home, prompt, R.id.btn_confirm);
        // Waits until the confirmed download has stored the module's bean.
        Idle.until(() -> PreferenceHelper.getInstance(app).isExist(MODULE), 10000);

        assertTrue(tapInRow(v, "People", "Personal info"));
        // Once installed, the same tap opens the module page.
        assertNotNull(next(WebPageModule.class, 2000));
    }

    @Test
    public void faceCodesOpenTheFaceScreensAndTheFaceCheckedAppOpensAfterTheFaceLogin() throws Exception {
        // Phone-state permission and a device id for the face login that the FACEIDDK entry
        // starts.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        HomeActivity home = DiscoverSession.home("wangfang", "Hr-10001", "hr").get();
        home.changeToDiscover();
        DiscoverFragment f = discover(home);
        // A one-menu category built by hand: a type-1 menu with code LYMJ.
        DiscoverCategoryNameBean cate = new DiscoverCategoryNameBean();
        cate.setId("cat-security");
        DiscoverMenuNameBean menu = new DiscoverMenuNameBean();
        menu.setMenuId("m-door");
        menu.setMenuCode("LYMJ");
        menu.setMenuType("1");
        menu.setUrl("/lamj");
        cate.setData(menu);
        // Called directly rather than through a tap on a laid-out cell.
        f.onItemClick(cate); // what a tap on its cell calls
        Intent reco = next(FaceRecoActivity.class, 2000);
        // The face screen is asked to recognise the signed-in person in recognition mode.
        assertEquals("E0001", ((FaceRecoRequestBean) reco.getSerializableExtra("FaceRecoRequestBean")).getPersonId());
        assertEquals(FaceRecoActivity.TYPE_FACE_RECO, reco.getIntExtra("facerecotype", 0));

        // The same menu changed to FACEIDDK with a widget url opens the face capture screen first.
        menu.setMenuCode("FACEIDDK");
        menu.setUrl("SMP://COMMON/html/mobileHr/user/win_user.html");
        f.onItemClick(cate);
        Intent capture = next(FaceDetectExpActivity.class, 2000);
        FaceDetectExpActivity camera = Robolectric.buildActivity(FaceDetectExpActivity.class, capture).setup().get();
        HashMap<String, String> images = new HashMap<>();
        images.put("bestImage0", DiscoverSession.capturedFace());
        camera.onDetectCompletion(FaceStatusEnum.OK, null, images); // the SDK hands over the captured face
        // The capture's result goes back to home, which does the face login and then opens the
        // module.
        shadowOf(home).receiveResult(capture, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        // Up to 10 s, since the face login and the module opening wait on the server.
        Intent module = next(WebPageModule.class, 10000);
        assertTrue(module.getStringExtra("startUrl").endsWith("/widget/COMMON/html/mobileHr/user/win_user.html"));
    }

    @Test
    public void bannerIsShownToUsersWhoAcceptItAndOpensItsLink() throws Exception {
        HomeActivity home = DiscoverSession.home("wangfang", "Hr-10001", "hr").get();
        View v = discover(home).getView();
        // Polls up to 10 s for the banner image to be attached and visible.
        View ad = Idle.until(() -> {
            View i = v.findViewById(R.id.iv_ad);
            return i != null && i.getVisibility() == View.VISIBLE ? i : null;
        }, 10000);
        assertTrue(ad.performClick());
        // The banner opens its link in BrowserActivity.
        assertEquals("http://smp.example:7001/smp_interfaces/h5/notice.html?appCode=notice",
                next(BrowserActivity.class, 2000).getStringExtra("url"));

        // the user turns banners off (More > common use): gone at the next refresh
        Object[] saved = new Object[1];
        // Turns banners off for E0001 on the server, as the More tab's switch would.
        DataManager.changeADStutas("E0001", "0", new Callback() {
            @Override
            public void onSuccess(Object o) {
                saved[0] = o;
            }

            @Override
            public void onFail(BaseResponseWrapper w) {
                saved[0] = w;
            }

            @Override
            public void onNetworkError(Throwable t) {
                saved[0] = t;
            }
        });
        // Any callback outcome ends the wait; which one it was is not checked.
        Idle.until(() -> saved[0], 5000);
        pull(v.findViewById(R.id.cptr_discover_container));
        // At the next refresh the banner view is removed, not just hidden.
        assertTrue(Idle.until(() -> v.findViewById(R.id.iv_ad) == null, 5000));
    }

    /** The Discover tab of an HCC user who turned voice on; what the voice service is sent ("psncode:words") goes to heard. */
    private View voiceTab(List<String> heard) throws Exception {
        // Keeps the server's own handler, so the wrapper can pass on to it and tearDown can
        // restore it.
        StubServer.Handler service = voiceService = StubServer.route(VOICE);
        StubServer.route(VOICE, r -> {
            // Records "psncode:words" for each request, then lets the original handler answer as
            // usual.
            heard.add(r.s("psncode") + ":" + r.s("words"));
            return service.handle(r);
        });
        HomeActivity home = DiscoverSession.home("wangfang", "Hr-10001", "hr").get();
        View v = discover(home).getView();
        // The voice button stays hidden until both the HCC registration and the voice switch are
        // on.
        assertEquals(View.GONE, v.findViewById(R.id.iv_voice).getVisibility());
        UserManager.getInstance().registerHCC(); // the HCC check's answer
        UserManager.getInstance().setVoiceStatus(true); // the voice switch (More > common use)
        // Switching to the tab after setting both flags is what shows the button.
        home.changeToDiscover();
        assertEquals(View.VISIBLE, v.findViewById(R.id.iv_voice).getVisibility());
        return v;
    }

    @Test
    public void voiceCommandOfAnHccUserIsShownThenSentToTheVoiceService() throws Exception {
        List<String> heard = new CopyOnWriteArrayList<>();
        View v = voiceTab(heard);
        View button = v.findViewById(R.id.iv_voice);
        button.performClick();
        // Feeds the recognised words as if the user had spoken them.
        SpeechInput.say("查询今天的航班");
        assertNotNull(shownWhen(v, "查询今天的航班"));
        // sent when the countdown ends (about ten seconds), unless cancelled
        assertEquals("E0001:查询今天的航班", Idle.until(() -> heard.isEmpty() ? null : heard.get(0), 20000));
        // After sending, the voice panel is hidden and the button can be used again.
        assertEquals(View.GONE, v.findViewById(R.id.ll_voice_content).getVisibility());
        assertTrue(button.isEnabled());
    }

    /** Speaking again while the first command counts down: only the newer command is sent. */
    @Test
    public void voiceCommandSpokenAgainDuringTheCountdownSendsOnlyTheNewOne() throws Exception {
        List<String> heard = new CopyOnWriteArrayList<>();
        View v = voiceTab(heard);
        // The second command is spoken while the first is still counting down.
        for (String words : new String[]{"查询今天的航班", "查询明天的航班"}) {
            v.findViewById(R.id.iv_voice).performClick();
            SpeechInput.say(words);
            assertNotNull(shownWhen(v, words));
        }
        // The first request to arrive carries the newer command.
        assertEquals("E0001:查询明天的航班", Idle.until(() -> heard.isEmpty() ? null : heard.get(0), 20000));
        // Waits up to 2 s more for any second request; none must arrive.
        Idle.until(() -> heard.size() > 1, 2000);
        assertEquals(1, heard.size());
    }

    /** The module download is answered with an error status (withdrawn on the server): the update stops and says so. */
    @Test
    public void moduleDownloadAnsweredWithAnErrorStatusShowsTheFailure() throws Exception {
        // Makes the update optional, so tapping the app shows the prompt.
        StubServer.state().modules.get(0).addProperty("forceUp", "0");
        HomeActivity home = DiscoverSession.home("wangfang", "Hr-10001", "hr").get();
        home.changeToDiscover();
        View v = discover(home).getView();
        shownWhen(v, "People");
        assertTrue(tapInRow(v, "People", "Personal info"));
        Intent prompt = next(AlertActivity.class, 2000);
        assertEquals(app.getString(R.string.update_first), prompt.getStringExtra("CONTENT"));
        // Cleared only after the prompt is up, so the prompt is offered but the confirmed download
        // then fails.
        StubServer.state().modules.clear(); // the download now answers 404
        answer(home, prompt, R.id.btn_confirm);
        // The failure is shown as the open_module_error toast.
        assertTrue(Idle.until(() -> app.getString(R.string.open_module_error).equals(ShadowToast.getTextOfLatestToast()), 10000));
        // A failed download leaves no module bean stored.
        assertFalse(PreferenceHelper.getInstance(app).isExist(MODULE));
    }
}
