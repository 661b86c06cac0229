/*
 * Builds and binds one chat-list row for an incoming Markdown text message. The constructor
 * inflates the left-hand layout once and caches its child views, and initView refills those views
 * for each message it is bound to. The body is turned into a styled string once and cached on the
 * Message, then highlighted when it is the search hit. Taps lead to a profile page, a full-text
 * screen on a quick double tap, a formula renderer or a web view, and long presses fill the chat
 * fragment's menu list and show its popup. In multi-select mode those handlers are switched off
 * and only the selection icon is updated.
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
import android.widget.TextView;

import com.quadevo.base.Utils.LinkUtil;
import com.quadevo.base.Utils.PicOptionsUtil;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.views.CircleImageView;
import com.quadevo.base.views.emojicon.EmojiconTextView;
import com.quadevo.base.views.emojicon.textlink.LinkClickListener;
import com.quadevo.base.views.emojicon.textlink.LinkMovementMethodEx;
import com.quadevo.common.bean.SimpleUserBean;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.utilslibrary.KeyWordUtil;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.zalralix.ckg.ui.FormulaRenderActivity;
import com.zalralix.ckg.ui.WebViewActivity;
import com.zalralix.ckg.ui.message.ChatActivity;
import com.zalralix.ckg.ui.message.copy.TextDetailActivity;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Locale;

public class MarkdownTextDelegate implements DisplaybleItem<Message> {
    private CircleImageView civ_icon;
    private EmojiconTextView tv_msg;
    private TextView tv_fromName_msg;
    private Context mContext;
    private ImageView iv_item_select;
    private TextView tv_date_time;
    private View convertView;

    /**
     * Highlighting applies only when searchKeyWord is non-empty and the bound message's id equals
     * search_msg_id, and keyColor is the colour the matches are painted in.
     */
    private String searchKeyWord;
    private String search_msg_id;
    private int keyColor;

    private Message message;
    private SimpleUserBean to_user;
    private int chat_type;

    /**
     * Time of the previous tap on the text, compared with the next tap to detect a double tap
     * within 200 ms.
     */
    private long clickTime;

    private RxManager mRxManager;

    /**
     * chat_type is fixed for the delegate and decides what an avatar tap does, while whether the
     * sender name shows is read from each message's own chat type.
     */
    public MarkdownTextDelegate(Context context, int chat_type, String search_msg_id, String searchKeyWord, SimpleUserBean to_user) {
        mContext = context;
        this.chat_type = chat_type;
        this.to_user = to_user;
        mRxManager = new RxManager();
        convertView = View.inflate(context, R.layout.item_markdown_text_left, null);

        tv_date_time = (TextView) convertView.findViewById(R.id.tv_date_time);
        civ_icon = (CircleImageView) convertView.findViewById(R.id.civ_icon);
        tv_fromName_msg = (TextView) convertView.findViewById(R.id.tv_fromName_msg);
        tv_msg = (EmojiconTextView) convertView.findViewById(R.id.tv_msg);


        iv_item_select = (ImageView) convertView.findViewById(R.id.iv_item_select);

        this.searchKeyWord = searchKeyWord;
        this.search_msg_id = search_msg_id;

        keyColor = ContextCompat.getColor(context, R.color.red);
        // The root view's tag holds this delegate, so code that has only the view can get back to
        // its holder.
        convertView.setTag(this);
    }

    @Override
    public void initView(final Message message, final int position, final String user_id, boolean isMoreCheck) {
        this.message = message;
        if (isMoreCheck) {
            iv_item_select.setVisibility(View.VISIBLE);
        } else {
            iv_item_select.setVisibility(View.GONE);
        }
        // A null user_id skips the avatar image, the sender name and the avatar listeners, and
        // leaves those views as they were.
        if (user_id != null) {
            ImageLoader.getInstance().displayImage(HttpUrls.getAvatarUrl(user_id, 0), civ_icon, PicOptionsUtil.getOptions(R.drawable.person_default_avatar));
            // The name shows only when the message's chat type isn't 1 and it has a nickname. A
            // remark stored locally for user_id takes priority over fromNick.
            if (message.getChatType() != 1 && !TextUtils.isEmpty(message.fromNick)) {
                tv_fromName_msg.setVisibility(View.VISIBLE);
                String userMarkForUid = SQLiteDBService.getInstance().getUserMarkForUid(user_id);
                if (!TextUtil.isEmpty(userMarkForUid)) {
                    tv_fromName_msg.setText(userMarkForUid);
                } else {
                    tv_fromName_msg.setText("" + message.fromNick);
                }
            } else {
                tv_fromName_msg.setVisibility(View.GONE);
            }

            if (!isMoreCheck) {
                civ_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Chat type 4 opens enterprise info and 7 does nothing. Type 6 asks the
                        // hosting ChatActivity for the customer page, and any other type starts
                        // the person page only when CommonVar returns an intent.
                        if (chat_type == 4) {
                            CommonVar.getInstance().startEnterpriseInfoAct(mContext, user_id);
                        } else if (chat_type == 7) {
                            // no profile page opens for this chat type
                        } else if (chat_type == 6) {
                            if (mContext instanceof ChatActivity) {
                                ((ChatActivity) mContext).startCustomerUser(user_id);
                            }
                        } else {
                            Intent intent = CommonVar.getInstance().startGenPersonActivity(mContext, user_id);
                            if (intent != null) {
                                mContext.startActivity(intent);
                            }
                        }
                    }
                });

                // Only chat type 1 gets an avatar long press, which hands the sender's nickname
                // and id to the chat fragment.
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
                // In multi-select mode the avatar is made non-clickable, so a listener attached by
                // an earlier bind doesn't fire.
                civ_icon.setClickable(false);
                civ_icon.setLongClickable(false);
            }
        }


        SpannableString spannableString = null;
        // Markdown is parsed only on the first bind, and the result is stored in
        // message.spannableText for later binds to reuse. Auto-link is cleared in both branches so
        // that setText adds no auto-detected links on top of the markdown spans.
        if (TextUtils.isEmpty(message.spannableText)) {
            tv_msg.setAutoLinkMask(0);
            spannableString = LinkUtil.createMarkdownString(mContext, message.body);
            message.spannableText = spannableString;
        } else {
            tv_msg.setAutoLinkMask(0);
            spannableString = message.spannableText;
        }
        // The highlighted copy is used only for this bind and isn't written back to
        // message.spannableText here.
        if (!TextUtils.isEmpty(searchKeyWord) && search_msg_id.equals(message.message_id)) {
            spannableString = KeyWordUtil.matcherSearchKey(keyColor, spannableString, searchKeyWord, message.body);
        }
        tv_msg.setText(spannableString);

        if (!isMoreCheck) {
            tv_msg.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mContext instanceof ChatActivity) {
                        ((ChatActivity) mContext).chatFragment.dataList.clear();
                        // The fragment's menu list is cleared and refilled on each press. Status 0
                        // gets four labels and status 1 the same first three, and both record the
                        // row position before the popup opens. Any other status leaves the list
                        // empty and shows no popup, yet the press is still consumed.
                        if (message.send_status == 0) {
                            ((ChatActivity) mContext).chatFragment.dataList.add("复制");
                            ((ChatActivity) mContext).chatFragment.dataList.add("引用");
                            ((ChatActivity) mContext).chatFragment.dataList.add("转发");
                            ((ChatActivity) mContext).chatFragment.dataList.add("删除");
                            ((ChatActivity) mContext).chatFragment.postionItem = position;
                            ((ChatActivity) mContext).chatFragment.showLongPopuWindow(v);
                        } else if (message.send_status == 1) {
                            ((ChatActivity) mContext).chatFragment.dataList.add("复制");
                            ((ChatActivity) mContext).chatFragment.dataList.add("引用");
                            ((ChatActivity) mContext).chatFragment.dataList.add("转发");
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
                    // For example, a tap at 5000 ms after one at 4850 ms gives 150 < 200 and opens
                    // the full text. clickTime is updated on every tap, so a third quick tap opens
                    // it again.
                    if (currentTimeMillis - clickTime < 200) {
                        Intent intent = new Intent(mContext, TextDetailActivity.class);
                        intent.putExtra("message", message.body);
                        mContext.startActivity(intent);
                    }
                    clickTime = currentTimeMillis;
                }
            });

            tv_msg.setMovementMethod(new LinkMovementMethodEx(new LinkClickListener() {
                @Override
                public boolean onLinkClick(String mURL) {
                    if (mURL != null && mURL.startsWith("formula://")) {
                        // Formula 点击
                        String formula = mURL.substring("formula://".length());
                        String decodedFormula = Uri.decode(formula);
                        startFormulaActivity(decodedFormula);
                        return true;
                    } else if (mURL != null && mURL.matches("^(https?|ftp)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]$")) {
                        // URL 点击
                        startWebViewActivity(mURL, true);
                    }
                    return true;
                }
            }));
        } else {
            // Turns off link handling, taps and long presses on the text, then draws the selection
            // icon from message.isSelect.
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

    private void startWebViewActivity(String url, boolean isNeedDomainCheck) {
        String host = Uri.parse(url).getHost();
        final Intent docIntent = new Intent(mContext, WebViewActivity.class);
        docIntent.putExtra("url", url);
        docIntent.putExtra("isNeedDomainCheck", isNeedDomainCheck);
        if (host != null && (!hostMatches(host, "trusted-one.example") && !hostMatches(host, "trusted-two.example"))) {
            docIntent.putExtra("isSystemOpen", true);
        }
        mContext.startActivity(docIntent);
    }

    private static boolean hostMatches(String host, String domain) {
        String h = host.toLowerCase(Locale.ROOT);
        return h.equals(domain) || h.endsWith("." + domain);
    }
    private void startFormulaActivity(String formula) {
        Intent intent = new Intent(mContext, FormulaRenderActivity.class);
        intent.putExtra("formula", formula);
        mContext.startActivity(intent);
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
     * Only a non-empty name is applied, and an empty or null name leaves the label's text and
     * visibility as they are.
     */
    @Override
    public void visibilityUserName(String name) {
        if (!TextUtils.isEmpty(name) && tv_fromName_msg != null) {
            tv_fromName_msg.setVisibility(View.VISIBLE);
            tv_fromName_msg.setText(name);
        }
    }
}
