/*
 * A screen for creating a public group, where the user picks a category on another screen, types a
 * name of at most 10 characters and a brief of at least 10 counted characters, and chooses a
 * picture that is either a local file or a web address. On confirm, a local file is uploaded first
 * and the returned web path is passed to the create request, while a web address is sent as it is.
 * Leaving the screen with any field filled stores one draft per account through DraftAndCacheDao,
 * and initView reads that draft back on the next visit to refill the form. The flag field records
 * which picture source is current and decides both the picture check and the upload path.
 */
package com.zalralix.ckg.ui.host.contact.group;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.quadevo.base.Utils.PicOptionsUtil;
import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.loader.GlideImageLoader;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.UpdateDataBean;
import com.quadevo.common.bean.cach.DraftCircleBean;
import com.quadevo.common.sqlite.DraftAndCacheDao;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.utilslibrary.StringUtils;
import com.quadevo.utilslibrary.corp.CropHandler;
import com.quadevo.utilslibrary.corp.CropHelper;
import com.quadevo.utilslibrary.corp.CropParams;
import com.quadevo.utilslibrary.upload.UploadUtils;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.common.SelectGroupSortActivity;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import rx.Subscriber;

/**
 * 添加圈子页面
 */

public class FindOpenGroupCreateActivity extends BaseActivity  implements CropHandler {

    /**
     * Built in initTitleView; its left and right actions are routed to click.
     */
    private SecondTitleBarViewTv rl_titlebar;

    //圈子分类名称
    private String circleClassify;

    //圈子分类id
    private String cat_id;

    //圈子名称
    private String circleName;

    //公开群logo
    private String IconUrl;

    /**
     * The category field is only clicked and filled from the picker result or the draft, while
     * name and brief are typed.
     */
    private EditText et_circle_classify, et_circle_name, et_circle_brief;

    private ImageView iv_circle;
    private Dialog photoDialog;
    private DraftAndCacheDao draftDao;
    //当前选中的是本地的图片还是网络的图片
    private Boolean flag;

    /**
     * Web picture address from picker result code 113 or from a draft whose picture type is "1".
     */
    private String iMageUrl = null;

    //公开群简介
    private String strBrief;
    /**
     * Latest text of the name field, kept by the watcher in setListener.
     */
    String strName = "";

    /**
     * Shown while the picture uploads and dismissed when the create request ends or fails.
     */
    public Dialog dialog_loading;


    /**
     * Local picture path from picker result code 110 or from a draft whose picture type is "0".
     */
    private String file_path;

    /**
     * RxJava管理类
     */
    private RxManager mRxManager = new RxManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_open_group_create);
        // 100 by 100 crop settings; their uri is read in onPhotoCropped and cleared in onDestroy.
        mCropParams = new CropParams(100, 100);
    }

    @Override
    public void initListener() {
        super.initListener();
        // setListener dereferences the edit text fields, so initView must already have assigned
        // them.
        setListener();
    }

    private void setListener() {
        et_circle_classify.setOnClickListener(this);

        et_circle_name.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                strName = et_circle_name.getText().toString();
                int length = strName.length();
                // When the length passes 10 the last character is removed and the text set again,
                // which reruns this watcher; typing an 11th character gives 11, trimmed to 10, and
                // a paste reaching 13 is cut one character per pass, 12, 11, 10, with a toast each
                // pass.
                if (length > 10) {
                    ToastUtils.showTextToast(FindOpenGroupCreateActivity.this, "你输入的字数已经超过了限制！", true, 60);
                    strName = strName.substring(0, strName.length() - 1);
                    et_circle_name.setText(strName);
                    // Puts the cursor at the end of the shortened text.
                    et_circle_name.setSelection(strName.length());
                }
            }

        });

    }

    @Override
    public void onBackPressed() {
        // Nothing entered and no picture chosen, so no draft is written.
        if (TextUtils.isEmpty(cat_id) && TextUtils.isEmpty(et_circle_name.getText().toString()) && TextUtils.isEmpty(et_circle_brief.getText().toString()) && TextUtils.isEmpty(file_path) && TextUtils.isEmpty(iMageUrl)) {


        } else {

            // A value left null here is stored as an empty field in the draft.
            String finall_classify_id = null;
            String finall_classify = null;
            String finalCircleName = null;
            String finalIntro = null;
            String finalpic = null;
            String finalpicType = null;

            if (!TextUtils.isEmpty(cat_id)) {
                finall_classify_id = cat_id;
                finall_classify = circleClassify;
            }

            if (!TextUtils.isEmpty(et_circle_name.getText().toString())) {
                finalCircleName = et_circle_name.getText().toString();
            }

            if (!TextUtils.isEmpty(et_circle_brief.getText().toString())) {
                finalIntro = et_circle_brief.getText().toString();
            }

            // A local file takes precedence over a web address; type "0" marks a file and "1" a
            // web address, matching how initView reads them back.
            if (!TextUtils.isEmpty(file_path)) {
                finalpic = file_path;
                finalpicType = "0";
            } else if (!TextUtils.isEmpty(iMageUrl)) {
                finalpic = iMageUrl;
                finalpicType = "1";
            }

            String account = CommonVar.getInstance().getPerferceMap().get("uid");
            // The account's previous draft is removed first, so each uid keeps at most one circle
            // draft.
            draftDao.deleteCircle(account);
            DraftCircleBean bean = new DraftCircleBean(finalCircleName, finalIntro, finall_classify,
                    finalpic, account, finall_classify_id, finalpicType);

            // Stored under "circle", the same key initView queries.
            draftDao.insertCircleDraft(bean, "circle");
            Mylog.i("插入成功==========" + bean.toString());
        }
        // Called in both branches, so the screen closes whether or not a draft was saved.
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key runs onBackPressed here instead of the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Handles the title bar buttons, the category field, the picture view and the dialog cancel
     * button.
     */
    protected void click(View view) {
        int id = view.getId();
        if (id == R.id.iv_left) {
            onBackPressed();
        } else if (id == R.id.tv_right) {
            circleName = et_circle_name.getText().toString();

            // Checks run in order (category, name, brief, picture), and the first failure shows a
            // toast and stops.
            if (null == circleClassify || circleClassify.length() <= 0) {
                ToastUtils.showTextToast(getApplicationContext(), "请选择发布的公开群类型！", true, 60);
                return;
            }

            if (null == circleName || circleName.length() <= 0) {
                ToastUtils.showTextToast(getApplicationContext(), "请输入将要发布的公开群的名称", true, 60);
                return;
            }

            try {
                strBrief = et_circle_brief.getText().toString().trim();
                // The brief is measured with StringUtils.getMsgLength rather than String.length;
                // an exception here is only printed and the remaining checks still run.
                if (TextUtils.isEmpty(strBrief) || StringUtils.getMsgLength(strBrief) < 10) {
                    ToastUtils.showTextToast(getApplicationContext(), "公开群简介不得少于10个字符", true, 60);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // && binds tighter than ||, so the picture is missing when flag is null, or flag is
            // true with no file path, or flag is false with no address; for flag false and a
            // non-empty iMageUrl all three parts are false and creation goes on.
            boolean isselectImg = flag == null || flag && TextUtils.isEmpty(file_path) || !flag && TextUtils.isEmpty(iMageUrl);
            if (isselectImg) {
                ToastUtils.showTextToast(getApplicationContext(), "请选择将要发布的公开群的代表图片", true, 60);
                return;
            }
            // A local file is uploaded and createCircle runs from the upload's onNext; a web
            // address is used directly.
            if (flag) {
                uploadFile(new File(file_path), 1);
            } else {
                // Set before createCircle because the request reads IconUrl.
                IconUrl = iMageUrl;
                createCircle();
            }
        } else if (id == R.id.et_circle_classify) {
            Intent intent = new Intent(this, SelectGroupSortActivity.class);
            intent.putExtra("type", "2");
            // Request code 111 is answered in onActivityResult through the cat_name and cat_id
            // extras.
            startActivityForResult(intent, 111);

        } else if (id == R.id.iv_circle) {
            // Request code 110; the picker answers with result code 110 and a file_path extra, or
            // 113 and a bmp extra.
            startActivityForResult(CommonVar.getInstance().startGroupImageUpload(FindOpenGroupCreateActivity.this,"bg_group_logo"), 110);

        } else if (id == R.id.btn_cancel) {
           if (photoDialog != null && photoDialog.isShowing()) {
                photoDialog.dismiss();
            }
        }
    }

    @Override
    public void initTitleView() {
        // Created here and used by the upload and create callbacks, so it must exist before
        // confirm is pressed.
        dialog_loading = DialogUtil.getCenterProgressDialog(this, R.string.processing_prompt, true);
        rl_titlebar = (SecondTitleBarViewTv) findViewById(R.id.rl_titlebar);
        /*标题栏右边的文字*/
        rl_titlebar.getTvRight().setVisibility(View.VISIBLE);
        rl_titlebar.setTvRightName("确定");
        /*中间标题*/
        rl_titlebar.setTitleText("创建公开群");
        /*左边点击事件*/
        rl_titlebar.setTvLeftOnclickListener(this);
        /*右边点击事件*/
        rl_titlebar.setTvRightOnclickListener(this);

    }

    /*创建公开群*/
    protected void createCircle() {

        // Built from cat_id, circleName, IconUrl and strBrief as set by click, run with the
        // io_main scheduler helper, and registered with mRxManager.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .createPublicGroup(NetJsonParameterUtils.createCircle(this, cat_id, circleName, IconUrl, strBrief))
                .compose(RxSchedulerHelper.<BaseBean<String>>io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {
                        dialog_loading.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Mylog.e("createCircle", e);
                        dialog_loading.dismiss();
                    }

                    @Override
                    public void onNext(BaseBean<String> o) {
                        // Result 1 means success: the draft is deleted so the next visit starts
                        // empty, and after 500 ms a "create_group" broadcast is sent and the
                        // screen finishes.
                        if (o.result == 1) {
                            ToastUtils.showTextToast(FindOpenGroupCreateActivity.this, "创建成功", true, 60);
                            String account = CommonVar.getInstance().getPerferceMap().get("uid");
                            draftDao.deleteCircle(account);
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent();
                                    intent.setAction("create_group");
                                    sendBroadcast(intent);
                                    finish();
                                }
                            }, 500);
                        } else {
                            // Any other result is passed to setErrorToast.
                            setErrorToast(o);
                        }
                    }
                }));
    }


    @Override
    public void initView() {
        et_circle_classify = (EditText) findViewById(R.id.et_circle_classify);
        et_circle_name = (EditText) findViewById(R.id.et_circle_name);
        iv_circle = (ImageView) findViewById(R.id.iv_circle);
        iv_circle.setOnClickListener(this);
        et_circle_brief = (EditText) findViewById(R.id.et_circle_brief);



        // Restores the current account's "circle" draft into the form fields and state.
        draftDao = DraftAndCacheDao.getInstance();
        String uid=CommonVar.getInstance().getPerferceMap().get("uid");
        DraftCircleBean bean = draftDao.queryCircleDraft("circle",uid);
        if (bean != null) {
            Mylog.i("查询到的数据======="+ bean.toString());
            if (!TextUtils.isEmpty(bean.getCircleName())) {
                et_circle_name.setText(bean.getCircleName());
                circleName = bean.getCircleName();
            }
            if (!TextUtils.isEmpty(bean.getClassify())) {
                circleClassify = bean.getClassify();
                cat_id = bean.getClassify_id();
                et_circle_classify.setText(bean.getClassify());
            }
            if (!TextUtils.isEmpty(bean.getIntroduce())) {
                et_circle_brief.setText(bean.getIntroduce());
                et_circle_brief.setSelection(bean.getIntroduce().length());
            }
            if (!TextUtils.isEmpty(bean.getPic())) {
                // Type "0" restores a local file shown through the Glide loader, and any other
                // type a web address shown through Universal Image Loader with icon_circle as
                // placeholder; flag is restored so click picks the matching path.
                if (bean.getPic_type().equals("0")) {
                    flag = true;
                    file_path = bean.getPic();
                    File file = new File(file_path);
                    GlideImageLoader.getInstance().displayImage(FindOpenGroupCreateActivity.this, file,
                            iv_circle);
                } else {
                    flag = false;
                    iMageUrl = bean.getPic();
                    ImageLoader.getInstance().displayImage(bean.getPic(), iv_circle, PicOptionsUtil.getOptions(R.drawable.icon_circle));
                }
            }
        }
    }


    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result is ignored for every request code, so data is never read in that
        // case.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        switch (requestCode) {
            case 111:
                circleClassify = data.getStringExtra("cat_name");
                cat_id = data.getStringExtra("cat_id");
                et_circle_classify.setText(circleClassify);
                break;
            case 110:
                // Result 110 is a local file; Glide.clear drops any earlier request on the view
                // before the new file loads.
                if (resultCode == 110) {
                    flag = true;
                    file_path = data.getStringExtra("file_path");
                    File file = new File(file_path);
                    Glide.clear(iv_circle);
                    GlideImageLoader.getInstance().displayImage(FindOpenGroupCreateActivity.this, file, iv_circle);
                } else if (resultCode == 113) {
                    flag = false;
                    iMageUrl = data.getStringExtra("bmp");
                    ImageLoader.getInstance().displayImage(iMageUrl, iv_circle);
                }

                break;
            // Crop results go to CropHelper, which answers through the CropHandler callbacks
            // below.
            case 127:
                CropHelper.handleResult(this, requestCode, resultCode, data);
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    private void uploadFile(File cropDestinationFile, final int type) {
        // Shown before the upload starts; the create request's callbacks dismiss it afterwards.
        if (!dialog_loading.isShowing()) dialog_loading.show();
        UploadUtils uploadUtils = new UploadUtils(this, mRxManager);

        uploadUtils.addSubscribe(new Subscriber<UpdateDataBean>() {
            @Override
            public void onCompleted() {
                if (dialog_loading != null && dialog_loading.isShowing()) dialog_loading.cancel();
            }

            @Override
            public void onError(Throwable e) {
                showToast("图片上传失败");
                if (dialog_loading != null && dialog_loading.isShowing()) dialog_loading.cancel();
            }

            @Override
            public void onNext(UpdateDataBean updateDataBean) {
                // The uploaded file's web path becomes IconUrl before the create request is sent.
                IconUrl = updateDataBean.webPathUrl;
                createCircle();
            }
        });
        // Current milliseconds plus a random 0 to 8, then ".png"; for 1000 ms and a draw of 3 the
        // name is "1003.png".
        String fileName = (System.currentTimeMillis() + new Random().nextInt(9)) + ".png";
        uploadUtils.uploadFile(cropDestinationFile, "pic", fileName);
    }


    /**
     * Drops repeats while keeping first-seen order, because HashSet.add returns false for an
     * element already seen, and rewrites the passed list in place; [a, b, a] becomes [a, b], more
     * than one item, so it toasts, empties the passed list and returns a new list [a], while [a,
     * a] becomes [a] and the passed list itself is returned.
     */
    public List<String> removeDuplicateWithOrder(List list) {
        Set set = new HashSet();
        List newList = new ArrayList();
        List resultList = new ArrayList();
        for (Object element : list) {
            if (set.add(element))
                newList.add(element);
        }

        list.clear();
        list.addAll(newList);
        if (list.size() > 1) {
            // Runs once and copies only index 0.
            for (int i = 0; i < 1; i++) {
                resultList.add(list.get(i));
            }
            showToast("最多放入1张图片");
            list.clear();
            return resultList;
        }

        return list;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Deletes the cached crop file at the crop params' uri.
        if (mCropParams != null) {
            CropHelper.clearCachedCropFile(mCropParams.uri);
        }

    }

    private CropParams mCropParams;
    private Bitmap mBitmap;

    @Override
    public void onPhotoCropped(Uri uri) {
        // Decodes from the crop params' uri rather than the uri argument; it only changes the
        // image view and sets neither flag nor file_path, so click's picture check does not
        // change.
        mBitmap = CropHelper.decodeUriAsBitmap(this, mCropParams.uri);
        iv_circle.setImageBitmap(mBitmap);
    }

    @Override
    public void onCropCancel() {
    }

    @Override
    public void onCropFailed(String message) {
    }

    @Override
    public CropParams getCropParams() {
        return mCropParams;
    }

    @Override
    public Activity getContext() {
        // CropHelper uses this activity as its context.
        return this;
    }
}
