/*
 * Stand-in for the APICloud engine (com.uzmap.pkg): the module registry, JS name -> UZModule class.
 * It holds the app's native modules under their class names and adds or overrides entries from the
 * app's assets/uzmap/module.json ([{"name": ..., "class": ...}, ...]) when that file exists.
 */
package com.uzmap.pkg.uzcore;

import android.content.Context;
import android.util.Log;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

final class ModuleTable {
    private static Map<String, String> sTable;

    private ModuleTable() {
    }

    static synchronized Class<?> find(Context context, String name) {
        if (sTable == null) {
            sTable = new HashMap<>();
            sTable.put("NativeShare", "com.ch.smp.ui.htmlmutual.NativeShare");
            sTable.put("NFCModule", "com.ch.smp.ui.htmlmutual.NFCModule");
            sTable.put("BluetoothNative", "com.ch.smp.ui.htmlmutual.BluetoothNative");
            try (InputStream in = context.getAssets().open("uzmap/module.json")) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                JSONArray entries = new JSONArray(out.toString("UTF-8"));
                for (int i = 0; i < entries.length(); i++) {
                    sTable.put(entries.getJSONObject(i).getString("name"), entries.getJSONObject(i).getString("class"));
                }
            } catch (Exception e) {
                Log.i("UZModule", "no assets/uzmap/module.json: built-in modules only");
            }
        }
        String className = sTable.get(name);
        try {
            return className == null ? null : Class.forName(className);
        } catch (ClassNotFoundException e) {
            Log.e("UZModule", "module " + name + ": class " + className + " not found");
            return null;
        }
    }
}
