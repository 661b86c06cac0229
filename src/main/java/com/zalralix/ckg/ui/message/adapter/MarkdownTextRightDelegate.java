/*
 * Builds and binds one chat-list row for an outgoing Markdown-text message using the right-hand
 * layout. The constructor inflates the layout once and caches its child views. initView then fills
 * them for each message: it shows send progress or a failure icon from send_status, caches the
 * face-converted body on the Message and highlights a search hit. Taps open the sender's profile,
 * resend a failed message, open the full text on a quick double tap or pass any link to a web
 * view, and long presses fill the chat fragment's menu. Multi-select mode disables those handlers
 * and shows the selection state instead.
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
import com.zalralix.ckg.ui.WebViewActivity;
import com.zalralix.ckg.ui.message.ChatActivity;
import com.zalralix.ckg.ui.message.copy.TextDetailActivity;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Locale;

public class MarkdownTextRightDelegate implements DisplaybleItem<Message> {

    private Context mContext;

    private CircleImageView civ_icon;

    private EmojiconTextView tv_msg;
    private TextView tv_fromName_msg;
    /**
     * Holds the send-state indicators, where initView shows either the progress bar or the failure
     * icon but not both.
     */
    private RelativeLayout rl_detail_nosend;
    private ImageView iv_detail_nosend;
    private ProgressBar pb_detail_just_send;
    private ImageView iv_item_select;
    private View convertView;

    private TextView tv_date_time;

    private String searchKeyWord;
    private String search_msg_id;

    private int keyColor;

    /**
     * Time of the previous tap on the text, used to spot a second tap within 200 ms.
     */
    private long clickTime;

    /**
     * There is no chat type or peer user here, so an avatar tap always goes to the person page.
     */
    public MarkdownTextRightDelegate(Context context, String search_msg_id, String searchKeyWord) {
        mContext = context;

        convertView = View.inflate(context, R.layout.item_markdown_text_right, null);

        tv_date_time = (TextView) convertView.findViewById(R.id.tv_date_time);
        civ_icon = (CircleImageView) convertView.findViewById(R.id.civ_icon);

        tv_fromName_msg = (TextView) convertView.findViewById(R.id.tv_fromName_msg);
        tv_msg = (EmojiconTextView) convertView.findViewById(R.id.tv_msg);

        rl_detail_nosend = (RelativeLayout) convertView.findViewById(R.id.rl_detail_nosend);
        iv_detail_nosend = (ImageView) convertView.findViewById(R.id.iv_detail_nosend);
        pb_detail_just_send = (ProgressBar) convertView.findViewById(R.id.pb_detail_just_send);

        iv_item_select = (ImageView) convertView.findViewById(R.id.iv_item_select);

        this.searchKeyWord = searchKeyWord;
        this.search_msg_id = search_msg_id;

        keyColor = ContextCompat.getColor(context, R.color.red);
        // The root view's tag holds this delegate, so code that has only the view can reach its
        // holder.
        convertView.setTag(this);
    }

    @Override
    public void initView(final Message message, final int position, final String user_id, boolean isMoreCheck) {
        if (isMoreCheck) {
            iv_item_select.setVisibility(View.VISIBLE);
        } else {
            iv_item_select.setVisibility(View.GONE);
        }

        // A null user_id leaves the avatar, the send-state indicators and their listeners
        // untouched.
        if (user_id != null) {
            ImageLoader.getInstance().displayImage(HttpUrls.getAvatarUrl(user_id, 0), civ_icon, PicOptionsUtil.getOptions(R.drawable.person_default_avatar));

            // Status 2 shows the progress bar, 1 shows the failure icon, and any other value hides
            // the whole indicator container.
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

            // In multi-select mode the avatar and failure icon are made non-clickable, so
            // listeners attached by an earlier bind don't fire.
            if (isMoreCheck) {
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
                    public void onClick(View v) {
                        // Resending works only inside ChatActivity. The status is set to 2 and the
                        // spinner shown before reSendMessage, so the row shows sending at once,
                        // and a later bind reading status 2 draws the same state.
                        if (!(mContext instanceof ChatActivity)) return;
                        message.send_status = 2;
                        rl_detail_nosend.setVisibility(View.VISIBLE);
                        pb_detail_just_send.setVisibility(View.VISIBLE);
                        iv_detail_nosend.setVisibility(View.GONE);
                        ((ChatActivity) mContext).chatFragment.reSendMessage(message);
                    }
                });
            }
        }

        SpannableString spannableString = null;
        // The body goes through the face-expression converter rather than the markdown builder. It
        // is cached on message.spannableText after the first bind and reused afterwards.
        if (TextUtils.isEmpty(message.spannableText)) {
            spannableString = FaceConversionUtil.getInstace(mContext).getExpressionString(mContext, message.body);
            message.spannableText = spannableString;
        } else {
            spannableString = message.spannableText;
        }
        // The highlighted copy is used only for this bind and isn't stored back in
        // message.spannableText here.
        if (!TextUtils.isEmpty(searchKeyWord) && search_msg_id.equals(message.message_id)) {
            spannableString = KeyWordUtil.matcherSearchKey(keyColor, spannableString, searchKeyWord, message.body);
        }
        tv_msg.setText(spannableString);

        // Turns off link handling, taps and long presses on the text, then draws the selection
        // icon from message.isSelect.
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
            tv_msg.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mContext instanceof ChatActivity) {
                        ((ChatActivity) mContext).chatFragment.dataList.clear();
                        // The list is cleared and refilled on each press. Status 0 gets three
                        // labels, then an extra one only when receipt or sign_flag is empty, then
                        // the final label. Status 1 gets the first two and the final label, and
                        // any other status shows no popup while the press is still consumed.
                        if (message.send_status == 0) {
                            ((ChatActivity) mContext).chatFragment.dataList.add("复制");
                            ((ChatActivity) mContext).chatFragment.dataList.add("引用");
                            ((ChatActivity) mContext).chatFragment.dataList.add("转发");
                            // For example, a message with a receipt but no sign_flag gets five
                            // labels, and one with both set gets four.
                            if (TextUtils.isEmpty(message.receipt) || TextUtils.isEmpty(message.sign_flag)) {
                                ((ChatActivity) mContext).chatFragment.dataList.add("撤回");
                            }

                            ((ChatActivity) mContext).chatFragment.dataList.add("删除");
                            ((ChatActivity) mContext).chatFragment.postionItem = position;
                            ((ChatActivity) mContext).chatFragment.showLongPopuWindow(v);
                        } else if (message.send_status == 1) {
                            ((ChatActivity) mContext).chatFragment.dataList.add("复制");
                            ((ChatActivity) mContext).chatFragment.dataList.add("引用");
                            ((ChatActivity) mContext).chatFragment.dataList.add("删除");
                            ((ChatActivity) mContext).chatFragment.postionItem = position;
                            ((ChatActivity) mContext).chatFragment.showLongPopuWindow(v);
                        }
                    }
                    // Returning true consumes the press.
                    return true;
                }
            });

            tv_msg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long currentTimeMillis = System.currentTimeMillis();
                    // For example, taps at 4850 ms and 5000 ms are 150 ms apart, which is under
                    // 200, so the full text opens. clickTime is updated on every tap.
                    if (currentTimeMillis - clickTime < 200) {
                        Intent intent = new Intent(mContext, TextDetailActivity.class);
                        intent.putExtra("message", message.body);
                        mContext.startActivity(intent);
                    }
                    clickTime = currentTimeMillis;
                }
            });

            // Every link goes to the web view with no scheme check or formula handling, and the
            // click is always consumed.
            tv_msg.setMovementMethod(new LinkMovementMethodEx(new LinkClickListener() {
                @Override
                public boolean onLinkClick(String mURL) {
                    // URL 点击
                    startWebViewActivity(mURL);
                    return true;
                }
            }));
        }
    }

    /**
     * The domain-check flag is always true. isSystemOpen is added only when the URL has a host
     * outside both listed domains, so a URI with no host never gets it.
     */
    private void startWebViewActivity(String url) {
        String host = Uri.parse(url).getHost();
        final Intent docIntent = new Intent(mContext, WebViewActivity.class);
        docIntent.putExtra("url", url);
        docIntent.putExtra("isNeedDomainCheck", true);
        if (host != null && (!hostMatches(host, "trusted-one.example") && !hostMatches(host, "trusted-two.example"))) {
            docIntent.putExtra("isSystemOpen", true);
        }
        mContext.startActivity(docIntent);
    }

    /**
     * Lowercases the host with Locale.ROOT, then accepts an exact match or a subdomain.
     * a.trusted-one.example passes, while xtrusted-one.example fails because the suffix must begin
     * with a dot. The domain argument must already be lower case.
     */
    private static boolean hostMatches(String host, String domain) {
        String h = host.toLowerCase(Locale.ROOT);
        return h.equals(domain) || h.endsWith("." + domain);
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
    public void visibilityUserName(String name) {
    }
}
