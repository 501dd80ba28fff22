/* Stands in for the RongCloud IM SDK 2.x (io.rong.imkit.widget.adapter): the conversation screen's message list, rows built in code. */
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.utils.RongDateUtils;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

/**
 * Each row (newView) has a time line, the sender's portrait (a coloured initial) and name, the sending state, and a
 * container in which the message template of the content's class (RongIM.registerMessageTemplate / @ProviderTag)
 * draws the message; the row's tag is its ViewHolder. Rows are made anew for every getView, never recycled, so a
 * subclass may give each item its own layout.
 */
public class MessageListAdapter extends BaseAdapter {
    private final Context context;
    private final List<UIMessage> messages = new ArrayList<>();

    public MessageListAdapter(Context context) {
        this.context = context;
    }

    public static class ViewHolder {
        public TextView timeView;
        public TextView nameView;
        public TextView leftPortraitView;
        public TextView rightPortraitView;
        public TextView sentStatusView;
        public LinearLayout layout;
        public FrameLayout contentView;
        IContainerItemProvider.MessageProvider<?> provider;
        View providerView;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public UIMessage getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return messages.get(position).getMessageId();
    }

    /** Room for the view types of subclasses (rows are not recycled, so the types only have to be in range). */
    @Override
    public int getViewTypeCount() {
        return 8;
    }

    public void add(UIMessage message) {
        messages.add(message);
    }

    public void set(int position, UIMessage message) {
        messages.set(position, message);
    }

    public void clear() {
        messages.clear();
    }

    /** The position of this message (the same object, or the same id once it has one); -1 when not listed. */
    public int findPosition(Message message) {
        for (int i = 0; i < messages.size(); i++) {
            Message m = messages.get(i).getMessage();
            if (m == message || (message.getMessageId() > 0 && m.getMessageId() == message.getMessageId())) return i;
        }
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = newView(context, position, parent);
        bindView(v, position, getItem(position));
        return v;
    }

    protected View newView(Context context, int position, ViewGroup group) {
        ViewHolder h = new ViewHolder();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(dp(8), dp(4), dp(8), dp(4));
        h.timeView = text(context, 12, Color.GRAY);
        h.timeView.setGravity(Gravity.CENTER);
        root.addView(h.timeView, new LinearLayout.LayoutParams(-1, -2));

        h.layout = new LinearLayout(context);
        h.leftPortraitView = portrait(context);
        h.layout.addView(h.leftPortraitView, new LinearLayout.LayoutParams(dp(40), dp(40)));
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setPadding(dp(8), 0, dp(8), 0);
        h.nameView = text(context, 12, Color.GRAY);
        column.addView(h.nameView);
        LinearLayout line = new LinearLayout(context);
        line.setGravity(Gravity.CENTER_VERTICAL);
        h.sentStatusView = text(context, 14, Color.RED);
        h.sentStatusView.setPadding(0, 0, dp(4), 0);
        line.addView(h.sentStatusView);
        h.contentView = new FrameLayout(context);
        line.addView(h.contentView);
        column.addView(line);
        h.layout.addView(column, new LinearLayout.LayoutParams(0, -2, 1));
        h.rightPortraitView = portrait(context);
        h.layout.addView(h.rightPortraitView, new LinearLayout.LayoutParams(dp(40), dp(40)));
        root.addView(h.layout, new LinearLayout.LayoutParams(-1, -2));
        root.setTag(h);
        return root;
    }

    @SuppressWarnings("unchecked")
    protected void bindView(View v, int position, UIMessage data) {
        if (!(v.getTag() instanceof ViewHolder)) return;
        ViewHolder h = (ViewHolder) v.getTag();
        MessageContent content = data.getContent();
        RongContext rc = RongContext.getInstance();
        IContainerItemProvider.MessageProvider<MessageContent> provider = (IContainerItemProvider.MessageProvider<MessageContent>)
                rc.getMessageTemplate(content == null ? MessageContent.class : content.getClass());
        ProviderTag tag = provider.getClass().getAnnotation(ProviderTag.class);
        boolean center = tag != null && tag.centerInHorizontal();
        boolean portrait = !center && (tag == null || tag.showPortrait());
        boolean mine = data.getMessageDirection() == Message.MessageDirection.SEND;

        boolean showTime = position == 0 || data.getSentTime() - getItem(position - 1).getSentTime() > 3 * 60 * 1000;
        h.timeView.setVisibility(showTime && data.getSentTime() > 0 ? View.VISIBLE : View.GONE);
        h.timeView.setText(RongDateUtils.getConversationFormatDate(data.getSentTime(), context));

        String sender = data.getSenderUserId();
        String name = sender == null ? "" : rc.getDisplayName(data.getConversationType(), data.getTargetId(), sender);
        h.nameView.setText(name);
        h.nameView.setVisibility(!center && !mine && data.getConversationType() != Conversation.ConversationType.PRIVATE ? View.VISIBLE : View.GONE);
        TextView face = mine ? h.rightPortraitView : h.leftPortraitView;
        (mine ? h.leftPortraitView : h.rightPortraitView).setVisibility(View.GONE);
        face.setVisibility(portrait ? View.VISIBLE : View.GONE);
        face.setText(name.isEmpty() ? "?" : name.substring(0, 1));
        ((GradientDrawable) face.getBackground()).setColor(Color.HSVToColor(new float[]{Math.abs(name.hashCode()) % 360, 0.45f, 0.8f}));
        RongIM.ConversationBehaviorListener l = rc.getConversationBehaviorListener();
        face.setOnClickListener(x -> {
            if (l != null) l.onUserPortraitClick(context, data.getConversationType(), user(sender, name));
        });
        face.setOnLongClickListener(x -> l != null && l.onUserPortraitLongClick(context, data.getConversationType(), user(sender, name)));

        int gravity = center ? Gravity.CENTER_HORIZONTAL : mine ? Gravity.END : Gravity.START;
        ((LinearLayout) h.nameView.getParent()).setGravity(gravity);
        Message.SentStatus status = data.getSentStatus();
        boolean progress = mine && (tag == null || tag.showProgress()) && status != Message.SentStatus.SENT;
        h.sentStatusView.setVisibility(progress ? View.VISIBLE : View.GONE);
        h.sentStatusView.setText(status == Message.SentStatus.FAILED ? "!" : "…");

        if (h.provider != provider) {
            h.contentView.removeAllViews();
            h.providerView = provider.newView(context, h.contentView);
            h.contentView.addView(h.providerView);
            h.provider = provider;
        }
        if (center) {
            h.contentView.setBackground(null);
        } else {
            GradientDrawable bubble = new GradientDrawable();
            bubble.setCornerRadius(dp(8));
            bubble.setColor(mine ? 0xFFCDE6FF : Color.WHITE);
            bubble.setStroke(1, 0xFFDDDDDD);
            h.contentView.setBackground(bubble);
            h.contentView.setPadding(dp(10), dp(8), dp(10), dp(8));
        }
        provider.bindView(h.providerView, position, data);
        View target = h.providerView;
        if (!target.hasOnClickListeners()) {
            target.setOnClickListener(x -> {
                if (l != null && l.onMessageClick(context, x, data.getMessage())) return;
                provider.onItemClick(x, position, content, data);
            });
        }
        target.setOnLongClickListener(x -> {
            if (l == null || !l.onMessageLongClick(context, x, data.getMessage())) provider.onItemLongClick(x, position, content, data);
            return true;
        });
    }

    private static UserInfo user(String id, String name) {
        UserInfo u = RongContext.getInstance().getUserInfo(id);
        return u != null ? u : new UserInfo(id, name, null);
    }

    private TextView text(Context c, int sp, int color) {
        TextView t = new TextView(c);
        t.setTextSize(sp);
        t.setTextColor(color);
        return t;
    }

    private TextView portrait(Context c) {
        TextView t = text(c, 16, Color.WHITE);
        t.setGravity(Gravity.CENTER);
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.OVAL);
        t.setBackground(d);
        return t;
    }

    private int dp(int v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, context.getResources().getDisplayMetrics());
    }
}
