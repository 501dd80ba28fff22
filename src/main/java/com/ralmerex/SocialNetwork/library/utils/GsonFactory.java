/*
 * Builds Gson instances from a small set of preset configurations chosen by an int code. The two
 * non-default presets turn off HTML escaping and skip static, final, transient and abstract
 * fields; JUST_EXPOSE also needs @Expose on each serialized field.
 */
package com.ralmerex.SocialNetwork.library.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Modifier;

public class GsonFactory {

    /**
     * default
     */
    public static final int DEFAULT = 0;

    /**
     * NO_HTML_ESCAPING
     */
    public static final int NO_HTML_ESCAPING = 2;

    /**
     * no html escaping and just expose
     */
    public static final int JUST_EXPOSE = 3;

    public static Gson create(int type) {
        // Any code other than NO_HTML_ESCAPING or JUST_EXPOSE, including DEFAULT, falls through to
        // a plain new Gson().
        if (type == NO_HTML_ESCAPING) {
            // Also turns off inner class serialization, so fields typed as non-static inner
            // classes are skipped.
            return new GsonBuilder()
                    .disableInnerClassSerialization()
                    .excludeFieldsWithModifiers(Modifier.STATIC, Modifier.FINAL, Modifier.TRANSIENT, Modifier.ABSTRACT)
                    .disableHtmlEscaping()
                    .create();
        } else if (type == JUST_EXPOSE) {
            return new GsonBuilder()
                    .disableHtmlEscaping()
                    .excludeFieldsWithoutExposeAnnotation()
                    .excludeFieldsWithModifiers(Modifier.STATIC, Modifier.FINAL, Modifier
                            .TRANSIENT, Modifier.ABSTRACT)
                    .create();
        }
        return new Gson();
    }

    public static Gson create() {
        return create(DEFAULT);
    }


}
