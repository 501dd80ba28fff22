/*
 * Connects EditFragment's four text views and its two click handlers to a given view tree, and
 * later undoes the links. The constructor looks up each required id, assigns the fragment's fields
 * and wraps the two handlers in debouncing listeners. unbind clears those fields and listeners
 * exactly once.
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

public class EditFragment_ViewBinding implements Unbinder {
  private EditFragment target;

  /**
   * Keeps the negative button so unbind can detach its listener.
   */
  private View view2131755610;

  /**
   * Keeps the positive button for the same reason.
   */
  private View view2131755611;

  @UiThread
  public EditFragment_ViewBinding(final EditFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws with the quoted description if the id is missing or the view
    // is not a TextView.
    target.tvShareSdkTitle = Utils.findRequiredViewAsType(source, R.id.tv_share_sdk_title, "field 'tvShareSdkTitle'", TextView.class);
    target.tvShareSdkMessage = Utils.findRequiredViewAsType(source, R.id.tv_share_sdk_message, "field 'tvShareSdkMessage'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_share_sdk_negative, "field 'tvShareSdkNegative' and method 'onViewNegativeClicked'");
    target.tvShareSdkNegative = Utils.castView(view, R.id.tv_share_sdk_negative, "field 'tvShareSdkNegative'", TextView.class);
    view2131755610 = view;
    // DebouncingOnClickListener drops repeated clicks that arrive in quick succession, so a double
    // tap runs the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewNegativeClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_share_sdk_positive, "field 'tvShareSdkPositive' and method 'onViewPositiveClicked'");
    target.tvShareSdkPositive = Utils.castView(view, R.id.tv_share_sdk_positive, "field 'tvShareSdkPositive'", TextView.class);
    view2131755611 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewPositiveClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EditFragment target = this.target;
    // target doubles as the "still bound" flag. Nulling it first makes any later call fail fast
    // instead of touching views that have already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvShareSdkTitle = null;
    target.tvShareSdkMessage = null;
    target.tvShareSdkNegative = null;
    target.tvShareSdkPositive = null;

    view2131755610.setOnClickListener(null);
    view2131755610 = null;
    view2131755611.setOnClickListener(null);
    view2131755611 = null;
  }
}
