/*
 * A SurfaceView that shows a live camera preview through the shared CameraManager singleton, tying
 * the camera's lifetime to the surface's. The holder callback registered in init opens the camera
 * for mFacing when the surface appears. It then sizes the preview from the display, applies focus,
 * rotation and orientation settings, and starts the preview on this view's holder. When the
 * surface goes away it releases the camera and drops the local reference. setFacing reopens
 * another lens on the same holder, and takePhoto and startPreview act only while a camera
 * reference is held.
 */
package com.ch.smp.ui.discover;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

public class CameraView extends SurfaceView {

    private static final String TAG = "CameraView";

    private CameraManager mManager;

    private Camera camera;
    private SurfaceHolder holder;

    /**
     * Front lens by default; surfaceCreated opens whatever value is stored here, so a facing set
     * before the surface exists picks the first camera.
     */
    private int mFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;

    /**
     * Serializes takePicture calls; only takePhoto synchronizes on it.
     */
    private Object mLock = new Object();

    private SurfaceHolder.Callback mHolderCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            camera = mManager.openCamera(mFacing);
            Camera.Parameters parameters = camera.getParameters();

            WindowManager systemService = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            Display defaultDisplay = systemService.getDefaultDisplay();
            Point point = new Point(defaultDisplay.getWidth(), defaultDisplay.getHeight());

            // The preview size is chosen from the full display dimensions, not from this view's
            // own size.
            mManager.setBestPreviewSize(point);

            // Parameters are read again after the manager's size change, so the focus update
            // starts from the camera's current settings.
            parameters = camera.getParameters();
            CameraConfigurationUtils.setFocus(parameters, true, false, true);
            camera.setParameters(parameters);

            mManager.setCameraRotation(getContext());
            mManager.setCameraDisplayOrientation(getContext());

            mManager.startPreview(holder);

        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // With the reference cleared, takePhoto and startPreview do nothing until the surface
            // is recreated or setFacing opens a camera again.
            mManager.releaseCamera();
            camera = null;
        }
    };

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CameraView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    /**
     * Every constructor ends here; registering the callback is what makes the surface lifecycle
     * open and release the camera.
     */
    private void init(AttributeSet attrs) {
        mManager = CameraManager.getInstance();
        holder = getHolder();
        holder.addCallback(mHolderCallback);
    }

    /**
     * Stores the facing so a later surface recreation reopens the same lens, swaps cameras and
     * restarts the preview on the existing holder; unlike surfaceCreated it fixes orientation at
     * 90 degrees and sets no preview size or focus.
     */
    public void setFacing(int facing) {
        mFacing = facing;
        mManager.releaseCamera();
        camera = mManager.openCamera(facing);
        Camera.Parameters parameters = camera.getParameters();

        mManager.setCameraRotation(getContext());
        camera.setDisplayOrientation(90);

        camera.setParameters(parameters);

        assert camera != null;

        mManager.startPreview(holder);
    }

    /**
     * No-op while no camera is open; shutter and raw callbacks are null, so pictureCallback
     * receives only the JPEG data.
     */
    public void takePhoto(Camera.PictureCallback pictureCallback) {

        if (camera != null) {
            synchronized (mLock) {
                camera.takePicture(null, null, pictureCallback);
            }
        }

    }

    /**
     * Lets callers resume the preview, which the Camera API stops after takePicture.
     */
    public void startPreview() {
        if (camera != null) {
            camera.startPreview();
        }
    }
}
