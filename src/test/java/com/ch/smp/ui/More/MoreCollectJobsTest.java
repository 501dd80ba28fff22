/*
 * Robolectric tests of the search bar on the favourites screen, run after signing in. In the
 * closed state the centred search hint shows. Opening the bar, by a touch on the field or a click
 * on the row around it, focuses the field, hides that hint and shows the cancel control. Cancel
 * empties the text, brings the hint back and leaves the left search icon hidden.
 */
package com.ch.smp.ui.More;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.ch.smp.R;
import com.ch.smp.testsupport.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Favourites (CollectActivity): the search bar opens for typing and closes again, cleared. */
@RunWith(RobolectricTestRunner.class)
public class MoreCollectJobsTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void searchBarOpensOnTapAndCancelClosesAndClearsIt() throws Exception {
        MoreLogin.as("wangfang", "Hr-10001", "hr");
        CollectActivity collect = Robolectric.buildActivity(CollectActivity.class).setup().get();
        EditText search = collect.findViewById(R.id.et_search);
        assertEquals(View.VISIBLE, collect.findViewById(R.id.ll_center_search).getVisibility());

        // performClick produces no touch event, and in touch mode the field takes focus from a
        // touch. So a real DOWN/UP pair is dispatched at the same point, 50 ms apart.
        long t = SystemClock.uptimeMillis();   // a tap on the field itself
        search.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        search.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        assertTrue(search.hasFocus());
        assertEquals(View.GONE, collect.findViewById(R.id.ll_center_search).getVisibility());
        assertEquals(View.VISIBLE, collect.findViewById(R.id.cancel_inquire).getVisibility());
        // Text is typed so that the cancel step below has something to clear.
        search.setText("roster");

        MoreLogin.click(collect.findViewById(R.id.cancel_inquire));
        assertEquals("", search.getText().toString());
        assertEquals(View.VISIBLE, collect.findViewById(R.id.ll_center_search).getVisibility());
        assertEquals(View.GONE, collect.findViewById(R.id.iv_left_search).getVisibility());
    }

    @Test
    public void tappingTheSearchRowAroundTheFieldOpensItForTyping() throws Exception {
        MoreLogin.as("wangfang", "Hr-10001", "hr");
        CollectActivity collect = Robolectric.buildActivity(CollectActivity.class).setup().get();
        // Unlike the field itself, the surrounding row opens the bar with a plain click.
        MoreLogin.click(collect.findViewById(R.id.rl_search));
        assertTrue(collect.findViewById(R.id.et_search).hasFocus());
        assertEquals(View.VISIBLE, collect.findViewById(R.id.cancel_inquire).getVisibility());
    }
}
