/*
 * Static getModule entry point that takes a module name.
 */
package com.spring.czycloud.core;

public class ModuleProvider {

    public static void getModule(String moduleName) {
    }



}
