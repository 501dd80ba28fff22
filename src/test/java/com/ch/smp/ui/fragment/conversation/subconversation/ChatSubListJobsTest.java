package com.ch.smp.ui.fragment.conversation.subconversation;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.ch.smp.R;
import com.ch.smp.testsupport.ChatSupport;
import com.ch.smp.testsupport.Idle;
import com.ch.smp.testsupport.StubServerRule;
import com.ch.smp.ui.core.RongConnectionManager;
import com.ch.smp.ui.im.ConversationActivity;
import com.ch.smp.ui.im.core.ConversationBean;
import com.ch.smp.ui.messagenotice.MessageNoticeSettingActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;

import io.rong.imlib.model.Conversation;

import static com.ch.smp.testsupport.ChatSupport.choose;
import static com.ch.smp.testsupport.ChatSupport.groupExtra;
import static com.ch.smp.testsupport.ChatSupport.pushText;
import static com.ch.smp.testsupport.ChatSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The list behind a merged row of the Conversation tab (SubConversationActivity, extra "parent"). */
@RunWith(RobolectricTestRunner.class)
public class ChatSubListJobsTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    @After
    public void tearDown() {
        RongConnectionManager.getInstance().logout();
    }

    private static SubConversationActivity open(ConversationBean parent) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubConversationActivity.class).putExtra("parent", parent);
        return Robolectric.buildActivity(SubConversationActivity.class, intent).setup().get();
    }

    private static String s(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void noticeListHasEverySenderOpensSettingsChatsAndDeletes() throws Exception {
        ChatSupport.wangfang();
        pushText("system", "PRIVATE", "10001", "XX1234 delayed", new JSONObject().put("type", 2)
                .put("idsystem", new JSONObject().put("name", "Flight Ops")).toString());
        pushText("oa", "PRIVATE", "10001", "New mail", new JSONObject().put("type", 4)
                .put("idoa", new JSONObject().put("name", "OA Mail")).toString());
        pushText("10002", "PRIVATE", "10001", "Hi", ChatSupport.userExtra("10001", "Wang Fang", "10002", "Li Na"));
        ConversationBean parent = ChatSupport.bean(Conversation.ConversationType.PRIVATE, "system", s(R.string.message_notice), 0);
        parent.setType(2); // the merged notice row of the tab is the first notice's bean
        SubConversationActivity list = open(parent);
        RecyclerView rv = list.findViewById(R.id.rv_conversation_list);

        assertTrue(Idle.until(() -> rows(rv).size() == 2, 5000));
        assertEquals(new HashSet<>(Arrays.asList("Flight Ops", "OA Mail")), rows(rv).keySet());
        assertEquals(View.GONE, list.findViewById(R.id.schv).getVisibility());
        ChatSupport.click(list.findViewById(R.id.iv_header_right));
        assertEquals(MessageNoticeSettingActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        rows(rv).get("OA Mail").performClick();
        Intent chat = shadowOf(list).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("oa", ((ConversationBean) chat.getParcelableExtra("conversationBean")).getTargetId());

        choose(list, rows(rv).get("OA Mail"), s(R.string.rc_setting_set_top), 1);
        assertTrue(Idle.until(() -> rows(rv).keySet().equals(new HashSet<>(Arrays.asList("Flight Ops"))), 5000));
    }

    /** The history row's list: every past flight and ground group; search by title or text; pin. */
    @Test
    public void historyGroupListSearchesAndPins() throws Exception {
        ChatSupport.wangfang();
        pushText("10002", "GROUP", "g-flight-1", "Boarding done", groupExtra("g-flight-1", "XX1234 Crew", 0, "2024-06-01 08:30", "10002", "Li Na"));
        pushText("10003", "GROUP", "g-ground-bs1-1", "Ramp clear", groupExtra("g-ground-bs1-1", "BS1 Ramp Task 01", 2, "2024-06-01 13:00", "10003", "Chen Bo"));
        pushText("10003", "GROUP", "g-user-1", "Agenda", groupExtra("g-user-1", "Project Team", 1, "", "10003", "Chen Bo"));
        ConversationBean parent = ChatSupport.bean(Conversation.ConversationType.GROUP, "g-ground-bs1-1", s(R.string.message_flight_history), 153);
        SubConversationActivity list = open(parent);
        RecyclerView rv = list.findViewById(R.id.rv_conversation_list);

        assertTrue(Idle.until(() -> rows(rv).size() == 2, 5000));
        assertEquals("BS1 Ramp Task 01", rows(rv).keySet().iterator().next());
        EditText search = list.findViewById(R.id.schv).findViewById(R.id.et_search);
        search.setText("CREW");
        assertEquals(new HashSet<>(Arrays.asList("XX1234 Crew")), rows(rv).keySet());
        search.setText("ramp clear");
        assertEquals(new HashSet<>(Arrays.asList("BS1 Ramp Task 01")), rows(rv).keySet());
        search.setText("");
        assertEquals(2, rows(rv).size());

        choose(list, rows(rv).get("XX1234 Crew"), s(R.string.rc_setting_set_top), 0);
        assertTrue(Idle.until(() -> rows(rv).keySet().iterator().next().equals("XX1234 Crew"), 5000));
    }

    @Test
    public void withoutParentTheScreenCloses() {
        SubConversationActivity list = Robolectric.buildActivity(SubConversationActivity.class).create().get();
        assertTrue(list.isFinishing());
    }
}
