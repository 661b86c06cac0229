package com.zalralix.ckg.ui.message.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.quadevo.base.Utils.IntentUtils;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.global.ConstantReceiver;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.dialog.CallUPDialog;
import com.quadevo.base.views.dialog.HintDialog;
import com.quadevo.base.views.emojicon.EmojiconEditText;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.api.NetParameterUtils;
import com.quadevo.common.base.BaseXmppFragment;
import com.quadevo.common.bean.SimpleUserBean;
import com.quadevo.common.sqlite.EventStreamNotify;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.common.xmpp.extendtype.QuoteMsgBean;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.utilslibrary.LogManager;
import com.quadevo.utilslibrary.StringUtils;
import com.quadevo.utilslibrary.Utils;
import com.quadevo.xmpp.xmpp.bean.Group;
import com.quadevo.xmpp.xmpp.bean.MessageThemeDataBean;
import com.quadevo.xmpp.xmpp.packect.MessageType;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.message.ChatActivity;
import com.zalralix.ckg.ui.message.ShareMessageManager;
import com.zalralix.ckg.ui.message.adapter.BaseChatAdapter;
import com.zalralix.ckg.ui.message.adapter.ChatLongClickDialogAdapter;
import com.zalralix.ckg.ui.message.signed.ActSignedMessage;
import com.zalralix.ckg.ui.message.utils.MessageUtil;
import com.zalralix.ckg.ui.selector.base.watcher.BaseSelectedManager;
import com.zalralix.ckg.ui.selector.base.watcher.ObserverListener;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;
import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class ChatFragment extends BaseXmppFragment<ChatFrgPresenter,ChatFrgModel> implements ChatFrgContract.View, ObserverListener, EventStreamNotify {

    public Group toGroupMessage;
    public SimpleUserBean to_user;
    public BaseChatAdapter mChatAdapter;
    public List<com.quadevo.xmpp.xmpp.bean.Message> mChatList = new ArrayList<>();//聊天对话列表
    private String userId = null;
    private int chat_type;//本地区分聊天和群组的标示
    public boolean isSending;

    public EmojiconEditText et_content;
    private ImageButton   btn_signed_message;
    private RelativeLayout rl_expand,rl_face;
    private LinearLayout ll_other,ll_inputbar,bottomMenuLayout;
    private QuoteMsgBean quoteMsgBean;


    boolean isCheckSetPassword=true;
    private Animation animEnter,animExit;
    private String visitorGroupType = null;//获取游客群组类型
    private MessageThemeDataBean themeBean;//当前主题

    private Dialog selectForward;
    private ListView lv_selectForward;
    private TextView lv_selectTitle;
    private ChatLongClickDialogAdapter selectForwardAdapter;
    ShareMessageManager shareMessageManager;
    private CallUPDialog dialog;

    /**
     * 加载网络聊天记录timeStamp
     */
    long topMinSequenceId = -1;//最小的时间戳
    /**
     * 以下是活动类型的带进来的参数
     */
    private String mix_id = "0";


    /**
     * 发送快速建群
     */
    private void sendQuickCreateGroup(){

        // The shared forward list is cleared first so selections from an earlier send are not sent
        // again with this one.
        List<com.quadevo.xmpp.xmpp.bean.Message> forward_msgs= BaseSelectedManager.getInstance().getForward_msgs();
        forward_msgs.clear();
        for (int i = 0; i < mChatList.size(); i++) {
            com.quadevo.xmpp.xmpp.bean.Message msg = mChatList.get(i);
            if (msg.isSelect) {
                // && binds tighter than ||, so FILE, VIDEO_MSG and Voice_MSG are taken whatever
                // their extend_type, while TEXT_MSG, HTML and IMAGE_MSG are taken only when
                // extend_type is empty. This filter must match the one in testfrowardMoreMessage.
                if (TextUtils.isEmpty(msg.extend_type) && (msg.getMessageType() == MessageType.TEXT_MSG||msg.getMessageType()==MessageType.HTML||msg.getMessageType()==MessageType.IMAGE_MSG)
                        || msg.getMessageType() == MessageType.FILE || msg.getMessageType() == MessageType.VIDEO_MSG||msg.getMessageType()==MessageType.Voice_MSG) {
                    forward_msgs.add(msg);
                } else if (!TextUtils.isEmpty(msg.extend_type) && msg.extend_type.equals("transfer")) {
                    forward_msgs.add(msg);
                }else if (!TextUtils.isEmpty(msg.extend_type) && msg.extend_type.equals("wps_online_edit")) {
                    forward_msgs.add(msg);
                }else if (!TextUtils.isEmpty(msg.extend_type) && msg.extend_type.equals("Replay")) {
                    forward_msgs.add(msg);
                }else if (!TextUtils.isEmpty(msg.extend_type) && msg.extend_type.equals("markdownText")) {
                    forward_msgs.add(msg);
                }
            }
        }
        ((ChatActivity)getActivity()).sendForwardAllMsg();//发送合并消息
    }



    /**
     * The guards run in this order: security level, certification, empty text, length limit, then
     * the re-entry flag. isSending is set only once every check has passed, so a rejected attempt
     * never leaves it stuck at true.
     */
    private void btnSendMessage() {

        //用户的合规等级大于等于三级,禁止在社群和聊天模块发言
        if(CommonVar.getInstance().getSecurityLevel()>=3) {
            if (getActivity() instanceof ChatActivity) {
                ((ChatActivity) getActivity()).showHintDialog("您已被管理员禁止在社群和聊天模块发言");
            }
            return;
        }

        //用户只要不是认证和授权没通过,就能发送
        if(CommonVar.getInstance().certifyAndAccreditFlagTip(getContext())){
            return;
        }

        if (TextUtils.isEmpty(et_content.getText().toString().trim())) {
            showTip("消息内容不能为空!");
            return;
        }
        if (to_user != null && to_user.status == 8) {
            // When the recipient's status is 8, trimmed text longer than 200 characters is
            // refused.
            if (et_content.getText().toString().trim().length() > 200) {
                showTip("输入字数不能超过200字");
                return;
            }
        }

        if (isSending) {
            return;
        }
        isSending = true;
        // The emptiness check uses the trimmed text, but the text sent is untrimmed with
        // XML-invalid characters removed.
        String content_msg = StringUtils.cleanXMLInvalidCharacters(et_content.getText().toString());

        if (chat_type == 6) {//游客发送，问候语提示界面
            // With no visitor group type there is nothing to route to, so the flag, input and
            // draft are reset and dialog type 1 is shown; confirming it leaves the page.
            if (visitorGroupType == null) {
                isSending = false;
                et_content.setText("");
                ((ChatActivity)getActivity()).setDraftMsg("");//清空草稿数据
                showHitDialog("网络加载失败，请检查网络设置并重新进入聊天页", 1);
                return;
            }


            // Robot groups are sent over HTTP instead of as a chat message. isSending is cleared
            // in both onCompleted and onError.
            if (visitorGroupType.equals("6")) {//机器人
                if (!((ChatActivity)getActivity()).dialog_loading.isShowing())
                    ((ChatActivity)getActivity()).dialog_loading.show();
                mPresenter.mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                        .sendMessageToRobot(NetJsonParameterUtils.sendMessageToRobot(getContext(), toGroupMessage.getId(), 1, content_msg, ""))
                        .compose(RxSchedulerHelper.io_main())
                        .subscribe(new Subscriber<BaseBean<Boolean>>() {
                            @Override
                            public void onCompleted() {
                                ((ChatActivity)getActivity()).dialog_loading.cancel();
                                isSending = false;
                            }

                            @Override
                            public void onError(Throwable e) {
                                ((ChatActivity)getActivity()).dialog_loading.cancel();
                                isSending = false;
                                Log.e("ChatActivity", "onError", e);
                            }

                            @Override
                            public void onNext(BaseBean<Boolean> baseBean) {
                                // The input and draft are cleared only when result is 1, so failed
                                // text stays in the box for a retry.
                                if (baseBean.result == 1) {
                                    et_content.setText("");
                                    ((ChatActivity)getActivity()).setDraftMsg("");
                                } else {
                                    setErrorToast(baseBean);
                                }
                            }
                        })
                );
                return;
            }
        }
        com.quadevo.xmpp.xmpp.bean.Message message;
        if(quoteMsgBean!=null){//当前是引用即回复消息
            // The text is set before serializing, so the "Replay" extend JSON carries the reply
            // text together with the quoted message.
            quoteMsgBean.msg=content_msg;
            Gson gson=new Gson();
            String extendTypeStr=gson.toJson(quoteMsgBean);
            message = MessageUtil.createTransferMsg(userId, to_user.getUser_id(), toGroupMessage.getId(),
                    themeBean.id, themeBean.subject, content_msg, null, extendTypeStr,"Replay");
            message.mIExtendTpye=quoteMsgBean;
        }else{
            message = MessageUtil.createTextMsg(userId, to_user.getUser_id(), toGroupMessage.getId(),
                    themeBean.id, themeBean.subject, content_msg, null);
        }
        if (chat_type == 3) {//游客聊天
            message.guest = "1";
        }
        sendChatMessage(message);
    }


    /***
     *发起签收消息
     */
    private void sendSignMsg(String et_msg) {
        // Group chats open the sign-off page with request code 116. Other chats refuse sign-off
        // messages sent to oneself.
        if (chat_type == 1) {//群组聊天
            Intent intent = new Intent(getActivity(), ActSignedMessage.class);
            intent.putExtra("et_msg", et_msg);
            intent.putExtra("subjectId", themeBean.id);
            intent.putExtra("subjectName", themeBean.subject);
            intent.putExtra("group_id", toGroupMessage.getId());
            startActivityForResult(intent, 116);
        } else {
            if (userId.equals(to_user.getUser_id())) {
                showTip("签收消息不能发给自己!");
            } else {
                showDeleteGroupDialog(et_msg, 0);
            }
        }
    }


    /**
     * 菜单按键事件
     */
    private void menuClick() {
        bottomMenuLayout.startAnimation(animExit);
        bottomMenuLayout.setVisibility(View.GONE);
        ll_inputbar.startAnimation(animEnter);
        btn_signed_message.setImageResource(R.drawable.icon_menu);
        ll_inputbar.setVisibility(View.VISIBLE);
    }


    /**
     * 点击forward进入显示更多界面(快速建群的更多)边框页面
     */
    private void buttonClick() {
        // The expanded panel is hidden first so it does not stay open under the menu.
        if (rl_expand.isShown()) {
            rl_expand.setVisibility(View.GONE);
        }

        bottomMenuLayout.startAnimation(animEnter);
        bottomMenuLayout.setVisibility(View.VISIBLE);
        ll_inputbar.startAnimation(animExit);
        ll_inputbar.setVisibility(View.GONE);
    }

    private HintDialog hintDialog;
    private void showHitDialog(String msg, final int type) {
        if (hintDialog == null) {
            hintDialog = new HintDialog(getActivity(), "提示", msg, type, new HintDialog.ResultHandler() {
                @Override
                public void handle(int type) {
                    if (type == 1)
                        getActivity().onBackPressed();
                }
            });
        }

        hintDialog.show("知道了");
    }

    private String call_phone;
    //拨打电话
    private void phoneDialog(String courierphone) {
        // Kept in a field because the confirm listener is attached only when the dialog is first
        // created and reads the number from here. On reuse only the shown text is updated.
        call_phone = courierphone;
        if (dialog == null) {
            dialog = new CallUPDialog(
                    getActivity(), R.style.Dialog_sex,
                    R.layout.call_up, courierphone);

            dialog.OnListener(new CallUPDialog.MyonListener() {

                @Override
                public void onClick(View paramView) {
                    dialog.dismiss();
                    if (paramView.getId() == R.id.tv_callup_true) {
                        Utils.call(getActivity(), call_phone);
                    }
                }
            });

        } else {
            dialog.setText(courierphone);
        }
        dialog.show();
    }

    /**
     * 消息底部操作菜单，包含多选转发和删除和打电话
     */
    private void showSelectForwardModel(List<String> strings, final int type) {
        if (selectForward == null) {
            View view = View.inflate(getActivity(), R.layout.dialog_view_select_more, null);
            selectForward = DialogUtil.getMenuDialog(getActivity(), view);
            lv_selectForward = (ListView) view.findViewById(R.id.listView);
            TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
            lv_selectTitle = (TextView) view.findViewById(R.id.tv_title);
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectForward.cancel();
                }
            });
            selectForwardAdapter = new ChatLongClickDialogAdapter(getActivity(), strings);
            lv_selectForward.setAdapter(selectForwardAdapter);
            lv_selectForward.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                    // Positions follow the list built by the caller. For type 0, 0 is one-by-one
                    // forwarding and 1 is merged forwarding. For type 2, 0 deletes locally and any
                    // other position deletes fully on the server. Any other type treats the item
                    // text as a phone number.
                    if (type == 0) {
                        if (position == 0) {
                            if(froward_number>9){
                                showDeleteGroupDialog(null,5);
                            }else{
                                shareMessageManager.frowardMoreMessage(mChatList,1);
                            }
                            LogManager.getInstance().reportFunctionPoint("消息","逐条转发");
                        }else if(position==1){
                            shareMessageManager.frowardMoreMessage(mChatList,3);
                            LogManager.getInstance().reportFunctionPoint("消息","合并转发");
                        }
                    } else if (type == 2) {
                        if (position == 0) {
                            deleteMoreMessage();
                        } else {
                            fullDeleteMoreMessage();
                        }

                    } else {
                        phoneDialog(selectForwardAdapter.getItem(position));
                    }
                    selectForward.cancel();
                }
            });


        } else {
            selectForwardAdapter.setData(strings);

        }
        if (type == 2) {
            lv_selectTitle.setVisibility(View.VISIBLE);
            lv_selectTitle.setText("是否删除选中消息？");
            lv_selectForward.setBackgroundResource(R.drawable.btn_bg_down_corner_white);

        } else {
            lv_selectTitle.setVisibility(View.GONE);
            lv_selectForward.setBackgroundResource(R.drawable.list_bg_up_corner_white);
        }
        selectForward.show();
    }


    int froward_number=0;
    /**
     * 处理多选转发事件逻辑
     */
    private void testfrowardMoreMessage() {
        int forward_number = 0;
        boolean is_cancel_msg=false;
        for (int i = 0; i < mChatList.size(); i++) {
            com.quadevo.xmpp.xmpp.bean.Message msg = mChatList.get(i);
            if (msg.isSelect) {

                // Same filter as sendQuickCreateGroup. Selected messages that fail it are counted
                // as not forwardable (is_cancel_msg), not skipped silently.
                if (TextUtils.isEmpty(msg.extend_type) && (msg.getMessageType() == MessageType.TEXT_MSG||msg.getMessageType()==MessageType.HTML||msg.getMessageType()==MessageType.IMAGE_MSG)
                        || msg.getMessageType() == MessageType.FILE || msg.getMessageType() == MessageType.VIDEO_MSG||msg.getMessageType()==MessageType.Voice_MSG) {
                    forward_number++;
                } else if (!TextUtils.isEmpty(msg.extend_type) && (msg.extend_type.equals("transfer")||msg.extend_type.equals("wps_online_edit")||msg.extend_type.equals("Replay")||msg.extend_type.equals("markdownText"))) {
                    forward_number++;
                }else{
                    is_cancel_msg=true;
                }
            }

        }
        // Kept in a field because the menu click handler reads it later. More than 9 messages
        // turns one-by-one forwarding into dialog type 5.
        froward_number=forward_number;
        // Any non-forwardable selection shows a warning dialog instead of the menu: type 4 for one
        // forwardable message, 1 for several, 3 for none. A selection with no mix of types gets
        // the two-item forward menu, and an empty selection gets a tip.
        if(forward_number==1&&is_cancel_msg){//群组转发显示撤回过滤
            showDeleteGroupDialog(null,4);
        }else if(forward_number>1&&is_cancel_msg){
            showDeleteGroupDialog(null,1);
        }else if(forward_number==1&&!is_cancel_msg){
            List<String> list_select = new ArrayList<>();
            list_select.add("逐条转发");
            list_select.add("合并转发");
            showSelectForwardModel(list_select, 0);
        }else if(forward_number>1&&!is_cancel_msg){
            List<String> list_select = new ArrayList<>();
            list_select.add("逐条转发");
            list_select.add("合并转发");
            showSelectForwardModel(list_select, 0);
        }else if(is_cancel_msg){
            showDeleteGroupDialog(null,3);
        }else{
            showTip("请先选择消息");
        }

    }


    /**
     * 删除以及更新社群最新一条消息摘要
     */
    private void deleteAndUpdateSimpleMessage(List<com.quadevo.xmpp.xmpp.bean.Message> mMessage, int msg_postion, boolean is_back) {
        // && binds before ||. The summary changes only when the deleted message is the end that
        // the summary shows: the last one when is_back is true, the first one otherwise.
        if (is_back && msg_postion == mMessage.size() - 1 || !is_back && msg_postion == 0) {

            com.quadevo.xmpp.xmpp.bean.Message last_Message = null;
            // Deleting the only message leaves a blank text message under subject "0" as the
            // summary.
            if (mMessage.size() == 1) {
                last_Message = MessageUtil.createTextMsg(userId, to_user.user_id,
                        toGroupMessage.getId(), "0", "默认主题", "", null);
            } else {
                if (is_back) {
                    last_Message = mMessage.get(msg_postion - 1);
                } else {
                    last_Message = mMessage.get(msg_postion + 1);
                }
            }

            //删除数据库单人或者社区
            if (chat_type == 1) {
                SQLiteDBService.getInstance().deleteSMessageByGroupId(toGroupMessage.getId());
            } else {
                SQLiteDBService.getInstance().deleteSMessageByMixId(mix_id);
            }

            //保存最后一条
            SQLiteDBService.getInstance().saveSimpleMessage(last_Message);

            //更新界面 提交界面广播
            Intent intent = new Intent();
            intent.setAction(ConstantReceiver.DELETE_MSG_FROM_SING_OR_GROUP);
            getActivity().sendBroadcast(intent);

        }


    }


    //删除消息
    private void deleteMoreMessage() {
        // Each removal shifts later items left, so i is stepped back to avoid skipping one. The
        // summary is updated before removal because it reads neighbours by the current index.
        // Example: with 5 messages and indices 3 and 4 selected, index 3 goes first (not last, so
        // no summary change). Index 4 then becomes the last of 4 at index 3, and index 2 becomes
        // the summary.
        for (int i = 0; i < mChatList.size(); i++) {
            if (mChatList.get(i).isSelect) {
                deleteAndUpdateSimpleMessage(mChatList, i, true);
                SQLiteDBService.getInstance().deleteMessage(mChatList.get(i));
                mChatList.remove(i);
                i--;//删除后 移动了
            }
        }
        ((ChatActivity)getActivity()).backMoreCheck();

    }


    //彻底删除选中消息
    private void fullDeleteMoreMessage() {
        // Only special groups allow full deletion. This path sends the selected ids to the server
        // and does not remove anything from mChatList.
        if (!((ChatActivity)getActivity()).isSpecial) {
            showToast("该群不是特殊群，暂不能彻底删除");
        } else {
            List<String> msg_ids = new ArrayList<>();
            for (int i = 0; i < mChatList.size(); i++) {
                if (mChatList.get(i).isSelect) {
                    msg_ids.add(mChatList.get(i).getMsgId());
                }
            }

            String group_id = toGroupMessage.getId();
            String subject_id = themeBean.id;
            if (!((ChatActivity)getActivity()).dialog_loading.isShowing())
                ((ChatActivity)getActivity()).dialog_loading.show();
            mPresenter.mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                    .delSpecialMsg(NetJsonParameterUtils.delSpecialMsg(getContext(), group_id, subject_id, msg_ids))
                    .compose(RxSchedulerHelper.io_main())
                    .subscribe(new Subscriber<BaseBean<String>>() {
                        @Override
                        public void onCompleted() {
                            ((ChatActivity)getActivity()).dialog_loading.cancel();
                        }

                        @Override
                        public void onError(Throwable e) {
                            ((ChatActivity)getActivity()).dialog_loading.cancel();
                            Log.e("ChatActivity", "onError", e);
                        }

                        @Override
                        public void onNext(BaseBean<String> baseBean) {
                            if (baseBean.result == 1) {
                                showToast("删除成功");
                                ((ChatActivity)getActivity()).backMoreCheck();
                            } else {
                                setErrorToast(baseBean);
                            }
                        }
                    })
            );
        }


    }



    /**
     * 同步消息imsg
     */
    public void synMessage() {
        // Resetting to -1 makes history paging start over. The cached messages of the current
        // theme are deleted, chosen by chat type (1 group, 0 single, others by mix_id). The list
        // is also cleared before reloading, so old entries are not mixed with the fresh ones.
        topMinSequenceId = -1;
        if (((ChatActivity)getActivity()).dialog_loading != null)
            ((ChatActivity)getActivity()).dialog_loading.show();

        //再处理从最近开始的同步机制
        if (chat_type == 1) {
            SQLiteDBService.getInstance().deleteNowThemeGroupMsg(toGroupMessage.getId(), themeBean.id);
        } else if (chat_type == 0) {
            SQLiteDBService.getInstance().deleteNowThemeChatMsg(mix_id, themeBean.id);
        } else {
            SQLiteDBService.getInstance().deleteNowThemeServiceMsg(mix_id);
        }


        if (mChatList != null) {
            mChatList.clear();
        }
        if (mChatAdapter != null) {
            mChatAdapter.notifyDataSetChanged();
        }

        loadHistoryFromNet("", 1, 0L);

    }



    private void isSetPassword() {
        mPresenter.checkSetPayPassword(NetParameterUtils.getParameterMapToUid(getActivity()));
    }







    @Override
    public void checkSetPayPassword(BaseBean<String> baseBean) {
        // Only a result of 1 is acted on. Data "1" opens the password prompt. Any other value ends
        // the check, opens the extra panel and continues.
        if (baseBean.result == 1) {
            if ("1".equals(baseBean.data)) {
                 //启动密码的提示页面
                IntentUtils.startDialogActivity(getActivity(), "", 4);
            } else {
                isCheckSetPassword = false;
                showaboutface_addmore(ll_other, rl_face);
                startIntent();
            }
        }
    }
}
