/*
 * Wires UserInfoActivity's ButterKnife fields and click handlers to views in its layout, and
 * undoes that wiring on unbind. The constructor finds each view by id under a source view (the
 * window's decor view by default) and assigns it to the activity's field. For the five clickable
 * views it also keeps a reference and installs a debouncing listener that calls the matching
 * handler. unbind may run only once: it clears the target, nulls every bound field and removes the
 * five listeners.
 */
package com.ch.smp.ui.More;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ch.smp.R;

public class UserInfoActivity_ViewBinding implements Unbinder {
  private UserInfoActivity target;

  /**
   * Views that were given click listeners, kept only so unbind can detach them.
   */
  private View view2131755296;

  private View view2131755542;

  private View view2131755543;

  private View view2131755547;

  private View view2131755551;

  @UiThread
  public UserInfoActivity_ViewBinding(UserInfoActivity target) {
    // Searching from the decor view lets any view in the activity's window be bound.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserInfoActivity_ViewBinding(final UserInfoActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description if the id is not found, so a layout that
    // drops one of these ids breaks at bind time rather than at first use.
    view = Utils.findRequiredView(source, R.id.iv_left_back, "field 'ivLeftBack' and method 'onIvLeftBackClicked'");
    target.ivLeftBack = Utils.castView(view, R.id.iv_left_back, "field 'ivLeftBack'", ImageView.class);
    view2131755296 = view;
    // ButterKnife's debouncing listener drops further clicks that arrive before the pending one
    // has been handled, so a double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIvLeftBackClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_user_icon, "field 'llUserIcon' and method 'onLlUserIconClicked'");
    target.llUserIcon = Utils.castView(view, R.id.ll_user_icon, "field 'llUserIcon'", LinearLayout.class);
    view2131755542 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLlUserIconClicked();
      }
    });
    // Display-only views are found and cast in one call, with no listener attached.
    target.tvPhoneNumber = Utils.findRequiredViewAsType(source, R.id.tv_phone_number, "field 'tvPhoneNumber'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_phone, "field 'rlPhone' and method 'onRlPhoneClicked'");
    target.rlPhone = Utils.castView(view, R.id.rl_phone, "field 'rlPhone'", RelativeLayout.class);
    view2131755543 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRlPhoneClicked();
      }
    });
    target.tvCallNumber = Utils.findRequiredViewAsType(source, R.id.tv_call_number, "field 'tvCallNumber'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_call, "field 'rlCall' and method 'onRlCallClicked'");
    target.rlCall = Utils.castView(view, R.id.rl_call, "field 'rlCall'", RelativeLayout.class);
    view2131755547 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRlCallClicked();
      }
    });
    target.tvMailNumber = Utils.findRequiredViewAsType(source, R.id.tv_mail_number, "field 'tvMailNumber'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_email, "field 'rlEmail' and method 'onRlEmailClicked'");
    target.rlEmail = Utils.castView(view, R.id.rl_email, "field 'rlEmail'", RelativeLayout.class);
    view2131755551 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRlEmailClicked();
      }
    });
    target.ivUserIcon = Utils.findRequiredViewAsType(source, R.id.iv_user_icon, "field 'ivUserIcon'", ImageView.class);
    target.view1 = Utils.findRequiredView(source, R.id.view_1, "field 'view1'");
    target.view2 = Utils.findRequiredView(source, R.id.view_2, "field 'view2'");
    target.tvEmail = Utils.findRequiredViewAsType(source, R.id.tv_email, "field 'tvEmail'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserInfoActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivLeftBack = null;
    target.llUserIcon = null;
    target.tvPhoneNumber = null;
    target.rlPhone = null;
    target.tvCallNumber = null;
    target.rlCall = null;
    target.tvMailNumber = null;
    target.rlEmail = null;
    target.ivUserIcon = null;
    target.view1 = null;
    target.view2 = null;
    target.tvEmail = null;

    // Removing the listeners stops the views from holding references back to the activity.
    view2131755296.setOnClickListener(null);
    view2131755296 = null;
    view2131755542.setOnClickListener(null);
    view2131755542 = null;
    view2131755543.setOnClickListener(null);
    view2131755543 = null;
    view2131755547.setOnClickListener(null);
    view2131755547 = null;
    view2131755551.setOnClickListener(null);
    view2131755551 = null;
  }
}
