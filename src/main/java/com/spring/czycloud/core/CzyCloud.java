/*
 * Static entry point. init stores the context and sets up files, then the module registry, so
 * modules from modules.json resolve only after it runs. The class also holds the current page
 * parameter and forwards module registration to CloudModules.
 */
package com.spring.czycloud.core;

import android.content.Context;

import org.json.JSONObject;

public class CzyCloud {

    private static Context mContext;
    private static JSONObject pageParam;

    public static void init(Context context) {
        mContext = context;
        CloudFile.init(context);
        CloudModules.init(context);
    }

    public static JSONObject getPageParam() {
        // When no page parameter is set, each call returns a new empty object, so changes made to
        // it are not kept.
        if(pageParam == null){
            return new JSONObject();
        }else{
            return pageParam;
        }
    }

    public static void setPageParam(JSONObject pageParam) {
        CzyCloud.pageParam = pageParam;
    }

    public static void registerModule(String name, Class<? extends AppModule> clazz) {
        CloudModules.register(name, clazz);
    }

}
