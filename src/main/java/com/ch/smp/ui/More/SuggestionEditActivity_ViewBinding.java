/*
 * Attaches SuggestionEditActivity's three view fields and three click handlers to views under a
 * root view, and releases them in unbind. Each clickable view is kept in its own field so its
 * listener can be cleared later. The feedback area gets only a click listener and no activity
 * field. unbind clears target first, nulls the activity's fields and then removes every listener,
 * so a second call throws IllegalStateException.
 */
package com.ch.smp.ui.More;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ch.smp.R;

public class SuggestionEditActivity_ViewBinding implements Unbinder {
  private SuggestionEditActivity target;

  private View ivLeftBackView;

  private View tvSuggestionSubmitView;

  private View llFeedbackDetailView;

  @UiThread
  public SuggestionEditActivity_ViewBinding(SuggestionEditActivity target) {
    // Uses the decor view as the root, so the content view must already be set, as onCreate does
    // before ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SuggestionEditActivity_ViewBinding(final SuggestionEditActivity target, View source) {
    this.target = target;

    View view;
    // A missing id throws with this description, which names the field and the method tied to it.
    view = Utils.findRequiredView(source, R.id.iv_left_back, "field 'ivLeftBack' and method 'onIvLeftBackClicked'");
    target.ivLeftBack = Utils.castView(view, R.id.iv_left_back, "field 'ivLeftBack'", ImageView.class);
    ivLeftBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIvLeftBackClicked();
      }
    });
    target.etSuggestion = Utils.findRequiredViewAsType(source, R.id.et_suggestion, "field 'etSuggestion'", EditText.class);
    // Submit taps go through a debouncing listener, which suppresses rapid repeated taps on the
    // submit handler.
    view = Utils.findRequiredView(source, R.id.tv_suggestion_submit, "field 'tvSuggestionSubmit' and method 'onTvSuggestionSubmitClicked'");
    target.tvSuggestionSubmit = Utils.castView(view, R.id.tv_suggestion_submit, "field 'tvSuggestionSubmit'", TextView.class);
    tvSuggestionSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvSuggestionSubmitClicked();
      }
    });
    // ll_feedback_detail has no field in the activity, so only this reference is kept, for
    // removing the listener later.
    view = Utils.findRequiredView(source, R.id.ll_feedback_detail, "method 'onViewClicked'");
    llFeedbackDetailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SuggestionEditActivity target = this.target;
    // A null target means the bindings were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivLeftBack = null;
    target.etSuggestion = null;
    target.tvSuggestionSubmit = null;

    // Listeners are removed through the saved view references, because the activity's fields are
    // already null at this point.
    ivLeftBackView.setOnClickListener(null);
    ivLeftBackView = null;
    tvSuggestionSubmitView.setOnClickListener(null);
    tvSuggestionSubmitView = null;
    llFeedbackDetailView.setOnClickListener(null);
    llFeedbackDetailView = null;
  }
}
