/*
 * Binds one received group-notice chat message into a reusable left-side row. The constructor
 * inflates the layout once and tags its root with this delegate, and initView is then called on
 * each bind to reset every view for the given Message. initView fills in the avatar and sender
 * name, rebuilds the body from the attached GroupNoticeBean, caches its emoji-converted text on
 * the Message and highlights search hits. It then wires tap, long-press and link actions, or in
 * multi-select mode turns them off and shows the checkbox. Avatar and long-press actions work
 * through the ChatActivity's chatFragment, which holds the popup list and the selected position.
 */
package com.zalralix.ckg.ui.message.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadevo.base.Utils.PicOptionsUtil;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.views.CircleImageView;
import com.quadevo.base.views.emojicon.EmojiconTextView;
import com.quadevo.base.views.emojicon.textlink.LinkClickListener;
import com.quadevo.base.views.emojicon.textlink.LinkMovementMethodEx;
import com.quadevo.base.views.face.FaceConversionUtil;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.common.xmpp.extendtype.GroupNoticeBean;
import com.quadevo.utilslibrary.KeyWordUtil;
import com.quadevo.utilslibrary.StringUtils;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.zalralix.ckg.ui.WebViewActivity;
import com.zalralix.ckg.ui.message.ChatActivity;
import com.zalralix.ckg.ui.message.group.GroupNoticeDetailActivity;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class GroupNoticeLeftDelegate implements DisplaybleItem<Message> {
    private View convertView;
    private TextView tv_date_time;
    private CircleImageView civ_icon;// 头像
    private TextView tv_fromName_msg;// 发送消息时的名字
    private EmojiconTextView tv_msg;// 消息内容
    private TextView tv_message_signed;//签收状态的文案
    private Context mContext;
    private int chat_type;//会话类型
    private String searchKeyWord;
    /**
     * Only the message whose id equals this value gets highlighted. It is dereferenced whenever
     * searchKeyWord is non-empty, so it must be non-null in that case.
     */
    private String search_msg_id;//通过全文检索到此消息
    /**
     * Resolved once in the constructor from R.color.red and used as the highlight color for search
     * matches.
     */
    private int keyColor;

    private ImageView iv_item_select;   //选择框

    public GroupNoticeLeftDelegate(Context context, int chat_type, String search_msg_id, String searchKeyWord) {
        this.mContext = context;
        this.chat_type = chat_type;
        convertView = View.inflate(context, R.layout.item_text_msg_left, null);
        tv_date_time = (TextView) convertView.findViewById(R.id.tv_date_time); // 收发时间
        civ_icon = (CircleImageView) convertView.findViewById(R.id.civ_icon);//头像
        tv_fromName_msg = (TextView) convertView.findViewById(R.id.tv_fromName_msg);//发送者名字
        tv_msg = (EmojiconTextView) convertView.findViewById(R.id.tv_msg);//消息
        tv_message_signed = (TextView) convertView.findViewById(R.id.tv_message_signed);//签收状态文案
        iv_item_select = (ImageView) convertView.findViewById(R.id.iv_item_select);
        this.searchKeyWord = searchKeyWord;
        this.search_msg_id = search_msg_id;
        keyColor = ContextCompat.getColor(context, R.color.red);
        // Tagging the root with this delegate lets a list adapter get the delegate back from a
        // recycled view and call initView again.
        convertView.setTag(this);
    }

    @Override
    public void initView(final Message message, final int position, final String user_id, boolean isMoreCheck) {
        // Both branches set the visibility because the same row is reused for different messages.
        if (isMoreCheck) {
            iv_item_select.setVisibility(View.VISIBLE);
        } else {
            iv_item_select.setVisibility(View.GONE);
        }

        // When user_id is null, the avatar, the sender name and both avatar listeners are all left
        // untouched.
        if (user_id != null) {
            ImageLoader.getInstance().displayImage(HttpUrls.getAvatarUrl(user_id, 0), civ_icon,
                    PicOptionsUtil.getOptions(R.drawable.person_default_avatar));

            //显示发消息时的名字  如果该消息是群聊发送的，那么会有名字
            if (message.getChatType() != 1 && !TextUtils.isEmpty(message.fromNick)) {
                tv_fromName_msg.setVisibility(View.VISIBLE);
                String userMark = SQLiteDBService.getInstance().getUserMarkForUid(user_id);
                if (!TextUtil.isEmpty(userMark)) {
                    tv_fromName_msg.setText(userMark);
                } else {
                    tv_fromName_msg.setText(message.fromNick + "");
                }
            } else {
                tv_fromName_msg.setVisibility(View.GONE);
            }

            if (!isMoreCheck) {
                civ_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {//点击头像，跳转到个人（朋友）的详情
                        // Chat type 4 opens the enterprise info screen through CommonVar. Any
                        // other type asks CommonVar for a person intent and starts it only if one
                        // is returned.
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
                // Long-press on the avatar is attached only for chat type 1. It hands the sender's
                // nick and id to the fragment's setLongClickAtView and consumes the event.
                if (chat_type == 1) {
                    civ_icon.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {//长按头像，@某人
                            ((ChatActivity) mContext).chatFragment.setLongClickAtView(message.fromNick, user_id);
                            return true;
                        }
                    });
                }
            } else {
                // In multi-select mode the avatar reacts to neither taps nor long presses.
                civ_icon.setClickable(false);
                civ_icon.setLongClickable(false);
            }

        }

        //不显示签收状态
        tv_message_signed.setVisibility(View.GONE);


        // The prefix is joined to groupNoticeBean.msg rather than to the old body, so binding the
        // same message again gives the same text instead of stacking prefixes. The cast expects
        // mIExtendTpye to hold a GroupNoticeBean or null.
        GroupNoticeBean groupNoticeBean = (GroupNoticeBean) message.mIExtendTpye;
        if (groupNoticeBean != null) {
            message.body = "群公告\n\r" + groupNoticeBean.msg;

        }
        SpannableString spannableString;
        // The emoji-converted text is built once and stored on the Message. Later binds reuse that
        // cached span even though body is reassigned each time.
        if (TextUtils.isEmpty(message.spannableText)) {
            spannableString = FaceConversionUtil.getInstace(mContext).getExpressionString(mContext, message.body);
            message.spannableText = spannableString;
        } else {
            spannableString = message.spannableText;
        }

        // Highlighting applies only to the message reached from a full-text search. Its result is
        // displayed but not stored back, so the cached spannableText stays unhighlighted.
        if (!TextUtils.isEmpty(searchKeyWord) && search_msg_id.equals(message.message_id)) {//全文匹配结果 过来的消息
            spannableString = KeyWordUtil.matcherSearchKey(keyColor, spannableString, searchKeyWord, message.body);
        }
        tv_msg.setText(spannableString);

        if (!isMoreCheck) {

            // The popup list is cleared and rebuilt on each press from send_status. Status 0 gives
            // copy, share, quote, an optional sign entry and delete. Status 1 gives copy and
            // delete. Any other status shows no popup but still consumes the press. postionItem is
            // set before showLongPopuWindow so the fragment knows which row the menu acts on.
            tv_msg.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {//长按消息

                    // Outside ChatActivity the press is left unhandled, since the popup and its
                    // list live in that activity's chatFragment.
                    if (!(mContext instanceof ChatActivity)) {
                        return false;
                    }
                    ((ChatActivity) mContext).chatFragment.dataList.clear();
                    //需要根据收发状态来显示文案，加载哪些弹窗数据，然后更新到页面
                    if (message.send_status == 0) {
                        ((ChatActivity) mContext).chatFragment.dataList.add("复制");
                        ((ChatActivity) mContext).chatFragment.dataList.add("分享");
                        ((ChatActivity) mContext).chatFragment.dataList.add("引用");
                        // The sign entry is added only when sign_flag is set, and it sits between
                        // quote and delete.
                        if (message.sign_flag != null) {//签收标记
                            ((ChatActivity) mContext).chatFragment.dataList.add("签收");
                        }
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
            // An empty click listener still marks tv_msg as clickable, without giving it any tap
            // action.
            tv_msg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            // Link taps go through LinkMovementMethodEx. A URL that passes StringUtils.checkUrl
            // opens in WebViewActivity and is consumed. Otherwise false is returned, leaving the
            // tap to the movement method.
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
        } else {
            // Multi-select mode removes link handling and turns off clicks, long clicks and focus
            // on the message text.
            tv_msg.setMovementMethod(null);
            tv_msg.setClickable(false);
            tv_msg.setLongClickable(false);
            tv_msg.setFocusable(false);

            // The checkbox image follows message.isSelect on every bind.
            if (message.isSelect) {
                iv_item_select.setImageResource(R.drawable.icon_choose_selected);
            } else {
                iv_item_select.setImageResource(R.drawable.icon_choose_default);
            }
        }

    }


    /**
     * 群公告详情
     *
     * @param message
     */
    private void startGroupNoticeDetail(Message message) {
        // Opens GroupNoticeDetailActivity with the message id under the extra key messageId.
        Intent intent = new Intent(mContext, GroupNoticeDetailActivity.class);
        intent.putExtra("messageId", message.message_id);
        mContext.startActivity(intent);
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
    public View getView() {
        return convertView;
    }

    @Override
    public TextView getTimeView() {
        // initView never writes this view, so the caller is responsible for its text and
        // visibility.
        return tv_date_time;
    }

    @Override
    public void visibilityUserName(String text) {
        // If text is empty or the name view is missing, the name row keeps whatever state initView
        // gave it. Otherwise the row is shown with text, replacing the mark or nick.
        if (!TextUtils.isEmpty(text) && tv_fromName_msg != null) {
            //显示发消息时的名字  如果该消息是群聊发送的，那么会有名字
            tv_fromName_msg.setVisibility(View.VISIBLE);
            tv_fromName_msg.setText(text);
        }

    }
}
