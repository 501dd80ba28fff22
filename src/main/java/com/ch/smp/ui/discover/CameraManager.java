/*
 * Owns the one open legacy Camera for the app: opening by facing, choosing a preview size,
 * matching picture and preview rotation to the screen, starting preview and releasing. Every
 * setter checks that a camera is open and does nothing otherwise. Callers are expected to open
 * first, then set size and orientations, then start preview, and to release when done. mInfo keeps
 * the info of the opened camera, and the rotation math depends on it.
 */
package com.ch.smp.ui.discover;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.io.IOException;
import java.util.List;

/**
 * 当前打开的相机：按朝向打开，设置预览尺寸与方向，开始预览，释放
 */
public class CameraManager {

    private static CameraManager instance;

    private Camera mCamera;
    /**
     * Reused for every getCameraInfo call; after openCamera it describes the camera that was
     * actually opened.
     */
    private final Camera.CameraInfo mInfo = new Camera.CameraInfo();

    private CameraManager() {
    }

    public static synchronized CameraManager getInstance() {
        if (instance == null) {
            instance = new CameraManager();
        }
        return instance;
    }

    /**
     * 打开指定朝向（{@link Camera.CameraInfo#CAMERA_FACING_FRONT} 等）的相机，没有时打开第一个
     */
    public Camera openCamera(int facing) {
        // Only one camera can be held, so any previous one is stopped and freed before another is
        // opened.
        releaseCamera();
        int count = Camera.getNumberOfCameras();
        int id = 0;
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, mInfo);
            if (mInfo.facing == facing) {
                id = i;
                break;
            }
        }
        // Reloads info for the chosen id, because after a loop with no match mInfo holds the last
        // camera checked, not camera 0.
        Camera.getCameraInfo(id, mInfo);
        mCamera = Camera.open(id);
        return mCamera;
    }

    /**
     * 选宽高比与屏幕最接近、面积最大的预览尺寸（屏幕竖放时按横向比较）
     */
    public void setBestPreviewSize(Point screen) {
        if (mCamera == null) {
            return;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes == null || sizes.isEmpty()) {
            return;
        }
        // Long side divided by short side, so portrait and landscape screens give the same ratio;
        // max(1, ...) avoids dividing by zero for a 0-sized point.
        float target = (float) Math.max(screen.x, screen.y) / Math.max(1, Math.min(screen.x, screen.y));
        Camera.Size best = null;
        float bestDiff = Float.MAX_VALUE;
        for (Camera.Size size : sizes) {
            // Example: screen 1080x1920 gives a target of about 1.778; 1920x1080 gives diff 0, and
            // 640x480 gives about 0.444, so 1920x1080 wins.
            float diff = Math.abs((float) size.width / size.height - target);
            // A size replaces best if it is clearly closer, by more than 0.01, or within 0.01 of
            // the current best with a larger area; 1280x720 therefore loses to 1920x1080.
            if (best == null || diff < bestDiff - 0.01f
                    || (Math.abs(diff - bestDiff) <= 0.01f && size.width * size.height > best.width * best.height)) {
                best = size;
                bestDiff = Math.min(diff, bestDiff);
            }
        }
        parameters.setPreviewSize(best.width, best.height);
        mCamera.setParameters(parameters);
    }

    /**
     * 让拍出的照片按当前屏幕方向旋转
     */
    public void setCameraRotation(Context context) {
        if (mCamera == null) {
            return;
        }
        int degrees = displayDegrees(context);
        // Example: a back camera with sensor orientation 90 and display rotation 0 gives 90; a
        // front camera with orientation 270 gives (270 - 0 + 360) % 360 = 270.
        int rotation = mInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? (mInfo.orientation - degrees + 360) % 360
                : (mInfo.orientation + degrees) % 360;
        Camera.Parameters parameters = mCamera.getParameters();
        parameters.setRotation(rotation);
        mCamera.setParameters(parameters);
    }

    /**
     * 让预览画面按当前屏幕方向显示（前置相机镜像）
     */
    public void setCameraDisplayOrientation(Context context) {
        if (mCamera == null) {
            return;
        }
        int degrees = displayDegrees(context);
        int result;
        if (mInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // The front preview is mirrored, so the angle is negated: orientation 270 with display
            // 0 gives (360 - 270) % 360 = 90.
            result = (360 - (mInfo.orientation + degrees) % 360) % 360;
        } else {
            result = (mInfo.orientation - degrees + 360) % 360;
        }
        mCamera.setDisplayOrientation(result);
    }

    public void startPreview(SurfaceHolder holder) {
        if (mCamera == null) {
            return;
        }
        // An IOException from attaching the surface is only printed, so preview may silently not
        // start.
        try {
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void releaseCamera() {
        if (mCamera != null) {
            // stopPreview comes before release, and the field is nulled so later calls see no
            // camera and return early.
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Maps the default display's Surface rotation constant to degrees; any value not matched
     * counts as 0.
     */
    private static int displayDegrees(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        switch (wm.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }
}
