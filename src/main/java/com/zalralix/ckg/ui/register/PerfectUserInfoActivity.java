/*
 * Collects profile details from a newly registered user (sex, birth date, profession, region,
 * avatar and a list of services) and posts them to the server, then opens MainActivity. Taps on
 * the form views go to click(), which opens dialogs or starts child activities, and
 * onActivityResult writes their results back into the TextViews and fields. The avatar goes
 * through the photo dialog, then the camera (request 11) or an image selector (request 2), then a
 * crop into mCropDestinationFile (request 324 or 326), and uploadSmallPic stores the returned web
 * URL in avatar. saveProfession reads the views, avatar and the city fields and sends them, while
 * skipping goes through a confirmation dialog straight to MainActivity. getLink, startNewLink and
 * joinMeeting form a separate path that fetches link data and enters a video meeting.
 */
package com.zalralix.ckg.ui.register;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.global.ConstantReceiver;
import com.quadevo.base.loader.GlideImageLoader;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.ClearEditText;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.base.views.TimeSelectorYMD;
import com.quadevo.base.views.multi_image_selector.MultiImageSelectorActivity;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.UpdateDataBean;
import com.quadevo.common.bean.account.PerfectInfoBean;
import com.quadevo.common.bean.meeting.LinkMeContentBean;
import com.quadevo.common.bean.meeting.LinkMeShareBean;
import com.quadevo.common.bean.meeting.VideoMeetingData;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.utilslibrary.FileCacheUtil;
import com.quadevo.utilslibrary.TimeUtils;
import com.quadevo.utilslibrary.upload.UploadUtils;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.R;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.country.CountryActivity;
import com.zalralix.ckg.ui.MainActivity;
import com.zalralix.ckg.ui.register.adapter.ServiceAdapter;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.OpenFileUtil;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.ui.videocall.VideoCallActivity;
import com.zalralix.ckg.ui.videocall.VideoManager;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.ckg.widget.view.ListViewForScrollView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import okhttp3.RequestBody;

import rx.Subscriber;

/**
 * Views registered with setOnClickListener(this) in initListener and initTitleView are dispatched
 * by view id in click(View).
 */
public class PerfectUserInfoActivity extends BaseActivity {

    /**
     * Created in initData and cleared in onDestroy; uploadSmallPic and saveProfession add their
     * subscriptions to it, so both need initData to have run first.
     */
    private RxManager mRxManager;
    /**
     * Camera output file, replaced on every take-photo tap and read back when request 11 returns;
     * it stays null until the camera has been launched from this instance.
     */
    private File mCurrentPhotoFile;
    /**
     * Assigned only in the else branch of the take-photo handler, where the camera output gets a
     * ".background" name.
     */
    private File mCurrentBackgroundPhotoFile;
    /**
     * Created once in onCreate and reused for every crop, so each crop overwrites the last one;
     * the 324 and 326 results both read this same file.
     */
    private File mCropDestinationFile;
    /**
     * Built on the first call to select_sexDialog and reused after that.
     */
    Dialog dialogSex;
    private Dialog photoDialog;
    Button btn_takephoto, btn_album, btn_cancel;
    TextView tv_man, tv_woman;
    private Button btn_complete;
    TimeSelectorYMD timeSelectorYMDT;
    /**
     * Set from the CountryActivity result (request 105) and sent by saveProfession; both are reset
     * to null when the returned name is empty.
     */
    String city_name,city_id;
    private SecondTitleBarViewTv mTitleBarViewTv;
    private TextView tv_title, tv_second_title, group_tv_left, group_tv_right,tv_select_work,
            tv_select_sex,tv_select_day,tv_select_address;
    /**
     * Skip-confirmation dialog, built lazily by showMyDialog.
     */
    private Dialog groupDialog;
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private MyReceiver mMyReceiver;
    private ImageView iv_select_icon;
    private Dialog dialog_loading;
    /**
     * Web URL returned by the avatar upload. It stays null until an upload's onNext runs, and
     * saveProfession sends whatever value it holds at that moment.
     */
    private String avatar;
    //服务
    private RadioGroup radio_group;
    private EditText et_add_service;
    private ListViewForScrollView lv_add_service;
    /**
     * Backing list shared with mServiceAdapter. Add entries here and then call
     * notifyDataSetChanged so the list view redraws.
     */
    private List<String> service_list = new ArrayList<>();
    private LinearLayout ll_service,ll_basic_info;
    private ServiceAdapter mServiceAdapter;
    private ImageView iv_add_service;
    private ClearEditText et_profession;
    /**
     * Content view of photoDialog, inflated together with the dialog the first time
     * startPhotoDialog runs.
     */
    private View photoDialogView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perfect_info);
        // The crop target must exist before any crop intent is built, because cropImageUri passes
        // its Uri as EXTRA_OUTPUT.
        mCropDestinationFile = new File(FileCacheUtil.getInstance().getPicCacheDir(), FileCacheUtil.getInstance().generateFileName(".png"));
        mMyReceiver = new MyReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConstantReceiver.Person_add_territory);
        // Lets another screen set the profession label by broadcast, in addition to the request 10
        // result.
        registerReceiver(mMyReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        // mRxManager is only assigned in initData, hence the null check before clearing it.
        if (mRxManager != null) {
            mRxManager.clear();
        }
        // Pairs with the registration in onCreate.
        if (mMyReceiver != null) {
            unregisterReceiver(mMyReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void initData() {
        super.initData();
        // Shared by the upload and profile-save requests.
        mRxManager = new RxManager();
    }

    @Override
    public void initView() {
        super.initView();
        // Created here so that uploadSmallPic can show it and every subscriber callback can cancel
        // it.
        dialog_loading = DialogUtil.getCenterProgressDialog(this, R.string.loading, true);
        tv_select_sex= (TextView) findViewById(R.id.tv_select_sex);
        tv_select_day= (TextView) findViewById(R.id.tv_select_day);
        tv_select_work= (TextView) findViewById(R.id.tv_select_work);
        tv_select_address= (TextView) findViewById(R.id.tv_select_address);
        btn_complete = (Button) findViewById(R.id.btn_complete);
        iv_select_icon = (ImageView) findViewById(R.id.iv_select_icon);
        radio_group = (RadioGroup) findViewById(R.id.radio_group);
        ll_service = (LinearLayout) findViewById(R.id.ll_service);
        ll_basic_info = (LinearLayout) findViewById(R.id.ll_basic_info);
        et_add_service = (EditText) findViewById(R.id.et_add_service);
        iv_add_service = (ImageView) findViewById(R.id.iv_add_service);
        lv_add_service = (ListViewForScrollView) findViewById(R.id.lv_add_service);
        et_profession = (ClearEditText) findViewById(R.id.et_profession);

        // The adapter holds the same list instance, so addService only needs to append to it and
        // notify.
        mServiceAdapter = new ServiceAdapter(this, service_list);
        lv_add_service.setAdapter(mServiceAdapter);
    }

    @Override
    public void initListener() {
        super.initListener();
        tv_select_sex.setOnClickListener(this);
        tv_select_day.setOnClickListener(this);
        tv_select_work.setOnClickListener(this);
        tv_select_address.setOnClickListener(this);
        btn_complete.setOnClickListener(this);
        iv_select_icon.setOnClickListener(this);
        // rb_01 shows the basic-info panel and rb_02 shows the service panel; any other id leaves
        // the visibility as it is.
        radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_01:
                        ll_service.setVisibility(View.GONE);
                        ll_basic_info.setVisibility(View.VISIBLE);
                        break;
                    case R.id.rb_02:
                        ll_basic_info.setVisibility(View.GONE);
                        ll_service.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
        et_add_service.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        iv_add_service.setOnClickListener(this);
    }

    @Override
    public void initTitleView() {
        mTitleBarViewTv = (SecondTitleBarViewTv) findViewById(R.id.rl_titlebar);
        mTitleBarViewTv.setTvLeftOnclickListener(this);
        mTitleBarViewTv.setTvRightOnclickListener(this);
        // The right title action is the skip button, and the back action (iv_left) behaves the
        // same way.
        mTitleBarViewTv.setTitleText("完善资料");
        mTitleBarViewTv.setTvRightName("跳过");
    }

    @Override
    public void initLoad() {
        super.initLoad();

    }

    @Override
    protected void click(View v) {
        super.click(v);
        switch (v.getId()) {
            // Both back and skip lead to the confirmation dialog rather than leaving the screen
            // directly.
            case R.id.iv_left:
                jumpAddUserInfo();
                break;
            case R.id.tv_right:
                jumpAddUserInfo();
                break;
            case R.id.tv_select_sex:
                select_sexDialog();
                break;
            case R.id.tv_select_day:
                showDateDialog();
                break;
            case R.id.tv_select_work:
                // Request 10; the returned "RESULT" string becomes the profession label.
                startActivityForResult(new Intent(this, ChoseTerritoryActivity.class), 10);
                break;
            case R.id.tv_select_address:
                // Request 105, passing "num" = 4 to CountryActivity; the returned region name and
                // number are handled in onActivityResult.
                startActivityForResult(new Intent(this, CountryActivity.class).putExtra("num", 4), 105);
                break;
            case R.id.btn_complete:
                saveProfession();
                break;
            case R.id.iv_select_icon:
                startPhotoDialog();
                break;
            case R.id.iv_add_service:
                addService();
                break;
        }
    }

    /**
     * Leaving this screen always goes through the confirmation in showMyDialog.
     */
    private void jumpAddUserInfo() {
        showMyDialog();
    }
    //添加服务
    private void addService() {
        // Input is trimmed, so whitespace-only text counts as empty and triggers the toast. For
        // example, "  design " adds "design" and clears the field. Duplicates are not checked and
        // are appended again.
        String service = et_add_service.getText().toString().trim();
        if (TextUtils.isEmpty(service)){
            ToastUtils.showTextToast(getApplicationContext(),"请输入服务", Boolean.valueOf(true), 60);
            return;
        }
        et_add_service.setText("");
        service_list.add(service);
        mServiceAdapter.notifyDataSetChanged();
    }

    /**
     * The current label decides which option looks pressed: exactly "男" presses tv_man, and
     * anything else, including empty text, presses tv_woman.
     */
    private void select_sexDialog() {
        final String content = tv_select_sex.getText().toString();
        if (dialogSex == null) {
            View view = View.inflate(this, R.layout.person_info_sex_select, null);
            tv_man = (TextView) view.findViewById(R.id.tv_man);
            tv_woman = (TextView) view.findViewById(R.id.tv_woman);
            dialogSex = DialogUtil.getPersonEditSexDialog(this, view, true);
        }
        if ("男".equals(content)) {
            tv_man.setPressed(true);
            tv_woman.setPressed(false);
        } else {
            tv_woman.setPressed(true);
            tv_man.setPressed(false);
        }
        // Listeners are re-attached on each show. A tap writes that option's text into
        // tv_select_sex, which saveProfession later sends as user_sex.
        tv_man.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_select_sex.setText("男");
                dialogSex.cancel();
            }
        });
        tv_woman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_select_sex.setText("女");
                dialogSex.cancel();
            }
        });
        dialogSex.show();
    }

    private void showDateDialog() {
        // An empty label opens the picker at "1990-01-01"; otherwise it opens at the date already
        // shown.
        String day = tv_select_day.getText().toString();
        if (TextUtil.isEmpty(day)) {
            day = "1990-01-01";
        }
        // A new selector is built on each call, with a range from "1900-01-01" to the current time
        // formatted by TimeUtils.getTime. The chosen string becomes the label and is later sent as
        // birth_date.
        timeSelectorYMDT = new TimeSelectorYMD(this,
                new TimeSelectorYMD.ResultHandler() {
                    @Override
                    public void handle(String sortPath) {
                        tv_select_day.setText(sortPath);
                    }
                }, "1900-01-01", TimeUtils.getTime(System.currentTimeMillis()),
                day);
        timeSelectorYMDT.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10) {
            // resultCode is not checked for request 10, so only a null Intent stops the label from
            // being overwritten.
            if (data == null) {
                return;
            }
            String prof = data.getStringExtra("RESULT");
            tv_select_work.setText(prof);
        } else if (requestCode == 105) {
            if (data == null) {
                return;
            }
            // An empty region name clears the name, the id and the label together, so
            // saveProfession never sends an id without its name.
            Bundle bd = data.getExtras();
            city_name = bd.getString("countryName");
            city_id = bd.getString("countryNumber");
            if(!TextUtils.isEmpty(city_name)){
                tv_select_address.setText(city_name);
            }else {
                city_name = null;
                city_id = null;
                tv_select_address.setText("");
            }
        }else if (requestCode == 2) {
            // The first selected path is cropped to 200x200 at 1:1 under request 326, which means
            // album images come back through the 326 branch.
            if (resultCode == RESULT_OK) {
                if(data!=null){
                    final List<String> path = data.getStringArrayListExtra("select_result");
                    cropImageUri(OpenFileUtil.getUri(this, new File(path.get(0))), 200, 200, 326, 1, 1);
                }
            }
            // The other album result shape reads "imgList" and, when the shared flag is set, shows
            // the first image or the default head icon. This branch does not upload anything.
            if (resultCode == 2) {
                if (data != null) {
                    if (CommonVar.getInstance().isPersonPicComeFromSmall) {
                        ArrayList<String> mSelectList = (ArrayList<String>) data.getSerializableExtra("imgList");
                        if (mSelectList != null && mSelectList.size() > 0) {
                            String imagePath = mSelectList.get(0);
                            GlideImageLoader.getInstance().displayCircleImage(this, new File(imagePath), iv_select_icon, 2); //显示设置
                        } else {
                            iv_select_icon.setImageResource(R.drawable.icon_head_portrait);
                        }
                    }
                }
            }
        } else if (requestCode == 11) {
            // A null file means no camera launch from this instance set it, so a toast is shown
            // and nothing is cropped.
            if (mCurrentPhotoFile == null) {
                ToastUtils.showTextToast(getApplicationContext(), "添加照片失败", Boolean.valueOf(true), 60);
                return;
            }
            // A zero-length file means the camera wrote nothing, in which case no crop is started
            // and the avatar stays unchanged.
            if (mCurrentPhotoFile.length() != 0) {
                cropImageUri(OpenFileUtil.getUri(this, mCurrentPhotoFile), 200, 200, 324, 1, 1);
            }
        } else if (requestCode == 324 && resultCode == RESULT_OK) {
            // Camera crop result: the image is shown and then uploaded from the shared crop file.
            try {
                final String path = mCropDestinationFile.getPath();
                Mylog.i("头像的路径=========" + path);
                // Cleared first because every crop writes to the same path, so any earlier load of
                // the view is dropped before the new image is displayed.
                Glide.clear(iv_select_icon);
                GlideImageLoader.getInstance().displayCircleImage(this, new File(path), iv_select_icon, 2); //显示设置
                uploadSmallPic(mCropDestinationFile);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 326 && resultCode == RESULT_OK) {
            // Album crop result; it does the same as the 324 branch but without the try/catch.
            Glide.clear(iv_select_icon);
            GlideImageLoader.getInstance().displayCircleImage(this, mCropDestinationFile, iv_select_icon, 2); //显示设置
            uploadSmallPic(mCropDestinationFile);
        }
    }

    /**
     * Shows the loading dialog, then uploads through UploadUtils using the shared mRxManager.
     * onNext stores the returned web path in avatar, onError shows a toast, and both onCompleted
     * and onError cancel the dialog.
     */
    private void uploadSmallPic(File smallFile) {
        dialog_loading.show();
        UploadUtils mUploadUtils = new UploadUtils(this, mRxManager);
        mUploadUtils.addSubscribe(new Subscriber<UpdateDataBean>() {
            @Override
            public void onCompleted() {
                if(dialog_loading != null &&dialog_loading.isShowing()) {
                    dialog_loading.cancel();
                }
            }
            @Override
            public void onError(Throwable e) {
                showToast("图片上传失败");
                if(dialog_loading != null &&dialog_loading.isShowing()) {
                    dialog_loading.cancel();
                }
            }

            @Override
            public void onNext(UpdateDataBean s) {
                avatar = s.webPathUrl;
            }
        });
        mUploadUtils.uploadFile(smallFile, "pic",
                System.currentTimeMillis() + new Random().nextInt(9) + ".png");
    }

    /**
     * Sends the labels as they are, with no local checks: empty labels go as empty strings, and
     * avatar, city_id and city_name may be null. The last three arguments are always empty
     * strings.
     */
    private void saveProfession() {
       String user_sex =  tv_select_sex.getText().toString();
       String birth_date = tv_select_day.getText().toString();
        // The job value comes from the et_profession field.
        String job = et_profession.getText().toString();
        RequestBody body = NetJsonParameterUtils.saveProfession(this,avatar,birth_date,city_id,city_name,job,user_sex,"","","");
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().saveProfile(body)
                .compose(RxSchedulerHelper.io_main()).subscribe(new Subscriber<BaseBean<PerfectInfoBean>>() {
                    @Override
                    public void onCompleted() {
                        if(dialog_loading != null &&dialog_loading.isShowing()) {
                            dialog_loading.cancel();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Mylog.e("onError: login", e);
                        if(dialog_loading != null &&dialog_loading.isShowing()) {
                            dialog_loading.cancel();
                        }
                    }

                    @Override
                    public void onNext(BaseBean<PerfectInfoBean> basebean) {
                        // result 1 means the save succeeded, and the screen moves on to
                        // MainActivity. Any other result is passed to setErrorToast and the user
                        // stays on this screen.
                        if (basebean.result == 1) {
                            ToastUtils.showTextToast(getApplicationContext(),"设置成功", Boolean.valueOf(true), 60);
                            startMainActivity();
                        } else {
                            setErrorToast(basebean);
                        }
                    }
                }));
    }

    /**
     * Finishing this activity keeps Back from returning to the profile form after entering the
     * main screen.
     */
    private void startMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Fetches the shared-link data for link_key. If result is 1, the content and action go to
     * startNewLink; an error or any other result finishes this activity.
     */
    private void getLink(String link_key) {
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().getLink(NetJsonParameterUtils.getLink(this, link_key))
                .compose(RxSchedulerHelper.io_main()).subscribe(new Subscriber<BaseBean<LinkMeShareBean>>() {
                    @Override
                    public void onCompleted() {

                    }
                    @Override
                    public void onError(Throwable e) {
                        Log.e("getLink", "onError", e);
                        finish();
                    }
                    @Override
                    public void onNext(BaseBean<LinkMeShareBean> basebean) {
                        if (basebean.result == 1) {
                            startNewLink(basebean.data.content,basebean.data.action);
                        } else {
                            finish();
                        }
                    }
                }));
    }

    /**
     * Only the action "joinMeeting" leads to joining; a null, empty or different action finishes
     * the activity.
     */
    private void startNewLink(LinkMeContentBean linkMeContentbean,String action){
        if(!TextUtils.isEmpty(action) && action.equals("joinMeeting")){
            joinMeeting(linkMeContentbean.channelName,linkMeContentbean.inviteUserId);
        }else {
            finish();
        }
    }

    /**
     * 加入视频会议
     */
    public void joinMeeting(String channelName, final String userId){
        // If the link points at the channel VideoManager already holds, the existing call task is
        // brought to the front instead of joining again. If there is no ActivityManager, notice 2
        // is shown instead.
        if(channelName.equals(VideoManager.getInstance().getChannelName())){
            ActivityManager am = (ActivityManager) this.getSystemService ( Context.ACTIVITY_SERVICE );
            if ( am == null ) {
                ToastUtils.showDownToast(this.getApplicationContext(), VideoManager.getInstance().getNoticeContent(2), 60);
                return;
            }
            am.moveTaskToFront (VideoManager.getInstance().getTaskId(), 0);
            return;
        }
        // When another call is in progress, notice 2 is shown and the join request is not sent.
        if(VideoManager.getInstance().isCalling()){
            ToastUtils.showDownToast(this.getApplicationContext(), VideoManager.getInstance().getNoticeContent(2), 60);
            return;
        }
        // This call keeps its subscription in a local RxManager rather than in the field.
        RxManager mRxManager = new RxManager();
            mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().joinMeeting(NetJsonParameterUtils.joinMeeting(this, channelName, userId))
                    .compose(RxSchedulerHelper.io_main()).subscribe(new Subscriber<BaseBean<VideoMeetingData>>() {
                        @Override
                        public void onCompleted() {
                            // onCompleted follows onNext, so this screen finishes both after
                            // starting VideoCallActivity and after the failure toast.
                            finish();
                        }
                        @Override
                        public void onError(Throwable e) {
                            Log.e("CloudFileActivity", "onError", e);
                            finish();
                        }
                        @Override
                        public void onNext(BaseBean<VideoMeetingData> basebean) {
                            // On success, the meeting type, token, host id and channel name go to
                            // VideoCallActivity as extras.
                            if (basebean.result == 1) {
                                Intent intent = new Intent(PerfectUserInfoActivity.this, VideoCallActivity.class);
                                intent.putExtra("meetingType", basebean.data.type);
                                intent.putExtra("token", basebean.data.token);
                                intent.putExtra("hostId", basebean.data.meetingInfo.hostUserId);
                                intent.putExtra("channelName", basebean.data.channelName);
                                startActivity(intent);
                            } else {
                                ToastUtils.showDownToast(getApplicationContext(),"进入会议异常", 60);
                            }
                        }
                    }));

    }

    /**
     * 选择背景或者头像的弹窗
     */
    private void startPhotoDialog() {
        // The dialog and its buttons are built once and reused; the listeners below are
        // re-attached each time it opens.
        if(photoDialog==null){
            photoDialogView = View.inflate(this, R.layout.view_item_find_dialog, null);
            btn_takephoto = (Button) photoDialogView.findViewById(R.id.btn_takephoto);
            btn_album = (Button) photoDialogView.findViewById(R.id.btn_album);
            btn_cancel = (Button) photoDialogView.findViewById(R.id.btn_cancel);
            photoDialog = DialogUtil.getMenuDialog(this, photoDialogView);
        }
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                                              @Override
                                              public void onClick(View v) {
                                                  photoDialog.dismiss();
                                              }
                                          }
            );

            // Opens the selector for a single image under request 2, then closes the menu.
            btn_album.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PerfectUserInfoActivity.this, MultiImageSelectorActivity.class);
                    intent.putExtra("max_select_count", 1);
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
                                                 // The flag set here is also read by the resultCode 2
                                                 // branch of onActivityResult.
                                                 CommonVar.getInstance().isPersonPicComeFromSmall = true;
                                                 if (CommonVar.getInstance().isPersonPicComeFromSmall) {
                                                     if (photoDialog != null && photoDialog.isShowing()) {
                                                         photoDialog.dismiss();
                                                     }
                                                     // A new ".avatar" file is created on each tap and
                                                     // passed as EXTRA_OUTPUT, so the camera writes there
                                                     // and request 11 reads the same mCurrentPhotoFile.
                                                     mCurrentPhotoFile = new File(FileCacheUtil.getInstance().getPicCacheDir(), FileCacheUtil.getInstance().generateFileName(".avatar"));

                                                     Intent touxiangintent = new Intent();
                                                     touxiangintent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                                                     touxiangintent.putExtra(MediaStore.EXTRA_OUTPUT, OpenFileUtil.getUri(PerfectUserInfoActivity.this, mCurrentPhotoFile));
                                                     startActivityForResult(touxiangintent, 11);
                                                 } else {
                                                     if (photoDialog != null && photoDialog.isShowing()) {
                                                         photoDialog.dismiss();
                                                     }
                                                     mCurrentBackgroundPhotoFile = new File(FileCacheUtil.getInstance().getPicCacheDir(), FileCacheUtil.getInstance().generateFileName(".background"));
                                                     Intent backgroundIntent = new Intent();
                                                     backgroundIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                                                     backgroundIntent.putExtra(MediaStore.EXTRA_OUTPUT, OpenFileUtil.getUri(PerfectUserInfoActivity.this, mCurrentBackgroundPhotoFile));
                                                     startActivityForResult(backgroundIntent, 11);
                                                 }
                                             }
                                         }
        );
        photoDialog.show();


    }

    /**
     * Builds the crop intent. The output always goes to mCropDestinationFile because return-data
     * is false, so result handlers read that file instead of Intent data. requestCode picks the
     * branch that handles the result: 324 for camera and 326 for album. Callers pass 200x200 at
     * 1:1.
     */
    public void cropImageUri(Uri uri, int outputX, int outputY, int requestCode, int xratio, int yratio) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", xratio);// 输出是X方向的比例
        intent.putExtra("aspectY", yratio);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCropDestinationFile));
        intent.putExtra("return-data", false);
        // PNG output matches the ".png" name given to the crop file in onCreate.
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, requestCode);
    }

    /**
     * Handles only Person_add_territory: the "profession" extra replaces the profession label, and
     * other actions are ignored.
     */
    class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context mContext, Intent intent) {
            if (intent.getAction().equals(ConstantReceiver.Person_add_territory)) {
                tv_select_work.setText(intent.getStringExtra("profession"));
            }
        }
    }

    /**
     * The dialog and its views are built once, and the texts and listeners are reset on each call.
     * The left button only dismisses; the right button dismisses and opens MainActivity without
     * calling saveProfession, so nothing entered is sent.
     */
    private void showMyDialog() {
        if (groupDialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.view_success_dialog, null);
            groupDialog = DialogUtil.getCenterDialog(this, view, false);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_second_title = (TextView) view.findViewById(R.id.tv_second_title);
            group_tv_left = (TextView) view.findViewById(R.id.tv_left);
            group_tv_right = (TextView) view.findViewById(R.id.tv_right);
            group_tv_right.setText("确定");
        }
        tv_title.setText("提示");
        tv_second_title.setText("确定跳过资料设置？");
        group_tv_left.setOnClickListener(new View.OnClickListener() {
                                             @Override
                                             public void onClick(View v) {
                                                 groupDialog.dismiss();
                                             }
                                         }
        );

        group_tv_right.setOnClickListener(new View.OnClickListener() {
                                              @Override
                                              public void onClick(View v) {
                                                  groupDialog.dismiss();
                                                  startMainActivity();
                                              }
                                          }
        );
        groupDialog.show();

    }

}
