/*
 * Binds ContactsFragment's clickable rows: it keeps two of them as RelativeLayout fields and sends
 * clicks from all five to the fragment's onViewClicked. It keeps its own reference to each clicked
 * view so unbind can remove the listeners even for rows with no field in the fragment.
 */
package com.ch.smp.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ch.smp.R;

public class ContactsFragment_ViewBinding implements Unbinder {
  private ContactsFragment target;

  /**
   * These references exist only so unbind can find the views later; three of the five have no
   * matching fragment field.
   */
  private View rlGroundGroupView;
  private View rlFlightGroupView;
  private View rlContactView;
  private View rlFrequentContactsView;
  private View rlUserGroupView;

  @UiThread
  public ContactsFragment_ViewBinding(final ContactsFragment target, View source) {
    this.target = target;

    View view;
    // Rows that are both a field and a click target are looked up once, then cast; castView throws
    // if the view is not a RelativeLayout.
    view = Utils.findRequiredView(source, R.id.rl_ground_group, "field 'rlGroundGroup' and method 'onViewClicked'");
    target.rlGroundGroup = Utils.castView(view, R.id.rl_ground_group, "field 'rlGroundGroup'", RelativeLayout.class);
    rlGroundGroupView = view;
    // Debounced, so rapid repeated taps are filtered; onViewClicked gets the view and must switch
    // on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_flight_group, "field 'rlFlightGroup' and method 'onViewClicked'");
    target.rlFlightGroup = Utils.castView(view, R.id.rl_flight_group, "field 'rlFlightGroup'", RelativeLayout.class);
    rlFlightGroupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // This row and the next two are only click targets, so they are found but not stored in the
    // fragment.
    view = Utils.findRequiredView(source, R.id.rl_contact, "method 'onViewClicked'");
    rlContactView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_frequent_contacts, "method 'onViewClicked'");
    rlFrequentContactsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_user_group, "method 'onViewClicked'");
    rlUserGroupView = view;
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
    ContactsFragment target = this.target;
    // Throws if unbind runs twice, because target is nulled the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlGroundGroup = null;
    target.rlFlightGroup = null;

    // Removing the listeners drops the captured fragment reference, so detached views do not keep
    // it alive.
    rlGroundGroupView.setOnClickListener(null);
    rlGroundGroupView = null;
    rlFlightGroupView.setOnClickListener(null);
    rlFlightGroupView = null;
    rlContactView.setOnClickListener(null);
    rlContactView = null;
    rlFrequentContactsView.setOnClickListener(null);
    rlFrequentContactsView = null;
    rlUserGroupView.setOnClickListener(null);
    rlUserGroupView = null;
  }
}
