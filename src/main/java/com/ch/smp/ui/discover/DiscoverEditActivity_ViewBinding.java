/*
 * Connects DiscoverEditActivity to its layout: it fills the two RecyclerView fields and routes
 * clicks on the back icon and the confirm text to the activity's onViewClicked. unbind reverses
 * this, and it may be called only once.
 */
package com.ch.smp.ui.discover;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ch.smp.R;

public class DiscoverEditActivity_ViewBinding implements Unbinder {
  private DiscoverEditActivity target;

  private View viewIvLeftBack;

  private View viewTvSure;

  @UiThread
  public DiscoverEditActivity_ViewBinding(DiscoverEditActivity target) {
    // With no source view given, the window's decor view is searched, so the content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DiscoverEditActivity_ViewBinding(final DiscoverEditActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type, naming the
    // field in the message.
    target.rcvMyApply = Utils.findRequiredViewAsType(source, R.id.rcv_my_apply, "field 'rcvMyApply'", RecyclerView.class);
    target.rcvAllData = Utils.findRequiredViewAsType(source, R.id.rcv_all_data, "field 'rcvAllData'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_left_back, "method 'onViewClicked'");
    viewIvLeftBack = view;
    // DebouncingOnClickListener filters rapid repeated clicks before they reach onViewClicked,
    // which gets the clicked view and must tell the two ids apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sure, "method 'onViewClicked'");
    viewTvSure = view;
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
    DiscoverEditActivity target = this.target;
    // A second unbind throws instead of doing nothing, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcvMyApply = null;
    target.rcvAllData = null;

    // Listeners are removed so the views no longer hold references to the activity.
    viewIvLeftBack.setOnClickListener(null);
    viewIvLeftBack = null;
    viewTvSure.setOnClickListener(null);
    viewTvSure = null;
  }
}
