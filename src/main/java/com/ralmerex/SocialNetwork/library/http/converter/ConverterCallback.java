/*
 * Hooks that rewrite JSON text before sending and after receiving.
 */
package com.ralmerex.SocialNetwork.library.http.converter;

public interface ConverterCallback {
    String executeRequestConverter(String json);

    String executeResponseConverter(String json);
}
