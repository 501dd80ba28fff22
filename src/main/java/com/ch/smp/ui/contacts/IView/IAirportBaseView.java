/*
 * Callback contract for passing a chosen airport base back to its listener.
 */
package com.ch.smp.ui.contacts.IView;

import com.ch.smp.datamodule.bean.AirportBaseBean;

/**
 * IView 机场基地
 */
public interface IAirportBaseView {

    void clickBaseBack(AirportBaseBean info);
}
