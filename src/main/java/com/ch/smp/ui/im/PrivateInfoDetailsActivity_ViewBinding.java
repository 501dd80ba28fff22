/*
 * ButterKnife binder that fills the activity's two RecyclerView fields from its layout and clears
 * them again on unbind.
 */
package com.ch.smp.ui.im;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ch.smp.R;

public class PrivateInfoDetailsActivity_ViewBinding implements Unbinder {
  private PrivateInfoDetailsActivity target;

  @UiThread
  public PrivateInfoDetailsActivity_ViewBinding(PrivateInfoDetailsActivity target) {
    // Uses the activity window's decor view as the root for the view lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PrivateInfoDetailsActivity_ViewBinding(PrivateInfoDetailsActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing or has the wrong type, and the field
    // description names the field in that error.
    target.rvGroupMemberInfo = Utils.findRequiredViewAsType(source, R.id.rv_group_member_info, "field 'rvGroupMemberInfo'", RecyclerView.class);
    target.rvSettingInfo = Utils.findRequiredViewAsType(source, R.id.rv_setting_info, "field 'rvSettingInfo'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PrivateInfoDetailsActivity target = this.target;
    // A second unbind throws, because the target reference is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvGroupMemberInfo = null;
    target.rvSettingInfo = null;
  }
}
