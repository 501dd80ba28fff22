/*
 * Robolectric tests of the About screen against the stub backend. Each test signs a user in,
 * builds AboutSoftwareActivity and taps its rows with MoreLogin.click. Robolectric only records
 * started Intents, so each test builds the next activities by hand from those Intents. Network
 * answers arrive asynchronously, so the assertions wait through Idle.until. Tests edit
 * StubServer.state() to force file failures or shape the update answer, and the rule resets that
 * state before the next test.
 */
package com.ch.smp.ui.More;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.artifex.mupdf.MuPDFActivity;
import com.ch.smp.R;
import com.ch.smp.testsupport.Idle;
import com.ch.smp.testsupport.StubServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** About (AboutSoftwareActivity): version, what's new, the manual PDF, share, check for update. */
@RunWith(RobolectricTestRunner.class)
public class MoreAboutJobsTest {
    /**
     * Puts the stub backend back to its seed before each test, so one test's edits to
     * StubServer.state() never reach another.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private AboutSoftwareActivity about;

    /**
     * Runs before each test. The login comes first, so the user is already registered when the
     * screen's setup runs.
     */
    @Before
    public void open() throws Exception {
        MoreLogin.as("wangfang", "Hr-10001", "hr");
        about = Robolectric.buildActivity(AboutSoftwareActivity.class).setup().get();
    }

    /**
     * Takes the next Intent Robolectric recorded from startActivity, or null when none is pending.
     * Each call consumes one.
     */
    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void showsTheVersionWhatIsNewAndTheShareLink() throws Exception {
        // The shown version is the localized prefix followed directly by 2.0.4, with nothing in
        // between.
        assertEquals(app.getString(R.string.now_version_code) + "2.0.4", ((TextView) about.findViewById(R.id.version_code)).getText().toString());

        MoreLogin.click(about.findViewById(R.id.rl_update_content));
        UpdateContentActivity news = Robolectric.buildActivity(UpdateContentActivity.class, next()).setup().get();
        TextView content = news.findViewById(R.id.tv_update_content);
        // The what's-new text comes from the server. The test waits until a known sentence
        // appears, then checks that no literal <li> tag is left in the shown text.
        assertTrue(Idle.until(() -> content.getText().toString().contains("Face login can be turned on in More."), 10000));
        assertTrue(!content.getText().toString().contains("<li>"));

        MoreLogin.click(about.findViewById(R.id.rl_share_app));
        AppShareActivity share = Robolectric.buildActivity(AppShareActivity.class, next()).setup().get();
        MoreLogin.click(share.findViewById(R.id.ll_load_text));
        // The share page's link row fires an ACTION_VIEW Intent carrying the share address.
        Intent link = next();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://apps.example", link.getDataString());
    }

    @Test
    public void manualIsDownloadedAndOpenedInThePdfReader() throws Exception {
        MoreLogin.click(about.findViewById(R.id.rl_user_manual));
        // The reader Intent only appears after the download, so the wait polls next() while it
        // returns null. On timeout it returns null and the next line throws.
        Intent reader = Idle.until(this::next, 10000);
        assertEquals(MuPDFActivity.class.getName(), reader.getComponent().getClassName());
        File manual = new File(reader.getData().getPath());
        assertEquals(new File(app.getFilesDir(), "manual.pdf"), manual);
        // Read as ISO-8859-1 so that each byte maps to one char. A PDF starts with the %PDF
        // signature.
        assertTrue(new String(Files.readAllBytes(manual.toPath()), "ISO-8859-1").startsWith("%PDF"));
    }

    @Test
    public void aManualAnswerThatFailsOrBreaksOffIsNotKeptAndTheNextTapFetchesItAgain() throws Exception {
        File manual = new File(app.getFilesDir(), "manual.pdf");
        // Each failure kind gets the same checks. Once the fragment tagged AboutSoftwareActivity
        // is gone, no file may be left behind and no reader Intent may have been started.
        for (int failure : new int[]{404, 0}) {   // 0: the answer breaks off halfway
            StubServer.state().fileFailures.put("manual/smp_manual_V2.0.0.pdf", failure);
            MoreLogin.click(about.findViewById(R.id.rl_user_manual));
            assertTrue(Idle.until(() -> about.getSupportFragmentManager().findFragmentByTag("AboutSoftwareActivity") == null, 10000));
            assertFalse(manual.exists());
            assertNull(next());
        }
        // With the failures cleared, the same tap must fetch the file afresh, so nothing from the
        // failed attempts is reused.
        StubServer.state().fileFailures.clear();
        MoreLogin.click(about.findViewById(R.id.rl_user_manual));
        assertEquals(manual, new File(Idle.until(this::next, 10000).getData().getPath()));
        // trim() drops trailing whitespace. A complete PDF ends with %%EOF, so a cut-off copy
        // fails this check.
        assertTrue(new String(Files.readAllBytes(manual.toPath()), "ISO-8859-1").trim().endsWith("%%EOF"));
    }

    @Test
    public void checkForUpdateSaysNoneThenOffersANewerReleaseAndDownloadsIt() throws Exception {
        // A versionCode of 204 is answered with the no-update toast. The 205 set below is treated
        // as newer and brings up the dialog.
        StubServer.state().update.addProperty("versionCode", 204);
        MoreLogin.click(about.findViewById(R.id.rl_check_update));
        assertEquals(app.getString(R.string.no_update), Idle.until(ShadowToast::getTextOfLatestToast, 10000));

        StubServer.state().update.addProperty("versionCode", 205);
        StubServer.state().update.addProperty("content", "Faster contacts");
        MoreLogin.click(about.findViewById(R.id.rl_check_update));
        // ShadowDialog.getLatestDialog returns null until a dialog has been shown, and that null
        // is what Idle.until keeps waiting through.
        AlertDialog dialog = (AlertDialog) Idle.until(ShadowDialog::getLatestDialog, 10000);
        assertTrue(dialog.isShowing());
        assertEquals("Faster contacts", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Accepting hands the APK to the system DownloadManager. Exactly one request is queued,
        // and its address carries the new version number 2.0.5.
        MoreLogin.click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals("http://smp.example:7001/smp_interfaces/uploadfile/apk/smp_2.0.5.apk",
                shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
    }
}
