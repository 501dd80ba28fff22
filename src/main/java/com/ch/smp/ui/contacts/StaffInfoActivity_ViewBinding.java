/*
 * Binds the staff-info screen's avatar, name, department, phone icons and phone text to fields on
 * the activity. Five areas are wired to the same onViewClicked: the phone row, the root layout,
 * the message row, the close icon and the staff-card row. Only the phone row is both a field and a
 * click target. unbind nulls the seven fields, detaches all five listeners and throws on a second
 * call.
 */
package com.ch.smp.ui.contacts;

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

// Generated code from Butter Knife. Do not modify!
public class StaffInfoActivity_ViewBinding implements Unbinder {
  private StaffInfoActivity target;

  private View viewLlPhone;
  private View viewRlRoot;
  private View viewLlMessage;
  private View viewIvClose;
  private View viewLlStaffCard;

  @UiThread
  public StaffInfoActivity_ViewBinding(StaffInfoActivity target) {
    // The one-argument form searches the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StaffInfoActivity_ViewBinding(final StaffInfoActivity target, View source) {
    this.target = target;

    View view;
    // Any missing id or wrong view type throws, naming the quoted field.
    target.ivUserIcon = Utils.findRequiredViewAsType(source, R.id.iv_user_icon, "field 'ivUserIcon'", ImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.tvUserDepart = Utils.findRequiredViewAsType(source, R.id.tv_user_depart, "field 'tvUserDepart'", TextView.class);
    target.ivPhone = Utils.findRequiredViewAsType(source, R.id.iv_phone, "field 'ivPhone'", ImageView.class);
    target.tvUserPhone = Utils.findRequiredViewAsType(source, R.id.tv_user_phone, "field 'tvUserPhone'", TextView.class);
    // ll_phone is fetched as a View for the listener, then cast to LinearLayout for the llPhone
    // field.
    view = Utils.findRequiredView(source, R.id.ll_phone, "field 'llPhone' and method 'onViewClicked'");
    target.llPhone = Utils.castView(view, R.id.ll_phone, "field 'llPhone'", LinearLayout.class);
    viewLlPhone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // iv_tel_phone is only read into a field; it gets no listener here.
    target.ivTelPhone = Utils.findRequiredViewAsType(source, R.id.iv_tel_phone, "field 'ivTelPhone'", ImageView.class);
    // Taps on the root layout also reach onViewClicked, so the activity must handle that id
    // alongside the others.
    view = Utils.findRequiredView(source, R.id.rl_root, "method 'onViewClicked'");
    viewRlRoot = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Like the root and phone rows, the message row, close icon and staff-card row reach the
    // activity only through the view passed to onViewClicked.
    view = Utils.findRequiredView(source, R.id.ll_message, "method 'onViewClicked'");
    viewLlMessage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
    viewIvClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_staff_card, "method 'onViewClicked'");
    viewLlStaffCard = view;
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
    StaffInfoActivity target = this.target;
    // A second unbind throws here because target was nulled the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivUserIcon = null;
    target.tvUserName = null;
    target.tvUserDepart = null;
    target.ivPhone = null;
    target.tvUserPhone = null;
    target.llPhone = null;
    target.ivTelPhone = null;

    // Each click target is held in its own field so its listener can be removed and the activity
    // reference dropped.
    viewLlPhone.setOnClickListener(null);
    viewLlPhone = null;
    viewRlRoot.setOnClickListener(null);
    viewRlRoot = null;
    viewLlMessage.setOnClickListener(null);
    viewLlMessage = null;
    viewIvClose.setOnClickListener(null);
    viewIvClose = null;
    viewLlStaffCard.setOnClickListener(null);
    viewLlStaffCard = null;
  }
}
