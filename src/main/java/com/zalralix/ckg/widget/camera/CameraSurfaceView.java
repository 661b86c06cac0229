/*
 * Shows a camera preview on this view's surface and saves still pictures to the app cache
 * directory. The camera's lifetime follows the surface: it is opened and bound when the surface is
 * created, the preview starts when the surface gets its size, and the camera is released when the
 * surface is destroyed. takePicture does nothing without an open camera; otherwise it writes the
 * JPEG bytes to a file and reports its Uri through CallBack.
 */
package com.zalralix.ckg.widget.camera;

import android.content.Context;
import android.hardware.Camera;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 相机预览；takePicture 拍照存到缓存目录，通过 CallBack 返回图片的 Uri
 */
public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    private Camera mCamera;
    private CallBack mCallBack;

    public CameraSurfaceView(Context context) {
        this(context, null);
    }

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registers this view for its own surface events, which drive the camera lifecycle.
        getHolder().addCallback(this);
    }

    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Camera.open() with no argument opens the first back-facing camera.
            mCamera = Camera.open();
            // Rotates the preview by 90 degrees for portrait display.
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(holder);
        } catch (Exception e) {
            // On any failure the camera is released and left null, so surfaceChanged and
            // takePicture then do nothing.
            e.printStackTrace();
            releaseCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (mCamera != null) {
            // The preview starts here rather than in surfaceCreated, once the surface has a format
            // and size.
            mCamera.startPreview();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            // Cleared after release, so later calls see no camera instead of a released one.
            mCamera = null;
        }
    }

    /**
     * 拍照，保存后回调
     */
    public void takePicture() {
        if (mCamera == null) {
            return;
        }
        // Null shutter and raw callbacks; only the JPEG callback is used.
        mCamera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                // The file name is the current time in milliseconds, under the app cache
                // directory.
                File file = new File(getContext().getCacheDir(), System.currentTimeMillis() + ".jpg");
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(file);
                    fos.write(data);
                } catch (IOException e) {
                    e.printStackTrace();
                    file.delete();
                    // takePicture stopped the preview; it starts again so the user can retake.
                    if (mCamera != null) {
                        mCamera.startPreview();
                    }
                    if (mCallBack != null) {
                        mCallBack.handlerResult(null);
                    }
                    return;
                } finally {
                    // The stream is closed on both paths; a failure to close is only logged, and
                    // the Uri is still reported.
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (mCallBack != null) {
                    // The Uri points at the saved file.
                    mCallBack.handlerResult(Uri.fromFile(file));
                }
            }
        });
    }

    /** handlerResult gets null when the picture could not be saved. */
    public interface CallBack {
        void handlerResult(Uri filePath);
    }
}
