/*
 * Builds and fills one outgoing chat row for an approval notice. The constructor inflates the
 * right-side layout once and caches its views, including the send-status area, and initView fills
 * them for a Message on each binding. The send status picks what the status area shows, and the
 * resend button marks the message as sending before handing it to the ChatActivity fragment. As on
 * the incoming side, a touch listener opens the approval title's link through the debounced
 * startApproval. Double tap and long press on the text open the full text and the copy/delete
 * menu. Multi-select turns these off and shows the selection mark from message.isSelect.
 */
package com.zalralix.ckg.ui.message.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.Utils.LinkUtil;
import com.quadevo.base.Utils.PicOptionsUtil;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.views.CircleImageView;
import com.quadevo.base.views.emojicon.textlink.LinkClickListener;
import com.quadevo.base.views.emojicon.textlink.LinkMovementMethodEx;
import com.quadevo.common.xmpp.extendtype.NotifyToNextApprovalBean;
import com.quadevo.utilslibrary.StringUtils;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.zalralix.ckg.ui.WebViewActivity;
import com.zalralix.ckg.ui.message.ChatActivity;
import com.zalralix.ckg.ui.message.copy.TextDetailActivity;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * One instance owns one inflated row. clickTime and isClick keep their values across rebinds of
 * that row.
 */
public class ApprovalNoticeMsgRightDelegate implements DisplaybleItem<Message> {

    private Context mContext;
    private View convertView;

    private TextView tv_date_time;// 时间
    private CircleImageView civ_icon;//用户头像|IM消息
    private TextView tv_fromName_msg;//用户昵称
    private TextView tv_msg;
    private TextView tv_message_signed;//添加已签名标志
    private RelativeLayout rl_detail_nosend;//重发RelativeLayout
    private ImageView iv_detail_nosend;//重发按钮
    private ProgressBar pb_detail_just_send;//重发进度条
    private ImageView iv_item_select;//多选按钮

    private String searchKeyWord;//搜索到的关键词
    private String search_msg_id;//搜索到的消息id
    private int keyColor;
    /**
     * Time in milliseconds of the last tap on the text. It starts at 0, so the first tap never
     * counts as a double tap.
     */
    private long clickTime;


    public ApprovalNoticeMsgRightDelegate(Context mContext, String search_msg_id, String searchKeyWord) {
        this.mContext = mContext;
        // Inflated with a null parent; the list supplies layout params when it attaches the view.
        convertView = View.inflate(mContext, R.layout.item_wps_notice_msg_right, null);

        tv_date_time = convertView.findViewById(R.id.tv_date_time);
        civ_icon = convertView.findViewById(R.id.civ_icon);
        tv_fromName_msg = convertView.findViewById(R.id.tv_fromName_msg);
        tv_msg = convertView.findViewById(R.id.tv_notice_msg);
        tv_message_signed = convertView.findViewById(R.id.tv_message_signed);
        rl_detail_nosend = convertView.findViewById(R.id.rl_detail_nosend);
        iv_detail_nosend = convertView.findViewById(R.id.iv_detail_nosend);
        pb_detail_just_send = convertView.findViewById(R.id.pb_detail_just_send);
        iv_item_select = convertView.findViewById(R.id.iv_item_select);

        this.searchKeyWord = searchKeyWord;
        this.search_msg_id = search_msg_id;
        keyColor = ContextCompat.getColor(mContext, R.color.red);

        // The view carries this delegate as its tag, so holders of the view can reach the instance
        // and call initView again.
        convertView.setTag(this);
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
     * Does nothing, so no caller can set a sender name on this outgoing row.
     */
    @Override
    public void visibilityUserName(String message) {

    }

    public void initView(final Message message, final int position, final String user_id, boolean ismoreCheck) {


        if (ismoreCheck) {//刷新右边那个框，标识是否被选中
            iv_item_select.setVisibility(View.VISIBLE);
        } else {
            iv_item_select.setVisibility(View.GONE);
        }

        // The avatar, send status and handlers are updated only for a non-null user id. Otherwise
        // the views keep their previous binding's state.
        if (user_id != null) {
            ImageLoader.getInstance().displayImage(HttpUrls.getAvatarUrl(user_id, 0), civ_icon,
                    PicOptionsUtil.getOptions(R.drawable.person_default_avatar));

            // Status 2 shows the spinner, status 1 shows the resend button, and any other status
            // hides the whole status area.
            if (message.send_status == 2) {//正在发送
                rl_detail_nosend.setVisibility(View.VISIBLE);
                pb_detail_just_send.setVisibility(View.VISIBLE);
                iv_detail_nosend.setVisibility(View.GONE);
            } else if (message.send_status == 1) {//消息发送失败
                rl_detail_nosend.setVisibility(View.VISIBLE);
                iv_detail_nosend.setVisibility(View.VISIBLE);
                pb_detail_just_send.setVisibility(View.GONE);
            } else {
                rl_detail_nosend.setVisibility(View.GONE);
            }

            // In multi-select the avatar and resend button only lose clickability. Listeners from
            // an earlier binding stay attached.
            if (ismoreCheck) {
                civ_icon.setClickable(false);
                iv_detail_nosend.setClickable(false);
            } else {
                civ_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //返回个人生平和群组信息Intent
                        Intent intent = CommonVar.getInstance().startGenPersonActivity(mContext, user_id);
                        if (intent != null) {
                            mContext.startActivity(intent);
                        }
                    }
                });
                // 重新发送文本按钮
                iv_detail_nosend.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Resending needs the ChatActivity fragment. From any other context the
                        // tap does nothing.
                        if (!(mContext instanceof ChatActivity)) {
                            return;
                        }
                        // The status is set to 2 and the spinner shown before reSendMessage is
                        // called, so the row shows sending at once rather than at the next rebind.
                        message.send_status = 2;
                        rl_detail_nosend.setVisibility(View.VISIBLE);
                        pb_detail_just_send.setVisibility(View.VISIBLE);
                        iv_detail_nosend.setVisibility(View.GONE);
                        ((ChatActivity) mContext).chatFragment.reSendMessage(message);

                    }
                });
            }
        }

        // 隐藏已签名标志
        tv_message_signed.setVisibility(View.GONE);

        ForegroundColorSpan textForegroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.link_color));

        // Resets the text before the title is appended, which keeps a rebound row from showing the
        // title twice.
        tv_msg.setText("有一条审批待您处理 ");

        final NotifyToNextApprovalBean bean = (NotifyToNextApprovalBean) message.mIExtendTpye;
        // The span range covers the brackets too. For example, title "Trip" becomes "(Trip)", a
        // 6-character clickable, link-coloured run.
        SpannableString linkSpanText = new SpannableString("(" + bean.title + ")");
        linkSpanText.setSpan(new LinkUtil.TouchableSpan(0xFFFFFF, 0xFFFFFF, 0xFFFFFF) {
            @Override
            public void onClick(View widget) {
                // Re-checks the message's extension object when tapped, though the link itself
                // comes from the bean read at bind time.
                if (message.mIExtendTpye != null) {
                    startApproval(bean.linkUrl, position);
                }

            }
        }, 0, linkSpanText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        linkSpanText.setSpan(textForegroundColorSpan, 0, linkSpanText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv_msg.append(linkSpanText);
        // 手动分发可点击文本的点击事件
        tv_msg.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                TextView widget = (TextView) v;
                CharSequence text = widget.getText();
                // getSpans is called on this Spannable view of the text to locate the title's
                // ClickableSpan.
                Spannable spannable = Spannable.Factory.getInstance().newSpannable(text);
                int action = event.getAction();

                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();

                    // Padding is removed and scroll added so the point matches the text layout.
                    // For example, y=40 with 8 px top padding and scrollY 0 gives y=32.
                    x -= widget.getTotalPaddingLeft();
                    y -= widget.getTotalPaddingTop();

                    x += widget.getScrollX();
                    y += widget.getScrollY();

                    Layout layout = widget.getLayout();
                    int line = layout.getLineForVertical(y);
                    int off = layout.getOffsetForHorizontal(line, x);

                    ClickableSpan[] link = spannable.getSpans(off, off, ClickableSpan.class);

                    // A touch beyond the last glyph of a line falls outside
                    // getLineLeft..getLineRight and is not treated as a link tap, even though the
                    // offset lookup clamps to that line's end.
                    if (link.length != 0 && x >= layout.getLineLeft(line) && x <= layout.getLineRight(line)) {
                        // The click runs on ACTION_UP only. Returning true for ACTION_DOWN too
                        // keeps the TextView's own click and long-click handling from acting on a
                        // title tap.
                        if (action == MotionEvent.ACTION_UP) {
                            link[0].onClick(widget);
                        }
                        return true;
                    }
                }
                // Returning false here lets the TextView process the touch, so the double-tap,
                // long-press and movement-method handling still work away from the title.
                return false;
            }

        });


        // The touch listener set just above is removed here, so in multi-select the title is not
        // tappable. The check image follows message.isSelect.
        if (ismoreCheck) {//如果是多选情况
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
        } else {

            // 长按整条消息，弹出编辑框，复制，删除等操作
            tv_msg.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!(mContext instanceof ChatActivity)) {
                        return false;

                    } else {
                        ((ChatActivity) mContext).chatFragment.dataList.clear();
                    }
                    // Only statuses 0 and 1 open the copy/delete menu and store the position.
                    // Status 2 (sending) shows nothing, but the long press is still consumed.
                    if (message.send_status == 0) {
                        ((ChatActivity) mContext).chatFragment.dataList.add("复制");
                        ((ChatActivity) mContext).chatFragment.dataList.add("删除");
                        ((ChatActivity) mContext).chatFragment.postionItem = position;
                        ((ChatActivity) mContext).chatFragment.showLongPopuWindow(v);

                    } else if (message.send_status == 1) {
                        ((ChatActivity) mContext).chatFragment.dataList.add("复制");
                        ((ChatActivity) mContext).chatFragment.dataList.add("删除");
                        ((ChatActivity) mContext).chatFragment.postionItem = position;
                        ((ChatActivity) mContext).chatFragment.showLongPopuWindow(v);

                    }
                    // Returning true consumes the long press, so the release does not count as a
                    // click.
                    return true;
                }
            });

            // 200毫秒内连续点击两次，进入文本查看界面
            tv_msg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long currentTime = System.currentTimeMillis();
                    // Two taps 120 ms apart give a gap under 200, so TextDetailActivity opens with
                    // message.body. A gap of 200 ms or more does nothing.
                    if ((currentTime - clickTime) < 200) {
                        Intent intent = new Intent(mContext, TextDetailActivity.class);
                        intent.putExtra("message", message.body);
                        mContext.startActivity(intent);
                    }
                    // Stored on every tap, so a run of quick taps can open the detail screen more
                    // than once.
                    clickTime = currentTime;

                }
            });
            // Only URLs accepted by StringUtils.checkUrl open in WebViewActivity. A false return
            // reports the link as not handled.
            tv_msg.setMovementMethod(new LinkMovementMethodEx(new LinkClickListener() {
                @Override
                public boolean onLinkClick(String mURL) {
                    // 判断是否有Link 属性
                    if (StringUtils.checkUrl(mURL)) {
                        // 此处挑转网页界面
                        startWebViewActivity(mURL);
                        return true;
                    } else {
                        return false;
                    }
                }
            }));
        }
    }

    /**
     * Blocks repeat approval taps. It is set by startApproval and cleared 1000 ms later through
     * the CommonVar handler.
     */
    boolean isClick;

    /**
     * 点击打开审批网页，1秒内防止重复点击
     */
    private void startApproval(String url, final int position) {
        // While the flag is set, taps are ignored, so taps within one second of an accepted tap
        // open nothing further.
        if (isClick) return;
        isClick = true;
        Intent intent = new Intent(mContext, WebViewActivity.class);
        intent.putExtra("url", url);
        mContext.startActivity(intent);
        CommonVar.getInstance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isClick = false;
            }
        }, 1000);
    }


    /**
     * 点击跳转到网页界面
     */
    private void startWebViewActivity(String url) {
        // Opens the given URL with no debounce, unlike startApproval.
        Intent intent = new Intent(mContext, WebViewActivity.class);
        intent.putExtra("url", url);
        mContext.startActivity(intent);
    }
}
