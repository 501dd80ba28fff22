/*
 * Checks DataManager.login against the stub backend. Each test calls login with one shared
 * Callback. Whichever of the three callback methods fires stores its argument in a one-slot array,
 * and login waits on that slot and returns it. The right password gives a successful ResponseBean
 * carrying the user; a wrong one gives an unsuccessful bean with a message.
 */
package com.ch.smp.datamodule.manager;

import android.content.Context;

import com.ch.smp.datamodule.bean.BaseUserInfo;
import com.ch.smp.datamodule.bean.ResponseBean;
import com.ch.smp.testsupport.Idle;
import com.ch.smp.testsupport.StubServerRule;
import com.ralmerex.SocialNetwork.library.core.ContextManager;
import com.ralmerex.SocialNetwork.library.http.bean.BaseResponseWrapper;
import com.ralmerex.SocialNetwork.library.http.callback.Callback;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** DataManager's password login goes through the app's Retrofit path (encrypted "data") to the backend and back. */
@RunWith(RobolectricTestRunner.class)
public class DataManagerLoginTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * Written by every callback method, so the slot may hold a bean, a failure wrapper or a
     * Throwable; JUnit's new instance per test starts it at null.
     */
    private final Object[] result = new Object[1];
    private final Callback callback = new Callback() {
        @Override
        public void onSuccess(Object o) {
            result[0] = o;
        }

        @Override
        public void onFail(BaseResponseWrapper responseWrapper) {
            result[0] = responseWrapper;
        }

        @Override
        public void onNetworkError(Throwable throwable) {
            result[0] = throwable;
        }
    };

    @Before
    public void setUp() {
        // Points the library's ContextManager at the Application Robolectric creates for this
        // test, before any DataManager call.
        ContextManager.init(RuntimeEnvironment.getApplication());
    }

    private Object login(String user, String password, String fromSystem) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DataManager.login(context, user, password, fromSystem, callback);
        // Returns whatever Idle.until gives back for the slot within 5000 ms. The tests cast it to
        // ResponseBean, so a failure wrapper or a Throwable in the slot shows up as a
        // ClassCastException.
        return Idle.until(() -> result[0], 5000);
    }

    @Test
    public void rightPasswordReturnsTheUserWithItsImToken() throws Exception {
        ResponseBean<BaseUserInfo> bean = (ResponseBean<BaseUserInfo>) login("wangfang", "Hr-10001", "hr");
        assertTrue(bean.isSuccess());
        BaseUserInfo user = bean.getData();
        assertEquals("E0001", user.getStaffCode());
        // The password the test sent, Hr-10001, comes back on the user along with staff code
        // E0001.
        assertEquals("Hr-10001", user.getPassword());
        assertNotNull(user.getToken());
    }

    @Test
    public void wrongPasswordComesBackAsAFailureWithTheServersMessage() throws Exception {
        ResponseBean<?> bean = (ResponseBean<?>) login("wangfang", "wrong", "hr");
        assertFalse(bean.isSuccess());
        assertFalse(bean.getMessage().isEmpty());
    }
}
