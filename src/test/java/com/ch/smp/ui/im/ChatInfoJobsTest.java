package com.ch.smp.ui.im;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ch.smp.R;
import com.ch.smp.testsupport.ChatSupport;
import com.ch.smp.testsupport.Idle;
import com.ch.smp.testsupport.StubServerRule;
import com.ch.smp.ui.activity.HomeActivity;
import com.ch.smp.ui.contacts.StaffInfoActivity;
import com.ch.smp.ui.contacts.activities.AddContactsActivity;
import com.ch.smp.ui.contacts.bean.StaffInfo;
import com.ch.smp.ui.contacts.connectdata.ConnectContactsData;
import com.ch.smp.ui.contacts.connectdata.ContactsDataManager;
import com.ch.smp.ui.contacts.datamanager.LocalStaffInfoHelper;
import com.ch.smp.ui.contacts.datamanager.StaffInfoHelper;
import com.ch.smp.ui.core.RongConnectionManager;
import com.ralmerex.SocialNetwork.library.choice.AlertActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Discussion;

import static com.ch.smp.testsupport.ChatSupport.bean;
import static com.ch.smp.testsupport.ChatSupport.click;
import static com.ch.smp.testsupport.ChatSupport.openChat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The chat info screens (header icon of the chat): private chat, discussion and group. */
@RunWith(RobolectricTestRunner.class)
public class ChatInfoJobsTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    @After
    public void tearDown() {
        RongConnectionManager.getInstance().logout();
    }

    /** Opens the chat, taps its info icon and builds the screen it starts. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T info(ConversationActivity chat, Class<T> type) {
        chat.findViewById(R.id.iv_header_right).performClick();
        Intent intent = shadowOf(chat).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void layout(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 3000);
    }

    /** The member grid: names of the member cells, "+" for the add cell. */
    private static List<String> members(Activity screen) {
        RecyclerView rv = screen.findViewById(R.id.rv_group_member_info);
        layout(rv);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView name = rv.getChildAt(i).findViewById(R.id.tv_member_name);
            names.add(name.getVisibility() == View.VISIBLE ? name.getText().toString() : "+");
        }
        return names;
    }

    private static void tapAddCell(Activity screen) {
        RecyclerView rv = screen.findViewById(R.id.rv_group_member_info);
        layout(rv);
        rv.getChildAt(rv.getChildCount() - 1).findViewById(R.id.iv_memeber_avatar).performClick();
    }

    /** The settings rows by title: their check boxes. */
    private static Map<String, CheckBox> settings(Activity screen) throws Exception {
        RecyclerView rv = screen.findViewById(R.id.rv_setting_info);
        Idle.until(() -> rv.getAdapter() != null, 5000);
        layout(rv);
        Map<String, CheckBox> boxes = new LinkedHashMap<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            boxes.put(((TextView) rv.getChildAt(i).findViewById(R.id.tv_setting_title)).getText().toString(),
                    rv.getChildAt(i).findViewById(R.id.cb_setting_info));
        }
        return boxes;
    }

    private static String s(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static Conversation conversation(Conversation.ConversationType type, String id) throws Exception {
        Conversation[] c = new Conversation[1];
        RongIM.getInstance().getConversation(type, id, new RongIMClient.ResultCallback<Conversation>() {
            @Override
            public void onSuccess(Conversation conversation) {
                c[0] = conversation;
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
            }
        });
        return Idle.until(() -> c[0], 2000);
    }

    /** Mute and pin rows change the conversation on the IM server. */
    private static void muteAndPin(Activity screen, Conversation.ConversationType type, String id) throws Exception {
        Map<String, CheckBox> rows = settings(screen);
        rows.get(s(R.string.str_free_message)).performClick();
        rows.get(s(R.string.str_top_chat)).performClick();
        assertTrue(Idle.until(() -> {
            Conversation c = conversation(type, id);
            return c.isTop() && c.getNotificationStatus() == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB;
        }, 5000));
    }

    /** In the contact picker started by the add cell: ticks these people and taps the sure button. */
    private static AddContactsActivity pick(Activity screen, String type, String... staffIds) {
        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertEquals(AddContactsActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(type, ContactsDataManager.getDefault().getData().getType());
        AddContactsActivity add = Robolectric.buildActivity(AddContactsActivity.class, picker).setup().get();
        for (String id : staffIds) add.ivSelectedClick(StaffInfoHelper.queryDataById(id));
        click(add.findViewById(R.id.tv_bottom_sure));
        return add;
    }

    /** Taps the exit button, then the alert's confirm button, and hands the answer back. */
    private static void confirmExit(Activity screen) {
        click(screen.findViewById(R.id.btn_delete_exit));
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(AlertActivity.class.getName(), started.intent.getComponent().getClassName());
        AlertActivity alert = Robolectric.buildActivity(AlertActivity.class, started.intent).setup().get();
        alert.findViewById(R.id.btn_confirm).performClick();
        shadowOf(screen).getNextStartedActivity();
        shadowOf(screen).receiveResult(started.intent, shadowOf(alert).getResultCode(), shadowOf(alert).getResultIntent());
    }

    private static Discussion discussion(String id) throws Exception {
        Discussion[] d = new Discussion[1];
        RongIM.getInstance().getDiscussion(id, new RongIMClient.ResultCallback<Discussion>() {
            @Override
            public void onSuccess(Discussion discussion) {
                d[0] = discussion;
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
            }
        });
        return Idle.until(() -> d[0], 5000);
    }

    @Test
    public void privateInfoShowsPartnerTogglesFrequentMutePinAndAddsPeopleIntoADiscussion() throws Exception {
        ChatSupport.wangfang();
        ChatSupport.pushText("10002", "PRIVATE", "10001", "Hi", ChatSupport.userExtra("10001", "Wang Fang", "10002", "Li Na"));
        assertTrue(Idle.until(() -> conversation(Conversation.ConversationType.PRIVATE, "10002") != null, 5000));
        PrivateInfoDetailsActivity info = info(openChat(bean(Conversation.ConversationType.PRIVATE, "10002", "Li Na", 0)), PrivateInfoDetailsActivity.class);
        assertEquals(Arrays.asList("Li Na", "+"), members(info));
        RecyclerView grid = info.findViewById(R.id.rv_group_member_info);
        grid.getChildAt(0).findViewById(R.id.iv_memeber_avatar).performClick();
        Intent card = shadowOf(info).getNextStartedActivity();
        assertEquals(StaffInfoActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("10002", ((StaffInfo) card.getParcelableExtra("staff_info")).getStaffId());

        CheckBox frequent = settings(info).get(s(R.string.set_frequent_contacts));
        assertFalse(frequent.isChecked());
        frequent.performClick();
        assertTrue(LocalStaffInfoHelper.queryLocalData().contains(StaffInfoHelper.queryDataById("10002")));
        frequent.performClick();
        assertFalse(LocalStaffInfoHelper.queryLocalData().contains(StaffInfoHelper.queryDataById("10002")));
        muteAndPin(info, Conversation.ConversationType.PRIVATE, "10002");

        tapAddCell(info);
        ConnectContactsData asked = ContactsDataManager.getDefault().getData();
        assertEquals("10002", asked.getSingleChatId());
        assertEquals("10002", asked.getIngoreStaffinfo().get(0).getStaffId());
        AddContactsActivity picker = pick(info, "singleChatToDiscussion", "10003");
        Intent chat = Idle.until(() -> shadowOf(picker).getNextStartedActivity(), 5000);
        assertNotNull(chat);
        assertEquals("Wang Fang、Chen Bo、Li Na", chat.getData().getQueryParameter("title"));
        Discussion created = discussion(chat.getData().getQueryParameter("targetId"));
        assertEquals(Arrays.asList("10001", "10003", "10002"), created.getMemberIdList());
    }

    @Test
    public void discussionInfoListsRenamesAddsMutesPinsAndQuits() throws Exception {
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
        ConversationActivity chat = openChat(bean(Conversation.ConversationType.DISCUSSION, id[0], "Ramp talk", 0));
        DiscussionInfoDetailsActivity info = info(chat, DiscussionInfoDetailsActivity.class);
        assertTrue(Idle.until(() -> members(info).size() == 4, 5000));
        assertEquals(Arrays.asList("Wang Fang", "Li Na", "Chen Bo", "+"), members(info));
        assertEquals("Ramp talk", ((TextView) info.findViewById(R.id.tv_discussion_name)).getText().toString());

        click(info.findViewById(R.id.cl_change_group_chat_name));
        DialogFragment rename = (DialogFragment) info.getSupportFragmentManager().findFragmentByTag("DiscussionInfoDetailsActivity");
        EditText name = rename.getDialog().findViewById(R.id.et_dialog_content);
        assertEquals("Ramp talk", name.getText().toString());
        name.setText("Ramp crew");
        rename.getDialog().findViewById(R.id.btn_dialog_sure).performClick();
        assertTrue(Idle.until(() -> "Ramp crew".equals(discussion(id[0]).getName()), 5000));
        assertEquals("Ramp crew", ((TextView) info.findViewById(R.id.tv_discussion_name)).getText().toString());
        assertTrue(Idle.until(() -> ((TextView) chat.findViewById(R.id.tv_header_title)).getText().toString().equals("Ramp crew(3)"), 5000));

        tapAddCell(info);
        assertEquals(3, ContactsDataManager.getDefault().getData().getIngoreStaffinfo().size());
        pick(info, "addPersonToDiscussion", "10005");
        assertTrue(Idle.until(() -> members(info).size() == 5, 5000));
        assertEquals(4, discussion(id[0]).getMemberIdList().size());

        muteAndPin(info, Conversation.ConversationType.DISCUSSION, id[0]);
        assertEquals(View.GONE, info.findViewById(R.id.cl_group_qrcode).getVisibility());

        confirmExit(info);
        Intent home = ChatSupport.untilClock(() -> shadowOf(info).getNextStartedActivity(), 5000); // a second after the quit
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertFalse(discussion(id[0]).getMemberIdList().contains("10001"));
        assertEquals(null, conversation(Conversation.ConversationType.DISCUSSION, id[0]));
    }

    @Test
    public void groupInfoShowsServerMembersAddsThroughJoinGroupBatchShowsQrMutesPinsAndLeaveClosesTheChat() throws Exception {
        ChatSupport.wangfang();
        ChatSupport.pushText("10003", "GROUP", "g-user-1", "Agenda", ChatSupport.groupExtra("g-user-1", "Project Team", 1, "", "10003", "Chen Bo"));
        assertTrue(Idle.until(() -> conversation(Conversation.ConversationType.GROUP, "g-user-1") != null, 5000));
        ConversationActivity chat = openChat(bean(Conversation.ConversationType.GROUP, "g-user-1", "Project Team", 1));
        GroupInfoDetailsActivity info = info(chat, GroupInfoDetailsActivity.class);
        assertTrue(Idle.until(() -> members(info).size() == 4, 5000));
        assertEquals(Arrays.asList("Wang Fang", "Chen Bo", "Liu Yang", "+"), members(info));

        tapAddCell(info);
        AddContactsActivity picker = pick(info, "addPersonToGroup", "10002");
        Intent again = Idle.until(() -> shadowOf(picker).getNextStartedActivity(), 5000);
        assertEquals(GroupInfoDetailsActivity.class.getName(), again.getComponent().getClassName());
        GroupInfoDetailsActivity updated = Robolectric.buildActivity(GroupInfoDetailsActivity.class, again).setup().get();
        assertTrue(Idle.until(() -> members(updated).size() == 5, 5000));

        click(info.findViewById(R.id.tv_quiet_group));
        DialogFragment qr = (DialogFragment) info.getSupportFragmentManager().findFragmentByTag("qrcode_preview");
        assertNotNull(((ImageView) qr.getView().findViewById(R.id.iv_group_qrcode_preview)).getDrawable());
        qr.dismiss();

        muteAndPin(info, Conversation.ConversationType.GROUP, "g-user-1");
        confirmExit(info);
        assertTrue(ChatSupport.untilClock(info::isFinishing, 5000)); // a second after leaving
        assertTrue(chat.isFinishing());
        assertEquals(null, conversation(Conversation.ConversationType.GROUP, "g-user-1"));
    }

    /** A face-to-face group's screen offers no add cell. */
    @Test
    public void faceToFaceGroupHasNoAddCell() throws Exception {
        ChatSupport.wangfang();
        GroupInfoDetailsActivity info = info(openChat(bean(Conversation.ConversationType.GROUP, "g-f2f-1", "XX1234 Face to face", 3)),
                GroupInfoDetailsActivity.class);
        assertTrue(Idle.until(() -> members(info).size() == 1, 5000));
        assertEquals(Arrays.asList("Wang Fang"), members(info));
    }

    @Test
    public void announcementIsShownAndEditedByTheOwnerOnly() throws Exception {
        ChatSupport.wangfang();
        GroupInfoDetailsActivity info = info(openChat(bean(Conversation.ConversationType.GROUP, "g-user-1", "Project Team", 1)),
                GroupInfoDetailsActivity.class);
        TextView shown = info.findViewById(R.id.tv_group_announce_content);
        assertTrue(Idle.until(() -> shown.getText().toString().equals("Weekly meeting on Monday 9:00 & bring notes"), 5000));

        click(info.findViewById(R.id.cl_group_announce_content_container));
        GroupAnnounceActivity view = Robolectric.buildActivity(GroupAnnounceActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();
        assertEquals("Weekly meeting on Monday 9:00 & bring notes", ((TextView) view.findViewById(R.id.tv_announce_content)).getText().toString());
        view.findViewById(R.id.tv_header_right).performClick();
        Intent editIntent = shadowOf(view).getNextStartedActivity();
        GroupAnnounceEditActivity edit = Robolectric.buildActivity(GroupAnnounceEditActivity.class, editIntent).setup().get();
        EditText text = edit.findViewById(R.id.et_announce_content);
        assertEquals("Weekly meeting on Monday 9:00 & bring notes", text.getText().toString());

        text.setText("  ");
        edit.findViewById(R.id.tv_header_right).performClick();
        assertEquals(s(R.string.im_announce_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());

        text.setText("Monday 10:00, room 3");
        edit.findViewById(R.id.tv_header_right).performClick();
        assertTrue(Idle.until(edit::isFinishing, 5000));
        assertEquals("Monday 10:00, room 3", ((TextView) view.findViewById(R.id.tv_announce_content)).getText().toString());
        assertTrue(Idle.until(() -> shown.getText().toString().equals("Monday 10:00, room 3"), 5000));

        ChatSupport.login("chenbo", "Hr-10003", "hr"); // a member, not the owner
        GroupAnnounceEditActivity other = Robolectric.buildActivity(GroupAnnounceEditActivity.class, editIntent).setup().get();
        ((EditText) other.findViewById(R.id.et_announce_content)).setText("Cancelled");
        other.findViewById(R.id.tv_header_right).performClick();
        assertTrue(Idle.until(() -> "only the group owner can change the announcement".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(other.isFinishing());
    }
}
