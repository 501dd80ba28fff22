/*
 * Runs ListChoiceActivity under Robolectric with a title and the choices "Pin" and "Delete" and
 * checks what it hands back. The list is expected to show the title as its first row, so each
 * choice sits one row lower. Cancelling is expected to finish with RESULT_CANCELED and no result
 * intent.
 */
package com.ralmerex.SocialNetwork.library.choice;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ralmerex.SocialNetwork.library.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ListChoiceActivityTest {

    private ListChoiceActivity start(String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListChoiceActivity.class)
                .putExtra(ListChoiceActivity.EXTRA_TITLE, title)
                .putExtra(ListChoiceActivity.EXTRA_CHOICES, new String[]{"Pin", "Delete"});
        ListChoiceActivity activity = Robolectric.buildActivity(ListChoiceActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_choice_list);
        // RecyclerView makes no child views until it is measured and laid out, so without these
        // calls getChildAt would return null; 480 by 800 pixels leaves room for all three rows.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return activity;
    }

    @Test
    public void pickReturnsTheChoiceIndexPastTheTitleRow() {
        ListChoiceActivity activity = start("Conversation");
        RecyclerView list = activity.findViewById(R.id.rv_choice_list);
        assertEquals("Conversation", ((TextView) list.getChildAt(0)).getText().toString());

        // Row 2 is "Delete", after the title at row 0 and "Pin" at row 1, so the expected result
        // is 2 minus the one title row, index 1.
        TextView delete = (TextView) list.getChildAt(2);
        assertEquals("Delete", delete.getText().toString());
        delete.performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra(ListChoiceActivity.EXTRA_RESULT, -1));
    }

    @Test
    public void cancelReturnsNoChoice() {
        ListChoiceActivity activity = start(null);
        activity.findViewById(R.id.tv_choice_cancel).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNull(shadowOf(activity).getResultIntent());
    }
}
