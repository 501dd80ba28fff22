/*
 * Opens SubConversationActivity directly, with a ConversationBean as its "parent" extra, and
 * checks what the merged list shows for two kinds of parent: the notice row and the flight history
 * row. Each test first fills the IM relay through ChatSupport helpers. It then waits for the list
 * to settle, because the list loads asynchronously, before reading rows keyed by title, searching,
 * opening rows and choosing from the long-press dialog. Without a parent the screen closes at
 * once.
 */
package com.ch.smp.ui.fragment.conversation.subconversation;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.ch.smp.R;
import com.ch.smp.testsupport.*;
import com.ch.smp.ui.im.core.ConversationBean;
import com.ch.smp.ui.messagenotice.MessageNoticeSettingActivity;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.*;

import io.rong.imlib.model.Conversation;

import static com.ch.smp.testsupport.ChatSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The list behind a merged row of the Conversation tab (SubConversationActivity, extra "parent"). */
@RunWith(RobolectricTestRunner.class)
public class ChatSubListJobsTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    @After
    public void tearDown() {
        tidy();
    }

    /**
     * Builds the screen the way a merged row's click does, with the bean under "parent"; start()
     * comes from ChatSupport.
     */
    private static SubConversationActivity open(ConversationBean parent) {
        return start(SubConversationActivity.class, new Intent(app(), SubConversationActivity.class).putExtra("parent", parent));
    }

    /**
     * An unordered set of titles, for comparing with rows().keySet().
     */
    private static HashSet<String> set(String... s) {
        return new HashSet<>(Arrays.asList(s));
    }

    @Test
    public void noticeListHasEverySenderOpensSettingsChatsAndDeletes() throws Exception {
        wangfang();
        // Each notice sender gets a type value and an "id"+sender object holding a display name.
        // The rows are titled with that name, not with the sender id.
        for (String[] n : new String[][]{{"system", "Flight Ops", "2"}, {"oa", "OA Mail", "4"}}) {
            pushText(n[0], "PRIVATE", "10001", "Notice", new JSONObject().put("type", Integer.parseInt(n[2]))
                    .put("id" + n[0], new JSONObject().put("name", n[1])).toString());
        }
        // A plain chat, which must stay out of the notice list.
        pushText("10002", "PRIVATE", "10001", "Hi", userExtra("10001", "Wang Fang", "10002", "Li Na"));
        ConversationBean parent = bean(Conversation.ConversationType.PRIVATE, "system", s(R.string.message_notice), 0);
        parent.setType(2); // the tab's merged notice row is its first notice's bean
        SubConversationActivity list = open(parent);
        RecyclerView rv = list.findViewById(R.id.rv_conversation_list);

        // Both notice senders are listed, although the parent bean names only one of them.
        assertTrue(Idle.until(() -> rows(rv).keySet().equals(set("Flight Ops", "OA Mail")), 5000));
        // The notice list hides its search view, unlike the history list below.
        assertEquals(View.GONE, list.findViewById(R.id.schv).getVisibility());
        // The header's right button opens the notice settings screen.
        click(list.findViewById(R.id.iv_header_right));
        assertEquals(MessageNoticeSettingActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        // A notice row opens a chat with that sender as its target.
        rows(rv).get("OA Mail").performClick();
        assertEquals("oa", ((ConversationBean) shadowOf(list).getNextStartedActivity().getParcelableExtra("conversationBean")).getTargetId());

        // The dialog's second choice deletes the mail sender's row, leaving only the other sender.
        choose(list, rows(rv).get("OA Mail"), s(R.string.rc_setting_set_top), 1);
        assertTrue(Idle.until(() -> rows(rv).keySet().equals(set("Flight Ops")), 5000));
    }

    /** The history row's list: every past flight and ground group; search by title or text; pin. */
    @Test
    public void historyGroupListSearchesAndPins() throws Exception {
        wangfang();
        // Two groups get past times, one flight group and one ground group; the third group pushed
        // below has an empty time.
        pushText("10002", "GROUP", "g-flight-1", "Boarding done", groupExtra("g-flight-1", "XX1234 Crew", 0, "2024-06-01 08:30", "10002", "Li Na"));
        pushText("10003", "GROUP", "g-ground-bs1-1", "Ramp clear", groupExtra("g-ground-bs1-1", "BS1 Ramp Task 01", 2, "2024-06-01 13:00", "10003", "Chen Bo"));
        pushText("10003", "GROUP", "g-user-1", "Agenda", groupExtra("g-user-1", "Project Team", 1, "", "10003", "Chen Bo"));
        // The parent bean names the ground group and carries the history title; 153 is passed to
        // bean() as it stands.
        SubConversationActivity list = open(bean(Conversation.ConversationType.GROUP, "g-ground-bs1-1", s(R.string.message_flight_history), 153));
        RecyclerView rv = list.findViewById(R.id.rv_conversation_list);

        // Only the two groups with past times are listed; the third group is left out.
        assertTrue(Idle.until(() -> rows(rv).keySet().equals(set("BS1 Ramp Task 01", "XX1234 Crew")), 5000));
        EditText search = list.findViewById(R.id.schv).findViewById(R.id.et_search);
        // Search ignores case: "CREW" matches the title "XX1234 Crew".
        search.setText("CREW");
        assertEquals(set("XX1234 Crew"), rows(rv).keySet());
        // Search also matches message text: "ramp clear" finds the group whose last message is
        // "Ramp clear".
        search.setText("ramp clear");
        assertEquals(set("BS1 Ramp Task 01"), rows(rv).keySet());
        // An empty query brings both rows back.
        search.setText("");
        assertEquals(2, rows(rv).size());
        // Pinning moves the group to the first key of rows().
        choose(list, rows(rv).get("XX1234 Crew"), s(R.string.rc_setting_set_top), 0);
        assertTrue(Idle.until(() -> rows(rv).keySet().iterator().next().equals("XX1234 Crew"), 5000));
    }

    @Test
    public void withoutParentTheScreenCloses() {
        // create() alone is enough here: with no "parent" extra, the screen is already finishing
        // once onCreate has run.
        assertTrue(Robolectric.buildActivity(SubConversationActivity.class).create().get().isFinishing());
    }
}
