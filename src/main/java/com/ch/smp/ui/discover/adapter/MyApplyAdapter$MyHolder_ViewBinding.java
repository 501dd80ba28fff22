/*
 * Fills the four view fields of a MyApplyAdapter.MyHolder from its item view and clears them again
 * on unbind. The holder calls this through ButterKnife.bind in its constructor, so every bound
 * view id must exist in the item layout.
 */
package com.ch.smp.ui.discover.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ch.smp.R;

public class MyApplyAdapter$MyHolder_ViewBinding implements Unbinder {
  private MyApplyAdapter.MyHolder target;

  @UiThread
  public MyApplyAdapter$MyHolder_ViewBinding(MyApplyAdapter.MyHolder target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or has the wrong view type, naming the field in the
    // message.
    target.rlItem = Utils.findRequiredViewAsType(source, R.id.rl_item, "field 'rlItem'", RelativeLayout.class);
    target.ivMenuIcon = Utils.findRequiredViewAsType(source, R.id.iv_menu_icon, "field 'ivMenuIcon'", ImageView.class);
    target.ivMenuStatus = Utils.findRequiredViewAsType(source, R.id.iv_menu_status, "field 'ivMenuStatus'", ImageView.class);
    target.tvMenuName = Utils.findRequiredViewAsType(source, R.id.tv_menu_name, "field 'tvMenuName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyApplyAdapter.MyHolder target = this.target;
    // Calling unbind a second time throws, because the target reference is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlItem = null;
    target.ivMenuIcon = null;
    target.ivMenuStatus = null;
    target.tvMenuName = null;
  }
}
