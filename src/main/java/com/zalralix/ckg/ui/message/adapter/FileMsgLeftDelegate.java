/*
 * Builds and binds one chat-list row for a file message shown on the left side, with avatar,
 * sender name, file name, size, icon or thumbnail, download state and progress bar. The
 * constructor inflates the row layout, caches its child views and tags the root view with the
 * delegate. initView fills those views from a Message and, depending on multi-select and transform
 * mode, either shows a selection mark or attaches click and long-press handlers. mMessage, set by
 * initView, is the state that setProgress later reads, so progress can only reach a row after it
 * has been bound. setProgress throttles incoming updates before handing them to the progress bar.
 */
package com.zalralix.ckg.ui.message.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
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
import com.zalralix.ckg.ui.message.ChatActivity;
import com.zalralix.ckg.ui.message.service.ObserverUpload;
import com.zalralix.ckg.ui.message.service.UploadProgressBar;
import com.zalralix.ckg.ui.message.utils.downloads.DownLoadManager;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Each instance owns one inflated row view, so one delegate is tied to one row.
 */
public class FileMsgLeftDelegate implements DisplaybleItem<Message> ,ObserverUpload{
    private Context mContext;
    private View contvertView;
    private TextView tv_date_time;
    private CircleImageView civ_icon;
    private TextView tv_fromName_msg;
    private RelativeLayout rl_file;
    private ImageView iv_file;
    private TextView tv_title;
    private TextView tv_bottom;
    private TextView tv_file_message_state;
    private UploadProgressBar  progressbar;
    private ImageView iv_item_select;
    // 关键字搜索
    private String searchKeyWord;
    private String search_msg_id;// 跳转的目标msgid
    private int keyColor;
    /**
     * Message from the latest initView; setProgress matches incoming ids against it.
     */
    private Message mMessage;
    /**
     * Compared with 6, which makes an avatar tap add a customer-service contact, and with 1, which
     * enables an avatar long press.
     */
    private int chat_type;
    /**
     * When true, the file box gets no click or long-press handler.
     */
    private boolean isTransform;
    public FileMsgLeftDelegate(Context context,int chat_type,boolean isTransform, String search_msg_id, String searchKeyWord){
        this.mContext = context;
        this.chat_type = chat_type;
        this.isTransform =isTransform;
        // Inflated with no parent; the list adapter attaches the returned view.
        contvertView = View.inflate(context, R.layout.item_file_msg_left, null);
        tv_date_time = contvertView.findViewById(R.id.tv_date_time);
        civ_icon = contvertView.findViewById(R.id.civ_icon);
        tv_fromName_msg = contvertView.findViewById(R.id.tv_fromName_msg);
        rl_file = contvertView.findViewById(R.id.rl_file);
        iv_file = contvertView.findViewById(R.id.iv_file);
        tv_title = contvertView.findViewById(R.id.tv_title);
        tv_bottom = contvertView.findViewById(R.id.tv_bottom);
        tv_file_message_state = contvertView.findViewById(R.id.tv_file_message_state);
        progressbar = contvertView.findViewById(R.id.progressbar);
        iv_item_select = contvertView.findViewById(R.id.iv_item_select);
        this.searchKeyWord = searchKeyWord;
        this.search_msg_id = search_msg_id;
        keyColor = ContextCompat.getColor(context, R.color.red);
        // Tagging the root with this delegate lets code holding only the View get back to its
        // binder.
        contvertView.setTag(this);
    }
    @Override
    public void initView(final Message message, final int position,final String user_id, boolean isMoreCheck){
        mMessage = message;
        // With a null user_id the avatar and sender name are not rebound and keep whatever they
        // showed before.
        if (user_id!=null){
            ImageLoader.getInstance().displayImage(HttpUrls.getAvatarUrl(user_id,0),civ_icon, PicOptionsUtil.getOptions(R.drawable.person_default_avatar));
            // The name is hidden for chat type 1 or an empty nick; otherwise a locally stored
            // remark for the user wins over the nick.
            if (message.getChatType()==1||TextUtils.isEmpty(message.fromNick)){
                tv_fromName_msg.setVisibility(View.GONE);
            }else {
                tv_fromName_msg.setVisibility(View.VISIBLE);
                String userMarkForUid = SQLiteDBService.getInstance().getUserMarkForUid(user_id);
                if(!TextUtil.isEmpty(userMarkForUid)){
                    tv_fromName_msg.setText(userMarkForUid);
                }else{
                    tv_fromName_msg.setText(message.fromNick+"");
                }
            }
            civ_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (chat_type==6) {// 客服消息，点击头像添加客服到通讯录
                        // The instanceof check keeps a non-chat host from being cast; such a host
                        // does nothing on tap.
                        if (mContext instanceof ChatActivity) {
                            ((ChatActivity)mContext).startCustomerUser(user_id);
                        }

                    } else {
                        // A null intent means no profile screen is opened.
                        Intent intent = CommonVar.getInstance().startGenPersonActivity(mContext, user_id);
                        if (intent != null) {
                            mContext.startActivity(intent);
                        }
                    }
                }
            });
            // Only for chat type 1 does a long press on the avatar pass the nick and user id to
            // the chat fragment.
            if (chat_type == 1) {
                civ_icon.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        ((ChatActivity) mContext).chatFragment.setLongClickAtView(message.fromNick,user_id);
                        return true;
                    }
                });
            }
        }
        // The keyword is highlighted in keyColor only when a keyword is set and this row is the
        // search target message; every other row shows the plain name.
        if (!TextUtils.isEmpty(searchKeyWord)) {
            if (search_msg_id.equals(message.message_id)) {
                SpannableString string = KeyWordUtil.matcherSearchTitle(keyColor, message.filename, searchKeyWord);
                tv_title.setText(string);
            } else {
                tv_title.setText(message.filename + "");
            }
        } else {
            tv_title.setText(message.filename + "");
        }
        tv_bottom.setText(TextUtil.getSizeSting(message.len) );
        // Image files get a thumbnail requested at 100 by 100 through resetUrl, whose first
        // element is the URL loaded; the extension-based icon is the default, and with no link an
        // empty URL is passed so only that default shows.
        if (FileUtils.isImage(message.filename)){
            if (!TextUtils.isEmpty(message.link)){
                String[] ss = StringUtils.resetUrl(message.link,100,100,false);
                ImageLoadUtil.getInstance().displayRoundImgWithDefault(ss[0],iv_file,FileUtils.getFileResuress(message.filename));
            }else {
                ImageLoadUtil.getInstance().displayRoundImgWithDefault("",iv_file,FileUtils.getFileResuress(message.filename));
            }
        }else {
            iv_file.setImageResource(FileUtils.getFileResuress(message.filename));
        }
        // A non-empty local path counts as downloaded; otherwise the download manager is asked by
        // storage id and file name, and a found path is written back to the message so the next
        // bind skips the lookup.
        if (!TextUtils.isEmpty(message.link_location)){
            tv_file_message_state.setText("已下载");
        }else {
            String storageId = StringUtils.getStorageId(message.link);
            String s = DownLoadManager.getInstance().textFileIsDownload(storageId, message.filename);
            if (TextUtils.isEmpty(s)){
                tv_file_message_state.setText("未下载");
            }else {
                message.link_location =s;
                tv_file_message_state.setText("已下载");
            }
        }
        // A null or zero send_status hides the bar; any other value shows it at the stored
        // fileProgress.
        if(message.send_status == null || message.send_status ==0 ){
            progressbar.setVisibility(View.GONE);
        }else {
            progressbar.setVisibility(View.VISIBLE);
            progressbar.setProgress(message.fileProgress);
        }
        // Multi-select turns off clicks on the file box and avatar; in normal mode
        // setOnClickListener makes a view clickable again, so switching back restores taps.
        if (isMoreCheck) {
            iv_item_select.setVisibility(View.VISIBLE);
            rl_file.setClickable(false);
            rl_file.setLongClickable(false);
            civ_icon.setClickable(false);
            civ_icon.setLongClickable(false);
            if (message.isSelect) {
                iv_item_select.setImageResource(R.drawable.icon_choose_selected);
            } else {
                iv_item_select.setImageResource(R.drawable.icon_choose_default);
            }
        } else {
            iv_item_select.setVisibility(View.GONE);
            if (!isTransform){
                rl_file.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MessageJumpManager.startFile(mContext,message,position);
                    }
                });
                rl_file.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (mContext instanceof ChatActivity) {
                            // The menu opens for any send_status except 2, including null.
                            if (message.send_status == null || message.send_status != 2) {
                                ((ChatActivity) mContext).chatFragment.dataList.clear();
                                ((ChatActivity) mContext).chatFragment.dataList.add("分享");
                                ((ChatActivity) mContext).chatFragment.dataList.add("转发");
                                ((ChatActivity) mContext).chatFragment.dataList.add("引用");
                                ((ChatActivity) mContext).chatFragment.dataList.add("收藏");
                                ((ChatActivity) mContext).chatFragment.dataList.add("存到云端");
                                ((ChatActivity) mContext).chatFragment.dataList.add("存到共\n享文件");
                                // The invoice-recognition entry is added only when the file name
                                // passes isInVoiceFile, before the delete entry so delete stays
                                // last.
                                if (FileUtils.isInVoiceFile(mMessage.filename)) {
                                    ((ChatActivity) mContext).chatFragment.dataList.add("识别发票");
                                }
                                ((ChatActivity) mContext).chatFragment.dataList.add("删除");
                                ((ChatActivity) mContext).chatFragment.postionItem = position;
                                ((ChatActivity) mContext).chatFragment.showLongPopuWindow(view);
                            }
                        }
                        // Returning true consumes the long press, so no tap fires after it.
                        return true;
                    }
                });
            }
        }
    }
    /**
     * Builds a FileGroupDataBean from the message, tries to open its local path directly and,
     * failing that, opens the file-detail screen in mode 4.
     */
    private void startFile(Message message, int position) {
        FileGroupDataBean fileGroupDataBean = new FileGroupDataBean();
        if (message != null && message.link != null) {
            // An empty storage id means the link does not point at stored content, so only a
            // message this user sent is treated as an openable local file.
            String storageId = StringUtils.getStorageId(message.link);
            if (TextUtils.isEmpty(storageId)) {
                if (message.is_SendMessage == 1) {
                    if (!TextUtils.isEmpty(message.link_location)){
                        fileGroupDataBean.filePath = message.link_location;
                    }else {
                        fileGroupDataBean.filePath = message.link;
                    }
                    fileGroupDataBean.name = message.filename;
                    fileGroupDataBean.size = message.len;
                    // Divides by 1000, the same step the remote branch applies to the current time
                    // in milliseconds.
                    fileGroupDataBean.created = message.created / 1000;
                    // The extension is the text after the last dot, e.g. "report.pdf" gives "pdf";
                    // with no dot lastIndexOf is -1, so "README" gives the whole name.
                    fileGroupDataBean.ext = message.filename.substring(message.filename
                            .lastIndexOf(".") + 1);
                    fileGroupDataBean.type = FileUtils.getFileType(fileGroupDataBean.ext);
                } else {
                    ToastUtils.showTextToast(mContext.getApplicationContext(), "文件不存在", true,
                            60);
                    return;
                }
            } else {
                if (fileGroupDataBean.type == null) {
                    fileGroupDataBean = new FileGroupDataBean();
                    fileGroupDataBean.storageId = storageId;
                    // The URL keeps only the part before the last question mark, e.g. "a/b?t=1"
                    // becomes "a/b"; an index of 0 or -1 leaves it empty.
                    int hitIndex = message.link.lastIndexOf("?");
                    if (hitIndex > 0) {
                        fileGroupDataBean.url = message.link.substring(0, hitIndex);
                    } else {
                        fileGroupDataBean.url = "";
                    }
                    fileGroupDataBean.name = message.filename;
                    fileGroupDataBean.filePath =
                            message.link_location;
                    fileGroupDataBean.size = message.len;
                    fileGroupDataBean.created = System.currentTimeMillis() / 1000;
                    fileGroupDataBean.ext = message.filename.substring(message.filename
                            .lastIndexOf(".") + 1);
                    fileGroupDataBean.type = FileUtils.getFileType(fileGroupDataBean.ext);
                }
            }
        } else {
            // A null message or link lands here; a sent file then uses only link_location.
            if (message.is_SendMessage == 1) {
                //发送的文件message的link为空
                fileGroupDataBean.filePath = message.link_location;
                fileGroupDataBean.name = message.filename;
                fileGroupDataBean.size = message.len;
                fileGroupDataBean.created = message.created / 1000;
                fileGroupDataBean.ext = message.filename.substring(message.filename
                        .lastIndexOf(".") + 1);
                fileGroupDataBean.type = FileUtils.getFileType(fileGroupDataBean.ext);
            } else {
                ToastUtils.showTextToast(mContext, "文件不存在", true, 60);
            }
        }
        // When the local path opens, no detail screen is started.
        if (!TextUtils.isEmpty(fileGroupDataBean.filePath) && CommonVar.getInstance().
                openFile(fileGroupDataBean.filePath, mContext)) {
            return;
        }
        Intent intent =
                CommonVar.getInstance().startFileDetail(mContext, 4, position, message, fileGroupDataBean);
        // From the chat screen the detail screen is started through the fragment with request code
        // 104, so the result returns to the fragment.
        if (mContext instanceof ChatActivity) {
            ((ChatActivity) mContext).chatFragment.startActivityForResult(intent, 104);
            return;
        }
        mContext.startActivity(intent);
    }
    /**
     * Does nothing; the name shown is the one set in initView.
     */
    @Override
    public void visibilityUserName(String name) {

    }

    /**
     * Does nothing; an upload result does not change this row.
     */
    @Override
    public void onUploadResult(FileGroupDataBean dataBean, boolean isSuccess, String hit) {

    }

    @Override
    public View getView() {
        return contvertView;
    }

    @Override
    public TextView getTimeView() {
        return tv_date_time;
    }
    /**
     * Time the last progress update was applied, starting at construction, so an update within 500
     * ms of that is skipped unless it is 100 or more.
     */
    long progressDate = System.currentTimeMillis();
    @Override
    public void setProgress(final int progress, String url, String md5) {
        try {
            // Updates pass at most once per 500 ms, plus any at 100 or more: last at 1000 ms, one
            // at 1300 ms is skipped, one at 1600 ms passes.
            if (System.currentTimeMillis() > (progressDate + 500) || progress >= 100) {
                progressDate = System.currentTimeMillis();
                // The timestamp advances before this check, so an update for another message also
                // restarts the window; only an id equal to the bound message's changes this bar.
                if (url.equals(mMessage.getMsgId())) {
                    mMessage.fileProgress = progress;
                    // The bar is set in a posted Runnable that reads mMessage.fileProgress when it
                    // runs.
                    CommonVar.getInstance().postTaskSafely(new Runnable() {
                        @Override
                        public void run() {
                            progressbar.setProgress(mMessage.fileProgress);
                        }
                    });
                }

            }

        } catch (Exception e) {
            // Any exception, such as a null url or a row never bound, is printed and the update
            // dropped.
            e.printStackTrace();
        }
    }
}
