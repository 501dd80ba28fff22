/* Stands in for the RongCloud IM SDK 2.x (io.rong.imkit): the conversation screen's input bar, built in code. */
package io.rong.imkit;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

/**
 * A text field, a "+" button that opens the plugins of the registered extension modules, and a send button that
 * sends a TextMessage through RongIM. Typing "@" in a group chat offers the members the group members provider
 * gives. The conversation screen calls setConversation once it has its fragment.
 */
public class RongExtension extends LinearLayout {
    private final EditText input;
    private final Button send;
    private final LinearLayout plugins;
    private final HorizontalScrollView pluginPanel;
    private final List<IPluginModule> pluginList = new ArrayList<>();
    private final List<IExtensionModule> modules = new ArrayList<>();
    private Fragment fragment;
    private Conversation.ConversationType conversationType;
    private String targetId;

    public RongExtension(Context context) {
        this(context, null);
    }

    public RongExtension(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        input = new EditText(context);
        input.setMaxLines(4);
        bar.addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        Button plus = new Button(context);
        plus.setText("+");
        bar.addView(plus, new LayoutParams(dp(48), LayoutParams.WRAP_CONTENT));
        send = new Button(context);
        send.setText(RongContext.text(context, "发送", "Send"));
        send.setEnabled(false);
        bar.addView(send, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        pluginPanel = new HorizontalScrollView(context);
        plugins = new LinearLayout(context);
        pluginPanel.addView(plugins);
        pluginPanel.setVisibility(GONE);
        addView(pluginPanel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // The panel holds only the plugins; IMKit's bar also has voice and emoticon switches,
        // which this bar lacks.
        plus.setOnClickListener(v -> pluginPanel.setVisibility(pluginPanel.getVisibility() == VISIBLE ? GONE : VISIBLE));
        send.setOnClickListener(v -> sendText());
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (count == 1 && s.charAt(start) == '@') mention(start);
            }

            @Override
            public void afterTextChanged(Editable s) {
                send.setEnabled(s.toString().trim().length() > 0);
            }
        });
    }

    /** Binds the bar to a conversation and asks the extension modules for their plugins. */
    public void setConversation(Fragment fragment, Conversation.ConversationType type, String targetId) {
        this.fragment = fragment;
        this.conversationType = type;
        this.targetId = targetId;
        onDestroy();
        plugins.removeAllViews();
        pluginList.clear();
        for (IExtensionModule m : RongExtensionManager.getInstance().getExtensionModules()) {
            modules.add(m);
            m.onAttachedToExtension(this);
            List<IPluginModule> list = m.getPluginModules(type);
            if (list != null) pluginList.addAll(list);
        }
        for (IPluginModule p : pluginList) plugins.addView(pluginButton(p));
    }

    private View pluginButton(IPluginModule p) {
        LinearLayout item = new LinearLayout(getContext());
        item.setOrientation(VERTICAL);
        item.setGravity(Gravity.CENTER_HORIZONTAL);
        item.setPadding(dp(12), dp(8), dp(12), dp(8));
        ImageView icon = new ImageView(getContext());
        icon.setImageDrawable(p.obtainDrawable(getContext()));
        item.addView(icon, new LayoutParams(dp(48), dp(48)));
        TextView title = new TextView(getContext());
        title.setText(p.obtainTitle(getContext()));
        item.addView(title);
        item.setOnClickListener(v -> {
            pluginPanel.setVisibility(GONE);
            p.onClick(fragment, this);
        });
        return item;
    }

    private void sendText() {
        String text = input.getText().toString();
        if (text.trim().isEmpty() || conversationType == null) return;
        input.setText("");
        // Sends the text exactly as typed, with no mention data, whereas IMKit attaches a
        // MentionedInfo to the TextMessage for members picked after "@".
        RongIM.getInstance().sendMessage(Message.obtain(targetId, conversationType, TextMessage.obtain(text)), null, null, null);
    }

    private void mention(int at) {
        RongIM.IGroupMembersProvider provider = RongContext.getInstance().getGroupMembersProvider();
        if (provider == null || conversationType != Conversation.ConversationType.GROUP) return;
        provider.getGroupMembers(targetId, members -> post(() -> {
            if (members == null || members.isEmpty() || getWindowToken() == null) return;
            String[] names = new String[members.size()];
            for (int i = 0; i < names.length; i++) {
                UserInfo u = members.get(i);
                names[i] = u.getName() == null ? u.getUserId() : u.getName();
            }
            // Members are offered in a plain list dialog, and the chosen name goes in right after
            // the "@"; IMKit opens a member-selection screen instead.
            new AlertDialog.Builder(getContext()).setItems(names, (d, which) -> {
                int pos = Math.min(at + 1, input.getText().length());
                input.getText().insert(pos, names[which] + " ");
            }).show();
        }));
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public EditText getInputEditText() {
        return input;
    }

    /**
     * Starts the activity from the conversation fragment; its result goes to the plugin's onActivityResult with the
     * same requestCode, which must fit in 8 bits.
     */
    public void startActivityForPluginResult(Intent intent, int requestCode, IPluginModule plugin) {
        if ((requestCode & ~0xff) != 0) throw new IllegalArgumentException("requestCode must be 0..255");
        int index = pluginList.indexOf(plugin);
        if (index < 0) {
            pluginList.add(plugin);
            index = pluginList.size() - 1;
        }
        fragment.startActivityForResult(intent, ((index + 1) << 8) | requestCode);
    }

    /** Called by the conversation fragment; true when the result was a plugin's. */
    public boolean onActivityPluginResult(int requestCode, int resultCode, Intent data) {
        int index = (requestCode >> 8) - 1;
        if (index < 0 || index >= pluginList.size()) return false;
        pluginList.get(index).onActivityResult(requestCode & 0xff, resultCode, data);
        return true;
    }

    /** Detaches the extension modules. */
    public void onDestroy() {
        for (IExtensionModule m : modules) m.onDetachedFromExtension();
        modules.clear();
    }

    private int dp(int v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }
}
