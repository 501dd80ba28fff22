/*
 * Binds LoginFragment's two account and password fields and three clickable texts, and sends
 * clicks on forgot password, log in and face login to the fragment's onViewClicked. unbind nulls
 * every field and removes every listener, and it may run only once.
 */
package com.ch.smp.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ch.smp.R;
import com.ch.smp.ui.view.ClearEditText;

public class LoginFragment_ViewBinding implements Unbinder {
  private LoginFragment target;

  private View tvForgetPwdView;
  private View btnLoginCommitView;
  private View tvFaceLoginView;

  @UiThread
  public LoginFragment_ViewBinding(final LoginFragment target, View source) {
    this.target = target;

    View view;
    // These throw if the id is missing or is not a ClearEditText.
    target.etLoginAccount = Utils.findRequiredViewAsType(source, R.id.et_login_account, "field 'etLoginAccount'", ClearEditText.class);
    target.etLoginPassword = Utils.findRequiredViewAsType(source, R.id.et_login_password, "field 'etLoginPassword'", ClearEditText.class);
    // The view is found once, so the field and the click listener point at the same instance;
    // castView fails if it is not a TextView.
    view = Utils.findRequiredView(source, R.id.tv_forget_pwd, "field 'tvForgetPwd' and method 'onViewClicked'");
    target.tvForgetPwd = Utils.castView(view, R.id.tv_forget_pwd, "field 'tvForgetPwd'", TextView.class);
    tvForgetPwdView = view;
    // Debounced, so a burst of taps on forgot password is filtered; the handler must tell the
    // three views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_login_commit, "field 'btnLoginCommit' and method 'onViewClicked'");
    target.btnLoginCommit = Utils.castView(view, R.id.btn_login_commit, "field 'btnLoginCommit'", TextView.class);
    btnLoginCommitView = view;
    // The login button shares onViewClicked with the other two views and is debounced the same
    // way, which filters rapid double taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_face_login, "field 'tvFaceLogin' and method 'onViewClicked'");
    target.tvFaceLogin = Utils.castView(view, R.id.tv_face_login, "field 'tvFaceLogin'", TextView.class);
    tvFaceLoginView = view;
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
    LoginFragment target = this.target;
    // Throws on a second unbind, because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etLoginAccount = null;
    target.etLoginPassword = null;
    target.tvForgetPwd = null;
    target.btnLoginCommit = null;
    target.tvFaceLogin = null;

    // Listeners are removed so the views no longer point at the fragment after it is unbound.
    tvForgetPwdView.setOnClickListener(null);
    tvForgetPwdView = null;
    btnLoginCommitView.setOnClickListener(null);
    btnLoginCommitView = null;
    tvFaceLoginView.setOnClickListener(null);
    tvFaceLoginView = null;
  }
}
