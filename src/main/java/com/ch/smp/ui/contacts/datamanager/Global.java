/*
 * Holds one process-wide, mutable set of selected staff, reached through a static field.
 */
package com.ch.smp.ui.contacts.datamanager;

import com.ch.smp.ui.contacts.bean.StaffInfo;

import java.util.HashSet;
import java.util.Set;

public class Global {

    /**
     * 用于取数据的
     */
    public static Set<StaffInfo> globalSelected = new HashSet<>();
}
