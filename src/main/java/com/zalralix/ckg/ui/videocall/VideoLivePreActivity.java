/*
 * Pre-broadcast setup screen. initLoad starts a local camera preview on an Agora RtcEngine. The
 * user can toggle camera and microphone and pick a broadcast range from a list loaded from the
 * server. startVideoLive then creates the live session through a network request. For range type 0
 * the share dialog may post the live to the group first; other types call startLive directly,
 * which releases the preview engine and opens VideoLiveActivity with the chosen settings. All
 * requests go through mRxManager, which onDestroy clears.
 */
package com.zalralix.ckg.ui.videocall;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.dialog.CommonBottomBean;
import com.quadevo.base.views.dialog.CommonBottomDialog;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.live.CreateLiveBean;
import com.quadevo.common.bean.select.BaseSelectBean;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.utilslibrary.PreferenceUtils;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.WebViewActivity;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;

import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.RtcEngine;
import io.agora.rtc2.video.VideoCanvas;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * 开播前直播设置页面
 */
public class VideoLivePreActivity extends BaseActivity {
    private ImageView iv_live_pre_close;
    private EditText ed_live_title;
    private TextView tv_live_range;
    private Button btn_start_live;
    private ImageView iv_open_video;

    private ImageView iv_open_voice;
    private TextView tv_live_agreement;
    private FrameLayout local_preview_layout;

    /**
     * Set in initLoad and left null if creation throws, which is why every later use is guarded by
     * a null check.
     */
    RtcEngine mRtcEngine = null;
    /**
     * Both flags start true, meaning camera and microphone on; onClick flips them, and startLive
     * passes their final values on as extras.
     */
    boolean isVideo = true;
    boolean isVoice = true;
    /**
     * Group id from the launching intent; used as the range id for type 0 and as the fallback
     * typeId in startLive.
     */
    private String gid;

    //点的时候获取对话框
    private CommonBottomDialog buttonDialog;
    /**
     * Range kind as built in loadOrganization: 0 group members, 1 a returned directory, 2 all
     * users. It defaults to 0, matching the initial typeName.
     */
    private int type;
    private String typeName = "群内人员";
    /**
     * Stays null until a range is picked in the bottom dialog; startLive then sends gid instead.
     */
    private String typeId;

    private RxManager mRxManager;
    /**
     * Rebuilt on each successful loadOrganization by clearing and refilling this one instance
     * rather than replacing it; showCreateGroupDialog builds its dialog once with this instance.
     */
    private List<CommonBottomBean> bottomBeanList;

    /**
     * Preview surface kept so the video toggle can put it back into local_preview_layout after
     * removing it.
     */
    SurfaceView view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_live_pre);
        this.mRxManager = new RxManager();
        this.gid = getIntent().getStringExtra("gid");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.mRxManager != null) {
            this.mRxManager.clear();
        }

        // Skipped after startLive has already called RtcEngine.destroy, so the engine is released
        // once whichever path ends the screen.
        if (!isDes) {
            RtcEngine.destroy();
        }
    }

    @Override
    public void initView() {
        super.initView();
        this.iv_live_pre_close = findViewById(R.id.iv_live_pre_close);
        this.ed_live_title = findViewById(R.id.ed_live_title);
        this.tv_live_range = findViewById(R.id.tv_live_range);
        this.iv_open_video = findViewById(R.id.iv_open_video);
        this.iv_open_voice = findViewById(R.id.iv_open_voice);
        this.btn_start_live = findViewById(R.id.btn_start_live);
        this.tv_live_agreement = findViewById(R.id.tv_live_agreement);
        this.local_preview_layout = findViewById(R.id.local_preview_layout);
    }

    @Override
    public void initLoad() {
        String appID = HttpUrls.SEHNGWANG_APPID;

        try {
            // The handler overrides nothing, so no engine events are acted on here.
            this.mRtcEngine = RtcEngine.create(this, appID, new IRtcEngineEventHandler() {
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without an engine no preview is built, and the toggles only change their flags and
        // icons.
        if (this.mRtcEngine == null) {
            return;
        }

        // 启动视频功能
        this.mRtcEngine.enableVideo();

        // 开启本地视频预览。默认为"停止"。
        this.mRtcEngine.startPreview();
        // 创建 SurfaceView.
        this.view = RtcEngine.CreateRendererView(this);
        // Places this surface above other SurfaceViews in the same window.
        this.view.setZOrderMediaOverlay(true);
        // 将 view 作为参数传入 VideoCanvas 对象，作为本地视图（渲染模式 1 = hidden）。
        VideoCanvas videoCanvas = new VideoCanvas(this.view, 1, 0);
        // 设置本地视图。
        this.mRtcEngine.setupLocalVideo(videoCanvas);
        // 将创建的 view 添加到 FrameLayout。
        this.local_preview_layout.addView(this.view);
    }

    @Override
    public void initListener() {
        this.iv_live_pre_close.setOnClickListener(this);
        this.tv_live_range.setOnClickListener(this);
        this.iv_open_video.setOnClickListener(this);

        this.iv_open_voice.setOnClickListener(this);
        this.btn_start_live.setOnClickListener(this);
        this.tv_live_agreement.setOnClickListener(this);
    }

    /**
     * Routes every click registered in initListener by view id; the camera and microphone toggles
     * flip their flag first and then act on the new value.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_live_pre_close) {

            this.finish();

        } else if (v.getId() == R.id.tv_live_range) {
            this.loadOrganization();
        } else if (v.getId() == R.id.iv_open_video) {

            this.isVideo = !this.isVideo;
            if (this.isVideo) {

                if (this.mRtcEngine != null) {
                    this.mRtcEngine.muteLocalVideoStream(false);

                    // 开启本地视频预览。默认为"停止"。
                    this.mRtcEngine.startPreview();
                    // The off branch removed all children, so the same SurfaceView has no parent
                    // again and can be added back.
                    this.local_preview_layout.addView(this.view);
                }

                this.iv_open_video.setImageResource(R.drawable.switch_on);

            } else {

                if (this.mRtcEngine != null) {
                    this.mRtcEngine.muteLocalVideoStream(true);
                    // Muting stops sending video, and stopPreview plus removing the surface also
                    // blanks the local view.
                    this.mRtcEngine.stopPreview();
                    this.local_preview_layout.removeAllViews();
                }
                this.iv_open_video.setImageResource(R.drawable.switch_off);
            }

        } else if (v.getId() == R.id.iv_open_voice) {
            this.isVoice = !this.isVoice;
            if (this.isVoice) {

                if (this.mRtcEngine != null) {
                    // Only the outgoing audio stream is muted; the preview is unaffected, and the
                    // icon changes even if no engine exists.
                    this.mRtcEngine.muteLocalAudioStream(false);
                }

                this.iv_open_voice.setImageResource(R.drawable.switch_on);

            } else {
                if (this.mRtcEngine != null) {
                    this.mRtcEngine.muteLocalAudioStream(true);
                }
                this.iv_open_voice.setImageResource(R.drawable.switch_off);
            }
        } else if (v.getId() == R.id.btn_start_live) {

            this.startVideoLive();
        } else if (v.getId() == R.id.tv_live_agreement) {

            this.startLiveService();
        }
    }

    //webview展示直播协议
    private void startLiveService() {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", HttpUrls.CKGBaseImUrl + "/website/ad/liveProtocol.html?hide_right=true&hide_head_str=false");
        intent.putExtra("title", this.getString(R.string.fyj_live_privacy));
        this.startActivityForResult(intent, 1);
    }

    /**
     * Guards against repeated create requests; each failure path clears it, while on success the
     * screen normally finishes in startLive.
     */
    boolean isClick;

    /**
     * Validates the title, resolves the range id, and posts createLive; a second tap while a
     * request is pending is ignored.
     */
    private void startVideoLive() {
        if (this.isClick) {
            return;
        }
        this.isClick = true;

        final String liveName = this.ed_live_title.getText().toString().trim();
        if (TextUtils.isEmpty(liveName)) {
            this.showToast("直播名称不能为空");
            this.isClick = false;
            return;
        }
        // Counts Java chars after trimming; for example, a 21-character title is rejected, while
        // 20 is accepted.
        if (liveName.length() > 20) {
            this.showToast("直播主题不能超过20个字");
            this.isClick = false;
            return;
        }

        // Type 0 uses gid, and type 1 uses the organization id stored in preferences rather than
        // typeId. Type 2 sends an empty id.
        String typeid = "";
        if (this.type == 0) {
            typeid = this.gid;
        } else if (this.type == 1) {
            typeid = PreferenceUtils.getInstance(this).getString("org_id", "");
            if (TextUtils.isEmpty(typeid)) {
                this.showToast("请在工作台切换组织");
                this.isClick = false;
                return;
            }
        }


        // The range type is sent as its decimal string, for example "1".
        this.mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().createLive(
                NetJsonParameterUtils.createLive(this, liveName, this.type + "", typeid))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<CreateLiveBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Mylog.e("startVideoLive: ", e);
                        isClick = false;
                    }

                    @Override
                    public void onNext(BaseBean<CreateLiveBean> baseBean) {

                        // Only a group broadcast asks about sharing; other range types go straight
                        // to the live page.
                        if (baseBean.result == 1) {
                            if (type == 0) {
                                showShareDialog(baseBean.data, liveName);
                            } else {
                                startLive(baseBean.data, liveName);
                            }

                        } else {
                            // The flag is cleared on a server-side failure so the user can retry.
                            isClick = false;
                            setErrorToast(baseBean);
                        }
                    }
                }));


    }

    Dialog centerDialog;
    TextView tv_dialog_left, tv_dialog_right, tv_dialog_center;

    private void showShareDialog(final CreateLiveBean data, final String liveName) {

        // Inflated once and reused, but the click listeners are reattached on every call so they
        // capture the current data and liveName.
        if (this.centerDialog == null) {


            View view = LayoutInflater.from(this).inflate(R.layout.dialog_live_share_group, null);

            this.centerDialog = DialogUtil.getCenterDialog(this, view);
            this.tv_dialog_left = view.findViewById(R.id.tv_dialog_left);
            this.tv_dialog_right = view.findViewById(R.id.tv_dialog_right);
            this.tv_dialog_center = view.findViewById(R.id.tv_dialog_center);
        }
        this.tv_dialog_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Left button skips sharing and starts the broadcast at once.
                isClick = false;
                if (centerDialog != null) {
                    centerDialog.dismiss();
                }
                String subjectId = getIntent().getStringExtra("subjectId");
                String subjectName = getIntent().getStringExtra("subjectName");
                startLive(data, liveName);
            }
        });

        this.tv_dialog_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Right button shares the live to the group; startLive runs when that request
                // answers.
                centerDialog.dismiss();
                final String subjectId = getIntent().getStringExtra("subjectId");
                final String subjectName = getIntent().getStringExtra("subjectName");

                shareVideoLive(data, subjectId, subjectName, liveName);
            }
        });

        this.centerDialog.show();
    }

    private void shareVideoLive(final CreateLiveBean data, final String subjectId, final String subjectName, final String liveName) {

        // Shares to the current group only, with an empty user list.
        ArrayList<String> userList = new ArrayList<>();
        List<String> gids = new ArrayList<>();
        gids.add(this.gid);
        this.mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().shareLive(
                NetJsonParameterUtils.shareLive(this, data.channelName, userList, gids, subjectId, subjectName))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<Boolean>>() {
                    @Override
                    public void onCompleted() {
                        // Clears the guard once the share request finishes without error.
                        isClick = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed share still starts the broadcast, so sharing never blocks going
                        // live.
                        Mylog.e("shareVideoLive: ", e);
                        isClick = false;
                        startLive(data, liveName);
                    }

                    @Override
                    public void onNext(BaseBean<Boolean> baseBean) {
                        // Both branches start the live; a rejected share only adds an error toast.
                        if (baseBean.result == 1) {
                            startLive(data, liveName);
                        } else {
                            startLive(data, liveName);
                            setErrorToast(baseBean);
                        }

                    }
                }));
    }

    boolean isDes;

    /**
     * mRtcEngine may be null if creation failed. The preview engine is released here before the live page
     * opens, and isDes keeps onDestroy from releasing it again.
     */
    private void startLive(CreateLiveBean data, String liveName) {
        if (this.mRtcEngine != null) {
            this.mRtcEngine.stopPreview();
            this.mRtcEngine.clearVideoWatermarks();
        }
        // Called even when mRtcEngine is null.
        RtcEngine.destroy();
        this.isDes = true;
        Intent intent = new Intent(this, VideoLiveActivity.class);
        intent.putExtra("isVideo", this.isVideo);
        intent.putExtra("isVoice", this.isVoice);
        intent.putExtra("CreateLiveBean", data);
        intent.putExtra("type", this.type);
        intent.putExtra("typeName", this.typeName);
        // Falls back to gid when no range was picked in the dialog.
        intent.putExtra("typeId", TextUtils.isEmpty(this.typeId) ? this.gid : this.typeId);
        intent.putExtra("gid", this.gid);
        intent.putExtra("liveName", liveName);
        // Requires the stored "uid" entry to be a decimal integer string, since parseInt throws on
        // null or other text.
        intent.putExtra("hostId", Integer.parseInt(CommonVar.getInstance().getPerferceMap().get("uid")));
        this.startActivity(intent);
        // Finishing here triggers onDestroy, where isDes now skips a second destroy.
        this.finish();
    }

    private void loadOrganization() {
        // Passed as the directory id to getDirId for the getSelectTopDir request.
        String orgID = "0";

        this.mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().getSelectTopDir(NetJsonParameterUtils.getDirId(this, orgID))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<List<BaseSelectBean>>>() {


                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Mylog.e("loadOrganization", e);
                    }

                    @Override
                    public void onNext(BaseBean<List<BaseSelectBean>> baseBean) {

                        // A non-1 result is ignored, so no dialog opens. The built list is the
                        // group entry first, then each returned directory as type 1, then "所有用户"
                        // as type 2 with id "0"; two directories give four rows.
                        if (baseBean.result == 1) {
                            List<BaseSelectBean> dataList = baseBean.data;
                            if (VideoLivePreActivity.this.bottomBeanList == null) {
                                VideoLivePreActivity.this.bottomBeanList = new ArrayList<>();
                            }

                            VideoLivePreActivity.this.bottomBeanList.clear();
                            CommonBottomBean bean = new CommonBottomBean();
                            bean.id = gid;
                            bean.type = 0;
                            bean.name = "群内人员";
                            VideoLivePreActivity.this.bottomBeanList.add(bean);
                            for (BaseSelectBean baseSelectBean : dataList) {

                                CommonBottomBean bottomBean = new CommonBottomBean();
                                bottomBean.id = baseSelectBean.dirId;
                                bottomBean.name = baseSelectBean.name;
                                bottomBean.type = 1;
                                VideoLivePreActivity.this.bottomBeanList.add(bottomBean);
                            }
                            //所有用户
                            bean = new CommonBottomBean();
                            bean.id = "0";
                            bean.name = "所有用户";
                            bean.type = 2;
                            VideoLivePreActivity.this.bottomBeanList.add(bean);


                            // The dialog opens only after the list is filled, so positions line up
                            // with bottomBeanList.
                            VideoLivePreActivity.this.showCreateGroupDialog();
                        }

                    }
                }));
    }

    private void showCreateGroupDialog() {
        // Created on first use; later calls show the same dialog, whose click handler reads
        // bottomBeanList at click time.
        if (this.buttonDialog == null) {
            this.buttonDialog = new CommonBottomDialog(this, this.bottomBeanList, new CommonBottomDialog.OnClickLister() {
                @Override
                public void onItemClick(int position) {
                    // The pick updates type, typeName, typeId and the range label that
                    // startVideoLive and startLive read next.
                    CommonBottomBean bean = VideoLivePreActivity.this.bottomBeanList.get(position);
                    VideoLivePreActivity.this.type = bean.type;
                    VideoLivePreActivity.this.typeName = bean.name;
                    VideoLivePreActivity.this.typeId = bean.id;
                    VideoLivePreActivity.this.tv_live_range.setText(bean.name);
                }
            }, true);
        }
        this.buttonDialog.show();

    }
}
