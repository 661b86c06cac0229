/*
 * Draws an incoming red packet or points packet chat bubble and wires its click actions. The
 * constructor inflates the layout once and caches the views in fields. It also tags the root view
 * with this delegate so a recycled row can recover it. initView shows the sender's avatar and name
 * and sets the avatar's click and long-press actions unless multi-select is on. It then picks a
 * renderer: initRedUi when extend_type is "fund_new_red_packet", otherwise initNewRedUi when
 * mIExtendTpye is set. In multi-select mode both renderers show a selection mark and make the card
 * unclickable; otherwise tapping the card asks ChatActivity for the packet's status.
 */
package com.zalralix.ckg.ui.message.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.Utils.PicOptionsUtil;
import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.views.CircleImageView;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.utilslibrary.SignUtils;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.quadevo.xmpp.xmpp.bean.NewRedEnvelopeMsgBean;
import com.zalralix.ckg.ui.message.ChatActivity;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 左边红包和转账
 */

public class RedMsgLeftDelegate implements DisplaybleItem<Message> {
    private TextView tv_fromName_msg;
    private TextView tv_date_time;
    private TextView tv_transfer_or_read_type;

    private TextView tv_bottom_tip;
    private TextView tv_transfer_number;
    private RelativeLayout rl_transfer_or_read;
    private ImageView iv_transfer_or_read;
    private ImageView iv_item_select;
    private CircleImageView civ_icon;
    private View convertView;
    private TextView tv_type;
    /**
     * Chat type given at construction; only the value 1 turns on the avatar long press.
     */
    private int chat_type;
    /**
     * Host context; the long press and the card clicks cast it to ChatActivity.
     */
    private Context mContext;

    public RedMsgLeftDelegate(Context context, int mChatType) {
        this.mContext = context;
        this.chat_type = mChatType;
        convertView = View.inflate(context, R.layout.item_redpacket_msg_left, null);
        this.tv_date_time = (TextView) convertView.findViewById(R.id.tv_date_time);
        this.rl_transfer_or_read = (RelativeLayout) convertView.findViewById(R.id.rl_transfer_or_read);
        this.tv_transfer_or_read_type = (TextView) convertView.findViewById(R.id.tv_transfer_or_read_type);
        this.tv_transfer_number = (TextView) convertView.findViewById(R.id.tv_transfer_number);
        this.civ_icon = (CircleImageView) convertView.findViewById(R.id.civ_icon);
        this.iv_transfer_or_read = (ImageView) convertView.findViewById(R.id.iv_transfer_or_read);
        this.tv_fromName_msg = (TextView) convertView.findViewById(R.id.tv_fromName_msg);
        // Hidden by default; initView or visibilityUserName show it when there is a name to
        // display.
        this.tv_fromName_msg.setVisibility(View.GONE);

        this.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
        this.tv_bottom_tip = (TextView) convertView.findViewById(R.id.tv_bottom_tip);

        this.iv_item_select = (ImageView) convertView.findViewById(R.id.iv_item_select);
        // Storing the delegate as the tag lets a list adapter get it back from a reused row.
        convertView.setTag(this);

    }

    @Override
    public void initView(final Message message, int position, final String user_id, boolean isMoreCheck) {
        // When user_id is empty, the avatar, the name and the listeners are all left as they were.
        if (!TextUtils.isEmpty(user_id)) {
            /* 显示发送过来消息对方的头像 */
            ImageLoader.getInstance().displayImage(HttpUrls.getAvatarUrl(user_id, 0), civ_icon, PicOptionsUtil.getOptions(R.drawable.person_default_avatar));
            // The name uses the message's own chat type, not the chat_type field. It is shown only
            // when that type is not 1 and fromNick is present, and a contact mark saved in SQLite
            // is preferred over the nick.
            if (message.getChatType() != 1 && !TextUtils.isEmpty(message.fromNick)) {
                tv_fromName_msg.setVisibility(View.VISIBLE);
                String mark = SQLiteDBService.getInstance().getUserMarkForUid(user_id);
                if (!TextUtil.isEmpty(mark)) {
                    tv_fromName_msg.setText(mark);
                } else {
                    tv_fromName_msg.setText("" + message.fromNick);
                }
            } else {
                tv_fromName_msg.setVisibility(View.GONE);
            }

            /* 头像的点击与长按 */
            if (!isMoreCheck) {
                civ_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // CommonVar may give no intent for this user, and then the tap does
                        // nothing.
                        Intent intent = CommonVar.getInstance().startGenPersonActivity(mContext, user_id);
                        if (intent != null) {
                            mContext.startActivity(intent);
                        }
                    }
                });
                // The long press passes the sender's nick and id to the chat fragment and returns
                // true so no normal click follows.
                if (chat_type == 1) {
                    civ_icon.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            ((ChatActivity) mContext).chatFragment.setLongClickAtView(message.fromNick, user_id);
                            return true;
                        }
                    });
                }
            } else {
                // In multi-select mode the avatar ignores clicks and long presses.
                civ_icon.setClickable(false);
                civ_icon.setLongClickable(false);
            }
        }
        // extend_type is checked first. A message that is not "fund_new_red_packet" and has no
        // mIExtendTpye leaves the packet views unchanged.
        if (message.extend_type.equals("fund_new_red_packet")) {
            initRedUi(message, isMoreCheck);
        } else if (message.mIExtendTpye != null) {
            initNewRedUi(message, isMoreCheck, (NewRedEnvelopeMsgBean) message.mIExtendTpye);
        }

    }

    private void initNewRedUi(final Message message, boolean isMoreCheck, final NewRedEnvelopeMsgBean mIExtendTpye) {
        // An empty mark falls back to the default greeting.
        if (TextUtils.isEmpty(mIExtendTpye.mark)) {
            tv_transfer_or_read_type.setText("恭喜发财，大吉大利！");
        } else {
            tv_transfer_or_read_type.setText(mIExtendTpye.mark);
        }

        // This kind of packet always gets the same fixed type label, whatever its contents.
        tv_type.setText("红包 - 电子账户");
        iv_transfer_or_read.setImageResource(R.drawable.image_im_redpacke_big);
        // In multi-select the card stops responding to clicks and the mark shows the message's
        // isSelect state.
        if (isMoreCheck) {
            iv_item_select.setVisibility(View.VISIBLE);
            rl_transfer_or_read.setClickable(false);
            if (message.isSelect) {
                iv_item_select.setImageResource(R.drawable.icon_choose_selected);
            } else {
                iv_item_select.setImageResource(R.drawable.icon_choose_default);
            }
        } else {
            iv_item_select.setVisibility(View.GONE);
            rl_transfer_or_read.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks do nothing unless the host is a ChatActivity, because the status
                    // lookup lives there.
                    if (!(mContext instanceof ChatActivity)) return;
                    if (mIExtendTpye != null) {
                        ((ChatActivity) mContext).getNewRedStatus(mIExtendTpye);
                    } else {
                        ToastUtils.showTextToast(mContext.getApplicationContext(), "红包已失效", true, 60);
                    }
                }
            });
        }
    }

    public void initRedUi(final Message message, boolean isMoreCheck) {
        // A missing bean leaves the greeting text unchanged.
        if (message.mRedEnvelopeMsgBean != null) {
            if (TextUtils.isEmpty(message.mRedEnvelopeMsgBean.msg)) {
                tv_transfer_or_read_type.setText("恭喜发财，大吉大利！");
            } else {
                tv_transfer_or_read_type.setText(message.mRedEnvelopeMsgBean.msg);
            }
        }
        // With no bean, fundType is null and falls through to the final branch, the generic points
        // packet.
        String fundType = message.mRedEnvelopeMsgBean != null ? message.mRedEnvelopeMsgBean.fund_type : null;
        // "wallet" and "electron" are red packets and change only the type label. Every other
        // value, known or not, is a points packet and also sets the claim text and the bottom tip.
        // For example, "print" gives the print-points label, "领取积分包" and "积分包".
        if ("wallet".equals(fundType)) {
            tv_type.setText("红包 - 现金");
        } else if ("consume".equals(fundType)) {
            tv_type.setText("积分包 - 通用积分");
            tv_transfer_number.setText("领取积分包");
            tv_bottom_tip.setText("积分包");
        } else if ("print".equals(fundType)) {
            tv_type.setText("积分包 - 文印积分");
            tv_transfer_number.setText("领取积分包");
            tv_bottom_tip.setText("积分包");
        } else if ("coffee".equals(fundType)) {
            tv_type.setText("积分包 - 咖啡积分");
            tv_transfer_number.setText("领取积分包");
            tv_bottom_tip.setText("积分包");
        } else if ("electron".equals(fundType)) {
            tv_type.setText("红包 - 百信银行钱包");
        } else if ("meeting".equals(fundType)) {
            tv_type.setText("积分包 - 会议室积分");
            tv_transfer_number.setText("领取积分包");
            tv_bottom_tip.setText("积分包");
        } else {
            tv_type.setText("积分包 - 积分");
            tv_transfer_number.setText("领取积分包");
            tv_bottom_tip.setText("积分包");
        }
        // Both renderers use the same large packet image.
        iv_transfer_or_read.setImageResource(R.drawable.image_im_redpacke_big);
        if (isMoreCheck) {
            iv_item_select.setVisibility(View.VISIBLE);
            rl_transfer_or_read.setClickable(false);
            if (message.isSelect) {
                iv_item_select.setImageResource(R.drawable.icon_choose_selected);
            } else {
                iv_item_select.setImageResource(R.drawable.icon_choose_default);
            }
        } else {
            iv_item_select.setVisibility(View.GONE);
            rl_transfer_or_read.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!(mContext instanceof ChatActivity)) return;
                    // The click needs a packet_id. It is encrypted with the embedded public key
                    // through SignUtils, then Base64-encoded with DEFAULT flags, which add line
                    // breaks. The result goes with the message to getRedPacketStatus.
                    if (message.mRedEnvelopeMsgBean != null && message.mRedEnvelopeMsgBean.packet_id != null) {
                        /* 用公钥加密红包id后查询状态 */
                        ((ChatActivity) mContext).getRedPacketStatus(new String(Base64.encode(SignUtils.encryptByPublicKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDCqIwVbt+mffQqoN5iDjDQDQbZ\rMJM4IINfc5vXagrbINUqOXDBVEabljLkvvMykd0SIfInHenvJfEya/TExUnfZkzk\rpZ1vO8Q7KWg0/5TWXF4J9PSRcess89Z5WAiXP3gRBPQSOjn8IclgKKgC40TrwiIy\rj63VdtMMmaYXvE1C7wIDAQAB", message.mRedEnvelopeMsgBean.packet_id), Base64.DEFAULT)), message);
                    } else {
                        // A missing bean or packet_id shows a toast saying the points packet is no
                        // longer valid.
                        ToastUtils.showTextToast(mContext.getApplicationContext(), "积分包已失效", true, 60);
                    }
                }
            });
        }
    }

    @Override
    public TextView getTimeView() {
        // The caller fills in the message timestamp through this view.
        return tv_date_time;
    }

    @Override
    public void visibilityUserName(String chat_name) {
        // This only shows and sets the name; an empty chat_name leaves the view's visibility and
        // text as they were.
        if (!TextUtils.isEmpty(chat_name)) {
            if (tv_fromName_msg != null) {
                this.tv_fromName_msg.setVisibility(View.VISIBLE);
                this.tv_fromName_msg.setText(chat_name);
            }
        }
    }

    @Override
    public View getView() {
        return convertView;
    }
}
