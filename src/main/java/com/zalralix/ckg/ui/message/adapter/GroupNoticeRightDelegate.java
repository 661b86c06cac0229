/*
 * Binds one group-notice chat message sent by the current user into a reusable right-side row. The
 * constructor inflates the layout and tags its root with this delegate, and initView resets the
 * views on each bind. initView shows a sending spinner or a failure icon based on send_status,
 * rebuilds the body from the attached GroupNoticeBean, caches the emoji-converted text on the
 * Message and highlights search hits. Outside multi-select mode it wires the avatar, retry,
 * long-press and link actions, which reach ChatActivity's chatFragment. In multi-select mode it
 * turns them off and shows the checkbox.
 */
package com.zalralix.ckg.ui.message.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.Utils.PicOptionsUtil;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.views.CircleImageView;
import com.quadevo.base.views.emojicon.EmojiconTextView;
import com.quadevo.base.views.emojicon.textlink.LinkClickListener;
import com.quadevo.base.views.emojicon.textlink.LinkMovementMethodEx;
import com.quadevo.base.views.face.FaceConversionUtil;
import com.quadevo.common.xmpp.extendtype.GroupNoticeBean;
import com.quadevo.utilslibrary.KeyWordUtil;
import com.quadevo.utilslibrary.StringUtils;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.zalralix.ckg.ui.WebViewActivity;
import com.zalralix.ckg.ui.message.ChatActivity;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class GroupNoticeRightDelegate implements DisplaybleItem<Message> {
    private View convertView;
    private TextView tv_date_time;
    private CircleImageView civ_icon;
    private TextView tv_fromName_msg;
    private EmojiconTextView tv_msg;
    private TextView tv_message_signed;//未签收；已签收文案
    private Context mContext;
    private String searchKeyWord;
    private String search_msg_id;
    private int keyColor;
    /**
     * Holds the send-state indicators: pb_detail_just_send while sending and iv_detail_nosend
     * after a failure.
     */
    private RelativeLayout rl_detail_nosend;
    private ProgressBar pb_detail_just_send;
    private ImageView iv_detail_nosend;

    private ImageView iv_item_select;   //选择框


    public GroupNoticeRightDelegate(Context context, String search_msg_id, String searchKeyWord) {
        this.mContext = context;
        convertView = View.inflate(context, R.layout.item_text_msg_right, null);
        tv_date_time = (TextView) convertView.findViewById(R.id.tv_date_time);
        civ_icon = (CircleImageView) convertView.findViewById(R.id.civ_icon);
        tv_fromName_msg = (TextView) convertView.findViewById(R.id.tv_fromName_msg);
        tv_msg = (EmojiconTextView) convertView.findViewById(R.id.tv_msg);
        tv_message_signed = (TextView) convertView.findViewById(R.id.tv_message_signed);
        rl_detail_nosend = (RelativeLayout) convertView.findViewById(R.id.rl_detail_nosend);
        iv_detail_nosend = (ImageView) convertView.findViewById(R.id.iv_detail_nosend);
        pb_detail_just_send = (ProgressBar) convertView.findViewById(R.id.pb_detail_just_send);
        iv_item_select = (ImageView) convertView.findViewById(R.id.iv_item_select);

        this.searchKeyWord = searchKeyWord;
        this.search_msg_id = search_msg_id;
        keyColor = ContextCompat.getColor(context, R.color.red);
        // The tag lets the list adapter recover this delegate from a recycled view and call
        // initView again.
        convertView.setTag(this);
    }

    @Override
    public void initView(final Message message, final int position, final String user_id, boolean isMoreCheck) {
        if (isMoreCheck) {
            iv_item_select.setVisibility(View.VISIBLE);
        } else {
            iv_item_select.setVisibility(View.GONE);
        }

        // When user_id is null, the avatar, send-state indicators and listeners are all left
        // untouched.
        if (user_id != null) {
            ImageLoader.getInstance().displayImage(HttpUrls.getAvatarUrl(user_id, 0), civ_icon,
                    PicOptionsUtil.getOptions(R.drawable.person_default_avatar));

            // Status 2 shows the spinner and status 1 shows the tappable failure icon. Any other
            // value, including 0, hides the whole indicator container.
            if (message.send_status == 2) {//发送中
                rl_detail_nosend.setVisibility(View.VISIBLE);
                pb_detail_just_send.setVisibility(View.VISIBLE);
                iv_detail_nosend.setVisibility(View.GONE);
            } else if (message.send_status == 1) {//发送失败
                rl_detail_nosend.setVisibility(View.VISIBLE);
                iv_detail_nosend.setVisibility(View.VISIBLE);
                pb_detail_just_send.setVisibility(View.GONE);
            } else {
                rl_detail_nosend.setVisibility(View.GONE);
            }

            // In multi-select mode neither the avatar nor the failure icon takes clicks.
            if (isMoreCheck) {
                civ_icon.setClickable(false);
                iv_detail_nosend.setClickable(false);
            } else {
                //头像点击事件
                civ_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {//点击头像，跳转到个人（朋友）的详情
                        // Chat type plays no part here. The avatar always asks CommonVar for a
                        // person intent and starts it only if one is returned.
                        Intent intent = CommonVar.getInstance().startGenPersonActivity(mContext, user_id);
                        if (intent != null) {
                            mContext.startActivity(intent);
                        }
                    }
                });
                //发送失败监听
                iv_detail_nosend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry does nothing outside ChatActivity, because the resend goes through
                        // that activity's chatFragment.
                        if (!(mContext instanceof ChatActivity)) {
                            return;
                        }
                        //重发消息
                        message.send_status = 2;
                        // The status is set to 2 and the spinner is shown before reSendMessage.
                        // This way the row shows sending at once, and a rebind during the resend
                        // keeps that state.
                        rl_detail_nosend.setVisibility(View.VISIBLE);
                        pb_detail_just_send.setVisibility(View.VISIBLE);
                        iv_detail_nosend.setVisibility(View.GONE);
                        ((ChatActivity) mContext).chatFragment.reSendMessage(message);
                    }
                });
            }
        }

        //不显示签收状态
        tv_message_signed.setVisibility(View.GONE);


        // The prefix is joined to groupNoticeBean.msg rather than to the previous body, so
        // repeated binds produce the same text.
        GroupNoticeBean groupNoticeBean = (GroupNoticeBean) message.mIExtendTpye;
        if (groupNoticeBean != null) {
            message.body = "群公告\n\r" + groupNoticeBean.msg;

        }
        SpannableString spannableString;
        // The converted span is cached on the Message at the first bind and reused afterwards.
        if (TextUtils.isEmpty(message.spannableText)) {
            spannableString = FaceConversionUtil.getInstace(mContext).getExpressionString(mContext, message.body);
            message.spannableText = spannableString;
        } else {
            spannableString = message.spannableText;
        }

        // Only the message reached from a full-text search is highlighted, and search_msg_id must
        // be non-null whenever searchKeyWord is non-empty. The highlighted span is not written
        // back to the cache.
        if (!TextUtils.isEmpty(searchKeyWord) && search_msg_id.equals(message.message_id)) {//全文匹配结果 过来的消息
            spannableString = KeyWordUtil.matcherSearchKey(keyColor, spannableString, searchKeyWord, message.body);
        }
        tv_msg.setText(spannableString);

        // Multi-select mode drops link handling and all text interaction, and sets the checkbox
        // image from message.isSelect.
        if (isMoreCheck) {
            tv_msg.setMovementMethod(null);
            tv_msg.setClickable(false);
            tv_msg.setLongClickable(false);
            tv_msg.setFocusable(false);

            if (message.isSelect) {
                iv_item_select.setImageResource(R.drawable.icon_choose_selected);
            } else {
                iv_item_select.setImageResource(R.drawable.icon_choose_default);
            }
        } else {

            // The menu follows the same rules as the received row but has no sign entry. Status 0
            // gives copy, share, quote and delete, status 1 gives copy and delete, and any other
            // status shows no popup. The row position is stored before the popup shows.
            tv_msg.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {//长按消息

                    // Returns false outside ChatActivity, since the popup list belongs to its
                    // chatFragment.
                    if (!(mContext instanceof ChatActivity)) {
                        return false;
                    }
                    ((ChatActivity) mContext).chatFragment.dataList.clear();
                    //需要根据收发状态来显示文案，加载哪些弹窗数据，然后更新到页面
                    if (message.send_status == 0) {
                        ((ChatActivity) mContext).chatFragment.dataList.add("复制");
                        ((ChatActivity) mContext).chatFragment.dataList.add("分享");
                        ((ChatActivity) mContext).chatFragment.dataList.add("引用");
                        ((ChatActivity) mContext).chatFragment.dataList.add("删除");

                        ((ChatActivity) mContext).chatFragment.postionItem = position;
                        ((ChatActivity) mContext).chatFragment.showLongPopuWindow(v);
                    } else if (message.send_status == 1) {//发送失败，长按没发送出去的消息，只能复制和删除
                        ((ChatActivity) mContext).chatFragment.dataList.add("复制");
                        ((ChatActivity) mContext).chatFragment.dataList.add("删除");
                        ((ChatActivity) mContext).chatFragment.postionItem = position;
                        ((ChatActivity) mContext).chatFragment.showLongPopuWindow(v);
                    }

                    // The long press is consumed, so the release is not handled as a tap.
                    return true;
                }
            });

            // URLs that pass StringUtils.checkUrl open in WebViewActivity and the tap is consumed.
            // Any other link returns false to the movement method.
            tv_msg.setMovementMethod(new LinkMovementMethodEx(new LinkClickListener() {
                @Override
                public boolean onLinkClick(String mURL) {
                    if (StringUtils.checkUrl(mURL)) {
                        startWebViewActivity(mURL);
                        return true;
                    }
                    return false;
                }
            }));
        }

    }


    /**
     * 启动webview，访问网页
     *
     * @param url
     */
    private void startWebViewActivity(String url) {
        // Passes the link to WebViewActivity under the extra key url.
        Intent intent = new Intent(mContext, WebViewActivity.class);
        intent.putExtra("url", url);
        mContext.startActivity(intent);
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
    public void visibilityUserName(String text) {
    }
}
