/*
 * Exercises the contact picker once for each entry type. A ConnectContactsData carries the entry:
 * its type, the staff to ignore, and the target chat, discussion or group. It is handed to
 * ContactsDataManager before the picker activity is built. Each test then ticks people in a
 * department sub-screen, optionally searches and reviews the selection, and confirms. Outcomes are
 * read from the intents the screens start, from the IM client's discussion data, from the stub
 * server's state and from RxBus events. The static selection list and ContactsActivityManager's
 * default instance are cleared before each test, and the IM client is logged out after each one.
 */
package com.ch.smp.ui.contacts.activities;

import android.content.Intent;
import android.view.View;

import com.ch.smp.R;
import com.ch.smp.datamodule.bean.BaseUserInfo;
import com.ch.smp.testsupport.Idle;
import com.ch.smp.testsupport.StubServerRule;
import com.ch.smp.ui.contacts.adapter2.ContactsActivityManager;
import com.ch.smp.ui.contacts.bean.StaffInfo;
import com.ch.smp.ui.contacts.connectdata.ConnectContactsData;
import com.ch.smp.ui.contacts.connectdata.ContactsDataManager;
import com.ch.smp.ui.contacts.datamanager.LocalStaffInfoHelper;
import com.ch.smp.ui.contacts.datamanager.StaffInfoHelper;
import com.ch.smp.ui.core.RongConnectionManager;
import com.ch.smp.ui.im.GroupInfoDetailsActivity;
import com.ch.smp.ui.im.core.ConversationBean;
import com.ralmerex.SocialNetwork.library.core.RxBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.disposables.Disposable;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Discussion;
import stubserver.StubServer;

import static com.ch.smp.ui.contacts.ContactsJobs.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 5: the contact picker, for each type its entries set: choose, search, review, confirm. */
@RunWith(RobolectricTestRunner.class)
public class ContactsPickerJobsTest {
    @Rule
    public StubServerRule server = new StubServerRule();
    @Rule
    public Fresh fresh = new Fresh();
    /**
     * The logged-in user, kept so connect() can join the IM server as that user.
     */
    private BaseUserInfo me;

    @Before
    public void setUp() throws Exception {
        // The selection lives in a static list that outlives each activity, so ticks from an
        // earlier test would otherwise carry into this one.
        ContactBaseActivity.selectedStaffInfos.clear();
        ContactsActivityManager.getDefault().clear();
        me = login("wangfang", "Hr-10001", "hr");
        sync();
    }

    @After
    public void tearDown() {
        // Runs after every test, including the one that never connects.
        RongConnectionManager.getInstance().logout();
    }

    /**
     * A one-element array lets the anonymous callback set a flag that the polling lambda can read;
     * onError does nothing, so a failed connection just leaves the flag false.
     */
    private void connect() throws Exception {
        boolean[] ok = new boolean[1];
        RongConnectionManager.getInstance().connect(me, new RongConnectionManager.ConnectCallback() {
            @Override
            public void onSuccess() {
                ok[0] = true;
            }

            @Override
            public void onError() {
            }
        });
        waitFor(() -> ok[0]);
    }

    /** Opens the picker as the entries do (HomeActivity.startChat, the chat details screens, NativeShare ...). */
    private static AddContactsActivity picker(String type, String... ignoreIds) {
        return open(entry(type, ignoreIds));
    }

    /**
     * The entry is set on the shared ContactsDataManager before the build, so the picker built
     * next finds this entry even though it is started with no intent.
     */
    private static AddContactsActivity open(ConnectContactsData data) {
        ContactsDataManager.getDefault().updateData(data);
        return Robolectric.buildActivity(AddContactsActivity.class).setup().get();
    }

    /**
     * Each ignored id becomes a StaffInfo holding only that id; such people still appear in the
     * lists, but their checkbox is disabled, as the self check below shows.
     */
    private static ConnectContactsData entry(String type, String... ignoreIds) {
        ConnectContactsData data = new ConnectContactsData();
        data.setType(type);
        List<StaffInfo> ignore = new ArrayList<>();
        for (String id : ignoreIds) {
            StaffInfo s = new StaffInfo();
            s.setStaffId(id);
            ignore.add(s);
        }
        data.setIngoreStaffinfo(ignore);
        return data;
    }

    /** Opens a department of the picker's first level and ticks people there; returns that screen. */
    private static AddContactsSubActivity tick(AddContactsActivity picker, String department, String... names) throws Exception {
        View list = picker.findViewById(R.id.rcv);
        // The picker's first level fills asynchronously; clicking the department records an
        // intent, and the sub-screen is built from that intent.
        waitFor(() -> names(list).contains(department));
        row(list, department).performClick();
        AddContactsSubActivity sub = Robolectric.buildActivity(AddContactsSubActivity.class, next(picker)).setup().get();
        View staff = sub.findViewById(R.id.rcv);
        // Only the first name is awaited; the loop then clicks each name's checkbox in order, so
        // passing a name twice ticks it and then unticks it.
        waitFor(() -> names(staff).contains(names[0]));
        for (String name : names) row(staff, name).findViewById(R.id.cb_select).performClick();
        return sub;
    }

    /**
     * Asks the IM client for the discussion and waits up to 5000 ms for the callback; onError
     * leaves the slot null.
     */
    private static Discussion discussion(String id) throws Exception {
        Discussion[] d = new Discussion[1];
        RongIM.getInstance().getDiscussion(id, new RongIMClient.ResultCallback<Discussion>() {
            @Override
            public void onSuccess(Discussion discussion) {
                d[0] = discussion;
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
        return Idle.until(() -> d[0], 5000);
    }

    /**
     * The chat screen is opened by a URI whose targetId query parameter carries the discussion id.
     */
    private static String discussionId(Intent view) {
        return view.getData().getQueryParameter("targetId");
    }

    @Test
    public void chatPickerOpensAPrivateChatForOneAndADiscussionForSeveral() throws Exception {
        connect();
        // Every chat entry here ignores 10001, the logged-in user's own id.
        AddContactsActivity picker = picker("addChatPerson", "10001");
        AddContactsSubActivity sub = tick(picker, "Ground Services", "Li Na");
        sub.findViewById(R.id.tv_bottom_sure).performClick();
        // With one person chosen, confirming opens a private chat with that person, passed as a
        // ConversationBean, instead of creating a discussion.
        ConversationBean bean = next(sub).getParcelableExtra("conversationBean");
        assertEquals(Conversation.ConversationType.PRIVATE, bean.getcType());
        assertEquals("10002", bean.getTargetId());

        // Storing a staff row in the local table makes the next picker show a frequent-contacts
        // section above the directory.
        LocalStaffInfoHelper.insertData(LocalStaffInfoHelper.convertLocal(StaffInfoHelper.queryDataById("10003")));
        picker = picker("addChatPerson", "10001");
        View top = picker.findViewById(R.id.rcv);   // frequent contacts first, then the directory
        // Five rows: two section headers, one frequent contact and two first-level departments, in
        // that order.
        waitFor(() -> names(top).size() == 5);
        assertEquals(Arrays.asList(picker.getString(R.string.contacts_frequent_contacts), "Chen Bo",
                picker.getString(R.string.contacts), "Flight Operations", "Ground Services"), names(top));
        row(top, "Chen Bo").findViewById(R.id.cb_select).performClick();
        sub = tick(picker, "Flight Operations", "Zhao Lei");
        assertFalse(row(sub.findViewById(R.id.rcv), "Wang Fang").findViewById(R.id.cb_select).isEnabled());   // ignored: self
        // The two ticks made so far, one frequent contact and one directory person, carry into the
        // search screen, which adds a third.
        picker.findViewById(R.id.ll_center_search).performClick();   // search: name or short name, any case
        AddContactsSearchActivity search = Robolectric.buildActivity(AddContactsSearchActivity.class, next(picker)).setup().get();
        View found = search.findViewById(R.id.rcv);
        // The text is set inside the poll so the search reruns until its results have loaded.
        waitFor(() -> {
            // the screen's own search field (the shared header is hidden here)
            ((android.widget.EditText) search.findViewById(R.id.fl_container).findViewById(R.id.et_search)).setText("LY");
            return names(found).size() == 1;
        });
        row(found, "Liu Yang").findViewById(R.id.cb_select).performClick();
        search.findViewById(R.id.tv_sum).performClick();   // review
        SelectedContactsShowActivity review = Robolectric.buildActivity(SelectedContactsShowActivity.class, next(search)).setup().get();
        // The review lists the ticks in the order they were made across the three screens.
        assertEquals(Arrays.asList("Chen Bo", "Zhao Lei", "Liu Yang"), names(review.findViewById(R.id.rcv)));
        row(review.findViewById(R.id.rcv), "Chen Bo").findViewById(R.id.cb_select).performClick();   // untick
        review.findViewById(R.id.tv_sure).performClick();
        // Confirming creates a discussion on the IM server before the chat intent starts, so the
        // test polls for up to 5000 ms instead of reading the intent at once.
        Intent chat = Idle.until(() -> next(review), 5000);
        // Names are joined with "、", starting with the logged-in user, who was never ticked; the
        // unticked frequent contact is absent.
        assertEquals("Wang Fang、Zhao Lei、Liu Yang", chat.getData().getQueryParameter("title"));
        assertEquals(Arrays.asList("10001", "10004", "10005"), discussion(discussionId(chat)).getMemberIdList());
        // Confirming the review closes the review, search and picker screens together.
        assertTrue(review.isFinishing() && search.isFinishing() && picker.isFinishing());
    }

    @Test
    public void discussionGroupAndWebPickersDoWhatTheirEntryAsks() throws Exception {
        connect();
        // The chat partner 10003 is both the single chat id and ignored, so only the newly ticked
        // person is added; the discussion then holds the user, the ticked person and the partner.
        ConnectContactsData single = entry("singleChatToDiscussion", "10003");
        single.setSingleChatId("10003");
        AddContactsSubActivity sub = tick(open(single), "Ground Services", "Li Na");
        sub.findViewById(R.id.tv_bottom_sure).performClick();
        String id = discussionId(Idle.until(() -> next(sub), 5000));
        assertEquals(Arrays.asList("10001", "10002", "10003"), discussion(id).getMemberIdList());

        List<Object> events = new ArrayList<>();
        // Adding to an existing discussion starts no intent, so the test subscribes to
        // "DISCUSSION_UPDATE" and waits for one event before reading the members.
        Disposable updates = RxBus.getInstance().register("DISCUSSION_UPDATE").subscribe(events::add);
        // All three current members are ignored, so they cannot be ticked again.
        ConnectContactsData toDiscussion = entry("addPersonToDiscussion", "10001", "10002", "10003");
        toDiscussion.setDiscussionId(id);
        AddContactsSubActivity add = tick(open(toDiscussion), "Ground Services", "Liu Yang");
        add.findViewById(R.id.tv_bottom_sure).performClick();
        waitFor(() -> !events.isEmpty());
        // Unregisters right away so the subscription does not outlive this step.
        RxBus.getInstance().unregister("DISCUSSION_UPDATE", updates);
        assertTrue(discussion(id).getMemberIdList().contains("10005"));

        // Adding to a group ends on the group details screen for that group id, and the stub
        // server's record of the group then includes the added member.
        ConnectContactsData toGroup = entry("addPersonToGroup", "10001", "10003", "10005");
        toGroup.setGroupId("g-user-1");
        toGroup.setGroupName("Project Team");
        AddContactsSubActivity group = tick(open(toGroup), "Ground Services", "Li Na");
        group.findViewById(R.id.tv_bottom_sure).performClick();
        Intent details = Idle.until(() -> next(group), 5000);
        assertEquals(GroupInfoDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("g-user-1", details.getStringExtra("GROUP_TARGET"));
        assertTrue(StubServer.state().group("g-user-1").members.contains("10002"));

        List<Object> web = new ArrayList<>();
        // For the web entry, the chosen staff are posted on "add_staff_success"; each posted list
        // is copied on arrival so the check sees the list as it was posted.
        Disposable picks = RxBus.getInstance().register("add_staff_success").subscribe(o -> web.add(new ArrayList<>((List<?>) o)));
        AddContactsSubActivity toWeb = tick(picker("addPersonToWeb"), "Flight Operations", "Zhao Lei");
        toWeb.findViewById(R.id.tv_bottom_sure).performClick();
        // The post happens during the click, so the list can be read without waiting once the
        // subscription is dropped.
        RxBus.getInstance().unregister("add_staff_success", picks);
        assertEquals("10004", ((StaffInfo) ((List<?>) web.get(0)).get(0)).getStaffId());
    }

    @Test
    public void confirmingOrReviewingWithNobodyChosenOnlyTellsToChooseOne() throws Exception {
        // The same name passed twice ticks and then unticks, leaving nobody chosen.
        AddContactsSubActivity sub = tick(picker("addChatPerson", "10001"), "Ground Services", "Li Na", "Li Na");   // ticked and unticked
        sub.findViewById(R.id.tv_bottom_sure).performClick();
        assertEquals(sub.getString(R.string.must_need_one_contacts), ShadowToast.getTextOfLatestToast());
        sub.findViewById(R.id.tv_sum).performClick();
        // With nothing chosen, reviewing starts no activity and the screen stays open.
        assertEquals(null, next(sub));
        assertFalse(sub.isFinishing());
    }
}
