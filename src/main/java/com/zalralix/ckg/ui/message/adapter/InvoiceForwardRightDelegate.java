/*
 * Builds one chat row for an invoice-forward message and rebinds it for each message shown. The
 * constructor inflates item_transfer_msg_right once, caches its child views in fields and stores
 * the delegate as the root view's tag. initView is called once per message. It sets visibility and
 * click state in both branches of each check, so that state set by an earlier binding is replaced.
 * It loads the avatar, reflects send_status in the status area and fills the icon and title from
 * the InvoiceForwardBean extension. Then it either shows the multi-select mark, or wires a tap
 * that opens the invoice detail page and a long press that fills the ChatActivity fragment's
 * shared menu list.
 */
package com.zalralix.ckg.ui.message.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.Utils.PicOptionsUtil;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.views.CircleImageView;
import com.quadevo.common.xmpp.extendtype.InvoiceForwardBean;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.quadevo.xmpp.xmpp.packect.MessageType;
import com.zalralix.ckg.ui.message.ChatActivity;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class InvoiceForwardRightDelegate implements DisplaybleItem<Message> {
    //时间
    private TextView tv_date_time;
    //头像
    private CircleImageView civ_icon;
    /**
     * Root row view returned by getView; its tag is this delegate, so code holding only the view
     * can get the delegate back through getTag.
     */
    private View contvertView;
    private Context context;
    //失败重发显示
    private RelativeLayout rl_no_send_transfer;
    //转账ProgressBar
    private ProgressBar pb_transtf_just_send;
    //转账发送失败图片
    private ImageView iv_nonet;

    private ImageView iv_transfer_icon;
    private TextView tv_title;
    private TextView tv_transfer_des;
    private RelativeLayout rl_transfer;
    private boolean isTransform;
    private TextView tv_transfer_introduce;
    private ImageView iv_item_select;

    /**
     * The context inflates the row and starts activities from row clicks; the long-press menu only
     * appears when it is a ChatActivity.
     */
    public InvoiceForwardRightDelegate(Context context, boolean isTransform) {
        this.context = context;
        this.isTransform = isTransform;
        contvertView = View.inflate(context, R.layout.item_transfer_msg_right, null);
        tv_date_time = (TextView) contvertView.findViewById(R.id.tv_date_time);
        civ_icon = (CircleImageView) contvertView.findViewById(R.id.civ_icon);
        rl_no_send_transfer = (RelativeLayout) contvertView.findViewById(R.id.rl_no_send_transfer);
        pb_transtf_just_send = (ProgressBar) contvertView.findViewById(R.id.pb_transtf_just_send);
        iv_nonet = (ImageView) contvertView.findViewById(R.id.iv_nonet);
        iv_transfer_icon = (ImageView) contvertView.findViewById(R.id.iv_transfer_icon);
        tv_title = (TextView) contvertView.findViewById(R.id.tv_title);
        tv_transfer_des = (TextView) contvertView.findViewById(R.id.tv_transfer_des);
        rl_transfer = (RelativeLayout) contvertView.findViewById(R.id.rl_transfer);
        tv_transfer_introduce = (TextView) contvertView.findViewById(R.id.tv_transfer_introduce);
        iv_item_select = (ImageView) contvertView.findViewById(R.id.iv_item_select);
        contvertView.setTag(this);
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
    public void visibilityUserName(String userName) {

    }

    @Override
    public void initView(final Message message, final int position, final String user_id, boolean isMoreCheck) {
        // The avatar image and its tap to the profile screen are set only for a non-null user_id;
        // startGenPersonActivity may return null, and then the tap does nothing.
        if (user_id != null) {
            ImageLoader.getInstance().displayImage(HttpUrls.getAvatarUrl(user_id, 0), civ_icon, PicOptionsUtil.getOptions(R.drawable.person_default_avatar));
            civ_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = CommonVar.getInstance().startGenPersonActivity(context, user_id);
                    if (intent != null) {
                        context.startActivity(intent);
                    }
                }
            });
        }

        // Status area: 2 shows the progress bar, 1 shows the no-network image, and any other
        // value, e.g. 0, keeps the container visible with both children gone.
        if (message.send_status == 2) {
            rl_no_send_transfer.setVisibility(View.VISIBLE);
            pb_transtf_just_send.setVisibility(View.VISIBLE);
            iv_nonet.setVisibility(View.GONE);
        } else if (message.send_status == 1) {
            rl_no_send_transfer.setVisibility(View.VISIBLE);
            iv_nonet.setVisibility(View.VISIBLE);
            pb_transtf_just_send.setVisibility(View.GONE);
        } else {
            rl_no_send_transfer.setVisibility(View.VISIBLE);
            iv_nonet.setVisibility(View.GONE);
            pb_transtf_just_send.setVisibility(View.GONE);
        }


        // The extension is cast to InvoiceForwardBean, so a message bound here must carry that
        // type; the description and introduce lines are hidden because this row shows only icon
        // and title.
        if (message.mIExtendTpye != null) {
            final InvoiceForwardBean mIExtendTpye = (InvoiceForwardBean) message.mIExtendTpye;
            iv_transfer_icon.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageLoader.getInstance().displayImage(mIExtendTpye.icon, iv_transfer_icon, PicOptionsUtil.getOptions(R.drawable.circle_default));
            tv_title.setText(mIExtendTpye.msg);
            tv_transfer_des.setVisibility(View.GONE);
            tv_transfer_introduce.setVisibility(View.GONE);
        }
        // Multi-select makes the bubble and avatar unclickable; this runs after the avatar
        // listener was attached, and since setOnClickListener also makes a view clickable, this
        // order lets setClickable(false) win.
        if (isMoreCheck) {
            iv_item_select.setVisibility(View.VISIBLE);
            rl_transfer.setClickable(false);
            rl_transfer.setLongClickable(false);
            civ_icon.setClickable(false);
            if(message.isSelect){
                iv_item_select.setImageResource(R.drawable.icon_choose_selected);
            }else{
                iv_item_select.setImageResource(R.drawable.icon_choose_default);
            }
        }else{
            iv_item_select.setVisibility(View.GONE);
            rl_transfer.setClickable(true);
            rl_transfer.setLongClickable(true);
            rl_transfer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The bean is read again when tapped, so the page uses the message's extension
                    // as it is at tap time.
                    InvoiceForwardBean mIExtendTpye = (InvoiceForwardBean) message.mIExtendTpye;
                    String detailUrl = mIExtendTpye.detailUrl;
                    // Opens the bean's detailUrl as an HTML page titled 发票详情 (invoice details),
                    // passing its appId, with h5Version and downloadUrl extras left blank.
                    Intent intent = CommonVar.getInstance().startHtmlPage((Activity) context, detailUrl + "", "发票详情", "", 3, mIExtendTpye.appId);
                    intent.putExtra("h5Version", "");
                    intent.putExtra("downloadUrl", "");
                    context.startActivity(intent);
                }
            });
            rl_transfer.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Outside ChatActivity the method returns false, so the press is not consumed;
                    // inside, the fragment's shared dataList is cleared first, because every row's
                    // long press refills it and old labels would otherwise pile up.
                    if (!(context instanceof ChatActivity)) {
                        return false;
                    }
                    ((ChatActivity) context).chatFragment.dataList.clear();
                    ((ChatActivity) context).chatFragment.dataList.add("转发");
                    ((ChatActivity) context).chatFragment.dataList.add("引用");
                    // Recall (撤回) is offered only for a message sent from this side
                    // (is_SendMessage == 1) whose type is FILE; e.g. a received message gets 转发,
                    // 引用, 删除, and a sent FILE message gets four entries.
                    if (message.is_SendMessage == 1 && message.getMessageType() == MessageType.FILE) {
                        ((ChatActivity) context).chatFragment.dataList.add("撤回");
                    }
                    ((ChatActivity) context).chatFragment.dataList.add("删除");
                    ((ChatActivity) context).chatFragment.postionItem = position;
                    ((ChatActivity) context).chatFragment.showLongPopuWindow(view);
                    // The row position is stored on the fragment before the popup opens, so a menu
                    // choice can be matched to this row; returning true consumes the press.
                    return true;
                }
            });
        }

    }
}
