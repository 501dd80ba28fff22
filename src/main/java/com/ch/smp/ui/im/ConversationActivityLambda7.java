package com.ch.smp.ui.im;

import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class ConversationActivityLambda7 implements View.OnClickListener {

    private final ConversationActivity _binding;

    ConversationActivityLambda7(ConversationActivity _binding) {
        this._binding = _binding;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        _binding.toggleNotice(view);
    }
}
