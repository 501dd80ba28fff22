/*
 * Binds the About screen's views to the activity's fields and wires each clickable row to its
 * handler. The constructor looks up each required view under the given root, casts it to the
 * field's type, and installs a debouncing click listener that calls the matching activity method.
 * Clickable views are also kept in their own fields so unbind can detach their listeners. unbind
 * nulls the activity's view fields and those listeners, and works once; a second call throws
 * IllegalStateException.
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

public class AboutSoftwareActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a repeated unbind is detected.
   */
  private AboutSoftwareActivity target;

  /**
   * Each clickable view is held here so unbind can remove its listener without going through the
   * activity.
   */
  private View view2131755296;

  private View view2131755299;

  private View view2131755300;

  private View view2131755301;

  private View view2131755302;

  @UiThread
  public AboutSoftwareActivity_ViewBinding(AboutSoftwareActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AboutSoftwareActivity_ViewBinding(final AboutSoftwareActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the layout; the string names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.iv_left_back, "field 'ivLeftBack' and method 'onIvLeftBackClicked'");
    target.ivLeftBack = Utils.castView(view, R.id.iv_left_back, "field 'ivLeftBack'", ImageView.class);
    view2131755296 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIvLeftBackClicked();
      }
    });
    // This view has no click handler, so it is fetched directly as a TextView and not kept for
    // unbind.
    target.versionCode = Utils.findRequiredViewAsType(source, R.id.version_code, "field 'versionCode'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_update_content, "field 'rlUpdateContent' and method 'onRlUpdateContentClicked'");
    target.rlUpdateContent = Utils.castView(view, R.id.rl_update_content, "field 'rlUpdateContent'", RelativeLayout.class);
    view2131755299 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRlUpdateContentClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_user_manual, "field 'rlUserManual' and method 'onRlUserManualClicked'");
    target.rlUserManual = Utils.castView(view, R.id.rl_user_manual, "field 'rlUserManual'", RelativeLayout.class);
    view2131755300 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRlUserManualClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_share_app, "field 'rlShareApp' and method 'onRlShareAppClicked'");
    target.rlShareApp = Utils.castView(view, R.id.rl_share_app, "field 'rlShareApp'", RelativeLayout.class);
    view2131755301 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRlShareAppClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_check_update, "field 'rlCheckUpdate' and method 'onRlCheckUpdateClicked'");
    target.rlCheckUpdate = Utils.castView(view, R.id.rl_check_update, "field 'rlCheckUpdate'", RelativeLayout.class);
    view2131755302 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRlCheckUpdateClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutSoftwareActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so any later unbind call fails the check above.
    this.target = null;

    target.ivLeftBack = null;
    target.versionCode = null;
    target.rlUpdateContent = null;
    target.rlUserManual = null;
    target.rlShareApp = null;
    target.rlCheckUpdate = null;

    // Removing listeners drops the views' references back to the activity.
    view2131755296.setOnClickListener(null);
    view2131755296 = null;
    view2131755299.setOnClickListener(null);
    view2131755299 = null;
    view2131755300.setOnClickListener(null);
    view2131755300 = null;
    view2131755301.setOnClickListener(null);
    view2131755301 = null;
    view2131755302.setOnClickListener(null);
    view2131755302 = null;
  }
}
