/*
 * Connects UpdateContentActivity's back button and content TextView to its layout. The back button
 * gets a debouncing listener that calls onViewClicked, and unbind clears both fields and the
 * listener; it can succeed only once.
 */
package com.ch.smp.ui.More;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ch.smp.R;

public class UpdateContentActivity_ViewBinding implements Unbinder {
  private UpdateContentActivity target;

  private View ivLeftBackView;

  @UiThread
  public UpdateContentActivity_ViewBinding(UpdateContentActivity target) {
    // Uses the window's decor view as the root, so it must run after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UpdateContentActivity_ViewBinding(final UpdateContentActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent, and the description string appears in that
    // error.
    view = Utils.findRequiredView(source, R.id.iv_left_back, "field 'ivLeftBack' and method 'onViewClicked'");
    target.ivLeftBack = Utils.castView(view, R.id.iv_left_back, "field 'ivLeftBack'", ImageView.class);
    ivLeftBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.tvUpdateContent = Utils.findRequiredViewAsType(source, R.id.tv_update_content, "field 'tvUpdateContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UpdateContentActivity target = this.target;
    // Calling unbind again throws because target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivLeftBack = null;
    target.tvUpdateContent = null;

    ivLeftBackView.setOnClickListener(null);
    ivLeftBackView = null;
  }
}
