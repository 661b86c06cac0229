/*
 * Builds and fills one chat-list row for a merged message on the right side, with the same preview
 * lines, caption and detail-screen click as the left variant. It adds a send-status indicator and
 * a recall option in the long-press menu. The constructor inflates the layout once and caches its
 * children, and initView rebinds them for each message. The long-press handler fills the host
 * ChatActivity's chatFragment dataList and postionItem before calling showLongPopuWindow.
 * visibilityUserName does nothing for this row.
 */
package com.zalralix.ckg.ui.message.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.Utils.PicOptionsUtil;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.views.CircleImageView;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.zalralix.ckg.ui.message.ChatActivity;
import com.zalralix.ckg.ui.message.MergeMsgDetailActivity;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MergeRightMsgDelegate implements DisplaybleItem<Message> {
    private View convertView;

    private Context mContext;

    private TextView tv_date_time;
    private TextView tv_merge_1;
    private TextView tv_merge_2;
    private TextView tv_merge_3;
    private TextView tv_look_more;
    private CircleImageView civ_icon;
    private TextView tv_fromName_msg;
    private ImageView iv_item_select;
    private LinearLayout rl_msg;
    private RelativeLayout rl_detail_nosend;
    private ImageView iv_detail_nosend;
    private ProgressBar pb_detail_just_send;

    /**
     * Unlike the left delegate, this one takes no chat type, and its avatar never gets a
     * long-press handler.
     */
    public MergeRightMsgDelegate(Context context) {
        mContext = context;
        convertView = View.inflate(mContext, R.layout.item_merge_msg_right, null);
        tv_date_time = convertView.findViewById(R.id.tv_date_time);
        tv_merge_1 = convertView.findViewById(R.id.tv_merge_1);
        tv_merge_2 = convertView.findViewById(R.id.tv_merge_2);
        tv_merge_3 = convertView.findViewById(R.id.tv_merge_3);
        tv_look_more = convertView.findViewById(R.id.tv_look_more);
        civ_icon = convertView.findViewById(R.id.civ_icon);
        tv_fromName_msg = convertView.findViewById(R.id.tv_fromName_msg);
        iv_item_select = convertView.findViewById(R.id.iv_item_select);
        rl_msg = convertView.findViewById(R.id.rl_msg);
        rl_detail_nosend = convertView.findViewById(R.id.rl_detail_nosend);
        iv_detail_nosend = convertView.findViewById(R.id.iv_detail_nosend);
        pb_detail_just_send = convertView.findViewById(R.id.pb_detail_just_send);
        // The tag holds this delegate, so code that holds only the row view can get it back and
        // rebind it through initView.
        convertView.setTag(this);
    }

    @Override
    public void initView(final Message message, final int position, final String userId, boolean isMoreCheck) {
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

        // A null userId skips the avatar, the send-status indicator and the avatar click, leaving
        // those views as the previous bind set them.
        if (userId != null) {
            ImageLoader.getInstance().displayImage(HttpUrls.getAvatarUrl(userId, 0), civ_icon, PicOptionsUtil.getOptions(R.drawable.person_default_avatar));
            // send_status 2 shows the progress spinner and 1 shows the not-sent icon. Any other
            // value hides both and their container.
            if (message.send_status.intValue() == 2) {
                rl_detail_nosend.setVisibility(View.VISIBLE);
                pb_detail_just_send.setVisibility(View.VISIBLE);
                iv_detail_nosend.setVisibility(View.GONE);
            } else if (message.send_status.intValue() == 1) {
                rl_detail_nosend.setVisibility(View.VISIBLE);
                iv_detail_nosend.setVisibility(View.VISIBLE);
                pb_detail_just_send.setVisibility(View.GONE);
            } else {
                rl_detail_nosend.setVisibility(View.GONE);
                iv_detail_nosend.setVisibility(View.GONE);
                pb_detail_just_send.setVisibility(View.GONE);
            }
            if (!isMoreCheck) {
                civ_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent it = CommonVar.getInstance().startGenPersonActivity(mContext, userId);
                        if (it != null) {
                            mContext.startActivity(it);
                        }
                    }
                });
            }else{
                // Only clicking is turned off here; a later bind outside multi-select mode sets a
                // listener, which enables clicks again.
                civ_icon.setClickable(false);
            }
        }
        // Each of the first three entries fills one TextView and unused slots are hidden; for
        // example, a single entry shows tv_merge_1 only. A null list leaves the previous texts.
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

            // The caption embeds mergeMsgCount; a count of 3 yields the caption with 3 in it.
            tv_look_more.setText("查看" + message.mergeMsgCount +"条聊天记录");
        }
        // Both the detail click and the long-press menu are installed only when the count is
        // positive. Otherwise only the click listener is cleared here, and the long-press listener
        // is left as it was.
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
            rl_msg.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Outside ChatActivity the press is consumed and nothing happens.
                    if (!(mContext instanceof ChatActivity)) return true;
                    ChatActivity activity = (ChatActivity) mContext;
                    // Cleared first, so when send_status is not 0 the menu list stays empty and
                    // the press is not consumed.
                    activity.chatFragment.dataList.clear();
                    if (message.send_status.intValue() == 0) {
                        // For a status of 0 the menu holds forward, recall and delete in that
                        // order, and the position is stored before the popup opens.
                        activity.chatFragment.dataList.add("转发");
                        activity.chatFragment.dataList.add("撤回");
                        activity.chatFragment.dataList.add("删除");
                        activity.chatFragment.postionItem = position;
                        activity.chatFragment.showLongPopuWindow(v);
                        return true;
                    }
                    return false;
                }
            });
        } else {
            rl_msg.setOnClickListener(null);
        }

    }

    @Override
    public View getView() {
        return convertView;
    }

    @Override
    public TextView getTimeView() {
        return tv_date_time;
    }

    /**
     * This override is empty, so names passed to it are never shown and tv_fromName_msg is never
     * touched after inflation.
     */
    @Override
    public void visibilityUserName(String userName) {

    }
}
