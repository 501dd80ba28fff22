/*
 * Binds the base contact screen's views and click handlers into a ContactBaseActivity, looking up
 * each view by id under a root view. The back button, the two selection-count labels and the
 * bottom confirm button are also stored in fields, so unbind can detach their listeners later.
 * unbind clears the target's view fields and detaches those listeners, and may be called only
 * once.
 */
package com.ch.smp.ui.contacts.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ch.smp.R;
import com.ch.smp.ui.contacts.IView.SearchContentHeaderView;

public class ContactBaseActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind. That null marks the bindings as already cleared.
     */
    private ContactBaseActivity target;

    /**
     * Each view that has a click listener is kept here, so unbind can remove the listener even
     * after the target's fields are cleared.
     */
    private View backView;
    private View selectedView;
    private View sumView;
    private View sureView;

    @UiThread
    public ContactBaseActivity_ViewBinding(ContactBaseActivity target) {
        // Looks up the bound ids under the window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ContactBaseActivity_ViewBinding(ContactBaseActivity target, View source) {
        this.target = target;

        View view;
        // Utils.findRequiredView fails when the id is missing from the layout. Its description
        // string names the field and method for the error message.
        view = Utils.findRequiredView(source, R.id.iv_left_back, "field 'ivLeftBack' and method 'ivLeftBackClicke'");
        target.ivLeftBack = Utils.castView(view, R.id.iv_left_back, "field 'ivLeftBack'", ImageView.class);
        backView = view;
        // DebouncingOnClickListener ignores a further click that arrives right after one it has
        // just handled, so a fast double tap does not run the handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.ivLeftBackClicke(p0);
            }
        });
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvSure = Utils.findRequiredViewAsType(source, R.id.tv_sure, "field 'tvSure'", TextView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", RelativeLayout.class);
        target.schv = Utils.findRequiredViewAsType(source, R.id.schv, "field 'schv'", SearchContentHeaderView.class);
        target.flContainer = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'flContainer'", FrameLayout.class);
        target.llSelectPerson = Utils.findRequiredViewAsType(source, R.id.ll_select_person, "field 'llSelectPerson'", LinearLayout.class);
        // tv_selected and tv_sum (below) both route to queryPersonClick, so tapping either label
        // opens the selected-contacts list.
        view = Utils.findRequiredView(source, R.id.tv_selected, "field 'tvSelected' and method 'queryPersonClick'");
        target.tvSelected = Utils.castView(view, R.id.tv_selected, "field 'tvSelected'", TextView.class);
        selectedView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.queryPersonClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_sum, "field 'tvSum' and method 'queryPersonClick'");
        target.tvSum = Utils.castView(view, R.id.tv_sum, "field 'tvSum'", TextView.class);
        sumView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.queryPersonClick(p0);
            }
        });
        // The bottom confirm button drives bottomSureClick, which dispatches on the entrance type.
        view = Utils.findRequiredView(source, R.id.tv_bottom_sure, "field 'tvBottomSure' and method 'bottomSureClick'");
        target.tvBottomSure = Utils.castView(view, R.id.tv_bottom_sure, "field 'tvBottomSure'", TextView.class);
        sureView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.bottomSureClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // A local copy is used so the field can be nulled first. A second call then sees null and
        // throws.
        ContactBaseActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls every bound view field on the target.
        target.ivLeftBack = null;
        target.tvTitle = null;
        target.tvSure = null;
        target.title = null;
        target.schv = null;
        target.flContainer = null;
        target.llSelectPerson = null;
        target.tvSelected = null;
        target.tvSum = null;
        target.tvBottomSure = null;

        // Detaches each stored listener and drops the view reference, so the views no longer call
        // into the target.
        backView.setOnClickListener(null);
        backView = null;
        selectedView.setOnClickListener(null);
        selectedView = null;
        sumView.setOnClickListener(null);
        sumView = null;
        sureView.setOnClickListener(null);
        sureView = null;
    }
}
