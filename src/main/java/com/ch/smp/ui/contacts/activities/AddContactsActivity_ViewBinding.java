/*
 * Connects the search placeholder of AddContactsActivity to its rlSearchClick method through a
 * debouncing click listener, on top of the base class bindings. unbind removes that listener,
 * drops the references and then unbinds the base.
 */
package com.ch.smp.ui.contacts.activities;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ch.smp.R;

public class AddContactsActivity_ViewBinding extends ContactBaseActivity_ViewBinding {
  private AddContactsActivity target;

  private View llCenterSearch;

  @UiThread
  public AddContactsActivity_ViewBinding(AddContactsActivity target) {
    // Uses the window's decor view as the root for all view lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddContactsActivity_ViewBinding(final AddContactsActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws if the view is missing; the text names the method in that error.
    view = Utils.findRequiredView(source, R.id.ll_center_search, "method 'rlSearchClick'");
    llCenterSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rlSearchClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Calling unbind a second time throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    llCenterSearch.setOnClickListener(null);
    llCenterSearch = null;

    super.unbind();
  }
}
