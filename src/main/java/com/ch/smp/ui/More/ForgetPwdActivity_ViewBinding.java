/*
 * Binding for ForgetPwdActivity. It finds the back icon and the two account rows (HR and SCAS)
 * under the root view, assigns them to the activity and attaches debounced click listeners; unbind
 * detaches those listeners and clears the fields. Every lookup is required and throws, with the
 * quoted field description, if the id is absent.
 */
package com.ch.smp.ui.More;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ch.smp.R;

public class ForgetPwdActivity_ViewBinding implements Unbinder {
  private ForgetPwdActivity target;

  /**
   * These views are held apart from the activity's fields so unbind can remove each listener after
   * the fields are cleared.
   */
  private View ivLeftBackView;

  private View llAccountHrView;

  private View llAccountScasView;

  @UiThread
  public ForgetPwdActivity_ViewBinding(ForgetPwdActivity target) {
    // Uses the decor view as root, so the activity's content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ForgetPwdActivity_ViewBinding(final ForgetPwdActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_left_back, "field 'ivLeftBack' and method 'onIvLeftBackClicked'");
    target.ivLeftBack = Utils.castView(view, R.id.iv_left_back, "field 'ivLeftBack'", ImageView.class);
    ivLeftBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The back handler takes no argument, so the clicked view is dropped.
        target.onIvLeftBackClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_account_hr, "field 'llHR' and method 'onAccountClicked'");
    target.llHR = Utils.castView(view, R.id.ll_account_hr, "field 'llHR'", LinearLayout.class);
    llAccountHrView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Both account rows share onAccountClicked and pass in the row view; the activity decides
        // between HR and SCAS from that view.
        target.onAccountClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_account_scas, "field 'llSCAS' and method 'onAccountClicked'");
    target.llSCAS = Utils.castView(view, R.id.ll_account_scas, "field 'llSCAS'", LinearLayout.class);
    llAccountScasView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAccountClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ForgetPwdActivity target = this.target;
    // Rejects a second unbind: target is cleared first, so any later call fails at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivLeftBack = null;
    target.llHR = null;
    target.llSCAS = null;

    ivLeftBackView.setOnClickListener(null);
    ivLeftBackView = null;
    llAccountHrView.setOnClickListener(null);
    llAccountHrView = null;
    llAccountScasView.setOnClickListener(null);
    llAccountScasView = null;
  }
}
