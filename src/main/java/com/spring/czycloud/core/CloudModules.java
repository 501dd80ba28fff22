/*
 * Registry that maps module names to AppModule classes in one static map. The built-in CZYAPI
 * entry exists from class load. init adds each class it can load from the JSON list in the asset
 * modules/modules.json, and register adds entries at runtime. A later entry under an existing name
 * replaces the earlier one.
 */
package com.spring.czycloud.core;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CloudModules {

    private static Map<String, Class<? extends AppModule>> loadedModule;

    static {
        loadedModule = new HashMap<>();
        loadedModule.put("CZYAPI", CoreModule.class);
    }

    public static void init(Context context) {
        AssetManager am = context.getAssets();
        String content = null;
        // If the asset is missing or unreadable, content stays null and only the built-in and
        // registered modules remain.
        try (InputStream is = am.open("modules/modules.json")) {
            try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
                byte[] bytes = new byte[1024];
                int len;
                while ((len = is.read(bytes)) != -1) {
                    baos.write(bytes, 0, len);
                }

                // Decoded with the platform default charset.
                content = new String(baos.toByteArray());
            }
        } catch (IOException e) {
            // no module config available
        }

        if(!TextUtils.isEmpty(content)){
            Gson gson = new Gson();
            List<ModuleInfo> modules = gson.fromJson(content, new TypeToken<List<ModuleInfo>>(){}.getType());
            for(ModuleInfo module : modules){
                try {
                    // Entries whose class cannot be loaded are skipped. A config entry named
                    // CZYAPI would replace CoreModule.
                    Class clazz = Class.forName(module.getClassName());
                    loadedModule.put(module.getName(), clazz);
                }catch (Exception e){
                    // skip modules whose class cannot be loaded
                }
            }
        }
    }

    /**
     * Returns null for a name that was never registered.
     */
    public static Class<? extends AppModule> getModule(String name) {
        return loadedModule.get(name);
    }

    public static void register(String name, Class<? extends AppModule> clazz) {
        loadedModule.put(name, clazz);
    }

}
