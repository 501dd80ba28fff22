/*
 * Starts AlertActivity from an intent that alert() fills with the content, event key and button
 * type, then checks its buttons, its result and its back handling. start() runs the activity
 * through setup(), so create, start and resume are done before any view is read. The confirm test
 * listens on the RxBus key given as EXTRA_EVENT_KEY and expects the pressed button type both
 * posted there and set as the result code.
 */
package com.ralmerex.SocialNetwork.library.choice;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ralmerex.SocialNetwork.library.R;
import com.ralmerex.SocialNetwork.library.core.RxBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlertActivityTest {

    private AlertActivity start(Intent intent) {
        ActivityController<AlertActivity> controller = Robolectric.buildActivity(AlertActivity.class, intent);
        return controller.setup().get();
    }

    private Intent alert(int btnType) {
        return new Intent(RuntimeEnvironment.getApplication(), AlertActivity.class)
                .putExtra(AlertActivity.EXTRA_CONTENT, "Delete it?")
                .putExtra(AlertActivity.EXTRA_EVENT_KEY, "ALERT_TEST")
                .putExtra(AlertActivity.EXTRA_BTN_TYPE, btnType);
    }

    @Test
    public void confirmFinishesWithItsTypeAndPostsOnTheBus() {
        List<Object> posted = new ArrayList<>();
        // posted collects every value sent under "ALERT_TEST". The subscription is unregistered at
        // the end so that it does not outlive this test.
        Disposable d = RxBus.getInstance().register("ALERT_TEST").subscribe(posted::add);
        AlertActivity activity = start(alert(AlertActivity.BTN_TYPE_BOTH).putExtra(AlertActivity.EXTRA_TITLE, "Title"));

        TextView confirm = activity.findViewById(R.id.btn_confirm);
        assertEquals("Delete it?", ((TextView) activity.findViewById(R.id.tv_alert_content)).getText().toString());
        // No confirm-text extra is given, so the button shows the default string.
        assertEquals(activity.getString(R.string.activity_alert_default_confirm_text), confirm.getText().toString());
        confirm.performClick();

        assertTrue(activity.isFinishing());
        assertEquals(AlertActivity.BTN_TYPE_CONFIRM, shadowOf(activity).getResultCode());
        // The result intent echoes the content extra back to the caller.
        assertEquals("Delete it?", shadowOf(activity).getResultIntent().getStringExtra(AlertActivity.EXTRA_CONTENT));
        assertEquals(AlertActivity.BTN_TYPE_CONFIRM, posted.get(0));
        RxBus.getInstance().unregister("ALERT_TEST", d);
    }

    @Test
    public void cancelOnlyHidesConfirmAndReturnsCancel() {
        AlertActivity activity = start(alert(AlertActivity.BTN_TYPE_CANCEL));
        // With BTN_TYPE_CANCEL only the cancel button stays, and with no title extra the title is
        // hidden too.
        assertEquals(View.GONE, activity.findViewById(R.id.btn_confirm).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_alert_title).getVisibility());

        activity.findViewById(R.id.btn_cancel).performClick();
        assertEquals(AlertActivity.BTN_TYPE_CANCEL, shadowOf(activity).getResultCode());
    }

    @Test
    public void backIsIgnoredUnlessCancelable() {
        // With EXTRA_CANCELABLE set to false, back leaves the alert open. Without that extra, back
        // finishes it.
        AlertActivity fixed = start(alert(AlertActivity.BTN_TYPE_CONFIRM).putExtra(AlertActivity.EXTRA_CANCELABLE, false));
        fixed.onBackPressed();
        assertFalse(fixed.isFinishing());

        AlertActivity cancelable = start(alert(AlertActivity.BTN_TYPE_CONFIRM));
        cancelable.onBackPressed();
        assertTrue(cancelable.isFinishing());
    }
}
