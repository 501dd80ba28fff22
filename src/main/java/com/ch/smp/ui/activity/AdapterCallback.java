/*
 * Supplies a Fragment for each position, together with the total count.
 */
package com.ch.smp.ui.activity;

import android.support.v4.app.Fragment;

/**
 * 功能：Fragment的callback
 */


public interface AdapterCallback {
    Fragment bindFragmens(int position);

    int getSize();
}
