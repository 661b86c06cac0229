package com.zalralix.ckg.ui.message.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.views.emojicon.EmojiconEditText;
import com.quadevo.base.views.face.NewFaceRelativeLayout;
import com.quadevo.base.views.multi_image_selector.MultiImageSelectorActivity;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.base.BaseXmppFragment;
import com.quadevo.common.bean.SimpleUserBean;
import com.quadevo.common.sqlite.EventStreamNotify;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.xmpp.xmpp.bean.Group;
import com.quadevo.xmpp.xmpp.bean.MessageThemeDataBean;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.ui.message.ChatActivity;
import com.zalralix.ckg.ui.message.adapter.BaseChatAdapter;
import com.zalralix.ckg.ui.message.signed.ActSignedMessage;
import com.zalralix.ckg.ui.message.utils.MessageUtil;
import com.zalralix.ckg.ui.selector.base.watcher.BaseSelectedManager;
import com.zalralix.ckg.ui.selector.base.watcher.ObserverListener;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.permission.view.HiPermission;
import com.zalralix.permission.view.PermissionCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Chat screen fragment: the input bar, extension panels, the shared confirm dialog,
 * permission-gated recording and filming, and server replies for collecting, recalling and signing
 * messages.
 */
public class ChatFragment extends BaseXmppFragment<ChatFrgPresenter, ChatFrgModel> implements ChatFrgContract.View, ObserverListener, EventStreamNotify {

    public  EmojiconEditText et_content;
    private ImageButton btn_add;
    private TextView btn_send;
    private ImageButton btn_voice;
    private TextView btn_presstospeak;
    private RelativeLayout rl_expand;
    private NewFaceRelativeLayout facerelative;
    public BaseChatAdapter mChatAdapter;
    public SimpleUserBean to_user;
    public Group toGroupMessage;
    private MessageThemeDataBean themeBean;
    /**
     * Index into mChatList of the row that signed updates.
     */
    public int postionItem;

    /**
     * Backs mChatAdapter; changes must be followed by notifyDataSetChanged.
     */
    public List<com.quadevo.xmpp.xmpp.bean.Message> mChatList = new ArrayList<>();

    //退出键盘
    private InputMethodManager imm;

    private int chat_type;


    private String userId = null;

    Dialog listDialog;
    Button btn_confirm;
    Button btn_cancel;
    TextView tv_dialog_hint;
    /**
     * True while the bar is in voice mode; soundRecord sets it.
     */
    private boolean btn_vocie = false;      //是否切换到了语音输入
    private boolean checkVoice = false;     //权限检查是否用于录音

    private File file_test;
    private int duration;
    EditText et_voice_text_detail;

    private void showaboutface_addmore(final View view_show, final View view_hinit) {
        // If the keyboard is up, hide it and switch panels after a short delay. Otherwise switch
        // now, and tapping the panel that is already showing closes it and brings the keyboard
        // back.
        if (imm.isActive()) {               //先隐藏掉
            imm.hideSoftInputFromWindow(rl_expand.getWindowToken(), 0);
            Mylog.i("showaboutface_addmore======1");
        } else {
            Mylog.i("showaboutface_addmore======2");
            if (rl_expand.isShown() && view_show.isShown()) {
                rl_expand.setVisibility(View.GONE);
                imm.showSoftInput(et_content, InputMethodManager.SHOW_FORCED);
            } else {
                rl_expand.setVisibility(View.VISIBLE);
                view_hinit.setVisibility(View.GONE);
                view_show.setVisibility(View.VISIBLE);
                facerelative.notifyFaceCommon();
            }
            return;
        }

        // 等输入法收起后再切换扩展面板
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // This runs 150 ms later, once the keyboard has gone, so the panel's visibility is
                // checked again at that point.
                if (rl_expand != null && rl_expand.isShown() && view_show.isShown()) {
                    rl_expand.setVisibility(View.GONE);
                } else {
                    rl_expand.setVisibility(View.VISIBLE);
                    view_hinit.setVisibility(View.GONE);
                    view_show.setVisibility(View.VISIBLE);
                    facerelative.notifyFaceCommon();
                }
            }
        }, 150);
    }


    LinearLayout ll_send_voice;

    /**
     * 确认弹框
     */
    public void showDeleteGroupDialog(final String et_msg, final int start_type) {
        // The dialog and its views are built once and reused. Text, colour and listeners are reset
        // on every call so they match the latest et_msg and start_type.
        if (listDialog == null) {
            View view = LayoutInflater.from(getActivity()).inflate(com.zalralix.mylibrary.R.layout.dialog_confirm_layout, null);
            listDialog = new Dialog(getActivity(), com.zalralix.mylibrary.R.style.loading_dialog);
            listDialog.setCanceledOnTouchOutside(true);
            listDialog.setCancelable(true);
            tv_dialog_hint = (TextView) view.findViewById(com.zalralix.mylibrary.R.id.tv_dialog_hint);
            btn_confirm = (Button) view.findViewById(com.zalralix.mylibrary.R.id.btn_confirm);
            btn_cancel = (Button) view.findViewById(com.zalralix.mylibrary.R.id.btn_cancel);

            // 80% of screen width, e.g. 1080 px gives 864 px.
            final int dialog_width = (int) (CommonVar.getInstance().getScreenWidth() * 0.8);


            listDialog.setContentView(view,
                    new LinearLayout.LayoutParams(dialog_width,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        //确认发送签收消息
        if (start_type == 0) {
            // start_type 0 asks to confirm a signed message, 2 a delete, 5 warns of the 9-message
            // per-item forward limit, and 6 offers to save a voice draft.
            tv_dialog_hint.setText("确认发送签收消息？");
            btn_confirm.setText("确认");
            tv_dialog_hint.setTextColor(ContextCompat.getColor(getActivity(), com.zalralix.mylibrary.R.color.color_gray_999));
        } else if (start_type == 2) {
            btn_confirm.setText("确认");
            tv_dialog_hint.setText("确认删除选择的消息？");
            tv_dialog_hint.setTextColor(ContextCompat.getColor(getActivity(), com.zalralix.mylibrary.R.color.color_gray_999));
        } else if (start_type == 5) {
            btn_confirm.setText("确认");
            tv_dialog_hint.setText("逐条转发最多支持一次转发9条消息。");
            tv_dialog_hint.setTextColor(ContextCompat.getColor(getActivity(), com.zalralix.mylibrary.R.color.tv_actionbar_default_color));
        } else if (start_type == 6) {//退出时判断是否保存语音草稿
            btn_confirm.setText("保存草稿");
            tv_dialog_hint.setTextColor(ContextCompat.getColor(getActivity(), com.zalralix.mylibrary.R.color.tv_actionbar_default_color));
            tv_dialog_hint.setText("是否保存草稿并退出");
        } else {
            // Every other start_type, including 1 and 4, shows this hint.
            btn_confirm.setText("确认");
            tv_dialog_hint.setText("选择的消息中，含有红包/事项等不能批量转发的消息。");
            tv_dialog_hint.setTextColor(ContextCompat.getColor(getActivity(), com.zalralix.mylibrary.R.color.tv_actionbar_default_color));
        }
        // Both listeners are replaced on each call, so a click always acts on the start_type of
        // the most recent call.
        listDialog.show();

        /**
         * 确认按钮
         */
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listDialog.dismiss();
                if (start_type == 0) {
                    //群组签收
                    if (chat_type == 1) {
                        // Group signing goes through ActSignedMessage; its result comes back with
                        // request code 116.
                        Intent intent = new Intent(getActivity(), ActSignedMessage.class);
                        intent.putExtra("et_msg", et_msg);
                        intent.putExtra("subjectId", themeBean.id);
                        intent.putExtra("subjectName", themeBean.subject);
                        intent.putExtra("group_id", toGroupMessage.getId());
                        startActivityForResult(intent, 116);
                    } else {
                        /**
                         * 私聊发送签收消息
                         */
                        com.quadevo.xmpp.xmpp.bean.Message message = MessageUtil.createTextMsg(userId, to_user.getUser_id(), toGroupMessage.getId(), themeBean.id, themeBean.subject,et_msg, "1");
                        // In a private chat the signed message is sent directly, with flag "1".
                        sendChatMessage(message);
                    }
                } else if (start_type == 2) {
                    deleteMoreMessage();
                }else if (start_type == 1) {
                    List<String> list = new ArrayList<>();
                    list.add("逐条转发");
                    list.add("合并转发");
                    showSelectForwardModel(list, 0);

                }else if (start_type == 4) {
                    List<String> list = new ArrayList<>();
                    list.add("逐条转发");
                    list.add("合并转发");
                    showSelectForwardModel(list, 0);

                }else if (start_type == 5) {
                    showTip("无法转发所选消息");

                }else if (start_type == 6) {
                    ((ChatActivity) getActivity()).setVoiceDraft(file_test.getPath(),duration,et_voice_text_detail.getText().toString());
                }else {
                    // Any start_type not handled above only shows a toast.
                    showTip("无法转发所选消息");

                }

            }
        });

        //取消
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listDialog.dismiss();
                // Cancelling the voice-draft prompt also closes the voice panel.
                if (start_type == 6){
                    ll_send_voice.setVisibility(View.GONE);
                }

            }
        });
    }

    private void sendCollectRequest(String messageId, String type, String content, String toUserId) {
        mPresenter.sendCollectRequest(NetJsonParameterUtils.collect(getActivity(), type, messageId, content, "", toUserId));
    }

    @Override
    public void sendCollectRequest(BaseBean<String> baseBean) {
        // result 1 means success; anything else shows the server error.
        if (baseBean.result == 1) {
            showTip("收藏成功");
        } else {
            setErrorToast(baseBean);
        }
    }

    @Override
    public void recallMessage(BaseBean<String> baseBean, String message_id) {
        // Only a failed recall gives feedback here.
        if (baseBean.result != 1) {
            setErrorToast(baseBean);
        }
    }
    @Override
    public void signed(BaseBean<String> baseBean, String id, int positionItem) {
        if (baseBean.result == 1) {
            showTip("签收成功");
            mChatList.get(postionItem).sign_flag = "done";
            mChatAdapter.notifyDataSetChanged();
            SQLiteDBService.getInstance().updateGroupMessageSignedFlag(id, "done");
            ((ChatActivity) getActivity()).chatMessageSignedNum--;
            // The banner shows while any unsigned messages remain and is hidden at zero.
            if (((ChatActivity) getActivity()).chatMessageSignedNum > 0) {
                ((ChatActivity) getActivity()).tv_not_signed.setVisibility(View.VISIBLE);
                ((ChatActivity) getActivity()).tv_not_signed.setText("你有" + ((ChatActivity) getActivity()).chatMessageSignedNum + "条消息未签收");
            } else {
                ((ChatActivity) getActivity()).tv_not_signed.setVisibility(View.GONE);
            }
        } else {
            setErrorToast(baseBean);
            // The server refusing because the message is already signed still brings the local
            // database in line with that.
            if (!TextUtils.isEmpty(baseBean.error.msg) && "你已经签收过了".equals(baseBean.error.msg)) {
                SQLiteDBService.getInstance().updateGroupMessageSignedFlag(id, "done");
                // Decrement the unsigned counter only if this row was not already "done", so one
                // message is never counted twice.
                if (!("done".equals(mChatList.get(postionItem).sign_flag))) {
                    ((ChatActivity) getActivity()).chatMessageSignedNum--;
                    mChatList.get(postionItem).sign_flag = "done";
                    mChatAdapter.notifyDataSetChanged();
                }
                if (((ChatActivity) getActivity()).chatMessageSignedNum > 0) {
                    ((ChatActivity) getActivity()).tv_not_signed.setVisibility(View.VISIBLE);
                    ((ChatActivity) getActivity()).tv_not_signed.setText("你有" + ((ChatActivity) getActivity()).chatMessageSignedNum + "条消息未签收");
                } else {
                    ((ChatActivity) getActivity()).tv_not_signed.setVisibility(View.GONE);
                }
            }

        }

    }
    /**
     * 拍摄引用服务权限
     */
    public void checkVideoPermission() {
        // Below API 23 permissions are granted at install, so the next step runs at once.
        if (Build.VERSION.SDK_INT >= 23) {
            boolean needPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED;
            if (needPermission) {
                HiPermission.create(getActivity())
                        .title("方圆间申请获取相机权限")
                        .msg("在下方弹窗中选择允许后，你可以使用摄像头进行拍摄照片和视频，发送图片或者视频消息。你还可以其他场景中访问摄像头进行拍摄照片和视频或者识别二维码。")
                        .checkSinglePermission(Manifest.permission.CAMERA, new PermissionCallback() {
                            @Override
                            public void onClose() {

                            }

                            @Override
                            public void onFinish() {

                            }

                            @Override
                            public void onDeny(String permission, int position) {

                            }

                            @Override
                            public void onGuarantee(String permission, int position) {
                                doCheckNext();
                            }
                        });
            } else {
                doCheckNext();
            }
        } else {
            doCheckNext();
        }

    }

    /**
     * 录音权限
     */
    private void checkVoicePermission() {
        // Like the camera check, this ends in doCheckNext, which records or films depending on
        // checkVoice. checkVoice must be set before calling.
        if (Build.VERSION.SDK_INT >= 23) {
            boolean needPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED;
            if (needPermission) {
                HiPermission.create(getActivity())
                        .title("方圆间申请获取麦克风权限")
                        .msg("在下方弹窗中选择允许后，你可以在方圆间中发送语音消息，使用音视频通话，拍摄视频等功能。")
                        .checkSinglePermission(Manifest.permission.RECORD_AUDIO, new PermissionCallback() {
                            @Override
                            public void onClose() {

                            }

                            @Override
                            public void onFinish() {

                            }

                            // Denial and closing do nothing, so the input state stays as it was.
                            @Override
                            public void onDeny(String permission, int position) {

                            }

                            @Override
                            public void onGuarantee(String permission, int position) {
                                doCheckNext();
                            }
                        });
            } else {
                doCheckNext();
            }
        } else {
            doCheckNext();
        }

    }

    /**
     * 跳转相册
     */
    public void checkWritePermission() {
        String gid = "";
        if (toGroupMessage != null) {
            gid = toGroupMessage.id;
        }
        if (chat_type == 5 && BaseSelectedManager.getInstance().getSelectNoMembers().size() == 0) {
            ToastUtils.showDownToast(getActivity(), "请先选择接收人", 60);
            return;
        }
        // Chat type 5 needs at least one selected receiver and allows one image; other chats allow
        // up to 9. The same steps are repeated under request code 102 in doNext, so the two must
        // stay the same.
        Intent intent = new Intent(getActivity(), MultiImageSelectorActivity.class);
        //允许选择多图最大的数量
        if (chat_type == 5) {
            intent.putExtra("max_select_count", 1);
        } else {
            intent.putExtra("max_select_count", 9);
        }
        intent.putExtra("select_count_mode", 1);
        intent.putExtra("is_chat", true);
        //私聊单聊类型
        intent.putExtra("chat_type", chat_type);
        //群组id
        intent.putExtra("chat_gid", gid);
        // The picker is started from the activity's chatFragment, so its result (request code 2)
        // comes back to that fragment.
        intent.putExtra("chat_uid", ((ChatActivity) getActivity()).to_uid);
        //群组主题id
        intent.putExtra("subjectId", ((ChatActivity) getActivity()).themeBean.id);
        //群组主题名称
        intent.putExtra("subjectName", ((ChatActivity) getActivity()).themeBean.subject);
        ((ChatActivity) getActivity()).chatFragment.startActivityForResult(intent, 2);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        doNext(requestCode, grantResults);
    }

    private void doNext(int requestCode, int[] grantResults) {
        // A cancelled permission request gives no results and is ignored.
        if (grantResults == null || grantResults.length == 0) {
            return;
        }
        if (requestCode == 101) {
            // 不拒绝权限后，再进行下一步操作
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Request 101: if the first permission is granted but a second is denied, the
                // explanation dialog is shown instead of continuing.
                if (grantResults.length >= 2 && grantResults[1] == PackageManager.PERMISSION_DENIED) {
                    showMyDialog();
                    return;
                }
                doCheckNext();
            } else {
                showMyDialog();
            }
        } else if (requestCode == 102) {
            String gid = "";
            if (toGroupMessage != null) {
                gid = toGroupMessage.id;
            }
            if (chat_type == 5 && BaseSelectedManager.getInstance().getSelectNoMembers().size() == 0) {
                ToastUtils.showDownToast(getActivity(), "请先选择接收人", 60);
                return;
            }
            Intent intent = new Intent(getActivity(), MultiImageSelectorActivity.class);
            //允许选择多图最大的数量
            if (chat_type == 5) {
                intent.putExtra("max_select_count", 1);
            } else {
                intent.putExtra("max_select_count", 9);
            }
            intent.putExtra("select_count_mode", 1);
            intent.putExtra("is_chat", true);
            //私聊单聊类型
            intent.putExtra("chat_type", chat_type);
            //群组id
            intent.putExtra("chat_gid", gid);
            intent.putExtra("chat_uid", ((ChatActivity) getActivity()).to_uid);
            //群组主题id
            intent.putExtra("subjectId", ((ChatActivity) getActivity()).themeBean.id);
            //群组主题名称
            intent.putExtra("subjectName", ((ChatActivity) getActivity()).themeBean.subject);
            ((ChatActivity) getActivity()).chatFragment.startActivityForResult(intent, 2);
        }
    }

    /**
     * 权限通过后开始录音或录像
     */
    private void doCheckNext() {
        // Which step follows is decided only by checkVoice.
        if (checkVoice) {
            soundRecord();
        } else {
            startVideo();
        }

    }

    /**
     * Switches the input bar to voice mode: keyboard, text field, send button and expand panel are
     * hidden, and the voice button shows the keyboard icon.
     */
    private void soundRecord() {

        imm.hideSoftInputFromWindow(rl_expand.getWindowToken(), 0);
        btn_presstospeak.setVisibility(View.VISIBLE);
        et_content.setVisibility(View.GONE);
        btn_voice.setImageResource(com.zalralix.mylibrary.R.drawable.icon_keyboard);
        rl_expand.setVisibility(View.GONE);
        btn_send.setVisibility(View.GONE);
        btn_add.setVisibility(View.VISIBLE);
        btn_vocie = true;
        // Resetting checkVoice means a later camera check goes to video, not recording.
        checkVoice = false;
    }

    /**
     * The explanation text depends on checkVoice, which is still set because soundRecord has not
     * run.
     */
    private void showMyDialog() {
        View view = LayoutInflater.from(getActivity()).inflate(com.zalralix.mylibrary.R.layout.remind_memo_dialog_layout, null);
        final Dialog dialog = DialogUtil.getCenterDialog(getActivity(), view, false);
        TextView tv_balance = (TextView) view.findViewById(com.zalralix.mylibrary.R.id.tv_balance);
        TextView tv_dialog_text = (TextView) view.findViewById(com.zalralix.mylibrary.R.id.tv_dialog_text);
        LinearLayout join_succeed = (LinearLayout) view.findViewById(com.zalralix.mylibrary.R.id.join_succeed);
        tv_balance.setText("权限申请");
        if (checkVoice) {
            tv_dialog_text.setText(getActivity().getResources().getString(com.zalralix.mylibrary.R.string.apply_for_voice_permission));
        } else {
            tv_dialog_text.setText(getActivity().getResources().getString(com.zalralix.mylibrary.R.string.apply_for_permission));
        }
        tv_dialog_text.setMovementMethod(ScrollingMovementMethod.getInstance());
        join_succeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void haveMessageNoSend() {
        super.haveMessageNoSend();
        boolean isUpdateUI = false;
        for (com.quadevo.xmpp.xmpp.bean.Message message : mChatList) {
            if (message.is_SendMessage == 1) {
                // A message the user sent that is still in status 2 more than 60 s after creation
                // is marked failed (1), both in memory and in the database. For example, created =
                // 1,000,000 ms flips once the current time passes 1,060,000 ms.
                if (message.send_status == 2 && (message.created + 60 * 1000) < System.currentTimeMillis()) {
                    //发送失败状态改变
                    message.send_status = 1;
                    SQLiteDBService.getInstance().setChatMsgIsSendSuccess(message.getMsgId(),1, -1, 0);
                    isUpdateUI = true;
                    // Only the first expired message is flipped per call; any others wait for
                    // later calls.
                    break;
                }
            }
        }

        if (isUpdateUI) {
            mChatAdapter.notifyDataSetChanged();
        }
    }

}
