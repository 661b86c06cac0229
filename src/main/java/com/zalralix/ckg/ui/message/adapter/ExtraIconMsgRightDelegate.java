/*
 * Binds one chat-list row for a message whose extra payload carries an icon card, using the
 * item_extra_icon_msg_right layout. The constructor inflates that layout once and caches its child
 * views, and initView rebinds those cached views for each Message, so each call must set every
 * visibility and listener it relies on. The card uses one of two sub-layouts, chosen by whether
 * the icon payload has a foot. Outside multi-select mode, taps open the message's link through
 * ExtraMsgUtil and long presses open a delete popup owned by the ChatActivity fragment. In
 * multi-select mode only a selection mark is shown.
 */
package com.zalralix.ckg.ui.message.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.Utils.PicOptionsUtil;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.loader.GlideImageLoader;
import com.quadevo.base.views.CircleImageView;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.quadevo.xmpp.xmpp.bean.extramsg.IconMsgBean;
import com.quadevo.xmpp.xmpp.bean.extramsg.LinkMsgBean;
import com.zalralix.ckg.ui.message.ChatActivity;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ExtraIconMsgRightDelegate implements DisplaybleItem<Message> {

    /**
     * Stored for image loading and colour lookup, and cast to ChatActivity by the resend handler
     * and checked with instanceof by the long-press handlers.
     */
    private Context mContext;
    private TextView tv_date_time;
    private TextView tv_mark;
    private RelativeLayout rl_no_foot;
    private RelativeLayout rl_has_foot;
    private RelativeLayout rl_detail_nosend;
    private CircleImageView civ_icon;
    private ImageView iv_item_select;
    private ImageView iv_detail_nosend;
    private ProgressBar pb_detail_just_send;

    /**
     * Views from here to tv_time are filled only when the icon payload has a foot, inside
     * rl_has_foot.
     */
    private ImageView iv_left;
    private TextView tv_left;
    private TextView tv_right;
    private TextView tv_title_left;
    private TextView tv_time;
    private ImageView iv_file;
    private TextView tv_title;
    private TextView tv_tip;
    private View convertView;

    public ExtraIconMsgRightDelegate( Context context){
         mContext = context;
         // Inflated with a null parent, so the root stays detached until the list adds the
         // returned view.
         convertView = View.inflate(context, R.layout.item_extra_icon_msg_right,null);
        tv_date_time = (TextView) convertView.findViewById(R.id.tv_date_time);
        tv_mark = (TextView) convertView.findViewById(R.id.tv_mark);
        rl_no_foot = (RelativeLayout) convertView.findViewById(R.id.rl_no_foot);
        rl_has_foot = (RelativeLayout) convertView.findViewById(R.id.rl_has_foot);
        rl_detail_nosend = (RelativeLayout) convertView.findViewById(R.id.rl_detail_nosend);
        civ_icon = (CircleImageView) convertView.findViewById(R.id.civ_icon);
        iv_item_select = (ImageView) convertView.findViewById(R.id.iv_item_select);
        // The view ids differ from the field names: the retry icon is iv_nonet and the progress
        // bar is pb_transtf_just_send.
        iv_detail_nosend = (ImageView) convertView.findViewById(R.id.iv_nonet);
        pb_detail_just_send = (ProgressBar) convertView.findViewById(R.id.pb_transtf_just_send);

        iv_left = (ImageView) convertView.findViewById(R.id.iv_left);
        tv_left = (TextView) convertView.findViewById(R.id.tv_left);
        tv_right = (TextView) convertView.findViewById(R.id.tv_right);
        tv_title_left = (TextView) convertView.findViewById(R.id.tv_title_left);
        tv_time = (TextView) convertView.findViewById(R.id.tv_time);

        // Views filled only when the payload has no foot, inside rl_no_foot.
        iv_file = (ImageView) convertView.findViewById(R.id.iv_file);
        tv_title = (TextView) convertView.findViewById(R.id.tv_title);
        tv_tip = (TextView) convertView.findViewById(R.id.tv_tip);

        // Tagging the root with this delegate lets code that holds only the recycled view get back
        // its cached children.
        convertView.setTag(this);
    }

    @Override
    public void initView(final Message message, final int position, final String user_id, boolean isMoreCheck) {

        Message msg = message;

        // With a null user_id the avatar and send-status views are not touched, so they keep
        // whatever a previous bind left on this reused view.
        if (user_id != null) {
            ImageLoader.getInstance().displayImage(HttpUrls.getAvatarUrl(user_id, 0), civ_icon, PicOptionsUtil.getOptions(R.drawable.person_default_avatar));
            // send_status 2 shows the spinner inside the status box, 1 shows the retry icon
            // instead, and null or any other value hides the whole box.
            if (msg.send_status != null && msg.send_status == 2) {
                rl_detail_nosend.setVisibility(View.VISIBLE);
                pb_detail_just_send.setVisibility(View.VISIBLE);
                iv_detail_nosend.setVisibility(View.GONE);
            } else {
                if (msg.send_status != null && msg.send_status == 1) {
                    rl_detail_nosend.setVisibility(View.VISIBLE);
                    iv_detail_nosend.setVisibility(View.VISIBLE);
                    pb_detail_just_send.setVisibility(View.GONE);
                } else {
                    rl_detail_nosend.setVisibility(View.GONE);
                }

            }
            // Tapping retry sets the shared Message to status 2 and shows the spinner before
            // asking the chat fragment to resend, so a rebind during the resend still shows the
            // spinner.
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

        // extraMsgBean and msg_icon must be non-null here, because both are dereferenced without
        // checks.
        IconMsgBean msg_icon = msg.extraMsgBean.msg_icon;
        if (!TextUtil.isEmpty(msg_icon.mark)) {
            tv_mark.setVisibility(View.VISIBLE);
            tv_mark.setText(msg_icon.mark);
        } else {
            tv_mark.setVisibility(View.GONE);
        }

        // A foot object, even with empty texts, selects the footed layout; only a null foot
        // selects the plain one.
        boolean hasFoot = msg.extraMsgBean.msg_icon.foot == null ? false : true;

        if (hasFoot) {

            rl_no_foot.setVisibility(View.GONE);
            rl_has_foot.setVisibility(View.VISIBLE);

            GlideImageLoader.getInstance().displayImage(mContext,  msg_icon.icon,iv_left);

            tv_title_left.setText(msg_icon.title);
            tv_time.setText(msg_icon.tip);

            IconMsgBean.FootBean foot = msg_icon.foot;
            tv_left.setText(foot.left_text);
            // Colour names go through ExtraMsgUtil.getColor, which switches on the string, so
            // left_color and right_color must be non-null.
            tv_left.setTextColor(ExtraMsgUtil.getColor(foot.left_color, mContext));
            tv_right.setText(foot.right_text);
            tv_right.setTextColor(ExtraMsgUtil.getColor(foot.right_color, mContext));

        } else {
            rl_no_foot.setVisibility(View.VISIBLE);
            rl_has_foot.setVisibility(View.GONE);

            GlideImageLoader.getInstance().displayImage(mContext, msg_icon.icon,iv_file);
            tv_title.setText(msg_icon.title);
            tv_tip.setText(msg_icon.tip);
        }



        // Clicks are turned off but earlier listeners stay attached. In the other branch
        // setOnClickListener makes the views clickable again, so leaving multi-select restores
        // taps on the next bind.
        if (isMoreCheck) {
            iv_item_select.setVisibility(View.VISIBLE);
            civ_icon.setClickable(false);
            rl_no_foot.setLongClickable(false);
            rl_no_foot.setClickable(false);
            rl_has_foot.setClickable(false);
            rl_has_foot.setLongClickable(false);
            if (message.isSelect) {

                iv_item_select.setImageResource(R.drawable.icon_choose_selected);
            } else {

                iv_item_select.setImageResource(R.drawable.icon_choose_default);
            }
        } else {
            iv_item_select.setVisibility(View.GONE);
            // Nothing opens if CommonVar returns no intent for this user_id.
            civ_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = CommonVar.getInstance().startGenPersonActivity(mContext, user_id);
                    if (intent != null) {
                        mContext.startActivity(intent);
                    }

                }
            });

            // Captured at bind time. A tap navigates only when the message has a link, but it
            // passes the whole extraMsgBean so ExtraMsgUtil can check msg_extra before the link.
            final LinkMsgBean linkMsgBean = msg.extraMsgBean.msg_link;
            rl_has_foot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (linkMsgBean != null) {
                        ExtraMsgUtil.startActivity(mContext, message.extraMsgBean);
                    }

                }
            });

            rl_no_foot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (linkMsgBean != null) {
                        ExtraMsgUtil.startActivity(mContext, message.extraMsgBean);
                    }
                }
            });

            // The popup menu is rebuilt with a single entry and the row position is recorded so
            // the fragment acts on this row. Returning true in every case keeps the long press
            // from also firing a click.
            rl_has_foot.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if(mContext instanceof ChatActivity) {
                        // 发送中的消息不能删除
                        if (message.send_status == null || message.send_status != 2) {
                            ((ChatActivity) mContext).chatFragment.dataList
                                    .clear();
                            ((ChatActivity) mContext).chatFragment.dataList
                                    .add("删除");
                            ((ChatActivity) mContext)
                                    .chatFragment.postionItem = position;
                            ((ChatActivity) mContext)
                                    .chatFragment.showLongPopuWindow(v);
                        }
                    }
                    return true;
                }
            });
            // Same handling as the footed layout, because only one of the two layouts is visible
            // at a time.
            rl_no_foot.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if(mContext instanceof ChatActivity) {
                        // 发送中的消息不能删除
                        if (message.send_status == null || message.send_status != 2) {
                            ((ChatActivity) mContext).chatFragment.dataList
                                    .clear();
                            ((ChatActivity) mContext).chatFragment.dataList
                                    .add("删除");
                            ((ChatActivity) mContext)
                                    .chatFragment.postionItem = position;
                            ((ChatActivity) mContext)
                                    .chatFragment.showLongPopuWindow(v);
                        }
                    }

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

    @Override
    public void visibilityUserName(String userName) {

    }
}
