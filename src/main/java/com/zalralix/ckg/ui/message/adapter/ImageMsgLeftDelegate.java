/*
 * Binds a received image chat message into a reusable row view: the constructor inflates the
 * layout once and caches its child views, and initView then fills the avatar, sender name, image
 * and sign-for button for each message and wires the click and long-press handlers. Taps and long
 * presses go to the hosting ChatActivity and its chat fragment, whose menu list, selected position
 * and unsigned counter this class writes directly. Signing runs as a chain: the button click
 * checks the current user against the receipt, showHintDialog asks for confirmation, and
 * signedMessage posts the request and applies the reply to the message, the local database, the
 * adapter and the unsigned banner.
 */
package com.zalralix.ckg.ui.message.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadevo.base.Utils.PicOptionsUtil;
import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.loader.GlideImageLoader;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.CircleImageView;
import com.quadevo.base.views.dialog.CommonDialog;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.utilslibrary.StringUtils;
import com.quadevo.utilslibrary.UIUtils;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.message.ChatActivity;
import com.zalralix.ckg.ui.message.service.ProcessImageView;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import okhttp3.RequestBody;

import rx.Subscriber;

public class ImageMsgLeftDelegate implements DisplaybleItem<Message> {


    /**
     * Used both as a plain Context and, after instanceof checks in some handlers, as the
     * ChatActivity that owns the chat fragment and the unsigned banner.
     */
    private  Context mContext;

    /**
     * Collects the signing subscriptions started by signedMessage.
     */
    private  RxManager mRxManager;

    /**
     * Chooses where an avatar tap leads (4, 6 or any other value) and whether an avatar long press
     * is handled (only 1).
     */
    private  int chat_type;

    private View contvertView;

    private TextView tv_date_time;                      //显示时间
    private CircleImageView civ_icon;                   //头像
    private TextView tv_fromName_msg;                 //用户昵称
    private ProcessImageView pro_image;
    private ImageView iv_item_select;//多选选择标识

    private TextView tv_message_signed;                 //消息签收按钮

    /**
     * Inflates the row once, so one delegate owns one view for its whole life; every later message
     * is bound into these same child views by initView.
     */
    public ImageMsgLeftDelegate(Context context, int chat_type){
        mContext = context;
        this.chat_type = chat_type;
        mRxManager = new RxManager();
        contvertView = View.inflate(context, R.layout.item_image_msg_left, null);

        tv_date_time = (TextView) contvertView.findViewById(R.id.tv_date_time);
        civ_icon = (CircleImageView) contvertView.findViewById(R.id.civ_icon);
        tv_fromName_msg = (TextView) contvertView.findViewById(R.id.tv_fromName_msg);
        pro_image = (ProcessImageView) contvertView.findViewById(R.id.pro_image);
        iv_item_select   = (ImageView) contvertView.findViewById(R.id.iv_item_select);

        tv_message_signed   = (TextView) contvertView.findViewById(R.id.tv_message_signed);
        // Lets code holding only the row view get back to this delegate through getTag.
        contvertView.setTag(this);
    }

    @Override
    public void initView(final Message message, final int position, final String user_id, boolean isMoreCheck) {
        // The sign-request callbacks use the message captured when signing was requested, not
        // this field.
        this.message = message;
        // With a null user_id the avatar is made unclickable and the name label is left exactly as
        // the previous binding set it.
        if (user_id != null) {
            ImageLoader.getInstance().displayImage(HttpUrls.getAvatarUrl(user_id, 0), civ_icon, PicOptionsUtil.getOptions(R.drawable.person_default_avatar));
            // The sender label appears only when the message's chat type is not 1 and it carries a
            // nickname; a remark stored in the local database for that user wins over the
            // nickname.
            if (message.getChatType() != 1 && !TextUtils.isEmpty(message.fromNick)) {
                tv_fromName_msg.setVisibility(View.VISIBLE);
                String userMark = SQLiteDBService.getInstance().getUserMarkForUid(user_id);
                if (!TextUtil.isEmpty(userMark)) {
                    tv_fromName_msg.setText(userMark);
                } else {
                    tv_fromName_msg.setText(message.fromNick + "");
                }
            } else {
                tv_fromName_msg.setVisibility(View.GONE);
            }
            if (!isMoreCheck) {
                civ_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // For 4 the enterprise page opens; for 6 the host activity handles the
                        // customer only when it is a ChatActivity; otherwise CommonVar builds an
                        // intent, which may be null, in which case nothing starts.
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

                // The avatar long press, which forwards the sender's nickname and user_id to the
                // chat fragment, is attached only when chat_type is 1.
                if (chat_type == 1) {
                    civ_icon.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            ((ChatActivity) mContext).chatFragment.setLongClickAtView(message.fromNick, user_id);
                            return true;
                        }
                    });
                }

            }
        } else {
            civ_icon.setClickable(false);
        }
        // The sign button has to be set up before showLinkImage, because the image sizing reads
        // the button's visibility.
        showSignMessage(message);
        showLinkImage(message);
        // In multi-select mode avatar and image clicks are turned off and the row instead shows a
        // checkbox icon chosen from message.isSelect.
        if (isMoreCheck) {
            iv_item_select.setVisibility(View.VISIBLE);
            civ_icon.setClickable(false);
            civ_icon.setLongClickable(false);
            pro_image.setClickable(false);
            pro_image.setLongClickable(false);
            if (message.isSelect) {
                iv_item_select.setImageResource(R.drawable.icon_choose_selected);
            } else {
                iv_item_select.setImageResource(R.drawable.icon_choose_default);
            }
        } else {
            iv_item_select.setVisibility(View.GONE);

            pro_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap opens the image viewer for this message through MessageJumpManager.
                    MessageJumpManager.startImage(mContext, message, false);
                }
            });
            pro_image.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {

                    // The popup menu is rebuilt on every long press: the fragment's shared
                    // dataList is cleared, then filled according to is_SendMessage, and the
                    // fragment stores this row's position before showing the popup anchored at the
                    // pressed view.
                    if (!(mContext instanceof ChatActivity)) return true;
                    ((ChatActivity) mContext).chatFragment.dataList.clear();
                    // A received message gets the full menu, and the sign entry is added only when
                    // it has a non-empty receipt; a sent message (1) gets three entries; any other
                    // value leaves the list empty and shows no popup.
                    if (message.is_SendMessage == 0) {//收到的消息
                        ((ChatActivity) mContext).chatFragment.dataList.add("分享");
                        ((ChatActivity) mContext).chatFragment.dataList.add("转发");
                        ((ChatActivity) mContext).chatFragment.dataList.add("引用");
                        ((ChatActivity) mContext).chatFragment.dataList.add("收藏");
                        ((ChatActivity) mContext).chatFragment.dataList.add("待办");
                        ((ChatActivity) mContext).chatFragment.dataList.add("存到云端");
                        ((ChatActivity) mContext).chatFragment.dataList.add("存到共\n享文件");
                        ((ChatActivity) mContext).chatFragment.dataList.add("识别二\n维码");
                        ((ChatActivity) mContext).chatFragment.dataList.add("识别发票");
                        if (!TextUtil.isEmpty(message.receipt)) {
                            ((ChatActivity) mContext).chatFragment.dataList.add("签收");
                        }
                        ((ChatActivity) mContext).chatFragment.dataList.add("删除");
                        ((ChatActivity) mContext).chatFragment.postionItem = position;
                        ((ChatActivity) mContext).chatFragment.showLongPopuWindow(view);
                    } else if (message.is_SendMessage == 1) {//发出去的消息
                        ((ChatActivity) mContext).chatFragment.dataList.add("识别二\n维码");
                        ((ChatActivity) mContext).chatFragment.dataList.add("识别发票");
                        ((ChatActivity) mContext).chatFragment.dataList.add("删除");
                        ((ChatActivity) mContext).chatFragment.postionItem = position;
                        ((ChatActivity) mContext).chatFragment.showLongPopuWindow(view);
                    }
                    // Returning true consumes the long press, so the tap listener does not also
                    // fire when the finger lifts.
                    return true;
                }
            });
        }
    }

    /**
     * 显示签收按钮
     */
    private void showSignMessage(Message message) {
        // The button is shown when either receipt or sign_flag is non-empty; "done" and "some"
        // both read as signed, "close" as closed, "none" gets the unsigned colors and label, and
        // any other non-null flag falls back to is_signfor, where only a value of 1 offers signing
        // and anything else hides the button.
        if (!TextUtils.isEmpty(message.receipt) || !TextUtils.isEmpty(message.sign_flag)){
            //判断sign_flag字段是否是none,none可以显示签收
            tv_message_signed.setVisibility(View.VISIBLE);
            // Color and background are reset on every bind because this row view is reused and an
            // earlier message may have left the unsigned style on it.
            tv_message_signed.setTextColor(Color.parseColor("#787878"));
            tv_message_signed.setBackgroundResource(R.drawable.message_signed_btn_bg);
            if (message.sign_flag != null) {
                if ("done".equals(message.sign_flag)) {
                    tv_message_signed.setText("已签收");
                } else if ("some".equals(message.sign_flag)) {
                    tv_message_signed.setText("已签收");
                } else if ("close".equals(message.sign_flag)) {
                    tv_message_signed.setText("已关闭");
                } else if ("none".equals(message.sign_flag)) {
                    tv_message_signed.setTextColor(Color.parseColor("#1BBE3B"));
                    tv_message_signed.setBackgroundResource(R.drawable.message_unsign_btn_bg);
                    tv_message_signed.setText("签收");
                }else if (message.is_signfor != null && message.is_signfor == 1){
                    tv_message_signed.setTextColor(Color.parseColor("#1BBE3B"));
                    tv_message_signed.setBackgroundResource(R.drawable.message_unsign_btn_bg);
                    tv_message_signed.setText("签收");
                }else{
                    tv_message_signed.setVisibility(View.GONE);
                }
            }else {
                // A message with a receipt but a null sign_flag is shown as already signed; this
                // label starts with a space, so it never equals the plain sign label that the
                // click handler compares against.
                tv_message_signed.setText(" 已签收");
            }
        }else {
            tv_message_signed.setVisibility(View.GONE);}

        // The click listener is attached only while the button is visible and is replaced on each
        // bind, so it always acts on the message passed to this call.
        if (tv_message_signed.getVisibility()==View.VISIBLE){
            tv_message_signed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!(mContext instanceof ChatActivity)) return;
                    // Only the unsigned label leads to signing; any other label opens the host's
                    // unsigned-message view with argument 1.
                    if (tv_message_signed.getText().equals("签收")){
                       // The current user's uid, read from the preference map, must appear as a
                       // substring of the receipt string; otherwise the host shows a toast and no
                       // dialog opens.
                       if (message.receipt != null && message.receipt.contains(CommonVar.getInstance().getPerferceMap().get("uid"))){
                            showHintDialog(message);
                        }else {
                           ((ChatActivity) mContext).showToast("本人无法签收");
                       }
                    }else {
                        ((ChatActivity) mContext).startNotSigned(1);
                    }
                }
            });
        }

    }
    /**
     * Sizes the image view from the dimensions that UIUtils derives from the link, then loads the
     * picture through Glide.
     */
    private void showLinkImage(Message message) {
        Mylog.i("message.link === " + message.link);
        if (!TextUtils.isEmpty(message.link)) {
            int[] images = UIUtils.getImageWidthHeightToUrl(message.link, mContext);
            if (images != null && images.length >= 2) {
                ViewGroup.LayoutParams layoutparams = pro_image.getLayoutParams();
                // Index 0 is used as width and index 1 as height, both written straight into the
                // view's layout params.
                layoutparams.height = images[1];
                layoutparams.width = images[0];

                if (tv_message_signed.getVisibility() == View.VISIBLE){
                    // When the sign button is visible, the image is widened to at least 100 dp so
                    // the row stays wide enough; for example at density 2.0 the minimum is 200 px,
                    // and a 150×300 image becomes 200 wide and 200 * 300 / 150 = 400 high.
                    int moreWidth = (int) (100*mContext.getResources().getDisplayMetrics().density);
                    if (layoutparams.width<moreWidth && layoutparams.height>0){
                        layoutparams.width = moreWidth;
                        // keep the original aspect ratio
                        layoutparams.height = layoutparams.width * images[1] / images[0];
                    }
                }
                pro_image.setLayoutParams(layoutparams);
                // A link containing ".gif" is loaded as it is, with the loading placeholder; any
                // other link is first rewritten by StringUtils.resetUrl with the derived size, and
                // the first returned URL is loaded with the frame placeholder.
                if (message.link.contains(".gif")) {//显示GIF
                    GlideImageLoader.getInstance().displayImageToDefault(mContext, message.link, pro_image, R.drawable.icon_loading);
                } else {
                    String[] url = StringUtils.resetUrl(message.link, images[0], images[1], false);
                    GlideImageLoader.getInstance().displayImageToDefault(mContext, url[0], pro_image, R.drawable.act_post_frame);
                }
            } else {
                // When no usable size comes back, the layout params are left as the last binding
                // set them and the raw link is loaded.
                GlideImageLoader.getInstance().displayImageToDefault(mContext, message.link, pro_image, R.drawable.icon_loading);
            }
        } else {
            // With an empty link only a toast is shown, and the image view keeps whatever this
            // reused row displayed last.
            ToastUtils.showTextToast(mContext, "图片地址为空", true, 60);
        }
    }

    @Override
    public TextView getTimeView() {
        return tv_date_time;
    }

    @Override
    public void visibilityUserName(String name) {
        // Only shows a non-empty name; it never hides the label.
        if (!TextUtils.isEmpty(name) && tv_fromName_msg != null) {
            tv_fromName_msg.setVisibility(View.VISIBLE);
            tv_fromName_msg.setText(name);
        }
    }

    @Override
    public View getView() {
        return contvertView;
    }


    private CommonDialog commonDialog;
    /**
     * Holds the most recently bound message.
     */
    private Message message;
    /**
     * The message the shared dialog should sign; it is read when the user confirms, not when the
     * dialog was built.
     */
    private Message signMessage;
    //签收消息相关开始

    /**
     * 显示签收对话框
     */
    private void showHintDialog(Message toSign){
        // Stored in a field because the dialog is created only once: its confirm callback reads
        // signMessage at click time, so a dialog reused for a later message still signs that later
        // message.
        signMessage = toSign;
        if (commonDialog==null){
            commonDialog = new CommonDialog((ChatActivity)mContext, true,false, new CommonDialog.OnClickLister() {
                @Override
                public void handleConfirm() {
                   signedMessage(signMessage.message_id);
                }

                @Override
                public void handleCancel() {

                }

            });
        }
        commonDialog.show("确认签收该消息？");


    }

    /**
     * 签收消息
     */
    private void signedMessage(final String message_id){
        // The request body carries only the message id, and the reply callbacks write to the
        // message taken from signMessage here.
        RequestBody requestBody = NetJsonParameterUtils.signed(mContext,message_id);
        // Captured now so that a later showHintDialog call, which overwrites signMessage, cannot
        // change which message this reply updates.
        final Message signedMsg = signMessage;
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .signed(requestBody)
                .compose(RxSchedulerHelper.<BaseBean<String>>io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("CloudFileActivity", "onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                        // A result of 1 marks the message done in memory and in the local
                        // database, refreshes the adapter, decrements the host's unsigned counter
                        // and either updates the banner text with the new count or hides it when
                        // the count reaches zero.
                        if (baseBean.result == 1){
                            ((ChatActivity)mContext).showToast("签收成功");
                            signedMsg.sign_flag = "done";
                            ((ChatActivity)mContext).chatFragment.mChatAdapter.notifyDataSetChanged();
                            SQLiteDBService.getInstance().updateGroupMessageSignedFlag(message_id,"done");
                            ((ChatActivity)mContext).chatMessageSignedNum--;
                            if(((ChatActivity)mContext).chatMessageSignedNum > 0){
                                ((ChatActivity)mContext).tv_not_signed.setVisibility(View.VISIBLE);
                                ((ChatActivity)mContext).tv_not_signed.setText("你有"+((ChatActivity)mContext).chatMessageSignedNum+"条消息未签收");
                            }else{
                                ((ChatActivity)mContext).tv_not_signed.setVisibility(View.GONE);
                            }
                        }else {
                            if (mContext instanceof BaseActivity){
                                ((BaseActivity)mContext).setErrorToast(baseBean);
                            }else if (mContext instanceof ChatActivity){
                                ((ChatActivity)mContext).setErrorToast(baseBean);
                            }
                           // Any other result shows the error toast; if the server says the
                           // message was already signed, the local database is marked done anyway.
                           if (!TextUtils.isEmpty(baseBean.error.msg) && "你已经签收过了".equals(baseBean.error.msg)){
                               SQLiteDBService.getInstance().updateGroupMessageSignedFlag(message_id,"done");

                               // The counter is decremented only when the in-memory flag was not
                               // done yet, so the same message cannot lower the count twice.
                               if (!"done".equals(signedMsg.sign_flag)) {
                                   ((ChatActivity) mContext).chatMessageSignedNum--;
                                   signedMsg.sign_flag = "done";
                                   ((ChatActivity) mContext).chatFragment.mChatAdapter.notifyDataSetChanged();
                               }
                               // The banner is refreshed even when the counter did not change, so
                               // it always matches the current count.
                               if(((ChatActivity)mContext).chatMessageSignedNum > 0){
                                   ((ChatActivity)mContext).tv_not_signed.setVisibility(View.VISIBLE);
                                   ((ChatActivity)mContext).tv_not_signed.setText("你有"+((ChatActivity)mContext).chatMessageSignedNum+"条消息未签收");
                               }else{
                                   ((ChatActivity)mContext).tv_not_signed.setVisibility(View.GONE);
                               }
                            }
                        }

                    }
                }));
    }
}
