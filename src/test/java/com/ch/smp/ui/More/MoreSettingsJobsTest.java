/*
 * Robolectric tests cover the general settings screen against a stub server; each test logs in
 * first and gets a new CommUseActivity from open(). The checks go past the screen into where each
 * choice is kept: the preference store, ContextManager data, UserManager, the cache dir and the
 * server's user record. Switch state is read as the drawable resource id an ImageView was created
 * from, through image().
 */
package com.ch.smp.ui.More;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ch.smp.R;
import com.ch.smp.datamodule.manager.UserManager;
import com.ch.smp.testsupport.Idle;
import com.ch.smp.testsupport.StubServerRule;
import com.ch.smp.ui.activity.HomeActivity;
import com.ralmerex.SocialNetwork.library.core.ContextManager;
import com.ralmerex.SocialNetwork.library.utils.PreferenceHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** General settings (CommUseActivity): language, do-not-disturb, message notices, clear cache, banner and HCC voice switches. */
@RunWith(RobolectricTestRunner.class)
public class MoreSettingsJobsTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void logIn() throws Exception {
        MoreLogin.as("wangfang", "Hr-10001", "hr");
    }

    /**
     * Builds and sets up a new settings screen on each call, so it reads the stored state afresh;
     * earlier instances are not destroyed.
     */
    private CommUseActivity open() {
        return Robolectric.buildActivity(CommUseActivity.class).setup().get();
    }

    /**
     * Returns the resource id the view's drawable came from, e.g. R.drawable.switch_on; the view
     * must be an ImageView that already has a drawable.
     */
    private static int image(View view) {
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void chosenLanguageIsStoredAndUsedByTheNextScreen() {
        CommUseActivity settings = open();
        TextView language = settings.findViewById(R.id.tv_language);
        // With no stored locale the label shows the English follow-system text.
        assertEquals("Follow system", language.getText().toString());
        MoreLogin.click(settings.findViewById(R.id.rl_multi_language));
        // The language row starts LanguageSelectActivity, which is built here from that started
        // intent.
        LanguageSelectActivity select = Robolectric.buildActivity(LanguageSelectActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        MoreLogin.click(select.findViewById(R.id.rl_simplified_chinese));

        // Choosing simplified Chinese stores zh_CN under APP_LOCALE, restarts at HomeActivity and
        // finishes the selector.
        assertEquals("zh_CN", PreferenceHelper.getInstance(app).getString("APP_LOCALE"));
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(select.isFinishing());
        // A screen opened after the choice shows Chinese both in its label and through getString,
        // so the new locale reaches activities built later.
        CommUseActivity again = open();
        assertEquals("简体中文", ((TextView) again.findViewById(R.id.tv_language)).getText().toString());
        assertEquals("确定", again.getString(R.string.sure));
        assertEquals("当前版本：2.0.4", aboutVersion()); // read through the application context

        MoreLogin.click(again.findViewById(R.id.rl_multi_language));
        select = Robolectric.buildActivity(LanguageSelectActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // Going back to follow-system undoes the switch: the about screen's version text is
        // English again.
        MoreLogin.click(select.findViewById(R.id.rl_follow_system));
        open();
        assertEquals("Current version: 2.0.4", aboutVersion());
    }

    /**
     * Builds AboutSoftwareActivity and returns its version label, so the locale check also covers
     * a screen other than settings.
     */
    private String aboutVersion() {
        AboutSoftwareActivity about = Robolectric.buildActivity(AboutSoftwareActivity.class).setup().get();
        return ((TextView) about.findViewById(R.id.version_code)).getText().toString();
    }

    @Test
    public void doNotDisturbSwitchesAreStoredWhereNewMessagesLookForThem() {
        // The do-not-disturb row starts MessageFreeActivity, where voice begins off.
        MoreLogin.click(open().findViewById(R.id.rl_message_free));
        MessageFreeActivity free = Robolectric.buildActivity(MessageFreeActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals(R.drawable.switch_off, image(free.findViewById(R.id.iv_voice)));
        // One click each turns voice and vibrate on; voice is stored in PreferenceHelper under
        // voiceType and vibrate in ContextManager under vibrateType, the places checked below.
        MoreLogin.click(free.findViewById(R.id.iv_voice));
        MoreLogin.click(free.findViewById(R.id.iv_vibrate));
        assertEquals(R.drawable.switch_on, image(free.findViewById(R.id.iv_voice)));
        assertTrue(PreferenceHelper.getInstance(app).getBooleanFlag("voiceType"));
        assertTrue(ContextManager.optBooleanData("vibrateType"));
    }

    @Test
    public void clearCacheEmptiesTheCacheAfterTheConfirmation() throws Exception {
        // A file inside a nested folder also tests that clearing removes subfolders; the test
        // fails at once if the file cannot be created.
        File cached = new File(app.getCacheDir(), "img/a.png");
        assertTrue(cached.getParentFile().mkdirs() && cached.createNewFile());
        MoreLogin.click(open().findViewById(R.id.rl_clean_space));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Nothing is cleared until the dialog's positive button is pressed; afterwards the cache
        // dir must hold no entries at all, the img folder included.
        MoreLogin.click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        assertFalse(cached.exists());
        assertEquals(0, app.getCacheDir().list().length);
    }

    @Test
    public void bannerSwitchShowsAndChangesTheServersChoice() throws Exception {
        CommUseActivity settings = open();
        View ad = settings.findViewById(R.id.iv_ad);
        // The null check keeps image() from throwing before the switch has a drawable; the
        // server's current choice is on.
        assertTrue(Idle.until(() -> ((ImageView) ad).getDrawable() != null && image(ad) == R.drawable.switch_on, 10000));
        MoreLogin.click(ad);
        // A click sends the change to the server; once the icon shows off, the server's user
        // record must hold acceptBanner "0".
        assertTrue(Idle.until(() -> image(ad) == R.drawable.switch_off, 10000));
        assertEquals("0", StubServer.state().userByLogin("wangfang").acceptBanner);
    }

    @Test
    public void hccVoiceSwitchIsShownOnlyToHccUsersAndFlipsTheirFlag() {
        // Without HCC registration the HCC voice row is hidden.
        assertEquals(View.GONE, open().findViewById(R.id.rl_hcc_voice).getVisibility());
        UserManager.getInstance().registerHCC(); // as HomeActivity does when the HCC check answers yes
        // Opened after registerHCC, so this screen is built for a user who is already registered.
        CommUseActivity settings = open();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.rl_hcc_voice).getVisibility());
        // One click turns the voice status on in UserManager and shows switch_on.
        MoreLogin.click(settings.findViewById(R.id.iv_hcc));
        assertTrue(UserManager.getInstance().getVoiceStatus());
        assertEquals(R.drawable.switch_on, image(settings.findViewById(R.id.iv_hcc)));
    }
}
