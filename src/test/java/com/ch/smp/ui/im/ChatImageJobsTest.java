package com.ch.smp.ui.im;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ch.smp.R;
import com.ch.smp.testsupport.*;
import com.ch.smp.ui.core.RongConnectionManager;
import com.xinlan.imageeditlibrary.editimage.EditImageActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowActivity;

import java.io.*;
import java.util.*;

import io.rong.imkit.manager.SendImageManager;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import me.iwf.photopicker.PhotoPickerActivity;

import static com.ch.smp.testsupport.ChatSupport.*;
import static io.rong.imlib.model.Conversation.ConversationType.PRIVATE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Pictures in a chat: the input bar's image button (picker, the editor for one picture) and resending from the preview. */
@RunWith(RobolectricTestRunner.class)
public class ChatImageJobsTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    @After
    public void tearDown() {
        RongConnectionManager.getInstance().logout();
    }

    private static String photo(String name) throws Exception {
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
            if (m.getContent() instanceof ImageMessage && m.getSentStatus() == Message.SentStatus.SENT
                    && ((ImageMessage) m.getContent()).getRemoteUri() != null) sent++;
        }
        return sent == n;
    }

    /** Checks the screen the activity started for a result, runs `screen` (or answers `data`) and hands the result back. */
    private static Intent answer(Activity from, Class<? extends Activity> screen, Intent data) {
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        if (data == null) {
            Activity a = Robolectric.buildActivity(screen, started.intent).setup().get();
            shadowOf(from).receiveResult(started.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        } else {
            shadowOf(from).receiveResult(started.intent, Activity.RESULT_OK, data);
        }
        return started.intent;
    }

    private static Intent picked(String... paths) {
        return new Intent().putStringArrayListExtra("SELECTED_PHOTOS", new ArrayList<>(Arrays.asList(paths)));
    }

    @Test
    public void imageButtonSendsOnePictureThroughTheEditorAndSeveralAtOnce() throws Exception {
        wangfang();
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ConversationActivity chat = openChat(bean(PRIVATE, "10002", "Li Na", 0));
        ViewGroup plugins = (ViewGroup) ((ViewGroup) inputBar(chat).getChildAt(1)).getChildAt(0);
        assertEquals(s(R.string.rc_plugin_image) + "|", texts(plugins));

        plugins.getChildAt(0).performClick();
        String one = photo("apron.jpg");
        answer(chat, PhotoPickerActivity.class, picked(one));
        assertEquals(one, answer(chat, EditImageActivity.class, null).getStringExtra("file_path"));
        assertTrue(Idle.until(() -> sent(1), 5000));

        plugins.getChildAt(0).performClick();
        answer(chat, PhotoPickerActivity.class, picked(photo("gate.jpg"), photo("stand.jpg")));
        assertTrue(Idle.until(() -> sent(3), 5000));
        assertNull(shadowOf(chat).getNextStartedActivityForResult());
    }

    /** Tapping a picture opens the preview; "send again" and "edit" there send the picture once more. */
    @Test
    public void previewOfATappedPictureResendsItAndItsEditedCopy() throws Exception {
        wangfang();
        ConversationActivity chat = openChat(bean(PRIVATE, "10002", "Li Na", 0));
        SendImageManager.getInstance().sendImages(PRIVATE, "10002", Collections.singletonList(Uri.fromFile(new File(photo("apron.jpg")))), true);
        assertTrue(Idle.until(() -> sent(1), 5000));
        for (int op : new int[]{1, 0}) { // "send again", then "edit" (through the editor)
            ListView list = messageList(chat);
            ((MessageListAdapter.ViewHolder) list.getAdapter().getView(0, null, list).getTag()).contentView.getChildAt(0).performClick();
            ShadowActivity.IntentForResult started = shadowOf(chat).getNextStartedActivityForResult();
            assertEquals(RongConnectionManager.REQ_CODE_RESEND, started.requestCode);
            ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class, started.intent).setup().get();
            ((RecyclerView) layout(preview.findViewById(R.id.rv_image_preview_op))).getChildAt(op).performClick();
            if (op == 0) answer(preview, EditImageActivity.class, null);
            assertTrue(preview.isFinishing());
            shadowOf(chat).receiveResult(started.intent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
            assertTrue(Idle.until(() -> sent(op == 1 ? 2 : 3), 5000));
        }
    }
}
