/*
 * Renders the received (left-side) chat bubble for a message that quotes an earlier message. The
 * constructor inflates the layout once, caches the child views, keeps the search-highlight inputs
 * and tags the row with the delegate. Each initView call rebinds everything for one message: the
 * avatar and sender name, the body as emoji-converted text or rich HTML, the quoted snippet, and
 * listeners that drive ChatActivity's chatFragment popup menu. In multi-select mode (isMoreCheck),
 * those listeners are disabled and a checkbox image follows message.isSelect. Tapping the quote
 * rebuilds a Message from the QuoteMsgBean fields and passes it to MessageJumpManager.startDetail.
 * The fields clickTime and lastQuoteClickTime keep tap timing across calls.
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
import com.quadevo.common.xmpp.XmppMesaageUtils;
import com.quadevo.common.xmpp.extendtype.QuoteMsgBean;
import com.quadevo.utilslibrary.KeyWordUtil;
import com.quadevo.utilslibrary.StringUtils;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.quadevo.xmpp.xmpp.packect.MessageType;
import com.zalralix.ckg.ui.WebViewActivity;
import com.zalralix.ckg.ui.message.ChatActivity;
import com.zalralix.ckg.ui.message.copy.TextDetailActivity;
import com.zalralix.ckg.ui.message.utils.MessageUtil;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.richtext.RichText;
import com.richtext.callback.OnImageClickListener;
import com.richtext.callback.OnImageLongClickListener;
import com.richtext.callback.OnURLClickListener;
import com.richtext.callback.OnUrlLongClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述 带有引用的消息，数据实现类的左侧
 */
public class QuoteMsgLeftDelegate implements DisplaybleItem<Message> {
    private Context mContext;
    private CircleImageView civ_icon;
    private TextView tv_date_time, tv_fromName_msg;
    private EmojiconTextView tv_msg;
    private View convertView;
    /**
     * Chooses the avatar tap target: 4 opens enterprise info, 6 opens the customer user inside
     * ChatActivity, and anything else opens the personal profile. Only 1 also enables the avatar
     * long-press.
     */
    private int chat_type;
    /**
     * Time of the previous tap on the body, used to detect a double tap. It starts at 0, so the
     * first tap never counts as a double tap.
     */
    private long clickTime;
    private TextView tv_message_quote;
    private ImageView iv_item_select;
    /**
     * The highlight colour is resolved once here instead of on every bind.
     */
    private int keyColor;
    /**
     * Highlighting applies only when this keyword is non-empty and the bound message's message_id
     * equals search_msg_id.
     */
    private String searchKeyWord;
    private String search_msg_id;


    public QuoteMsgLeftDelegate(Context context, int chat_type,String search_msg_id, String searchKeyWord) {
        this.mContext = context;
        this.chat_type = chat_type;
        convertView = View.inflate(context, R.layout.item_quote_msg_left, null);
        tv_date_time = (TextView) convertView.findViewById(R.id.tv_date_time);
        civ_icon = (CircleImageView) convertView.findViewById(R.id.civ_icon);
        tv_fromName_msg = (TextView) convertView.findViewById(R.id.tv_fromName_msg);
        tv_msg = (EmojiconTextView) convertView.findViewById(R.id.tv_msg);
        tv_message_quote = (TextView) convertView.findViewById(R.id.tv_message_quote);
        iv_item_select = (ImageView) convertView.findViewById(R.id.iv_item_select);
        this.searchKeyWord=searchKeyWord;
        this.search_msg_id=search_msg_id;
        keyColor = ContextCompat.getColor(context, R.color.red);
        convertView.setTag(this);
    }

    /**
     * Time of the last accepted tap on the quote. Taps less than 600 ms after it are ignored.
     * Example: taps at 1000 and 1400 ms give 400 < 600, so the second tap is dropped; a tap at
     * 1700 gives 700 and is accepted.
     */
    private long lastQuoteClickTime = 0;

    @Override
    public void initView(final Message message, final int position, final String user_id, boolean isMoreCheck) {
        if(isMoreCheck){
            iv_item_select.setVisibility(View.VISIBLE);
        }else{
            iv_item_select.setVisibility(View.GONE);
        }
        // With a null user_id, the avatar, name label and avatar listeners are left as an earlier
        // bind set them.
        if(user_id!=null) {
            ImageLoader.getInstance().displayImage(
                    HttpUrls.getAvatarUrl(user_id,0),
                    civ_icon, PicOptionsUtil.getOptions(R.drawable.person_default_avatar));
            // The sender name appears only when the message's chat type is not 1 and fromNick is
            // non-empty. A locally stored remark for user_id takes priority over fromNick.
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
            if(!isMoreCheck) {
                civ_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (chat_type == 4) {
                            CommonVar.getInstance().startEnterpriseInfoAct(mContext, user_id);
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
                // The avatar long-press passes fromNick and user_id to
                // chatFragment.setLongClickAtView and consumes the press.
                if (chat_type == 1) {
                    civ_icon.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            ((ChatActivity) mContext).chatFragment.setLongClickAtView(message.fromNick, user_id);
                            return true;
                        }
                    });
                }
            }else{
                // In multi-select mode the avatar is made non-clickable, so a listener left from
                // an earlier normal bind does not react to touches.
                civ_icon.setClickable(false);
                civ_icon.setLongClickable(false);
            }
        }


        // The cast expects the extension to be a QuoteMsgBean; its replay field supplies the
        // visible quote text for both body types.
        final QuoteMsgBean mIExtendTpye = (QuoteMsgBean) message.mIExtendTpye;

        // Only TEXT_MSG and HTML write the body and the quote text. For any other type, tv_msg and
        // tv_message_quote keep whatever they held before.
        if (message.getMessageType() == MessageType.TEXT_MSG) {
            SpannableString spannableString=null;
            // The emoji-converted span is cached on the Message, so the conversion runs once per
            // message and later binds reuse it.
            if (TextUtils.isEmpty(message.spannableText)) {
                 spannableString = FaceConversionUtil.getInstace(mContext).getExpressionString(mContext, message.body);
                message.spannableText = spannableString;
            }else{
                spannableString=message.spannableText;
            }
            if(!TextUtils.isEmpty(searchKeyWord)&&search_msg_id.equals(message.message_id)) {
                spannableString=KeyWordUtil.matcherSearchKey(keyColor, spannableString, searchKeyWord, message.body);
            }
            tv_msg.setText(spannableString);
            tv_message_quote.setText(mIExtendTpye.replay);
            if(!isMoreCheck) {
                tv_msg.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Outside ChatActivity the handler returns false, so the long press is not
                        // consumed.
                        if (!(mContext instanceof ChatActivity)) {
                            return false;
                        }
                        ((ChatActivity) mContext).chatFragment.dataList.clear();
                        // Status 0 also offers delete, and status 1 omits it. For any other status
                        // the list is cleared and no popup appears. The long press is
                        // consumed either way.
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
                        return true;
                    }
                });
                // A second tap less than 200 ms after the previous one opens the full text.
                // Example: taps at 5000 and 5150 ms give 150 < 200, so the detail opens. clickTime
                // is updated on every tap, so a third tap at 5300 opens it again.
                tv_msg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        long cTime = System.currentTimeMillis();
                        if (cTime - clickTime < 200) {
                            // 双击事件
                            Intent intent = new Intent(mContext, TextDetailActivity.class);
                            intent.putExtra("message", message.body);
                            mContext.startActivity(intent);
                        }
                        clickTime = cTime;
                    }
                });
                // A tapped link opens in WebViewActivity only when StringUtils.checkUrl accepts
                // it; otherwise the handler returns false.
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
            }else{
                // Multi-select removes link handling and every touch response from the body. The
                // checkbox image then mirrors message.isSelect.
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
        } else if (message.getMessageType() == MessageType.HTML) {
            // A null html is replaced with an empty string and stored back, so RichText.from
            // always receives a non-null value.
            if (message.html == null) {
                message.html = "";
            }
            // Clears any double-tap listener left on the reused tv_msg by an earlier text bind.
            tv_msg.setOnClickListener(null);
            tv_message_quote.setText(mIExtendTpye.replay);
            if(!isMoreCheck) {
                // Tapping an image opens the gallery at the tapped index, using a copy of the
                // image URL list. Image long-press, URL tap and URL long-press all return true,
                // which consumes those events without any other action.
                RichText.from(message.html).imageLongClick(new OnImageLongClickListener() {
                    @Override
                    public boolean imageLongClicked(List<String> imageUrls, int position) {
                        return true;
                    }
                }).imageClick(new OnImageClickListener() {
                    @Override
                    public void imageClicked(List<String> imageUrls, int position) {
                        ArrayList<String> pics = new ArrayList<>();
                        pics.addAll(imageUrls);
                        Intent intent = CommonVar.getInstance().startGalleryAnimation(mContext, null, pics, position, true);
                        mContext.startActivity(intent);
                    }
                }).urlClick(new OnURLClickListener() {
                    @Override
                    public boolean urlClicked(String url) {
                        return true;
                    }
                }).urlLongClick(new OnUrlLongClickListener() {
                    @Override
                    public boolean urlLongClick(String url) {
                        return true;
                    }
                }).into(tv_msg);
                tv_msg.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (!(mContext instanceof ChatActivity)) {
                            return false;
                        }
                        // The HTML menu has two entries and is shown unless send_status is 2.
                        // Inside ChatActivity the press is consumed in every case.
                        if (message.send_status != 2) {
                            ((ChatActivity) mContext).chatFragment.dataList.clear();
                            ((ChatActivity) mContext).chatFragment.dataList.add("分享");
                            ((ChatActivity) mContext).chatFragment.dataList.add("复制文字");
                            ((ChatActivity) mContext).chatFragment.postionItem = position;
                            ((ChatActivity) mContext).chatFragment.showLongPopuWindow(view);
                        }
                        return true;
                    }
                });
            }else{
                // Rebinds the HTML with all four RichText callbacks set to null, so in
                // multi-select mode images and links react to nothing.
                RichText.from(message.html).imageLongClick(null).imageClick(null).urlClick(null).urlLongClick(null).into(tv_msg);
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

        // This listener is set for every message type and in both modes, including multi-select.
        tv_message_quote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastQuoteClickTime < 600) {
                    return;
                }
                lastQuoteClickTime = currentTime;
                // The bean is read again from the message at tap time instead of using the
                // mIExtendTpye captured at bind.
                QuoteMsgBean iExtendTpye = (QuoteMsgBean) message.mIExtendTpye;
                // The quoted message's media-type string is mapped to a MessageType. Sender,
                // recipient, group, theme and timestamp come from the quoting message. Body,
                // extend type and file fields come from the replay fields, and replayBody is
                // passed in two argument positions.
                MessageType messageType = XmppMesaageUtils.getMessageType(iExtendTpye.replayMediaType);
                Message replayMsg = MessageUtil.createMsg(
                        message.from_uid, message.to_uid, message.gid, messageType, message.themeId, message.themeName,
                        message.created, iExtendTpye.replayBody, iExtendTpye.replayExtendType, iExtendTpye.replayMediaType, iExtendTpye.replayFileName,
                        iExtendTpye.replayTypeLink, iExtendTpye.replayFileSize, 0, "", "", iExtendTpye.firstFrameLink, "",
                        iExtendTpye.replayBody
                );
                // The rebuilt message is run through MessageUtil.parserJsonData with a fresh Gson
                // before it is handed to startDetail.
                MessageUtil.parserJsonData(replayMsg,new Gson());
                MessageJumpManager.startDetail(mContext, replayMsg);
            }
        });


    }

    /**
     * The link is passed to WebViewActivity under the "url" extra.
     */
    private void startWebViewActivity(String mURL) {
        Intent intent = new Intent(mContext, WebViewActivity.class);
        intent.putExtra("url", mURL);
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
     * The label is shown only for a non-empty name. A null or empty name leaves its text and
     * visibility as they were.
     */
    @Override
    public void visibilityUserName(String userName) {
        if (!TextUtils.isEmpty(userName) && tv_fromName_msg != null) {
            tv_fromName_msg.setVisibility(View.VISIBLE);
            tv_fromName_msg.setText(userName);
        }


    }
}
