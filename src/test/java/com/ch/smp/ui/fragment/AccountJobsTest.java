/*
 * Robolectric tests cover sign-in and sign-out. They use the HR and CAS password tabs of
 * LoginActivity, the face-login path that LoginFragment takes once the capture screen hands back a
 * photo, the forgot-password browser, and logging out from MoreFragment inside HomeActivity. Each
 * test types into a tab and clicks through click(), which lets ButterKnife's debounce release. It
 * then waits for the next started activity with started(). The stub server supplies accounts,
 * passwords and face-binding state; one test changes that state through StubServer.state(). A
 * static ButterKnife flag is reset before each test, and the home controller and IM connection are
 * shut after each.
 */
package com.ch.smp.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ch.smp.R;
import com.ch.smp.datamodule.manager.UserManager;
import com.ch.smp.testsupport.Idle;
import com.ch.smp.testsupport.SignedIn;
import com.ch.smp.testsupport.StubServerRule;
import com.ch.smp.ui.activity.HomeActivity;
import com.ch.smp.ui.activity.account.LoginActivity;
import com.ch.smp.ui.contacts.bean.LocalStaffInfo;
import com.ch.smp.ui.contacts.datamanager.LocalStaffInfoHelper;
import com.ch.smp.ui.core.DaoSessionManager;
import com.ch.smp.ui.core.RongConnectionManager;
import com.ch.smp.ui.core.SMPTinkerApplicationLike;
import com.ch.smp.ui.facelogin.FaceBrowserActivity;
import com.ch.smp.ui.facelogin.FaceRegisterActivity;
import com.ralmerex.SocialNetwork.library.utils.PreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.io.FileOutputStream;
import java.io.OutputStream;

import butterknife.internal.DebouncingOnClickListener;
import io.rong.imlib.RongIMClient;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in (password, HR and CAS; face), forgot password, and log out from the More tab. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * The stub server answers the login, face-login and logout calls, with the accounts and
     * messages the assertions expect.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only by the logout test; tearDown skips it when null.
     */
    private ActivityController<HomeActivity> home;

    @Before
    public void clicksGoThrough() throws Exception {
        // a click ButterKnife took at the end of an earlier test leaves its "let the next one through" unrun
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        // If that posted task never ran, every bound click in the next test would be ignored.
        enabled.set(null, true);
    }

    @After
    public void tearDown() {
        // Pause, stop and destroy are called in lifecycle order, from the resumed state setup()
        // left.
        if (home != null) home.pause().stop().destroy(); // its conversation list stops listening for messages
        // Runs after every test, including those that never opened home, so the next test starts
        // without an IM user.
        RongConnectionManager.getInstance().logout();
    }

    /** The login screen's tab of the type ("HR" / "CAS"). */
    private LoginFragment tab(LoginActivity login, String type) {
        // Tabs are told apart by their BUNDLE_LOGIN_TYPE argument, not by their position.
        for (Fragment f : login.getSupportFragmentManager().getFragments()) {
            if (f instanceof LoginFragment && type.equals(f.getArguments().getString(LoginFragment.BUNDLE_LOGIN_TYPE))) {
                return (LoginFragment) f;
            }
        }
        // Fails the test when no tab has the requested type.
        throw new AssertionError("no " + type + " tab");
    }

    /** A ButterKnife-bound click: ButterKnife lets the next one through once the main looper has run. */
    static void click(View view) {
        view.performClick();
        // Running the main looper lets the ButterKnife task run that re-enables clicks, so the
        // next click() is not dropped.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Empty strings are allowed so the validation cases can be reached.
     */
    private void commit(LoginFragment tab, String account, String password) {
        ((EditText) tab.getView().findViewById(R.id.et_login_account)).setText(account);
        ((EditText) tab.getView().findViewById(R.id.et_login_password)).setText(password);
        click(tab.getView().findViewById(R.id.btn_login_commit));
    }

    private String started() throws Exception {
        // Polls for up to 8 s, since a login answer arrives asynchronously; returns null when
        // nothing was started.
        Intent next = Idle.until(() -> shadowOf(app).getNextStartedActivity(), 8000);
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void casPasswordLoginStoresTheUserAndOpensHome() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Submits the CAS tab's own account and password.
        commit(tab(login, "CAS"), "lina", "Cas-10002!");

        assertEquals(HomeActivity.class.getName(), started());
        assertEquals("lina", UserManager.getInstance().getUser().getLoginId());
        // The chosen login type is kept in preferences under the same key as the fragment
        // argument.
        assertEquals("CAS", PreferenceHelper.getInstance(app).getString(LoginFragment.BUNDLE_LOGIN_TYPE));
        assertTrue(login.isFinishing());
    }

    @Test
    public void emptyFieldsMakeNoCallAndAWrongPasswordShowsTheServersMessage() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        LoginFragment hr = tab(login, "HR");
        // An empty account is rejected with a toast before any server call.
        commit(hr, "", "Hr-10001");
        assertEquals(app.getString(R.string.useraccount_must_not_null), ShadowToast.getTextOfLatestToast());
        commit(hr, "wangfang", "");
        // An empty password is rejected the same way.
        assertEquals(app.getString(R.string.password_must_not_null), ShadowToast.getTextOfLatestToast());

        commit(hr, "wangfang", "Hr-10009");
        // The toast shows the server's message text as is; the lambda returns non-null only once
        // that text is the latest toast.
        assertEquals("wrong password", Idle.until(() -> "wrong password".equals(ShadowToast.getTextOfLatestToast()) ? "wrong password" : null, 8000));
        // A failed login starts nothing and leaves the user logged out.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(UserManager.getInstance().isLogin());
    }

    @Test
    public void forgotPasswordOpensThePasswordPageInForgetPwdMode() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The HR tab hides its forgot-password link (INVISIBLE, so the layout keeps its space);
        // the CAS tab shows it.
        assertEquals(View.INVISIBLE, tab(login, "HR").getView().findViewById(R.id.tv_forget_pwd).getVisibility());
        View forgot = tab(login, "CAS").getView().findViewById(R.id.tv_forget_pwd);
        assertEquals(View.VISIBLE, forgot.getVisibility());
        click(forgot);

        // The browser intent is started right away on the click, so there is no polling here.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(FaceBrowserActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("forget_pwd", false));
        // The url carries the app locale, either zh_CN or en.
        assertTrue(intent.getStringExtra("url").matches("https://login\\.example/pwd\\?locale=(zh_CN|en)"));
        FaceBrowserActivity browser = Robolectric.buildActivity(FaceBrowserActivity.class, intent).setup().get();
        android.webkit.WebView web = browser.findViewById(R.id.wv_czywebview);
        // startsWith allows for anything the browser appends to the url it loads.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(intent.getStringExtra("url")));
        // A page on the reset path keeps the browser open; a different page, such as /done, closes
        // it.
        browser.onPageStarted("https://login.example/pwd/reset");
        assertFalse(browser.isFinishing());
        browser.onPageStarted("https://login.example/done");
        assertTrue(browser.isFinishing());
    }

    /** The face capture screen hands back the photo; the login fragment takes it from there. */
    private LoginFragment capturedFace(String deviceId) throws Exception {
        // The device id is sent with the face login; the stub server treats one id as bound (home
        // opens) and another as a different device.
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId(deviceId);
        File photo = new File(app.getCacheDir(), "face.jpg");
        try (OutputStream out = new FileOutputStream(photo)) {
            // A real 64 by 64 JPEG is written, since the face test decodes it with native
            // graphics.
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // A fresh LoginActivity for every call; its HR tab receives the capture result.
        LoginFragment hr = tab(Robolectric.buildActivity(LoginActivity.class).setup().get(), "HR");
        // Delivered straight to the fragment with request code 109 and file_path, the way the
        // capture screen's result would arrive.
        hr.onActivityResult(109, Activity.RESULT_OK, new Intent().putExtra("file_path", photo.getPath()));
        return hr;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // as the app is started (StartApp): the photo is decoded for real
    public void faceLoginOnABoundDeviceOpensHome() throws Exception {
        // This id is the bound device, so the face login goes straight to home.
        capturedFace("860000000000001");
        assertEquals(HomeActivity.class.getName(), started());
        assertEquals("wangfang", UserManager.getInstance().getUser().getLoginId());
    }

    private Intent bindingOffered(int message) throws Exception {
        // Polls for up to 8 s for a showing AlertDialog whose message is the given string
        // resource.
        AlertDialog dialog = Idle.until(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && app.getString(message).equals(shadowOf(d).getMessage().toString()) ? d : null;
        }, 8000);
        // The negative button is the one that leads to binding, as the FaceRegisterActivity check
        // below shows.
        click(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        Intent register = shadowOf(app).getNextStartedActivity();
        assertEquals(FaceRegisterActivity.class.getName(), register.getComponent().getClassName());
        // FaceLoginFail tells the register screen it was reached from a failed face login.
        assertTrue(register.getBooleanExtra("FaceLoginFail", false));
        return register;
    }

    @Test
    public void faceLoginWithoutABoundFaceOrOnAnotherDeviceOffersBinding() throws Exception {
        // Makes the stub server report that the HR user has no face on record.
        StubServer.state().userByLogin("wangfang").faceRegistered = false;
        capturedFace("860000000000001");
        // The no-face case starts registration with type 113; the other-device case below uses
        // 114.
        assertEquals(113, bindingOffered(R.string.face_login_notice_content).getIntExtra("type", 0));

        LoginFragment hr = capturedFace("860000000000099");
        Intent register = bindingOffered(R.string.face_login_device_abnormal);
        assertEquals(114, register.getIntExtra("type", 0));
        // The captured photo's path is passed on to registration.
        assertTrue(register.getStringExtra("filePath").endsWith("face.jpg"));
        // Nobody is logged in while binding is pending.
        assertFalse(UserManager.getInstance().isLogin());

        // A successful result for request code 102 completes the login and opens home.
        hr.onActivityResult(102, Activity.RESULT_OK, null);
        assertEquals(HomeActivity.class.getName(), started());
    }

    @Test
    public void logOutSavesFrequentContactsClearsTheSessionAndOpensLogin() throws Exception {
        // Signs the HR user in before home is built.
        SignedIn.as("wangfang", "Hr-10001", "hr");
        LocalStaffInfo frequent = new LocalStaffInfo();
        frequent.setStaffId("10003");
        frequent.setStaffName("Chen Bo");
        frequent.setStatus("1");
        // A frequent contact in the local database, whose saving on logout is checked below.
        LocalStaffInfoHelper.insertData(frequent);
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        // Waits for up to 8 s until the IM connection reports user 10001, so logout has a live
        // connection to close.
        Idle.until(() -> "10001".equals(RongIMClient.getInstance().getCurrentUserId()), 8000);
        // Drops the activities started during sign-in, so started() below sees only what logout
        // starts.
        shadowOf(app).clearNextStartedActivities();
        MoreFragment more = null;
        // The last MoreFragment found is kept; none found would make the click below throw.
        for (Fragment f : home.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof MoreFragment) more = (MoreFragment) f;
        }

        // The exit row opens a confirm dialog.
        click(more.getView().findViewById(R.id.ll_exist));
        // The negative button confirms logout, as the assertions after it show.
        click(((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));

        // The frequent contacts are saved to preferences as JSON under the user's staff id.
        assertTrue(PreferenceHelper.getInstance(app).getString("10001").contains("\"staffId\":\"10003\""));
        // The local contacts table is emptied.
        assertEquals(0, DaoSessionManager.getInstance().getLocalStaffInfoDao().count());
        assertFalse(UserManager.getInstance().isLogin());
        assertTrue(TextUtils.isEmpty(RongIMClient.getInstance().getCurrentUserId()));
        // The update-alert flag is reset.
        assertFalse(SMPTinkerApplicationLike.showUpdateAleartFlag);
        assertTrue(home.get().isFinishing());
        assertEquals(LoginActivity.class.getName(), started());
    }
}
