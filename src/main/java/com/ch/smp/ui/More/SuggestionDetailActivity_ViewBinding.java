/*
 * Attaches SuggestionDetailActivity's annotated view fields and its back-arrow click handler to
 * views found under a root view, and undoes that in unbind. The one-argument constructor uses the
 * window's decor view as the root. The two-argument constructor looks up each id, casts the view
 * to the field's type and assigns it, and keeps the back arrow so its listener can be removed
 * later. unbind nulls target first, so it works once and a second call throws.
 */
package com.ch.smp.ui.More;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ch.smp.R;

public class SuggestionDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set at construction and cleared by unbind. A null value means the bindings have already been
   * cleared.
   */
  private SuggestionDetailActivity target;

  /**
   * Kept apart from target.ivLeftBack because unbind nulls that field before it removes the
   * listener.
   */
  private View ivLeftBackView;

  @UiThread
  public SuggestionDetailActivity_ViewBinding(SuggestionDetailActivity target) {
    // The content view must already be set, because every lookup searches the decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SuggestionDetailActivity_ViewBinding(final SuggestionDetailActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with this description when the id is absent, so every bound id must
    // exist in the layout.
    view = Utils.findRequiredView(source, R.id.iv_left_back, "field 'ivLeftBack' and method 'onViewClicked'");
    target.ivLeftBack = Utils.castView(view, R.id.iv_left_back, "field 'ivLeftBack'", ImageView.class);
    ivLeftBackView = view;
    // Forwards taps to onViewClicked, which finishes the activity. The debouncing listener
    // suppresses rapid repeated taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.tvSuggestionDetail = Utils.findRequiredViewAsType(source, R.id.tv_suggestion_detail, "field 'tvSuggestionDetail'", TextView.class);
    target.tvEditTime = Utils.findRequiredViewAsType(source, R.id.tv_edit_time, "field 'tvEditTime'", TextView.class);
    // dottedView is only shown or hidden, so it is bound as a plain View with no cast.
    target.dottedView = Utils.findRequiredView(source, R.id.dotted_view, "field 'dottedView'");
    target.tvReplyContent = Utils.findRequiredViewAsType(source, R.id.tv_reply_content, "field 'tvReplyContent'", TextView.class);
    target.tvReplyUserTime = Utils.findRequiredViewAsType(source, R.id.tv_reply_user_time, "field 'tvReplyUserTime'", TextView.class);
    target.rlReply = Utils.findRequiredViewAsType(source, R.id.rl_reply, "field 'rlReply'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SuggestionDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a repeated unbind reaches the exception above.
    this.target = null;

    target.ivLeftBack = null;
    target.tvSuggestionDetail = null;
    target.tvEditTime = null;
    target.dottedView = null;
    target.tvReplyContent = null;
    target.tvReplyUserTime = null;
    target.rlReply = null;

    ivLeftBackView.setOnClickListener(null);
    ivLeftBackView = null;
  }
}
