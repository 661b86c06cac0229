/*
 * Builds the chat row for an outgoing shared-card message, on the sender's own side of the
 * conversation. The constructor inflates and caches the row's views once. initView loads the
 * avatar, shows a sending or failed indicator from message.send_status, fills the card from the
 * TransferH5Bean payload, and then either enters selection mode or wires the card's tap and
 * long-press to ChatActivity. Unlike the incoming row it has no sender label, so
 * visibilityUserName does nothing, and its long-press menu can offer recall.
 */
package com.zalralix.ckg.ui.message.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.Utils.PicOptionsUtil;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.views.CircleImageView;
import com.quadevo.common.xmpp.extendtype.TransferH5Bean;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.quadevo.xmpp.xmpp.packect.MessageType;
import com.zalralix.ckg.ui.message.ChatActivity;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class TransferMsgRightDelegate implements DisplaybleItem<Message> {
    private Context context;
    private boolean isTransform;
    private View convertView;
    private TextView tv_date_time;
    private CircleImageView civ_icon;
    private ImageView iv_nonet;//消息发送失败的状态
    private ProgressBar pb_transtf_just_send;
    private ImageView iv_transfer_icon;
    private TextView tv_title;
    private TextView tv_transfer_des;
    private RelativeLayout rl_transfer;
    private TextView tv_transfer_introduce;
    private ImageView iv_item_select;
    private RelativeLayout rl_no_send_transfer;

    public TransferMsgRightDelegate(Context context, boolean isTransform) {
        this.context = context;
        this.isTransform = isTransform;
        convertView = View.inflate(context, R.layout.item_transfer_msg_right, null);
        tv_date_time = (TextView) convertView.findViewById(R.id.tv_date_time);
        civ_icon = (CircleImageView) convertView.findViewById(R.id.civ_icon);
        rl_no_send_transfer = (RelativeLayout) convertView.findViewById(R.id.rl_no_send_transfer);
        pb_transtf_just_send = (ProgressBar) convertView.findViewById(R.id.pb_transtf_just_send);
        iv_nonet = (ImageView) convertView.findViewById(R.id.iv_nonet);
        iv_transfer_icon = (ImageView) convertView.findViewById(R.id.iv_transfer_icon);
        tv_title = (TextView) convertView.findViewById(R.id.tv_title);
        tv_transfer_des = (TextView) convertView.findViewById(R.id.tv_transfer_des);
        rl_transfer = (RelativeLayout) convertView.findViewById(R.id.rl_transfer);
        tv_transfer_introduce = (TextView) convertView.findViewById(R.id.tv_transfer_introduce);
        iv_item_select = (ImageView) convertView.findViewById(R.id.iv_item_select);
        // Tags the row view with this delegate, so code that holds only the view can get back to
        // it.
        convertView.setTag(this);
    }

    @Override
    public void initView(final Message message, final int position, final String user_id, boolean isMoreCheck) {
        // With a null user_id, the avatar image and its tap listener are left from the previous
        // bind.
        if (user_id != null) {
            ImageLoader.getInstance().displayImage(HttpUrls.getAvatarUrl(user_id, 0), civ_icon, PicOptionsUtil.getOptions(R.drawable.person_default_avatar));
            civ_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The helper may return null, in which case the tap does nothing.
                    Intent intent = CommonVar.getInstance().startGenPersonActivity(context, user_id);
                    if (intent != null) {
                        context.startActivity(intent);
                    }
                }
            });
        }
        // Status 2 shows the progress bar, 1 shows the failure icon, and any other value hides
        // both. The surrounding container is made visible in all three branches, so only its two
        // children change.
        if (message.send_status == 2) {
            //发送中的状态
            rl_no_send_transfer.setVisibility(View.VISIBLE);
            pb_transtf_just_send.setVisibility(View.VISIBLE);
            iv_nonet.setVisibility(View.GONE);
        } else if (message.send_status == 1) {
            //消息发送失败的状态显示
            rl_no_send_transfer.setVisibility(View.VISIBLE);
            iv_nonet.setVisibility(View.VISIBLE);
            pb_transtf_just_send.setVisibility(View.GONE);
        } else {
            //发送成功状态，隐藏进度界面和发送失败界面
            rl_no_send_transfer.setVisibility(View.VISIBLE);
            iv_nonet.setVisibility(View.GONE);
            pb_transtf_just_send.setVisibility(View.GONE);
        }
        // The payload is cast straight to TransferH5Bean; with no payload, the card views keep
        // their earlier content.
        if (message.mIExtendTpye != null) {
            TransferH5Bean transferH5Bean = (TransferH5Bean) message.mIExtendTpye;
            //给业务分享卡片赋值
            ImageLoader.getInstance().displayImage(transferH5Bean.icon, iv_transfer_icon, PicOptionsUtil.getOptions(R.drawable.circle_default));
            tv_title.setText(transferH5Bean.title);
            // A null or empty description becomes an empty string, so earlier text is cleared.
            if (TextUtils.isEmpty(transferH5Bean.description)) {
                tv_transfer_des.setText("");
            } else tv_transfer_des.setText("" + transferH5Bean.description);
            // Only the "service" type sets this label; other types clear it.
            if ("service".equals(transferH5Bean.type))
                tv_transfer_introduce.setText("服务");
            else tv_transfer_introduce.setText("");
        }
        // In selection mode the card stops taking taps and long-presses, the avatar stops taking
        // taps, and the check icon follows message.isSelect.
        if (isMoreCheck) {
            iv_item_select.setVisibility(View.VISIBLE);
            rl_transfer.setClickable(false);
            rl_transfer.setLongClickable(false);
            civ_icon.setClickable(false);
            if (message.isSelect) {
                iv_item_select.setImageResource(R.drawable.icon_choose_selected);
            } else {
                iv_item_select.setImageResource(R.drawable.icon_choose_default);
            }
        } else {
            iv_item_select.setVisibility(View.GONE);
            // Clickable state is restored explicitly because an earlier bind in selection mode may
            // have turned it off.
            rl_transfer.setClickable(true);
            rl_transfer.setLongClickable(true);
            rl_transfer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps do nothing unless the row is hosted by ChatActivity, which is handed
                    // the card's key and id, read from the captured message at tap time.
                    if (!(context instanceof ChatActivity)) return;
                    TransferH5Bean transferH5Bean = (TransferH5Bean) message.mIExtendTpye;
                    ((ChatActivity) context).getServeCompany(transferH5Bean.key, transferH5Bean.id);
                }
            });
            rl_transfer.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true consumes the long press even outside ChatActivity, so no tap
                    // follows it.
                    if (!(context instanceof ChatActivity)) return true;
                    ((ChatActivity) context).chatFragment.dataList.clear();
                    ((ChatActivity) context).chatFragment.dataList.add("转发");
                    ((ChatActivity) context).chatFragment.dataList.add("引用");
                    // Recall is offered only when is_SendMessage is 1 and the message type is
                    // FILE, and it goes before delete. For example, an eligible message gives
                    // forward, quote, recall, delete; any other gives forward, quote, delete.
                    if (message.is_SendMessage == 1 && message.getMessageType() == MessageType.FILE) {
                        ((ChatActivity) context).chatFragment.dataList.add("撤回");
                    }
                    ((ChatActivity) context).chatFragment.dataList.add("删除");
                    ((ChatActivity) context).chatFragment.postionItem = position;
                    ((ChatActivity) context).chatFragment.showLongPopuWindow(v);
                    // postionItem is set before the popup opens, so the chosen entry acts on this
                    // row; true marks the long press as handled.
                    return true;
                }
            });
        }
    }

    /**
     * Empty because the outgoing layout has no sender-name view, so any name passed in is ignored.
     */
    @Override
    public void visibilityUserName(String userName) {
    }

    @Override
    public TextView getTimeView() {
        // Exposes the timestamp view so the caller can set it; initView never touches it.
        return tv_date_time;
    }

    @Override
    public View getView() {
        return convertView;
    }
}
