/*
 * Butter Knife binding for AddContactsActivity. It finds the list, the title, the bottom bar and
 * the clickable controls under a root view. Every clickable view sends its click to the single
 * onViewClicked, which must tell the views apart by the View it receives. Each clickable view is
 * also kept in a private field so unbind can detach its listener. unbind nulls the activity's
 * fields and may run only once.
 */
package com.ch.smp.ui.contacts;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ch.smp.R;

// Generated code from Butter Knife. Do not modify!
public class AddContactsActivity_ViewBinding implements Unbinder {
  private AddContactsActivity target;

  private View viewTvSure;
  private View viewTvSum;
  private View viewTvSelected;
  private View viewIvLeftBack;
  private View viewRlSearch;

  @UiThread
  public AddContactsActivity_ViewBinding(AddContactsActivity target) {
    // The decor view is the root, so bind only after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddContactsActivity_ViewBinding(final AddContactsActivity target, View source) {
    this.target = target;

    View view;
    // Views that are only displayed are fetched and cast in one step, with no listener.
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    // Views that are both fields and clickable are looked up once, cast for the field, and also
    // kept in viewTvSure for unbind.
    view = Utils.findRequiredView(source, R.id.tv_sure, "field 'tvSure' and method 'onViewClicked'");
    target.tvSure = Utils.castView(view, R.id.tv_sure, "field 'tvSure'", TextView.class);
    viewTvSure = view;
    // Debounced: extra clicks are ignored until the main thread runs again, so a quick double tap
    // on Sure fires once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sum, "field 'tvSum' and method 'onViewClicked'");
    target.tvSum = Utils.castView(view, R.id.tv_sum, "field 'tvSum'", TextView.class);
    viewTvSum = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_selected, "field 'tvSelected' and method 'onViewClicked'");
    target.tvSelected = Utils.castView(view, R.id.tv_selected, "field 'tvSelected'", TextView.class);
    viewTvSelected = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.llBottomSure = Utils.findRequiredViewAsType(source, R.id.ll_bottom_sure, "field 'llBottomSure'", LinearLayout.class);
    // Back and search are clickable only and never written to activity fields, so the private view
    // fields are the only references to them.
    view = Utils.findRequiredView(source, R.id.iv_left_back, "method 'onViewClicked'");
    viewIvLeftBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_search, "method 'onViewClicked'");
    viewRlSearch = view;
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
    AddContactsActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the activity's references so the views are not used after teardown.
    target.recyclerview = null;
    target.tvSure = null;
    target.tvSum = null;
    target.tvSelected = null;
    target.tvTitle = null;
    target.llBottomSure = null;

    // Each listener is detached before its view reference is dropped, which breaks the listener's
    // reference to the activity.
    viewTvSure.setOnClickListener(null);
    viewTvSure = null;
    viewTvSum.setOnClickListener(null);
    viewTvSum = null;
    viewTvSelected.setOnClickListener(null);
    viewTvSelected = null;
    viewIvLeftBack.setOnClickListener(null);
    viewIvLeftBack = null;
    viewRlSearch.setOnClickListener(null);
    viewRlSearch = null;
  }
}
