/*
 * Builds and fills one chat-list row for a merged message on the left side, showing up to three
 * preview lines and a "view N records" caption. The constructor inflates the layout once and
 * caches every child view. Each initView call then rebinds those cached views to the given
 * message. Click handlers open MergeMsgDetailActivity with the message id. Long-press handlers
 * write into the host ChatActivity's chatFragment, setting its dataList and postionItem before
 * calling showLongPopuWindow, so the popup reads state that was prepared just before it opens.
 */
package com.zalralix.ckg.ui.message.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadevo.base.Utils.PicOptionsUtil;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.views.CircleImageView;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.zalralix.ckg.ui.message.ChatActivity;
import com.zalralix.ckg.ui.message.MergeMsgDetailActivity;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MergeLeftMsgDelegate implements DisplaybleItem<Message> {

    private View convertView;//布局view
    private Context mContext;
    /**
     * Compared with 1 only to decide whether the avatar gets a long-press handler; the name line
     * checks message.getChatType() instead.
     */
    private int chat_type;

    private TextView tv_date_time;
    private TextView tv_merge_1;
    private TextView tv_merge_2;
    private TextView tv_merge_3;
    private TextView tv_look_more;
    private CircleImageView civ_icon;
    private TextView tv_fromName_msg;
    private ImageView iv_item_select;
    private LinearLayout rl_msg;

    public MergeLeftMsgDelegate(Context mContext, int chat_type) {
        this.mContext = mContext;
        this.chat_type = chat_type;
        // Inflated with a null parent, so it happens once per delegate instance and the rows are
        // detached until a caller attaches them.
        convertView = View.inflate(mContext, R.layout.item_merge_msg_left, null);
        tv_date_time = convertView.findViewById(R.id.tv_date_time);
        tv_merge_1 = convertView.findViewById(R.id.tv_merge_1);
        tv_merge_2 = convertView.findViewById(R.id.tv_merge_2);
        tv_merge_3 = convertView.findViewById(R.id.tv_merge_3);
        tv_look_more = convertView.findViewById(R.id.tv_look_more);
        civ_icon = convertView.findViewById(R.id.civ_icon);
        tv_fromName_msg = convertView.findViewById(R.id.tv_fromName_msg);
        iv_item_select = convertView.findViewById(R.id.iv_item_select);
        rl_msg = convertView.findViewById(R.id.rl_msg);
        // The tag holds this delegate, so code that holds only the row view can get it back and
        // call initView again instead of inflating a new row.
        convertView.setTag(this);
    }

    @Override
    public void initView(final Message message, final int position, final String user_id, boolean isMoreCheck) {

        // In multi-select mode the check image shows message.isSelect; otherwise the image is
        // removed from the layout.
        if (isMoreCheck) {
            iv_item_select.setVisibility(View.VISIBLE);
            if (message.isSelect) {
                iv_item_select.setImageResource(R.drawable.icon_choose_selected);
            } else {
                iv_item_select.setImageResource(R.drawable.icon_choose_default);
            }
        } else {
            iv_item_select.setVisibility(View.GONE);
        }

        // A null user_id skips the avatar, the sender name and both avatar handlers, so those
        // views keep whatever the previously bound message set.
        if (user_id != null) {
            ImageLoader.getInstance().displayImage(HttpUrls.getAvatarUrl(user_id, 0), civ_icon, PicOptionsUtil.getOptions(R.drawable.person_default_avatar));
            // The name shows only when the message's chat type is not 1 and fromNick is non-empty;
            // a stored remark for user_id takes priority over fromNick.
            if (message.getChatType() != 1 && !TextUtils.isEmpty(message.fromNick)) {
                tv_fromName_msg.setVisibility(View.VISIBLE);
                String userMarkForUid = SQLiteDBService.getInstance().getUserMarkForUid(user_id);
                if (!TextUtil.isEmpty(userMarkForUid)) {
                    tv_fromName_msg.setText(userMarkForUid);
                } else {
                    tv_fromName_msg.setText(message.fromNick + "");
                }

            } else {
                tv_fromName_msg.setVisibility(View.GONE);
            }
            if (!isMoreCheck) {
                civ_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent it = CommonVar.getInstance().startGenPersonActivity(mContext, user_id);
                        if (it != null) {
                            mContext.startActivity(it);
                        }
                    }
                });
                // This cast requires mContext to be a ChatActivity. It passes the nickname and
                // user id to chatFragment.setLongClickAtView.
                if (chat_type == 1) {
                    civ_icon.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            ChatActivity activity = (ChatActivity) mContext;
                            activity.chatFragment.setLongClickAtView(message.fromNick, user_id);
                            return true;
                        }
                    });
                }

            } else {
                // Taps and long presses on the avatar are turned off here; a later bind outside
                // multi-select mode sets a click listener again.
                civ_icon.setClickable(false);
                civ_icon.setLongClickable(false);
            }
        }
        // Each of the first three entries fills one TextView, further entries are ignored, and
        // unused slots are hidden. For example, a size of 2 shows tv_merge_1 and tv_merge_2 and
        // hides tv_merge_3. A null list leaves all four texts from the previous bind.
        List<String> profile = message.profile;
        if (profile != null) {
            if (profile.size() > 0) {
                tv_merge_1.setVisibility(View.VISIBLE);
                tv_merge_1.setText(profile.get(0));
            } else {
                tv_merge_1.setVisibility(View.GONE);
            }

            if (profile.size() > 1) {
                tv_merge_2.setVisibility(View.VISIBLE);
                tv_merge_2.setText(profile.get(1));
            } else {
                tv_merge_2.setVisibility(View.GONE);
            }

            if (profile.size() > 2) {
                tv_merge_3.setVisibility(View.VISIBLE);
                tv_merge_3.setText(profile.get(2));
            } else {
                tv_merge_3.setVisibility(View.GONE);
            }

            // The caption embeds mergeMsgCount directly; a count of 5 yields the caption with 5 in
            // it.
            tv_look_more.setText("查看" + message.mergeMsgCount +"条聊天记录");
        }
        // The listener is cleared when the count is zero or less, so a reused row cannot open the
        // detail screen of the message it showed before.
        if (message.mergeMsgCount > 0) {
            //合并消息点击跳转详细
            rl_msg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it = new Intent(mContext, MergeMsgDetailActivity.class);
                    it.putExtra("message_id", message.getMsgId());
                    mContext.startActivity(it);
                }
            });
        } else {
            rl_msg.setOnClickListener(null);
        }

        // This handler is installed on every bind. Outside ChatActivity it consumes the press and
        // does nothing. It returns false, leaving the press unconsumed, unless send_status is 0.
        rl_msg.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!(mContext instanceof ChatActivity)) return true;
                ChatActivity activity = (ChatActivity) mContext;
                // The list is cleared before the status check, so a message whose status is not 0
                // leaves the fragment's menu list empty.
                activity.chatFragment.dataList.clear();

                if (message.send_status.intValue() == 0) {
                    // The forward and delete labels are added in this order, and the position must
                    // be stored before showLongPopuWindow runs.
                    activity.chatFragment.dataList.add("转发");
                    activity.chatFragment.dataList.add("删除");
                    activity.chatFragment.postionItem = position;
                    activity.chatFragment.showLongPopuWindow(v);
                    return true;
                }
                return false;
            }
        });
    }


    @Override
    public View getView() {
        return convertView;
    }

    @Override
    public TextView getTimeView() {
        return tv_date_time;
    }

    @Override
    public void visibilityUserName(String name) {
        // This can only show the name; an empty name leaves the view's current visibility and text
        // unchanged.
        if (!TextUtils.isEmpty(name) && tv_fromName_msg != null) {
            tv_fromName_msg.setVisibility(View.VISIBLE);
            tv_fromName_msg.setText(name);
        }

    }
}
