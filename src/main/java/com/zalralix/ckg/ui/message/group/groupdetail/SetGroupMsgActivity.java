/*
 * Edits a group's public profile (category, name, brief and picture) and then switches the group
 * with a second request. Inputs are prefilled from the launching intent. The right title button
 * checks the inputs and sends a profile request. If that succeeds, invokeNextInterface sends a
 * second request with the group id and 1. The category and picture come back through
 * onActivityResult, and a picked local file is uploaded to obtain its URL. Both requests and the
 * upload run through mRxManager and share dialog_loading. On full success the local group name is
 * updated and the entered values return to the caller with result 200.
 */
package com.zalralix.ckg.ui.message.group.groupdetail;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.global.ConstantReceiver;
import com.quadevo.base.loader.GlideImageLoader;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.UpdateDataBean;
import com.quadevo.common.sqlite.ISQLiteDBService;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.utilslibrary.upload.UploadUtils;
import com.quadevo.xmpp.xmpp.bean.Group;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.common.SelectGroupSortActivity;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.Random;

import rx.Subscriber;

public class SetGroupMsgActivity extends BaseActivity {

    /**
     * Progress dialog shared by groupProfile, invokeNextInterface and the upload callbacks; it is
     * created in initTitleView, so it is null before that runs.
     */
    public Dialog dialog_loading;

    private SecondTitleBarViewTv rl_titlebar;
    private EditText linlayout_circle_classify;
    private EditText linlayout_circle_name;
    private EditText et_circle_brief;

    private ImageView iv_circle;
    private String IconUrl;
    private Bitmap mBitmap;
    /**
     * Picture URL sent to the server. A picked local file clears it, and the upload's onNext fills
     * it in. A picker result of 113 sets it directly.
     */
    private String iMageUrl = null;

    private String circleClassify;
    /**
     * Category id sent with the profile request. It starts from the launching intent and is
     * replaced when a category is picked.
     */
    private String cat_id;
    private String circleName;
    private String strBrief;
    private boolean flag;

    private final int REQUEST_CIRCLE_CLASSIFY = 100;
    public ISQLiteDBService sqliteDBService;

    private String group_name;
    private String group_cat_name;
    private String tContent;
    private String gid;

    /**
     * Holds every request and upload subscription so that onDestroy can clear them together.
     */
    private RxManager mRxManager = new RxManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_set_group_msg);
    }

    @Override
    public void initListener() {
        linlayout_circle_classify.setOnClickListener(this);
    }

    @Override
    protected void click(View v) {
        // Handles the title bar's back and confirm buttons, the category field and the picture
        // view; this activity is registered as their click listener.
        int id = v.getId();
        if (id == R.id.iv_left) {
            new DeleteActivityDialog(SetGroupMsgActivity.this, "确定退出此页面吗？",
                    R.style.Dialog_sex, new DeleteActivityDialog.MyonListener() {
                @Override
                public void onClink(View view) {
                    // Leaves only when the dialog's confirm button was pressed; any other button
                    // just closes the dialog.
                    if (view.getId() == R.id.tv_callup_true) {
                        onBackPressed();
                    }
                }
            }).show();
        } else if (id == R.id.tv_right) {
            // The name is checked only for emptiness and is not trimmed, unlike the brief below.
            circleName = linlayout_circle_name.getText().toString();
            // The category is required only when the app is not in its isFood mode.
            if (!CommonVar.getInstance().isFood()) {
                if (circleClassify == null || circleClassify.length() <= 0) {
                    showToast("请选择发布的公开群类型！");
                    return;
                }
            }

            if (circleName == null || circleName.length() <= 0) {
                showToast("请输入将要发布的公开群的名称");
                return;
            }
            strBrief = et_circle_brief.getText().toString().trim();
            // Length is counted after trimming, so "  abcdefghi  " (9 characters once trimmed) is
            // rejected.
            if (TextUtils.isEmpty(strBrief) || strBrief.length() < 10) {
                showToast("公开群简介不得少于10个字符");
                return;
            }

            // mBitmap is not assigned anywhere shown, so in practice iMageUrl must be set. Right
            // after a local pick it stays null until the upload's onNext runs, so submitting
            // during an upload is rejected.
            if (mBitmap == null && TextUtils.isEmpty(iMageUrl)) {
                showToast("请选择将要发布的公开群的代表图片");
                return;
            }
            // Snapshot of the URL, used both in the profile request and in the result extras.
            IconUrl = iMageUrl;
            groupProfile();
        } else if (id == R.id.layout_circle_classify) {

            Intent intent = new Intent(SetGroupMsgActivity.this, SelectGroupSortActivity.class);
            // The category chooser's reply is handled in the REQUEST_CIRCLE_CLASSIFY branch of
            // onActivityResult.
            intent.putExtra("type", "2");
            startActivityForResult(intent, REQUEST_CIRCLE_CLASSIFY);

        } else if (id == R.id.iv_circle) {
            // Request code 110. onActivityResult expects result code 110 for a local file path or
            // 113 for a ready URL.
            startActivityForResult(CommonVar.getInstance().startGroupImageUpload(SetGroupMsgActivity.this,
                    "bg_group_logo"), 110);
        }
    }

    @Override
    public void initTitleView() {
        // Fills the fields that initView uses for prefilling, so this must run before initView.
        Intent intent = getIntent();
        gid = intent.getStringExtra("gid");
        group_name = intent.getStringExtra("name");
        group_cat_name = intent.getStringExtra("group_cat_name");
        circleClassify = group_cat_name;
        cat_id = intent.getStringExtra("cat_id");
        tContent = intent.getStringExtra("content");

        dialog_loading = DialogUtil.getCenterProgressDialog(SetGroupMsgActivity.this, R.string.processing_prompt,
                true);

        rl_titlebar = (SecondTitleBarViewTv) findViewById(R.id.rl_titlebar);
        rl_titlebar.getTvRight().setVisibility(View.VISIBLE);

        rl_titlebar.setTvRightName("确定");
        rl_titlebar.setTitleText("升级公开群");
        rl_titlebar.setTvLeftOnclickListener(this);
        rl_titlebar.setTvRightOnclickListener(this);
    }

    /**
     * First step of submission: it sends the id, category id, name, brief and picture URL, and
     * only a server result of 1 leads on to invokeNextInterface.
     */
    private void groupProfile() {
        // Avoids calling show again when the dialog is already up.
        if (!dialog_loading.isShowing()) {
            dialog_loading.show();
        }
        mRxManager.add(NetWorks.getInstance()
                .getCommonRequestJsonApi()
                .groupProfile(
                        NetJsonParameterUtils.groupProfile(SetGroupMsgActivity.this, gid, cat_id, circleName,
                                strBrief, IconUrl))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A transport failure only closes the dialog and logs; the user sees no
                        // message.
                        dialog_loading.cancel();
                        Log.e("SetGroupMsgActivity", "onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                        if (baseBean.result == 1) {

                            // The dialog stays open here, because invokeNextInterface closes it
                            // when the second request finishes.
                            invokeNextInterface();
                        } else {
                            dialog_loading.cancel();
                            setErrorToast(baseBean);
                        }

                    }

                }));
    }

    @Override
    public void initView() {
        // Only the inputs whose intent values are non-empty get prefilled; the others keep their
        // layout text.
        sqliteDBService = SQLiteDBService.getInstance();
        linlayout_circle_classify = (EditText) findViewById(R.id.layout_circle_classify);
        linlayout_circle_name = (EditText) findViewById(R.id.layout_circle_name);
        iv_circle = (ImageView) findViewById(R.id.iv_circle);
        iv_circle.setOnClickListener(this);
        et_circle_brief = (EditText) findViewById(R.id.et_circle_brief);

        if (!TextUtils.isEmpty(group_cat_name)) {
            linlayout_circle_classify.setText(group_cat_name);
        }
        if (!TextUtils.isEmpty(group_name)) {
            linlayout_circle_name.setText(group_name);
        }

        if (!TextUtils.isEmpty(tContent)) {
            et_circle_brief.setText(tContent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // A cancelled result returns here, so the branches below can read extras from data.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CIRCLE_CLASSIFY:
                // data is read without a null check, relying on the cancelled case having returned
                // above.
                circleClassify = data.getStringExtra("cat_name");
                cat_id = data.getStringExtra("cat_id");
                linlayout_circle_classify.setText(circleClassify);
                break;
            case 110:
                // A local file is shown at once and then uploaded; the URL is filled in only when
                // the upload succeeds.
                if (resultCode == 110) {
                    flag = false;
                    iMageUrl = null;
                    String path = data.getStringExtra("file_path");
                    // Clears any pending Glide load on the view so it cannot overwrite the new
                    // picture.
                    Glide.clear(iv_circle);
                    File destinationFile = new File(path);
                    GlideImageLoader.getInstance().displayImage(this, destinationFile, iv_circle);
                    uploadFile(destinationFile, 1);
                } else if (resultCode == 113) {
                    flag = false;
                    // A ready URL needs no upload; it is shown and stored as it is.
                    iMageUrl = data.getStringExtra("bmp");
                    ImageLoader.getInstance().displayImage(iMageUrl, iv_circle);
                }
                break;
            default:
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Uploads the file as "pic" and stores the returned web path in iMageUrl.
     */
    private void uploadFile(File path, int flag) {
        UploadUtils utils = new UploadUtils(this, mRxManager);
        utils.addSubscribe(new Subscriber<UpdateDataBean>() {
            @Override
            public void onCompleted() {
                if (dialog_loading != null && dialog_loading.isShowing()) {
                    dialog_loading.cancel();
                }
            }

            @Override
            public void onError(Throwable e) {
                showToast("图片上传失败");
                // After a failed upload iMageUrl stays null, so submission keeps rejecting until
                // another picture is chosen.
                if (dialog_loading != null && dialog_loading.isShowing()) {
                    dialog_loading.cancel();
                }
            }

            @Override
            public void onNext(UpdateDataBean updateDataBean) {
                iMageUrl = updateDataBean.webPathUrl;
            }
        });
        // The random 0–8 is added to the millisecond count before string concatenation, so millis
        // 1000 plus 4 gives "1004.png".
        utils.uploadFile(path, "pic", System.currentTimeMillis() + new Random().nextInt(9) + ".png");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mBitmap is recycled only if it was set.
        if (mBitmap != null) {
            mBitmap.recycle();
        }
        // Unsubscribes pending requests and uploads so their callbacks do not touch the finished
        // activity.
        mRxManager.clear();
    }

    /**
     * Second step, run only after groupProfile succeeds; it sends the group id with the value 1.
     */
    private void invokeNextInterface() {
        mRxManager.add(NetWorks.getInstance()
                .getCommonRequestJsonApi()
                .groupSetPrivate(
                        NetJsonParameterUtils.commonGroupDetail(SetGroupMsgActivity.this,
                                gid, 1))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        dialog_loading.cancel();
                        Log.e("SetGroupMsgActivity", "onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                        // Closes the dialog on both server outcomes before going on.
                        dialog_loading.cancel();
                        if (baseBean.result == 1) {

                            // Reuses the launching intent so the caller receives the original
                            // extras plus the new values.
                            Intent intent = getIntent();
                            intent.putExtra("AVATAR", IconUrl);
                            intent.putExtra("CAT_NAME", circleClassify);
                            intent.putExtra("CAT_ID", cat_id);
                            intent.putExtra("GROUP_NAME", circleName);
                            intent.putExtra("INTRODUCE", strBrief);
                            intent.putExtra("finish_group", true);

                            // The stored group is renamed only if the local database has it.
                            Group g = sqliteDBService.getMyGroupBygroupId(gid);
                            if (g != null) {
                                g.name = circleName;

                                sqliteDBService.saveGroup(g);

                                // The rename is broadcast only when a stored message exists for
                                // this group.
                                if (sqliteDBService.getSMessageByGroupId(gid) != null) {
                                    Intent m = new Intent();
                                    m.setAction(ConstantReceiver.SET_GROUP_MSG);
                                    m.putExtra("name", circleName);
                                    sendBroadcast(m);
                                }
                            }

                            // Result code 200 signals success to the caller before the activity
                            // closes.
                            setResult(200, intent);
                            onBackPressed();
                        } else {
                            setErrorToast(baseBean);
                        }

                    }

                }));
    }
}
