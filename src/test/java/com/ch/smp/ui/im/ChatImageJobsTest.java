package com.ch.smp.ui.im;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ch.smp.R;
import com.ch.smp.testsupport.ChatSupport;
import com.ch.smp.testsupport.Idle;
import com.ch.smp.testsupport.StubServerRule;
import com.ch.smp.ui.core.RongConnectionManager;
import com.xinlan.imageeditlibrary.editimage.EditImageActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.rong.imkit.RongExtension;
import io.rong.imkit.manager.SendImageManager;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pictures in a chat: the input bar's image button (picker, editor for one picture) and resending from the preview. */
@RunWith(RobolectricTestRunner.class)
public class ChatImageJobsTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    @After
    public void tearDown() {
        RongConnectionManager.getInstance().logout();
    }

    private static String photo(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f.getAbsolutePath();
    }

    private static List<Message> images() {
        List<Message> out = new ArrayList<>();
        for (Message m : ChatJobsTest.history(Conversation.ConversationType.PRIVATE, "10002")) {
            if (m.getContent() instanceof ImageMessage) out.add(m);
        }
        return out;
    }

    private static boolean sent(int n) {
        List<Message> list = images();
        if (list.size() != n) return false;
        for (Message m : list) if (m.getSentStatus() != Message.SentStatus.SENT) return false;
        return true;
    }

    /** Runs the started screen (picker or editor stand-in) and hands its answer back to the chat. */
    private static void answer(Activity chat, Class<?> expected, int resultCode, Intent data) {
        ShadowActivity.IntentForResult started = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(expected.getName(), started.intent.getComponent().getClassName());
        shadowOf(chat).receiveResult(started.intent, resultCode, data);
    }

    private static Intent edited(Activity chat) {
        ShadowActivity.IntentForResult started = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(EditImageActivity.class.getName(), started.intent.getComponent().getClassName());
        EditImageActivity editor = Robolectric.buildActivity(EditImageActivity.class, started.intent).setup().get();
        shadowOf(chat).receiveResult(started.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        return started.intent;
    }

    @Test
    public void imageButtonSendsOnePictureThroughTheEditorAndSeveralAtOnce() throws Exception {
        ChatSupport.wangfang();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ConversationActivity chat = ChatSupport.openChat(ChatSupport.bean(Conversation.ConversationType.PRIVATE, "10002", "Li Na", 0));
        RongExtension bar = ChatSupport.inputBar(chat);
        ViewGroup plugins = (ViewGroup) ((ViewGroup) bar.getChildAt(1)).getChildAt(0);
        assertEquals(1, plugins.getChildCount());
        assertTrue(ChatSupport.texts(plugins).contains(RuntimeEnvironment.getApplication().getString(R.string.rc_plugin_image)));

        plugins.getChildAt(0).performClick();
        String one = photo("apron.jpg");
        answer(chat, me.iwf.photopicker.PhotoPickerActivity.class, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("SELECTED_PHOTOS", new ArrayList<>(Arrays.asList(one))));
        Intent editor = edited(chat);
        assertEquals(one, editor.getStringExtra("file_path"));
        assertTrue(Idle.until(() -> sent(1), 5000));
        assertNotNull(((ImageMessage) images().get(0).getContent()).getRemoteUri());

        plugins.getChildAt(0).performClick();
        answer(chat, me.iwf.photopicker.PhotoPickerActivity.class, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("SELECTED_PHOTOS", new ArrayList<>(Arrays.asList(photo("gate.jpg"), photo("stand.jpg")))));
        assertTrue(Idle.until(() -> sent(3), 5000));
        assertEquals(null, shadowOf(chat).getNextStartedActivityForResult());
    }

    /** Tapping a picture opens the preview; "send again" and "edit" there send the picture once more. */
    @Test
    public void previewOfATappedPictureResendsItAndItsEditedCopy() throws Exception {
        ChatSupport.wangfang();
        ConversationActivity chat = ChatSupport.openChat(ChatSupport.bean(Conversation.ConversationType.PRIVATE, "10002", "Li Na", 0));
        SendImageManager.getInstance().sendImages(Conversation.ConversationType.PRIVATE, "10002",
                Arrays.asList(android.net.Uri.fromFile(new File(photo("apron.jpg")))), true);
        assertTrue(Idle.until(() -> sent(1), 5000));

        ListView list = ChatSupport.messageList(chat);
        assertTrue(Idle.until(() -> list.getAdapter().getCount() == 1, 5000));
        View row = list.getAdapter().getView(0, null, list);
        findBubble(row).getChildAt(0).performClick();
        ShadowActivity.IntentForResult started = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(ImagePreviewActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(RongConnectionManager.REQ_CODE_RESEND, started.requestCode);

        ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class, started.intent).setup().get();
        RecyclerView ops = preview.findViewById(R.id.rv_image_preview_op);
        ops.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        ops.layout(0, 0, 1080, 200);
        ops.getChildAt(1).performClick();
        assertTrue(preview.isFinishing());
        shadowOf(chat).receiveResult(started.intent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        assertTrue(Idle.until(() -> sent(2), 5000));

        ImagePreviewActivity again = Robolectric.buildActivity(ImagePreviewActivity.class, started.intent).setup().get();
        ops = again.findViewById(R.id.rv_image_preview_op);
        ops.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        ops.layout(0, 0, 1080, 200);
        ops.getChildAt(0).performClick();
        edited(again);
        assertTrue(again.isFinishing());
        shadowOf(chat).receiveResult(started.intent, shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());
        assertTrue(Idle.until(() -> sent(3), 5000));
    }

    /** The provider's view inside the message row's bubble (MessageListAdapter.ViewHolder.contentView). */
    private static ViewGroup findBubble(View row) {
        return ((io.rong.imkit.widget.adapter.MessageListAdapter.ViewHolder) row.getTag()).contentView;
    }
}
