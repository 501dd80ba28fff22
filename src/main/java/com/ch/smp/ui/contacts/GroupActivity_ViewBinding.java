/*
 * Binds the group screen's list, its PtrClassicFrameLayout and the tv_title and tv_no_chat texts
 * to activity fields. Back and add-button taps are routed to onViewClicked. unbind reverses all of
 * it and throws if called twice.
 */
package com.ch.smp.ui.contacts;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ch.smp.R;
import com.chanven.lib.cptr.PtrClassicFrameLayout;

// Generated code from Butter Knife. Do not modify!
public class GroupActivity_ViewBinding implements Unbinder {
  private GroupActivity target;

  private View viewIvLeftBack;
  private View viewIvAddFrequentContacts;

  @UiThread
  public GroupActivity_ViewBinding(GroupActivity target) {
    // The one-argument form searches the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupActivity_ViewBinding(final GroupActivity target, View source) {
    this.target = target;

    View view;
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    // ptr_layout must be a PtrClassicFrameLayout, or the lookup throws using the 'ptrLayout'
    // description.
    target.ptrLayout = Utils.findRequiredViewAsType(source, R.id.ptr_layout, "field 'ptrLayout'", PtrClassicFrameLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvNoChat = Utils.findRequiredViewAsType(source, R.id.tv_no_chat, "field 'tvNoChat'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_left_back, "method 'onViewClicked'");
    viewIvLeftBack = view;
    // Each tap arrives as doClick with the tapped view, which is passed on so onViewClicked can
    // switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_add_frequent_contacts, "method 'onViewClicked'");
    viewIvAddFrequentContacts = view;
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
    // The local copy lets the method clear this.target before nulling the activity's fields.
    GroupActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerview = null;
    target.ptrLayout = null;
    target.tvTitle = null;
    target.tvNoChat = null;

    // Only the two click targets have listeners to remove; the four fields hold no listener from
    // here.
    viewIvLeftBack.setOnClickListener(null);
    viewIvLeftBack = null;
    viewIvAddFrequentContacts.setOnClickListener(null);
    viewIvAddFrequentContacts = null;
  }
}
