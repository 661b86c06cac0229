/*
 * Lets the user take a photo or record a video with the system camera app and returns the
 * resulting file path to the caller. onClick creates a new target file in FileCacheUtil's picture
 * or video cache directory and stores it in mOutputFile. startCapture hands that file to the
 * camera as a FileProvider content URI, and onActivityResult checks the file and returns its path.
 * For a video, onActivityResult first saves a thumbnail as the cover. mOutputFile is written in
 * onSaveInstanceState and restored in onCreate, so the path survives this activity being recreated
 * while the camera is in front.
 */
package com.cameralibrary.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.quadevo.utilslibrary.FileCacheUtil;
import com.quadevo.utilslibrary.ImageTools;
import com.zalralix.ckg.R;

import java.io.File;

/**
 * 拍照或拍视频(使用系统相机)
 * <p>
 * 返回：拍照时 resultCode 102，image_path 为照片；拍视频时 resultCode 101，video_path 为视频，image_path 为视频封面
 */
public class ShotActivity extends Activity implements View.OnClickListener {

    public static final int RESULT_VIDEO = 101;
    public static final int RESULT_IMAGE = 102;

    private static final int REQUEST_PHOTO = 1;
    private static final int REQUEST_VIDEO = 2;

    private File mOutputFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.getString("output_file") != null) {
            mOutputFile = new File(savedInstanceState.getString("output_file"));
        }
        setContentView(R.layout.activity_shot);
        findViewById(R.id.tv_take_photo).setOnClickListener(this);
        findViewById(R.id.tv_take_video).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mOutputFile != null) {
            outState.putString("output_file", mOutputFile.getAbsolutePath());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_take_photo) {
            mOutputFile = new File(FileCacheUtil.getInstance().getPicCacheDir(), FileCacheUtil.getInstance().generateFileName(".jpg"));
            startCapture(MediaStore.ACTION_IMAGE_CAPTURE, REQUEST_PHOTO);
        } else if (id == R.id.tv_take_video) {
            mOutputFile = new File(FileCacheUtil.getInstance().getVideoCacheDir(), FileCacheUtil.getInstance().generateFileName(".mp4"));
            startCapture(MediaStore.ACTION_VIDEO_CAPTURE, REQUEST_VIDEO);
        } else if (id == R.id.tv_cancel) {
            finish();
        }
    }

    private void startCapture(String action, int requestCode) {
        // The authority must match a FileProvider declared as "<package>.fileprovider", and
        // mOutputFile must lie under a path that provider exposes, or getUriForFile throws
        // IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", mOutputFile);
        Intent intent = new Intent(action);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Lets the camera app write the capture through the content URI; without the write grant
        // it could not save into mOutputFile.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Nothing is returned when the user cancels, when the path was lost, or when the camera
        // left the file missing or empty; in these cases the activity stays open on its menu
        // rather than finishing.
        if (resultCode != RESULT_OK || mOutputFile == null || !mOutputFile.exists() || mOutputFile.length() == 0) {
            return;
        }
        Intent result = new Intent();
        if (requestCode == REQUEST_PHOTO) {
            result.putExtra("image_path", mOutputFile.getAbsolutePath());
            setResult(RESULT_IMAGE, result);
            finish();
        } else if (requestCode == REQUEST_VIDEO) {
            // The cover path is the video path with ".mp4" replaced by ".png", e.g.
            // "/cache/v1.mp4" becomes "/cache/v1.png"; String.replace changes every occurrence in
            // the path, not only the extension.
            String cover = mOutputFile.getAbsolutePath().replace(".mp4", ".png");
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(mOutputFile.getAbsolutePath(), MediaStore.Images.Thumbnails.MINI_KIND);
            // When no thumbnail can be made the cover file is not written, yet image_path below
            // still carries the .png path, so receivers should check that the file exists.
            if (bitmap != null) {
                ImageTools.savePhotoToSDCard(bitmap, cover);
            }
            result.putExtra("video_path", mOutputFile.getAbsolutePath());
            result.putExtra("image_path", cover);
            setResult(RESULT_VIDEO, result);
            finish();
        }
    }
}
