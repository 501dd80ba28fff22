package com.ch.smp.ui.im;

import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class ConversationActivityLambda8 implements View.OnClickListener {
    static final View.OnClickListener INSTANCE = new ConversationActivityLambda8();

    private ConversationActivityLambda8() {
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        ConversationActivity.noop(view);
    }
}
