/*
 * Connects the FaceRegisterActivity fields to their views in a given view tree and routes taps on
 * four of those views to the activity's handlers. The one-argument constructor uses the window's
 * decor view as that tree. Each lookup throws if the view is missing or has the wrong type. The
 * four clickable views are kept in fields, so unbind can drop their listeners after nulling every
 * bound field. unbind may run only once.
 */
package com.ch.smp.ui.facelogin;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ch.smp.R;
import com.ch.smp.ui.view.ClearEditText;

public class FaceRegisterActivity_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, and that null marks the binding as already cleared.
   */
  private FaceRegisterActivity target;

  /**
   * This field and the three below keep the views that got click listeners, so unbind can remove
   * those listeners.
   */
  private View view2131755411;

  private View view2131755296;

  private View view2131755405;

  private View view2131755407;

  @UiThread
  public FaceRegisterActivity_ViewBinding(FaceRegisterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FaceRegisterActivity_ViewBinding(final FaceRegisterActivity target, View source) {
    this.target = target;

    View view;
    target.etFaceAccount = Utils.findRequiredViewAsType(source, R.id.et_face_account, "field 'etFaceAccount'", ClearEditText.class);
    target.etFacePwd = Utils.findRequiredViewAsType(source, R.id.et_face_password, "field 'etFacePwd'", ClearEditText.class);
    view = Utils.findRequiredView(source, R.id.btn_face_next, "field 'btnNext' and method 'onClickViewNext'");
    target.btnNext = Utils.castView(view, R.id.btn_face_next, "field 'btnNext'", Button.class);
    view2131755411 = view;
    // DebouncingOnClickListener ignores clicks that come in quick succession, so a double tap
    // starts only one login.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickViewNext();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_left_back, "field 'ivLeftBack' and method 'onIvLeftBackClicked'");
    target.ivLeftBack = Utils.castView(view, R.id.iv_left_back, "field 'ivLeftBack'", ImageView.class);
    view2131755296 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIvLeftBackClicked();
      }
    });
    target.llLoginType = Utils.findRequiredViewAsType(source, R.id.ll_login_type, "field 'llLoginType'", LinearLayout.class);
    // Both login type rows call onClickSelectedLoginType, which tells them apart by the clicked
    // view's ID.
    view = Utils.findRequiredView(source, R.id.ll_login_common_type, "field 'loginCommon' and method 'onClickSelectedLoginType'");
    target.loginCommon = Utils.castView(view, R.id.ll_login_common_type, "field 'loginCommon'", LinearLayout.class);
    view2131755405 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSelectedLoginType(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_login_hr_type, "field 'loginHr' and method 'onClickSelectedLoginType'");
    target.loginHr = Utils.castView(view, R.id.ll_login_hr_type, "field 'loginHr'", LinearLayout.class);
    view2131755407 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSelectedLoginType(p0);
      }
    });
    target.commonSelectState = Utils.findRequiredViewAsType(source, R.id.iv_login_common_state, "field 'commonSelectState'", ImageView.class);
    target.hrSelectState = Utils.findRequiredViewAsType(source, R.id.iv_login_hr_state, "field 'hrSelectState'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FaceRegisterActivity target = this.target;
    // A second unbind throws instead of passing silently, because the first call has already
    // nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etFaceAccount = null;
    target.etFacePwd = null;
    target.btnNext = null;
    target.ivLeftBack = null;
    target.llLoginType = null;
    target.loginCommon = null;
    target.loginHr = null;
    target.commonSelectState = null;
    target.hrSelectState = null;

    // Removing the listeners stops the retained views from calling back into the activity.
    view2131755411.setOnClickListener(null);
    view2131755411 = null;
    view2131755296.setOnClickListener(null);
    view2131755296 = null;
    view2131755405.setOnClickListener(null);
    view2131755405 = null;
    view2131755407.setOnClickListener(null);
    view2131755407 = null;
  }
}
