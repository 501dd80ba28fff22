/*
 * Binds the share screen's back button, image and link row to AppShareActivity's fields, and
 * routes the two clickable views to their handlers through debouncing click listeners. The
 * clickable views are also kept in fields so unbind can remove their listeners. unbind nulls the
 * activity's fields and throws IllegalStateException if called a second time.
 */
package com.ch.smp.ui.More;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ch.smp.R;

public class AppShareActivity_ViewBinding implements Unbinder {
  private AppShareActivity target;

  /**
   * Holds the clickable views so unbind can clear their listeners.
   */
  private View view2131755296;

  private View view2131755323;

  @UiThread
  public AppShareActivity_ViewBinding(AppShareActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AppShareActivity_ViewBinding(final AppShareActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_left_back, "field 'ivLeftBack' and method 'onIvLeftBackClicked'");
    target.ivLeftBack = Utils.castView(view, R.id.iv_left_back, "field 'ivLeftBack'", ImageView.class);
    view2131755296 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIvLeftBackClicked();
      }
    });
    // The image has no click handler, so it is fetched as an ImageView and not kept for unbind.
    target.ivShareApp = Utils.findRequiredViewAsType(source, R.id.iv_share_app, "field 'ivShareApp'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_load_text, "field 'llLoadText' and method 'onLlLoadTextClicked'");
    target.llLoadText = Utils.castView(view, R.id.ll_load_text, "field 'llLoadText'", LinearLayout.class);
    view2131755323 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLlLoadTextClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AppShareActivity target = this.target;
    // Guards against a second unbind; target is nulled right after.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivLeftBack = null;
    target.ivShareApp = null;
    target.llLoadText = null;

    // Removing listeners drops the views' references back to the activity.
    view2131755296.setOnClickListener(null);
    view2131755296 = null;
    view2131755323.setOnClickListener(null);
    view2131755323 = null;
  }
}
