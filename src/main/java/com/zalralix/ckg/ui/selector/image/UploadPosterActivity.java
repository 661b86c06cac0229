/*
 * Lets the user choose a poster or background from a grid of strings supplied by the server, or
 * supply a new image from the camera or the album. The grid first shows the list cached under
 * pcId, then actionPosterHttp replaces it with the server list and writes that back to the cache.
 * Confirming a cell returns its string as poster_id with result code 120. A new photo is
 * compressed if large, then sent to a clipping screen, and its path comes back with result code
 * 111. Request codes 11, 2, 8, 9 and 127 link each launched screen to its branch in
 * onActivityResult.
 */
package com.zalralix.ckg.ui.selector.image;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.base.views.multi_image_selector.MultiImageSelectorActivity;
import com.quadevo.common.api.NetParameterUtils;
import com.quadevo.common.sqlite.DraftAndCacheDao;
import com.quadevo.utilslibrary.FileCacheUtil;
import com.quadevo.utilslibrary.corp.CropHandler;
import com.quadevo.utilslibrary.corp.CropHelper;
import com.quadevo.utilslibrary.corp.CropParams;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.message.utils.luban.Luban;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.OpenFileUtil;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;
import com.zalralix.permission.view.HiPermission;
import com.zalralix.permission.view.PermissionCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UploadPosterActivity extends BaseActivity implements CropHandler {

    SecondTitleBarViewTv titlebar;
    View actCamera, actAlbum;
    private TextView tvHint;
    private GridView gridView;
    private List<String> mList = new ArrayList<String>();
    private PosterAdapter adapter;
    private DraftAndCacheDao dao;
    private String pcId;
    /**
     * Index of the selected grid cell, kept in step with the adapter's marker; -1 means nothing is
     * selected and blocks confirmation.
     */
    int chosePosition = -1;
    String poster_id;
    String type;

    private CropParams mCropParams;
    private RxManager mRxManager = new RxManager();
    /**
     * Output target of the system crop screen opened by startPhotoZoom.
     */
    private static final String IMAGE_FILE_LOCATION = "file:///sdcard/temp.jpg";//temp file
    Uri outputFileUri = Uri.parse(IMAGE_FILE_LOCATION);
    /**
     * Camera output file, created just before the capture intent; onActivityResult checks its
     * length to tell whether a photo was written.
     */
    private File mCurrentPhotoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_poster);


    }

    /**
     * Fills the grid from the cache before the network answer arrives. It also sets dao, which the
     * success callback of actionPosterHttp writes to, so it must run before that request, as it
     * does in initView.
     */
    private void getCacheData() {
        dao = DraftAndCacheDao.getInstance();
        // The cached object is cast to ArrayList, so it must have been stored as one; a null
        // result leaves mList unchanged.
        ArrayList<String> lists = (ArrayList<String>) dao.getCacheObject(pcId);
        if (lists != null) {
            mList.clear();
            mList.addAll(lists);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void click(View view) {
        if (view.getId() == R.id.iv_left) {
            finish();
        } else if (view.getId() == R.id.tv_right) {

            // Confirming needs a selected cell; its string goes back to the caller as poster_id
            // with result code 120, and without a selection a centred toast asks the user to pick
            // one.
            if (chosePosition > -1) {
                poster_id = mList.get(chosePosition);
                Intent intent = new Intent();
                intent.putExtra("poster_id", poster_id);
                setResult(120, intent);
                finish();
            } else {
                Toast toast = Toast.makeText(this, "请选择海报", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }

        } else if (view.getId() == R.id.ll_camera) {
            checkCameraPermission();

        } else if (view.getId() == R.id.ll_album) {

            // The album picker is limited to one image, which case 2 of onActivityResult reads as
            // the first entry of select_result.
            Intent intent = new Intent(this, MultiImageSelectorActivity.class);
            // 最大图片选择数量
            intent.putExtra("max_select_count", 1);
            // 设置模式 (支持 单选/MultiImageSelectorActivity.MODE_SINGLE 或者
            // 多选/MultiImageSelectorActivity.MODE_MULTI)
            intent.putExtra("select_count_mode", 1);

            startActivityForResult(intent, 2);

        }
    }

    //CheckPremission
    private void checkCameraPermission(){
        HiPermission.create(this)
                .title("方圆间申请获取相机权限")
                .msg("在下方弹窗中选择允许后，你可以使用[拍摄]进行拍摄照片。你还可以其他场景中访问摄像头进行拍摄照片和视频。")
                .checkSinglePermission(Manifest.permission.CAMERA, new PermissionCallback() {
                    @Override
                    public void onClose() {
                        showToast("用户关闭权限申请");
                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onDeny(String permission, int position) {
                        showToast("用户关闭权限申请");
                    }

                    @Override
                    public void onGuarantee(String permission, int position) {
                        // Runs only after the camera permission is granted: a newly named file in
                        // the picture cache becomes the capture output, so case 11 can check it
                        // afterwards.
                        mCurrentPhotoFile = new File(FileCacheUtil.getInstance().getPicCacheDir(), FileCacheUtil.getInstance().generateFileName(".png"));
                        Intent intent = new Intent();
                        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, OpenFileUtil.getUri(UploadPosterActivity.this,mCurrentPhotoFile));
                        startActivityForResult(intent,11);
                    }
                });
    }

    @Override
    public void initTitleView() {
        type = getIntent().getStringExtra("type");
        tvHint = (TextView) findViewById(R.id.tv_hint);
        titlebar = (SecondTitleBarViewTv) findViewById(R.id.rl_titlebar);
        // The type extra must be present, since equals is called on it; a value other than these
        // three keeps the layout's default title and hint but still gets the confirm button.
        if (type.equals("bg_activity")) {
            titlebar.setTitleText("上传海报");
            tvHint.setText("没有准备海报？");
        } else if (type.equals("bg_user")) {
            titlebar.setTitleText("上传背景");
            tvHint.setText("没有准备背景？");
        } else if (type.equals("bg_company")) {
            titlebar.setTitleText("上传背景");
            tvHint.setText("没有准备背景？");
        }

        titlebar.setTvRightName("确定");
        titlebar.setTvLeftOnclickListener(this);
        titlebar.setTvRightOnclickListener(this);
    }

    @Override
    public void initView() {
        actCamera = findViewById(R.id.ll_camera);
        actAlbum = findViewById(R.id.ll_album);
        gridView = (GridView) findViewById(R.id.gridView);
        // 166 by 94 matches the aspect ratio requested in startPhotoZoom.
        mCropParams = new CropParams(166, 94);
        // The cache key depends on type, so type must already have been read; a null type would
        // give the key modelnull.
        pcId = "model" + type;
        adapter = new PosterAdapter(this, mList);
        gridView.setAdapter(adapter);
        // Cache first, then network, because getCacheData also creates dao, which the request's
        // success callback needs.
        getCacheData();
        actionPosterHttp();
    }

    @Override
    public void initListener() {
        super.initListener();
        actCamera.setOnClickListener(this);
        actAlbum.setOnClickListener(this);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Tapping the cell that is already selected does nothing, so the adapter redraws
                // only when the selection changes.
                if (chosePosition != position) {
                    chosePosition = position;
                    adapter.setChosePosition(chosePosition);
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any cancelled request returns here with nothing done.
        if (resultCode == RESULT_CANCELED)
            return;
        Intent intent = null;
        switch (requestCode) {
            case 11:
                // A zero-length file means the camera wrote nothing, so clipping is skipped.
                if (mCurrentPhotoFile.length() != 0) {
                    startClipPicture();
                }
                break;
            case 127:
                // Results for request code 127 are passed whole to CropHelper.handleResult, with
                // this activity as the handler.
                CropHelper.handleResult(this, requestCode, resultCode, data);
                break;
            case 2:
                // 图片选择结果回调
                List<String> path = data.getStringArrayListExtra("select_result");
                // Only the first path is used, matching the single-image limit set when the album
                // was opened; an empty list would throw here.
                File outImage = new File(path.get(0));
                startClipPicture(outImage);
                break;
            case 8:
                // Sends the returned image Uri to the system crop screen, whose result comes back
                // as request 9.
                startPhotoZoom(data.getData());
                break;
            case 9:
                intent = new Intent();
                // The clipping screen reports its output as file_path, which is forwarded with
                // result code 111 before this screen closes.
                intent.putExtra("file_path", data.getStringExtra("file_path"));
                setResult(111, intent);
                finish();
                break;
            default:
                break;
        }
    }

    private void startClipPicture() {
        // Camera route: the length check keeps an empty capture away from the clipping screen.
        if(mCurrentPhotoFile.length() != 0){
            startClipPicture(mCurrentPhotoFile);
        }
    }

    private void startClipPicture(File outImage) {
        if (outImage.length() != 0) {
            // Files under 180 * 1024 = 184320 bytes go to the clipping screen as they are; a
            // 200000-byte photo is compressed first, and the compressed file is clipped instead.
            if (outImage.length() < 180 * 1024) {
                Intent intent = CommonVar.getInstance().startClipPicture(this, Uri.fromFile(outImage).toString());
                startActivityForResult(intent, 9);
            } else {
                // Compression runs on an io thread and its result is handled on the main thread,
                // where the clipping screen can be started.
                Luban.get(this)
                        .load(outImage)
                        .putGear(3)//设置大小模式
                        .asObservable().subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnError(throwable -> {
                            Mylog.i("avatarUpload图片上传文件为doOnError");
                            throwable.printStackTrace();
                        })
                        .onErrorResumeNext(throwable -> {
                            Mylog.i("avatarUpload图片上传文件为onErrorResumeNext");
                            return Observable.empty();
                        })
                        .subscribe(file -> {
                            /*进行裁剪*/
                            Intent intent = CommonVar.getInstance().startClipPicture(UploadPosterActivity.this, Uri.fromFile(file).toString());
                            startActivityForResult(intent, 9);
                        });
            }
        }
    }

    private void actionPosterHttp() {
        mRxManager.add(NetWorks.getInstance().getCommonApi().siteBgs(NetParameterUtils.siteBgs(this, type))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<List<String>>>() {
                    @Override
                    public void onNext(BaseBean<List<String>> baseBean) {
                        // A result of 1 means success. The server list replaces the cached one and
                        // the selection is reset, because an old index could point at a different
                        // or missing entry in the new list.
                        if (baseBean.result == 1) {
                            mList.clear();
                            mList.addAll(baseBean.data);
                            chosePosition = -1;
                            adapter.setChosePosition(chosePosition);
                            adapter.notifyDataSetChanged();
                            if (mList != null) {
                                try {
                                    // Stores the fresh list under pcId so the next visit shows it
                                    // at once; a failed write is only printed.
                                    dao.UpdateCacheObject(pcId, mList);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            setErrorToast(baseBean);
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }

                    // A failed request leaves the cached list in the grid.
                    @Override
                    public void onError(Throwable e) {

                    }
                }));
    }

    @Override
    public void onCropFailed(String message) {

    }

    @Override
    public void onPhotoCropped(Uri uri) {
        // The path and the bitmap are both read from mCropParams.uri, not from the uri argument,
        // and are returned with result code 111.
        String path = mCropParams.uri.getPath();
        Bitmap bmp = CropHelper.decodeUriAsBitmap(this, mCropParams.uri);
        Intent intent = new Intent();
        intent.putExtra("bmp", bmp);
        intent.putExtra("path", path);
        setResult(111, intent);
        finish();
    }

    @Override
    public void onCropCancel() {

    }

    @Override
    public Activity getContext() {
        return this;
    }

    @Override
    public CropParams getCropParams() {
        return mCropParams;
    }

    private void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 166);
        intent.putExtra("aspectY", 94);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 664);
        // 664 by 376 is four times 166 by 94, so the output keeps the requested aspect ratio.
        intent.putExtra("outputY", 376);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
        intent.putExtra("return-data", false);  // true：将会返回结果给onActivityResult()
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, 9);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears mRxManager, which holds the subscription to the poster list request.
        mRxManager.clear();
    }
}
