/*
 * Gson fills className from either the "class" or the "className" JSON key; the class has no
 * setters.
 */
package com.spring.czycloud.core;

import com.google.gson.annotations.SerializedName;

/**
 * @Desc: assets/modules/modules.json 中的一项: {"name": ..., "class": ...}
 */
public class ModuleInfo {

    private String name;
    @SerializedName(value = "class", alternate = "className")
    private String className;

    public String getName() {
        return name;
    }

    public String getClassName() {
        return className;
    }
}
