/*
 * Hosts an image editor screen. It decodes the image named by the launch intent, downsampled for
 * large images, and forwards toolbar callbacks (mode, undo, clip, rotate, color, text) from the
 * base activity to mImgView. When the user taps done, the "startType" extra chooses the path. For
 * 1, a two-button dialog offers forwarding or saving. Otherwise the edited bitmap is written as
 * JPEG to the save-path extra, and the result code reports whether that worked. Forwarding writes
 * the same file, uploads it through an UploadDialog, and on success hands the uploaded URL to the
 * share selector.
 */
package com.quadevo.base.views.karelou.imaging;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.views.dialog.CommonButtonDialog;
import com.quadevo.base.views.karelou.imaging.core.IMGMode;
import com.quadevo.base.views.karelou.imaging.core.IMGText;
import com.quadevo.base.views.karelou.imaging.core.file.IMGAssetFileDecoder;
import com.quadevo.base.views.karelou.imaging.core.file.IMGDecoder;
import com.quadevo.base.views.karelou.imaging.core.file.IMGFileDecoder;
import com.quadevo.base.views.karelou.imaging.core.util.IMGUtils;
import com.quadevo.common.bean.FileGroupDataBean;
import com.quadevo.common.bean.select.BaseShareBean;
import com.quadevo.utilslibrary.StringUtils;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.ui.message.service.UploadFileTask;
import com.zalralix.ckg.ui.message.service.upload.UploadDialog;
import com.zalralix.ckg.ui.message.utils.MessageUtil;
import com.zalralix.ckg.ui.selector.base.BaseSelectActivity;
import com.zalralix.ckg.ui.selector.base.watcher.BaseSelectedManager;
import com.zalralix.mylibrary.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class IMGEditActivity extends IMGEditBaseActivity {

    /**
     * Intent extra keys. getBitmap decodes the URI only when its scheme is "file" or "asset", and
     * every done path writes to the save path.
     */
    public final static String EXTRA_IMAGE_URI = "IMAGE_URI";
    public final static String EXTRA_IMAGE_SAVE_PATH = "IMAGE_SAVE_PATH";

    /**
     * Per-dimension bound that getBitmap compares against the decoded bounds to choose a sample
     * size.
     */
    private final static int MAX_WIDTH = 4096;
    private final static int MAX_HEIGHT = 4096;
    /**
     * Read in onCreated from the "startType" extra. A value of 1 makes onDoneClick show the
     * forward/save dialog; any other value, including the default 0, saves directly.
     */
    private int startType;

    /**
     * Cleared and refilled on every forward, so it holds at most the one current upload task.
     */
    List<UploadFileTask> mTaskList;
    /**
     * Cleared on every forward. uploadSuccess shares the url of its first entry only when it is
     * non-empty.
     */
    List<FileGroupDataBean> select_file;
    /**
     * Created on the first forward and reused afterwards, with its listener attached only that
     * once.
     */
    UploadDialog mUploadDialog;
    private CommonButtonDialog buttonDialog;
    /**
     * Labels for the done dialog, refilled each time showMoreDialog runs.
     */
    private List<String> buttonList = new ArrayList<>();

    @Override
    public void onCreated() {
        startType = getIntent().getIntExtra("startType",0);
    }

    /**
     * Returns null when the intent, the URI, its path or a supported scheme is missing, or when
     * decoding fails. Otherwise it decodes twice: first for bounds only, then for pixels with the
     * chosen sample size.
     */
    @Override
    public Bitmap getBitmap() {
        Intent intent = getIntent();
        if (intent == null) return null;

        Uri uri = intent.getParcelableExtra(EXTRA_IMAGE_URI);
        if (uri == null) return null;

        IMGDecoder decoder = null;
        // Only "file" and "asset" schemes get a decoder. Any other scheme leaves decoder null, so
        // the method returns null.
        if (!TextUtils.isEmpty(uri.getPath())) {
            switch (uri.getScheme()) {
                case "file":
                    decoder = new IMGFileDecoder(uri);
                    break;
                case "asset":
                    decoder = new IMGAssetFileDecoder(this, uri);
                    break;
            }
        }

        if (decoder == null) return null;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        options.inJustDecodeBounds = true;

        decoder.decode(options);//don't get bitmap, just get size

        // Worked example: an image 10000 px wide gives 10000 / 4096 ≈ 2.44, which rounds to 2, and
        // that value is passed to IMGUtils.inSampleSize.
        if (options.outWidth > MAX_WIDTH) {
            options.inSampleSize = IMGUtils.inSampleSize(Math.round(1.0f * options.outWidth / MAX_WIDTH));
        }

        // The height ratio is computed the same way. Math.max keeps the larger factor, so a small
        // height factor cannot lower the factor already chosen for width.
        if (options.outHeight > MAX_HEIGHT) {
            options.inSampleSize = Math.max(options.inSampleSize, IMGUtils.inSampleSize(Math.round(1.0f * options.outHeight / MAX_HEIGHT)));
        }

        // Must be reset before the second decode, or it would again return only bounds and no
        // bitmap.
        options.inJustDecodeBounds = false;

        Bitmap bitmap = decoder.decode(options);
        if (bitmap == null) return null;

        return bitmap;
    }

    @Override
    public void onText(IMGText text) {
        mImgView.addStickerText(text);
    }

    /**
     * Tapping the mode that is already active switches it off to NONE. Entering CLIP switches the
     * operation panel to 1. The clip done and cancel callbacks switch the panel back.
     */
    @Override
    public void onModeClick(IMGMode mode) {
        if (mImgView.getMode() == mode) {
            mode = IMGMode.NONE;
        }

        mImgView.setMode(mode);
        updateModeUI();

        if (mode == IMGMode.CLIP) {
            setOpDisplay(1);
        }
    }

    /**
     * Undo acts only in DOODLE or MOSAIC mode. In any other mode the click does nothing.
     */
    @Override
    public void onUndoClick() {
        IMGMode mode = mImgView.getMode();
        if (mode == IMGMode.DOODLE) {
            mImgView.undoDoodle();
        } else if (mode == IMGMode.MOSAIC) {
            mImgView.undoMosaic();
        }
    }

    /**
     * 点击关闭按钮
     */
    @Override
    public void onCancelClick() {
        finish();
    }

    /**
     * 点击确定按钮
     */
    @Override
    public void onDoneClick() {
        // With startType 1 nothing is written here; the dialog's buttons do the saving or
        // forwarding.
        if (startType==1){
            showMoreDialog();
        }else {
            final String savePath = getIntent().getStringExtra(EXTRA_IMAGE_SAVE_PATH);
            // A missing save path, a null bitmap or a file that cannot be opened all fall through
            // to RESULT_CANCELED below.
            if (!TextUtils.isEmpty(savePath)) {
                Bitmap bitmap = mImgView.saveBitmap();
                if (bitmap != null) {
                    FileOutputStream outputStream = null;

                    try {
                        outputStream = new FileOutputStream(savePath);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);

                        // Asks the media scanner to index the new file so other apps can see it.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(savePath))));
                        setResult(RESULT_OK);
                        finish();
                        // The return skips the cancel lines below, while the finally block still
                        // closes the stream.
                        return;
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } finally {
                        if (outputStream != null) {
                            try {
                                outputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

            setResult(RESULT_CANCELED);
            finish();
        }
    }

    //点击取消剪切
    @Override
    public void onCancelClipClick() {
        mImgView.cancelClip();
        // After the clip action, the panel follows the view's mode: 1 while it is still CLIP, 0
        // otherwise.
        setOpDisplay(mImgView.getMode() == IMGMode.CLIP ? 1 : 0);
    }

    //点击完成剪切
    @Override
    public void onDoneClipClick() {
        mImgView.doClip();
        // Same panel rule as cancel, applied after the crop is committed.
        setOpDisplay(mImgView.getMode() == IMGMode.CLIP ? 1 : 0);
    }

    //重置
    @Override
    public void onResetClipClick() {
        mImgView.resetClip();
    }

    //旋转
    @Override
    public void onRotateClipClick() {
        mImgView.doRotate();
    }

    @Override
    public void onColorChanged(int checkedColor) {
        mImgView.setPenColor(checkedColor);
    }

    private void showMoreDialog() {
        // Cleared first so that reopening the dialog does not duplicate the labels.
        buttonList.clear();
        buttonList.add("转发");
        buttonList.add("保存图片");

        // The dialog and its click listener are built once. Later calls only refresh the labels
        // through notifyDataSetChange.
        if (buttonDialog == null) {
            buttonDialog = new CommonButtonDialog(IMGEditActivity.this, buttonList, new CommonButtonDialog.OnClickLister() {
                @Override
                public void onItemClick(int position) {
                    // Positions follow buttonList order: 0 is the first label (forward), 1 is the
                    // second (save image).
                    switch (position) {
                        case 0:
                            forwardFile();
                            break;
                        case 1:
                            saveImage();
                            break;
                        default:
                            break;
                    }
                }
            });
        }
        buttonDialog.notifyDataSetChange(buttonList);
        buttonDialog.show();
    }

    /**
     * Writes the edited bitmap to the save path as onDoneClick does, then uploads it. Every write
     * failure shows a toast and returns without finishing, so the editor stays open.
     */
    private void forwardFile() {
        Mylog.i("=========================forwardFile");
        final String savePath = getIntent().getStringExtra(EXTRA_IMAGE_SAVE_PATH);
        if (!TextUtils.isEmpty(savePath)) {
            Bitmap bitmap = mImgView.saveBitmap();
            if (bitmap != null) {
                FileOutputStream outputStream = null;
                try {
                    outputStream = new FileOutputStream(savePath);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);

                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(savePath))));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    ToastUtils.showDownToast(getApplicationContext(),"保存失败",60);
                    return;
                } finally {
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                            // A failure to close the stream also returns before any upload starts.
                            return;
                        }
                    }
                }
            } else {
                ToastUtils.showDownToast(getApplicationContext(),"保存失败",60);
                return;
            }

            if (mTaskList == null) {
                mTaskList = new ArrayList<>();
            }
            mTaskList.clear();
            UploadFileTask task = new UploadFileTask(new RxManager(), IMGEditActivity.this);
            task.setFile(savePath);
            task.fileName = savePath.substring(savePath.lastIndexOf("/") + 1);
            // If fileMD5 is still empty after setFile, the task is not queued. The dialog below is
            // still shown and started with the list as it is.
            if (TextUtils.isEmpty(task.fileMD5)) {
                ToastUtils.showDownToast(getApplicationContext(), task.fileName + "文件异常,无法上传", 60);
            } else {
                mTaskList.add(task);
            }
            if (select_file == null) {
                select_file = new ArrayList<>();
            }
            select_file.clear();
            // The dialog keeps references to mTaskList and select_file. Because those lists are
            // only cleared and refilled, never replaced, later forwards reach it through the same
            // objects.
            if (mUploadDialog == null) {
                mUploadDialog = new UploadDialog(IMGEditActivity.this, mTaskList, select_file, 0);
                mUploadDialog.setChangeListener(new UploadDialog.IUploadChangeListener() {
                    @Override
                    public void uploadSuccess(int position) {
                        // Only the first entry's url is shared, even if the list holds more than
                        // one.
                        if (select_file != null && select_file.size() > 0) {
                                shareMessage(select_file.get(0).url);
                        }
                    }

                    @Override
                    public void uploadError(int position) {
                        // Upload errors and cancellations of one or all items close the editor.
                        finish();
                    }

                    @Override
                    public void uploadCancelItem(int from_type, int position) {
                        finish();
                    }

                    @Override
                    public void uploadCancelAll(int from_type) {
                        finish();
                    }
                });
            }
            mUploadDialog.showDialog();
            mUploadDialog.startTask();
        }else {
            ToastUtils.showDownToast(getApplicationContext(),"保存失败",60);
        }
    }

    /**
     * Success shows a toast and finishes. Every failure shows a failure toast and also finishes,
     * so the editor always closes.
     */
    private void saveImage(){
        final String savePath = getIntent().getStringExtra(EXTRA_IMAGE_SAVE_PATH);
        if (!TextUtils.isEmpty(savePath)) {
            Bitmap bitmap = mImgView.saveBitmap();
            if (bitmap != null) {
                FileOutputStream outputStream = null;

                try {
                    outputStream = new FileOutputStream(savePath);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);

                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(savePath))));
                    ToastUtils.showDownToast(getApplicationContext(),"保存成功",60);
                    finish();
                    return;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        ToastUtils.showDownToast(getApplicationContext(),"保存失败",60);
        finish();
    }
    private void shareMessage(String uri) {
        Mylog.i("=========================shareMessage");
        // Builds a chat image message from the uploaded URL. Its link then becomes the share's
        // target URL.
        Message msg = MessageUtil.createImageMsg("0","0","0","0","",uri,null);
        // share_type 2, showMore true and isFile false. Because isFile is false, startShareAct
        // skips the storage-id lookup.
        startShareAct(msg, "", getString(R.string.from_app), "", msg.link, 2, true, false);
    }


    /**
     * Replaces the shared forward list with this single message, packs a BaseShareBean, opens
     * BaseSelectActivity with form_type 24, and finishes this activity.
     */
    public void startShareAct(Message message, String title, String desc, String imagePath, String targetUrl, int share_type, boolean showMore, boolean isFile) {
        List<Message> msgs = BaseSelectedManager.getInstance().getForward_msgs();
        // The list belongs to the BaseSelectedManager singleton. Clearing it drops any forward
        // selection left from an earlier flow.
        msgs.clear();
        msgs.add(message);
        BaseShareBean shareBean = new BaseShareBean();
        // 分享类型
        shareBean.share_type = share_type;
        // 标题
        shareBean.title = title;
        // 目标地址
        shareBean.targetUrl = targetUrl;
        // 描述
        shareBean.description = desc;
        shareBean.isFile = isFile;
        shareBean.showMore = showMore;
        shareBean.isChatMsg = true;
        // 分享图片地址
        shareBean.shareImage = imagePath;

        // storageId is set only for file shares, and only when StringUtils finds a non-empty id in
        // targetUrl.
        if (shareBean.isFile) {
            String id = StringUtils.getStorageId(targetUrl);
            if (!TextUtils.isEmpty(id)) {
                shareBean.storageId = id;
            }
        }

        Intent intent = new Intent(this, BaseSelectActivity.class);
        intent.putExtra("form_type", 24);
        intent.putExtra("shareBeanType", shareBean);
        startActivity(intent);
        // Finishing removes the editor from the back stack, so leaving the selector does not
        // return to it.
        this.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
