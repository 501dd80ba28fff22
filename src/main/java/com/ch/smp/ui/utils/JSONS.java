/*
 * Gives callers one-call JSON parsing through the library's GsonFactory.
 */
package com.ch.smp.ui.utils;

import com.google.gson.JsonParseException;
import com.ralmerex.SocialNetwork.library.utils.Checker;
import com.ralmerex.SocialNetwork.library.utils.GsonFactory;

/**
 * JSON 解析辅助类
 */
public class JSONS {

    /**
     * 把 JSON 文本解析为对象,文本为空或格式不对时返回 null
     */
    public static <T> T parseObject(String json, Class<T> clazz) {
        if (Checker.isEmpty(json)) {
            return null;
        }
        try {
            // JsonParseException also covers Gson's syntax errors, so malformed text lands in the
            // catch; other runtime exceptions still propagate.
            return GsonFactory.create().fromJson(json, clazz);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
