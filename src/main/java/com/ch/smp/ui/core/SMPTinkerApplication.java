/*
 * Tinker's entry Application: it hands real startup to SMPTinkerApplicationLike, named as a string
 * and loaded through TinkerLoader.
 */
package com.ch.smp.ui.core;

import com.tencent.tinker.loader.app.TinkerApplication;

public class SMPTinkerApplication extends TinkerApplication {
    public SMPTinkerApplication() {
        super(7,
                "com.ch.smp.ui.core.SMPTinkerApplicationLike",
                "com.tencent.tinker.loader.TinkerLoader",
                false);
    }
}
