/*
 * Butter Knife binding for ContactsActivity. It binds the search box, the list, the search icons
 * and containers, and the bottom bar under a root view. Clicks on the search box and the back
 * button go to onViewClicked, and the clear-search icon calls onCancelInquire. The private view
 * fields keep the clickable views so unbind can detach their listeners, and unbind nulls the
 * activity's fields and may run only once.
 */
package com.ch.smp.ui.contacts;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ch.smp.R;

// Generated code from Butter Knife. Do not modify!
public class ContactsActivity_ViewBinding implements Unbinder {
  private ContactsActivity target;

  private View viewEtSearch;
  private View viewCancelInquire;
  private View viewIvLeftBack;

  @UiThread
  public ContactsActivity_ViewBinding(ContactsActivity target) {
    // The decor view is the root, so call this only after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ContactsActivity_ViewBinding(final ContactsActivity target, View source) {
    this.target = target;

    View view;
    // The search EditText gets a click listener as well as being a field, so taps on it reach
    // onViewClicked.
    view = Utils.findRequiredView(source, R.id.et_search, "field 'etSearch' and method 'onViewClicked'");
    target.etSearch = Utils.castView(view, R.id.et_search, "field 'etSearch'", EditText.class);
    viewEtSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    // The clear-search icon has its own handler, which takes no view argument, unlike the other
    // clicks.
    view = Utils.findRequiredView(source, R.id.cancel_inquire, "field 'cancelInquire' and method 'onCancelInquire'");
    target.cancelInquire = Utils.castView(view, R.id.cancel_inquire, "field 'cancelInquire'", ImageView.class);
    viewCancelInquire = view;
    // Debounced: further clicks are ignored until the main thread runs again.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelInquire();
      }
    });
    // These three views are fields only and have no listeners.
    target.ivLeftSearch = Utils.findRequiredViewAsType(source, R.id.iv_left_search, "field 'ivLeftSearch'", ImageView.class);
    target.llBottomSure = Utils.findRequiredViewAsType(source, R.id.ll_bottom_sure, "field 'llBottomSure'", LinearLayout.class);
    target.llCenterSearch = Utils.findRequiredViewAsType(source, R.id.ll_center_search, "field 'llCenterSearch'", LinearLayout.class);
    // Back is bound only for its click and never stored on the activity.
    view = Utils.findRequiredView(source, R.id.iv_left_back, "method 'onViewClicked'");
    viewIvLeftBack = view;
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
    ContactsActivity target = this.target;
    // A second unbind throws, which exposes a double teardown.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every activity field set in the constructor, so the views are not used after unbind.
    target.etSearch = null;
    target.recyclerview = null;
    target.cancelInquire = null;
    target.ivLeftSearch = null;
    target.llBottomSure = null;
    target.llCenterSearch = null;

    // Listeners are removed so the views no longer hold the activity through the anonymous
    // classes.
    viewEtSearch.setOnClickListener(null);
    viewEtSearch = null;
    viewCancelInquire.setOnClickListener(null);
    viewCancelInquire = null;
    viewIvLeftBack.setOnClickListener(null);
    viewIvLeftBack = null;
  }
}
