/*
 * Stand-in for the chanven pull-to-refresh library (com.chanven.lib.cptr): the usual handler,
 * which lets a pull start only while the content is scrolled to its top.
 */
package com.chanven.lib.cptr;

import android.view.View;

public abstract class PtrDefaultHandler implements PtrHandler {
    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return content != null && !content.canScrollVertically(-1);
    }
}
