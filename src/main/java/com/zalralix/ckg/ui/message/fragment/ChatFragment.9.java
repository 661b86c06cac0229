package com.zalralix.ckg.ui.message.fragment;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.quadevo.base.global.ConstantReceiver;
import com.quadevo.base.views.emojicon.EmojiconEditText;
import com.quadevo.base.views.face.FaceConversionUtil;
import com.quadevo.common.base.BaseXmppFragment;
import com.quadevo.common.bean.SimpleUserBean;
import com.quadevo.common.bean.select.BaseSelectBean;
import com.quadevo.common.sqlite.EventStreamNotify;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.common.xmpp.extendtype.QuoteMsgBean;
import com.quadevo.utilslibrary.FileCacheUtil;
import com.quadevo.utilslibrary.FileUtils;
import com.quadevo.utilslibrary.ImageTools;
import com.quadevo.utilslibrary.PreferenceUtils;
import com.quadevo.utilslibrary.UIUtils;
import com.quadevo.xmpp.xmpp.bean.Group;
import com.quadevo.xmpp.xmpp.bean.IQ;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.quadevo.xmpp.xmpp.bean.MessageThemeDataBean;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.ui.message.ChatActivity;
import com.zalralix.ckg.ui.message.ChatDraftManager;
import com.zalralix.ckg.ui.message.adapter.BaseChatAdapter;
import com.zalralix.ckg.ui.message.service.UploadService;
import com.zalralix.ckg.ui.message.utils.MessageUtil;
import com.zalralix.ckg.ui.selector.base.watcher.BaseSelectedManager;
import com.zalralix.ckg.ui.selector.base.watcher.ObserverListener;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.utils.CommonVar;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Chat screen for one conversation. chat_type 1 uses toGroupMessage's id, 5 hands outgoing media
 * to massManager, other values use to_user. Outgoing messages are appended to mChatList and saved
 * before upload starts.
 */
public class ChatFragment extends BaseXmppFragment<ChatFrgPresenter, ChatFrgModel> implements ChatFrgContract.View, ObserverListener,EventStreamNotify {




    public Group toGroupMessage;
    private View frag_rootview;
    public SimpleUserBean to_user;
    public List<Message> mChatList = new ArrayList<Message>();
    public BaseChatAdapter mChatAdapter;
    private boolean isShowSoftInput;//软键盘是否显示中

    private String userId = null;
    private int chat_type;
    private List<String> imgList;
    private String base64_pic = "";



    /**
     * 支持消息@发送功能
     */

    public EmojiconEditText et_content;
    private ImageButton btn_add;
    private RelativeLayout rl_face;
    private InputMethodManager imm;
    private TextView btn_send;
    public ListView chartListView;
    private MessageThemeDataBean themeBean;
    boolean isAtChange;
    private LinearLayout ll_quote_msg;
    private View view_quote_line;
    private QuoteMsgBean quoteMsgBean;

    /**
     * 群发消息
     */
    EditMassManager massManager;


    public void startH5(String modeKey, String titleName){
        // Page path is "/" + modeKey + ".html", e.g. "news" gives "/news.html". Group chats pass
        // the group id; other chats pass the user's id and name.
        String mFullUrl = "/" + modeKey +".html";
        Intent mNewsDetailsIntent = CommonVar.getInstance().startHtmlPage(getActivity(),mFullUrl, titleName, "", 4);
        if(chat_type == 1) {
            mNewsDetailsIntent.putExtra("chat_group_id",toGroupMessage.getId());
        } else {
            mNewsDetailsIntent.putExtra("chat_user_id",to_user.user_id);
            mNewsDetailsIntent.putExtra("chat_user_name",to_user.getName());
        }
        startActivity(mNewsDetailsIntent);
    }


    @Override
    public void getChatResultMessageBack(Message msg) {
        // Locks on the class object, so result callbacks into every ChatFragment instance run one
        // at a time. The scan runs newest-first and stops at the first matching id. A result with
        // an empty msgId matches nothing.
        synchronized (ChatFragment.class) {
            for (int i = mChatList.size() - 1; i >= 0; i--) {
                if (!TextUtils.isEmpty(msg.getMsgId())
                        && msg.getMsgId().equals(mChatList.get(i).getMsgId())) {
                    mChatList.get(i).send_status = msg.send_status;

                    mHandler.sendEmptyMessage(102);
                    Mylog.i("消息发送成功并且更新了ChatResult ui==id="
                            + msg.getMsgId() + "***isSendSuccess**"
                            + msg.send_status);
                    break;
                }
            }
        }

    }

    @Override
    public void getGroupResultMessageBack(IQ iq) {
        super.getGroupResultMessageBack(iq);
        // Matches the local message_id against the IQ id, then replaces it with the "messageid"
        // from the IQ map. After this, a second result carrying the old IQ id no longer finds the
        // message.
        for (int i = mChatList.size() - 1; i >= 0; i--) {
            if (mChatList.get(i).message_id.equals(iq.getId())) {
                mChatList.get(i).message_id = (String) iq.getMap().get("messageid");
                mChatList.get(i).send_status = 0;//群组里的消息发送成功后直接更新状态
                mHandler.sendEmptyMessage(102);
                Mylog.i("消息发送成功并且更新了GroupResul ui=="
                        + "id=" + mChatList.get(i).message_id + "***isSendSuccess**"
                        + mChatList.get(i).send_status);

                break;
            }
        }

    }



    /**
     * 其它界面回传到此界面
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 3 is handled whatever the resultCode: 101 carries a video and thumbnail, 102 a
        // single image. Any other request code is handled only on RESULT_OK.
        if (requestCode == 3) {
            if (data != null) {
                if (resultCode == 101) {
                    videoPath = data.getStringExtra("video_path");
                    base64_pic = data.getStringExtra("image_path");
                    // Mass sending hands the file to massManager and returns before anything is
                    // added to mChatList or saved.
                    if (chat_type == 5) {
                        massManager.uploadVideo(videoPath, base64_pic);
                        return;
                    }

                    Message msg = MessageUtil.createVideoMsg(userId,
                            to_user.getUser_id(), toGroupMessage.getId(), themeBean.id,
                            themeBean.subject, videoPath, 0L, null, base64_pic);
                    mChatList.add(msg);
                    SQLiteDBService.getInstance().saveChatMessage(msg);
                    initAdapter(0);
                    startUploadService(4, msg);

                } else if (resultCode == 102) {
                    String path = data.getStringExtra("image_path");
                    if (chat_type == 5) {
                        massManager.uploadImage(path);
                        return;
                    } else {
                        if (path != null) {
                            ArrayList<Message> msgList = new ArrayList<Message>();
                            Message msg = MessageUtil.createImageMsg(userId,
                                    to_user.getUser_id(), toGroupMessage.getId(), themeBean.id,themeBean.subject, path, null);
                            msgList.add(msg);
                            mChatList.add(msg);
                            SQLiteDBService.getInstance().saveChatMessage(msg);
                            initAdapter(0);
                            if (chat_type == 1) {
                                startUploadService(1, msgList,
                                        false);
                            } else {
                                startUploadService(1, msgList,
                                        false);
                            }


                        }
                    }

                }

            }

        } else if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {
                case 2:
                    if (data != null) {
                        List<String> list = data
                                .getStringArrayListExtra("select_result");
                        if (chat_type == 5) {
                            massManager.uploadFiles(list);
                            return;
                        }

                        if (list != null && list.size() > 0) {
                            // Images collect in the imgList field. takepicture clears it after
                            // sending, so each pick starts empty. Every non-image path is treated
                            // as video and sent separately through checkVideo; videoPath keeps the
                            // last one.
                            if (imgList == null) {
                                imgList = new ArrayList<String>();
                            }
                            for (String imgPath : list) {
                                if (FileUtils.isImage(imgPath)) {
                                    imgList.add(imgPath);
                                }else {
                                    Mylog.i("video=================" + imgPath);
                                    videoPath = imgPath;
                                    checkVideo(imgPath);

                                }
                            }

                            String message = data.getStringExtra("signed_message");
                            if (imgList.size() > 0) {
                                boolean isOriginalChecked = data.getBooleanExtra("isOriginalChecked", false);
                                takepicture(imgList, message, isOriginalChecked);
                            }

                        }

                    }
                    break;

                case 11:
                    // The camera capture path is read back from preferences. A null path sends
                    // nothing.
                    String path = PreferenceUtils.getInstance(getActivity().getApplicationContext()).getString("camero_pic_temp", null);
                    if (chat_type == 5) {
                        massManager.uploadImage(path);
                        return;
                    } else {
                        if (path != null) {
                            ArrayList<Message> msgList = new ArrayList<Message>();
                            Message msg = MessageUtil.createImageMsg(userId,
                                    to_user.getUser_id(), toGroupMessage.getId(), themeBean.id,themeBean.subject, path, null);
                            msgList.add(msg);
                            mChatList.add(msg);
                            SQLiteDBService.getInstance().saveChatMessage(msg);
                            initAdapter(0);
                            if (chat_type == 1) {
                                startUploadService(1, msgList,
                                        false);
                            } else {
                                startUploadService(1, msgList,
                                        false);
                            }


                        }
                    }

                    break;
                case 115:
                    addAtUsers1();
                    break;
                //创建会议完成后
                case 117:
                    List<BaseSelectBean> baseSelectBeans = BaseSelectedManager.getInstance().getSelectNoMembers();
                    List<String> ids = new ArrayList<>();
                    for(BaseSelectBean baseSelectBean : baseSelectBeans) {
                        ids.add(baseSelectBean.getUserId());
                    }
                    ((ChatActivity)getActivity()).createMeeting(ids);


                    break;
                case 12:
                    sendFileMessage(data);
                    break;
                case 13:
                    //刷新界面
                    mChatAdapter.notifyDataSetChanged();
                    break;
                case 116:
                    // Clears the draft in three places (the input box, the activity and
                    // ChatDraftManager) and drops any pending quote.
                    et_content.setText("");
                    ((ChatActivity) getActivity()).setDraftMsg("");
                    btn_send.setVisibility(View.GONE);
                    btn_add.setVisibility(View.VISIBLE);

                    if (ll_quote_msg.getVisibility() == View.VISIBLE) {
                        ll_quote_msg.setVisibility(View.GONE);
                        view_quote_line.setVisibility(View.GONE);
                        quoteMsgBean = null;
                    }

                    ChatDraftManager.getInstance().delete(toGroupMessage.getId(), chat_type);
                    break;
                case 105:
                    if (data != null) {
                        data.getSerializableExtra("send_user");
                    }
                    break;
                case 104:
                    if (data != null) {
                        int type = data.getIntExtra("type", 0);
                        int position = data.getIntExtra("position", -1);
                        //删除消息记录
                        if (type == 0) {
                            if (position != -1) {
                                // Deleting the newest message first updates the stored
                                // conversation summary from that message and broadcasts the
                                // deletion. This must happen before remove(), which would
                                // otherwise leave a different item at that index.
                                if (position == mChatList.size() - 1) {
                                    SQLiteDBService.getInstance()
                                            .updateSimpleMsg(mChatList.get(position));
                                    Intent intentRecever = new Intent();
                                    intentRecever.setAction(ConstantReceiver.DELETE_MSG_FROM_SING_OR_GROUP);
                                    getActivity().sendBroadcast(intentRecever);
                                }
                                mChatList.remove(position);
                                mChatAdapter.notifyDataSetChanged();
                            }

                        } else if (type == 1) {
                            //更新消息地址
                            mChatList.get(position).link_location = data.getStringExtra("file_path");
                            mChatAdapter.notifyDataSetChanged();
                        }

                    }
                    break;
            }

        }

    }


    private String videoPath;

    /**
     * Returns the index of the first track whose MIME type starts with "audio/" (audio true) or
     * "video/" (audio false), and -5 when none does.
     */
    private int selectTrack(MediaExtractor extractor, boolean audio) {
        int numTracks = extractor.getTrackCount();
        for (int i = 0; i < numTracks; ++i) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (audio) {
                if (mime.startsWith("audio/")) {
                    return i;
                }
            } else {
                if (mime.startsWith("video/")) {
                    return i;
                }
            }
        }
        return -5;
    }

    private void checkVideo(final String path) {
        // Glide decodes the video path to a bitmap. The message is built inside the callback, so
        // it is added after onActivityResult has already returned.
        Glide.with(this).load(path).asBitmap().placeholder(com.zalralix.mylibrary.R.drawable.default_group_icon)
                .error(com.zalralix.mylibrary.R.drawable.default_group_icon).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                // The thumbnail is written to the picture cache as a .png and then recompressed
                // into the same file. base64_pic holds this file path, not encoded data.
                File file = new File(FileCacheUtil.getInstance().getPicCacheDir(), FileCacheUtil.getInstance().generateFileName(".png"));
                ImageTools.savePhotoToSDCard(resource, file.getAbsolutePath());
                ImageTools.compressBmpToFile(ImageTools.getSmallBitmap(file.getAbsolutePath()), file);
                base64_pic = file.getAbsolutePath();
                Mylog.i("video=================" + base64_pic);
                String mime = "";
                MediaExtractor mediaExtractor = new MediaExtractor();
                try {
                    mediaExtractor.setDataSource(path);
                    int videoIndex = selectTrack(mediaExtractor, false);
                    MediaFormat mMediaFormat = mediaExtractor.getTrackFormat(videoIndex);
                    mime = mMediaFormat.getString(MediaFormat.KEY_MIME);
                    Mylog.i("video:" + mime);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Message msg = MessageUtil.createVideoMsg(userId,
                        to_user.getUser_id(), toGroupMessage.getId(), themeBean.id,
                        themeBean.subject, path, 0L, null, base64_pic);
                mChatList.add(msg);
                // Only a video whose first video track is not H.264 (video/avc) is flagged
                // isEncodeVideo. If reading the format fails, mime stays empty and the flag stays
                // unset.
                if (!TextUtils.isEmpty(mime)) {
                    if (!mime.equals(MediaFormat.MIMETYPE_VIDEO_AVC)) {
                        msg.isEncodeVideo = true;
                    }
                }
                SQLiteDBService.getInstance().saveChatMessage(msg);
                initAdapter(0);
                compressVideo(msg);
            }
        });
    }


    private List<String> atList;
    /**
     * Inserts the selected names at the cursor and keeps the text after it. The first name gets no
     * "@" of its own, so it joins what precedes the cursor; later names are prefixed with " @".
     */
    private void addAtUsers() {
        String temp1 = et_content.getText().toString();
        temp1 = temp1.substring(0, et_content.getSelectionStart());
        String selectContent = et_content.getText().toString().substring(et_content.getSelectionStart(), et_content.getText().length());
        List<BaseSelectBean> selectBeanList = BaseSelectedManager.getInstance().getSelectNoMembers();
        Mylog.i("selectBeanList ===== " + selectBeanList.size());
        if (selectBeanList.size() > 0) {
            if (atBodys.size() == 0) {
                AtBean lastAtBean = new AtBean();
                lastAtBean.body = temp1;
                lastAtBean.user_id = "0";
                atBodys.add(lastAtBean);
            }

            for (int i = 0; i < selectBeanList.size(); i++) {
                BaseSelectBean baseSelectBean = selectBeanList.get(i);
                String userName = baseSelectBean.name;
                if (i == 0) {
                    temp1 += userName;
                } else {
                    temp1 +=" @"+userName;
                }
                atList.add(baseSelectBean.getUserId());
                AtBean atBean = new AtBean();
                atBean.body = "@" + userName + " ";
                atBean.user_id = baseSelectBean.getUserId();

            }
            temp1 += " ";
            if (rl_face.getVisibility() == View.VISIBLE) {
                rl_face.setVisibility(View.GONE);
            }
            et_content.setText(FaceConversionUtil.getInstace(getActivity())
                    .getExpressionString(getActivity().getApplicationContext(), temp1+selectContent));
            et_content.setFocusable(true);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            et_content.setSelection(temp1.length());

        }
    }

    private List<AtBean> atBodys = new ArrayList<>();

    private void addAtUsers1() {
        String temp1 = et_content.getText().toString();
        String header;
        int selectionIndex = et_content.getSelectionStart();
        if (selectionIndex == 0) {
            header = "";
        } else {
            // The character just before the cursor is dropped; every name appended below brings
            // its own "@" prefix.
            header = temp1.substring(0, selectionIndex-1);
        }

        String footer = et_content.getText().toString().substring(selectionIndex, et_content.getText().length());
        List<BaseSelectBean> selectBeanList = BaseSelectedManager.getInstance().getSelectNoMembers();
        Mylog.i("selectBeanList ====temp1= " +header + "temp2=" +footer);
        if (selectBeanList.size() > 0) {
            isAtChange = true;
            // On the first mention, the text is seeded as two plain segments: before and after the
            // cursor.
            if (atBodys.size() == 0) {
                addAtFirst(header);
                addAtLast(footer);
            }
            int tempIndex = 0;
            int bodyIndex = -1;
            // tempIndex is the running total of segment lengths. The loop stops at the first
            // segment where that total reaches selectionIndex-1. An exact hit inserts after that
            // segment. Overshooting splits the segment at pos and inserts the split-off part at
            // bodyIndex. Never reaching it leaves bodyIndex -1, and the mentions are appended at
            // the end.
            for (int i =0; i< atBodys.size();i++) {
                AtBean atBean = atBodys.get(i);
                String body = atBean.body;
                tempIndex+=body.length();
                //累计长度到达或超过当前光标位置
                if (tempIndex == selectionIndex-1) {
                    bodyIndex = i;
                    break;
                } else if (tempIndex > selectionIndex-1) {
                    bodyIndex = i;
                    Mylog.i("selectBeanList ====tempIndex= " +tempIndex+ "selectionIndex="+selectionIndex);
                    int pos = tempIndex - (selectionIndex-1);
                    Mylog.i("selectBeanList ====body= " +body);
                    String header1 = body.substring(0, pos);
                    String footer1 = body.substring(pos);
                    atBean.body = header1;

                    AtBean footerAt = new AtBean();
                    footerAt.user_id = "0";
                    footerAt.body = footer1;
                    atBodys.add(bodyIndex, footerAt);
                    break;
                } else if (i==atBodys.size()-1) {
                    bodyIndex = -1;
                }
            }

            boolean isFirst = true;
            //插入@项
            for (int i = 0; i < selectBeanList.size(); i++) {
                BaseSelectBean baseSelectBean = selectBeanList.get(i);
                String userName = baseSelectBean.name;
                header += "@"+userName +" ";
                atList.add(baseSelectBean.getUserId());
                AtBean atBean = new AtBean();
                atBean.body = "@" + userName + " ";
                atBean.user_id = baseSelectBean.getUserId();
                atBean.isAt= true;
                //如果是在末尾@
                if (bodyIndex == -1) {
                    atBodys.add(atBean);
                } else {
                    // Only before the first inserted mention, the preceding segment loses its last
                    // character, provided it is longer than one character.
                    if (isFirst) {
                        isFirst =false;
                        if (i!=0) {
                            //上个对象去除 原来的空格
                            AtBean preAtBean = atBodys.get(i-1);
                            if (preAtBean.body.length() >1) {
                                preAtBean.body =  preAtBean.body.substring(0,preAtBean.body.length()-1);
                            }
                        }
                    }
                    // bodyIndex advances after each insert, so several selected users keep their
                    // selection order.
                    atBodys.add(bodyIndex+1, atBean);
                    bodyIndex++;

                }
            }

            if (rl_face.getVisibility() == View.VISIBLE) {
                rl_face.setVisibility(View.GONE);
            }
            et_content.setText(FaceConversionUtil.getInstace(getActivity())
                    .getExpressionString(getActivity().getApplicationContext(), header+footer));
            //延迟展现输入框 后 键盘加载出来
            int tempLength = header.length();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    et_content.setFocusable(true);
                    Mylog.i("================================showSoftInput");
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    et_content.setSelection(tempLength);
                }
            },200);

        }
    }

    private void addAtFirst(String temp) {
        AtBean firstAtBean = new AtBean();
        firstAtBean.body = temp;
        firstAtBean.user_id = "0";
        atBodys.add(firstAtBean);
    }

    private void addAtLast(String temp2) {

        AtBean lastAtBean = new AtBean();
        lastAtBean.body = temp2;
        lastAtBean.user_id = "0";
        atBodys.add(lastAtBean);
    }

    public void setLongClickAtView(String data, String user_id) {
        if (rl_face.getVisibility() == View.VISIBLE) {
            rl_face.setVisibility(View.GONE);
        }
        et_content.requestFocus();
        View rootView = frag_rootview.getRootView();
        int height = rootView.getHeight();
        //软键盘未显示时弹出
        if (height - frag_rootview.getHeight() < UIUtils.dip2px(getActivity().getApplicationContext(), 200.0F)) {
            isShowSoftInput = true;
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // A non-empty name from the local database replaces the passed-in display name. The
        // mention is always appended at the end of the text, and the cursor moves to the end.
        if (!TextUtil.isEmpty(SQLiteDBService.getInstance().getUserNameForUid(user_id))) {
            data = SQLiteDBService.getInstance().getUserNameForUid(user_id);
        }
        atList.add(user_id);
        String content = et_content.getText().toString();
        content += "@" + data + " ";
        et_content.setText(FaceConversionUtil.getInstace(getActivity())
                .getExpressionString(getActivity().getApplicationContext(), content));
        et_content.setSelection(content.length());


    }

    /**
     * Uploads one message. Callers pass type 4 for video.
     */
    private void startUploadService(int type, Message msg) {
        Intent intent = new Intent(getActivity(), UploadService.class);
        intent.putExtra("type", type);
        intent.putExtra("message", msg);
        getActivity().startService(intent);
    }

    /**
     * Uploads a batch of messages. isOriginalSend is passed through as the "isOriginalSend" extra.
     */
    private void startUploadService(int type, ArrayList<Message> msg, boolean isOriginalSend) {
        Intent intent = new Intent(getActivity(), UploadService.class);
        intent.putExtra("type", type);
        intent.putExtra("message", msg);
        intent.putExtra("isOriginalSend",isOriginalSend);
        getActivity().startService(intent);
    }

    // 拍摄图片
    private void takepicture(List<String> imgList, String receipt, boolean isOriginalSend) {
        ArrayList<Message> msgList = new ArrayList<Message>();
        for (int i = 0; i < imgList.size(); i++) {
            String path = imgList.get(i);
            Message msg = MessageUtil.createImageMsg(userId,
                    to_user.getUser_id(), toGroupMessage.getId(), themeBean.id,themeBean.subject, path, receipt);
            msgList.add(msg);
            mChatList.add(msg);
            SQLiteDBService.getInstance().saveChatMessage(msg);
            // The conversation time is updated once, from the last message of the batch.
            if (i == imgList.size() - 1) {
                SQLiteDBService.getInstance().updateMessageThemeTime(msg.themeId, "0", userId, to_user.user_id);
            }
        }


        // The first message in a new chat builds the adapter. Otherwise the list is refreshed and
        // scrolled to position 0.
        if (mChatAdapter == null) {
            initAdapter(0);
        } else {
            mChatAdapter.notifyDataSetChanged();
            chartListView.setSelection(0);
        }
        // Upload type 1 is used for group chat (chat_type 1), 0 otherwise.
        if (chat_type == 1) {
            startUploadService(1, msgList, isOriginalSend);
        } else {
            startUploadService(0, msgList, isOriginalSend);
        }
        // When called from the picker, this is the same list as the imgList field, so the field is
        // emptied for the next selection.
        imgList.clear();
    }

}
