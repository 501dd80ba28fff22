/*
 * Checks that a text sent by one user reaches another through the IM server, using the app's own
 * login and connection code. The first user logs in, connects, sends a private text to the second
 * user's id and logs out; the second user then logs in and connects. The received message is
 * captured from the RxBus channel the connection manager posts on, so the test sees what the app's
 * receive listener passes on. Helpers hold each async result in a one-element array and block with
 * Idle.until for up to 5000 ms; onFail, onNetworkError and onError leave the slot empty.
 */
package com.ch.smp.ui.core;

import com.ch.smp.datamodule.bean.BaseUserInfo;
import com.ch.smp.datamodule.bean.ResponseBean;
import com.ch.smp.datamodule.manager.DataManager;
import com.ch.smp.testsupport.Idle;
import com.ch.smp.testsupport.StubServerRule;
import com.ralmerex.SocialNetwork.library.core.RxBus;
import com.ralmerex.SocialNetwork.library.http.bean.BaseResponseWrapper;
import com.ralmerex.SocialNetwork.library.http.callback.Callback;
import com.ralmerex.SocialNetwork.library.utils.PreferenceHelper;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;
import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** A text sent by one logged-in user reaches another through the IM server, each connected the app's way. */
@RunWith(RobolectricTestRunner.class)
public class RongMessagingTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    @After
    public void tearDown() {
        // Logs out after each test, so the IM client connected during the test is disconnected.
        RongConnectionManager.getInstance().logout();
    }

    /**
     * Logs in through DataManager as the app does and returns the user from the response; a failed
     * or unreachable login leaves the result unset after the wait.
     */
    private BaseUserInfo login(String user, String password, String fromSystem) throws Exception {
        Object[] result = new Object[1];
        DataManager.login(RuntimeEnvironment.getApplication(), user, password, fromSystem, new Callback() {
            @Override
            public void onSuccess(Object o) {
                // Treats the login response as a ResponseBean wrapping a BaseUserInfo and keeps
                // its data.
                result[0] = ((ResponseBean<BaseUserInfo>) o).getData();
            }

            @Override
            public void onFail(BaseResponseWrapper wrapper) {
            }

            @Override
            public void onNetworkError(Throwable throwable) {
            }
        });
        return (BaseUserInfo) Idle.until(() -> result[0], 5000);
    }

    /**
     * Unlike login, this helper asserts that the connection succeeded within 5000 ms.
     */
    private void connect(BaseUserInfo user) throws Exception {
        boolean[] connected = new boolean[1];
        RongConnectionManager.getInstance().connect(user, new RongConnectionManager.ConnectCallback() {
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

    @Test
    public void textFromOneUserArrivesForTheOther() throws Exception {
        Message message = textFromWangToLina();
        // 10001 is the sender's id, which ties the received message to the send in the helper.
        assertEquals("10001", message.getSenderUserId());
        assertEquals("Gate 12 changed", ((TextMessage) message.getContent()).getContent());
    }

    /** The new-message sound is on (More > do not disturb) and the phone has no notification sound to play. */
    @Test
    public void textArrivesWithTheSoundOnAndNoSoundToPlay() throws Exception {
        // The preference is set before either user connects, so the whole receive path runs with
        // the sound on.
        PreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).putData("voiceType", true);
        assertEquals("Gate 12 changed", ((TextMessage) textFromWangToLina().getContent()).getContent());
    }

    /** wangfang sends a text to lina, then lina connects: the message the app's receive listener passes on. */
    private Message textFromWangToLina() throws Exception {
        BaseUserInfo wang = login("wangfang", "Hr-10001", "hr");
        connect(wang);
        Message[] sent = new Message[1];
        // A private text addressed to 10002, with both optional push strings left null.
        RongIM.getInstance().sendMessage(Message.obtain("10002", Conversation.ConversationType.PRIVATE,
                TextMessage.obtain("Gate 12 changed")), null, null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
            }

            @Override
            public void onSuccess(Message message) {
                sent[0] = message;
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
            }
        });
        // The send must finish before logging out, or the message might never reach the server.
        assertNotNull(Idle.until(() -> sent[0], 5000));
        // The sender disconnects first so the recipient can connect on the same client.
        RongConnectionManager.getInstance().logout();

        List<Message> received = new ArrayList<>();
        // The subscription is made before the recipient connects, so a message delivered during
        // the connection is not missed.
        Disposable d = RxBus.getInstance().register(RongConnectionManager.RONG_MESSAGE_RECEIVER)
                .subscribe(o -> received.add((Message) o));
        connect(login("lina", "Cas-10002!", "cas"));
        // The result of this wait is not asserted; if nothing arrives, received.get(0) below fails
        // instead.
        Idle.until(() -> !received.isEmpty(), 5000);
        // Unsubscribes before returning, so this subscription does not carry into later tests.
        RxBus.getInstance().unregister(RongConnectionManager.RONG_MESSAGE_RECEIVER, d);
        return received.get(0);
    }
}
