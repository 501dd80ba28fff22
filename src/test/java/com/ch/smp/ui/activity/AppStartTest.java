/*
 * Robolectric tests cover start-up: the manifest's launcher, the Application's set-up of IM
 * interceptors, extension module and widget unpacking, and where LauncherActivity sends the user.
 * Started activities are read from the application shadow's queue, and Idle.until waits for them
 * because the splash routes later rather than during setup. State passes between starts through
 * the preference store, ContextManager data, files in the files dir and the database path, which a
 * later start reads back.
 */
package com.ch.smp.ui.activity;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.ch.smp.R;
import com.ch.smp.datamodule.manager.UserManager;
import com.ch.smp.testsupport.Idle;
import com.ch.smp.testsupport.SignedIn;
import com.ch.smp.testsupport.StubServerRule;
import com.ch.smp.ui.activity.account.LoginActivity;
import com.ch.smp.ui.core.SMPTinkerApplication;
import com.ch.smp.ui.im.SMPExtensionModule;
import com.ch.smp.ui.im.core.ConversationInterceptorRegister;
import com.ch.smp.ui.service.CopyFileService;
import com.ralmerex.SocialNetwork.library.core.ContextManager;
import com.ralmerex.SocialNetwork.library.core.RxBus;
import com.ralmerex.SocialNetwork.library.utils.PreferenceHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.disposables.Disposable;
import io.rong.imkit.RongExtensionManager;
import io.rong.message.CommandNotificationMessage;
import io.rong.message.DiscussionNotificationMessage;
import io.rong.message.FileMessage;
import io.rong.message.GroupNotificationMessage;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app starts from its manifest's launcher: the Application's set-up, then the splash and where it routes. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds the splash with no intent, waits up to 10000 ms for the next started activity, and
     * returns that activity's class name.
     */
    private String routeFromSplash() throws Exception {
        Robolectric.buildActivity(LauncherActivity.class).setup();
        return Idle.until(() -> shadowOf(app).getNextStartedActivity(), 10000).getComponent().getClassName();
    }

    @Test
    public void launcherRoutesToLoginWhenNobodyIsLoggedIn() throws Exception {
        // The application class and the manifest's launcher activity are checked first, so the
        // splash is started from the same intent a home-screen launcher would use.
        assertTrue(app instanceof SMPTinkerApplication);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LauncherActivity.class.getName(), launch.getComponent().getClassName());

        Robolectric.buildActivity(LauncherActivity.class, launch).setup();

        // With nobody logged in, the splash's first route is login, and the login screen must show
        // at least one fragment.
        Intent next = Idle.until(() -> shadowOf(app).getNextStartedActivity(), 10000);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertTrue(login.getSupportFragmentManager().getFragments().size() > 0);
    }

    @Test
    public void applicationSetsUpTheImAndUnpacksTheBundledWidgets() throws Exception {
        // Each IM message type listed must have an interceptor registered by Application set-up;
        // the class name is the failure message.
        for (Class<?> c : Arrays.asList(TextMessage.class, ImageMessage.class, VoiceMessage.class, FileMessage.class,
                CommandNotificationMessage.class, DiscussionNotificationMessage.class, GroupNotificationMessage.class)) {
            assertNotNull(c.getName(), ConversationInterceptorRegister.getInterceptor((Class) c));
        }
        assertTrue(RongExtensionManager.getInstance().getExtensionModules().stream().anyMatch(m -> m instanceof SMPExtensionModule));

        // Application start queued the widget unzip service; Robolectric only records started
        // services, so the test builds and runs it by hand.
        Intent unzip = shadowOf(app).getNextStartedService();
        assertEquals(CopyFileService.class.getName(), unzip.getComponent().getClassName());
        List<Object> finished = new ArrayList<>();
        // The subscription is made before the service runs so the finish event cannot be missed,
        // and it is dropped afterwards with the same Disposable.
        Disposable d = RxBus.getInstance().register("unzip_widget_finish").subscribe(finished::add);
        Robolectric.buildService(CopyFileService.class, unzip).create().startCommand(0, 1);
        Idle.until(() -> !finished.isEmpty(), 10000);
        RxBus.getInstance().unregister("unzip_widget_finish", d);

        // Exactly one event, true, must have arrived, and the widget/COMMON folder must sit next
        // to files/ in the app's data dir.
        assertEquals(Arrays.asList((Object) true), finished);
        assertTrue(new File(app.getFilesDir().getParentFile(), "widget/COMMON").isDirectory());
    }

    @Test
    public void launcherRoutesALoggedInUserHomeUnlessARelogInIsNeeded() throws Exception {
        SignedIn.as("wangfang", "Hr-10001", "hr");
        // A signed-in user is sent straight home by the splash.
        assertEquals(HomeActivity.class.getName(), routeFromSplash());

        // With VERSION_TYPE set to DEBUG, the splash sends even a signed-in user to login, yet the
        // login state stays set.
        PreferenceHelper.getInstance(app).putData("VERSION_TYPE", "DEBUG");
        assertEquals(LoginActivity.class.getName(), routeFromSplash());
        assertTrue(UserManager.getInstance().isLogin());
    }

    @Test
    public void aDatabaseCopyThatFailedIsMadeAgainOnTheNextStart() throws Exception {
        // smp.db is removed and a directory is made at its path before the first start, after
        // which the db_copy flag must stay false.
        File db = app.getDatabasePath("smp.db");
        db.delete();
        assertTrue(db.mkdirs()); // the copy cannot write the file
        Robolectric.buildActivity(LauncherActivity.class).setup();
        assertFalse(ContextManager.optBooleanData("db_copy"));

        // With the directory gone, the next start copies again, sets db_copy and leaves a
        // non-empty file.
        assertTrue(db.delete());
        Robolectric.buildActivity(LauncherActivity.class).setup();
        assertTrue(ContextManager.optBooleanData("db_copy"));
        assertTrue(db.isFile() && db.length() > 0);
    }

    @Test
    public void toLoginFromTheApplicationContextOpensTheLoginScreen() {
        UserManager.getInstance().toLogin(app);
        assertEquals("appuser://" + app.getPackageName() + "/login", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void aStoredAdShowsWithTheSkipCountdownAndSkipOrTapRoutesOn() throws Exception {
        // An ad image stored under HomeActivity.LauncherAdv in the files dir, plus a link in
        // ad_linkurl, is what the splash needs to show the ad.
        try (OutputStream out = new FileOutputStream(new File(app.getFilesDir(), HomeActivity.LauncherAdv))) {
            Bitmap.createBitmap(108, 192, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String link = "http://smp.example:7001/smp_interfaces/h5/notice.html";
        ContextManager.putData("ad_linkurl", link);
        // A fake browser is registered for ACTION_VIEW on the link, so the ad tap resolves to a
        // component the test can check.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "com.example.browser.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), browser);

        LauncherActivity splash = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.ll_skip).getVisibility());
        TextView countdown = splash.findViewById(R.id.tv_skip);
        // The expected label is the skip string formatted with 5, where the countdown starts; the
        // wait lasts until that text appears, up to 3000 ms.
        String five = String.format(splash.getString(R.string.skip), 5);
        assertEquals(five, Idle.until(() -> five.equals(countdown.getText().toString()) ? five : null, 3000));
        // Skipping goes to login at once and finishes the splash.
        splash.findViewById(R.id.ll_skip).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        LauncherActivity again = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // Tapping the ad image starts two activities, the browser on the link and the login
        // screen, and finishes the splash.
        again.findViewById(R.id.iv_launcher).performClick();
        Intent ad = shadowOf(app).getNextStartedActivity(); // the latest first
        assertEquals(link, ad.getDataString());
        assertEquals("com.example.browser.Main", ad.getComponent().getClassName());
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }
}
