/*
 * Builds and binds one right-hand text chat row. The view is inflated once in the constructor and
 * then rebound to each Message through initView. initView sets the selection marker, the avatar
 * and the send-status indicator, then the receipt label, then renders the body either as
 * emoji-converted plain text with an optional keyword highlight or as rich HTML. In normal mode it
 * attaches listeners that reach into ChatActivity and its chatFragment to fill the long-press menu
 * list, store the tapped position and show the popup, or to resend. In multi-select mode those
 * interactions are switched off and the row shows its selected state instead; plain-text link taps
 * go through startWebViewActivity, which uses isHostOf to pick in-app or system opening.
 */
package com.zalralix.ckg.ui.message.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import com.quadevo.utilslibrary.KeyWordUtil;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.quadevo.xmpp.xmpp.packect.MessageType;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.ui.WebViewActivity;
import com.zalralix.ckg.ui.message.ChatActivity;
import com.zalralix.ckg.ui.message.copy.TextDetailActivity;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.richtext.RichText;
import com.richtext.callback.OnImageClickListener;
import com.richtext.callback.OnImageLongClickListener;
import com.richtext.callback.OnURLClickListener;
import com.richtext.callback.OnUrlLongClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Each instance owns its own inflated view and child references, so one delegate serves one row;
 * getView hands the root to the list and getTimeView lets the caller fill the timestamp.
 */
public class TextMsgRightDelegate implements DisplaybleItem<Message> {

    private Context mContext;
    private View convertView;
    private TextView tv_date_time;
    private CircleImageView civ_icon;
    private TextView tv_fromName_msg, tv_message_signed;
    private EmojiconTextView tv_msg;
    private ImageView iv_item_select, iv_detail_nosend;
    private RelativeLayout rl_detail_nosend;
    private ProgressBar pb_detail_just_send;
    private String searchKeyWord; //搜索的关键字
    private String search_msg_id;//根据消息ID，高亮显示;
    private int keyColor;//匹配文字的颜色

    /**
     * Inflates item_text_msg_right once and caches every child view, tagging the root with this
     * delegate so a recycled view can give back its binder. The search keyword and target message
     * id stay fixed for the delegate's life, and the highlight colour is resolved once here.
     */
    public TextMsgRightDelegate(Context context, String search_msg_id, String searchKeyWord) {
        mContext = context;
        convertView = View.inflate(context, R.layout.item_text_msg_right, null);
        tv_date_time = convertView.findViewById(R.id.tv_date_time);
        civ_icon = (CircleImageView) convertView.findViewById(R.id.civ_icon);
        tv_fromName_msg = convertView.findViewById(R.id.tv_fromName_msg);
        tv_msg = convertView.findViewById(R.id.tv_msg);
        tv_message_signed = convertView.findViewById(R.id.tv_message_signed);
        rl_detail_nosend = convertView.findViewById(R.id.rl_detail_nosend);
        iv_detail_nosend = convertView.findViewById(R.id.iv_detail_nosend);
        pb_detail_just_send = convertView.findViewById(R.id.pb_detail_just_send);
        iv_item_select = convertView.findViewById(R.id.iv_item_select);
        this.searchKeyWord = searchKeyWord;
        this.search_msg_id = search_msg_id;
        keyColor = ContextCompat.getColor(context, R.color.red);
        convertView.setTag(this);
    }


    @Override
    public void initView(final Message message, final int position, final String user_id, boolean isMoreCheck) {

        // The marker only shows in multi-select mode; its selected or default image is set later
        // in the text or HTML branch.
        if (isMoreCheck) {
            iv_item_select.setVisibility(View.VISIBLE);
        } else {
            iv_item_select.setVisibility(View.GONE);
        }

        // Avatar, send-status and click handling run only when a user id is given; with null,
        // these views keep whatever state an earlier bind left.
        if (user_id != null) {
            ImageLoader.getInstance().displayImage(HttpUrls.getAvatarUrl(user_id, 0), civ_icon,
                    PicOptionsUtil.getOptions(R.drawable.person_default_avatar));
            // 2: 发送中, 1: 发送失败
            if (message.send_status == 2) {
                rl_detail_nosend.setVisibility(View.VISIBLE);
                pb_detail_just_send.setVisibility(View.VISIBLE);
                iv_detail_nosend.setVisibility(View.GONE);
            } else if (message.send_status == 1) {
                rl_detail_nosend.setVisibility(View.VISIBLE);
                iv_detail_nosend.setVisibility(View.VISIBLE);
                pb_detail_just_send.setVisibility(View.GONE);
            } else {
                // Any other status, such as 0 for sent, hides the whole indicator box.
                rl_detail_nosend.setVisibility(View.GONE);
            }

            // In multi-select mode only the clickable flags are cleared and no listener is
            // attached, so taps neither open the profile nor resend.
            if (isMoreCheck) {
                civ_icon.setClickable(false);
                iv_detail_nosend.setClickable(false);
            } else {
                civ_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = CommonVar.getInstance().startGenPersonActivity(mContext, user_id);
                        // A null intent from startGenPersonActivity means nothing is started.
                        if (intent != null) {
                            mContext.startActivity(intent);
                        }
                    }
                });
                //重发
                iv_detail_nosend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Resending needs chatFragment, so outside ChatActivity the tap does
                        // nothing.
                        if (!(mContext instanceof ChatActivity))
                            return;
                        // Status and spinner switch to sending before the fragment call, so the
                        // row shows it at once rather than waiting for the resend to report back.
                        message.send_status = 2;
                        rl_detail_nosend.setVisibility(View.VISIBLE);
                        pb_detail_just_send.setVisibility(View.VISIBLE);
                        iv_detail_nosend.setVisibility(View.GONE);

                        ((ChatActivity) mContext).chatFragment.reSendMessage(message);
                    }
                });
            }
        }

        // The label appears when either receipt or sign_flag has text. sign_flag picks the
        // wording, with chat type 0 getting different text from other types in the done and
        // default cases, and an unknown or empty flag falls to the default not-yet-signed wording.
        if (TextUtils.isEmpty(message.receipt) && TextUtils.isEmpty(message.sign_flag)) {
            tv_message_signed.setVisibility(View.GONE);
        } else {
            tv_message_signed.setVisibility(View.VISIBLE);
            if ("some".equals(message.sign_flag)) {
                tv_message_signed.setText("部分签收");
            } else if ("done".equals(message.sign_flag)) {
                if (message.getChatType() == 0) {
                    tv_message_signed.setText("全部签收");
                } else {
                    tv_message_signed.setText("对方已签收");
                }
            } else if ("close".equals(message.sign_flag)) {
                tv_message_signed.setText("已关闭");
            } else {
                if (message.getChatType() == 0) {
                    tv_message_signed.setText("暂无人签收");
                } else {
                    tv_message_signed.setText("对方未签收");
                }
            }
        }

        // While the label is visible the bubble gets a minimum width of 100 dp, for example 200 px
        // at density 2.0. Otherwise it resets to 0, because the same view can be bound again and
        // would keep the last value.
        if (tv_message_signed.getVisibility() == View.VISIBLE) {
            float density = mContext.getResources().getDisplayMetrics().density;
            int min_width = (int) (100 * density);
            tv_msg.setMinWidth(min_width);
            //点击文字修改
            tv_message_signed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // startNotSigned only exists on ChatActivity, hence the type check.
                    if (!(mContext instanceof ChatActivity))
                        return;
                    ((ChatActivity) mContext).startNotSigned(2);
                }
            });
        } else {
            tv_msg.setMinWidth(0);
        }


        if (message.getMessageType() == MessageType.TEXT_MSG) {
            SpannableString spannableString;
            // The emoji-converted text is built from body once and cached on the message, so later
            // binds of the same message skip the conversion.
            if (TextUtils.isEmpty(message.spannableText)) {
                spannableString = FaceConversionUtil.getInstace(mContext).getExpressionString(mContext, message.body);
                message.spannableText = spannableString;
            } else {
                spannableString = message.spannableText;
            }
            // Highlighting applies only when a keyword is set and this message is the one the
            // search targeted. The highlighted result is not written back to spannableText, so the
            // cache keeps the unhighlighted text.
            if (TextUtils.isEmpty(searchKeyWord) || !search_msg_id.equals(message.message_id)) {
                tv_msg.setText(spannableString);
            } else {
                spannableString = KeyWordUtil.matcherSearchKey(keyColor, spannableString, searchKeyWord, message.body);
                tv_msg.setText(spannableString);
            }
            if (isMoreCheck) {
                // Dropping the movement method stops link handling, so in multi-select mode a tap
                // on a link is not taken by the link.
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
                //长按
                tv_msg.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {

                        // Returning false outside ChatActivity leaves the long press unconsumed.
                        if (!(mContext instanceof ChatActivity))
                            return false;

                        ((ChatActivity) mContext).chatFragment.dataList.clear();

                        // dataList is shared with the fragment's popup, so it was cleared above
                        // and is filled in menu order. Status 0 gets the full ten-entry menu and
                        // status 1 only copy and delete. Any other status, such as 2 while
                        // sending, leaves the list empty and shows no popup, though the press is
                        // still consumed.
                        if (message.send_status == 0) {//表示发送成功,所有功能可用
                            ((ChatActivity) mContext).chatFragment.dataList.add("复制");
                            ((ChatActivity) mContext).chatFragment.dataList.add("分享");
                            ((ChatActivity) mContext).chatFragment.dataList.add("转发");
                            ((ChatActivity) mContext).chatFragment.dataList.add("引用");
                            ((ChatActivity) mContext).chatFragment.dataList.add("备忘");
                            ((ChatActivity) mContext).chatFragment.dataList.add("待办");
                            ((ChatActivity) mContext).chatFragment.dataList.add("任务");
                            ((ChatActivity) mContext).chatFragment.dataList.add("收藏");
                            ((ChatActivity) mContext).chatFragment.dataList.add("撤回");
                            ((ChatActivity) mContext).chatFragment.dataList.add("删除");
                            ((ChatActivity) mContext).chatFragment.postionItem = position;
                            ((ChatActivity) mContext).chatFragment.showLongPopuWindow(view);
                        } else if (message.send_status == 1) {//表示发送失败,仅可以复制,删除
                            ((ChatActivity) mContext).chatFragment.dataList.add("复制");
                            ((ChatActivity) mContext).chatFragment.dataList.add("删除");
                            ((ChatActivity) mContext).chatFragment.postionItem = position;
                            ((ChatActivity) mContext).chatFragment.showLongPopuWindow(view);
                        }
                        // Returning true consumes the long press, so the tap listener below does
                        // not run on release, as in the HTML branch.
                        return true;
                    }
                });

                //双击
                tv_msg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // clickTime holds the previous tap, so two taps under 200 ms apart open
                        // TextDetailActivity with the raw body; taps at 1000 and 1150 ms give 150
                        // < 200. The first tap compares against 0 and never qualifies.
                        long thisTime = System.currentTimeMillis();

                        if (thisTime - clickTime < 200) {
                            Intent intent = new Intent(mContext, TextDetailActivity.class);
                            intent.putExtra("message", message.body);
                            mContext.startActivity(intent);
                        }
                        clickTime = thisTime;
                    }
                });

                // Link taps inside the text are routed to startWebViewActivity, and returning true
                // marks the link as handled.
                tv_msg.setMovementMethod(new LinkMovementMethodEx(new LinkClickListener() {
                    @Override
                    public boolean onLinkClick(String URL) {
                        startWebViewActivity(URL);
                        return true;
                    }
                }));
            }

        } else if (message.getMessageType() == MessageType.HTML) {

            // RichText always receives a non-null string, with a missing html becoming empty.
            if (message.html == null)
                message.html = "";

            if (isMoreCheck) {
                // Every rich-text callback is null here, so images and links in the HTML do
                // nothing while selecting.
                RichText.from(message.html).imageLongClick(null).imageClick(null).urlClick(null).urlLongClick(null).into(tv_msg);
                tv_msg.setClickable(false);
                tv_msg.setLongClickable(false);
                tv_msg.setFocusable(false);
                if (message.isSelect) {
                    iv_item_select.setImageResource(R.drawable.icon_choose_selected);
                } else {
                    iv_item_select.setImageResource(R.drawable.icon_choose_default);
                }
            } else {
                RichText.from(message.html).imageLongClick(new OnImageLongClickListener() {
                    @Override
                    public boolean imageLongClicked(List<String> imageUrls, int position) {
                        // Image long presses are consumed with no action.
                        return true;
                    }
                }).imageClick(new OnImageClickListener() {
                    @Override
                    public void imageClicked(List<String> imageUrls, int position) {
                        // The tapped image list is copied into an ArrayList and passed to the
                        // gallery along with the tapped index.
                        ArrayList<String> images = new ArrayList<>();
                        images.addAll(imageUrls);
                        Intent intent = CommonVar.getInstance().startGalleryAnimation(mContext, null, images, position, true);
                        mContext.startActivity(intent);
                    }
                }).urlClick(new OnURLClickListener() {
                    @Override
                    public boolean urlClicked(String url) {
                        // URL taps and long presses only log and return true, so no page is opened
                        // from HTML content.
                        Mylog.i("==============urlClicked");
                        return true;
                    }
                }).urlLongClick(new OnUrlLongClickListener() {
                    @Override
                    public boolean urlLongClick(String url) {
                        Mylog.i("==============urlClicked");
                        return true;
                    }
                }).into(tv_msg);

                tv_msg.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        // Unlike the plain-text branch, a long press outside ChatActivity is still
                        // consumed here.
                        if (!(mContext instanceof ChatActivity))
                            return true;
                        // The menu is rebuilt from scratch on each press unless the message is
                        // still sending.
                        if (message.send_status != 2) {//发送中不弹出菜单
                            ((ChatActivity) mContext).chatFragment.dataList.clear();
                            ((ChatActivity) mContext).chatFragment.dataList.add("分享");
                            ((ChatActivity) mContext).chatFragment.dataList.add("转发");
                            ((ChatActivity) mContext).chatFragment.dataList.add("复制文字");
                            ((ChatActivity) mContext).chatFragment.dataList.add("备忘文字");
                            ((ChatActivity) mContext).chatFragment.dataList.add("收藏");
                            ((ChatActivity) mContext).chatFragment.dataList.add("撤回");
                            // The sign entry is offered only when the receipt text contains the
                            // current user's uid from the preference map, which is a plain
                            // substring check.
                            if (!TextUtils.isEmpty(message.receipt) && message.receipt.contains(CommonVar.getInstance().getPerferceMap().get("uid"))) {
                                ((ChatActivity) mContext).chatFragment.dataList.add("签收");
                            }
                            ((ChatActivity) mContext).chatFragment.dataList.add("删除");
                            ((ChatActivity) mContext).chatFragment.postionItem = position;
                            ((ChatActivity) mContext).chatFragment.showLongPopuWindow(view);
                        }
                        return true;
                    }
                });
            }
        }
    }

    private void startWebViewActivity(String url) {
        // getHost is null for URLs without a host, such as a bare path. Those URLs, and any on
        // either listed domain, open in WebViewActivity without isSystemOpen, while every other
        // host gets the flag set. Domain checking is requested in all cases.
        String host = Uri.parse(url).getHost();

        Intent intent = new Intent(mContext, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("isNeedDomainCheck", true);//开启域名检查

        //非自有域名，则系统打开
        if (host == null || isHostOf(host, "partner-one.example") || isHostOf(host, "partner-two.example")) {

        } else {
            intent.putExtra("isSystemOpen", true);
        }
        mContext.startActivity(intent);
    }

    /**
     * Matches the domain itself or any subdomain, ignoring the host's case. With domain
     * partner-one.example, host News.Partner-One.example lowercases to end with
     * .partner-one.example and matches, while xpartner-one.example neither equals nor ends with
     * the dotted suffix. A domain argument with capitals can never match.
     */
    private static boolean isHostOf(String host, String domain) {
        String h = host.toLowerCase(Locale.ROOT);
        return h.equals(domain) || h.endsWith("." + domain);
    }

    @Override
    public void visibilityUserName(String isVisible) {

    }

    @Override
    public TextView getTimeView() {
        // Gives the caller the date view; this class never sets its text.
        return tv_date_time;
    }

    @Override
    public View getView() {
        return convertView;
    }

    /**
     * Time in milliseconds of the last tap on the message text, 0 until the first tap; read and
     * updated by the double-tap check.
     */
    private long clickTime;
}
