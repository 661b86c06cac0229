package com.zalralix.ckg.ui.message.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.TextView;
import com.cameralibrary.ui.ShotActivity;
import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.views.dialog.CommonButtonDialog;
import com.quadevo.base.views.emojicon.EmojiconEditText;
import com.quadevo.base.views.face.FaceConversionUtil;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.base.BaseXmppFragment;
import com.quadevo.common.bean.SimpleUserBean;
import com.quadevo.common.bean.account.OtherPersonInfoBean;
import com.quadevo.common.sqlite.EventStreamNotify;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.utilslibrary.StringUtils;
import com.quadevo.xmpp.xmpp.bean.Group;
import com.quadevo.xmpp.xmpp.bean.MessageThemeDataBean;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.ui.host.contact.UtilsAddFriend;
import com.zalralix.ckg.ui.message.ActChatSendFile;
import com.zalralix.ckg.ui.message.ChatActivity;
import com.zalralix.ckg.ui.message.adapter.BaseChatAdapter;
import com.zalralix.ckg.ui.message.redpacket.EleRedEnvelopeActivity;
import com.zalralix.ckg.ui.message.signed.ActAllSignedList;
import com.zalralix.ckg.ui.message.utils.voice.AudioDecode;
import com.zalralix.ckg.ui.selector.base.BaseSelectUserActivity;
import com.zalralix.ckg.ui.selector.base.watcher.ObserverListener;
import com.zalralix.ckg.ui.shared.file.SharedFileActivity;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.myfile.CloudFileActivity;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.myfile.LocalFileActivity;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.permission.view.HiPermission;
import com.zalralix.permission.view.PermissionCallback;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.SpeechRecognizer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * <p>用途：   消息发送类</p>
 */
public class ChatFragment extends BaseXmppFragment<ChatFrgPresenter, ChatFrgModel> implements ChatFrgContract.View
        , ObserverListener, EventStreamNotify {
    private boolean isTransform;
    private int index;
    private ImageButton btn_voice;
    private TextView btn_presstospeak;
    private boolean btn_vocie = false;
    private UtilsAddFriend mAddFriend;
    public Group toGroupMessage;
    public SimpleUserBean to_user;
    public int postionItem;
    private boolean is_request;
    public BaseChatAdapter mChatAdapter;
    public List<com.quadevo.xmpp.xmpp.bean.Message> mChatList = new ArrayList<>();
    public EmojiconEditText et_content;
    private InputMethodManager imm;
    private MessageThemeDataBean themeBean;
    private List<Integer> listPosition;
    private boolean isActivity;
    private int IS_TRANSFER;
    private int chat_type;
    private boolean is_save;
    private boolean is_addFriend;
    private Dialog tipsDialog;
    private CommonButtonDialog buttonDialog;
    private String userId = null;
    private int fileSendType;

    /**
     * Visitor chats (chat_type 3) are refused before any extra is read. toGroupMessage and to_user
     * are dereferenced unguarded, so both must be set even for single chats. The group name is
     * used as sendName only when the group id is non-null and not "0"; otherwise the peer's name
     * is used. The result comes back under request code 12.
     */
    public void startSelectFile() {
        if (chat_type == 3) {
            showTip("与访客聊天不支持文件");
            return;
        }
        Intent intent = new Intent(getActivity(), ActChatSendFile.class);
        intent.putExtra("chat_type", chat_type);
        intent.putExtra("gid", toGroupMessage.getId());
        if (toGroupMessage.getId() != null && !toGroupMessage.getId().equals("0")) {
            intent.putExtra("sendName", toGroupMessage.getName());
        } else {
            intent.putExtra("sendName", to_user.getName());
        }
        intent.putExtra("toUid", to_user.getUser_id());
        startActivityForResult(intent, 12);
    }

    private void showCreateGroupDialog() {
        // The dialog is built once and reused, so its listener keeps this fragment's state across
        // shows.
        if (buttonDialog == null) {
            buttonDialog = new CommonButtonDialog(getActivity()
                    , new String[]{"本地文件"
                    , "我的云文件"
                    , "共享文件"}, new CommonButtonDialog.OnClickLister() {
                @Override
                public void onItemClick(int position) {
                    // All three pickers return under request code 12, and only fileSendType (2
                    // local, 1 cloud, 3 shared) tells the result apart, so it must be set before
                    // each launch. The shared picker reads "startType", not "type".
                    switch (position) {
                        case 0:
                            fileSendType = 2;
                            Intent localIntent = new Intent(getActivity(), LocalFileActivity.class);
                            localIntent.putExtra("type", 2);
                            startActivityForResult(localIntent, 12);
                            break;
                        case 1:
                            fileSendType = 1;
                            Intent cloudIntent = new Intent(getActivity(), CloudFileActivity.class);
                            cloudIntent.putExtra("type", 2);
                            startActivityForResult(cloudIntent, 12);

                            break;
                        case 2:
                            fileSendType = 3;
                            Intent shareIntent = new Intent(getActivity(), SharedFileActivity.class);
                            shareIntent.putExtra("startType", 2);
                            startActivityForResult(shareIntent, 12);
                            break;
                    }
                }
            });
        }
        buttonDialog.show();
    }

    public void startSigned() {
        if (chat_type == 3) {
            showTip("与访客聊天不支持签收");
            return;
        }
        Intent intent = new Intent(getActivity(), ActAllSignedList.class);
        // Only chat_type 1 opens the group list; every other type is treated as a single chat
        // keyed by to_uid.
        if (chat_type == 1) {
            intent.putExtra("type", 1);
            intent.putExtra("groupId", toGroupMessage.getId());
        } else {
            intent.putExtra("type", 0);
            intent.putExtra("to_uid", to_user.getUser_id());
        }
        startActivity(intent);
    }

    public void startLocation() {
        checkLocationPermission();

    }


    private void checkLocationPermission() {
        HiPermission.create(getActivity())
                .title("方圆间申请获取位置权限")
                .msg("在下方弹窗中选择允许后，你可以使用[位置]发送位置活动。你还可以其他场景中访问位置信息，比如考勤打卡、外勤审批等。")
                .checkSinglePermission("android.permission.ACCESS_FINE_LOCATION", new PermissionCallback() {
                    @Override
                    public void onClose() {
                        showToast("用户关闭了权限");

                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onDeny(String permission, int position) {
                        showToast("用户关闭了权限");

                    }

                    @Override
                    public void onGuarantee(String permission, int position) {
                        // The visitor check runs only after the permission is granted, so visitors
                        // are still asked for location access. themeBean must be non-null here.
                        if (chat_type == 3) {
                            showTip("与访客聊天不支持位置");
                            return;
                        }
                        Intent intent = CommonVar.getInstance().startMapPage(getActivity(), 2, themeBean.id, themeBean.subject, to_user, toGroupMessage);
                        startActivity(intent);
                    }
                });
    }

    public void startCard() {
        if (chat_type == 3) {
            showTip("与访客聊天不支持名片");
            return;
        }
        Intent intent = new Intent(getActivity(), BaseSelectUserActivity.class);
        intent.putExtra("form_type", 13);
        intent.putExtra("subject_id", themeBean.id);
        intent.putExtra("subject_id_name", themeBean.subject);
        intent.putExtra("gid", toGroupMessage.id);
        intent.putExtra("to_uid", to_user.user_id);
        startActivity(intent);
    }

    public void startCallMeeting() {
        if (chat_type == 3) {
            showTip("与访客聊天不支持电话会议");
            return;
        }
        // The checks run in this order: visitor, call already running, phone binding (isBindPhone
        // returning true stops here), then calling oneself. userId must be set before this runs,
        // or the equals call fails.
        if (CommonVar.getInstance().isCalling) {
            showTip("电话会议进行中");
            return;
        }
        if (ToastUtils.isBindPhone(getActivity())) return;
        if (userId.equals(to_user.getUser_id())) {
            showTip("不能与自己电话会议");
            return;
        }
        Intent intent;
        // Single chat (0) passes mode 1; every other chat type passes mode 0.
        if (chat_type == 0) {
            intent = CommonVar.getInstance().startAddMeetingUser(getActivity(), 1, true, toGroupMessage, null, to_user);
        } else {
            intent = CommonVar.getInstance().startAddMeetingUser(getActivity(), 0, true, toGroupMessage, null, to_user);
        }
        startActivity(intent);
    }

    public void startRedPacket(int isTransfer) {
        this.IS_TRANSFER = isTransfer;
        Intent intent = new Intent(getActivity(), EleRedEnvelopeActivity.class);
        // For chat types other than 0 and 1, neither FROM_TYPE nor ID is sent.
        if (chat_type == 0) {
            intent.putExtra("FROM_TYPE", 0);
            intent.putExtra("ID", to_user.getUser_id());
        } else if (chat_type == 1) {
            intent.putExtra("FROM_TYPE", 1);
            intent.putExtra("ID", toGroupMessage.getId());
        }
        // Subject data is read from the host activity, not from the themeBean field, so the host
        // must be a ChatActivity.
        MessageThemeDataBean messageThemeDataBean = ((ChatActivity) getActivity()).themeBean;
        intent.putExtra("SUBJECT_ID", messageThemeDataBean.id);
        intent.putExtra("SUBJECT_NAME", messageThemeDataBean.subject);
        startActivity(intent);
        getActivity().overridePendingTransition(com.zalralix.mylibrary.R.anim.slide_in_right,
                com.zalralix.mylibrary.R.anim.slide_out_left);
    }


    public void startSendPhone() {
        // Only single chats (chat_type 0) pass this line.
        if (chat_type != 0) return;
        if (chat_type == 3) {
            showTip("与访客聊天不支持拨打电话");
            return;
        }
        // is_request blocks duplicate lookups while one is pending. Only showDialog(List) clears
        // it.
        if (!is_request) {
            is_request = true;
            mPresenter.getContactUserInfo(NetJsonParameterUtils.getContactUserInfo(getActivity(), to_user.user_id));
        }
    }

    @Override
    public void getContactUserInfo(BaseBean<OtherPersonInfoBean> baseBean) {
        // One response serves two flows. After adding a friend it only caches the user and
        // refreshes the list. Otherwise it offers the phone numbers and caches the user. Results
        // other than 1 are ignored.
        if (baseBean.result == 1) {
            if (is_addFriend) {
                baseBean.data.setGroupName("");
                SQLiteDBService.getInstance().saveUser(baseBean.data);
                if (!isActivity) {
                    mChatAdapter.notifyDataSetChanged();
                }
            } else {
                baseBean.data.setGroupName("");
                showDialog(getUserPhone(baseBean.data));
                SQLiteDBService.getInstance().saveUser(baseBean.data);
                is_save = true;
            }
        }
    }

    private void showDialog(List<String> dataList) {
        // Empty list: show a tip. One number: open the call dialog directly. More than one: open
        // the chooser in mode 1.
        if (dataList == null || dataList.size() <= 0) {
            is_request = false;
            showTip("无该联系人电话信息");
        } else {
            is_request = false;
            if (dataList.size() == 1) {
                phoneDialog(dataList.get(0));
            } else {
                showSelectForwardModel(dataList, 1);
            }
        }

    }

    private List<String> getUserPhone(OtherPersonInfoBean userInfo) {
        List<String> dataList = new ArrayList<>();
        String phone = userInfo.getPhone();
        String contactPhones = userInfo.getContactPhones();
        userInfo.getPublicPhone();
        boolean is_show_phone = false;
        // && binds tighter than ||. The main phone is shown when it is non-empty and either the
        // user is in the same organisation, or the phone is public and isContact is "1".
        if (!TextUtils.isEmpty(phone) && (userInfo.getIsSameOrganize() == 1 || userInfo.getPublicPhone() == 1 && "1".equals(userInfo.getIsContact()))) {
            is_show_phone = true;
            dataList.add(phone);
        }
        // Contact phones are comma-separated. When the main phone is already listed, equal entries
        // are skipped, and getDistinctBySet then drops the remaining repeats. Example: phone
        // "138", contacts "138,139,139" gives ["138","139"].
        if (!TextUtils.isEmpty(contactPhones)) {
            String[] contactPhonesArr = contactPhones.split(",");
            for (int i = 0; i < contactPhonesArr.length; i++) {
                if (is_show_phone) {
                    if (!phone.equals(contactPhonesArr[i])) {
                        dataList.add(contactPhonesArr[i]);
                    }
                } else {
                    dataList.add(contactPhonesArr[i]);
                }
            }
        }
        return StringUtils.getDistinctBySet(dataList);
    }

    @Override
    public void notifyMessageReset(com.quadevo.xmpp.xmpp.bean.Message message) {
        ((ChatActivity) getActivity()).notifyMessageReset(message);
    }

    private void initAddFriend() {
        mAddFriend = new UtilsAddFriend(getActivity(), mPresenter.mRxManager) {
            @Override
            protected void editMarkSuccess(String name) {
                ((ChatActivity) getActivity()).setTitleName(name);
            }

            @Override
            protected void addMemberSuccess() {
                showTip("添加成功");
                // is_addFriend must be set before the user info comes back, so getContactUserInfo
                // takes the cache-only branch.
                is_addFriend = true;
                if (isActivity) {
                    ((ChatActivity) getActivity()).setAddContactsView();
                } else {
                    mChatAdapter.notifyDataSetChanged();
                }
                mAddFriend.showMySteNameDialog("请输入备注名");

            }

            @Override
            protected void addMemberError(BaseBean<String> bean) {
                // Error 7000 refreshes the contact view and user info instead of showing the
                // server message.
                if (bean.error.code == 7000) {
                    ((ChatActivity) getActivity()).setAddContactsView();
                    ((ChatActivity) getActivity()).getUserInfo();
                } else {
                    showTip(bean.message);
                }
            }
        };
    }

    /**
     * Requires initAddFriend to have run. isActivity decides whether later updates go to the
     * activity or to the adapter.
     */
    public void addAttention(String uid, String markName, boolean isActivity) {
        this.isActivity = isActivity;
        mAddFriend.setMark_name(markName);
        mAddFriend.setTo_uid(uid);
        if (!isActivity) {
            mChatAdapter.setAddUserId(uid);
        }
        mAddFriend.getFriendGroup();
    }

    @Override
    public void addOrDelUser(com.quadevo.xmpp.xmpp.bean.Message msg) {
        super.addOrDelUser(msg);
        String extend_type = msg.extend_type;
        // An enterprise deletion closes the screen whatever chat is open. Other add/delete notices
        // are forwarded only in a single chat with the same uid.
        if ("del_enterprise".equals(extend_type)) {
            showTip("该企业号已删除");
            getActivity().finish();
        } else if (chat_type == 0 && !TextUtils.isEmpty(to_user.getUser_id()) && to_user.getUser_id().equals(msg.uid)) {
            ((ChatActivity) getActivity()).noticeAddOrDelUser(extend_type);
        }

    }

    @Override
    public void appNoticeTips(com.quadevo.xmpp.xmpp.bean.Message msg) {
        super.appNoticeTips(msg);
        String extend_type = msg.extend_type;
        String body = msg.body;
        String gid = msg.gid;
        if ("outgroup".equals(extend_type)) {
            showDialog(body, gid);
        }
    }

    /**
     * 被踢时显示
     *
     * @param msg
     */
    private void showDialog(String msg, final String GroupId) {
        // The dialog, its text and the captured GroupId are fixed on the first call; later calls
        // only show it again.
        if (tipsDialog == null) {
            View dialogView = LayoutInflater.from(getActivity()).inflate(com.zalralix.mylibrary.R.layout.view_hint_dialog, null);
            tipsDialog = DialogUtil.getDialog(getActivity(), dialogView, false);
            TextView tv_hint = (TextView) tipsDialog.findViewById(com.zalralix.mylibrary.R.id.tv_hint);
            TextView tv_title = (TextView) tipsDialog.findViewById(com.zalralix.mylibrary.R.id.tv_title);
            TextView tv_right = (TextView) tipsDialog.findViewById(com.zalralix.mylibrary.R.id.tv_right);
            tv_hint.setTextColor(ContextCompat.getColor(getActivity(), com.zalralix.mylibrary.R.color.login_black));
            tv_right.setTextColor(ContextCompat.getColor(getActivity(), com.zalralix.mylibrary.R.color.blue));
            tv_right.setText("确定");
            tv_hint.setText("警告");
            tv_title.setText(msg);
            tipsDialog.findViewById(com.zalralix.mylibrary.R.id.ll_right).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is cancelled first, then the group's local messages are deleted
                    // before leaving the screen.
                    tipsDialog.cancel();
                    SQLiteDBService.getInstance().deleteGroupMessageByGroupId(GroupId);
                    getActivity().onBackPressed();
                }
            });
        }
        tipsDialog.show();
    }


    public void reEdit(String value) {
        // Switches back from voice mode so the input field is visible before text is appended.
        if (btn_vocie) {
            et_content.setVisibility(View.VISIBLE);
            btn_voice.setImageResource(com.zalralix.mylibrary.R.drawable.chat_voice_icon);
            btn_vocie = false;
            btn_presstospeak.setVisibility(View.GONE);
            btn_presstospeak.setVisibility(View.GONE);
        }
        if (null == value) {
            value = "";
        }
        // The text is appended, not replaced, after emoji codes are turned into images; a null
        // value appends nothing.
        SpannableString spannableString = FaceConversionUtil.getInstace(getActivity().getApplicationContext()).getExpressionString(
                getActivity().getApplicationContext(), value);
        et_content.append(spannableString);
        et_content.requestFocus();
        imm.showSoftInput(et_content, InputMethodManager.SHOW_FORCED);

    }

    public void checkPermission() {
        checkVoicePermission();
    }


    private void startVideo() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), ShotActivity.class);
        startActivityForResult(intent, 3);
    }


    public void dealTransform() {
        // Only messages in state 0 are queued. Marking them 1 keeps a repeated tap from queueing
        // them twice. A new run starts only when none is active, so items are converted one at a
        // time in tap order.
        if (mChatList.get(postionItem).transformState == 0) {
            if (listPosition == null) listPosition = new ArrayList<>();
            listPosition.add(postionItem);
            mChatList.get(postionItem).transformState = 1;
            mChatAdapter.notifyDataSetChanged();
            if (!isTransform) {
                isTransform = true;
                transformStr();
            }
        }
    }

    private void transformNext() {
        // index walks listPosition. Example: with queue [4,7], index goes 0, 1, then 2, which
        // equals the size, so the queue resets. Results are cleared so texts do not carry over
        // between messages.
        index++;
        mIatResults.clear();
        if (index == listPosition.size()) {
            isTransform = false;
            index = 0;
            listPosition.clear();
        } else {
            transformStr();
        }
    }

    private AudioDecode audioDecode;
    // 语音转文字
    private SpeechRecognizer mIat;
    // 用HashMap存储听写结果
    private HashMap<String, String> mIatResults;
    private String mEngineType;
    private String resultType;
    private InitListener mInitListener;
    private RecognizerListener mRecognizerListener;

    private void transformStr() {
        String url = mChatList.get(listPosition.get(index)).link_location;
        // Without a local path, the adapter downloads the voice file instead, and nothing is
        // recognised in this call.
        if (!TextUtils.isEmpty(url)) {
            transformVoiceFile(url);
        } else {
            mChatAdapter.downloadVoiceFile(mChatList.get(listPosition.get(index)));
        }
    }

    private void transformVoiceFile(String url) {
        // The recognizer and the result map are created once and reused. LinkedHashMap keeps
        // partial results in arrival order.
        if (mIat == null) {
            // 初始化识别对象
            mIat = SpeechRecognizer.createRecognizer(getActivity(), mInitListener);
            mIatResults = new LinkedHashMap<String, String>();
        }
        // setParam clears all parameters first, so the per-file settings below must come after it.
        setParam();
        mIat.setParameter("audio_source", "-1");
        mIat.setParameter("sample_rate", "8000");
        mIat.setParameter("asr_source_path", url);
        audioDecodeFun(url);
    }

    /**
     * 参数设置
     */
    private void setParam() {
        // 清空参数
        mIat.setParameter("params", null);
        // 设置听写引擎
        mIat.setParameter("engine_type", mEngineType);
        // 设置返回结果格式
        mIat.setParameter("result_type", resultType);
        // 设置语言
        mIat.setParameter("language", "zh_cn");
        // 设置语言区域
        mIat.setParameter("accent", "mandarin");
        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mIat.setParameter("vad_bos", "60000");
        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        mIat.setParameter("vad_eos", "60000");
        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        mIat.setParameter("asr_ptt", "1");
    }

    /**
     * A missing file returns here with no error callback.
     */
    private void audioDecodeFun(String filePath) {
        Mylog.i("audioDecodeFun======1=" + System.currentTimeMillis());
        if (!new File(filePath).exists()) {
            Mylog.w("file not exists!!!");
            return;
        }
        // 1.创建实例
        audioDecode = AudioDecode.newInstance();
        // 2.设置文件路径
        audioDecode.setFilePath(filePath);

        // 3.异步解码处理
        audioDecode.prepare();
        // The listener is attached before startAsync so the completion cannot be missed.
        audioDecode.setOnCompleteListener(new AudioDecode.OnCompleteListener() {
            @Override
            public void completed(final ArrayList<byte[]> data) {
                if (data != null) {
                    Mylog.i("audioDecodeFun======2=" + System.currentTimeMillis());
                    // Decoded chunks are written in order between start and stop. stopListening
                    // marks the end of input. A null result goes to the error path. The decoder is
                    // released on both paths.
                    mIat.startListening(mRecognizerListener);
                    for (byte[] datum : data) {
                        mIat.writeAudio(datum, 0, datum.length);
                    }
                    mIat.stopListening();
                } else {
                    dealResultError();
                }
                audioDecode.release();
            }
        });
        audioDecode.startAsync();
    }
}
