/*
 * Activity with no layout of its own. It starts the system video camera, which records into a new
 * .mp4 in the app's video cache. It then saves a PNG thumbnail next to the video and returns its
 * path as the video_path extra. The target path survives recreation through the saved instance
 * state, so a recreated activity waits for the camera result instead of starting a second capture.
 * On cancel, or when the file is missing or empty, it finishes without calling setResult, so the
 * caller sees RESULT_CANCELED.
 */
package com.quadevo.utilslibrary.video;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.quadevo.utilslibrary.FileCacheUtil;
import com.quadevo.utilslibrary.ImageTools;

import java.io.File;

/**
 * 拍视频(使用系统相机)，返回 video_path；同目录下保存同名 .png 封面
 */
public class VideoCameraActivity extends Activity {

    private static final int REQUEST_VIDEO = 1;
    private File mVideoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null bundle means the activity was recreated while the camera was open. Restoring
        // the path and returning keeps the pending request alive.
        if (savedInstanceState != null) {
            String path = savedInstanceState.getString("video_path");
            mVideoFile = path == null ? null : new File(path);
            return;
        }
        mVideoFile = new File(FileCacheUtil.getInstance().getVideoCacheDir(), FileCacheUtil.getInstance().generateFileName(".mp4"));
        // The authority must match a FileProvider declared as packageName + ".fileprovider" that
        // covers the cache directory, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", mVideoFile);
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // These grants let the camera app write the video through the content uri.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_VIDEO);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mVideoFile != null) {
            outState.putString("video_path", mVideoFile.getAbsolutePath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The length check rejects a result that is OK but left the file empty.
        if (requestCode == REQUEST_VIDEO && resultCode == RESULT_OK && mVideoFile != null
                && mVideoFile.exists() && mVideoFile.length() > 0) {
            String path = mVideoFile.getAbsolutePath();
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
            if (bitmap != null) {
                // Example: /cache/v1.mp4 gives /cache/v1.png. String.replace changes every ".mp4"
                // in the path, not only the extension.
                ImageTools.savePhotoToSDCard(bitmap, path.replace(".mp4", ".png"));
            }
            Intent result = new Intent();
            result.putExtra("video_path", path);
            setResult(RESULT_OK, result);
        }
        // finish runs for every result, so the activity never stays on screen after the camera
        // returns.
        finish();
    }
}
