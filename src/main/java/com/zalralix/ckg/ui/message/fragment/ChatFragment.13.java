package com.zalralix.ckg.ui.message.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.global.ConstantReceiver;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.base.BaseXmppFragment;
import com.quadevo.common.bean.SimpleUserBean;
import com.quadevo.common.bean.mass.MassSendBean;
import com.quadevo.common.bean.select.BaseSelectBean;
import com.quadevo.common.sqlite.EventStreamNotify;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.common.xmpp.extendtype.QuoteMsgBean;
import com.quadevo.common.xmpp.extendtype.WpsOnlineEditBean;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.xmpp.xmpp.bean.Group;
import com.quadevo.xmpp.xmpp.bean.MessageThemeDataBean;
import com.quadevo.xmpp.xmpp.packect.MessageType;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.message.ChatActivity;
import com.zalralix.ckg.ui.message.adapter.BaseChatAdapter;
import com.zalralix.ckg.ui.selector.base.watcher.BaseSelectedManager;
import com.zalralix.ckg.ui.selector.base.watcher.ObserverListener;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.utils.CommonVar;
import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class ChatFragment extends BaseXmppFragment<ChatFrgPresenter, ChatFrgModel> implements ChatFrgContract.View
        , ObserverListener, EventStreamNotify {
    private int chat_type;
    private QuoteMsgBean quoteMsgBean;
    public ListView chartListView;
    LinearLayout ll_send_voice;
    private List<AtBean> atBodys = new ArrayList<>();
    public SimpleUserBean to_user;
    public Group toGroupMessage;
    public List<com.quadevo.xmpp.xmpp.bean.Message> mChatList = new ArrayList<>();
    public BaseChatAdapter mChatAdapter;
    private MessageThemeDataBean themeBean;
    private String userId = null;
    private String mix_id = "0";

    //是否进入指定消息模式
    public boolean isGoto;
    //跳转聊天的指定消息
    public String go_message_id;
    /**
     * gotoMessagePosition acts only while this is true. It is cleared when the target is found or
     * the jump is cancelled.
     */
    public boolean isStartGoto;
    /**
     * This is a field so the posted Runnable can read the position computed in the loop.
     */
    private int goPosition;
    Dialog pDialog;

    /**
     * 跳转到指定消息位置
     */
    public void gotoMessagePosition(List<com.quadevo.xmpp.xmpp.bean.Message> chatList) throws Exception {
        if (!TextUtils.isEmpty(go_message_id) && isStartGoto) {
            // An empty or null list falls back to the messages the fragment already holds.
            if (chatList == null || chatList.size() == 0) {
                chatList = mChatList;
            }
            // The wait dialog is not shown again while it is still up.
            if (pDialog == null || !pDialog.isShowing()) {
                showGoMessageDialog();
            }
            isGoto = true;
            // goPosition counts down from the last index as the loop walks forward, so a match at
            // index i leaves it at size - 1 - i. With 5 messages and a match at index 1, the list
            // is set to position 3.
            goPosition = chatList.size() - 1;
            for (com.quadevo.xmpp.xmpp.bean.Message m : chatList) {
                if (m.getMsgId().equals(go_message_id)) {
                    // Clearing the target id and isStartGoto ends jump mode, so later calls do
                    // nothing until a new target is set.
                    go_message_id = null;
                    // The selection is posted so it runs after the list lays out its current data.
                    // It reads the goPosition field, which keeps its value because the method
                    // returns right after posting.
                    chartListView.post(new Runnable() {
                        @Override
                        public void run() {
                            chartListView.requestFocusFromTouch();
                            chartListView.setSelection(goPosition);
                        }
                    });
                    isStartGoto = false;
                    isGoto = false;
                    if (pDialog != null && pDialog.isShowing()) {
                        pDialog.cancel();
                    }
                    return;
                }
                goPosition--;
            }

            // The target is not among the loaded messages, so scroll to the top and then fetch
            // messages older than the first loaded one.
            chartListView.post(new Runnable() {
                @Override
                public void run() {
                    chartListView.requestFocusFromTouch();
                    chartListView.setSelection(0);
                }
            });

            // mChatList must hold at least one message here, and toGroupMessage and themeBean must
            // be set. The oldest loaded message's time and id bound the local query.
            List<com.quadevo.xmpp.xmpp.bean.Message> chats = SQLiteDBService.getInstance().getChatMessage(mix_id, toGroupMessage.getId(), themeBean.id, mChatList.get(0).created, mChatList.get(0).getMsgId());
            //手机没有该数据，直接网络加载消息数据
            if (chats == null || chats.size() == 0) {
                loadHistoryFromNet(mChatList.get(0).message_id, 0, mChatList.get(0).created, true);
            } else {
                delList(chats, true, false);
            }
        }
    }

    /**
     * The dialog is built on first use and reused afterwards.
     */
    private void showGoMessageDialog() {
        if (pDialog == null) {
            View view = LayoutInflater.from(getActivity()).inflate(com.zalralix.mylibrary.R.layout.dialog_go_message_view, null);
            pDialog = DialogUtil.getCenterDialog(getActivity(), view, false);
            TextView tv_dialog_title = view.findViewById(com.zalralix.mylibrary.R.id.tv_dialog_title);
            TextView tv_dialog_content = view.findViewById(com.zalralix.mylibrary.R.id.tv_dialog_content);
            TextView tv_dialog_check = view.findViewById(com.zalralix.mylibrary.R.id.tv_dialog_check);
            // This button abandons the jump. With go_message_id null and isStartGoto false,
            // gotoMessagePosition returns without acting.
            tv_dialog_check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pDialog.cancel();
                    isStartGoto = false;
                    go_message_id = null;
                }
            });
        }
        pDialog.show();
    }

    /*
     * 群或者个人信息修改广播
     * */
    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Every branch calls getAction(), so each intent must carry an action.
            if (intent.getAction().equals(ConstantReceiver.UPDATE_ICON)) {

            } else if (intent.getAction().equals(ConstantReceiver.SHARE_FORWARD)) {
                String message_id = intent.getStringExtra("message_id");
                String gid = intent.getStringExtra("gid");
                // In a group chat, forwards with no group id, with "0", or for another group are
                // ignored. Other chat types are not checked.
                if (chat_type == 1 && (TextUtils.isEmpty(gid) || "0".equals(gid) || !toGroupMessage.id.equals(gid))) {
                    return;
                }

                com.quadevo.xmpp.xmpp.bean.Message msg = SQLiteDBService.getInstance().getChatMessage(mix_id, toGroupMessage.getId(), message_id);
                if (msg != null) {
                    mChatList.add(msg);
                    initAdapter(0);
                } else {
                    // If the forwarded message is not stored locally, the last message this user
                    // sent in the conversation is added instead. The adapter is rebuilt either
                    // way.
                    com.quadevo.xmpp.xmpp.bean.Message message = SQLiteDBService.getInstance().getLastMySendMsg(mix_id, toGroupMessage.getId());
                    if (message != null) {
                        mChatList.add(message);
                    }
                    initAdapter(0);
                }
            } else if ("share_message".equals(intent.getAction())) {
                String send_uids = intent.getStringExtra("send_uids");
                String send_gids = intent.getStringExtra("send_gids");
                String subject_id = intent.getStringExtra("subject_id");
                shareMessageNotify(send_uids, send_gids, subject_id);
            } else if ("signed_message".equals(intent.getAction())) {
                String messageId = intent.getStringExtra("messageId");
                // Only the first message with this id is marked. The signed count is refreshed
                // even when nothing matched.
                for (com.quadevo.xmpp.xmpp.bean.Message m : mChatList) {
                    if (m.getMsgId().equals(messageId)) {
                        m.sign_flag = "done";
                        break;
                    }
                }
                ((ChatActivity) getActivity()).getSingedNum();
                initAdapter(0);
            } else if ("message_no_send".equals(intent.getAction())) {
                String message_id = intent.getStringExtra("message_id");
                if (mChatList != null) {
                    // The search runs from the end, where appended messages sit, and stops at the
                    // first match.
                    for (int i = mChatList.size() - 1; i >= 0; i--) {
                        com.quadevo.xmpp.xmpp.bean.Message message = mChatList.get(i);
                        if (message.getMsgId().equals(message_id)) {
                            mChatList.get(i).send_status = 1;
                            mChatAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            } else if ("message_Upload_Success".equals(intent.getAction())) {
                String message_id = intent.getStringExtra("message_id");
                String message_url = intent.getStringExtra("message_url");
                if (mChatList != null) {
                    for (int i = mChatList.size() - 1; i >= 0; i--) {
                        com.quadevo.xmpp.xmpp.bean.Message message = mChatList.get(i);
                        if (message.getMsgId().equals(message_id)) {
                            // Only file, image, voice and video messages take the new link. Other
                            // types keep theirs, but the list is still refreshed.
                            if (mChatList.get(i).getMessageType() == MessageType.FILE) {
                                mChatList.get(i).link = message_url;
                            } else if (mChatList.get(i).getMessageType() == MessageType.IMAGE_MSG) {
                                mChatList.get(i).link = message_url;
                            } else if (mChatList.get(i).getMessageType() == MessageType.Voice_MSG) {
                                mChatList.get(i).link = message_url;
                            } else if (mChatList.get(i).getMessageType() == MessageType.VIDEO_MSG) {
                                mChatList.get(i).link = message_url;
                            }
                            mChatAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            } else if (intent.getAction().equals(ConstantReceiver.GROUP_NOTIFY)) {//解散群聊
                getActivity().finish();
            } else if (intent.getAction().equals(ConstantReceiver.SET_GROUP_MSG)) {//群换名
                String gname = intent.getStringExtra("name");
                if (!TextUtils.isEmpty(gname)) {
                    ((ChatActivity) getActivity()).setGroupTitleText(gname);
                }
            } else if ("set_group_title_name".equals(intent.getAction())) {
                String group_title_name = intent.getStringExtra("group_title_name");
                int memberCount = intent.getIntExtra("memberCount", 0);
                ((ChatActivity) getActivity()).setGroupTitleText(group_title_name, memberCount);
            } else if ("forward_more_message".equals(intent.getAction())) {
                //批量转发后重新加载聊天数据
                boolean isSendToGroup = intent.getBooleanExtra("isSendToGroup", false);
                // The list is reloaded only on the main theme ("0") and only when the forward went
                // to this same group or user. backMoreCheck runs in every case.
                if (isSendToGroup) {
                    String sendGroupID = intent.getStringExtra("send_gid");
                    if (!TextUtil.isEmpty(sendGroupID) && "0".equals(themeBean.id) && sendGroupID.equals(toGroupMessage.id)) {
                        mChatList.clear();
                        setData(themeBean);
                    }
                } else {
                    String sendUserID = intent.getStringExtra("send_uid");
                    if (!TextUtil.isEmpty(sendUserID) && "0".equals(themeBean.id) && sendUserID.equals(to_user.getUser_id())) {
                        mChatList.clear();
                        setData(themeBean);
                    }
                }

                ((ChatActivity) getActivity()).backMoreCheck();
            } else if ("REMARK_NOTIFY".equals(intent.getAction())) {
                // Remark changes apply only to one-to-one chats (chat_type 0).
                if (chat_type == 0) {
                    SimpleUserBean suc = CommonVar.getInstance().getSimpleUser(to_user.user_id, "0");
                    ((ChatActivity) getActivity()).tv_center.setText(suc.getName());
                }
            } else if ("url_upload_notify".equals(intent.getAction())) {
                String message_id = intent.getStringExtra("message_id");
                String link = intent.getStringExtra("link");
                String string2ImageCode = intent.getStringExtra("string2ImageCode");
                boolean video_cover = intent.getBooleanExtra("video_cover", false);
                notifyMessageLink(message_id, link, string2ImageCode, video_cover);
            } else if (intent.getAction().equals(ConstantReceiver.OUT_DIR_NOTICE)) {
                String ids = intent.getStringExtra("group_string");
                // contains is a substring test on the whole extra, not a match against separate
                // ids. It runs only in group chats.
                if (chat_type == 1 && ids.contains(toGroupMessage.getId())) {
                    //自己从组织或者群成员中删除
                    getActivity().finish();
                }
            } else if (ConstantReceiver.WPS_ONLINE_NOTIFY.equals(intent.getAction())) {
                String message_id = intent.getStringExtra("message_id");
                WpsOnlineEditBean wpsBean = (WpsOnlineEditBean) intent.getSerializableExtra("wpsBean");
                notifyWpsMessage(message_id, wpsBean);
            } else if (ConstantReceiver.DELETE_FRIEND.equals(intent.getAction())) {
                //删除或添加好友后，更新UI逻辑
                if (intent.getStringExtra("uid") != null && to_user != null && to_user.getUser_id().equals(intent.getStringExtra("uid"))) {
                    ((ChatActivity) getActivity()).getUserInfo();
                }
            }

        }
    }

    @Override
    public void observerUpData() {
        // This may be called before the adapter exists, so a missing adapter is skipped.
        if (mChatAdapter != null) {
            mChatAdapter.notifyDataSetChanged();
        }
    }

    /***获取群助手成员*/
    private void getMassUsers() {
        String sendBatchID = ((ChatActivity) getActivity()).mass_id;
        // Without a mass id there is no send list to load.
        if (TextUtils.isEmpty(sendBatchID)) {
            return;
        }
        mPresenter.mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().getSendUserList(NetJsonParameterUtils.getSendUserList(getContext(), sendBatchID))
                .compose(RxSchedulerHelper.io_main()).subscribe(new Subscriber<BaseBean<List<MassSendBean>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("CloudFileActivity", "onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<List<MassSendBean>> respBody) {
                        if (respBody.result == 1) {
                            List<MassSendBean> datas = respBody.data;
                            // On success the shared selection is cleared and rebuilt from the
                            // server's send list, replacing any earlier picks.
                            BaseSelectedManager.getInstance().clear();
                            for (MassSendBean ms : datas) {
                                BaseSelectBean selectBean = new BaseSelectBean();
                                // sendTargetType maps to member_type as follows: 1 (user) gives 1,
                                // 2 (group) gives 0, 3 (dir) gives 2, and 4 gives 5 with user ids.
                                // Any other value is treated as a user.
                                switch (ms.sendTargetType) {
                                    case 1:
                                        selectBean.userId = ms.sendTargetId;
                                        selectBean.uid = ms.sendTargetId;
                                        selectBean.member_type = 1;
                                        selectBean.memberType = 1;
                                        selectBean.name = ms.sendTargetName;
                                        selectBean.userName = ms.sendTargetName;
                                        break;
                                    case 2:
                                        selectBean.groupId = ms.sendTargetId;
                                        selectBean.groupName = ms.sendTargetName;
                                        selectBean.member_type = 0;
                                        selectBean.memberType = 0;
                                        selectBean.name = ms.sendTargetName;
                                        selectBean.userName = ms.sendTargetName;
                                        break;
                                    case 3:
                                        selectBean.dirId = ms.sendTargetId;
                                        selectBean.member_type = 2;
                                        selectBean.memberType = 2;
                                        selectBean.name = ms.sendTargetName;
                                        break;
                                    case 4:
                                        selectBean.userId = ms.sendTargetId;
                                        selectBean.uid = ms.sendTargetId;
                                        selectBean.member_type = 5;
                                        selectBean.memberType = 5;
                                        selectBean.name = ms.sendTargetName;
                                        break;
                                    default:
                                        selectBean.userId = ms.sendTargetId;
                                        selectBean.uid = ms.sendTargetId;
                                        selectBean.member_type = 1;
                                        selectBean.memberType = 1;
                                        selectBean.name = ms.sendTargetName;
                                        selectBean.userName = ms.sendTargetName;
                                        break;
                                }
                                BaseSelectedManager.getInstance().addOrRemove(selectBean);
                                // The adapter is refreshed after every target, not once after the
                                // loop.
                                mChatAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // Any result other than 1 goes to setErrorToast and leaves the
                            // selection untouched.
                            setErrorToast(respBody);
                        }
                    }
                }));
    }


    public void startTransfer() {

    }


    public boolean isVoice() {
        // True only while the voice input panel is visible.
        return ll_send_voice.getVisibility() == View.VISIBLE ? true : false;
    }

    /**
     * Returns the mentions as a JSON array, or an empty string when there are none.
     */
    public String getAtBody() {
        if (atBodys != null && atBodys.size() > 0) {
            Gson gson = new Gson();
            return gson.toJson(atBodys);
        }
        return "";
    }

    /**
     * Returns the quoted message as JSON, or an empty string when nothing is quoted.
     */
    public String getQuoteBody() {
        if (quoteMsgBean != null) {
            Gson gson = new Gson();
            return gson.toJson(quoteMsgBean);
        }
        return "";
    }

    @Override
    public void onRequestStart() {

    }

    @Override
    public void onRequestEnd() {

    }

    @Override
    public void onInternetError() {

    }

    @Override
    public void onRequestError(String msg) {

    }

    @Override
    public void sendMenuContent(BaseBean<String> respBody) {

    }
    @Override
    public void autoReplyByKeyword(BaseBean<String> respBody) {

    }
}
