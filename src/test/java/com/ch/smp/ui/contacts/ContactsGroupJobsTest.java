/*
 * Exercises the contacts group screens under Robolectric against a stub server: the user and
 * ground-task group lists, search and join, filtering ground groups by base, and how the screens
 * behave without a network or when server calls fail. setUp logs in before each test, and the
 * Fresh rule resets process singletons around it; reading lists, finding rows and catching the
 * next launched intent come from the shared ContactsJobs helpers. Tests that force failures swap
 * route handlers through serve, which saves each path's first handler so ownHandlers can put it
 * back after the test, or midway to end a failure phase.
 */
package com.ch.smp.ui.contacts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;

import com.ch.smp.R;
import com.ch.smp.datamodule.bean.GroupBean;
import com.ch.smp.testsupport.StubServerRule;
import com.ch.smp.ui.im.ConversationActivity;
import com.ch.smp.ui.im.core.ConversationBean;
import com.ch.smp.ui.view.DialogView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.UnaryOperator;

import io.rong.imlib.model.Conversation;
import stubserver.StubServer;

import static com.ch.smp.ui.contacts.ContactsJobs.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 7: group lists by type, search and join, ground-task groups by base, open a group chat. */
@RunWith(RobolectricTestRunner.class)
public class ContactsGroupJobsTest {
    /**
     * Backs the app's server calls; assertions read group membership from StubServer.state().
     */
    @Rule
    public StubServerRule server = new StubServerRule();
    /**
     * Fresh clears the DAO session singleton and re-enables ButterKnife's click debouncer before
     * and after each test, and grants the network-state permission.
     */
    @Rule
    public Fresh fresh = new Fresh();

    @Before
    public void setUp() throws Exception {
        // Every test starts logged in as the same user; unlike the screens tests, the directory is
        // not synced here.
        login("wangfang", "Hr-10001", "hr");
    }

    /**
     * Path prefix of the server routes that tests replace.
     */
    private static final String I = "/smp_interfaces/";
    /**
     * The first handler seen for each replaced path; putIfAbsent keeps that original even when
     * serve wraps the same path twice, so restoring undoes every layer.
     */
    private final Map<String, StubServer.Handler> own = new HashMap<>();

    /** Answers a server path through another handler (given the path's own) until the test ends. */
    private void serve(String path, UnaryOperator<StubServer.Handler> handler) {
        // The current handler is passed to the wrapper so it could delegate; the failure stubs in
        // this class ignore it and always throw.
        StubServer.Handler h = StubServer.route(path);
        own.putIfAbsent(path, h);
        StubServer.route(path, handler.apply(h));
    }

    @After
    public void ownHandlers() {
        // Puts each saved handler back; JUnit calls this after each test, and tests call it
        // directly to end a failure phase. The map is not cleared, so a later serve on an already
        // saved path still records the first handler.
        own.forEach(StubServer::route);
    }

    private static String state(View list, String name) {
        // Reads the state label of the named row, which tests compare with the join string to tell
        // an unjoined group.
        return ((android.widget.TextView) row(list, name).findViewById(R.id.tv_state)).getText().toString();
    }

    /** Opens a group screen from the Contacts tab's row. */
    private static GroupActivity groups(int row) {
        // Each call builds a new host activity holding the Contacts tab; the intent launched by
        // the row click is replayed into a GroupActivity built to the visible state.
        View tab = contactsTab();
        tab.findViewById(row).performClick();
        return Robolectric.buildActivity(GroupActivity.class, next((Activity) tab.getContext())).setup().get();
    }

    private static void confirmJoin(android.support.v4.app.FragmentActivity screen) {
        // Runs pending fragment transactions first so the join DialogView added by the row click
        // is in the fragment list.
        screen.getSupportFragmentManager().executePendingTransactions();
        for (android.support.v4.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
            // Clicks the positive button of every DialogView found; when none is shown, nothing is
            // clicked.
            if (f instanceof DialogView) f.getView().findViewById(R.id.tv_share_sdk_positive).performClick();
        }
    }

    @Test
    public void userGroupsOpenAChatAndJoinAnotherThroughSearch() throws Exception {
        // The user-group list shows only groups the user is in: the unjoined user group and the
        // ground-task crew group are absent.
        GroupActivity list = groups(R.id.rl_user_group);
        View rows = list.findViewById(R.id.recyclerview);
        waitFor(() -> names(rows).contains("Project Team"));
        assertTrue(!names(rows).contains("Reading Club") && !names(rows).contains("XX1234 Crew"));
        row(rows, "Project Team").performClick();
        // Clicking a joined group opens a GROUP-type chat whose target is the group's id.
        ConversationBean chat = next(list).getParcelableExtra("conversationBean");
        assertEquals(Conversation.ConversationType.GROUP, chat.getcType());
        assertEquals("g-user-1", chat.getTargetId());

        // The add icon on the list opens the group search; its intent is later used to return the
        // result.
        list.findViewById(R.id.iv_add_frequent_contacts).performClick();
        Intent find = next(list);
        SearchGroupActivity search = Robolectric.buildActivity(SearchGroupActivity.class, find).setup().get();
        View found = search.findViewById(R.id.recyclerview);
        // Before any text is typed, search lists joined and unjoined user groups together.
        waitFor(() -> names(found).containsAll(Arrays.asList("Project Team", "Reading Club")));
        ((EditText) search.findViewById(R.id.et_search)).setText("Reading");
        // Typed text filters into a separate result list, search_rcv, while recyclerview keeps the
        // full list; the text is cleared again before a row of the full list is clicked.
        assertEquals(Collections.singletonList("Reading Club"), names(search.findViewById(R.id.search_rcv)));
        ((EditText) search.findViewById(R.id.et_search)).setText("");

        // Clicking an unjoined group asks to join through a dialog rather than opening a chat.
        row(found, "Reading Club").performClick();
        confirmJoin(search);
        // joinedGroup is private; its size reaching one shows the join callback recorded the group
        // that the back press then returns.
        waitFor(() -> ((java.util.List<?>) field(search, "joinedGroup")).size() == 1);
        assertTrue(StubServer.state().group("g-user-2").members.contains("10001"));
        // The back press puts the joined groups into the result intent under joined_group.
        search.onBackPressed();
        Intent result = shadowOf(search).getResultIntent();
        ArrayList<GroupBean> joined = result.getParcelableArrayListExtra("joined_group");
        assertEquals("g-user-2", joined.get(0).getChatGroupId());
        // Handing that result to the list screen as onActivityResult would adds the joined group
        // to its rows.
        shadowOf(list).receiveResult(find, Activity.RESULT_OK, result);
        assertTrue(names(rows).contains("Reading Club"));
    }

    @Test
    public void groundGroupsFilterByBaseAndJoin() throws Exception {
        GroupActivity list = groups(R.id.rl_ground_group);
        // Ground task groups are listed once the first base's group appears.
        waitFor(() -> names(list.findViewById(R.id.recyclerview)).contains("BS1 Ramp Task 01"));
        list.findViewById(R.id.iv_add_frequent_contacts).performClick();
        Intent find = next(list);
        GroundGroupActivity ground = Robolectric.buildActivity(GroundGroupActivity.class, find).setup().get();
        View rows = ground.findViewById(R.id.recyclerview);
        // Before filtering, the ground search lists three task groups across two bases, in this
        // order.
        waitFor(() -> names(rows).size() == 3);
        assertEquals(Arrays.asList("BS1 Ramp Task 01", "BS1 Cargo Task 02", "BS2 Ramp Task 01"), names(rows));

        // The base field starts a base picker, whose result is handed back to the ground screen by
        // hand below.
        ground.findViewById(R.id.tv_base).performClick();
        Intent pick = next(ground);
        BaseActivity bases = Robolectric.buildActivity(BaseActivity.class, pick).setup().get();
        View baseRows = bases.findViewById(R.id.recyclerview);
        waitFor(() -> names(baseRows).size() == 3);
        // Choosing the second base narrows the ground list to that base's one task group.
        row(baseRows, "Base Two").performClick();
        shadowOf(ground).receiveResult(pick, shadowOf(bases).getResultCode(), shadowOf(bases).getResultIntent());
        waitFor(() -> names(rows).equals(Collections.singletonList("BS2 Ramp Task 01")));
        assertEquals(Collections.singletonList("BS2 Ramp Task 01"), names(rows));

        // The first click on an unjoined ground group asks to join.
        row(rows, "BS2 Ramp Task 01").performClick();
        confirmJoin(ground);
        waitFor(() -> StubServer.state().group("g-ground-bs2-1").members.contains("10001"));
        // Clicked again after the join, the same row opens its chat instead of asking again.
        row(rows, "BS2 Ramp Task 01").performClick();   // joined: opens its chat
        assertEquals(ConversationActivity.class.getName(), next(ground).getComponent().getClassName());
    }

    @Test
    public void withoutNetworkJoiningIsRefusedWithoutATypeTheListClosesAndCitsStaffSeeNoTaskGroups() throws Exception {
        // Without a group type extra the list screen finishes during setup.
        Intent noType = new Intent(RuntimeEnvironment.getApplication(), GroupActivity.class);
        assertTrue(Robolectric.buildActivity(GroupActivity.class, noType).setup().get().isFinishing());

        // The search screen is opened directly with a group_type extra rather than through the
        // list.
        Intent type1 = new Intent(RuntimeEnvironment.getApplication(), SearchGroupActivity.class).putExtra("group_type", 1);
        SearchGroupActivity search = Robolectric.buildActivity(SearchGroupActivity.class, type1).setup().get();
        View found = search.findViewById(R.id.recyclerview);
        waitFor(() -> names(found).contains("Reading Club"));
        ConnectivityManager cm = (ConnectivityManager) search.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes the app's connectivity check fail, so the row click
        // only shows the check-network toast: no dialog appears and no join reaches the server.
        shadowOf(cm).setActiveNetworkInfo(null);
        row(found, "Reading Club").performClick();
        assertEquals(search.getString(R.string.check_network_setting), ShadowToast.getTextOfLatestToast());
        search.getSupportFragmentManager().executePendingTransactions();
        for (Object f : search.getSupportFragmentManager().getFragments()) assertTrue(!(f instanceof DialogView));
        assertTrue(!StubServer.state().group("g-user-2").members.contains("10001"));

        // The user's first-level department is changed on the stub server before logging in, so
        // the login returns it; with that value the tab hides the ground and flight group rows and
        // keeps user groups.
        StubServer.state().userByLogin("lina").fstLvlDept = "1002";
        login("lina", "Cas-10002!", "cas");
        View tab = contactsTab();
        assertEquals(View.GONE, tab.findViewById(R.id.rl_ground_group).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.rl_flight_group).getVisibility());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.rl_user_group).getVisibility());
    }

    @Test
    public void userGroupSearchThatFailsSaysSoAndAFailedJoinStaysUnjoined() throws Exception {
        // Every call to the like-name group search fails with a server error; the list still fills
        // from the joined-groups call and shows the network-error toast.
        serve(I + "createGroupRs/getGroupByLikeName", h -> r -> {
            throw new StubServer.Fail("busy");
        });
        Intent type1 = new Intent(RuntimeEnvironment.getApplication(), SearchGroupActivity.class).putExtra("group_type", 1);
        ActivityController<SearchGroupActivity> c = Robolectric.buildActivity(SearchGroupActivity.class, type1).setup();
        View found = c.get().findViewById(R.id.recyclerview);
        waitFor(() -> names(found).contains("Project Team"));   // the joined ones still come
        assertEquals(c.get().getString(R.string.str_net_error), ShadowToast.getTextOfLatestToast());

        // Restores the real search handler before the join handler is replaced, so the reload
        // below lists unjoined groups again.
        ownHandlers();
        serve(I + "createGroupRs/joinGroup", h -> r -> {
            throw new StubServer.Fail("group is full");
        });
        // Pausing and resuming reloads the list, this time with the search answering normally.
        c.pause().resume();
        waitFor(() -> names(found).contains("Reading Club"));
        row(found, "Reading Club").performClick();
        confirmJoin(c.get());
        String join = c.get().getString(R.string.contacts_join);
        // After the failed join, the row's state label stays the join string, as for any unjoined
        // group.
        waitFor(() -> join.equals(state(found, "Reading Club")));
        assertEquals(join, state(found, "Reading Club"));
    }

    @Test
    public void groundGroupsThatFailToLoadSaySoAndAFailedJoinStaysUnjoined() throws Exception {
        // Every ground task-group search call fails; the joined ground groups still load and the
        // network-error toast shows.
        serve(I + "taskChatGroup/getTaskGroupsLikeName", h -> r -> {
            throw new StubServer.Fail("busy");
        });
        GroundGroupActivity ground = Robolectric.buildActivity(GroundGroupActivity.class).setup().get();
        View rows = ground.findViewById(R.id.recyclerview);
        waitFor(() -> names(rows).contains("BS1 Ramp Task 01"));   // the joined ones still come
        assertEquals(ground.getString(R.string.str_net_error), ShadowToast.getTextOfLatestToast());

        // Restores the real task-group search so the next screen lists all three ground groups.
        ownHandlers();
        serve(I + "createGroupRs/joinGroup", h -> r -> {
            throw new StubServer.Fail("group is full");
        });
        // A second ground screen is built so its list loads with the restored handler.
        ground = Robolectric.buildActivity(GroundGroupActivity.class).setup().get();
        View all = ground.findViewById(R.id.recyclerview);
        waitFor(() -> names(all).size() == 3);
        row(all, "BS2 Ramp Task 01").performClick();
        confirmJoin(ground);
        String join = ground.getString(R.string.contacts_join);
        // After the failed join, the row's state label stays the join string.
        waitFor(() -> join.equals(state(all, "BS2 Ramp Task 01")));
        assertEquals(join, state(all, "BS2 Ramp Task 01"));
    }
}
