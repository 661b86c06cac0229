/*
 * Serves as a relay screen for sharing: it reads the content to share from the launching intent,
 * shows five social platforms in a horizontal list, and passes the chosen content to the Umeng
 * share SDK. initData fills the fields and the platform list, initView binds the views and gives
 * the adapter that same list, and initListener wires the clicks. Tapping a platform sends the
 * content by share_type as a link, text, image, video or WPS file, and the WPS path first fetches
 * the newest file URL through an Rx request. The shared mShareListener shows a progress dialog
 * while a share runs and closes the activity on every outcome. Two buttons instead open in-app
 * screens for sending to friends or to the home feed.
 */
package com.quadevo.common.ui;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.HorizontalListView;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.file.FileInfo;
import com.quadevo.common.bean.file.WpsNewFileBean;
import com.quadevo.common.bean.home.ForwardBean;
import com.quadevo.common.xmpp.extendtype.WpsOnlineEditBean;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.utilslibrary.FileUtils;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.message.map.MapUtil;
import com.zalralix.ckg.ui.message.utils.MessageUtil;
import com.zalralix.ckg.ui.selector.base.BaseSelectActivity;
import com.zalralix.ckg.ui.selector.base.watcher.BaseSelectedManager;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.imlibrary.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * Umeng分享的中转页，在分享的时候是不需要界面显示的，所以怎用了一个透明的页面来中专一下
 * 直接在activit等待结果出来之后finsh就行
 */
public class UmengShareActivity extends BaseActivity {

    private LinearLayout ll_share_app;
    private AppCompatButton compat_fyj;
    private AppCompatButton compat_circle;
    private HorizontalListView hl_platform;
    private PlatformItemAdapter itemAdapter;
    private String link_url;
    private String title;
    private String imageurl;
    private String description;
    /**
     * Fallback thumbnail for shareLink and shareVideo when no shareImage extra is given.
     */
    private String defaultImg = HttpUrls.CKGBaseImUrl+"assets/home/images/default/share.png";
    private TextView tv_cancel;
    private LinearLayout ll_content;
    /**
     * Created in initView and shown by mShareListener.onStart; onResume treats it still being
     * visible as a sign that the user has come back from the other app.
     */
    private Dialog loadDialog;
    private boolean showMore=true;//是否显示分享到链接，分享到我的数字办公链接的布局
    /**
     * A value outside 0 to 5 makes sharePlatform share nothing, but it still hides the share
     * panel.
     */
    private int share_type=0;//0表示为文本或者链接，1和5表示为纯文本，2表示纯URL图片，3表示视频,4wps
    /**
     * When true, shareLink takes the thumbnail from the file title, and shareFriends uses title
     * instead of description as the message text.
     */
    private boolean isShareFile=false;//是否是分享的文件
    private boolean isChatMsg=false;//是否是消息
    private boolean isShareOtherUrl=false;//是否是分享其他的链接
    private LinearLayout ll_share_content;
    /**
     * When true, shareFriends forwards the FileInfo extra with form_type 11 and skips every other
     * branch.
     */
    private boolean isSendFileInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_umeng_share);
        setStatusBar(ContextCompat.getColor(this, R.color.color_transparent));
        // Created here so getNewVersionInfo can register its subscription and onDestroy can clear
        // it.
        mRxManager=new RxManager();

    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // An intent with no extras gives a link share (share_type 0) with null title, URL and
        // image.
        showMore = intent.getBooleanExtra("showMore",true);
        share_type = intent.getIntExtra("share_type", 0);
        isShareFile = intent.getBooleanExtra("isShareFile",false);
        isChatMsg = intent.getBooleanExtra("isChatMsg",false);
        isShareOtherUrl = intent.getBooleanExtra("isShareOtherUrl",false);
        link_url = intent.getStringExtra("link_url");
        title = intent.getStringExtra("title");
        imageurl = intent.getStringExtra("shareImage");
        description = intent.getStringExtra("description");
        isSendFileInfo= intent.getBooleanExtra("isSendFileInfo",false);
        initDataList();
    }
    private void initDataList() {
        // Clearing first means a repeat call still leaves exactly five entries instead of
        // appending another five.
        platformItems.clear();
        getOtherPlatformList();
    }
    /**
     * 添加可分享的第三方平台
     */
    private void getOtherPlatformList() {
        // The order of adds is the display order and also the index that the item click listener
        // reads, so position 3 shares to QQ and position 0 to WEIXIN_CIRCLE.
        PlatformItem plat_item1 = new PlatformItem("朋友圈", R.drawable.share_friend, SHARE_MEDIA.WEIXIN_CIRCLE);
        PlatformItem plat_item2 = new PlatformItem("微信", R.drawable.share_wechat, SHARE_MEDIA.WEIXIN);
        PlatformItem plat_item3 = new PlatformItem("微博", R.drawable.share_weibo, SHARE_MEDIA.SINA);
        PlatformItem plat_item4 = new PlatformItem("QQ", R.drawable.share_qq, SHARE_MEDIA.QQ);
        PlatformItem plat_item5 = new PlatformItem("QQ空间", R.drawable.share_qq_space, SHARE_MEDIA.QZONE);
        platformItems.add(plat_item1);
        platformItems.add(plat_item2);
        platformItems.add(plat_item3);
        platformItems.add(plat_item4);
        platformItems.add(plat_item5);
    }
    /**
     * initView hands this same list instance to the adapter, so a clicked position always matches
     * an entry here.
     */
    private List<PlatformItem> platformItems= new ArrayList<>();

    @Override
    protected void onResume() {
        super.onResume();
        // The dialog is still showing only if a share started and no listener callback has
        // cancelled it yet; closing it and finishing here keeps the transparent page from staying
        // behind after the user returns.
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.cancel();
            finish();
        }
    }

    @Override
    public void initView() {
        // Made non-cancellable so the user cannot dismiss it mid-share; only the listener
        // callbacks or onResume close it.
        loadDialog= DialogUtil.getCenterProgressDialog(this, "分享中...", true);
        loadDialog.setCanceledOnTouchOutside(false);
        loadDialog.setCancelable(false);
        ll_share_app = (LinearLayout) findViewById(R.id.ll_share_app);
        compat_fyj = (AppCompatButton) findViewById(R.id.compat_fyj);
        compat_circle = (AppCompatButton) findViewById(R.id.compat_circle);
        hl_platform = (HorizontalListView) findViewById(R.id.hl_platform);
        itemAdapter = new PlatformItemAdapter(this);
        itemAdapter.setPlatformItems(platformItems);
        hl_platform.setAdapter(itemAdapter);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        ll_share_content = (LinearLayout) findViewById(R.id.ll_share_content);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);

    }

    @Override
    public void initListener() {
        compat_circle.setOnClickListener(this);
        compat_fyj.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        ll_content.setOnClickListener(this);
        hl_platform.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The position indexes platformItems directly and relies on the adapter showing
                // the list in the same order.
                PlatformItem item = platformItems.get(i);
                sharePlatform(item.shareMedia);
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        // A tap on the background area and a tap on cancel both leave the same way, through the
        // back action.
        if (id == R.id.ll_content) {
            onBackPressed();
        } else if (id == R.id.tv_cancel) {
            onBackPressed();
        } else if (id == R.id.compat_fyj) {
            // Finishing right after the selector starts keeps this relay page from staying under
            // it.
            shareFriends();
            finish();
        } else if (id == R.id.compat_circle) {
            ForwardBean forward_bean = (ForwardBean) getIntent().getSerializableExtra("forward_bean");
            // forward_bean is read fresh from the intent and passed on with description and
            // link_url as they are, even when the extra is absent.
            CommonVar.getInstance().startHomeSendActivity(this, forward_bean,description,link_url);
            finish();
        }
    }

    /**
     * 选择第三方平台进行分享
     *
     * @param share_media 第三方平台的类型
     */
    private void sharePlatform(SHARE_MEDIA share_media) {
        // Types 1 and 5 both share plain text; for example share_type 2 treats link_url as an
        // image URL.
        if (share_type == 0) {
            shareLink(share_media);
        } else if (share_type == 1||share_type==5) {
            shareText(share_media);
        } else if (share_type == 2) {
            shareImage(share_media);
        } else if (share_type == 3) {
            shareVideo(share_media);
        } else if (share_type == 4) {
            shareWps(share_media);
        }
        // The panel is hidden as soon as a share starts; for WPS the request is asynchronous, and
        // its onError makes the panel visible again.
        ll_share_content.setVisibility(View.GONE);

    }

    /**
     * 分享链接
     * @param share_media
     */
    private void shareLink(SHARE_MEDIA share_media) {
        Mylog.i("1111111111 link_url == " + link_url + "description == " + description + "title == " + title + "imageurl == " + imageurl);
        UMWeb web = new UMWeb(link_url);
        web.setTitle(title);
        // For ordinary links the field imageurl itself is overwritten with defaultImg when empty,
        // so later shares in this activity reuse the default. For files the thumbnail comes from
        // FileUtils.getFileResuress applied to the title.
        if (!isShareFile) {
            if (TextUtils.isEmpty(imageurl)) {
                imageurl = defaultImg;
            }
            web.setThumb(new UMImage(this, imageurl));
        } else {
            web.setThumb(new UMImage(this, FileUtils.getFileResuress(title)));
        }
        web.setDescription(description);
        new ShareAction(this).withMedia(web)
                .setPlatform(share_media)
                .setCallback(mShareListener).share();
    }


    /**
     * 分享文字
     * @param share_media
     */
    private void shareText(SHARE_MEDIA share_media) {
        // Text to QQ skips the SDK and goes through shareQQ's direct intent, so mShareListener
        // gets no callbacks for it. Every platform is sent the title, not the description.
        if (share_media.equals(SHARE_MEDIA.QQ)) {
            shareQQ(title);
        } else {
            new ShareAction(this).withText(title)
                    .setPlatform(share_media)
                    .setCallback(mShareListener).share();
        }
    }

    /**
     * 分享图片
     * @param share_media
     */
    private void shareImage(SHARE_MEDIA share_media) {
        Mylog.i("1111111111 shareImage link_url == " + link_url);
        // link_url holds the image address in this mode, and the thumbnail is always the app
        // launcher icon.
        UMImage image = new UMImage(this, link_url);//网络图片
        image.setThumb(new UMImage(this, R.drawable.ic_launcher));//缩略图
        new ShareAction(this).withMedia(image)
                .setPlatform(share_media)
                .setCallback(mShareListener).share();

    }

    /**
     * 分享视频
     * @param share_media
     */
    private void shareVideo(SHARE_MEDIA share_media) {
        Mylog.i("1111111111 shareVideo link_url == " + link_url);
        // In video mode link_url is the video address; the thumbnail follows the same empty-check
        // fallback to defaultImg as shareLink.
        UMVideo umvideo = new UMVideo(link_url);
        if(TextUtils.isEmpty(imageurl)){
            imageurl = defaultImg;
        }
        umvideo.setTitle(title);
        umvideo.setDescription(description);
        umvideo.setThumb(new UMImage(this, imageurl));
        new ShareAction(this).withMedia(umvideo)
                .setPlatform(share_media)
                .setCallback(mShareListener).share();
    }

    /**
     * 分享word,execls,ppt文件
     * @param share_media
     */
    private void shareWps(SHARE_MEDIA share_media) {
        // The file details come from the first message in BaseSelectedManager's forward list, cast
        // to WpsOnlineEditBean, so the caller must have filled that list before opening this page.
        // The version is sent as an empty string.
        WpsOnlineEditBean wpsOnlineEditBean = (WpsOnlineEditBean) BaseSelectedManager.getInstance().getForward_msgs().get(0).mIExtendTpye;
        getNewVersionInfo(wpsOnlineEditBean.fileId, wpsOnlineEditBean.fileType + "", "", wpsOnlineEditBean.fileName,share_media);
    }


    /**
     * Each outcome cancels the dialog, shows a toast and finishes, so this page lives for a single
     * share attempt.
     */
    private UMShareListener mShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            loadDialog.show();
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            loadDialog.cancel();
            showToast("分享成功");
            finish();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Mylog.e(t.getMessage());
            loadDialog.cancel();
            showToast("分享失败");
            finish();

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            loadDialog.cancel();
            showToast("分享取消");
            finish();
        }
    };

    /**
     * 分享到我的朋友
     */
    private void shareFriends() {
        // Picks form_type for the selector. With no file info and no chat message, item_type
        // "activity" gives 3, and every other item_type gives 2. With no forward_bean at all,
        // form_type is 24 and a message is built instead.
        Intent intent = new Intent(this, BaseSelectActivity.class);
        if(isSendFileInfo){
            ArrayList<FileInfo> files=new ArrayList<>();
            FileInfo info = (FileInfo) getIntent().getSerializableExtra("fileInfo");
            files.add(info);
            intent.putExtra("form_type", 11);
            intent.putExtra("files", files);
        }else {
            // For chat messages, form_type 24 is sent with no message built here, so the forward
            // list must already hold the message.
            if(isChatMsg){
                intent.putExtra("form_type", 24);
            }else {
                ForwardBean forward_bean = (ForwardBean) getIntent().getSerializableExtra("forward_bean");
                if (forward_bean != null) {
                    if (forward_bean.item_type.equals("discuss")) {
                        intent.putExtra("form_type", 2);
                    } else if (forward_bean.item_type.equals("activity")) {
                        intent.putExtra("form_type", 3);
                    } else if (forward_bean.item_type.equals("company")) {
                        intent.putExtra("form_type", 2);
                    } else if (forward_bean.item_type.equals("demand")) {
                        intent.putExtra("form_type", 2);
                    } else if (forward_bean.item_type.equals("cabinet")) {
                        intent.putExtra("form_type", 2);
                    } else if (forward_bean.item_type.equals("group")) {
                        intent.putExtra("form_type", 2);
                    } else {
                        intent.putExtra("form_type", 2);
                    }
                    intent.putExtra("forward_bean", forward_bean);
                } else {
                    intent.putExtra("form_type", 24);
                    // The message text is description, or title when a file is shared; len and
                    // link_location come from the intent, with len 0 when the extra is absent.
                    String msg_content = description;
                    if(isShareFile){
                        msg_content=title;
                    }
                    long len = getIntent().getLongExtra("len",0);
                    String ext = getIntent().getStringExtra("link_location");
                    // The sender is the "uid" entry from the shared preference map, and link_url
                    // becomes the file message's address.
                    Message msg = MessageUtil.createFileMsg(CommonVar.getInstance().getPerferceMap().get("uid"), "", "", "0", "默认主题", link_url, len, null, "", msg_content, ext);
                    List<Message> forward_msgs = BaseSelectedManager.getInstance().getForward_msgs();
                    msg.send_status = 0;
                    // The shared forward list is emptied first so that the selector forwards only
                    // this one message.
                    forward_msgs.clear();
                    forward_msgs.add(msg);
                }
            }
        }
        startActivity(intent);
    }

    /**
     * 分享文字到qq聊天
     *
     * @param content
     *            文字消息
     */
    public void shareQQ(String content) {
        // QQ must be installed, because the intent targets its activity by explicit component. If
        // it is not installed, only a toast appears and the page stays open.
        boolean isInstalled = MapUtil.isInstalled("com.tencent.mobileqq", this);
        if (isInstalled) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");// 纯文本
            intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
            intent.putExtra(Intent.EXTRA_TEXT, content);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity"));
            // This path gets no SDK callback, so the page closes itself here right after QQ
            // starts.
            startActivity(intent);
            finish();
        } else {
            showToast("您需要安装QQ");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passing the result to UMShareAPI lets the SDK finish shares that return through an
        // activity result and then call mShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the SDK state tied to this activity and clears the subscriptions registered
        // through mRxManager, including a pending WPS request.
        UMShareAPI.get(this).release();
        if(mRxManager!=null){
            mRxManager.clear();
        }
    }

    RxManager mRxManager;
    /**
     * 获取wps文件的最新版本并分享
     *
     * @param file_id
     * @param file_type
     * @param file_version
     * @param file_name
     */
    private void getNewVersionInfo(final String file_id, final String file_type, String file_version, String file_name, final SHARE_MEDIA share_media) {
        // The request is built from file id, type and version, and its subscription is added to
        // mRxManager so that onDestroy clears it.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().getNewVersionInfo(NetJsonParameterUtils.getNewVersionInfo(this, file_id, file_type, file_version)).compose(RxSchedulerHelper.io_main()).subscribe(new Subscriber<BaseBean<WpsNewFileBean>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Log.e("CloudFileActivity", "onError", e);
                showToast("分享失败");
                // The panel hidden by sharePlatform is shown again, so the user can pick another
                // platform after the failure.
                ll_share_content.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNext(BaseBean<WpsNewFileBean> wpsNewFileBean) {
                // A result of 1 means success: the newest file URL is shared as a web link, with
                // the thumbnail taken from the title, through mShareListener. Any other result
                // goes to setErrorToast.
                if (wpsNewFileBean.result == 1) {
                    UMWeb web = new UMWeb(wpsNewFileBean.data.fileInfo.url);
                    web.setTitle(title);
                    web.setThumb(new UMImage(UmengShareActivity.this, FileUtils.getFileResuress(title)));
                    web.setDescription(description);
                    new ShareAction(UmengShareActivity.this).withMedia(web)
                            .setPlatform(share_media)
                            .setCallback(mShareListener).share();
                } else {
                    setErrorToast(wpsNewFileBean);
                }
            }
        }));
    }

}
