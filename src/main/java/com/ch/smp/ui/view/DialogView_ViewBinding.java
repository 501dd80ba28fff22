/*
 * Binds DialogView's title, message and positive TextViews from an inflated layout, and routes
 * clicks on the title, negative and positive views to the target's onViewClicked. unbind later
 * clears those fields and removes the listeners. The constructor must run before unbind, and
 * unbind can run only once, because a second call finds the target already cleared and throws.
 * Each clickable view is kept in a field of this binding, so unbind can remove its listener even
 * though the target has no field for the negative view.
 */
package com.ch.smp.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ch.smp.R;

public class DialogView_ViewBinding implements Unbinder {
  private DialogView target;

  private View viewTvShareSdkTitle;

  private View viewTvShareSdkNegative;

  private View viewTvShareSdkPositive;

  @UiThread
  public DialogView_ViewBinding(final DialogView target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source, and the description string is what
    // that error message reports.
    view = Utils.findRequiredView(source, R.id.tv_share_sdk_title, "field 'tvShareSdkTitle' and method 'onViewClicked'");
    target.tvShareSdkTitle = Utils.castView(view, R.id.tv_share_sdk_title, "field 'tvShareSdkTitle'", TextView.class);
    viewTvShareSdkTitle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The message view gets no click listener, so unbind only nulls its field.
    target.tvShareSdkMessage = Utils.findRequiredViewAsType(source, R.id.tv_share_sdk_message, "field 'tvShareSdkMessage'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_share_sdk_negative, "method 'onViewClicked'");
    viewTvShareSdkNegative = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_share_sdk_positive, "field 'tvShareSdkPositive' and method 'onViewClicked'");
    target.tvShareSdkPositive = Utils.castView(view, R.id.tv_share_sdk_positive, "field 'tvShareSdkPositive'", TextView.class);
    viewTvShareSdkPositive = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DialogView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the rest makes any later unbind fail at the check above.
    this.target = null;

    target.tvShareSdkTitle = null;
    target.tvShareSdkMessage = null;
    target.tvShareSdkPositive = null;

    viewTvShareSdkTitle.setOnClickListener(null);
    viewTvShareSdkTitle = null;
    viewTvShareSdkNegative.setOnClickListener(null);
    viewTvShareSdkNegative = null;
    viewTvShareSdkPositive.setOnClickListener(null);
    viewTvShareSdkPositive = null;
  }
}
