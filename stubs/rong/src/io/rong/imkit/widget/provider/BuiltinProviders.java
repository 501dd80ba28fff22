/* Stands in for the RongCloud IM SDK 2.x (io.rong.imkit.widget.provider): IMKit's own message templates, views built in code. */
package io.rong.imkit.widget.provider;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.Log;
import android.util.LruCache;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.AutoLinkTextView;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MediaMessageContent;
import io.rong.imlib.model.MessageContent;
import io.rong.message.CommandNotificationMessage;
import io.rong.message.DiscussionNotificationMessage;
import io.rong.message.FileMessage;
import io.rong.message.GroupNotificationMessage;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

/** The templates RongContext starts with; one the app registers for the same content class replaces its own. */
public final class BuiltinProviders {
    private static final String TAG = "BuiltinProviders";

    private BuiltinProviders() {
    }

    public static List<IContainerItemProvider.MessageProvider<?>> all() {
        return new ArrayList<>(Arrays.<IContainerItemProvider.MessageProvider<?>>asList(new Text(), new Image(), new Voice(),
                new FileItem(), new Location(), new Command(), new DiscussionNotice(), new GroupNotice(), new Unknown()));
    }

    static String text(String zh, String en) {
        return RongContext.text(null, zh, en);
    }

    static int dp(View v, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, v.getResources().getDisplayMetrics());
    }

    static void open(View v, Uri uri) {
        if (uri == null) return;
        try {
            v.getContext().startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "nothing opens " + uri);
        }
    }

    /** A text template: one TextView, given by line(). */
    abstract static class Line<K extends MessageContent> extends IContainerItemProvider.MessageProvider<K> {
        abstract CharSequence line(K content);

        @Override
        public View newView(Context context, ViewGroup group) {
            TextView t = new TextView(context);
            t.setTextSize(16);
            t.setTextColor(Color.BLACK);
            return t;
        }

        @Override
        public void bindView(View view, int position, K content, UIMessage message) {
            ((TextView) view).setText(line(content));
        }

        @Override
        public Spannable getContentSummary(K data) {
            return new SpannableString(line(data));
        }

        @Override
        public void onItemClick(View view, int position, K content, UIMessage message) {
        }
    }

    /** A notice in the middle of the list, small and grey. */
    abstract static class Notice<K extends MessageContent> extends Line<K> {
        @Override
        public View newView(Context context, ViewGroup group) {
            TextView t = (TextView) super.newView(context, group);
            t.setTextSize(12);
            t.setTextColor(Color.DKGRAY);
            t.setGravity(Gravity.CENTER);
            t.setBackgroundColor(0xFFE8E8E8);
            t.setPadding(dp(t, 8), dp(t, 2), dp(t, 8), dp(t, 2));
            return t;
        }
    }

    @ProviderTag(messageContent = TextMessage.class)
    public static class Text extends Line<TextMessage> {
        @Override
        CharSequence line(TextMessage content) {
            return content.getContent() == null ? "" : content.getContent();
        }

        @Override
        public View newView(Context context, ViewGroup group) {
            AutoLinkTextView t = new AutoLinkTextView(context);
            t.setTextSize(16);
            t.setTextColor(Color.BLACK);
            t.setMovementMethod(LinkMovementMethod.getInstance());
            return t;
        }

        /** Links go to ConversationBehaviorListener.onMessageLinkClick first. */
        @Override
        public void bindView(View view, int position, TextMessage content, UIMessage message) {
            TextView t = (TextView) view;
            t.setText(line(content));
            if (!(t.getText() instanceof Spannable)) return;
            Spannable s = (Spannable) t.getText();
            for (URLSpan span : s.getSpans(0, s.length(), URLSpan.class)) {
                int start = s.getSpanStart(span), end = s.getSpanEnd(span);
                s.removeSpan(span);
                s.setSpan(new URLSpan(span.getURL()) {
                    @Override
                    public void onClick(View widget) {
                        RongIM.ConversationBehaviorListener l = RongContext.getInstance().getConversationBehaviorListener();
                        if (l == null || !l.onMessageLinkClick(widget.getContext(), getURL())) super.onClick(widget);
                    }
                }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /** The picture, scaled to 240 px, read from the local file when this device has it, else from the IM server. */
    @ProviderTag(messageContent = ImageMessage.class)
    public static class Image extends IContainerItemProvider.MessageProvider<ImageMessage> {
        private static final ExecutorService LOADER = Executors.newFixedThreadPool(2, r -> {
            Thread t = new Thread(r, "rong-image");
            t.setDaemon(true);
            return t;
        });
        private static final LruCache<String, Bitmap> CACHE = new LruCache<>(32);

        @Override
        public View newView(Context context, ViewGroup group) {
            ImageView v = new ImageView(context);
            v.setAdjustViewBounds(true);
            v.setMaxWidth(dp(v, 160));
            v.setMaxHeight(dp(v, 160));
            v.setMinimumWidth(dp(v, 40));
            v.setMinimumHeight(dp(v, 40));
            return v;
        }

        @Override
        public void bindView(View view, int position, ImageMessage content, UIMessage message) {
            ImageView v = (ImageView) view;
            Uri local = content.getLocalUri();
            Uri uri = local != null && local.getPath() != null && new File(local.getPath()).exists() ? local : content.getRemoteUri();
            v.setImageBitmap(null);
            if (uri == null) return;
            String key = uri.toString();
            v.setTag(key);
            Bitmap cached = CACHE.get(key);
            if (cached != null) {
                v.setImageBitmap(cached);
                return;
            }
            LOADER.execute(() -> {
                Bitmap b = load(uri);
                if (b == null) return;
                CACHE.put(key, b);
                v.post(() -> {
                    if (key.equals(v.getTag())) v.setImageBitmap(b);
                });
            });
        }

        private static Bitmap load(Uri uri) {
            try {
                byte[] data;
                try (InputStream in = "file".equals(uri.getScheme()) ? new java.io.FileInputStream(uri.getPath()) : new URL(uri.toString()).openStream()) {
                    java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
                    data = b.toByteArray();
                }
                BitmapFactory.Options o = new BitmapFactory.Options();
                o.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(data, 0, data.length, o);
                o.inJustDecodeBounds = false;
                o.inSampleSize = 1;
                while (Math.max(o.outWidth, o.outHeight) / (o.inSampleSize * 2) >= 240) o.inSampleSize *= 2;
                return BitmapFactory.decodeByteArray(data, 0, data.length, o);
            } catch (Exception e) {
                Log.w(TAG, "cannot load " + uri + ": " + e);
                return null;
            }
        }

        @Override
        public Spannable getContentSummary(ImageMessage data) {
            return new SpannableString(text("[图片]", "[Image]"));
        }

        /**
         * Tapping a picture sends an ACTION_VIEW intent for its media address to whatever app
         * handles it. IMKit opens the picture in its own viewer screen instead.
         */
        @Override
        public void onItemClick(View view, int position, ImageMessage content, UIMessage message) {
            open(view, content.getMediaUri());
        }
    }

    /** Tapping plays the clip. */
    @ProviderTag(messageContent = VoiceMessage.class)
    public static class Voice extends Line<VoiceMessage> {
        @Override
        CharSequence line(VoiceMessage content) {
            return "\u25B6 " + content.getDuration() + "\"";
        }

        @Override
        public Spannable getContentSummary(VoiceMessage data) {
            return new SpannableString(text("[语音]", "[Voice]"));
        }

        /**
         * Each tap creates its own MediaPlayer, so tapping does not stop a clip that is already
         * playing. IMKit plays voice clips one at a time through its own audio manager.
         */
        @Override
        public void onItemClick(View view, int position, VoiceMessage content, UIMessage message) {
            Uri uri = content.getMediaUri();
            if (uri == null) return;
            MediaPlayer player = new MediaPlayer();
            try {
                player.setDataSource(view.getContext(), uri);
                player.setOnPreparedListener(MediaPlayer::start);
                player.setOnCompletionListener(MediaPlayer::release);
                player.prepareAsync();
            } catch (Exception e) {
                player.release();
                Log.w(TAG, "cannot play " + uri + ": " + e);
            }
        }
    }

    /** Tapping opens the file's address. */
    @ProviderTag(messageContent = FileMessage.class)
    public static class FileItem extends Line<FileMessage> {
        @Override
        CharSequence line(FileMessage content) {
            return "\uD83D\uDCC4 " + content.getName() + "  (" + Math.max(1, content.getSize() / 1024) + " KB)";
        }

        @Override
        public Spannable getContentSummary(FileMessage data) {
            return new SpannableString(text("[文件] ", "[File] ") + data.getName());
        }

        @Override
        public void onItemClick(View view, int position, FileMessage content, UIMessage message) {
            open(view, content.getMediaUri());
        }
    }

    @ProviderTag(messageContent = LocationMessage.class)
    public static class Location extends Line<LocationMessage> {
        @Override
        CharSequence line(LocationMessage content) {
            return "\uD83D\uDCCD " + (content.getPoi() == null ? content.getLat() + "," + content.getLng() : content.getPoi());
        }

        @Override
        public Spannable getContentSummary(LocationMessage data) {
            return new SpannableString(text("[位置]", "[Location]"));
        }

        @Override
        public void onItemClick(View view, int position, LocationMessage content, UIMessage message) {
            open(view, Uri.parse("geo:" + content.getLat() + "," + content.getLng()));
        }
    }

    /** The "content" of the data JSON, else the name. */
    @ProviderTag(messageContent = CommandNotificationMessage.class, showPortrait = false, centerInHorizontal = true)
    public static class Command extends Notice<CommandNotificationMessage> {
        @Override
        CharSequence line(CommandNotificationMessage content) {
            try {
                String text = new JSONObject(content.getData()).optString("content");
                if (!text.isEmpty()) return text.replace("<br/>", "\n");
            } catch (Exception ignored) {
                // data is not JSON
            }
            return content.getName() == null ? "" : content.getName();
        }
    }

    @ProviderTag(messageContent = DiscussionNotificationMessage.class, showPortrait = false, centerInHorizontal = true)
    public static class DiscussionNotice extends Notice<DiscussionNotificationMessage> {
        @Override
        CharSequence line(DiscussionNotificationMessage content) {
            RongContext rc = RongContext.getInstance();
            String operator = content.getOperator() == null ? "" : rc.getDisplayName(Conversation.ConversationType.PRIVATE, null, content.getOperator());
            JSONObject ext;
            try {
                ext = new JSONObject(content.getExtension());
            } catch (Exception e) {
                ext = new JSONObject();
            }
            switch (content.getType()) {
                case DiscussionNotificationMessage.ADD:
                    StringBuilder names = new StringBuilder();
                    org.json.JSONArray ids = ext.optJSONArray("members");
                    for (int i = 0; ids != null && i < ids.length(); i++) {
                        if (ids.optString(i).equals(content.getOperator())) continue;
                        names.append(names.length() == 0 ? "" : text("、", ", "))
                                .append(rc.getDisplayName(Conversation.ConversationType.PRIVATE, null, ids.optString(i)));
                    }
                    return operator + text(" 邀请 " + names + " 加入了讨论组", " added " + names + " to the discussion");
                case DiscussionNotificationMessage.QUIT:
                    return operator + text(" 退出了讨论组", " left the discussion");
                case DiscussionNotificationMessage.RENAME:
                    return operator + text(" 修改讨论组名称为 ", " renamed the discussion to ") + ext.optString("name");
                default:
                    return "";
            }
        }
    }

    @ProviderTag(messageContent = GroupNotificationMessage.class, showPortrait = false, centerInHorizontal = true)
    public static class GroupNotice extends Notice<GroupNotificationMessage> {
        @Override
        CharSequence line(GroupNotificationMessage content) {
            return content.getMessage() != null ? content.getMessage() : content.getOperation() == null ? "" : content.getOperation();
        }
    }

    /** For a content class no template is registered for. */
    @ProviderTag(messageContent = MessageContent.class, showPortrait = false, centerInHorizontal = true)
    public static class Unknown extends Notice<MessageContent> {
        @Override
        CharSequence line(MessageContent content) {
            return text("[暂不支持此消息]", "[Unsupported message]");
        }
    }
}
