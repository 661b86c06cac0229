/*
 * Lets the user draft and publish a requirement post made of a category, text and at most one
 * photo, then closes itself on success. The category comes back from a filter screen, and the
 * photo comes from the camera, the album picker or the photo viewer, all through onActivityResult.
 * Publishing passes a mute-level check and input validation. With no photo it posts at once; with
 * a photo the first image is compressed if large, then uploaded, and the returned web path goes
 * into the post. imgList, strSort and the editor text form the draft that both the back key and
 * the left title button inspect before leaving. initTitleView must run before initView, because
 * initView inflates the photo menu with the inflater that initTitleView sets.
 */
package com.zalralix.ckg.ui.community.demand;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.global.ConstantReceiver;
import com.quadevo.base.loader.GlideImageLoader;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.base.views.emojicon.EmojiconEditText;
import com.quadevo.base.views.multi_image_selector.MultiImageSelectorActivity;
import com.quadevo.common.api.NetParameterUtils;
import com.quadevo.common.bean.UpdateDataBean;
import com.quadevo.common.bean.events.SortBean;
import com.quadevo.common.ui.PhotoActivity;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.utilslibrary.FileCacheUtil;
import com.quadevo.utilslibrary.upload.UploadUtils;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.R;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.message.utils.luban.Luban;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.OpenFileUtil;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.permission.view.HiPermission;
import com.zalralix.permission.view.PermissionCallback;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 发布需求，共同体模块中的发布
 */
public class ActFindSendRequirement extends BaseActivity {

    private SecondTitleBarViewTv rl_titlebar;
    /**
     * Collects the publish request subscription and is also handed to each UploadUtils; onDestroy
     * clears it.
     */
    private RxManager mRxManager = new RxManager();
    private LinearLayout ll_sort;
    private TextView tv_select_name;
    /**
     * 输入框
     */
    private EmojiconEditText ed_write_msg;
    /**
     * 需求的照片集合
     */
    private List<String> imgList;

    /**
     * 需求分类
     */
    public String strSort = "";
    /**
     * strSortId arrives with strSort from the category screen, strMsg is the editor text captured
     * when publishing starts, and strImgUrls keeps the web path from the last upload.
     */
    public String strSortId = "", strMsg = "", strImgUrls = "";

    /**
     * Set in initTitleView and first used in initView to inflate the photo source menu.
     */
    private LayoutInflater inflater;


    /**
     * Photo source menu, built lazily from vSend_pic on the first tap of ll_add_photo and reused
     * afterwards.
     */
    private Dialog sDialog;
    private View vSend_pic;
    /**
     * These buttons live inside vSend_pic; initListener routes their clicks into click.
     */
    private Button sFrom_Take, sFrom_Album, sFrom_Cancel;

    /**
     * load dialog
     */
    public Dialog dialog_loading;
    /**
     * ll_add_photo shows while no photo is chosen; rl_photo with the preview and delete icon
     * replaces it once a photo is set.
     */
    private LinearLayout ll_add_photo;
    private ExecutorService singleThreadExecutor;
    private RelativeLayout rl_photo;
    private ImageView iv_choose_requirement_photo;
    private ImageView iv_detele;

    /**
     * Target file for a camera capture; it is created just before the camera starts and is checked
     * again when request 11 returns.
     */
    private File mCurrentPhotoFile;
    /**
     * Used both by the album picker and by the photo viewer; onActivityResult tells them apart by
     * the result code.
     */
    private final int REQUEST_IMAGE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the layout is set here; every view field stays null until initTitleView and
        // initView have run.
        setContentView(R.layout.activity_find_send_requirement);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key counts as a draft if there is any text, any photo or a chosen category; in
        // that case it asks for confirmation and consumes the event.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (!TextUtils.isEmpty(ed_write_msg.getText().toString()) || imgList.size() > 0 || !TextUtils.isEmpty(strSort)) {
                showExitDialog();
                return true;
            } else {
                // With nothing drafted the activity leaves at once, and the key is then still
                // passed to the superclass.
                onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void click(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                // Reads the live input, the same as the back key check.
                if (TextUtils.isEmpty(ed_write_msg.getText().toString()) && imgList.size() <= 0 && TextUtils.isEmpty(strSort)) {
                    onBackPressed();
                } else {
                    showExitDialog();
                }
                break;

            case R.id.tv_right:
                //禁言时不可以发言
                if (CommonVar.getInstance().getSecurityLevel() >= 2) {
                    String hint = "您已被管理员禁止在社群发言";
                    if (CommonVar.getInstance().getSecurityLevel() == 3) {
                        hint = "您已被管理员禁止在社群和聊天模块发言";
                    }
                    showHintDialog(hint);
                    return;
                }
                // Captured into the field because publishRequire reads strMsg rather than taking
                // it as a parameter.
                strMsg = ed_write_msg.getText().toString();

                if (TextUtils.isEmpty(strSort)) {
                    ToastUtils.showTextToast(getApplicationContext(), "请先选择分类", true, 60);
                    return;
                }
                try {
                    // Rejects text under 10 characters, so 9 characters stop here while 10 pass;
                    // the message names a range, but this line tests only the lower bound.
                    if (TextUtils.isEmpty(strMsg) || strMsg.length() < 10) {
                        ToastUtils.showTextToast(getApplicationContext(), "请先输入10-1024个字符", true, 60);
                        return;
                    }
                } catch (Exception e) {
                }
                // Without a photo the post is sent with a null image argument. With a photo,
                // compression and upload run first, and publishRequire is called only once the
                // upload succeeds.
                if (imgList == null || imgList.size() == 0) {
                    publishRequire(null);
                } else {//由于添加了照片，进行压缩
                    compressWithRx();
                }

                // publishRequire also shows this dialog only when it is not already showing, so
                // calling it from both places opens it once.
                dialog_loading.show();
                break;
            //选择照片
            case R.id.ll_add_photo:
                if (sDialog == null)
                    sDialog = DialogUtil.getMenuDialog(this, vSend_pic);
                sDialog.show();
                break;
            case R.id.ll_sort:
                //前往需求分类选择
                Intent intent = new Intent(this, FindRequirementsFilterActivity.class);
                // The filter screen's answer comes back under request code 104 with a
                // "DEMANDSORTBEAN" extra.
                intent.putExtra("TYPE", 1);
                startActivityForResult(intent, 104);
                break;

            case R.id.btn_choice_head_icon_album:
                Intent nnIntent = new Intent(this, MultiImageSelectorActivity.class);
                // 最大可选择图片数量
                nnIntent.putExtra("max_select_count", 1);
                // 选择模式
                nnIntent.putExtra("select_count_mode", 1);
                startActivityForResult(nnIntent, REQUEST_IMAGE);

                if (sDialog != null && sDialog.isShowing()) {
                    sDialog.dismiss();
                }

                // The menu is dismissed after the picker is launched, so it is gone when the user
                // comes back.
                overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
                break;
            case R.id.btn_choice_head_icon_cancel:
                if (sDialog != null && sDialog.isShowing()) {
                    sDialog.dismiss();
                }
                break;
            case R.id.btn_choice_head_icon_takephoto:
                if (sDialog != null && sDialog.isShowing()) {
                    sDialog.dismiss();
                }
                // The camera starts only from the permission callback's grant branch, never
                // directly from here.
                checkCameraPermission();
                break;
            case R.id.iv_choose_requirement_photo:
                // Tapping the preview opens the viewer at index 0 with the current list. Its
                // answer comes back under REQUEST_IMAGE and is handled by the branch for result
                // code 2, which reads an "imgList" extra.
                if (imgList != null && imgList.size() > 0) {
                    Intent mIntent = new Intent(this, PhotoActivity.class);
                    mIntent.putExtra("ID", 0);
                    mIntent.putExtra("imgList", (Serializable) imgList);
                    startActivityForResult(mIntent, REQUEST_IMAGE);
                    overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
                }
                break;
            case R.id.iv_detele:
                // Resets the preview to the placeholder and empties imgList, so the draft checks
                // and publishing no longer see a photo.
                iv_choose_requirement_photo.setImageBitmap(null);
                iv_choose_requirement_photo.setImageResource(R.drawable.icon_addpic_unfocused);
                imgList.clear();
                iv_detele.setVisibility(View.GONE);
                rl_photo.setVisibility(View.GONE);
                ll_add_photo.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }

    private void checkCameraPermission() {
        //相机权限
        HiPermission.create(this).title("方圆间申请获取相机权限")
                .msg("在下方弹窗中选择允许后，你可以使用[拍摄]进行拍摄照片。你还可以其他场景中访问摄像头进行拍摄照片和视频。")
                .checkSinglePermission(Manifest.permission.CAMERA, new PermissionCallback() {

                    @Override
                    public void onClose() {
                        // Closing the prompt and denying the permission give the same toast and
                        // leave the current photo untouched.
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
                        // Makes a fresh .png name in the picture cache directory. EXTRA_OUTPUT
                        // tells the camera to write the full image there, and onActivityResult
                        // then checks that file under request code 11.
                        mCurrentPhotoFile = new File(FileCacheUtil.getInstance().getPicCacheDir(),
                                FileCacheUtil.getInstance().generateFileName(".png"));
                        Intent intent = new Intent();
                        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, OpenFileUtil.getUri(ActFindSendRequirement.this, mCurrentPhotoFile));
                        startActivityForResult(intent, 11);
                    }
                });
    }

    @Override
    public void initTitleView() {
        rl_titlebar = (SecondTitleBarViewTv) findViewById(R.id.rl_titlebar);
        rl_titlebar.setTitleText("发布需求");
        rl_titlebar.setTvRightName("发布");
        // Both title bar actions go into click, which handles them under iv_left and tv_right.
        rl_titlebar.setTvLeftOnclickListener(this);
        rl_titlebar.setTvRightOnclickListener(this);

        inflater = LayoutInflater.from(this);
    }

    @Override
    public void initView() {
        // Publishing, compression failure and the server response show and cancel this one shared
        // loading dialog.
        dialog_loading = DialogUtil.getCenterProgressDialog(this, R.string.processing_prompt, true);
        ll_sort = (LinearLayout) findViewById(R.id.ll_sort);
        tv_select_name = (TextView) findViewById(R.id.tv_select_name);
        ed_write_msg = (EmojiconEditText) findViewById(R.id.ed_write_msg);
        rl_photo = (RelativeLayout) findViewById(R.id.rl_photo);
        iv_choose_requirement_photo = (ImageView) findViewById(R.id.iv_choose_requirement_photo);
        iv_detele = (ImageView) findViewById(R.id.iv_detele);
        ll_add_photo = (LinearLayout) findViewById(R.id.ll_add_photo);

        // The menu view is inflated once here; sDialog wraps it later on first use.
        vSend_pic = inflater.inflate(R.layout.dialog_choice_photo, null);
        sFrom_Take = (Button) vSend_pic.findViewById(R.id.btn_choice_head_icon_takephoto);
        sFrom_Album = (Button) vSend_pic.findViewById(R.id.btn_choice_head_icon_album);
        sFrom_Cancel = (Button) vSend_pic.findViewById(R.id.btn_choice_head_icon_cancel);

        // imgList starts empty rather than null, so the first draft check can call size().
        imgList = new ArrayList<>();
        singleThreadExecutor = Executors.newSingleThreadExecutor();
    }

    @Override
    public void initListener() {
        ll_sort.setOnClickListener(this);
        sFrom_Take.setOnClickListener(this);
        sFrom_Album.setOnClickListener(this);
        sFrom_Cancel.setOnClickListener(this);
        iv_detele.setOnClickListener(this);
        iv_choose_requirement_photo.setOnClickListener(this);
        ll_add_photo.setOnClickListener(this);
    }

    /**
     * 发布需求（见 onclick-- tv_right）
     */

    private void publishRequire(String imgs) {
        // The upload path reaches here while the dialog from click is already showing, so this
        // guard avoids showing it twice.
        if (!dialog_loading.isShowing()) {
            dialog_loading.show();
        }
        // Sends the text, the fixed type "2", the category id and the image path, which is null
        // when no photo is attached. The io_main transformer runs the request off the main thread
        // and delivers the callbacks on it.
        mRxManager.add(NetWorks.getInstance().getCommonApi().postDynamic(NetParameterUtils.publishRequirement(this, strMsg, "2", strSortId, imgs))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any transport failure cancels the loading dialog and only shows a toast;
                        // the draft stays in place for another try.
                        dialog_loading.cancel();
                        showToast("需求发布失败");
                    }

                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                        dialog_loading.cancel();
                        // A result of 1 means success: it shows a toast, sends the
                        // HOME_FRAGMENT_NOTIFY broadcast and closes the screen. Any other result
                        // goes to setErrorToast, and the user stays on the screen.
                        if (baseBean.result == 1) {
                            ToastUtils.showTextToast(getApplicationContext(), "需求发布成功", true, 60);
                            Intent intent = new Intent();
                            intent.setAction(ConstantReceiver.HOME_FRAGMENT_NOTIFY);
                            sendBroadcast(intent);
                            onBackPressed();
                        } else {
                            setErrorToast(baseBean);
                        }
                    }
                }));
    }

    /**
     * 压缩照片
     */
    private void compressWithRx() {
        // Only the first path is sent; the album and the camera both fill the list with a single
        // entry.
        if (imgList != null && imgList.size() > 0) {
            File file = new File(imgList.get(0));
            long fileSize = file.length();
            // The threshold is 180 * 1024 = 184,320 bytes. A 150 KB file is uploaded as it is,
            // while a 2 MB file goes through the compressor first.
            if (fileSize < 180 * 1024) {
                uploadImg(file);
            } else {
                // Compression runs on the io scheduler and delivers its result on the main thread.
                // An error is logged and then replaced by an empty observable after the dialog is
                // cancelled, so the subscriber gets no file and neither upload nor publish
                // happens.
                Luban.get(this).load(file).putGear(3).asObservable()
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
                                dialog_loading.cancel();
                                showToast("图片压缩失败");
                                return Observable.empty();
                            }
                        })
                        .subscribe(new Action1<File>() {
                            @Override
                            public void call(File file) {
                                uploadImg(file);
                            }
                        });
            }
        }
    }

    /**
     * 上传需求图片
     */
    private void uploadImg(File s) {
        // Each upload gets its own UploadUtils but shares mRxManager, so the upload subscription
        // is tracked with the publish request.
        UploadUtils uploadUtils = new UploadUtils(this, mRxManager);
        uploadUtils.addSubscribe(new Subscriber<UpdateDataBean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                showToast("图片上传失败");
            }

            @Override
            public void onNext(UpdateDataBean s) {
                // The server's web path becomes the imgs argument, which chains the upload into
                // publishing.
                strImgUrls = s.webPathUrl;
                publishRequire(strImgUrls);
            }
        });
        // currentTimeMillis() plus nextInt(9), a value from 0 to 8, is added as a number before
        // the text is joined. For example, 1000 + 5 gives "1005.png", not "10005.png".
        uploadUtils.uploadFile(s, "pic", System.currentTimeMillis() + new Random().nextInt(9) + ".png");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 11 is checked before the null-data return below, because a capture that uses
        // EXTRA_OUTPUT can come back without data. The result code is ignored here; the file's
        // length decides.
        if (requestCode == 11) {
            if (mCurrentPhotoFile == null) {
                ToastUtils.showTextToast(getApplicationContext(), "添加照片失败", true, 60);
                return;
            }
            // A zero-length file means the camera wrote nothing, so the current photo and list
            // stay as they were.
            if(mCurrentPhotoFile.length()!=0){
                String path = mCurrentPhotoFile.getPath();
                // Clearing first keeps imgList at one entry: a new capture replaces any earlier
                // photo.
                imgList.clear();
                imgList.add(path);
                GlideImageLoader.getInstance().displayImage(this,mCurrentPhotoFile,iv_choose_requirement_photo);
                iv_detele.setVisibility(View.VISIBLE);
                rl_photo.setVisibility(View.VISIBLE);
                ll_add_photo.setVisibility(View.INVISIBLE);
            }
        }

        // Every request handled below reads extras, so a missing Intent ends handling here.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_IMAGE:
                if (resultCode == RESULT_OK && data != null) {
                    // A null or empty selection leaves the current photo in place.
                    List<String> p = data.getStringArrayListExtra("select_result");
                    if (p != null && p.size() > 0) {
                        imgList.clear();
                        imgList.addAll(p);
                        File file = new File(imgList.get(0));
                        GlideImageLoader.getInstance().displayImage(this, file, iv_choose_requirement_photo);
                        iv_detele.setVisibility(View.VISIBLE);
                        rl_photo.setVisibility(View.VISIBLE);
                        ll_add_photo.setVisibility(View.INVISIBLE);
                    }
                } else if (resultCode == 2 && data != null) {
                    // The viewer's list replaces the field itself rather than its contents. An
                    // empty list returns the screen to the placeholder state.
                    List<String> imgs = (ArrayList<String>) data.getSerializableExtra("imgList");
                    this.imgList = imgs;
                    if (imgs != null && imgs.size() > 0) {
                        GlideImageLoader.getInstance().displayImage(this, new File(imgList.get(0)), iv_choose_requirement_photo);
                        iv_detele.setVisibility(View.VISIBLE);
                        rl_photo.setVisibility(View.VISIBLE);
                        ll_add_photo.setVisibility(View.INVISIBLE);
                    } else {
                        iv_choose_requirement_photo.setImageResource(R.drawable.icon_addpic_unfocused);
                        iv_detele.setVisibility(View.GONE);
                        rl_photo.setVisibility(View.GONE);
                        ll_add_photo.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 104:
                // A null bean keeps the earlier category; otherwise the id and name are stored and
                // the name is shown.
                SortBean sb = (SortBean) data.getSerializableExtra("DEMANDSORTBEAN");
                if (sb != null) {
                    strSortId = sb.id;
                    strSort = sb.name;
                    tv_select_name.setText(strSort);
                }
                break;

        }
    }

    /**
     * 是否放弃编辑
     */
    private Dialog exitDialog;
    private Button btn_confirm;
    private Button btn_cancel;

    /**
     * The dialog and its buttons are built once; the click listeners are set again on every show.
     */
    private void showExitDialog() {
        if (exitDialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_confirm_layout, null);
            exitDialog = DialogUtil.getPersonEditSexDialog(this, view, false);
            TextView tv_hint = (TextView) view.findViewById(R.id.tv_dialog_hint);
            tv_hint.setText("您是否执行此操作？");
            btn_confirm = (Button) view.findViewById(R.id.btn_confirm);
            btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        }
        exitDialog.show();
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming leaves the screen and then dismisses the dialog, which discards the
                // draft.
                onBackPressed();
                exitDialog.dismiss();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears mRxManager, which holds the publish and upload subscriptions made by this screen.
        mRxManager.clear();
    }

    private Dialog hintDialog;

    /**
     * 提示对话框
     */
    private void showHintDialog(String str) {
        TextView tv_right, tv_hint, tv_title;
        // Built once and reused. The message passed in goes into tv_title, while tv_hint gets a
        // fixed heading.
        if (hintDialog == null) {
            View rootView = LayoutInflater.from(this).inflate(R.layout.view_hint_dialog, null);
            hintDialog = DialogUtil.getDialog(this, rootView, true);
            tv_hint = (TextView) hintDialog.findViewById(R.id.tv_hint);
            tv_title = (TextView) hintDialog.findViewById(R.id.tv_title);
            tv_right = (TextView) hintDialog.findViewById(R.id.tv_right);
            tv_hint.setTextColor(ContextCompat.getColor(this, R.color.login_black));
            tv_right.setTextColor(ContextCompat.getColor(this, R.color.blue));
            tv_right.setText("确定");
            tv_hint.setText("提示");
            tv_title.setText(str);
            hintDialog.findViewById(R.id.ll_right).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hintDialog.cancel();
                }
            });
        }
        hintDialog.show();
    }
}
