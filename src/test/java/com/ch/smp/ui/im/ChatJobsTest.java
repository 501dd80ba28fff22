package com.ch.smp.ui.im;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ch.smp.R;
import com.ch.smp.testsupport.ChatSupport;
import com.ch.smp.testsupport.Idle;
import com.ch.smp.testsupport.StubServerRule;
import com.ch.smp.ui.activity.HomeActivity;
import com.ch.smp.ui.contacts.StaffInfoActivity;
import com.ch.smp.ui.contacts.bean.StaffInfo;
import com.ch.smp.ui.core.RongConnectionManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import static com.ch.smp.testsupport.ChatSupport.bean;
import static com.ch.smp.testsupport.ChatSupport.openChat;
import static com.ch.smp.testsupport.ChatSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The chat screen (ConversationActivity) of wangfang, against the IM relay. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    @After
    public void tearDown() {
        RongConnectionManager.getInstance().logout();
    }

    static List<Message> history(Conversation.ConversationType type, String target) {
        return RongIMClient.getInstance().getHistoryMessages(type, target);
    }

    static Message last(Conversation.ConversationType type, String target) {
        List<Message> h = history(type, target);
        return h.isEmpty() ? null : h.get(h.size() - 1);
    }

    static String title(ConversationActivity chat) {
        return ((TextView) chat.findViewById(R.id.tv_header_title)).getText().toString();
    }

    @Test
    public void textIsSentTaggedWithNamesAndAReplyIsListed() throws Exception {
        ChatSupport.wangfang();
        ConversationActivity chat = openChat(bean(Conversation.ConversationType.PRIVATE, "10002", "Li Na", 0));
        assertEquals("Li Na", title(chat));

        ChatSupport.type(ChatSupport.inputBar(chat), "Gate 12?");
        assertTrue(Idle.until(() -> {
            Message m = last(Conversation.ConversationType.PRIVATE, "10002");
            return m != null && m.getSentStatus() == Message.SentStatus.SENT;
        }, 5000));
        TextMessage sent = (TextMessage) last(Conversation.ConversationType.PRIVATE, "10002").getContent();
        assertEquals("Gate 12?", sent.getContent());
        JSONObject extra = new JSONObject(sent.getExtra());
        assertEquals(99, extra.getInt("type"));
        assertEquals("Li Na", extra.getJSONObject("id10002").getString("name"));
        assertEquals("Wang Fang", extra.getJSONObject("id10001").getString("name"));

        ChatSupport.pushText("10002", "PRIVATE", "10001", "Yes, gate 12", ChatSupport.userExtra("10001", "Wang Fang", "10002", "Li Na"));
        ListView list = ChatSupport.messageList(chat);
        assertTrue(Idle.until(() -> list.getAdapter().getCount() == 2, 5000));
        View reply = list.getAdapter().getView(1, null, list);
        assertTrue(texts(reply).contains("Yes, gate 12"));

        ((MessageListAdapter.ViewHolder) reply.getTag()).leftPortraitView.performClick(); // RongConnectionManager's portrait handler
        Intent card = shadowOf(chat).getNextStartedActivity();
        assertEquals(StaffInfoActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("Li Na", ((StaffInfo) card.getParcelableExtra("staff_info")).getStaffName());
    }

    /** Flight and ground groups (gtype 0, 2) show the flight banner, which the title toggles and which hides after 5 s. */
    @Test
    public void groupTitleCountsMembersAndFlightGroupsShowTheFlightBanner() throws Exception {
        ChatSupport.wangfang();
        ConversationActivity flight = openChat(bean(Conversation.ConversationType.GROUP, "g-flight-1", "XX1234 Crew", 0));
        View banner = flight.findViewById(R.id.ll_notice);
        assertTrue(Idle.until(() -> banner.getVisibility() == View.VISIBLE, 5000));
        assertEquals("B-0001/XX1234/[实]08:30-[实]10:45", ((TextView) flight.findViewById(R.id.tv_notice)).getText().toString());
        assertEquals("XX1234 Crew(3)", title(flight));
        flight.findViewById(R.id.tv_header_title).performClick();
        assertEquals(View.GONE, banner.getVisibility());
        flight.findViewById(R.id.tv_header_title).performClick();
        assertTrue(Idle.until(() -> banner.getVisibility() == View.GONE, 7000));

        ConversationActivity team = openChat(bean(Conversation.ConversationType.GROUP, "g-user-1", "Project Team", 1));
        assertTrue(Idle.until(() -> title(team).equals("Project Team(3)"), 5000));
        assertEquals(View.GONE, team.findViewById(R.id.ll_notice).getVisibility());

        ChatSupport.inputBar(team).getInputEditText().append("@"); // the members to mention come from the server
        assertTrue(Idle.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000));
        assertEquals(new HashSet<>(Arrays.asList("Wang Fang", "Chen Bo", "Liu Yang")),
                new HashSet<>(Arrays.asList(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems())));
    }

    /** A discussion opened by its rong:// URI (as RongIM.startDiscussionChat does) shows name and member count; back goes home. */
    @Test
    public void discussionOpenedByRongUriShowsMemberCountAndBackGoesHome() throws Exception {
        ChatSupport.wangfang();
        String[] id = new String[1];
        RongIM.getInstance().createDiscussion("Ramp talk", Arrays.asList("10002", "10003"), new RongIMClient.CreateDiscussionCallback() {
            @Override
            public void onSuccess(String s) {
                id[0] = s;
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
            }
        });
        assertNotNull(Idle.until(() -> id[0], 5000));
        RongIM.getInstance().startDiscussionChat(RuntimeEnvironment.getApplication(), id[0], "Ramp talk");
        Intent uri = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(uri, 0);
        assertEquals(ConversationActivity.class.getName(), target.activityInfo.name);

        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, uri).setup().get();
        assertTrue(Idle.until(() -> title(chat).equals("Ramp talk(3)"), 5000));
        ChatSupport.type(ChatSupport.inputBar(chat), "Hi all");
        assertTrue(Idle.until(() -> last(Conversation.ConversationType.DISCUSSION, id[0]).getSentStatus() == Message.SentStatus.SENT, 5000));

        chat.onBackPressed();
        assertEquals(HomeActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
    }

    /** "initMessage" (as the web bridge's share sends it) goes out as the chat's first text, its url and param in the extra. */
    @Test
    public void initMessageIsSentAsTheFirstText() throws Exception {
        ChatSupport.wangfang();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConversationActivity.class)
                .putExtra("conversationBean", bean(Conversation.ConversationType.PRIVATE, "10002", "Li Na", 0))
                .putExtra("pushMessage", "Wang Fang shared a page")
                .putExtra("initMessage", new JSONObject().put("objectName", "RC:TxtMsg").put("content", "Roster for June")
                        .put("url", "http://smp.example:7001/page/roster").put("param", "june").put("extra", "e1").toString());
        Robolectric.buildActivity(ConversationActivity.class, intent).setup();
        assertTrue(Idle.until(() -> {
            Message m = last(Conversation.ConversationType.PRIVATE, "10002");
            return m != null && m.getSentStatus() == Message.SentStatus.SENT;
        }, 5000));
        TextMessage text = (TextMessage) last(Conversation.ConversationType.PRIVATE, "10002").getContent();
        assertEquals("Roster for June", text.getContent());
        JSONObject extra = new JSONObject(text.getExtra());
        assertEquals("http://smp.example:7001/page/roster", extra.getString("url"));
        assertEquals("june", extra.getString("param"));
        assertEquals("Li Na", extra.getJSONObject("id10002").getString("name"));
    }
}
