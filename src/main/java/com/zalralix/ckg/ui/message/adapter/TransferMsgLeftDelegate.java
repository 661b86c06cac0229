/*
 * Builds the chat row for an incoming shared-card message. The constructor inflates the layout
 * once and caches its child views, and initView refills those views for each message it is given.
 * initView loads the sender's avatar, picks the sender label and copies the TransferH5Bean card
 * fields into the card views. It then either puts the row into selection mode or wires the card's
 * tap and long-press to the hosting ChatActivity and its chatFragment. getTimeView and
 * visibilityUserName let the caller set the timestamp and the name afterwards.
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
import com.quadevo.base.views.CircleImageView;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.common.xmpp.extendtype.TransferH5Bean;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.zalralix.ckg.ui.message.ChatActivity;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class TransferMsgLeftDelegate implements DisplaybleItem<Message> {
    private Context context;
    private boolean isTransform;
    private View convertView;
    private TextView tv_date_time;
    private CircleImageView civ_icon;
    private TextView tv_from_name;
    private RelativeLayout rl_transfer;
    private ImageView iv_transfer_icon;
    private TextView tv_transfer_introduce;
    private TextView tv_title;
    private TextView tv_transfer_des;
    private int chat_type;
    private ImageView iv_item_select;

    public TransferMsgLeftDelegate(Context context, int chat_type, boolean isTransform) {
        this.context = context;
        this.chat_type = chat_type;
        this.isTransform = isTransform;
        // Inflation and the view lookups below run once per delegate; each later initView call
        // only rebinds these cached views.
        convertView = View.inflate(context, R.layout.item_transfer_msg_left, null);
        tv_date_time = (TextView) convertView.findViewById(R.id.tv_date_time);
        civ_icon = (CircleImageView) convertView.findViewById(R.id.civ_icon);
        tv_from_name = (TextView) convertView.findViewById(R.id.tv_from_name);
        iv_transfer_icon = (ImageView) convertView.findViewById(R.id.iv_transfer_icon);
        tv_title = (TextView) convertView.findViewById(R.id.tv_title);
        tv_transfer_des = (TextView) convertView.findViewById(R.id.tv_transfer_des);
        rl_transfer = (RelativeLayout) convertView.findViewById(R.id.rl_transfer);
        tv_transfer_introduce = (TextView) convertView.findViewById(R.id.tv_transfer_introduce);
        iv_item_select = (ImageView) convertView.findViewById(R.id.iv_item_select);
        // Tags the row view with this delegate, so code that holds only the view can get back to
        // it and call initView again.
        convertView.setTag(this);
    }

    @Override
    public void initView(final Message message, final int position, final String user_id, boolean isMoreCheck) {

        // Avatar loading and both avatar listeners are set only when a sender id is given; with
        // null, the avatar keeps whatever it showed before.
        if (user_id != null) {
            // The default person drawable is shown while the avatar loads or if loading fails.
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
            // Only chat type 1 gets a long-press on the avatar, which hands the sender's nick and
            // id to the chat fragment.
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
        //如果是群聊或者客户组聊天，需要显示执行人的备注名，或者昵称
        if (message.getChatType() != 1 && !TextUtils.isEmpty(message.fromNick)) {
            tv_from_name.setVisibility(View.VISIBLE);
            // The locally stored remark for user_id wins over the message's nick; for example,
            // remark "" and nick "abc" shows "abc", while remark "xyz" shows "xyz" whatever the
            // nick is.
            String makeName = SQLiteDBService.getInstance().getUserMarkForUid(user_id);
            if (!TextUtil.isEmpty(makeName)) {
                tv_from_name.setText(makeName);
            } else {
                tv_from_name.setText("" + message.fromNick);
            }
        } else {
            tv_from_name.setVisibility(View.GONE);
        }
        // The extension payload is cast straight to TransferH5Bean; with no payload, the card
        // views keep their earlier content.
        if (message.mIExtendTpye != null) {
            TransferH5Bean transferH5Bean = (TransferH5Bean) message.mIExtendTpye;
            //给业务分享卡片赋值
            ImageLoader.getInstance().displayImage(transferH5Bean.icon, iv_transfer_icon, PicOptionsUtil.getOptions(R.drawable.circle_default));
            tv_title.setText(transferH5Bean.title);
            // A null or empty description becomes an empty string, so text from an earlier bind is
            // cleared.
            if (TextUtils.isEmpty(transferH5Bean.description)) {
                tv_transfer_des.setText("");
            } else tv_transfer_des.setText("" + transferH5Bean.description);
            // Only the "service" type sets this label; other types clear it.
            if ("service".equals(transferH5Bean.type))
                tv_transfer_introduce.setText("服务");
            else tv_transfer_introduce.setText("");
        }
        // In selection mode, taps on the card and avatar are disabled (the listeners are not
        // removed), and the check icon mirrors message.isSelect.
        if (isMoreCheck) {
            iv_item_select.setVisibility(View.VISIBLE);
            rl_transfer.setClickable(false);
            rl_transfer.setLongClickable(false);
            civ_icon.setClickable(false);
            civ_icon.setLongClickable(false);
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
                    // the card's key and id.
                    if (!(context instanceof ChatActivity)) return;
                    // The payload is read again at tap time from the captured message, not from
                    // the bean bound above.
                    TransferH5Bean transferH5Bean = (TransferH5Bean) message.mIExtendTpye;
                    ((ChatActivity) context).getServeCompany(transferH5Bean.key, transferH5Bean.id);
                }
            });
            rl_transfer.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true consumes the long press even when no menu is shown, so no tap
                    // follows it.
                    if (!(context instanceof ChatActivity)) return true;
                    ((ChatActivity) context).chatFragment.dataList.clear();
                    ((ChatActivity) context).chatFragment.dataList.add("转发");
                    ((ChatActivity) context).chatFragment.dataList.add("引用");
                    ((ChatActivity) context).chatFragment.dataList.add("删除");
                    ((ChatActivity) context).chatFragment.postionItem = position;
                    ((ChatActivity) context).chatFragment.showLongPopuWindow(v);
                    // The fragment's list is cleared first so no earlier entries remain, then
                    // refilled with forward, quote and delete. postionItem is set to this row's
                    // position before the popup opens, so the chosen action applies to this
                    // message.
                    return true;
                }
            });
        }

    }

    @Override
    public TextView getTimeView() {
        // Exposes the timestamp view so the caller can set it; initView never touches it.
        return tv_date_time;
    }

    @Override
    public void visibilityUserName(String userName) {
        // A null or empty name leaves the label as initView set it; otherwise the label is shown
        // with the given text, replacing the remark or nick.
        if (!TextUtils.isEmpty(userName)) {
            if (tv_from_name != null) {
                tv_from_name.setVisibility(View.VISIBLE);
                tv_from_name.setText(userName);
            }
        }
    }

    @Override
    public View getView() {
        // Always returns the single view inflated in the constructor.
        return convertView;
    }
}
