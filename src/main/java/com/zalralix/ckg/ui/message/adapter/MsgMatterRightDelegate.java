/*
 * Builds and fills the right-hand chat row for a matter (tracked item) message, inflating one
 * layout per delegate and keeping its child views in fields for reuse. The constructor inflates
 * and looks up the views, then initView binds a Message to them on each display. In multi-select
 * mode the row only shows a selection icon; otherwise it wires avatar, click and long-click
 * handlers. getView and getTimeView hand the inflated row and its time label back to the adapter.
 */
package com.zalralix.ckg.ui.message.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.Utils.PicOptionsUtil;
import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.views.CircleImageView;
import com.quadevo.utilslibrary.TimeUtils;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.zalralix.ckg.ui.message.ChatActivity;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 事项消息 右侧
 */

public class MsgMatterRightDelegate implements DisplaybleItem<Message> {
    /**
     * Root row view, created once in the constructor and rebound by every initView call.
     */
    private View convertView;
    private ImageView iv_transfer_or_read, iv_detail_nosend, iv_center_red, iv_item_select;
    // 时间
    private TextView tv_date_time, date_center, tv_fromName_msg, tv_type;
    private CircleImageView civ_icon;
    private RelativeLayout rl_transfer_or_read;
    private TextView tv_transfer_or_read_type;
    private TextView tv_transfer_number;

    private TextView tv_file_message_state;

    /**
     * Kept for the click handlers, which start activities, show toasts and reach into ChatActivity
     * through it.
     */
    private Context context;

    public MsgMatterRightDelegate(Context context) {
        this.context = context;

        // Inflated with a null parent, so layout parameters from the row's root element are not
        // applied until the adapter attaches it.
        convertView = View.inflate(context, R.layout.matter_chat_right, null);
        tv_date_time = (TextView) convertView
                .findViewById(R.id.tv_date_time);

        iv_transfer_or_read = (ImageView) convertView
                .findViewById(R.id.iv_transfer_or_read);

        civ_icon = (CircleImageView) convertView
                .findViewById(R.id.civ_icon);

        rl_transfer_or_read = (RelativeLayout) convertView
                .findViewById(R.id.rl_transfer_or_read);

        tv_transfer_or_read_type = (TextView) convertView
                .findViewById(R.id.tv_transfer_or_read_type);
        tv_transfer_number = (TextView) convertView
                .findViewById(R.id.tv_transfer_number);
        tv_fromName_msg = (TextView) convertView
                .findViewById(R.id.tv_fromName_msg);
        // The sender name is hidden for right-side rows, and visibilityUserName leaves it that
        // way.
        tv_fromName_msg.setVisibility(View.GONE);

        tv_type = (TextView) convertView
                .findViewById(R.id.tv_type);

        iv_item_select = (ImageView) convertView
                .findViewById(R.id.iv_item_select);
        // Tagging the row with its delegate lets a recycled view be mapped back to the delegate
        // that owns its cached child views.
        convertView.setTag(this);
    }

    @Override
    public void initView(final Message message, final int position, final String user_id, boolean isMoreCheck) {
        // 加载头像图片
        if (user_id != null) {
            // The avatar is only requested when user_id is non-null, so a row rebound with a null
            // id keeps whatever image it showed before.
            ImageLoader.getInstance().displayImage(
                    HttpUrls.getAvatarUrl(user_id, 0), civ_icon,
                    PicOptionsUtil.getOptions(R.drawable.person_default_avatar));
        }


        // 事项消息内容
        if (message.matterMsgBean != null) {
            // Content, label and reminder time are only set when matterMsgBean exists; otherwise
            // the previous message's text stays on a reused row.
            tv_transfer_or_read_type.setText(message.matterMsgBean.content);
            tv_type.setText("事项跟踪");
            tv_transfer_number.setText("提醒时间:" + TimeUtils.getMinTime(message.matterMsgBean.notice_time));
        }

        if (isMoreCheck) {
            iv_item_select.setVisibility(View.VISIBLE);
            // Turning off clickable and long-clickable stops the listeners set in an earlier
            // normal-mode bind from firing, since they are not removed here.
            civ_icon.setClickable(false);
            rl_transfer_or_read.setClickable(false);
            rl_transfer_or_read.setLongClickable(false);
            if (message.isSelect) {
                iv_item_select
                        .setImageResource(R.drawable.icon_choose_selected);
            } else {
                iv_item_select
                        .setImageResource(R.drawable.icon_choose_default);
            }
        } else {
            iv_item_select.setVisibility(View.GONE);
            // Setting a listener makes the view clickable again, undoing the multi-select
            // setClickable(false) calls.
            rl_transfer_or_read.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the item only shows a fixed toast; nothing is opened.
                    ToastUtils.showTextToast(context, "事项功能已停止服务", true,60);
                }
            });

            civ_icon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The profile screen opens only for a non-empty user id and only when the
                    // helper returns a non-null intent.
                    if (!TextUtils.isEmpty(user_id)) {
                        Intent intent = CommonVar.getInstance().startGenPersonActivity(context, user_id);
                        if (intent != null) {
                            context.startActivity(intent);
                        }
                    }
                }
            });

            rl_transfer_or_read
                    .setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // The popup lives on ChatActivity's chat fragment, so rows hosted in
                            // any other context ignore long presses.
                            if (context instanceof ChatActivity) {
                                // The delete menu is offered only when send_status is set and is
                                // not 2; a null status never shows it.
                                if (message.send_status != null && message.send_status.intValue() != 2) {
                                    ((ChatActivity) context).chatFragment.dataList
                                            .clear();
                                    ((ChatActivity) context).chatFragment.dataList
                                            .add("删除");
                                    ((ChatActivity) context).chatFragment.postionItem = position;
                                    ((ChatActivity) context).chatFragment
                                            .showLongPopuWindow(v);
                                }
                            }
                            // Returning true consumes every long press, even when no popup is
                            // shown, so no normal click follows it.
                            return true;
                        }
                    });
        }


    }

    @Override
    public View getView() {
        return convertView;
    }

    @Override
    public TextView getTimeView() {
        return tv_date_time;
    }

    /**
     * Intentionally empty: this row never shows a sender name.
     */
    @Override
    public void visibilityUserName(String name) {

    }


}
