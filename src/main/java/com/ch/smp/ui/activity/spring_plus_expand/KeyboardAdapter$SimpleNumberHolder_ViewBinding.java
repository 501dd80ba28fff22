/*
 * Binds a keyboard cell holder's views. The constructor looks up the image and text views in the
 * cell's root view and stores them in the holder, and unbind() clears them and drops the holder.
 */
package com.ch.smp.ui.activity.spring_plus_expand;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ch.smp.R;

public class KeyboardAdapter$SimpleNumberHolder_ViewBinding implements Unbinder {
  private KeyboardAdapter.SimpleNumberHolder target;

  @UiThread
  public KeyboardAdapter$SimpleNumberHolder_ViewBinding(KeyboardAdapter.SimpleNumberHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the layout lacks the id or the view there has a different type.
    target.ivKeyboard = Utils.findRequiredViewAsType(source, R.id.iv_keyboard, "field 'ivKeyboard'", ImageView.class);
    target.tvKeyboard = Utils.findRequiredViewAsType(source, R.id.tv_keyboard, "field 'tvKeyboard'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    KeyboardAdapter.SimpleNumberHolder target = this.target;
    // A second unbind() call throws here instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivKeyboard = null;
    target.tvKeyboard = null;
  }
}
