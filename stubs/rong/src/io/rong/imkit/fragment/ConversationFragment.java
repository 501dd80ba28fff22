/* Stands in for the RongCloud IM SDK 2.x (io.rong.imkit.fragment): the conversation screen (message list and input bar), built in code. */
package io.rong.imkit.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongExtension;
import io.rong.imkit.manager.SendImageManager;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/**
 * Shows the conversation named by setUri (rong://&lt;package&gt;/conversation/&lt;type name&gt;?targetId=...). The view
 * is a RelativeLayout holding the message ListView and, at the bottom, the RongExtension input bar; they take the
 * ids rc_list and rc_extension when the app's resources declare those names. While resumed it lists messages as
 * they come and marks the conversation read; on pause it saves the input as the conversation's draft.
 */
public class ConversationFragment extends Fragment implements RongIMClient.MessageObserver {
    private Conversation.ConversationType conversationType;
    private String targetId;
    private MessageListAdapter adapter;
    private ListView listView;
    private RongExtension extension;
    private TextView unreadBar;
    private boolean firstResume = true;

    public void setUri(Uri uri) {
        Bundle args = getArguments();
        if (args == null) {
            args = new Bundle();
            setArguments(args);
        }
        args.putParcelable("rong_uri", uri);
        read(uri);
    }

    private void read(Uri uri) {
        conversationType = Conversation.ConversationType.fromName(uri.getLastPathSegment());
        targetId = uri.getQueryParameter("targetId");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getArguments() == null ? null : (Uri) getArguments().getParcelable("rong_uri");
        if (conversationType == null && uri != null) read(uri);
    }

    /** The adapter of the message list; a subclass may return its own. */
    public MessageListAdapter onResolveAdapter(Context context) {
        return new MessageListAdapter(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context c = getActivity();
        RelativeLayout root = new RelativeLayout(c);
        extension = new RongExtension(c);
        extension.setId(id(c, "rc_extension"));
        RelativeLayout.LayoutParams ep = new RelativeLayout.LayoutParams(-1, -2);
        ep.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        root.addView(extension, ep);
        listView = new ListView(c);
        listView.setId(id(c, "rc_list"));
        listView.setDivider(null);
        listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-1, -1);
        lp.addRule(RelativeLayout.ABOVE, extension.getId());
        root.addView(listView, lp);
        unreadBar = new TextView(c);
        unreadBar.setBackgroundColor(0xFFFFFFFF);
        unreadBar.setTextColor(Color.rgb(0x1d, 0x3c, 0x69));
        unreadBar.setPadding(24, 12, 24, 12);
        unreadBar.setVisibility(View.GONE);
        RelativeLayout.LayoutParams up = new RelativeLayout.LayoutParams(-2, -2);
        up.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        up.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        root.addView(unreadBar, up);
        adapter = onResolveAdapter(c);
        listView.setAdapter(adapter);
        if (conversationType != null) {
            extension.setConversation(this, conversationType, targetId);
            String draft = RongIMClient.getInstance().getTextMessageDraft(conversationType, targetId);
            if (draft != null && !draft.isEmpty()) {
                extension.getInputEditText().setText(draft);
                extension.getInputEditText().setSelection(draft.length());
            }
        }
        return root;
    }

    private static int id(Context c, String name) {
        int id = c.getResources().getIdentifier(name, "id", c.getPackageName());
        return id != 0 ? id : View.generateViewId();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (conversationType == null) return;
        RongIMClient client = RongIMClient.getInstance();
        client.addMessageObserver(this);
        adapter.clear();
        // All stored history is loaded into the list in one pass on every resume. IMKit itself
        // shows a limited page of recent messages and fetches older ones as the user scrolls up.
        for (Message m : client.getHistoryMessages(conversationType, targetId)) adapter.add(UIMessage.obtain(m));
        adapter.notifyDataSetChanged();
        listView.setSelection(adapter.getCount() - 1);
        boolean first = firstResume;
        firstResume = false;
        client.getConversation(conversationType, targetId, new RongIMClient.ResultCallback<Conversation>() {
            @Override
            public void onSuccess(Conversation conversation) {
                int unread = conversation == null ? 0 : conversation.getUnreadMessageCount();
                if (unread == 0) return;
                if (first && RongContext.getInstance().isShowUnreadMessageIcon() && unreadBar != null) showUnread(unread);
                client.clearMessagesUnreadStatus(conversationType, targetId, null);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    private void showUnread(int count) {
        unreadBar.setText(RongContext.text(getActivity(), count + " 条新消息", count + " new messages"));
        unreadBar.setVisibility(View.VISIBLE);
        unreadBar.setOnClickListener(v -> {
            listView.setSelection(Math.max(0, adapter.getCount() - count));
            unreadBar.setVisibility(View.GONE);
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        if (conversationType == null) return;
        RongIMClient.getInstance().removeMessageObserver(this);
        RongIMClient.getInstance().saveTextMessageDraft(conversationType, targetId, extension.getInputEditText().getText().toString(), null);
    }

    @Override
    public void onDestroyView() {
        if (extension != null) extension.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onMessage(Message message) {
        onEventMainThread(message);
    }

    /** Adds the message to the list, or redraws it when listed (e.g. sent or failed), if it is of this conversation. */
    public void onEventMainThread(Message message) {
        if (adapter == null || message == null || message.getConversationType() != conversationType
                || targetId == null || !targetId.equals(message.getTargetId())) {
            return;
        }
        int at = adapter.findPosition(message);
        if (at < 0) {
            adapter.add(UIMessage.obtain(message));
            if (isResumed() && message.getMessageDirection() == Message.MessageDirection.RECEIVE) {
                RongIMClient.getInstance().clearMessagesUnreadStatus(conversationType, targetId, null);
            }
        } else if (adapter.getItem(at).getMessage() != message) {
            adapter.set(at, UIMessage.obtain(message));
        }
        adapter.notifyDataSetChanged();
        if (at < 0) listView.setSelection(adapter.getCount() - 1);
    }

    /** Sends the pictures (origin: as they are). */
    public void onImageResult(List<Uri> selectedMedias, boolean origin) {
        SendImageManager.getInstance().sendImages(conversationType, targetId, selectedMedias, origin);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (extension != null && extension.onActivityPluginResult(requestCode, resultCode, data)) return;
        super.onActivityResult(requestCode, resultCode, data);
    }
}
