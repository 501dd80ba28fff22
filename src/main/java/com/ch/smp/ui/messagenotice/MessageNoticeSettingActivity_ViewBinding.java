/*
 * Connects MessageNoticeSettingActivity's @BindView fields and its @OnClick method to views from
 * its layout, as ButterKnife.bind requires. The constructor looks up the refresh layout and the
 * list, naming the field in the failure if either is missing. It routes back-icon taps to
 * onViewClicked through a debouncing listener. unbind clears those fields and the listener.
 */
package com.ch.smp.ui.messagenotice;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ch.smp.R;
import com.chanven.lib.cptr.PtrClassicFrameLayout;

public class MessageNoticeSettingActivity_ViewBinding implements Unbinder {
  private MessageNoticeSettingActivity target;

  private View viewLeftBack;

  @UiThread
  public MessageNoticeSettingActivity_ViewBinding(MessageNoticeSettingActivity target) {
    // With no explicit source view, lookups search the activity's whole decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MessageNoticeSettingActivity_ViewBinding(final MessageNoticeSettingActivity target,
      View source) {
    this.target = target;

    View view;
    target.ptrView = Utils.findRequiredViewAsType(source, R.id.ptr_view, "field 'ptrView'", PtrClassicFrameLayout.class);
    target.rcv = Utils.findRequiredViewAsType(source, R.id.rcv, "field 'rcv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_left_back, "method 'onViewClicked'");
    viewLeftBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageNoticeSettingActivity target = this.target;
    // A second unbind finds target already null and throws, so the bindings can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ptrView = null;
    target.rcv = null;

    viewLeftBack.setOnClickListener(null);
    viewLeftBack = null;
  }
}
