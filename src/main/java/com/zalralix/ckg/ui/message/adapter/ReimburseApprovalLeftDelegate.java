/*
 * Builds and binds the left-hand chat bubble for an incoming reimbursement-approval message. The
 * constructor inflates item_reimburse_approval_left, caches its views, keeps chat_type and the
 * search arguments, and tags the root with this delegate. initView shows or hides the selection
 * icon, loads the avatar and sender name, and wires the avatar taps. It then fills tv_msg through
 * setLinkOnClick, which writes the approval title and a tappable detail link. In normal mode
 * tv_msg also gets a movement method that opens URLs in WebViewActivity; in multi-select mode all
 * touch handling on tv_msg is removed. Tapping the detail link leads to startDetail, which opens
 * the approval page through CommonVar.
 */
package com.zalralix.ckg.ui.message.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadevo.base.Utils.LinkUtil;
import com.quadevo.base.Utils.PicOptionsUtil;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.views.CircleImageView;
import com.quadevo.base.views.emojicon.textlink.LinkClickListener;
import com.quadevo.base.views.emojicon.textlink.LinkMovementMethodEx;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.common.xmpp.extendtype.ReiburseApprovalBean;
import com.quadevo.utilslibrary.StringUtils;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.zalralix.ckg.ui.WebViewActivity;
import com.zalralix.ckg.ui.message.ChatActivity;
import com.zalralix.ckg.ui.message.group.GroupNoticeDetailActivity;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ReimburseApprovalLeftDelegate implements DisplaybleItem<Message> {
    private Context mContext;
    private View convertView;

    private TextView tv_date_time;    //日期。

    private CircleImageView civ_icon;

    private TextView tv_fromName_msg;
    private TextView tv_msg;
    private TextView tv_message_signed;

    private ImageView iv_item_select;

    /**
     * Compared with 1 (long-press on avatar) and 4 (enterprise info page) in initView.
     */
    private int chat_type;
    private String searchKeyWord;
    private String search_msg_id;

    private int keyColor;

    public ReimburseApprovalLeftDelegate(Context act, int chat_type, String search_msg_id, String searchKeyWord) {
        super();
        this.mContext = act;
        this.chat_type = chat_type;
        convertView = View.inflate(mContext, R.layout.item_reimburse_approval_left, null);
        tv_date_time = (TextView) convertView.findViewById(R.id.tv_date_time);

        civ_icon = (CircleImageView) convertView.findViewById(R.id.civ_icon);

        tv_fromName_msg = (TextView) convertView.findViewById(R.id.tv_fromName_msg);
        tv_msg = (TextView) convertView.findViewById(R.id.tv_reimburse_title);
        tv_message_signed = (TextView) convertView.findViewById(R.id.tv_message_signed);

        iv_item_select = (ImageView) convertView.findViewById(R.id.iv_item_select);

        this.searchKeyWord = searchKeyWord;
        this.search_msg_id = search_msg_id;

        // The highlight colour is resolved once per delegate instead of on every bind.
        keyColor = ContextCompat.getColor(mContext, R.color.red);
        convertView.setTag(this);
    }

    @Override
    public void initView(final Message message, int position, final String user_id, boolean isMoreCheck) {
        //加载选择按钮
        if (isMoreCheck) {
            iv_item_select.setVisibility(View.VISIBLE);
        } else {
            iv_item_select.setVisibility(View.GONE);
        }
        //加载头像信息
        if (user_id != null) {
            ImageLoader.getInstance().displayImage(HttpUrls.getAvatarUrl(user_id, 0), civ_icon, PicOptionsUtil.getOptions(R.drawable.person_default_avatar));
            // The sender name is shown only when the message's chat type is not 1 and fromNick is
            // non-empty. A stored remark for user_id wins over fromNick.
            if (message.getChatType() != 1 && !TextUtils.isEmpty(message.fromNick)) {
                tv_fromName_msg.setVisibility(View.VISIBLE);
                String userMark = SQLiteDBService.getInstance().getUserMarkForUid(user_id);
                if (!TextUtil.isEmpty(userMark)) {
                    tv_fromName_msg.setText(userMark);
                } else {
                    // Appending "" only turns the value into a String.
                    tv_fromName_msg.setText(message.fromNick + "");
                }
            } else {
                tv_fromName_msg.setVisibility(View.GONE);
            }
            if (!isMoreCheck) {
                civ_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Chat type 4 opens the enterprise info page. Every other type builds a
                        // personal-profile intent, and it is started only when CommonVar returns
                        // non-null.
                        if (chat_type == 4) {//企业号
                            CommonVar.getInstance().startEnterpriseInfoAct(mContext, user_id);
                        } else {//普通
                            Intent intent_info = CommonVar.getInstance().startGenPersonActivity(mContext, user_id);
                            if (intent_info != null) {
                                mContext.startActivity(intent_info);
                            }
                        }
                    }
                });

                // The long-press casts mContext to ChatActivity, so it is added only for chat_type
                // 1. Returning true consumes the press so no click follows.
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
                // Both flags are cleared so the listeners left from a normal-mode bind cannot fire
                // during selection.
                civ_icon.setClickable(false);
                civ_icon.setLongClickable(false);
            }
        }
        //加载文本消息内容
        tv_message_signed.setVisibility(View.GONE);

        // mIExtendTpye must be a ReiburseApprovalBean, or the cast throws. When it is null, tv_msg
        // is cleared and its link removed.
        ReiburseApprovalBean extend = (ReiburseApprovalBean) message.mIExtendTpye;
        if (extend != null) {
            setLinkOnClick(tv_msg, extend);
        } else {
            tv_msg.setText("");
            tv_msg.setOnTouchListener(null);
        }

        if (!isMoreCheck) {
            // The listener does nothing itself, but setOnClickListener marks tv_msg clickable
            // again after a multi-select bind cleared it.
            tv_msg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            // A URL that passes StringUtils.checkUrl opens in WebViewActivity and the handler
            // returns true; any other link returns false.
            tv_msg.setMovementMethod(new LinkMovementMethodEx(
                    new LinkClickListener() {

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
            // The view may be reused from a normal-mode bind, so the touch listener, movement
            // method and click, long-click and focus flags are all reset here.
            tv_msg.setOnTouchListener(null);
            tv_msg.setMovementMethod(null);
            tv_msg.setClickable(false);
            tv_msg.setLongClickable(false);
            tv_msg.setFocusable(false);

            if (message.isSelect) {
                iv_item_select.setImageResource(R.drawable.icon_choose_selected);
            } else {
                iv_item_select.setImageResource(R.drawable.icon_choose_default);
            }
        }

    }

    /**
     * 点击跳转详情
     */
    private void setLinkOnClick(TextView textView, final ReiburseApprovalBean linkUrl) {
        // Both the clickable span and the colour span cover the whole link text, from offset 0 to
        // its length.
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.link_color));
        String tileStr = "查看详情";
        SpannableString spannableStringTilte = new SpannableString(tileStr);
        spannableStringTilte.setSpan(new LinkUtil.TouchableSpan(16777215, 16777215, 16777215) {
            @Override
            public void onClick(View widget) {
                startDetail(linkUrl);
            }
        }, 0, spannableStringTilte.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableStringTilte.setSpan(colorSpan, 0, spannableStringTilte.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Clearing first matters because append adds to whatever a recycled view showed. The
        // result is title, comma, then link; a null msg is shown as the word null by string
        // concatenation.
        textView.setText("");
        String reiburseTitle = linkUrl.msg;
        textView.append(reiburseTitle + ",");
        textView.append(spannableStringTilte);


        // 检测点击事件
        textView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean ret = false;
                TextView widget = (TextView) v;
                CharSequence text = widget.getText();
                // Copying into a Spannable keeps the spans appended above, so getSpans works
                // whatever CharSequence type getText returns.
                Spannable stext = Spannable.Factory.getInstance().newSpannable(
                        text);
                int action = event.getAction();

                if (action == MotionEvent.ACTION_UP
                        || action == MotionEvent.ACTION_DOWN) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();

                    x -= widget.getTotalPaddingLeft();
                    y -= widget.getTotalPaddingTop();

                    x += widget.getScrollX();
                    y += widget.getScrollY();

                    Layout layout = widget.getLayout();
                    int line = layout.getLineForVertical(y);
                    int off = layout.getOffsetForHorizontal(line, x);

                    ClickableSpan[] link = stext.getSpans(off, off,
                            ClickableSpan.class);

                    // The x check stops taps in the empty space right of a short line from hitting
                    // the span at that line's last offset. DOWN and UP over a link both return
                    // true so the gesture is consumed, but only UP fires onClick.
                    if (link.length != 0 && x <= layout.getLineRight(line)) {
                        if (action == MotionEvent.ACTION_UP) {
                            link[0].onClick(widget);
                        }
                        ret = true;
                    }
                }
                return ret;
            }
        });
    }

    //处理点击详情事件
    private void startDetail(ReiburseApprovalBean extend) {
        // A null detailUrl becomes the text "null" once "" is appended. mContext must be an
        // Activity, for both the CommonVar call and startActivity.
        String url = extend.detailUrl;
        Intent intent = CommonVar.getInstance().startHtmlPage((Activity) mContext, url + "", "审批详情", "", 3, extend.appId);
        // Empty version, download URL and the organisation id go into the intent returned by
        // startHtmlPage before it is started.
        intent.putExtra("h5Version", "");
        intent.putExtra("downloadUrl", "");
        intent.putExtra("dir_id", extend.organizeId);
        ((Activity) mContext).startActivity(intent);
    }

    // 启动 WebView
    private void startWebViewActivity(String mURL) {
        // The URL is passed under the key "url".
        Intent intent = new Intent(mContext, WebViewActivity.class);
        intent.putExtra("url", mURL);
        mContext.startActivity(intent);
    }

    @Override
    public void visibilityUserName(String remark) {
        // An empty remark leaves the name view unchanged rather than hiding it.
        if (!TextUtils.isEmpty(remark) && tv_fromName_msg != null) {
            tv_fromName_msg.setVisibility(View.VISIBLE);
            tv_fromName_msg.setText(remark);
        }
    }

    //启动通告详情
    private void startGroupNoticeDetail(Message message) {

        // Opens the group notice screen for this message, keyed by message_id under "messageId".
        Intent intent = new Intent(mContext, GroupNoticeDetailActivity.class);
        intent.putExtra("messageId", message.message_id);
        mContext.startActivity(intent);

    }

    @Override
    public View getView() {
        // Returns the root inflated in the constructor; it is the same view on every bind.
        return convertView;
    }

    @Override
    public TextView getTimeView() {
        // The adapter fills in this date view itself; initView never writes to it.
        return tv_date_time;
    }

}
