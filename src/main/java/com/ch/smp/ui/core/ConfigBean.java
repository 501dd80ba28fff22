/*
 * Holds a set of strings named disturb behind a plain getter and setter.
 */
package com.ch.smp.ui.core;

import java.util.Set;

public class ConfigBean {
    private Set<String> disturb;

    public Set<String> getDisturb() {
        return disturb;
    }

    public void setDisturb(Set<String> disturb) {
        this.disturb = disturb;
    }
}
