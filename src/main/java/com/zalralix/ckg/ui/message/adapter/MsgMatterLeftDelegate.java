/*
 * Renders one incoming matter-tracking row of a chat list. The constructor inflates the layout
 * once, caches its child views and tags the root with this delegate. initView then fills avatar,
 * sender name, content and reminder time for a given message and sets the click handlers, so it
 * has to run on every bind. Whether the row is in multi-select mode decides if it reacts to taps
 * or only shows a selection mark.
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
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.utilslibrary.TimeUtils;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.zalralix.ckg.ui.message.ChatActivity;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MsgMatterLeftDelegate implements DisplaybleItem<Message> {
    private Context context;
    private TextView tv_date_time,tv_transfer_or_read_type,tv_transfer_number,tv_fromName_msg,tv_file_message_state,date_center,tv_type;
    private ImageView iv_transfer_or_read,iv_detail_nosend,iv_center_red,iv_item_select;
    private CircleImageView civ_icon;
    private View convertView;
    private int chat_type;
    private RelativeLayout rl_transfer_or_read;

    /**
     * chat_type is fixed per delegate and later decides whether the avatar gets a long-press
     * handler.
     */
    public MsgMatterLeftDelegate(Context context, int chat_type) {
        this.context = context;
        this.chat_type = chat_type;
        // The layout is inflated with no parent, so the caller attaches the view returned by
        // getView.
        convertView = View.inflate(context, R.layout.matter_chat_left, null);
        tv_date_time = (TextView) convertView.findViewById(R.id.tv_date_time);
        iv_transfer_or_read = (ImageView) convertView.findViewById(R.id.iv_transfer_or_read);
        civ_icon = (CircleImageView) convertView.findViewById(R.id.civ_icon);
        rl_transfer_or_read = (RelativeLayout) convertView.findViewById(R.id.rl_transfer_or_read);
        tv_transfer_or_read_type = (TextView) convertView.findViewById(R.id.tv_transfer_or_read_type);
        tv_transfer_number = (TextView) convertView.findViewById(R.id.tv_transfer_number);
        tv_fromName_msg = (TextView) convertView.findViewById(R.id.tv_fromName_msg);
        // The sender name starts hidden; initView shows it only in chats whose type is not 1 and
        // only when a nickname exists.
        tv_fromName_msg.setVisibility(View.GONE);
        tv_type = (TextView) convertView.findViewById(R.id.tv_type);
        iv_item_select = (ImageView) convertView.findViewById(R.id.iv_item_select);
        // Tagging the root with this delegate lets code that holds only the view get the delegate
        // back through getTag.
        convertView.setTag(this );


    }


    @Override
    public void initView(final Message message, final int position, final String user_id, boolean isMoreCheck) {


        // The avatar and name are only touched when user_id is non-null.
        if(user_id != null){
            ImageLoader.getInstance().displayImage(HttpUrls.getAvatarUrl(user_id, 0), civ_icon, PicOptionsUtil.getOptions(R.drawable.person_default_avatar));
            if (!(message.getChatType() == 1) && !TextUtils.isEmpty(message.fromNick)) {
                tv_fromName_msg.setVisibility(View.VISIBLE);
                // A local remark for the user, read from SQLite, takes precedence over the
                // message's nickname.
                String mark = SQLiteDBService.getInstance().getUserMarkForUid(user_id);
                if (!TextUtil.isEmpty(mark)) {
                    tv_fromName_msg.setText(mark);
                } else {
                    tv_fromName_msg.setText(""+message.fromNick);
                }
            } else {
                tv_fromName_msg.setVisibility(View.GONE);
            }
        }

        // The card texts are set only when a matter bean is present. The label is fixed, and the
        // reminder time is formatted by TimeUtils.getMinTime behind a fixed prefix.
        if(message.matterMsgBean != null) {
            tv_transfer_or_read_type.setText(message.matterMsgBean.content);
            tv_type.setText("事项跟踪");
            tv_transfer_number.setText("提醒时间:"+ TimeUtils.getMinTime(message.matterMsgBean.notice_time));
        }


        // Multi-select mode shows the checkbox and makes the avatar and card non-clickable and
        // non-long-clickable, rather than removing listeners left from an earlier bind. The
        // checkbox image follows message.isSelect.
        if(isMoreCheck){
            iv_item_select.setVisibility(View.VISIBLE);
            civ_icon.setClickable(false);
            civ_icon.setOnLongClickListener(null);
            civ_icon.setLongClickable(false);
            rl_transfer_or_read.setClickable(false);
            rl_transfer_or_read.setLongClickable(false);
            if(message.isSelect){
                iv_item_select.setImageResource(R.drawable.icon_choose_selected);
            }else {
                iv_item_select.setImageResource(R.drawable.icon_choose_default);
            }
        }else {
            iv_item_select.setVisibility(View.GONE);
            // A tap on the card only shows a toast saying the matter feature has stopped.
            rl_transfer_or_read.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtils.showTextToast(context, "事项功能已停止服务", true, 60);
                }
            });
            civ_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null or empty user id leaves the tap without effect.
                    if(user_id == null || TextUtils.isEmpty(user_id)){
                        return;
                    }
                    Intent intent = CommonVar.getInstance().startGenPersonActivity(context,user_id);
                    if(intent != null) {
                        context.startActivity(intent);
                    }
                }
            });

            // The long-press handler casts the context to ChatActivity and passes the sender's
            // nickname and id to setLongClickAtView.
            if(chat_type == 1){
                civ_icon.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        ((ChatActivity) context).chatFragment.setLongClickAtView(message.fromNick, user_id);
                        return true;
                    }
                });
            }

            rl_transfer_or_read.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!(context instanceof ChatActivity)) {
                        return true;
                    }
                    // The popup appears only when send_status is non-null and not 2, and it offers
                    // only the delete entry. postionItem records the row so the popup acts on it.
                    // The press is consumed either way.
                    if (message.send_status != null && message.send_status != 2) {
                        ((ChatActivity) context).chatFragment.dataList.clear();
                        ((ChatActivity) context).chatFragment.dataList.add("删除");
                        ((ChatActivity) context).chatFragment.postionItem = position;
                        ((ChatActivity) context).chatFragment.showLongPopuWindow(v);
                    }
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
        return convertView;
    }

    @Override
    public void visibilityUserName(String name) {

    }
}
