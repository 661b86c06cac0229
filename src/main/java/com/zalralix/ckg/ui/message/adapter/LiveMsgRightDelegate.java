/*
 * Builds the chat row for an outgoing live-stream invitation and rebinds it per message. The
 * constructor inflates item_live_msg_right once and tags the root with the delegate. initView
 * shows the avatar and send status and fills the invitation texts from the RtcLiveBean extension.
 * It then either shows the multi-select mark or wires the avatar, retry, open and long-press
 * handlers. Tapping the failure icon marks the message as sending and hands it to the ChatActivity
 * fragment for resending. The long-press menu offers recall depending on the message's receipt and
 * sign_flag, and writes the fragment's shared dataList and postionItem before showing its popup.
 */
package com.zalralix.ckg.ui.message.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.Utils.PicOptionsUtil;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.views.CircleImageView;
import com.quadevo.common.xmpp.extendtype.RtcLiveBean;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.zalralix.ckg.ui.message.ChatActivity;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class LiveMsgRightDelegate implements DisplaybleItem<Message> {
    //时间
    private TextView tv_date_time;
    //头像
    private CircleImageView civ_icon;
    //消息对象名字
    private TextView tv_fromName_msg;
    //进度条小圈
    private ProgressBar pb_detail_just_send;
    //发送失败按钮
    private ImageView iv_detail_nosend;
    /**
     * Root row view returned by getView; tagged with this delegate so the delegate can be found
     * from the view.
     */
    private View contvertView;
    private Context mContext;
    private ImageView iv_item_select;
    //直播消息内容
    private LinearLayout ll_meeting_msg;
    private TextView tv_meeting_content;
    private TextView tv_live_host_name;
    private TextView tv_live_name;
    //失败重发显示
    private RelativeLayout rl_detail_nosend;


    public LiveMsgRightDelegate(Context context) {
        mContext = context;
        contvertView = View.inflate(context, R.layout.item_live_msg_right, null);
        tv_date_time = (TextView) contvertView.findViewById(R.id.tv_date_time);
        civ_icon = (CircleImageView) contvertView.findViewById(R.id.civ_icon);
        tv_fromName_msg = (TextView) contvertView.findViewById(R.id.tv_fromName_msg);
        pb_detail_just_send = (ProgressBar) contvertView.findViewById(R.id.pb_detail_just_send);
        iv_detail_nosend = (ImageView) contvertView.findViewById(R.id.iv_detail_nosend);
        iv_item_select = (ImageView) contvertView.findViewById(R.id.iv_item_select);
        ll_meeting_msg = (LinearLayout) contvertView.findViewById(R.id.ll_meeting_msg);
        rl_detail_nosend = (RelativeLayout) contvertView.findViewById(R.id.rl_detail_nosend);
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
    public View getView() {
        return contvertView;
    }

    /**
     * This row shows no sender name, so the call has no effect.
     */
    @Override
    public void visibilityUserName(String userName) {

    }

    @Override
    public void initView(final Message message, final int position, final String user_id, boolean isMoreCheck) {
        // Avatar, send status, and the avatar and retry handlers are all set only when user_id is
        // non-null.
        if (user_id != null) {
            ImageLoader.getInstance().displayImage(HttpUrls.getAvatarUrl(user_id, 0), civ_icon, PicOptionsUtil.getOptions(R.drawable.person_default_avatar));
            // Status 2 shows the spinner, status 1 shows the tappable failure icon, and any other
            // value hides the container.
            if (message.send_status == 2) {
                rl_detail_nosend.setVisibility(View.VISIBLE);
                pb_detail_just_send.setVisibility(View.VISIBLE);
                iv_detail_nosend.setVisibility(View.GONE);
            } else if (message.send_status == 1) {
                rl_detail_nosend.setVisibility(View.VISIBLE);
                iv_detail_nosend.setVisibility(View.VISIBLE);
                pb_detail_just_send.setVisibility(View.GONE);
            } else {
                rl_detail_nosend.setVisibility(View.GONE);
                iv_detail_nosend.setVisibility(View.GONE);
                pb_detail_just_send.setVisibility(View.GONE);
            }
            // Listeners are attached only outside multi-select; in multi-select the block below
            // turns off avatar and retry clicks.
            if (!isMoreCheck) {
                civ_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = CommonVar.getInstance().startGenPersonActivity(mContext, user_id);
                        if (intent != null) {
                            mContext.startActivity(intent);
                        }
                    }
                });

                iv_detail_nosend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Outside ChatActivity the tap does nothing, and the message status stays
                        // as it was.
                        if (!(mContext instanceof ChatActivity)) {
                            return;
                        }
                        // send_status becomes 2 and the spinner appears before reSendMessage is
                        // called. The row shows the sending state at once, and a later rebind of
                        // the same Message object takes the status-2 branch above.
                        message.send_status = 2;
                        rl_detail_nosend.setVisibility(View.VISIBLE);
                        pb_detail_just_send.setVisibility(View.VISIBLE);
                        iv_detail_nosend.setVisibility(View.GONE);
                        ((ChatActivity) mContext).chatFragment.reSendMessage(message);
                    }
                });
            }
        }

        // 直播信息在多选模式下也要显示
        RtcLiveBean mIExtendTpye = (RtcLiveBean) message.mIExtendTpye;
        // E.g. subjectName "Demo" and createName "Host" give 邀请你观看直播“Demo”, 直播人：Host and Demo; the
        // cast expects an RtcLiveBean extension on every message bound here.
        tv_meeting_content.setText("邀请你观看直播“" + mIExtendTpye.subjectName + "”");
        tv_live_host_name.setText("直播人：" + mIExtendTpye.createName);
        tv_live_name.setText("" + mIExtendTpye.subjectName);

        // Multi-select turns off retry, avatar and bubble clicks, so attached listeners do not
        // fire, and shows the mark as selected or default from message.isSelect.
        if (isMoreCheck) {
            iv_item_select.setVisibility(View.VISIBLE);
            iv_detail_nosend.setClickable(false);
            civ_icon.setClickable(false);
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
                    // MessageJumpManager.startLive.
                    RtcLiveBean mIExtendTpye = (RtcLiveBean) message.mIExtendTpye;
                    MessageJumpManager.startLive(mContext, mIExtendTpye);
                }
            });

            ll_meeting_msg.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // A press outside ChatActivity is consumed without a menu; inside, the shared
                    // list is cleared first so entries from earlier presses do not pile up.
                    if (!(mContext instanceof ChatActivity)) {
                        return true;
                    }
                    ((ChatActivity) mContext).chatFragment.dataList.clear();
                    ((ChatActivity) mContext).chatFragment.dataList.add("转发");
                    // Recall is added when receipt or sign_flag is empty; e.g. receipt "r1" with
                    // an empty sign_flag gives 转发, 撤回, 删除, while both non-empty give 转发, 删除.
                    if (TextUtils.isEmpty(message.receipt) || TextUtils.isEmpty(message.sign_flag)) {
                        ((ChatActivity) mContext).chatFragment.dataList.add("撤回");
                    }
                    ((ChatActivity) mContext).chatFragment.dataList.add("删除");
                    ((ChatActivity) mContext).chatFragment.postionItem = position;
                    ((ChatActivity) mContext).chatFragment.showLongPopuWindow(view);
                    // The row position is stored on the fragment before the popup opens, so a menu
                    // choice can be matched to this row; returning true consumes the press.
                    return true;
                }
            });
        }
    }
}
