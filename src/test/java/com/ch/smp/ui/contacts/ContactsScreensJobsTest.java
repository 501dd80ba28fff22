/*
 * Exercises the contacts screens under Robolectric against a stub server: department drill-down
 * with inline expansion and search, the staff card and its phone masking rules, frequent contacts
 * added through the picker and deleted by long press, and the confirm screen reached from the web
 * module or from an older picker. Most tests log in and run the directory sync through
 * loginAndSync, so the local DAO tables hold the server's departments and staff before screens
 * query them. Screens get their data through a single parcelable extra in open, and launched
 * intents are read with ContactsJobs.next. The static answers list collects the web page's success
 * replies and is cleared by each test that reads it.
 */
package com.ch.smp.ui.contacts;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ch.smp.R;
import com.ch.smp.ui.im.core.ConversationBean;
import com.ch.smp.testsupport.StubServerRule;
import com.ch.smp.ui.im.ConversationActivity;
import com.ch.smp.ui.contacts.activities.AddContactsActivity;
import com.ch.smp.ui.contacts.activities.AddContactsSubActivity;
import com.ch.smp.ui.contacts.bean.StaffInfo;
import com.ch.smp.ui.contacts.datamanager.DepartmentInfoHelper;
import com.ch.smp.ui.contacts.datamanager.LocalStaffInfoHelper;
import com.ch.smp.ui.contacts.datamanager.StaffInfoHelper;
import com.ralmerex.SocialNetwork.library.choice.ListChoiceActivity;
import com.ralmerex.SocialNetwork.library.utils.PreferenceHelper;

import com.ch.smp.ui.htmlmutual.NativeShare;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;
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
import java.util.List;
import java.util.Collections;

import io.rong.imlib.model.Conversation;

import static com.ch.smp.ui.contacts.ContactsJobs.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 2-4 and 6: department drill-down, the staff card, frequent contacts, the older confirm screen. */
@RunWith(RobolectricTestRunner.class)
public class ContactsScreensJobsTest {
    /**
     * Backs the app's server calls; addToServer edits its directory before a sync picks it up.
     */
    @Rule
    public StubServerRule server = new StubServerRule();
    /**
     * Fresh resets the DAO session and click debouncer around each test, so every test reads its
     * own local tables.
     */
    @Rule
    public Fresh fresh = new Fresh();

    @Before
    public void setUp() throws Exception {
    }

    /**
     * Login alone leaves the local directory empty; sync waits until the DAO department and staff
     * counts equal the server's.
     */
    private void loginAndSync(String user, String password, String system) throws Exception {
        login(user, password, system);
        sync();
    }

    /**
     * Builds the screen with one parcelable extra under the given key and runs it to the visible
     * state; the controller is not kept, so the screen is never destroyed.
     */
    private static <T extends Activity> T open(Class<T> type, String key, android.os.Parcelable extra) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra(key, extra);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void departmentListsStaffThenSubDepartmentsAndExpandsThemInline() throws Exception {
        // A department with no staff is added under the parent's id before the sync, giving the
        // list an empty sub-department to expand.
        addToServer("1000014", "Catering", "1000011", null, null);
        loginAndSync("wangfang", "Hr-10001", "hr");
        // The department is read from the local tables, which the sync has just filled.
        ContactsSubActivity sub = open(ContactsSubActivity.class, "department_information",
                DepartmentInfoHelper.queryDepartData("1000011"));
        assertEquals("Flight Operations", ((TextView) sub.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView list = sub.findViewById(R.id.recyclerview);
        waitFor(() -> names(list).size() == 4);
        // The department's own staff come first, then its sub-departments.
        assertEquals(Arrays.asList("Wang Fang", "Zhao Lei", "Catering", "Crew Scheduling"), names(list));

        // Expanding a sub-department inserts its staff right after its row; here one person is
        // added after the last row.
        row(list, "Crew Scheduling").performClick();
        assertEquals(Arrays.asList("Wang Fang", "Zhao Lei", "Catering", "Crew Scheduling", "Chen Bo"), names(list));
        row(list, "Catering").performClick();   // an empty department toggles a placeholder row
        // Catering sits at index 2, so its placeholder row is inserted at index 3, ahead of the
        // other sub-department and its expanded member.
        assertEquals("暂无人员信息", names(list).get(3));
        row(list, "Catering").performClick();
        // Clicking again removes the placeholder, back to five rows, with the other sub-department
        // still expanded.
        assertEquals(5, names(list).size());

        // A staff row opens the card with the person in the staff_info extra.
        row(list, "Chen Bo").performClick();
        assertEquals("10003", ((StaffInfo) next(sub).getParcelableExtra("staff_info")).getStaffId());

        ((EditText) sub.findViewById(R.id.et_search)).setText("CB");   // the whole subtree, any case
        // Search results replace the tree rows: department rows and non-matching staff drop out,
        // leaving one person.
        assertEquals(Collections.singletonList("Chen Bo"), names(list));
    }

    @Test
    public void staffCardShowsThePersonDialsAndOpensAPrivateChat() throws Exception {
        loginAndSync("wangfang", "Hr-10001", "hr");
        // The card is opened with a staff object read from the local tables.
        StaffInfoActivity card = open(StaffInfoActivity.class, "staff_info", StaffInfoHelper.queryDataById("10002"));
        assertEquals("Li Na", text(card, R.id.tv_user_name));
        // The department line joins two parts with a slash.
        assertEquals("Ground Services/Ramp agent", text(card, R.id.tv_user_depart));
        assertEquals("13800000002", text(card, R.id.tv_user_phone));
        android.widget.ImageView avatar = card.findViewById(R.id.iv_user_icon);   // the photo fades in over the default
        // Glide loads the avatar asynchronously and cross-fades it in, so the drawable becomes a
        // TransitionDrawable whose second layer is the loaded image.
        waitFor(() -> avatar.getDrawable() instanceof android.graphics.drawable.TransitionDrawable);
        assertTrue(((android.graphics.drawable.TransitionDrawable) avatar.getDrawable()).getDrawable(1)
                instanceof com.bumptech.glide.load.resource.drawable.GlideDrawable);

        // The phone row starts a dial intent with a tel: URI for the number shown.
        card.findViewById(R.id.ll_phone).performClick();
        Intent dial = next(card);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000002", dial.getDataString());

        // The message row opens a private chat whose target is the card's person and whose sender
        // is the logged-in user, and closes the card.
        card.findViewById(R.id.ll_message).performClick();
        Intent chat = next(card);
        assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
        ConversationBean bean = (ConversationBean) chat.getParcelableExtra("conversationBean");
        assertEquals(Conversation.ConversationType.PRIVATE, bean.getcType());
        assertEquals("10002", bean.getTargetId());
        assertEquals("10001", bean.getSenderId());
        assertTrue(card.isFinishing());
    }

    @Test
    public void phoneOfAProtectedDepartmentIsMaskedForHighJobcodesAndTelephoneShownForDept1002() throws Exception {
        // A parent department and a child under it with one staff member are added before the
        // sync; addToServer gives that staff member the mobile 13812345678.
        addToServer("1000101", "Security", "1000000", null, null);
        addToServer("1000102", "Gate Security", "1000101", "10009", "Ma Jun");
        // With this login the number is masked to its first three and last four digits:
        // 13812345678 becomes 138****5678.
        loginAndSync("lina", "Cas-10002!", "cas");   // jobcode 1900
        StaffInfoActivity card = open(StaffInfoActivity.class, "staff_info", StaffInfoHelper.queryDataById("10009"));
        assertEquals("138****5678", text(card, R.id.tv_user_phone));
        card.findViewById(R.id.ll_phone).performClick();
        // With a masked number, the phone row starts nothing.
        assertNull(next(card));

        // The dept field is changed only on the object passed to the card; with that value the
        // card shows the telephone instead of the mobile.
        StaffInfo other = StaffInfoHelper.queryDataById("10002");
        other.setDept("1002");
        assertEquals("010-5550002", text(open(StaffInfoActivity.class, "staff_info", other), R.id.tv_user_phone));

        // Logging in again without a sync reuses the local tables the first sync filled.
        login("wangfang", "Hr-10001", "hr");   // jobcode 1200 sees the number
        assertEquals("13812345678", text(open(StaffInfoActivity.class, "staff_info", StaffInfoHelper.queryDataById("10009")),
                R.id.tv_user_phone));
    }

    private static String text(Activity a, int id) {
        // Reads a TextView's current text by id.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void frequentContactsAddThroughThePickerListAndDeleteByLongPress() throws Exception {
        loginAndSync("wangfang", "Hr-10001", "hr");
        View tab = contactsTab();
        // The frequent-contacts row of the Contacts tab opens the list screen, replayed below with
        // its controller kept.
        tab.findViewById(R.id.rl_frequent_contacts).performClick();
        Intent entry = next((Activity) tab.getContext());
        ActivityController<FrequentContactsActivity> controller = Robolectric.buildActivity(FrequentContactsActivity.class, entry).setup();
        FrequentContactsActivity frequent = controller.get();
        RecyclerView list = frequent.findViewById(R.id.recyclerview);
        // A freshly synced user starts with no frequent contacts.
        assertTrue(names(list).isEmpty());

        frequent.findViewById(R.id.iv_add_frequent_contacts).performClick();
        Intent pick = next(frequent);
        assertEquals(AddContactsActivity.class.getName(), pick.getComponent().getClassName());
        AddContactsActivity picker = Robolectric.buildActivity(AddContactsActivity.class, pick).setup().get();
        RecyclerView departments = picker.findViewById(R.id.rcv);
        // The picker lists the two top-level departments after the sync.
        waitFor(() -> names(departments).size() == 2);
        row(departments, "Ground Services").performClick();
        AddContactsSubActivity sub = Robolectric.buildActivity(AddContactsSubActivity.class, next(picker)).setup().get();
        RecyclerView staff = sub.findViewById(R.id.rcv);
        waitFor(() -> names(staff).size() == 2);
        // The row's checkbox selects the person; the bottom button confirms and closes both picker
        // screens.
        row(staff, "Li Na").findViewById(R.id.cb_select).performClick();
        sub.findViewById(R.id.tv_bottom_sure).performClick();
        assertTrue(sub.isFinishing() && picker.isFinishing());

        // Pausing and resuming the list screen reloads it, which is how the added contact appears.
        controller.pause().resume();
        assertEquals(Collections.singletonList("Li Na"), names(list));
        // A long press opens the choice list; returning EXTRA_RESULT 0 picks its first option,
        // which deletes the contact.
        row(list, "Li Na").performLongClick();
        Intent choice = next(frequent);
        assertEquals(ListChoiceActivity.class.getName(), choice.getComponent().getClassName());
        shadowOf(frequent).receiveResult(choice, Activity.RESULT_OK, new Intent().putExtra("EXTRA_RESULT", 0));
        assertTrue(names(list).isEmpty());
        // Deletion empties the local table and the preference keyed by the user id, which now
        // holds an empty JSON array.
        assertTrue(LocalStaffInfoHelper.queryLocalData().isEmpty());
        assertEquals("[]", PreferenceHelper.getInstance(frequent).getString("10001"));
    }

    /** The page's answers: NativeShare keeps its "add_staff_success" subscription, so it must stay harmless. */
    private static final List<String> answers = new ArrayList<>();

    /**
     * Each call builds a new host and web view, and so a new NativeShare; the ids go in userIdList
     * as a JSON array string.
     */
    private static AddContactsSureActivity manageContacts(String ids) throws Exception {
        Activity host = Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
        return manageContacts(new NativeShare(new UZWebView(host)), new JSONObject().put("userIdList", ids));
    }

    /** The page's call on its own module (a page keeps one NativeShare). */
    private static AddContactsSureActivity manageContacts(NativeShare share, JSONObject params) throws Exception {
        // The context's success override records the reply text in answers instead of sending it
        // to a page.
        share.jsmethod_manageContacts(new UZModuleContext(new UZWebView(share.getContext()), params, 1) {
            @Override
            public void success(String ret, boolean isJson, boolean delete) {
                answers.add(ret);
            }
        });
        // The module launches the confirm screen from the host activity; next reads that launch
        // from the application.
        Intent sure = next((Activity) share.getContext());
        assertEquals(AddContactsSureActivity.class.getName(), sure.getComponent().getClassName());
        return Robolectric.buildActivity(AddContactsSureActivity.class, sure).setup().get();
    }

    @Test
    public void webManageContactsReviewsThePeopleAndHandsTheRestBack() throws Exception {
        loginAndSync("wangfang", "Hr-10001", "hr");
        // answers is static, so it is cleared before a test counts replies.
        answers.clear();
        AddContactsSureActivity sure = manageContacts("[\"10002\",\"10005\"]");
        RecyclerView list = sure.findViewById(R.id.recyclerview);
        // Both ids are shown as people, in the order given.
        assertEquals(Arrays.asList("Li Na", "Liu Yang"), names(list));
        // Unchecking a person leaves them out of the reply.
        row(list, "Liu Yang").findViewById(R.id.cb_select).performClick();
        sure.findViewById(R.id.tv_sure).performClick();
        assertTrue(sure.isFinishing());
        assertEquals(1, answers.size());
        // Exactly one reply is sent, listing the kept staff id and not the removed one.
        assertTrue(answers.get(0).contains("\"staffId\":\"10002\"") && !answers.get(0).contains("10005"));

        answers.clear();
        AddContactsSureActivity none = manageContacts("[\"10002\"]");
        // Unchecking the only person leaves nobody selected.
        row(none.findViewById(R.id.recyclerview), "Li Na").findViewById(R.id.cb_select).performClick();
        none.findViewById(R.id.tv_sure).performClick();   // nobody left: only a hint
        assertEquals(none.getString(R.string.must_need_one_contacts), ShadowToast.getTextOfLatestToast());
        assertTrue(answers.isEmpty() && !none.isFinishing());
    }

    @Test
    public void confirmingOneContactWithNoGenderOpensTheirPrivateChat() throws Exception {
        login("wangfang", "Hr-10001", "hr");
        StaffInfo li = new StaffInfo();
        // A staff object built by hand; ADD_CONTACTS_FLAG false sends the confirm button to the
        // chat path, not a reply to a page.
        li.setStaffId("10002");
        li.setStaffName("Li Na");
        li.setSex("");   // the directory gives no gender
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddContactsSureActivity.class).putExtra("ADD_CONTACTS_FLAG", false)
                .putParcelableArrayListExtra(AddContactsSureActivity.ENTER_DATA, new ArrayList<>(Collections.singletonList(li)));
        AddContactsSureActivity sure = Robolectric.buildActivity(AddContactsSureActivity.class, intent).setup().get();
        sure.findViewById(R.id.tv_sure).performClick();
        // Confirming one person opens their private chat even with the empty gender string.
        assertEquals("10002", ((ConversationBean) next(sure).getParcelableExtra("conversationBean")).getTargetId());
    }

    @Test
    public void webManageContactsWithoutAListShowsNobodyAndOnlyTheLastAskIsAnswered() throws Exception {
        loginAndSync("wangfang", "Hr-10001", "hr");
        answers.clear();
        // One host and one NativeShare serve both asks, as one page would.
        Activity host = Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
        NativeShare share = new NativeShare(new UZWebView(host));
        // Without userIdList the confirm screen opens with an empty list.
        AddContactsSureActivity none = manageContacts(share, new JSONObject());
        assertTrue(names(none.findViewById(R.id.recyclerview)).isEmpty());
        none.onBackPressed();   // left unconfirmed: the page asks again
        // A second ask through the same module; confirming it gives exactly one reply, so the
        // first, unanswered ask sends nothing.
        AddContactsSureActivity sure = manageContacts(share, new JSONObject().put("userIdList", "[\"10002\"]"));
        sure.findViewById(R.id.tv_sure).performClick();
        assertEquals(1, answers.size());
    }

    @Test
    public void olderPickerForgetsWhomItsConfirmScreenTookOut() throws Exception {
        loginAndSync("wangfang", "Hr-10001", "hr");
        // The person is stored as a local frequent contact first, so the older picker lists them.
        LocalStaffInfoHelper.insertData(LocalStaffInfoHelper.convertLocal(StaffInfoHelper.queryDataById("10002")));
        // GROUP_ENTER opens the older picker, a different class from the picker of the same simple
        // name in the activities package.
        Intent entry = new Intent(RuntimeEnvironment.getApplication(), com.ch.smp.ui.contacts.AddContactsActivity.class)
                .putExtra(com.ch.smp.ui.contacts.AddContactsActivity.ENTER_TYPE, com.ch.smp.ui.contacts.AddContactsActivity.GROUP_ENTER);
        ActivityController<com.ch.smp.ui.contacts.AddContactsActivity> c =
                Robolectric.buildActivity(com.ch.smp.ui.contacts.AddContactsActivity.class, entry).setup();
        // Selecting the stored contact raises the count shown in tv_sum.
        row(c.get().findViewById(R.id.recyclerview), "Li Na").findViewById(R.id.cb_select).performClick();
        c.get().findViewById(R.id.tv_sum).performClick();
        // The sum row starts the confirm screen for a result; its intent is later passed back as
        // the request in receiveResult.
        Intent review = shadowOf(c.get()).getNextStartedActivityForResult().intent;
        // The picker is paused while the confirm screen runs and resumed after the result, as when
        // one screen covers another.
        c.pause();
        AddContactsSureActivity sure = Robolectric.buildActivity(AddContactsSureActivity.class, review).setup().get();
        // Unchecking in the confirm screen takes the person out; the back press then sets the
        // result.
        row(sure.findViewById(R.id.recyclerview), "Li Na").findViewById(R.id.cb_select).performClick();
        sure.onBackPressed();
        shadowOf(c.get()).receiveResult(review, shadowOf(sure).getResultCode(), shadowOf(sure).getResultIntent());
        c.resume();
        // The count starts with 0 after the result returns, so the picker dropped the person the
        // confirm screen took out.
        assertTrue(text(c.get(), R.id.tv_sum).startsWith("0"));
    }
}
