/*
 * Connects ChangePwdActivity's annotated fields and click methods to the views of its layout. The
 * constructor finds each view by id, casts it to the field's type and assigns it to the activity.
 * For the five clickable views (the back icon, the three eye icons and commit) it keeps the view
 * and installs a listener that forwards to onIvLeftBackClicked or onClickedView. unbind undoes all
 * of this and can run only once.
 */
package com.ch.smp.ui.More;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ch.smp.R;
import com.ch.smp.ui.view.ClearEditText;

public class ChangePwdActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and unbind uses that null to detect a second call.
   */
  private ChangePwdActivity target;

  /**
   * The clickable views are kept so that unbind can remove their listeners without looking them up
   * again.
   */
  private View view2131755296;

  private View view2131755332;

  private View view2131755334;

  private View view2131755337;

  private View view2131755339;

  @UiThread
  public ChangePwdActivity_ViewBinding(ChangePwdActivity target) {
    // Uses the window's decor view as the root, so the layout must already be set.
    // ChangePwdActivity.onCreate calls setContentView before ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangePwdActivity_ViewBinding(final ChangePwdActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an exception when the id is absent from the layout, and the
    // description string names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.iv_left_back, "field 'ivLeftBack' and method 'onIvLeftBackClicked'");
    target.ivLeftBack = Utils.castView(view, R.id.iv_left_back, "field 'ivLeftBack'", ImageView.class);
    view2131755296 = view;
    // The debouncing listener filters clicks that arrive in quick succession before forwarding
    // them.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIvLeftBackClicked();
      }
    });
    target.tvAccountType = Utils.findRequiredViewAsType(source, R.id.tv_account_type, "field 'tvAccountType'", TextView.class);
    target.tvAccountNumber = Utils.findRequiredViewAsType(source, R.id.tv_account_number, "field 'tvAccountNumber'", TextView.class);
    target.cetOldPwd = Utils.findRequiredViewAsType(source, R.id.cet_input_old_pwd, "field 'cetOldPwd'", ClearEditText.class);
    target.cetNewPwd = Utils.findRequiredViewAsType(source, R.id.cet_input_new_pwd, "field 'cetNewPwd'", ClearEditText.class);
    target.cetNewPwdTwo = Utils.findRequiredViewAsType(source, R.id.cet_input_new_pwd_two, "field 'cetNewPwdTwo'", ClearEditText.class);
    view = Utils.findRequiredView(source, R.id.iv_show_or_close_pwd, "field 'ivOldShowPwd' and method 'onClickedView'");
    target.ivOldShowPwd = Utils.castView(view, R.id.iv_show_or_close_pwd, "field 'ivOldShowPwd'", ImageView.class);
    view2131755332 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on so that onClickedView can choose its branch by view id.
        target.onClickedView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_show_or_close_pwd_1, "field 'ivShowPwd' and method 'onClickedView'");
    target.ivShowPwd = Utils.castView(view, R.id.iv_show_or_close_pwd_1, "field 'ivShowPwd'", ImageView.class);
    view2131755334 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_show_or_close_pwd_2, "field 'ivShowPwd2' and method 'onClickedView'");
    target.ivShowPwd2 = Utils.castView(view, R.id.iv_show_or_close_pwd_2, "field 'ivShowPwd2'", ImageView.class);
    view2131755337 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedView(p0);
      }
    });
    target.llChangeWarn = Utils.findRequiredViewAsType(source, R.id.ll_change_warn, "field 'llChangeWarn'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_change_commit, "field 'tvChangeCommit' and method 'onClickedView'");
    target.tvChangeCommit = Utils.castView(view, R.id.btn_change_commit, "field 'tvChangeCommit'", TextView.class);
    view2131755339 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedView(p0);
      }
    });
    target.llNotice = Utils.findRequiredViewAsType(source, R.id.ll_change_scas_notice, "field 'llNotice'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangePwdActivity target = this.target;
    // A second unbind fails here instead of dereferencing cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivLeftBack = null;
    target.tvAccountType = null;
    target.tvAccountNumber = null;
    target.cetOldPwd = null;
    target.cetNewPwd = null;
    target.cetNewPwdTwo = null;
    target.ivOldShowPwd = null;
    target.ivShowPwd = null;
    target.ivShowPwd2 = null;
    target.llChangeWarn = null;
    target.tvChangeCommit = null;
    target.llNotice = null;

    // Removing the listeners stops these views from calling back into the activity after
    // unbinding.
    view2131755296.setOnClickListener(null);
    view2131755296 = null;
    view2131755332.setOnClickListener(null);
    view2131755332 = null;
    view2131755334.setOnClickListener(null);
    view2131755334 = null;
    view2131755337.setOnClickListener(null);
    view2131755337 = null;
    view2131755339.setOnClickListener(null);
    view2131755339 = null;
  }
}
