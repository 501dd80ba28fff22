/*
 * RongIM conversation fragment that installs SpecialMessageListAdapter wired to the host
 * activity's IMessageOnclickListener and can hide the message input extension. newInstance stores
 * a "hidden" flag in the arguments, and hideInput reads it again on every resume and each time the
 * fragment is shown. The host must implement the listener, which onAttach checks, and the
 * reference is dropped in onDetach.
 */
package com.ch.smp.ui.im;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.ch.smp.R;
import com.ch.smp.ui.core.GIOUtils;
import com.ch.smp.ui.im.core.adapter.SpecialMessageListAdapter;
import com.ch.smp.ui.im.core.adapter.delegate.IMessageOnclickListener;
import com.ralmerex.SocialNetwork.library.utils.Checker;

import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.widget.adapter.MessageListAdapter;

/**
 * 聊天内容Fragment
 */
public class SpecialMsgFragment extends ConversationFragment {

    /* 判断是否隐藏消息编辑框 */
    private boolean hidden;
    private IMessageOnclickListener mListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement the listener fails immediately with
        // IllegalArgumentException.
        if (!(context instanceof IMessageOnclickListener)) {
            throw new IllegalArgumentException("must implement " + IMessageOnclickListener.class.getName());
        }
        mListener = (IMessageOnclickListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this fragment with GIOUtils under its page variable.
        GIOUtils.setPageVariable(this,"page027");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the current flag, though hideInput always takes its value from the arguments.
        outState.putBoolean("hidden", hidden);
        super.onSaveInstanceState(outState);
    }

    /**
     * @param hidden true代表隐藏消息编辑框
     */
    public static SpecialMsgFragment newInstance(boolean hidden) {
        SpecialMsgFragment fragment = new SpecialMsgFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("hidden", hidden);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        hideInput();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            hideInput();
        }
    }

    /**
     * 隐藏输入框，目前设置是否显示
     */
    private void hideInput() {
        Bundle bundle = getArguments();
        if (!Checker.isEmpty(bundle)) {
            // Defaults to false when the key is absent, so the input stays visible.
            hidden = bundle.getBoolean("hidden", false);
            if (hidden) {
                // Runs only from onResume and onHiddenChanged, when the view exists; a missing
                // rc_extension view is skipped.
                View view = getView().findViewById(R.id.rc_extension);
                if (view != null)
                    view.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public MessageListAdapter onResolveAdapter(Context context) {
        // Gives the adapter the host listener so message taps reach the activity.
        return new SpecialMessageListAdapter(context, mListener);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Releases the host reference once the fragment is detached.
        mListener=null;
    }
}
