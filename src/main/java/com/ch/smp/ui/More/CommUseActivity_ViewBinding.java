/*
 * Binds a CommUseActivity's views to its fields and connects six views to its click handlers. The
 * constructor finds each required view under a root view, casts and stores it, and adds a
 * debounced listener that calls the matching activity method. The settings row for message notices
 * gets a listener but no field. unbind() nulls the activity's fields and removes all six
 * listeners, and after that a second call throws.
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

public class CommUseActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind(), which is how a repeated unbind is detected.
   */
  private CommUseActivity target;

  private View ivLeftBackView;

  private View rlMultiLanguageView;

  private View rlMessageFreeView;

  private View rlCleanSpaceView;

  private View ivAdView;

  /**
   * Kept only so its listener can be removed, because this row has no field on the activity.
   */
  private View rlMessageNoticeSettingsView;

  @UiThread
  public CommUseActivity_ViewBinding(CommUseActivity target) {
    // Searches from the window's decor view, so it needs the content view to be set already.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CommUseActivity_ViewBinding(final CommUseActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks this id, with the quoted field and method names in the error.
    view = Utils.findRequiredView(source, R.id.iv_left_back, "field 'ivLeftBack' and method 'onIvLeftBackClicked'");
    target.ivLeftBack = Utils.castView(view, R.id.iv_left_back, "field 'ivLeftBack'", ImageView.class);
    ivLeftBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIvLeftBackClicked();
      }
    });
    target.tvLanguage = Utils.findRequiredViewAsType(source, R.id.tv_language, "field 'tvLanguage'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_multi_language, "field 'rlMultiLanguage' and method 'onRlMultiLanguageClicked'");
    target.rlMultiLanguage = Utils.castView(view, R.id.rl_multi_language, "field 'rlMultiLanguage'", RelativeLayout.class);
    rlMultiLanguageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRlMultiLanguageClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_message_free, "field 'rlMessageFree' and method 'onRlMessageFreeClicked'");
    target.rlMessageFree = Utils.castView(view, R.id.rl_message_free, "field 'rlMessageFree'", RelativeLayout.class);
    rlMessageFreeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRlMessageFreeClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_clean_space, "field 'rlCleanSpace' and method 'onRlCleanSpaceClicked'");
    target.rlCleanSpace = Utils.castView(view, R.id.rl_clean_space, "field 'rlCleanSpace'", RelativeLayout.class);
    rlCleanSpaceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRlCleanSpaceClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_ad, "field 'ivAd' and method 'changeAdStutas'");
    target.ivAd = Utils.castView(view, R.id.iv_ad, "field 'ivAd'", ImageView.class);
    ivAdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Only this handler receives the clicked view, matching changeAdStutas(View).
        target.changeAdStutas(p0);
      }
    });
    // Only the method is named in the description, because nothing is stored on the activity for
    // this id.
    view = Utils.findRequiredView(source, R.id.rl_message_notice_settings, "method 'onRlMessageNoticSettingsClicked'");
    rlMessageNoticeSettingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRlMessageNoticSettingsClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CommUseActivity target = this.target;
    // The target is copied to a local before being nulled so the fields below can still be
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the six annotated fields are cleared, and the notice-settings row has no field to
    // clear.
    target.ivLeftBack = null;
    target.tvLanguage = null;
    target.rlMultiLanguage = null;
    target.rlMessageFree = null;
    target.rlCleanSpace = null;
    target.ivAd = null;

    // Each listener is removed and its view reference dropped, so the views no longer point back
    // to the destroyed activity.
    ivLeftBackView.setOnClickListener(null);
    ivLeftBackView = null;
    rlMultiLanguageView.setOnClickListener(null);
    rlMultiLanguageView = null;
    rlMessageFreeView.setOnClickListener(null);
    rlMessageFreeView = null;
    rlCleanSpaceView.setOnClickListener(null);
    rlCleanSpaceView = null;
    ivAdView.setOnClickListener(null);
    ivAdView = null;
    rlMessageNoticeSettingsView.setOnClickListener(null);
    rlMessageNoticeSettingsView = null;
  }
}
