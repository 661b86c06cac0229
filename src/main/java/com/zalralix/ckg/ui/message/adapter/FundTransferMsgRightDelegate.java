/*
 * Builds and binds one chat row for a money-transfer message as a DisplaybleItem<Message>. The
 * constructor inflates the layout once, caches its child views in fields, and sets itself as the
 * root view's tag, so the delegate can be got back from that view with getTag. initView then fills
 * the cached views for a given message: the avatar, the note or a fixed fallback label, and the
 * amount. When isMoreCheck is true the row shows a check mark taken from message.isSelect, and the
 * avatar and bubble clicks are turned off. The time label is not set here; getTimeView exposes it.
 */
package com.zalralix.ckg.ui.message.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.Utils.PicOptionsUtil;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.views.CircleImageView;
import com.quadevo.common.xmpp.extendtype.FundTransferBean;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/***********************************************************************************************************************
 * * 描述：转账信息
 **********************************************************************************************************************/
public class FundTransferMsgRightDelegate implements DisplaybleItem<Message> {

    private Context mContext;

    private View convertView;

    private TextView tv_date_time;

    private ImageView iv_transfer_or_read;

    private CircleImageView civ_icon;

    private RelativeLayout rl_transfer_or_read;

    // 转账金额
    private TextView tv_transfer_or_read_type;
    // 转账信息
    private TextView tv_transfer_number;

    private ImageView iv_item_select;

    private TextView tv_fromName_msg;

    private TextView tv_type;

    public FundTransferMsgRightDelegate(Context context) {
        mContext = context;
        convertView = View.inflate(context, R.layout.fund_transfer_chat_right, null);
        tv_date_time = (TextView) convertView.findViewById(R.id.tv_date_time);
        iv_transfer_or_read = (ImageView) convertView.findViewById(R.id.iv_transfer_or_read);
        civ_icon = (CircleImageView) convertView.findViewById(R.id.civ_icon);
        rl_transfer_or_read = (RelativeLayout) convertView.findViewById(R.id.rl_transfer_or_read);
        tv_transfer_or_read_type = (TextView) convertView.findViewById(R.id.tv_transfer_or_read_type);
        tv_transfer_number = (TextView) convertView.findViewById(R.id.tv_transfer_number);
        tv_fromName_msg = (TextView) convertView.findViewById(R.id.tv_fromName_msg);
        // Hidden once at construction; initView never changes its visibility.
        tv_fromName_msg.setVisibility(View.GONE);
        tv_type = (TextView) convertView.findViewById(R.id.tv_type);
        iv_item_select = (ImageView) convertView.findViewById(R.id.iv_item_select);
        // Lets code that holds only the inflated view reach this delegate and its cached child
        // views.
        convertView.setTag(this);
    }

    @Override
    public void initView(final Message message, int position, final String user_id, boolean isMoreCheck) {
        // With an empty or null user_id, this call leaves both the avatar image and its click
        // behaviour unchanged.
        if (!TextUtils.isEmpty(user_id)) {
            // The default avatar drawable comes from PicOptionsUtil options and is used while the
            // URL for this user_id loads.
            ImageLoader.getInstance().displayImage(HttpUrls.getAvatarUrl(user_id, 0), civ_icon,
                    PicOptionsUtil.getOptions(R.drawable.person_default_avatar));
            if (!isMoreCheck) {
                civ_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // CommonVar may return no intent, and startActivity is only called when it
                        // returns one.
                        Intent intent = CommonVar.getInstance().startGenPersonActivity(mContext, user_id);
                        if (intent != null) {
                            mContext.startActivity(intent);
                        }
                    }
                });
            } else {
                // Turns off taps on the avatar while rows are being picked.
                civ_icon.setClickable(false);
            }
        }
        // Cast without a check: an extension object of any other type throws ClassCastException,
        // and a null one leaves both texts unchanged.
        FundTransferBean mIExtendTpye = (FundTransferBean) message.mIExtendTpye;
        if (mIExtendTpye != null) {
            // A null or empty note falls back to a fixed label.
            if (TextUtils.isEmpty(mIExtendTpye.note)) {
                tv_transfer_number.setText("转账");
            } else {
                tv_transfer_number.setText(mIExtendTpye.note);
            }
            // The value is concatenated as is after the currency sign, so a money value of 12.5
            // shows as ¥12.5.
            tv_transfer_or_read_type.setText("¥" + mIExtendTpye.money);
        }
        // Reset to the default transfer icon on every bind.
        iv_transfer_or_read.setImageResource(R.drawable.mes_transfer_default);
        if (isMoreCheck) {
            iv_item_select.setVisibility(View.VISIBLE);
            rl_transfer_or_read.setClickable(false);
            // Picks the checked or unchecked image from the message's own selection flag.
            if (message.isSelect) {
                iv_item_select.setImageResource(R.drawable.icon_choose_selected);
            } else {
                iv_item_select.setImageResource(R.drawable.icon_choose_default);
            }
        } else {
            iv_item_select.setVisibility(View.GONE);
            // Setting a listener also makes the layout clickable again, which undoes
            // setClickable(false) from an earlier multi-select bind of the same view.
            rl_transfer_or_read.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }
    }

    @Override
    public void visibilityUserName(String name) {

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
