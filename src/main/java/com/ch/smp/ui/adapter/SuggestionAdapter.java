/*
 * Shows suggestion feedback entries in a RecyclerView, one item_suggestion_feedback row per
 * SuggestionBean in the list. onBindViewHolder reads the bean at the row position, fills a
 * MyHolder's text views and shows the reply block only when a reply user id is present. Row taps
 * go to the ItemListener passed to the constructor. setList swaps the list without calling any
 * notify method, so the caller must refresh the view afterwards.
 */
package com.ch.smp.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ch.smp.R;
import com.ch.smp.ui.bean.SuggestionBean;
import com.ralmerex.SocialNetwork.library.utils.Checker;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

public class SuggestionAdapter extends RecyclerView.Adapter {
    private List<SuggestionBean> list;
    private ItemListener itemListener;


    public SuggestionAdapter(ItemListener listener, List<SuggestionBean> list) {
        this.itemListener = listener;
        this.list = list;
    }


    public List<SuggestionBean> getList() {
        return list;
    }

    public void setList(List<SuggestionBean> list) {
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_suggestion_feedback, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyHolder myHolder = (MyHolder) holder;
        // The position indexes straight into the list, so the list must hold at least getItemCount
        // entries when a row binds.
        SuggestionBean suggestionBean = list.get(position);

        // When Checker reports the bean empty, nothing is rebound, and the row keeps what its
        // recycled holder showed before.
        if (! Checker.isEmpty(suggestionBean)) {
            // A new listener replaces the previous one on each bind, so a tap reports the bean
            // bound last to this row.
            myHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    itemListener.onItemClick(suggestionBean);
                }
            });
            //填充意见反馈内容
            String content = suggestionBean.getContent();
            if (! Checker.isEmpty(content)) {
                myHolder.tvSuggestionContent.setText(content);
            } else {
                // The text is cleared here because recycled holders would otherwise keep the
                // previous entry's content.
                myHolder.tvSuggestionContent.setText("");
            }

            //填充编辑时间
            String enterTime = suggestionBean.getEnterTime();
            if (! Checker.isEmpty(enterTime)) {
                // Cuts off the last three characters, so a 19-character value shows its first 16.
                // An empty value leaves the old text in place.
                enterTime = enterTime.substring(0, enterTime.length() -3);
                myHolder.tvEditTime.setText(enterTime);
            }
            //填充回复人 回复内容
            String userId = suggestionBean.getReplyUserid();
            // The dotted divider and the reply block are shown or hidden together. Only the reply
            // user id decides this, not the reply text.
            if (Checker.isEmpty(userId)) {
                myHolder.rlReply.setVisibility(View.GONE);
                myHolder.dottedView.setVisibility(View.GONE);
            } else {
                myHolder.rlReply.setVisibility(View.VISIBLE);
                myHolder.dottedView.setVisibility(View.VISIBLE);
                myHolder.tvReplyUsername.setText(suggestionBean.getReplyUserName());
                myHolder.tvReplyContent.setText(suggestionBean.getReplyContent());
            }

        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_suggestion_content)
        TextView tvSuggestionContent;
        @BindView(R.id.tv_edit_time)
        TextView tvEditTime;
        @BindView(R.id.dotted_view)
        View dottedView;
        @BindView(R.id.tv_reply_username)
        TextView tvReplyUsername;
        @BindView(R.id.tv_reply_content)
        TextView tvReplyContent;
        @BindView(R.id.rl_reply)
        RelativeLayout rlReply;

        /**
         * This field shadows the base ViewHolder's itemView and is set to the same view after
         * binding.
         */
        View itemView;
        public MyHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.itemView = itemView;
        }


    }
    /**
     * Receives the bean of the row the user tapped.
     */
    public interface ItemListener {
        void onItemClick(SuggestionBean bean);
    }
}
