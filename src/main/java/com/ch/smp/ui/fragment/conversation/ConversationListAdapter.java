/*
 * Shows conversations as rows and sends clicks and long clicks to the owning screen. updateList
 * copies the data it is given, so later changes to the caller's list show only after another call.
 * Group and discussion rows put the sender's name before the last message, except merged group
 * rows on the main list.
 */
package com.ch.smp.ui.fragment.conversation;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ch.smp.R;
import com.ch.smp.ui.im.core.ConversationBean;
import com.ch.smp.ui.im.core.contracts.Contracts;
import com.ch.smp.ui.view.AvatarImageView;
import com.ralmerex.SocialNetwork.library.utils.Checker;

import io.rong.imkit.utils.RongDateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话列表的适配器：每行显示头像、标题、最后一条消息、时间和未读数，置顶的会话底色不同。
 * 点击交给 listener.onConversationClick(cb, isSub)，长按交给 listener.onLongClick(cb)。
 * isSub 为 true 的列表（二级会话、搜索结果）中合并项也直接进入会话。
 */
public class ConversationListAdapter extends RecyclerView.Adapter<ConversationListAdapter.MyHolder> {
    /**
     * Required: clicks call it without a null check.
     */
    private final OnConversationItemClickListener listener;
    /**
     * True for lists such as secondary conversations and search results, where merged entries do
     * not occur.
     */
    private final boolean isSub;
    private List<ConversationBean> list = new ArrayList<>();

    public ConversationListAdapter(OnConversationItemClickListener listener, boolean isSub) {
        this.listener = listener;
        this.isSub = isSub;
    }

    public void updateList(List<ConversationBean> data) {
        // Null becomes an empty list, and the copy keeps the adapter apart from the caller's list.
        list = data == null ? new ArrayList<>() : new ArrayList<>(data);
        notifyDataSetChanged();
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_conversation, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        ConversationBean cb = list.get(position);
        // Without an icon URL, a local icon id is used if it is non-zero; otherwise a discussion
        // gets the group icon and anything else the default avatar.
        if (Checker.isEmpty(cb.getIconUrl())) {
            holder.avatar.setAvatar(cb.getIcon() != 0 ? cb.getIcon()
                    : Contracts.isDiscuss(cb) ? R.drawable.icon_usergroup : R.drawable.ic_avatar_male);
        } else {
            holder.avatar.setAvatar(cb);
        }
        holder.tvTitle.setText(cb.getTitle());
        String content = Checker.isEmpty(cb.getContent()) ? "" : cb.getContent();
        // Example: a normal group with sender "Ann" and content "hi" shows "Ann: hi"; a merged
        // group row shows just "hi".
        if ((Contracts.isGroup(cb) || Contracts.isDiscuss(cb)) && !Checker.isEmpty(cb.getSenderName()) && !isMerged(cb)) {
            content = cb.getSenderName() + ": " + content;
        }
        holder.tvContent.setText(content);
        // A time of 0 or less shows an empty label.
        holder.tvTime.setText(cb.getTime() > 0 ? RongDateUtils.getConversationFormatDate(cb.getTime(), holder.itemView.getContext()) : "");
        int unread = cb.getUnReadCount();
        holder.tvUnread.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        // Counts above 99 show as "99+", for example 150; a count of 0 hides the badge, though its
        // text is still set.
        holder.tvUnread.setText(unread > 99 ? "99+" : String.valueOf(unread));
        holder.itemView.setBackgroundResource(cb.isTop() ? R.color.colorBaseboard : R.color.white);
        holder.itemView.setOnClickListener(v -> listener.onConversationClick(cb, isSub));
        // The long click result is whatever the listener returns, which decides whether the event
        // is consumed.
        holder.itemView.setOnLongClickListener(v -> listener.onLongClick(cb));
    }

    /** 首页中代表一类群组的合并项，其内容不属于某个发送人 */
    private boolean isMerged(ConversationBean cb) {
        // On the main list, any group that is not a face group counts as merged; secondary lists
        // never have merged rows.
        return !isSub && Contracts.isGroup(cb) && !Contracts.isFaceGroup(cb);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        AvatarImageView avatar;
        TextView tvTitle, tvContent, tvTime, tvUnread;

        MyHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.aiv_conversation_avatar);
            tvTitle = itemView.findViewById(R.id.tv_conversation_title);
            tvContent = itemView.findViewById(R.id.tv_conversation_content);
            tvTime = itemView.findViewById(R.id.tv_conversation_time);
            tvUnread = itemView.findViewById(R.id.tv_conversation_unread);
        }
    }
}
