/*
 * Builds the left-side chat row for a forwarded item. The constructor inflates one layout and
 * caches three alternative blocks: a generic forward block, a card block and a location block.
 * initView loads the sender avatar and parses json_data into msgForwardBean the first time,
 * keeping the result on the message. It then shows the one block that matches item_type, hides the
 * other two, and fills that block's text and images. Last, it either shows a selection mark and
 * turns off taps for multi-select mode, or, when isTransform is false, attaches click and
 * long-press handlers that open details or a map, or show the ChatActivity popup menu.
 */
package com.zalralix.ckg.ui.message.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.Utils.LinkUtil;
import com.quadevo.base.Utils.PicOptionsUtil;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.views.CircleImageView;
import com.quadevo.base.views.face.FaceConversionUtil;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.quadevo.xmpp.xmpp.bean.MsgForwardBean;
import com.zalralix.ckg.ui.message.ChatActivity;
import com.zalralix.ckg.ui.message.group.Parser;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

public class FarwardMsgLeftDelegate implements DisplaybleItem<Message> {

    private Context context;
    private View contvertView;
    private TextView tv_file_message_state, tv_date_time, tv_fromName_msg;
    private CircleImageView civ_icon;
    private TextView tv_title, tv_forward_introduce, tv_bottom;
    private ImageView iv_forward;
    private TextView tv_card_introduce, tv_card_name, tv_card_title, tv_fromName_card;
    private ImageView iv_card;
    private RelativeLayout rl_forward, rl_card;
    private LinearLayout ll_forward, ll__card;
    private TextView tv_fromName_location, tv_location_addr, tv_location_detail;
    private ImageView iv_location;
    private LinearLayout ll_location;
    private RelativeLayout rl_location;
    private ImageView iv_item_select;
    /**
     * When this is 1, a long press on the avatar is passed to the chat fragment's
     * setLongClickAtView; it is fixed for the life of the delegate.
     */
    private int chat_type;
    /**
     * When true, initView attaches no click or long-press handlers to the blocks in normal mode.
     */
    private boolean isTransform;

    public FarwardMsgLeftDelegate(Context context, int chat_type, boolean isTransform) {
        this.context = context;
        this.chat_type = chat_type;
        this.isTransform = isTransform;
        // Every child view is looked up once here, so initView only rebinds data and never
        // searches the tree.
        contvertView = View.inflate(context, R.layout.item_forward_msg_left, null);
        tv_date_time = (TextView) contvertView.findViewById(R.id.tv_date_time);//时间显示
        civ_icon = (CircleImageView) contvertView.findViewById(R.id.civ_icon);

        tv_fromName_msg = ((TextView) contvertView.findViewById(R.id.tv_fromName_forward));
        rl_forward = (RelativeLayout) contvertView.findViewById(R.id.rl_forward);
        iv_forward = ((ImageView) contvertView.findViewById(R.id.iv_forward));
        tv_title = (TextView) contvertView.findViewById(R.id.tv_title);
        tv_bottom = (TextView) contvertView.findViewById(R.id.tv_bottom);
        ll_forward = (LinearLayout) contvertView.findViewById(R.id.ll_forward);

        tv_file_message_state = ((TextView) contvertView.findViewById(R.id.tv_file_message_state));
        tv_forward_introduce = ((TextView) contvertView.findViewById(R.id.tv_forward_introduce));

        // This one card block serves both group and user cards; tv_card_introduce shows which kind
        // it is.
        ll__card = (LinearLayout) contvertView.findViewById(R.id.ll_card);
        tv_fromName_card = (TextView) contvertView.findViewById(R.id.tv_fromName_card);
        rl_card = ((RelativeLayout) contvertView.findViewById(R.id.rl_card));
        tv_card_title = (TextView) contvertView.findViewById(R.id.tv_card_title);
        iv_card = ((ImageView) contvertView.findViewById(R.id.iv_card));
        tv_card_name = ((TextView) contvertView.findViewById(R.id.tv_card_name));
        tv_card_introduce = ((TextView) contvertView.findViewById(R.id.tv_card_introduce));

        ll_location = (LinearLayout) contvertView.findViewById(R.id.ll_location);
        rl_location = (RelativeLayout) contvertView.findViewById(R.id.rl_location);
        tv_fromName_location = ((TextView) contvertView.findViewById(R.id.tv_fromName_location));
        iv_location = ((ImageView) contvertView.findViewById(R.id.iv_location));
        tv_location_addr = ((TextView) contvertView.findViewById(R.id.tv_location_addr));
        tv_location_detail = ((TextView) contvertView.findViewById(R.id.tv_location_detail));
        iv_item_select = ((ImageView) contvertView.findViewById(R.id.iv_item_select));
        // Tags the row with this delegate, so getTag on the view returns it.
        contvertView.setTag(this);
    }

    @Override
    public void initView(final Message message,final int position,final String user_id, boolean ismoreCheck) {
        // With a null user_id the avatar image and its listeners are left as they were.
        if (user_id != null) {
            ImageLoader.getInstance().displayImage(
                    HttpUrls.getAvatarUrl(user_id, 0), civ_icon,
                    PicOptionsUtil.getOptions(R.drawable.person_default_avatar));
            //头像点击
            civ_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = CommonVar.getInstance().startGenPersonActivity(context, user_id);
                    // startGenPersonActivity may return null, and then nothing is started.
                    if (intent != null) {
                        context.startActivity(intent);
                    }
                }
            });
            // 头像长按
            if (chat_type == 1) {
                civ_icon.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        ((ChatActivity) context).chatFragment.setLongClickAtView(message.fromNick, user_id);
                        return true;
                    }
                });
            }

        }
        // With empty json_data no block's visibility or content changes in this call.
        if (!TextUtils.isEmpty(message.json_data)) {
            // Parsing happens only while msgForwardBean is null, so binding the same message again
            // reuses the bean stored on it.
            if (message.msgForwardBean == null) {
                // The "product" extend type goes through Parser.parserForwardBean; every other
                // type is mapped from JSON by Gson onto MsgForwardBean's fields.
                if (message.extend_type.equals("product")) {
                    message.msgForwardBean = Parser.parserForwardBean(message.json_data);
                }else {
                    message.msgForwardBean = new Gson().fromJson(message.json_data, MsgForwardBean.class);
                }
            }
            String item_type = message.msgForwardBean.item_type;
            // An empty item_type, or a value none of the branches below names, leaves the blocks
            // as they were.
            if (!TextUtils.isEmpty(item_type)) {
                // These six item types share the generic forward block and differ only in the
                // label set further down.
                if (item_type.equals("discuss") || item_type.equals("demand") ||
                        item_type.equals("company") || item_type.equals("activity")
                        || item_type.equals("cabinet")||"internalH5".equals(item_type)) {//item_type转发
                    // The sender name is hidden when the chat type is 1 or there is no nick.
                    // Otherwise a local mark stored for user_id wins over fromNick.
                    if (message.getChatType() == 1 || TextUtils.isEmpty(message.fromNick)) {
                        tv_fromName_msg.setVisibility(View.GONE);
                    } else {
                        tv_fromName_msg.setVisibility(View.VISIBLE);
                        String userMark = SQLiteDBService.getInstance().getUserMarkForUid(user_id);
                        if (!TextUtil.isEmpty(userMark)) {
                            tv_fromName_msg.setText(userMark);
                        } else {
                            tv_fromName_msg.setText("" + message.fromNick);
                        }
                    }
                    ll_location.setVisibility(View.GONE);
                    ll__card.setVisibility(View.GONE);
                    ll_forward.setVisibility(View.VISIBLE);
                    // Without a thumb, the avatar of the forwarded item's user_id stands in as the
                    // block image.
                    if (TextUtils.isEmpty(message.msgForwardBean.detail.thumb)) {
                        ImageLoader.getInstance().displayImage(
                                HttpUrls.getAvatarUrl(
                                        message.msgForwardBean.detail.user_id, 0),
                                iv_forward, PicOptionsUtil.getOptions(R.drawable.circle_default));
                    } else {
                        ImageLoader.getInstance().displayImage(
                                message.msgForwardBean.detail.thumb,
                                iv_forward, PicOptionsUtil.getOptions(R.drawable.circle_default));
                    }
                    String title = message.msgForwardBean.detail.title;
                    if (!TextUtils.isEmpty(title)) {
                        // The text is cleared, and then FaceConversionUtil's getExpressionString
                        // output for the title is handed to LinkUtil.setUrlfromMsgArray to fill
                        // the view.
                        tv_title.setText("");
                        LinkUtil.getInstance().setUrlfromMsgArray(tv_title, FaceConversionUtil.getInstace(context).getExpressionString(context.getApplicationContext(), title), context);
                    } else {
                        tv_title.setText("");
                        // Without a title the brief is shown, or item_id when the brief is also
                        // empty. Example: title "", brief "", item_id "42" shows "42".
                        String content = TextUtil.isEmpty(message.msgForwardBean.detail.brief) ? message.msgForwardBean.detail.item_id : message.msgForwardBean.detail.brief;
                        LinkUtil.getInstance().setUrlfromMsgArray(tv_title, FaceConversionUtil.getInstace(context).getExpressionString(context.getApplicationContext(), content), context);
                    }
                    tv_bottom.setText("查看详情");
                    // Sets the type label under the content; for internalH5 the item_id itself is
                    // used as the label.
                    if (item_type.equals("discuss")) {
                        tv_forward_introduce.setText(context.getResources().getString(R.string.circle));
                    } else if (item_type.equals("demand")) {
                        tv_forward_introduce.setText("需求");
                    } else if (item_type.equals("company")) {
                        tv_forward_introduce.setText("公司");
                    } else if (item_type.equals("activity")) {
                        tv_forward_introduce.setText("活动");
                    } else if (item_type.equals("cabinet")) {
                        tv_forward_introduce.setText("商品");
                    } else if ("internalH5".equals(item_type)) {
                        tv_forward_introduce.setText(message.msgForwardBean.detail.item_id);
                    }
                } else if (item_type.equals("group")) {//card 群名片
                    if (message.getChatType() == 1 || TextUtils.isEmpty(message.fromNick)) {
                        tv_fromName_card.setVisibility(View.GONE);
                    } else {
                        tv_fromName_card.setVisibility(View.VISIBLE);
                        tv_fromName_card.setText("" + message.fromNick);
                    }
                    ll_location.setVisibility(View.GONE);
                    ll__card.setVisibility(View.VISIBLE);
                    ll_forward.setVisibility(View.GONE);
                    tv_card_introduce.setVisibility(View.VISIBLE);
                    tv_card_introduce.setText("群名片");
                    ImageLoader.getInstance().displayImage(
                            message.msgForwardBean.detail.thumb,
                            iv_card,
                            PicOptionsUtil.getOptions(R.drawable.icon_manager_group));
                    tv_card_name.setText(message.msgForwardBean.detail.title);
                } else if (item_type.equals("user")) {
                    if (message.getChatType() == 1 || TextUtils.isEmpty(message.fromNick)) {
                        tv_fromName_card.setVisibility(View.GONE);
                    } else {
                        tv_fromName_card.setVisibility(View.VISIBLE);
                        tv_fromName_card.setText("" + message.fromNick);
                    }
                    ll_location.setVisibility(View.GONE);
                    ll__card.setVisibility(View.VISIBLE);
                    ll_forward.setVisibility(View.GONE);
                    tv_card_introduce.setVisibility(View.VISIBLE);
                    tv_card_introduce.setText("个人名片");
                    ImageLoader.getInstance().displayImage(
                            message.msgForwardBean.detail.thumb,
                            iv_card,
                            PicOptionsUtil.getOptions(R.drawable.person_default_avatar));
                    tv_card_name.setText(message.msgForwardBean.detail.user_name);

                } else if (item_type.equals("location")) {
                    if (message.getChatType() == 1 || TextUtils.isEmpty(message.fromNick)) {
                        tv_fromName_location.setVisibility(View.GONE);
                    } else {
                        tv_fromName_location.setVisibility(View.VISIBLE);
                        tv_fromName_location.setText("" + message.fromNick);
                    }
                    ll_location.setVisibility(View.VISIBLE);
                    ll__card.setVisibility(View.GONE);
                    ll_forward.setVisibility(View.GONE);
                    ImageLoader.getInstance().displayImage(
                            message.msgForwardBean.detail.thumb,
                            iv_location,
                            PicOptionsUtil
                                    .getOptions(R.drawable.icon_default_home_item_more_pic));
                    tv_location_addr.setText(message.msgForwardBean.detail.address);
                    tv_location_detail.setText(message.msgForwardBean.detail.tag);
                }
            }
        }

        // In multi-select mode the mark reflects message.isSelect. The blocks and the avatar stop
        // taking clicks and long presses, and no handlers are attached in this call.
        if (ismoreCheck) {
            iv_item_select.setVisibility(View.VISIBLE);
            if (message.isSelect) {
                iv_item_select.setImageResource(R.drawable.icon_choose_selected);
            } else {
                iv_item_select.setImageResource(R.drawable.icon_choose_default);
            }
            rl_forward.setClickable(false);
            rl_forward.setLongClickable(false);
            rl_card.setClickable(false);
            rl_card.setLongClickable(false);
            rl_location.setClickable(false);
            rl_location.setLongClickable(false);
            civ_icon.setClickable(false);
            civ_icon.setLongClickable(false);
        } else {
            iv_item_select.setVisibility(View.GONE);
            // Android's setOnClickListener and setOnLongClickListener set the view clickable
            // again. Binding this row in normal mode therefore undoes the multi-select settings.
            if (!isTransform) {
                rl_forward.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap opens the forwarded item through MessageJumpManager.startForward
                        // with the whole message.
                        MessageJumpManager.startForward(context, message);
                    }
                });

                rl_forward.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Outside ChatActivity, and when send_status is 2, the long press is
                        // consumed and no menu appears. Otherwise the menu labels are loaded into
                        // the fragment's dataList, and this row's position is stored in
                        // postionItem before the popup opens at the pressed view.
                        if (!(context instanceof ChatActivity)) {
                            return true;
                        } else if (message.send_status != 2) {
                            ((ChatActivity) context).chatFragment.dataList.clear();
                            ((ChatActivity) context).chatFragment.dataList.add("分享");
                            ((ChatActivity) context).chatFragment.dataList.add("转发");
                            ((ChatActivity) context).chatFragment.dataList.add("引用");
                            ((ChatActivity) context).chatFragment.dataList.add("删除");
                            ((ChatActivity) context).chatFragment.postionItem = position;
                            ((ChatActivity) context).chatFragment.showLongPopuWindow(v);
                        }
                        // Returning true consumes the long press, so the click listener does not
                        // also fire when the finger lifts.
                        return true;
                    }
                });

                rl_card.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both group and user cards open through MessageJumpManager.startCard.
                        MessageJumpManager.startCard(context, message);
                    }
                });

                rl_card.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (!(context instanceof ChatActivity)) {
                            return true;
                        } else if (message.send_status != 2) {
                            ((ChatActivity) context).chatFragment.dataList.clear();
                            ((ChatActivity) context).chatFragment.dataList.add("分享");
                            ((ChatActivity) context).chatFragment.dataList.add("转发");
                            ((ChatActivity) context).chatFragment.dataList.add("引用");
                            ((ChatActivity) context).chatFragment.dataList.add("删除");
                            ((ChatActivity) context).chatFragment.postionItem = position;
                            ((ChatActivity) context).chatFragment.showLongPopuWindow(v);
                        }
                        return true;
                    }
                });
                // The location menu uses a different list of four labels from the forward and card
                // menus, but it follows the same ChatActivity and send_status checks.
                rl_location.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (!(context instanceof ChatActivity)) {
                            return true;
                        } else if (message.send_status != 2) {
                            ((ChatActivity) context).chatFragment.dataList.clear();
                            ((ChatActivity) context).chatFragment.dataList.add("转发");
                            ((ChatActivity) context).chatFragment.dataList.add("引用");
                            ((ChatActivity) context).chatFragment.dataList.add("收藏");
                            ((ChatActivity) context).chatFragment.dataList.add("删除");
                            ((ChatActivity) context).chatFragment.postionItem = position;
                            ((ChatActivity) context).chatFragment.showLongPopuWindow(v);
                        }
                        return true;
                    }
                });

                rl_location.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The map opens only when extend_type is non-empty; the intent gets the
                        // forwarded location's lat, lng, tag and address.
                        if (!TextUtils.isEmpty(message.extend_type)) {
                            Intent intent = CommonVar.getInstance().startMapPath(context, message.msgForwardBean.detail.lat, message.msgForwardBean.detail.lng, message.msgForwardBean.detail.tag, message.msgForwardBean.detail.address);
                            context.startActivity(intent);
                        }
                    }
                });
            }
        }


    }

    @Override
    public TextView getTimeView() {
        return tv_date_time;
    }

    /**
     * This affects only the name line of the forward block. An empty name leaves that line
     * unchanged, and the card and location name lines are never touched here.
     */
    @Override
    public void visibilityUserName(String name) {
        //显示昵称
        if (!TextUtils.isEmpty(name) && tv_fromName_msg != null) {
            tv_fromName_msg.setVisibility(View.VISIBLE);
            tv_fromName_msg.setText(name);
        }
    }

    @Override
    public View getView() {
        // Returns the single row inflated in the constructor.
        return contvertView;
    }
}
