/*
 * Holds an in-memory string key-value store for web pages, kept for the life of the process. The
 * map is static, so every instance shares it, and getInstance returns one holder-created instance.
 * ConcurrentHashMap rejects null keys and values.
 */
package com.ch.smp.ui.htmlmutual;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class H5Cache {
    private static Map<String, String> map;

    static {
        map = new ConcurrentHashMap<>();
    }

    static class H5CacheFactory {
        public static final H5Cache CACHE = new H5Cache();
    }

    public static H5Cache getInstance() {
        return H5CacheFactory.CACHE;
    }

    public String getCache(String key) {
        return map.get(key);
    }

    public void setCache(String key, String value) {
        map.put(key, value);
    }


}
