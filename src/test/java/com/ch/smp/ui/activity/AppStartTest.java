package com.ch.smp.ui.activity;

import android.app.Application;
import android.content.Intent;

import com.ch.smp.ui.activity.account.LoginActivity;
import com.ch.smp.ui.core.SMPTinkerApplication;
import com.ch.smp.testsupport.Idle;
import com.ch.smp.testsupport.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app starts from its manifest's launcher: with nobody logged in the splash routes to the login screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void launcherRoutesToLoginWhenNobodyIsLoggedIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof SMPTinkerApplication);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LauncherActivity.class.getName(), launch.getComponent().getClassName());

        Robolectric.buildActivity(LauncherActivity.class, launch).setup();

        Intent next = Idle.until(() -> shadowOf(app).getNextStartedActivity(), 10000);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertTrue(login.getSupportFragmentManager().getFragments().size() > 0);
    }
}
