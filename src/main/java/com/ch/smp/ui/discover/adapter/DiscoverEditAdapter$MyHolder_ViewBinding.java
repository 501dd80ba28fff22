/*
 * Binds the four views of DiscoverEditAdapter.MyHolder from an item layout and clears them on
 * unbind. The constructor looks up each view id in the given source and assigns it to the holder's
 * field. Utils.findRequiredViewAsType throws when an id is missing or the view has another type,
 * so the layout must contain all four.
 */
package com.ch.smp.ui.discover.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ch.smp.R;
import com.google.android.flexbox.FlexboxLayout;

public class DiscoverEditAdapter$MyHolder_ViewBinding implements Unbinder {
  private DiscoverEditAdapter.MyHolder target;

  @UiThread
  public DiscoverEditAdapter$MyHolder_ViewBinding(DiscoverEditAdapter.MyHolder target,
      View source) {
    this.target = target;

    target.tvItemName = Utils.findRequiredViewAsType(source, R.id.tv_item_name, "field 'tvItemName'", TextView.class);
    target.flDiscover = Utils.findRequiredViewAsType(source, R.id.fl_discover, "field 'flDiscover'", FlexboxLayout.class);
    target.tvItemHasUpdateLabel = Utils.findRequiredViewAsType(source, R.id.tv_item_has_update_label, "field 'tvItemHasUpdateLabel'", TextView.class);
    target.tvItemDownloadLabel = Utils.findRequiredViewAsType(source, R.id.tv_item_download_label, "field 'tvItemDownloadLabel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DiscoverEditAdapter.MyHolder target = this.target;
    // A second unbind call is rejected, because the holder reference was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The holder reference is cleared before its fields, so unbind counts as done once it gets
    // past the check.
    this.target = null;

    target.tvItemName = null;
    target.flDiscover = null;
    target.tvItemHasUpdateLabel = null;
    target.tvItemDownloadLabel = null;
  }
}
