package com.ch.smp.ui.im;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ListView;

import com.ch.smp.R;
import com.ch.smp.datamodule.manager.DataManager;
import com.ch.smp.smpweb.BrowserActivity;
import com.ch.smp.testsupport.ChatSupport;
import com.ch.smp.testsupport.Idle;
import com.ch.smp.testsupport.StubServerRule;
import com.ch.smp.ui.core.RongConnectionManager;
import com.ch.smp.ui.im.core.ConversationBean;
import com.ch.smp.ui.service.CopyFileService;
import com.ch.smp.ui.view.WebPageModule;
import com.ralmerex.SocialNetwork.library.choice.AlertActivity;
import com.ralmerex.SocialNetwork.library.http.bean.BaseResponseWrapper;
import com.ralmerex.SocialNetwork.library.http.callback.Callback;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.model.Conversation;

import static com.ch.smp.testsupport.ChatSupport.pushText;
import static com.ch.smp.testsupport.ChatSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Notices: sent to wangfang by the backend's senders ("system", "crew"), shown in the chat screen's special list. */
@RunWith(RobolectricTestRunner.class)
public class ChatNoticeJobsTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    @After
    public void tearDown() {
        RongConnectionManager.getInstance().logout();
    }

    private static String s(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static String notice(int type, String... kv) throws Exception {
        JSONObject o = new JSONObject().put("type", type).put("idsystem", new JSONObject().put("name", "Flight Ops"));
        for (int i = 0; i < kv.length; i += 2) o.put(kv[i], kv[i + 1]);
        return o.toString();
    }

    /** Opens the notice sender's chat (as the merged notice list does) once its n messages are there; the rows' views. */
    private static List<View> openNotices(ConversationActivity[] chat, int n) throws Exception {
        ConversationBean cb = ChatSupport.bean(Conversation.ConversationType.PRIVATE, "system", "Flight Ops", 0);
        cb.setType(2);
        assertTrue(Idle.until(() -> ChatJobsTest.history(Conversation.ConversationType.PRIVATE, "system").size() == n, 5000));
        chat[0] = ChatSupport.openChat(cb);
        assertTrue(chat[0].getSupportFragmentManager().findFragmentByTag("REFRESH") instanceof SpecialMsgFragment);
        assertEquals(View.GONE, ChatSupport.inputBar(chat[0]).getVisibility());
        assertEquals(View.GONE, chat[0].findViewById(R.id.iv_header_right).getVisibility());
        ListView list = ChatSupport.messageList(chat[0]);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) rows.add(list.getAdapter().getView(i, null, list));
        return rows;
    }

    @Test
    public void eachNoticeTypeHasItsCardAndATapOpensItsPage() throws Exception {
        ChatSupport.wangfang();
        Intent copy = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(CopyFileService.class.getName(), copy.getComponent().getClassName());
        Robolectric.buildIntentService(CopyFileService.class, copy).create().get().onStart(copy, 1); // the bundled widget pages
        File widget = new File(RuntimeEnvironment.getApplication().getFilesDir().getParentFile(), "widget");
        assertTrue(Idle.until(() -> new File(widget, "COMMON/wgt/flyer/html/file_notice/win_file_preview.html").exists(), 5000));

        pushText("system", "PRIVATE", "10001", "Bulletin 7.pdf", notice(1, "filePath", "/files/b7.pdf\n"));
        pushText("system", "PRIVATE", "10001", "XX1234 08:40", notice(3, "msgTypeName", "Delay", "flightTime", "2024-06-02", "senderName", "Ops"));
        pushText("system", "PRIVATE", "10001", "Quarterly report", notice(4));
        pushText("system", "PRIVATE", "10001", "Canteen menu", notice(0, "url", "http://smp.example:7001/menu"));
        pushText("system", "PRIVATE", "10001", "My profile", notice(0, "url", "SMP://COMMON/html/mobileHr/user/win_user.html", "param", "p1"));
        pushText("system", "PRIVATE", "10001", "Outside", notice(0, "url", "SMP://../../shared_prefs/x.xml"));
        pushText("system", "PRIVATE", "10001", "Briefing", notice(9, "psncode", "E0002", "meetingId", "86001"));
        ConversationActivity[] chat = new ConversationActivity[1];
        List<View> rows = openNotices(chat, 7);

        assertTrue(texts(rows.get(0)).contains("Bulletin 7.pdf"));
        assertEquals("【Delay】【" + s(R.string.change) + "】" + s(R.string.notice_two), texts(rows.get(1).findViewById(R.id.tv_notice_msg)).replace("|", ""));
        assertTrue(texts(rows.get(2)).contains("Flight Ops") && texts(rows.get(2)).contains("Quarterly report"));
        assertTrue(texts(rows.get(3)).contains("Flight Ops") && texts(rows.get(3)).contains("Canteen menu"));

        rows.get(0).performClick();
        Intent file = shadowOf(chat[0]).getNextStartedActivity();
        assertEquals(WebPageModule.class.getName(), file.getComponent().getClassName());
        assertTrue(file.getStringExtra("startUrl").endsWith("file_notice/win_file_preview.html"));
        assertEquals("/files/b7.pdf", new JSONObject(file.getStringExtra("appParam")).getString("filePath"));

        rows.get(3).findViewById(R.id.tv_msg_content).performClick();
        Intent web = shadowOf(chat[0]).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://smp.example:7001/menu", web.getStringExtra("url"));

        rows.get(4).findViewById(R.id.tv_msg_content).performClick();
        Intent page = shadowOf(chat[0]).getNextStartedActivity();
        assertEquals(WebPageModule.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("startUrl").endsWith("widget/COMMON/html/mobileHr/user/win_user.html"));
        assertEquals("p1", page.getStringExtra("appParam"));
        rows.get(5).findViewById(R.id.tv_msg_content).performClick();
        assertNull(shadowOf(chat[0]).getNextStartedActivity());

        rows.get(6).findViewById(R.id.tv_msg_content).performClick();
        Intent zoom = Idle.until(() -> shadowOf(chat[0]).getNextStartedActivity(), 5000);
        assertEquals("zoomus://www.zoomus.cn/join?confno=86001&pwd=&uname=Li Na", zoom.getDataString());
    }

    /** A file notice without the preview page on the phone falls back to an alert. */
    @Test
    public void fileNoticeWithoutThePreviewPageShowsAnAlert() throws Exception {
        ChatSupport.wangfang();
        pushText("system", "PRIVATE", "10001", "Bulletin 8.pdf", notice(1, "filePath", "/files/b8.pdf"));
        ConversationActivity[] chat = new ConversationActivity[1];
        openNotices(chat, 1).get(0).performClick();
        assertEquals(AlertActivity.class.getName(), shadowOf(chat[0]).getNextStartedActivity().getComponent().getClassName());
    }

    /** "Seen" and "query" answer a flight schedule through messageRS/feedbackMcMsg and grey both buttons, also when answered before. */
    @Test
    public void flightScheduleAnswersGreyTheButtons() throws Exception {
        ChatSupport.wangfang();
        for (String s : new String[]{"Roster 06-02", "Roster 06-03", "Roster 06-04"}) {
            pushText("system", "PRIVATE", "10001", s, notice(2, "isFeedback", "1", "msgType", "ROSTER", "msgTypeName", "Roster"));
        }
        ConversationActivity[] chat = new ConversationActivity[1];
        List<View> rows = openNotices(chat, 3);

        rows.get(0).findViewById(R.id.tv_sign_up).performClick();
        assertTrue(Idle.until(() -> greyed(rows.get(0)), 5000));

        ChatSupport.click(rows.get(1).findViewById(R.id.tv_doubt));
        DialogFragment ask = (DialogFragment) chat[0].getSupportFragmentManager().findFragmentByTag("ConversationActivity");
        ChatSupport.click(ask.getView().findViewById(R.id.tv_share_sdk_positive));
        assertTrue(Idle.until(() -> greyed(rows.get(1)), 5000));
        assertFalse(greyed(rows.get(2)));

        String third = String.valueOf(ChatJobsTest.history(Conversation.ConversationType.PRIVATE, "system").get(2).getMessageId());
        boolean[] answered = new boolean[1];
        DataManager.signUpOrDoubtMsg(chat[0], null, third, "ROSTER", new Callback() { // answered on another phone
            @Override
            public void onSuccess(Object o) {
                answered[0] = true;
            }

            @Override
            public void onFail(BaseResponseWrapper w) {
            }

            @Override
            public void onNetworkError(Throwable t) {
            }
        });
        assertTrue(Idle.until(() -> answered[0], 5000));
        rows.get(2).findViewById(R.id.tv_sign_up).performClick();
        assertTrue(Idle.until(() -> greyed(rows.get(2)), 5000));
    }

    private static boolean greyed(View row) {
        View seen = row.findViewById(R.id.tv_sign_up), query = row.findViewById(R.id.tv_doubt);
        return !seen.isClickable() && !query.isClickable()
                && shadowOf(seen.getBackground()).getCreatedFromResId() == R.drawable.button_shape_r5_gray;
    }

    /** Group chats draw command notices by name, "SMP:NtfMsg" through TestMessageProvider and flight notices (270) as a card. */
    @Test
    public void groupChatDrawsCommandNoticesAndFlightNoticeCards() throws Exception {
        ChatSupport.wangfang();
        ChatSupport.push("10003", "GROUP", "g-user-1", "RC:CmdNtf", cmd("sysmessage", "Chen Bo joined"));
        ChatSupport.push("10003", "GROUP", "g-user-1", "RC:CmdNtf", cmd("notice", "XX1234<br/>Gate 12"));
        ChatSupport.push("10003", "GROUP", "g-user-1", "RC:CmdNtf", cmd("hccnotice", "HCC check due"));
        ChatSupport.push("10003", "GROUP", "g-user-1", "SMP:NtfMsg", new JSONObject().put("opType", "note").put("data", "Roster saved").toString());
        pushText("10003", "GROUP", "g-user-1", "XX2001<br/>Delayed 30 min",
                new JSONObject().put("type", 99).put("cmdName", "notice").toString());
        assertTrue(Idle.until(() -> ChatJobsTest.history(Conversation.ConversationType.GROUP, "g-user-1").size() == 5, 5000));

        ConversationActivity chat = ChatSupport.openChat(ChatSupport.bean(Conversation.ConversationType.GROUP, "g-user-1", "Project Team", 1));
        ListView list = ChatSupport.messageList(chat);
        assertEquals(View.VISIBLE, ChatSupport.inputBar(chat).getVisibility());
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 5; i++) shown.add(texts(list.getAdapter().getView(i, null, list)));
        assertTrue(shown.get(0), shown.get(0).contains("Chen Bo joined"));
        assertTrue(shown.get(1), shown.get(1).contains("XX1234\nGate 12"));
        assertTrue(shown.get(2), shown.get(2).contains(s(R.string.message_notice_HCC) + "|HCC check due"));
        assertTrue(shown.get(3), shown.get(3).contains("Roster saved"));
        assertEquals("XX2001\nDelayed 30 min|", shown.get(4));
    }

    private static String cmd(String name, String content) throws Exception {
        return new JSONObject().put("name", name).put("data", new JSONObject().put("content", content).toString()).toString();
    }
}
