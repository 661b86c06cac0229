/*
 * Builds one chat row that shows a message body together with the content it quotes, and rebinds
 * that row for each message it is given. The constructor inflates the layout once and caches its
 * child views. It also stores the delegate as the root view's tag so that whoever holds the view
 * can get the delegate back. initView then sets the row's content in this order: the multi-select
 * marker, the avatar, the send-status indicator, the body text or HTML with emoji and search
 * highlighting, and the click handlers. Resend and long-press menus go through ChatActivity's
 * chatFragment, and a tap on the quote rebuilds a Message from the QuoteMsgBean and hands it to
 * MessageJumpManager.
 */
package com.zalralix.ckg.ui.message.adapter;

import android.content.Context;
import android.content.Intent;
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
 * getView hands out the single inflated root, and getTimeView exposes the date TextView so that
 * the caller fills in the time. The class itself never writes to that view.
 */
public class QuoteMsgRightDelegate implements DisplaybleItem<Message>{
    private  Context mContext;
    private  View convertView;
    private TextView tv_date_time;
    private CircleImageView civ_icon;
    private TextView tv_fromName_msg;
    private EmojiconTextView tv_msg;
    private TextView tv_message_quote;
    private RelativeLayout rl_detail_nosend;
    private ImageView iv_detail_nosend;
    private ProgressBar pb_detail_just_send;
    private ImageView iv_item_select;

    /**
     * Only the message whose id equals search_msg_id gets searchKeyWord highlighted. keyColor is
     * resolved once from the red color resource and reused on every bind.
     */
    private String search_msg_id;
    private String searchKeyWord;
    private int keyColor;
    public QuoteMsgRightDelegate(Context context, String  search_msg_id, String searchKeyWord){
        this.mContext = context;
        convertView = View.inflate(context, R.layout.item_quote_msg_right , null);
        tv_date_time = (TextView)convertView.findViewById(R.id.tv_date_time);
        civ_icon = (CircleImageView)convertView.findViewById(R.id.civ_icon);
        tv_fromName_msg =(TextView)convertView.findViewById(R.id.tv_fromName_msg);
        tv_msg = (EmojiconTextView)convertView.findViewById(R.id. tv_msg);
        tv_message_quote = (TextView)convertView.findViewById(R.id.tv_message_quote);
        rl_detail_nosend = (RelativeLayout)convertView.findViewById(R.id.rl_detail_nosend);
        iv_detail_nosend = (ImageView)convertView.findViewById(R.id.iv_detail_nosend);
        pb_detail_just_send =(ProgressBar)convertView.findViewById(R.id.pb_detail_just_send);
        iv_item_select = (ImageView)convertView.findViewById(R.id.iv_item_select);
        this.searchKeyWord=searchKeyWord;
        this.search_msg_id=search_msg_id;
        keyColor = ContextCompat.getColor(context, R.color.red);
        // The tag points back to this delegate, so code that is holding only the view can reach
        // the cached child views through it.
        convertView.setTag(this);
    }

    /**
     * Holds the time of the previous tap on the body text. It is a field rather than a local
     * because the double-tap check has to compare taps across separate onClick calls.
     */
    private long  clickTime;

    /**
     * Holds the time of the last quote tap that was accepted. Any quote tap within 600 ms of it is
     * dropped.
     */
    private long  lastQuoteClickTime=0;
    @Override
    public void initView(final Message message, final int position, final String user_id, boolean isMoreCheck) {
        // Both branches set visibility because the same row is rebound for different messages and
        // modes.
        if (isMoreCheck) {
            iv_item_select.setVisibility(View.VISIBLE);
        }else {
            iv_item_select.setVisibility(View.GONE);
        }
        // When user_id is null, the avatar, the status indicator and their listeners are left
        // exactly as an earlier bind set them.
        if (user_id != null){
            ImageLoader.getInstance().displayImage(HttpUrls.getAvatarUrl(user_id,0),civ_icon, PicOptionsUtil.getOptions(R.drawable.person_default_avatar));
            //是否已发送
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
            // In multi-select mode, avatar and retry taps are disabled so that a tap can select
            // the row.
            if (isMoreCheck) {
                civ_icon.setClickable(false);
                iv_detail_nosend.setClickable(false);
            }else {
                civ_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent in = CommonVar.getInstance().startGenPersonActivity(mContext, user_id);
                        if (in != null) {
                            mContext.startActivity(in);
                        }
                    }
                });
                // Retry works only inside ChatActivity. It marks the message as status 2 and shows
                // the spinner before calling reSendMessage, so the row shows the message as
                // pending at once.
                iv_detail_nosend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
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
        // The extension is cast to QuoteMsgBean without a check. Its replay text fills the quote
        // line in both the TEXT_MSG and HTML branches.
        QuoteMsgBean mIExtendTpye = (QuoteMsgBean)message.mIExtendTpye;
        if (message.getMessageType() == MessageType.TEXT_MSG){
            SpannableString   spannableString ;
            // The emoji-converted text is cached on the message, so the conversion runs only the
            // first time a message is bound. Later binds reuse message.spannableText.
            if(TextUtils.isEmpty(message.spannableText)){
                 spannableString = FaceConversionUtil.getInstace(mContext).getExpressionString(mContext, message.body);
                 message.spannableText=spannableString;
            }else{
                spannableString = message.spannableText;
            }
            SpannableString string;
            // Highlighting is applied only when the keyword is non-empty and this message is the
            // searched one. The highlighted result is displayed but not written back to the cache.
            if(TextUtils.isEmpty(searchKeyWord)||!search_msg_id.equals(message.message_id)){
                string=spannableString;
            }else{
                string= KeyWordUtil.matcherSearchKey(keyColor,spannableString,searchKeyWord,message.body);
            }
            tv_msg.setText(string);
            tv_message_quote.setText(mIExtendTpye.replay);
            // Removing the movement method stops link taps in multi-select mode. The selection
            // icon mirrors message.isSelect.
            if(isMoreCheck){
                tv_msg.setMovementMethod(null);
                tv_msg.setClickable(false);
                tv_msg.setLongClickable(false);
                tv_msg.setFocusable(false);
                if(message.isSelect){
                    iv_item_select.setImageResource(R.drawable.icon_choose_selected);
                }else{
                    iv_item_select.setImageResource(R.drawable.icon_choose_default);
                }

            }else{
                // The long press refills the fragment's shared dataList. A message with status 0
                // gets five entries, but the recall entry is added only when receipt or sign_flag
                // is empty. A message with status 1 gets three entries. For any other status the
                // list is left empty and no popup opens. postionItem is set before the popup is
                // shown so that the fragment knows which row was pressed.
                tv_msg.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if(!(mContext instanceof ChatActivity) )return false;
                        ((ChatActivity)mContext).chatFragment.dataList.clear();
                        if (message.send_status == 0) {
                            ((ChatActivity)mContext).chatFragment.dataList.add("复制");
                            ((ChatActivity)mContext).chatFragment.dataList.add("引用");
                            ((ChatActivity)mContext).chatFragment.dataList.add("转发");
                            if(TextUtils.isEmpty(message.receipt) || TextUtils.isEmpty(message.sign_flag)){
                                ((ChatActivity)mContext).chatFragment.dataList.add("撤回");
                            }
                            ((ChatActivity)mContext).chatFragment.dataList.add("删除");
                            ((ChatActivity)mContext).chatFragment.postionItem=position;
                            ((ChatActivity)mContext).chatFragment.showLongPopuWindow(view);
                        }else if(message.send_status == 1){
                            ((ChatActivity)mContext).chatFragment.dataList.add("复制");
                            ((ChatActivity)mContext).chatFragment.dataList.add("引用");
                            ((ChatActivity)mContext).chatFragment.dataList.add("删除");
                            ((ChatActivity)mContext).chatFragment.postionItem=position;
                            ((ChatActivity)mContext).chatFragment.showLongPopuWindow(view);
                        }
                        // Returning true consumes the long press, so the view delivers no click when
                        // the finger lifts.
                        return true;
                    }
                });
                // Two taps less than 200 ms apart open TextDetailActivity with the raw body. For
                // example, taps at 1000 and 1150 differ by 150, so the screen opens. Because
                // clickTime starts at 0, the first tap never opens it.
                tv_msg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        long clickTime2 = System.currentTimeMillis();
                        if (clickTime2 - clickTime < 200) {
                            Intent intent = new Intent(mContext, TextDetailActivity.class);
                            intent.putExtra("message", message.body);
                            mContext.startActivity(intent);
                        }
                        clickTime = clickTime2;
                    }
                });
                // 判断 连接和号码点击事件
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
            }

        }else if(message.getMessageType() == MessageType.HTML) {// html
            // A null html value is replaced with an empty string on the message itself, so
            // RichText always receives a string and later binds see the same value.
            if (message.html == null) {
                message.html = "";
            }
            tv_message_quote.setText(mIExtendTpye.replay);
            // In multi-select mode the HTML is rendered with all four callbacks set to null.
            if(isMoreCheck){
                RichText.from(message.html).
                        imageLongClick(null).
                        imageClick(null).
                        urlClick(null).
                        urlLongClick(null).
                        into(tv_msg);
                tv_msg.setClickable(false);
                tv_msg.setLongClickable(false);
                tv_msg.setFocusable(false);
                if(message.isSelect){
                    iv_item_select.setImageResource(R.drawable.icon_choose_selected);
                }else{
                    iv_item_select.setImageResource(R.drawable.icon_choose_default);
                }
            }else{
                // Image long presses and URL taps and long presses return true without acting,
                // which consumes them. An image tap copies the URLs into an ArrayList and opens
                // the gallery at the tapped index.
                RichText.from(message.html).imageLongClick(new OnImageLongClickListener() {
                    @Override
                    public boolean imageLongClicked(List<String> imageUrls, int position) {
                         return true;
                    }
                }).imageClick(new OnImageClickListener() {
                    @Override
                    public void imageClicked(List<String> imageUrls, int position) {
                        ArrayList<String> imageUrls_ = new ArrayList<String>();
                        imageUrls_.addAll(imageUrls);
                        Intent intent = CommonVar.getInstance().startGalleryAnimation(mContext, null, imageUrls_, position, true);
                        mContext.startActivity(intent);
                    }
                }).urlClick(new OnURLClickListener() {
                    @Override
                    public boolean urlClicked(String url) {
                        return true;
                    }
                }).urlLongClick(new  OnUrlLongClickListener(){
                    @Override
                    public boolean urlLongClick(String url) {
                        return true;
                    }
                }).into(tv_msg);
                // Clearing the click listener matters because a reused row may still carry the
                // double-tap listener from a TEXT_MSG bind.
                tv_msg.setOnClickListener(null);
                // The HTML long press always returns true. When the message status is not 2, it
                // shows a three-entry menu for this position.
                tv_msg.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (!(mContext instanceof ChatActivity) ) return true;
                        if (message.send_status != 2){
                            ((ChatActivity)mContext).chatFragment.dataList.clear();
                            ((ChatActivity)mContext).chatFragment.dataList.add("复制文字");
                            ((ChatActivity)mContext).chatFragment.dataList.add("备忘文字");
                            ((ChatActivity)mContext).chatFragment.dataList.add("撤回");
                            ((ChatActivity)mContext).chatFragment.postionItem=position;
                            ((ChatActivity)mContext).chatFragment.showLongPopuWindow(view);
                        }
                        return true;
                    }
                });

            }
        }
        // This listener is set in every mode, including multi-select, and for both message types.
        tv_message_quote.setOnClickListener(new View.OnClickListener( ) {
            @Override
            public void onClick(View v) {
                long cruTime=System.currentTimeMillis();
                // This is the 600 ms throttle. For example, if a tap was accepted at 5000, a tap
                // at 5400 is ignored and a tap at 5700 is accepted.
                if(cruTime-lastQuoteClickTime<600)return;
                lastQuoteClickTime=cruTime;
                QuoteMsgBean quoteBean= (QuoteMsgBean)message.mIExtendTpye;
                MessageType msgtype = XmppMesaageUtils.getMessageType(quoteBean.replayMediaType);
                // The sender, receiver, group, theme and created time come from the current
                // message, and the content fields come from the quote bean. replayBody is used
                // both as the body and as the last argument. output, encrypt, state and
                // firstFrameName are fixed to 0 or an empty string.
                Message quoteMsg = MessageUtil.createMsg(
                        message.from_uid,// String from_uid,
                        message.to_uid,// String to_uid,
                        message.gid, //String to_gid,
                        msgtype,// MessageType msgType,
                        message.themeId, // String themeId,
                        message.themeName,// String themeName,
                        message.created,// long created,
                        quoteBean.replayBody,// String body,//fileName
                        quoteBean.replayExtendType, // int extendType,
                        quoteBean.replayMediaType, // int mediaType,
                        quoteBean.replayFileName,// String url,//fileName
                        quoteBean.replayTypeLink, //String typeLink,
                        quoteBean.replayFileSize, //String size,
                        0, //int output,
                        "",// String encrypt,
                        "",// String state,
                        quoteBean.firstFrameLink,// String firstFrameLink,
                        "",// String firstFrameName,
                        quoteBean.replayBody// String reddesc
                );
                // The rebuilt message passes through MessageUtil.parserJsonData with a new Gson
                // instance before it is handed to MessageJumpManager.startDetail.
                Gson gson = new Gson();
                MessageUtil.parserJsonData(quoteMsg,gson);
                //跳转路转
                MessageJumpManager.startDetail(mContext,quoteMsg);
            }
        });
    }
    /**
     * The URL travels to WebViewActivity under the extra key "url".
     */
    private void startWebViewActivity(String url) {
        Intent intent = new Intent(mContext , WebViewActivity.class);
        intent.putExtra("url", url);
        mContext.startActivity(intent);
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
