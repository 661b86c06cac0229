/*
 * Shows and edits the signed-in user's profile. It loads the profile into person, fills the rows
 * in initUI, and routes each row click through onClick to a dialog, a picker or another screen.
 * Name, city, birthday and sex changes all end in editBaseInfo, which reads the shared type field
 * to pick the row it updates on success. An avatar change runs the album picker or the camera,
 * then a system crop into mCropDestinationFile, then an upload whose web path uploadAvater saves
 * before reloading everything. All requests go through mRxManager, which initData creates and
 * onDestroy clears, and a broadcast receiver patches phone and email or reloads the profile.
 */
package com.zalralix.ckg.ui.user.info;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.Utils.ActivityStack;
import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.global.ConstantReceiver;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.loader.GlideImageLoader;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.base.views.TimeSelectorYMD;
import com.quadevo.base.views.multi_image_selector.MultiImageSelectorActivity;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.PersonInfoBean;
import com.quadevo.common.bean.UpdateDataBean;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.utilslibrary.FileCacheUtil;
import com.quadevo.utilslibrary.FileMD5;
import com.quadevo.utilslibrary.PreferenceUtils;
import com.quadevo.utilslibrary.TimeUtils;
import com.quadevo.utilslibrary.upload.UploadUtils;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.R;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.country.CountryActivity;
import com.zalralix.ckg.ui.userinfo.accountinfo.edit.PersonInfoEditUserNameActivity;
import com.zalralix.ckg.ui.userinfo.accountinfo.edit.PersonInfoEmailBindActivity;
import com.zalralix.ckg.ui.userinfo.accountinfo.edit.phonebind.PersonInfoPhoneBindActivity;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.OpenFileUtil;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.ui.zingcode.ActCreateZingCode;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.permission.view.HiPermission;
import com.zalralix.permission.view.PermissionCallback;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import rx.Subscriber;

/**
 * Request codes tie the flows together. 2 is the album picker, 11 the camera, 324 and 326 the
 * crops of a camera shot and an album pick, 3 the card and company screens, 39 the name editor and
 * 105 the city picker; onActivityResult dispatches on these.
 */
public class BasicInfoActivity extends BaseActivity {

    /**
     * The camera writes the photo to this file. The path is kept here because the capture result
     * carries no path: request 11 checks it, and checkFileWritePermission crops it.
     */
    private File mCurrentPhotoFile;
    /**
     * cropImageUri replaces this with a fresh empty file on every call. The crop app writes to it,
     * and the 324 and 326 branches upload it only when its length is nonzero.
     */
    private File mCropDestinationFile;
    private SecondTitleBarViewTv rl_titlebar;
    /**
     * Stays null until the first successful getUserInfo. onClick and the receiver both skip their
     * work while it is null, and every reload replaces it with a new object.
     */
    private PersonInfoBean person;
    /**
     * editBaseInfo reads this when it builds the request and keeps that value, to pick which field
     * the success branch updates. Set it right before each editBaseInfo call.
     */
    private int type = 0; //3城市,4生日,5性别,6名称
    /**
     * sex is set only by the sex dialog. initUI declares a local with the same name, so server data
     * never reaches it. birthday is set by the date picker and from the loaded profile.
     */
    private String personUserName, avatar, birthday, sex, cityName, cityId;
    /**
     * The permission-explanation dialog and its views are built on the first initDialog call that
     * needs them, then reused with a new hint text.
     */
    Button btn_cancel1, btn_confirm;
    TextView tv_dialog_hint, tv_dialog_title;
    Dialog dialog;
    private ImageView iv_user_icon, iv_auth_user;
    private Dialog sexDialog; //选择性别的弹框
    private Dialog dialog_loading; //等待框
    private RelativeLayout rl_user_name, rl_account, rl_sex, rl_birthday, rl_address, rl_qr_code, rl_more,
            rl_email, rl_phone, rl_auth_user, rl_company, rl_access_photo;
    private TextView tv_man, tv_woman, tv_sex, tv_birthday, tv_user_name, tv_address, tv_company_name, tv_post_name;
    private TimeSelectorYMD timeSelectorYMD;//选择日刻度控件
    private TextView tv_phone_num;//手机/邮箱右侧描述
    private TextView tv_email_num;
    private TextView tv_auth_user; //认证用户右侧描述
    RelativeLayout rl_check_avatar;
    TextView tv_edit_avatar, tv_cancel_edit_avatar;

    /**
     * Read from the preference map in initData. It keys the avatar caches, the stored load stamp
     * and the profile request.
     */
    private String uid;

    private View photoDialogView;
    private Button btn_takephoto;
    private Button btn_album;
    private Button btn_cancel;
    private Dialog photoDialog;
    private RxManager mRxManager;
    private Dialog editAvatarDialog;
    private TextView tv_edit_avatar_cancel;
    private TextView tv_edit_avatar_check;
    private TextView tv_edit_avatar_content;
    /**
     * Registered in onCreate for the bind-phone, bind-email and certification-change actions, and
     * unregistered in onDestroy.
     */
    private MyReceive mMyReceive;
    /**
     * Set before cancelEditAvatar so repeated taps on the cancel text are ignored while that
     * request is pending. It is cleared when that request completes or fails, and also when
     * getUserUpdateAvatarLimit ends.
     */
    private boolean isClick;
    /**
     * The number of days shown in the edit-avatar dialog text. It starts at "30" and is replaced
     * by the server string when getUserUpdateAvatarLimit succeeds.
     */
    private String date = "30";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basic_info);
        // Created before any request, since getUserInfo shows it and its subscriber cancels it.
        dialog_loading = DialogUtil.getCenterProgressDialog(this, R.string.loading, false);
        mMyReceive = new MyReceive();
        // These are exactly the three actions that MyReceive tells apart.
        IntentFilter intentFilter = new IntentFilter(ConstantReceiver.BIND_PHONE);
        intentFilter.addAction(ConstantReceiver.BIND_EMAIL);
        intentFilter.addAction(ConstantReceiver.USER_CERTIFY_CHANGE);
        registerReceiver(mMyReceive, intentFilter);
        // Paired with removeAssionAct in the back-button case of onClick and in onKeyDown.
        ActivityStack.getInstance().addActivity(this); //加入到栈里面

    }
    /**
     * A phone or email bind patches person and the row text in place, with no refetch. A
     * certification change reloads both the profile and the avatar limit. A bind broadcast that
     * arrives before the profile has loaded is dropped.
     */
    private class MyReceive extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConstantReceiver.BIND_PHONE)) {
                if (person != null) {
                    String phone = intent.getStringExtra("phone");
                    person.setPhone(phone);
                    // With the flag set to 1, the next tap on the phone row opens
                    // UserPhoneActivity instead of the bind screen.
                    person.setIsBindPhone(1);
                    tv_phone_num.setText(phone);
                }
            } else if (intent.getAction().equals(ConstantReceiver.BIND_EMAIL)) {
                if (person != null) {
                    String email = intent.getStringExtra("email");
                    person.setEmail(email);
                    // Same effect for email: startEmail now opens UserPhoneActivity with the email
                    // under the "phone" extra.
                    person.setIsBindEmail(1);
                    tv_email_num.setText(email);
                }
            } else if (intent.getAction().equals(ConstantReceiver.USER_CERTIFY_CHANGE)) {
                initLoad();
            }
        }

    }


    @Override
    protected void onDestroy() {
        if (mMyReceive != null) {
            unregisterReceiver(mMyReceive);
        }
        // Releases the requests added through mRxManager. This depends on initData having created
        // it.
        mRxManager.clear();
        super.onDestroy();
    }

    @Override
    public void initData() {
        super.initData();
        // Every request method adds its subscription here, so this has to run before initLoad or
        // any click that sends a request.
        mRxManager = new RxManager();
        uid = CommonVar.getInstance().getPerferceMap().get("uid");
        //清除框架缓存的头像
        DiskCacheUtils.removeFromCache(HttpUrls.getAvatarUrl(uid, 0), ImageLoader.getInstance().getDiskCache());
        MemoryCacheUtils.removeFromCache(HttpUrls.getAvatarUrl(uid, 0), ImageLoader.getInstance().getMemoryCache());
        String time = String.valueOf(System.currentTimeMillis());
        // Stores the current time as the stamp for this uid under key 1. initUI reads it back with
        // findGlideStrById and passes it to LoadCircleImage together with the avatar URL.
        SQLiteDBService.getInstance().insertOrUpdateGlide(uid, 1, time);
        // Broadcasts UPDATE_ICON with an empty "url" extra, telling other receivers the icon stamp
        // has changed.
        Intent intent = new Intent();
        intent.setAction(ConstantReceiver.UPDATE_ICON);
        intent.putExtra("url", "");
        sendBroadcast(intent);
    }

    @Override
    public void initTitleView() {
        rl_titlebar = findViewById(R.id.rl_titlebar);
        rl_titlebar.setTitleText(getString(R.string.basic_info1));
        // The right-hand text is set but hidden straight away, so no confirm action is shown on
        // this screen.
        rl_titlebar.setTvRightName("确认");
        rl_titlebar.getTvRight().setVisibility(View.GONE);
        // Clicks on the left title button reach onClick, where the iv_left case is the only one
        // allowed before the profile loads.
        rl_titlebar.setTvLeftOnclickListener(this);
    }

    @Override
    public void initView() {
        rl_user_name = findViewById(R.id.rl_user_name);
        rl_sex = findViewById(R.id.rl_sex);
        rl_birthday = findViewById(R.id.rl_birthday);
        rl_address = findViewById(R.id.rl_address);
        rl_account = findViewById(R.id.rl_account);
        rl_qr_code = findViewById(R.id.rl_qr_code);
        tv_sex = findViewById(R.id.tv_sex);
        tv_birthday = findViewById(R.id.tv_birthday);
        tv_user_name = findViewById(R.id.tv_user_name);
        tv_address = findViewById(R.id.tv_address);
        iv_user_icon = findViewById(R.id.iv_user_icon);
        tv_phone_num = findViewById(R.id.tv_phone_num);


        /**  名片可见
         * 更多*/
        rl_more = findViewById(R.id.rl_more);

        rl_phone = findViewById(R.id.rl_phone);

        /**  邮箱
         * */
        tv_email_num = findViewById(R.id.tv_email_num);
        rl_email = findViewById(R.id.rl_email);

        /**  认证用户
         * */
        rl_auth_user = findViewById(R.id.rl_auth_user);
        iv_auth_user = findViewById(R.id.iv_auth_user);
        tv_auth_user = findViewById(R.id.tv_auth_user);
        tv_company_name = findViewById(R.id.tv_company_name);
        rl_company = findViewById(R.id.rl_company);
        tv_post_name = findViewById(R.id.tv_post_name);
        rl_check_avatar = findViewById(R.id.rl_check_avatar);
        tv_edit_avatar = findViewById(R.id.tv_edit_avatar);
        tv_cancel_edit_avatar = findViewById(R.id.tv_cancel_edit_avatar);
        rl_access_photo = findViewById(R.id.rl_access_photo);
    }

    @Override
    public void initLoad() {
        // Two independent requests with no ordering between them. Saving an avatar, cancelling a
        // review and a certification broadcast all call this again to refresh the screen.
        getUserInfo();
        getUserUpdateAvatarLimit();
    }

    /**
     * ui拼装数据
     */
    private void initUI() {

        if (person != null) {
            // Kept apart from person so the name editor opens with the current name. If a rename
            // fails, editBaseInfo restores this from person.name.
            personUserName = person.getName();

            tv_user_name.setText(person.getName());
            /**
             * 认证用户*/
            if (person.isCertify == 1) {
                // A certified user can tap the row again only when certifyFlag is true; otherwise
                // the arrow is hidden and the row is inert. An uncertified user can always tap it.
                tv_auth_user.setText("已认证");
                if (!person.certifyFlag) {
                    rl_auth_user.setClickable(false);
                    iv_auth_user.setVisibility(View.GONE);
                } else {
                    rl_auth_user.setClickable(true);
                    iv_auth_user.setVisibility(View.VISIBLE);
                }
            } else {
                rl_auth_user.setClickable(true);
                tv_auth_user.setText("未认证");
                iv_auth_user.setVisibility(View.VISIBLE);
            }
            /**
             * 地址
             * 性别 * 出生日期 */
            String address = person.getCityName();
            String sex = person.gender;
            // Stored in the field so the date picker opens at the loaded birthday instead of its
            // default.
            birthday = person.getBirthday();

            if (!TextUtils.isEmpty(address)) {
                tv_address.setText(address);
            }
            if (!TextUtils.isEmpty(sex)) {
                // The server codes "1" and "2" map to the two labels, and any other non-empty code
                // shows the prompt text. An empty code leaves the layout's text as it is.
                // editBaseInfo writes the codes back the other way.
                if (sex.equals("1")) {
                    tv_sex.setText("男");
                } else if (sex.equals("2")) {
                    tv_sex.setText("女");
                } else {
                    tv_sex.setText("请选择");
                }
            }

            if (!TextUtils.isEmpty(birthday)) {
                tv_birthday.setText(birthday);
            }
            String lastUpdateTime = SQLiteDBService.getInstance().findGlideStrById(uid, 1);
            // The avatar URL is built from person's id. The stamp changes whenever a new avatar is
            // stored, so a reload after an upload passes a different value.
            GlideImageLoader.getInstance().LoadCircleImage(BasicInfoActivity.this, HttpUrls.getAvatarUrl(person.getId(), 0), iv_user_icon, lastUpdateTime, 2);
            //设置邮箱和手机  是否存在已绑定信息
            if (!TextUtils.isEmpty(person.getPhone())) {
                tv_phone_num.setText(person.getPhone());
            }
            if (!TextUtils.isEmpty(person.getEmail())) {
                tv_email_num.setText(person.getEmail());
            }

            /**  公司名称 + 职位 */
            if (person.companyList != null && person.companyList.size() > 0) {
                tv_company_name.setText(person.companyList.get(0).getCompanyName());
                if (TextUtils.isEmpty(person.position)) {
                    tv_post_name.setText("暂无");
                } else {
                    tv_post_name.setText(person.position);
                }
            }
            // The review row is shown only for status 2, and the view and cancel texts get this
            // activity as listener only in that case. onClick sends those ids to startImageDetail
            // and cancelEditAvatar.
            if (person.avatarStatus != 2) {
                rl_check_avatar.setVisibility(View.GONE);
            } else {
                rl_check_avatar.setVisibility(View.VISIBLE);
                if (person.avatarStatus == 2) {
                    tv_edit_avatar.setVisibility(View.VISIBLE);
                    tv_edit_avatar.setOnClickListener(this);
                    tv_cancel_edit_avatar.setText("取消审核");
                    tv_cancel_edit_avatar.setOnClickListener(this);
                } else if (person.avatarStatus == 3) {
                    tv_edit_avatar.setVisibility(View.GONE);
                    tv_cancel_edit_avatar.setText("头像审核未通过");
                    tv_cancel_edit_avatar.setOnClickListener(null);
                }
            }
        }
    }

    @Override
    public void initListener() {
        // The sex options and the dialog buttons get their listeners where those dialogs are
        // built, not here.
        rl_account.setOnClickListener(this);
        rl_user_name.setOnClickListener(this);
        rl_sex.setOnClickListener(this);
        rl_birthday.setOnClickListener(this);
        rl_address.setOnClickListener(this);
        rl_qr_code.setOnClickListener(this);
        rl_more.setOnClickListener(this);
        rl_phone.setOnClickListener(this);
        rl_email.setOnClickListener(this);
        rl_auth_user.setOnClickListener(this);
        rl_company.setOnClickListener(this);
        rl_access_photo.setOnClickListener(this);
    }

    /**
     * 获取个人用户信息*/
    private void getUserInfo() {
        // Shown for each load. onCompleted or onError cancels it, so a failed load still dismisses
        // it and leaves person as it was.
        dialog_loading.show();
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .getUserInfo(NetJsonParameterUtils.getUidParameter(this, uid))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<PersonInfoBean>>() {
                    @Override
                    public void onCompleted() {
                        dialog_loading.cancel();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dialog_loading.cancel();
                        Mylog.e("onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<PersonInfoBean> data) {
                        // Only result 1 replaces person and redraws. Any other result keeps the
                        // old data and shows the server's error.
                        if (data.result == 1) {
                            person = data.data;
                            initUI();
                        } else {
                            setErrorToast(data);
                        }
                    }
                }));
    }

    @Override
    public void onClick(View v) {
        // Until the profile has loaded, every click except the title back button is ignored. This
        // includes the sex options, which share this listener.
        if (person == null && v.getId() != R.id.iv_left) {
            return;
        }
        switch (v.getId()) {
            //头像选择
            case R.id.rl_access_photo:
                startActivity(new Intent(this, AccessPhotoUploadActivity.class));
                break;
            case R.id.rl_account:
                // While status is 2, a new avatar cannot be started. Otherwise the limit dialog
                // appears first, and its confirm button opens the photo source menu.
                if (person.avatarStatus == 2) {
                    showToast("头像审核中");
                } else {
                    showEditAvatar();
                }
                break;
            //认证用户
            case R.id.rl_auth_user:
                startCertify();
                break;
            //用户名
            case R.id.rl_user_name:
                Intent intent = new Intent(this, PersonInfoEditUserNameActivity.class);
                intent.putExtra("name", personUserName);
                intent.putExtra("from_type", 2);
                // The name editor's answer comes back under request 39, where a non-empty name is
                // sent with type 6.
                startActivityForResult(intent, 39);
                break;
            //点击性别
            case R.id.rl_sex: {
                // The option matching the current label is shown pressed. An empty label falls
                // back to "男". The prompt text "请选择" is neither label, so showSexDialog also
                // presses the "男" option for it.
                String sex = tv_sex.getText().toString().trim();
                if (TextUtils.isEmpty(sex)) {
                    showSexDialog("男");
                } else {
                    showSexDialog(sex);
                }
                break;
            }
            //出生日期
            case R.id.rl_birthday:
                showDateDialog();
                break;
            //地区
            case R.id.rl_address:
                Intent intent_area = new Intent(BasicInfoActivity.this, CountryActivity.class);
                intent_area.putExtra("num", 4);
                // The picker's answer arrives under request 105, and the city is saved only when
                // its result code is 101.
                startActivityForResult(intent_area, 105);
                break;


            //点击二维码
            case R.id.rl_qr_code:
                Intent zingIntent = new Intent(this, ActCreateZingCode.class);
                // The code is built from the uid and nickname in the preference map, not from
                // person.
                zingIntent.putExtra("url", CommonVar.getInstance().getPerferceMap().get("uid"));
                zingIntent.putExtra("type", 1);
                zingIntent.putExtra("name", CommonVar.getInstance().getPerferceMap().get("nickname"));
                startActivity(zingIntent);
                break;


            case R.id.iv_left:
                // Removes the activity from the stack before leaving; onKeyDown does the same for
                // the hardware back key.
                ActivityStack.getInstance().removeAssionAct(this);
                onBackPressed();
                break;

            case R.id.tv_woman:
                // Both sex and type must be set before editBaseInfo, because its success branch
                // writes sex to the row and maps it back to a gender code.
                sex = "女";
                type = 5;
                editBaseInfo("女");
                sexDialog.cancel();
                break;

            case R.id.tv_man:
                sex = "男";
                type = 5;
                editBaseInfo("男");
                sexDialog.cancel();
                break;
            //公司更多
            case R.id.rl_more:
                if (person != null) {
                    Intent cardIntent = new Intent(this, VisibilityCardActivity.class);
                    // The whole profile is passed in, and request 3 reloads the profile for any
                    // result that is not a cancel.
                    cardIntent.putExtra("person", person);
                    startActivityForResult(cardIntent, 3);
                }
                break;
            //邮箱
            case R.id.rl_email:
                startEmail();
                break;
            //手机
            case R.id.rl_phone:
                startPhone();
                break;
            case R.id.tv_edit_avatar:
                startImageDetail();
                break;
            case R.id.tv_cancel_edit_avatar:
                // Ignores taps while a cancel request is still pending; isClick is cleared when
                // that request ends.
                if (isClick) {
                    return;
                }
                isClick = true;
                //取消审核
                cancelEditAvatar();
                break;
            case R.id.rl_company:
                //选择公司
                selectCompany();
                break;
        }
    }

    /**
     * 显示大图
     */
    private void startImageDetail() {
        // Opens the gallery on the single image under review, at index 0.
        ArrayList<String> urls = new ArrayList<>();
        urls.add(person.checkAvatarUrl);
        startActivity(CommonVar.getInstance().startGalleryAnimation(this, null, urls, 0, true));
    }

    /**
     * 公司列表*/
    private void selectCompany() {
        startActivityForResult(new Intent(this, ChoseShowCompanyActivity.class), 3);
    }

    /**
     * 返回键*/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Only the back key gets extra handling; every key still goes to the superclass.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                ActivityStack.getInstance().removeAssionAct(this);
                break;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    /**
     *  跳到实名认证
     * */
    private void startCertify() {
        // Builds the certification page URL from the base IM URL with fixed query flags and the
        // user's phone, then opens it through startHtmlPage.
        String url = HttpUrls.CKGBaseImUrl
                + "h5/common/common.html#/pages/authentication/authentication?hide_head=true&inject_h5=true"
                + "&phone=" + person.getPhone();
        startActivity(CommonVar.getInstance().startHtmlPage(this, url, "实名认证", "", 5));
    }

    //选择头像来源
    private void checkOnePermission() {
        // Only opens the photo source menu. Camera permission is checked later, and only if the
        // camera button is chosen.
        startPhotoDialog();
    }

    /**
     * If the permission is denied or the prompt is closed, a toast is shown and nothing is
     * captured. If it is granted, capture starts under request 11.
     */
    private void checkCameraPermission() {
        //检测是否有相机权限
        HiPermission.create(this).title("方圆间申请获取相机权限")
                .msg("在下方弹窗中选择允许后，你可以使用[拍摄]进行拍摄照片。你还可以其他场景中访问摄像头进行拍摄照片和视频。")
                .checkSinglePermission(Manifest.permission.CAMERA, new PermissionCallback() {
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


                        mCurrentPhotoFile =
                                new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), FileCacheUtil.getInstance().generateFileName(".png"));
                        Intent in = new Intent();
                        in.setAction("android.media.action.IMAGE_CAPTURE");
                        in.putExtra(MediaStore.EXTRA_OUTPUT, OpenFileUtil.getUri(BasicInfoActivity.this, mCurrentPhotoFile));
                        startActivityForResult(in, 11);
                    }
                });
    }

    /**
     * Reached only from the camera path through initDialog. On grant it crops mCurrentPhotoFile to
     * 200 by 200 at a 1:1 ratio under request 324, whose branch uploads the result.
     */
    private void checkFileWritePermission() {
        //检测是否有文件写入权限
        HiPermission.create(this).title("方圆间申请获取存储权限")
                .msg("在下方弹窗中选择允许后，你可以使用[图片裁剪]功能，对图片裁剪级保存。")
                .checkSinglePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionCallback() {
                    @Override
                    public void onClose() {
                        showToast("读取裁剪图片失败,请打开文件写入权限");
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onDeny(String permission, int position) {
                        showToast("读取裁剪图片失败,请打开文件写入权限");
                    }

                    @Override
                    public void onGuarantee(String permission, int position) {
                        cropImageUri(OpenFileUtil.getUri(BasicInfoActivity.this, mCurrentPhotoFile), 200, 200, 324, 1, 1);

                    }
                });
    }

    /***
     * 电子邮箱
     */
    private void startEmail() {
        Intent intent = null;
        // A bound email opens UserPhoneActivity with the email under the "phone" extra and type 1.
        // An unbound one opens the bind screen with the current email.
        if (person.getIsBindEmail() == 1) {
            intent = new Intent(BasicInfoActivity.this, UserPhoneActivity.class);
            intent.putExtra("phone", person.getEmail());
            intent.putExtra("type", 1);
        } else {
            intent = new Intent(BasicInfoActivity.this, PersonInfoEmailBindActivity.class);
            intent.putExtra("Email_Setting_To_Bind", person.getEmail());
            intent.putExtra("type", 1);
        }
        startActivity(intent);
    }

    /**
     * 绑定手机
     */
    private void startPhone() {
        // Mirrors startEmail with type 0. The bind screen gets an empty value instead of the
        // current phone.
        if (person.getIsBindPhone() == 1) {
            Intent intentPhone = new Intent(BasicInfoActivity.this, UserPhoneActivity.class);
            intentPhone.putExtra("phone", person.getPhone());
            intentPhone.putExtra("type", 0);
            startActivity(intentPhone);
        } else {
            Intent intent = new Intent(BasicInfoActivity.this, PersonInfoPhoneBindActivity.class);
            intent.putExtra("Phone_Setting_To_Bind", "");
            intent.putExtra("type", 1);
            startActivity(intent);
        }
    }

    /**
     * 修改性别的弹框*/
    private void showSexDialog(String sex) {
        // Built once. Both options use this activity as listener, so their clicks run the tv_man
        // and tv_woman cases of onClick.
        if (sexDialog == null) {
            View view = View.inflate(this, R.layout.person_info_sex_select, null);
            sexDialog = DialogUtil.getPersonEditSexDialog(this, view, true);
            tv_man = (TextView) view.findViewById(R.id.tv_man);
            tv_woman = (TextView) view.findViewById(R.id.tv_woman);
            tv_woman.setOnClickListener(this);
            tv_man.setOnClickListener(this);
        }
        if ("女".equals(sex)) {
            tv_woman.setPressed(true);
        } else {
            tv_man.setPressed(true);
        }
        sexDialog.show();
    }

    /**
     * 展示日期的弹框
     */
    private void showDateDialog() {
        // Without a loaded or picked birthday, the picker starts at 1990-01-01.
        String defaultDate = TextUtil.isEmpty(birthday) ? "1990-01-01" : birthday;
        // The range runs from 1950-01-01 to today. A pick stores birthday, sets type to 4 and
        // sends the change, and the row updates only after the server accepts it.
        timeSelectorYMD = new TimeSelectorYMD(BasicInfoActivity.this, new TimeSelectorYMD.ResultHandler() {
            @Override
            public void handle(String time) {
                birthday = time;
                type = 4;
                editBaseInfo(time);
            }
        }, "1950-01-01", TimeUtils.getTime(System.currentTimeMillis()), defaultDate);
        timeSelectorYMD.show();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only logs here; request 9 also logs the MD5 and path of the crop file.
        if (grantResults.length > 0) {
            Mylog.i("md5===========permission=" + grantResults[0]);
        }
        if (requestCode == 9) {
            Mylog.i("md5===========" + FileMD5.getFileMD5(mCropDestinationFile));
            Mylog.i("mCropDestinationFile=========1" + (mCropDestinationFile != null ? mCropDestinationFile.getPath() : null));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every cancelled result returns here, before any branch and before the superclass call.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    List<String> mSelectPath = data.getStringArrayListExtra("select_result");
                    // The first selected path is cropped to 200 by 200 under request 326. For
                    // example, a single album pick leads to the 326 branch below.
                    cropImageUri(OpenFileUtil.getUri(this, new File(mSelectPath.get(0))), 200, 200, 326, 1, 1);
                }
            } else if (resultCode == 2) {
                // Result code 2 shows the returned image list directly, with no crop or upload. It
                // applies only when the isPersonPicComeFromSmall flag is set.
                if (data != null && CommonVar.getInstance().isPersonPicComeFromSmall) {
                    ArrayList<String> files = (ArrayList<String>) data.getSerializableExtra("imgList");
                    if (files != null && files.size() > 0) {
                        // A new stamp is stored first, so the local file loads under a stamp
                        // different from the last one. An empty list falls back to the default
                        // head icon.
                        String time = String.valueOf(System.currentTimeMillis());
                        SQLiteDBService.getInstance().insertOrUpdateGlide(uid, 1, time);
                        GlideImageLoader.getInstance().LoadCircleImage(BasicInfoActivity.this, new File(files.get(0)),
                                iv_user_icon, time, 2);
                    } else {
                        iv_user_icon.setImageResource(R.drawable.icon_head_portrait);
                    }
                }
            }
        } else if (requestCode == 11) {
            //拍照返回
            if (mCurrentPhotoFile == null) {
                ToastUtils.showTextToast(getApplicationContext(), "添加照片失败", true, 60);
                return;
            }
            if (mCurrentPhotoFile.length() != 0) {
                initDialog("裁剪图片需要文件读写权限，是否授权？");
            }
        } else if (requestCode == 324) {
            try {
                // The camera crop. A new stamp is stored before the upload, so the next initUI
                // passes a fresh value to LoadCircleImage.
                if (mCropDestinationFile != null && mCropDestinationFile.length() != 0) {
                    String time = String.valueOf(System.currentTimeMillis());
                    SQLiteDBService.getInstance().insertOrUpdateGlide(uid, 1, time);
                    uploadSmallPic(mCropDestinationFile);

                } else {
                    showToast("图片裁剪异常");
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 326) {
            // The album crop, handled the same way as 324.
            if (mCropDestinationFile != null && mCropDestinationFile.length() != 0) {
                String time = String.valueOf(System.currentTimeMillis());
                SQLiteDBService.getInstance().insertOrUpdateGlide(uid, 1, time);

                Mylog.i("mCropDestinationFile ==2 " + mCropDestinationFile.getPath());
                uploadSmallPic(mCropDestinationFile);
            } else {
                showToast("图片裁剪异常");
                return;
            }
        } else if (requestCode == 3) {
            //请求更新用户信息
            getUserInfo();
        } else if (requestCode == 39) {
            // personUserName takes the new name before the save. A failed save makes editBaseInfo
            // restore it from person.name.
            personUserName = data.getStringExtra("Person_UserName_Key");
            if (!TextUtils.isEmpty(personUserName)) {
                type = 6;
                editBaseInfo(personUserName);
            }
        } else if (requestCode == 105) {
            Bundle bundle = data.getExtras();
            String name = bundle.getString("countryName");
            // cityId is stored even when the name is empty. editBaseInfo sends this field with
            // every type, so it stays attached to later edits.
            cityId = bundle.getString("countryNumber");
            Mylog.i("城市选择返回的  名字和id===========" + cityName + "/" + cityId);
            if (!TextUtils.isEmpty(name)) {
                cityName = name;
                // Other successful result codes keep the chosen name in cityName without saving
                // it.
                if (resultCode == 101) {
                    type = 3;
                    editBaseInfo(name);
                }
            }
        }
        // Handled results also reach the superclass here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initNewCropFile() {
        // The file goes into a "fyj" folder under the public Downloads directory. mkdir creates
        // only that one level.
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File dir = new File(storageDir, "fyj");
        if (!dir.exists()) {
            dir.mkdir();
        }
        mCropDestinationFile = new File(dir, FileCacheUtil.getInstance().generateFileName(".png"));

        try {
            // If creation fails, it is only logged. The file then reads as zero length, and the
            // 324 or 326 branch shows the crop-failure toast.
            mCropDestinationFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void initDialog(String content) {
        // Below API 23, or when write permission is already held, the crop starts at once.
        // Otherwise the explanation dialog asks first, and its listeners are reset on every call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(BasicInfoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                if (dialog == null) {
                    dialog = DialogUtil.getCenterDialog(BasicInfoActivity.this, LayoutInflater.from(BasicInfoActivity.this).inflate(
                            R.layout.dialog_certify_user, null), true);
                    btn_cancel1 = (Button) dialog.findViewById(R.id.btn_cancel);
                    btn_confirm = (Button) dialog.findViewById(R.id.btn_confirm);
                    tv_dialog_hint = (TextView) dialog.findViewById(R.id.tv_dialog_hint);
                    tv_dialog_title = (TextView) dialog.findViewById(R.id.tv_title);
                    btn_cancel1.setText("取消");
                    btn_confirm.setText("确定");
                    tv_dialog_title.setText("授权提醒");
                }
                tv_dialog_hint.setText(content);
                btn_cancel1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
                btn_confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        checkFileWritePermission();
                    }
                });
                dialog.show();
            } else {
                checkFileWritePermission();
            }
        } else {
            checkFileWritePermission();
        }
    }

    public void cropImageUri(Uri uri, int width, int height, int requestCode, int aspectX, int aspectY) {
        // A new empty destination is made for every crop, so a result can never be confused with
        // an older crop's file.
        initNewCropFile();
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        cropIntent.setDataAndType(uri, "image/*");
        cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        cropIntent.putExtra("crop", "true");
        cropIntent.putExtra("aspectX", aspectX);
        cropIntent.putExtra("aspectY", aspectY);
        cropIntent.putExtra("outputX", width);
        cropIntent.putExtra("outputY", height);
        cropIntent.putExtra("scale", true);
        // The input uses OpenFileUtil's Uri with a read grant, while the output is a plain file
        // Uri. The requestCode argument alone decides whether 324 or 326 handles the result.
        cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCropDestinationFile));
        cropIntent.putExtra("return-data", false);
        cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        cropIntent.putExtra("noFaceDetection", true);
        startActivityForResult(cropIntent, requestCode);
    }

    private void startPhotoDialog() {
        // Built once. The album button opens the selector for one image under request 2 and
        // dismisses the menu after starting it. The camera button dismisses the menu and then
        // checks camera permission.
        if (photoDialog == null) {
            photoDialogView = View.inflate(BasicInfoActivity.this, R.layout.view_item_find_dialog, null);
            btn_takephoto = (Button) photoDialogView.findViewById(R.id.btn_takephoto);
            btn_album = (Button) photoDialogView.findViewById(R.id.btn_album);
            btn_cancel = (Button) photoDialogView.findViewById(R.id.btn_cancel);
            photoDialog = DialogUtil.getMenuDialog(this, photoDialogView);
            btn_album.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(BasicInfoActivity.this, MultiImageSelectorActivity.class);
                    // 最大可选择图片数量
                    intent.putExtra("max_select_count", 1);
                    // 选择模式
                    intent.putExtra("select_count_mode", 1);
                    startActivityForResult(intent, 2);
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
                    checkCameraPermission();
                }
            });
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    photoDialog.dismiss();
                }
            });
        }
        photoDialog.show();
    }

    private void uploadSmallPic(File mCropDestinationFile) {
        // Flag 0 marks the cropped avatar, the only case that goes on to saveAvatar.
        uploadFile(mCropDestinationFile, 0);
    }

    private void uploadFile(File file, int flag) {

        UploadUtils uploadUtils = new UploadUtils(BasicInfoActivity.this, mRxManager);
        // A failure that is an IOException shows the network message. Any other failure, such as a
        // rejection, shows the image-violation message.
        uploadUtils.addSubscribe(new Subscriber<UpdateDataBean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                Mylog.e("=====================" + e.getMessage());
                // A network failure shows a network message; any other failure shows the
                // policy-violation message.
                showToast(e instanceof IOException ? "网络异常，请稍后重试" : "头像违规，请更换图片");
            }

            /**
             * 文件上传完毕后调接口*/
            @Override
            public void onNext(UpdateDataBean updateDataBean) {
                // Only flag 0 saves the path. Other flags just store it in avatar.
                if (flag == 0) {
                    //小图
                    avatar = updateDataBean.webPathUrl;
                    uploadAvater(avatar);
                } else {
                    //大图
                    avatar = updateDataBean.webPathUrl;
                }
                Mylog.i("avatar === " + avatar);
            }
        });
        Random random = new Random();
        // The long and the int are added before the string join. For example, millis 1000 with
        // nextInt 7 gives "1007.png", not "10007.png".
        String name = System.currentTimeMillis() + random.nextInt(9) + ".png";
        uploadUtils.uploadFile(file, "pic", name);
    }

    private void uploadAvater(final String avarar) {
        Mylog.i("1111 avatar === " + avarar);
        // Success calls initLoad, so the review row and avatar limit refresh from the server. A
        // failure is only logged.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .saveAvatar(NetJsonParameterUtils.cover(this, avarar))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "onError: login", e);
                    }

                    @Override
                    public void onNext(BaseBean<String> data) {
                        if (data.result == 1) {
                            initLoad();
                        } else {
                            setErrorToast(data);
                        }
                    }
                }));
    }

    /**
     * 修改个人信息地区 + 生日 + 性别 + 名称*/
    private void editBaseInfo(final String cover) {
        final int editType = type;
        // Sends the value, the current type and cityId together. A failure only shows a toast, and
        // any field already changed before the call keeps its new value.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .editBaseInfo(NetJsonParameterUtils.editBaseInfo(this, cover, type, cityId))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("修改失败");
                    }

                    @Override
                    public void onNext(BaseBean<String> data) {
                        // editType is the type when the request was sent, not when the response arrives.
                        // The branch updates the row, the cached person and, for a name, the saved
                        // login names.
                        if (data.result == 1) {
                            showToast("修改成功");
                            // For a name, the login preferences get the new value under both the
                            // name and nickname keys. UPDATE_MAIN_INFO then tells other screens to
                            // refresh.
                            PreferenceUtils p = PreferenceUtils.getInstance(getApplicationContext(), "LoginPref_v3");
                            if (editType == 6) {
                                tv_user_name.setText(personUserName);
                                p.put("Login_uname", cover);
                                p.put("Login_nickname", cover);
                                //同步修改右下角名字
                                Intent intent = new Intent(ConstantReceiver.UPDATE_MAIN_INFO);
                                sendBroadcast(intent);
                            } else if (editType == 3) {
                                tv_address.setText(cityName);
                                person.cityName = cityName;
                            } else if (editType == 4) {
                                tv_birthday.setText(birthday);
                                person.birthday = birthday;
                            } else if (editType == 5) {
                                tv_sex.setText(sex);
                                // The reverse of initUI's mapping: "女" becomes code "2", and
                                // anything else becomes "1".
                                if (sex.equals("女")) {
                                    person.gender = "2";
                                } else {
                                    person.gender = "1";
                                }
                            }
                        } else {
                            if (editType == 6) {
                                // Undoes the early assignment made in the request 39 branch, so
                                // the name editor reopens with the name the server still holds.
                                personUserName = person.name;
                            }
                            setErrorToast(data);
                        }
                    }
                }));
    }

    /**
     * 取消头像审核
     */
    private void cancelEditAvatar() {
        // Success shows a toast and reloads, which hides the review row. isClick is cleared in
        // onCompleted or onError.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .cancelAvatarCheck(NetJsonParameterUtils.cancelAvatarCheck(this))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<Boolean>>() {
                    @Override
                    public void onCompleted() {
                        isClick = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        isClick = false;
                    }

                    @Override
                    public void onNext(BaseBean<Boolean> data) {
                        if (data.result == 1) {
                            showToast("取消成功");
                            initLoad();
                        } else {
                            setErrorToast(data);
                        }
                    }
                }));
    }

    private void showEditAvatar() {
        // The view is built once, but the text and listeners are set on every call. That way a
        // limit fetched later still shows, for example "头像30天只能修改一次…" with the default value.
        if (editAvatarDialog == null) {
            View v = View.inflate(this, R.layout.dialog_edit_avatar, null);
            editAvatarDialog = DialogUtil.getCenterDialog(this, v);
            tv_edit_avatar_cancel = v.findViewById(R.id.tv_edit_avatar_cancel);
            tv_edit_avatar_check = v.findViewById(R.id.tv_edit_avatar_check);
            tv_edit_avatar_content = v.findViewById(R.id.tv_edit_avatar_content);
        }
        tv_edit_avatar_content.setText("头像" + date + "天只能修改一次，需审核通过新头像才能生效");
        tv_edit_avatar_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editAvatarDialog.cancel();
            }
        });
        tv_edit_avatar_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editAvatarDialog.cancel();
                checkOnePermission();
            }
        });
        editAvatarDialog.show();
    }

    /**
     * 获取头像修改限制*/
    private void getUserUpdateAvatarLimit() {
        // Uses the same parameter builder as the cancel request. A successful result replaces date
        // with the server string, and either ending also clears isClick.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .getUserUpdateAvatarLimit(NetJsonParameterUtils.cancelAvatarCheck(this))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {
                        isClick = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        isClick = false;
                    }

                    @Override
                    public void onNext(BaseBean<String> data) {
                        if (data.result == 1) {
                            date = data.data;
                        } else {
                            setErrorToast(data);
                        }
                    }
                }));
    }
}
