/*
 * Drives the home screen's "+" popup end to end under Robolectric against a stub server. Helpers
 * open activities and record their controllers, click a popup row and return the launched intent,
 * feed a fake camera result through the scan screen, and key digits into the face-to-face screen.
 * Tests chain these helpers and switch the signed-in user between steps, so group and web-session
 * state on the stub server carries from one step to the next within a test. tearDown destroys
 * every recorded screen and logs out of the IM connection manager, so a later test starts without
 * open screens or a live connection.
 */
package com.ch.smp.ui.activity.spring_plus_expand;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ch.smp.R;
import com.ch.smp.smpweb.BrowserActivity;
import com.ch.smp.testsupport.Idle;
import com.ch.smp.testsupport.SignedIn;
import com.ch.smp.testsupport.StubServerRule;
import com.ch.smp.ui.activity.HomeActivity;
import com.ch.smp.ui.bean.QRBean;
import com.ch.smp.ui.bean.QRDataBean;
import com.ch.smp.ui.core.RongConnectionManager;
import com.ch.smp.ui.fragment.conversation.ConversationListFragment;
import com.ch.smp.ui.im.ConversationActivity;
import com.ch.smp.ui.im.core.ConversationBean;
import com.ch.smp.ui.im.core.contracts.Contracts;
import com.ralmerex.SocialNetwork.library.choice.AlertActivity;
import com.ralmerex.SocialNetwork.library.utils.GsonFactory;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.rong.imlib.RongIMClient;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home's "+" popup: face-to-face group, scan and the QR handlers; web login from a LOGIN code, its banner, force offline. */
@RunWith(RobolectricTestRunner.class)
public class SpringPlusJobsTest {
    /**
     * Backs the app's server calls during each test; assertions read the resulting server-side
     * state through StubServer.state().
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * Used with shadowOf to read launched activities, the latest popup and toast, and string
     * resources.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every activity opened through open() is recorded here so tearDown can take it through pause,
     * stop and destroy. Screens built directly with Robolectric.buildActivity, such as the camera
     * screen in scan, are not recorded.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void tearDown() {
        // JUnit makes a new test instance for each test method, so this list starts empty each
        // time and needs no clearing.
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
        // Signs out of the connection manager obtained through getInstance, so a later test does
        // not inherit the connection this one made.
        RongConnectionManager.getInstance().logout();
    }

    /**
     * setup() runs create, start, post-create, resume and visible, so the returned activity has
     * its views inflated and click listeners bound before any helper clicks them.
     */
    private <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** Lets a frame pass, so that lists lay out their rows. */
    private static void frame() {
        // Runs the main-looper tasks due within the next 50 ms of the paused clock, which lets a
        // RecyclerView finish a layout pass and create its child rows.
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    }

    /**
     * Clicks the header's right icon, then a row inside the popup that opens, and returns the next
     * activity the application recorded as started after that click.
     */
    private Intent plus(HomeActivity home, int row) {
        home.findViewById(R.id.iv_header_right).performClick();
        // The popup is read through the application shadow because a PopupWindow is not part of
        // the activity's view tree; the latest one is the one the click just showed.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        // Clearing first makes the returned intent come from the row click only, not from anything
        // the home screen started during setup.
        shadowOf(app).clearNextStartedActivities();
        popup.getContentView().findViewById(row).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    /** Scan from the popup: the scan screen hands back what the camera read (null: nothing readable). */
    private Intent scan(HomeActivity home, String code) {
        // The intent plus() returns is ignored here; the scan screen's launch is read from the
        // activity shadow's for-result queue instead, which carries the request code.
        plus(home, R.id.ll_qr_code);
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(CustomQRActivity.class.getName(), request.intent.getComponent().getClassName());
        // Pins the request code that receiveResult below hands back to the home screen along with
        // the result.
        assertEquals(118, request.requestCode);
        // Built directly, so it is not added to opened and tearDown does not destroy it.
        CustomQRActivity camera = Robolectric.buildActivity(CustomQRActivity.class, request.intent).setup().get();
        // A null code calls onAnalyzeFailed as a failed decode would; any other string goes to
        // onAnalyzeSuccess as the text the camera read, with no bitmap.
        if (code == null) camera.onAnalyzeFailed();
        else camera.onAnalyzeSuccess(null, code);
        // Delivers the camera screen's result code and intent back to the home screen as
        // onActivityResult would receive them, so home acts on the decoded text; the failed-decode
        // case ignores the returned intent and checks the toast instead.
        shadowOf(home).receiveResult(request.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        return shadowOf(app).getNextStartedActivity();
    }

    /** Keys a number into a new face-to-face screen; the screen once it shows the number's group. */
    private FaceToGroupActivity keyIn(Intent keypad, int... positions) throws Exception {
        // Each call opens a new face-to-face screen from the same keypad intent, so one intent
        // serves several users within one test.
        FaceToGroupActivity f2f = open(FaceToGroupActivity.class, keypad);
        // Lets the keyboard grid lay out; before that pass getChildAt has no key views to return.
        frame();
        RecyclerView keys = f2f.findViewById(R.id.rv_f2f_keyboard);
        // Positions are child indexes in the keyboard grid, not digits: in the first test,
        // positions 3, 6, 1, 11, 0, 0 press 4, 7, 2, backspace, 1, 1, which enters 4711.
        for (int position : positions) keys.getChildAt(position).performClick();
        // The members view turns visible only once a full number is in and the group has been
        // shown; this waits up to 8000 ms for that.
        Idle.until(() -> f2f.findViewById(R.id.tv_f2f_members).getVisibility() == View.VISIBLE, 8000);
        return f2f;
    }

    /**
     * Reads the member-names text so tests can check whom the server lists in the group.
     */
    private static String members(FaceToGroupActivity f2f) {
        return ((TextView) f2f.findViewById(R.id.tv_f2f_members)).getText().toString();
    }

    /** Enters the shown group; the bean of the group chat that opens. */
    private ConversationBean enter(FaceToGroupActivity f2f) throws Exception {
        // Cleared first so the chat intent found below is the one the enter button starts.
        shadowOf(app).clearNextStartedActivities();
        f2f.findViewById(R.id.tv_f2f_enter).performClick();
        // Polls up to 8000 ms for a started activity, which gives the join call to the stub server
        // time to finish before the chat is launched.
        Intent chat = Idle.until(() -> shadowOf(app).getNextStartedActivity(), 8000);
        assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
        return chat.getParcelableExtra("conversationBean");
    }

    @Test
    public void faceToFaceGroupFromTheKeypadJoinsAndOpensTheGroupChat() throws Exception {
        // The first user presses 4, 7, 2, backspace, 1, 1; the backspace removes the 2, so the
        // code entered is 4711, the same code the second user keys later.
        SignedIn.as("lina", "Cas-10002!", "cas");
        Intent keypad = plus(open(HomeActivity.class, null), R.id.ll_face_group);
        FaceToGroupActivity f2f = keyIn(keypad, 3, 6, 1, 11, 0, 0); // 4 7 2 ⌫ 1 1
        // Only the first and fourth digit boxes are checked: a 4 first and a 1 fourth show the
        // backspace removed the 2 and the later digits filled its place.
        assertEquals("4", ((TextView) f2f.findViewById(R.id.tv_f2f_num1)).getText().toString());
        assertEquals("1", ((TextView) f2f.findViewById(R.id.tv_f2f_num4)).getText().toString());
        assertFalse(members(f2f).contains("Wang Fang")); // 4711's own group, not the seeded one
        ConversationBean lina = enter(f2f);
        // The chat bean carries the face-to-face group type, not another group type.
        assertEquals(Contracts.GroupContracts.GROUP_TYPE_FACT_TOFACE, lina.getGtype());

        // The second user reuses the same keypad intent and code; the group the first user made on
        // 4711 must be found, not made again.
        SignedIn.as("wangfang", "Hr-10001", "hr");
        f2f = keyIn(keypad, 3, 6, 0, 0); // 4711
        assertTrue(members(f2f).contains("Li Na"));
        assertEquals(lina.getTargetId(), enter(f2f).getTargetId());
        // The server lists members in join order, the first user's id and then the second's,
        // exactly two entries.
        assertEquals(Arrays.asList("10002", "10001"), StubServer.state().group(lina.getTargetId()).members);

        // Back as the first user, code 4711 now lists the second user, while positions 0, 1, 2, 10
        // enter 1230 and reach a group without them.
        SignedIn.as("lina", "Cas-10002!", "cas");
        assertTrue(members(keyIn(keypad, 3, 6, 0, 0)).contains("Wang Fang"));
        assertFalse(members(keyIn(keypad, 0, 1, 2, 10)).contains("Wang Fang")); // 1230: another group
    }

    @Test
    public void scannedCodesGoToTheirHandlers() throws Exception {
        SignedIn.as("wangfang", "Hr-10001", "hr");
        HomeActivity home = open(HomeActivity.class, null);

        // A URL-shaped code opens the in-app browser with the scanned text as its url extra.
        Intent web = scan(home, "http://smp.example:7001/smp_interfaces/h5/notice.html");
        assertEquals(BrowserActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://smp.example:7001/smp_interfaces/h5/notice.html", web.getStringExtra("url"));

        // Plain text that is neither a URL nor the JSON code format goes to the alert screen,
        // which shows it as content.
        Intent text = scan(home, "Gate 12");
        assertEquals(AlertActivity.class.getName(), text.getComponent().getClassName());
        assertEquals("Gate 12", text.getStringExtra(AlertActivity.EXTRA_CONTENT));

        // A failed decode starts nothing and only shows the decode-failed toast.
        scan(home, null);
        assertEquals(app.getString(R.string.decode_qrcode_faile), ShadowToast.getTextOfLatestToast());

        // A type "2" code carries a group in its data; the JSON is built with the app's own Gson
        // factory so its field names match what the app parses.
        QRDataBean group = new QRDataBean();
        group.setcType(3);
        group.setTargetId("g-user-2");
        group.setTitle("Reading Club");
        group.setgType(1);
        QRBean code = new QRBean();
        code.setType("2");
        code.setDataBean(group);
        scan(home, GsonFactory.create().toJson(code));
        AlertDialog join = ShadowAlertDialog.getLatestAlertDialog();
        // A group code first asks whether to join, through an alert dialog with this message.
        assertEquals(app.getString(R.string.sure_to_join_group), shadowOf(join).getMessage().toString());
        join.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the dialog's click handling on the main looper before polling for the chat that the
        // join leads to.
        ShadowLooper.idleMainLooper();
        Intent chat = Idle.until(() -> shadowOf(app).getNextStartedActivity(), 8000);
        assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("Reading Club", ((ConversationBean) chat.getParcelableExtra("conversationBean")).getTitle());
        // After confirming, the stub server lists the scanning user's id in the group.
        assertTrue(StubServer.state().group("g-user-2").members.contains("10001"));
    }

    /**
     * Lays the list out, then looks only at rows that are themselves TextViews and reports whether
     * one of them has the exact web-login state text.
     */
    private static boolean bannerShown(RecyclerView list) {
        frame();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row instanceof TextView && ((TextView) row).getText().toString().equals(row.getContext().getString(R.string.activity_web_login_state))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void webLoginFromALoginCodeShowsTheBannerUntilForcedOffline() throws Exception {
        SignedIn.as("wangfang", "Hr-10001", "hr");
        HomeActivity home = open(HomeActivity.class, null);
        // Waits for the IM client to report the signed-in user's id before the conversation list
        // is inspected.
        Idle.until(() -> "10001".equals(RongIMClient.getInstance().getCurrentUserId()), 8000);
        RecyclerView list = null;
        // The conversation list lives in a fragment of home; the loop keeps the last
        // ConversationListFragment's RecyclerView and leaves list null if none is attached.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof ConversationListFragment) list = f.getView().findViewById(R.id.rv_conversation_list);
        }
        assertFalse(bannerShown(list));

        // A type "3" JSON code carries a session id in data; home forwards it to the confirm
        // screen in the qr_sid extra.
        Intent confirm = scan(home, "{\"type\":\"3\",\"data\":\"sid-42\"}");
        assertEquals("sid-42", confirm.getStringExtra("qr_sid"));
        WebLoginActivity login = open(WebLoginActivity.class, confirm);
        assertEquals(app.getString(R.string.web_login_confirm), ((TextView) login.findViewById(R.id.tv_status_desc)).getText().toString());
        // Clicking this button sends the login for the session; the screen finishes once the
        // server call returns, after which the stub holds the session id for the user.
        login.findViewById(R.id.tv_logout).performClick();
        assertTrue(Idle.until(login::isFinishing, 8000));
        assertEquals("sid-42", StubServer.state().userByLogin("wangfang").webSid);
        // Copied to a local that is never reassigned, because list was reassigned in the loop
        // above and lambdas may capture only effectively final locals.
        RecyclerView rows = list;
        assertTrue(Idle.until(() -> bannerShown(rows), 8000));

        View banner = null;
        // Takes the last TextView row as the banner; bannerShown has just proved that a row with
        // the web-login text is present.
        for (int i = 0; i < rows.getChildCount(); i++) if (rows.getChildAt(i) instanceof TextView) banner = rows.getChildAt(i);
        banner.performClick();
        // The banner starts the logout screen for a result under the web-login request code, which
        // this checks.
        ShadowActivity.IntentForResult offline = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(WebLoginUIHelper.WEB_LOGIN_REQUEST_CODE, offline.requestCode);
        WebLogoutActivity logout = open(WebLogoutActivity.class, offline.intent);
        // Opened from the banner, the logout screen hides its cancel option.
        assertEquals(View.GONE, logout.findViewById(R.id.tv_cancel_login).getVisibility());
        logout.findViewById(R.id.tv_logout).performClick();
        assertTrue(Idle.until(logout::isFinishing, 8000));
        // After the forced logout the stub server records the user's web session as offline.
        assertFalse(StubServer.state().userByLogin("wangfang").webOnline);
        assertTrue(Idle.until(() -> !bannerShown(rows), 8000));
    }

    @Test
    public void webLoginWithoutASessionIdClosesAtOnce() {
        // Without a qr_sid extra the confirm screen finishes during setup, before any user action.
        assertTrue(open(WebLoginActivity.class, new Intent(app, WebLoginActivity.class)).isFinishing());
    }
}
