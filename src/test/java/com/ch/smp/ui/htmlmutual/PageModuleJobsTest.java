/*
 * Hosts an H5 page in WebPageModule or DialogWebPageModule under Robolectric and calls its native
 * modules the way page script does, through the JavaScript interface the web view registers as
 * "uz$bridge". Synchronous calls return their value directly. Asynchronous calls take a callback
 * id, and the module answers by evaluating a uz$cb script in the page, which answer() reads back
 * and cuts down to the callback's argument list. A test's shared state is the page, its web view,
 * the bridge and a callback id that grows by one with each call, so every answer is matched to the
 * latest call. Activities, results, the package manager and the Bluetooth and NFC adapters are all
 * driven through Robolectric shadows.
 */
package com.ch.smp.ui.htmlmutual;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.artifex.mupdf.MuPDFActivity;
import com.ch.smp.datamodule.bean.BaseUserInfo;
import com.ch.smp.datamodule.bean.ResponseBean;
import com.ch.smp.datamodule.manager.DataManager;
import com.ch.smp.datamodule.manager.UserManager;
import com.ch.smp.testsupport.Idle;
import com.ch.smp.testsupport.StubServerRule;
import com.ch.smp.ui.contacts.AddContactsSureActivity;
import com.ch.smp.ui.contacts.activities.AddContactsActivity;
import com.ch.smp.ui.contacts.bean.StaffInfo;
import com.ch.smp.ui.contacts.connectdata.ContactsDataManager;
import com.ch.smp.ui.contacts.datamanager.StaffInfoHelper;
import com.ch.smp.ui.im.ConversationActivity;
import com.ch.smp.ui.im.core.ConversationBean;
import com.ch.smp.ui.view.DialogWebPageModule;
import com.ch.smp.ui.view.WebPageModule;
import com.ralmerex.SocialNetwork.library.core.ContextManager;
import com.ralmerex.SocialNetwork.library.core.RxBus;
import com.ralmerex.SocialNetwork.library.http.bean.BaseResponseWrapper;
import com.ralmerex.SocialNetwork.library.http.callback.Callback;
import com.ralmerex.SocialNetwork.library.utils.PreferenceHelper;
import com.uzmap.pkg.uzcore.UZWebView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.rong.imlib.model.Conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The native modules H5 pages reach with api.require(name).method, as a page in WebPageModule calls them: through the
 * engine's JS bridge object (what the page's script calls) and back through the script it evaluates in the page.
 */
@RunWith(RobolectricTestRunner.class)
public class PageModuleJobsTest {
    /**
     * Gives login() a stub server to answer it.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The host activity; the camera test delivers its results here.
     */
    private Activity page;
    private UZWebView webView;
    private UZWebView.Bridge bridge;
    /**
     * Callback ids start at 1, because call() increments before it sends; answer() only accepts
     * script written for the current id.
     */
    private int cbId;

    @Before
    public void setUp() {
        // ContextManager is set up before any module runs, and the user store is emptied, so every
        // test starts logged out. Tests that need a user call login() themselves, and the no-login
        // test relies on this.
        ContextManager.init(app);
        UserManager.getInstance().unregisterUser();
    }

    /**
     * Depth-first search of the view tree, each parent before its children, returning the first
     * UZWebView found or null. The loop condition checks for a ViewGroup on every pass, so a leaf
     * view ends the loop at once.
     */
    private static UZWebView find(View view) {
        if (view instanceof UZWebView) return (UZWebView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            UZWebView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** Opens a widget page as DiscoverFragment / UserInfoActivity do: startUrl a file:// page, appParam. */
    private Activity open(Class<? extends WebPageModule> host) {
        // The page path lies in a "widget" folder next to the files directory, under the same root
        // getSMPRootPath reports. The test never creates this file.
        File html = new File(app.getFilesDir().getParentFile(), "widget/COMMON/html/mobileHr/user/win_user.html");
        // appParam is passed empty here; the dialog test later reads a JSON appParam that a module
        // built.
        Intent intent = new Intent(app, host).putExtra("startUrl", Uri.fromFile(html).toString()).putExtra("appParam", "");
        page = Robolectric.buildActivity(host, intent).setup().get();
        webView = find(page.getWindow().getDecorView());
        // The object the web view exposes to script under the name "uz$bridge", which is what a
        // page's api.require calls reach.
        bridge = (UZWebView.Bridge) shadowOf(webView).getJavascriptInterface("uz$bridge");
        return page;
    }

    private String sync(String module, String method, String params) {
        // The module's return value comes straight back, with no callback involved.
        return bridge.callSync(module, method, params);
    }

    /** An async call with a callback; returns the callback's arguments the module answered with, or null. */
    private String call(String module, String method, String params) {
        // Each call gets a fresh id, so a script still standing from an earlier call cannot match.
        bridge.call(module, method, params, ++cbId);
        return answer();
    }

    private String answer() {
        // Runs pending main-looper work first, so any answer a module posts reaches the web view
        // before it is read.
        ShadowLooper.idleMainLooper();
        // Only the most recently evaluated script is inspected; an earlier one is lost.
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        String prefix = "window.uz$cb&&uz$cb(" + cbId + ",";
        // Worked example: with cbId 3 and the script
        // window.uz$cb&&uz$cb(3,{"state":"poweredOn"},null,true), the prefix and the final ")" are
        // cut off, leaving {"state":"poweredOn"},null,true. Any other script, or none at all,
        // gives null.
        return js != null && js.startsWith(prefix) ? js.substring(prefix.length(), js.length() - 1) : null;
    }

    private void login() throws Exception {
        // A one-slot array lets the anonymous callback hand back its result, since the inner class
        // can only capture effectively final locals.
        Object[] result = new Object[1];
        DataManager.login(app, "wangfang", "Hr-10001", "hr", new Callback() {
            @Override
            public void onSuccess(Object o) {
                result[0] = o;
            }

            @Override
            public void onFail(BaseResponseWrapper wrapper) {
            }

            @Override
            public void onNetworkError(Throwable throwable) {
            }
        });
        // Waits until onSuccess fills the slot; the failure callbacks leave it empty. The cast is
        // unchecked and assumes a ResponseBean of BaseUserInfo.
        ResponseBean<BaseUserInfo> bean = (ResponseBean<BaseUserInfo>) Idle.until(() -> result[0], 5000);
        // Registering the returned user is what makes it the logged-in user the modules then read.
        UserManager.getInstance().registerUser(bean.getData());
    }

    /**
     * A StaffInfo with only its id, code and name set, enough for the lookups and pickers below.
     */
    private static StaffInfo staff(String id, String code, String name) {
        StaffInfo staff = new StaffInfo();
        staff.setStaffId(id);
        staff.setStaffCode(code);
        staff.setStaffName(name);
        return staff;
    }

    @Test
    public void nativeShareGivesLanguageUserRootPathAndKeepsValues() throws Exception {
        login();
        open(WebPageModule.class);
        // methods() answers with the module's method names as quoted text.
        assertTrue(bridge.methods("NativeShare").contains("\"getUserInfo_sync\""));
        assertEquals("简体中文", sync("NativeShare", "getLanguage", "{}"));
        // The language answer follows the stored APP_LOCALE preference at the moment of the call.
        PreferenceHelper.getInstance(app).putData("APP_LOCALE", "en_US");
        assertEquals("English", sync("NativeShare", "getLanguage", "{}"));

        // getUserInfo returns the logged-in user as JSON text.
        JSONObject user = new JSONObject(sync("NativeShare", "getUserInfo", "{}"));
        assertEquals("E0001", user.getString("staffCode"));
        assertEquals("204", user.getString("VERSION_CODE"));
        // The root path is the widget folder, with a trailing slash.
        assertEquals(new File(app.getFilesDir().getParentFile(), "widget").getAbsolutePath() + "/",
                sync("NativeShare", "getSMPRootPath", "{}"));

        // This value is written without "serialize" and only read back in the same run.
        sync("NativeShare", "setLocalStorageValue", "{\"key\":\"draft\",\"value\":\"for now\"}");
        // With "serialize":true, the value is also written to PreferenceHelper under its key, as
        // the last assert checks.
        sync("NativeShare", "setLocalStorageValue", "{\"key\":\"kept\",\"value\":\"for good\",\"serialize\":true}");
        assertEquals("for now", sync("NativeShare", "getLocalStorageValue", "{\"key\":\"draft\"}"));
        assertEquals("for good", sync("NativeShare", "getLocalStorageValue", "{\"key\":\"kept\",\"serialize\":true}"));
        assertEquals("for good", PreferenceHelper.getInstance(app).getString("kept"));
    }

    @Test
    public void nativeShareOpensAChat() throws Exception {
        login();
        // The stored staff row gives skipIM a title for target 10002 and lets skipIM2 turn the
        // code E0002 into that id.
        StaffInfoHelper.insertData(Collections.singletonList(staff("10002", "E0002", "Li Na")));
        open(WebPageModule.class);

        // conversationType 1 opens a private chat, and initMessage is passed on as a separate
        // extra.
        call("NativeShare", "skipIM", "{\"conversationType\":1,\"targetId\":\"10002\",\"pushMessage\":\"p\",\"initMessage\":\"hi\"}");
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
        ConversationBean bean = chat.getParcelableExtra("conversationBean");
        assertEquals("10002", bean.getTargetId());
        assertEquals("Li Na", bean.getTitle());
        assertEquals(Conversation.ConversationType.PRIVATE, bean.getcType());
        assertEquals("hi", chat.getStringExtra("initMessage"));

        // conversationType 3 opens a group chat, titled from groupName.
        call("NativeShare", "skipIM", "{\"conversationType\":3,\"targetId\":\"g-1\",\"groupType\":1,\"groupName\":\"Ramp\"}");
        bean = shadowOf(app).getNextStartedActivity().getParcelableExtra("conversationBean");
        assertEquals(Conversation.ConversationType.GROUP, bean.getcType());
        assertEquals("Ramp", bean.getTitle());

        // skipIM2 is given only a staff code and resolves it through the stored staff rows.
        call("NativeShare", "skipIM2", "{\"staffCode\":\"E0002\"}");
        bean = shadowOf(app).getNextStartedActivity().getParcelableExtra("conversationBean");
        assertEquals("10002", bean.getTargetId());
        assertEquals(Conversation.ConversationType.PRIVATE, bean.getcType());
    }

    @Test
    public void nativeShareContactsPickerAndManageContactsAnswerWithThePicked() throws Exception {
        login();
        StaffInfoHelper.insertData(Collections.singletonList(staff("10002", "E0002", "Li Na")));
        open(WebPageModule.class);

        // The picker answers later, so the call itself gets no answer yet.
        assertNull(call("NativeShare", "getContacts", "{\"userIdList\":[\"10001\"]}"));
        assertEquals(AddContactsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The request reaches the contacts screen through ContactsDataManager's default instance,
        // with the type "addPersonToWeb" and the given user ids as people to leave out.
        assertEquals("addPersonToWeb", ContactsDataManager.getDefault().getData().getType());
        assertEquals("10001", ContactsDataManager.getDefault().getData().getIngoreStaffinfo().get(0).getStaffId());
        // the contacts screen posts the people picked
        RxBus.getInstance().post("add_staff_success", new ArrayList<>(Collections.singletonList(staff("10003", "E0003", "Chen Bo"))));
        // Reads the reply for the still-current callback id: the picked people as a JSON array,
        // followed by null and true.
        String picked = answer();
        assertTrue(picked, picked.startsWith("[{") && picked.contains("\"staffId\":\"10003\"") && picked.endsWith("],null,true"));

        // manageContacts opens the confirm screen, passing the known people as "enter_data".
        assertNull(call("NativeShare", "manageContacts", "{\"userIdList\":[\"10002\"]}"));
        Intent manage = shadowOf(app).getNextStartedActivity();
        assertEquals(AddContactsSureActivity.class.getName(), manage.getComponent().getClassName());
        List<StaffInfo> entered = manage.getParcelableArrayListExtra("enter_data");
        assertEquals("Li Na", entered.get(0).getStaffName());
        // Posting the same list back answers this second call.
        RxBus.getInstance().post("add_staff_success", new ArrayList<>(entered));
        assertTrue(answer().contains("\"staffId\":\"10002\""));
    }

    @Test
    public void nativeShareOpensADocumentWithAViewerApp() throws Exception {
        open(WebPageModule.class);
        File doc = new File(app.getFilesDir(), "rules.pdf");
        assertTrue(doc.createNewFile());
        String params = "{\"url\":\"" + doc.getAbsolutePath() + "\"}";

        // With no app able to view the file, nothing is started and a toast appears instead.
        call("NativeShare", "showDocumentController", params);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("无应用程序能打开此文件", ShadowToast.getTextOfLatestToast());

        // Registers a resolver for the view intent on this file's Uri, so the package manager now
        // finds a viewer for it.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(doc));
        ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new android.content.pm.ActivityInfo();
        viewer.activityInfo.packageName = "com.example.reader";
        viewer.activityInfo.name = "com.example.reader.View";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(view, viewer);
        call("NativeShare", "showDocumentController", params);
        Intent opened = shadowOf(app).getNextStartedActivity();
        // The second call starts ACTION_VIEW on the file's Uri.
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.fromFile(doc), opened.getData());
    }

    @Test
    public void anHtmlDialogAskedForByAPageOpensOverThePdf() throws Exception {
        File doc = new File(app.getFilesDir(), "rules.pdf");
        assertTrue(doc.createNewFile());
        // A PDF viewer is started first; the dialog page is then opened while it is up.
        Robolectric.buildActivity(MuPDFActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(doc))).setup();
        open(WebPageModule.class);
        call("NativeShare", "showHtmlDialog", "{\"url\":\"SMP://COMMON/html/note.html\",\"title\":\"Note\"}");

        Intent dialog = shadowOf(app).getNextStartedActivity();
        assertEquals(DialogWebPageModule.class.getName(), dialog.getComponent().getClassName());
        String note = Uri.fromFile(new File(app.getFilesDir().getParentFile(), "widget/COMMON/html/note.html")).toString();
        assertEquals(note, dialog.getStringExtra("startUrl"));
        // The title reaches the dialog inside a JSON appParam.
        assertEquals("Note", new JSONObject(dialog.getStringExtra("appParam")).getString("title"));
        Activity over = Robolectric.buildActivity(DialogWebPageModule.class, dialog).setup().get();
        // The dialog page's own web view loads the mapped url.
        assertEquals(note, shadowOf(find(over.getWindow().getDecorView())).getLastLoadedUrl());
    }

    @Test
    public void nativeShareCameraAnswersWithThePicturesPath() {
        open(WebPageModule.class);
        // The picture comes back later, so the call gets no answer yet.
        assertNull(call("NativeShare", "openNativeCamera", "{}"));
        ShadowActivity.IntentForResult camera = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera is started for a result with request code 101.
        assertEquals(101, camera.requestCode);
        // A cancelled capture produces no callback script at all.
        shadowOf(page).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        assertNull(answer());

        call("NativeShare", "openNativeCamera", "{}");
        camera = shadowOf(page).getNextStartedActivityForResult();
        // The output Uri the module chose; the answer must name its path.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the camera writes the picture to EXTRA_OUTPUT and answers OK
        shadowOf(page).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // org.json writes "/" as "\/", hence the replace on the expected path. Here the callback's
        // arguments end with null and false.
        assertEquals("{\"filePath\":\"" + output.getPath().replace("/", "\\/") + "\"},null,false", answer());
    }

    @Test
    public void bluetoothInitScanPeripheralsAndStop() throws Exception {
        // The LE feature plus an enabled adapter make initManager report poweredOn.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(true);
        open(WebPageModule.class);

        assertEquals("{\"state\":\"poweredOn\"},null,true", call("BluetoothNative", "initManager", "{}"));
        // scan answers with an empty string and registers exactly one LE scan callback.
        assertEquals("\"\",null,true", call("BluetoothNative", "scan", "{}"));
        BluetoothAdapter.LeScanCallback scan = shadowOf(adapter).getSingleLeScanCallback();
        // Two sightings of the same address with different signal strengths.
        scan.onLeScan(adapter.getRemoteDevice("00:11:22:33:44:55"), -60, new byte[0]);
        scan.onLeScan(adapter.getRemoteDevice("00:11:22:33:44:55"), -58, new byte[0]);   // it advertises again
        // The trailing callback arguments are stripped so the first one parses as JSON. One
        // peripheral is kept per address, carrying the latest RSSI, -58.
        JSONObject found = new JSONObject(call("BluetoothNative", "getPeripheral", "{}").replace(",null,true", ""));
        assertEquals(1, found.getJSONArray("peripherals").length());
        JSONObject peripheral = found.getJSONArray("peripherals").getJSONObject(0);
        assertEquals("00:11:22:33:44:55", peripheral.getString("address"));
        assertEquals("-58", peripheral.getString("rssi"));

        call("BluetoothNative", "stopScan", "{}");
        // stopScan unregisters the scan callback.
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
    }

    @Test
    public void nfcSupportEnabledSettingsAndRead() throws Exception {
        // NFC hardware and the NFC feature are both reported present, and the adapter is then
        // enabled.
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(app);
        shadowOf(adapter).setEnabled(true);
        open(WebPageModule.class);

        // The NFC answers end with null and false, while the Bluetooth ones end with null and
        // true.
        assertEquals("{\"support\":true},null,false", call("NFCModule", "isSupport", "{}"));
        assertEquals("{\"status\":true},null,false", call("NFCModule", "isEnabled", "{}"));
        call("NFCModule", "startSettingActivity", "{}");
        assertEquals(Settings.ACTION_NFC_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        // Reading waits for a tag, so there is no answer until one is dispatched; meanwhile the
        // adapter is in reader mode.
        assertNull(call("NFCModule", "startGetNfcData", "{}"));
        assertTrue(shadowOf(adapter).isInReaderMode());
        shadowOf(adapter).dispatchTagDiscovered(ShadowNfcAdapter.createMockTag());
        // A mock tag yields an id and a tech list but no records.
        JSONObject card = new JSONObject(answer().replace(",null,false", ""));
        assertTrue(card.has("id") && card.has("techList"));
        assertEquals(0, card.getJSONArray("records").length());

        // Stopping takes the adapter out of reader mode.
        call("NFCModule", "stopGetNfcData", "{}");
        assertFalse(shadowOf(adapter).isInReaderMode());
    }

    @Test
    public void withoutLoginOrDevicesTheModulesSaySo() throws Exception {
        // No NFC hardware, Bluetooth present but switched off, and no user, since setUp cleared
        // it.
        ShadowNfcAdapter.setNfcHardwareExists(false);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app.getSystemService(BluetoothManager.class).getAdapter()).setEnabled(false);
        open(WebPageModule.class);

        // With no user, getUserInfo returns null.
        assertNull(sync("NativeShare", "getUserInfo", "{}"));
        // With no user, skipIM starts no chat.
        call("NativeShare", "skipIM", "{\"conversationType\":1,\"targetId\":\"10002\"}");
        assertNull(shadowOf(app).getNextStartedActivity());
        // A file path that does not exist starts nothing.
        call("NativeShare", "showDocumentController", "{\"url\":\"/no/such/file.pdf\"}");
        assertNull(shadowOf(app).getNextStartedActivity());

        assertEquals("{\"state\":\"poweredOff\"},null,true", call("BluetoothNative", "initManager", "{}"));
        // scan before a successful init fails: the first argument is null and the second carries
        // the error message.
        assertEquals("null,{\"msg\":\"Bluetooth is not ready, call init() first\"},true", call("BluetoothNative", "scan", "{}"));
        assertEquals("{\"support\":false},null,false", call("NFCModule", "isSupport", "{}"));
        assertEquals("{\"status\":false},null,false", call("NFCModule", "isEnabled", "{}"));
        // An unknown module name gives null instead of a method list.
        assertNull(bridge.methods("NoSuchModule"));
    }

    @Test
    public void aDialogPageHostsTheModulesAndClosesWithThePdfViewer() {
        // The dialog page opens with its web view hidden.
        Activity dialog = open(DialogWebPageModule.class);
        assertEquals(View.GONE, webView.getVisibility());
        ((ViewGroup) webView.getParent()).getChildAt(0).performClick();
        // A click on the first child of the web view's parent makes the web view visible.
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(new File(app.getFilesDir().getParentFile(), "widget").getAbsolutePath() + "/",
                sync("NativeShare", "getSMPRootPath", "{}"));

        // Broadcasting MuPDFActivity.ACTION_FINISH closes the dialog page; the main looper is
        // idled so the broadcast gets delivered.
        app.sendBroadcast(new Intent(MuPDFActivity.ACTION_FINISH));
        ShadowLooper.idleMainLooper();
        assertTrue(dialog.isFinishing());
    }
}
