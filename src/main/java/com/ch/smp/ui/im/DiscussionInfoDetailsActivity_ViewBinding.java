/*
 * Wires the views of the discussion details screen into DiscussionInfoDetailsActivity's fields and
 * routes three clicks to its handlers, following ButterKnife's Unbinder contract. The constructor
 * looks up each view by id under a root view, stores it on the target, and keeps its own
 * references to the three clickable views. unbind then clears the target's fields and detaches
 * those listeners. Each lookup throws if a required id is missing or has the wrong type, and the
 * quoted description names the field or method in that message.
 */
package com.ch.smp.ui.im;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ch.smp.R;

public class DiscussionInfoDetailsActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; it is set to null by the first unbind, which is how a second call is
   * detected.
   */
  private DiscussionInfoDetailsActivity target;

  /**
   * These references are kept here because the group-name row has no field on the target, and the
   * listeners must still be cleared after the target is released.
   */
  private View viewClGroupQrcode;

  private View viewBtnDeleteExit;

  private View viewClChangeGroupChatName;

  @UiThread
  public DiscussionInfoDetailsActivity_ViewBinding(DiscussionInfoDetailsActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DiscussionInfoDetailsActivity_ViewBinding(final DiscussionInfoDetailsActivity target, View source) {
    this.target = target;

    View view;
    target.tvDiscussionName = Utils.findRequiredViewAsType(source, R.id.tv_discussion_name, "field 'tvDiscussionName'", TextView.class);
    target.rvGroupMemberInfo = Utils.findRequiredViewAsType(source, R.id.rv_group_member_info, "field 'rvGroupMemberInfo'", RecyclerView.class);
    target.rvSettingInfo = Utils.findRequiredViewAsType(source, R.id.rv_setting_info, "field 'rvSettingInfo'", RecyclerView.class);
    target.clGroupAnnounce = Utils.findRequiredViewAsType(source, R.id.cl_group_announce, "field 'clGroupAnnounce'", ConstraintLayout.class);
    // This view is both a field and a click source, so it is found once and then cast;
    // DebouncingOnClickListener ignores rapid repeat clicks.
    view = Utils.findRequiredView(source, R.id.cl_group_qrcode, "field 'clGroupQRCode' and method 'onQrcodeClick'");
    target.clGroupQRCode = Utils.castView(view, R.id.cl_group_qrcode, "field 'clGroupQRCode'", ConstraintLayout.class);
    viewClGroupQrcode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onQrcodeClick(p0);
      }
    });
    // The delete button and the group-name row share onViewClicked, so that handler has to tell
    // them apart by the view passed in.
    view = Utils.findRequiredView(source, R.id.btn_delete_exit, "field 'btnDeleteExit' and method 'onViewClicked'");
    target.btnDeleteExit = Utils.castView(view, R.id.btn_delete_exit, "field 'btnDeleteExit'", Button.class);
    viewBtnDeleteExit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Only a click source: no target field receives this view, so it is never cast.
    view = Utils.findRequiredView(source, R.id.cl_change_group_chat_name, "method 'onViewClicked'");
    viewClChangeGroupChatName = view;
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
    DiscussionInfoDetailsActivity target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDiscussionName = null;
    target.rvGroupMemberInfo = null;
    target.rvSettingInfo = null;
    target.clGroupAnnounce = null;
    target.clGroupQRCode = null;
    target.btnDeleteExit = null;

    // Removing the listeners drops the anonymous classes' hold on the target activity.
    viewClGroupQrcode.setOnClickListener(null);
    viewClGroupQrcode = null;
    viewBtnDeleteExit.setOnClickListener(null);
    viewBtnDeleteExit = null;
    viewClChangeGroupChatName.setOnClickListener(null);
    viewClChangeGroupChatName = null;
  }
}
