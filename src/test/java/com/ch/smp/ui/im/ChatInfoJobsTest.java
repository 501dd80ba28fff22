/*
 * Drives the chat info screens under Robolectric against the stub server of StubServerRule. Each
 * test opens a chat, taps its header icon through info to start the matching details activity, and
 * then works the member grid, settings rows, contact picker, rename dialog and exit confirmation
 * through the private helpers. The helpers read the screens only through their views and the IM
 * client's state (conversation, discussion). They poll with Idle.until because the server answers
 * asynchronously. tidy runs after every test.
 */
package com.ch.smp.ui.im;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.*;

import com.ch.smp.R;
import com.ch.smp.testsupport.*;
import com.ch.smp.ui.activity.HomeActivity;
import com.ch.smp.ui.contacts.activities.AddContactsActivity;
import com.ch.smp.ui.contacts.bean.StaffInfo;
import com.ch.smp.ui.contacts.connectdata.*;
import com.ch.smp.ui.contacts.datamanager.*;
import com.ralmerex.SocialNetwork.library.choice.AlertActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.util.*;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.*;

import static com.ch.smp.testsupport.ChatSupport.*;
import static io.rong.imlib.model.Conversation.ConversationType.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The chat info screens (the chat's header icon): private chat, discussion and group. */
@RunWith(RobolectricTestRunner.class)
public class ChatInfoJobsTest {
    /**
     * A fresh rule per test instance; JUnit applies it around each test method.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    @After
    public void tearDown() {
        // @After runs whether the test passed or failed.
        tidy();
    }

    /** Taps the chat's info icon and builds the screen it starts. */
    private static <T extends Activity> T info(ConversationActivity chat, Class<T> type) {
        // Under Robolectric the click does not build the next screen; it only records the intent,
        // which getNextStartedActivity pops, so a second call would see whatever was started after
        // it.
        chat.findViewById(R.id.iv_header_right).performClick();
        Intent intent = shadowOf(chat).getNextStartedActivity();
        // Fails before start builds anything if the icon led to a different screen type than the
        // test expects.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    /** The member grid: names of the member cells, "+" for the add cell. */
    private static List<String> members(Activity screen) {
        // getChildCount counts only attached children, so the grid is laid out first; unlaid, it
        // would read as empty.
        RecyclerView rv = layout(screen.findViewById(R.id.rv_group_member_info));
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView name = rv.getChildAt(i).findViewById(R.id.tv_member_name);
            // A cell whose name view is not VISIBLE is read as the add cell; for a private chat
            // this gives the partner's name followed by "+".
            names.add(name.getVisibility() == View.VISIBLE ? name.getText().toString() : "+");
        }
        return names;
    }

    private static View cell(Activity screen, int i) {
        RecyclerView rv = layout(screen.findViewById(R.id.rv_group_member_info));
        // A negative i counts from the end: with four cells, -1 gives index 3, which is the add
        // cell that pick taps.
        return rv.getChildAt(i < 0 ? rv.getChildCount() + i : i).findViewById(R.id.iv_memeber_avatar);
    }

    /** The check box of the settings row with this title. */
    private static CheckBox setting(Activity screen, int title) throws Exception {
        RecyclerView rv = screen.findViewById(R.id.rv_setting_info);
        // The adapter may not be set yet when the screen is built, so this waits up to 5000 ms for
        // it before laying out and scanning rows by title rather than by position.
        Idle.until(() -> rv.getAdapter() != null, 5000);
        layout(rv);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (((TextView) rv.getChildAt(i).findViewById(R.id.tv_setting_title)).getText().equals(s(title))) {
                return rv.getChildAt(i).findViewById(R.id.cb_setting_info);
            }
        }
        // A missing row fails the test here instead of returning null to the caller.
        throw new AssertionError("no setting " + s(title));
    }

    /** The mute and pin rows change the conversation on the IM server. */
    private static void muteAndPin(Activity screen, Conversation.ConversationType type, String id) throws Exception {
        // Each row is tapped once, so the check below holds only if both mute and pin start off.
        setting(screen, R.string.str_free_message).performClick();
        setting(screen, R.string.str_top_chat).performClick();
        // Both flags are read back from the IM client's conversation, polling because the change
        // goes through the server.
        assertTrue(Idle.until(() -> conversation(type, id).isTop()
                && conversation(type, id).getNotificationStatus() == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB, 5000));
    }

    /** Taps the add cell; in the contact picker it starts, ticks these people and taps the sure button. */
    private static AddContactsActivity pick(Activity screen, String type, String... staffIds) {
        // Index -1 is the last cell, the add cell.
        cell(screen, -1).performClick();
        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertEquals(AddContactsActivity.class.getName(), picker.getComponent().getClassName());
        // The screen passes its request to the picker through ContactsDataManager's shared data,
        // not the intent; the type names the flow, for example singleChatToDiscussion from a
        // private chat or addPersonToGroup from a group.
        assertEquals(type, ContactsDataManager.getDefault().getData().getType());
        AddContactsActivity add = start(AddContactsActivity.class, picker);
        // Selection is done by calling ivSelectedClick with each person's StaffInfo rather than by
        // tapping list rows.
        for (String id : staffIds) add.ivSelectedClick(StaffInfoHelper.queryDataById(id));
        click(add.findViewById(R.id.tv_bottom_sure));
        // The picker is returned so the caller can wait for the activity it starts once the server
        // has answered.
        return add;
    }

    /** Taps the exit button, then the alert's confirm button, and hands the answer back. */
    private static void confirmExit(Activity screen) {
        click(screen.findViewById(R.id.btn_delete_exit));
        // The exit goes through AlertActivity started for a result; Robolectric also records that
        // start among the plain started activities, so the next line pops it there. Later
        // getNextStartedActivity calls then see the home screen instead.
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).getNextStartedActivity();
        assertEquals(AlertActivity.class.getName(), started.intent.getComponent().getClassName());
        AlertActivity alert = start(AlertActivity.class, started.intent);
        alert.findViewById(R.id.btn_confirm).performClick();
        // Robolectric does not pass results between activities on its own, so the alert's code and
        // data are handed back by hand.
        shadowOf(screen).receiveResult(started.intent, shadowOf(alert).getResultCode(), shadowOf(alert).getResultIntent());
    }

    private static Discussion discussion(String id) throws Exception {
        // await wraps the IM client's callback call; the tests use the result as the server's view
        // of the discussion's name and members.
        return await(cb -> RongIM.getInstance().getDiscussion(id, cb));
    }

    /** In the open rename dialog, which shows `shown`, types the new name and confirms; the IM server has it. */
    private static void rename(DiscussionInfoDetailsActivity info, String id, String shown, String name) throws Exception {
        // The dialog is found by its tag, so the rename cell must already have been clicked.
        DialogFragment dialog = (DialogFragment) info.getSupportFragmentManager().findFragmentByTag("DiscussionInfoDetailsActivity");
        EditText input = dialog.getDialog().findViewById(R.id.et_dialog_content);
        // The field is prefilled with the current name; when the discussion has not loaded yet it
        // is empty.
        assertEquals(shown, input.getText().toString());
        input.setText(name);
        dialog.getDialog().findViewById(R.id.btn_dialog_sure).performClick();
        // Passes only once the server's discussion carries the new name.
        assertTrue(Idle.until(() -> name.equals(discussion(id).getName()), 5000));
    }

    @Test
    public void privateInfoShowsPartnerTogglesFrequentMutePinAndAddsPeopleIntoADiscussion() throws Exception {
        wangfang();
        // A text pushed from 10002 to 10001 makes the private conversation exist before the chat
        // opens; the extra carries both users' names.
        pushText("10002", "PRIVATE", "10001", "Hi", userExtra("10001", "Wang Fang", "10002", "Li Na"));
        assertTrue(Idle.until(() -> conversation(PRIVATE, "10002") != null, 5000));
        PrivateInfoDetailsActivity info = info(openChat(bean(PRIVATE, "10002", "Li Na", 0)), PrivateInfoDetailsActivity.class);
        // A private chat's grid holds just the partner and the add cell.
        assertEquals(Arrays.asList("Li Na", "+"), members(info));
        cell(info, 0).performClick();
        // Tapping the partner opens their card, with the StaffInfo under staff_info.
        assertEquals("10002", ((StaffInfo) shadowOf(info).getNextStartedActivity().getParcelableExtra("staff_info")).getStaffId());

        // The frequent-contacts box starts unchecked and toggles the partner in the local store,
        // on and then off again.
        CheckBox frequent = setting(info, R.string.set_frequent_contacts);
        assertFalse(frequent.isChecked());
        frequent.performClick();
        assertTrue(LocalStaffInfoHelper.queryLocalData().contains(StaffInfoHelper.queryDataById("10002")));
        frequent.performClick();
        assertFalse(LocalStaffInfoHelper.queryLocalData().contains(StaffInfoHelper.queryDataById("10002")));
        muteAndPin(info, PRIVATE, "10002");

        // Adding 10003 from a private chat builds a new discussion; the partner's id goes to the
        // picker as singleChatId and as the first ignored staff entry.
        AddContactsActivity picker = pick(info, "singleChatToDiscussion", "10003");
        ConnectContactsData asked = ContactsDataManager.getDefault().getData();
        assertEquals("10002", asked.getSingleChatId());
        assertEquals("10002", asked.getIngoreStaffinfo().get(0).getStaffId());
        // The picker opens the new discussion's chat after the server answers. The title joins
        // names with 、 in the order local user, picked person, partner, and the member list keeps
        // that order: 10001, 10003, 10002.
        Intent chat = Idle.until(() -> shadowOf(picker).getNextStartedActivity(), 5000);
        assertEquals("Wang Fang、Chen Bo、Li Na", chat.getData().getQueryParameter("title"));
        assertEquals(Arrays.asList("10001", "10003", "10002"), discussion(chat.getData().getQueryParameter("targetId")).getMemberIdList());
    }

    @Test
    public void discussionInfoListsRenamesAddsMutesPinsAndQuits() throws Exception {
        wangfang();
        // A discussion of 10001 with 10002 and 10003; the grid lists all three members and then
        // the add cell.
        String id = createDiscussion("Ramp talk", Arrays.asList("10002", "10003"));
        ConversationActivity chat = openChat(bean(DISCUSSION, id, "Ramp talk", 0));
        DiscussionInfoDetailsActivity info = info(chat, DiscussionInfoDetailsActivity.class);
        assertTrue(Idle.until(() -> members(info).equals(Arrays.asList("Wang Fang", "Li Na", "Chen Bo", "+")), 5000));
        TextView name = info.findViewById(R.id.tv_discussion_name);
        assertEquals("Ramp talk", name.getText().toString());

        click(info.findViewById(R.id.cl_change_group_chat_name));
        rename(info, id, "Ramp talk", "Ramp crew");
        assertEquals("Ramp crew", name.getText().toString());
        // The rename also reaches the open chat, whose title appends the member count in
        // parentheses: three members give "(3)".
        assertTrue(Idle.until(() -> ((TextView) chat.findViewById(R.id.tv_header_title)).getText().toString().equals("Ramp crew(3)"), 5000));

        pick(info, "addPersonToDiscussion", "10005");
        // Adding 10005 makes 5 cells, which are 4 members plus the add cell, and the server's
        // discussion has 4 members.
        assertTrue(Idle.until(() -> members(info).size() == 5, 5000));
        assertEquals(4, discussion(id).getMemberIdList().size());
        muteAndPin(info, DISCUSSION, id);
        // Discussions hide the QR-code row.
        assertEquals(View.GONE, info.findViewById(R.id.cl_group_qrcode).getVisibility());

        confirmExit(info);
        Intent home = untilClock(() -> shadowOf(info).getNextStartedActivity(), 5000); // a second after the quit
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // After the quit, 10001 is no longer a member on the server, and the local conversation is
        // gone.
        assertFalse(discussion(id).getMemberIdList().contains("10001"));
        assertNull(conversation(DISCUSSION, id));
    }

    /** Opened from a chat without a title, the rename is tapped before the discussion has loaded: an empty name to fill. */
    @Test
    public void discussionWithoutAKnownNameCanBeRenamedAtOnce() throws Exception {
        wangfang();
        String id = createDiscussion("Ramp talk", Arrays.asList("10002", "10003"));
        ConversationActivity chat = openChat(bean(DISCUSSION, id, null, 0));
        DiscussionInfoDetailsActivity info;
        // Inside this block the server's answer is held back, per the existing comment, so the
        // rename dialog opens before the discussion's name arrives.
        synchronized (stubserver.StubServer.class) { // the IM server answers after the tap
            info = info(chat, DiscussionInfoDetailsActivity.class);
            click(info.findViewById(R.id.cl_change_group_chat_name));
        }
        // The prefill is therefore empty; the new name must still reach the server.
        rename(info, id, "", "Ramp crew");
    }

    @Test
    public void groupInfoShowsServerMembersAddsThroughJoinGroupBatchShowsQrMutesPinsAndLeaveClosesTheChat() throws Exception {
        wangfang();
        // The pushed group text makes the group conversation exist before the chat is opened.
        pushText("10003", "GROUP", "g-user-1", "Agenda", groupExtra("g-user-1", "Project Team", 1, "", "10003", "Chen Bo"));
        assertTrue(Idle.until(() -> conversation(GROUP, "g-user-1") != null, 5000));
        ConversationActivity chat = openChat(bean(GROUP, "g-user-1", "Project Team", 1));
        GroupInfoDetailsActivity info = info(chat, GroupInfoDetailsActivity.class);
        // The push names only 10003, yet three members show, so the grid is filled from the
        // server's member list.
        assertTrue(Idle.until(() -> members(info).equals(Arrays.asList("Wang Fang", "Chen Bo", "Liu Yang", "+")), 5000));

        // Adding 10002 to a group makes the picker start a fresh GroupInfoDetailsActivity rather
        // than refresh the open one, and the new screen shows 5 cells.
        AddContactsActivity picker = pick(info, "addPersonToGroup", "10002");
        Intent again = Idle.until(() -> shadowOf(picker).getNextStartedActivity(), 5000);
        GroupInfoDetailsActivity updated = start(GroupInfoDetailsActivity.class, again);
        assertTrue(Idle.until(() -> members(updated).size() == 5, 5000));

        // This opens the QR preview dialog tagged qrcode_preview; the test checks only that it
        // holds an image, then dismisses it.
        click(info.findViewById(R.id.tv_quiet_group));
        DialogFragment qr = (DialogFragment) info.getSupportFragmentManager().findFragmentByTag("qrcode_preview");
        assertNotNull(((ImageView) qr.getView().findViewById(R.id.iv_group_qrcode_preview)).getDrawable());
        qr.dismiss();

        muteAndPin(info, GROUP, "g-user-1");
        confirmExit(info);
        // Leaving finishes the info screen and the chat behind it, and drops the local group
        // conversation.
        assertTrue(untilClock(info::isFinishing, 5000)); // a second after leaving
        assertTrue(chat.isFinishing());
        assertNull(conversation(GROUP, "g-user-1"));
    }

    @Test
    public void faceToFaceGroupHasNoAddCell() throws Exception {
        wangfang();
        // The grid of this gtype-3 group holds only the local user, with no add cell.
        GroupInfoDetailsActivity info = info(openChat(bean(GROUP, "g-f2f-1", "XX1234 Face to face", 3)), GroupInfoDetailsActivity.class);
        assertTrue(Idle.until(() -> members(info).equals(Arrays.asList("Wang Fang")), 5000));
    }

    @Test
    public void announcementIsShownAndEdited() throws Exception {
        wangfang();
        GroupInfoDetailsActivity info = info(openChat(bean(GROUP, "g-user-1", "Project Team", 1)), GroupInfoDetailsActivity.class);
        TextView shown = info.findViewById(R.id.tv_group_announce_content);
        // The announcement the stub server holds for g-user-1; the info screen shows it once
        // loaded.
        String seed = "Weekly meeting on Monday 9:00 & bring notes";
        assertTrue(Idle.until(() -> shown.getText().toString().equals(seed), 5000));

        click(info.findViewById(R.id.cl_group_announce_content_container));
        GroupAnnounceActivity view = start(GroupAnnounceActivity.class, shadowOf(info).getNextStartedActivity());
        TextView viewed = view.findViewById(R.id.tv_announce_content);
        assertEquals(seed, viewed.getText().toString());
        view.findViewById(R.id.tv_header_right).performClick();
        Intent editIntent = shadowOf(view).getNextStartedActivity();
        GroupAnnounceEditActivity edit = start(GroupAnnounceEditActivity.class, editIntent);
        EditText text = edit.findViewById(R.id.et_announce_content);
        assertEquals(seed, text.getText().toString());

        // An announcement of only spaces is refused with a toast, and the editor stays open.
        text.setText("  ");
        edit.findViewById(R.id.tv_header_right).performClick();
        assertEquals(s(R.string.im_announce_empty), ShadowToast.getTextOfLatestToast());
        text.setText("Monday 10:00, room 3");
        edit.findViewById(R.id.tv_header_right).performClick();
        // A saved edit finishes the editor and updates both the viewer, which is still open, and
        // the info screen.
        assertTrue(Idle.until(edit::isFinishing, 5000));
        assertEquals("Monday 10:00, room 3", viewed.getText().toString());
        assertTrue(Idle.until(() -> shown.getText().toString().equals("Monday 10:00, room 3"), 5000));
    }
}
