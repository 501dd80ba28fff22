/*
 * Binds the six views of a SuggestionAdapter.MyHolder to their layout ids and clears them again.
 * The constructor looks up each view under the given source view and stores it in the holder's
 * package-visible field. unbind nulls the same fields. Each binding can be unbound only once; a
 * second unbind call throws.
 */
package com.ch.smp.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ch.smp.R;

public class SuggestionAdapter$MyHolder_ViewBinding implements Unbinder {
  private SuggestionAdapter.MyHolder target;

  @UiThread
  public SuggestionAdapter$MyHolder_ViewBinding(SuggestionAdapter.MyHolder target, View source) {
    this.target = target;

    // Each required lookup fails at bind time if the id is missing or the view has another type,
    // and the quoted field name appears in the message. dottedView is fetched as a plain View, so
    // it gets no type check.
    target.tvSuggestionContent = Utils.findRequiredViewAsType(source, R.id.tv_suggestion_content, "field 'tvSuggestionContent'", TextView.class);
    target.tvEditTime = Utils.findRequiredViewAsType(source, R.id.tv_edit_time, "field 'tvEditTime'", TextView.class);
    target.dottedView = Utils.findRequiredView(source, R.id.dotted_view, "field 'dottedView'");
    target.tvReplyUsername = Utils.findRequiredViewAsType(source, R.id.tv_reply_username, "field 'tvReplyUsername'", TextView.class);
    target.tvReplyContent = Utils.findRequiredViewAsType(source, R.id.tv_reply_content, "field 'tvReplyContent'", TextView.class);
    target.rlReply = Utils.findRequiredViewAsType(source, R.id.rl_reply, "field 'rlReply'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SuggestionAdapter.MyHolder target = this.target;
    // The target is cleared before the fields are nulled, so a repeated call reaches this check
    // and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSuggestionContent = null;
    target.tvEditTime = null;
    target.dottedView = null;
    target.tvReplyUsername = null;
    target.tvReplyContent = null;
    target.rlReply = null;
  }
}
