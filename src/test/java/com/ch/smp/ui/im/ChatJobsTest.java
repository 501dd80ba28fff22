/*
 * Exercises ConversationActivity under Robolectric against the stub IM server. The tests cover
 * sending text with a JSON extra of names, group titles with member counts, the flight banner and
 * @-mentions, opening a discussion by its URI, an initMessage sent on open, and sending pictures
 * through the picker, editor and preview. Sent messages are checked on the client's history for
 * the conversation through lastText and sent. Screens started for a result are run or answered
 * through result, so the chat receives their outcome.
 */
package com.ch.smp.ui.im;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import com.ch.smp.R;
import com.ch.smp.testsupport.*;
import com.ch.smp.ui.activity.HomeActivity;
import com.ch.smp.ui.contacts.StaffInfoActivity;
import com.ch.smp.ui.contacts.bean.StaffInfo;
import com.ch.smp.ui.core.RongConnectionManager;
import com.xinlan.imageeditlibrary.editimage.EditImageActivity;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.*;
import java.util.*;

import io.rong.imkit.RongIM;
import io.rong.imkit.manager.SendImageManager;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.model.*;
import io.rong.message.*;
import me.iwf.photopicker.PhotoPickerActivity;

import static com.ch.smp.testsupport.ChatSupport.*;
import static io.rong.imlib.model.Conversation.ConversationType.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The chat screen (ConversationActivity) of wangfang, against the IM relay. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
    /**
     * A fresh rule per test instance; JUnit applies it around each test method.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    @After
    public void tearDown() {
        tidy();
    }

    private static TextMessage lastText(Conversation.ConversationType type, String target) {
        // The last history entry is taken as the newest; an empty history throws, and a non-text
        // last message fails the cast.
        List<Message> h = history(type, target);
        return (TextMessage) h.get(h.size() - 1).getContent();
    }

    private static String title(ConversationActivity chat) {
        return ((TextView) chat.findViewById(R.id.tv_header_title)).getText().toString();
    }

    @Test
    public void textIsSentTaggedWithNamesAndAReplyIsListed() throws Exception {
        wangfang();
        ConversationActivity chat = openChat(bean(PRIVATE, "10002", "Li Na", 0));
        assertEquals("Li Na", title(chat));
        type(chat, "Gate 12?");
        // Waits up to 5000 ms for the send before history is read.
        assertTrue(Idle.until(() -> lastSent(PRIVATE, "10002"), 5000));
        assertEquals("Gate 12?", lastText(PRIVATE, "10002").getContent());
        // The extra is JSON with type 99 and one object per participant keyed "id" plus the staff
        // id, for example id10002, each holding a name.
        JSONObject extra = new JSONObject(lastText(PRIVATE, "10002").getExtra());
        assertEquals(99, extra.getInt("type"));
        assertEquals("Li Na", extra.getJSONObject("id10002").getString("name"));
        assertEquals("Wang Fang", extra.getJSONObject("id10001").getString("name"));

        pushText("10002", "PRIVATE", "10001", "Yes, gate 12", userExtra("10001", "Wang Fang", "10002", "Li Na"));
        ListView list = messageList(chat);
        // Two rows: the sent text and the reply.
        assertTrue(Idle.until(() -> list.getAdapter().getCount() == 2, 5000));
        // getView with a null convertView builds row 1, the reply, fresh; its tag holds the
        // ViewHolder whose portrait is tapped next.
        View reply = list.getAdapter().getView(1, null, list);
        assertTrue(texts(reply).contains("Yes, gate 12"));
        ((MessageListAdapter.ViewHolder) reply.getTag()).leftPortraitView.performClick(); // RongConnectionManager's handler
        Intent card = shadowOf(chat).getNextStartedActivity();
        assertEquals(StaffInfoActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("Li Na", ((StaffInfo) card.getParcelableExtra("staff_info")).getStaffName());
    }

    /** Flight and ground groups (gtype 0, 2) show the flight banner, which the title toggles and which hides after 5 s. */
    @Test
    public void groupTitleCountsMembersFlightGroupsShowTheBannerAndAtOffersMembers() throws Exception {
        wangfang();
        ConversationActivity flight = openChat(bean(GROUP, "g-flight-1", "XX1234 Crew", 0));
        View banner = flight.findViewById(R.id.ll_notice);
        assertTrue(Idle.until(() -> banner.getVisibility() == View.VISIBLE, 5000));
        // The banner text is compared verbatim as the stub server supplies it.
        assertEquals("B-0001/XX1234/[实]08:30-[实]10:45", ((TextView) flight.findViewById(R.id.tv_notice)).getText().toString());
        assertTrue(Idle.until(() -> title(flight).equals("XX1234 Crew(3)"), 5000)); // the count comes by its own request
        // A title tap hides the banner; a second tap shows it again, and the 7000 ms wait leaves
        // room for the 5 s auto-hide.
        flight.findViewById(R.id.tv_header_title).performClick();
        assertEquals(View.GONE, banner.getVisibility());
        flight.findViewById(R.id.tv_header_title).performClick();
        assertTrue(Idle.until(() -> banner.getVisibility() == View.GONE, 7000));

        ConversationActivity team = openChat(bean(GROUP, "g-user-1", "Project Team", 1));
        assertTrue(Idle.until(() -> title(team).equals("Project Team(3)"), 5000));
        // gtype 1 shows no banner.
        assertEquals(View.GONE, team.findViewById(R.id.ll_notice).getVisibility());
        inputBar(team).getInputEditText().append("@"); // the members to mention come from the server
        // The mention picker is an AlertDialog; its items are compared as a set, so order does not
        // matter.
        assertTrue(Idle.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000));
        assertEquals(new HashSet<>(Arrays.asList("Wang Fang", "Chen Bo", "Liu Yang")),
                new HashSet<>(Arrays.asList(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems())));
    }

    /** A discussion opened by its rong:// URI (as RongIM.startDiscussionChat does) shows name and member count; back goes home. */
    @Test
    public void discussionOpenedByRongUriShowsMemberCountAndBackGoesHome() throws Exception {
        wangfang();
        String id = createDiscussion("Ramp talk", Arrays.asList("10002", "10003"));
        RongIM.getInstance().startDiscussionChat(app(), id, "Ramp talk");
        Intent uri = shadowOf(app()).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), app().getPackageManager().resolveActivity(uri, 0).activityInfo.name);
        ConversationActivity chat = start(ConversationActivity.class, uri);
        assertTrue(Idle.until(() -> title(chat).equals("Ramp talk(3)"), 5000));
        type(chat, "Hi all");
        assertTrue(Idle.until(() -> lastSent(DISCUSSION, id), 5000));
        chat.onBackPressed();
        // Back starts HomeActivity rather than only finishing the chat.
        assertEquals(HomeActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
    }

    /** "initMessage" (as the web bridge's share sends it) goes out as the chat's first text, its url and param in the extra. */
    @Test
    public void initMessageIsSentAsTheFirstText() throws Exception {
        wangfang();
        start(ConversationActivity.class, new Intent(app(), ConversationActivity.class)
                .putExtra("conversationBean", bean(PRIVATE, "10002", "Li Na", 0))
                .putExtra("pushMessage", "Wang Fang shared a page")
                .putExtra("initMessage", new JSONObject().put("objectName", "RC:TxtMsg").put("content", "Roster for June")
                        .put("url", "http://smp.example:7001/page/roster").put("param", "june").toString()));
        assertTrue(Idle.until(() -> lastSent(PRIVATE, "10002"), 5000));
        assertEquals("Roster for June", lastText(PRIVATE, "10002").getContent());
        JSONObject extra = new JSONObject(lastText(PRIVATE, "10002").getExtra());
        // url and param from initMessage are copied into the extra alongside the per-participant
        // name objects.
        assertEquals("http://smp.example:7001/page/roster", extra.getString("url"));
        assertEquals("june", extra.getString("param"));
        assertEquals("Li Na", extra.getJSONObject("id10002").getString("name"));
    }

    // ---- pictures: the input bar's image button (picker, the editor for one picture), resending from the preview

    private static String photo(String name) throws Exception {
        // Writes a 40×30 JPEG under the app's external files directory and returns the path, as a
        // picker would report it.
        File f = new File(app().getExternalFilesDir(null), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f.getAbsolutePath();
    }

    /** Whether n pictures went out to the relay (with the uploaded file's address). */
    private static boolean sent(int n) {
        int sent = 0;
        for (Message m : history(PRIVATE, "10002")) {
            // Counts only image messages with SENT status and a remote URI, so pictures still
            // uploading do not count; the match is exact, so more than n also fails.
            if (m.getContent() instanceof ImageMessage && m.getSentStatus() == Message.SentStatus.SENT
                    && ((ImageMessage) m.getContent()).getRemoteUri() != null) sent++;
        }
        return sent == n;
    }

    /** Checks the screen the activity started for a result, runs `screen` (or answers `data`) and hands the result back. */
    private static Intent result(Activity from, Class<? extends Activity> screen, Intent data) {
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        // With data null the screen is built and its own result passed back; otherwise data is
        // answered as RESULT_OK without building the screen. The started intent is returned so
        // callers can read its extras.
        if (data == null) {
            Activity a = start(screen, started.intent);
            shadowOf(from).receiveResult(started.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        } else {
            shadowOf(from).receiveResult(started.intent, Activity.RESULT_OK, data);
        }
        return started.intent;
    }

    private static Intent picked(String... paths) {
        // The picker's answer carries the chosen paths as a string list under SELECTED_PHOTOS.
        return new Intent().putStringArrayListExtra("SELECTED_PHOTOS", new ArrayList<>(Arrays.asList(paths)));
    }

    @Test
    public void imageButtonSendsOnePictureThroughTheEditorAndSeveralAtOnce() throws Exception {
        wangfang();
        // The image flow runs with storage read permission granted.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ConversationActivity chat = openChat(bean(PRIVATE, "10002", "Li Na", 0));
        // The input bar's second child holds the plugin row, whose texts are expected to be only
        // the image plugin's label.
        ViewGroup plugins = (ViewGroup) ((ViewGroup) inputBar(chat).getChildAt(1)).getChildAt(0);
        assertEquals(s(R.string.rc_plugin_image) + "|", texts(plugins));

        plugins.getChildAt(0).performClick();
        String one = photo("apron.jpg");
        // A single picked picture goes on to EditImageActivity with its path as file_path;
        // building the editor and returning its result sends one picture.
        result(chat, PhotoPickerActivity.class, picked(one));
        assertEquals(one, result(chat, EditImageActivity.class, null).getStringExtra("file_path"));
        assertTrue(Idle.until(() -> sent(1), 5000));

        plugins.getChildAt(0).performClick();
        // Two pictures skip the editor and are sent at once, making 3 in all, and nothing further
        // is started for a result.
        result(chat, PhotoPickerActivity.class, picked(photo("gate.jpg"), photo("stand.jpg")));
        assertTrue(Idle.until(() -> sent(3), 5000));
        assertNull(shadowOf(chat).getNextStartedActivityForResult());
    }

    /** Tapping a picture opens the preview; "send again" and "edit" there send the picture once more. */
    @Test
    public void previewOfATappedPictureResendsItAndItsEditedCopy() throws Exception {
        wangfang();
        ConversationActivity chat = openChat(bean(PRIVATE, "10002", "Li Na", 0));
        // Sends a picture directly through SendImageManager so the list has an image row at
        // position 0.
        SendImageManager.getInstance().sendImages(PRIVATE, "10002", Collections.singletonList(Uri.fromFile(new File(photo("apron.jpg")))), true);
        assertTrue(Idle.until(() -> sent(1) && messageList(chat).getAdapter().getCount() > 0, 5000)); // sent, and shown in the list
        for (int op : new int[]{1, 0}) { // "send again", then "edit" (through the editor)
            ListView list = messageList(chat);
            ((MessageListAdapter.ViewHolder) list.getAdapter().getView(0, null, list).getTag()).contentView.getChildAt(0).performClick();
            ShadowActivity.IntentForResult started = shadowOf(chat).getNextStartedActivityForResult();
            assertEquals(RongConnectionManager.REQ_CODE_RESEND, started.requestCode);
            ImagePreviewActivity preview = start(ImagePreviewActivity.class, started.intent);
            ((RecyclerView) layout(preview.findViewById(R.id.rv_image_preview_op))).getChildAt(op).performClick();
            // On the edit path the editor is run and its result returned to the preview before the
            // preview finishes.
            if (op == 0) result(preview, EditImageActivity.class, null);
            assertTrue(preview.isFinishing());
            // Handing the preview's result to the chat sends the picture again, so the count rises
            // to 2 after op 1 and to 3 after op 0.
            shadowOf(chat).receiveResult(started.intent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
            assertTrue(Idle.until(() -> sent(op == 1 ? 2 : 3), 5000));
        }
    }
}
