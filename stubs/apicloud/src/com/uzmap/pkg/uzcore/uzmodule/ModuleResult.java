/*
 * Stand-in for the APICloud engine (com.uzmap.pkg): what a jsmethod_<name>_sync method returns to
 * the page, a text.
 */
package com.uzmap.pkg.uzcore.uzmodule;

public class ModuleResult {
    private final String mValue;

    public ModuleResult(String value) {
        mValue = value;
    }

    public String getValue() {
        return mValue;
    }
}
