/*
 * Butter Knife binding for WebLoginBaseActivity. The constructor finds the close, status,
 * cancel-login and logout views under a root view, writes them into the activity's fields, and
 * sends clicks on close and cancel-login to onViewClicked. unbind reverses all of this. The
 * activity's view fields must not be private for these writes to work, and unbind may run only
 * once, after which every bound field is null.
 */
package com.ch.smp.ui.activity.spring_plus_expand;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ch.smp.R;
import com.ch.smp.ui.view.CHTextView;

public class WebLoginBaseActivity_ViewBinding implements Unbinder {
  private WebLoginBaseActivity target;

  private View viewClose;

  private View viewCancelLogin;

  @UiThread
  public WebLoginBaseActivity_ViewBinding(WebLoginBaseActivity target) {
    // Uses the window's decor view as the root, so this constructor only finds the views once
    // setContentView has inflated the layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WebLoginBaseActivity_ViewBinding(final WebLoginBaseActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with the given description if the id is missing from the layout, so
    // a renamed id fails at bind time instead of leaving a null field.
    view = Utils.findRequiredView(source, R.id.tv_close, "field 'tvClose' and method 'onViewClicked'");
    target.tvClose = Utils.castView(view, R.id.tv_close, "field 'tvClose'", TextView.class);
    viewClose = view;
    // After one debounced click, further clicks are ignored until the main thread runs again, so
    // one burst of taps calls onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvStatusDesc = Utils.findRequiredViewAsType(source, R.id.tv_status_desc, "field 'tvStatusDesc'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_cancel_login, "field 'tvCancelLogin' and method 'onViewClicked'");
    target.tvCancelLogin = Utils.castView(view, R.id.tv_cancel_login, "field 'tvCancelLogin'", CHTextView.class);
    viewCancelLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Logout is bound as a field only and gets no listener here, so any click handling for it is
    // set up by the activity.
    target.tvLogout = Utils.findRequiredViewAsType(source, R.id.tv_logout, "field 'tvLogout'", CHTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebLoginBaseActivity target = this.target;
    // A second unbind throws instead of passing silently, which exposes a double teardown.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvClose = null;
    target.tvStatusDesc = null;
    target.tvCancelLogin = null;
    target.tvLogout = null;

    // Clearing the listeners drops the anonymous classes' references to the activity.
    viewClose.setOnClickListener(null);
    viewClose = null;
    viewCancelLogin.setOnClickListener(null);
    viewCancelLogin = null;
  }
}
