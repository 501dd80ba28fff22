/*
 * Robolectric tests of the password change flow against the stub backend. open builds the account
 * picker, taps the given account row and builds ChangePwdActivity from the Intent that tap
 * recorded; submit fills the three fields and taps commit. The HR test follows a change through to
 * the stub's stored password and the home screen. The SCAS test feeds rejected combinations and
 * checks the local refusals right after the tap, without waiting. It then waits for the server's
 * refusal of a wrong old password and confirms the stored password is unchanged.
 */
package com.ch.smp.ui.More;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ch.smp.R;
import com.ch.smp.testsupport.Idle;
import com.ch.smp.testsupport.StubServerRule;
import com.ch.smp.ui.activity.HomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Change password: ForgetPwdActivity picks the HR or SCAS account, ChangePwdActivity checks and sends the change. */
@RunWith(RobolectricTestRunner.class)
public class MorePasswordJobsTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * accountRow is the id of the picker row to tap. The returned screen is built from the Intent
     * that tap started.
     */
    private ChangePwdActivity open(int accountRow) {
        ForgetPwdActivity pick = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        MoreLogin.click(pick.findViewById(accountRow));
        Intent next = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(ChangePwdActivity.class, next).setup().get();
    }

    /**
     * neu is the new password and repeat its confirmation. click idles the main looper, so toasts
     * from local checks are already visible when this returns.
     */
    private static void submit(ChangePwdActivity change, String old, String neu, String repeat) {
        ((EditText) change.findViewById(R.id.cet_input_old_pwd)).setText(old);
        ((EditText) change.findViewById(R.id.cet_input_new_pwd)).setText(neu);
        ((EditText) change.findViewById(R.id.cet_input_new_pwd_two)).setText(repeat);
        MoreLogin.click(change.findViewById(R.id.btn_change_commit));
    }

    @Test
    public void hrPasswordIsChangedOnTheServerAndTheAppGoesHome() throws Exception {
        MoreLogin.as("wangfang", "Hr-10001", "hr");
        ChangePwdActivity change = open(R.id.ll_account_hr);
        assertEquals(app.getString(R.string.str_change_type_hr), ((TextView) change.findViewById(R.id.tv_account_type)).getText().toString());
        assertEquals("wangfang", ((TextView) change.findViewById(R.id.tv_account_number)).getText().toString());

        // A plain letters-and-digit password is accepted for the HR account.
        submit(change, "Hr-10001", "simple1", "simple1");

        // The screen finishing marks the server's acceptance. After it come the success toast, a
        // HomeActivity Intent and the new password stored under the hr system in the stub.
        assertTrue(Idle.until(change::isFinishing, 10000));
        assertEquals(app.getString(R.string.str_change_pwd_ok), ShadowToast.getTextOfLatestToast());
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("simple1", StubServer.state().userByLogin("wangfang").passwords.get("hr"));
    }

    @Test
    public void scasChangeIsRefusedWhenEmptyDifferentWeakOrTheOldPasswordIsWrong() throws Exception {
        MoreLogin.as("lina", "Cas-10002!", "cas");
        ChangePwdActivity change = open(R.id.ll_account_scas);
        assertEquals(View.VISIBLE, change.findViewById(R.id.ll_change_scas_notice).getVisibility());

        // Empty new fields get the empty-field toast.
        submit(change, "Cas-10002!", "", "");
        assertEquals(app.getString(R.string.str_error_checker_is_empty_tip), ShadowToast.getTextOfLatestToast());
        // A new password that differs from its repeat shows the inline warning row rather than a
        // toast.
        submit(change, "Cas-10002!", "Abc-123", "Abc-124");
        assertEquals(View.VISIBLE, change.findViewById(R.id.ll_change_warn).getVisibility());
        // A matching pair of lower-case letters and a digit gets the SCAS rule toast, and the
        // mismatch warning goes back to INVISIBLE.
        submit(change, "Cas-10002!", "abcdefg1", "abcdefg1");
        assertEquals(app.getString(R.string.str_change_scas_error), ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, change.findViewById(R.id.ll_change_warn).getVisibility());

        // Abc-123 passes the local checks, so the request goes out. The earlier SCAS rule toast is
        // still the latest, so the wait maps it to null until a different text arrives.
        submit(change, "not-my-password", "Abc-123", "Abc-123");
        assertEquals("wrong password", Idle.until(() -> {
            String t = ShadowToast.getTextOfLatestToast();
            return app.getString(R.string.str_change_scas_error).equals(t) ? null : t;
        }, 10000));
        // The stub still holds the original password for the cas system.
        assertEquals("Cas-10002!", StubServer.state().userByLogin("lina").passwords.get("cas"));
    }
}
