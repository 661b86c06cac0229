/*
 * Builds and binds the view for an outgoing video message row in a chat list. The constructor
 * inflates the layout once, caches its child views in fields and tags the root with this delegate.
 * initView then refreshes that view from a Message on each bind. It sets the selection marker,
 * avatar and send-status indicators, sizes and loads the thumbnail from a local file path or a
 * remote image string, and attaches tap and long-press handlers that work only outside
 * multi-select mode. The retry and long-press menu actions go through ChatActivity's chatFragment,
 * so they act only when the context is that activity.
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
import com.quadevo.base.loader.ImageLoadUtil;
import com.quadevo.base.views.CircleImageView;
import com.quadevo.utilslibrary.StringUtils;
import com.quadevo.utilslibrary.UIUtils;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.zalralix.ckg.ui.message.ChatActivity;
import com.zalralix.ckg.ui.message.service.FileUploadManager;
import com.zalralix.ckg.ui.message.service.ProcessImageView;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class VideoMsgRightDelegate implements DisplaybleItem<Message> {
    private TextView tv_date_time;
    private View convertView;
    private TextView tv_fromName_msg;
    private CircleImageView civ_icon;
    private Context mContext;
    /**
     * Thumbnail view that also draws upload progress; while the message is sending it is keyed by
     * message id and registered with the upload manager.
     */
    private ProcessImageView pro_image;
    /**
     * Container for the resend icon and the sending spinner; the status branches below show at
     * most one of the two inside it.
     */
    private RelativeLayout rl_detail_nosend;
    private ImageView iv_detail_nosend;
    private ProgressBar pb_detail_just_send;
    private ImageView iv_video;
    private ImageView iv_item_select;

    public VideoMsgRightDelegate(Context context) {
        mContext = context;
        convertView = View.inflate(context, R.layout.item_video_msg_right, null);
        tv_date_time = (TextView) convertView.findViewById(R.id.tv_date_time);
        civ_icon = (CircleImageView) convertView.findViewById(R.id.civ_icon);
        tv_fromName_msg = (TextView) convertView.findViewById(R.id.tv_fromName_msg);
        pro_image = (ProcessImageView) convertView.findViewById(R.id.pro_image);
        iv_video = (ImageView) convertView.findViewById(R.id.iv_video);
        rl_detail_nosend = (RelativeLayout) convertView.findViewById(R.id.rl_detail_nosend);
        iv_detail_nosend = (ImageView) convertView.findViewById(R.id.iv_detail_nosend);
        pb_detail_just_send = (ProgressBar) convertView.findViewById(R.id.pb_detail_just_send);
        iv_item_select = (ImageView) convertView.findViewById(R.id.iv_item_select);
        // The root's tag points back to this instance, so any code holding the view can get the
        // delegate back and call initView again.
        convertView.setTag(this);
    }

    @Override
    public void initView(final Message message, final int position, final String user_id, boolean isMoreCheck) {
        // In multi-select mode every row shows its selection marker; otherwise the marker is
        // removed from layout.
        if (isMoreCheck) {
            iv_item_select.setVisibility(View.VISIBLE);
        } else {
            iv_item_select.setVisibility(View.GONE);
        }
        // Avatar, send status and avatar or retry listeners are bound only when user_id is
        // non-null; with null, these views keep whatever an earlier bind left on them.
        if (user_id != null) {
            ImageLoader.getInstance().displayImage(HttpUrls.getAvatarUrl(user_id, 0),
                    civ_icon, PicOptionsUtil.getOptions(R.drawable.person_default_avatar));
            // Status 2 shows the spinner and status 1 shows the resend icon. Any other value hides
            // the container.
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
                iv_detail_nosend.setVisibility(View.GONE);
                pb_detail_just_send.setVisibility(View.GONE);
            }
            // CommonVar may return no intent for this user, in which case the tap does nothing.
            if (!isMoreCheck) {
                civ_icon.setClickable(true);
                iv_detail_nosend.setClickable(true);
                civ_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = CommonVar.getInstance().startGenPersonActivity(mContext, user_id);
                        if (i != null) {
                            mContext.startActivity(i);
                        }
                    }
                });
                iv_detail_nosend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Resending needs the activity's chatFragment, so taps from any other
                        // context are ignored.
                        if (!(mContext instanceof ChatActivity)) {
                            return;
                        }
                        // Status is set to 2 before resending, so a rebind during the resend picks
                        // the spinner branch; the visibilities here match that branch right away.
                        message.send_status = 2;
                        rl_detail_nosend.setVisibility(View.VISIBLE);
                        pb_detail_just_send.setVisibility(View.VISIBLE);
                        iv_detail_nosend.setVisibility(View.GONE);
                        ((ChatActivity) mContext).chatFragment.reSendMessage(message);
                    }
                });
            } else {
                // setOnClickListener makes a view clickable again, so each bind in multi-select
                // mode turns clicks off explicitly.
                civ_icon.setClickable(false);
                iv_detail_nosend.setClickable(false);
            }
        }

        if (message.video_image_location != null) {
            String file_uri = "file://" + message.video_image_location;
            // While sending, progress restarts at 0 and the observer lets the upload manager push
            // updates; any other status draws the image as fully uploaded (100).
            if ((message.send_status != null && message.send_status == 2)) {
                pro_image.setImageUrl(message.getMsgId());
                pro_image.setProgress(0);
                FileUploadManager.getInstance().registerObserver(pro_image);
            } else {
                pro_image.setProgress(100);
            }

            // The returned array is read as width at index 0 and height at index 1; with null or a
            // shorter array the view keeps its current layout size.
            int[] photoSize = UIUtils.getImageWidthHeight(message.video_image_location, mContext);
            if (photoSize != null && photoSize.length >= 2) {

                ViewGroup.LayoutParams layoutParams = pro_image.getLayoutParams();
                layoutParams.height = photoSize[1];
                layoutParams.width = photoSize[0];
                pro_image.setLayoutParams(layoutParams);
            }
            ImageLoadUtil.getInstance().displayRoundImgWithDefault(file_uri, pro_image,
                    R.drawable.icon_default_home_item_more_pic);
        } else if (!TextUtils.isEmpty(message.string2ImageCode)) {
            // For a remote image the size is worked out from the string itself, and the first
            // entry from resetUrl, built with that width and height, is the address loaded.
            int[] photoSize = UIUtils.getImageWidthHeightToUrl(message.string2ImageCode, mContext);
            if (photoSize != null && photoSize.length >= 2) {
                ViewGroup.LayoutParams layoutParams = pro_image.getLayoutParams();
                layoutParams.height = photoSize[1];
                layoutParams.width = photoSize[0];
                pro_image.setLayoutParams(layoutParams);
                String[] urlString = StringUtils.resetUrl(message.string2ImageCode, photoSize[0],
                        photoSize[1], false);
                ImageLoadUtil.getInstance().displayRoundImgWithDefault(urlString[0], pro_image,
                        R.drawable.icon_default_home_item_more_pic);
            } else {
                // With no usable size, the remote string is loaded unchanged at the view's current
                // size.
                ImageLoadUtil.getInstance().displayRoundImgWithDefault(message.string2ImageCode, pro_image,
                        R.drawable.icon_default_home_item_more_pic);
            }
        }
        // Tap opens the message detail; long press fills the fragment's shared menu list and shows
        // it anchored on this thumbnail.
        if (!isMoreCheck) {
            pro_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MessageJumpManager.startDetail(mContext, message);
                }
            });
            pro_image.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!(mContext instanceof ChatActivity)) {
                        return true;
                    }
                    // A message still sending (status 2) gets no menu; the list is cleared first
                    // so items from a previous row never carry over, and postionItem tells the
                    // fragment which row the menu is for.
                    if (message.send_status == null || message.send_status != 2) {
                        ((ChatActivity) mContext).chatFragment.dataList.clear();
                        ((ChatActivity) mContext).chatFragment.dataList.add("分享");
                        ((ChatActivity) mContext).chatFragment.dataList.add("转发");
                        ((ChatActivity) mContext).chatFragment.dataList.add("引用");
                        ((ChatActivity) mContext).chatFragment.dataList.add("删除");
                        ((ChatActivity) mContext).chatFragment.dataList.add("撤回");
                        ((ChatActivity) mContext).chatFragment.dataList.add("存到云端");
                        ((ChatActivity) mContext).chatFragment.dataList.add("存到共\n享文件");
                        ((ChatActivity) mContext).chatFragment.dataList.add("下载");
                        ((ChatActivity) mContext).chatFragment.postionItem = position;
                        ((ChatActivity) mContext).chatFragment.showLongPopuWindow(v);
                    }
                    // Returning true consumes the long press, so the tap listener does not also
                    // fire.
                    return true;
                }
            });
        } else {
            // In multi-select mode the thumbnail ignores taps and long presses, and the marker
            // reflects the message's isSelect flag.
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
        return tv_date_time;
    }

    /**
     * Has no effect for this row; the name label stays as the layout leaves it.
     */
    @Override
    public void visibilityUserName(String nickname) {

    }

    @Override
    public View getView() {
        return convertView;
    }

}
