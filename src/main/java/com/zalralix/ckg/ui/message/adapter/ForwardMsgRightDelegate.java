/*
 * Fills a chat row for sent forwarded content: a shared link, a group or user card, or a location.
 * The constructor inflates item_forward_msg_right once, caches its child views and tags the root
 * with this delegate. initView then binds one Message in a fixed order: avatar, send-status
 * indicator, lazy parsing of json_data into message.msgForwardBean, choice of exactly one of three
 * panels by item_type, and finally the multi-select or click and long-press wiring. getView
 * returns the cached root, and getTimeView hands the date label to the caller to fill.
 */
package com.zalralix.ckg.ui.message.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.Utils.LinkUtil;
import com.quadevo.base.Utils.PicOptionsUtil;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.views.CircleImageView;
import com.quadevo.base.views.face.FaceConversionUtil;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.quadevo.xmpp.xmpp.bean.MsgForwardBean;
import com.quadevo.xmpp.xmpp.packect.MessageType;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.ui.message.ChatActivity;
import com.zalralix.ckg.ui.message.group.Parser;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 描述: 发送信息 右：转发消息
 */
public class ForwardMsgRightDelegate implements DisplaybleItem<Message> {
    /**
     * Used for image loading, for starting activities and, in the long-press handlers, checked and
     * cast to ChatActivity to reach its chatFragment.
     */
    private Context context;
    /**
     * Root of the inflated row; every cached child view below belongs to it, so all later binding
     * changes this one view tree.
     */
    private View contvertView;
    private ImageView iv_item_select;//多选状态下的 选中与非选中状态是
    private CircleImageView civ_icon;
    private TextView tv_date_time;
    private RelativeLayout rl_forward;
    private ImageView iv_forward;
    private TextView tv_title,tv_bottom,tv_forward_introduce,tv_file_message_state;
    /**
     * The three alternative content panels; a recognised item_type makes exactly one of them
     * visible and hides the other two.
     */
    private LinearLayout ll_forward ,ll__card,ll_location;

    private RelativeLayout rl_card;
    private TextView tv_card_title;
    private ImageView iv_card;
    private TextView tv_card_name;
    private TextView tv_card_introduce;
    private RelativeLayout rl_location;
    private ImageView iv_location;
    private TextView tv_location_addr;
    private TextView tv_location_detail;
    private TextView tv_fromName_card;
    private TextView tv_fromName_location;
    private TextView tv_fromName_msg;
    /**
     * When true, initView attaches no click or long-click listeners outside multi-select mode, so
     * the row only displays.
     */
    private boolean isTransform;
    private RelativeLayout rl_no_send_transtf;
    private ImageView iv_nonet;
    private ProgressBar pb_transtf_just_send;


    /**
     * Lookups happen once here instead of on every bind; the ids must exist in
     * item_forward_msg_right or the casts and later calls fail.
     */
    public ForwardMsgRightDelegate(Context context, boolean isTransform) {
        this.context = context;
        this.isTransform = isTransform;
        contvertView = View.inflate(context, R.layout.item_forward_msg_right, null);
        tv_date_time = (TextView) contvertView.findViewById(R.id.tv_date_time);
        civ_icon = (CircleImageView) contvertView.findViewById(R.id.civ_icon);
        rl_forward = (RelativeLayout) contvertView.findViewById(R.id.rl_forward);
        iv_forward = (ImageView) contvertView.findViewById(R.id.iv_forward);
        tv_title = (TextView) contvertView.findViewById(R.id.tv_title);
        tv_bottom = (TextView) contvertView.findViewById(R.id.tv_bottom);
        ll_forward = (LinearLayout) contvertView.findViewById(R.id.ll_forward);
        tv_file_message_state = (TextView) contvertView.findViewById(R.id.tv_file_message_state);
        tv_forward_introduce = (TextView) contvertView.findViewById(R.id.tv_forward_introduce);
        ll__card = (LinearLayout) contvertView.findViewById(R.id.ll_card);
        ll_location = (LinearLayout) contvertView.findViewById(R.id.ll_location);
        rl_card = (RelativeLayout) contvertView.findViewById(R.id.rl_card);
        tv_card_title = (TextView) contvertView.findViewById(R.id.tv_card_title);
        iv_card = (ImageView) contvertView.findViewById(R.id.iv_card);
        tv_card_name = (TextView) contvertView.findViewById(R.id.tv_card_name);
        tv_card_introduce = (TextView) contvertView.findViewById(R.id.tv_card_introduce);
        rl_location = (RelativeLayout) contvertView.findViewById(R.id.rl_location);
        iv_location = (ImageView) contvertView.findViewById(R.id.iv_location);
        tv_location_addr = (TextView) contvertView.findViewById(R.id.tv_location_addr);
        tv_location_detail = (TextView) contvertView.findViewById(R.id.tv_location_detail);

        rl_no_send_transtf = (RelativeLayout)contvertView.findViewById(R.id.rl_no_send_transtf);
        iv_nonet = (ImageView)contvertView.findViewById(R.id.iv_nonet);
        pb_transtf_just_send = (ProgressBar)contvertView.findViewById(R.id.pb_transtf_just_send);

        iv_item_select = (ImageView) contvertView.findViewById(R.id.iv_item_select);
        // Tagging the root with this delegate lets anyone holding the row view get the delegate
        // back through getTag.
        contvertView.setTag(this);
    }

    /**
     * 加载View
     *
     * @param position
     * @param user_id
     */
    @Override
    public void initView(final Message message, final int position,final String user_id,boolean isMoreCheck) {
        // Avatar and profile click are bound only for a non-null user_id; otherwise whatever image
        // and listener an earlier bind left on civ_icon stay in place.
        if (user_id != null) {
            //根据UID加载头像
            ImageLoader.getInstance().displayImage(HttpUrls.getAvatarUrl(user_id, 0), civ_icon, PicOptionsUtil.getOptions(R.drawable.person_default_avatar));
            civ_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // startGenPersonActivity can return null, in which case the tap does nothing.
                    Intent intent = CommonVar.getInstance().startGenPersonActivity(context, user_id);
                    if (intent != null) {
                        context.startActivity(intent);
                    }
                }
            });
        }

        // 发送的状态 1失败 2正在发送 0成功
        if(message.send_status == 2) {
            rl_no_send_transtf.setVisibility(View.VISIBLE);
            pb_transtf_just_send.setVisibility(View.VISIBLE);
            iv_nonet.setVisibility(View.GONE);
        }else if(message.send_status == 1) {
            rl_no_send_transtf.setVisibility(View.VISIBLE);
            iv_nonet.setVisibility(View.VISIBLE);
            pb_transtf_just_send.setVisibility(View.GONE);
        }else{
            rl_no_send_transtf.setVisibility(View.VISIBLE);
            iv_nonet.setVisibility(View.GONE);
            pb_transtf_just_send.setVisibility(View.GONE);
        }

        // With no json_data, none of the panels is touched, so they keep the visibility and
        // content from the layout or from an earlier bind.
        if (message.json_data != null) {
            // 如果是分享的产品就用parser解析 如果是自定义的json就用gson解析
            if (message.msgForwardBean == null) {
                if (message.extend_type.equals("product")) {
                    message.msgForwardBean = Parser.parserForwardBean(message.json_data);
                } else {
                    message.msgForwardBean = new Gson().fromJson(message.json_data, MsgForwardBean.class);
                }
            }

            Mylog.i("111  message.json_data"+message.json_data);

            //判断属于什么样的item_type
            String item_type = message.msgForwardBean.item_type;
            if(!TextUtil.isEmpty(item_type)) {
                // These six types share the generic forward panel and differ only in the label set
                // further down.
                if (item_type.equals("discuss") || item_type.equals("demand") || item_type.equals("company") || item_type.equals("activity") || item_type.equals("cabinet") || item_type.equals("internalH5")) {
                    ll_location.setVisibility(View.GONE);
                    ll__card.setVisibility(View.GONE);
                    ll_forward.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(message.msgForwardBean.detail.thumb, iv_forward, PicOptionsUtil.getOptions(R.drawable.circle_default));

                    // A non-empty title is passed through emoji conversion and link handling.
                    // Otherwise the brief is used, and the item_id when the brief is also empty:
                    // title and brief both empty with item_id "abc" shows "abc".
                    String title = message.msgForwardBean.detail.title;
                    if (!TextUtils.isEmpty(title)) {
                        tv_title.setText("");
                        LinkUtil.getInstance().setUrlfromMsgArray(tv_title,
                                FaceConversionUtil.getInstace(context).getExpressionString(context.getApplicationContext(),
                                        title), context);
                    }else {
                        tv_title.setText("");
                        String title1 = TextUtil.isEmpty(message.msgForwardBean.detail.brief) ? message.msgForwardBean.detail.item_id: message.msgForwardBean.detail.brief;
                        LinkUtil.getInstance().setUrlfromMsgArray(tv_title,
                                FaceConversionUtil.getInstace(context).getExpressionString(context.getApplicationContext(),
                                        title1), context);
                    }
                    tv_bottom.setText("查看详情");

                    // Label per type: discuss comes from a string resource, and internalH5 shows
                    // the detail item_id instead of a fixed word.
                    if (item_type.equals("discuss")) {
                        tv_forward_introduce.setText(R.string.circle);
                    } else if (item_type.equals("demand")) {
                        tv_forward_introduce.setText("需求");
                    } else if (item_type.equals("company")) {
                        tv_forward_introduce.setText("公司");
                    } else if (item_type.equals("activity")) {
                        tv_forward_introduce.setText("活动");
                    } else if (item_type.equals("cabinet")) {
                        tv_forward_introduce.setText("商品");
                    }else if("internalH5".equals(item_type)){//自定义的h5
                        tv_forward_introduce.setText(message.msgForwardBean.detail.item_id);
                    }

                } else if (item_type.equals("group")) {
                    ll_location.setVisibility(View.GONE);
                    ll__card.setVisibility(View.VISIBLE);
                    ll_forward.setVisibility(View.GONE);
                    ImageLoader.getInstance().displayImage(message.msgForwardBean.detail.thumb, iv_card, PicOptionsUtil.getOptions(R.drawable.icon_manager_group));
                    tv_card_title.setText("");
                    tv_card_title.setVisibility(View.GONE);
                    tv_card_introduce.setText("群名片");
                    tv_card_introduce.setVisibility(View.VISIBLE);
                    tv_card_name.setText(message.msgForwardBean.detail.title);
                } else if (item_type.equals("user")) {
                    ll_location.setVisibility(View.GONE);
                    ll__card.setVisibility(View.VISIBLE);
                    ll_forward.setVisibility(View.GONE);
                    tv_card_title.setVisibility(View.GONE);
                    ImageLoader.getInstance().displayImage(message.msgForwardBean.detail.thumb, iv_card, PicOptionsUtil.getOptions(R.drawable.person_default_avatar));
                    tv_card_title.setText("");
                    tv_card_name.setText(message.msgForwardBean.detail.user_name);
                    tv_card_introduce.setVisibility(View.VISIBLE);
                    tv_card_introduce.setText("个人名片");
                } else if (item_type.equals("location")) {
                    ll_location.setVisibility(View.VISIBLE);
                    ll__card.setVisibility(View.GONE);
                    ll_forward.setVisibility(View.GONE);
                    ImageLoader.getInstance().displayImage(message.msgForwardBean.detail.thumb, iv_location, PicOptionsUtil.getOptions(R.drawable.icon_default_home_item_more_pic));
                    tv_location_addr.setText(message.msgForwardBean.detail.address);
                    tv_location_detail.setText(message.msgForwardBean.detail.tag);
                }
            }
        }


        // Multi-select shows the selection icon and switches off taps on the three panels and the
        // avatar. Listeners from earlier binds stay attached but cannot fire.
        if (isMoreCheck) {
            //多选的状态
            iv_item_select.setVisibility(View.VISIBLE);
            rl_forward.setClickable(false);
            rl_forward.setLongClickable(false);
            rl_card.setClickable(false);
            rl_card.setLongClickable(false);
            rl_location.setClickable(false);
            rl_location.setLongClickable(false);
            // This must come after the avatar setOnClickListener above, because setting a click
            // listener makes a view clickable again.
            civ_icon.setClickable(false);

            //设置选中的图片的显示
            if (message.isSelect) {
                iv_item_select.setImageResource(R.drawable.icon_choose_selected);
            } else {
                iv_item_select.setImageResource(R.drawable.icon_choose_default);
            }
        } else {
            iv_item_select.setVisibility(View.GONE);
            // Attaching the listeners here also makes the panels clickable again after an earlier
            // multi-select bind. With isTransform true they stay non-clickable.
            if(!isTransform) {
                //点击了转发按钮跳转
                rl_forward.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MessageJumpManager.startForward(context,message);
                    }
                });
                rl_forward.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        // Returning true consumes the long press even when no menu is shown, so
                        // the click handler does not also fire.
                        if (!(context instanceof ChatActivity)) {
                            return true;
                        }
                        // 0 是成功 1 失败 2 发送中
                        if (message.send_status == 2) {
                            return true;
                        }
                        ((ChatActivity) context).chatFragment.dataList.clear();
                        ((ChatActivity) context).chatFragment.dataList.add("分享");
                        ((ChatActivity) context).chatFragment.dataList.add("转发");
                        ((ChatActivity) context).chatFragment.dataList.add("引用");
                        // For the forward panel the recall entry is offered only when
                        // is_SendMessage is 1 and the message type is FILE.
                        if (message.is_SendMessage==1&&message.getMessageType() == MessageType.FILE) {
                            ((ChatActivity) context).chatFragment.dataList.add("撤回");
                        }
                        ((ChatActivity) context).chatFragment.dataList.add("删除");
                        ((ChatActivity) context).chatFragment.postionItem = position;
                        ((ChatActivity) context).chatFragment.showLongPopuWindow(view);
                        return true;
                    }
                });
                rl_card.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MessageJumpManager.startCard(context,message);
                    }
                });
                rl_card.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (!(context instanceof ChatActivity)) {
                            return true;
                        }
                        // 0 是成功 1 失败 2 发送中
                        if (message.send_status == 2) {
                            // Unlike the forward panel, the card menu always includes the recall
                            // entry, with no file-type check.
                            return true;
                        }
                        ((ChatActivity) context).chatFragment.dataList.clear();
                        ((ChatActivity) context).chatFragment.dataList.add("分享");
                        ((ChatActivity) context).chatFragment.dataList.add("转发");
                        ((ChatActivity) context).chatFragment.dataList.add("引用");
                        ((ChatActivity) context).chatFragment.dataList.add("撤回");
                        ((ChatActivity) context).chatFragment.dataList.add("删除");
                        ((ChatActivity) context).chatFragment.postionItem = position;
                        ((ChatActivity) context).chatFragment.showLongPopuWindow(view);
                        return true;
                    }
                });
                rl_location.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (!(context instanceof ChatActivity)) {
                            return true;
                        }
                        // Same sending guard as the other panels; the location menu has no share
                        // entry and adds a favourite entry instead.
                        if (message.send_status == 2) {
                            return true;
                        }
                        ((ChatActivity) context).chatFragment.dataList.clear();
                        ((ChatActivity) context).chatFragment.dataList.add("转发");
                        ((ChatActivity) context).chatFragment.dataList.add("引用");
                        ((ChatActivity) context).chatFragment.dataList.add("收藏");
                        ((ChatActivity) context).chatFragment.dataList.add("撤回");
                        ((ChatActivity) context).chatFragment.dataList.add("删除");
                        ((ChatActivity) context).chatFragment.postionItem = position;
                        ((ChatActivity) context).chatFragment.showLongPopuWindow(view);
                        return true;
                    }
                });
                //点击了位置消息
                rl_location.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opening the map needs a non-empty extend_type and reads lat, lng, tag
                        // and address from the cached bean. startMapPath's result goes straight to
                        // startActivity without a null check.
                        if (!TextUtils.isEmpty(message.extend_type)) {
                            Intent intent = CommonVar.getInstance().startMapPath(context,
                                    message.msgForwardBean.detail.lat
                                    , message.msgForwardBean.detail.lng
                                    , message.msgForwardBean.detail.tag
                                    , message.msgForwardBean.detail.address);
                            context.startActivity(intent);
                        }
                    }
                });
            }
        }

    }


    /***
     * 返回要操作显示时间的布局
     */
    @Override
    public TextView getTimeView() {
        // The caller decides whether and what to show in this date label; initView never touches
        // it.
        return tv_date_time;
    }

    /***
     * 是否显示用户昵称
     */
    @Override
    public void visibilityUserName(String name) {
        // Only shows the name: a null or empty name leaves the label as it is and never hides it,
        // and nothing happens if the label view is null.
        if (!TextUtils.isEmpty(name)) {
            if (tv_fromName_msg != null ) {
                tv_fromName_msg.setVisibility(View.VISIBLE);
                tv_fromName_msg.setText(name);
            }
        }
    }

    @Override
    public View getView() {
        // Returns the same root on every call; it is inflated once per delegate.
        return contvertView;
    }
}
