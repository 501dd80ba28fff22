/*
 * Connects SuggestionFeedbackActivity's four view fields and two click handlers to its layout. The
 * constructor finds each required view by id under source, casts it, stores it on the target and
 * attaches debouncing click listeners that call the target's handlers. unbind reverses this by
 * nulling the fields and removing the listeners, and it can succeed only once.
 */
package com.ch.smp.ui.More;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ch.smp.R;
import com.chanven.lib.cptr.PtrClassicFrameLayout;

public class SuggestionFeedbackActivity_ViewBinding implements Unbinder {
  private SuggestionFeedbackActivity target;

  /**
   * The clickable views are kept here so unbind can remove their listeners after the target fields
   * are cleared.
   */
  private View ivLeftBackView;

  private View ivSuggestionEditView;

  @UiThread
  public SuggestionFeedbackActivity_ViewBinding(SuggestionFeedbackActivity target) {
    // Uses the window's decor view as the root, so this must run after setContentView has inflated
    // the layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SuggestionFeedbackActivity_ViewBinding(final SuggestionFeedbackActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is missing from the layout; the description string names
    // the field and method in that error.
    view = Utils.findRequiredView(source, R.id.iv_left_back, "field 'ivLeftBack' and method 'onIvLeftBackClicked'");
    target.ivLeftBack = Utils.castView(view, R.id.iv_left_back, "field 'ivLeftBack'", ImageView.class);
    ivLeftBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIvLeftBackClicked();
      }
    });
    target.rlSuggestion = Utils.findRequiredViewAsType(source, R.id.rl_suggestion, "field 'rlSuggestion'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_suggestion_edit, "field 'ivSuggestionEdit' and method 'onIvSuggestionEditClicked'");
    target.ivSuggestionEdit = Utils.castView(view, R.id.iv_suggestion_edit, "field 'ivSuggestionEdit'", ImageView.class);
    ivSuggestionEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIvSuggestionEditClicked();
      }
    });
    target.ptrHome = Utils.findRequiredViewAsType(source, R.id.ptr_home, "field 'ptrHome'", PtrClassicFrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SuggestionFeedbackActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivLeftBack = null;
    target.rlSuggestion = null;
    target.ivSuggestionEdit = null;
    target.ptrHome = null;

    ivLeftBackView.setOnClickListener(null);
    ivLeftBackView = null;
    ivSuggestionEditView.setOnClickListener(null);
    ivSuggestionEditView = null;
  }
}
