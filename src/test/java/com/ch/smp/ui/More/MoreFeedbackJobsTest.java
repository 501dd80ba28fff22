/*
 * Robolectric tests of the feedback list, its editor and a detail page against the stub backend.
 * Setup signs in, puts eleven entries in front of the stub's feedback list and opens the list
 * screen. Together with the seed's single entry that makes twelve, which the empty-text test
 * asserts, so the pages hold 10 and then 2 rows. Tests count data rows through the header/footer
 * adapter and scroll to the end to load more. They swap or edit the stub's list to force failures
 * or blank content, and wait on the main looper through Idle.until.
 */
package com.ch.smp.ui.More;

import android.app.Application;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.ch.smp.R;
import com.ch.smp.testsupport.Idle;
import com.ch.smp.testsupport.StubServerRule;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.google.gson.JsonObject;
import com.ralmerex.SocialNetwork.library.core.RxBus;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Feedback: the list in pages of 10 (SuggestionFeedbackActivity), writing one (SuggestionEditActivity), a detail. */
@RunWith(RobolectricTestRunner.class)
public class MoreFeedbackJobsTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private SuggestionFeedbackActivity feedback;
    private RecyclerView list;

    @Before
    public void open() throws Exception {
        MoreLogin.as("wangfang", "Hr-10001", "hr");
        // Each entry goes in at index 0, so note 11 ends up first and the seed's own entry last. i
        // % 10 keeps the seconds a single digit, so note 10 gets 0.
        for (int i = 1; i <= 11; i++) {
            JsonObject f = new JsonObject();
            f.addProperty("psnCode", "E0001");
            f.addProperty("content", "note " + i);
            f.addProperty("enterTime", "2024-06-01 10:00:0" + (i % 10));
            StubServer.state().feedback.add(0, f);
        }
        feedback = Robolectric.buildActivity(SuggestionFeedbackActivity.class).setup().get();
        list = feedback.findViewById(R.id.rl_suggestion);
    }

    /**
     * Counts data rows only. RecyclerAdapterWithHF includes header and footer views in
     * getItemCount, so both are subtracted.
     */
    private int rows() {
        RecyclerAdapterWithHF a = (RecyclerAdapterWithHF) list.getAdapter();
        return a.getItemCount() - a.getHeadSize() - a.getFootSize();
    }

    @Test
    public void listLoadsTenThenTheNextPageAndARowOpensItsDetail() throws Exception {
        assertTrue(Idle.until(() -> rows() == 10, 10000));
        // 100000 px is far beyond the list's height, so this scroll reaches the last row whatever
        // the row size.
        list.scrollBy(0, 100000); // to the end: load more
        assertTrue(Idle.until(() -> rows() == 12, 10000));

        // Position 11, the twelfth row, is the seed's own entry. Scrolling to it and idling lays
        // it out, so a ViewHolder exists to click.
        list.scrollToPosition(11);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder last = list.findViewHolderForAdapterPosition(11);
        MoreLogin.click(last.itemView);
        SuggestionDetailActivity detail = Robolectric.buildActivity(SuggestionDetailActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("The roster page loads slowly.", ((TextView) detail.findViewById(R.id.tv_suggestion_detail)).getText().toString());
        assertEquals("2024-05-02 10:15", ((TextView) detail.findViewById(R.id.tv_edit_time)).getText().toString());
        assertEquals("Fixed in 2.0.4, thanks.", ((TextView) detail.findViewById(R.id.tv_reply_content)).getText().toString());
    }

    @Test
    public void writtenFeedbackIsSentAndTheListReloadsWithItFirst() throws Exception {
        assertTrue(Idle.until(() -> rows() == 10, 10000));
        MoreLogin.click(feedback.findViewById(R.id.iv_suggestion_edit));
        SuggestionEditActivity edit = Robolectric.buildActivity(SuggestionEditActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ((EditText) edit.findViewById(R.id.et_suggestion)).setText("Please add a dark mode");
        MoreLogin.click(edit.findViewById(R.id.tv_suggestion_submit));

        // Only an AlertDialog ends the wait. Any other kind of dialog that is the latest one at
        // that moment is passed over as null.
        AlertDialog done = (AlertDialog) Idle.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog ? ShadowDialog.getLatestDialog() : null, 10000);
        assertEquals(app.getString(R.string.submit_success_content), ((TextView) done.findViewById(android.R.id.message)).getText().toString());
        MoreLogin.click(done.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(edit.isFinishing());
        // After the reload the list still shows a first page of 10, now starting with the new
        // entry. Child 0 is that top row because nothing has been scrolled.
        assertTrue(Idle.until(() -> rows() == 10 && "Please add a dark mode".equals(
                ((TextView) list.getChildAt(0).findViewById(R.id.tv_suggestion_content)).getText().toString()), 10000));
        // The stored entry carries the app's version as the string 204.
        assertEquals("204", StubServer.state().feedback.get(0).get("version").getAsString());
    }

    @Test
    public void aFailedLoadMoreAsksForTheSamePageAgain() throws Exception {
        assertTrue(Idle.until(() -> rows() == 10, 10000));
        List<JsonObject> all = StubServer.state().feedback;
        // Ten copies of the first entry bring the stub's list to 22 while the app holds one page.
        for (int i = 0; i < 10; i++) all.add(all.get(0));   // 22: pages of 10, 10 and 2
        boolean[] asked = new boolean[1];
        // This list throws when iterated, so the stub answers the next page request with an error.
        // The flag shows that the request reached it.
        StubServer.state().feedback = new ArrayList<JsonObject>() {
            @Override
            public Iterator<JsonObject> iterator() {
                asked[0] = true;
                throw new IllegalStateException("database down");   // answered with status 500
            }
        };
        list.scrollBy(0, 100000);
        // the failed answer has reached the app's main thread once no call is left running
        assertTrue(Idle.until(() -> asked[0] && Thread.getAllStackTraces().values().stream().noneMatch(t -> Arrays.stream(t)
                .anyMatch(f -> f.getClassName().startsWith("retrofit2.adapter.rxjava2.CallExecuteObservable"))), 10000));
        // The wait above ends once no Retrofit call is running. This idle then delivers the posted
        // failure to the list before the data is restored.
        ShadowLooper.idleMainLooper();
        // Puts back the 22-entry list so that the retry can succeed.
        StubServer.state().feedback = all;
        // Scrolling up a little and back down triggers load-more again. If page two is asked for
        // again the list reaches 20 rows. Skipping ahead to page three would give only 12.
        list.scrollBy(0, -50);
        list.scrollBy(0, 100000);
        assertTrue(Idle.until(() -> rows() > 10, 10000));
        assertEquals(20, rows());
    }

    @Test
    public void leavingTheEditorBeforeItsSuccessDialogStillReloadsTheList() throws Exception {
        assertTrue(Idle.until(() -> rows() == 10, 10000));
        MoreLogin.click(feedback.findViewById(R.id.iv_suggestion_edit));
        ActivityController<SuggestionEditActivity> edit = Robolectric.buildActivity(SuggestionEditActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        ((EditText) edit.get().findViewById(R.id.et_suggestion)).setText("Please add a dark mode");
        MoreLogin.click(edit.get().findViewById(R.id.tv_suggestion_submit));
        // Thirteen entries in the stub, the twelve plus the new one, show that the send reached
        // the server before the editor is torn down.
        assertTrue(Idle.until(() -> StubServer.state().feedback.size() == 13, 10000));
        edit.pause().stop().destroy();   // gone within the two seconds before the dialog
        assertTrue(Idle.until(() -> "Please add a dark mode".equals(
                ((TextView) list.getChildAt(0).findViewById(R.id.tv_suggestion_content)).getText().toString()), 10000));
    }

    @Test
    public void aReloadedRowWhoseSuggestionHasNoTextShowsNone() throws Exception {
        assertTrue(Idle.until(() -> rows() == 10, 10000));
        // Blanks the fourth entry's content on the server. Posting SUBMIT_SUCCESS under the
        // screen's tag then makes the list reload.
        StubServer.state().feedback.get(3).addProperty("content", "");
        RxBus.getInstance().post(SuggestionFeedbackActivity.DISPOSABLE_TAG, SuggestionFeedbackActivity.SUBMIT_SUCCESS);
        assertTrue(Idle.until(() -> "".equals(
                ((TextView) list.getChildAt(3).findViewById(R.id.tv_suggestion_content)).getText().toString()), 10000));
    }

    @Test
    public void emptyFeedbackIsNotSent() {
        MoreLogin.click(feedback.findViewById(R.id.iv_suggestion_edit));
        SuggestionEditActivity edit = Robolectric.buildActivity(SuggestionEditActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ((EditText) edit.findViewById(R.id.et_suggestion)).setText("   ");
        MoreLogin.click(edit.findViewById(R.id.tv_suggestion_submit));
        // Whitespace-only text counts as empty. A toast appears, the editor stays open and the
        // stub still holds its 12 entries.
        assertEquals(app.getString(R.string.suggestion_can_not_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        assertEquals(12, StubServer.state().feedback.size());
    }
}
