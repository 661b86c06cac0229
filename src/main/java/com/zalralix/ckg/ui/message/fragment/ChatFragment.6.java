package com.zalralix.ckg.ui.message.fragment;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.quadevo.base.views.emojicon.EmojiconEditText;
import com.quadevo.base.views.pulltorefreshview.PullToRefreshListView;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.base.BaseXmppFragment;
import com.quadevo.common.bean.SimpleUserBean;
import com.quadevo.common.sqlite.EventStreamNotify;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.common.xmpp.LoginUtils;
import com.quadevo.common.xmpp.XmppSmackManager;
import com.quadevo.common.xmpp.extendtype.QuoteMsgBean;
import com.quadevo.utilslibrary.LogManager;
import com.quadevo.utilslibrary.NetUtils;
import com.quadevo.utilslibrary.StringUtils;
import com.quadevo.xmpp.xmpp.bean.Group;
import com.quadevo.xmpp.xmpp.bean.MessageThemeDataBean;
import com.quadevo.xmpp.xmpp.packect.MessageType;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.ui.message.ChatActivity;
import com.zalralix.ckg.ui.message.ChatDraftManager;
import com.zalralix.ckg.ui.message.EventStreamManager;
import com.zalralix.ckg.ui.message.adapter.BaseChatAdapter;
import com.zalralix.ckg.ui.message.redpacket.EleRedEnvelopeActivity;
import com.zalralix.ckg.ui.message.redpacket.RedEnvelopeActivity;
import com.zalralix.ckg.ui.message.redpacket.TransferIntegralActivity;
import com.zalralix.ckg.ui.selector.base.watcher.ObserverListener;
import com.zalralix.ckg.utils.CommonVar;
import java.util.ArrayList;
import java.util.List;

public class ChatFragment extends BaseXmppFragment<ChatFrgPresenter, ChatFrgModel> implements ChatFrgContract.View, ObserverListener, EventStreamNotify {
    /**
     * 多选消息时的操作栏
     */
    public LinearLayout rl_select_more;

    public boolean isSending = false;//是否发送中范围true
    /**
     * 主体数据容器；用户逻辑数据传递转换
     */
    private MessageThemeDataBean themeBean;

    /**
     * The code also branches on 4 (merchant), 5 (mass send), 6 (sales consultant, sent as a
     * group), and 7.
     */
    private  int   chat_type ;//聊天类型：0单聊，1群聊
    public SimpleUserBean to_user;//接收方个人数据参数
    public Group toGroupMessage;//接收方群组数据参数
    private int IS_TRANSFER;// 红包转账跳转标识

    private QuoteMsgBean quoteMsgBean;//引用消息
    private LinearLayout ll_quote_msg;//引用消息的View
    private View view_quote_line;//引用消息的分割线

    public List<com.quadevo.xmpp.xmpp.bean.Message> mChatList = new ArrayList<>();//消息列表数据；
     public BaseChatAdapter mChatAdapter;//消息列表适配器；
    /**
     * deleteMessage removes the entry at this index.
     */
    public int postionItem;//点击消息操作时；标识当前消息数据结构中的位置

    public EmojiconEditText et_content;
    EditMassManager massManager;//群发助手的处理逻辑抽取

    private String userId = null;
    /**
     * Passed as the first argument of the local history query.
     */
    private String mix_id = "0";




    /**
     * 跳转红包转账功能界面
     */
    private void startIntent() {
        // The expand panel is closed before leaving the chat.
        if (rl_expand.isShown()) {
            rl_expand.setVisibility(View.GONE);
        }
        Intent intent;
        // 0 opens the transfer screen, 2 the electronic red envelope, and any other value the red
        // envelope. For the envelope screens, FROM_TYPE and ID are only set for chat types 0 and
        // 1.
        if (IS_TRANSFER == 0) {
            intent = new Intent(getActivity(), TransferIntegralActivity.class);
            MessageThemeDataBean themeBean = ((ChatActivity) getActivity()).themeBean;
            intent.putExtra("SUBJECT_ID", themeBean.id);
            intent.putExtra("SUBJECT_NAME", themeBean.subject);
            intent.putExtra("TRANSFER_TYPE", 1);//转账;
            intent.putExtra("TRANSFER_USER_BEAN", to_user);
        } else if (IS_TRANSFER == 2) {
            intent = new Intent(getActivity(), EleRedEnvelopeActivity.class);
            if (chat_type == 0) {
                intent.putExtra("FROM_TYPE", 0);//类型 0.个人 1.群组
                intent.putExtra("ID", to_user.getUser_id());//个人存储userId，群组存储groupId
            } else if (chat_type == 1) {
                intent.putExtra("FROM_TYPE", 1);//类型 0.个人 1.群组
                intent.putExtra("ID", toGroupMessage.getId());//个人存储userId，群组存储groupId
            }
            MessageThemeDataBean themeBean = ((ChatActivity) getActivity()).themeBean;
            intent.putExtra("SUBJECT_ID", themeBean.id);
            intent.putExtra("SUBJECT_NAME", themeBean.subject);
        } else {
            intent = new Intent(getActivity(), RedEnvelopeActivity.class);
            if (chat_type == 0) {
                intent.putExtra("FROM_TYPE", 0);//类型 0.个人 1.群组
                intent.putExtra("ID", to_user.getUser_id());//个人存储userId，群组存储groupId
            } else if (chat_type == 1) {
                intent.putExtra("FROM_TYPE", 1);//类型 0.个人 1.群组
                intent.putExtra("ID", toGroupMessage.getId());//个人存储userId，群组存储groupId
            }
            MessageThemeDataBean themeBean = ((ChatActivity) getActivity()).themeBean;
            intent.putExtra("SUBJECT_ID", themeBean.id);
            intent.putExtra("SUBJECT_NAME", themeBean.subject);
        }
        startActivity(intent);
        getActivity().overridePendingTransition(com.zalralix.mylibrary.R.anim.slide_in_right,
                com.zalralix.mylibrary.R.anim.slide_out_left);
    }

    private List<AtBean> atBodys = new ArrayList<>();
    //发送消息；未登录时先尝试重新登录
    public void sendMessage(final com.quadevo.xmpp.xmpp.bean.Message message) {
        if (!XmppSmackManager.getInstence().isLogined()) {
            if (NetUtils.isNetworkAvailable(getActivity())) {
                // This runs when the XMPP session is down but the network is up. The login runs
                // off the UI thread, followed by a fixed 500 ms pause. onPostExecute then sends on
                // the UI thread whether or not the login succeeded.
                class Mytask extends AsyncTask<String, String, String> {
                    @Override
                    protected String doInBackground(String... arg0) {
                        // The fragment may have been detached while the task was queued; in that
                        // case the login is skipped, but onPostExecute still sends.
                        if (getActivity() == null) {
                            return null;
                        }
                        LoginUtils.getInstance(getActivity().getApplication())
                                .loginXmppV2(userId, (String) CommonVar.getInstance().getPerferceMap().get("token"));
                        Mylog.i(">>>>>>>>>>>>>>xmpp链接为》》》" + XmppSmackManager.getInstence().isLogined() + "");
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        super.onPostExecute(s);
                        xmppSendMessage(message);

                    }
                }
                new Mytask().execute();
            } else {
                // Without network the message still goes through xmppSendMessage, which stores it
                // locally and clears the input, and only then is the tip shown.
                xmppSendMessage(message);
                showTip("网络请求失败，请检查网络连接是否稳定！");
            }
        } else {
            xmppSendMessage(message);
        }
    }

    public void sendChatMessage(com.quadevo.xmpp.xmpp.bean.Message message) {
        // Mass-send mode (type 5) hands the message to massManager and never adds it to this chat
        // list.
        if (chat_type == 5) {
            massManager.sendMessage(message);
            return;
        }
        // The message is added and shown before it is sent, so it appears immediately.
        mChatList.add(message);
        initAdapter(0);
        sendMessage(message);
    }

    public void xmppSendMessage(com.quadevo.xmpp.xmpp.bean.Message message) {
        String atIds = null;

        if (atBodys != null && atBodys.size() > 0) {
            StringBuilder atIdBuild = new StringBuilder();

            for (int i = 0; i < atBodys.size(); i++) {
                if (atBodys.get(i).isAt) {
                    atIdBuild.append(atBodys.get(i).user_id);
                    atIdBuild.append(",");
                }
            }
            if (atIdBuild.length() > 0) {
                // Drops the trailing comma, for example "12,34," becomes "12,34". atIds stays null
                // when no entry has isAt set.
                atIds = atIdBuild.substring(0, atIdBuild.length() - 1);
            }
            // Mentions are cleared after every send so they are not attached to the next message.
            atBodys.clear();
        }

        et_content.setText("");//发送完成清空输入框内容
        ((ChatActivity) getActivity()).setDraftMsg("");
        // The send button is swapped back to the add button except for type 7, and for type 6
        // while isCustomerTextOnly is true.
        if (chat_type != 7 && !(chat_type == 6 && isCustomerTextOnly)) {
            btn_send.setVisibility(View.GONE);
            btn_add.setVisibility(View.VISIBLE);
        }
        if (ll_quote_msg.getVisibility() == View.VISIBLE) {//当有引用消息时；关闭相应的View 和引用数据
            ll_quote_msg.setVisibility(View.GONE);
            view_quote_line.setVisibility(View.GONE);
            quoteMsgBean = null;
        }
        if (chat_type == 4) {//商家属性区分
            message.is_enterprise = 1;// 1商家消息
        } else if ( chat_type == 6) {//售楼顾问；客服属性；
            message.businessType = 1;
        } else {
            if (to_user != null && to_user.status == 8) {
                message.businessType = 2;
            }
        }
        // The message is saved to the local database before the network send, so it is stored even
        // when the send fails.
        SQLiteDBService.getInstance().saveChatMessage(message);
        // Both toGroupMessage and to_user are dereferenced here, so both must be non-null for
        // every chat type, including one-to-one and group chats.
        SQLiteDBService.getInstance().updateMessageThemeTime(message.themeId, toGroupMessage.getId(), userId, to_user.user_id);
        boolean isSuccess = false;
        // Types 1 and 6 are sent as group messages and carry the joined @ ids. All other types go
        // one-to-one. Only that path reports isSuccess, so the type 4 keyword auto-reply fires
        // only after a send that reported success.
        if (chat_type == 1 || chat_type == 6) {
            ChatDraftManager.getInstance().delete(toGroupMessage.getId(), chat_type);
            if (atIds != null) {
                message.at = atIds;
            }
            XmppSmackManager.getInstence().xmppSendGroupMessage(message);
        } else {
            ChatDraftManager.getInstance().delete(to_user.user_id, chat_type);
            isSuccess = XmppSmackManager.getInstence().xmppSendChatMessage(message);
            if (chat_type == 4 && isSuccess) {//普通消息自动回复
                mPresenter.autoReplyByKeyword(NetJsonParameterUtils.autoReplyByKeyword(getActivity(), message.getBody(), to_user.getUser_id()));
            }
        }
        // isSending is reset whatever the send result was.
        isSending = false;
        // Recipients with status 8 get businessType 2 above, and the sent message is also queued
        // as an AI request.
        if (to_user != null && to_user.status == 8) {
            EventStreamManager.getInstance().addAiRequestWithMessage(message);
        }
    }
    /**
     * 从服务器加载历史消息
     */
    public void loadHistoryFromNet(String messgeId, int deleteMsgClassTime, long date) {
      loadHistoryFromNet(messgeId, deleteMsgClassTime, date, false);
    }

    private boolean isLoadHistory = false;
    private long historyLongDate = 0;

    private void loadHistoryFromNet(String messgeId, int deleteMsgClassTime, long date,
                                    boolean isLoadMore) {
        if (mPullRefresh != null && mPullRefresh.isRefreshing()) {
            mPullRefresh.onRefreshComplete();
        }
        if (themeBean == null) {
            themeBean = new MessageThemeDataBean();
        }
        // An empty theme id is sent as "0".
        if (TextUtils.isEmpty(themeBean.id)) {
            themeBean.id = "0";
        }
        String oldId = themeBean.id;
        // Only one history request runs at a time. The flag is cleared in history() when the
        // response arrives.
        if (!isLoadHistory) {
            isLoadHistory = true;
            historyLongDate = date;
            mPresenter.history(
                    NetJsonParameterUtils.loadHistoryFromNet(getActivity(), messgeId, "10", toGroupMessage.getId(),
                            to_user.user_id, themeBean.id, chat_type, date),
                    deleteMsgClassTime, oldId, isLoadMore, this.deleteMsgClassTime);
        }
    }

    @Override
    public void history(List<com.quadevo.xmpp.xmpp.bean.Message> list, int deleteMsgClassTime, String oldId, int status, boolean isLoadMore) {
        isLoadHistory = false;
        if (list == null || status != 1) {
            if (((ChatActivity) getActivity()).dialog_loading != null &&
                    ((ChatActivity) getActivity()).dialog_loading.isShowing()) {
                ((ChatActivity) getActivity()).dialog_loading.cancel();
            }
            if (status == 0 || status == -1) {
                showTip(oldId);
            } else {
                // When deleteMsgClassTime is 2, the "no more history" tip is suppressed.
                if (deleteMsgClassTime != 2) {
                    showTip("没有历史消息了");
                }
            }
            return;
        }
        // The list returned by the request is replaced by a local database query for rows up to
        // historyLongDate. If no date was given (0), the current time is used as that bound.
        if (historyLongDate == 0) {
            historyLongDate = System.currentTimeMillis();
        }
        list = SQLiteDBService.getInstance().getChatMessage(mix_id, toGroupMessage.getId(), themeBean.id, historyLongDate, "");
        // On success the loading dialog is closed only when deleteMsgClassTime is 1.
        if (deleteMsgClassTime == 1) {
            if (((ChatActivity) getActivity()).dialog_loading != null) {
                if (((ChatActivity) getActivity()).dialog_loading.isShowing()) {
                    ((ChatActivity) getActivity()).dialog_loading.cancel();
                }
            }
        }
        delList(list, isLoadMore, true);
    }

    /**
     * 设置语音可读
     */
    public void setVoiceIsRead(com.quadevo.xmpp.xmpp.bean.Message message) {
        mChatAdapter.notifyDataSetChanged();
        SQLiteDBService.getInstance().updateChatMsgVoiceRead(message);
    }

    /**
     * 播放下一条语音
     */
    public void playNextVoice(com.quadevo.xmpp.xmpp.bean.Message voiceMsg) {
        // Scanning starts at the given message and walks forward. Messages sent by this user are
        // skipped, and the first one with voice_is_read == 1 is played.
        int temp = -1;
        for (int i = 0; i < mChatList.size(); i++) {
            if (voiceMsg.getMsgId().equals(mChatList.get(i).getMsgId())) {
                temp = i;
            }
            if (temp == -1) {
                continue;
            }
            if (mChatList.get(i).is_SendMessage == 1) {
                continue;
            }
            if (mChatList.get(i).voice_is_read == 1) {
                mChatAdapter.voiceMsg = mChatList.get(i);
                mChatAdapter.voiceMsgId = mChatList.get(i).getMsgId();
                mChatAdapter.playOtherVoice(mChatList.get(i), null);
                mChatAdapter.notifyDataSetChanged();
                break;
            }
        }

    }

    public void reSendMessage(com.quadevo.xmpp.xmpp.bean.Message message) {
        LogManager.getInstance().reportFunctionPoint("消息", "重发");
        MessageType type = message.getMessageType();
        // The message is moved to the end of the list with a fresh created time. Its old database
        // row is deleted, and sending saves it again.
        mChatList.remove(message);
        SQLiteDBService.getInstance().deleteChatMessageByMessageId(message.getMsgId());
        message.created = System.currentTimeMillis();
        mChatList.add(message);
        mChatAdapter.notifyDataSetChanged();
        chartListView.setSelection(mChatList.size());
        // Media without a resolvable link is uploaded first instead of sent. Upload types are odd
        // for group chat (type 1) and even otherwise: image 0/1, voice 2/3, video 4/5, file 6/7.
        if (type == MessageType.VIDEO_MSG) {
            if (TextUtils.isEmpty(message.link) || TextUtils.isEmpty(StringUtils.getCompleteUrl(message.link))) {
                if (chat_type ==1){
                    startUploadService(5, message);
                }else {
                    startUploadService(4, message);
                }
            } else {
                sendMessage(message);
            }
        } else if (type == MessageType.TEXT_MSG) {
            sendMessage(message);
        } else if (type == MessageType.IMAGE_MSG) {
            if (TextUtils.isEmpty(message.link) || TextUtils.isEmpty(StringUtils.getCompleteUrl(message.link))) {
                ArrayList<com.quadevo.xmpp.xmpp.bean.Message> uploadmessages = new ArrayList<>();
                uploadmessages.add(message);
                if (chat_type == 1) {
                    // Images use the list overload; the other media types pass the single message.
                    startUploadService(1, uploadmessages, false);
                } else {
                    startUploadService(0, uploadmessages, false);
                }
            } else {
                sendMessage(message);
            }

        } else if (type == MessageType.Voice_MSG) {
            if (TextUtils.isEmpty(message.link) || TextUtils.isEmpty(StringUtils.getCompleteUrl(message.link))) {
                if (chat_type == 1) {
                    startUploadService(3, message);
                } else {
                    startUploadService(2, message);
                }
            } else {
                sendMessage(message);
            }
        } else if (type == MessageType.FILE) {
            if (TextUtils.isEmpty(message.link) || TextUtils.isEmpty(StringUtils.getCompleteUrl(message.link))) {
                if (chat_type == 1) {
                    startUploadService(7, message);
                } else {
                    startUploadService(6, message);
                }
            } else {
                sendMessage(message);
            }

        } else {
            sendMessage(message);
        }

    }

    /**
     * 对消息进行多选
     */
    public void goingSelectMore() {
        ll_inputbar.setVisibility(View.GONE);
        rl_face.setVisibility(View.GONE);
        rl_expand.setVisibility(View.GONE);
        ll_other.setVisibility(View.GONE);
        // During quick group creation, multi-select shows no action bar.
        if (getActivity() instanceof ChatActivity && ((ChatActivity) getActivity()).isQuickCreateGroup) {
            rl_select_more.setVisibility(View.GONE);
        } else {
            rl_select_more.setVisibility(View.VISIBLE);
        }
        btn_vocie = false;
        mChatAdapter.notifyDataSetChanged();
    }

    /**
     * 退出消息多选
     */
    public void backMoreCheck() {
        rl_select_more.setVisibility(View.GONE);
        ll_inputbar.setVisibility(View.VISIBLE);
        rl_face.setVisibility(View.GONE);
        rl_expand.setVisibility(View.GONE);
        ll_other.setVisibility(View.GONE);
        if (mChatList != null) {
            for (int i = 0; i < mChatList.size(); i++) {
                mChatList.get(i).isSelect = false;
            }
        }
        if (mChatAdapter != null) {
            mChatAdapter.notifyDataSetChanged();
            // The item click listener set for multi-select is removed on exit.
            chartListView.setOnItemClickListener(null);
        }
    }

    /**
     * 检查输入支付密码
     */
    boolean isCheckSetPassword = true;

    public void startPointRedPacket(int TYPE) {
        // The type is stored before the password check so startIntent later opens the right
        // screen.
        IS_TRANSFER = TYPE;
        if (isCheckSetPassword) {
            isSetPassword();
        } else {
            startIntent();
        }
    }

    /**
     * 对消息进行删除
     */
    public void deleteMessage(com.quadevo.xmpp.xmpp.bean.Message message) {
        // The row at postionItem is removed, not the message argument, so postionItem must be set
        // to that message's index first.
        deleteAndUpdateSimpleMessage(mChatList, postionItem, true);
        mChatList.remove(postionItem);
        mChatAdapter.notifyDataSetChanged();
    }


    private long deleteMsgClassTime;





    private void shareMessageNotify(String send_uids, String send_gids, String subject_id) {
        Mylog.i("shareMessageNotify==================shareMessageNotify");

        if (chat_type == 1) {
            // The chat reloads only when the subject matches and the current target id occurs in
            // the shared id string. Multi-select is exited in every case.
            if (themeBean.id.equals(subject_id) && send_gids.contains(toGroupMessage.getId())) {
                mChatList.clear();
                setData(themeBean);
            }
        } else {
            if (themeBean.id.equals(subject_id) && send_uids.contains(to_user.getUser_id())) {
                mChatList.clear();
                setData(themeBean);
            }
        }

        if (((ChatActivity) getActivity()).isMoreCheck) {
            ((ChatActivity) getActivity()).backMoreCheck();
        }
    }


    private LinearLayout ll_other;
    private LinearLayout ll_inputbar;

    private boolean btn_vocie = false;
    private ImageButton btn_add;
    private RelativeLayout rl_face;
    private RelativeLayout rl_expand;
    private TextView btn_send;

    private void notifyMessageLink(String msgId, String fileurl, String cover, boolean isUpdateCover) {
        // The search runs from the newest entry backwards and stops at the first id match. The
        // cover is replaced only when isUpdateCover is true.
        for (int i = mChatList.size() - 1; i >= 0; i--) {
            if (mChatList.get(i).getMsgId().equals(msgId)) {
                mChatList.get(i).link = fileurl;
                if (isUpdateCover) {
                    mChatList.get(i).string2ImageCode = cover;
                }
                break;
            }
        }
    }


    @Override
    public boolean XmppIsCallbackEnable() {
        // XMPP callbacks are off in mass-send mode and during quick group creation.
        if (chat_type == 5) {
            return false;
        }
        if (getActivity() instanceof ChatActivity && ((ChatActivity) getActivity()).isQuickCreateGroup) {
            return false;
        }
        return true;
    }

    public ListView chartListView;
    private PullToRefreshListView mPullRefresh;
    public boolean isCustomerTextOnly = true;


}
