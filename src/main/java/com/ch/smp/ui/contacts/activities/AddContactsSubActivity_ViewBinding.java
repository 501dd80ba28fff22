/*
 * Wires the sub-screen's search bar to rlSearchClick, on top of the view and click bindings that
 * the base binding class sets up. unbind releases this class's listener first, then hands off to
 * the base class.
 */
package com.ch.smp.ui.contacts.activities;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ch.smp.R;

public class AddContactsSubActivity_ViewBinding extends ContactBaseActivity_ViewBinding {
    private AddContactsSubActivity target;

    private View searchView;

    @UiThread
    public AddContactsSubActivity_ViewBinding(AddContactsSubActivity target) {
        // Uses the window's decor view as the root in which bound ids are looked up.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AddContactsSubActivity_ViewBinding(AddContactsSubActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // The search view gets no field on the activity. It is kept here only so that unbind can
        // detach its listener.
        view = Utils.findRequiredView(source, R.id.ll_center_search, "method 'rlSearchClick'");
        searchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.rlSearchClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // Clearing target makes a second unbind call fail instead of running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        searchView.setOnClickListener(null);
        searchView = null;

        super.unbind();
    }
}
