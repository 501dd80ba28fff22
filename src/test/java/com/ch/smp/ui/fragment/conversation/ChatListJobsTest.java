/*
 * Fills the IM relay with one user's conversations through ChatSupport helpers, opens the home
 * screen and checks how its Conversation tab turns them into rows, searches them, and reacts to
 * clicks and long presses. tab() builds the starting state for every test: one private chat,
 * notices from two senders, four groups whose extra data carries different type values, and one
 * discussion, eight conversations in all. Rows are read through ChatSupport's rows(), keyed by the
 * title they show, and started activities are read back from the application's list. tidy() runs
 * after every test.
 */
package com.ch.smp.ui.fragment.conversation;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.*;

import com.ch.smp.R;
import com.ch.smp.testsupport.*;
import com.ch.smp.ui.activity.HomeActivity;
import com.ch.smp.ui.fragment.conversation.subconversation.SubConversationActivity;
import com.ch.smp.ui.im.ConversationActivity;
import com.ch.smp.ui.im.core.ConversationBean;
import com.ch.smp.ui.view.HeadSearchView;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.text.SimpleDateFormat;
import java.util.*;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import static com.ch.smp.testsupport.ChatSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The Conversation tab of the home screen, filled from wangfang's conversations on the IM relay. */
@RunWith(RobolectricTestRunner.class)
public class ChatListJobsTest {
    /**
     * The stub server behind both the pushed messages and the conversation list.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    @After
    public void tearDown() {
        tidy();
    }

    /** wangfang's chats as other users and the backend send them; then the home screen's tab. */
    private static ConversationListFragment tab() throws Exception {
        // Sets up the session the pushes below go to. All messages are sent before the home screen
        // starts, so the tab can load every conversation on its first pass.
        wangfang();
        pushText("10002", "PRIVATE", "10001", "Gate 12 changed", userExtra("10001", "Wang Fang", "10002", "Li Na"));
        // Notices carry only a type value in their extra JSON; chats carry extra data naming both
        // ends.
        pushText("system", "PRIVATE", "10001", "XX1234 delayed", new JSONObject().put("type", 2).toString());
        // Both mails come from the same sender and land in one conversation, which is why nine
        // messages make eight conversations below.
        for (String mail : new String[]{"New mail", "Second mail"}) {
            pushText("oa", "PRIVATE", "10001", mail, new JSONObject().put("type", 4).toString());
        }
        pushText("10003", "GROUP", "g-user-1", "Agenda", groupExtra("g-user-1", "Project Team", 1, "", "10003", "Chen Bo"));
        // A start time one day ahead (86400000 ms is 24 hours), formatted as "yyyy-MM-dd HH:mm"
        // text for the extra data; the ground group below gets a fixed time in the past instead.
        String tomorrow = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() + 86400000L));
        pushText("10002", "GROUP", "g-flight-1", "Boarding", groupExtra("g-flight-1", "XX1234 Crew", 0, tomorrow, "10002", "Li Na"));
        pushText("10003", "GROUP", "g-ground-bs1-1", "Done", groupExtra("g-ground-bs1-1", "BS1 Ramp Task 01", 2, "2024-06-01 13:00", "10003", "Chen Bo"));
        pushText("10001", "GROUP", "g-f2f-1", "Hello", groupExtra("g-f2f-1", "XX1234 Face to face", 3, "", "10001", "Wang Fang"));
        createDiscussion("Ramp talk", Arrays.asList("10002", "10003"));
        // Waits until the relay lists all eight conversations, so the tab never opens on a partial
        // list.
        assertTrue(Idle.until(() -> await((RongIM.getInstance()::getConversationList)).size() == 8, 5000));
        // The tab is found among the home screen's fragments by its type, not by tag or position;
        // if none matches, the test fails.
        HomeActivity home = start(HomeActivity.class, new Intent(app(), HomeActivity.class));
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof ConversationListFragment) return (ConversationListFragment) f;
        }
        throw new AssertionError("no conversation tab");
    }

    /**
     * Returns the unread badge text, or "" when the badge is hidden, so a row with nothing unread
     * compares equal to "".
     */
    private static String unread(View row) {
        TextView t = row.findViewById(R.id.tv_conversation_unread);
        return t.getVisibility() == View.VISIBLE ? t.getText().toString() : "";
    }

    /**
     * Pops the next plain activity start from the application's list, or null if nothing was
     * started.
     */
    private static Intent next() {
        return shadowOf(app()).getNextStartedActivity();
    }

    @Test
    public void rowsMergeNoticesAndGroupsByTypeWithUnreadAndOpenChatOrMergedList() throws Exception {
        // Eight conversations become seven rows. The private chat, the discussion and the
        // face-to-face group keep their own titles, while the notices and the other groups appear
        // under rows titled from string resources.
        Map<String, View> rows = rows(tab().mRecycleList);
        assertEquals(new HashSet<>(Arrays.asList("Ramp talk", "XX1234 Face to face", s(R.string.message_flight_history),
                s(R.string.flight_group), s(R.string.user_group), s(R.string.message_notice), "Li Na")), rows.keySet());
        assertEquals("1", unread(rows.get("Li Na")));
        // Worked count: the merged notice row shows 3, which is the one system notice plus the two
        // mails.
        assertEquals("3", unread(rows.get(s(R.string.message_notice))));
        assertEquals("Gate 12 changed", ((TextView) rows.get("Li Na").findViewById(R.id.tv_conversation_content)).getText().toString());

        // A single chat opens ConversationActivity carrying its bean under "conversationBean".
        rows.get("Li Na").performClick();
        Intent chat = next();
        assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("10002", ((ConversationBean) chat.getParcelableExtra("conversationBean")).getTargetId());
        // A merged row opens SubConversationActivity instead, with its own bean passed under
        // "parent".
        rows.get(s(R.string.message_notice)).performClick();
        Intent sub = next();
        assertEquals(SubConversationActivity.class.getName(), sub.getComponent().getClassName());
        assertEquals(s(R.string.message_notice), ((ConversationBean) sub.getParcelableExtra("parent")).getTitle());
        // The face-to-face group is not merged, so like a private chat it opens the chat screen
        // directly.
        rows.get("XX1234 Face to face").performClick();
        assertEquals(ConversationActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void searchFindsChatsAndGroupsByTitleButNoNotices() throws Exception {
        ConversationListFragment tab = tab();
        View root = tab.getView();
        EditText search = root.findViewById(R.id.et_search);
        RecyclerView results = root.findViewById(R.id.rv_search_list);
        // Lays out the list so that its children exist; the search panel is then opened by
        // clicking the HeadSearchView among them.
        layout(tab.mRecycleList);
        for (int i = 0; i < tab.mRecycleList.getChildCount(); i++) {
            if (tab.mRecycleList.getChildAt(i) instanceof HeadSearchView) tab.mRecycleList.getChildAt(i).performClick();
        }
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_search_content).getVisibility());
        // Search matches titles: "Crew" finds the flight group, even though that group sits behind
        // a merged row in the main list.
        search.setText("Crew");
        assertEquals(new HashSet<>(Arrays.asList("XX1234 Crew")), rows(results).keySet());
        results.getChildAt(0).performClick();
        assertEquals("g-flight-1", ((ConversationBean) next().getParcelableExtra("conversationBean")).getTargetId());
        // Neither a notice's text nor a blank query finds anything.
        for (String text : new String[]{"XX1234 delayed", "  "}) {
            search.setText(text);
            assertTrue(rows(results).isEmpty());
        }
        // Cancel closes the search panel and brings back the main list.
        root.findViewById(R.id.tv_cancel).performClick();
        assertEquals(View.VISIBLE, tab.mRecycleList.getVisibility());
    }

    /** Long press → the choice dialog; its answer pins, unpins or deletes. Merged rows offer nothing. */
    @Test
    public void longPressPinsUnpinsAndDeletesPrivateChatsOnly() throws Exception {
        ConversationListFragment tab = tab();
        // A long press on a merged row opens no choice dialog.
        rows(tab.mRecycleList).get(s(R.string.user_group)).performLongClick();
        assertNull(shadowOf(tab.getActivity()).getNextStartedActivityForResult());

        // choose() long-presses a row and answers the dialog. Here the pin label with index 0 must
        // move the chat to the first key of rows().
        choose(tab.getActivity(), rows(tab.mRecycleList).get("Li Na"), s(R.string.rc_setting_set_top), 0);
        assertTrue(Idle.until(() -> rows(tab.mRecycleList).keySet().iterator().next().equals("Li Na"), 3000));
        // The unpin label with index 0 moves the chat away from the top again.
        choose(tab.getActivity(), rows(tab.mRecycleList).get("Li Na"), s(R.string.rc_conversation_list_dialog_cancel_top), 0);
        assertTrue(Idle.until(() -> !rows(tab.mRecycleList).keySet().iterator().next().equals("Li Na"), 3000));
        // Index 1 on the discussion deletes it: its row disappears and the relay is left with
        // seven conversations.
        choose(tab.getActivity(), rows(tab.mRecycleList).get("Ramp talk"), s(R.string.rc_setting_set_top), 1);
        assertTrue(Idle.until(() -> !rows(tab.mRecycleList).containsKey("Ramp talk"), 3000));
        List<Conversation> left = await(RongIM.getInstance()::getConversationList);
        assertEquals(7, left.size());
    }
}
