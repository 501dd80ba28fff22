/*
 * Single-method callback that hands a result string back to its caller.
 */
package com.spring.czycloud.core;

public interface Callback {
    void callback(String ret);
}
