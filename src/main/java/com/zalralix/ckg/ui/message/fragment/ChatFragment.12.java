package com.zalralix.ckg.ui.message.fragment;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.emojicon.EmojiconEditText;
import com.quadevo.base.views.popuwindow.MessagePopuwindow;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.base.BaseXmppFragment;
import com.quadevo.common.bean.FileGroupDataBean;
import com.quadevo.common.bean.SimpleUserBean;
import com.quadevo.common.bean.file.FileMsgSaveBean;
import com.quadevo.common.bean.file.FileUploadBean;
import com.quadevo.common.bean.file.WpsNewFileBean;
import com.quadevo.common.sqlite.EventStreamNotify;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.common.xmpp.SMessageParser;
import com.quadevo.common.xmpp.XmppMesaageUtils;
import com.quadevo.common.xmpp.extendtype.GroupNoticeBean;
import com.quadevo.common.xmpp.extendtype.QuoteMsgBean;
import com.quadevo.common.xmpp.extendtype.SyncDataBean;
import com.quadevo.common.xmpp.extendtype.WpsOnlineEditBean;
import com.quadevo.utilslibrary.FileUtils;
import com.quadevo.utilslibrary.RecentlyFileUtils;
import com.quadevo.utilslibrary.StringUtils;
import com.quadevo.xmpp.xmpp.bean.Group;
import com.quadevo.xmpp.xmpp.bean.MessageThemeDataBean;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.message.ChatActivity;
import com.zalralix.ckg.ui.message.ShareMessageManager;
import com.zalralix.ckg.ui.message.adapter.BaseChatAdapter;
import com.zalralix.ckg.ui.message.utils.MessageUtil;
import com.zalralix.ckg.ui.selector.base.watcher.ObserverListener;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.chatfile.ActGroupMoveFile;
import com.zalralix.ckg.utils.CommonVar;
import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

/**
 * 聊天主页面
 */
public class ChatFragment extends BaseXmppFragment<ChatFrgPresenter, ChatFrgModel> implements ChatFrgContract.View, ObserverListener, EventStreamNotify {
    public ListView chartListView;
    public Group toGroupMessage ;
    public SimpleUserBean to_user;
    public BaseChatAdapter mChatAdapter;
    public List<com.quadevo.xmpp.xmpp.bean.Message> mChatList=new ArrayList<>();
    LinearLayout ll_send_voice;
    public EmojiconEditText et_content;
    public int postionItem;



    MessagePopuwindow mCustomMenuView;
    private LinearLayout ll_quote_msg;
    private TextView tv_quote_msg;
    private boolean isSendVoiceToText;
    private int chat_type;
    private MessageThemeDataBean themeBean;
    /**
     * 更新群主页面群文件
     */
    public void updateGroupFile(FileGroupDataBean fileGroupDataBean,String group_id){
        // dataBean is the caller's own object, so appending the extension below also changes the
        // name the caller sees, and the fileGroupDataBean.name used later in this method.
        FileGroupDataBean dataBean = fileGroupDataBean;
        // The check is a plain contains(), not an ending check, so a name holding the extension
        // text anywhere is left as is. "report" with ext "pdf" becomes "report.pdf".
        if(!dataBean.name.contains(dataBean.ext)){
            dataBean.name +="."+dataBean.ext;
        }
        FileUploadBean fileUploadBean = new FileUploadBean();
        fileUploadBean.storageId = fileGroupDataBean.storageId;
        fileUploadBean.name = fileGroupDataBean.name;
        ArrayList<FileUploadBean> fileUploadBeanList = new ArrayList<>();
        fileUploadBeanList.add(fileUploadBean);
        //生成jsonArray
        JSONArray jsonArray = new JSONArray();
        try {

            for (FileUploadBean bean:fileUploadBeanList
                 ) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("storageId",bean.storageId);
                jsonObject.put("name",bean.name);
                jsonArray.put(jsonObject);
            }

        } catch (JSONException e) {
            e.printStackTrace();

        }
        mPresenter.mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().saveGroupFile(NetJsonParameterUtils.uplpadGroupFile(getActivity(),jsonArray,"0",group_id))
                .compose(RxSchedulerHelper.<BaseBean<Map<String,FileMsgSaveBean>>>io_main())
                .subscribe(new Subscriber<BaseBean<Map<String,FileMsgSaveBean>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(BaseBean<Map<String,FileMsgSaveBean>> requestResult) {

                        // The response map is keyed by storageId followed by the file name as
                        // sent, e.g. "s1" + "a.pdf" gives "s1a.pdf". The extension must be
                        // appended above before the request, or this lookup misses and the send is
                        // reported as failed.
                        FileMsgSaveBean fileMsgSaveBean = requestResult.data.get(dataBean.storageId + dataBean.name);
                        if(fileMsgSaveBean==null){
                            showToast("文件："+ dataBean.name + "发送失败");
                            return;
                        }

                        // The storage id query is appended only when neither spelling is present.
                        // "/f" with fileStorageId "9" becomes "/f?storage_id=9".
                        if(!fileMsgSaveBean.url.contains("?storage_id") && !fileMsgSaveBean.url.contains("?storageId")){
                            fileMsgSaveBean.url += "?storage_id=" +fileMsgSaveBean.fileStorageId;
                        }
                        // Files that isWps reports as nonzero go out as a wps_online_edit transfer
                        // message. All others go out as a plain file message.
                        if(FileUtils.isWps(fileMsgSaveBean.ext)!=0){
                            WpsOnlineEditBean wpsOnlineEditBean = new WpsOnlineEditBean();
                            wpsOnlineEditBean.fileExt = dataBean.ext;
                            wpsOnlineEditBean.fileId = fileMsgSaveBean.id;
                            wpsOnlineEditBean.fileName = dataBean.name;
                            wpsOnlineEditBean.fileStorageId = fileMsgSaveBean.fileStorageId;
                            // The fileType here matches the type passed to getRecentlyBean below.
                            // updateChatFile uses 3 in both places.
                            wpsOnlineEditBean.fileType =1 ;
                            wpsOnlineEditBean.url = fileMsgSaveBean.url;
                            wpsOnlineEditBean.size = fileMsgSaveBean.size +"";
                            Gson gson = new Gson();
                            String onlineEditMessage = gson.toJson(wpsOnlineEditBean);
                            // Both branches read to_user, toGroupMessage and themeBean, so all
                            // three must be set even for a group send.
                            com.quadevo.xmpp.xmpp.bean.Message message = MessageUtil
                                    .createTransferMsg(userId, to_user.getUser_id(), toGroupMessage.getId(), themeBean.id, themeBean.subject,
                                            "[文件]", null, onlineEditMessage, "wps_online_edit");
                            // The message is sent before it is stored locally, so the sent copy
                            // and the stored copy are the same object.
                            sendChatMessage(message);
                            SQLiteDBService.getInstance().saveChatMessage(message);
                        }else{
                            // In a group send the receiver id is "0" and the group id is real.
                            // updateChatFile does the reverse.
                            com.quadevo.xmpp.xmpp.bean.Message message = MessageUtil.createFileMsg(userId, "0", toGroupMessage.getId(),themeBean.id, themeBean.subject,
                                    fileMsgSaveBean.url, fileGroupDataBean.size, null, null, fileGroupDataBean.name, "");
                            sendChatMessage(message);
                            SQLiteDBService.getInstance().saveChatMessage(message);
                        }

                        // A size that is not a decimal number throws here, after the message has
                        // already been sent and saved. In that case no recent-file entry is
                        // written.
                        FileGroupDataBean fileBase = RecentlyFileUtils.getRecentlyBean(fileMsgSaveBean.ext,
                                fileMsgSaveBean.id,fileGroupDataBean.name,fileMsgSaveBean.fileStorageId,1,fileMsgSaveBean.url,fileMsgSaveBean.id,Long.parseLong(fileMsgSaveBean.size),""
                                , System.currentTimeMillis() / 1000L);
                        // The group id is attached only in group chats (chat_type 1).
                        if(chat_type==1){
                            fileBase.gid = toGroupMessage.getId();
                        }
                        SQLiteDBService.getInstance().saveFileInfo(fileBase);
                    }
                }));
    }

    public void updateChatFile(FileGroupDataBean fileGroupDataBean,String mix_id){
        FileGroupDataBean dataBean = fileGroupDataBean;
        // Same rule as in updateGroupFile. The renamed name is both sent to the server and used as
        // part of the response key.
        if(!dataBean.name.contains(dataBean.ext)){
            dataBean.name +="."+dataBean.ext;
        }
        FileUploadBean fileUploadBean = new FileUploadBean();
        fileUploadBean.storageId = fileGroupDataBean.storageId;
        fileUploadBean.name = fileGroupDataBean.name;
        ArrayList<FileUploadBean> fileUploadBeanList = new ArrayList<>();
        fileUploadBeanList.add(fileUploadBean);
        //生成jsonArray
        JSONArray jsonArray = new JSONArray();
        try {

            for (FileUploadBean bean:fileUploadBeanList
                 ) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("storageId",bean.storageId);
                jsonObject.put("name",bean.name);
                jsonArray.put(jsonObject);
            }

        } catch (JSONException e) {
            e.printStackTrace();

        }


        mPresenter.mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().saveChatFile(NetJsonParameterUtils.uplpadChatFile(getActivity(),jsonArray,null,mix_id))
                .compose(RxSchedulerHelper.<BaseBean<Map<String,FileMsgSaveBean>>>io_main())
                .subscribe(new Subscriber<BaseBean<Map<String,FileMsgSaveBean>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(BaseBean<Map<String,FileMsgSaveBean>> requestResult) {

                        FileMsgSaveBean fileMsgSaveBean = requestResult.data.get(dataBean.storageId + dataBean.name);
                        if(fileMsgSaveBean==null){
                            showToast("文件："+ dataBean.name + "发送失败");
                            return;
                        }
                        // Same storage id rule as in updateGroupFile.
                        if(!fileMsgSaveBean.url.contains("?storage_id") && !fileMsgSaveBean.url.contains("?storageId")){
                            fileMsgSaveBean.url += "?storage_id=" +fileMsgSaveBean.fileStorageId;
                        }
                        if(FileUtils.isWps(fileMsgSaveBean.ext)!=0){
                            WpsOnlineEditBean wpsOnlineEditBean = new WpsOnlineEditBean();
                            wpsOnlineEditBean.fileExt = fileMsgSaveBean.ext;
                            wpsOnlineEditBean.fileId = fileMsgSaveBean.id;
                            wpsOnlineEditBean.fileName = dataBean.name;
                            wpsOnlineEditBean.fileStorageId = fileMsgSaveBean.fileStorageId;
                            wpsOnlineEditBean.fileType =3 ;
                            wpsOnlineEditBean.url = fileMsgSaveBean.url;
                            wpsOnlineEditBean.size = fileMsgSaveBean.size +"";
                            Gson gson = new Gson();
                            String onlineEditMessage = gson.toJson(wpsOnlineEditBean);
                            com.quadevo.xmpp.xmpp.bean.Message message = MessageUtil
                                    .createTransferMsg(userId, to_user.getUser_id(), toGroupMessage.getId(), themeBean.id, themeBean.subject,
                                            "[文件]", null, onlineEditMessage, "wps_online_edit");
                            sendChatMessage(message);
                            SQLiteDBService.getInstance().saveChatMessage(message);
                        }else{
                            com.quadevo.xmpp.xmpp.bean.Message message = MessageUtil.createFileMsg(userId, to_user.getUser_id(), "0", themeBean.id, themeBean.subject,
                                    fileMsgSaveBean.url, fileGroupDataBean.size, null, null, fileGroupDataBean.name, "");
                            sendChatMessage(message);
                            SQLiteDBService.getInstance().saveChatMessage(message);
                        }

                        // Same as updateGroupFile, but with recent-file type 3.
                        FileGroupDataBean fileBase = RecentlyFileUtils.getRecentlyBean(fileMsgSaveBean.ext,
                                fileMsgSaveBean.id,fileGroupDataBean.name,fileMsgSaveBean.fileStorageId,3,fileMsgSaveBean.url,fileMsgSaveBean.id,Long.parseLong(fileMsgSaveBean.size),""
                                , System.currentTimeMillis() / 1000L);
                        if(chat_type==1){
                            fileBase.gid = toGroupMessage.getId();
                        }
                        SQLiteDBService.getInstance().saveFileInfo(fileBase);

                    }
                }));
    }

    private void getNewVersionInfo(String fileId, String fileType, String version, final int startType) {
        mPresenter.mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().getNewVersionInfo(NetJsonParameterUtils.getNewVersionInfo(getContext(), fileId, fileType, version))
                .compose(RxSchedulerHelper.<BaseBean<WpsNewFileBean>>io_main())
                .subscribe(new Subscriber<BaseBean<WpsNewFileBean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("CloudFileActivity", "onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<WpsNewFileBean> result) {
                        if (result.result == 1) {
                            String fileStroageId = result.data.fileInfo.fileStorageId;
                            String fileName = result.data.fileInfo.fileName;
                            // startType 0 collects the file, 1 opens cloud saving, and 2 opens the
                            // invoice recognition page. Any other value does nothing.
                            if (startType == 0) {
                                String collectStr = StringUtils.getCollectFileStr(fileStroageId, fileName);
                                sendCollectRequest(collectStr, "file", "", result.data.fileInfo.creator + "");
                            } else if (startType == 1) {
                                FileGroupDataBean fileGroupDataBean = new FileGroupDataBean();
                                fileGroupDataBean.storageId = fileStroageId;
                                fileGroupDataBean.name = fileName;
                                fileGroupDataBean.ext = result.data.fileInfo.fileExt;

                                fileGroupDataBean.url = result.data.fileInfo.url;
                                // size must parse as a long, or this throws before saveCloud is
                                // reached.
                                fileGroupDataBean.size = Long.parseLong(result.data.fileInfo.size);
                                saveCloud(fileGroupDataBean);
                            } else if (startType == 2) {
                                String url = result.data.fileInfo.url;
                                String url_new = "";
                                // The query is cut off before the URL is passed on. "a/b.pdf?x=1"
                                // becomes "a/b.pdf", which is then appended after "#/?url=".
                                if (url.contains("?")) {
                                    url_new = url.substring(0, url.indexOf("?"));
                                } else {
                                    url_new = url;
                                }
                                String url2 = "#/?url=" + url_new;
                                Intent intent = CommonVar.getInstance().startHtmlPage(getActivity(), "/reimburse.html" + url2, "发票识别", "/reimburse.html", 0);
                                startActivity(intent);
                            }
                        } else {
                            setErrorToast(result);
                        }
                    }
                })
        );
    }

    private void saveCloud(FileGroupDataBean longClickBean) {
        ArrayList<FileGroupDataBean> list = new ArrayList<>();
        list.add(longClickBean);
        Intent intent = new Intent(getActivity(), ActGroupMoveFile.class);
        intent.putExtra("type", 3);
        intent.putExtra("fileBeans", list);
        // The result comes back with request code 103.
        startActivityForResult(intent, 103);
    }

    /**
     * 长按菜单项
     */
    public List<String> dataList = new ArrayList<>();


    @Override
    public void quitSign(com.quadevo.xmpp.xmpp.bean.Message message) {
        // Messages are matched by id, and only the first match is updated and redrawn.
        for (com.quadevo.xmpp.xmpp.bean.Message msg : mChatList) {
            if (message.getMsgId().equals(msg.getMsgId())) {
                msg.sign_flag = message.sign_flag;
                mChatAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void groupSyncMsg(com.quadevo.xmpp.xmpp.bean.Message syncGroupMsg) {
        // Only group chats (chat_type 1) handle these notices.
        if (chat_type != 1) return;
        if (syncGroupMsg.extend_type != null && syncGroupMsg.extend_type.equals("sync_group_msg")) {
            // The cast relies on a sync_group_msg message carrying a GroupNoticeBean.
            GroupNoticeBean groupNoticeBean = (GroupNoticeBean) syncGroupMsg.mIExtendTpye;
            if (groupNoticeBean.type.equals("cancel_group_notice")) {
                //撤销公告
                if (syncGroupMsg.gid.equals(toGroupMessage.getId())) {
                    // This assumes the fragment is attached to a ChatActivity.
                    ChatActivity activity = (ChatActivity) getActivity();
                    activity.hintGroupNotice();
                }
            }
        }
    }

    @Override
    public void syncData(com.quadevo.xmpp.xmpp.bean.Message syncDataMsg) {
        if (chat_type != 1) return;
        // Each type check below is independent, so one message runs every branch whose type
        // matches.
        if (syncDataMsg.extend_type != null && syncDataMsg.extend_type.equals("syncData")) {
            SyncDataBean syncDataBean = (SyncDataBean) syncDataMsg.mIExtendTpye;
            if (syncDataBean.type.equals("file_remind")) {
                //文件置顶
                ChatActivity activity = (ChatActivity) getActivity();
                activity.getTopGroupFile();
            }
            if (syncDataBean.type.equals("task_remind")) {
                //群代办数量统计
                ChatActivity activity = (ChatActivity) getActivity();
                activity.getTaskInfoCount();
            }

            if (syncDataBean.type.equals("special_group_transfer")) {
                ChatActivity parentActivity = (ChatActivity) getActivity();
                parentActivity.setSpecialGroup(String.valueOf(syncDataBean.gid), syncDataBean.isSpecial);
            }
            //特别关心删除
            if (syncDataBean.type.equals("special_group_msg_del_notice")) {
                String msg_group_id = String.valueOf(syncDataBean.gid);
                List<String> msg_id_list = syncDataBean.messageIdList;
                // gid is compared as a string, so the open group's id must be in the same textual
                // form.
                if (toGroupMessage.getId().equals(msg_group_id)) {
                    // An empty id list ends the whole method here. This is only safe while this
                    // branch stays the last step of syncData.
                    if (msg_id_list.isEmpty()) return;
                    // A set turns each per-row membership test into a single hash lookup, instead
                    // of a scan of the id list for every message.
                    Set<String> set = new HashSet<>(msg_id_list);
                    // After a removal the next element shifts into slot i, so i is stepped back to
                    // check that slot again. For [a, b, c] with a and b listed, removing a at 0
                    // leaves b at 0, which is checked next.
                    for (int i = 0; i < mChatList.size(); i++) {
                        if (set.contains(mChatList.get(i).getMsgId())) {
                            mChatList.remove(i);
                            i--;
                        }
                    }
                    if (mChatAdapter != null) {
                        mChatAdapter.notifyDataSetChanged();
                        //关闭条目选中
                        chartListView.setOnItemClickListener(null);
                    }
                }
            }


        }

    }

    private QuoteMsgBean quoteMsgBean;
    private boolean isShowSoftInput = false;
    private InputMethodManager imm;
    private String userId = null;


    /**
     * 移除引用消息内容
     * */
    public void deleteMsgQuote() {
        // Nothing happens unless a quote is on screen. The quote is cleared so the next send
        // carries no reply.
        if (ll_quote_msg.getVisibility() == View.VISIBLE) {
            ll_quote_msg.setVisibility(View.GONE);
            view_quote_line.setVisibility(View.GONE);
            //回复置为null
            if (quoteMsgBean != null) {
                quoteMsgBean = null;
            }
        }
    }

    private View view_quote_line;

    /**
     * 添加引用消息内容
     *
     * @param message
     */
    public void addMsgQuote(com.quadevo.xmpp.xmpp.bean.Message message) {

        quoteMsgBean = new QuoteMsgBean();
        quoteMsgBean.firstFrameLink = message.string2ImageCode;
        quoteMsgBean.replayMessageId = message.getMsgId();
        quoteMsgBean.replayTypeLink = message.link;
        // The JSON payload is preferred over the plain body when present.
        quoteMsgBean.replayBody = TextUtils.isEmpty(message.json_data) ? message.body : message.json_data;
        quoteMsgBean.replayExtendType = message.extend_type;
        // When the message has no media type, one is derived from its message type.
        quoteMsgBean.replayMediaType=TextUtils.isEmpty(message.mediatype) ? XmppMesaageUtils.getMessageMediaType(message.getMessageType()) : message.mediatype;
        String senderName = message.fromNick;
        //单聊解决是我的还是对方的
        //单聊解决名称
        if (chat_type != 1) {
            if (TextUtils.isEmpty(senderName)) {
                if (message.is_SendMessage != null && message.is_SendMessage == 1) {
                    senderName = (String) CommonVar.getInstance().getPerferceMap().get("nickname");
                } else {
                    senderName = to_user.getName();
                }
            }
        }
        quoteMsgBean.replayUserName=senderName;
        quoteMsgBean.replayFileName = message.filename;
        // A missing length is recorded as 0.
        quoteMsgBean.replayFileSize = message.len == null ? 0 : message.len;
        //解析信息
        String body = SMessageParser.getSimpleBody(message);
        // The preview text is "name:body", e.g. "Ann:hello".
        quoteMsgBean.replay = quoteMsgBean.replayUserName + ":" + body;
        initQuoteMsg();
    }

    private void initQuoteMsg() {
        // Without a quote nothing is shown.
        if (quoteMsgBean == null) return;
        ll_quote_msg.setVisibility(View.VISIBLE);
        view_quote_line.setVisibility(View.VISIBLE);
        tv_quote_msg.setText(quoteMsgBean.replay);
        et_content.requestFocus();
        // toggleSoftInput switches the keyboard's state rather than forcing it open.
        // isShowSoftInput is set to true regardless.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        // The cursor is moved to the end of any text already typed.
        et_content.setSelection(et_content.getText().length());
        isShowSoftInput = true;
    }

    ShareMessageManager shareMessageManager;

    public void showLongPopuWindow(View view1) {
        // dataList is a field, so this item is added again on every call.
        dataList.add("多选");
        Long created = mChatList.get(postionItem).created;
        // Timestamps up to 9999999999 (ten digits) are taken as seconds and scaled to
        // milliseconds. 1000000000 becomes 1000000000000, and larger values are kept as
        // milliseconds.
        long created_long = created < 9999999999L ? created * 1000 : created;
        // Recall stays offered only within 2 minutes of sending: 2*60*1000 = 120000 ms past the
        // creation time.
        long thistime=2*60*1000+created_long;
        // The list is walked backwards so that remove(i) never skips the element after a removed
        // one.
        for (int i = dataList.size() - 1; i >= 0; i--) {
            // Memo and share items are always removed from the menu.
            if (dataList.get(i).equals("备忘") || dataList.get(i).equals("备忘文字")) {
                dataList.remove(i);
            }
            else if(dataList.get(i).equals("分享")){
                dataList.remove(i);
            }else if(dataList.get(i).equals("撤回") ){
              if(thistime<System.currentTimeMillis()){
                 dataList.remove(i);
              }
            }
            else{
                // The quote item is dropped only for chat_type 6.
                if (chat_type == 6) {
                    if (dataList.get(i).equals("引用")) {
                        dataList.remove(i);
                    }
                }
            }
        }
        // The popup is built once and reused. The share manager is set only on that first build.
        if (mCustomMenuView == null) {
            mCustomMenuView = new MessagePopuwindow(getActivity());
            mCustomMenuView.setShareManage(shareMessageManager);
        }
        if (dataList != null) {
            mCustomMenuView.setMenuItems(dataList);
        }
        mCustomMenuView.show(view1, mChatList.get(postionItem));

    }

    EditText et_voice_text_detail;

   public void compressVideo(com.quadevo.xmpp.xmpp.bean.Message msg){

               startUploadService(4, msg);


   }

    private void voiceToText(String link_location) {
        ll_send_voice.setVisibility(View.VISIBLE);
        et_voice_text_detail.setText("");
        et_voice_text_detail.setHint("语音转文字中...");
        // The flag is set before the transform starts, so the result can be routed to the voice
        // panel.
        isSendVoiceToText = true;
        transformVoiceFile(link_location);
    }
}
