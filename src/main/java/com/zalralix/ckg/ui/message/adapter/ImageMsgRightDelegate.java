/*
 * Builds and binds one chat-list row for an image the user sent. The row layout is inflated once
 * in the constructor, and each initView call refills its views. initView sets the send-state
 * indicator, the sign-receipt label, the image source and size, and the click handlers, in that
 * order; the sizing step reads the label's visibility, so showSignMessage must run before it. A
 * local file is preferred over the remote link. While the message is still sending, the image view
 * is registered with the shared ObservableUpload instance to show upload progress. Long-press
 * actions go to the ChatActivity's chatFragment through its dataList, postionItem and
 * showLongPopuWindow.
 */
package com.zalralix.ckg.ui.message.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.Utils.PicOptionsUtil;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.loader.GlideImageLoader;
import com.quadevo.base.loader.ImageLoadUtil;
import com.quadevo.base.views.CircleImageView;
import com.quadevo.utilslibrary.StringUtils;
import com.quadevo.utilslibrary.UIUtils;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.zalralix.ckg.ui.message.ChatActivity;
import com.zalralix.ckg.ui.message.service.ObservableUpload;
import com.zalralix.ckg.ui.message.service.ProcessImageView;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * 发送出去的图片
 */
public class ImageMsgRightDelegate implements DisplaybleItem<Message> {

    private Context mContext;
    private TextView tv_date_time;
    private CircleImageView civ_icon;
    private View contvertView;
    private TextView tv_fromName_msg;
    private TextView tv_message_signed;
    private ProcessImageView pro_image;
    private RelativeLayout rl_detail_nosend;
    private ImageView iv_detail_nosend;
    private ProgressBar pb_detail_just_send;
    private ImageView iv_item_select;
    /**
     * Shared upload notifier, fetched once per delegate; pro_image is registered with it only
     * while the bound message has status 2.
     */
    private ObservableUpload mObservableUpload;
    /**
     * Inflates the layout without a parent and looks up every child view here, so initView only
     * updates them; the tag on the root lets code holding the view get this delegate back with
     * getTag().
     */
    public ImageMsgRightDelegate(Context msgListener) {
        mContext = msgListener;
        contvertView = View.inflate(msgListener, R.layout.item_image_msg_right, null);
        tv_date_time = contvertView.findViewById(R.id.tv_date_time);
        civ_icon = contvertView.findViewById(R.id.civ_icon);
        tv_fromName_msg = contvertView.findViewById(R.id.tv_fromName_msg);
        pro_image = contvertView.findViewById(R.id.pro_image);
        rl_detail_nosend = contvertView.findViewById(R.id.rl_detail_nosend);
        iv_detail_nosend = contvertView.findViewById(R.id.iv_detail_nosend);
        pb_detail_just_send = contvertView.findViewById(R.id.pb_detail_just_send);
        iv_item_select = contvertView.findViewById(R.id.iv_item_select);
        tv_message_signed = contvertView.findViewById(R.id.tv_message_signed);
        mObservableUpload = ObservableUpload.getInstance();
        contvertView.setTag(this);
    }

    @Override
    public void initView(final Message message, final int position, final String user_id, boolean isMoreCheck) {

        // The avatar, the send-state indicators and the avatar and retry listeners are all set
        // only for a non-null user_id; with null, these views keep what the previous bind left on
        // them.
        if (user_id != null) {
            ImageLoader.getInstance().displayImage(HttpUrls.getAvatarUrl(user_id, 0), civ_icon, PicOptionsUtil.getOptions(R.drawable.person_default_avatar));

            // Status values follow the inline comment below: 2 (sending) shows the spinner, 1
            // (failed) shows the retry icon, and any other value hides the whole status area.
            if (message.send_status == 2) {
                rl_detail_nosend.setVisibility(View.VISIBLE);
                pb_detail_just_send.setVisibility(View.VISIBLE);
                iv_detail_nosend.setVisibility(View.GONE);
            } else if (message.send_status == 1) {
                rl_detail_nosend.setVisibility(View.VISIBLE);
                iv_detail_nosend.setVisibility(View.VISIBLE);
                pb_detail_just_send.setVisibility(View.GONE);
            } else {
                rl_detail_nosend.setVisibility(View.GONE);
                iv_detail_nosend.setVisibility(View.GONE);
                pb_detail_just_send.setVisibility(View.GONE);
            }

            // In multi-select mode no avatar or retry listener is attached here, and the later
            // isMoreCheck branch also marks both views non-clickable.
            if(!isMoreCheck){
                civ_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 跳入个人信息页面
                        Intent intent = CommonVar.getInstance().startGenPersonActivity(mContext, user_id);
                        if(intent!=null)
                            mContext.startActivity(intent);
                    }
                });

                iv_detail_nosend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Resending goes through ChatActivity's chatFragment, so outside
                        // ChatActivity the tap on the retry icon is ignored.
                        if (!(mContext instanceof ChatActivity)) {
                            return;
                        }
                            // The status and indicators switch to sending before reSendMessage is
                            // called, so the row shows the spinner immediately.
                            message.send_status = 2;     // 0 发送成功    1 发送失败   2  正在发送
                            rl_detail_nosend.setVisibility(View.VISIBLE);
                            pb_detail_just_send.setVisibility(View.VISIBLE);
                            iv_detail_nosend.setVisibility(View.GONE);
                            ((ChatActivity) mContext).chatFragment.reSendMessage(message);
                    }
                });
            }
        }
        // Must run before the sizing below, which widens small images only when the sign label is
        // visible.
        showSignMessage(message);
        // Image source order: a non-empty link_location naming an existing file is used first,
        // otherwise message.link; with neither, nothing new is loaded into pro_image.
        if (!TextUtils.isEmpty(message.link_location)) {
            File file = new File(message.link_location);
            if(file.exists()){
                // Status 2 attaches the view to upload progress starting at 0; any other value,
                // including null, detaches it and shows it as complete at 100.
                if(message.send_status!=null&&message.send_status==2){
                    pro_image.setImageUrl(message.getMsgId());
                    pro_image.setProgress(0);
                    mObservableUpload.registerObserver(pro_image);
                } else {
                    //发送完成移除监听
                    mObservableUpload.unregisterObserver(pro_image);
                    pro_image.setProgress(100);
                }

                // Width and height come from the local file and are applied to pro_image's layout
                // params in pixels.
                int[] wh = UIUtils.getImageWidthHeight(message.link_location, mContext);
                if (wh != null && wh.length >= 2) {
                    ViewGroup.LayoutParams params = pro_image.getLayoutParams();
                    params.height = wh[1];
                    params.width = wh[0];
                    //特殊处理 如果是签收界面 最小显示的单位要增大
                    if(tv_message_signed.getVisibility()==View.VISIBLE){
                        // The minimum width is 100dp in pixels. For example, at density 3.0 size
                        // is 300, so a 200x400 image becomes 300 wide and 300*400/200 = 600 high,
                        // keeping its aspect ratio.
                        int size = (int)(mContext.getResources().getDisplayMetrics().density*100);
                        if(params.width<size&&params.height>0){
                            params.width = size;
                            params.height = params.width*wh[1]/wh[0];
                        }
                    }
                    pro_image.setLayoutParams(params);
                }
                GlideImageLoader.getInstance().displayImageToDefault(mContext, file, pro_image, R.drawable.icon_loading);
            }else if (!TextUtil.isEmpty(message.link)) {
                showLink(message);
            }
        } else{
            if(!TextUtil.isEmpty(message.link)){
                showLink(message);
            }
        }

        // Clicks are turned off for multi-select. The setOnClickListener and
        // setOnLongClickListener calls in the other branch make the views clickable again, so a
        // reused row works once multi-select ends.
        if(isMoreCheck){
            iv_item_select.setVisibility(View.VISIBLE);
            iv_detail_nosend.setClickable(false);
            civ_icon.setClickable(false);
            pro_image.setClickable(false);
            pro_image.setLongClickable(false);

            // The check icon follows message.isSelect on every bind.
            if(message.isSelect)
                iv_item_select.setImageResource(R.drawable.icon_choose_selected);
            else
                iv_item_select.setImageResource(R.drawable.icon_choose_default);
        }else {
            iv_item_select.setVisibility(View.GONE);
            pro_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MessageJumpManager.startImage(mContext, message, false);
                }
            });
            pro_image.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Outside ChatActivity the long press is still consumed (returns true), but no
                    // menu appears.
                    if (!(mContext instanceof ChatActivity)) {
                        return true;
                    }
                    ((ChatActivity) mContext).chatFragment.dataList.clear();
                    // The menu depends on the status. 0 (sent) gets eleven actions, and 1 (failed)
                    // gets only QR-code recognition, invoice recognition and delete. Any other
                    // status, such as 2, leaves dataList empty and shows no popup. postionItem is
                    // set to this row's position before the popup is shown.
                    if (message.send_status == 0) {
                        ((ChatActivity) mContext).chatFragment.dataList.add("分享");
                        ((ChatActivity) mContext).chatFragment.dataList.add("转发");
                        ((ChatActivity) mContext).chatFragment.dataList.add("引用");
                        ((ChatActivity) mContext).chatFragment.dataList.add("收藏");
                        ((ChatActivity) mContext).chatFragment.dataList.add("待办");
                        ((ChatActivity) mContext).chatFragment.dataList.add("撤回");
                        ((ChatActivity) mContext).chatFragment.dataList.add("存到云端");
                        ((ChatActivity) mContext).chatFragment.dataList.add("存到共\n享文件");
                        ((ChatActivity) mContext).chatFragment.dataList.add("识别二\n维码");
                        ((ChatActivity) mContext).chatFragment.dataList.add("识别发票");
                        ((ChatActivity) mContext).chatFragment.dataList.add("删除");
                        ((ChatActivity) mContext).chatFragment.postionItem = position;
                        ((ChatActivity) mContext).chatFragment.showLongPopuWindow(v);
                    }else if(message.send_status==1){
                        ((ChatActivity) mContext).chatFragment.dataList.add("识别二\n维码");
                        ((ChatActivity) mContext).chatFragment.dataList.add("识别发票");
                        ((ChatActivity) mContext).chatFragment.dataList.add("删除");
                        ((ChatActivity) mContext).chatFragment.postionItem = position;
                        ((ChatActivity) mContext).chatFragment.showLongPopuWindow(v);
                    }
                    return true;
                }
            });
        }

    }

    /**
     * Shows the receipt label when receipt or sign_flag is non-empty. The text depends on
     * sign_flag; chat type 0 uses the all/nobody wording and other chat types use the other-party
     * wording.
     */
    private void showSignMessage(final Message message) {
        if (TextUtils.isEmpty(message.receipt)&&TextUtils.isEmpty(message.sign_flag)) {
            tv_message_signed.setVisibility(View.GONE);
        } else {
            tv_message_signed.setVisibility(View.VISIBLE);
            if("some".equals(message.sign_flag)){
                tv_message_signed.setText("部分签收");
            }else if("done".equals(message.sign_flag)){
                if(message.getChatType()==0){
                    tv_message_signed.setText("全部签收");
                }else {
                    tv_message_signed.setText("对方已签收");
                }
            }else if("close".equals(message.sign_flag)){
                tv_message_signed.setText("已关闭");
            }else{
                // Any other sign_flag, including an empty one when only receipt is set, is shown
                // as not yet signed.
                if(message.getChatType()==0){
                    tv_message_signed.setText("暂无人签收");
                }else {
                    tv_message_signed.setText("对方未签收");
                }
            }
        }
        // Tapping the visible label calls ChatActivity.startNotSigned(2); outside ChatActivity the
        // tap does nothing.
        if(tv_message_signed.getVisibility()==View.VISIBLE){
            tv_message_signed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //跳转详情页面
                    if (mContext instanceof ChatActivity) {
                        ((ChatActivity)mContext).startNotSigned(2);
                    }
                }
            });
        }
    }

    /**
     * Sizes pro_image from the dimensions UIUtils reports for the URL, then loads it. GIF links go
     * to Glide unchanged. Other links are passed through StringUtils.resetUrl with that width and
     * height, and the first returned URL is loaded as a rounded image. If no dimensions come back,
     * Glide loads the raw link and the layout params stay as they were.
     */
    private void showLink(Message message) {
        int[] wh = UIUtils.getImageWidthHeightToUrl(message.link, mContext);
        if (wh != null && wh.length >= 2) {
            ViewGroup.LayoutParams params = pro_image.getLayoutParams();
            params.height = wh[1];
            params.width = wh[0];
            pro_image.setLayoutParams(params);
            // The check matches ".gif" anywhere in the link, not only as the extension.
            if (message.link.contains(".gif")) {
                GlideImageLoader.getInstance().displayImageToDefault(mContext, message.link, pro_image, R.drawable.icon_loading);
            } else {
                String[] reUrls = StringUtils.resetUrl(message.link, wh[0], wh[1], false);
                ImageLoadUtil.getInstance().displayRoundImgWithDefault(reUrls[0], pro_image, R.drawable.icon_loading);
            }
        } else {
            GlideImageLoader.getInstance().displayImageToDefault(mContext, message.link, pro_image, R.drawable.icon_loading);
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

    /**
     * Left empty; tv_fromName_msg is not filled anywhere in this delegate.
     */
    @Override
    public void visibilityUserName(String fromNick) {

    }
}
