/*
 * Callback that DialogView calls when its positive button is tapped.
 */
package com.ch.smp.ui.view;

public interface DialogButton {
    void positiveClicked();
}
