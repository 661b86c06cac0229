package com.zalralix.ckg.ui.message.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import com.quadevo.base.views.emojicon.EmojiconEditText;
import com.quadevo.common.base.BaseXmppFragment;
import com.quadevo.common.bean.SimpleUserBean;
import com.quadevo.common.sqlite.EventStreamNotify;
import com.quadevo.common.xmpp.XmppNotifyManager;
import com.quadevo.common.xmpp.extendtype.GroupChangeBean;
import com.quadevo.common.xmpp.extendtype.SignUpdateBean;
import com.quadevo.xmpp.xmpp.bean.ExtendTypeBean;
import com.quadevo.xmpp.xmpp.bean.Group;
import com.quadevo.xmpp.xmpp.bean.MessageThemeDataBean;
import com.quadevo.xmpp.xmpp.packect.MessageType;
import com.zalralix.ckg.ui.message.ChatActivity;
import com.zalralix.ckg.ui.message.EventStreamData;
import com.zalralix.ckg.ui.message.EventStreamManager;
import com.zalralix.ckg.ui.message.adapter.BaseChatAdapter;
import com.zalralix.ckg.ui.message.adapter.ChatAdapter;
import com.zalralix.ckg.ui.selector.base.watcher.ObserverListener;
import com.zalralix.ckg.utils.CommonVar;
import java.util.ArrayList;
import java.util.List;

public class ChatFragment extends BaseXmppFragment<ChatFrgPresenter, ChatFrgModel> implements ChatFrgContract.View
        , ObserverListener, EventStreamNotify {
    /**
     * 详情类型
     */
    private int chat_type;



    private ImageButton btn_aiCancel;



    private TextView btn_send;

    private ImageButton btn_addface;




    public BaseChatAdapter mChatAdapter;
    public List<com.quadevo.xmpp.xmpp.bean.Message> mChatList = new ArrayList<>();
    private String userId = null;
    public ListView chartListView;
    public EmojiconEditText et_content;
    public SimpleUserBean to_user;


    private MessageThemeDataBean themeBean;
    private String mix_id = "0";


    public Group toGroupMessage;

    private String searchKeyWord;
    private String search_msg_id;

    @Override
    public void XmppOnNewGroupMessageArrivedEvent(com.quadevo.xmpp.xmpp.bean.Message gmsg) {
        if (this.chat_type == 5) {
            return;
        }
        if ((getActivity() instanceof ChatActivity) && ((ChatActivity) getActivity()).isQuickCreateGroup) {
            return;
        }

        if (gmsg.isOffLastMsg) {
            return;
        }
        if (gmsg.extend_type != null && (gmsg.extend_type.equals("kick_group") || gmsg.extend_type.equals("out_group")) && gmsg.mIExtendTpye != null) {
            String creator_id = ((GroupChangeBean) gmsg.mIExtendTpye).creator;
            if (!TextUtils.isEmpty(creator_id)) {
                if (!creator_id.equals(CommonVar.getInstance().getPerferceMap().get("uid"))) {
                    return;
                }
            }
        }
        if (gmsg.is_my_sign) {
            for (com.quadevo.xmpp.xmpp.bean.Message message : mChatList) {
                if (message.message_id.equals(gmsg.signedMessageId)) {
                    message.sign_flag = gmsg.sign_flag;
                    break;
                }
            }
            // 更新我的未签收信息
            ((ChatActivity) getActivity()).getSingedNum();
            mChatAdapter.notifyDataSetChanged();

            return;
        }

        if (gmsg.is_read != null) {
            ((ChatActivity) getActivity()).delNotReadNumber(gmsg.is_read, gmsg.themeId);
        }

        if (this.chat_type != 1 && this.chat_type != 6) {
            return;
        }

        if (gmsg.gid.equals(toGroupMessage.getId())) {
            // 签收信息状态更新
            if (!TextUtils.isEmpty(gmsg.extend_type) && gmsg.extend_type.equals("signed_update")) {
                // 更新签收标记
                for (com.quadevo.xmpp.xmpp.bean.Message message : mChatList) {
                    if (message.message_id.equals(gmsg.signedMessageId)) {
                        message.sign_flag = gmsg.sign_flag;
                        break;
                    }
                }
                // 移除指定的签收UI
                if (gmsg.mIExtendTpye != null) {
                    SignUpdateBean bean = (SignUpdateBean) gmsg.mIExtendTpye;
                    for (int i = 0; i < mChatList.size(); i++) {
                        if (mChatList.get(i).message_id.equals(bean.topMessageId)) {
                            // 移除指定的签收UI
                            mChatList.remove(i);
                            break;
                        }
                    }
                }

                // 更新我的未签收信息
                ((ChatActivity) getActivity()).getSingedNum();
            } else if (!TextUtils.isEmpty(gmsg.extend_type) && gmsg.extend_type.equals("group_notice")) {
                ((ChatActivity) getActivity()).showGroupNotice(gmsg.body, gmsg.message_id);
            } else if (!TextUtils.isEmpty(gmsg.receipt)) {
                // 未签收消息数 +1
                if (gmsg.is_SendMessage != 1) {
                    if (((ChatActivity) getActivity()).chatMessageSignedNum < 0) {
                        ((ChatActivity) getActivity()).chatMessageSignedNum = 0;
                    }
                    ((ChatActivity) getActivity()).chatMessageSignedNum++;
                    // 新消息至未签收数量
                    if (((ChatActivity) getActivity()).chatMessageSignedNum > 0) {
                        ((ChatActivity) getActivity()).tv_not_signed.setVisibility(View.VISIBLE);
                        ((ChatActivity) getActivity()).tv_not_signed.setText("你有" + ((ChatActivity) getActivity()).chatMessageSignedNum + "条消息未签收");
                    } else {
                        ((ChatActivity) getActivity()).tv_not_signed.setVisibility(View.GONE);
                    }
                }
            }
            "1".equals(gmsg.at);

            if (mChatList.size() > 0) {
                if (!mChatList.contains(gmsg) && gmsg.themeId.equals(themeBean.id)) {
                    mChatList.add(gmsg);
                    // 更新UI,如果已最底部刷新，显示最后一条记录
                    initAdapter(1);
                }
            } else {
                if (!mChatList.contains(gmsg) && gmsg.themeId.equals(themeBean.id)) {
                    mChatList.add(gmsg);
                    // 更新UI,如果已最底部刷新，显示最后一条记录
                    initAdapter(1);
                }
            }

            if (gmsg.messageThemedataBean != null && !"subject_del".equals(gmsg.extend_type) && !"invalidSubject".equals(gmsg.extend_type)) {

                if (gmsg.messageThemedataBean.uid.equals(userId)) {
                    // 自己创建解决方案 切换到方案
                    if (!gmsg.messageThemedataBean.id.equals(themeBean.id)) {
                        gmsg.messageThemedataBean.number = 0;
                        if (!((ChatActivity) getActivity()).groups_more.contains(gmsg.messageThemedataBean)) {
                            ((ChatActivity) getActivity()).oneselfCreateTheme(gmsg.messageThemedataBean);
                        }
                        setData(gmsg.messageThemedataBean);
                        ((ChatActivity) getActivity()).getTaskInfoCount();
                        ((ChatActivity) getActivity()).getTopGroupFile();
                    }
                } else {
                    gmsg.messageThemedataBean.number = 0;
                    if (!((ChatActivity) getActivity()).groups_more.contains(gmsg.messageThemedataBean)) {
                        ((ChatActivity) getActivity()).groups_more.add(2, gmsg.messageThemedataBean);
                    }
                }
                deleteMsgQuote();
            }

            if (!gmsg.themeId.equals(themeBean.id) && gmsg.is_read == 0) {
                // 消息非当前方案 未读消息数量+1
                MessageThemeDataBean messageThemeDataBean = null;
                if (((ChatActivity) getActivity()).groups_more == null) {
                    ((ChatActivity) getActivity()).groups_more = new ArrayList<MessageThemeDataBean>();
                }
                int size = ((ChatActivity) getActivity()).groups_more.size();
                for (int i = 0; i < size; i++) {
                    if (((ChatActivity) getActivity()).groups_more.get(i).equals(gmsg.themeId)) {
                        if (i > 1) {
                            messageThemeDataBean = ((ChatActivity) getActivity()).groups_more.get(i);
                            messageThemeDataBean.number++;
                            ((ChatActivity) getActivity()).groups_more.remove(i);
                        } else {
                            ((ChatActivity) getActivity()).groups_more.get(i).number++;
                            if (((ChatActivity) getActivity()).popupWindow_more != null && ((ChatActivity) getActivity()).popupWindow_more.isShowing()) {
                                ((ChatActivity) getActivity()).groupAdapter_more.notifyDataSetChanged();
                            }
                        }
                        ((ChatActivity) getActivity()).tv_theme_number.setVisibility(View.VISIBLE);
                        break;
                    }
                }
                if (messageThemeDataBean != null) {
                    ((ChatActivity) getActivity()).groups_more.add(2, messageThemeDataBean);
                    if (((ChatActivity) getActivity()).popupWindow_more != null && ((ChatActivity) getActivity()).popupWindow_more.isShowing()) {
                        ((ChatActivity) getActivity()).groupAdapter_more.notifyDataSetChanged();
                    }
                }
            }


            if (!TextUtils.isEmpty(gmsg.extend_type)) {
                if (gmsg.extend_type.equals("retract_msg")) {// 消息撤销
                    for (int i = mChatList.size() - 1; i >= 0; i--) {
                        com.quadevo.xmpp.xmpp.bean.Message msg = mChatList.get(i);
                        if (msg.getMsgId().equals(gmsg.getMsgId())) {
                            mChatList.get(i).body = gmsg.body;
                            mChatList.get(i).json_data = gmsg.json_data;
                            mChatList.get(i).message_Type = 0;
                            mChatList.get(i).extend_type = "retract_msg";
                            // 更新我的未签收信息
                            ((ChatActivity) getActivity()).getSingedNum();
                            break;
                        }
                    }
                    mChatAdapter.notifyDataSetChanged();
                    return;
                    // 修改群名称
                } else if (gmsg.extend_type.equals("update_group_name")) {
                    if (toGroupMessage.getId().equals(gmsg.gid)) {
                        ((ChatActivity) getActivity()).setGroupTitleText(gmsg.group_name);
                    }
                    // 发生主题变化，修改主题名称
                } else if (gmsg.extend_type.equals("subject_change")) {

                    if (themeBean.id.equals(gmsg.themeId)) {
                        themeBean.subject = gmsg.themeName;
                        ((ChatActivity) getActivity()).setEditThemeName(themeBean);
                    } else {
                        ((ChatActivity) getActivity()).setEditThemeName(gmsg.themeId, gmsg.themeName);
                    }
                } else if (gmsg.extend_type.equals("subject_del")) {// 删除协作方案
                    ((ChatActivity) getActivity()).showDeleteSubject(gmsg.messageThemedataBean.id, "");
                    deleteMsgQuote();
                } else if (gmsg.extend_type.equals("invalidSubject")) {// 方案无效
                    ((ChatActivity) getActivity()).showDeleteSubject(gmsg.messageThemedataBean.id, gmsg.body);
                    deleteMsgQuote();
                }
            }
        }
    }

    @Override
    public void XmppOnNewMessageArrivedEvent(com.quadevo.xmpp.xmpp.bean.Message cmsg) {
        if (this.chat_type == 5) {
            return;
        }
        if (cmsg.isOffLastMsg) {
            return;
        }
        if (cmsg.is_my_sign) {
            for (com.quadevo.xmpp.xmpp.bean.Message message : mChatList) {
                if (message.message_id.equals(cmsg.signedMessageId)) {
                    message.sign_flag = cmsg.sign_flag;
                    break;
                }
            }
            // 更新我的未签收信息
            ((ChatActivity) getActivity()).getSingedNum();
            mChatAdapter.notifyDataSetChanged();

            return;
        }

        if (cmsg.is_read != null) {
            ((ChatActivity) getActivity()).delNotReadNumber(cmsg.is_read, cmsg.themeId);
        }
        // 单聊，群聊剔除
        if (cmsg.extend_type != null && cmsg.extend_type.equals("out_group_self") && cmsg.extendTypeBean != null) {
            if (this.chat_type == 1 || this.chat_type == 6) {
                ExtendTypeBean typeBean = cmsg.extendTypeBean;
                String group_id = typeBean.group_id;
                if (group_id != null && toGroupMessage != null && group_id.equals(toGroupMessage.getId())) {
                    showTip("" + typeBean.getMsg());
                    (((ChatActivity) getActivity())).chatClose();
                    return;
                }
            }
        }


        // 非单聊 返回
        if (this.chat_type == 1) {
            return;
        }
        // mix_id表示ta 或 group id即群或人
        if (cmsg.mix_id.equals(mix_id)) {
            if (!TextUtils.isEmpty(cmsg.extend_type)) {
                if (cmsg.extend_type.equals("retract_msg")) {// 消息撤销
                    for (int i = mChatList.size() - 1; i >= 0; i--) {
                        com.quadevo.xmpp.xmpp.bean.Message msg = mChatList.get(i);
                        if (msg.message_id.equals(cmsg.message_id)) {
                            mChatList.get(i).extend_type = "retract_msg";
                            mChatList.get(i).body = cmsg.body;
                            mChatList.get(i).json_data = cmsg.json_data;
                            mChatList.get(i).message_Type = MessageType.getTypeInt(MessageType.TEXT_MSG);
                            // 更新我的未签收信息
                            ((ChatActivity) getActivity()).getSingedNum();
                            break;
                        }
                    }
                    setAdapter();
                } else if (cmsg.extend_type.equals("subject_change")) {  // 发生主题变化，修改主题名称

                    if (themeBean.id.equals(cmsg.themeId)) {
                        themeBean.subject = cmsg.themeName;
                        ((ChatActivity) getActivity()).setEditThemeName(themeBean);
                    } else {
                        ((ChatActivity) getActivity()).setEditThemeName(cmsg.themeId, cmsg.themeName);
                    }
                } else if (cmsg.extend_type.equals("subject_del")) {// 删除协作方案
                    ((ChatActivity) getActivity()).showDeleteSubject(cmsg.messageThemedataBean.id, "");
                    deleteMsgQuote();
                } else if (cmsg.extend_type.equals("invalidSubject")) {// 方案无效
                    ((ChatActivity) getActivity()).showDeleteSubject(cmsg.messageThemedataBean.id, cmsg.body);
                    deleteMsgQuote();
                }
            }
            if (!mChatList.contains(cmsg)) {
                // 签收消息
                if (!TextUtils.isEmpty(cmsg.receipt)) {
                    // 未签收消息数 +1
                    if (cmsg.is_SendMessage != 1) {
                        if (((ChatActivity) getActivity()).chatMessageSignedNum < 0) {
                            ((ChatActivity) getActivity()).chatMessageSignedNum = 0;
                        }
                        ((ChatActivity) getActivity()).chatMessageSignedNum++;
                        // 新消息至未签收数量
                        if (((ChatActivity) getActivity()).chatMessageSignedNum > 0) {
                            ((ChatActivity) getActivity()).tv_not_signed.setVisibility(View.VISIBLE);
                            ((ChatActivity) getActivity()).tv_not_signed.setText("你有" + ((ChatActivity) getActivity()).chatMessageSignedNum + "条消息未签收");
                        } else {
                            ((ChatActivity) getActivity()).tv_not_signed.setVisibility(View.GONE);
                        }
                    }
                }
                if (!TextUtils.isEmpty(cmsg.extend_type)) {
                    // 签收信息状态更新
                    if (cmsg.extend_type.equals("signed_update")) {
                        // 更新我的未签收信息
                        ((ChatActivity) getActivity()).getSingedNum();
                        for (com.quadevo.xmpp.xmpp.bean.Message message : mChatList) {
                            if (message.message_id.equals(cmsg.signedMessageId)) {
                                message.sign_flag = "done";
                                break;
                            }
                        }
                    } else if (cmsg.extend_type.equals("black_list")) {

                        // 修改消息发送状态
                        for (int i = mChatList.size() - 1; i >= 0; i--) {
                            com.quadevo.xmpp.xmpp.bean.Message message = mChatList.get(i);
                            if (message.message_id.equals(cmsg.recallMessageId)) {
                                message.send_status = 1;
                                break;
                            }
                        }

                    }
                }

                int index = -1;


                // 是否有此消息
                if (!TextUtils.isEmpty(cmsg.bindMessageId)) {
                    for (int i = 0; i < mChatList.size(); i++) {
                        com.quadevo.xmpp.xmpp.bean.Message msg = mChatList.get(i);
                        if (msg.message_id.contains("-ai")) {
                            if (msg.message_id.contains(cmsg.bindMessageId)) {
                                index = i;
                                break;
                            }
                        }
                    }
                }

                //方案编号
                if (cmsg.themeId != null) {

                    if (cmsg.themeId.equals(themeBean.id)) {
                        if (index == -1) {
                            mChatList.add(cmsg);
                        } else {
                            mChatList.set(index, cmsg);
                        }
                        setAdapter();

                    } else {

                        if (cmsg.messageThemedataBean != null && !"subject_del".equals(cmsg.extend_type) && !"invalidSubject".equals(cmsg.extend_type)) {
                            if (cmsg.is_read.intValue() == 1) {
                                if (cmsg.messageThemedataBean != null) {
                                    cmsg.messageThemedataBean.number = 0;
                                    ((ChatActivity) getActivity()).oneselfCreateTheme(cmsg.messageThemedataBean);
                                    setData(cmsg.messageThemedataBean);
                                }
                                return;
                            } else {
                                if (cmsg.messageThemedataBean != null) {
                                    cmsg.messageThemedataBean.number = 0;
                                    ((ChatActivity) getActivity()).groups_more.add(2, cmsg.messageThemedataBean);
                                    ((ChatActivity) getActivity()).tv_theme_number.setVisibility(View.VISIBLE);
                                }
                            }
                            deleteMsgQuote();
                        }
                        MessageThemeDataBean messageThemeDataBean = null;
                        int size = ((ChatActivity) getActivity()).groups_more.size();
                        for (int i = 0; i < size; i++) {
                            if (((ChatActivity) getActivity()).groups_more.get(i).equals(cmsg.themeId)) {
                                if (i > 1) {
                                    messageThemeDataBean = ((ChatActivity) getActivity()).groups_more.get(i);
                                    messageThemeDataBean.number++;
                                    ((ChatActivity) getActivity()).groups_more.remove(i);
                                } else {
                                    ((ChatActivity) getActivity()).groups_more.get(i).number++;
                                    if (((ChatActivity) getActivity()).popupWindow_more != null && ((ChatActivity) getActivity()).popupWindow_more.isShowing()) {
                                        ((ChatActivity) getActivity()).groupAdapter_more.notifyDataSetChanged();
                                    }
                                }
                                ((ChatActivity) getActivity()).tv_theme_number.setVisibility(View.VISIBLE);
                                break;
                            }
                        }
                        if (messageThemeDataBean != null) {
                            ((ChatActivity) getActivity()).groups_more.add(2, messageThemeDataBean);
                            if (((ChatActivity) getActivity()).popupWindow_more != null && ((ChatActivity) getActivity()).popupWindow_more.isShowing()) {
                                ((ChatActivity) getActivity()).groupAdapter_more.notifyDataSetChanged();
                            }
                        }
                    }
                } else {

                    if (index == -1) {
                        mChatList.add(cmsg);
                    } else {
                        mChatList.set(index, cmsg);
                    }
                    setAdapter();

                }
            }
        }
    }
    @Override
    public void taskDidReceiveDataNotify(final EventStreamData eventStreamData, com.quadevo.xmpp.xmpp.bean.Message cmsg) {

        if (cmsg.isOffLastMsg) {
            return;
        }
        if (cmsg.is_read != null) {
            ((ChatActivity) getActivity()).delNotReadNumber(cmsg.is_read, cmsg.themeId);
        }
        // 非单聊
        if (chat_type == 1) {
            return;
        }

        if (cmsg.mix_id.equals(mix_id)) {

            int index = -1;
            for (int i = 0; i < mChatList.size(); i++) {
                com.quadevo.xmpp.xmpp.bean.Message msg = mChatList.get(i);
                if (msg.message_id.equals(cmsg.message_id)) {
                    index = i;
                    break;
                }
            }
            if (cmsg.themeId != null) {

                if (cmsg.themeId.equals(themeBean.id)) {
                    if (index == -1) {
                        mChatList.add(cmsg);
                    } else {
                        mChatList.set(index, cmsg);
                    }
                    setAdapter();
                    return;
                } else {
                    return;
                }
            } else {
                if (index == -1) {
                    mChatList.add(cmsg);
                } else {
                    mChatList.set(index, cmsg);
                }
                setAdapter();
            }
        }


    }

    @Override
    public void taskDidChangeStateNotify(String to, String themeId, Boolean isRequest) {

        boolean isDifferentChat = false;
        if (this.to_user != null) {
            if (this.to_user.status == 8) {
                if (to.equals(this.to_user.getUser_id())) {
                    if (themeId != null) {
                        if (themeId.equals(themeBean.id)) {
                            isDifferentChat = true;
                        }
                    }
                }
            }
        }
        if (isDifferentChat) {
            if (isRequest) {
                et_content.setEnabled(false);
                btn_addface.setEnabled(false);
                btn_send.setVisibility(View.GONE);
                btn_aiCancel.setVisibility(View.VISIBLE);
            } else {
                et_content.setEnabled(true);
                btn_addface.setEnabled(true);
                btn_send.setVisibility(View.VISIBLE);
                btn_aiCancel.setVisibility(View.GONE);

            }
        }
    }



    private void setAdapter() {
        if (mChatAdapter == null) {
            mChatAdapter = new ChatAdapter(getActivity(), mChatList, to_user, chat_type, userId);
            mChatAdapter.setSearchKey(searchKeyWord, search_msg_id);
            chartListView.setAdapter(mChatAdapter);
        } else {
            mChatAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        XmppNotifyManager.getInstance().unRegisterListener(this);
        EventStreamManager.getInstance().unRegistEventStreamNotify(this);
        super.onDestroy();
    }

    public void setToUser(SimpleUserBean to_user) {
        this.to_user = to_user;
        mChatAdapter.setTOUser(to_user);
    }

    public void setToGroup(Group toGroupMessage) {
        this.toGroupMessage = toGroupMessage;
    }

}
