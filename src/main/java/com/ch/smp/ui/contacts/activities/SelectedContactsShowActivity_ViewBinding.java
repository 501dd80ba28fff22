/*
 * Butter Knife binding that attaches tv_sure's click to tvSureClick, after the ContactBaseActivity
 * binding has bound its own views through super. The one-argument constructor binds against the
 * window's decor view. unbind detaches the listener, drops references and then unbinds the parent.
 */
package com.ch.smp.ui.contacts.activities;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ch.smp.R;

// Generated code from Butter Knife. Do not modify!
public class SelectedContactsShowActivity_ViewBinding extends ContactBaseActivity_ViewBinding {
  private SelectedContactsShowActivity target;

  private View tvSureView;

  @UiThread
  public SelectedContactsShowActivity_ViewBinding(SelectedContactsShowActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectedContactsShowActivity_ViewBinding(final SelectedContactsShowActivity target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_sure, "method 'tvSureClick'");
    tvSureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tvSureClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    tvSureView.setOnClickListener(null);
    tvSureView = null;

    super.unbind();
  }
}
