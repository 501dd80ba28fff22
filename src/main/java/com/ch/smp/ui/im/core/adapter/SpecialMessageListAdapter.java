/*
 * Extends the IM kit's MessageListAdapter so special messages are drawn by IMessageItemDelegate
 * instances, while ordinary messages keep the kit's own rendering. Both newView and bindView run
 * the same three-way choice. Private or group-notice beans use the delegate for their type. Beans
 * whose extra JSON has cmdName "notice" use the flight-notice delegate. Everything else goes to
 * super. Clicks from the delegates are forwarded to the listener given at construction.
 */
package com.ch.smp.ui.im.core.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ch.smp.ui.im.core.ConversationBean;
import com.ch.smp.ui.im.core.adapter.delegate.IMessageItemDelegate;
import com.ch.smp.ui.im.core.adapter.delegate.IMessageOnclickListener;
import com.ch.smp.ui.im.core.adapter.delegate.MessageItemBehaviorProvider;
import com.ch.smp.ui.im.core.contracts.Contracts;
import com.ralmerex.SocialNetwork.library.utils.Checker;

import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.adapter.MessageListAdapter;

import org.json.JSONObject;

/**
 * 为MessageListAdapter提供特殊消息（分组通知等）的处理
 */

public class SpecialMessageListAdapter extends MessageListAdapter {

    /**
     * Passed to every delegate's bindView; may be null, which the shown delegates check before
     * calling it.
     */
    private IMessageOnclickListener mListener;

    public SpecialMessageListAdapter(Context context,IMessageOnclickListener listener) {
        super(context);
        mListener = listener;
    }

    @Override
    protected View newView(Context context, int position, ViewGroup group) {
        // Each call makes a fresh bean from the item at this position, so newView and bindView
        // both judge the same data.
        ConversationBean cb = ConversationBean.copy(getItem(position));
        View bindView;
        if (Contracts.isPrivate(cb) || Contracts.isGroupNotice(cb)) {
            int type = cb.getType();
            IMessageItemDelegate behavior = MessageItemBehaviorProvider.getDelegate(type);
            // The delegate inflates its own layout, and bindView later fills it through the same
            // delegate.
            bindView = behavior.newView(group);
        } else {
            try{
                String extraJson = cb.getExtraJson();
                // A missing or empty extra skips the JSON parse and falls through to the default
                // view.
                if(!Checker.isEmpty(extraJson)){
                    JSONObject json = new JSONObject(extraJson);
                    String cmdName = json.optString("cmdName");
                    if(!Checker.isEmpty(cmdName) && cmdName.equals("notice")){
                        // 270: 航班动态（分组）通知
                        IMessageItemDelegate behavior = MessageItemBehaviorProvider.getDelegate(Contracts.MessageContracts.MSG_TYPE_FLIGHT_NOTICE);
                        return behavior.newView(group);
                    }
                }
            }catch (Exception e){
                // Malformed JSON is logged and the item falls back to the kit's own view rather
                // than failing the list.
                e.printStackTrace();
            }
            bindView = super.newView(context, position, group);
        }
        return bindView;
    }

    @Override
    protected void bindView(View v, int position, UIMessage data) {
        ConversationBean cb = ConversationBean.copy(getItem(position));
        // This test mirrors newView exactly; if the two ever disagree, a delegate would be handed
        // a view it did not inflate.
        if (Contracts.isPrivate(cb) || Contracts.isGroupNotice(cb)) {
            int type = cb.getType();
            IMessageItemDelegate behavior = MessageItemBehaviorProvider.getDelegate(type);
            behavior.bindView(v, mListener, cb);
        } else {
            try{
                String extraJson = cb.getExtraJson();
                if(!Checker.isEmpty(extraJson)){
                    JSONObject json = new JSONObject(extraJson);
                    String cmdName = json.optString("cmdName");
                    if(!Checker.isEmpty(cmdName) && cmdName.equals("notice")){
                        IMessageItemDelegate behavior = MessageItemBehaviorProvider.getDelegate(Contracts.MessageContracts.MSG_TYPE_FLIGHT_NOTICE);
                        behavior.bindView(v, mListener, cb);
                        // Returning here keeps super.bindView from also binding the flight-notice
                        // view.
                        return;
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            // Reached for ordinary messages and for any JSON parse failure, matching the
            // super.newView fallback.
            super.bindView(v, position, data);
        }
    }
}
