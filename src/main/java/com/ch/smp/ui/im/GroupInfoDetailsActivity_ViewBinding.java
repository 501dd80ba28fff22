/*
 * Wires the views of the group details screen into GroupInfoDetailsActivity's fields and routes
 * three clicks to its handlers, following ButterKnife's Unbinder contract. The constructor finds
 * each view by id under a root view and assigns it to the target. It keeps its own references to
 * the clickable views so unbind can detach their listeners after clearing the target's fields. A
 * missing id or a view of the wrong type makes the lookup throw, naming the field or method.
 */
package com.ch.smp.ui.im;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ch.smp.R;

public class GroupInfoDetailsActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; the first unbind sets it to null, so a second call can be detected.
   */
  private GroupInfoDetailsActivity target;

  /**
   * These references are kept here because one clickable view has no target field, and each
   * listener must be cleared in unbind.
   */
  private View viewBtnDeleteExit;

  private View viewClGroupAnnounceContentContainer;

  private View viewTvQuietGroup;

  @UiThread
  public GroupInfoDetailsActivity_ViewBinding(GroupInfoDetailsActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupInfoDetailsActivity_ViewBinding(final GroupInfoDetailsActivity target, View source) {
    this.target = target;

    View view;
    target.rvGroupMemberInfo = Utils.findRequiredViewAsType(source, R.id.rv_group_member_info, "field 'rvGroupMemberInfo'", RecyclerView.class);
    // The view is found once, then cast to Button and also given a click listener;
    // DebouncingOnClickListener ignores rapid repeat clicks.
    view = Utils.findRequiredView(source, R.id.btn_delete_exit, "field 'btnDeleteExit' and method 'onViewClicked'");
    target.btnDeleteExit = Utils.castView(view, R.id.btn_delete_exit, "field 'btnDeleteExit'", Button.class);
    viewBtnDeleteExit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rvSettingInfo = Utils.findRequiredViewAsType(source, R.id.rv_setting_info, "field 'rvSettingInfo'", RecyclerView.class);
    target.tvDiscussionName = Utils.findRequiredViewAsType(source, R.id.tv_discussion_name, "field 'tvDiscussionName'", TextView.class);
    // The whole container is the click area for the announcement, so a tap anywhere in it calls
    // onAnnounceClick.
    view = Utils.findRequiredView(source, R.id.cl_group_announce_content_container, "field 'clGroupAnnounceContentContainer' and method 'onAnnounceClick'");
    target.clGroupAnnounceContentContainer = Utils.castView(view, R.id.cl_group_announce_content_container, "field 'clGroupAnnounceContentContainer'", ViewGroup.class);
    viewClGroupAnnounceContentContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAnnounceClick(p0);
      }
    });
    // Display-only field: no listener is attached to this view.
    target.tvGroupAnnounceContent = Utils.findRequiredViewAsType(source, R.id.tv_group_announce_content, "field 'tvGroupAnnounceContent'", TextView.class);
    // The view with id tv_quiet_group has no field; its clicks go to onQrcodeClick.
    view = Utils.findRequiredView(source, R.id.tv_quiet_group, "method 'onQrcodeClick'");
    viewTvQuietGroup = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onQrcodeClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupInfoDetailsActivity target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvGroupMemberInfo = null;
    target.btnDeleteExit = null;
    target.rvSettingInfo = null;
    target.tvDiscussionName = null;
    target.clGroupAnnounceContentContainer = null;
    target.tvGroupAnnounceContent = null;

    // Clearing the listeners drops the anonymous classes' hold on the target activity.
    viewBtnDeleteExit.setOnClickListener(null);
    viewBtnDeleteExit = null;
    viewClGroupAnnounceContentContainer.setOnClickListener(null);
    viewClGroupAnnounceContentContainer = null;
    viewTvQuietGroup.setOnClickListener(null);
    viewTvQuietGroup = null;
  }
}
