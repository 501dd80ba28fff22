package com.ch.smp.ui.fragment.conversation;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ch.smp.R;
import com.ch.smp.testsupport.ChatSupport;
import com.ch.smp.testsupport.Idle;
import com.ch.smp.testsupport.StubServerRule;
import com.ch.smp.ui.activity.HomeActivity;
import com.ch.smp.ui.core.RongConnectionManager;
import com.ch.smp.ui.fragment.conversation.subconversation.SubConversationActivity;
import com.ch.smp.ui.im.ConversationActivity;
import com.ch.smp.ui.im.core.ConversationBean;
import com.ch.smp.ui.view.HeadSearchView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import static com.ch.smp.testsupport.ChatSupport.choose;
import static com.ch.smp.testsupport.ChatSupport.groupExtra;
import static com.ch.smp.testsupport.ChatSupport.pushText;
import static com.ch.smp.testsupport.ChatSupport.rows;
import static com.ch.smp.testsupport.ChatSupport.userExtra;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Conversation tab of the home screen, filled from wangfang's conversations on the IM relay. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class ChatListJobsTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    @After
    public void tearDown() {
        RongConnectionManager.getInstance().logout();
    }

    private static String s(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The chats of the seed as other users and the backend send them; returns how many conversations there are. */
    private static int seedChats() throws Exception {
        pushText("10002", "PRIVATE", "10001", "Gate 12 changed", userExtra("10001", "Wang Fang", "10002", "Li Na"));
        pushText("system", "PRIVATE", "10001", "XX1234 delayed", new JSONObject().put("type", 2)
                .put("idsystem", new JSONObject().put("name", "Flight Ops")).toString());
        pushText("oa", "PRIVATE", "10001", "New mail", new JSONObject().put("type", 4).toString());
        pushText("oa", "PRIVATE", "10001", "Second mail", new JSONObject().put("type", 4).toString());
        pushText("10003", "GROUP", "g-user-1", "Agenda", groupExtra("g-user-1", "Project Team", 1, "", "10003", "Chen Bo"));
        String tomorrow = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() + 86400000L));
        pushText("10002", "GROUP", "g-flight-1", "Boarding", groupExtra("g-flight-1", "XX1234 Crew", 0, tomorrow, "10002", "Li Na"));
        pushText("10003", "GROUP", "g-ground-bs1-1", "Done", groupExtra("g-ground-bs1-1", "BS1 Ramp Task 01", 2, "2024-06-01 13:00", "10003", "Chen Bo"));
        pushText("10001", "GROUP", "g-f2f-1", "Hello", groupExtra("g-f2f-1", "XX1234 Face to face", 3, "", "10001", "Wang Fang"));
        String[] disc = new String[1];
        RongIM.getInstance().createDiscussion("Ramp talk", Arrays.asList("10002", "10003"), new RongIMClient.CreateDiscussionCallback() {
            @Override
            public void onSuccess(String id) {
                disc[0] = id;
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
        assertNotNull(Idle.until(() -> disc[0], 5000));
        return 8;
    }

    static int conversationCount() throws Exception {
        int[] n = {-1};
        RongIM.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> list) {
                n[0] = list.size();
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
            }
        });
        Idle.until(() -> n[0] >= 0, 1000);
        return n[0];
    }

    private static ConversationListFragment tab(HomeActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof ConversationListFragment) return (ConversationListFragment) f;
        }
        throw new AssertionError("no conversation tab");
    }

    private static String unread(View row) {
        TextView t = row.findViewById(R.id.tv_conversation_unread);
        return t.getVisibility() == View.VISIBLE ? t.getText().toString() : "";
    }

    private static HomeActivity home(int conversations) throws Exception {
        assertTrue(Idle.until(() -> conversationCount() == conversations, 5000));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ConversationListFragment tab = tab(home);
        Idle.until(() -> tab.mAdapter.getItemCount() > 0 && false, 1500);
        return home;
    }

    @Test
    public void rowsMergeNoticesAndGroupsByTypeWithUnreadAndOpenChatOrMergedList() throws Exception {
        ChatSupport.wangfang();
        HomeActivity home = home(seedChats());
        ConversationListFragment tab = tab(home);
        Map<String, View> rows = rows(tab.mRecycleList);

        assertEquals(new TreeSet<>(Arrays.asList("Ramp talk", "XX1234 Face to face", s(R.string.message_flight_history),
                s(R.string.flight_group), s(R.string.user_group), s(R.string.message_notice), "Li Na")), new TreeSet<>(rows.keySet()));
        assertEquals("1", unread(rows.get("Li Na")));
        assertEquals("3", unread(rows.get(s(R.string.message_notice))));
        assertEquals("Gate 12 changed", ((TextView) rows.get("Li Na").findViewById(R.id.tv_conversation_content)).getText().toString());

        rows.get("Li Na").performClick();
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
        ConversationBean cb = chat.getParcelableExtra("conversationBean");
        assertEquals("10002", cb.getTargetId());
        assertEquals(Conversation.ConversationType.PRIVATE, cb.getcType());

        rows.get(s(R.string.message_notice)).performClick();
        Intent sub = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SubConversationActivity.class.getName(), sub.getComponent().getClassName());
        assertEquals(s(R.string.message_notice), ((ConversationBean) sub.getParcelableExtra("parent")).getTitle());

        rows.get("XX1234 Face to face").performClick();
        Intent f2f = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), f2f.getComponent().getClassName());
    }

    @Test
    public void searchFindsChatsAndGroupsByTitleButNoNotices() throws Exception {
        ChatSupport.wangfang();
        HomeActivity home = home(seedChats());
        ConversationListFragment tab = tab(home);
        View root = tab.getView();
        EditText search = root.findViewById(R.id.et_search);
        RecyclerView results = root.findViewById(R.id.rv_search_list);

        rows(tab.mRecycleList);
        for (int i = 0; i < tab.mRecycleList.getChildCount(); i++) {
            if (tab.mRecycleList.getChildAt(i) instanceof HeadSearchView) tab.mRecycleList.getChildAt(i).performClick();
        }
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_search_content).getVisibility());
        search.setText("Crew");
        assertEquals(Arrays.asList("XX1234 Crew"), new ArrayList<>(rows(results).keySet()));
        results.getChildAt(0).performClick();
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("g-flight-1", ((ConversationBean) chat.getParcelableExtra("conversationBean")).getTargetId());

        search.setText("Flight Ops");
        assertTrue(rows(results).isEmpty());
        search.setText("  ");
        assertTrue(rows(results).isEmpty());
        root.findViewById(R.id.tv_cancel).performClick();
        assertEquals(View.VISIBLE, tab.mRecycleList.getVisibility());
    }

    /** Long press → the choice dialog; its answer pins, unpins or deletes. Merged rows offer nothing. */
    @Test
    public void longPressPinsUnpinsAndDeletesPrivateChatsOnly() throws Exception {
        ChatSupport.wangfang();
        HomeActivity home = home(seedChats());
        ConversationListFragment tab = tab(home);

        rows(tab.mRecycleList).get(s(R.string.user_group)).performLongClick();
        assertNull(shadowOf(home).getNextStartedActivityForResult());

        choose(home, rows(tab.mRecycleList).get("Li Na"), s(R.string.rc_setting_set_top), 0);
        assertTrue(Idle.until(() -> rows(tab.mRecycleList).keySet().iterator().next().equals("Li Na"), 3000));

        choose(home, rows(tab.mRecycleList).get("Li Na"), s(R.string.rc_conversation_list_dialog_cancel_top), 0);
        assertTrue(Idle.until(() -> !rows(tab.mRecycleList).keySet().iterator().next().equals("Li Na"), 3000));

        choose(home, rows(tab.mRecycleList).get("Ramp talk"), s(R.string.rc_setting_set_top), 1);
        assertTrue(Idle.until(() -> !rows(tab.mRecycleList).containsKey("Ramp talk"), 3000));
        assertEquals(7, conversationCount());
    }
}
