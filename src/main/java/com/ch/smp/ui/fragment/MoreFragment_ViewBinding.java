/*
 * Wires MoreFragment's view fields and click handlers to an inflated layout, and later releases
 * them. The constructor finds each required id, casts it to the field's type and, for clickable
 * rows, keeps the view and attaches a debouncing click listener that calls the matching fragment
 * method. unbind reverses all of this, and it can succeed only once per binding.
 */
package com.ch.smp.ui.fragment;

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
import com.ch.smp.ui.view.SwitchView;

public class MoreFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound; a non-null value means the bindings are active, and unbind sets it to
   * null.
   */
  private MoreFragment target;

  /**
   * Clickable views kept only so that unbind can detach their listeners; none of these fields is
   * read elsewhere.
   */
  private View llPersonalInfoView;
  private View rlCommonUseView;
  private View rlCollectView;
  private View rlSuggestionFeedbackView;
  private View rlAboutSoftwareView;
  private View llExistView;
  private View rlForgetPwdView;

  /**
   * Must run on the UI thread. findRequiredView throws if an id is missing from the layout, and
   * castView throws if the view has another type; both messages name the field and the handler
   * method. The debouncing listeners filter rapid repeated clicks, so one tap does not open the
   * same screen twice.
   */
  @UiThread
  public MoreFragment_ViewBinding(final MoreFragment target, View source) {
    this.target = target;

    View view;
    target.ivUserIcon = Utils.findRequiredViewAsType(source, R.id.iv_user_icon, "field 'ivUserIcon'", ImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.tvUserAccount = Utils.findRequiredViewAsType(source, R.id.tv_user_account, "field 'tvUserAccount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_personal_info, "field 'llPersonalInfo' and method 'onLlPersonalInfoClicked'");
    target.llPersonalInfo = Utils.castView(view, R.id.ll_personal_info, "field 'llPersonalInfo'", LinearLayout.class);
    llPersonalInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLlPersonalInfoClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_common_use, "field 'rlCommonUse' and method 'onRlCommonUseClicked'");
    target.rlCommonUse = Utils.castView(view, R.id.rl_common_use, "field 'rlCommonUse'", RelativeLayout.class);
    rlCommonUseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRlCommonUseClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_collect, "field 'rlCollect' and method 'onRlCollectClicked'");
    target.rlCollect = Utils.castView(view, R.id.rl_collect, "field 'rlCollect'", RelativeLayout.class);
    rlCollectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRlCollectClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_suggestion_feedback, "field 'rlSuggestionFeedback' and method 'onRlSuggestionFeedbackClicked'");
    target.rlSuggestionFeedback = Utils.castView(view, R.id.rl_suggestion_feedback, "field 'rlSuggestionFeedback'", RelativeLayout.class);
    rlSuggestionFeedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRlSuggestionFeedbackClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_about_software, "field 'rlAboutSoftware' and method 'onRlAboutSoftwareClicked'");
    target.rlAboutSoftware = Utils.castView(view, R.id.rl_about_software, "field 'rlAboutSoftware'", RelativeLayout.class);
    rlAboutSoftwareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRlAboutSoftwareClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_exist, "field 'llExist' and method 'onLlExistClicked'");
    target.llExist = Utils.castView(view, R.id.ll_exist, "field 'llExist'", TextView.class);
    llExistView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLlExistClicked();
      }
    });
    // The face switch gets no click listener here; its toggles reach the fragment through the
    // SwitchView listener the fragment sets itself.
    target.faceRegister = Utils.findRequiredViewAsType(source, R.id.face_register_drawableSwitch, "field 'faceRegister'", SwitchView.class);
    view = Utils.findRequiredView(source, R.id.rl_forget_pwd, "field 'rlForgetPwd' and method 'onForgetPwdClicked'");
    target.rlForgetPwd = Utils.castView(view, R.id.rl_forget_pwd, "field 'rlForgetPwd'", RelativeLayout.class);
    rlForgetPwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onForgetPwdClicked();
      }
    });
  }

  /**
   * Clears target first, so a second call throws IllegalStateException instead of nulling fields
   * twice. Afterwards every view field of the fragment is null, which the fragment's callbacks
   * have to tolerate.
   */
  @Override
  @CallSuper
  public void unbind() {
    MoreFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivUserIcon = null;
    target.tvUserName = null;
    target.tvUserAccount = null;
    target.llPersonalInfo = null;
    target.rlCommonUse = null;
    target.rlCollect = null;
    target.rlSuggestionFeedback = null;
    target.rlAboutSoftware = null;
    target.llExist = null;
    target.faceRegister = null;
    target.rlForgetPwd = null;

    // The anonymous listeners capture the fragment, so removing them stops the detached views from
    // keeping it reachable.
    llPersonalInfoView.setOnClickListener(null);
    llPersonalInfoView = null;
    rlCommonUseView.setOnClickListener(null);
    rlCommonUseView = null;
    rlCollectView.setOnClickListener(null);
    rlCollectView = null;
    rlSuggestionFeedbackView.setOnClickListener(null);
    rlSuggestionFeedbackView = null;
    rlAboutSoftwareView.setOnClickListener(null);
    rlAboutSoftwareView = null;
    llExistView.setOnClickListener(null);
    llExistView = null;
    rlForgetPwdView.setOnClickListener(null);
    rlForgetPwdView = null;
  }
}
