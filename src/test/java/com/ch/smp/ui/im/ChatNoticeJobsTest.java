/*
 * Tests the notice chat with a stub backend. notice() builds a JSON extra and pushes a text
 * message from "system". open() waits until the expected number of notices is stored, opens the
 * chat with a ConversationBean of type 2, and returns one freshly built row per notice. Each test
 * then taps rows and checks the started intents, the greyed answer buttons or the stub server's
 * state. Group chat notices are pushed through push and pushText and read back through the same
 * list adapter.
 */
package com.ch.smp.ui.im;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ListView;

import com.ch.smp.R;
import com.ch.smp.datamodule.bean.ResponseBean;
import com.ch.smp.datamodule.manager.DataManager;
import com.ch.smp.smpweb.BrowserActivity;
import com.ch.smp.testsupport.*;
import com.ch.smp.ui.im.adapter.FlightMsgAdapter;
import com.ch.smp.ui.im.adapter.SubscribtionMsgAdapter;
import com.ch.smp.ui.im.adapter.SystemMsgAdapter;
import com.ch.smp.ui.im.core.ConversationBean;
import com.ch.smp.ui.service.CopyFileService;
import com.ch.smp.ui.view.WebPageModule;
import com.ralmerex.SocialNetwork.library.choice.AlertActivity;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.io.File;
import java.util.*;

import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;
import stubserver.StubServer;

import static com.ch.smp.testsupport.ChatSupport.*;
import static io.rong.imlib.model.Conversation.ConversationType.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Notices sent to wangfang by the backend (as "system"), shown by the chat screen's special list; group notices. */
@RunWith(RobolectricTestRunner.class)
public class ChatNoticeJobsTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    @After
    public void tearDown() {
        // JUnit runs this after every test, also after a failing one.
        tidy();
    }

    /**
     * The varargs are read as key/value pairs next to the numeric type and an idsystem object. For
     * example, notice("Menu", 0, "url", "u") pushes {"type":0,"idsystem":{"name":"Flight
     * Ops"},"url":"u"}. kv must have an even length, since an odd one makes kv[i + 1] throw
     * ArrayIndexOutOfBoundsException. Every value is put as a string, so isFeedback "1" stays a
     * string.
     */
    private static void notice(String text, int type, String... kv) throws Exception {
        JSONObject o = new JSONObject().put("type", type).put("idsystem", new JSONObject().put("name", "Flight Ops"));
        for (int i = 0; i < kv.length; i += 2) o.put(kv[i], kv[i + 1]);
        pushText("system", "PRIVATE", "10001", text, o.toString());
    }

    /** Opens the notice chat (as the merged notice list does) once its n notices are there; the chat and its rows. */
    private static List<View> open(ConversationActivity[] chat, int n) throws Exception {
        // The sender id "system" must match the one notice() pushes to. Otherwise history never
        // reaches n and the assertTrue fails after 5 seconds.
        ConversationBean cb = bean(PRIVATE, "system", "Flight Ops", 0);
        cb.setType(2);
        // Opening only after all n notices are stored keeps the adapter from holding fewer rows
        // than the loop below reads.
        assertTrue(Idle.until(() -> history(PRIVATE, "system").size() == n, 5000));
        // chat is an out-parameter: slot 0 receives the activity, so callers can inspect its
        // intents and fragments while this method returns the rows.
        chat[0] = openChat(cb);
        // A notice chat uses the special fragment tagged "REFRESH" and hides both the input bar
        // and the right header icon.
        assertTrue(chat[0].getSupportFragmentManager().findFragmentByTag("REFRESH") instanceof SpecialMsgFragment);
        assertEquals(View.GONE, inputBar(chat[0]).getVisibility());
        assertEquals(View.GONE, chat[0].findViewById(R.id.iv_header_right).getVisibility());
        ListView list = messageList(chat[0]);
        List<View> rows = new ArrayList<>();
        // A null convertView makes getView inflate a fresh row for each position. The rows
        // therefore exist without the ListView being laid out, and clicks on them still reach the
        // listeners the adapter set.
        for (int i = 0; i < n; i++) rows.add(list.getAdapter().getView(i, null, list));
        return rows;
    }

    @Test
    public void eachNoticeTypeHasItsCardAndATapOpensItsPage() throws Exception {
        wangfang();
        // The service intent is taken from the queue the app start filled, and its onStart is
        // driven by hand. The preview page must exist before the file notice is tapped; the alert
        // test below shows what happens without it.
        Intent copy = shadowOf(app()).getNextStartedService(); // the app's start copies the bundled widget pages
        assertEquals(CopyFileService.class.getName(), copy.getComponent().getClassName());
        Robolectric.buildIntentService(CopyFileService.class, copy).create().get().onStart(copy, 1);
        File widget = new File(app().getFilesDir().getParentFile(), "widget");
        assertTrue(Idle.until(() -> new File(widget, "COMMON/wgt/flyer/html/file_notice/win_file_preview.html").exists(), 5000));

        // Row i below is the i-th notice pushed: file (1), flight change (3), type 4, three type-0
        // links and a type-9 meeting. The file path ends in a newline that the preview intent
        // below no longer carries.
        notice("Bulletin 7.pdf", 1, "filePath", "/files/b7.pdf\n");
        notice("XX1234 08:40", 3, "msgTypeName", "Delay");
        notice("Quarterly report", 4);
        notice("Canteen menu", 0, "url", "http://smp.example:7001/menu");
        notice("My profile", 0, "url", "SMP://COMMON/html/mobileHr/user/win_user.html", "param", "p1");
        notice("Outside", 0, "url", "SMP://../../shared_prefs/x.xml");
        notice("Briefing", 9, "psncode", "E0002", "meetingId", "86001");
        ConversationActivity[] chat = new ConversationActivity[1];
        List<View> rows = open(chat, 7);
        assertTrue(texts(rows.get(0)).contains("Bulletin 7.pdf"));
        // The flight-change card builds its text from msgTypeName between the change and notice
        // labels.
        assertEquals("【Delay】【" + s(R.string.change) + "】" + s(R.string.notice_two) + "|", texts(rows.get(1).findViewById(R.id.tv_notice_msg)));
        assertTrue(texts(rows.get(2)).contains("Flight Ops") && texts(rows.get(2)).contains("Quarterly report"));
        assertTrue(texts(rows.get(3)).contains("Flight Ops") && texts(rows.get(3)).contains("Canteen menu"));

        // Tapping the file row opens WebPageModule on the copied preview page, with filePath
        // passed inside the appParam JSON.
        rows.get(0).performClick();
        Intent file = shadowOf(chat[0]).getNextStartedActivity();
        assertEquals(WebPageModule.class.getName(), file.getComponent().getClassName());
        assertTrue(file.getStringExtra("startUrl").endsWith("file_notice/win_file_preview.html"));
        assertEquals("/files/b7.pdf", new JSONObject(file.getStringExtra("appParam")).getString("filePath"));
        // An http URL opens unchanged in BrowserActivity.
        rows.get(3).findViewById(R.id.tv_msg_content).performClick();
        Intent web = shadowOf(chat[0]).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://smp.example:7001/menu", web.getStringExtra("url"));
        rows.get(4).findViewById(R.id.tv_msg_content).performClick();
        Intent page = shadowOf(chat[0]).getNextStartedActivity();
        assertTrue(page.getStringExtra("startUrl").endsWith("widget/COMMON/html/mobileHr/user/win_user.html"));
        assertEquals("p1", page.getStringExtra("appParam"));
        // A URL that climbs out of the widget directory with ../ starts no activity at all.
        rows.get(5).findViewById(R.id.tv_msg_content).performClick();
        assertNull(shadowOf(chat[0]).getNextStartedActivity());
        rows.get(6).findViewById(R.id.tv_msg_content).performClick(); // Zoom: after zoomRS/verifyMeeting
        // The join intent is started only after the server calls, so it is polled for up to 5
        // seconds. Its URI carries meetingId 86001 as confno and the user's display name as uname.
        Intent zoom = Idle.until(() -> shadowOf(chat[0]).getNextStartedActivity(), 5000);
        assertEquals("zoomus://www.zoomus.cn/join?confno=86001&pwd=&uname=Wang Fang", zoom.getDataString()); // joins as herself
    }

    @Test
    public void fileNoticeWithoutThePreviewPageShowsAnAlert() throws Exception {
        wangfang();
        // CopyFileService is not run here, so the preview page is missing and the tap falls back
        // to AlertActivity.
        notice("Bulletin 8.pdf", 1, "filePath", "/files/b8.pdf");
        ConversationActivity[] chat = new ConversationActivity[1];
        open(chat, 1).get(0).performClick();
        assertEquals(AlertActivity.class.getName(), shadowOf(chat[0]).getNextStartedActivity().getComponent().getClassName());
    }

    /** "Seen" and "query" answer a flight schedule through messageRS/feedbackMcMsg and grey both buttons, also when answered before. */
    @Test
    public void flightScheduleAnswersGreyTheButtons() throws Exception {
        wangfang();
        // These are three roster notices asking for feedback. Each row has a "seen" button
        // (tv_sign_up) and a "query" button (tv_doubt).
        for (String day : new String[]{"06-02", "06-03", "06-04"}) notice("Roster " + day, 2, "isFeedback", "1", "msgType", "ROSTER");
        ConversationActivity[] chat = new ConversationActivity[1];
        List<View> rows = open(chat, 3);
        // "Seen" is sent at once, and the row greys when the answer returns.
        rows.get(0).findViewById(R.id.tv_sign_up).performClick();
        assertTrue(Idle.until(() -> greyed(rows.get(0)), 5000));

        // "Query" first asks for confirmation in a dialog tagged "ConversationActivity", and only
        // its positive button sends.
        click(rows.get(1).findViewById(R.id.tv_doubt));
        DialogFragment ask = (DialogFragment) chat[0].getSupportFragmentManager().findFragmentByTag("ConversationActivity");
        click(ask.getView().findViewById(R.id.tv_share_sdk_positive));
        assertTrue(Idle.until(() -> greyed(rows.get(1)), 5000));
        // Answering two rows leaves the third one live.
        assertFalse(greyed(rows.get(2)));

        // The third notice is answered by message id through DataManager, bypassing the row. A
        // later tap on its button must still end with the row greyed.
        String third = String.valueOf(history(PRIVATE, "system").get(2).getMessageId()); // answered on another phone:
        assertTrue(((ResponseBean<?>) answer(cb -> DataManager.signUpOrDoubtMsg(chat[0], null, third, "ROSTER", cb))).isSuccess());
        rows.get(2).findViewById(R.id.tv_sign_up).performClick();
        assertTrue(Idle.until(() -> greyed(rows.get(2)), 5000));
    }

    /** A query started and cancelled in a chat that was then closed is not sent with a later chat's query. */
    @Test
    public void queryCancelledInAClosedChatIsNotSentLater() throws Exception {
        wangfang();
        for (String day : new String[]{"06-02", "06-03"}) notice("Roster " + day, 2, "isFeedback", "1", "msgType", "ROSTER");
        ConversationActivity[] chat = new ConversationActivity[1];
        // The query on row 0 is cancelled in its dialog, and the chat is closed before anything is
        // sent.
        click(open(chat, 2).get(0).findViewById(R.id.tv_doubt));
        DialogFragment ask = (DialogFragment) chat[0].getSupportFragmentManager().findFragmentByTag("ConversationActivity");
        click(ask.getView().findViewById(R.id.tv_share_sdk_negative));
        close(chat[0]);

        // A second chat is opened on the same two notices, and only row 1 is queried there.
        List<View> rows = open(chat, 2);
        click(rows.get(1).findViewById(R.id.tv_doubt));
        ask = (DialogFragment) chat[0].getSupportFragmentManager().findFragmentByTag("ConversationActivity");
        click(ask.getView().findViewById(R.id.tv_share_sdk_positive));
        assertTrue(Idle.until(() -> greyed(rows.get(1)), 5000));
        // This is the stub's feedback key for row 0. assertFalse on Idle.until waits the whole 2
        // seconds, so a late send of the cancelled query would still be caught.
        String first = "E0001|" + history(PRIVATE, "system").get(0).getMessageId();
        assertFalse(Idle.until(() -> StubServer.state().mcFeedback.contains(first), 2000));
    }

    /** The notice lists' adapters draw a text without an extra and one of another (numeric) type; a file row's tap without a listener does nothing. */
    @Test
    public void noticeAdaptersDrawEveryTextAndAFileRowTapWithoutListenerIsIgnored() {
        // The adapters are driven directly, outside any chat, with a bare ListView as the parent.
        ListView list = new ListView(app());
        TextMessage reply = TextMessage.obtain("Thanks for the report");
        // The extra holds only type 6, a numeric type with no other keys.
        reply.setExtra("{\"type\":6}");
        MessageListAdapter[] adapters = {new FlightMsgAdapter(app()), new SystemMsgAdapter(app()), new SubscribtionMsgAdapter(app())};
        // Each of the three adapters gets the same plain message and typed message, and must show
        // both texts.
        for (MessageListAdapter a : adapters) {
            a.add(UIMessage.obtain(Message.obtain("system", PRIVATE, TextMessage.obtain("Hello"))));
            a.add(UIMessage.obtain(Message.obtain("system", PRIVATE, reply)));
            assertTrue(texts(a.getView(0, null, list)).contains("Hello"));
            assertTrue(texts(a.getView(1, null, list)).contains("Thanks for the report"));
        }
        // Only the system adapter's row for the type-6 message is checked for the feedback-reply
        // label.
        assertTrue(texts(adapters[1].getView(1, null, list)).contains(s(R.string.feedback_reply_message)));
        // The subscription adapter's row is tapped with no listener set; the test passes if this
        // does not throw.
        adapters[2].getView(0, null, list).findViewById(R.id.tv_msg_content).performClick();
    }

    /**
     * A row counts as answered only when neither button takes clicks and "seen" was given the grey
     * rounded background. The background's resource id is read through the Robolectric shadow.
     */
    private static boolean greyed(View row) {
        View seen = row.findViewById(R.id.tv_sign_up);
        return !seen.isClickable() && !row.findViewById(R.id.tv_doubt).isClickable()
                && shadowOf(seen.getBackground()).getCreatedFromResId() == R.drawable.button_shape_r5_gray;
    }

    /** Group chats draw command notices by name, "SMP:NtfMsg" through TestMessageProvider and flight notices (270) as a card. */
    @Test
    public void groupChatDrawsCommandNoticesAndFlightNoticeCards() throws Exception {
        wangfang();
        for (String name : new String[]{"sysmessage", "notice", "hccnotice"}) {
            // These are three RC:CmdNtf notices, differing only in name, whose content carries an
            // HTML break.
            push("10003", "GROUP", "g-user-1", "RC:CmdNtf", new JSONObject().put("name", name)
                    .put("data", new JSONObject().put("content", name + "<br/>text").toString()).toString());
        }
        push("10003", "GROUP", "g-user-1", "SMP:NtfMsg", new JSONObject().put("opType", "note").put("data", "Roster saved").toString());
        // This is a plain text message whose extra has type 99 and cmdName "notice", which is
        // drawn as a flight card.
        pushText("10003", "GROUP", "g-user-1", "XX2001<br/>Delayed", new JSONObject().put("type", 99).put("cmdName", "notice").toString());
        // All five messages must be stored before the chat is opened, so the loop below finds five
        // rows.
        assertTrue(Idle.until(() -> history(GROUP, "g-user-1").size() == 5, 5000));

        ConversationActivity chat = openChat(bean(GROUP, "g-user-1", "Project Team", 1));
        ListView list = messageList(chat);
        // An ordinary group chat keeps its input bar, unlike the notice chat.
        assertEquals(View.VISIBLE, inputBar(chat).getVisibility());
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 5; i++) shown.add(texts(list.getAdapter().getView(i, null, list)));
        // "sysmessage" keeps the literal <br/>, while "notice" and "hccnotice" show it as a
        // newline, the latter after the HCC label.
        assertTrue(shown.get(0), shown.get(0).contains("sysmessage<br/>text"));
        assertTrue(shown.get(1), shown.get(1).contains("notice\ntext"));
        assertTrue(shown.get(2), shown.get(2).contains(s(R.string.message_notice_HCC) + "|hccnotice\ntext"));
        assertTrue(shown.get(3), shown.get(3).contains("Roster saved"));
        // The card text is matched in full, with its break drawn as a newline.
        assertEquals("XX2001\nDelayed|", shown.get(4));
    }
}
