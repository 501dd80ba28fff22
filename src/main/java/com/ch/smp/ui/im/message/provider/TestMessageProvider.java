/*
 * Renders WebSpecialMessage items in the chat list as a plain centered text view showing the
 * message's data string, with portrait, progress and name-prefixed summary turned off by the
 * ProviderTag.
 */
package com.ch.smp.ui.im.message.provider;

import android.content.Context;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ch.smp.ui.bean.WebSpecialMessage;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * 自定义测试message（{@link WebSpecialMessage}）的模板：居中显示消息数据
 */
@ProviderTag(messageContent = WebSpecialMessage.class, showProgress = false, showPortrait = false, showSummaryWithName = false, centerInHorizontal = true)
public class TestMessageProvider extends IContainerItemProvider.MessageProvider<WebSpecialMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        TextView textView = new TextView(context);
        // The size is in scaled pixels, the TextView default unit.
        textView.setTextSize(12);
        return textView;
    }

    /**
     * Null content or null data shows an empty string, so a recycled view never keeps an earlier
     * message's text.
     */
    @Override
    public void bindView(View view, int position, WebSpecialMessage content, UIMessage message) {
        ((TextView) view).setText(content == null || content.getData() == null ? "" : content.getData());
    }

    @Override
    public Spannable getContentSummary(WebSpecialMessage data) {
        // Provides no summary text for this message type.
        return null;
    }

    /**
     * Tapping the item does nothing.
     */
    @Override
    public void onItemClick(View view, int position, WebSpecialMessage content, UIMessage message) {
    }
}
