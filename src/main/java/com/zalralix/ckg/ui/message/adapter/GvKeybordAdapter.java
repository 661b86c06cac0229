/*
 * Fills the chat panel's grid of action buttons from a list of label strings, and uses each label
 * to pick both the button's top icon (getDrawable) and what a tap does (click). getView recycles
 * rows through ViewHolder, and initView binds the text, the icon and a per-button click listener.
 * click first applies a security-level gate and a certification gate. It then dispatches on the
 * label, mostly to the hosting ChatActivity or its chatFragment, and reports a function point for
 * most labels. The context is cast to ChatActivity in click and in most start methods, so taps
 * need a ChatActivity host.
 */
package com.zalralix.ckg.ui.message.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.global.Constants;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.utilslibrary.LogManager;
import com.quadevo.utilslibrary.PreferenceUtils;
import com.zalralix.ckg.ui.message.ChatActivity;
import com.zalralix.ckg.ui.message.fragment.ChatFragment;
import com.zalralix.ckg.ui.message.fragment.MoreAppDialog;
import com.zalralix.ckg.ui.selector.base.watcher.BaseSelectedManager;
import com.zalralix.ckg.ui.videocall.VideoManager;
import com.zalralix.ckg.ui.work.memo.RemindMemoActivityNew;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;

import java.io.File;
import java.util.List;

/**
 * 自定义消息面板，功能列表适配器
 */
public class GvKeybordAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    /**
     * Used for inflating, resources and toasts, and cast to ChatActivity or Activity when an
     * action has to reach the chat screen.
     */
    Context context;
    /**
     * Labels that drive text, icon and action together; a null list makes getCount return 0.
     */
    List<String> list;
    /**
     * Compared with 3, which makes memo, collection and video shooting show a refusal toast, and
     * with 5, which makes video shooting require selected recipients.
     */
    int chat_type;
    /**
     * Created lazily on the first "应用" tap and then reused for later taps.
     */
    MoreAppDialog moreAppDialog;
    private String gid;

    /**
     * The list is stored by reference, not copied, and is read again on every getView and every
     * tap.
     */
    public GvKeybordAdapter(List<String> data, Context context, int chat_type,String gid) {
        this.list = data;
        this.context = context;
        this.chat_type = chat_type;
        this.gid = gid;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so no rows are requested.
        if (list != null) {
            return list.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;

        // Only a new row is inflated and looked up; a recycled row gets its cached TextView back
        // from the tag.
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.item_keybord_gv, null);
            holder.tv_keybord_item = (TextView) view.findViewById(R.id.tv_keybord_item);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Rebinding happens on every call because a recycled row still carries the previous
        // position's text, icon and listener.
        initView(holder.tv_keybord_item, list.get(position), position);
        return view;
    }

    /**
     * The listener captures the position, not the label, so a tap reads whatever label is at that
     * index in the list when it happens.
     */
    private void initView(TextView tv_keybord_item, String name, final int position) {
        tv_keybord_item.setText(name);
        // Passing the drawable as the top slot puts the icon above the text; an unknown label
        // gives null, which leaves no icon.
        tv_keybord_item.setCompoundDrawables(null, getDrawable(name), null, null);
        tv_keybord_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 添加点击事件
                click(list.get(position));
            }
        });
    }

    /**
     * Each gate returns early, so a blocked tap neither runs an action nor logs a function point.
     */
    private void click(String name) {
        // Any level of 3 or more blocks every action; the hint dialog appears only when the
        // context really is a ChatActivity.
        if (CommonVar.getInstance().getSecurityLevel() >= 3) {
            if (context instanceof ChatActivity) {
                ((ChatActivity) context).showHintDialog("您已被管理员禁止在社群和聊天模块发言");
            }
            return;
        }
        // When this check returns true it has already shown its prompt, so the tap just ends here.
        if(CommonVar.getInstance().certifyAndAccreditFlagTip((ChatActivity)context)){
            //企业需要进行实名认证，并且没有进行实名认证  进行提示并结束方法调用
            return;
        }
        // A label with no matching case does nothing, and each case body is reached only after
        // both gates pass.
        switch (name) {
            case "审批及申请":
                ((ChatActivity) context).chatFragment.startH5("application", name);
                LogManager.getInstance().reportFunctionPoint("消息", "审批及申请");
                break;
            case "工作汇报":
                ((ChatActivity) context).chatFragment.startH5("workReport", name);
                LogManager.getInstance().reportFunctionPoint("消息", "工作汇报");
                break;
            case "名片":
                startCard();
                LogManager.getInstance().reportFunctionPoint("消息", "名片");
                break;
            case "红包":
                startRedPacket();
                LogManager.getInstance().reportFunctionPoint("消息", "红包");
                break;
            case "拍照":
                // While VideoManager reports an active call, this and the other capture and call
                // cases show a toast and return before any action or logging.
                if (VideoManager.getInstance().isCalling()) {
                    ToastUtils.showTextToast(context.getApplicationContext(), "您正在会议中，请稍后再试", true, 60);
                    return;
                }
                LogManager.getInstance().reportFunctionPoint("消息", "拍摄");
                startCamero();
                break;
            case "照片":
                startPhoto();
                LogManager.getInstance().reportFunctionPoint("消息", "照片");
                break;
            case "视频通话":
                ((ChatActivity) context).startVideoCall();
                LogManager.getInstance().reportFunctionPoint("消息", "视频通话");
                break;
            case "语音通话":
                ((ChatActivity) context).startVoiceCall();
                LogManager.getInstance().reportFunctionPoint("消息", "语音通话");
                break;
            case "位置":
                startLocation();
                LogManager.getInstance().reportFunctionPoint("消息", "位置");
                break;
            case "直播":
                ((ChatActivity) context).startVideoLive();
                LogManager.getInstance().reportFunctionPoint("消息", "直播");
                break;
            case "文件":
                startSelectFile();
                LogManager.getInstance().reportFunctionPoint("消息", "文件");
                break;
            case "收藏":
                startCollection();
                LogManager.getInstance().reportFunctionPoint("消息", "收藏");
                break;
            case "备忘":
                startMemo();
                break;
            case "电话":
                if (VideoManager.getInstance().isCalling()) {
                    ToastUtils.showTextToast(context.getApplicationContext(), "您正在会议中，请稍后再试", true, 60);
                    return;
                }
                ((ChatActivity)context).chatFragment.startSendPhone();

                break;
            case "拍摄":
                if (VideoManager.getInstance().isCalling()) {
                    ToastUtils.showTextToast(context.getApplicationContext(), "您正在会议中，请稍后再试", true, 60);
                    return;
                }
                startPlayer();
                LogManager.getInstance().reportFunctionPoint("消息", "拍摄");
                break;
            case "任务管理":
                LogManager.getInstance().reportFunctionPoint("消息", "任务管理");
                ((ChatActivity) context).startTaskInfo();
                break;
            case "电话会议":
                if (VideoManager.getInstance().isCalling()) {
                    ToastUtils.showTextToast(context.getApplicationContext(), "您正在会议中，请稍后再试", true, 60);
                    return;
                }
                startCallMeeting();
                LogManager.getInstance().reportFunctionPoint("消息", "电话会议");
                break;
            case "同步消息":
                synMessage();
                LogManager.getInstance().reportFunctionPoint("消息", "同步消息");
                break;
            case "应用":
                // Reports after showing the dialog, whether it was new or reused.
                showMoreAppDialog();
                LogManager.getInstance().reportFunctionPoint("消息", "应用");
                break;
            case "积分":
                startPointRedPacket();

                LogManager.getInstance().reportFunctionPoint("消息", "积分");
                break;
            case "结束会话":
                ((ChatActivity) context).stopChatShow("1");
                break;
            case "签收记录":
                startSigned();
                LogManager.getInstance().reportFunctionPoint("消息", "签收");
                break;
        }
    }

    /**
     * 显示app应用
     */
    private void showMoreAppDialog() {
        // Reusing one instance means repeated taps show the same dialog rather than stacking new
        // ones.
        if (moreAppDialog == null){
            moreAppDialog = new MoreAppDialog(context,new RxManager());
        }
        moreAppDialog.show();
    }

    private void startPointRedPacket() {
        ((ChatActivity)context).chatFragment.startPointRedPacket(1);
    }

    private void startSelectFile() {
        ((ChatActivity)context).chatFragment.startSelectFile();
    }

    /**
     * 点击备忘
     */
    private void startMemo() {
        // Chat type 3 gets a refusal toast here, before any screen is opened.
        if(chat_type == 3){
            ToastUtils.showTextToast(context.getApplicationContext(), "与访客聊天不支持备忘", true, 60);
            return;
        }

        // Only the app whose package name matches this value opens the memo through CommonVar;
        // every other package launches RemindMemoActivityNew directly.
        if(CommonVar.getInstance().getAppPackageName().equals("com.zalralix.food")){
            CommonVar.getInstance().startRemindMemoActivity(context);
        }else {
            Intent intent = new Intent(context, RemindMemoActivityNew.class);
            context.startActivity(intent);
        }

    }

    /**
     * 签收
     */
    private void startSigned() {
        ((ChatActivity)context).chatFragment.startSigned();
    }

    /**
     * 位置
     */
    private void startLocation() {
        ((ChatActivity)context).chatFragment.startLocation();
    }
    /**
     * 点击名片
     */
    private void startCard() {
        ((ChatActivity) context).chatFragment.startCard();
    }

    /**
     * 电话会议
     */
    private void startCallMeeting() {
        ((ChatActivity) context).chatFragment.startCallMeeting();
    }

    /**
     * 同步消息
     */
    private void synMessage() {
        ((ChatActivity)context).chatFragment.synMessage();
    }


    /**
     * 点击红包
     */
    private void startRedPacket() {
        ((ChatActivity)context).chatFragment.startRedPacket(2);
    }

    /**
     * 点击收藏
     */
    private void startCollection() {
        // Same chat-type-3 refusal as startMemo, here for collections.
        if(chat_type == 3){
            ToastUtils.showTextToast(context.getApplicationContext(), "与访客聊天不支持收藏", true, 60);
            return;
        }

        // Opens the account page at its "#/fav" fragment, uses the localized collection title, and
        // passes the bare "/account.html" as the search key with type 0.
        goHtml("/account.html" + "#/fav", context.getString(R.string.my_collect),
                "/account.html", 0);
    }

    /**
     * CommonVar builds the intent from the context cast to Activity, and the context itself starts
     * it.
     */
    private void goHtml(String url, String title, String searchKey, int type) {
        Intent intent = CommonVar.getInstance().startHtmlPage((Activity) context, url, title, searchKey, type);
        context.startActivity(intent);
    }

    /**
     * 开始拍摄视频
     */
    private void startPlayer() {
        // The recipient check comes first, so with chat type 5 and no selected members the toast
        // shows and the permission check is skipped; otherwise chat type 3 is refused before
        // chatFragment checks the video permission.
        if (chat_type == 5 && BaseSelectedManager.getInstance().getSelectNoMembers().size() == 0) {
            ToastUtils.showDownToast(context, "请先选择接收人", 60);
        } else {
            if(chat_type == 3){
                ToastUtils.showTextToast(context.getApplicationContext(), "与访客聊天不支持视频", true, 60);
                return;
            }
            ((ChatActivity) context).chatFragment.checkVideoPermission();
        }
    }

    /**
     * 开始选择图片
     */
    private void startPhoto() {
        ((ChatActivity) context).chatFragment.checkWritePermission();
    }

    /**
     * 调用相机拍照
     */
    private void startCamero() {
        // Everything sits in one try block, so any failure while building the file, URI or intent
        // ends in the same toast.
        try {
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            // The current time in milliseconds gives a distinct name per shot, for example
            // 1234567890123 becomes "1234567890123.jpg".
            String fileName = System.currentTimeMillis() + ".jpg";
            File path = new File(Constants.ENVIROMENT_DIR_SAVE_CAMERO);
            // mkdirs can fail without throwing, so existence is checked again, and the camera is
            // not launched if the folder still cannot be created.
            if (!path.exists()) {
                path.mkdirs();
                if (!path.exists()) {
                    ToastUtils.showTextToast(context.getApplicationContext(), "相机无法调用", true, 60);
                    return;
                }
            }
            File f = new File(path, fileName);
            // Uri.fromFile gives a file-scheme URI, and its path, not the full URI, is what gets
            // stored under "camero_pic_temp".
            Uri cameroUri = Uri.fromFile(f);
            // The output path is saved before launch so it can be read back when
            // ChatFragment.RESULTCODE_CAMERO arrives. The camera writes to the EXTRA_OUTPUT location rather than returning the
            // image.
            PreferenceUtils.getInstance(context.getApplicationContext()).put("camero_pic_temp", cameroUri.getPath());
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameroUri);

            // 启动activity
            ((ChatActivity) context).chatFragment.startActivityForResult(intent, ChatFragment.RESULTCODE_CAMERO);
        } catch (Exception e) {
            // The stack trace goes to standard error and the user sees the same toast as for a
            // missing folder.
            e.printStackTrace();
            ToastUtils.showTextToast(context.getApplicationContext(), "相机无法调用", true, 60);
        }
    }

    /**
     * Maps each known label to its icon and returns null for any other label, which initView
     * treats as "no icon".
     */
    private Drawable getDrawable(String name) {
        Resources resources = context.getResources();
        Drawable btnDrawable = null;
        switch (name) {
            case "审批及申请":
                btnDrawable = resources.getDrawable(R.drawable.chat_approval);
                break;
            case "工作汇报":

                btnDrawable = resources.getDrawable(R.drawable.chat_report);
                break;
            case "名片":

                btnDrawable = resources.getDrawable(R.drawable.chat_card);
                break;
            case "语音通话":

                btnDrawable = resources.getDrawable(R.drawable.btn_yuyin);
                break;
            case "视频通话":

                btnDrawable = resources.getDrawable(R.drawable.btn_shipin);
                break;
            case "电话会议":

                btnDrawable = resources.getDrawable(R.drawable.chat_call_meeting);
                break;
            case "拍摄":

                btnDrawable = resources.getDrawable(R.drawable.chat_camera);
                break;
            case "照片":

                btnDrawable = resources.getDrawable(R.drawable.chat_image);
                break;
            case "文件":

                btnDrawable = resources.getDrawable(R.drawable.chat_file);
                break;
            case "位置":

                btnDrawable = resources.getDrawable(R.drawable.chat_location);
                break;
            case "直播":

                btnDrawable = resources.getDrawable(R.drawable.btn_live);
                break;
            case "转账":

                btnDrawable = resources.getDrawable(R.drawable.chat_transfer);
                break;
            case "红包":
                btnDrawable = resources.getDrawable(R.drawable.chat_red_packet);
                break;
            case "电话":
                btnDrawable = resources.getDrawable(R.drawable.chat_phone);
                break;
            case "收藏":
                btnDrawable = resources.getDrawable(R.drawable.chat_collection);
                break;
            case "备忘":
                btnDrawable = resources.getDrawable(R.drawable.chat_memo);
                break;
            case "任务管理":
                btnDrawable = resources.getDrawable(R.drawable.chat_task);

                break;
            case "结束会话":
                btnDrawable = resources.getDrawable(R.drawable.icon_msg_stop_chat);
                break;
            case "同步消息":
                btnDrawable = resources.getDrawable(R.drawable.chat_syn_msg);
                break;
            case "应用":
                btnDrawable = resources.getDrawable(R.drawable.btn_msg_more);
                break;
            case "积分":
                btnDrawable = resources.getDrawable(R.drawable.btn_jifen);
                break;
            case "签收记录":
                btnDrawable = resources.getDrawable(R.drawable.chat_sign);
                break;
            default:
                break;
        }
        // setCompoundDrawables draws a drawable only once its bounds are set, so bounds are sized
        // to the drawable's minimum width and height.
        if (btnDrawable != null) {
            btnDrawable.setBounds(0, 0, btnDrawable.getMinimumWidth(), btnDrawable.getMinimumHeight());
        }
        return btnDrawable;
    }

    /**
     * Caches the single label view so recycled rows skip findViewById.
     */
    private class ViewHolder {
        TextView tv_keybord_item;
    }

    /**
     * Left empty because taps are handled by the listener that initView sets on each TextView.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

}
