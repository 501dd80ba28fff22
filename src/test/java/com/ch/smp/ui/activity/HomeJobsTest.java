/*
 * Robolectric tests cover the home screen against a stub server. Each test signs in a test account
 * with SignedIn before home() builds HomeActivity. Every controller home() makes is kept in homes,
 * so tearDown can pause, stop and destroy it and then log the IM connection out. Started
 * activities are awaited from the application shadow's queue through started(), and update dialogs
 * are picked out of all shown dialogs. The tests cover the tabs and the "+" popup, an expired
 * account, being kicked off by a second IM connection, the launcher-ad fetch, and the update
 * dialog with its download and install.
 */
package com.ch.smp.ui.activity;

import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ch.smp.R;
import com.ch.smp.datamodule.bean.BaseUserInfo;
import com.ch.smp.datamodule.manager.UserManager;
import com.ch.smp.testsupport.Idle;
import com.ch.smp.testsupport.SignedIn;
import com.ch.smp.testsupport.StubServerRule;
import com.ch.smp.ui.activity.account.LoginActivity;
import com.ch.smp.ui.contacts.activities.AddContactsActivity;
import com.ch.smp.ui.contacts.connectdata.ConnectContactsData;
import com.ch.smp.ui.contacts.connectdata.ContactsDataManager;
import com.ch.smp.ui.core.RongConnectionManager;
import com.ch.smp.ui.core.SMPTinkerApplicationLike;
import com.ch.smp.ui.fragment.ContactsFragment;
import com.ch.smp.ui.fragment.DiscoverFragment;
import com.ch.smp.ui.fragment.MoreFragment;
import com.ch.smp.ui.fragment.conversation.ConversationListFragment;
import com.ralmerex.SocialNetwork.library.choice.AlertActivity;
import com.ralmerex.SocialNetwork.library.core.ContextManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.rong.imlib.RongIMClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home: its tabs and "+" popup, the account check, being kicked off, the launcher ad and the update check. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Controllers made by home(); tearDown ends each of them.
     */
    private final List<ActivityController<HomeActivity>> homes = new ArrayList<>();

    @After
    public void tearDown() {
        // Pause, stop and destroy run in lifecycle order for every home built, and then the IM
        // connection opened during the test is logged out.
        for (ActivityController<HomeActivity> c : homes) c.pause().stop().destroy();
        RongConnectionManager.getInstance().logout();
    }

    private HomeActivity home() {
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
        homes.add(c);
        return c.get();
    }

    /**
     * Waits up to 8000 ms for the next started activity.
     */
    private Intent started() throws Exception {
        return Idle.until(() -> shadowOf(app).getNextStartedActivity(), 8000);
    }

    @Test
    public void homeShowsFourTabsAndThePlusPopupStartsAChat() throws Exception {
        SignedIn.as("wangfang", "Hr-10001", "hr");
        HomeActivity home = home();

        TabLayout tabs = home.findViewById(R.id.tl_home);
        List<String> titles = new ArrayList<>();
        // Tab titles, in order, must be home, contacts, discover and more, and the header shows
        // the first.
        for (int i = 0; i < tabs.getTabCount(); i++) titles.add(tabs.getTabAt(i).getText().toString());
        assertEquals(Arrays.asList(app.getString(R.string.bottom_home), app.getString(R.string.bottom_contact),
                app.getString(R.string.bottom_discover), app.getString(R.string.bottom_more)), titles);
        List<Class<?>> shown = new ArrayList<>();
        // Fragments are compared as a set of classes, so extra fragments do not fail the check.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) shown.add(f.getClass());
        assertTrue(shown.containsAll(Arrays.asList(ConversationListFragment.class, ContactsFragment.class, DiscoverFragment.class, MoreFragment.class)));
        assertEquals(titles.get(0), ((TextView) home.findViewById(R.id.tv_header_title)).getText().toString());

        home.findViewById(R.id.iv_header_right).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // Clearing the queue drops whatever home has started so far, so the next started activity
        // comes from the popup.
        shadowOf(app).clearNextStartedActivities();
        popup.getContentView().findViewById(R.id.ll_start_chat).performClick();

        assertEquals(AddContactsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Starting a chat leaves a pick request in ContactsDataManager of type ADD_CHAT_PERSON,
        // with the signed-in staff 10001 first in its ignore list.
        ConnectContactsData pick = ContactsDataManager.getDefault().getData();
        assertEquals(ConnectContactsData.ADD_CHAT_PERSON, pick.getType());
        assertEquals("10001", pick.getIngoreStaffinfo().get(0).getStaffId());
    }

    @Test
    public void anExpiredAccountIsToldLoggedOutAndSentToLogin() throws Exception {
        // The assertions below expect this account to fail home's account check, be logged out and
        // be sent to login.
        SignedIn.as("zhaolei", "Hr-10004", "hr");
        HomeActivity home = home();

        Intent login = Idle.until(() -> { // the explicit start, past a tab's own appuser://…/login should it resume logged out
            Intent i;
            while ((i = shadowOf(app).getNextStartedActivity()) != null && i.getComponent() == null) ;
            return i;
        }, 8000);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login start must clear the task, and the expired toast, the logout and home's finish
        // must all have happened.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals(app.getString(R.string.str_account_expired), ShadowToast.getTextOfLatestToast());
        assertFalse(UserManager.getInstance().isLogin());
        assertTrue(home.isFinishing());
    }

    @Test
    public void kickedOffByAnotherClientTheAlertLeadsToLogin() throws Exception {
        BaseUserInfo wang = SignedIn.as("wangfang", "Hr-10001", "hr");
        home();
        // Waits until the IM client is connected as staff 10001 before the second connection is
        // made.
        Idle.until(() -> "10001".equals(RongIMClient.getInstance().getCurrentUserId()), 8000);
        shadowOf(app).clearNextStartedActivities();
        // A second connect with the same token, sent straight to the stub server's IM endpoint,
        // stands for another client signing in; the server must answer 200.
        HttpURLConnection other = (HttpURLConnection) new URL("http://smp.example:7001/im/connect?token="
                + URLEncoder.encode(wang.getToken(), "UTF-8")).openConnection();
        assertEquals(200, other.getResponseCode());

        Intent alert = started();
        assertEquals(AlertActivity.class.getName(), alert.getComponent().getClassName());
        assertEquals(app.getString(R.string.kick_off), alert.getStringExtra(AlertActivity.EXTRA_CONTENT));
        // The kick-off alert shows the kick_off text, cannot be cancelled, and the user is already
        // logged out when it appears.
        assertFalse(alert.getBooleanExtra(AlertActivity.EXTRA_CANCELABLE, true));
        assertFalse(UserManager.getInstance().isLogin());
        AlertActivity confirm = Robolectric.buildActivity(AlertActivity.class, alert).setup().get();
        // Confirming the alert is what starts the login screen.
        confirm.findViewById(com.ralmerex.SocialNetwork.library.R.id.btn_confirm).performClick();

        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void homeFetchesTheLauncherAdThatTheNextStartShows() throws Exception {
        SignedIn.as("wangfang", "Hr-10001", "hr");
        home();
        // Home downloads the ad image to the same file the splash reads and stores the link in
        // ad_linkurl.
        File ad = new File(app.getFilesDir(), HomeActivity.LauncherAdv);
        assertTrue(Idle.until(() -> ad.length() > 0, 10000));
        assertEquals("http://smp.example:7001/smp_interfaces/h5/notice.html", ContextManager.optStringData("ad_linkurl"));

        // A splash built afterwards finds the ad and shows its skip control.
        LauncherActivity next = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertEquals(View.VISIBLE, next.findViewById(R.id.ll_skip).getVisibility());
    }

    /**
     * Collects every shown dialog that is an AlertDialog, leaving other dialog types out.
     */
    private static List<AlertDialog> updateDialogs() {
        List<AlertDialog> out = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof AlertDialog) out.add((AlertDialog) d);
        return out;
    }

    @Test
    public void theUpdateDialogShowsOncePerProcessAndTheFinishedDownloadGoesToTheInstaller() throws Exception {
        // Resets the process-wide flag so the update dialog has not yet been shown in this
        // process.
        SMPTinkerApplicationLike.showUpdateAleartFlag = false;
        SignedIn.as("wangfang", "Hr-10001", "hr");
        home();
        // Waits for the first AlertDialog, whose message must be the stub server's update note.
        AlertDialog dialog = Idle.until(() -> updateDialogs().isEmpty() ? null : updateDialogs().get(0), 8000);
        assertEquals("Version 2.0.5: faster contact sync.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Accepting queues the APK download; idling the main looper runs whatever the click
        // posted.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        // The shadow holds one request, and the test takes whichever id, 0 or 1, holds it rather
        // than assuming which id it was given.
        long id = shadowOf(downloads).getRequest(0) != null ? 0 : 1;
        DownloadManager.Request request = shadowOf(downloads).getRequest(id);
        assertEquals("http://smp.example:7001/smp_interfaces/uploadfile/apk/smp_2.0.5.apk", shadowOf(request).getUri().toString());
        // The request is marked successful and DOWNLOAD_COMPLETE is sent to the app's own package
        // with that id, which must lead to an install intent for the APK type.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).setPackage(app.getPackageName())
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        ShadowLooper.idleMainLooper();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());

        // A second home in the same process gets 3000 ms plus a looper idle to check again, yet
        // the dialog count must stay 1.
        home();
        Thread.sleep(3000);
        ShadowLooper.idleMainLooper();
        assertEquals(1, updateDialogs().size());
    }
}
