/*
 * Builds and binds an incoming notice row saying that the sender updated a shared online-editing
 * document, with the document name shown as a tappable, colored span. The constructor inflates the
 * layout and caches its views. initView then sets the avatar, sender label and notice text, and
 * depending on multi-select mode adds either touch, click, long-press and link handlers or a
 * selection check mark. A custom touch listener on the text sends taps on the span to startFile,
 * which opens the document history in the hosting activity under a one-second guard, while two
 * taps within 200 ms open the text detail page. The decoded bean must already be on the message,
 * since this row reads mIExtendTpye without parsing json_data.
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
import com.quadevo.common.xmpp.extendtype.WpsOnlineEditBean;
import com.quadevo.utilslibrary.StringUtils;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.zalralix.ckg.ui.WebViewActivity;
import com.zalralix.ckg.ui.message.ChatActivity;
import com.zalralix.ckg.ui.message.MergeMsgDetailActivity;
import com.zalralix.ckg.ui.message.copy.TextDetailActivity;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * One instance owns one inflated row; chat_type decides whether the avatar opens an enterprise
 * page (4) or a person page, and whether a long press on it is handled (1).
 */
public class WpsNoticeMsgLeftDelegate implements DisplaybleItem<Message> {
    private Context mContext;

    private TextView tv_date_time;
    private CircleImageView civ_icon;

    private TextView tv_fromName_msg;
    private TextView tv_msg;
    private TextView tv_message_signed;
    private int chat_type;
    private View convertView;
    private ImageView iv_item_select;
    private String searchKeyWord;
    private String search_msg_id;
    private int keyColor;

    public WpsNoticeMsgLeftDelegate(Context context, int chat_type, String search_msg_id, String searchKeyWord) {
        this.mContext = context;
        this.chat_type = chat_type;

        convertView = View.inflate(context, R.layout.item_wps_notice_msg_left, null);
        tv_date_time = (TextView) convertView.findViewById(R.id.tv_date_time);
        civ_icon = (CircleImageView) convertView.findViewById(R.id.civ_icon);

        tv_fromName_msg = (TextView) convertView.findViewById(R.id.tv_fromName_msg);
        tv_msg = (TextView) convertView.findViewById(R.id.tv_notice_msg);
        tv_message_signed = (TextView) convertView.findViewById(R.id.tv_message_signed);

        iv_item_select = (ImageView) convertView.findViewById(R.id.iv_item_select);
        this.searchKeyWord = searchKeyWord;
        this.search_msg_id = search_msg_id;
        this.keyColor = ContextCompat.getColor(context, R.color.red);
        // Tagging the view with the delegate lets it be recovered from the row view.
        convertView.setTag(this);
    }

    /**
     * Shows the given name only when it is non-empty; an empty or null name leaves the label as
     * initView set it.
     */
    @Override
    public void visibilityUserName(String userName) {
        if (!TextUtils.isEmpty(userName) && tv_fromName_msg != null) {
            tv_fromName_msg.setVisibility(View.VISIBLE);
            tv_fromName_msg.setText(userName);
        }
    }

    @Override
    public View getView() {
        return convertView;
    }

    /**
     * Binds one notice message. All sender details depend on a non-null user_id, and the notice
     * text is rebuilt on every call.
     */
    @Override
    public void initView(final Message message, final int position, final String user_id, boolean isMoreCheck) {
        if (isMoreCheck) {
            iv_item_select.setVisibility(View.VISIBLE);
        } else {
            iv_item_select.setVisibility(View.GONE);
        }

        if (user_id != null) {
            ImageLoader.getInstance().displayImage(HttpUrls.getAvatarUrl(user_id, 0), civ_icon, PicOptionsUtil.getOptions(R.drawable.person_default_avatar));
            // The label is hidden when getChatType() is 1 or there is no nickname; otherwise a
            // locally stored remark for user_id takes precedence over fromNick.
            if (message.getChatType() == 1 || TextUtils.isEmpty(message.fromNick)) {
                tv_fromName_msg.setVisibility(View.GONE);
            } else {
                tv_fromName_msg.setVisibility(View.VISIBLE);
                String userMarkForUid = SQLiteDBService.getInstance().getUserMarkForUid(user_id);
                if (!TextUtil.isEmpty(userMarkForUid)) {
                    tv_fromName_msg.setText(userMarkForUid);
                } else {
                    tv_fromName_msg.setText("" + message.fromNick);
                }
            }

            if (!isMoreCheck) {
                civ_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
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
                // In chat_type 1, long-pressing the avatar passes the sender's nick and id to the
                // fragment; the cast requires a ChatActivity host.
                if (chat_type == 1) {
                    civ_icon.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            ((ChatActivity)mContext).chatFragment.setLongClickAtView(message.fromNick, user_id);
                            return true;
                        }
                    });
                }
            } else {
                // In multi-select mode the avatar stops taking taps and long presses.
                civ_icon.setClickable(false);
                civ_icon.setLongClickable(false);
            }
        }

        // The signed marker is always hidden on this row.
        tv_message_signed.setVisibility(View.GONE);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(mContext,R.color.link_color));
        // setText replaces the previous bind's text before the span is appended, so a reused row
        // does not stack file names.
        tv_msg.setText("我更新了");
        WpsOnlineEditBean wpsOnlineEditBean = (WpsOnlineEditBean) message.mIExtendTpye;
        // The name is wrapped in corner brackets, and both spans cover the whole bracketed string:
        // for a 5-character name they cover offsets 0 to 7.
        SpannableString spannableString = new SpannableString("「" + wpsOnlineEditBean.fileName + "」");
        LinkUtil.TouchableSpan touchableSpan = new LinkUtil.TouchableSpan(0xFFFFFF, 0xFFFFFF, 0xFFFFFF) {
            @Override
            public void onClick(View v) {
                if (message.mIExtendTpye != null) {
                    startFile(message, position);
                }
            }
        };
        spannableString.setSpan(touchableSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(colorSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_msg.append(spannableString);


        // Forward taps on clickable spans; other touches fall through to the view
        tv_msg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The widget's text is rewrapped as a Spannable so its ClickableSpans can be
                // looked up by character offset.
                TextView widget = (TextView) v;
                CharSequence text = widget.getText();
                Spannable stext = Spannable.Factory.getInstance().newSpannable(text);
                int action = event.getAction();

                // Only down and up events are examined; moves and cancels return false and fall
                // through.
                if (action == MotionEvent.ACTION_UP ||
                        action == MotionEvent.ACTION_DOWN) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();

                    // The touch point becomes layout coordinates by removing padding and adding
                    // scroll: a tap at x 120 with 16 px left padding and no scroll looks up the
                    // character at x 104 on the line under y.
                    x -= widget.getTotalPaddingLeft();
                    y -= widget.getTotalPaddingTop();

                    x += widget.getScrollX();
                    y += widget.getScrollY();

                    Layout layout = widget.getLayout();
                    int line = layout.getLineForVertical(y);
                    int off = layout.getOffsetForHorizontal(line, x);

                    ClickableSpan[] link = stext.getSpans(off, off, ClickableSpan.class);

                    // The x check rejects taps to the right of the line's last character, where
                    // getOffsetForHorizontal still returns the line-end offset.
                    if (link.length != 0 && x <= layout.getLineRight(line)) {
                        // The span fires only on up, but down is consumed too, so the view starts
                        // no click or long press of its own for that gesture.
                        if (action == MotionEvent.ACTION_UP) {
                            link[0].onClick(widget);
                        }
                        return true;
                    }
                }
                // Touches outside the span return false, so the view's own click and long-press
                // listeners still see them.
                return false;
            }

        });

        if (!isMoreCheck) {
            tv_msg.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mContext instanceof ChatActivity) {
                        ((ChatActivity) mContext).chatFragment.dataList.clear();
                        // Status 0 and 1 both get the same copy and delete entries; any other
                        // status leaves the cleared list empty and shows no menu.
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
                    // Returning true consumes the long press, so the click listener does not fire
                    // on release or count toward a double tap.
                    return true;
                }
            });

            tv_msg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A double tap opens the text detail page
                    long clickTimeMillis = System.currentTimeMillis();
                    // With a 200 ms window, taps at 1000 and 1150 ms open the detail page with the
                    // raw body, while taps at 1000 and 1300 ms do not; clickTime updates on every
                    // tap, so each tap starts a new window.
                    if (clickTimeMillis - clickTime < 200L) {
                        Intent intent = new Intent(mContext, TextDetailActivity.class);
                        intent.putExtra("message", message.body);
                        mContext.startActivity(intent);
                    }
                    clickTime = clickTimeMillis;
                }
            });

            // A link opens in the in-app web view only when StringUtils.checkUrl accepts it;
            // otherwise false reports it as not handled.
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
            // The touch listener and link handling are removed, so a tap on the file name does not
            // reach its span while selecting.
            tv_msg.setOnTouchListener(null);
            tv_msg.setMovementMethod(null);
            // The text neither reacts nor takes focus while selecting, and the check mark mirrors
            // message.isSelect.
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
     * Set by startFile and cleared one second later; while it is true, further taps on the name
     * are ignored.
     */
    boolean isClick;

    /**
     * Works like the outgoing row's guard but passes true as fileHistory's second argument; a host
     * other than ChatActivity or MergeMsgDetailActivity opens nothing yet still starts the guard.
     */
    private void startFile(Message message, int position) {
        if (isClick) {
            return;
        }
        isClick = true;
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

    @Override
    public TextView getTimeView() {
        return tv_date_time;
    }


    /**
     * Time of the previous tap on the notice text, starting at 0 so the first tap never counts as
     * a double tap.
     */
    private long clickTime;

    /**
     * Opens the given URL in WebViewActivity, passed under the url extra.
     */
    private void startWebViewActivity(String mURL) {
        Intent intent = new Intent(mContext, WebViewActivity.class);
        intent.putExtra("url", mURL);
        mContext.startActivity(intent);
    }
}
