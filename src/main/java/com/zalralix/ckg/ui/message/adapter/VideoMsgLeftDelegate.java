/*
 * Builds the chat row for an incoming video message, showing the video's thumbnail inside a
 * ProcessImageView that can also show upload progress. The constructor inflates and caches the
 * views once. initView sets the selection indicator, binds the avatar and sender label, sizes and
 * loads the thumbnail from a local path or else from a remote URL, and then either wires tap and
 * long-press on the thumbnail or puts the row into selection mode. Avatar taps are routed by chat
 * type to an enterprise page, a customer page in ChatActivity, or a person page.
 */
package com.zalralix.ckg.ui.message.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadevo.base.Utils.PicOptionsUtil;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.loader.ImageLoadUtil;
import com.quadevo.base.views.CircleImageView;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.utilslibrary.StringUtils;
import com.quadevo.utilslibrary.UIUtils;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.zalralix.ckg.ui.message.ChatActivity;
import com.zalralix.ckg.ui.message.service.FileUploadManager;
import com.zalralix.ckg.ui.message.service.ProcessImageView;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class VideoMsgLeftDelegate implements DisplaybleItem<Message> {

    private Context mContext;
    private View convertView;
    private CircleImageView civ_icon;
    private TextView tv_fromName_msg;
    private TextView tv_date_time;
    private ImageView iv_video;
    private ProcessImageView pro_image;
    private int chat_type;
    private ImageView iv_item_select;

    public VideoMsgLeftDelegate(Context context, int chat_type) {
        mContext = context;
        this.chat_type = chat_type;
        convertView = View.inflate(context, R.layout.item_video_msg_left, null);
        tv_date_time = (TextView) convertView.findViewById(R.id.tv_date_time);
        civ_icon = (CircleImageView) convertView.findViewById(R.id.civ_icon);
        tv_fromName_msg = (TextView) convertView.findViewById(R.id.tv_fromName_msg);
        pro_image = (ProcessImageView) convertView.findViewById(R.id.pro_image);
        iv_video = (ImageView) convertView.findViewById(R.id.iv_video);
        iv_item_select = (ImageView) convertView.findViewById(R.id.iv_item_select);
        // Tags the row view with this delegate, so code that holds only the view can get back to
        // it.
        convertView.setTag(this);
    }

    @Override
    public void initView(final Message message, final int position, final String user_id, boolean isMoreCheck) {
        // The check icon is only shown or hidden here; its selected or default image is chosen at
        // the end, in the selection-mode branch.
        if (isMoreCheck) {
            iv_item_select.setVisibility(View.VISIBLE);
        } else {
            iv_item_select.setVisibility(View.GONE);
        }
        // With a null user_id, the avatar, its listeners and the sender label all keep their
        // previous state.
        if (user_id != null) {
            ImageLoader.getInstance().displayImage(HttpUrls.getAvatarUrl(user_id, 0), civ_icon, PicOptionsUtil.getOptions(R.drawable.person_default_avatar));
            // The label appears only for chats other than type 1 that carry a non-empty nick, and
            // a stored remark for the sender takes priority over that nick.
            if (message.getChatType() != 1 && !TextUtils.isEmpty(message.fromNick)) {
                tv_fromName_msg.setVisibility(View.VISIBLE);
                String makeName = SQLiteDBService.getInstance().getUserMarkForUid(user_id);
                if (!TextUtil.isEmpty(makeName)) {
                    tv_fromName_msg.setText(makeName);
                } else {
                    tv_fromName_msg.setText("" + message.fromNick);
                }
            } else {
                tv_fromName_msg.setVisibility(View.GONE);
            }
            // Avatar listeners are attached only outside selection mode; inside it, the avatar is
            // made non-clickable instead.
            if (!isMoreCheck) {
                civ_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Chat type 4 opens the enterprise info page. Type 6 asks ChatActivity for
                        // the customer page and does nothing under any other host. Every other
                        // type opens the person page if the helper returns an intent.
                        if (chat_type == 4)
                            CommonVar.getInstance().startEnterpriseInfoAct(mContext, user_id);
                        else if (chat_type == 6){
                            if(mContext instanceof ChatActivity)
                            ((ChatActivity)mContext).startCustomerUser(user_id);
                        }
                        else {
                            Intent intent = CommonVar.getInstance().startGenPersonActivity(mContext, user_id);
                            if (intent != null) {
                                mContext.startActivity(intent);
                            }
                        }
                    }
                });
                // Only chat type 1 gets an avatar long-press, which hands the nick and id to the
                // chat fragment.
                if (chat_type == 1) {
                    civ_icon.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            ((ChatActivity) mContext).chatFragment.setLongClickAtView(message.fromNick, user_id);
                            return true;
                        }
                    });
                }
            } else {
                civ_icon.setClickable(false);
                civ_icon.setLongClickable(false);
            }
        }
        /**
         * 加载视频第一帧的图片，有本地缩略图路径时优先使用本地缩略图
         */
        if (message.video_image_location != null) {
            String url = "file://" + message.video_image_location;
            // send_status is checked for null before comparing. While sending (status 2), the view
            // is keyed by message id, reset to 0 and registered with FileUploadManager as an
            // observer, so upload progress can reach it; any other status shows it complete at
            // 100.
            if (message.send_status != null && message.send_status == 2) {
                pro_image.setImageUrl(message.getMsgId());
                pro_image.setProgress(0);
                FileUploadManager.getInstance().registerObserver(pro_image);
            } else {
                pro_image.setProgress(100);
            }
            // Index 0 is the width and index 1 the height; the layout params change only when both
            // are present. For example, {300, 400} gives a view 300 wide and 400 tall.
            int[] image_wh = UIUtils.getImageWidthHeight(message.video_image_location, mContext);
            if (image_wh != null && image_wh.length >= 2) {
                android.view.ViewGroup.LayoutParams para = pro_image.getLayoutParams();
                para.height = image_wh[1];
                para.width = image_wh[0];
                pro_image.setLayoutParams(para);
            }
            ImageLoadUtil.getInstance().displayRoundImgWithDefault(url, this.pro_image, R.drawable.icon_default_home_item_more_pic);
        } else {
            // With no local path there is no upload to follow, so the view is keyed by message id
            // and shown as complete.
            pro_image.setImageUrl(message.getMsgId());
            pro_image.setProgress(100);
            // An empty remote thumbnail string loads nothing, so the view keeps its current image.
            if (!TextUtils.isEmpty(message.string2ImageCode)) {
                int[] image_wh = UIUtils.getImageWidthHeightToUrl(message.string2ImageCode, mContext);
                if (image_wh != null && image_wh.length >= 2) {
                    android.view.ViewGroup.LayoutParams para = pro_image.getLayoutParams();
                    para.height = image_wh[1];
                    para.width = image_wh[0];
                    pro_image.setLayoutParams(para);
                    // The remote URL is rewritten with the computed width and height, and its
                    // first entry is loaded. When no size can be derived, the original URL is
                    // loaded with a translucent placeholder instead.
                    String[] urls = StringUtils.resetUrl(message.string2ImageCode, image_wh[0], image_wh[1], false);
                    ImageLoadUtil.getInstance().displayRoundImgWithDefault(urls[0], pro_image, R.drawable.icon_default_home_item_more_pic);
                } else {
                    ImageLoadUtil.getInstance().displayRoundImgWithDefault(message.string2ImageCode, pro_image, R.drawable.translucence_bacground);
                }
            }
        }
        // Outside selection mode, a tap opens the message detail through MessageJumpManager.
        if (!isMoreCheck) {
            pro_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MessageJumpManager.startDetail(mContext, message);
                }
            });
            pro_image.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Outside ChatActivity, the long press is consumed without a menu.
                    if (!(mContext instanceof ChatActivity)) return true;
                    // The sending check only suppresses the menu; true is returned in both cases,
                    // so the press is consumed either way.
                    if (message.send_status != null && message.send_status == 2) {
                        //该消息正在发送时不弹出长按菜单
                    } else {
                        ((ChatActivity) mContext).chatFragment.dataList.clear();
                        ((ChatActivity) mContext).chatFragment.dataList.add("分享");
                        ((ChatActivity) mContext).chatFragment.dataList.add("转发");
                        ((ChatActivity) mContext).chatFragment.dataList.add("引用");
                        ((ChatActivity) mContext).chatFragment.dataList.add("删除");
                        ((ChatActivity) mContext).chatFragment.dataList.add("存到云端");
                        ((ChatActivity) mContext).chatFragment.dataList.add("存到共\n享文件");
                        ((ChatActivity) mContext).chatFragment.dataList.add("下载");
                        ((ChatActivity) mContext).chatFragment.postionItem = position;
                        ((ChatActivity) mContext).chatFragment.showLongPopuWindow(v);
                    }
                    // The filled menu lists share, forward, quote, delete, save to cloud, save to
                    // shared files and download, in that order. The shared-files label holds a
                    // line break, so it shows on two lines, and postionItem is set before the
                    // popup so the action targets this row.
                    return true;
                }
            });
        } else {
            // In selection mode, the thumbnail ignores taps and the check icon follows
            // message.isSelect.
            pro_image.setClickable(false);
            pro_image.setLongClickable(false);
            if (message.isSelect) {
                iv_item_select.setImageResource(R.drawable.icon_choose_selected);
            } else {
                iv_item_select.setImageResource(R.drawable.icon_choose_default);
            }
        }
    }

    @Override
    public TextView getTimeView() {
        // Exposes the timestamp view so the caller can set it; initView never touches it.
        return tv_date_time;
    }

    @Override
    public void visibilityUserName(String userName) {
        // A null or empty name leaves the label as initView set it; otherwise the label is shown
        // with the given text.
        if (!TextUtils.isEmpty(userName)) {
            if (tv_fromName_msg != null) {
                tv_fromName_msg.setVisibility(View.VISIBLE);
                tv_fromName_msg.setText(userName);
            }
        }
    }

    @Override
    public View getView() {
        // Always returns the single view inflated in the constructor.
        return convertView;
    }
}
