/*
 * Drives the message notice settings screen against the stub server. A user logs in with
 * MoreLogin.as, and the screen loads the message types into a RecyclerView with one ignore switch
 * per type. Leaving with back saves the choice into the stub's ignoredMsgTypes for that user, and
 * the tests read that state to see what was saved, once after a toggle and once after loading
 * failed.
 */
package com.ch.smp.ui.messagenotice;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ch.smp.R;
import com.ch.smp.testsupport.Idle;
import com.ch.smp.testsupport.StubServerRule;
import com.ch.smp.ui.More.CommUseActivity;
import com.ch.smp.ui.More.MoreLogin;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.ArrayList;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Message notice settings (from General settings): the types with their ignore switch, saved on leaving. */
@RunWith(RobolectricTestRunner.class)
public class MoreMessageNoticeJobsTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void typesLoadWithTheirSwitchAndTheChoiceIsSavedOnLeaving() throws Exception {
        MoreLogin.as("wangfang", "Hr-10001", "hr");
        CommUseActivity settings = Robolectric.buildActivity(CommUseActivity.class).setup().get();
        MoreLogin.click(settings.findViewById(R.id.rl_message_notice_settings));
        MessageNoticeSettingActivity notices = Robolectric.buildActivity(MessageNoticeSettingActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView list = notices.findViewById(R.id.rcv);
        // Rows appear once the types arrive asynchronously, so the test waits up to 10 seconds for
        // the stub's three types.
        assertTrue(Idle.until(() -> list.getChildCount() == 3, 10000));

        for (int i = 0; i < 3; i++) {
            String name = ((TextView) list.getChildAt(i).findViewById(R.id.tv_message_type_name)).getText().toString();
            ImageView toggle = list.getChildAt(i).findViewById(R.id.iv_message_ignore);
            int shown = shadowOf(toggle.getDrawable()).getCreatedFromResId();
            // Training, already ignored for this user, draws switch_off; the others draw
            // switch_on. Tapping "Company notices" switches it off as well.
            assertEquals(name, name.equals("Training") ? R.drawable.switch_off : R.drawable.switch_on, shown);
            if (name.equals("Company notices")) MoreLogin.click(toggle);
        }
        notices.onBackPressed();

        assertTrue(notices.isFinishing());
        assertTrue(Idle.until(() -> StubServer.state().userByLogin("wangfang").ignoredMsgTypes.size() == 2, 10000));
        // After back, NOTICE (the code behind "Company notices") is saved next to TRAINING, and
        // the list is compared in this order.
        assertEquals(Arrays.asList("NOTICE", "TRAINING"), new ArrayList<>(StubServer.state().userByLogin("wangfang").ignoredMsgTypes));
    }

    /** The types could not be loaded (the server answers an error): leaving saves nothing, the ignored types stay. */
    @Test
    public void leavingAfterTheTypesFailedToLoadKeepsTheIgnoredTypes() throws Exception {
        MoreLogin.as("wangfang", "Hr-10001", "hr");
        // With msgTypes set to null, the type request answers an error, which shows the
        // network-error toast.
        StubServer.state().msgTypes = null; // the server can't read its message types
        MessageNoticeSettingActivity notices = Robolectric.buildActivity(MessageNoticeSettingActivity.class).setup().get();
        assertTrue(Idle.until(() -> app.getString(R.string.str_net_error).equals(ShadowToast.getTextOfLatestToast()), 10000));
        notices.onBackPressed();

        assertTrue(notices.isFinishing());
        // The result is ignored: this only gives a wrongful save up to 2 seconds to land before
        // the assert checks that TRAINING is still the only ignored type.
        Idle.until(() -> StubServer.state().userByLogin("wangfang").ignoredMsgTypes.isEmpty(), 2000);
        assertEquals(Arrays.asList("TRAINING"), new ArrayList<>(StubServer.state().userByLogin("wangfang").ignoredMsgTypes));
    }
}
