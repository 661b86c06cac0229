/*
 * Builds and binds one chat-list row for a received invoice-forward message, reusing the
 * transfer-message left layout inflated once in the constructor. initView sets the sender avatar
 * and its listeners and decides whether to show the sender name. It then fills the card from the
 * InvoiceForwardBean carried in mIExtendTpye and sets up the card for either multi-select or
 * normal use. Tapping the card opens the invoice detail page through CommonVar, and a long press
 * hands a three-item menu to the ChatActivity's chatFragment.
 */
package com.zalralix.ckg.ui.message.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.Utils.PicOptionsUtil;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.views.CircleImageView;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.common.xmpp.extendtype.InvoiceForwardBean;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.zalralix.ckg.ui.message.ChatActivity;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 接收到发票类型消息
 */
public class InvoiceForwardLeftDelegate implements DisplaybleItem<Message> {


    private TextView tv_date_time;
    private CircleImageView civ_icon;
    private View contvertView;
    private TextView tv_from_name;
    private Context context;
    /**
     * Fixed per delegate and used only to allow the avatar long press; the name line checks the
     * message's own chat type instead.
     */
    private int chat_type = 0;
    private TextView tv_transfer_introduce;
    private ImageView iv_transfer_icon, iv_item_select;
    private TextView tv_title;
    private TextView tv_transfer_des;
    private RelativeLayout rl_transfer;
    private boolean isTransform;

    /**
     * The context is used for inflation and is also cast to Activity or ChatActivity inside the
     * listeners.
     */
    public InvoiceForwardLeftDelegate(Context context, int chat_type, boolean isTransform) {
        this.context = context;
        this.chat_type = chat_type;
        this.isTransform = isTransform;
        contvertView = View.inflate(context, R.layout.item_transfer_msg_left, null);
        tv_date_time = contvertView.findViewById(R.id.tv_date_time);
        civ_icon = contvertView.findViewById(R.id.civ_icon);
        tv_from_name = contvertView.findViewById(R.id.tv_from_name);
        iv_transfer_icon = contvertView.findViewById(R.id.iv_transfer_icon);
        tv_title = contvertView.findViewById(R.id.tv_title);
        tv_transfer_des = contvertView.findViewById(R.id.tv_transfer_des);
        rl_transfer = contvertView.findViewById(R.id.rl_transfer);
        tv_transfer_introduce = contvertView.findViewById(R.id.tv_transfer_introduce);
        iv_item_select = contvertView.findViewById(R.id.iv_item_select);
        contvertView.setTag(this);
    }

    @Override
    public void initView(final Message message, final int position, final String user_id, boolean isMoreCheck) {


        if (user_id != null) {
            ImageLoader.getInstance().displayImage(HttpUrls.getAvatarUrl(user_id, 0), civ_icon, PicOptionsUtil.getOptions(R.drawable.person_default_avatar));
            civ_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 跳入个人信息页面
                    Intent intent = CommonVar.getInstance().startGenPersonActivity(context, user_id);
                    if(intent!=null)
                        context.startActivity(intent);
                }
            });

            // Only when this delegate's chat_type is 1, long-pressing the avatar passes the
            // sender's nick and id to chatFragment.setLongClickAtView.
            if(chat_type==1){
                civ_icon.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        ((ChatActivity)context).chatFragment.setLongClickAtView(message.fromNick,user_id);
                        return true;
                    }
                });
            }
        }

        // The name appears only when the message's chat type is not 1 and it has a nick. A
        // non-empty mark name stored for user_id in SQLiteDBService is shown instead of the nick.
        if (message.getChatType() != 1 && !TextUtils.isEmpty(message.fromNick)) {
            tv_from_name.setVisibility(View.VISIBLE);
            String markName = SQLiteDBService.getInstance().getUserMarkForUid(user_id);
            if(!TextUtil.isEmpty(markName)){
                tv_from_name.setText(markName);
            }else{
                tv_from_name.setText("" + message.fromNick);
            }
        } else {
            tv_from_name.setVisibility(View.GONE);
        }

        // Without an extension object the card keeps the content of its previous bind. Otherwise
        // FIT_XY stretches the icon to the view bounds, the bean's msg becomes the title, the
        // description is blanked and the introduction is hidden.
        if (message.mIExtendTpye != null) {
            iv_transfer_icon.setScaleType(ImageView.ScaleType.FIT_XY);
            InvoiceForwardBean mIExtendTpye = (InvoiceForwardBean)message.mIExtendTpye;
            ImageLoader.getInstance().displayImage(mIExtendTpye.icon, iv_transfer_icon, PicOptionsUtil.getOptions(R.drawable.circle_default));
            tv_title.setText(mIExtendTpye.msg);
            tv_transfer_des.setText("");
            tv_transfer_introduce.setVisibility(View.GONE);
        }
        // The other branch sets clickable and long-clickable back to true because this branch
        // turns them off on the reused view.
        if(isMoreCheck){
            iv_item_select.setVisibility(View.VISIBLE);
            rl_transfer.setClickable(false);
            rl_transfer.setLongClickable(false);
            civ_icon.setClickable(false);
            civ_icon.setLongClickable(false);
            if(message.isSelect){
                iv_item_select.setImageResource(R.drawable.icon_choose_selected);
            }else {
                iv_item_select.setImageResource(R.drawable.icon_choose_default);
            }
        }else {
            iv_item_select.setVisibility(View.GONE);
            rl_transfer.setClickable(true);
            rl_transfer.setLongClickable(true);
            rl_transfer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The bean is read again at tap time. The page opens titled as invoice
                    // details, with mode 3 and the bean's appId, and both extras are set to empty
                    // strings.
                    InvoiceForwardBean mIExtendTpye = (InvoiceForwardBean)message.mIExtendTpye;
                    String detailUrl = mIExtendTpye.detailUrl;

                    Intent intent = CommonVar.getInstance().startHtmlPage((Activity) context, detailUrl + "", "发票详情", "", 3,mIExtendTpye.appId);
                    intent.putExtra("h5Version", "");
                    intent.putExtra("downloadUrl", "");
                    context.startActivity(intent);
                }
            });
            rl_transfer.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Unlike the image row, this returns false outside ChatActivity, so the long
                    // press is not consumed. Inside, dataList is cleared so only forward, quote
                    // and delete are offered, and postionItem is set to this row's position before
                    // the popup opens.
                    if (!(context instanceof ChatActivity)) {
                        return false;
                    }
                    ((ChatActivity) context).chatFragment.dataList.clear();
                    ((ChatActivity) context).chatFragment.dataList.add("转发");
                    ((ChatActivity) context).chatFragment.dataList.add("引用");
                    ((ChatActivity) context).chatFragment.dataList.add("删除");
                    ((ChatActivity) context).chatFragment.postionItem = position;
                    ((ChatActivity) context).chatFragment.showLongPopuWindow(v);
                    return true;
                }
            });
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

    @Override
    public void visibilityUserName(String fromNick) {
        // Shows fromNick on the name line when it is non-empty; an empty nick leaves the line's
        // visibility and text unchanged.
        if(!TextUtils.isEmpty(fromNick)&&tv_from_name!=null){
            tv_from_name.setVisibility(View.VISIBLE);
            tv_from_name.setText(fromNick);
        }
    }
}
