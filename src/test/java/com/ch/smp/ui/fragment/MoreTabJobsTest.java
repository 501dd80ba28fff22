/*
 * Drives the home screen's More tab under Robolectric against a stub server. Each test logs in,
 * opens the tab and clicks its views, then hands the results of started activities back by hand
 * with receiveResult, since no real screen answers. The face switch path runs from the tab to
 * FaceRegisterActivity, on to the liveness capture, back to the tab, and then through an
 * AlertActivity confirmation, with the stub server's user record checked at each step. The shared
 * state is the HomeActivity controller, its activity and the switch view, built fresh in
 * openMoreTab before every test and torn down in closeHome after it.
 */
package com.ch.smp.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.ch.smp.R;
import com.ch.smp.testsupport.Idle;
import com.ch.smp.testsupport.StubServerRule;
import com.ch.smp.ui.More.AboutSoftwareActivity;
import com.ch.smp.ui.More.CollectActivity;
import com.ch.smp.ui.More.CommUseActivity;
import com.ch.smp.ui.More.ForgetPwdActivity;
import com.ch.smp.ui.More.MoreLogin;
import com.ch.smp.ui.More.SuggestionFeedbackActivity;
import com.ch.smp.ui.More.UserInfoActivity;
import com.ch.smp.ui.activity.HomeActivity;
import com.ch.smp.ui.core.RongConnectionManager;
import com.ch.smp.ui.facelogin.FaceLivenessExpActivity;
import com.ch.smp.ui.facelogin.FaceRegisterActivity;
import com.ch.smp.ui.view.SwitchView;
import com.ralmerex.SocialNetwork.library.choice.AlertActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.State.User;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The More tab of the home screen: its face login switch, with face enrolment and device binding (FaceRegisterActivity). */
@RunWith(RobolectricTestRunner.class)
public class MoreTabJobsTest {
    /**
     * Gives each test the stub server that login, face enrolment and the switch requests talk to;
     * the user records the tests read come from StubServer.state().
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * Robolectric's application, whose shadow grants permissions and keeps the list of activities
     * started without asking for a result.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so that closeHome can take the same HomeActivity through pause, stop and destroy, and
     * so that the rotation test can recreate it.
     */
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;
    /**
     * The tab's face login switch; isSwitchOn is how the tests read the tab's own idea of the face
     * login state.
     */
    private SwitchView faceSwitch;

    @Before
    public void openMoreTab() throws Exception {
        // Login has to happen before HomeActivity is built, because setup() below runs its whole
        // lifecycle from create to resume at once.
        MoreLogin.as("chenbo", "Hr-10003", "hr");
        // the phone: its id, readable by the app
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The enrolment test later expects the stub server to have stored exactly this device id
        // for the user.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000003");
        // setup() takes the activity through create, start and resume, so the tab fragments exist
        // by the time the pager is moved.
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        ((ViewPager) home.findViewById(R.id.vp_home)).setCurrentItem(3);
        // The switch is looked up after the pager shows page 3. Afterwards the started-activity
        // list is drained, so each test's getNextStartedActivity sees only what its own clicks
        // started.
        faceSwitch = home.findViewById(R.id.face_register_drawableSwitch);
        // the face state arrives: the tab's loading dialog closes
        Idle.until(() -> home.getSupportFragmentManager().findFragmentByTag("MoreFragment") == null, 10000);
        while (shadowOf(app).getNextStartedActivity() != null) ; // what the home screen started itself
    }

    @After
    public void closeHome() {
        controller.pause().stop().destroy(); // its tabs let go of their RxBus subscriptions, which outlive the test
        // RongConnectionManager is reached through a static getInstance(), so its state is not
        // rebuilt with the activity; this logout ends it explicitly.
        RongConnectionManager.getInstance().logout();
    }

    /**
     * Opens the face enrolment screen the way the tab does and returns an instance built from the
     * very intent the tab sent.
     */
    private FaceRegisterActivity faceRegister() {
        MoreLogin.click(faceSwitch);
        // The tab starts enrolment for a result, so the intent is taken from the activity's
        // for-result queue rather than the application's plain list.
        IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(FaceRegisterActivity.class.getName(), started.intent.getComponent().getClassName());
        // Building from started.intent keeps every extra the tab passed along.
        FaceRegisterActivity reg = Robolectric.buildActivity(FaceRegisterActivity.class, started.intent).setup().get();
        // The account field must already be filled in before the user types anything; only the
        // password is entered by hand.
        assertEquals("00010003", ((EditText) reg.findViewById(R.id.et_face_account)).getText().toString());
        return reg;
    }

    @Test
    public void switchingOnEnrolsTheFaceBindsThePhoneAndTurnsFaceLoginOnThenOff() throws Exception {
        // The tests hold the stub server's record object itself, so the later checks on
        // faceRegistered, device and faceEnable see the changes the server makes while the test
        // runs.
        User chenbo = StubServer.state().userByLogin("chenbo");
        // With the switch off, the first click has to lead to enrolment. With the switch on, a
        // click leads to a confirmation instead, as the end of this test shows.
        assertFalse(faceSwitch.isSwitchOn());
        FaceRegisterActivity reg = faceRegister();
        ((EditText) reg.findViewById(R.id.et_face_password)).setText("Hr-10003");
        // With a password given, "next" checks it and then starts the liveness capture for a
        // result. That start is awaited, because the check answers asynchronously.
        MoreLogin.click(reg.findViewById(R.id.btn_face_next));
        IntentForResult capture = Idle.until(() -> shadowOf(reg).getNextStartedActivityForResult(), 10000);
        // Checks that the activity started for a result is the liveness capture screen.
        assertEquals(FaceLivenessExpActivity.class.getName(), capture.intent.getComponent().getClassName());

        // the camera's liveness check hands over the best face image
        File face = new File(app.getCacheDir(), "face.jpg");
        // Writes a real 120 by 160 JPEG into the cache, so the path handed over points at a
        // readable image file.
        android.graphics.Bitmap.createBitmap(120, 160, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(face));
        // Delivers the capture screen's answer: RESULT_OK, with the image path under the
        // "file_path" extra.
        shadowOf(reg).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().putExtra("file_path", face.getPath()));
        // Enrolment uploads the image and closes the screen only once the server has answered, so
        // the test waits for finishing instead of checking it at once.
        assertTrue(Idle.until(reg::isFinishing, 10000));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());   // the registering dialog goes with the screen
        assertTrue(chenbo.faceRegistered);
        // Enrolment also binds the phone: the server now holds the device id set in openMoreTab.
        assertEquals("860000000000003", chenbo.device);

        // Returns the enrolment screen's own intent and result code to the tab, as the system
        // would when that screen closes.
        shadowOf(home).receiveResult(reg.getIntent(), shadowOf(reg).getResultCode(), null);
        // Only now does the tab ask the server to turn face login on; the switch flips when that
        // answer arrives.
        assertTrue(Idle.until(faceSwitch::isSwitchOn, 10000));
        assertTrue(chenbo.faceEnable);
        // The success prompt is started without a result, so it shows up in the application's
        // plain list and not in the for-result queue.
        assertEquals(AlertActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // With face login on, a click asks for confirmation instead of opening enrolment again.
        MoreLogin.click(faceSwitch);
        IntentForResult confirm = shadowOf(home).getNextStartedActivityForResult();
        AlertActivity alert = Robolectric.buildActivity(AlertActivity.class, confirm.intent).setup().get();
        MoreLogin.click(alert.findViewById(R.id.btn_confirm));
        // The alert's result code after btn_confirm makes the tab switch face login off. The
        // server flag and then the switch follow asynchronously, in that order.
        shadowOf(home).receiveResult(confirm.intent, shadowOf(alert).getResultCode(), null);
        assertTrue(Idle.until(() -> !chenbo.faceEnable, 10000));
        assertFalse(faceSwitch.isSwitchOn());
    }

    /** The answer to a face switch change reaches the tab whose views a rotation unbound (chenbo has no face: refused). */
    @Test
    public void faceSwitchAnswerAfterARotationReachesTheOldTab() throws Exception {
        FaceRegisterActivity reg = faceRegister();
        // While this block runs, any code that also synchronizes on StubServer.class has to wait
        // until recreate() returns, so the answer to the switch request can only come once the old
        // tab's views are gone.
        synchronized (StubServer.class) { // the server answers once the screen is rebuilt
            shadowOf(home).receiveResult(reg.getIntent(), Activity.RESULT_OK, null);
            controller.recreate();
        }
        // The refusal toast shows that the tab which sent the request still handled the answer.
        // The user here has never enrolled a face, so the request is turned down.
        assertTrue(Idle.until(() -> "no face registered".equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    @Test
    public void rowsOpenTheirScreens() {
        // rows and screens are parallel arrays, six entries each: rows[i] must open screens[i], so
        // both arrays need the same length and order.
        int[] rows = {R.id.ll_personal_info, R.id.rl_common_use, R.id.rl_collect, R.id.rl_suggestion_feedback,
                R.id.rl_about_software, R.id.rl_forget_pwd};
        Class<?>[] screens = {UserInfoActivity.class, CommUseActivity.class, CollectActivity.class,
                SuggestionFeedbackActivity.class, AboutSoftwareActivity.class, ForgetPwdActivity.class};
        for (int i = 0; i < rows.length; i++) {
            // Each row starts a plain activity. Because openMoreTab drained the list, the next
            // entry is the start caused by this click.
            MoreLogin.click(home.findViewById(rows[i]));
            assertEquals(screens[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void enrolmentNeedsTheRightPassword() throws Exception {
        FaceRegisterActivity reg = faceRegister();
        // An empty password is refused on the spot, so the toast is checked without waiting.
        MoreLogin.click(reg.findViewById(R.id.btn_face_next));
        assertEquals(app.getString(R.string.password_must_not_null), ShadowToast.getTextOfLatestToast());
        ((EditText) reg.findViewById(R.id.et_face_password)).setText("nope");
        MoreLogin.click(reg.findViewById(R.id.btn_face_next));
        // The lambda returns null while the latest toast is still the empty-password one, so
        // Idle.until keeps polling. The first different toast text is returned and must be the
        // server's rejection.
        assertEquals("wrong password", Idle.until(() -> {
            String t = ShadowToast.getTextOfLatestToast();
            return app.getString(R.string.password_must_not_null).equals(t) ? null : t;
        }, 10000));
        // A wrong password leaves the screen open for another try.
        assertFalse(reg.isFinishing());
    }

    @Test
    public void aCaptureThatHandsOverNoPictureLeavesNoDialogUp() throws Exception {
        FaceRegisterActivity reg = faceRegister();
        ((EditText) reg.findViewById(R.id.et_face_password)).setText("Hr-10003");
        MoreLogin.click(reg.findViewById(R.id.btn_face_next));
        IntentForResult capture = Idle.until(() -> shadowOf(reg).getNextStartedActivityForResult(), 10000);
        // An OK result whose intent carries no "file_path" extra: the screen must take its
        // progress dialog down and stay open rather than register anything.
        shadowOf(reg).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(reg.isFinishing());
    }
}
