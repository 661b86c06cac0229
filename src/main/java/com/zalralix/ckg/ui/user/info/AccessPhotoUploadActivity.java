/*
 * Lets the user pick or shoot one access-door photo, turns it into an upright JPEG of at most 5
 * MB, and uploads it in two steps: the file goes up through UploadUtils, then the returned web
 * path is registered with uploadIotAvatar. The server's daily upload count, read by
 * fetchIotAvatar, gates both opening the picker and submitting, and stays -1 until a fetch
 * succeeds, so until then every attempt is refused. Every upload outcome except a reply with no
 * web path ends in another fetchIotAvatar call, whose context code picks a toast that joins the
 * upload result with the refreshed remaining count. mPendingUploadFile and mHasLocalSelection
 * carry the prepared image from onActivityResult to the submit click.
 */
package com.zalralix.ckg.ui.user.info;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.base.views.multi_image_selector.MultiImageSelectorActivity;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.IotAvatarBean;
import com.quadevo.common.bean.UpdateDataBean;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.utilslibrary.FileCacheUtil;
import com.quadevo.utilslibrary.upload.UploadUtils;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.R;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.OpenFileUtil;
import com.zalralix.permission.view.HiPermission;
import com.zalralix.permission.view.PermissionCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

public class AccessPhotoUploadActivity extends BaseActivity {

    /**
     * Daily limit compared with the server-reported count; remaining uploads are this minus
     * todayUploadCount, floored at 0.
     */
    private static final int MAX_DAILY_UPLOAD = 3;
    /**
     * 5 * 1024 * 1024 = 5,242,880 bytes, the largest file accepted for upload.
     */
    private static final long MB_5 = 5 * 1024 * 1024L;
    /**
     * Longest edge, in pixels, kept after decoding; larger images are scaled down to it.
     */
    private static final int MAX_LONG_EDGE = 2560;
    /**
     * Upper bound on the longest decoded edge, reached by doubling inSampleSize before the full
     * decode.
     */
    private static final int MAX_DECODE_EDGE = 4096;
    /**
     * Tried from first to last; the first quality whose output fits in MB_5 is kept.
     */
    private static final int[] JPEG_QUALITY_LADDER = {92, 90, 88, 85, 82, 79, 76, 73, 70, 67, 64, 62};

    private static final int RC_PICK_GALLERY = 2;
    private static final int RC_CAMERA = 11;

    /**
     * Context codes passed to fetchIotAvatar; the two AFTER codes add an upload-result toast and
     * stop the server avatar from replacing the preview, while NORMAL does neither.
     */
    private static final int FETCH_CTX_NORMAL = 0;
    private static final int FETCH_CTX_AFTER_SUCCESS = 1;
    private static final int FETCH_CTX_AFTER_FAILURE = 2;

    private SecondTitleBarViewTv rl_titlebar;
    private TextView tv_remaining;
    private LinearLayout ll_remaining_banner;
    private FrameLayout fl_upload_area;
    private LinearLayout ll_placeholder;
    private ImageView iv_preview;
    private Button btn_submit;

    private RxManager mRxManager;
    private Dialog mPageLoading;
    private Dialog mUploadLoading;

    /** 接口返回的今日已上传次数，拉取成功前为 -1 */
    private int serverUploadCount = -1;
    /**
     * Target file handed to the camera app; saved in onSaveInstanceState so onActivityResult can
     * still find it if the activity is recreated while the camera is open.
     */
    private File mCurrentPhotoFile;
    /**
     * Prepared JPEG waiting for submit; null means nothing chosen or the last upload succeeded.
     */
    private File mPendingUploadFile;
    /**
     * True while a local image is shown, so a normal fetch will not swap in the server avatar.
     */
    private boolean mHasLocalSelection;
    /**
     * Last fetch error text, repeated by checkUploadCountGuard while the count is still unknown.
     */
    private String lastIotError;

    private Button btn_takephoto;
    private Button btn_album;
    private Button btn_cancel;
    private Dialog photoDialog;
    private View photoDialogView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_access_photo_upload);
        mRxManager = new RxManager();
        // Restores the camera target path written by onSaveInstanceState.
        if (savedInstanceState != null && savedInstanceState.getString("current_photo_path") != null) {
            mCurrentPhotoFile = new File(savedInstanceState.getString("current_photo_path"));
        }
        // Both dialogs are built once here and reused; the dismiss helpers cancel them only when
        // showing.
        mPageLoading = DialogUtil.getCenterProgressDialog(this, "正在加载", true);
        mUploadLoading = DialogUtil.getCenterProgressDialog(this, "正在上传", true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mCurrentPhotoFile != null) {
            outState.putString("current_photo_path", mCurrentPhotoFile.getAbsolutePath());
        }
    }

    @Override
    public void initTitleView() {
        rl_titlebar = findViewById(R.id.rl_titlebar);
        rl_titlebar.setTitleText("门禁照片");
        rl_titlebar.setTvLeftOnclickListener(this);
        rl_titlebar.getTvRight().setVisibility(View.GONE);
    }

    @Override
    public void initView() {
        tv_remaining = findViewById(R.id.tv_remaining);
        ll_remaining_banner = findViewById(R.id.ll_remaining_banner);
        fl_upload_area = findViewById(R.id.fl_upload_area);
        ll_placeholder = findViewById(R.id.ll_placeholder);
        iv_preview = findViewById(R.id.iv_preview);
        btn_submit = findViewById(R.id.btn_submit);
    }

    @Override
    public void initLoad() {
        // First fetch shows the page loading and uses the normal context, so a stored server
        // avatar can fill the preview.
        fetchIotAvatar(true, FETCH_CTX_NORMAL, null);
    }

    @Override
    public void initListener() {
        // The upload area, placeholder and preview all open the same photo menu, each time after
        // the daily-count guard.
        View.OnClickListener pickClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkUploadCountGuard()) {
                    return;
                }
                startPhotoDialog();
            }
        };
        fl_upload_area.setOnClickListener(pickClick);
        ll_placeholder.setOnClickListener(pickClick);
        iv_preview.setOnClickListener(pickClick);
        btn_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                // Submitting needs both a prepared file and a known count below the limit.
                if (mPendingUploadFile == null) {
                    showToast("请先选择照片");
                    return;
                }
                if (!checkUploadCountGuard()) {
                    return;
                }
                doOssThenIot(mPendingUploadFile);
                break;
            case R.id.iv_left:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * @param showPageLoading 是否展示页面级 loading
     * @param context         {@link #FETCH_CTX_NORMAL} / {@link #FETCH_CTX_AFTER_SUCCESS} / {@link #FETCH_CTX_AFTER_FAILURE}，{@code *_AFTER_*} 时在 UI 上附加 Toast 说明
     */
    private void fetchIotAvatar(final boolean showPageLoading, final int context, final String uploadFailMsg) {
        // Requests the avatar record and today's count; both success and error paths dismiss the
        // page loading only if this call showed it, then hand context and uploadFailMsg to the
        // matching toast helper. uploadFailMsg is read only for FETCH_CTX_AFTER_FAILURE.
        if (showPageLoading && mPageLoading != null) {
            mPageLoading.show();
        }
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .getIotAvatar()
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<IotAvatarBean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Mylog.e("getIotAvatar", e);
                        if (showPageLoading) {
                            dismissPageLoading();
                        }
                        // Falls back to a fixed text when the exception has no message.
                        // serverUploadCount is not touched here, so a count from an earlier
                        // successful fetch still lets the guard pass.
                        lastIotError = e.getMessage() != null && e.getMessage().length() > 0
                                ? e.getMessage()
                                : "获取门禁照片信息失败";
                        tv_remaining.setText(lastIotError);
                        afterFetchIotErrorUi(context, uploadFailMsg);
                    }

                    @Override
                    public void onNext(BaseBean<IotAvatarBean> base) {
                        if (showPageLoading) {
                            dismissPageLoading();
                        }
                        // A missing body, a result other than 1 or a missing data object are all
                        // handled like a network error.
                        if (base == null || base.result != 1 || base.data == null) {
                            lastIotError = messageFromBase(base);
                            tv_remaining.setText(lastIotError);
                            afterFetchIotErrorUi(context, uploadFailMsg);
                            return;
                        }
                        lastIotError = null;
                        IotAvatarBean data = base.data;
                        serverUploadCount = data.todayUploadCount;
                        // For example todayUploadCount 1 gives 2 remaining, while 4 gives max(3 -
                        // 4, 0) = 0.
                        int remain = Math.max(MAX_DAILY_UPLOAD - serverUploadCount, 0);
                        tv_remaining.setText(String.format(
                                "今日还可上传 %d 次，请确保照片质量符合要求",
                                remain));

                        afterFetchIotSuccessUi(context, uploadFailMsg, remain);

                        // Only the normal context may load the server avatar, and only when the
                        // user has no local selection, so a refresh after upload never replaces
                        // what is on screen.
                        if (context != FETCH_CTX_AFTER_SUCCESS && context != FETCH_CTX_AFTER_FAILURE) {
                            if (!mHasLocalSelection) {
                                String url = parseAvatarUrl(data.avatar);
                                if (!TextUtils.isEmpty(url)) {
                                    ll_placeholder.setVisibility(View.GONE);
                                    iv_preview.setVisibility(View.VISIBLE);
                                    Glide.with(AccessPhotoUploadActivity.this).load(url).fitCenter().into(iv_preview);
                                }
                            }
                        }
                    }
                }));
    }

    /**
     * Toast when the refresh after an upload failed; the normal context shows nothing here because
     * the error text is already in tv_remaining.
     */
    private void afterFetchIotErrorUi(int context, String uploadFailMsg) {
        if (context == FETCH_CTX_AFTER_SUCCESS) {
            showToast("上传成功，剩余次数暂无法与服务器同步，请稍后再试");
        } else if (context == FETCH_CTX_AFTER_FAILURE) {
            // Uses the upload failure text when given, else a generic failure word.
            String base = TextUtils.isEmpty(uploadFailMsg) ? "上传失败" : uploadFailMsg;
            showToast(base + "，但剩余次数暂无法更新，请稍后再试");
        }
    }

    /**
     * Same choice as afterFetchIotErrorUi but includes the fresh remaining count.
     */
    private void afterFetchIotSuccessUi(int context, String uploadFailMsg, int remain) {
        if (context == FETCH_CTX_AFTER_SUCCESS) {
            showToast(String.format("上传成功，今日还可上传 %d 次", remain));
        } else if (context == FETCH_CTX_AFTER_FAILURE) {
            String base = TextUtils.isEmpty(uploadFailMsg) ? "上传失败" : uploadFailMsg;
            showToast(String.format("%s，今日还可上传 %d 次", base, remain));
        }
    }

    private void dismissPageLoading() {
        if (mPageLoading != null && mPageLoading.isShowing()) {
            mPageLoading.cancel();
        }
    }

    private void dismissUploadLoading() {
        if (mUploadLoading != null && mUploadLoading.isShowing()) {
            mUploadLoading.cancel();
        }
    }

    /**
     * The menu dialog and its three buttons are inflated on first use and reused on later calls.
     */
    private void startPhotoDialog() {
        if (photoDialog == null) {
            photoDialogView = View.inflate(this, R.layout.view_item_find_dialog, null);
            btn_takephoto = photoDialogView.findViewById(R.id.btn_takephoto);
            btn_album = photoDialogView.findViewById(R.id.btn_album);
            btn_cancel = photoDialogView.findViewById(R.id.btn_cancel);
            photoDialog = DialogUtil.getMenuDialog(this, photoDialogView);
            btn_album.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AccessPhotoUploadActivity.this, MultiImageSelectorActivity.class);
                    // Asks the selector for a single image; the chosen path comes back in the
                    // select_result list.
                    intent.putExtra("max_select_count", 1);
                    intent.putExtra("select_count_mode", 1);
                    startActivityForResult(intent, RC_PICK_GALLERY);
                    if (photoDialog != null && photoDialog.isShowing()) {
                        photoDialog.dismiss();
                    }
                }
            });
            btn_takephoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (photoDialog != null && photoDialog.isShowing()) {
                        photoDialog.dismiss();
                    }
                    // The menu is closed before the permission prompt appears.
                    checkCameraPermission();
                }
            });
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (photoDialog != null) {
                        photoDialog.dismiss();
                    }
                }
            });
        }
        photoDialog.show();
    }

    private void checkCameraPermission() {
        final String permission = Manifest.permission.CAMERA;
        final String msg = "在下方弹窗中选择允许后，你可以使用[拍摄]进行拍摄照片。你还可以其他场景中访问摄像头进行拍摄照片。";
        HiPermission.create(this)
                .title("方圆间申请获取相机权限")
                .msg(msg)
                .checkSinglePermission(permission, new PermissionCallback() {
                    @Override
                    public void onClose() {
                        showToast(getString(R.string.permission_on_close));
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onDeny(String permission, int position) {
                        showToast(getString(R.string.permission_on_close));
                    }

                    @Override
                    public void onGuarantee(String permission, int position) {
                        // Each grant creates a new file name in the app's pictures folder; keeping
                        // it in the field lets onActivityResult and onSaveInstanceState reach it.
                        mCurrentPhotoFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                                FileCacheUtil.getInstance().generateFileName(".jpg"));
                        Intent intent = new Intent();
                        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, OpenFileUtil.getUri(AccessPhotoUploadActivity.this, mCurrentPhotoFile));
                        startActivityForResult(intent, RC_CAMERA);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or capture leaves any earlier selection and preview unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == RC_PICK_GALLERY && data != null) {
            List<String> paths = data.getStringArrayListExtra("select_result");
            if (paths != null && !paths.isEmpty()) {
                File f = new File(paths.get(0));
                applySelectedFile(f);
            }
        } else if (requestCode == RC_CAMERA) {
            // The camera result carries no data, so success is judged by the target file existing
            // and being non-empty.
            if (mCurrentPhotoFile != null && mCurrentPhotoFile.exists() && mCurrentPhotoFile.length() > 0) {
                applySelectedFile(mCurrentPhotoFile);
            }
        }
    }

    private void applySelectedFile(File file) {
        // Only .jpg, .jpeg and .png names go on to decoding; anything else is rejected with a
        // toast.
        String name = file.getName().toLowerCase();
        if (!name.endsWith(".jpg") && !name.endsWith(".jpeg") && !name.endsWith(".png")) {
            showToast("请上传图片文件");
            return;
        }
        // Returns null when the file cannot be decoded or no quality fits under MB_5.
        File prepared = prepareDoorUploadImage(file);
        if (prepared == null) {
            showToast("图片处理失败，请重试");
            return;
        }
        if (prepared.length() > MB_5) {
            showToast("文件大小不能超过5MB");
            return;
        }
        // The selection counts only after processing succeeds, so a failed pick keeps the previous
        // pending file.
        mPendingUploadFile = prepared;
        mHasLocalSelection = true;
        ll_placeholder.setVisibility(View.GONE);
        iv_preview.setVisibility(View.VISIBLE);
        Glide.with(this).load(prepared).fitCenter().into(iv_preview);
    }

    private static boolean isJpegFile(File file) {
        if (file == null) {
            return false;
        }
        // Locale.US keeps the lower-casing independent of the device language.
        String n = file.getName().toLowerCase(Locale.US);
        return n.endsWith(".jpg") || n.endsWith(".jpeg");
    }

    /**
     * Returns the input bitmap when EXIF cannot be read or asks for no rotation; otherwise returns
     * a rotated copy and recycles the input. Mirrored orientations are treated as 0 degrees.
     */
    private static Bitmap rotateByExif(String path, Bitmap bmp) {
        int degrees;
        try {
            int o = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            degrees = o == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : o == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : o == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        } catch (IOException e) {
            return bmp;
        }
        if (degrees == 0) {
            return bmp;
        }
        Matrix m = new Matrix();
        m.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
        if (rotated != bmp) {
            bmp.recycle();
        }
        return rotated;
    }

    /**
     * 将相册/相机的原图处理为适合上传的 JPEG：有效解码、限制最长边；在 5MB 内优先保留画质；
     * 若未缩放且原文件已是不超过 5MB 的 JPEG 且本次压缩结果大出 12% 以上，则返回原文件以减少重新编码损耗。
     */
    private File prepareDoorUploadImage(File file) {
        // Returns the original file, a new JPEG in the cache folder, or null on any failure.
        if (file == null || !file.exists()) {
            return null;
        }
        String srcPath = file.getAbsolutePath();
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // inJustDecodeBounds reads only the size; a non-positive width or height means the file is
        // not a decodable image.
        BitmapFactory.decodeFile(srcPath, bounds);
        int w = bounds.outWidth;
        int h = bounds.outHeight;
        if (w <= 0 || h <= 0) {
            return null;
        }
        int maxDim = Math.max(w, h);
        int sample = 1;
        // For example 9000 x 6000: 9000 > 4096 gives sample 2, 4500 > 4096 gives sample 4, and
        // 2250 stops the loop, so about 2250 x 1500 is decoded.
        while (maxDim / sample > MAX_DECODE_EDGE) {
            sample *= 2;
        }
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inSampleSize = sample;
        Bitmap bmp = BitmapFactory.decodeFile(srcPath, opt);
        if (bmp == null) {
            return null;
        }
        // Rotated before measuring so the scaled size follows the upright width and height.
        bmp = rotateByExif(srcPath, bmp);
        int srcW = bmp.getWidth();
        int srcH = bmp.getHeight();
        int longEdge = Math.max(srcW, srcH);
        // Any sampling or scaling means the pixels differ from the source, which rules out
        // returning the original file below.
        boolean resized = sample > 1;
        if (longEdge > MAX_LONG_EDGE) {
            // For example 4000 x 3000 decodes at sample 1; scale = 2560 / 4000 = 0.64, giving 2560
            // x 1920.
            float scale = (float) MAX_LONG_EDGE / longEdge;
            int nw = Math.max(1, Math.round(srcW * scale));
            int nh = Math.max(1, Math.round(srcH * scale));
            Bitmap scaled = Bitmap.createScaledBitmap(bmp, nw, nh, true);
            bmp.recycle();
            bmp = scaled;
            resized = true;
        }
        // compressBitmapToJpegUnder5MB recycles bmp on every path, so bmp must not be used after
        // this call.
        File outFile = compressBitmapToJpegUnder5MB(bmp);
        if (outFile == null) {
            return null;
        }
        // For an unscaled JPEG of at most MB_5, the source is kept when re-encoding made it more
        // than 12% larger; for example a 2,000,000-byte original gives a limit of 2,240,000 bytes.
        if (!resized && isJpegFile(file) && file.length() <= MB_5) {
            long orig = file.length();
            long got = outFile.length();
            // The original is returned only if the new file was deleted; otherwise the re-encoded
            // file is kept.
            if (got > orig * 1.12 && outFile.delete()) {
                return file;
            }
        }
        return outFile;
    }

    /**
     * 尽量用较高 JPEG 质量；仅当仍超过 5MB 时再降质；若极端情况下依然过大再缩小边长。
     */
    private File compressBitmapToJpegUnder5MB(Bitmap source) {
        if (source == null) {
            return null;
        }
        Bitmap work = source;
        // One output file per call; every quality attempt overwrites it.
        File outFile = new File(getCacheDir(), "access_door_" + System.currentTimeMillis() + ".jpg");
        try {
            // Up to 6 size rounds of 12 qualities, 72 encodes at most, with the bitmap shrunk
            // between rounds.
            for (int scaleRound = 0; scaleRound < 6; scaleRound++) {
                for (int quality : JPEG_QUALITY_LADDER) {
                    FileOutputStream fos = new FileOutputStream(outFile);
                    try {
                        work.compress(Bitmap.CompressFormat.JPEG, quality, fos);
                    } finally {
                        fos.close();
                    }
                    // An empty output counts as a failure, not a fit.
                    if (outFile.length() <= MB_5 && outFile.length() > 0) {
                        return outFile;
                    }
                }
                int w = work.getWidth();
                int h = work.getHeight();
                // Shrinking stops once either edge is 400 pixels or less; the check below then
                // returns null, as the last attempt was too large.
                if (w <= 400 || h <= 400) {
                    break;
                }
                // Each round keeps 87% of each edge, for example 2560 x 1920 becomes 2227 x 1670.
                Bitmap smaller = Bitmap.createScaledBitmap(work,
                        Math.max(1, (int) (w * 0.87f)),
                        Math.max(1, (int) (h * 0.87f)), true);
                // createScaledBitmap may return the same object when the size is unchanged;
                // stopping here avoids recycling the bitmap still in use.
                if (smaller == work) {
                    break;
                }
                work.recycle();
                work = smaller;
            }
            // Reached after the rounds end; the output is returned only if its last write fits.
            return outFile.length() > 0 && outFile.length() <= MB_5 ? outFile : null;
        } catch (IOException e) {
            Mylog.e("AccessPhoto", e);
            return null;
        } finally {
            // Recycles the working bitmap on every exit, which is the caller's source when no
            // shrink happened.
            if (work != null && !work.isRecycled()) {
                work.recycle();
            }
        }
    }

    /**
     * Shows the upload loading, sends the file through UploadUtils, and on a returned web path
     * registers it with uploadIotAvatar; every outcome except a missing web path ends in a silent
     * count refresh.
     */
    private void doOssThenIot(final File file) {
        if (mUploadLoading != null) {
            mUploadLoading.show();
        }
        UploadUtils upload = new UploadUtils(this, mRxManager);
        // The random 0 to 8 is added numerically to the millisecond count before ".jpg" is
        // appended.
        String fileName = System.currentTimeMillis() + new Random().nextInt(9) + ".jpg";
        final String uploadName = fileName;
        upload.addSubscribe(new Subscriber<UpdateDataBean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                dismissUploadLoading();
                showToast("上传失败，请重试");
                // The refresh shows a second toast that adds the remaining count to the failure
                // text.
                fetchIotAvatar(false, FETCH_CTX_AFTER_FAILURE, e.getMessage());
            }

            @Override
            public void onNext(UpdateDataBean bean) {
                // Without a web path there is nothing to register, so only a toast is shown and
                // the count is not refreshed.
                if (bean == null || TextUtils.isEmpty(bean.webPathUrl)) {
                    dismissUploadLoading();
                    showToast("上传失败，请重试");
                    return;
                }
                String webPathUrl = bean.webPathUrl;
                // The server-given name is preferred; the local upload name is used when it is
                // empty.
                String uploadAvatarName = TextUtils.isEmpty(bean.name) ? uploadName : bean.name;
                mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                        .uploadIotAvatar(NetJsonParameterUtils.uploadIotAvatarParameter(AccessPhotoUploadActivity.this, webPathUrl, uploadAvatarName))
                        .compose(RxSchedulerHelper.io_main())
                        .subscribe(new Subscriber<BaseBean<Object>>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                dismissUploadLoading();
                                String msg = e.getMessage() != null ? e.getMessage() : "上传失败";
                                fetchIotAvatar(false, FETCH_CTX_AFTER_FAILURE, msg);
                            }

                            @Override
                            public void onNext(BaseBean<Object> r) {
                                dismissUploadLoading();
                                if (r != null && r.result == 1) {
                                    // Clearing both keeps the same file from being submitted again
                                    // and lets a later normal fetch show the server avatar.
                                    mPendingUploadFile = null;
                                    mHasLocalSelection = false;
                                    // The remaining count is read again from the server, not
                                    // counted down locally.
                                    fetchIotAvatar(false, FETCH_CTX_AFTER_SUCCESS, null);
                                } else {
                                    String msg = messageFromBase(r);
                                    fetchIotAvatar(false, FETCH_CTX_AFTER_FAILURE, msg);
                                }
                            }
                        }));
            }
        });
        upload.uploadFile(file, "pic", fileName);
    }

    /**
     * An unknown count (-1) shows the last fetch error or a please-wait text; a count at or above
     * the limit shows the used-up text.
     */
    private boolean checkUploadCountGuard() {
        if (serverUploadCount < 0) {
            showToast(!TextUtils.isEmpty(lastIotError) ? lastIotError : "正在获取上传信息，请稍后再试");
            return false;
        }
        if (serverUploadCount >= MAX_DAILY_UPLOAD) {
            showToast(String.format("今日上传次数已用完（%d/%d）", MAX_DAILY_UPLOAD, MAX_DAILY_UPLOAD));
            return false;
        }
        return true;
    }

    /**
     * Accepts either a JSON object or an array whose first element is an object, and returns its
     * url field; optString gives an empty string when url is absent, which callers treat as no
     * URL.
     */
    private String parseAvatarUrl(String avatarJson) {
        if (TextUtils.isEmpty(avatarJson)) {
            return null;
        }
        String trimmed = avatarJson.trim();
        try {
            // Leading whitespace is trimmed first so the array check sees the real first
            // character.
            if (trimmed.startsWith("[")) {
                JSONArray arr = new JSONArray(trimmed);
                if (arr.length() > 0) {
                    JSONObject o = arr.optJSONObject(0);
                    if (o != null) {
                        return o.optString("url");
                    }
                }
            } else {
                JSONObject o = new JSONObject(trimmed);
                return o.optString("url");
            }
        } catch (JSONException e) {
            // Malformed JSON is logged and treated as no URL.
            Mylog.e("AccessPhoto", e);
        }
        return null;
    }

    /**
     * Prefers message, then error.msg, then a generic request-failed text; a null base also gets
     * the generic text.
     */
    private String messageFromBase(BaseBean<?> base) {
        if (base == null) {
            return "请求失败";
        }
        if (!TextUtils.isEmpty(base.message)) {
            return base.message;
        }
        if (base.error != null && !TextUtils.isEmpty(base.error.msg)) {
            return base.error.msg;
        }
        return "请求失败";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mRxManager != null) {
            // Clears the request subscriptions collected in mRxManager by both the fetches and the
            // upload step.
            mRxManager.clear();
        }
        // Dismisses whichever loading dialog is still showing when the page closes.
        dismissPageLoading();
        dismissUploadLoading();
    }
}
