/*
 * Routes a tapped chat message to the screen or action that shows it. startDetail reads the
 * message type and, for text, the extend_type string. It then hands off to the image, video, file
 * or extend-type helpers. Those helpers either build an Intent with extras and start it from the
 * given Context, or call a method on the Context when it is a ChatActivity or
 * MergeMsgDetailActivity. All methods are static and keep no state. Because several branches
 * depend on the Context's runtime class, the same message can do nothing when opened from another
 * screen.
 */
package com.zalralix.ckg.ui.message.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.quadevo.base.Utils.IntentUtils;
import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.common.bean.FileGroupDataBean;
import com.quadevo.common.bean.Video;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.common.xmpp.extendtype.MarkdownTextBean;
import com.quadevo.common.xmpp.extendtype.QuoteMsgBean;
import com.quadevo.common.xmpp.extendtype.RtcLiveBean;
import com.quadevo.common.xmpp.extendtype.TransferH5Bean;
import com.quadevo.common.xmpp.extendtype.WpsOnlineEditBean;
import com.quadevo.utilslibrary.FileUtils;
import com.quadevo.utilslibrary.StringUtils;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.quadevo.xmpp.xmpp.bean.MsgForwardBean;
import com.quadevo.xmpp.xmpp.bean.RtcMeetingSync;
import com.quadevo.xmpp.xmpp.packect.MessageType;
import com.zalralix.ckg.ui.WebViewActivity;
import com.zalralix.ckg.ui.message.ChatActivity;
import com.zalralix.ckg.ui.message.MergeMsgDetailActivity;
import com.zalralix.ckg.ui.message.copy.TextDetailActivity;
import com.zalralix.ckg.ui.message.video.VideoPlayActivity;
import com.zalralix.ckg.ui.videocall.VideoManager;
import com.zalralix.ckg.ui.wps.FilePreviewActivity;
import com.zalralix.ckg.utils.CommonVar;
import com.google.gson.Gson;

import java.util.ArrayList;

public class MessageJumpManager {



    /**
     * A null message type returns at once, and types other than the four handled fall out of the
     * switch with no action. Plain text (empty extend_type) shows the whole body in
     * TextDetailActivity. "Replay" and "markdownText" bodies are JSON, parsed with Gson so that
     * only the quoted msg or the markdown text is shown. Every other extend_type goes to
     * startExtendType.
     */
    public static void startDetail(Context mContext, Message message) {
        final MessageType type = message.getMessageType();
        if(type == null){
            return;
        }
        switch (type){
            case TEXT_MSG:
                if (TextUtils.isEmpty(message.extend_type)) {
                    Intent intent = new Intent(mContext, TextDetailActivity.class);
                    intent.putExtra("message", message.body);
                    mContext.startActivity(intent);
                } else {
                    if (message.extend_type.equals("Replay")) {
                        // The body must be a JSON object of QuoteMsgBean's shape; Gson throws on
                        // malformed JSON.
                        final QuoteMsgBean bean = new Gson().fromJson(message.body, QuoteMsgBean.class);
                        Intent intent = new Intent(mContext, TextDetailActivity.class);
                        intent.putExtra("message", bean.msg);
                        mContext.startActivity(intent);
                    } else if (message.extend_type.equals("markdownText")) {
                        final MarkdownTextBean bean = new Gson().fromJson(message.body, MarkdownTextBean.class);
                        Intent intent = new Intent(mContext, TextDetailActivity.class);
                        intent.putExtra("message", bean.text);
                        mContext.startActivity(intent);
                    }  else {//其余文本和卡片
                        startExtendType(mContext,message);
                    }
                }
                break;
            case IMAGE_MSG:
                // isQuote is passed as true, so startImage shows only this one picture instead of
                // loading the conversation's picture list.
                startImage(mContext,message,true);
                break;
            case VIDEO_MSG:
                startVideo(mContext,message.link_location,message.getMsgId(),message.link,message.string2ImageCode);
                break;
            case FILE:
                // Position -1 is forwarded unchanged to startFileDetail.
                startFile(mContext,message, -1);
                break;
        }
    }



    /**
     * Dispatches on extend_type, which the caller has already checked is non-empty. mIExtendTpye
     * is cast without checks to the bean class matching each extend_type, so it must already hold
     * that class or a ClassCastException follows. An unknown extend_type does nothing.
     */
    private static void startExtendType(Context mContext, Message message) {
        final String extend_type = message.extend_type;
        if (extend_type.equals("wps_online_edit")) {
            // The WPS history view opens only from ChatActivity or MergeMsgDetailActivity; in any
            // other Context the tap is ignored.
            if (mContext instanceof ChatActivity) {
                ((ChatActivity) mContext).fileHistory((WpsOnlineEditBean) message.mIExtendTpye,false);
            }else if(mContext instanceof MergeMsgDetailActivity){
                ((MergeMsgDetailActivity) mContext).fileHistory((WpsOnlineEditBean) message.mIExtendTpye,false);
            }
        } else if (extend_type.equals("rtcmeeting_share")) {
           startMeeting(mContext,(RtcMeetingSync) message.mIExtendTpye);
        } else if (extend_type.equals("rtcmeeting_live_share")){
            startLive(mContext,(RtcLiveBean) message.mIExtendTpye);
        } else if(extend_type.equals("transfer") || extend_type.equals("product")){
            // A transfer or product message without a forward bean is ignored. This check also
            // protects startCard, startLocation and startForward, which dereference
            // msgForwardBean.
            if(message.msgForwardBean == null){
                return ;
            }
            final String item_type = message.msgForwardBean.item_type;
            // The routing uses the top-level item_type, while startCard and startForward branch
            // again on detail.item_type, a separate field.
            if ("group".equals(item_type) || "user".equals(item_type)) {
                startCard(mContext,message);
            } else if ("location".equals(item_type)) {
                startLocation(mContext,message);
            } else {
                startForward(mContext, message);
            }
        }  else if(extend_type.equals("transfer_msg")){
            // Only ChatActivity handles this; the bean's key and id go to getServeCompany.
            final TransferH5Bean mIExtendTpye = (TransferH5Bean) message.mIExtendTpye;
            if (mContext instanceof ChatActivity) {
                ((ChatActivity) mContext).getServeCompany(mIExtendTpye.key, mIExtendTpye.id);
            }
        }
    }


    /**
     * Joining a live stream is delegated to ChatActivity; from any other Context nothing happens.
     */
    public static void startLive(Context mContext, RtcLiveBean mIExtendTpye) {
        if (mContext instanceof ChatActivity) {
            ((ChatActivity) mContext).joinLive(mIExtendTpye);
        }
    }

    /**
     * Reads lat, lng, tag and address from msgForwardBean.detail, so the forward bean and its
     * detail must be non-null.
     */
    private static void startLocation(Context mContext, Message message){
        if(!TextUtils.isEmpty(message.extend_type)) {
            Intent intent = CommonVar.getInstance().startMapPath(mContext, message.msgForwardBean.detail.lat, message.msgForwardBean.detail.lng, message.msgForwardBean.detail.tag, message.msgForwardBean.detail.address);
            mContext.startActivity(intent);
        }
    }







    /**
     * While VideoManager reports a call in progress, a toast is shown and no player opens. A local
     * file path wins when present: with an empty link_location, the remote link and message id are
     * wrapped in a Video extra; otherwise the path is sent as "video_path". The base64 thumbnail
     * goes in both cases.
     */
    public static void startVideo(Context mContext, String link_location, String messageId, String messageLink, String string2ImageCode){
        if(VideoManager.getInstance().isCalling()){
            ToastUtils.showTextToast(mContext.getApplicationContext(), "您正在会议中，请稍后再试", Boolean.valueOf(true), 60);
            return;
        }
        Intent intent = new Intent(mContext, VideoPlayActivity.class);
        if(TextUtils.isEmpty(link_location)){
            Video video = new Video();
            video.messageId = messageId;
            video.setVideo(messageLink);
            intent.putExtra("Image64_str", string2ImageCode);
            intent.putExtra("video", video);
        }else {
            intent.putExtra("Image64_str", string2ImageCode);
            intent.putExtra("video_path", link_location);
        }
        mContext.startActivity(intent);
    }

    /**
     * Opens FilePreviewActivity with fixed intentType 0 and openType "1". mIExtendTpye must be
     * non-null because, unlike startHistoryWps, nothing checks it here.
     */
    public static void startWps(Context mContext,WpsOnlineEditBean mIExtendTpye,int chat_type, String chatId, String subjectId){
        String fileId = mIExtendTpye.fileId;
        Intent intent = new Intent(mContext, FilePreviewActivity.class);
        intent.putExtra("type", mIExtendTpye.fileType);
        intent.putExtra("fileName", mIExtendTpye.fileName);
        intent.putExtra("id", fileId);
        intent.putExtra("intentType", 0);
        intent.putExtra("openType", "1");
        intent.putExtra("chat_type",chat_type);
        intent.putExtra("chatId",chatId);
        intent.putExtra("subjectId",subjectId);
        // From the merged-message detail screen, the more button and saving to recent files are
        // both turned off.
        if (mContext instanceof MergeMsgDetailActivity){
            intent.putExtra("is_more_btn", false);
            intent.putExtra("is_save_recently", false);
        }
        mContext.startActivity(intent);
    }


    /**
     * Same extras as startWps plus a version, so a specific revision opens. A null bean returns
     * early, and any Context other than MergeMsgDetailActivity gets is_chat_other set to true.
     */
    public static void startHistoryWps(Context mContext,WpsOnlineEditBean mIExtendTpye,String version,int chat_type, String chatId, String subjectId){
        if(mIExtendTpye == null){
            return;
        }
        Intent intent = new Intent(mContext, FilePreviewActivity.class);
        intent.putExtra("type", mIExtendTpye.fileType);
        intent.putExtra("id",  mIExtendTpye.fileId);
        intent.putExtra("openType", "1");
        intent.putExtra("fileName",mIExtendTpye.fileName);
        intent.putExtra("version", version);
        intent.putExtra("intentType", 0);
        intent.putExtra("chat_type",chat_type);
        intent.putExtra("chatId",chatId);
        intent.putExtra("subjectId",subjectId);
        if (mContext instanceof MergeMsgDetailActivity){
            intent.putExtra("is_more_btn", false);
            intent.putExtra("is_save_recently", false);
        }else {
            intent.putExtra("is_chat_other", true);
        }
        mContext.startActivity(intent);
    }

    /**
     * Only ChatActivity joins, using the meeting's channelName and userId; other Contexts ignore
     * the call.
     */
    public static void startMeeting(Context mContext,RtcMeetingSync meetingSync) {
        if (mContext instanceof ChatActivity) {
            ((ChatActivity) mContext).joinMeeting(meetingSync.channelName, meetingSync.userId);
        }
    }



    /**
     * In ChatActivity with isQuote false, every picture message of the conversation is loaded from
     * SQLite by mix_id and gid so the gallery can swipe through them. Otherwise the gallery gets a
     * one-item list holding just this message.
     */
    public static void startImage(Context mContext, Message message,boolean isQuote) {
        ArrayList<Message> list ;
        if(mContext instanceof ChatActivity && !isQuote){
            list = SQLiteDBService.getInstance().getChatMessagePicture(
                    message.getMix_id(),
                    message.gid);
        }else{
            list = new ArrayList<>();
            list.add(message);
        }
        ArrayList<String> urlList = new ArrayList<>();
        int pos = 0;
        String msgId = message.getMsgId();
        // pos ends as the index of the last entry whose msgId matches, and stays 0 if none does.
        // For example, three loaded pictures with the match at index 2 open the gallery on the
        // third.
        for (int i = 0; i < list.size(); i++) {
            if(msgId.equals(list.get(i).getMsgId())){
                pos = i;
            }
            // Exactly one URL is added per message, remote link first and local path otherwise, so
            // pos indexes urlList the same way it indexes list.
            if(!TextUtils.isEmpty(list.get(i).link)) {
                urlList.add(list.get(i).link);
            }else {
                urlList.add(""+list.get(i).link_location);
            }
        }

        Intent intent = CommonVar.getInstance().startGalleryAnimation(mContext, null,
                urlList, pos, true);


        mContext.startActivity(intent);
    }


    /**
     * Builds a FileGroupDataBean in one of three ways before opening the detail screen. With no
     * link, only messages this user sent (is_SendMessage == 1) can open from the local path;
     * anything else toasts that the file does not exist.
     */
    public static void startFile(Context mContext, Message message,int position){
        FileGroupDataBean fileBean;
        if (message == null || message.link == null) {
            if (message.is_SendMessage == 1) {
                fileBean = new FileGroupDataBean();
                fileBean.filePath = message.link_location;
                fileBean.name = message.filename;
                fileBean.size = message.len;
                // created is in milliseconds and the bean takes seconds, so 5123 becomes 5.
                fileBean.created = message.created / 1000;
                // The extension is the text after the last dot: "report.pdf" gives "pdf". A name
                // without a dot gives lastIndexOf -1, so +1 makes the whole name the extension.
                fileBean.ext = message.filename.substring(message.filename.lastIndexOf(".") + 1);
                fileBean.type = FileUtils.getFileType(fileBean.ext);
            } else {
                ToastUtils.showTextToast(mContext, "文件不存在", Boolean.valueOf(true), 60);
                return;
            }
        }else {
            // A link without a storage id can only open the sender's own copy; a link with one
            // looks up the cached file record.
            String storage_id = StringUtils.getStorageId(message.link);
            if (TextUtils.isEmpty(storage_id)) {
                if (message.is_SendMessage == 1) {
                    fileBean = new FileGroupDataBean();
                    if (!TextUtils.isEmpty(message.link_location)) {
                        fileBean.filePath = message.link_location;
                    } else {
                        fileBean.filePath = "";
                    }
                    fileBean.url = message.link;
                    fileBean.name = message.filename;
                    fileBean.size = message.len;
                    fileBean.created = message.created / 1000;
                    fileBean.ext = message.filename.substring(message.filename.lastIndexOf(".") + 1);
                    fileBean.type = FileUtils.getFileType(fileBean.ext);
                } else {
                    ToastUtils.showTextToast(mContext.getApplicationContext(), "文件不存在", Boolean.valueOf(true), 60);
                    return;
                }
            } else {
                fileBean = SQLiteDBService.getInstance().getFileToStorageId(storage_id);
                // The cached record is used only when it has a type; otherwise a bean is rebuilt
                // from the message.
                if (fileBean == null || fileBean.type == null) {
                    fileBean = new FileGroupDataBean();
                    fileBean.storageId = storage_id;
                    long now_time = System.currentTimeMillis();
                    // url is the link cut before its query string, so "a.pdf?t=1" gives "a.pdf".
                    // When there is no '?', or it is the first character, url stays empty.
                    int count = message.link.lastIndexOf("?");
                    if (count > 0) {
                        fileBean.url = message.link.substring(0, count);
                    } else {
                        fileBean.url = "";
                    }
                    fileBean.name = message.filename;
                    fileBean.filePath = message.link_location;
                    fileBean.size = message.len;
                    // This branch stamps the current time in seconds, unlike the other two
                    // branches, which use the message's created time.
                    fileBean.created = now_time / 1000;
                    if (message.filename != null) {
                        fileBean.ext = message.filename.substring(message.filename.lastIndexOf(".") + 1);
                    } else {
                        // With no filename, the extension comes from the trimmed url; an empty url
                        // gives an empty extension.
                        fileBean.ext = fileBean.url.substring(fileBean.url.lastIndexOf(".") + 1);
                    }
                    fileBean.type = FileUtils.getFileType(fileBean.ext);
                }
            }
        }
        // In ChatActivity, the detail screen is started through chatFragment with request code 104
        // so the fragment receives its result; elsewhere it is a plain start.
        Intent intent = CommonVar.getInstance().startFileDetail(mContext, 4,position,  message, fileBean);
        if (mContext instanceof ChatActivity) {
            ((ChatActivity) mContext).chatFragment.startActivityForResult(intent, 104);
        } else {
            mContext.startActivity(intent);
        }
    }


    /**
     * Branches on detail.item_type: "group" opens the group profile with item_id and title, "user"
     * opens person info by detail.user_id, and any other value does nothing.
     */
    public static void startCard(Context context,Message message) {
        if(!TextUtils.isEmpty(message.extend_type)) {
            final String type = message.msgForwardBean.detail.item_type;
            final String item_id = message.msgForwardBean.detail.item_id;
            if (type.equals("group")) {
                context.startActivity(CommonVar.getInstance().startOpenGroupProfile(context, item_id, message.msgForwardBean.detail.title));
            } else if (type.equals("user")) {
                IntentUtils.gotoPersonInfo(context, message.msgForwardBean.detail.user_id);
            }
        }
    }


    /**
     * "product" opens a web view with the top-level item_id. Every other extend_type branches on
     * detail.item_type: discuss and demand both go to startHomeDetail, differing only in the
     * boolean flag, and internalH5 loads item_tag as the URL.
     */
    public static void startForward(Context context,Message message) {
        if (!TextUtils.isEmpty(message.extend_type)) {
            final MsgForwardBean bean = message.msgForwardBean;
            if (message.extend_type.equals("product")) {
                context.startActivity(CommonVar.getInstance().startWebViewAct(context,bean.item_id));
            } else {
                final String type = bean.detail.item_type;
                final String item_id = bean.detail.item_id;

                if (type.equals("discuss")) {
                    CommonVar.getInstance().startHomeDetail(context, item_id, false);
                } else if (type.equals("demand")) {
                    CommonVar.getInstance().startHomeDetail(context, item_id, true);
                } else if (type.equals("company")) {
                    CommonVar.getInstance().startCompanyInfo(context, item_id, message.msgForwardBean.detail.title);
                } else if (type.equals("activity")) {
                    CommonVar.getInstance().startEventDetail(context, item_id);
                }else if("internalH5".equals(type)){
                    Intent intent = new Intent(context,WebViewActivity.class);
                    intent.putExtra("url",message.msgForwardBean.detail.item_tag);
                    context.startActivity(intent);
                    }
                }
            }
        }
    }
