/*
 * Builds and binds one outgoing chat row for a shared online-editing document message, and keeps
 * its upload progress bar in step with a shared upload manager. The constructor inflates the row
 * layout, caches its child views and registers the delegate as an upload observer, so progress
 * callbacks can reach it as soon as it exists. initView stores the message in mMessage, decodes
 * the document bean from the JSON payload on first use, and sets the title, icon, send-state label
 * and the selection or tap handlers. setProgress later reads that same mMessage to decide whether
 * a callback belongs to this row. Taps go through startFile to the hosting activity, with a
 * one-second guard against repeated opens.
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
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.views.CircleImageView;
import com.quadevo.common.bean.FileGroupDataBean;
import com.quadevo.common.xmpp.extendtype.WpsOnlineEditBean;
import com.quadevo.utilslibrary.FileUtils;
import com.quadevo.utilslibrary.KeyWordUtil;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.zalralix.ckg.ui.message.ChatActivity;
import com.zalralix.ckg.ui.message.MergeMsgDetailActivity;
import com.zalralix.ckg.ui.message.service.FileUploadManager;
import com.zalralix.ckg.ui.message.service.ObserverUpload;
import com.zalralix.ckg.ui.message.service.UploadProgressBar;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Implements the row-display contract for Message items and receives upload callbacks through
 * ObserverUpload; one instance owns one inflated row view.
 */
public class WpsMsgRightDelegate implements DisplaybleItem<Message>, ObserverUpload {


    private Context mContext;
    private TextView tv_date_time;
    private CircleImageView civ_icon;
    /**
     * When true, initView attaches no tap or long-press handlers to the file box, so outside
     * multi-select mode the row only displays.
     */
    private boolean isTransform;
    private RelativeLayout rl_detail_nosend;
    private ImageView iv_detail_nosend;
    private ProgressBar pb_detail_just_send;

    private RelativeLayout rl_file;
    private ImageView iv_file;
    private TextView tv_title;
    private TextView tv_file_message_state;
    private UploadProgressBar progressbar;
    /**
     * Message last bound by initView; setProgress compares upload callbacks against it, so it is
     * null until the first bind.
     */
    private Message mMessage;
    private View contvertView;

    private ImageView iv_item_select;


    private String search_msg_id;
    private String searchKeyWord;
    private int keyColor;
    /**
     * Set by startFile and cleared one second later on the shared handler; while it is true,
     * further open taps are ignored.
     */
    boolean isClick;

    public WpsMsgRightDelegate(Context context, boolean isTransform, String search_msg_id, String searchKeyWord) {
        this.mContext = context;
        this.isTransform = isTransform;
        // Inflated with no parent, so the caller attaches the view returned by getView.
        contvertView = View.inflate(context, R.layout.item_wps_online_right, null);

        tv_date_time = (TextView) contvertView.findViewById(R.id.tv_date_time);
        civ_icon = (CircleImageView) contvertView.findViewById(R.id.civ_icon);
        rl_detail_nosend = (RelativeLayout) contvertView.findViewById(R.id.rl_detail_nosend);
        iv_detail_nosend = (ImageView) contvertView.findViewById(R.id.iv_nonet);
        pb_detail_just_send = (ProgressBar) contvertView.findViewById(R.id.pb_transtf_just_send);

        rl_file = (RelativeLayout) contvertView.findViewById(R.id.rl_file);
        iv_file = (ImageView) contvertView.findViewById(R.id.iv_file);
        tv_title = (TextView) contvertView.findViewById(R.id.tv_title);
        tv_file_message_state = (TextView) contvertView.findViewById(R.id.tv_file_message_state);
        progressbar = (UploadProgressBar) contvertView.findViewById(R.id.progressbar);
        iv_item_select = (ImageView) contvertView.findViewById(R.id.iv_item_select);
        this.searchKeyWord = searchKeyWord;
        this.search_msg_id = search_msg_id;
        this.keyColor = ContextCompat.getColor(context, R.color.red);
        // Storing the delegate as the view's tag lets it be recovered from the row view alone.
        contvertView.setTag(this);

        // Registered at construction, so every progress event from the upload manager reaches this
        // row, and setProgress filters them by message id.
        FileUploadManager.getInstance().registerObserver(this);

    }

    /**
     * Binds a message to the row. The avatar and resend indicator are set only when user_id is
     * non-null, while the title, icon, status text and progress are refreshed on every call.
     */
    @Override
    public void initView(final Message message, final int position, final String user_id, boolean isMoreCheck) {
        this.mMessage = message;


        if (user_id != null) {
            ImageLoader.getInstance().displayImage(HttpUrls.getAvatarUrl(user_id, 0), civ_icon, PicOptionsUtil.getOptions(R.drawable.person_default_avatar));
            // send_status 2 shows a spinner, 1 shows the retry icon, and any other value, null
            // included, hides the status area.
            if (message.send_status != null && message.send_status == 2) {
                rl_detail_nosend.setVisibility(View.VISIBLE);
                pb_detail_just_send.setVisibility(View.VISIBLE);
                iv_detail_nosend.setVisibility(View.GONE);
            } else if (message.send_status != null && message.send_status == 1) {
                rl_detail_nosend.setVisibility(View.VISIBLE);
                iv_detail_nosend.setVisibility(View.VISIBLE);
                pb_detail_just_send.setVisibility(View.GONE);
            } else {
                rl_detail_nosend.setVisibility(View.GONE);
            }

            civ_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = CommonVar.getInstance().startGenPersonActivity(mContext, user_id);
                    if (intent != null) {
                        mContext.startActivity(intent);
                    }
                }
            });

            // Tapping the retry icon sets the message to status 2 and shows the spinner at once,
            // before the fragment resends it; the cast requires the hosting context to be a
            // ChatActivity.
            iv_detail_nosend.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    message.send_status = 2;
                    rl_detail_nosend.setVisibility(View.VISIBLE);
                    pb_detail_just_send.setVisibility(View.VISIBLE);
                    iv_detail_nosend.setVisibility(View.GONE);
                    ((ChatActivity) mContext).chatFragment.reSendMessage(message);

                }
            });
        }

        // The bean is decoded from json_data once and cached on the message, so later binds of the
        // same message skip the Gson parse.
        if (message.mIExtendTpye == null) {
            Gson gson = new Gson();
            message.mIExtendTpye = gson.fromJson(message.json_data, WpsOnlineEditBean.class);
        }
        final WpsOnlineEditBean mIExtendTpye = (WpsOnlineEditBean) message.mIExtendTpye;
        // With a search keyword, only the message whose id equals search_msg_id gets its matches
        // highlighted in keyColor; search_msg_id must be non-null whenever the keyword is
        // non-empty.
        if (!TextUtils.isEmpty(searchKeyWord)) {
            if (search_msg_id.equals(message.message_id)) {
                SpannableString matcherSearchTitle = KeyWordUtil.matcherSearchTitle(keyColor, mIExtendTpye.fileName, searchKeyWord);
                tv_title.setText(matcherSearchTitle);
            } else {
                // Concatenating with an empty string shows a null file name as the text null
                // instead of passing null to setText.
                tv_title.setText("" + mIExtendTpye.fileName);
            }

        } else {
            tv_title.setText("" + mIExtendTpye.fileName);
        }

        // The file-type icon is chosen from the file name.
        iv_file.setImageResource(FileUtils.getFileResuress(mIExtendTpye.fileName));
        // As above, a null send_status is treated as sent.
        if (message.send_status != null && message.send_status == 1) {
            tv_file_message_state.setText("发送失败");
        } else if (message.send_status != null && message.send_status == 2) {
            tv_file_message_state.setText("发送中");
        } else {
            tv_file_message_state.setText("已发送");
        }
        //文件上传进度
        if (message.send_status == null || message.send_status == 0) {
            progressbar.setVisibility(View.GONE);
        } else {
            progressbar.setVisibility(View.VISIBLE);
            progressbar.setProgress(message.fileProgress);
        }
        // In multi-select mode the file box, avatar and retry icon stop taking clicks, and the
        // check mark mirrors message.isSelect.
        if (isMoreCheck) {
            iv_item_select.setVisibility(View.VISIBLE);
            rl_file.setClickable(false);
            rl_file.setLongClickable(false);
            civ_icon.setClickable(false);
            iv_detail_nosend.setClickable(false);
            if (message.isSelect) {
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
                        startFile(message, position);
                    }
                });
                // The menu is built only inside ChatActivity and only when the message is not
                // still sending; getChatType() 0 adds the pin entry first, and a pdf fileExt adds
                // the invoice entry before the shared-file entry. The fragment's list is cleared
                // first because the one list is reused for every row.
                rl_file.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (mContext instanceof ChatActivity) {
                            if (message.send_status == null || message.send_status != 2) {
                                WpsOnlineEditBean editBean = (WpsOnlineEditBean) message.mIExtendTpye;
                                ((ChatActivity) mContext).chatFragment.dataList.clear();
                                if (message.getChatType() == 0) {
                                    ((ChatActivity) mContext).chatFragment.dataList.add("置顶文件");
                                }
                                ((ChatActivity) mContext).chatFragment.dataList.add("分享");
                                ((ChatActivity) mContext).chatFragment.dataList.add("转发");
                                ((ChatActivity) mContext).chatFragment.dataList.add("引用");
                                ((ChatActivity) mContext).chatFragment.dataList.add("收藏");
                                ((ChatActivity) mContext).chatFragment.dataList.add("撤回");
                                ((ChatActivity) mContext).chatFragment.dataList.add("存到云端");
                                if ("pdf".equals(editBean.fileExt)) {
                                    ((ChatActivity) mContext).chatFragment.dataList.add("识别发票");
                                }
                                ((ChatActivity) mContext).chatFragment.dataList.add("存到共\n享文件");
                                ((ChatActivity) mContext).chatFragment.dataList.add("删除");
                                ((ChatActivity) mContext).chatFragment.postionItem = position;
                                ((ChatActivity) mContext).chatFragment.showLongPopuWindow(view);
                            }
                        }
                        // Returning true consumes the long press even when no menu is shown, so no
                        // click follows on release.
                        return true;
                    }
                });
            }
        }
    }

    /**
     * Opens the document's history in whichever supported activity hosts the row, passing false as
     * the second argument where the notice row passes true; any other host opens nothing, yet the
     * guard still starts.
     */
    private void startFile(Message message, int position) {
        if (isClick) {
            return;
        }
        isClick = true;
        if (mContext instanceof ChatActivity) {
            ((ChatActivity) mContext).fileHistory((WpsOnlineEditBean) message.mIExtendTpye, false);
        } else if (mContext instanceof MergeMsgDetailActivity) {
            ((MergeMsgDetailActivity) mContext).fileHistory((WpsOnlineEditBean) message.mIExtendTpye, false);
        }

        // The reset runs one second later, so a tap at 0 ms opens the file and a second tap at 600
        // ms returns early.
        CommonVar.getInstance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isClick = false;
            }
        }, 1000);

    }

    @Override
    public TextView getTimeView() {
        return tv_date_time;
    }

    /**
     * This row shows no sender name, so the call is ignored.
     */
    @Override
    public void visibilityUserName(String userName) {

    }

    @Override
    public View getView() {
        return contvertView;
    }


    /**
     * Time of the last accepted progress update, set at construction, so a callback within the
     * first 500 ms is skipped unless it reports 100 or more.
     */
    long progressDate = System.currentTimeMillis();

    @Override
    public void setProgress(final int progress, String url, String md5) {
        try {
            // Updates are limited to one per 500 ms, except progress of 100 or more, which always
            // passes so the bar reaches full: with progressDate at 10000, a 40 at 10300 is dropped
            // and a 45 at 10600 is applied.
            if (System.currentTimeMillis() > progressDate + 500 || progress >= 100) {
                // The timestamp resets only after the id check, so a callback for another upload
                // leaves this row's 500 ms window alone.
                Message message = mMessage;
                // The url argument is compared with the bound message's id; a callback for any
                // other upload changes nothing.
                if (url.equals(message.getMsgId())) {
                    progressDate = System.currentTimeMillis();
                    message.fileProgress = progress;
                    // The bar is set through postTaskSafely, and the runnable reads mMessage when
                    // it runs, so a row rebound in the meantime shows the new message's progress.
                    CommonVar.getInstance().postTaskSafely(new Runnable() {
                        @Override
                        public void run() {
                            progressbar.setProgress(mMessage.fileProgress);
                        }
                    });
                }
            }
        } catch (Exception e) {
            // Any exception, including a null url or an unbound mMessage, is printed and
            // swallowed, so it never reaches the caller of setProgress.
            e.printStackTrace();
        }
    }

    /**
     * This row does not use upload results.
     */
    @Override
    public void onUploadResult(FileGroupDataBean mFileGroupBean, boolean succeed, String fileId) {

    }
}
