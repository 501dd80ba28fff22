package com.spring.czycloud;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.ch.smp.testsupport.Idle;
import com.ch.smp.testsupport.StubServerRule;
import com.mt.appframework.commons.utils.RxBus;
import com.spring.czycloud.bean.MsgBean;
import com.spring.czycloud.core.CzyBridge;
import com.spring.czycloud.core.EventBus;
import com.sun.net.httpserver.HttpServer;

import com.spring.czycloud.entrance.EntranceActivity;
import com.spring.czycloud.widget.CzyWebView;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CzyCloudTest {
    /**
     * JUnit applies this rule around every test; no test reads the field itself.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * Depth-first, pre-order search: a view that is itself a CzyWebView wins, otherwise each child
     * of a ViewGroup is searched in order and the first match is returned; null when the tree
     * holds none.
     */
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
        // setup() takes MainActivity through create, start and resume, and by then it has started
        // the entrance window, which getNextStartedActivity reads back from the application's
        // started intents.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(EntranceActivity.class.getName(), started.getComponent().getClassName());
        String page = Uri.fromFile(new File(main.getFilesDir().getParent() + "/widget/page/choseHost.html")).toString();
        assertEquals(page, started.getStringExtra(EntranceActivity.ENTRANCE_URL));

        EntranceActivity entrance = Robolectric.buildActivity(EntranceActivity.class, started).setup().get();
        CzyWebView webView = find(entrance.getWindow().getDecorView());
        assertEquals(page, shadowOf((WebView) webView).getLastLoadedUrl());
        // Only checks that a widget directory exists after the launcher ran; the page's content is
        // read in the next test.
        assertTrue(new File(main.getFilesDir().getParent(), "widget").isDirectory());
    }

    /**
     * The demo's entrance page is in place and lists hosts; choosing one does what its script does,
     * api.openWin({name, url, pageParam: JSON.stringify(api.pageParam)}), which opens that host's page in a new window.
     */
    @Test
    public void demoEntrancePageOpensTheChosenHostsPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent started = shadowOf(app).getNextStartedActivity();
        EntranceActivity entrance = Robolectric.buildActivity(EntranceActivity.class, started).setup().get();
        CzyWebView webView = find(entrance.getWindow().getDecorView());
        String loaded = shadowOf((WebView) webView).getLastLoadedUrl();

        String html = new String(java.nio.file.Files.readAllBytes(new File(Uri.parse(loaded).getPath()).toPath()), StandardCharsets.UTF_8);
        assertTrue(html, html.contains("api.pageParam") && html.contains("api.openWin({name: this.textContent, url: this.href,"
                + " pageParam: JSON.stringify(param)})"));
        // Takes the first host entry of the list: group 1 is its href and group 2 its link text,
        // which becomes the window name passed to openWin.
        java.util.regex.Matcher host = java.util.regex.Pattern.compile("<li><a href=\"([^\"]+)\">([^<]+)</a></li>").matcher(html);
        assertTrue(html, host.find());

        // Firing onPageFinished by hand makes the web view inject the bridge script, seen as a
        // javascript: URL, after which attribute(8) yields the pageParam JSON whose "data" field
        // holds the device details below.
        shadowOf((WebView) webView).getWebViewClient().onPageFinished(webView, loaded);
        assertEquals("javascript:" + CzyBridge.SCRIPT, shadowOf((WebView) webView).getLastLoadedUrl());
        String pageParam = ((CzyBridge) shadowOf((WebView) webView).getJavascriptInterface("CzyBridge")).attribute(8);
        assertEquals("{\"appVersion\":\"1\",\"deviceBrand\":\"CMCC\",\"deviceSN\":\"868375010108113\",\"deviceType\":\"user\","
                + "\"osType\":\"android\",\"osVersion\":\"19\"}", new JSONObject(pageParam).getString("data"));
        // pageParam goes in as a string, as JSON.stringify gives it, so the opened window is
        // expected to receive exactly the same text.
        JSONObject choice = new JSONObject().put("name", host.group(2)).put("url", host.group(1)).put("pageParam", pageParam);
        call(webView, "openWin", choice.toString());

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(EntranceActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(host.group(1), host.group(1).startsWith("http://") && host.group(1).contains(host.group(2)));
        assertEquals(host.group(1), opened.getStringExtra(EntranceActivity.ENTRANCE_URL));
        assertEquals(pageParam, opened.getStringExtra(EntranceActivity.PAGE_PARAM));
        CzyWebView hostPage = find(Robolectric.buildActivity(EntranceActivity.class, opened).setup().get().getWindow().getDecorView());
        assertEquals(host.group(1), shadowOf((WebView) hostPage).getLastLoadedUrl());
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

    /**
     * Returns the controller rather than the activity so a test can pause and resume the window
     * later.
     */
    private static ActivityController<EntranceActivity> window(String url, String pageParam) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EntranceActivity.class)
                .putExtra(EntranceActivity.ENTRANCE_URL, url).putExtra(EntranceActivity.PAGE_PARAM, pageParam);
        return Robolectric.buildActivity(EntranceActivity.class, intent).setup();
    }

    private static EntranceActivity entrance(String url, String pageParam) {
        return window(url, pageParam).get();
    }

    /** What the page's bridge script does for api.<method>(params, callback): a czy:// URL the web view hands on. */
    private static void call(CzyWebView webView, String method, String params) throws Exception {
        // URLEncoder turns a space into '+', which percent-decoding leaves as a plus, so it is
        // swapped for %20; {"a":"b c"} is sent with b%20c.
        String url = "czy://api.CZYAPI." + method + "/?" + URLEncoder.encode(params, "UTF-8").replace("+", "%20");
        assertTrue(shadowOf((WebView) webView).getWebViewClient().shouldOverrideUrlLoading(webView, url));
    }

    /** The script the native side hands back to the page's callback cbId. */
    private static String answer(CzyWebView webView, int cbId) throws Exception {
        // The probe yields null until the last loaded URL starts with this prefix for the awaited
        // cbId, then yields the rest, such as {"ok":true},{},true).
        String prefix = "javascript:onResultCallback(" + cbId + ",";
        return Idle.until(() -> {
            String last = shadowOf((WebView) webView).getLastLoadedUrl();
            return last != null && last.startsWith(prefix) ? last.substring(prefix.length()) : null;
        }, 5000);
    }

    @Test
    public void thePageGetsTheBridgeAndItsWindowsPageParam() throws Exception {
        // The first window carries {"id":7}; its controller is kept so it can be paused and
        // resumed around the second window.
        ActivityController<EntranceActivity> firstWindow = window("widget://page/index.html", "{\"id\":7}");
        CzyWebView first = find(firstWindow.get().getWindow().getDecorView());
        shadowOf((WebView) first).getWebViewClient().onPageFinished(first, "file:///index.html");
        assertEquals("javascript:" + CzyBridge.SCRIPT, shadowOf((WebView) first).getLastLoadedUrl());
        CzyBridge bridge = (CzyBridge) shadowOf((WebView) first).getJavascriptInterface("CzyBridge");
        assertEquals("{\"id\":7}", bridge.attribute(8));

        // a window opened without a param has none, not the previous window's; back in the first, it has its own
        firstWindow.pause();
        CzyWebView second = find(entrance("widget://page/second.html", null).getWindow().getDecorView());
        // A null PAGE_PARAM reaches the page as the empty object "{}", not as null.
        assertEquals("{}", ((CzyBridge) shadowOf((WebView) second).getJavascriptInterface("CzyBridge")).attribute(8));
        firstWindow.resume();
        assertEquals("{\"id\":7}", bridge.attribute(8));
    }

    @Test
    public void ajaxGetsAServerPageAsTextAndAJsonAnswerWithStatusAndHeaders() throws Exception {
        CzyWebView webView = find(entrance("widget://page/index.html", null).getWindow().getDecorView());
        call(webView, "ajax", "{\"url\":\"http://smp.example:7001/smp_interfaces/h5/notice.html\",\"cbId\":2}");
        String page = answer(webView, 2);
        // A text answer comes as a JS string literal: quotes inside the HTML appear as \" and "</"
        // as "<\/".
        assertTrue(page, page.startsWith("\"<html><head><meta charset=\\\"utf-8\\\"><title>Notices<\\/title>"));
        // Every answer here ends with the same two trailing arguments, an empty object and true,
        // then the closing parenthesis.
        assertTrue(page, page.endsWith("\",{},true)"));

        call(webView, "ajax", "{\"url\":\"http://smp.example:7001/smp_interfaces/user/genUserToken?psncode=E0001&appCode=notice\","
                + "\"returnAll\":true,\"cbId\":3}");
        String all = answer(webView, 3);
        // Cutting the nine-character tail ",{},true)" leaves the result object alone, with
        // statusCode, headers as one text and body as text.
        JSONObject ret = new JSONObject(all.substring(0, all.length() - ",{},true)".length()));
        assertEquals(200, ret.getInt("statusCode"));
        assertTrue(ret.getString("headers").toLowerCase().contains("content-type: application/json"));
        // The token built for psncode E0001 and appCode notice starts with both values after
        // "web_".
        assertTrue(new JSONObject(ret.getString("body")).getString("data").startsWith("web_E0001_notice_"));
    }

    @Test
    public void ajaxPostSendsHeadersAndTheBodyInEachFormAndAFailureStillAnswers() throws Exception {
        List<String> seen = new ArrayList<>();
        // Port 0 lets the system pick a free port, read back later through getAddress().getPort().
        HttpServer recorder = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Records the method, the X-App and Content-Type headers and the whole body of each
        // request in arrival order, and answers {"ok":true} to every one.
        recorder.createContext("/", x -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = x.getRequestBody()) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
            }
            seen.add(x.getRequestMethod() + " " + x.getRequestHeaders().getFirst("X-App") + " "
                    + x.getRequestHeaders().getFirst("Content-Type") + "\n" + body.toString("UTF-8"));
            byte[] out = "{\"ok\":true}".getBytes(StandardCharsets.UTF_8);
            x.sendResponseHeaders(200, out.length);
            try (OutputStream os = x.getResponseBody()) {
                os.write(out);
            }
        });
        recorder.start();
        try {
            EntranceActivity activity = entrance("widget://page/index.html", null);
            CzyWebView webView = find(activity.getWindow().getDecorView());
            try (FileOutputStream f = new FileOutputStream(new File(activity.getFilesDir(), "note.txt"))) {
                f.write("picked file".getBytes(StandardCharsets.UTF_8));
            }
            String url = "\"url\":\"http://127.0.0.1:" + recorder.getAddress().getPort() + "/save\",\"method\":\"post\","
                    + "\"headers\":{\"X-App\":\"smp\"},";
            String[] data = {"{\"body\":\"{\\\"id\\\":1}\"}", "{\"body\":\"plain words\"}",
                    "{\"values\":{\"k\":\"v\"}}", "{\"values\":{\"k\":\"v\"},\"files\":{\"f\":\"fs://note.txt\"}}",
                    "{\"stream\":\"fs://note.txt\"}"};
            // Each call waits for its answer before the next is sent, so seen.get(i) belongs to
            // data[i] and cbId 10 + i.
            for (int i = 0; i < data.length; i++) {
                call(webView, "ajax", "{" + url + "\"data\":" + data[i] + ",\"cbId\":" + (10 + i) + "}");
                assertEquals("{\"ok\":true},{},true)", answer(webView, 10 + i));
            }
            // The data forms map to content types: a "body" holding JSON goes as application/json,
            // other body text as text/html, "values" alone as a urlencoded form, "values" with
            // "files" as multipart with the file's name and content, and "stream" as the file's
            // raw bytes.
            assertEquals("POST smp application/json; charset=utf-8\n{\"id\":1}", seen.get(0));
            assertEquals("POST smp text/html; charset=utf-8\nplain words", seen.get(1));
            assertEquals("POST smp application/x-www-form-urlencoded\nk=v", seen.get(2));
            assertTrue(seen.get(3), seen.get(3).startsWith("POST smp multipart/form-data"));
            assertTrue(seen.get(3), seen.get(3).contains("name=\"k\"") && seen.get(3).contains("filename=\"note.txt\"")
                    && seen.get(3).contains("picked file"));
            assertTrue(seen.get(4), seen.get(4).endsWith("\npicked file"));

            // no server at that port: the page's callback still hears back, with an error
            recorder.stop(0);
            // With the server stopped the request cannot connect, yet the callback still gets null
            // as its result.
            call(webView, "ajax", "{" + url + "\"cbId\":20}");
            assertEquals("null,{},true)", answer(webView, 20));
        } finally {
            // Runs whether or not an assertion failed first, so the listening port is closed
            // either way.
            recorder.stop(0);
        }
    }

    /** What the web view does for an <input type=file> (multiple or not): the entrance window opens the photo picker. */
    private static ShadowActivity.IntentForResult chooseFile(EntranceActivity entrance, boolean multiple, ValueCallback<Uri[]> callback) {
        WebView webView = find(entrance.getWindow().getDecorView());
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            public int getMode() { return multiple ? MODE_OPEN_MULTIPLE : MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        };
        // Returning true tells the web view the callback will be answered later; the picker is
        // then the next activity started for a result.
        assertTrue(shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, callback, params));
        return shadowOf(entrance).getNextStartedActivityForResult();
    }

    @Test
    public void aFileInputGetsEveryPhotoPickedAndACancelAnswersItWithNothing() {
        EntranceActivity entrance = entrance("widget://page/index.html", null);
        // "none" marks a callback not yet called, so a null answer later proves the callback ran
        // and was given null.
        Object[] answer = {"none"};
        ShadowActivity.IntentForResult picker = chooseFile(entrance, true, uris -> answer[0] = uris);
        ArrayList<String> photos = new ArrayList<>(Arrays.asList("/sdcard/DCIM/a.jpg", "/sdcard/DCIM/b.jpg"));
        // Delivering the result for the picker's own intent lets the shadow match its request
        // code, so the result reaches the web view's callback.
        shadowOf(entrance).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, photos));
        // Each picked path becomes a Uri, in the order picked.
        assertArrayEquals(new Uri[]{Uri.parse("/sdcard/DCIM/a.jpg"), Uri.parse("/sdcard/DCIM/b.jpg")}, (Uri[]) answer[0]);

        answer[0] = "none";
        picker = chooseFile(entrance, false, uris -> answer[0] = uris);
        shadowOf(entrance).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        assertNull(answer[0]);
    }

    @Test
    public void closeWinEventsAndMessagesToNative() throws Exception {
        EntranceActivity activity = entrance("widget://page/index.html", null);
        CzyWebView webView = find(activity.getWindow().getDecorView());

        call(webView, "addEventListener", "{\"name\":\"refresh\",\"cbId\":4}");
        List<Object> other = new ArrayList<>();
        // A second listener on another event name, to show events are routed by name.
        EventBus.getInstance().register("other").subscribe((key, data) -> other.add(key + "=" + data));
        EventBus.getInstance().post("other", "x");
        // Runs pending main-thread tasks, so a callback 4 wrongly queued for the "other" event
        // would already show as the last loaded URL.
        ShadowLooper.idleMainLooper();
        // String.valueOf covers a web view that has loaded nothing yet, whose last URL is null.
        assertFalse(String.valueOf(shadowOf((WebView) webView).getLastLoadedUrl()).startsWith("javascript:onResultCallback(4,"));
        EventBus.getInstance().post("refresh", "now");
        // A posted event reaches the page's listener as {"value": data}.
        assertEquals("{\"value\":\"now\"},{},true)", answer(webView, 4));
        assertEquals(Collections.singletonList("other=x"), other); // each listener hears its own event only

        List<Object> got = new ArrayList<>();
        // sendMsgToNative is expected to post a MsgBean with action and param, and
        // sendMsgToNative2 to post the param under the action name, here "pay"; the two entries of
        // got follow the order of the calls.
        RxBus.getInstance().toObservable(MsgBean.class).subscribe(m -> got.add(m.getAction() + m.getParam()));
        RxBus.getInstance().register("pay").subscribe(got::add);
        call(webView, "sendMsgToNative", "{\"action\":\"open\",\"param\":{\"id\":1}}");
        call(webView, "sendMsgToNative2", "{\"action\":\"pay\",\"param\":{\"sum\":2}}");
        assertEquals("open{\"id\":1}", got.get(0));
        assertEquals("{\"sum\":2}", got.get(1).toString());

        assertFalse(activity.isFinishing());
        // closeWin finishes the window that made the call.
        call(webView, "closeWin", "{\"name\":\"index\"}");
        assertTrue(activity.isFinishing());
    }
}
