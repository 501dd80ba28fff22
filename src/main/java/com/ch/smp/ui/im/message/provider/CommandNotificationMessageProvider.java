/*
 * Renders command notification messages in the chat list as centred items without portrait or
 * progress. newView inflates one layout and caches its views in a ViewHolder stored as the view's
 * tag. bindView reads that tag back, parses the message data as JSON, and picks the section to
 * show from the message name. "sysmessage" shows the plain text line, "notice" shows the flight
 * block, and "hccnotice" shows the titled notice card with the received time. The summary and
 * item-click hooks build nothing.
 */
package com.ch.smp.ui.im.message.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ch.smp.R;
import com.ralmerex.SocialNetwork.library.log.LogDelegate;
import com.ralmerex.SocialNetwork.library.utils.Checker;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.utils.RongDateUtils;
import io.rong.imkit.widget.AutoLinkTextView;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.message.CommandNotificationMessage;

import org.json.JSONObject;

/**
 * Binds this provider to CommandNotificationMessage content, turns off progress, portrait and the
 * name-prefixed summary, and centres the item horizontally.
 */
@ProviderTag(messageContent = CommandNotificationMessage.class, showProgress = false, showPortrait = false, showSummaryWithName = false, centerInHorizontal = true)
public class CommandNotificationMessageProvider extends IContainerItemProvider.MessageProvider<CommandNotificationMessage>  {
  private static final String TAG = "CommandNotificationMess";

    @Override
    public View newView(Context context, ViewGroup parent) {
      LayoutInflater inflater = LayoutInflater.from(context);

      // Inflated with a null parent, so no layout params from the list container are applied at
      // this point.
      View v = inflater.inflate(R.layout.item_cust_group_notification_message,null ) ;

      ViewHolder viewHolder = new ViewHolder() ;


        viewHolder.contentTextView = (TextView) v.findViewById(R.id.tv_command_msg);

        viewHolder.noticeTextView=(AutoLinkTextView) v.findViewById(R.id.tv_notice_comman_msg);
        viewHolder.noticeTimeView=(TextView) v.findViewById(R.id.tv_notice_comman_time);
        viewHolder.noticeTitleView=(TextView) v.findViewById(R.id.tv_notice_comman_title);
        viewHolder.noticeContainerView=(ViewGroup) v.findViewById(R.id.ll_notice_cmman_container);
        viewHolder.itemGroupNoticeFlight=(ViewGroup) v.findViewById(R.id.item_group_notice_flight);
        viewHolder.atvFlightMsg=(TextView) v.findViewById(R.id.atv_flight_msg);
        // LinkMovementMethod lets link spans in these three text views receive taps; it is set
        // once here because the holder is reused for every later binding.
        viewHolder.contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
        viewHolder.noticeTextView.setMovementMethod(LinkMovementMethod.getInstance());
        viewHolder.atvFlightMsg.setMovementMethod(LinkMovementMethod.getInstance());


      // bindView casts this tag back to ViewHolder, so it only works on views built by newView.
      v.setTag(viewHolder);

      return v ;
    }

    @Override
    public void bindView(final View v, int position, final CommandNotificationMessage content, UIMessage message) {

      ViewHolder holder = (ViewHolder)v.getTag();

        // Empty content ends binding early, and a reused view keeps what it showed for its
        // previous message.
        if(Checker.isEmpty(content)) {
          return;
        }
        try {
          // The name comes from the UIMessage's content while the data comes from the content
          // argument; the name both picks the branch and is captured by the click listener.
          final CommandNotificationMessage contents=(CommandNotificationMessage) message.getContent();
          final String name=contents.getName();
          String data=content.getData();
          // Null or malformed data makes the JSONObject constructor throw; the catch below logs it
          // and the views keep their previous state.
          JSONObject jsonObject = new JSONObject(data);
          // Names are compared ignoring case in three separate checks, so a name matching none of
          // them leaves every visibility as the last binding set it.
          if ("sysmessage".equalsIgnoreCase(name)) {
            holder.contentTextView.setVisibility(View.VISIBLE);
            holder.noticeContainerView.setVisibility(View.GONE);
            holder.contentTextView.setText(jsonObject.optString("content"));
            holder.itemGroupNoticeFlight.setVisibility(View.GONE);
          }
          if ("notice".equalsIgnoreCase(name)) {
            holder.contentTextView.setVisibility(View.GONE);
            holder.noticeContainerView.setVisibility(View.GONE);
            holder.itemGroupNoticeFlight.setVisibility(View.VISIBLE);
            // Each literal "<br/>" becomes a newline, e.g. "Gate A<br/>Boarding" shows on two
            // lines; optString gives an empty string when "content" is missing.
            holder.atvFlightMsg.setText(jsonObject.optString("content").replaceAll("<br/>", "\n"));
          }
          if ("hccnotice".equalsIgnoreCase(name)) {
            holder.contentTextView.setVisibility(View.GONE);
            holder.noticeContainerView.setVisibility(View.VISIBLE);
            // The time shown is the message's received time, formatted by the IM kit's
            // conversation date helper using this view's context.
            holder.noticeTimeView.setText(RongDateUtils.getConversationFormatDate(message.getReceivedTime(), v.getContext()));
            holder.noticeTitleView.setText(R.string.message_notice_HCC);
            holder.noticeTextView.setText(jsonObject.optString("content").replaceAll("<br/>","\n"));
            holder.itemGroupNoticeFlight.setVisibility(View.GONE);
          }
          v.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
              VdsAgent.onClick(this, view);
              if ("hccnotice".equalsIgnoreCase(name)) {
              }
            }
          });
        } catch (Exception e) {
          // Any parse or binding failure is logged under TAG with only the exception message and
          // goes no further.
          LogDelegate.e(TAG, e.getMessage());
        }
    }

    @Override
    public Spannable getContentSummary(CommandNotificationMessage data) {
        // No summary text is built for this message type.
        return null;
    }

    @Override
    public void onItemClick(View view, int position, CommandNotificationMessage content, UIMessage message) {

    }

    /**
     * Holds the views looked up once in newView so each bindView call reuses them instead of
     * searching the layout again.
     */
    private static class ViewHolder {
      TextView contentTextView;//命令消息
      TextView noticeTextView;
      TextView noticeTimeView;
      TextView noticeTitleView;
      ViewGroup noticeContainerView;
      ViewGroup itemGroupNoticeFlight;//合购 合销 航变消息
      TextView atvFlightMsg;//合购 合销 航变消息内容
    }
}
