/*
 * A Robolectric test walks through editing the "my apps" list end to end. It signs in through
 * DiscoverSession.home, opens the Discover tab and taps Edit to reach DiscoverEditActivity. The
 * first pass leaves with back and checks that nothing was saved. The second adds, removes, drags
 * and confirms, then checks the saved list in DiscoverCacheData, the Discover tab's row after home
 * resumes, and the conversation list's header, whose app taps open BrowserActivity. The test runs
 * on a 360 by 1400 dp screen.
 */
package com.ch.smp.ui.discover;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.ch.smp.R;
import com.ch.smp.smpweb.BrowserActivity;
import com.ch.smp.testsupport.DiscoverSession;
import com.ch.smp.testsupport.Idle;
import com.ch.smp.testsupport.StubServerRule;
import com.ch.smp.ui.activity.HomeActivity;
import com.ch.smp.ui.bean.DiscoverMenuNameBean;
import com.ch.smp.ui.discover.datamanager.DiscoverCacheData;
import com.ch.smp.ui.fragment.DiscoverFragment;
import com.ch.smp.ui.fragment.conversation.ConversationListFragment;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static com.ch.smp.testsupport.DiscoverSession.next;
import static com.ch.smp.testsupport.DiscoverSession.tap;
import static com.ch.smp.testsupport.DiscoverSession.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Editing "my apps" (DiscoverEditActivity, from the Discover tab) and the conversation tab's pull-down header showing them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class DiscoverEditJobsTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    @After
    public void tearDown() throws Exception {
        // Ends the session that DiscoverSession.home opened, after every test.
        DiscoverSession.close();
    }

    /**
     * Reads the English names from the saved menu beans, so what was saved can be compared with
     * what the screen shows.
     */
    private static List<String> names(List<DiscoverMenuNameBean> menus) {
        List<String> out = new ArrayList<>();
        for (DiscoverMenuNameBean m : menus) out.add(m.getMenuName_en());
        return out;
    }

    /**
     * Started activities are only recorded under Robolectric, so the Edit intent is caught with
     * next() and the activity is built from it here.
     */
    private static DiscoverEditActivity edit(View discover) throws Exception {
        assertTrue(tap(discover, "Edit"));
        Intent intent = next(DiscoverEditActivity.class, 2000);
        return Robolectric.buildActivity(DiscoverEditActivity.class, intent).setup().get();
    }

    /** Drags the app at one place of the grid to another (the screen's ItemTouchHelper callback). */
    private static void drag(RecyclerView grid, int from, int to) throws Exception {
        // ItemTouchHelper attaches itself to the RecyclerView as an item decoration, which is how
        // it is found here.
        for (int i = 0; i < grid.getItemDecorationCount(); i++) {
            if (grid.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                // The private callback is read by reflection and onMove is called directly, in
                // place of a touch drag; both positions must have laid-out view holders, or
                // findViewHolderForAdapterPosition returns null.
                Field f = ItemTouchHelper.class.getDeclaredField("mCallback");
                f.setAccessible(true);
                ((ItemTouchHelper.Callback) f.get(grid.getItemDecorationAt(i))).onMove(grid,
                        grid.findViewHolderForAdapterPosition(from), grid.findViewHolderForAdapterPosition(to));
            }
        }
        // Runs the posted adapter updates, so texts(grid) shows the new order.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void myAppsAreAddedRemovedReorderedKeptAndShownInTheConversationHeader() throws Exception {
        ActivityController<HomeActivity> home = DiscoverSession.home("wangfang", "Hr-10001", "hr");
        home.get().changeToDiscover();
        View discover = DiscoverSession.tab(home.get(), DiscoverFragment.class).getView();
        // Waits up to 10 s for the catalogue's last category; the result is not asserted.
        Idle.until(() -> texts(discover).contains("People"), 10000);
        // Pausing home here makes the later resume the point where the tab must show the saved
        // list.
        home.pause();

        // changes left with back are dropped
        DiscoverEditActivity e = edit(discover);
        RecyclerView mine = e.findViewById(R.id.rcv_my_apply);
        View all = e.findViewById(R.id.rcv_all_data);
        // The seeded list for this user before any edit.
        assertEquals(List.of("Flights", "Personal info"), texts(mine));
        assertTrue(texts(all).containsAll(List.of("Office", "Notices", "Roster", "Tickets", "People")));
        // The app is added only inside the editor; leaving with back must drop the change.
        assertTrue(tap(all, "Roster"));
        e.findViewById(R.id.iv_left_back).performClick();
        // The saved list is unchanged after back.
        assertEquals(List.of("Flights", "Personal info"), names(DiscoverCacheData.getInstance().getMyApplyData()));

        e = edit(discover);
        mine = e.findViewById(R.id.rcv_my_apply);
        all = e.findViewById(R.id.rcv_all_data);
        // A newly added app goes to the end of the list.
        assertTrue(tap(all, "Notices")); // added
        assertTrue(tap(mine, "Flights")); // removed
        ShadowLooper.idleMainLooper();
        // After removing Flights and adding Notices, the list reads Personal info, Notices.
        assertEquals(List.of("Personal info", "Notices"), texts(mine));
        // Moving position 1 to position 0 puts Notices first.
        drag(mine, 1, 0);
        assertEquals(List.of("Notices", "Personal info"), texts(mine));
        // Confirming saves the list and closes the editor.
        e.findViewById(R.id.tv_sure).performClick();
        assertTrue(e.isFinishing());
        assertEquals(List.of("Notices", "Personal info"), names(DiscoverCacheData.getInstance().getMyApplyData()));

        home.resume();
        // The row is the text between the Edit label and the Office heading; the lambda returns
        // null while Flights is still there, so polling goes on until the tab has refreshed. The
        // "2" is Notices' unread badge, shown before its name.
        assertEquals(List.of("2", "Notices", "Personal info"), Idle.until(() -> { // with its unread badge
            List<String> shown = texts(discover);
            List<String> row = shown.subList(shown.indexOf("Edit") + 1, shown.indexOf("Office"));
            return row.contains("Flights") ? null : row;
        }, 3000));

        // The conversation tab's pull-down header shows the same saved apps in the same order.
        View header = DiscoverSession.tab(home.get(), ConversationListFragment.class).getView().findViewById(R.id.fl_my_apply);
        assertEquals(List.of("Notices", "Personal info"), texts(header));
        assertTrue(tap(header, "Notices"));
        // A tap in the header opens the app's page in BrowserActivity with its appCode in the url.
        assertEquals("http://smp.example:7001/smp_interfaces/h5/notice.html?appCode=notice",
                next(BrowserActivity.class, 2000).getStringExtra("url"));
    }
}
