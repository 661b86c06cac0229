/*
 * Builds and fills one incoming chat row for an approval notice. The constructor inflates the
 * left-side layout once and caches its child views, and initView fills them for a Message each
 * time the row is bound. The text is a fixed prompt followed by the bracketed approval title from
 * the message's NotifyToNextApprovalBean, and tapping the title opens its link in WebViewActivity
 * behind the isClick debounce. A custom touch listener handles taps on the title. Other touches
 * reach the TextView's own handlers: a double tap opens the full text and a long press shows the
 * copy/delete menu of the ChatActivity fragment. In multi-select these handlers are turned off and
 * the row shows a selection mark instead.
 */
package com.zalralix.ckg.ui.message.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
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
import com.quadevo.common.xmpp.extendtype.NotifyToNextApprovalBean;
import com.quadevo.utilslibrary.StringUtils;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.zalralix.ckg.ui.WebViewActivity;
import com.zalralix.ckg.ui.message.ChatActivity;
import com.zalralix.ckg.ui.message.copy.TextDetailActivity;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The fields hold the views of one inflated row plus small state, such as clickTime and isClick,
 * that outlives a single binding.
 */
public class ApprovalNoticeMsgLeftDelegate implements DisplaybleItem<Message> {

    private Context mContext;
    private View convertView;

    private TextView tv_date_time;// 时间
    private CircleImageView civ_icon;
    private TextView tv_fromName_msg;
    private TextView tv_msg;
    private TextView tv_message_signed;//添加已签名标志
    private ImageView iv_item_select;//多选按钮

    private String searchKeyWord;//搜索到的关键词
    private String search_msg_id;
    private int keyColor;
    private int chat_type;
    /**
     * Time in milliseconds of the previous tap on the message text. It starts at 0, so the first
     * tap after creation never counts as a double tap.
     */
    private long clickTime;

    public ApprovalNoticeMsgLeftDelegate(Context mContext, int chat_type, String search_msg_id, String searchKeyWord) {
        this.mContext = mContext;
        this.chat_type = chat_type;
        // Inflated with a null parent, so the view has no layout params until the list attaches
        // it.
        convertView = View.inflate(mContext, R.layout.item_wps_notice_msg_left, null);

        tv_date_time = convertView.findViewById(R.id.tv_date_time);
        civ_icon = convertView.findViewById(R.id.civ_icon);
        tv_fromName_msg = convertView.findViewById(R.id.tv_fromName_msg);
        tv_msg = convertView.findViewById(R.id.tv_notice_msg);
        tv_message_signed = convertView.findViewById(R.id.tv_message_signed);
        iv_item_select = convertView.findViewById(R.id.iv_item_select);

        this.searchKeyWord = searchKeyWord;
        this.search_msg_id = search_msg_id;
        keyColor = ContextCompat.getColor(mContext, R.color.red);
        // Storing the delegate as the view's tag lets code that only holds the view get this
        // instance back and bind it again.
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

    @Override
    public void visibilityUserName(String message) {
        // A null or empty name leaves the name view as initView left it.
        if (!TextUtils.isEmpty(message) && tv_fromName_msg != null) {
            tv_fromName_msg.setVisibility(View.VISIBLE);
            tv_fromName_msg.setText(message);
        }
    }

    public void initView(final Message message, final int position, final String user_id, boolean ismoreCheck) {
        if (ismoreCheck) {
            iv_item_select.setVisibility(View.VISIBLE);
        } else {
            iv_item_select.setVisibility(View.GONE);
        }
        // The avatar, sender name and avatar handlers are set only when a user id is given. With
        // null they keep what an earlier binding set.
        if (user_id != null) {
            ImageLoader.getInstance().displayImage(HttpUrls.getAvatarUrl(user_id, 0), civ_icon,
                    PicOptionsUtil.getOptions(R.drawable.person_default_avatar));
            // For chat types other than 1 with a known nick, the local remark name for this user
            // wins over the nick carried by the message. Otherwise the name row is hidden.
            if (message.getChatType() != 1 && !TextUtils.isEmpty(message.fromNick)) {
                tv_fromName_msg.setVisibility(View.VISIBLE);
                String setRemarkName = SQLiteDBService.getInstance().getUserMarkForUid( user_id);
                if (!TextUtil.isEmpty(setRemarkName)) {
                    tv_fromName_msg.setText(setRemarkName);
                } else {
                    tv_fromName_msg.setText("" + message.fromNick);
                }
            } else {
                tv_fromName_msg.setVisibility(View.GONE);
            }
            if (!ismoreCheck) {
                civ_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // chat_type comes from the constructor, not from the message, and picks
                        // which profile screen opens. startGenPersonActivity may return null, and
                        // then nothing starts.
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

                //长按@的功能
                if (chat_type == 1) {
                    // Only for chat type 1: a long press passes the sender's nick and id to the
                    // chat fragment for the @ feature and consumes the event.
                    civ_icon.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            ((ChatActivity) mContext).chatFragment.setLongClickAtView(message.fromNick, user_id);
                            return true;
                        }
                    });
                }
            } else {
                // In multi-select the avatar stops taking taps and long presses.
                civ_icon.setClickable(false);
                civ_icon.setLongClickable(false);
            }
        }

        // The signed mark never shows for this kind of message.
        tv_message_signed.setVisibility(View.GONE);

        ForegroundColorSpan textForegroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.link_color));

        // setText replaces the whole text first, so the title appended below does not pile up when
        // the row is bound again.
        tv_msg.setText("有一条审批待您处理 ");

        final NotifyToNextApprovalBean bean = (NotifyToNextApprovalBean) message.mIExtendTpye;
        // The whole bracketed title is one span. For example, title "Leave" gives "(Leave)", and
        // both spans cover all 7 characters.
        SpannableString linkSpanText = new SpannableString("(" + bean.title + ")");
        linkSpanText.setSpan(new LinkUtil.TouchableSpan(0xFFFFFF, 0xFFFFFF, 0xFFFFFF) {
            @Override
            public void onClick(View widget) {
                // The bean was captured at bind time, but this check reads the message field again
                // at the moment of the tap.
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
                // Wrapping the text as a Spannable lets getSpans find the ClickableSpan added
                // above.
                Spannable spannable = Spannable.Factory.getInstance().newSpannable(text);
                int action = event.getAction();

                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();

                    // Converts view coordinates to layout coordinates. For example, a touch at
                    // x=50 with 16 px left padding and no scroll gives x=34.
                    x -= widget.getTotalPaddingLeft();
                    y -= widget.getTotalPaddingTop();

                    x += widget.getScrollX();
                    y += widget.getScrollY();

                    Layout layout = widget.getLayout();
                    int line = layout.getLineForVertical(y);
                    int off = layout.getOffsetForHorizontal(line, x);

                    ClickableSpan[] link = spannable.getSpans(off, off, ClickableSpan.class);

                    // The line-bounds check drops touches in the blank space past the end of a
                    // short line, where the offset lookup would land on the last character.
                    if (link.length != 0 && x >= layout.getLineLeft(line) && x <= layout.getLineRight(line)) {
                        // The span fires only on ACTION_UP. Returning true on ACTION_DOWN as well
                        // claims the gesture, so the view's own click and long-click handling skip
                        // taps on the title.
                        if (action == MotionEvent.ACTION_UP) {
                            link[0].onClick(widget);
                        }
                        return true;
                    }
                }
                // Touches off the title go on to the TextView, where the movement method and the
                // listeners below handle them.
                return false;
            }

        });

        if (!ismoreCheck) {
            // 长按整条消息，弹出编辑框，复制，删除等操作
            tv_msg.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!(mContext instanceof ChatActivity)) {
                        return false;
                    } else {
                        ((ChatActivity) mContext).chatFragment.dataList.clear();
                    }
                    // Statuses 0 and 1 both fill the menu with copy and delete and record the row
                    // position. Any other status shows no menu but still consumes the long press.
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
                    // Returning true consumes the long press, so the release is not handled as a
                    // click.
                    return true;
                }

            });
            // 200毫秒内连续点击两次，进入文本查看界面
            tv_msg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long currentTime = System.currentTimeMillis();
                    // With taps at 1000 ms and 1150 ms the gap is 150 ms, which is under 200, so
                    // the second tap opens TextDetailActivity with the message body.
                    if ((currentTime - clickTime) < 200) {
                        Intent intent = new Intent(mContext, TextDetailActivity.class);
                        intent.putExtra("message", message.body);
                        mContext.startActivity(intent);
                    }
                    // clickTime is updated on every tap. Taps at 0, 150 and 300 ms therefore open
                    // the detail screen on both the second and the third tap.
                    clickTime = currentTime;
                }
            });
            // A URL reported by LinkMovementMethodEx opens in WebViewActivity only if
            // StringUtils.checkUrl accepts it. Otherwise the listener returns false to report the
            // link as not handled.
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
        } else {
            // Multi-select removes the movement method and the touch listener set above and makes
            // the text inert, so taps no longer open links or menus. The check image then mirrors
            // message.isSelect.
            tv_msg.setMovementMethod(null);
            tv_msg.setClickable(false);
            tv_msg.setLongClickable(false);
            tv_msg.setFocusable(false);
            tv_msg.setOnTouchListener(null);
            if (message.isSelect) {
                iv_item_select.setImageResource(R.drawable.icon_choose_selected);
            } else {
                iv_item_select.setImageResource(R.drawable.icon_choose_default);
            }
        }
    }


    /**
     * Debounce flag for startApproval. It is shared by all bindings of this row and cleared by a
     * delayed task on the CommonVar handler.
     */
    boolean isClick;

    /**
     * 点击打开审批网页，1秒内防止重复点击
     */
    private void startApproval(String url, final int position) {
        // A second tap within 1000 ms of the first returns here, so a burst of taps opens only one
        // WebViewActivity.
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
        // Unlike startApproval, this path has no debounce, so each accepted link tap starts an
        // activity.
        Intent intent = new Intent(mContext, WebViewActivity.class);
        intent.putExtra("url", url);
        mContext.startActivity(intent);
    }
}
