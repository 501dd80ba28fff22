package com.ch.smp.ui.im;

import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * Forwards each click, after reporting it to the GrowingIO agent, to toggleNotice on the
 * ConversationActivity given at construction, which it holds while attached.
 */
final class ToggleNoticeClickListener implements View.OnClickListener {

    private final ConversationActivity activity;

    ToggleNoticeClickListener(ConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        activity.toggleNotice(view);
    }
}
