/*
 * Owns one android.hardware.Camera for a SurfaceView. The constructor opens the camera and
 * publishes face-detection support, the surface callbacks set the orientation and start or restart
 * the preview, and face events feed ClockInOutActivityNew's static flags. capturePicture hands
 * JPEG bytes to a callback, and releaseCamera frees the camera and removes the view. The camera
 * field is the shared state; every method checks it for null first, so a missing or busy camera
 * makes all calls do nothing. releaseCamera must run before another preview opens the camera,
 * because a camera already in use cannot be opened again.
 */
package com.quavorio.newkiosk.Utility.Camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.quavorio.newkiosk.callback.PictureCaptureCallBack;
import com.quavorio.newkiosk.etimeclock.activity.ClockInOutActivityNew;

import java.io.IOException;

/**
 * Camera preview of the clock screen. The front camera is used when there is one, else the first
 * camera. The camera is opened when the preview is made and the preview starts once its surface
 * exists. Face detection, where the camera supports it, is reported through
 * ClockInOutActivityNew.faceDetected / faceDetectionSupported and checkAndUpdateUI.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private String TAG = CameraPreview.class.getSimpleName();

    private Context context;
    private FrameLayout layoutCamera;
    private Camera camera;
    /**
     * Stays -1 when the device reports no cameras; getDisplayOrientation is only reached with an
     * open camera, so -1 is never passed to getCameraInfo.
     */
    private int cameraId = -1;

    /**
     * Without a camera (or when it cannot be opened) the preview stays empty, face detection
     * counts as unsupported and a capture hands null to its callback.
     */
    public CameraPreview(Context context, FrameLayout layoutCamera, RelativeLayout layoutBottom) {
        super(context);
        this.context = context;
        this.layoutCamera = layoutCamera;
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        getHolder().addCallback(this);
        // The camera must be open before its parameters are read on the next lines.
        openCamera();
        // Each new preview starts with no face seen, so the buttons wait for a fresh detection.
        ClockInOutActivityNew.faceDetected = false;
        ClockInOutActivityNew.faceDetectionSupported = camera != null && camera.getParameters().getMaxNumDetectedFaces() > 0;
        ClockInOutActivityNew.checkAndUpdateUI(context);
    }

    private void openCamera() {
        int numberOfCameras = Camera.getNumberOfCameras();
        if (numberOfCameras == 0)
            return;
        // Camera 0 is the fallback in case the loop finds no front-facing camera.
        cameraId = 0;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraId = i;
                break;
            }
        }
        try {
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            // The camera is in use or failed to connect.
            Log.e(TAG, "openCamera: " + e.getMessage());
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startPreview(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (camera == null || holder.getSurface() == null)
            return;
        try {
            // The preview must be stopped before the surface or orientation changes; a failure
            // here is only logged and the restart still runs.
            camera.stopPreview();
        } catch (RuntimeException e) {
            Log.e(TAG, "surfaceChanged: " + e.getMessage());
        }
        startPreview(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null)
            camera.stopPreview();
    }

    private void startPreview(SurfaceHolder holder) {
        if (camera == null)
            return;
        try {
            // Orientation is set before the preview starts, so the first frames are already
            // upright.
            camera.setDisplayOrientation(getDisplayOrientation());
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            startFaceDetection();
        } catch (IOException e) {
            Log.e(TAG, "startPreview: " + e.getMessage());
        }
    }

    /**
     * A front camera is mirrored, so its orientation is compensated the other way round.
     */
    private int getDisplayOrientation() {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, cameraInfo);
        int rotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Example: a front camera mounted at 270 with the display at rotation 0 gives (360 -
            // 270 % 360) % 360 = 90.
            return (360 - (cameraInfo.orientation + degrees) % 360) % 360;
        }
        // Example: a back camera mounted at 90 with the display turned 90 gives (90 - 90 + 360) %
        // 360 = 0.
        return (cameraInfo.orientation - degrees + 360) % 360;
    }

    /**
     * Face detection must start after the preview. Only a change of the detected state updates
     * the clock buttons.
     */
    private void startFaceDetection() {
        if (!ClockInOutActivityNew.faceDetectionSupported)
            return;
        camera.setFaceDetectionListener(new Camera.FaceDetectionListener() {
            @Override
            public void onFaceDetection(Camera.Face[] faces, Camera camera) {
                // A null or empty faces array means no face; the listener fires again and again,
                // so the comparison below keeps the UI from updating on every frame.
                boolean detected = faces != null && faces.length > 0;
                if (detected != ClockInOutActivityNew.faceDetected) {
                    ClockInOutActivityNew.faceDetected = detected;
                    ClockInOutActivityNew.checkAndUpdateUI(context);
                }
            }
        });
        try {
            camera.startFaceDetection();
        } catch (RuntimeException e) {
            // Thrown when detection is already running after a surface change.
            Log.e(TAG, "startFaceDetection: " + e.getMessage());
        }
    }

    /**
     * The JPEG bytes go to the callback as the camera hands them over. Without an open camera no
     * picture exists and the callback gets null.
     */
    public void capturePicture(final PictureCaptureCallBack pictureCaptureCallBack) {
        if (camera == null) {
            pictureCaptureCallBack.onPictureTaken(null);
            return;
        }
        // Null shutter and raw callbacks ask only for the compressed JPEG data.
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                pictureCaptureCallBack.onPictureTaken(data);
            }
        });
    }

    /**
     * The clock screen adds a new preview on every resume, so a released preview also leaves the
     * camera frame.
     */
    public void releaseCamera() {
        if (camera != null) {
            // The listener is cleared first, so no detection event can reach the static flags
            // after release.
            camera.setFaceDetectionListener(null);
            camera.stopPreview();
            camera.release();
            // Nulling the field makes later calls on this preview do nothing instead of touching a
            // released camera.
            camera = null;
        }
        // Removing the callback stops surface events from reaching this preview once it is
        // released.
        getHolder().removeCallback(this);
        if (layoutCamera != null)
            layoutCamera.removeView(this);
    }
}
