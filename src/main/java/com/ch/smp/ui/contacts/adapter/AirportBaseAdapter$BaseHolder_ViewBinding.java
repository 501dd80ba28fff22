/*
 * Binds tv_base_name in an airport base row holder to its tvBaseName field, failing at bind time
 * if the view is missing or not a TextView. unbind copies target to a local, nulls the stored
 * reference so a repeat call throws, then clears the field.
 */
package com.ch.smp.ui.contacts.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ch.smp.R;

// Generated code from Butter Knife. Do not modify!
public class AirportBaseAdapter$BaseHolder_ViewBinding implements Unbinder {
  private AirportBaseAdapter.BaseHolder target;

  @UiThread
  public AirportBaseAdapter$BaseHolder_ViewBinding(AirportBaseAdapter.BaseHolder target,
      View source) {
    this.target = target;

    target.tvBaseName = Utils.findRequiredViewAsType(source, R.id.tv_base_name, "field 'tvBaseName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AirportBaseAdapter.BaseHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBaseName = null;
  }
}
