/*
 * Single shared click listener that reports each click to the GrowingIO agent, then hands the view
 * to ConversationActivity.noop; the private constructor keeps INSTANCE the only instance.
 */
package com.ch.smp.ui.im;

import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class NoopClickListener implements View.OnClickListener {
    static final View.OnClickListener INSTANCE = new NoopClickListener();

    private NoopClickListener() {
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        ConversationActivity.noop(view);
    }
}
