/*
 * Turns a chat message into a launch of the share or forward selector, choosing title,
 * description, image and URL from the message type and extend_type. Every path except the
 * "product" branch clears the singleton forward list in BaseSelectedManager, fills it, and starts
 * BaseSelectActivity; the user and group card paths do this only after a successful server reply.
 * forwardMessage and transferMessage handle single messages, while frowardMoreMessage collects
 * selected ones. startForwardMsg sends gid and toUid, so init has to run before it.
 */
package com.zalralix.ckg.ui.message;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.ShareDetailBean;
import com.quadevo.common.bean.select.BaseShareBean;
import com.quadevo.common.xmpp.extendtype.WpsOnlineEditBean;
import com.quadevo.utilslibrary.StringUtils;
import com.quadevo.xmpp.xmpp.bean.ForwardDetailBean;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.quadevo.xmpp.xmpp.bean.MsgForwardBean;
import com.quadevo.xmpp.xmpp.packect.MessageType;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.message.utils.MessageUtil;
import com.zalralix.ckg.ui.selector.base.BaseSelectActivity;
import com.zalralix.ckg.ui.selector.base.watcher.BaseSelectedManager;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.umeng.UmengUtils;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;

import java.util.List;

import rx.Subscriber;

public class ShareMessageManager {
    /**
     * Share-type codes written into BaseShareBean.share_type; videos pass the literal 3 and online
     * documents the literal 4 instead.
     */
    public static final int TRANSFER_TYPE_FORWARD = 0;
    public static final int TRANSFER_TYPE_SHARE = 1;
    public static final int TRANSFER_TYPE_MEGRE = 2;

    /**
     * Host activity that builds every intent, starts it, and supplies strings and toasts.
     */
    Activity fragment;
    /**
     * Original conversation ids that startForwardMsg sends as extras; they stay null until init is
     * called.
     */
    private String gid, toUid;

    public ShareMessageManager(Activity fragment) {
        this.fragment = fragment;
    }

    public void init(String gid, String toUid) {
        this.gid = gid;
        this.toUid = toUid;
    }

    /**
     * Replaces the shared forward list with just this message, then opens the selector with
     * form_type 24 and a BaseShareBean holding the share fields. isChatMsg is set to true on every
     * call, and shareImage goes into the bean unchanged, whether it is a video thumbnail code or
     * an empty string.
     */
    public void startShareAct(Message message, String title, String description, String shareImage, String targetUrl, int share_type, boolean showMore, boolean isFile) {
        List<Message> forward_msgs = BaseSelectedManager.getInstance().getForward_msgs();
        forward_msgs.clear();
        forward_msgs.add(message);
        Intent intent = new Intent(fragment, BaseSelectActivity.class);
        intent.putExtra("form_type", 24);
        BaseShareBean baseShareBean = new BaseShareBean();
        baseShareBean.share_type = share_type;
        baseShareBean.title = title;
        baseShareBean.targetUrl = targetUrl;
        baseShareBean.description = description;
        baseShareBean.isFile = isFile;
        baseShareBean.showMore = showMore;
        baseShareBean.isChatMsg = true;
        baseShareBean.shareImage = shareImage;

        // For files a storage id is taken from the URL and set only when it is non-empty;
        // otherwise the bean's storageId keeps its default.
        if (isFile) {
            String storageId = StringUtils.getStorageId(targetUrl);
            if (!TextUtils.isEmpty(storageId))
                baseShareBean.storageId = storageId;
        }

        intent.putExtra("shareBeanType", baseShareBean);
        fragment.startActivity(intent);
    }

    //发送转发消息
    public void forwardMessage(Message message) {
        // FILE is tested before extend_type, so a file message with any extend_type takes the file
        // path with isFile true.
        if (message.getMessageType() == MessageType.FILE) {
            String _filename;
            _filename = message.filename;
            startShareAct(message, _filename, fragment.getString(R.string.from_app), "", message.link, TRANSFER_TYPE_FORWARD, true, true);
        } else if (TextUtils.isEmpty(message.extend_type)) {
            if (message.getMessageType() == MessageType.TEXT_MSG || message.getMessageType() == MessageType.HTML) {
                startShareAct(message, message.body, fragment.getString(R.string.from_app), "", "", TRANSFER_TYPE_SHARE, true, false);
            } else if (message.getMessageType() == MessageType.IMAGE_MSG) {
                String targetUrl = message.link;
                startShareAct(message, "", fragment.getString(R.string.from_app), "", targetUrl, TRANSFER_TYPE_MEGRE, true, false);
            } else if (message.getMessageType() == MessageType.VIDEO_MSG) {//视频
                startShareAct(message, "视频分享", fragment.getString(R.string.from_app), message.string2ImageCode, message.link, 3, true, false);
            } else {
                forwardSignedMsg(message);
            }
        } else if ("transfer".equals(message.extend_type)) {
            MsgForwardBean msgForwardBean = message.msgForwardBean;
            if ("location".equals(msgForwardBean.item_type)) {//地址转发
                forwardSignedMsg(message);
            } else if ("user".equals(msgForwardBean.item_type)){//个人主页
                getUserCardSharePageInfo(message);
            } else if ("group".equals(msgForwardBean.item_type)) {
                getGroupSharePage(message);
            } else {
                ForwardDetailBean detail = message.msgForwardBean.detail;
                String tagUrl;
                String title;
                // internalH5 takes item_tag as the URL and item_id as the title; other types build
                // the URL from getItemType, so "demand" passes code 1 with its item_id.
                if ("internalH5".equals(msgForwardBean.item_type)) {
                    tagUrl = detail.item_tag;
                    title = detail.item_id;
                } else {
                    tagUrl = UmengUtils.getTagUrl(getItemType(msgForwardBean.item_type), msgForwardBean.item_id, "");
                    title = getTitle(msgForwardBean.item_type, detail.title);
                }

                String description;
                // Activities use detail.title as the description; others use brief, falling back
                // to item_id when brief is empty.
                if ("activity".equals(msgForwardBean.item_type)) {
                    description = detail.title;
                } else {
                    String brief = detail.brief;
                    if (TextUtil.isEmpty(brief)) {
                        brief = detail.item_id;
                    }
                    description = brief;
                }

                // The from_app string is appended on top of what getTitle returned, so for
                // "discuss" the title ends with that string twice.
                startShareAct(message, title + fragment.getString(R.string.from_app), description, detail.thumb, tagUrl, TRANSFER_TYPE_FORWARD, true, false);
            }
        } else if ("product".equals(message.extend_type)) {
            ForwardDetailBean detail = message.msgForwardBean.detail;
            Intent intent = CommonVar.getInstance().startUmengShareAct(fragment, detail.title, detail.brief, detail.thumb, detail.item_id, TRANSFER_TYPE_FORWARD, false, false);
            fragment.startActivity(intent);
        } else if ("rtcmeeting_share".equals(message.extend_type) || "rtcmeeting_live_share".equals(message.extend_type)) {//会议转发
            startShareMeeting(message);
        } else if ("wps_online_edit".equals(message.extend_type)) {//在线文档转发
            shareWpsFile(message);
        } else if("Replay".equals(message.extend_type)) {
            startShareAct(message, message.body, fragment.getString(R.string.from_app), "", "",TRANSFER_TYPE_SHARE, true, false);
        }else if ("markdownText".equals(message.extend_type)) {
            startShareAct(message, message.body, fragment.getString(R.string.from_app), "", "",TRANSFER_TYPE_SHARE, true, false);
        } else {
            forwardSignedMsg(message);
        }
    }

    /**
     * Requests the group's share page on an IO thread and handles the reply on the main thread.
     * Only result == 1 opens the selector, with title, content and URL from the server and the
     * thumbnail from the local detail; any other result does nothing visible.
     */
    private void getGroupSharePage(final Message message) {
        new RxManager().add(NetWorks.getInstance().getCommonRequestJsonApi()
                .getGroupSharePage(NetJsonParameterUtils.getGroupSharePage(CommonVar.getInstance().getContext(), message.msgForwardBean.item_id))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<ShareDetailBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are logged and a toast is shown; no selector opens.
                        Log.e("getNewQrcode()", "onError", e);
                        ToastUtils.showDownToast(fragment, "转发失败", 60);
                    }

                    @Override
                    public void onNext(BaseBean<ShareDetailBean> baseBean) {
                        if (baseBean.result == 1) {
                            ForwardDetailBean detail = message.msgForwardBean.detail;
                            startShareAct(message, baseBean.data.title, baseBean.data.content, detail.thumb, baseBean.data.url, TRANSFER_TYPE_FORWARD, true, false);
                        }
                    }
                }));
    }

    /**
     * Same flow as getGroupSharePage but for a user card: errors show the failure toast, and a
     * result other than 1 changes nothing.
     */
    private void getUserCardSharePageInfo(final Message message) {
        new RxManager().add(NetWorks.getInstance().getCommonRequestJsonApi()
                .getUserCardSharePageInfo(NetJsonParameterUtils.getUserCardSharePageInfo(CommonVar.getInstance().getContext(), message.msgForwardBean.item_id))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<ShareDetailBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("getNewQrcode()", "onError", e);
                        ToastUtils.showDownToast(fragment, "转发失败", 60);
                    }

                    @Override
                    public void onNext(BaseBean<ShareDetailBean> baseBean) {
                        if (baseBean.result == 1) {
                            ForwardDetailBean detail = message.msgForwardBean.detail;
                            startShareAct(message, baseBean.data.title, baseBean.data.content, detail.thumb, baseBean.data.url, TRANSFER_TYPE_FORWARD, true, false);
                        }
                    }
                }));
    }

    /**
     * Casts the extension to WpsOnlineEditBean, so a message carrying any other extension type
     * throws ClassCastException. Because isFile is true, startShareAct also derives a storage id
     * from the link.
     */
    private void shareWpsFile(Message message) {
            WpsOnlineEditBean body = (WpsOnlineEditBean) message.mIExtendTpye;
            String _filename = body.fileName;
            startShareAct(message, _filename, fragment.getString(R.string.from_app), "", message.link, 4, true, true);
    }

    /**
     * Forwards the meeting message alone with form_type 24 and no share bean, the same steps as
     * forwardSignedMsg.
     */
    private void startShareMeeting(Message message) {
        List<Message> forward_msgs = BaseSelectedManager.getInstance().getForward_msgs();
        forward_msgs.clear();
        forward_msgs.add(message);
        Intent intent = new Intent(fragment, BaseSelectActivity.class);
        intent.putExtra("form_type", 24);
        fragment.startActivity(intent);
    }

    /**
     * Replaces the title with a fixed label plus the from_app string for activity, event, demand
     * and discuss, and returns it unchanged for other types. A null itemType throws
     * NullPointerException, as any String switch does.
     */
    private String getTitle(String itemType, String title) {
        switch (itemType) {
            case "activity":
            case "event":
                title = "活动分享" + fragment.getString(R.string.from_app);
                break;
            case "demand":
                title = "需求分享" + fragment.getString(R.string.from_app);
                break;
            case "discuss":
                title = "圈子分享" + fragment.getString(R.string.from_app);
                break;
        }
        return title;
    }

    /**
     * Codes passed to UmengUtils.getTagUrl: discuss 0, demand 1, activity and event 2, group 3,
     * company 4, user 5, anything else 6. A null item throws NullPointerException.
     */
    private int getItemType(String item) {
        switch (item) {
            case "discuss":
                return 0;
            case "demand":
                return 1;
            case "activity":
            case "event":
                return 2;
            case "group":
                return 3;
            case "company":
                return 4;
            case "user":
                return 5;
            default:
                return 6;
        }
    }

    /**
     * Mirrors forwardMessage except that user and group cards are built locally without a server
     * call, and Replay or markdownText messages fall through to forwardSignedMsg.
     */
    public void transferMessage(Message message) {// 单项转发消息
        if (message.getMessageType() == MessageType.FILE) {
            String _filename;
            _filename = message.filename;
            startShareAct(message, _filename, fragment.getString(R.string.from_app), "", message.link, TRANSFER_TYPE_FORWARD, true, true);
        } else if (TextUtils.isEmpty(message.extend_type)) {
            if (message.getMessageType() == MessageType.TEXT_MSG || message.getMessageType() == MessageType.HTML) {
                startShareAct(message, message.body, fragment.getString(R.string.from_app), "", "", TRANSFER_TYPE_SHARE, true, false);
            } else if (message.getMessageType() == MessageType.IMAGE_MSG) {
                startShareAct(message, "", fragment.getString(R.string.from_app), "", message.link, TRANSFER_TYPE_MEGRE, true, false);
            } else if (message.getMessageType() == MessageType.VIDEO_MSG) {
                startShareAct(message, "视频分享", fragment.getString(R.string.from_app), message.string2ImageCode, message.link, 3, true, false);
            } else {
                forwardSignedMsg(message);
            }
        } else if ("transfer".equals(message.extend_type)) {
            MsgForwardBean msgForwardBean = message.msgForwardBean;
            if ("location".equals(msgForwardBean.item_type)) {
                forwardSignedMsg(message);
            } else if ("user".equals(msgForwardBean.item_type) || "group".equals(msgForwardBean.item_type)) {
                ForwardDetailBean detail = message.msgForwardBean.detail;
                String tagUrl = UmengUtils.getTagUrl(getItemType(msgForwardBean.item_type), msgForwardBean.item_id, "");
                startShareAct(message, msgForwardBean.msg + fragment.getString(R.string.from_app), detail.title, detail.thumb, tagUrl, TRANSFER_TYPE_FORWARD, true, false);
            } else {
                ForwardDetailBean detail = message.msgForwardBean.detail;
                String tagUrl;
                String title;
                if ("internalH5".equals(msgForwardBean.item_type)) {
                    tagUrl = detail.item_tag;
                    title = detail.item_id;
                } else {
                    tagUrl = UmengUtils.getTagUrl(getItemType(msgForwardBean.item_type), msgForwardBean.item_id, "");
                    title = getTitle(msgForwardBean.item_type, detail.title);
                }

                String description;
                if ("activity".equals(msgForwardBean.item_type)) {
                    description = detail.title;
                } else {
                    String brief = detail.brief;
                    if (TextUtil.isEmpty(brief)) {
                        brief = detail.item_id;
                    }
                    description = brief;
                }

                startShareAct(message, title + fragment.getString(R.string.from_app), description, detail.thumb, tagUrl, TRANSFER_TYPE_FORWARD, true, false);
            }
        } else if ("product".equals(message.extend_type)) {
            ForwardDetailBean detail = message.msgForwardBean.detail;
            Intent intent = CommonVar.getInstance().startUmengShareAct(fragment, detail.title, detail.brief, detail.thumb, detail.item_id, TRANSFER_TYPE_FORWARD, false, false);
            fragment.startActivity(intent);
        } else if ("rtcmeeting_share".equals(message.extend_type) || "rtcmeeting_live_share".equals(message.extend_type)) {//会议转发
            startShareMeeting(message);
        } else if ("wps_online_edit".equals(message.extend_type)) {//wps在线编辑文件转发
            shareWpsFile(message);
        } else {
            forwardSignedMsg(message);
        }
    }

    /**
     * Attaches no share bean, so the selector receives only the forward list and form_type 24.
     */
    public void forwardSignedMsg(Message message) {
        List<Message> forward_msgs = BaseSelectedManager.getInstance().getForward_msgs();
        forward_msgs.clear();
        forward_msgs.add(message);
        Intent intent = new Intent(fragment, BaseSelectActivity.class);
        intent.putExtra("form_type", 24);
        fragment.startActivity(intent);
    }

    /**
     * Share and forward types both go to forwardMessage; any other type, TRANSFER_TYPE_MEGRE
     * included, does nothing.
     */
    public void megreNewTransfer(Message message, int type) {// 合并转发消息
        switch (type) {
            case TRANSFER_TYPE_SHARE:
                forwardMessage(message);
                break;
            case TRANSFER_TYPE_FORWARD:
                forwardMessage(message);
                break;
        }
    }

    /**
     * Rebuilds the forward list from messages whose isSelect is set, then calls startForwardMsg.
     * With type 1 each accepted message is cloned, its sender fields are copied, and send_status
     * is set to 0; with type 3 the original objects are added. Any other type adds nothing, so
     * startForwardMsg finds the list empty and shows its toast.
     */
    public void frowardMoreMessage(List<Message> mChatList, int type) {
        List<Message> forward_msgs = BaseSelectedManager.getInstance().getForward_msgs();
        forward_msgs.clear();
        for (int i = 0; i < mChatList.size(); i++) {
            Message message = mChatList.get(i);
            if (message.isSelect) {
                // Because && binds tighter than ||, the empty extend_type check covers only text,
                // HTML and image; FILE, VIDEO_MSG and Voice_MSG pass whatever their extend_type.
                if (TextUtils.isEmpty(message.extend_type)
                        && (message.getMessageType() == MessageType.TEXT_MSG || message.getMessageType() == MessageType.HTML
                        || message.getMessageType() == MessageType.IMAGE_MSG)
                        || message.getMessageType() == MessageType.FILE
                        || message.getMessageType() == MessageType.VIDEO_MSG
                        || message.getMessageType() == MessageType.Voice_MSG) {
                    if (type == 1) {
                        Message msg = MessageUtil.cloneClass(message);
                        msg.from_uid = message.from_uid;
                        msg.fromNick = message.fromNick;
                        msg.send_status = 0;
                        forward_msgs.add(msg);
                    } else if (type == 3) {
                        forward_msgs.add(message);
                    }
                } else if (!TextUtils.isEmpty(message.extend_type) && message.extend_type.equals("transfer")) {
                    if (type == 1) {
                        Message msg = MessageUtil.cloneClass(message);
                        msg.from_uid = message.from_uid;
                        msg.fromNick = message.fromNick;
                        msg.send_status = 0;
                        forward_msgs.add(msg);
                    } else if (type == 3) {
                        forward_msgs.add(message);
                    }
                } else if (!TextUtils.isEmpty(message.extend_type) && message.extend_type.equals("wps_online_edit")) {
                    if (type == 1) {
                        Message msg = MessageUtil.cloneClass(message);
                        msg.from_uid = message.from_uid;
                        msg.fromNick = message.fromNick;
                        msg.send_status = 0;
                        forward_msgs.add(msg);
                    } else if (type == 3) {
                        forward_msgs.add(message);
                    }
                } else if (!TextUtils.isEmpty(message.extend_type) && message.extend_type.equals("Replay")) {
                    if (type == 1) {
                        Message msg = MessageUtil.cloneClass(message);
                        msg.from_uid = message.from_uid;
                        msg.fromNick = message.fromNick;
                        msg.send_status = 0;
                        forward_msgs.add(msg);
                    } else if (type == 3) {
                        forward_msgs.add(message);
                    }
                } else if (!TextUtils.isEmpty(message.extend_type) && message.extend_type.equals("markdownText")) {
                    if (type == 1) {
                        Message msg = MessageUtil.cloneClass(message);
                        msg.from_uid = message.from_uid;
                        msg.fromNick = message.fromNick;
                        msg.send_status = 0;
                        forward_msgs.add(msg);
                    } else if (type == 3) {
                        forward_msgs.add(message);
                    }
                }
            }
        }
        startForwardMsg(type);
    }

    /**
     * Stops with a toast when the shared forward list is empty, so a caller must fill it first.
     * Type 1 sends form_type 24 with is_item_to_item true, and type 3 sends form_type 23; other
     * types send no form_type. is_group is false on every call.
     */
    public void startForwardMsg(int type) {
        if (BaseSelectedManager.getInstance().getForward_msgs().size() == 0) {
            ToastUtils.showDownToast(fragment, "请先选择消息", 60);
            return;
        }
        Intent intent = new Intent(fragment, BaseSelectActivity.class);
        if (type == 1) {
            intent.putExtra("form_type", 24);
        } else if (type == 3) {
            intent.putExtra("form_type", 23);
        }

        // Both extras are null if init was never called.
        intent.putExtra("original_gid", gid);
        intent.putExtra("original_to_uid", toUid);
        intent.putExtra("is_group", false);
        intent.putExtra("is_item_to_item", (type == 1) ? true : false);
        fragment.startActivity(intent);
    }
}
