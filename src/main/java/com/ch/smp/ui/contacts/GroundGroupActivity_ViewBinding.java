/*
 * Binds the ground-group screen's search bar pieces, the tv_base text, the title bar, a search
 * header view and two lists to fields on the activity. Taps on tv_base and the back icon go to the
 * activity's onViewClicked. The two tapped views are held in this object only so unbind can remove
 * their listeners. unbind also nulls every bound field on the activity, and a second call throws.
 */
package com.ch.smp.ui.contacts;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ch.smp.R;
import com.ch.smp.ui.contacts.IView.SearchContentHeaderView;

// Generated code from Butter Knife. Do not modify!
public class GroundGroupActivity_ViewBinding implements Unbinder {
  private GroundGroupActivity target;

  private View viewTvBase;
  private View viewIvLeftBack;

  @UiThread
  public GroundGroupActivity_ViewBinding(GroundGroupActivity target) {
    // The decor view is the root of the whole window, so the lookups reach every view the activity
    // has set as content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroundGroupActivity_ViewBinding(final GroundGroupActivity target, View source) {
    this.target = target;

    View view;
    // Each findRequiredViewAsType call throws if its id is absent or the view has another type,
    // naming the quoted field in the error.
    target.ivLeftSearch = Utils.findRequiredViewAsType(source, R.id.iv_left_search, "field 'ivLeftSearch'", ImageView.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    target.cancelInquire = Utils.findRequiredViewAsType(source, R.id.cancel_inquire, "field 'cancelInquire'", ImageView.class);
    target.llCenterSearch = Utils.findRequiredViewAsType(source, R.id.ll_center_search, "field 'llCenterSearch'", LinearLayout.class);
    target.rlSearch = Utils.findRequiredViewAsType(source, R.id.rl_search, "field 'rlSearch'", RelativeLayout.class);
    // tv_base is both a field and a click target, so it is fetched once as a plain View, then cast
    // to TextView for the field.
    view = Utils.findRequiredView(source, R.id.tv_base, "field 'tvBase' and method 'onViewClicked'");
    target.tvBase = Utils.castView(view, R.id.tv_base, "field 'tvBase'", TextView.class);
    viewTvBase = view;
    // The anonymous listener captures target, so unbind removes it to drop that reference to the
    // activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    // The title field takes the RelativeLayout with id title.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", RelativeLayout.class);
    target.schv = Utils.findRequiredViewAsType(source, R.id.schv, "field 'schv'", SearchContentHeaderView.class);
    target.searchRcv = Utils.findRequiredViewAsType(source, R.id.search_rcv, "field 'searchRcv'", RecyclerView.class);
    // The back icon is only a click target and is not stored on the activity.
    view = Utils.findRequiredView(source, R.id.iv_left_back, "method 'onViewClicked'");
    viewIvLeftBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GroundGroupActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The activity reference is taken and cleared before the fields are nulled, so repeated calls
    // are caught by the check above.
    this.target = null;

    target.ivLeftSearch = null;
    target.etSearch = null;
    target.cancelInquire = null;
    target.llCenterSearch = null;
    target.rlSearch = null;
    target.tvBase = null;
    target.recyclerview = null;
    target.title = null;
    target.schv = null;
    target.searchRcv = null;

    // Listeners are detached as well, so the views stop referring to the activity through them.
    viewTvBase.setOnClickListener(null);
    viewTvBase = null;
    viewIvLeftBack.setOnClickListener(null);
    viewIvLeftBack = null;
  }
}
