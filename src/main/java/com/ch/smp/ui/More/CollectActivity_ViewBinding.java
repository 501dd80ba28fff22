/*
 * Wires the views of a CollectActivity (a back arrow, a search box, a search icon, a cancel icon,
 * a centre search row and a search bar) into the activity's fields. It also routes clicks on three
 * of those views to the activity's handler methods. The constructor looks up every required view
 * under a root view, casts it and stores it on the target, so a missing or wrongly typed view
 * fails at bind time. unbind() reverses this: it clears the target's fields and detaches the click
 * listeners.
 */
package com.ch.smp.ui.More;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ch.smp.R;

public class CollectActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind(), so a null value here marks the bindings as already cleared.
   */
  private CollectActivity target;

  /**
   * Raw view kept only so unbind() can detach its click listener later.
   */
  private View ivLeftBackView;

  private View rlSearchView;

  private View cancelInquireView;

  @UiThread
  public CollectActivity_ViewBinding(CollectActivity target) {
    // Uses the window's decor view as the search root, so this constructor only works once the
    // activity's content view has been set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CollectActivity_ViewBinding(final CollectActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent under source, and the quoted description is used
    // to name the field and method in that error.
    view = Utils.findRequiredView(source, R.id.iv_left_back, "field 'ivLeftBack' and method 'onIvLeftBackClicked'");
    target.ivLeftBack = Utils.castView(view, R.id.iv_left_back, "field 'ivLeftBack'", ImageView.class);
    ivLeftBackView = view;
    // The debouncing listener drops a click that comes right after another accepted click, so a
    // fast double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIvLeftBackClicked();
      }
    });
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    target.ivLeftSearch = Utils.findRequiredViewAsType(source, R.id.iv_left_search, "field 'ivLeftSearch'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.cancel_inquire, "field 'cancelInquire' and method 'onCancelInquireClicked'");
    target.cancelInquire = Utils.castView(view, R.id.cancel_inquire, "field 'cancelInquire'", ImageView.class);
    cancelInquireView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelInquireClicked();
      }
    });
    target.llCenterSearch = Utils.findRequiredViewAsType(source, R.id.ll_center_search, "field 'llCenterSearch'", LinearLayout.class);
    // Clicks on the whole search bar go to onViewClicked, separate from the cancel icon's handler
    // above.
    view = Utils.findRequiredView(source, R.id.rl_search, "field 'rlSearch' and method 'onViewClicked'");
    target.rlSearch = Utils.castView(view, R.id.rl_search, "field 'rlSearch'", RelativeLayout.class);
    rlSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CollectActivity target = this.target;
    // A second unbind() call lands here and throws, because the first call nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivLeftBack = null;
    target.etSearch = null;
    target.ivLeftSearch = null;
    target.cancelInquire = null;
    target.llCenterSearch = null;
    target.rlSearch = null;

    // Listeners are detached so that no click can reach an activity whose fields are already null.
    ivLeftBackView.setOnClickListener(null);
    ivLeftBackView = null;
    cancelInquireView.setOnClickListener(null);
    cancelInquireView = null;
    rlSearchView.setOnClickListener(null);
    rlSearchView = null;
  }
}
