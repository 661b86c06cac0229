/*
 * Builds and binds one incoming (left-hand) notification row with an icon. The constructor
 * inflates the layout, caches its views and stores the delegate as the root's tag, and initView
 * fills them from message.extraMsgBean. The IconMsgBean's foot chooses between two bubble layouts,
 * one with a footer of two coloured texts and one plain, and exactly one is made visible. Outside
 * multi-select mode, a tap on either bubble opens the message's link through ExtraMsgUtil, a long
 * press opens a delete menu in the hosting ChatActivity, and a tap on the avatar opens the
 * sender's person page.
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
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.loader.GlideImageLoader;
import com.quadevo.base.views.CircleImageView;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.quadevo.xmpp.xmpp.bean.extramsg.IconMsgBean;
import com.quadevo.xmpp.xmpp.bean.extramsg.LinkMsgBean;
import com.zalralix.ckg.ui.message.ChatActivity;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 带图标的通知消息：左侧
 */

public class ExtraIconMsgLeftDelegate implements DisplaybleItem<Message> {
    private Context mContext;
    private View convertView;

    private TextView tv_date_time;
    private TextView tv_mark;
    private RelativeLayout rl_no_foot;

    private RelativeLayout rl_has_foot;
    private CircleImageView civ_icon;
    private TextView tv_fromName_msg;
    private ImageView iv_item_select;
    private ImageView iv_left;
    private TextView tv_left;
    private TextView tv_right;
    private TextView tv_title_left;
    private TextView tv_time;


    private ImageView iv_file;
    private TextView tv_title;
    private TextView tv_tip;

    private int chat_type;
    /**
     * chat_type is fixed for the delegate's lifetime and only decides whether the avatar gets a
     * long-press handler. The check that decides whether to show the sender name uses
     * message.getChatType() instead.
     */
    public ExtraIconMsgLeftDelegate(Context context,int chat_type) {
        mContext = context;
        this.chat_type = chat_type;
        convertView = View.inflate(context, R.layout.item_extra_icon_msg_left, null);
        tv_date_time = (TextView) convertView.findViewById(R.id.tv_date_time);
        tv_mark = convertView.findViewById(R.id.tv_mark);
        rl_no_foot = convertView.findViewById(R.id.rl_no_foot);
        rl_has_foot = convertView.findViewById(R.id.rl_has_foot);
        civ_icon = (CircleImageView) convertView.findViewById(R.id.civ_icon);
        tv_fromName_msg = (TextView) convertView.findViewById(R.id.tv_fromName_msg);
        // The sender name starts hidden; initView shows it only when user_id is set and the
        // message qualifies.
        tv_fromName_msg.setVisibility(View.GONE);
        iv_item_select = (ImageView) convertView.findViewById(R.id.iv_item_select);
        iv_left = convertView.findViewById(R.id.iv_left);
        tv_left = convertView.findViewById(R.id.tv_left);
        tv_right = convertView.findViewById(R.id.tv_right);
        tv_title_left = convertView.findViewById(R.id.tv_title_left);
        tv_time = convertView.findViewById(R.id.tv_time);

        iv_file = convertView.findViewById(R.id.iv_file);
        tv_title = convertView.findViewById(R.id.tv_title);
        tv_tip = convertView.findViewById(R.id.tv_tip);


        convertView.setTag(this);
    }

    @Override
    public void initView(final Message message, final int position, final String user_id, boolean isMoreCheck) {

        // With a null user_id the avatar and sender name are left as they are. The name shows only
        // for a chat type other than 1 with a non-empty fromNick, and a stored remark for user_id
        // takes priority. For example, an empty remark and fromNick "A" show "A".
        if (user_id != null) {
            ImageLoader.getInstance().displayImage(HttpUrls.getAvatarUrl(user_id, 0), civ_icon, PicOptionsUtil.getOptions(R.drawable.person_default_avatar));

            if (message.getChatType() != 1 && !TextUtils.isEmpty(message.fromNick)) {
                tv_fromName_msg.setVisibility(View.VISIBLE);
                String userMarkForUid = SQLiteDBService.getInstance().getUserMarkForUid(user_id);
                if (! TextUtil.isEmpty(userMarkForUid)){
                    tv_fromName_msg.setText(userMarkForUid);
                }else{
                    tv_fromName_msg.setText(message.fromNick + "");
                }
            } else {
                tv_fromName_msg.setVisibility(View.GONE);
            }
        }

        // msg_icon is dereferenced without a check, so extraMsgBean and its msg_icon must both be
        // non-null.
        IconMsgBean msgIcon = message.extraMsgBean.msg_icon;
        if (!TextUtil.isEmpty(msgIcon.mark)) {
            tv_mark.setVisibility(View.VISIBLE);
            tv_mark.setText(msgIcon.mark);
        }else{
            tv_mark.setVisibility(View.GONE);
        }

        // Any non-null foot selects the footer layout, even one whose texts are empty.
        boolean hasFoot = msgIcon.foot == null ? false : true;

        if (hasFoot) {
            rl_no_foot.setVisibility(View.GONE);
            rl_has_foot.setVisibility(View.VISIBLE);

            // The footer layout puts the icon in iv_left and the tip in tv_time, while the plain
            // layout uses iv_file and tv_tip. Each footer colour value is turned into a colour int
            // by ExtraMsgUtil.getColor.
            GlideImageLoader.getInstance().displayImage(mContext, msgIcon.icon, iv_left);//加载图片
            tv_title_left.setText(msgIcon.title);
            tv_time.setText(msgIcon.tip);

            IconMsgBean.FootBean foot = msgIcon.foot;
            tv_left.setText(foot.left_text);
            int left_color = ExtraMsgUtil.getColor(foot.left_color, mContext);
            tv_left.setTextColor(left_color);

            tv_right.setText(foot.right_text);
            int right_color = ExtraMsgUtil.getColor(foot.right_color, mContext);
            tv_right.setTextColor(right_color);
        } else {
            rl_no_foot.setVisibility(View.VISIBLE);
            rl_has_foot.setVisibility(View.GONE);

            GlideImageLoader.getInstance().displayImage(mContext, msgIcon.icon, iv_file);//加载图片
            tv_title.setText(msgIcon.title);
            tv_tip.setText(msgIcon.tip);
        }


        // In multi-select mode, click and long click are turned off on the avatar and on both
        // bubbles. The selection image follows message.isSelect.
        if (isMoreCheck) {
            iv_item_select.setVisibility(View.VISIBLE);
            civ_icon.setClickable(false);
            civ_icon.setLongClickable(false);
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
            civ_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = CommonVar.getInstance().startGenPersonActivity(mContext, user_id);
                    if (intent != null) {
                        mContext.startActivity(intent);
                    }
                }
            });

            // The avatar long press casts mContext to ChatActivity without a check, so with
            // chat_type 1 the row must be hosted in ChatActivity. Returning true consumes the
            // gesture.
            if (chat_type == 1) {
                civ_icon.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        ((ChatActivity) mContext).chatFragment.setLongClickAtView(message.fromNick, user_id);
                        return true;
                    }
                });
            }

            /**
             * 长按弹出删除菜单
             */
            rl_has_foot.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The menu list is cleared before its single "删除" entry is added, so no
                    // entries from an earlier popup remain. The row's position is stored in
                    // postionItem before showLongPopuWindow is called. Outside ChatActivity
                    // nothing happens, but the long press is still consumed.
                    if (mContext instanceof ChatActivity) {
                        ((ChatActivity) mContext).chatFragment.dataList.clear();
                        ((ChatActivity) mContext).chatFragment.dataList.add("删除");
                        ((ChatActivity) mContext).chatFragment.postionItem = position;

                        ((ChatActivity) mContext).chatFragment.showLongPopuWindow(v);
                    }
                    return true;
                }
            });

            /**
             * 长按弹出删除菜单
             */
            rl_no_foot.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Opens the same delete menu as the footer bubble, for the plain bubble.
                    if (mContext instanceof ChatActivity) {
                        ((ChatActivity) mContext).chatFragment.dataList.clear();
                        ((ChatActivity) mContext).chatFragment.dataList.add("删除");
                        ((ChatActivity) mContext).chatFragment.postionItem = position;

                        ((ChatActivity) mContext).chatFragment.showLongPopuWindow(v);
                    }
                    return true;
                }
            });


            // msg_link is captured when the row is bound. Both tap handlers do nothing when it is
            // null; otherwise they pass the whole extraMsgBean, not just the link, to
            // ExtraMsgUtil.startActivity.
            final LinkMsgBean linkMsgBean = message.extraMsgBean.msg_link;
            rl_has_foot.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    if (linkMsgBean != null) {
                        ExtraMsgUtil.startActivity(mContext,message.extraMsgBean);

                    }
                }
            });

            /**
             * 消息点击处理
             */
            rl_no_foot.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    if (linkMsgBean != null) {
                        ExtraMsgUtil.startActivity(mContext,message.extraMsgBean);
                    }
                }
            });
        }

    }

    @Override
    public View getView() {
        return convertView;
    }

    /**
     * Hands the date header view to the caller; initView never writes to it.
     */
    @Override
    public TextView getTimeView() {
        return tv_date_time;
    }


    /**
     * Does nothing here; initView sets the sender name itself.
     */
    @Override
    public void visibilityUserName(String name) {

    }
}
