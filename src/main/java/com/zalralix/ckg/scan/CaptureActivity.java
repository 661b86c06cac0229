/*
 * QR scanning screen that reads codes either from live camera preview frames or from an image
 * picked in the gallery. The camera opens only once the preview surface exists and camera
 * permission is held. Each preview frame is decoded on a new background thread with a ZXing
 * MultiFormatReader, and the result is posted back to the main thread. The first non-empty text
 * from either path goes to handleResult. handleResult closes the camera, passes the text to
 * DealQRCodeUtil and finishes the activity. The flags hasSurface, decoding and handled tie the
 * surface, camera and decode lifecycles together.
 */
package com.zalralix.ckg.scan;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.quadevo.base.Utils.ToastUtils;
import com.zalralix.ckg.R;
import com.zalralix.ckg.utils.DealQRCodeUtil;
import com.zalralix.permission.view.HiPermission;
import com.zalralix.permission.view.PermissionCallback;

/**
 * 扫一扫：用相机预览帧或相册里的图片识别二维码，识别出的文字交给 DealQRCodeUtil 处理
 */
public class CaptureActivity extends FragmentActivity implements SurfaceHolder.Callback, Camera.PreviewCallback, View.OnClickListener {

    private static final int REQUEST_ALBUM = 1;

    private SurfaceView surfaceView;
    private Camera mCamera;
    /**
     * True between surfaceCreated and surfaceDestroyed. The asynchronous permission callback and
     * onResume check it before opening the camera.
     */
    private boolean hasSurface;
    /**
     * Set and cleared only on the main thread. It lets just one decode thread run at a time, so
     * the shared reader is never used by two threads at once.
     */
    private boolean decoding;
    /**
     * Becomes true once and never resets. After that, preview frames are ignored and further
     * results are dropped.
     */
    private boolean handled;
    private MultiFormatReader reader = new MultiFormatReader();
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_capture);
        surfaceView = (SurfaceView) findViewById(R.id.capture_preview);
        findViewById(R.id.iv_left).setOnClickListener(this);
        findViewById(R.id.tv_album).setOnClickListener(this);
        surfaceView.getHolder().addCallback(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_left) {
            finish();
        } else if (id == R.id.tv_album) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, REQUEST_ALBUM);
        }
    }

    @Override
    public void surfaceCreated(final SurfaceHolder holder) {
        // Set before the permission request, because the grant may arrive later and must see
        // whether the surface still exists.
        hasSurface = true;
        HiPermission.create(this).title("方圆间申请获取相机权限").msg("在下方弹窗中选择允许后，你可以使用扫一扫识别二维码。")
                .checkSinglePermission(Manifest.permission.CAMERA, new PermissionCallback() {
                    @Override
                    public void onClose() {
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onDeny(String permission, int position) {
                        ToastUtils.showTextToast(getApplicationContext(), "相机权限已禁用，无法扫码", true, 60);
                    }

                    @Override
                    public void onGuarantee(String permission, int position) {
                        // The surface may have been destroyed while the permission prompt was
                        // showing.
                        if (hasSurface) {
                            openCamera(holder);
                        }
                    }
                });
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera must stop using the surface before the surface goes away.
        hasSurface = false;
        closeCamera();
    }

    private void openCamera(SurfaceHolder holder) {
        // Prevents a second open when the permission grant and onResume both try to start the
        // preview.
        if (mCamera != null) {
            return;
        }
        try {
            // Any failure from here on, including a camera that cannot be opened, ends in the
            // catch below.
            mCamera = Camera.open();
            // This rotates only the on-screen preview. The frame bytes given to onPreviewFrame
            // stay in the sensor's orientation.
            mCamera.setDisplayOrientation(90);
            Camera.Parameters parameters = mCamera.getParameters();
            // Continuous focus is set only when the device lists it. Otherwise the camera keeps
            // its default focus mode.
            if (parameters.getSupportedFocusModes() != null
                    && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                mCamera.setParameters(parameters);
            }
            // The display and callback are attached before startPreview, so frames start flowing
            // into onPreviewFrame straight away.
            mCamera.setPreviewDisplay(holder);
            mCamera.setPreviewCallback(this);
            mCamera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            // Releases a partly opened camera and nulls it, so a later openCamera call can try
            // again.
            closeCamera();
            ToastUtils.showTextToast(getApplicationContext(), "无法打开相机", true, 60);
        }
    }

    private void closeCamera() {
        if (mCamera != null) {
            // The callback is removed before stopping, so no frame arrives for a released camera.
            // The field is nulled so openCamera may run again.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * 每一帧在后台线程识别，识别中的帧跳过
     */
    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        // Frames that arrive while a decode is running, or after a result was taken, are dropped
        // rather than queued.
        if (decoding || handled) {
            return;
        }
        // Preview callbacks arrive on the thread that opened the camera, which is the main thread
        // here, so this read and the flag update below happen there.
        Camera.Size size = camera.getParameters().getPreviewSize();
        final int width = size.width;
        final int height = size.height;
        decoding = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String text = null;
                try {
                    // Uses the whole frame as the crop area. The leading width × height bytes of
                    // the preview buffer are read as luminance.
                    PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
                    // Throws when no code is found, which the catch treats as "no code in this
                    // frame".
                    Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
                    text = result.getText();
                } catch (Exception e) {
                    // 这一帧没有二维码
                } finally {
                    // Clears the reader's state after every attempt, whether it succeeded or
                    // failed.
                    reader.reset();
                }
                final String code = text;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared on the main thread so the next frame may start a decode. A
                        // successful result sets handled before any more frames are taken.
                        decoding = false;
                        if (!TextUtils.isEmpty(code)) {
                            handleResult(code);
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on this request code, on success, and on a result that carries an image URI.
        if (requestCode == REQUEST_ALBUM && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            String code = "";
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                code = DealQRCodeUtil.readQRImage(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // An unreadable image or a failed decode shows a toast and leaves the scanner open.
            if (TextUtils.isEmpty(code)) {
                ToastUtils.showTextToast(getApplicationContext(), "未识别到二维码", true, 60);
            } else {
                handleResult(code);
            }
        }
    }

    private void handleResult(String code) {
        // Camera frames and the gallery path both end here. The flag makes the first result the
        // only one that is acted on.
        if (handled) {
            return;
        }
        handled = true;
        closeCamera();
        // Newlines are removed before handing off, so "ab\ncd" is passed on as "abcd".
        DealQRCodeUtil.dealWithScanCode(this, code.replace("\n", ""));
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The camera is released on every pause, so other apps can use it while this screen is in
        // the background.
        closeCamera();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On first launch the surface does not exist yet and surfaceCreated opens the camera. This
        // path reopens it only after a pause, and only when permission is already held.
        if (hasSurface && !handled && HiPermission.checkPermission(this, Manifest.permission.CAMERA)) {
            openCamera(surfaceView.getHolder());
        }
    }
}
