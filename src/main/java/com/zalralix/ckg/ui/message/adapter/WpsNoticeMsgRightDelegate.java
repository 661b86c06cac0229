/*
 * Shows one outgoing chat row whose text is a fixed prefix followed by a file name in corner
 * brackets, and tapping the name opens that file's history. The constructor inflates the row once,
 * caches its child views and tags the root with this delegate. initView then rebinds the same
 * views for each message, so any visibility or listener it sets on one branch stays in place until
 * a later bind changes it. The send status picks a spinner or a retry icon. In multi-select mode
 * touch handling is removed and a checkbox shows message.isSelect; otherwise long press, double
 * tap and link taps are wired.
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
import com.quadevo.common.xmpp.extendtype.WpsOnlineEditBean;
import com.quadevo.utilslibrary.StringUtils;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.zalralix.ckg.ui.WebViewActivity;
import com.zalralix.ckg.ui.message.ChatActivity;
import com.zalralix.ckg.ui.message.MergeMsgDetailActivity;
import com.zalralix.ckg.ui.message.copy.TextDetailActivity;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Each instance owns a single inflated row, so its view fields and the click-timing fields below
 * are per row.
 */
public class WpsNoticeMsgRightDelegate implements DisplaybleItem<Message> {
    private TextView tv_date_time;
    private CircleImageView civ_icon;
    private TextView tv_fromName_msg;
    private TextView tv_msg;
    private TextView tv_message_signed;
    private RelativeLayout rl_detail_nosend;
    private ImageView iv_detail_nosend;
    private ProgressBar pb_detail_just_send;
    private ImageView iv_item_select;
    private View convertView;
    private Context mContext;
    private String searchKeyWord;
    private int keyColor;
    /**
     * Time in milliseconds of the previous tap on the message text. It starts at 0, so the first
     * tap can never count as a double tap.
     */
    private long clickTime;
    private String search_msg_id;
    /**
     * Guards startFile against repeat taps: it is set when a file-history request starts and
     * cleared by a task posted 1000 ms later.
     */
    boolean isClick;

    public WpsNoticeMsgRightDelegate(Context mContext, String search_msg_id, String searchKeyWord) {
        this.mContext = mContext;

        convertView = View.inflate(mContext, R.layout.item_wps_notice_msg_right, null);
        tv_date_time = (TextView) convertView.findViewById(R.id.tv_date_time);
        civ_icon = (CircleImageView) convertView.findViewById(R.id.civ_icon);
        tv_fromName_msg = (TextView) convertView.findViewById(R.id.tv_fromName_msg);
        tv_msg = (TextView) convertView.findViewById(R.id.tv_notice_msg);
        tv_message_signed = (TextView) convertView.findViewById(R.id.tv_message_signed);
        rl_detail_nosend = (RelativeLayout) convertView.findViewById(R.id.rl_detail_nosend);
        iv_detail_nosend = (ImageView) convertView.findViewById(R.id.iv_detail_nosend);
        pb_detail_just_send = (ProgressBar) convertView.findViewById(R.id.pb_detail_just_send);
        iv_item_select = (ImageView) convertView.findViewById(R.id.iv_item_select);

        this.searchKeyWord = searchKeyWord;
        this.search_msg_id = search_msg_id;

        keyColor = ContextCompat.getColor(mContext, R.color.red);
        // The tag lets code that holds only the row view get this delegate and its cached child
        // views back.
        convertView.setTag(this);
    }


    @Override
    public void initView(final Message message, final int position, final String user_id, boolean isMoreCheck) {
        if (isMoreCheck) {
            iv_item_select.setVisibility(View.VISIBLE);
        } else {
            iv_item_select.setVisibility(View.GONE);
        }
        // Avatar, send status and both click listeners are bound only when a user id is given;
        // with null those views keep what the previous bind left.
        if (user_id != null) {
            ImageLoader.getInstance().displayImage(HttpUrls.getAvatarUrl(user_id, 0), civ_icon, PicOptionsUtil.getOptions(R.drawable.person_default_avatar));
            // Status 2 shows the spinner, status 1 shows the retry icon, and any other value hides
            // the status area; 2 is also the value the retry handler sets before resending.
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
            }
            if (isMoreCheck) {
                // Multi-select only turns clicking off here; the listeners from an earlier bind
                // stay attached.
                civ_icon.setClickable(false);
                iv_detail_nosend.setClickable(false);
            } else {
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
                    public void onClick(View v) {//重新发送消息
                        if (mContext instanceof ChatActivity) {
                            // The status and views change before the resend call, so the spinner
                            // shows at once and a rebind of this message keeps showing it.
                            message.send_status = 2;
                            rl_detail_nosend.setVisibility(View.VISIBLE);
                            pb_detail_just_send.setVisibility(View.VISIBLE);
                            iv_detail_nosend.setVisibility(View.GONE);
                            ((ChatActivity) mContext).chatFragment.reSendMessage(message);
                        }
                    }
                });
            }

        }
        tv_message_signed.setVisibility(View.GONE);
        //内容
        ForegroundColorSpan mForegroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.link_color));

        // setText replaces the whole text first, so the append below never stacks a second link
        // from an earlier bind.
        tv_msg.setText("我更新了");
        // Precondition: mIExtendTpye must be a non-null WpsOnlineEditBean, because fileName is
        // read straight away.
        WpsOnlineEditBean mLoginBean = (WpsOnlineEditBean) message.mIExtendTpye;
        SpannableString mSpannForFile = new SpannableString("「" + mLoginBean.fileName + "」");
        // One clickable span covers the whole bracketed name, from 0 to its length; a tap goes
        // through startFile and its 1000 ms guard.
        mSpannForFile.setSpan(new LinkUtil.TouchableSpan(0xffffff, 0xffffff, 0xffffff) {
            @Override
            public void onClick(View widget) {
                if (message.mIExtendTpye != null) {
                    startFile(message, position);
                }
            }

        }, 0, mSpannForFile.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The color span covers the same range, so the whole name, brackets included, is drawn in
        // the link color.
        mSpannForFile.setSpan(mForegroundColorSpan, 0, mSpannForFile.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_msg.append(mSpannForFile);

        // Hit-tests the touch by hand: padding is taken off and scroll added to turn the point
        // into text coordinates, and the character under it is found. The first ClickableSpan
        // there fires on ACTION_UP. Returning true on DOWN and UP over a span consumes the touch
        // so the view's own click and long-click handling does not run; elsewhere false lets
        // normal handling go on.
        tv_msg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                TextView widget = (TextView) v;
                CharSequence text = widget.getText();
                // A fresh Spannable wraps the text so getSpans can read the spans it carries.
                Spannable buffer = Spannable.Factory.getInstance().newSpannable(text);
                int action = event.getAction();
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    x -= widget.getTotalPaddingLeft();
                    y -= widget.getTotalPaddingTop();
                    x += widget.getScrollX();
                    y += widget.getScrollY();
                    Layout layout = widget.getLayout();
                    int line = layout.getLineForVertical(y);
                    int off = layout.getOffsetForHorizontal(line, x);
                    ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
                    // The x check drops taps in the blank space right of a line's last character.
                    // For example, if a line ends with the file name, getOffsetForHorizontal
                    // returns the line-end offset for such a tap, the span is found, but x is
                    // greater than getLineRight, so the tap is ignored.
                    if (link.length != 0 && x <= layout.getLineRight(line)) {
                        if (action == MotionEvent.ACTION_UP) {
                            link[0].onClick(widget);
                        }
                        return true;
                    }
                }
                return false;
            }
        });
        // Removes the touch listener set just above and the movement method, so the text no longer
        // reacts to taps, links or long presses while rows are being chosen.
        if (isMoreCheck) {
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
            //长按事件
            tv_msg.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Only a ChatActivity host shows the popup. dataList is cleared first so
                    // options from an earlier long press are not repeated. Statuses 0 and 1 both
                    // get the same two options and store this row's position for the popup. Any
                    // other status, such as 2 while sending, shows nothing but still consumes the
                    // press.
                    if (mContext instanceof ChatActivity) {
                        ((ChatActivity) mContext).chatFragment.dataList.clear();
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
                    }
                    // Returning true consumes the long press, so the release is not handled as a
                    // click.
                    return true;
                }
            });
            tv_msg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For example, taps at 1000 ms and 1150 ms differ by 150, which is under 200,
                    // so the second opens message.body in full. clickTime updates on every tap, so
                    // a third tap at 1300 also qualifies.
                    long timeStamp = System.currentTimeMillis();
                    if ((timeStamp - clickTime) < 200) {// 双击
                        Intent intent = new Intent(mContext, TextDetailActivity.class);
                        intent.putExtra("message", message.body);
                        mContext.startActivity(intent);
                    }
                    clickTime = timeStamp;
                }
            });
            //链接点击跳转
            LinkMovementMethodEx mLinkMovementMethod = new LinkMovementMethodEx(new LinkClickListener() {
                @Override
                public boolean onLinkClick(String mURL) {
                    // Only strings that checkUrl accepts open the in-app web view; true reports
                    // the link as handled, and false is returned for anything else.
                    boolean isUrl = StringUtils.checkUrl(mURL);
                    if (isUrl) {
                        startWebViewActivity(mURL);
                        return true;
                    }
                    return false;
                }
            });
            tv_msg.setMovementMethod(mLinkMovementMethod);
        }
    }

    private void startFile(Message message, int position) {
        // A second call within 1000 ms returns at once, so a quick double tap on the name asks for
        // history only once.
        if (isClick) return;
        isClick = true;
        // The host type decides where history opens; with any other context nothing opens, but the
        // guard below is still set and later cleared.
        if (mContext instanceof ChatActivity) {
            ((ChatActivity) mContext).fileHistory((WpsOnlineEditBean) message.mIExtendTpye, true);
        } else if (mContext instanceof MergeMsgDetailActivity) {
            ((MergeMsgDetailActivity) mContext).fileHistory((WpsOnlineEditBean) message.mIExtendTpye, true);
        }
        CommonVar.getInstance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isClick = false;
            }
        }, 1000);
    }

    private void startWebViewActivity(String mURL) {
        Intent intent = new Intent(mContext, WebViewActivity.class);
        // The URL travels under the "url" extra key.
        intent.putExtra("url", mURL);
        mContext.startActivity(intent);
    }

    /**
     * Does nothing for this row type, so the sender-name view keeps whatever its layout sets.
     */
    @Override
    public void visibilityUserName(String user_id) {

    }

    @Override
    public TextView getTimeView() {
        return tv_date_time;
    }

    @Override
    public View getView() {
        return convertView;
    }
}
