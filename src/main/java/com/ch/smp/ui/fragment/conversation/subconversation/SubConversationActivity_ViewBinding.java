/*
 * ButterKnife binding for SubConversationActivity: it finds the header button, search header and
 * title layout in the given view, assigns them to the activity's fields and sends button clicks to
 * headerRightClick. unbind reverses all of this.
 */
package com.ch.smp.ui.fragment.conversation.subconversation;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ch.smp.R;
import com.ch.smp.ui.contacts.IView.SearchContentHeaderView;

public class SubConversationActivity_ViewBinding implements Unbinder {

  private SubConversationActivity target;

  private View headerRightView;

  @UiThread
  public SubConversationActivity_ViewBinding(SubConversationActivity target) {
    // Binds against the activity window's whole decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SubConversationActivity_ViewBinding(final SubConversationActivity target,
                                             View source) {
    this.target = target;

    View view;
    // findRequiredView throws an exception naming the field when the id is missing, so the layout
    // must contain all three ids.
    view = Utils.findRequiredView(source, R.id.iv_header_right, "field 'ivHeaderRight' and method 'headerRightClick'");
    target.ivHeaderRight = Utils.castView(view, R.id.iv_header_right, "field 'ivHeaderRight'", ImageView.class);
    headerRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.headerRightClick();
      }
    });
    target.schv = Utils.findRequiredViewAsType(source, R.id.schv, "field 'schv'", SearchContentHeaderView.class);
    target.mRLTitle = Utils.findRequiredViewAsType(source, R.id.include, "field 'mRLTitle'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SubConversationActivity target = this.target;
    // A second unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivHeaderRight = null;
    target.schv = null;
    target.mRLTitle = null;

    // Removing the listener keeps a late click from reaching headerRightClick after unbinding.
    headerRightView.setOnClickListener(null);
    headerRightView = null;
  }
}
