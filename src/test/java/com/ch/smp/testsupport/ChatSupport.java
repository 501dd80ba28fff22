package com.ch.smp.testsupport;

import android.Manifest;
import android.app.*;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import com.ch.smp.R;
import com.ch.smp.datamodule.bean.*;
import com.ch.smp.datamodule.manager.*;
import com.ch.smp.ui.contacts.datamanager.*;
import com.ch.smp.ui.core.RongConnectionManager;
import com.ch.smp.ui.im.ConversationActivity;
import com.ch.smp.ui.im.core.ConversationBean;
import com.ralmerex.SocialNetwork.library.choice.ListChoiceActivity;
import com.ralmerex.SocialNetwork.library.http.bean.BaseResponseWrapper;
import com.ralmerex.SocialNetwork.library.http.callback.Callback;

import org.json.JSONObject;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.InputStream;
import java.net.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.Consumer;

import io.rong.imkit.*;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.*;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * For the chat tests: a user logged in as the login screen does it (DataManager.login, UserManager.registerUser),
 * the directory synced by the app's ContactsData, IM connected through RongConnectionManager; messages put in a
 * user's inbox through the IM relay's /im/push, as the backend or another user sends them; and ways to work the
 * screens as a user does.
 */
public final class ChatSupport {
    private ChatSupport() {
    }

    private static final List<ActivityController<?>> BUILT = new ArrayList<>();

    /** Builds and resumes the activity; tidy() destroys it, so no screen keeps listening on the RxBus after a test. */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent);
        BUILT.add(c);
        return c.setup().get();
    }

    /** Leaves a screen built through start(): pause, stop, destroy. */
    public static void close(Activity screen) {
        for (ActivityController<?> c : BUILT) if (c.get() == screen) c.pause().stop().destroy();
    }

    /** For @After: destroys the activities built through start(), newest first, and logs out of IM. */
    public static void tidy() {
        for (int i = BUILT.size() - 1; i >= 0; i--) {
            try {
                BUILT.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) { // finished already
            }
        }
        BUILT.clear();
        RongConnectionManager.getInstance().logout();
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static String s(int id) {
        return app().getString(id);
    }

    /** The answer of a DataManager call: the ResponseBean on success, the failure otherwise. */
    public static Object answer(Consumer<Callback> call) throws Exception {
        Object[] r = new Object[1];
        call.accept(new Callback() {
            @Override
            public void onSuccess(Object o) {
                r[0] = o;
            }

            @Override
            public void onFail(BaseResponseWrapper w) {
                r[0] = w;
            }

            @Override
            public void onNetworkError(Throwable t) {
                r[0] = t;
            }
        });
        return Idle.until(() -> r[0], 5000);
    }

    /** The value a RongIM call hands its ResultCallback (null on error). */
    @SuppressWarnings("unchecked")
    public static <T> T await(Consumer<RongIMClient.ResultCallback<T>> call) throws Exception {
        Object[] r = new Object[2];
        call.accept(new RongIMClient.ResultCallback<T>() {
            @Override
            public void onSuccess(T t) {
                r[0] = t;
                r[1] = true;
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                r[1] = true;
            }
        });
        Idle.until(() -> r[1], 5000);
        return (T) r[0];
    }

    public static BaseUserInfo login(String user, String password, String fromSystem) throws Exception {
        Object o = answer(cb -> DataManager.login(app(), user, password, fromSystem, cb));
        BaseUserInfo info = (BaseUserInfo) ((ResponseBean<?>) o).getData();
        UserManager.getInstance().registerUser(info);
        return info;
    }

    /** wangfang (10001) logged in, the directory synced, connected to IM. */
    public static void wangfang() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE); // granted at install
        login("wangfang", "Hr-10001", "hr");
        ContactsData.getStaffUrlList(0, "");
        assertNotNull(Idle.until(() -> StaffInfoHelper.queryDataById("10006"), 5000));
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

    /** Sends a text with the app's JSON extra through the relay as `from`. */
    public static void pushText(String from, String type, String target, String text, String extra) throws Exception {
        push(from, type, target, "RC:TxtMsg", new JSONObject().put("content", text).put("extra", extra).toString());
    }

    public static void push(String from, String type, String target, String objectName, String content) throws Exception {
        String q = "from=" + from + "&type=" + type + "&target=" + target + "&objectName=" + objectName
                + "&content=" + URLEncoder.encode(content, "UTF-8");
        try (InputStream in = new URL("http://127.0.0.1:" + StubServer.port() + "/im/push?" + q).openStream()) {
            String answer = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            assertTrue(answer, new JSONObject(answer).optBoolean("isSuccess"));
        }
    }

    /** The extra a sender's app writes (ConversationActivity.wrap): target and sender names, type 99. */
    public static String userExtra(String targetId, String targetName, String senderId, String senderName) throws Exception {
        return new JSONObject().put("type", 99).put("id" + targetId, new JSONObject().put("name", targetName))
                .put("id" + senderId, new JSONObject().put("name", senderName)).toString();
    }

    /** The extra of a group message: the group (name, type, flight time) and the sender. */
    public static String groupExtra(String groupId, String name, int groupType, String flightTime, String senderId, String senderName) throws Exception {
        return new JSONObject().put("type", 99).put("id" + groupId, new JSONObject().put("name", name).put("groupName", name)
                .put("groupType", String.valueOf(groupType)).put("flightTime", flightTime))
                .put("id" + senderId, new JSONObject().put("name", senderName)).toString();
    }

    public static String createDiscussion(String name, List<String> members) throws Exception {
        return await(cb -> RongIM.getInstance().createDiscussion(name, members, new RongIMClient.CreateDiscussionCallback() {
            @Override
            public void onSuccess(String id) {
                cb.onSuccess(id);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                cb.onError(e);
            }
        }));
    }

    public static Conversation conversation(Conversation.ConversationType type, String id) throws Exception {
        return await(cb -> RongIM.getInstance().getConversation(type, id, cb));
    }

    public static List<Message> history(Conversation.ConversationType type, String target) {
        return RongIMClient.getInstance().getHistoryMessages(type, target);
    }

    /** Whether the conversation's latest message went out (the relay gave it an id). */
    public static boolean lastSent(Conversation.ConversationType type, String target) {
        List<Message> h = history(type, target);
        return !h.isEmpty() && h.get(h.size() - 1).getSentStatus() == Message.SentStatus.SENT;
    }

    public static ConversationBean bean(Conversation.ConversationType type, String targetId, String title, int gtype) {
        ConversationBean cb = new ConversationBean();
        cb.setcType(type);
        cb.setTargetId(targetId);
        cb.setTitle(title);
        cb.setGtype(gtype);
        return cb;
    }

    /** The chat screen as the conversation list opens it. */
    public static ConversationActivity openChat(ConversationBean cb) {
        return start(ConversationActivity.class, new Intent(app(), ConversationActivity.class).putExtra("conversationBean", cb));
    }

    public static RongExtension inputBar(FragmentActivity chat) {
        return chat.getSupportFragmentManager().findFragmentByTag("REFRESH").getView().findViewById(R.id.rc_extension);
    }

    /** Types the text into the chat's input bar and taps send. */
    public static void type(FragmentActivity chat, String text) {
        inputBar(chat).getInputEditText().setText(text);
        ViewGroup row = (ViewGroup) inputBar(chat).getChildAt(0);
        row.getChildAt(row.getChildCount() - 1).performClick();
    }

    public static ListView messageList(FragmentActivity chat) {
        return chat.getSupportFragmentManager().findFragmentByTag("REFRESH").getView().findViewById(R.id.rc_list);
    }

    /** The texts shown in a view tree, each followed by "|". */
    public static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder b = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View c = ((ViewGroup) v).getChildAt(i);
            if (c.getVisibility() == View.VISIBLE) b.append(texts(c));
        }
        return b.toString();
    }

    public static <T extends View> T layout(T v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 6000);
        return v;
    }

    /** The conversation rows on screen by title. */
    public static Map<String, View> rows(RecyclerView rv) {
        layout(rv);
        Map<String, View> rows = new LinkedHashMap<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView title = rv.getChildAt(i).findViewById(R.id.tv_conversation_title);
            if (title != null) rows.put(title.getText().toString(), rv.getChildAt(i));
        }
        return rows;
    }

    /** Long-presses the row; in the choice dialog (whose first choice is checked) taps choice `index`; hands the answer back. */
    public static void choose(Activity host, View row, String firstChoice, int index) {
        row.performLongClick();
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        shadowOf(host).getNextStartedActivity();
        assertEquals(firstChoice, started.intent.getStringArrayExtra("EXTRA_CHOICES")[0]);
        ListChoiceActivity dialog = start(ListChoiceActivity.class, started.intent);
        ((RecyclerView) layout(dialog.findViewById(R.id.rv_choice_list))).getChildAt(index).performClick();
        shadowOf(host).receiveResult(started.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
    }

    /** Taps and runs the main looper, where ButterKnife's click debouncer enables clicks again (app-wide). */
    public static void click(View v) {
        assertTrue(v.performClick());
        ShadowLooper.idleMainLooper();
    }

    /** As Idle.until, also moving the main looper's clock on, for work the app posts with a delay. */
    public static <T> T untilClock(Callable<T> result, long timeoutMillis) throws Exception {
        return Idle.until(() -> {
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            return result.call();
        }, timeoutMillis);
    }
}
