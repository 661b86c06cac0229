/*
 * Lets the user compose and publish a community post: text with emoji and @ mentions, up to nine
 * images or one recorded video, and a visibility scope. A ForwardBean in the intent switches the
 * screen to forwarding an existing item instead. Pressing publish goes one of three ways: straight
 * to forward(); to sendInfo() when there is only text; or, when images are attached, through
 * compressWithRx and avatarUpload for each image, with sendInfo() firing once every index has a
 * URL. imgList drives GridAdapter, mTextWatcher keeps strMsg in step with the editor, and
 * selectType with groupArray or list_organizations feeds getScanUser(). initView reads rl_titlebar
 * and file_name, so initTitleView and initData must run before it.
 */
package com.zalralix.ckg.ui.community.circle;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.Utils.LinkUtil;
import com.quadevo.base.Utils.PicOptionsUtil;
import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.global.ConstantReceiver;
import com.quadevo.base.loader.GlideImageLoader;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.KeyboardLinerLayout;
import com.quadevo.base.views.NoScrollGridView;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.base.views.emojicon.EmojiconEditText;
import com.quadevo.base.views.emojicon.EmojiconTextView;
import com.quadevo.base.views.face.FaceConversionUtil;
import com.quadevo.base.views.face.FaceRelativeLayout;
import com.quadevo.base.views.multi_image_selector.MultiImageSelectorActivity;
import com.quadevo.common.api.NetParameterUtils;
import com.quadevo.common.bean.UpdateDataBean;
import com.quadevo.common.bean.cach.DraftHomeBean;
import com.quadevo.common.bean.friend.FriendGroupBean;
import com.quadevo.common.bean.home.ForwardBean;
import com.quadevo.common.bean.select.BaseSelectBean;
import com.quadevo.common.sqlite.DraftAndCacheDao;
import com.quadevo.common.ui.PhotoActivity;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.utilslibrary.FileCacheUtil;
import com.quadevo.utilslibrary.upload.UploadUtils;
import com.quadevo.utilslibrary.video.VideoCameraActivity;
import com.quadevo.xmpp.xmpp.XmppProtocol;
import com.quadevo.xmpp.xmpp.bean.UserBean;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.R;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.app.MyApplication;
import com.zalralix.ckg.ui.message.utils.luban.Luban;
import com.zalralix.ckg.ui.message.video.VideoPlayActivity;
import com.zalralix.ckg.ui.selector.base.BaseSelectUserActivity;
import com.zalralix.ckg.ui.selector.base.watcher.BaseSelectedManager;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.OpenFileUtil;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.permission.view.HiPermission;
import com.zalralix.permission.view.PermissionCallback;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import pl.droidsonroids.gif.GifImageView;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 功能描述：首页发表
 */

public class HomeSendActivity extends BaseActivity {

    SecondTitleBarViewTv rl_titlebar;
    EmojiconEditText ed_write_msg;
    NoScrollGridView noScrollgridview;
    private ImageView iv_add_photo;
    private ImageButton btn_addface;
    private ImageView iv_add_at_person;
    private TextView tv_words_length;
    private KeyboardLinerLayout ll_layout;
    private RelativeLayout rl_face;
    private FaceRelativeLayout facerelative;
    private DraftAndCacheDao draftDao;
    private InputMethodManager imm;
    private GridAdapter adapter;
    private ForwardBean forward_bean;
    private Button sFrom_Take, sFrom_Album, sFrom_Cancel;
    private View vSend_pic;
    private Dialog selectDialog;
    private RelativeLayout rl_check_look, rl_forward;
    private TextView tv_check_look, tv_forward_title;
    private EmojiconTextView et_forward_content;
    private ImageView iv_check_look, iv_forward_icon;
    public Dialog dialog_loading;
    private HashMap<String, String> map_control;
    private boolean has_transfer;
    /**
     * Set only from the intent extras in initData; in normal mode initView puts file_name followed
     * by file_url into the editor when file_name is non-empty.
     */
    String file_name, file_url;//Intent 中携带的文字信息
    int picnum = 0;//用来判断上传图片的数量
    int uploadNum = 0;//用来判断已经上传图片的数量
    /**
     * Holds local file paths. The grid shows one extra cell after them for adding more. After a
     * video is recorded it holds a single ".png" path derived from the video path.
     */
    private List<String> imgList;//本地的缓存图片集合
    private List<BaseSelectBean> addAtFriends;//本地储存被添加@的好友
    private final String fileType_image = "image";
    private final String fileType_video = "video";
    /**
     * Switched to fileType_video when a recorded video comes back (request 556). Grid clicks and
     * the add cell check it.
     */
    private String mediatype = fileType_image;// 判断传送的文件的类型（图片or视频）
    /**
     * 发送信息的内容
     */
    public String strMsg = "", strImgUrls = "";
    // 保存上传后的图片路径
    Map<Integer, String> listUpLoadUrl = new HashMap<Integer, String>();
    /**
     * Visibility scope sent to the server as a string. Going by showSelectType: 1 everyone, 2
     * friends, 3 only me, 4 chosen friends, 5 hidden from chosen friends, 6 visible within the
     * organization, 7 hidden within the organization.
     */
    private int selectType = 1; // 可见权限
    private List<FriendGroupBean> groupArray;
    private List<BaseSelectBean> list_organizations; // 机构成员对象
    private File mCurrentPhotoFile;// 图片的路径
    /**
     * User ids from the last @ selection. They are handed back to the selector as preselected
     * members the next time it opens.
     */
    private List<String> mListGroupMemberId;
    /**
     * Progress counter shown in the loading dialog while uploads finish. Reset to 0 on every
     * publish tap and on every key press.
     */
    private int imageCount = 0;
    private DialogUtil mDialogUtil;
    private long time;
    private String videoPath;
    private Dialog hintDialog;
    private RxManager mRxManager = new RxManager();
    /**
     * Message code handled by handler, which also handles 1110 and 1112.
     */
    public static final int SENDSUCCESS = 0x03;

    /**
     * Restores the camera target file from "picPath", which onSaveInstanceState wrote, so a camera
     * result (request 11) can still find the file if the activity was recreated while the camera
     * was open. forward_bean is read here so it is set before initView picks forward or normal
     * mode.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_send);
        if (savedInstanceState != null && !TextUtils.isEmpty(savedInstanceState.getString("picPath"))) {
            mCurrentPhotoFile = new File(savedInstanceState.getString("picPath"));
        }
        forward_bean = (ForwardBean) getIntent().getSerializableExtra("forward_bean");
    }

    /**
     * Reads the optional shared-file name and link from the intent so initView can prefill the
     * editor with them.
     */
    @Override
    public void initData() {
        super.initData();
        file_name = getIntent().getStringExtra("file_name");
        file_url = getIntent().getStringExtra("file_url");
    }

    /**
     * Sets up the title bar. The left action leaves directly when nothing was composed and
     * otherwise asks for confirmation. The right action checks the security level and then starts
     * a forward, an upload-then-post, or a text-only post.
     */
    @Override
    public void initTitleView() {
        imm = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
        rl_titlebar = (SecondTitleBarViewTv) findViewById(R.id.rl_titlebar);
        rl_titlebar.setCommonTitle(0, 0, 0);
        rl_titlebar.setTvRightName("发布");
        rl_titlebar.getCenterTitle().setText("发布新帖");
        rl_titlebar.setTvLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(ed_write_msg.getWindowToken(), 0);
                }
                // strMsg stands in for the editor text here; mTextWatcher keeps it in step with
                // the editor.
                if (TextUtils.isEmpty(strMsg) && imgList.size() <= 0 && forward_bean == null) {
                    onBackPressed();
                } else {
                    showExitDialog();
                }
            }
        });
        rl_titlebar.setTvRightOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Levels 2 and above block posting and only show a notice: level 3 mentions both
                // community and chat, level 2 only community. Lower levels continue to the send
                // paths.
                if (CommonVar.getInstance().getSecurityLevel() >= 2) {
                    String hintTitle;
                    if (CommonVar.getInstance().getSecurityLevel() == 3) {
                        hintTitle = "您已被管理员禁止在社群和聊天模块发言";
                    } else {
                        hintTitle = "您已被管理员禁止在社群发言";
                    }
                    showHintDialog(hintTitle);
                } else {
                    imageCount = 0;
                    // 判断有无图片上传
                    if (forward_bean != null) {
                        // The button is disabled to prevent a second submit; forward's onError or
                        // a non-1 result turns it back on.
                        rl_titlebar.getTvRight().setEnabled(false);
                        forward();
                    } else {
                        // picnum snapshots how many images are being sent. Completion is actually
                        // detected in avatarUpload by comparing listUpLoadUrl with imgList's size.
                        picnum = imgList.size();
                        uploadNum = 0;
                        if (picnum > 0) {
                            rl_titlebar.getTvRight().setEnabled(false);
                            if (dialog_loading != null) {
                                if (!dialog_loading.isShowing()) {
                                    dialog_loading.show();
                                }
                            }
                            if (imgList != null && imgList.size() > 0) {
                                // The map is cleared so URLs from an earlier failed attempt do not
                                // count toward this attempt's completion check.
                                listUpLoadUrl.clear();
                                for (int i = 0; i < imgList.size(); i++) {
                                    // Each image is compressed and uploaded independently, tagged
                                    // with its index. With images attached, empty text is allowed
                                    // and strMsg is used as the watcher left it, without trimming.
                                    compressWithRx(imgList.get(i), i);
                                }
                            }
                        } else {
                            // With no images the text is trimmed and must be non-empty, otherwise
                            // a toast is shown and nothing is sent.
                            strMsg = ed_write_msg.getText().toString().trim();
                            if (TextUtils.isEmpty(strMsg)) {
                                ToastUtils.showTextToast(getApplicationContext(), "请先输入帖子内容", true, 60);
                                return;
                            } else {
                                if (dialog_loading != null) {
                                    if (!dialog_loading.isShowing()) {
                                        dialog_loading.show();
                                    }
                                }
                                rl_titlebar.getTvRight().setEnabled(false);
                                sendInfo();
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void initView() {
        mDialogUtil = new DialogUtil();
        // The same DialogUtil instance must be kept: avatarUpload writes progress into its
        // mTitleTxtv, the title of this loading dialog.
        dialog_loading = mDialogUtil.getCenterProgressTextViewDialog(this, R.string.please_wait, true);
        tv_words_length = (TextView) findViewById(R.id.tv_words_length);
        ed_write_msg = (EmojiconEditText) findViewById(R.id.ed_write_msg);
        noScrollgridview = (NoScrollGridView) findViewById(R.id.noScrollgridview);
        noScrollgridview.setVisibility(View.GONE);
        iv_add_photo = (ImageView) findViewById(R.id.iv_add_photo);
        btn_addface = (ImageButton) findViewById(R.id.btn_addface);
        iv_add_at_person = (ImageView) findViewById(R.id.iv_add_at_person);
        ll_layout = (KeyboardLinerLayout) findViewById(R.id.ll_layout);
        rl_face = (RelativeLayout) findViewById(R.id.rl_face);
        facerelative = (FaceRelativeLayout) findViewById(R.id.facerelative);
        facerelative.setOnFaceSelectedListener(ed_write_msg);
        rl_check_look = (RelativeLayout) findViewById(R.id.rl_check_look);
        iv_check_look = (ImageView) findViewById(R.id.iv_check_look);
        tv_check_look = (TextView) findViewById(R.id.tv_check_look);
        // Tapping the editor closes the emoji panel so the keyboard can take its place.
        ed_write_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rl_face.getVisibility() == View.VISIBLE) {
                    rl_face.setVisibility(View.GONE);
                }
            }
        });
        // The photo-source menu is inflated once and reused by selectDialog. Its buttons are
        // routed to click() through the activity listener.
        vSend_pic = LayoutInflater.from(this).inflate(R.layout.dialog_choice_photo, null);
        sFrom_Take = (Button) vSend_pic.findViewById(R.id.btn_choice_head_icon_takephoto);
        sFrom_Album = (Button) vSend_pic.findViewById(R.id.btn_choice_head_icon_album);
        sFrom_Cancel = (Button) vSend_pic.findViewById(R.id.btn_choice_head_icon_cancel);
        sFrom_Take.setOnClickListener(this);
        sFrom_Album.setOnClickListener(this);
        sFrom_Cancel.setOnClickListener(this);
        iv_add_photo.setOnClickListener(this);
        btn_addface.setOnClickListener(this);
        iv_add_at_person.setOnClickListener(this);
        rl_check_look.setOnClickListener(this);
        imgList = new ArrayList<String>();
        addAtFriends = new ArrayList<BaseSelectBean>();
        rl_forward = (RelativeLayout) findViewById(R.id.rl_forward);
        iv_forward_icon = (ImageView) findViewById(R.id.iv_forward_icon);
        tv_forward_title = (TextView) findViewById(R.id.tv_forward_title);
        et_forward_content = (EmojiconTextView) findViewById(R.id.et_forward_content);
        map_control = new HashMap<>();
        has_transfer = false;
        // Forward mode: the action reads "转发", the forwarded item preview is shown, and adding
        // images is hidden.
        if (forward_bean != null) {
            rl_titlebar.setTvRightName("转发");
            rl_forward.setVisibility(View.VISIBLE);
            noScrollgridview.setVisibility(View.GONE);
            iv_add_photo.setVisibility(View.GONE);
            String forward = forward_bean.forward_content;
            if (!TextUtils.isEmpty(forward)) {
                // The forward text is rendered with emoji and links into the editor. If the
                // rendered plain text differs from the raw text, both are kept in map_control so
                // forward() can put the raw text back before sending.
                LinkUtil.getInstance().setUrlfromMsgArray(ed_write_msg, FaceConversionUtil.getInstace(this).getExpressionString(this, forward), this);
                String edit_text = ed_write_msg.getText().toString();
                if (!forward.equals(edit_text)) {
                    map_control.put("last", forward);
                    map_control.put("now", edit_text);
                    has_transfer = true;
                }
                // forward_content now holds the text as displayed; mTextWatcher looks for exactly
                // this string to detect the user editing into it.
                forward_bean.forward_content = ed_write_msg.getText().toString();
                // The cursor starts at 0 so the user's own comment is typed before the forwarded
                // text.
                ed_write_msg.setSelection(0);
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, 0, 0);
            btn_addface.setLayoutParams(layoutParams);
            ImageLoader.getInstance().displayImage(forward_bean.thumb, iv_forward_icon, PicOptionsUtil.getOptions(R.drawable.circle_default));
            // Preview by item type: discuss and demand show the brief or a placeholder; company,
            // activity and group also show the title. Any other type shows only the thumbnail.
            if (forward_bean.item_type.equals("discuss") || forward_bean.item_type.equals("demand")) {
                if (!TextUtils.isEmpty(forward_bean.brief)) {
                    et_forward_content.setText("");
                    LinkUtil.getInstance().setUrlfromMsg(et_forward_content, FaceConversionUtil.getInstace(this).getExpressionString(this, forward_bean.brief), this);
                } else {
                    if (forward_bean.item_type.equals("discuss")) {
                        et_forward_content.setText("(来自帖子)");
                    } else if (forward_bean.item_type.equals("demand")) {
                        et_forward_content.setText("(来自需求)");
                    }
                }
            } else if (forward_bean.item_type.equals("company")) {
                tv_forward_title.setText(forward_bean.title);
                if (!TextUtils.isEmpty(forward_bean.brief)) {
                    et_forward_content.setText("");
                    LinkUtil.getInstance().setUrlfromMsg(et_forward_content, FaceConversionUtil.getInstace(this).getExpressionString(this, forward_bean.brief), this);
                } else {
                    et_forward_content.setText("(来自于公司)");
                }
            } else if (forward_bean.item_type.equals("activity")) {
                tv_forward_title.setText(forward_bean.title);
                if (!TextUtils.isEmpty(forward_bean.brief)) {
                    et_forward_content.setText("");
                    LinkUtil.getInstance().setUrlfromMsg(et_forward_content, FaceConversionUtil.getInstace(this).getExpressionString(this, forward_bean.brief), this);
                } else {
                    et_forward_content.setText("(来自于活动)");
                }
            } else if (forward_bean.item_type.equals("group")) {
                tv_forward_title.setText(forward_bean.title);
                if (!TextUtils.isEmpty(forward_bean.brief)) {
                    et_forward_content.setText("");
                    LinkUtil.getInstance().setUrlfromMsg(et_forward_content, FaceConversionUtil.getInstace(this).getExpressionString(this, forward_bean.brief), this);
                } else {
                    et_forward_content.setText("(来自于公开群)");
                }
            }
        } else {
            // Normal mode: a shared file's name and link prefill the editor, then any saved draft
            // is restored.
            if (!TextUtils.isEmpty(file_name)) {
                ed_write_msg.setText(file_name + file_url);
            }
            rl_forward.setVisibility(View.GONE);
            noScrollgridview.setVisibility(View.VISIBLE);
            iv_add_photo.setVisibility(View.VISIBLE);
            // adapter and draftDao are created only inside getDraftAndShow, so in forward mode
            // both stay null. Code that uses them must only run in normal mode.
            getDraftAndShow();
        }
        // The watcher is attached after the initial setText calls, so prefilled or restored text
        // does not pass through its forward-removal and length logic.
        ed_write_msg.addTextChangedListener(mTextWatcher);
    }

    /**
     * Loads the draft saved under key "home" for the current uid. The pic field is a comma-joined
     * path list, as written by onBackPressed; for example "a.jpg,b.jpg" restores two grid entries.
     */
    private void getDraftAndShow() {
        String imageDraft = "";
        draftDao = DraftAndCacheDao.getInstance();
        //查询草稿
        String uid = MyApplication.getInstance().getPerferceMap().get("uid");
        DraftHomeBean draftBean = draftDao
                .queryHomeDraft("home", uid);
        //存在
        if (draftBean != null) {
            imageDraft = draftBean.getPic();
            String textDraft = draftBean.getContent();
            //图片草稿存在，添加草稿图片到集合中
            if (!TextUtils.isEmpty(imageDraft)) {
                ArrayList<String> arrayList = new ArrayList<String>(Arrays.asList(imageDraft.split(",")));
                noScrollgridview.setVisibility(View.VISIBLE);
                imgList.addAll(arrayList);
            } else {
                noScrollgridview.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(textDraft)) {
                strMsg = textDraft;
                ed_write_msg.setText(FaceConversionUtil.getInstace(this.getApplicationContext()).getExpressionString(this.getApplicationContext(), textDraft));
                try {
                    // The counter shows length against the 1024-character limit that mTextWatcher
                    // enforces.
                    tv_words_length.setText(strMsg.length() + "/1024");
                    int lastIndex = textDraft.length();
                    ed_write_msg.setSelection(lastIndex);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        adapter = new GridAdapter(this);
        noScrollgridview.setAdapter(adapter);
        noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position == imgList.size() is the trailing add cell. With no images that cell is
                // hidden, so a tap on it is ignored.
                if (position == imgList.size()) {
                    if (imgList.size() == 0)
                        return;
                    if (selectDialog == null) {
                        //弹出对话框
                        selectDialog = DialogUtil.getMenuDialog(HomeSendActivity.this, vSend_pic);
                    }
                    selectDialog.show();

                } else {
                    // In video mode any thumbnail opens the player with videoPath rather than the
                    // derived .png path.
                    if (fileType_video.equals(mediatype)) {
                        Intent intent = new Intent(HomeSendActivity.this,VideoPlayActivity.class);
                        intent.putExtra("video_path", videoPath);
                        startActivityForResult(intent, 557);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    } else {
                        // PhotoActivity gets the tapped index and the whole list. It returns
                        // resultCode 2 with an edited list, which onActivityResult handles under
                        // REQUEST_IMAGE.
                        Intent intent = new Intent(HomeSendActivity.this, PhotoActivity.class);
                        intent.putExtra("ID", position);
                        intent.putExtra("imgList", (Serializable) imgList);
                        startActivityForResult(intent, REQUEST_IMAGE);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                }
            }
        });
    }

    /**
     * Appends any "paths" delivered to the running activity to imgList; duplicates and the
     * nine-image limit are not checked here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Mylog.i("111111 onNewIntent ");
        //获取图片集合
        ArrayList<String> paths = intent.getStringArrayListExtra("paths");
        if (paths != null && paths.size() > 0) {
            imgList.addAll(paths);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Keeps the camera target path across recreation; onCreate reads it back.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (mCurrentPhotoFile != null) {
            outState.putString("picPath", mCurrentPhotoFile.getPath());
        }
        super.onSaveInstanceState(outState);
    }


    @Override
    protected void click(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_addface:
                // 显示表情-更多
                showaboutface_addmore(rl_face);
                break;
            case R.id.iv_add_photo:
                //显示照片视频选择
                if (selectDialog == null) {
                    selectDialog = DialogUtil.getMenuDialog(HomeSendActivity.this, vSend_pic);
                }
                selectDialog.show();
                break;
            case R.id.iv_add_at_person:
                intent = new Intent();
                intent.setClass(HomeSendActivity.this, BaseSelectUserActivity.class);
                intent.putExtra("form_type", 9);
                // Hands the ids from the previous @ selection to the shared selector state. The
                // selector's result is read back from getSelectNoMembers in delAtResult.
                if (mListGroupMemberId != null) {
                    BaseSelectedManager.getInstance().getSelectNoMembers().clear();
                    BaseSelectedManager.getInstance().getMemberIds().addAll(mListGroupMemberId);
                }
                startActivityForResult(intent, 214);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            case R.id.rl_check_look:
                intent = new Intent(this, SelectVisibleActivity.class);
                intent.putExtra("type", selectType);
                // The current scope is passed in so the visibility screen opens on it; the result
                // comes back under request 111.
                startActivityForResult(intent, 111);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            case R.id.btn_choice_head_icon_takephoto:
                if (selectDialog != null && selectDialog.isShowing()) {
                    selectDialog.dismiss();
                }
                // The camera opens only after the permission is granted (see onGuarantee).
                checkCameraPermission();
                break;
            case R.id.btn_choice_head_icon_album:
                Intent intent1 = new Intent(HomeSendActivity.this, MultiImageSelectorActivity.class);
                // 设置九宫格选择图片的总数
                intent1.putExtra("max_select_count", 9);
                intent1.putExtra("select_count_mode", 1);
                if (imgList != null && imgList.size() > 0) {
                    // The current images are passed as the default selection, so the selector
                    // returns the complete list and REQUEST_IMAGE handling replaces imgList rather
                    // than appending to it.
                    intent1.putExtra("default_list", (ArrayList<String>) imgList);
                }
                startActivityForResult(intent1, REQUEST_IMAGE);
                if (selectDialog != null && selectDialog.isShowing()) {
                    selectDialog.dismiss();
                }
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            case R.id.btn_choice_head_icon_cancel:
                if (selectDialog != null && selectDialog.isShowing()) {
                    selectDialog.dismiss();
                }
                break;
            // Request 556 returns the recorded video's path in "video_path".
            case R.id.btn_choice_head_icon_takevideo:  //选择拍视频
                if (selectDialog != null && selectDialog.isShowing()) {
                    selectDialog.dismiss();
                }
                intent = new Intent();
                intent.setClass(this, VideoCameraActivity.class);
                startActivityForResult(intent, 556);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
        }
    }

    /**
     * 动态获取相机权限
     */
    private void checkCameraPermission() {
        // Asks for the CAMERA permission. Closing or denying only shows a toast. On grant, a new
        // .jpg file in the picture cache dir becomes mCurrentPhotoFile, and its content URI is
        // passed as EXTRA_OUTPUT so the camera writes the full image there; request 11 then reads
        // that file.
        HiPermission.create(this)
                .title("方圆间申请获取相机权限")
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
                        mCurrentPhotoFile = new File(FileCacheUtil.getInstance().getPicCacheDir(), FileCacheUtil.getInstance().generateFileName(".jpg"));
                        Intent intent = new Intent();
                        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, OpenFileUtil.getUri(HomeSendActivity.this, mCurrentPhotoFile));
                        startActivityForResult(intent, 11);
                    }
                });
    }

    /**
     * 转发
     */
    private void forward() {
        // Builds the forward comment from the editor text. Where emoji rendering changed the
        // forwarded text, the rendered form "now" is swapped back for the raw "last": for example
        // now "X", last "Y", content "ok X" becomes "ok Y". @ names are then converted and the
        // post is sent with item type, item id, scope and viewer list.
        String content = ed_write_msg.getText().toString();
        if (has_transfer) {
            //替换已经转发的字符串
            String now = map_control.get("now");
            String last = map_control.get("last");
            if (content.contains(now)) {
                content = content.replace(now, last);
            }
        }
        String content_type = forward_bean.item_type; // discuss帖子/demand需求信息
        String id = forward_bean.item_id;
        content = sendAtFriends(content);
        mRxManager.add(NetWorks.getInstance().getCommonApi().forword(NetParameterUtils.forword(getApplicationContext(), content, content_type, id, String.valueOf(selectType), getScanUser())).compose(RxSchedulerHelper.io_main()).subscribe(new Subscriber<BaseBean<String>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Forwarding never shows the loading dialog, so only the button needs restoring on
                // failure.
                rl_titlebar.getTvRight().setEnabled(true);
                Log.i("HomeSendActivity", "onError", e);
            }

            @Override
            public void onNext(BaseBean<String> baseBean) {
                // result 1 means success. onBackPressed skips draft saving because forward_bean is
                // set, then closes the screen.
                if (baseBean.result == 1) {
                    ToastUtils.showTextToast(getApplicationContext(), "发布成功", true, 60);
                    // 通知首页刷新
                    sendBrodCast();
                    onBackPressed();
                } else {
                    rl_titlebar.getTvRight().setEnabled(true);
                    setErrorToast(baseBean);
                }
            }
        }));
    }

    private void sendInfo() {
        strMsg = sendAtFriends(strMsg);
        mRxManager.add(NetWorks.getInstance().getCommonApi().postDynamic(NetParameterUtils.postDynamic(HomeSendActivity.this, strMsg, strImgUrls, String.valueOf(selectType), getScanUser())).compose(RxSchedulerHelper.io_main()).subscribe(new Subscriber<BaseBean<String>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                onSendFailed();
            }

            @Override
            public void onNext(BaseBean<String> baseBean) {
                if (dialog_loading != null) {
                    if (dialog_loading.isShowing()) {
                        dialog_loading.cancel();
                    }
                }
                if (baseBean.result == 1) {
                    showToast("发布成功");
                    sendBrodCast();
                    String uid = MyApplication.getInstance().getPerferceMap().get("uid");
                    // The draft is removed only after a successful post, so a failed post keeps
                    // the editor content for the draft saved on exit.
                    draftDao.deleteHome(uid);
                    finish();
                } else {
                    rl_titlebar.getTvRight().setEnabled(true);
                    setErrorToast(baseBean);
                }
            }
        }));
    }

    /**
     * 返回可见的用户
     */
    private String getScanUser() {
        // Builds the viewer list for the scope. For 4 and 5, whole groups (select_type 1) become
        // "G"+id and individually picked members (select_type 2) become their user ids: group 7
        // plus users 11 and 12 gives "G7,11,12". For 6 and 7, dirIds whose selectType or
        // notSelectType is 1 are used. Other scopes return null. Removing the trailing comma
        // requires at least one entry.
        if (selectType == 4 || selectType == 5) {
            StringBuilder buffer = new StringBuilder();
            for (FriendGroupBean bean : groupArray) {
                if (bean.select_type == 1) {
                    buffer.append("G");
                    buffer.append(bean.id);
                    buffer.append(",");
                }
                if (bean.select_type == 2) {
                    for (UserBean bean1 : bean.beans) {
                        if (bean1.isSelected()) {
                            buffer.append(bean1.userId);
                            buffer.append(",");
                        }
                    }
                }
            }
            buffer = buffer.deleteCharAt(buffer.length() - 1);
            return buffer.toString();
        } else if (selectType == 6) {
            StringBuilder buffer = new StringBuilder();
            if (list_organizations != null) {
                for (BaseSelectBean bean1 : list_organizations) {
                    if (bean1.selectType == 1) {
                        buffer.append(bean1.dirId);
                        buffer.append(",");
                    }
                }
            }
            buffer = buffer.deleteCharAt(buffer.length() - 1);
            return buffer.toString();

        } else if (selectType == 7) {
            StringBuilder buffer = new StringBuilder();
            if (list_organizations != null) {
                for (BaseSelectBean bean1 : list_organizations) {
                    if (bean1.notSelectType == 1) {
                        buffer.append(bean1.dirId);
                        buffer.append(",");
                    }
                }
            }
            buffer = buffer.deleteCharAt(buffer.length() - 1);
            return buffer.toString();
        }
        return null;
    }

    /**
     * 把内容中@的好友替换成协议格式
     */
    private String sendAtFriends(String msg) {
        // Replaces every occurrence of "@" plus each selected friend's name with
        // XmppProtocol.getXml(userId). Names not found in the text are left alone.
        if (addAtFriends.size() == 0 && addAtFriends == null) {
            return msg;
        } else {
            for (BaseSelectBean bean : addAtFriends) {
                String tmpName = "@" + bean.getName();
                if (msg.contains(tmpName)) {
                    String userXml = XmppProtocol.getXml(bean.getUserId());
                    msg = msg.replace(tmpName, userXml);
                }
            }
        }
        return msg;
    }

    /**
     * 发送广播刷新首页
     */
    private void sendBrodCast() {
        // Tells the home list to refresh after a successful post or forward.
        Intent intent = new Intent();
        intent.setAction(ConstantReceiver.HOME_FRAGMENT_NOTIFY);
        sendBroadcast(intent);
    }

    /**
     * Shared by the album selector and PhotoActivity; resultCode tells them apart in
     * onActivityResult.
     */
    private static final int REQUEST_IMAGE = 2;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        File file;
        String path;
        switch (requestCode) {
            case REQUEST_IMAGE:
                // RESULT_OK comes from the album selector with "select_result"; resultCode 2 comes
                // from PhotoActivity with the edited "imgList".
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        List<String> path_list = data.getStringArrayListExtra("select_result");
                        if (path_list != null && path_list.size() > 0) {
                            // Replacing rather than appending is correct because the selector was
                            // given the current list as its default selection.
                            imgList.clear();
                            imgList.addAll(path_list);
                            adapter.notifyDataSetChanged();
                            if (imgList.size() > 0) {
                                noScrollgridview.setVisibility(View.VISIBLE);
                            } else {
                                noScrollgridview.setVisibility(View.GONE);
                            }
                        }
                    }
                } else if (resultCode == 2) {
                    if (data != null) {
                        imgList.clear();
                        // imgList is replaced by the returned list object; the adapter reads the
                        // field on each call, so it picks up the new list.
                        imgList = (ArrayList<String>) data.getSerializableExtra("imgList");
                        adapter.notifyDataSetChanged();
                        if (imgList.size() > 0) {
                            noScrollgridview.setVisibility(View.VISIBLE);
                        } else {
                            noScrollgridview.setVisibility(View.GONE);
                        }
                    }
                }
                break;
            // resultCode is not checked here. File.length() returns 0 for a file that was never
            // written, so a capture that produced no file adds nothing.
            case 11:
                file = mCurrentPhotoFile;
                if (file != null) {
                    if (file.length() != 0) {
                        path = file.getPath();
                        Mylog.i("picture_Path1 === " + path);
                        imgList.add(path);
                        //刷新适配器
                        adapter.notifyDataSetChanged();
                        if (imgList.size() > 0) {
                            noScrollgridview.setVisibility(View.VISIBLE);
                        } else {
                            noScrollgridview.setVisibility(View.GONE);
                        }
                    }
                } else {
                    ToastUtils.showTextToast(getApplicationContext(), "添加照片失败", true, 60);
                }
                break;
            // Reads the chosen scope, then pulls the matching group or organization lists from the
            // SelectUser singleton and refreshes the label. A null data leaves the scope
            // unchanged.
            case 111:
                if (data != null) {
                    selectType = data.getIntExtra("type", selectType);
                    if (selectType == 4) {
                        groupArray = SelectUser.getInstance().getGroupBeens();
                    } else if (selectType == 5) {
                        groupArray = SelectUser.getInstance().getGroupBeens();
                    } else if (selectType == 6) {
                        list_organizations = SelectUser.getInstance().getList_organizations();
                    } else if (selectType == 7) {
                        list_organizations = SelectUser.getInstance().getList_notOrgizage();
                    }
                    showSelectType(selectType);
                }
                break;

            // A recorded video replaces all images. The list holds the video path with ".mp4"
            // swapped for ".png" (for example "/v/a.mp4" becomes "/v/a.png"), and publishing
            // uploads that entry through compressWithRx like any image.
            case 556:  // 视频拍摄回来
                if (data != null) {
                    if (data.getExtras() != null) {
                        videoPath = data.getExtras().getString("video_path");
                        if (!TextUtils.isEmpty(videoPath)) {
                            mediatype = fileType_video;
                            imgList.clear();
                            imgList.add(videoPath.replace(".mp4", ".png"));
                            //刷新适配器
                            adapter.notifyDataSetChanged();
                        }
                        if (imgList.size() > 0) {
                            noScrollgridview.setVisibility(View.VISIBLE);
                        } else {
                            noScrollgridview.setVisibility(View.GONE);
                        }
                    }
                }
                break;
            case 214:
                //回传的at人员
                if (resultCode == RESULT_OK) {
                    delAtResult();
                }
                break;
        }
    }

    /**
     * 显示选择的类型
     */
    private void showSelectType(int type) {
        // Updates the scope icon and label. Cases 4 and 5 list each group as "name(count)": a
        // whole group uses user_count, a partial one counts its selected members, so whole "A"
        // with 3 users and two picked from "B" gives "部分好友:A(3),B(2)". If nothing is appended,
        // deleteCharAt drops the prefix's colon instead of a comma. Cases 6 and 7 read the
        // SelectUser lists directly.
        switch (type) {
            case 1:
                iv_check_look.setImageResource(R.drawable.icon_select_open);
                tv_check_look.setText("所有人可见");
                break;
            case 2:
                iv_check_look.setImageResource(R.drawable.icon_select_friend);
                tv_check_look.setText("好友可见");
                break;
            case 3:
                iv_check_look.setImageResource(R.drawable.icon_select_secrecy);
                tv_check_look.setText("仅自己可见");
                break;
            case 4:
                StringBuilder buffer = new StringBuilder();
                buffer.append("部分好友:");
                iv_check_look.setImageResource(R.drawable.icon_select_part);
                if (groupArray != null) {
                    for (int i = 0; i < groupArray.size(); i++) {
                        // 对群成员进行选择
                        if (groupArray.get(i).select_type == 1) {
                            buffer.append(groupArray.get(i).name);
                            buffer.append("(");
                            buffer.append(groupArray.get(i).user_count);
                            buffer.append(")");
                            buffer.append(",");
                        } else if (groupArray.get(i).beans != null) {
                            int count = 0;
                            for (UserBean bean : groupArray.get(i).beans) {
                                if (bean.isSelected()) {
                                    count++;
                                }
                            }
                            buffer.append(groupArray.get(i).name);
                            buffer.append("(");
                            buffer.append(count);
                            buffer.append(")");
                            buffer.append(",");
                        }
                    }
                }
                buffer = buffer.deleteCharAt(buffer.length() - 1);
                tv_check_look.setText(buffer.toString());
                break;
            case 5:
                StringBuilder buffer1 = new StringBuilder();
                buffer1.append("不给谁看:");
                iv_check_look.setImageResource(R.drawable.icon_select_invisible);
                if (groupArray != null) {
                    for (int i = 0; i < groupArray.size(); i++) {
                        // 对群成员进行选择
                        if (groupArray.get(i).select_type == 1) {
                            buffer1.append(groupArray.get(i).name);
                            buffer1.append("(");
                            buffer1.append(groupArray.get(i).user_count);
                            buffer1.append(")");
                            buffer1.append(",");
                        } else if (groupArray.get(i).beans != null) {
                            int count = 0;
                            for (UserBean bean : groupArray.get(i).beans) {
                                if (bean.isSelected()) {
                                    count++;
                                }
                            }
                            buffer1.append(groupArray.get(i).name);
                            buffer1.append("(");
                            buffer1.append(count);
                            buffer1.append(")");
                            buffer1.append(",");
                        }
                    }
                }
                buffer1 = buffer1.deleteCharAt(buffer1.length() - 1);
                tv_check_look.setText(buffer1.toString());
                break;
            case 6:
                iv_check_look.setImageResource(R.drawable.icon_select_part);
                StringBuilder sb = new StringBuilder();
                sb.append("企业内可见:");
                List<BaseSelectBean> select_main_list = SelectUser.getInstance().getList_organizations();
                if (select_main_list != null) {
                    for (int i = 0; i < select_main_list.size(); i++) {
                        if (select_main_list.get(i).selectType == 1) {
                            sb.append(select_main_list.get(i).name);
                            sb.append(",");
                        }
                    }
                }
                sb = sb.deleteCharAt(sb.length() - 1);
                tv_check_look.setText(sb);
                break;
            case 7:
                iv_check_look.setImageResource(R.drawable.icon_select_invisible);
                StringBuilder sb3 = new StringBuilder();
                sb3.append("企业内不可见:");
                List<BaseSelectBean> select_main_list1 = SelectUser.getInstance().getList_notOrgizage();
                if (select_main_list1 != null) {
                    for (int i = 0; i < select_main_list1.size(); i++) {
                        if (select_main_list1.get(i).notSelectType == 1) {
                            sb3.append(select_main_list1.get(i).name);
                            sb3.append(",");
                        }
                    }
                }
                sb3 = sb3.deleteCharAt(sb3.length() - 1);
                tv_check_look.setText(sb3);
                break;
            default:
                break;
        }
    }

    /**
     * 非转发时保存文字和图片草稿，没有内容时删除草稿
     */
    @Override
    public void onBackPressed() {
        //控制转发不保存草稿
        if (forward_bean == null) {
            // Only normal mode touches drafts. Empty editor and no images delete the draft;
            // otherwise the images are joined with commas (["a","b"] gives "a,b") and the old
            // draft is deleted before inserting, so each uid keeps a single "home" draft.
            if (imgList.size() <= 0 && TextUtils.isEmpty(ed_write_msg.getText())) {
                // 判断发表未完成信息
                String uid = MyApplication.getInstance().getPerferceMap().get("uid");
                draftDao.deleteHome(uid);
            } else {
                String msg = "";
                if (!TextUtils.isEmpty(ed_write_msg.getText())) {
                    msg = ed_write_msg.getText().toString();
                }
                String imageString = "";
                if (imgList.size() > 0) {
                    Mylog.i("打印下回退时的图片长度============" + imgList.size());
                    for (int i = 0; i < imgList.size(); i++) {
                        imageString = imageString + imgList.get(i) + ",";
                    }
                    imageString = imageString.substring(0, imageString.length() - 1);
                }
                String uid = MyApplication.getInstance().getPerferceMap().get("uid");
                draftDao.deleteHome(uid);
                draftDao.insertHomeDraft(new DraftHomeBean(imageString, msg, MyApplication.getInstance().getPerferceMap().get("uid")), "home");
            }
        }
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with any text, image or pending forward shows the confirmation and consumes the
        // key. Otherwise onBackPressed runs directly.
        imageCount = 0;
        // 判断有无发表未完成动态 弹出提示
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (!TextUtils.isEmpty(ed_write_msg.getText().toString()) || imgList.size() > 0 || forward_bean != null) {// 发表中
                showExitDialog();
                return true;
            } else {
                onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 显示退出编辑界面提示框
     */
    public void showExitDialog() {
        // Confirming leaves through onBackPressed, which still saves a draft in normal mode;
        // cancelling only closes the dialog.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_confirm_layout, null);
        Dialog dialog = DialogUtil.getPersonEditSexDialog(this, view, false);
        // 设置提示文字
        TextView txv_hint = (TextView) view.findViewById(R.id.tv_dialog_hint);
        txv_hint.setText("您是否执行此操作？");
        // 设置按钮
        Button btn_confirm = (Button) view.findViewById(R.id.btn_confirm);
        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        dialog.show();
        // 确认按钮
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                dialog.dismiss();
            }
        });
        //取消按钮
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Pending handler messages are dropped so none calls finish() or touches views after
        // destroy. The loading dialog is dismissed, and the shared selector singletons are cleared
        // so the next compose screen starts empty.
        handler.removeCallbacksAndMessages(null);
        if (dialog_loading != null) {
            dialog_loading.dismiss();
        }
        dialog_loading = null;

        adapter = null;
        SelectUser.getInstance().clearAll();
        BaseSelectedManager.getInstance().clearList();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Under memory pressure the in-memory image cache is released; attached images stay.
        ImageLoader.getInstance().clearMemoryCache();
    }

    /**
     * Uploads one file for image index imageNum. isFrist marks the first attempt: an error retries
     * once with isFrist false, and a second error calls onSendFailed. isDelete is true only for
     * compressed temporaries, which are deleted after a successful upload.
     */
    private void avatarUpload(final File photo, final int imageNum, final boolean isFrist, final boolean isGif, final boolean isDelete) {
        String suffix = isGif ? ".gif" : ".png";
        UploadUtils mUpdateFileUtils = new UploadUtils(this, mRxManager);
        mUpdateFileUtils.addSubscribe(new Subscriber<UpdateDataBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (isFrist)
                    avatarUpload(photo, imageNum, false, isGif, isDelete);
                else
                    onSendFailed();
            }

            @Override
            public void onNext(UpdateDataBean updateDataBean) {
                if (isDelete)
                    photo.delete();

                // Keys are indices 0..n-1, so a map size equal to imgList's size means every image
                // has a URL. The URLs are then joined in index order whatever order the uploads
                // finished in: finishing 2, 0, 1 still gives "u0,u1,u2". The last upload to finish
                // triggers sendInfo; earlier ones only update the progress text.
                listUpLoadUrl.put(imageNum, updateDataBean.webPathUrl);
                if (listUpLoadUrl.size() == imgList.size()) {
                    StringBuffer buffer = new StringBuffer();
                    for (int i = 0; i < imgList.size(); i++) {
                        buffer.append(listUpLoadUrl.get(i) + ",");
                    }
                    strImgUrls = buffer.deleteCharAt(buffer.length() - 1).toString();
                    sendInfo();
                } else {
                    mDialogUtil.mTitleTxtv.setText("已上传" + (++imageCount) + "张图片");
                }
            }
        });
        // The + operators run left to right: the random digit 0..8 is added to the millisecond
        // value as a number before the suffix is appended. For example 1000 plus 4 gives
        // "1004.png".
        mUpdateFileUtils.uploadFile(photo, "pic", System.currentTimeMillis() + (new Random().nextInt(9)) + suffix);
    }

    /**
     * Restores the publish button and hides the loading dialog. With several images it may run
     * once per failing image.
     */
    private void onSendFailed() {
        if (dialog_loading != null && dialog_loading.isShowing()) {
            dialog_loading.cancel();
        }
        rl_titlebar.getTvRight().setEnabled(true);
        showToast("发布失败");
    }

    private void compressWithRx(String path, final int imageNum) {
        // A missing file fails the attempt. The other indices keep uploading, but listUpLoadUrl
        // can no longer reach imgList's size, so sendInfo is not called for this attempt.
        File aimFile = new File(path);
        final File photo;
        if (!aimFile.exists()) {
            onSendFailed();
            return;
        }
        // Any path containing ".gif" is uploaded untouched with a .gif name. Files under 180 KB
        // (184320 bytes) go up as they are. Larger ones, such as one of 200 KB, are compressed
        // first.
        if (path.contains(".gif")) {
            photo = aimFile;
            avatarUpload(photo, imageNum, true, true, false);
        } else if (aimFile.length() < 180 * 1024) {
            if (time == 0) {
                time = System.currentTimeMillis();
            }
            photo = aimFile;
            avatarUpload(photo, imageNum, true, false, false);
        } else {
            // Compression runs on the io scheduler and delivers on the main thread.
            // onErrorResumeNext reports the failure and completes empty, so no upload starts for
            // that index.
            Luban.get(this).load(aimFile).putGear(3).asObservable()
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
                            onSendFailed();
                            return Observable.empty();
                        }
                    })
                    .subscribe(new Action1<File>() {
                        @Override
                        public void call(File file) {
                            if (time == 0) {
                                time = System.currentTimeMillis();
                            }
                            // The compressed file is a temporary, so isDelete is true and
                            // avatarUpload removes it after upload.
                            avatarUpload(file, imageNum, true, false, true);
                        }
                    });
        }
    }

    /**
     * 显示表情 更多
     */
    private void showaboutface_addmore(View view_show) {

        // Toggles between the emoji panel and the keyboard. When the keyboard is active it is
        // hidden first and the UI thread sleeps 100 ms before the panel changes. The button shows
        // the keyboard icon while the panel is open and the expression icon while it is closed.
        if (view_show.getVisibility() == View.VISIBLE) {

            if (imm.isActive()) {
                //隐藏键盘
                imm.hideSoftInputFromWindow(ed_write_msg.getWindowToken(), 0);
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                view_show.setVisibility(View.GONE);
                btn_addface.setBackground(null);
                // 更换按钮图片
                btn_addface.setBackgroundResource(R.drawable.btn_expression_press);
                // 显示输入法
                imm.showSoftInput(ed_write_msg, InputMethodManager.SHOW_FORCED);
            } else {
                view_show.setVisibility(View.GONE);
                btn_addface.setBackground(null);
                // 更换按钮图片
                btn_addface.setBackgroundResource(R.drawable.btn_expression_press);
                // 显示输入法
                imm.showSoftInput(ed_write_msg, InputMethodManager.SHOW_FORCED);
            }
        } else {

            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(ed_write_msg.getWindowToken(), 0);

                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                view_show.setVisibility(View.VISIBLE);
                btn_addface.setBackground(null);
                btn_addface.setBackgroundResource(R.drawable.btn_keyboard);
            } else {
                view_show.setVisibility(View.VISIBLE);
                btn_addface.setBackground(null);
                btn_addface.setBackgroundResource(R.drawable.btn_keyboard);
            }
        }
    }

    /**
     * 把选择的@人员添加到输入框
     */
    private void delAtResult() {
        // Appends "@name " for each selected member to the current text ("hi" plus Ann and Bob
        // gives "hi@Ann @Bob ") and records their ids for the next selector launch. The text is
        // re-rendered with emoji, the cursor is put at the end and the keyboard is shown.
        List<BaseSelectBean> mBeans = BaseSelectedManager.getInstance().getSelectNoMembers();
        addAtFriends.addAll(mBeans);
        String content = ed_write_msg.getText().toString();
        mListGroupMemberId = new ArrayList<>();
        for (BaseSelectBean b : mBeans) {
            content += ("@");
            content += b.getName();
            content += (" ");
            mListGroupMemberId.add(b.getUserId());
        }
        if (rl_face.getVisibility() == View.VISIBLE) {
            rl_face.setVisibility(View.GONE);
        }
        ed_write_msg.setText(FaceConversionUtil.getInstace(this).getExpressionString(getApplicationContext(), content));
        ed_write_msg.setFocusable(true);
        // 显示输入法
        imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
        ed_write_msg.setSelection(content.length());
    }

    /**
     * Grid of attached media plus one trailing add cell; it reads the activity's imgList and
     * mediatype directly.
     */
    public class GridAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public GridAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // One more than the number of images, for the add cell.
            return imgList.size() + 1;
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.more_released_img_item,
                        new LinearLayout(HomeSendActivity.this), true);
                holder = new ViewHolder();
                holder.image = (GifImageView) convertView.findViewById(R.id.item_grida_image);
                holder.iv_detele = (ImageView) convertView.findViewById(R.id.iv_detele);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // NoScrollGridView sets isOnMeasure while it measures itself; returning early skips
            // binding and image loading for those throwaway calls.
            if (noScrollgridview.isOnMeasure) {
                return convertView;
            }
            holder.image.setVisibility(View.VISIBLE);
            // 删除动作
            holder.iv_detele.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgList.remove(position);
                    //刷新适配器
                    notifyDataSetChanged();
                    if (imgList.size() > 0) {
                        noScrollgridview.setVisibility(View.VISIBLE);
                    } else {
                        noScrollgridview.setVisibility(View.GONE);
                    }
                }
            });

            // The add cell is hidden when there are no images (the toolbar icon adds the first)
            // and in video mode; otherwise it shows the add icon.
            if (position == imgList.size()) {
                if (imgList.size() > 0) {
                    holder.iv_detele.setVisibility(View.GONE);
                    if (fileType_video.equals(mediatype)) {
                        holder.image.setVisibility(View.GONE);
                    } else {
                        holder.image.setImageResource(R.drawable.btn_add);
                    }
                } else {
                    holder.iv_detele.setVisibility(View.GONE);
                    holder.image.setVisibility(View.GONE);
                }
            } else {
                holder.iv_detele.setVisibility(View.VISIBLE);
                String path = imgList.get(position);
                // Local paths are wrapped in the file scheme for ImageLoader. GIFs are loaded with
                // GlideImageLoader into the GifImageView instead.
                String loadPath = ImageDownloader.Scheme.FILE.wrap(path);
                if (imgList.get(position).contains(".gif")) {
                    GlideImageLoader.getInstance().displayImageGif(getApplicationContext(), new File(imgList.get(position)), holder.image);
                } else {
                    ImageLoader.getInstance().displayImage(loadPath, holder.image, PicOptionsUtil.getOptions(R.drawable.btn_add));
                }
            }
            // Position 9 is the tenth cell, which is the add cell once nine images are attached
            // (count 10). Hiding it caps the grid at nine.
            if (position == 9) {
                holder.image.setVisibility(View.GONE);
                holder.iv_detele.setVisibility(View.GONE);
            }
            return convertView;
        }

        public class ViewHolder {
            GifImageView image;
            ImageView iv_detele;
        }
    }

    private void showHintDialog(String hint) {
        // The dialog is built on the first call and reused afterwards.
        if (hintDialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.view_hint_dialog, null);
            hintDialog = DialogUtil.getDialog(this, view, true);
            TextView title = (TextView) hintDialog.findViewById(R.id.tv_hint);
            TextView desc = (TextView) hintDialog.findViewById(R.id.tv_title);
            TextView right = (TextView) hintDialog.findViewById(R.id.tv_right);
            title.setTextColor(ContextCompat.getColor(this, R.color.login_black));
            right.setTextColor(ContextCompat.getColor(this, R.color.blue));
            right.setText("确定");
            title.setText("提示");
            desc.setText(hint);
            hintDialog.findViewById(R.id.ll_right).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hintDialog.cancel();
                }
            });
        }
        hintDialog.show();
    }

    /**
     * Handles SENDSUCCESS (toast with msg.obj, refresh broadcast, draft removal, finish), 1110
     * (forward success) and 1112 (error toast from the "msg" entry of a HashMap in msg.obj).
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case SENDSUCCESS:
                    if (dialog_loading != null) {
                        if (dialog_loading.isShowing()) {
                            dialog_loading.cancel();
                        }
                    }
                    ToastUtils.showTextToast(getApplicationContext(), msg.obj.toString(), true, 60);
                    sendBrodCast();
                    String uid = MyApplication.getInstance().getPerferceMap().get("uid");
                    draftDao.deleteHome(uid);
                    finish();
                    break;
                case 1110:
                    ToastUtils.showTextToast(HomeSendActivity.this, "转发成功", true, 60);
                    // 通知首页刷新
                    Intent intent = new Intent();
                    intent.setAction(ConstantReceiver.HOME_FRAGMENT_NOTIFY);
                    sendBroadcast(intent);
                    finish();
                    break;
                case 1112: {
                    if (dialog_loading != null && dialog_loading.isShowing()) {
                        dialog_loading.cancel();
                    }
                    HashMap<String, String> map_str = (HashMap<String, String>) msg.obj;
                    String err_msg = map_str.get("msg");
                    ToastUtils.showTextToast(getApplicationContext(), err_msg, true, 60);
                }
            }
            return false;
        }
    });

    /**
     * Tracks the editor: keeps strMsg in step, updates the counter, caps length at 1024, and in
     * forward mode removes the whole forwarded block once the user edits into it.
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        //保存上次编辑框变化之前内容
        private String before_str;
        //第一次发生变化
        private boolean first_edit;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // The text before each change is kept so the forwarded block can be cut out of the
            // last intact version.
            before_str = ed_write_msg.getText().toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                String str_now = s.toString();
                String final_str = "";
                //判断str_now中是否包含这个转发的文字内容，如果是就截取这个字符串
                if (forward_bean != null && !TextUtils.isEmpty(forward_bean.forward_content)) {
                    // Triggered by the first change after which the text no longer contains the
                    // forwarded block. With forward_content "FW", deleting "W" from "hiFW" leaves
                    // "hiF", so final_str becomes "hi".
                    if (!str_now.contains(forward_bean.forward_content)) {
                        Mylog.i("=========" + before_str);
                        if (!has_replace) {
                            final_str = before_str.replace(forward_bean.forward_content, "");
                            has_replace = true;
                            first_edit = true;
                        }
                    }
                }
                tv_words_length.setText(str_now.length() + "/1024");
                // Over 1024 characters the text is cut to 1024 and the cursor put at the end. That
                // setText re-enters the watcher, which then sees a legal length.
                if (str_now.length() > 1024) {
                    ToastUtils.showTextToast(HomeSendActivity.this, "你输入的字数已经超过了限制！", true, 60);
                    ed_write_msg.setText(str_now.substring(0, 1024));
                    ed_write_msg.setSelection(1024);
                }
                if (has_replace && first_edit) {
                    first_edit = false;
                    // first_edit is cleared before setText re-enters the watcher, so the
                    // replacement happens once and cannot loop.
                    ed_write_msg.setText(final_str);
                }
                strMsg = ed_write_msg.getText().toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Set by mTextWatcher the first time the forwarded block is removed; nothing in this class
     * resets it.
     */
    boolean has_replace = false;
}
