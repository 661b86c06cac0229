/*
 * Builds and binds one chat row for a received text or HTML message, holding the inflated row view
 * and its child views for the life of this object. The constructor inflates the layout and tags
 * the row with this object, then initView binds a Message each time the row is shown: avatar and
 * sender name, a sign-for-receipt label, and the body as cached spannable text or rendered HTML.
 * In multi-select mode the row's click handling is switched off and a selection icon is shown
 * instead. Signing goes through showHintDialog, then signedMessage, which posts to the server and
 * then updates the message, the local database and the unsigned-message count held by
 * ChatActivity.
 */
package com.zalralix.ckg.ui.message.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadevo.base.Utils.LinkUtil;
import com.quadevo.base.Utils.PicOptionsUtil;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.CircleImageView;
import com.quadevo.base.views.dialog.CommonDialog;
import com.quadevo.base.views.emojicon.EmojiconTextView;
import com.quadevo.base.views.emojicon.textlink.LinkClickListener;
import com.quadevo.base.views.emojicon.textlink.LinkMovementMethodEx;
import com.quadevo.base.views.face.FaceConversionUtil;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.SimpleUserBean;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.utilslibrary.KeyWordUtil;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.quadevo.xmpp.xmpp.packect.MessageType;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.FormulaRenderActivity;
import com.zalralix.ckg.ui.WebViewActivity;
import com.zalralix.ckg.ui.message.ChatActivity;
import com.zalralix.ckg.ui.message.copy.TextDetailActivity;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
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

import okhttp3.RequestBody;

import rx.Subscriber;

/**
 * 文本消息
 */
public class TextMsgDelegate implements DisplaybleItem< Message> {


    /**
     * Message bound by the latest initView call.
     */
    private Message message;
    /**
     * Chat partner given at construction; its status decides between markdown and emoji rendering
     * and how link taps are handled.
     */
    private SimpleUserBean to_user;


    /**
     * Time of the previous body tap in epoch milliseconds, compared with the next tap to detect a
     * double tap.
     */
    private long clickTime;
    private View convertView;//对于的view
    private Context mContext;
    private CircleImageView civ_icon;
    private TextView tv_fromName_msg;
    private EmojiconTextView tv_msg;
    private TextView tv_date_time;
    private TextView tv_message_signed;
    private ImageView iv_item_select;

    private RxManager mRxManager;
    private CommonDialog commonDialog;
    /**
     * Message the shared confirm dialog will sign; overwritten on each showHintDialog call.
     */
    private Message pendingSignMsg;

    private String searchKeyWord; // 搜索关键词
    private String search_msg_id;//搜索消息ID
    private int keyColor;//搜索关键词颜色
    private int chat_type;


    public TextMsgDelegate(Context mContext,int chat_type, String search_msg_id, String word, SimpleUserBean to_user) {
        this.mContext = mContext;
        this.chat_type = chat_type;
        this.to_user = to_user;
        mRxManager = new RxManager();
        // The row layout is inflated once per delegate, so the child views found below belong to
        // this object and are rebound in place by initView.
        convertView = View.inflate(mContext, R.layout.item_text_msg_left, null);

        tv_date_time = (TextView) convertView.findViewById(R.id.tv_date_time);
        civ_icon = (CircleImageView) convertView.findViewById(R.id.civ_icon);
        tv_fromName_msg = (TextView) convertView.findViewById(R.id.tv_fromName_msg);
        tv_msg = (EmojiconTextView) convertView.findViewById(R.id.tv_msg);
        tv_message_signed = (TextView) convertView.findViewById(R.id.tv_message_signed);
        iv_item_select = (ImageView) convertView.findViewById(R.id.iv_item_select);


        // 搜索的关键词
        searchKeyWord = word;
        // 搜索消息的ID
        this.search_msg_id = search_msg_id;

        // Highlight colour for search matches, resolved once here instead of on every bind.
        keyColor = ContextCompat.getColor(mContext, R.color.red);
        // 保持
        convertView.setTag( this);
    }


    @Override
    public void initView(final Message message, final int position, final String user_id, boolean isMoreCheck) {
        // Stored so later callbacks and getters see the message currently on screen.
        this.message = message;

        if (isMoreCheck) {
            iv_item_select.setVisibility(View.VISIBLE);
        } else {
            iv_item_select.setVisibility(View.GONE);
        }

        final String id = user_id;
        // With a null user_id the avatar, name and their listeners are left untouched, keeping
        // whatever an earlier bind set.
        if (id != null) {
            // 显示头像
            ImageLoader.getInstance().displayImage(HttpUrls.getAvatarUrl((id), 0), civ_icon, PicOptionsUtil.getOptions(R.drawable.person_default_avatar));
            String name;
            // The sender name is hidden when the message's own chat type is 1 or it has no
            // nickname; otherwise a locally stored remark for the uid wins over fromNick.
            if (message.getChatType() == 1 || TextUtils.isEmpty(message.fromNick)) {
                tv_fromName_msg.setVisibility(View.GONE);

            } else {
                tv_fromName_msg.setVisibility(View.VISIBLE);
                name = SQLiteDBService.getInstance().getUserMarkForUid(user_id);
                if (!TextUtil.isEmpty(name)) {
                    tv_fromName_msg.setText(name);
                } else {
                    tv_fromName_msg.setText(message.fromNick + "");
                }
            }

            if (!isMoreCheck) {
                civ_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Avatar taps route by chat_type: 4 opens enterprise info, 7 does nothing,
                        // 6 goes through ChatActivity for a customer user, and any other value
                        // opens a personal profile when an intent can be built.
                        if (chat_type == 4) {
                            CommonVar.getInstance().startEnterpriseInfoAct(mContext, id);
                        } else if (chat_type == 7) {
                            // 不处理
                        } else if (chat_type == 6) {
                            if (mContext instanceof ChatActivity)
                                ((ChatActivity) mContext).startCustomerUser(id);
                        } else {
                            Intent intent = CommonVar.getInstance().startGenPersonActivity(mContext, id);
                            if (intent != null) {
                                mContext.startActivity(intent);
                            }
                        }
                    }
                });

                // 长按头像 @ 该用户
                if (chat_type == 1) {
                    // Long-pressing an avatar in a chat_type 1 conversation asks the chat fragment
                    // to insert an @mention of this sender; returning true keeps the press from
                    // reaching other handlers.
                    civ_icon.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            ((ChatActivity) mContext).chatFragment.setLongClickAtView(message.fromNick, id);
                            return true;
                        }
                    });
                }
            } else {
                // In multi-select mode the avatar must not react, so both click kinds are switched
                // off.
                civ_icon.setClickable(false);
                civ_icon.setLongClickable(false);
            }

        }


        // The sign label appears when there is a receipt list or a sign_flag. Flags "done" and
        // "some" read as signed, "none" shows the green sign button, "close" reads as closed, and
        // any other flag shows the sign button only when is_signfor is 1, else hides the label. A
        // null flag with a receipt list reads as signed.
        if (!TextUtils.isEmpty(message.receipt) || !TextUtils.isEmpty(message.sign_flag)) {
            tv_message_signed.setVisibility(View.VISIBLE);
            // Grey text and the signed background are the defaults; the unsigned branches below
            // override both.
            tv_message_signed.setTextColor(Color.parseColor("#787878"));
            tv_message_signed.setBackgroundResource(R.drawable.message_signed_btn_bg);
            if (message.sign_flag != null) {
                if (message.sign_flag.equals("done")) {
                    tv_message_signed.setText("已签收");
                } else if (message.sign_flag.equals("some")) {
                    tv_message_signed.setText("已签收");
                } else if (message.sign_flag.equals("none")) {
                    tv_message_signed.setTextColor(Color.parseColor("#1BBE3B"));
                    tv_message_signed.setBackgroundResource(R.drawable.message_unsign_btn_bg);
                    tv_message_signed.setText("签收");
                }else if (message.sign_flag.equals("close"))  {
                    tv_message_signed.setText("已关闭");
                }else {
                    if (message.is_signfor != null && message.is_signfor == 1) {//是否需要签收
                        tv_message_signed.setTextColor(Color.parseColor("#1BBE3B"));
                        tv_message_signed.setBackgroundResource(R.drawable.message_unsign_btn_bg);
                        tv_message_signed.setText("签收");

                    } else {
                        tv_message_signed.setVisibility(View.GONE);
                    }
                }
            } else {
                tv_message_signed.setText("已签收");
            }

        } else {
            tv_message_signed.setVisibility(View.GONE);
        }
        // Decisions are read back from the view's visibility, since the unknown-flag branch may
        // have hidden it after it was made visible.
        if (tv_message_signed.getVisibility() == View.VISIBLE) {
            // 100 dp converted to pixels; at density 2.0 this gives 200 px, so the bubble stays at
            // least as wide as the label area.
            int minWidth = (int) (100 * mContext.getResources().getDisplayMetrics().density);
            tv_msg.setMinWidth(minWidth);
            // The click action depends on the label text: the "sign" label opens the confirm
            // dialog only if the receipt string contains the current uid from preferences,
            // otherwise a toast is shown; any other label opens the unsigned-message list through
            // startNotSigned(1).
            tv_message_signed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (tv_message_signed.getText().equals("签收")) {
                        if (message.receipt != null && message.receipt.contains(CommonVar.getInstance().getPerferceMap().get("uid"))) {
                            showHintDialog(message);
                        } else {
                            ((ChatActivity) mContext).showToast("本人无法签收");
                        }
                    } else {
                        ((ChatActivity) mContext).startNotSigned(1);
                    }
                }
            });
        } else {
            // Reset because initView can rebind this same view, and a minimum width set by an
            // earlier message would otherwise remain.
            tv_msg.setMinWidth(0);
        }

        if (message.getMessageType() == MessageType.TEXT_MSG) {

            SpannableString spannableString = null;
            // The converted text is cached on the Message in spannableText, so markdown or emoji
            // conversion runs only on the first bind of each message; later binds only set the
            // autolink mask again.
            if (TextUtils.isEmpty(message.spannableText)) {
                if (to_user != null && to_user.status == 8 && !TextUtils.isEmpty(message.body)) {
                    // Mask 0 turns off automatic linkify so the links produced by the markdown
                    // conversion are the only clickable spans.
                    tv_msg.setAutoLinkMask(0);
                    spannableString = LinkUtil.createMarkdownString(mContext, message.body);
                    message.spannableText = spannableString;
                } else {

                    // 15 is Linkify.ALL (web, email, phone and map addresses), letting plain
                    // messages get automatic links on top of the emoji spans.
                    tv_msg.setAutoLinkMask(15);
                    spannableString = FaceConversionUtil.getInstace(mContext).getExpressionString(mContext, message.body);
                    message.spannableText = spannableString;

                }
            } else {
                if (to_user != null && to_user.status == 8) {
                    tv_msg.setAutoLinkMask(0);
                } else {
                    tv_msg.setAutoLinkMask(15);
                }
                spannableString = message.spannableText;

            }

            // 处理搜索消息的关键词以作标记
            if (!TextUtils.isEmpty(searchKeyWord) && search_msg_id.equals(message.message_id)) {
                spannableString = KeyWordUtil.matcherSearchKey(keyColor, spannableString, searchKeyWord, message.body);
            }

            tv_msg.setText(spannableString);


            if (!isMoreCheck) {

                // Rebuilds the chat fragment's popup menu on each long press: send_status 0 gets
                // the full action list, with sign only when sign_flag is set; send_status 1 gets
                // only copy and delete. Other values leave the list empty and show no popup, but
                // the press is still consumed.
                tv_msg.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {

                        if (!(mContext instanceof ChatActivity)) return false;

                        ((ChatActivity) mContext).chatFragment.dataList.clear();
                        if (message.send_status == 0) {
                            ((ChatActivity) mContext).chatFragment.dataList.add("复制");
                            ((ChatActivity) mContext).chatFragment.dataList.add("分享");
                            ((ChatActivity) mContext).chatFragment.dataList.add("转发");
                            ((ChatActivity) mContext).chatFragment.dataList.add("引用");
                            ((ChatActivity) mContext).chatFragment.dataList.add("备忘");
                            ((ChatActivity) mContext).chatFragment.dataList.add("待办");
                            ((ChatActivity) mContext).chatFragment.dataList.add("任务");
                            ((ChatActivity) mContext).chatFragment.dataList.add("收藏");
                            if (message.sign_flag != null) {
                                ((ChatActivity) mContext).chatFragment.dataList.add("签收");
                            }
                            ((ChatActivity) mContext).chatFragment.dataList.add("删除");
                            ((ChatActivity) mContext).chatFragment.postionItem = position;
                            ((ChatActivity) mContext).chatFragment.showLongPopuWindow(v);
                        } else if (message.send_status == 1) {
                            ((ChatActivity) mContext).chatFragment.dataList.add("复制");
                            ((ChatActivity) mContext).chatFragment.dataList.add("删除");
                            ((ChatActivity) mContext).chatFragment.postionItem = position;
                            ((ChatActivity) mContext).chatFragment.showLongPopuWindow(v);
                        }
                        return true;
                    }
                });


                // 双击打开文本详情
                tv_msg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        long currentTimeMillis = System.currentTimeMillis();
                        // Two taps under 200 ms apart count as a double tap; taps at 1000 and 1150
                        // ms give 150 and open the detail screen, while 1000 and 1300 ms do not.
                        if (currentTimeMillis - clickTime < 200) {
                            Intent intent = new Intent(mContext, TextDetailActivity.class);
                            intent.putExtra("message", message.body);
                            mContext.startActivity(intent);
                        }
                        // Updated on every tap, so a third quick tap compares against the second
                        // one.
                        clickTime = currentTimeMillis;
                    }
                });

                // Link taps are split by partner status. For status 8 with a body, formula links
                // open the formula renderer, http, https or ftp URLs that pass the pattern open in
                // the web view without domain check, and any other link is swallowed. All other
                // chats open every link with domain check on. Every path returns true, so the tap
                // never reaches default handling.
                tv_msg.setMovementMethod(new LinkMovementMethodEx(new LinkClickListener() {
                    @Override
                    public boolean onLinkClick(String mURL) {

                        if (to_user != null && to_user.status == 8 && !TextUtils.isEmpty(message.body)) {
                            if (mURL != null && mURL.startsWith("formula://")) {//点击打开公式
                                String formula = mURL.substring(10);
                                String decode = Uri.decode(formula);
                                startFormulaActivity(decode);
                                return true;
                            } else if (mURL != null && mURL.matches("^(https?|ftp)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]$")) {


                                startWebViewActivity(mURL, false);
                                return true;
                            }
                            return true;
                        }

                        startWebViewActivity(mURL, true);

                        return true;
                    }
                }));

            } else {
                // Multi-select rows remove link handling and all touch reactions from the body so
                // the row's own selection handling gets the taps.
                tv_msg.setMovementMethod(null);
                tv_msg.setClickable(false);
                tv_msg.setLongClickable(false);
                tv_msg.setFocusable(false);
                // The select icon reflects the message's isSelect flag on each bind, so it stays
                // right when views are rebound.
                if (message.isSelect) {
                    iv_item_select.setImageResource(R.drawable.icon_choose_selected);
                } else {
                    iv_item_select.setImageResource(R.drawable.icon_choose_default);
                }
            }
        }

        else if (message.getMessageType() == MessageType.HTML) {
            // A null html is replaced by an empty string before rendering, and the replacement is
            // stored on the message.
            if (message.html == null) message.html = "";
            if (!isMoreCheck) {
                // Image taps open a gallery over all images in the HTML at the tapped index; image
                // long presses and URL taps or long presses are consumed with no action beyond a
                // log line.
                RichText.from(message.html)
                        .imageLongClick(new OnImageLongClickListener() {
                            @Override
                            public boolean imageLongClicked(List<String> imageUrls, int position) {
                                // 图片的长按事件
                                return true;
                            }
                        }).imageClick(new OnImageClickListener() {
                    @Override
                    public void imageClicked(List<String> imageUrls, int position) {
                        // 图片的点击事件

                        ArrayList<String> imageUrlList = new ArrayList<>();
                        // The callback's list is copied into an ArrayList because the gallery
                        // intent builder takes that type.
                        imageUrlList.addAll(imageUrls);

                        Intent intent = CommonVar.getInstance().startGalleryAnimation(mContext, null, imageUrlList, position, true);
                        mContext.startActivity(intent);

                    }
                }).urlClick(new OnURLClickListener() {
                    @Override
                    public boolean urlClicked(String url) {
                        // url 的点击事件
                        Mylog.i("==============urlClicked");
                        return true;
                    }
                }).urlLongClick(new OnUrlLongClickListener() {
                    @Override
                    public boolean urlLongClick(String url) {
                        // url 的长按事件
                        Mylog.i("==============urlClicked");
                        return true;
                    }
                }).into(tv_msg);
            } else {
                // In multi-select mode the HTML is rendered with no callbacks, and the body view
                // is made inert like the text branch.
                RichText.from(message.html)
                        .imageLongClick(null)
                        .imageClick(null)
                        .urlClick(null)
                        .urlLongClick(null)
                        .into(tv_msg);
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

    }

    /**
     * Opens the in-app web view for a link, passing whether domain checking is wanted.
     */
    private void startWebViewActivity(String mURL, boolean isNeedDomainCheck) {
        Uri uri = Uri.parse(mURL);
        String host = uri.getHost();
        Intent intent = new Intent(mContext, WebViewActivity.class);
        intent.putExtra("url", mURL);
        intent.putExtra("isNeedDomainCheck", isNeedDomainCheck);

        // Hosts containing neither of the two listed host fragments also get isSystemOpen; a URL
        // with no parseable host gets no such extra.
        if (host != null && (!host.contains("alpha.example") && !host.contains("beta.example"))) {
            intent.putExtra("isSystemOpen", true);
        }
        mContext.startActivity(intent);
    }

    /**
     * Sends the decoded formula string to the formula render screen under the extra "formula".
     */
    private void startFormulaActivity(String formula) {
        Intent intent = new Intent(mContext, FormulaRenderActivity.class);
        intent.putExtra("formula", formula);
        mContext.startActivity(intent);

    }


    /**
     * Returns the row inflated in the constructor; it is the same object on every call.
     */
    @Override
    public View getView() {
        return convertView;
    }


    /**
     * Exposes the date view so the caller can set or hide the timestamp itself.
     */
    @Override
    public TextView getTimeView() {
        return tv_date_time;
    }

    /**
     * Lets the caller force a sender name; an empty name is ignored, and this method never hides
     * the name view.
     */
    @Override
    public void visibilityUserName(String name) {
        if (!TextUtils.isEmpty(name) && tv_fromName_msg != null) {
            tv_fromName_msg.setVisibility(View.VISIBLE);
            tv_fromName_msg.setText(name);
        }
    }

    /**
     * Called from the sign label only when the current user is in the receipt list.
     */
    private void showHintDialog(Message toSign) {
        // The dialog is built once and reused. Its confirm callback signs the message from the
        // latest call.
        pendingSignMsg = toSign;
        // The dialog requires mContext to be a ChatActivity, because it is built from that cast.
        if (commonDialog == null)
            commonDialog = new CommonDialog((ChatActivity) mContext, true, false, new CommonDialog.OnClickLister() {
                @Override
                public void handleConfirm() {
                    signedMessage(pendingSignMsg.message_id);
                }

                @Override
                public void handleCancel() {

                }
            });
        commonDialog.show("确认签收该消息？");
    }

    /**
     * Captures pendingSignMsg at request time, so a later showHintDialog call for another message
     * cannot change which message the server reply updates.
     */
    private void signedMessage(final String message_id) {
        final Message signMsg = pendingSignMsg;
        RequestBody body = NetJsonParameterUtils.signed(mContext, message_id);
        // The request is registered with mRxManager, and RxSchedulerHelper.io_main makes the
        // subscriber callbacks touch views after the network call.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().signed(body).compose(RxSchedulerHelper.io_main()).subscribe(new Subscriber<BaseBean<String>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Log.e("CloudFileActivity", "onError", e);
                ((ChatActivity) mContext).showToast("签收失败");
            }

            @Override
            public void onNext(BaseBean<String> stringBaseBean) {
                // A result of 1 means signed: the flag becomes "done", the adapter redraws, the
                // database is updated, and the unsigned count drops by one before the banner is
                // refreshed.
                if (stringBaseBean.result == 1) {
                    ((ChatActivity) mContext).showToast("签收成功");
                    signMsg.sign_flag = "done";
                    ((ChatActivity) mContext).chatFragment.mChatAdapter.notifyDataSetChanged();

                    SQLiteDBService.getInstance().updateGroupMessageSignedFlag(message_id, signMsg.sign_flag);

                    ((ChatActivity) mContext).chatMessageSignedNum--;
                    if (((ChatActivity) mContext).chatMessageSignedNum > 0) {
                        ((ChatActivity) mContext).tv_not_signed.setVisibility(View.VISIBLE);
                        ((ChatActivity) mContext).tv_not_signed.setText("你有" + ((ChatActivity) mContext).chatMessageSignedNum + "条消息未签收");
                    } else {
                        ((ChatActivity) mContext).tv_not_signed.setVisibility(View.GONE);
                    }

                } else {
                    // On failure the server's error goes to the activity's error toast.
                    if (mContext instanceof BaseActivity) {
                        ((BaseActivity) mContext).setErrorToast(stringBaseBean);
                    } else if (mContext instanceof ChatActivity) {
                        ((ChatActivity) mContext).setErrorToast(stringBaseBean);
                    }

                    // When the server says the message was already signed, local state is brought
                    // in line: the database gets "done" either way, but the count drops and the
                    // flag is set only if the message was not already "done", so repeated replies
                    // cannot lower the count twice.
                    if (!TextUtils.isEmpty(stringBaseBean.error.msg) && "你已经签收过了".equals(stringBaseBean.error.msg)) {
                        SQLiteDBService.getInstance().updateGroupMessageSignedFlag(message_id, "done");
                        if (!"done".equals(signMsg.sign_flag)) {
                            ((ChatActivity) mContext).chatMessageSignedNum--;
                            signMsg.sign_flag = "done";
                            ((ChatActivity) mContext).chatFragment.mChatAdapter.notifyDataSetChanged();
                        }
                        // The banner is refreshed from the current count even when nothing
                        // changed, keeping it in line with chatMessageSignedNum.
                        if (((ChatActivity) mContext).chatMessageSignedNum > 0) {
                            ((ChatActivity) mContext).tv_not_signed.setVisibility(View.VISIBLE);
                            ((ChatActivity) mContext).tv_not_signed.setText("你有" + ((ChatActivity) mContext).chatMessageSignedNum + "条消息未签收");
                        } else
                            ((ChatActivity) mContext).tv_not_signed.setVisibility(View.GONE);
                    }
                }
            }
        }));
    }
}
