/*
 * Builds the recipient-picker header for a multi-recipient send screen and posts one message to
 * all the recipients held in the shared BaseSelectedManager selection. The header rows open
 * selector activities tagged with form_type 32; most are first seeded with the current user's uid
 * and a limit of 1000. Local media goes through uploadFiles, uploadImage, uploadVideo or
 * uploadVoice into uploadFile, whose upload callback hands the returned web URL to
 * sendMassMessage; a ready Message can enter through sendMessage instead. initHead must run before
 * any send or upload, because it creates the loading dialog that the other methods show and
 * cancel. Failure paths cancel that dialog and clear chatFragment.isSending; a server result of 1
 * finishes the hosting Activity with RESULT_OK.
 */
package com.zalralix.ckg.ui.message.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.api.IFileProgess;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.FileGroupDataBean;
import com.quadevo.common.bean.UpdateDataBean;
import com.quadevo.common.bean.select.BaseSelectBean;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.utilslibrary.FileCacheUtil;
import com.quadevo.utilslibrary.FileUtils;
import com.quadevo.utilslibrary.ImageTools;
import com.quadevo.utilslibrary.upload.UploadUtils;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.quadevo.xmpp.xmpp.packect.MessageType;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.selector.base.BaseSelectGroupActivity;
import com.zalralix.ckg.ui.selector.base.BaseSelectLabelListActivity;
import com.zalralix.ckg.ui.selector.base.BaseSelectOrgActivity;
import com.zalralix.ckg.ui.selector.base.BaseSelectPhoneActivity;
import com.zalralix.ckg.ui.selector.base.BaseSelectUserActivity;
import com.zalralix.ckg.ui.selector.base.watcher.BaseSelectedManager;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.imlibrary.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

/**
 * 发送多人消息的控制器
 */
public class EditMassManager implements View.OnClickListener {

    private RelativeLayout rl_create_new_chat;
    private RelativeLayout rl_split_title;
    /**
     * 预警头布
     */
    private RelativeLayout rl_mass_warning;
    private RelativeLayout rl_choice_contacts;
    private RelativeLayout rl_phone_contacts;
    private RelativeLayout rl_choice_group;
    private RelativeLayout rl_choice_organization;
    private RelativeLayout rl_split;
    private RelativeLayout rl_select_label;
    /**
     * Host fragment: its isSending flag is cleared on failure paths, and its presenter's RxManager
     * holds the send request subscription.
     */
    private ChatFragment chatFragment;
    private List<FileGroupDataBean> dataBeans;

    private Context mContext;
    /**
     * Loading dialog created in initHead and shared by every upload and send. The empty-selection
     * and error callbacks cancel it without a null check, so initHead has to have run first.
     */
    private Dialog dialog_loading;

    /**
     * mContext is cast to Activity throughout this class, so the context passed here must be an
     * Activity.
     */
    public EditMassManager(Context context, ChatFragment chatFragment) {
        this.mContext = context;
        this.chatFragment = chatFragment;
    }

    /**
     * 初始化头布
     *
     * @return
     */
    public View initHead() {
        // Inflates the shared search header and then makes visible the rows this mass-send screen
        // needs: the contacts row, the split rows and the warning row.
        View root = View.inflate(this.mContext, R.layout.base_head_search_view, null);
        this.rl_create_new_chat = (RelativeLayout) root.findViewById(R.id.rl_create_new_chat);
        this.rl_mass_warning = (RelativeLayout) root.findViewById(R.id.rl_mass_warning);
        this.rl_choice_contacts = (RelativeLayout) root.findViewById(R.id.rl_choice_contacts);
        this.rl_choice_contacts.setVisibility(View.VISIBLE);
        this.rl_phone_contacts = (RelativeLayout) root.findViewById(R.id.rl_phone_contacts);
        this.rl_choice_group = (RelativeLayout) root.findViewById(R.id.rl_choice_group);
        this.rl_choice_organization = (RelativeLayout) root.findViewById(R.id.rl_choice_organization);
        this.rl_select_label = (RelativeLayout) root.findViewById(R.id.rl_select_label);
        this.rl_split = (RelativeLayout) root.findViewById(R.id.rl_split);
        this.rl_split_title = (RelativeLayout) root.findViewById(R.id.rl_split_title);
        this.rl_split_title.setVisibility(View.VISIBLE);
        this.rl_split.setVisibility(View.VISIBLE);
        this.rl_mass_warning.setVisibility(View.VISIBLE);
        ((TextView) root.findViewById(R.id.tv_hint)).setText("已添加接收人列表");
        this.rl_choice_contacts.setOnClickListener(this);
        this.rl_choice_group.setOnClickListener(this);
        this.rl_choice_organization.setOnClickListener(this);
        this.rl_select_label.setOnClickListener(this);
        this.rl_phone_contacts.setOnClickListener(this);
        // Built once per initHead call and reused. show() is only called when it is not already
        // showing, so overlapping uploads share one visible dialog.
        this.dialog_loading = DialogUtil.getCenterProgressDialog((Activity) this.mContext, "发送中", true);
        return root;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Each branch opens a selector with form_type 32. The group branch starts its activity
        // directly, without raising maxCount or seeding the uid. The other branches go through
        // helpers that do both.
        if (id == R.id.rl_choice_contacts) {
            //通讯录选人
            startSelectUser(false);

        } else if (id == R.id.rl_choice_group) {
            //跳转到选择群组列表
            ((Activity) mContext).startActivity(new Intent(mContext, BaseSelectGroupActivity.class)
                    .putExtra("form_type", 32));
        } else if (id == R.id.rl_choice_organization) {
            //跳转到选择组织架构列表
            startSelectOrg();

        } else if (id == R.id.rl_phone_contacts) {
            //手机通讯录
            startSelectPhoneUser();
        } else if (id == R.id.rl_select_label) {
            startSelectLabel();
        }
    }

    private void startSelectLabel() {
        // Puts the current user's uid, read from the preference map, into the shared selection
        // before the selector opens. maxCount is a static field, so the 1000 limit stays in effect
        // after this screen until something else changes it.
        BaseSelectedManager.getInstance().addMemberId(CommonVar.getInstance().getPerferceMap().get("uid"));
        BaseSelectedManager.maxCount = 1000;
        Intent intent = new Intent(mContext, BaseSelectLabelListActivity.class);
        intent.putExtra("form_type", 32);
        ((Activity) mContext).startActivity(intent);
    }

    /**
     * The only caller passes false, so is_create_group is false for the contacts selector.
     */
    private void startSelectUser(boolean isIntoCreateGrouup) {
        BaseSelectedManager.maxCount = 1000;
        Intent intent = new Intent(this.mContext, BaseSelectUserActivity.class);
        intent.putExtra("is_create_group", isIntoCreateGrouup);
        intent.putExtra("form_type", 32);
        BaseSelectedManager.getInstance().addMemberId(CommonVar.getInstance().getPerferceMap().get("uid"));
        ((Activity) this.mContext).startActivity(intent);
    }

    private void startSelectPhoneUser() {
        BaseSelectedManager.maxCount = 1000;
        BaseSelectedManager.getInstance().addMemberId(CommonVar.getInstance().getPerferceMap().get("uid"));
        Intent intent = new Intent(this.mContext, BaseSelectPhoneActivity.class);
        intent.putExtra("form_type", 32);
        ((Activity) mContext).startActivity(intent);
    }

    /**
     * 选择组织机构
     * 默认到直接下属多人选择界面
     */
    private void startSelectOrg() {
        // Unlike the other selectors, this one is started with startActivityForResult and request
        // code 2, with is_create_group set to true and select_type set to 1.
        BaseSelectedManager.maxCount = 1000;
        BaseSelectedManager.getInstance().addMemberId(CommonVar.getInstance().getPerferceMap().get("uid"));
        Intent intent = new Intent(this.mContext, BaseSelectOrgActivity.class);
        intent.putExtra("form_type", 32);
        intent.putExtra("is_create_group", true);
        intent.putExtra("select_type", 1);
        ((Activity) mContext).startActivityForResult(intent, 2);
    }

    /**
     * 发送消息转换消息类型
     *
     * @param message
     */
    public void sendMessage(Message message) {
        String mark;
        // Maps the Message type to the server's type code: text gives 1, image 2, video 3, voice
        // 4, and any other type falls back to 1 with the text body. For example, a voice message
        // with link L and len 5 becomes sendMassMessage(4, L, "", 5).
        int messageType = 1;
        String body = "";
        if (message.message_Type == MessageType.getTypeInt(MessageType.TEXT_MSG)) {
            //文本消息
            body = message.getBody();
            mark = "";
            messageType = 1;
        } else if (message.message_Type == MessageType.getTypeInt(MessageType.IMAGE_MSG)) {
            //图片
            body = message.link;
            mark = "";
            messageType = 2;
        } else if (message.message_Type == MessageType.getTypeInt(MessageType.VIDEO_MSG)) {
            //视频
            body = message.link;
            // Only video carries a second value, string2ImageCode, which is sent as the extra
            // field.
            mark = message.string2ImageCode;
            messageType = 3;
        } else if (message.message_Type == MessageType.getTypeInt(MessageType.Voice_MSG)) {
            //语音
            body = message.link;
            mark = "";
            messageType = 4;
        } else {
            body = message.getBody();
            mark = "";
            messageType = 1;
        }

        // message.len is forwarded for every type, whereas the upload path passes -1 for images
        // and videos.
        sendMassMessage(messageType, body, mark, message.len);
    }

    /**
     * 发送多人消息
     *
     * @param messageType      消息类型
     * @param massMessageShort 消息内容或文件地址
     * @param massMessage      附加地址(视频时为第二个地址)
     * @param massMessageSend  消息长度
     */
    public void sendMassMessage(int messageType, String massMessageShort, String massMessage, long massMessageSend) {
        List<BaseSelectBean> beans = BaseSelectedManager.getInstance().getSelectNoMembers();
        // With no recipients selected, no request is made. The user sees a toast, and the dialog
        // and isSending flag are reset so sending can be tried again.
        if (beans == null || beans.size() == 0) {
            ToastUtils.showDownToast(this.mContext, "请先选择接收人", 60);
            this.dialog_loading.cancel();
            chatFragment.isSending = false;
            return;
        }
        if (this.dialog_loading != null && !this.dialog_loading.isShowing()) {
            this.dialog_loading.show();
        }
        List<JSONObject> jsonObjectList = new ArrayList<JSONObject>();
        // Builds one target object per selected bean from its member type. Type 0 sends groupId as
        // target type 2. Types 1 and 4 send userId as type 1. Types 2 and 3 send dirId as type 3.
        // Type 5 sends userId as type 4.
        for (BaseSelectBean bean : beans) {
            JSONObject jsonObject = new JSONObject();
            try {
                if (bean.getMemberType() == 0) {
                    jsonObject.put("sendTargetId", bean.groupId);
                    jsonObject.put("sendTargetType", 2);
                } else if (bean.getMemberType() == 1) {
                    jsonObject.put("sendTargetId", bean.getUserId());
                    jsonObject.put("sendTargetType", 1);
                } else if (bean.getMemberType() == 2) {
                    jsonObject.put("sendTargetId", bean.dirId);
                    jsonObject.put("sendTargetType", 3);
                } else if (bean.getMemberType() == 3) {
                    jsonObject.put("sendTargetId", bean.dirId);
                    jsonObject.put("sendTargetType", 3);
                } else if (bean.getMemberType() == 4) {
                    jsonObject.put("sendTargetId", bean.getUserId());
                    jsonObject.put("sendTargetType", 1);
                } else if (bean.getMemberType() == 5) {
                    jsonObject.put("sendTargetId", bean.getUserId());
                    jsonObject.put("sendTargetType", 4);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonObjectList.add(jsonObject);
        }
        // The request is added to the presenter's RxManager rather than a local one, so its
        // lifetime follows the chat fragment's presenter.
        chatFragment.mPresenter.mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().addGroupSend(NetJsonParameterUtils.addGroupSend(mContext, jsonObjectList, massMessageShort, messageType, massMessage, massMessageSend))
                .compose(RxSchedulerHelper.<BaseBean<Object>>io_main())
                .subscribe(new Subscriber<BaseBean<Object>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("sendMessage", "onError", e);
                        EditMassManager.this.dialog_loading.cancel();
                        chatFragment.isSending = false;
                        ToastUtils.showDownToast(mContext, "发送失败", 60);
                    }

                    @Override
                    public void onNext(BaseBean<Object> objectBaseBean) {
                        EditMassManager.this.dialog_loading.cancel();
                        // A result of 1 closes the screen, so isSending is left as it is. Any
                        // other result shows the server's message and re-enables sending.
                        if (objectBaseBean.result == 1) {
                            ((Activity) mContext).setResult(Activity.RESULT_OK);
                            ((Activity) mContext).finish();
                        } else {
                            chatFragment.isSending = false;
                            ToastUtils.showDownToast(mContext, objectBaseBean.message, 60);
                        }
                    }
                }));

    }

    /**
     * 多图片选择上传
     * 需要先判断是否包含视频
     *
     * @param pictureDatas
     */
    public void uploadFiles(List<String> pictureDatas) {
        // Each path is uploaded and sent on its own. Three images, for example, give three uploads
        // and three separate mass-send requests, and the first request to succeed finishes the
        // Activity.
        if (this.dialog_loading != null && !this.dialog_loading.isShowing()) {
            this.dialog_loading.show();
        }
        for (String path : pictureDatas) {
            // Any path that FileUtils does not treat as an image is handled as a video and needs a
            // cover frame first.
            if (FileUtils.isImage(path)) {
                uploadFile(path, 2, "", "", 0);
            } else {
                Mylog.i("video=================" + path);
                getVideoCover(path);
            }
        }
    }

    /**
     * 获取视频第一帧(并加载到本地)
     *
     * @param videoPath 视频路径
     */
    private void getVideoCover(final String videoPath) {
        // Uses Glide to decode the video into a bitmap frame; the default group icon serves as
        // both placeholder and error image.
        Glide.with(mContext)
                .load(videoPath)
                .asBitmap()
                .placeholder(com.zalralix.mylibrary.R.drawable.default_group_icon)
                .error(com.zalralix.mylibrary.R.drawable.default_group_icon)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        //这里加载文件缓存的第一帧
                        File videoCoverFile = new File(FileCacheUtil.getInstance().getPicCacheDir(),
                                FileCacheUtil.getInstance().generateFileName(".png"));
                        // The frame is saved to a newly named PNG in the picture cache. It is read
                        // back through getSmallBitmap and compressed into the same file, and that
                        // file becomes the cover uploaded after the video.
                        ImageTools.savePhotoToSDCard(resource, videoCoverFile.getAbsolutePath());
                        Bitmap bitmap = ImageTools.getSmallBitmap(videoCoverFile.getAbsolutePath());
                        //压缩后
                        ImageTools.compressBmpToFile(bitmap, videoCoverFile);
                        String video_path = videoCoverFile.getAbsolutePath();
                        //上传视频及封面
                        uploadVideo(videoPath, video_path);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        // If no frame can be decoded, the video is not uploaded at all and the
                        // send is reset as failed.
                        EditMassManager.this.dialog_loading.cancel();
                        chatFragment.isSending = false;
                        ToastUtils.showDownToast(mContext.getApplicationContext(), "上传失败", 60);
                    }
                });
    }

    /**
     * 上传视频
     *
     * @param video_path
     * @param video_cover
     */
    public void uploadVideo(String video_path, String video_cover) {
        if (this.dialog_loading != null && !this.dialog_loading.isShowing()) {
            this.dialog_loading.show();
        }
        // Starts a two-step chain: the video is uploaded first, with the cover path carried as
        // next_path so uploadFile can upload it after the video.
        uploadFile(video_path, 3, video_cover, "", 0);
    }

    /**
     * 上传图片(single)
     *
     * @param picturePath
     */
    public void uploadImage(String picturePath) {
        if (this.dialog_loading != null && !this.dialog_loading.isShowing()) {
            this.dialog_loading.show();
        }
        uploadFile(picturePath, 2, "", "", 0);
    }

    /**
     * 上传语音(single)
     *
     * @param voicePath
     */
    public void uploadVoice(String voicePath, long seconds) {
        if (this.dialog_loading != null && !this.dialog_loading.isShowing()) {
            this.dialog_loading.show();
        }
        // The recording length in seconds rides along as len and is sent with the voice message.
        uploadFile(voicePath, 4, "", "", seconds);
    }

    /**
     * 上传文件
     *
     * @param path      本地文件路径
     * @param type      消息类型
     * @param next_path 接着上传的本地文件路径
     * @param last_url  已上传文件的web地址
     */
    public void uploadFile(String path, final int type, final String next_path, final String last_url, final long len) {
        File mFile = new File(path);
        // Each call makes its own UploadUtils with a fresh RxManager, separate from the
        // presenter's.
        UploadUtils uploadUtils = new UploadUtils(mContext, new RxManager());
        // Takes the text after the last '/', so "/sdcard/a.jpg" gives "a.jpg". A path without '/'
        // gives lastIndexOf -1, and the whole path is used.
        String fileName = path.substring(path.lastIndexOf("/") + 1);
        uploadUtils.setIFileProgess(new IFileProgess() {
            @Override
            public void onRequestProgress(long bytesWritten, long contentLength) {
            }
        });
        uploadUtils.addSubscribe(new Subscriber<UpdateDataBean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                EditMassManager.this.dialog_loading.cancel();
                chatFragment.isSending = false;
                ToastUtils.showDownToast(mContext.getApplicationContext(), "上传失败", 60);
            }

            @Override
            public void onNext(UpdateDataBean bean) {
                // Type 2 sends the image URL with length -1, and type 4 sends the voice URL with
                // the given len.
                switch (type) {
                    case 2:
                        sendMassMessage(2, bean.webPathUrl, "", -1);
                        break;
                    case 3:
                        // For video, the first pass has an empty last_url and uploads next_path
                        // (the cover), carrying the video URL as last_url. The second pass then
                        // sends type 3 with the video URL as content and the cover URL as the
                        // extra field.
                        if (TextUtils.isEmpty(last_url)) {
                            uploadFile(next_path, type, "", bean.webPathUrl, 0);
                        } else {
                            sendMassMessage(3, last_url, bean.webPathUrl, -1);
                        }
                        break;
                    case 4:
                        sendMassMessage(4, bean.webPathUrl, "", len);
                        break;

                }
            }
        });
        // Starts the upload. The Subscriber registered above receives the resulting UpdateDataBean
        // or the error.
        uploadUtils.uploadFile(mFile, null, fileName);
    }
}
