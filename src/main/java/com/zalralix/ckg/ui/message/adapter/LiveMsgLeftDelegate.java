/*
 * Builds the chat row for a received live-stream invitation and rebinds it per message. The
 * constructor inflates item_live_msg_left once, caches its views and tags the root with the
 * delegate. initView sets the avatar, the sender label and the invitation texts from the
 * RtcLiveBean extension. It then sets either the multi-select mark or the click handlers.
 * chat_type is fixed at construction and picks the avatar tap target and whether an avatar long
 * press is wired. message.getChatType() decides whether the sender label is shown. A long press on
 * the bubble refills the ChatActivity fragment's shared menu list and opens its popup.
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
import com.quadevo.common.xmpp.extendtype.RtcLiveBean;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.zalralix.ckg.ui.message.ChatActivity;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class LiveMsgLeftDelegate implements DisplaybleItem<Message> {
    private Context mContext;
    private View contvertView;

    //直播消息内容
    private LinearLayout ll_meeting_msg;
    private TextView tv_meeting_content;
    private TextView tv_live_host_name;
    private TextView tv_live_name;
    //时间
    private TextView tv_date_time;
    //头像
    private CircleImageView civ_icon;
    //消息对象名字
    private TextView tv_fromName_msg;
    /**
     * Chat type for every row this delegate binds: 4 sends avatar taps to the enterprise info
     * screen, and 1 adds an avatar long press.
     */
    private int chat_type;
    private ImageView iv_item_select;

    public LiveMsgLeftDelegate(Context context, int chat_type) {
        mContext = context;
        this.chat_type = chat_type;
        contvertView = View.inflate(context, R.layout.item_live_msg_left, null);
        tv_date_time = (TextView) contvertView.findViewById(R.id.tv_date_time);
        civ_icon = (CircleImageView) contvertView.findViewById(R.id.civ_icon);
        tv_fromName_msg = (TextView) contvertView.findViewById(R.id.tv_fromName_msg);
        iv_item_select = (ImageView) contvertView.findViewById(R.id.iv_item_select);
        ll_meeting_msg = (LinearLayout) contvertView.findViewById(R.id.ll_meeting_msg);
        tv_meeting_content = (TextView) contvertView.findViewById(R.id.tv_meeting_content);
        tv_live_host_name = (TextView) contvertView.findViewById(R.id.tv_live_host_name);
        tv_live_name = (TextView) contvertView.findViewById(R.id.tv_live_name);
        contvertView.setTag(this);
    }

    @Override
    public TextView getTimeView() {
        return tv_date_time;
    }

    @Override
    public void visibilityUserName(String userName) {
        // This method can only show the label: an empty or null name leaves it as it is, and
        // initView may hide it on the next binding.
        if (!TextUtils.isEmpty(userName)) {
            if (tv_fromName_msg!=null){
                tv_fromName_msg.setVisibility(View.VISIBLE);
                tv_fromName_msg.setText(userName);
            }
        }
    }

    @Override
    public View getView() {
        return contvertView;
    }

    @Override
    public void initView(final Message message, final int position, final String user_id, boolean isMoreCheck) {
        if (user_id != null) {
            ImageLoader.getInstance().displayImage(HttpUrls.getAvatarUrl(user_id, 0), civ_icon, PicOptionsUtil.getOptions(R.drawable.person_default_avatar));
            // The sender label is shown for messages whose chat type is not 1 and that carry a
            // fromNick. A non-empty mark stored locally for user_id replaces the nick. Otherwise
            // fromNick is shown.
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
            // Avatar handlers are installed only outside multi-select; in multi-select the block
            // below also turns off avatar clicks.
            if (!isMoreCheck) {
                civ_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // startEnterpriseInfoAct opens its screen itself, while
                        // startGenPersonActivity returns an Intent that may be null and is started
                        // here only when present.
                        if (chat_type == 4) {
                            CommonVar.getInstance().startEnterpriseInfoAct(mContext, user_id);
                        } else {
                            Intent intent = CommonVar.getInstance().startGenPersonActivity(mContext, user_id);
                            if (intent != null) {
                                mContext.startActivity(intent);

                            }
                        }

                    }
                });

                // For chat_type 1 a long press on the avatar passes fromNick and user_id to the
                // fragment's setLongClickAtView and consumes the press.
                if (chat_type == 1) {
                    civ_icon.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            ((ChatActivity) mContext).chatFragment.setLongClickAtView(message.fromNick, user_id);
                            return true;
                        }
                    });
                }
            }
        } else {
            // Without a user id no avatar is loaded and the avatar cannot be clicked.
            civ_icon.setClickable(false);
        }
        // The extension is cast to RtcLiveBean for every message bound here; e.g. subjectName
        // "Demo" and createName "Host" give 邀请你观看直播“Demo”, 直播人：Host and Demo.
        RtcLiveBean mIExtendTpye = (RtcLiveBean) message.mIExtendTpye;
        tv_meeting_content.setText("邀请你观看直播“" + mIExtendTpye.subjectName + "”");
        tv_live_host_name.setText("直播人：" + mIExtendTpye.createName);
        tv_live_name.setText("" + mIExtendTpye.subjectName);
        // Multi-select turns off clicks and long presses on avatar and bubble, so attached
        // listeners do not fire; the mark shows selected or default from message.isSelect.
        if (isMoreCheck) {
            iv_item_select.setVisibility(View.VISIBLE);
            civ_icon.setClickable(false);
            civ_icon.setLongClickable(false);
            ll_meeting_msg.setClickable(false);
            ll_meeting_msg.setLongClickable(false);
            if (message.isSelect) {
                iv_item_select.setImageResource(R.drawable.icon_choose_selected);
            } else {
                iv_item_select.setImageResource(R.drawable.icon_choose_default);
            }
        } else {
            ll_meeting_msg.setClickable(true);
            ll_meeting_msg.setLongClickable(true);
            iv_item_select.setVisibility(View.GONE);
            //打开直播
            ll_meeting_msg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bean is read again when tapped and passed to
                    // MessageJumpManager.startLive to open the stream.
                    RtcLiveBean mIExtendTpye = (RtcLiveBean) message.mIExtendTpye;
                    MessageJumpManager.startLive(mContext, mIExtendTpye);
                }
            });
            ll_meeting_msg.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Outside ChatActivity the press is consumed with no menu; inside, the shared
                    // dataList is cleared and holds only 转发 and 删除, the row position is stored,
                    // and the popup opens at the bubble.
                    if (!(mContext instanceof ChatActivity)) {
                        return true;
                    }
                    ((ChatActivity) mContext).chatFragment.dataList.clear();
                    ((ChatActivity) mContext).chatFragment.dataList.add("转发");
                    ((ChatActivity) mContext).chatFragment.dataList.add("删除");
                    ((ChatActivity) mContext).chatFragment.postionItem = position;
                    ((ChatActivity) mContext).chatFragment.showLongPopuWindow(view);
                    return true;
                }
            });
        }

    }
}
