/*
 * Butter Knife binding for ContactsSubActivity. It binds the title bar, the list, a search header,
 * the bottom bar with its count and buttons, and the select-all icon under a root view. All five
 * clickable views send their clicks to the single onViewClicked, which must tell them apart by the
 * View it receives. The private view fields hold the clickable views so unbind can detach their
 * listeners, and unbind nulls the activity's fields and may run only once.
 */
package com.ch.smp.ui.contacts;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ch.smp.R;
import com.ch.smp.ui.contacts.IView.SearchContentHeaderView;

// Generated code from Butter Knife. Do not modify!
public class ContactsSubActivity_ViewBinding implements Unbinder {
  private ContactsSubActivity target;

  private View viewLlBottomSure;
  private View viewTvSelected;
  private View viewTvSure;
  private View viewIvLeftBack;
  private View viewIvAllChoice;

  @UiThread
  public ContactsSubActivity_ViewBinding(ContactsSubActivity target) {
    // The decor view is the root, so the layout must already be inflated.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ContactsSubActivity_ViewBinding(final ContactsSubActivity target, View source) {
    this.target = target;

    View view;
    // Title, list, count, search header and title bar are fields only, with no listener.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    // The bottom bar container is clickable itself, as well as tvSelected and tvSure below. All
    // three report to onViewClicked.
    view = Utils.findRequiredView(source, R.id.ll_bottom_sure, "field 'llBottomSure' and method 'onViewClicked'");
    target.llBottomSure = Utils.castView(view, R.id.ll_bottom_sure, "field 'llBottomSure'", LinearLayout.class);
    viewLlBottomSure = view;
    // Debounced: once a click is handled, further clicks are ignored until the main thread runs
    // again, so a quick double tap fires once.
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
    view = Utils.findRequiredView(source, R.id.tv_sure, "field 'tvSure' and method 'onViewClicked'");
    target.tvSure = Utils.castView(view, R.id.tv_sure, "field 'tvSure'", TextView.class);
    viewTvSure = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvSum = Utils.findRequiredViewAsType(source, R.id.tv_sum, "field 'tvSum'", TextView.class);
    // The search header is a custom view type, and castView fails if the layout uses a different
    // class for this id.
    target.schv = Utils.findRequiredViewAsType(source, R.id.schv, "field 'schv'", SearchContentHeaderView.class);
    // The field name rlTitle maps to the layout id title, so renaming either side breaks the
    // binding.
    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'rlTitle'", RelativeLayout.class);
    // Back is bound only for its click and never written to the activity.
    view = Utils.findRequiredView(source, R.id.iv_left_back, "method 'onViewClicked'");
    viewIvLeftBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Select-all is also bound only for its click. The activity has no field for it.
    view = Utils.findRequiredView(source, R.id.iv_all_choice, "method 'onViewClicked'");
    viewIvAllChoice = view;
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
    ContactsSubActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears all eight activity fields set in the constructor.
    target.tvTitle = null;
    target.recyclerview = null;
    target.llBottomSure = null;
    target.tvSelected = null;
    target.tvSure = null;
    target.tvSum = null;
    target.schv = null;
    target.rlTitle = null;

    // Each of the five listeners is detached before its reference is dropped, which breaks the
    // link back to the activity.
    viewLlBottomSure.setOnClickListener(null);
    viewLlBottomSure = null;
    viewTvSelected.setOnClickListener(null);
    viewTvSelected = null;
    viewTvSure.setOnClickListener(null);
    viewTvSure = null;
    viewIvLeftBack.setOnClickListener(null);
    viewIvLeftBack = null;
    viewIvAllChoice.setOnClickListener(null);
    viewIvAllChoice = null;
  }
}
