/*
 * Robolectric tests drive the profile screen against a stub server. Each test logs in first,
 * builds UserInfoActivity, and checks each change in three places: the server's staff record, the
 * logged-in user and the local staff table. The avatar test runs the whole chain by hand. It
 * answers the album pick with a PNG written to the cache dir, builds the crop screen from the
 * intent the profile started, feeds the crop result back, and then waits for the upload. The edit
 * tests reach UserInfoEditActivity through editor(), which builds it from the intent a profile row
 * started.
 */
package com.ch.smp.ui.More;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.ch.smp.R;
import com.ch.smp.datamodule.manager.UserManager;
import com.ch.smp.testsupport.Idle;
import com.ch.smp.testsupport.StubServerRule;
import com.ch.smp.ui.contacts.bean.StaffInfo;
import com.ch.smp.ui.contacts.datamanager.StaffInfoHelper;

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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Profile (UserInfoActivity): the user's data, a new avatar (album → crop → upload), phone / telephone / email edits. */
@RunWith(RobolectricTestRunner.class)
public class MoreProfileJobsTest {
    /**
     * Stub server rule; the tests read StubServer.state() as the server side of every change.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void logIn() throws Exception {
        // Login comes before any activity is built, since the profile shows the logged-in user's
        // data; the tests expect this account to be staff 10001.
        MoreLogin.as("wangfang", "Hr-10001", "hr");
        ShadowEnvironment.setIsExternalStorageEmulated(true); // as on the phones the app runs on
    }

    /**
     * Reads a view's text by id; it throws if the id is not in the layout or the view is not a
     * TextView.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void avatarFromTheAlbumIsCroppedUploadedStoredAndPutOnTheLocalStaff() throws Exception {
        // A local staff row with the old icon name 10001.png is inserted first, so the test can
        // later see the uploaded name replace it.
        StaffInfo me = new StaffInfo();
        me.setStaffId("10001");
        me.setStaffName("Wang Fang");
        me.setIcon("10001.png");
        StaffInfoHelper.insertData(Collections.singletonList(me));
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // The profile must show the account's phone, telephone and email before anything is
        // edited.
        assertEquals("13800000001", text(info, R.id.tv_phone_number));
        assertEquals("010-5550001", text(info, R.id.tv_call_number));
        assertEquals("wang.fang@example.com", text(info, R.id.tv_mail_number));

        // Opens the avatar chooser dialog; its tv_middle entry starts the album pick for a result.
        MoreLogin.click(info.findViewById(R.id.ll_user_icon));
        MoreLogin.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_middle));
        IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // the album hands back a picture
        File picked = new File(app.getCacheDir(), "picked.png");
        // A real 400x300 blue PNG is written so the crop screen has an actual image to decode.
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answers the pick request the way the album would: RESULT_OK with a file Uri as the data.
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        // Receiving the picked image makes the profile start ClipImageActivity for a result, so
        // that must be the next started-for-result intent.
        IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(ClipImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        // The crop screen is built from the very intent the profile sent, so it gets whatever
        // extras carry the picked image.
        ClipImageActivity clip = Robolectric.buildActivity(ClipImageActivity.class, crop.intent).setup().get();
        MoreLogin.click(clip.findViewById(R.id.btn_sure));
        assertEquals(Activity.RESULT_OK, shadowOf(clip).getResultCode());
        Intent cropped = shadowOf(clip).getResultIntent();
        // The cropped file's path comes back in the PATH extra; a non-empty file shows the crop
        // wrote an image.
        assertTrue(new File(cropped.getStringExtra("PATH")).length() > 0);
        // Delivering the crop result starts the upload, which finishes later, hence the wait
        // below.
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, cropped);

        // The lambda returns null while the user's icon is still the old 10001.png, so the wait
        // lasts until the upload has put a new name on the user, up to 10000 ms.
        String icon = Idle.until(() -> {
            String i = UserManager.getInstance().getUser().getIcon();
            return "10001.png".equals(i) ? null : i;
        }, 10000);
        assertNotEquals(null, icon);
        // The same new name must be on the server's staff record, stored under photo/b_ in the
        // uploads and set on the local staff row, so all three stores agree.
        assertEquals(icon, StubServer.state().staff("10001").get("icon").getAsString());
        assertTrue(StubServer.state().uploads.containsKey("photo/b_" + icon));
        assertEquals(icon, StaffInfoHelper.queryDataById("10001").getIcon());
    }

    /**
     * Clicks a profile row and builds the edit screen from the intent that click started, taken
     * from the application's started-activity queue.
     */
    private UserInfoEditActivity editor(UserInfoActivity info, int row) {
        MoreLogin.click(info.findViewById(row));
        Intent edit = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(UserInfoEditActivity.class, edit).setup().get();
    }

    @Test
    public void phoneEditedIsSavedOnTheServerAndShownOnTheProfile() throws Exception {
        ActivityController<UserInfoActivity> info = Robolectric.buildActivity(UserInfoActivity.class).setup();
        UserInfoEditActivity edit = editor(info.get(), R.id.rl_phone);
        // The row clicked decides which field the editor edits; the phone row gives the phone
        // title.
        assertEquals(app.getString(R.string.phone), text(edit, R.id.tv_title));
        ((EditText) edit.findViewById(R.id.et_content)).setText("13900000009");
        MoreLogin.click(edit.findViewById(R.id.btn_submit));

        // Submitting saves on the server, and the editor finishes once that is done, so the wait
        // is on isFinishing.
        assertTrue(Idle.until(edit::isFinishing, 10000));
        assertEquals("13900000009", StubServer.state().staff("10001").get("phone").getAsString());
        // Pause and resume stand in for coming back from the editor, which is when the profile is
        // expected to show the new number.
        info.pause().resume();
        assertEquals("13900000009", text(info.get(), R.id.tv_phone_number));
    }

    @Test
    public void editorRefusesEmptyOrMalformedInputWithItsMessage() throws Exception {
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // Each case gives the row to open, the text to submit and the string resource the toast
        // must show. For example, the 7-digit 1380000 fails the phone check, an email with nothing
        // after @ fails the email check, and a single space counts as empty for the call field.
        Object[][] cases = {
                {R.id.rl_phone, "", R.string.phone_can_not_empty},
                {R.id.rl_phone, "1380000", R.string.please_input_right_num},
                {R.id.rl_call, " ", R.string.call_can_not_empty},
                {R.id.rl_email, "", R.string.email_can_not_empty},
                {R.id.rl_email, "wang.fang@", R.string.please_input_right_email},
        };
        for (Object[] c : cases) {
            // Each case opens a new editor from the same profile screen.
            UserInfoEditActivity edit = editor(info, (Integer) c[0]);
            ((EditText) edit.findViewById(R.id.et_content)).setText((String) c[1]);
            MoreLogin.click(edit.findViewById(R.id.btn_submit));
            // A refused submit must toast its case's message and leave the editor open.
            assertEquals(app.getString((Integer) c[2]), ShadowToast.getTextOfLatestToast());
            assertFalse(edit.isFinishing());
        }
        // No refused input may reach the server: phone and email still hold their first values.
        assertEquals("13800000001", StubServer.state().staff("10001").get("phone").getAsString());
        assertEquals("wang.fang@example.com", StubServer.state().staff("10001").get("email").getAsString());
    }
}
