/*
 * Binds each signed-message record to a row showing the sender, optional group and topic labels, a
 * text or image body, the send time, an avatar and a sign-in counter, and wires the row's three
 * action areas and a long-press menu. getView reads the bean at the position. When from_type is 1
 * it also overwrites the adapter's type, gid and to_uid fields, then snapshots them for that row's
 * click handlers. The action buttons call back into the hosting activity with the row position and
 * page. setData appends later pages to the same backing list and redraws.
 */
package com.zalralix.ckg.ui.message.signed.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.Utils.PicOptionsUtil;
import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.loader.GlideImageLoader;
import com.quadevo.base.views.CircleImageView;
import com.quadevo.base.views.emojicon.EmojiconTextView;
import com.quadevo.base.views.popuwindow.MessagePopuwindow;
import com.quadevo.common.bean.signed.SignedDataBean;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.utilslibrary.TimeUtils;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.zalralix.ckg.ui.message.signed.ActAllSignedList;
import com.zalralix.ckg.ui.message.signed.ActSignedDetail;
import com.zalralix.ckg.ui.message.signed.AllSignedActivity;
import com.zalralix.ckg.ui.message.utils.MessageUtil;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the row list and the conversation context (type, to_uid, gid) supplied by the caller; the
 * popup and its menu labels are created on first long press and reused for every row.
 */
public class SignedMessageAdapter extends BaseAdapter {
    private List<String> dataList = null;
    MessagePopuwindow mCustomMenuView;
    ArrayList<SignedDataBean> signedlist;
    Context context;
    int page;
    private String gid;
    private String to_uid;
    private int type;
    private int from_type;

    /**
     * signedlist may be null: getCount then reports 0, and the first setData call adopts the list
     * it is given.
     */
    public SignedMessageAdapter(ArrayList<SignedDataBean> signedlist, Context context, int page, int type, int from_type, String to_uid, String gid) {
        this.signedlist = signedlist;
        this.context = context;
        this.page = page;
        this.type = type;
        this.from_type = from_type;
        this.to_uid = to_uid;
        this.gid = gid;
    }

    @Override
    public int getCount() {
        if (signedlist != null) {
            return signedlist.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return signedlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Recycled rows reuse their cached holder, so the branches below set visibility both ways
        // to keep a previous row's labels from lingering.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_signed_message, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final SignedDataBean signedBean = signedlist.get(position);
        holder.tv_user_name.setText(signedBean.userName);
        // With from_type 1 the rows belong to different conversations, so each bind writes its own
        // conversation into the adapter fields. A gid that is non-empty and not "0" selects type 1
        // with that gid, e.g. gid "25" gives type 1 and gid "25". Otherwise the row gets type 0
        // with the bean's toUid. The final copies made after this are needed because later binds
        // change the fields again, and a click handler reading the fields would see the last bound
        // row.
        if (from_type == 1) {
            if (!TextUtils.isEmpty(signedBean.gid) && !"0".equals(signedBean.gid)) {//群组
                type = 1;
                gid = signedBean.gid;
                holder.tv_group_name.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(signedBean.groupName)) {
                    holder.tv_group_name.setText("群组:" + signedBean.groupName);
                } else {
                    holder.tv_group_name.setText("群组:");
                }
            } else {
                type = 0;
                to_uid = signedBean.toUid;
                holder.tv_group_name.setVisibility(View.GONE);
            }
        }
        // 点击时使用本条目的会话信息
        final int itemType = type;
        final String itemToUid = to_uid;
        final String itemGid = gid;

        // An empty subjectId or "0" means no topic, so the topic label is hidden.
        if (!TextUtils.isEmpty(signedBean.subjectId) && !signedBean.subjectId.equals("0")) {
            holder.tv_theme_name.setVisibility(View.VISIBLE);
            holder.tv_theme_name.setText("(主题：" + signedBean.subjectName + ")");
        } else {
            holder.tv_theme_name.setVisibility(View.GONE);
        }
        // A non-empty mediaType marks an image row: body is loaded as the image source and the
        // text view is hidden; otherwise body is shown as text.
        if (!TextUtil.isEmpty(signedBean.mediaType)) {
            holder.tv_user_msg.setVisibility(View.GONE);
            holder.iv_sign.setVisibility(View.VISIBLE);
            GlideImageLoader.getInstance().displayImage(context, signedBean.body, holder.iv_sign);
        } else {
            holder.iv_sign.setVisibility(View.GONE);
            holder.tv_user_msg.setVisibility(View.VISIBLE);
            holder.tv_user_msg.setText(signedBean.body);
        }
        // Opens the gallery on a one-entry list holding body, starting at index 0.
        holder.iv_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> urlList = new ArrayList<>();
                urlList.add(signedBean.body);
                Intent intent = CommonVar.getInstance().startGalleryAnimation(context, null, urlList, 0, true);
                context.startActivity(intent);
            }
        });
        // 秒级时间戳转为毫秒
        if (signedBean.time < 999999999) {
            // The value is written back into the bean, so the detail screen started from this row
            // also receives milliseconds; e.g. 999999998 becomes 999999998000.
            signedBean.time = signedBean.time * 1000;
        }
        holder.tv_send_time.setText(TimeUtils.getMinTime(signedBean.time));
        ImageLoader.getInstance().displayImage(HttpUrls.getAvatarUrl(signedBean.userId, 0), holder.iv_user_icon, PicOptionsUtil.getOptions(R.drawable.person_default_avatar));
        convertView.setBackgroundColor(ContextCompat.getColor(context,R.color.white));
        // Both branches show signed over total, e.g. signedCount 3 and unsignCount 2 give 3/5.
        // Rows with isMine "0" take the button from isSigned, where "0" shows the sign action.
        // Other rows take it from signFlag: "close" and "done" show grey, finished labels, and
        // anything else shows the green close action.
        if ("0".equals(signedBean.isMine)) {
            holder.tv_ok_signed.setText("签收：" + signedBean.signedCount + "/" + (signedBean.signedCount + signedBean.unsignCount));
            if (signedBean.isSigned.equals("0")) {
                holder.tv_no_signed.setText("签收");
                holder.tv_no_signed.setTextColor(Color.parseColor("#FFFFFF"));
                holder.rl_commend_middle.setBackgroundResource(R.drawable.message_all_unsign_btn_bg);
            } else {
                if (signedBean.signFlag != null && signedBean.signFlag.equals("close")) {
                    holder.tv_no_signed.setText("已关闭");
                } else {
                    holder.tv_no_signed.setText("已签收");
                }
                holder.tv_no_signed.setTextColor(Color.parseColor("#787878"));
                holder.rl_commend_middle.setBackgroundResource(R.drawable.message_signed_btn_bg);
            }
        } else {
            holder.tv_ok_signed.setText("签收：" + signedBean.signedCount + "/" + (signedBean.signedCount + signedBean.unsignCount));
            if (signedBean.signFlag != null && signedBean.signFlag.equals("close")) {
                holder.tv_no_signed.setText("已关闭");
                holder.tv_no_signed.setTextColor(Color.parseColor("#787878"));
                holder.rl_commend_middle.setBackgroundResource(R.drawable.message_signed_btn_bg);
            } else if (signedBean.signFlag != null && signedBean.signFlag.equals("done")) {
                holder.tv_no_signed.setText("全部签收");
                holder.tv_no_signed.setTextColor(Color.parseColor("#787878"));
                holder.rl_commend_middle.setBackgroundResource(R.drawable.message_signed_btn_bg);
            } else {
                holder.tv_no_signed.setText("关闭签收");
                holder.tv_no_signed.setTextColor(Color.parseColor("#1BBE3B"));
                holder.rl_commend_middle.setBackgroundResource(R.drawable.message_unsign_btn_bg);
            }
        }
        // Opens the detail screen with the bean, this row's snapshot of type, to_uid and gid, and
        // its list position.
        holder.rl_commend_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ActSignedDetail.class);
                intent.putExtra("signedBean", signedBean);
                intent.putExtra("type", itemType);
                intent.putExtra("to_uid", itemToUid);
                intent.putExtra("groupId", itemGid);
                intent.putExtra("list_position", position);
                context.startActivity(intent);
            }
        });

        // Mirrors the label logic above, so a dialog opens only when the button reads as
        // actionable. Any context that isn't ActAllSignedList is cast to AllSignedActivity, so the
        // adapter must be hosted by one of those two. Only AllSignedActivity's sign dialog also
        // receives the row type.
        holder.rl_commend_middle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("0".equals(signedBean.isMine)) {
                    if (signedBean.isSigned.equals("0")) {//没有签收时才弹出签收提示
                        if (context instanceof ActAllSignedList) {
                            ((ActAllSignedList) context).showHintDialog(position, page);
                        } else {
                            ((AllSignedActivity) context).showHintDialog(position, page, itemType);
                        }
                    }
                } else {
                    if (!"close".equals(signedBean.signFlag) && !"done".equals(signedBean.signFlag)) {//未关闭且未全部签收时才可关闭签收
                        if (context instanceof ActAllSignedList) {
                            ((ActAllSignedList) context).showCloseSignedDialog(position, page);
                        } else {
                            ((AllSignedActivity) context).showCloseSignedDialog(position, page);
                        }
                    }
                }
            }
        });
        // A message recorded as deleted in the local database only shows a toast instead of
        // opening the chat.
        holder.rl_commend_end.setOnClickListener(new View.OnClickListener() {//进入聊天界面进行聊天
            @Override
            public void onClick(View v) {
                if (SQLiteDBService.getInstance().getDeleteMsgByMsgId(signedBean.messageId)) {
                    ToastUtils.showDownToast(context, "消息已删除", 60);
                } else {
                    // Group rows open the group chat with uid "0". For one-to-one rows the partner
                    // is whichever side isn't the current user, e.g. with current uid "7", sender
                    // "7" and toUid "9", uid "9" is opened, while sender "5" opens "5". The
                    // context must be an Activity for the cast.
                    String uid = "0";
                    String groupId = "0";
                    int chatType = 0;
                    if (!TextUtils.isEmpty(signedBean.gid) && !signedBean.gid.equals("0")) {
                        chatType = 1;
                        groupId = signedBean.gid;
                        uid = "0";
                    } else {
                        if (CommonVar.getInstance().getPerferceMap().get("uid").equals(signedBean.userId)) {
                            uid = signedBean.toUid;
                        } else {
                            uid = signedBean.userId;
                        }
                    }
                    CommonVar.getInstance().startChatToSignedActivity((Activity) context, uid, groupId, signedBean.subjectId, signedBean.messageId, chatType, 0);
                }
            }
        });
        // Only text rows get the long-press menu; media rows clear the listener because a recycled
        // view may still carry one from a text row.
        if (!TextUtils.isEmpty(signedBean.mediaType)) {
            convertView.setOnLongClickListener(null);
        } else {
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // An empty toUid or gid falls back to "0" before the text message is rebuilt,
                    // and the stored messageId is copied onto it. Returning false leaves the long
                    // press unconsumed.
                    String receiverId = "0";
                    String groupId = "0";
                    if (!TextUtils.isEmpty(signedBean.toUid)) {
                        receiverId = signedBean.toUid;
                    }
                    if (!TextUtils.isEmpty(signedBean.gid)) {//群组
                        groupId = signedBean.gid;
                    }
                    Message msg = MessageUtil.createTextMsg(signedBean.userId, receiverId,
                            groupId, signedBean.subjectId, signedBean.subjectName,
                            signedBean.body, "");
                    msg.message_id = signedBean.messageId;
                    showLongPopuWindow(v, msg);
                    return false;
                }
            });
        }

        return convertView;
    }

    /**
     * The three labels are built once; each call reapplies them to the single popup and shows it
     * anchored at the pressed view for this message.
     */
    public void showLongPopuWindow(View view, Message msg) {
        if (dataList == null) {
            dataList = new ArrayList<>();
            dataList.add("复制");
            dataList.add("收藏");
            dataList.add("待办");
        }
        if (mCustomMenuView == null)
            mCustomMenuView = new MessagePopuwindow(context);
        if (dataList != null) {
            mCustomMenuView.setMenuItems(dataList);
        }
        mCustomMenuView.show(view, msg);
    }

    public class ViewHolder {
        TextView tv_user_name, tv_send_time, tv_user_service, tv_theme_name;
        EmojiconTextView tv_user_msg;
        CircleImageView iv_user_icon;
        RelativeLayout rl_commend_start, rl_commend_middle, rl_commend_end;
        TextView tv_ok_signed, tv_no_signed;
        ImageView iv_sign;
        TextView tv_group_name;

        public ViewHolder(View convertView) {
            iv_user_icon = (CircleImageView) convertView.findViewById(R.id.iv_user_icon);
            tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
            tv_send_time = (TextView) convertView.findViewById(R.id.tv_send_time);
            tv_theme_name = (TextView) convertView.findViewById(R.id.tv_theme_name);
            tv_user_msg = (EmojiconTextView) convertView.findViewById(R.id.tv_user_msg);
            tv_theme_name = (TextView) convertView.findViewById(R.id.tv_theme_name);
            tv_theme_name = (TextView) convertView.findViewById(R.id.tv_theme_name);
            rl_commend_start = (RelativeLayout) convertView.findViewById(R.id.rl_commend_start);
            rl_commend_middle = (RelativeLayout) convertView.findViewById(R.id.rl_commend_middle);
            rl_commend_end = (RelativeLayout) convertView.findViewById(R.id.rl_commend_end);
            iv_sign = (ImageView) convertView.findViewById(R.id.iv_sign);
            tv_ok_signed = (TextView) convertView.findViewById(R.id.tv_ok_signed);
            tv_no_signed = (TextView) convertView.findViewById(R.id.tv_no_signed);
            tv_group_name = (TextView) convertView.findViewById(R.id.tv_group_name);
        }
    }

    /**
     * The first call adopts attList itself as the backing list; later calls append to it, so pages
     * accumulate in arrival order.
     */
    public void setData(ArrayList<SignedDataBean> attList) {
        if (signedlist == null) {
            signedlist = attList;
        } else {
            signedlist.addAll(attList);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live backing list rather than a copy; edits show after the next
     * notifyDataSetChanged.
     */
    public ArrayList<SignedDataBean> getData() {
        return signedlist;
    }
}
