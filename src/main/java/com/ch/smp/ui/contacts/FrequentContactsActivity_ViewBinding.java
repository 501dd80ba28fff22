/*
 * Looks up the frequent-contacts screen's list and wires its back and add buttons to the
 * activity's onViewClicked. The button views are kept here so unbind can detach their listeners
 * and null the activity's field. Build it after the activity's layout is in place, and call unbind
 * only once.
 */
package com.ch.smp.ui.contacts;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ch.smp.R;

// Generated code from Butter Knife. Do not modify!
public class FrequentContactsActivity_ViewBinding implements Unbinder {
  private FrequentContactsActivity target;

  private View viewIvLeftBack;
  private View viewIvAddFrequentContacts;

  @UiThread
  public FrequentContactsActivity_ViewBinding(FrequentContactsActivity target) {
    // With no root given, ids are searched in the activity window's decor view, which covers the
    // whole content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FrequentContactsActivity_ViewBinding(final FrequentContactsActivity target, View source) {
    this.target = target;

    View view;
    // Throws if recyclerview is missing or is not a RecyclerView; the quoted text names the field
    // in that error.
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_left_back, "method 'onViewClicked'");
    viewIvLeftBack = view;
    // Both buttons share onViewClicked, so the activity tells them apart by the id of the view
    // passed in.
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

  /**
   * Subclasses that override unbind must call super so these references are released.
   */
  @Override
  @CallSuper
  public void unbind() {
    FrequentContactsActivity target = this.target;
    // target is nulled first, so any second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerview = null;

    viewIvLeftBack.setOnClickListener(null);
    viewIvLeftBack = null;
    viewIvAddFrequentContacts.setOnClickListener(null);
    viewIvAddFrequentContacts = null;
  }
}
