package com.ch.smp.testsupport;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ch.smp.R;
import com.ch.smp.datamodule.bean.BaseUserInfo;
import com.ch.smp.datamodule.bean.ResponseBean;
import com.ch.smp.datamodule.manager.DataManager;
import com.ch.smp.datamodule.manager.UserManager;
import com.ch.smp.ui.contacts.datamanager.ContactsData;
import com.ch.smp.ui.contacts.datamanager.StaffInfoHelper;
import com.ch.smp.ui.core.RongConnectionManager;
import com.ch.smp.ui.im.ConversationActivity;
import com.ch.smp.ui.im.core.ConversationBean;
import com.ralmerex.SocialNetwork.library.choice.ListChoiceActivity;
import com.ralmerex.SocialNetwork.library.http.bean.BaseResponseWrapper;
import com.ralmerex.SocialNetwork.library.http.callback.Callback;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import io.rong.imkit.RongExtension;
import io.rong.imlib.model.Conversation;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * For the chat tests: a user logged in the way the login screen does it (DataManager.login, then
 * UserManager.registerUser), the staff directory synced by the app's own ContactsData, the user connected to IM
 * through RongConnectionManager, and messages put into a user's inbox through the IM relay's /im/push, as the
 * backend or another user would send them.
 */
public final class ChatSupport {
    private ChatSupport() {
    }

    public static BaseUserInfo login(String user, String password, String fromSystem) throws Exception {
        Object[] result = new Object[1];
        DataManager.login(RuntimeEnvironment.getApplication(), user, password, fromSystem, new Callback() {
            @Override
            public void onSuccess(Object o) {
                result[0] = ((ResponseBean<?>) o).getData();
            }

            @Override
            public void onFail(BaseResponseWrapper wrapper) {
            }

            @Override
            public void onNetworkError(Throwable throwable) {
            }
        });
        BaseUserInfo info = (BaseUserInfo) Idle.until(() -> result[0], 5000);
        assertNotNull("login " + user, info);
        UserManager.getInstance().registerUser(info);
        return info;
    }

    /** wangfang (10001) logged in, the directory synced, connected to IM. */
    public static BaseUserInfo wangfang() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE); // at install
        BaseUserInfo info = login("wangfang", "Hr-10001", "hr");
        syncStaff();
        connect();
        return info;
    }

    public static void syncStaff() throws Exception {
        ContactsData.getStaffUrlList(0, "");
        assertNotNull(Idle.until(() -> StaffInfoHelper.queryDataById("10006"), 5000));
    }

    public static void connect() throws Exception {
        boolean[] connected = new boolean[1];
        RongConnectionManager.getInstance().connect(UserManager.getInstance().getUser(), new RongConnectionManager.ConnectCallback() {
            @Override
            public void onSuccess() {
                connected[0] = true;
            }

            @Override
            public void onError() {
            }
        });
        assertTrue(Idle.until(() -> connected[0], 5000));
    }

    /** Sends through the relay as `from`: a text with the app's JSON extra; answers the sender's copy. */
    public static JSONObject pushText(String from, String type, String target, String text, String extra) throws Exception {
        JSONObject content = new JSONObject().put("content", text);
        if (extra != null) content.put("extra", extra);
        return push(from, type, target, "RC:TxtMsg", content.toString());
    }

    public static JSONObject push(String from, String type, String target, String objectName, String content) throws Exception {
        String q = "from=" + enc(from) + "&type=" + type + "&target=" + enc(target) + "&objectName=" + enc(objectName)
                + "&content=" + enc(content);
        JSONObject answer = get("/im/push?" + q);
        assertTrue(answer.toString(), answer.optBoolean("isSuccess"));
        return answer.getJSONObject("data");
    }

    /** A GET on the stub server (an IM relay or backend path), its JSON answer. */
    public static JSONObject get(String pathAndQuery) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + StubServer.port() + pathAndQuery).openConnection();
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
            return new JSONObject(new String(b.toByteArray(), StandardCharsets.UTF_8));
        } finally {
            c.disconnect();
        }
    }

    private static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }

    /** The extra a sender's app writes: the target's and the sender's names (ConversationActivity.wrap), type 99. */
    public static String userExtra(String targetId, String targetName, String senderId, String senderName) throws Exception {
        return new JSONObject().put("type", 99)
                .put("id" + targetId, new JSONObject().put("name", targetName).put("gender", 1))
                .put("id" + senderId, new JSONObject().put("name", senderName).put("gender", 0)).toString();
    }

    /** The extra of a group message: the group (name, type, flight time) and the sender. */
    public static String groupExtra(String groupId, String name, int groupType, String flightTime, String senderId, String senderName) throws Exception {
        return new JSONObject().put("type", 99)
                .put("id" + groupId, new JSONObject().put("name", name).put("groupName", name)
                        .put("groupType", String.valueOf(groupType)).put("flightTime", flightTime))
                .put("id" + senderId, new JSONObject().put("name", senderName)).toString();
    }

    public static ConversationBean bean(Conversation.ConversationType type, String targetId, String title, int gtype) {
        ConversationBean cb = new ConversationBean();
        cb.setcType(type);
        cb.setTargetId(targetId);
        cb.setTitle(title);
        cb.setGtype(gtype);
        return cb;
    }

    /** The chat screen as the conversation list opens it, built and resumed. */
    public static ConversationActivity openChat(ConversationBean cb) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConversationActivity.class).putExtra("conversationBean", cb);
        return Robolectric.buildActivity(ConversationActivity.class, intent).setup().get();
    }

    /** The input bar of the chat's conversation fragment. */
    public static RongExtension inputBar(FragmentActivity chat) {
        return (RongExtension) chat.getSupportFragmentManager().findFragmentByTag("REFRESH").getView().findViewById(R.id.rc_extension);
    }

    /** Types the text and taps the bar's send button. */
    public static void type(RongExtension bar, String text) {
        bar.getInputEditText().setText(text);
        ViewGroup row = (ViewGroup) bar.getChildAt(0);
        row.getChildAt(row.getChildCount() - 1).performClick();
    }

    /** The message list of the chat's conversation fragment. */
    public static ListView messageList(FragmentActivity chat) {
        return (ListView) chat.getSupportFragmentManager().findFragmentByTag("REFRESH").getView().findViewById(R.id.rc_list);
    }

    /** All texts shown in a view tree (e.g. a message row). */
    public static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View c = ((ViewGroup) v).getChildAt(i);
                if (c.getVisibility() == View.VISIBLE) b.append(texts(c));
            }
        }
        return b.toString();
    }

    /** The rows on screen by title: each row view. */
    public static Map<String, View> rows(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 6000);
        Map<String, View> rows = new LinkedHashMap<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView title = rv.getChildAt(i).findViewById(R.id.tv_conversation_title);
            if (title != null && rv.getChildAt(i).getVisibility() == View.VISIBLE) rows.put(title.getText().toString(), rv.getChildAt(i));
        }
        return rows;
    }

    /** Long-presses the row, checks the dialog's first choice, taps choice `index` there and hands its answer back. */
    public static void choose(Activity host, View row, String firstChoice, int index) {
        row.performLongClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(ListChoiceActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(firstChoice, started.intent.getStringArrayExtra("EXTRA_CHOICES")[0]);
        ListChoiceActivity dialog = Robolectric.buildActivity(ListChoiceActivity.class, started.intent).setup().get();
        RecyclerView list = dialog.findViewById(R.id.rv_choice_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        list.getChildAt(index).performClick();
        assertTrue(dialog.isFinishing());
        shadowOf(host).getNextStartedActivity();
        shadowOf(host).receiveResult(started.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
    }

    /** Taps a view and runs the main looper: ButterKnife's click debouncer re-enables clicks (app-wide) from there. */
    public static void click(View v) {
        assertTrue(v.performClick());
        ShadowLooper.idleMainLooper();
    }

    /** As Idle.until, also moving the main looper's clock on, for work the app posts with a delay (Handler.postDelayed). */
    public static <T> T untilClock(Callable<T> result, long timeoutMillis) throws Exception {
        return Idle.until(() -> {
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            return result.call();
        }, timeoutMillis);
    }
}
