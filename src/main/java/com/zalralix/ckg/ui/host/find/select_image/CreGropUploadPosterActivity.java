/*
 * Lets the user pick a logo image in one of two ways. The first is a grid of server-supplied image
 * paths. The second is a camera shot or single album pick that is then sent to a crop screen. The
 * grid list is first loaded from DraftAndCacheDao under the key "picModel_" + type, then replaced
 * by the network response, which is also written back to the cache. Confirming a grid choice
 * returns its path under "bmp" with result code 113. A finished crop returns "file_path" with
 * result code 110. Request codes 2, 11 and 9 mark the album, camera and crop screens, and
 * onActivityResult dispatches on them.
 */
package com.zalralix.ckg.ui.host.find.select_image;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.base.views.multi_image_selector.MultiImageSelectorActivity;
import com.quadevo.common.api.NetParameterUtils;
import com.quadevo.common.sqlite.DraftAndCacheDao;
import com.quadevo.utilslibrary.FileCacheUtil;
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
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CreGropUploadPosterActivity extends BaseActivity {

    SecondTitleBarViewTv titlebar;
    private GridView gridView;
    private GridItemAdapter adapter;
    View actCamera, actAlbum;
    /**
     * Assigned just before the camera is launched and read again when request 11 returns, so it is
     * the camera's output target.
     */
    private File mCurrentPhotoFile;
    private String type;
    private List<String> mList = new ArrayList<>();
    private RxManager mRxManager = new RxManager();
    /**
     * -1 means nothing is chosen; it is reset to -1 whenever the list is replaced, because old
     * positions no longer match.
     */
    private int chosePosition = -1;
    private DraftAndCacheDao dao;
    /**
     * Cache key built in initView from the "type" extra.
     */
    private String pcId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.act_grop_upload_poster);
    }

    /**
     * Needs adapter and pcId set first. It is also the only place dao is assigned, and the network
     * onNext depends on it.
     */
    private void getCacheData(){
        dao = DraftAndCacheDao.getInstance();
        ArrayList<String> list = (ArrayList<String>) dao.getCacheObject(pcId);
        // With nothing cached, the list stays empty until the network reply arrives.
        if(list!=null){
            mList.clear();
            mList.addAll(list);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void click(View v) {
        int id = v.getId();
        if (id == R.id.iv_left) {
            this.finish();
        } else if (id == R.id.tv_right) {
            // Confirm is refused until a grid cell has been tapped.
            if (chosePosition > -1) {
                Intent intent = new Intent();
                // Returns the image path string at the chosen position, not a bitmap.
                intent.putExtra("bmp", mList.get(chosePosition));
                setResult(113, intent);
                finish();
            } else {
                showToast("请选择LOGO");
            }
        } else if (id == R.id.ll_camera) {
            checkCameraPermission();
        } else if (id == R.id.ll_album) {
            // 打开相册
            Intent intent1 = new Intent(this, MultiImageSelectorActivity.class);
            // Limits the selector to one image, matching case 2, which reads only the first entry
            // of the result.
            intent1.putExtra("max_select_count", 1);
            intent1.putExtra("select_count_mode", 1);
            startActivityForResult(intent1, 2);
        }
    }

    private void checkCameraPermission() {
        // Only onGuarantee launches the camera; a closed or denied request just shows a toast.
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
                        // A new .png name is generated in the picture cache directory for each
                        // capture, so earlier shots are not overwritten.
                        mCurrentPhotoFile = new File(FileCacheUtil.getInstance().getPicCacheDir(), FileCacheUtil.getInstance().generateFileName(".png"));
                        Intent intent1 = new Intent();
                        intent1.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The camera writes the full image to this file's URI, so request 11 reads
                        // the file rather than intent data.
                        intent1.putExtra(MediaStore.EXTRA_OUTPUT, OpenFileUtil.getUri(CreGropUploadPosterActivity.this, mCurrentPhotoFile));
                        startActivityForResult(intent1, 11);
                    }
                });
    }

    @Override
    public void initTitleView() {
        titlebar = (SecondTitleBarViewTv) findViewById(R.id.rl_titlebar);
        titlebar.setTitleText("上传LOGO");
        titlebar.setTvRightName("确定");
        titlebar.setTvLeftOnclickListener(this);
        titlebar.setTvRightOnclickListener(this);
    }

    @Override
    public void initView() {
        // type feeds both the siteBgs request parameters and the cache key below.
        type=getIntent().getStringExtra("type");
        actCamera = findViewById(R.id.ll_camera);
        actAlbum = findViewById(R.id.ll_album);
        actCamera.setOnClickListener(this);
        actAlbum.setOnClickListener(this);
        gridView = (GridView) findViewById(R.id.gridView);
        // 设置Adapter到GridView里面
        adapter = new GridItemAdapter(this, mList);
        gridView.setAdapter(adapter);
        // For example, type "1" gives the key "picModel_1".
        pcId="picModel_"+type;
        // Runs before the request, so cached images show at once and dao exists by the time onNext
        // writes the cache.
        getCacheData();
        companyPosterHttp();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the already-chosen cell does nothing; setChosePosition redraws the grid
                // to move the mark.
                if(chosePosition!=position) {
                    chosePosition = position;
                    adapter.setChosePosition(chosePosition);
                }
            }
        });
    }

    private void companyPosterHttp() {
        mRxManager.add(NetWorks.getInstance().getCommonApi().siteBgs(NetParameterUtils.siteBgs(this, type))
                .compose(RxSchedulerHelper.<BaseBean<List<String>>>io_main())
                .subscribe(new Subscriber<BaseBean<List<String>>>() {
                    @Override
                    public void onNext(BaseBean<List<String>> baseBean) {
                        // A result of 1 replaces the grid contents; other results only produce an
                        // error toast and leave the cached list in place.
                        if (baseBean.result == 1) {
                            mList.clear();
                            mList.addAll(baseBean.data);
                            chosePosition = -1;
                            adapter.setChosePosition(chosePosition);
                            adapter.notifyDataSetChanged();
                            if(mList!=null){
                                try {
                                    // Caches the fresh list for the next visit; failures are
                                    // printed and swallowed so the grid update still stands.
                                    dao.UpdateCacheObject(pcId,mList);
                                }catch (Exception e){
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

                    // Network errors are ignored, so the grid keeps whatever the cache supplied.
                    @Override
                    public void onError(Throwable e) {
                    }
                }));
    }

    private void startClipPicture() {
        // File.length returns 0 for a missing or empty file, so nothing happens if the camera
        // wrote no image.
        if (mCurrentPhotoFile.length() != 0) {
            startClipPicture(mCurrentPhotoFile);
        }
    }

    private void startClipPicture(final File currentFile) {
        if (currentFile.length() != 0) {
            // The limit is 180 * 1024 = 184320 bytes. A 150 KB photo goes straight to cropping,
            // while a 2 MB one is compressed by Luban first.
            if (currentFile.length() < 180 * 1024) {
                Intent intent = CommonVar.getInstance().startClipPicture(this, Uri.fromFile(currentFile).toString());
                // Request code 9 marks the crop screen; its result ends this activity.
                startActivityForResult(intent,
                        9);
            } else {
                // Compression runs on the io scheduler and delivers on the main thread, where
                // startActivityForResult must be called.
                Luban.get(this)
                        .load(currentFile)
                        .putGear(3).asObservable()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnError(new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                Mylog.i("avatarUpload图片上传文件为doOnError");
                                throwable.printStackTrace();
                            }
                        })
                        .onErrorResumeNext(new Func1<Throwable, Observable<? extends File>>() {
                            @Override
                            public Observable<? extends File> call(Throwable throwable) {
                                Mylog.i("avatarUpload图片上传文件为onErrorResumeNext");
                                return Observable.empty();
                            }
                        })
                        .subscribe(new Action1<File>() {
                            @Override
                            public void call(File realUploadFile) {
                                Intent intent = CommonVar.getInstance()
                                        .startClipPicture(CreGropUploadPosterActivity.this, Uri.fromFile(realUploadFile)
                                                .toString());
                                startActivityForResult(intent,
                                        9);
                            }
                        });
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning here skips every case, each of which reads
        // data or the photo file.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        switch (requestCode) {
            case 2:
                // ClipView reads these shared values to draw an 800 by 800 frame with side bands;
                // they must be set before the crop screen starts.
                CommonVar.getInstance().width = 800;
                CommonVar.getInstance().high = 800;
                CommonVar.getInstance().flag = true;
                List<String> list = data.getStringArrayListExtra("select_result");
                // Only the first path is used, since the selector was limited to one image.
                startClipPicture(new File(list.get(0)));
                break;
            case 9:
                Intent intent = new Intent();
                // Forwards the crop screen's output path under result code 110, which differs from
                // the grid choice's 113 so the caller can tell the two apart.
                intent.putExtra("file_path", data.getStringExtra("file_path"));
                setResult(110, intent);
                finish();
                break;
            case 11:
                // Cropping starts only if the camera actually wrote data to the target file.
                if (mCurrentPhotoFile.length() != 0) {
                    CommonVar.getInstance().width = 800;
                    CommonVar.getInstance().high = 800;
                    CommonVar.getInstance().flag = true;
                    startClipPicture();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mRxManager.clear();
    }
}
