/*
 * Builds and binds one chat row for a file message on the sender's side. The constructor inflates
 * the layout, caches its child views, tags the root view with this delegate and registers it with
 * the upload manager. initView fills the row from a Message each time it is shown, and chooses the
 * icon, thumbnail, status text, progress bar and click handling from send_status and the mode
 * flags. Upload callbacks arrive through setProgress, which matches them to the bound message by
 * id and writes the same fileProgress field that initView reads. A callback that arrives before
 * the first initView fails inside the try block and is only logged.
 */
package com.zalralix.ckg.ui.message.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.Utils.PicOptionsUtil;
import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.loader.ImageLoadUtil;
import com.quadevo.base.views.CircleImageView;
import com.quadevo.common.bean.FileGroupDataBean;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.utilslibrary.FileUtils;
import com.quadevo.utilslibrary.KeyWordUtil;
import com.quadevo.utilslibrary.StringUtils;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.quadevo.xmpp.xmpp.packect.MessageType;
import com.zalralix.ckg.ui.message.ChatActivity;
import com.zalralix.ckg.ui.message.service.FileUploadManager;
import com.zalralix.ckg.ui.message.service.ObserverUpload;
import com.zalralix.ckg.ui.message.service.UploadProgressBar;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class FileMsgRightDelegate implements DisplaybleItem<Message>, ObserverUpload {
    private Context mContext;
    private View contvertView;
    private TextView tv_date_time;
    private CircleImageView civ_icon;
    private RelativeLayout rl_detail_nosend;//重新发送
    private ImageView iv_detail_nosend;
    private ProgressBar pb_detail_just_send;
    private RelativeLayout rl_file;

    private ImageView iv_file;
    private TextView tv_title;
    private TextView tv_bottom;

    private ImageView iv_item_select;
    private TextView tv_file_message_state;
    private Message mMessage;
    /**
     * When true, initView attaches no click or long-click handlers to the file area, so the row
     * only displays.
     */
    private boolean isTransform;


    /**
     * Together with searchKeyWord this decides highlighting: only the row whose message_id equals
     * this id gets the keyword colored, and every other row shows the plain file name.
     */
    private String search_msg_id;//查询到的聊天记录的id---标红
    private String searchKeyWord;
    private int keyColor;
    private UploadProgressBar progressbar;


    public FileMsgRightDelegate(Context mContext, boolean isTransform, String search_msg_id, String searchKeyWord) {
        this.mContext = mContext;
        this.isTransform = isTransform;
        contvertView = View.inflate(mContext, R.layout.item_file_msg_right, null);

        tv_date_time = contvertView.findViewById(R.id.tv_date_time);
        civ_icon = contvertView.findViewById(R.id.civ_icon);
        rl_detail_nosend = contvertView.findViewById(R.id.rl_detail_nosend);
        iv_detail_nosend = contvertView.findViewById(R.id.iv_nonet);
        pb_detail_just_send = contvertView.findViewById(R.id.pb_transtf_just_send);
        rl_file = contvertView.findViewById(R.id.rl_file);
        iv_file = contvertView.findViewById(R.id.iv_file);
        tv_title = contvertView.findViewById(R.id.tv_title);
        tv_bottom = contvertView.findViewById(R.id.tv_bottom);

        tv_file_message_state = contvertView.findViewById(R.id.tv_file_message_state);
        progressbar = contvertView.findViewById(R.id.progressbar);
        iv_item_select = contvertView.findViewById(R.id.iv_item_select);

        this.searchKeyWord = searchKeyWord;
        this.search_msg_id = search_msg_id;
        keyColor = ContextCompat.getColor(mContext, R.color.red);

        // The root view carries its delegate, so code that holds only the view can get the
        // delegate back through getTag.
        contvertView.setTag(this);
        // From here on this delegate gets progress callbacks for every upload, not just its own;
        // setProgress filters them by message id.
        FileUploadManager.getInstance().registerObserver(this);
    }


    /**
     * Time of the last progress refresh that was let through. It starts at construction time, so
     * an update at 90 with value 40 arriving 200 ms after creation is dropped, while one with
     * value 100 always shows.
     */
    long progressDate = System.currentTimeMillis();

    @Override
    public void initView(final Message mMessage, final int mPosition, final String uid, boolean isMoreCheck) {
        this.mMessage = mMessage;
        if (uid != null) {
            ImageLoader.getInstance().displayImage(HttpUrls.getAvatarUrl(uid, 0), civ_icon, PicOptionsUtil.getOptions(R.drawable.person_default_avatar));
            // send_status is a nullable Integer, so each comparison checks for null first;
            // unboxing a null value would throw. Status 2 shows the spinner, status 1 shows the
            // retry icon, and anything else hides the whole block.
            if (mMessage.send_status != null && mMessage.send_status == 2) {
                rl_detail_nosend.setVisibility(View.VISIBLE);
                pb_detail_just_send.setVisibility(View.VISIBLE);
                iv_detail_nosend.setVisibility(View.GONE);
            } else if (mMessage.send_status != null && mMessage.send_status == 1) {
                rl_detail_nosend.setVisibility(View.VISIBLE);
                iv_detail_nosend.setVisibility(View.VISIBLE);
                pb_detail_just_send.setVisibility(View.GONE);
            } else {
                rl_detail_nosend.setVisibility(View.GONE);
            }
            civ_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = CommonVar.getInstance().startGenPersonActivity(mContext, uid);
                    if (intent != null) {
                        mContext.startActivity(intent);
                    }
                }
            });

            iv_detail_nosend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row switches to the sending state before the resend call, so the user
                    // sees progress at once. The cast on the next line requires the context to be
                    // a ChatActivity.
                    mMessage.send_status = 2;
                    rl_detail_nosend.setVisibility(View.VISIBLE);
                    pb_detail_just_send.setVisibility(View.VISIBLE);
                    iv_detail_nosend.setVisibility(View.GONE);
                    ((ChatActivity) mContext).chatFragment.reSendMessage(mMessage);
                }
            });
        }

        if (!TextUtils.isEmpty(searchKeyWord)) {
            // With a non-empty keyword, search_msg_id must be non-null, because equals is called
            // on it.
            if (search_msg_id.equals(mMessage.message_id)) {
                SpannableString spannableString = KeyWordUtil.matcherSearchTitle(keyColor, mMessage.filename, searchKeyWord);
                tv_title.setText(spannableString);
            } else {
                tv_title.setText(mMessage.filename + "");
            }
        } else {
            tv_title.setText(mMessage.filename + "");
        }
        String size = TextUtil.getSizeSting(mMessage.len);
        tv_bottom.setText(size);
        if (FileUtils.isImage(mMessage.filename)) {
            if (!TextUtils.isEmpty(mMessage.link)) {
                // Asks for a 100 by 100 variant of the remote link and uses only the first element
                // of the returned array as the thumbnail URL.
                String[] strings = StringUtils.resetUrl(mMessage.link, 100, 100, false);
                ImageLoadUtil.getInstance().displayRoundImgWithDefault(strings[0], iv_file, FileUtils.getFileResuress(mMessage.filename));
            } else {
                if (TextUtils.isEmpty(mMessage.link_location)) {
                    // With neither a remote link nor a local path, an empty URL is passed along
                    // with the file-type icon as the default image.
                    ImageLoadUtil.getInstance().displayRoundImgWithDefault("", iv_file, FileUtils.getFileResuress(mMessage.filename));
                } else {
                    ImageLoadUtil.getInstance().displayRoundImgWithDefault("file://" + mMessage.link_location, iv_file, FileUtils.getFileResuress(mMessage.filename));
                }
            }
        } else {
            iv_file.setImageResource(FileUtils.getFileResuress(mMessage.filename));
        }

        // A null send_status is treated like a sent message, matching the block above.
        if (mMessage.send_status != null && mMessage.send_status == 1) {
            tv_file_message_state.setText("发送失败");
        } else if (mMessage.send_status != null && mMessage.send_status == 2) {
            tv_file_message_state.setText("发送中");
        } else {
            tv_file_message_state.setText("已发送");
        }


        // Only the null and 0 states hide the bar. Failed (1) and sending (2) rows keep it visible
        // at the last stored fileProgress.
        if (mMessage.send_status == null || mMessage.send_status == 0) {
            progressbar.setVisibility(View.GONE);
        } else {
            progressbar.setVisibility(View.VISIBLE);
            progressbar.setProgress(mMessage.fileProgress);
        }
        if (isMoreCheck) {
            iv_item_select.setVisibility(View.VISIBLE);

            // In multi-select mode the child controls are made non-clickable, so taps on the row
            // act as selection rather than opening, profile or retry actions.
            rl_file.setClickable(false);
            rl_file.setLongClickable(false);
            civ_icon.setClickable(false);
            iv_detail_nosend.setClickable(false);

            if (mMessage.isSelect) {
                iv_item_select.setImageResource(R.drawable.icon_choose_selected);
            } else {
                iv_item_select.setImageResource(R.drawable.icon_choose_default);
            }

        } else {
            iv_item_select.setVisibility(View.GONE);
            if (!isTransform) {
                rl_file.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MessageJumpManager.startFile(mContext, mMessage, mPosition);
                    }
                });
                rl_file.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {

                        if (mContext instanceof ChatActivity) {
                            // The menu is rebuilt from scratch on each long press and is not shown
                            // while the message is still sending (status 2). The press is consumed
                            // either way, because the method returns true.
                            if (mMessage.send_status == null || mMessage.send_status != 2) {
                                ((ChatActivity) mContext).chatFragment.dataList.clear();
                                ((ChatActivity) mContext).chatFragment.dataList.add("分享");
                                ((ChatActivity) mContext).chatFragment.dataList.add("转发");
                                ((ChatActivity) mContext).chatFragment.dataList.add("引用");
                                ((ChatActivity) mContext).chatFragment.dataList.add("收藏");
                                // The recall entry is offered only when the message type is FILE.
                                if (mMessage.getMessageType() == MessageType.FILE) {
                                    ((ChatActivity) mContext).chatFragment.dataList.add("撤回");
                                }

                                ((ChatActivity) mContext).chatFragment.dataList.add("存到云端");

                                ((ChatActivity) mContext).chatFragment.dataList.add("存到共\n享文件");
                                // This reads the field, which holds the message from the latest
                                // initView call, while the other lines use the captured parameter.
                                if (FileUtils.isInVoiceFile(FileMsgRightDelegate.this.mMessage.filename)) {
                                    ((ChatActivity) mContext).chatFragment.dataList.add("识别发票");
                                }
                                ((ChatActivity) mContext).chatFragment.dataList.add("删除");
                                ((ChatActivity) mContext).chatFragment.postionItem = mPosition;
                                ((ChatActivity) mContext).chatFragment.showLongPopuWindow(v);
                            }

                        }
                        return true;
                    }
                });

            }
        }
    }

    /**
     * Builds a FileGroupDataBean for the message and either opens the local copy directly or
     * starts the file detail screen. When a storage id can be parsed from the link, the database
     * record is preferred; otherwise the bean is built from the message fields.
     */
    private void startFile(Message mMessage, int mPosition) {
        FileGroupDataBean bean = new FileGroupDataBean();
        if (mMessage != null && mMessage.link != null) {
            String storageId = StringUtils.getStorageId(mMessage.link);
            if (TextUtils.isEmpty(storageId)) {
                // Without a storage id, only messages sent by this user (is_SendMessage 1) can go
                // on; for others a toast is shown and nothing opens.
                if (mMessage.is_SendMessage != 1) {
                    ToastUtils.showTextToast(mContext.getApplicationContext(), "文件不存在", true, 60);
                    return;
                }
                if (!TextUtils.isEmpty(mMessage.link_location)) {
                    bean.filePath = mMessage.link_location;
                } else {
                    bean.filePath = "";
                }
                bean.url = mMessage.link;
                bean.name = mMessage.filename;
                bean.size = mMessage.len;
                // created is divided by 1000 so the bean holds seconds, the same unit as
                // currentTimeMillis()/1000 in the fallback branch below.
                bean.created = mMessage.created / 1000;
                // The extension is the text after the last dot: "report.pdf" gives "pdf". A name
                // with no dot gives index -1 + 1 = 0, so the whole name is used.
                bean.ext = mMessage.filename.substring(mMessage.filename.lastIndexOf(".") + 1);
                bean.type = FileUtils.getFileType(bean.ext);
            } else {
                bean = SQLiteDBService.getInstance().getFileToStorageId(storageId);
                // A stored record is used only if it has a type; otherwise a new bean is built
                // from the message.
                if (bean != null && bean.type != null) {

                } else {
                    bean = new FileGroupDataBean();
                    bean.storageId = storageId;
                    // The URL keeps the link up to the first "?" found from the end: "a/b?t=1"
                    // gives "a/b". If there is no "?", or it is the first character, the URL is
                    // empty.
                    int lastIndexOf = mMessage.link.lastIndexOf("?");
                    if (lastIndexOf > 0) {
                        bean.url = mMessage.link.substring(0, lastIndexOf);
                    } else {
                        bean.url = "";
                    }
                    bean.name = mMessage.filename;
                    bean.filePath = mMessage.link_location;
                    bean.size = mMessage.len;
                    bean.created = System.currentTimeMillis() / 1000;
                    bean.ext = mMessage.filename.substring(mMessage.filename.lastIndexOf(".") + 1);
                    bean.type = FileUtils.getFileType(bean.ext);
                }
            }
        } else {
            if (mMessage.is_SendMessage != 1) {
                ToastUtils.showTextToast(mContext, "文件不存在", true, 60);
                return;
            }
            bean.filePath = mMessage.link_location;
            bean.name = mMessage.filename;
            bean.size = mMessage.len;
            bean.created = mMessage.created / 1000;
            bean.ext = mMessage.filename.substring(mMessage.filename.lastIndexOf(".") + 1);
            bean.type = FileUtils.getFileType(bean.ext);
        }

        // An empty path goes straight to the detail screen. A non-empty path is handed to openFile
        // first, and the method stops if that returns true.
        if (TextUtils.isEmpty(bean.filePath)) {

        } else {
            if (CommonVar.getInstance().openFile(bean.filePath, mContext)) {

                return;
            }
        }
        // Inside ChatActivity the intent is started from chatFragment with request code 104, so
        // the result comes back to that fragment; any other context starts it without expecting a
        // result.
        Intent intent = CommonVar.getInstance().startFileDetail(mContext, 4, mPosition, mMessage, bean);
        if (mContext instanceof ChatActivity) {
            ((ChatActivity) mContext).chatFragment.startActivityForResult(intent, 104);
        } else {
            mContext.startActivity(intent);
        }

    }


    @Override
    public TextView getTimeView() {
        return tv_date_time;
    }


    @Override
    public View getView() {
        return contvertView;
    }


    @Override
    public void setProgress(int value, final String url, String fileProgress) {
        try {
            // Refreshes at most once per 500 ms, but a value of 100 or more always passes so
            // completion is shown. Only updates for this row's message use up the window.
            if (url.equals(mMessage.getMsgId()) && (System.currentTimeMillis() > progressDate + 500 || value >= 100)) {
                progressDate = System.currentTimeMillis();
                if (url.equals(mMessage.getMsgId())) {
                    // The value is stored on the message before the UI post, so both the posted
                    // task and a later initView for this message read the newest progress.
                    mMessage.fileProgress = value;
                    // The progress bar is not set directly in the callback; the update goes
                    // through CommonVar.postTaskSafely as a Runnable.
                    CommonVar.getInstance().postTaskSafely(new Runnable() {
                        @Override
                        public void run() {
                            progressbar.setProgress(mMessage.fileProgress);
                        }
                    });
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onUploadResult(FileGroupDataBean fileGroupDataBean, boolean b, String s) {
    }

    @Override
    public void visibilityUserName(String username) {

    }
}
