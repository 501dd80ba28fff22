/* Stands in for the RongCloud IM SDK 2.x (io.rong.imkit.utilities): checks run-time permissions before a plugin acts. */
package io.rong.imkit.utilities;

import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionCheckUtil {
    /** The request code of the permission dialog it opens. */
    public static final int REQUEST_CODE_ASK_PERMISSIONS = 100;

    /** True when all are granted; otherwise asks for the missing ones (the user taps the plugin again after) and gives false. */
    public static boolean requestPermissions(Fragment fragment, String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(fragment.requireContext(), p) != PackageManager.PERMISSION_GRANTED) missing.add(p);
        }
        if (missing.isEmpty()) return true;
        fragment.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE_ASK_PERMISSIONS);
        return false;
    }
}
