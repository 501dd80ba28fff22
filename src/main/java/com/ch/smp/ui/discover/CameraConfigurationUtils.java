/*
 * Chooses a focus mode from the modes a camera reports as supported and writes it into a
 * Camera.Parameters object. The caller must still pass those parameters to Camera.setParameters
 * for the mode to take effect.
 */
package com.ch.smp.ui.discover;

import android.hardware.Camera;

import java.util.List;

/**
 * 相机参数的选择
 */
public final class CameraConfigurationUtils {

    private CameraConfigurationUtils() {
    }

    /**
     * 在支持的对焦模式中选一个写入 parameters：自动对焦时优先连续对焦（disableContinuous 或 safeMode
     * 时只用普通自动对焦），否则用微距/景深扩展；都不支持时不变
     */
    public static void setFocus(Camera.Parameters parameters, boolean autoFocus, boolean disableContinuous, boolean safeMode) {
        // May be null; find then returns null, and the focus mode is left unchanged.
        List<String> supported = parameters.getSupportedFocusModes();
        String mode = null;
        if (autoFocus) {
            // Example: supported [auto, macro] with autoFocus and no safe mode finds neither
            // continuous mode, so it falls back to auto; in safe mode only auto is ever tried.
            if (safeMode || disableContinuous) {
                mode = find(supported, Camera.Parameters.FOCUS_MODE_AUTO);
            } else {
                mode = find(supported, Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE,
                        Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO, Camera.Parameters.FOCUS_MODE_AUTO);
            }
        }
        // The macro/EDOF fallback also runs when autoFocus is true but none of the wanted modes is
        // supported; safe mode skips it, so nothing is set.
        if (mode == null && !safeMode) {
            mode = find(supported, Camera.Parameters.FOCUS_MODE_MACRO, Camera.Parameters.FOCUS_MODE_EDOF);
        }
        if (mode != null && !mode.equals(parameters.getFocusMode())) {
            parameters.setFocusMode(mode);
        }
    }

    /**
     * Returns the first of wanted, in argument order, that appears in supported, so earlier
     * arguments take priority.
     */
    private static String find(List<String> supported, String... wanted) {
        if (supported != null) {
            for (String mode : wanted) {
                if (supported.contains(mode)) {
                    return mode;
                }
            }
        }
        return null;
    }
}
