/*
 * Builds and binds the right-hand chat bubble for a red-packet message. The constructor inflates
 * red_chat_right once, caches its child views and tags the root with this delegate so a list
 * adapter can get it back from a recycled row. initView then binds one Message: it sets the avatar
 * and its click, then branches on extend_type. "fund_new_red_packet" goes to initRedUi, which
 * reads mRedEnvelopeMsgBean; otherwise initNewRedUi runs with the NewRedEnvelopeMsgBean in
 * mIExtendTpye. Both paths switch between multi-select mode (selection icon shown, bubble click
 * off) and normal mode (a bubble tap asks ChatActivity for the packet status).
 */
package com.zalralix.ckg.ui.message.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.Utils.PicOptionsUtil;
import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.views.CircleImageView;
import com.quadevo.utilslibrary.SignUtils;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.quadevo.xmpp.xmpp.bean.NewRedEnvelopeMsgBean;
import com.zalralix.ckg.ui.message.ChatActivity;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class RedMsgRightDelegate implements DisplaybleItem<Message>{
	private Context mContext;
	private View convertView;
	
	private TextView tv_date_time;	//日期。
	
	private CircleImageView civ_icon;
	private ImageView iv_transfer_or_read;
	
	private RelativeLayout rl_transfer_or_read;
	
	private TextView tv_transfer_or_read_type;
	private TextView tv_transfer_number;
	private TextView tv_fromName_msg;
	private TextView tv_type;
	private TextView tv_bottom_tip;
	private ImageView iv_item_select;

	public RedMsgRightDelegate(Context mContext) {
		super();
		this.mContext = mContext;
		// Inflated with no parent, so the row gets its layout params when the adapter attaches it;
		// setTag below is how the adapter finds this delegate again.
		convertView = View.inflate(mContext, R.layout.red_chat_right, null);
		
		tv_date_time = (TextView) convertView.findViewById(R.id.tv_date_time);
		iv_transfer_or_read = (ImageView) convertView.findViewById(R.id.iv_transfer_or_read);
		
		civ_icon = (CircleImageView) convertView.findViewById(R.id.civ_icon);
		
		rl_transfer_or_read = (RelativeLayout) convertView.findViewById(R.id.rl_transfer_or_read);
		
		tv_transfer_or_read_type = (TextView) convertView.findViewById(R.id.tv_transfer_or_read_type);
		tv_transfer_number = (TextView) convertView.findViewById(R.id.tv_transfer_number);
		tv_fromName_msg = (TextView) convertView.findViewById(R.id.tv_fromName_msg);
		
		// Hidden once here and never shown again, because visibilityUserName is empty in this
		// class.
		tv_fromName_msg.setVisibility(View.GONE);
		
		tv_type = (TextView) convertView.findViewById(R.id.tv_type);
		tv_bottom_tip = (TextView) convertView.findViewById(R.id.tv_bottom_tip);
		iv_item_select = (ImageView) convertView.findViewById(R.id.iv_item_select);
		
		convertView.setTag(this);
	}

	@Override
	public void initView(final Message message, int postion,final String user_id, boolean isMoreCheck) {
		// When user_id is empty the avatar is not touched, so it keeps whatever image and listener
		// an earlier bind set.
		if(!TextUtils.isEmpty(user_id)) {
			ImageLoader.getInstance().displayImage(HttpUrls.getAvatarUrl(user_id, 0),
					civ_icon, PicOptionsUtil.getOptions(R.drawable.person_default_avatar));
			if(!isMoreCheck){
			// setOnClickListener also marks the view clickable, so a later normal-mode bind undoes
			// the setClickable(false) from a multi-select bind.
			civ_icon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = CommonVar.getInstance().startGenPersonActivity(mContext, user_id);
					if(intent != null) {
						mContext.startActivity(intent);
					}

				}
			});
			}else {
				civ_icon.setClickable(false);
			}
		}


		//红包
		if(message.extend_type.equals("fund_new_red_packet")){
			initRedUi(message,isMoreCheck);
		}else {
			//新建财富红包消息
			if(message.mIExtendTpye != null) {
				// mIExtendTpye must be a NewRedEnvelopeMsgBean or the cast throws; when it is null
				// nothing in the bubble is rebound.
				initNewRedUi(message,isMoreCheck, (NewRedEnvelopeMsgBean) message.mIExtendTpye);
			}
		}
	}



	/** 新建财富工具 的红包消息item**/
	private void initNewRedUi(final Message message,boolean isMoreCheck, final NewRedEnvelopeMsgBean redEnvelopeMsgBean) {
		// An empty or null mark falls back to the default greeting.
		if(TextUtils.isEmpty(redEnvelopeMsgBean.mark)) {
			tv_transfer_or_read_type.setText("恭喜发财，大吉大利！");
		}else {
			tv_transfer_or_read_type.setText(redEnvelopeMsgBean.mark);
		}

		tv_type.setText("红包 - 电子账户");
		iv_transfer_or_read.setImageResource(R.drawable.image_im_redpacke_big);
		if(isMoreCheck){
			iv_item_select.setVisibility(View.VISIBLE);
			// Only clickability is turned off; the listener from an earlier normal-mode bind stays
			// attached, and the next normal bind replaces it.
			rl_transfer_or_read.setClickable(false);
			if(message.isSelect){
				iv_item_select.setImageResource(R.drawable.icon_choose_selected);
			}else{
				iv_item_select.setImageResource(R.drawable.icon_choose_default);
			}
		}else {
			iv_item_select.setVisibility(View.GONE);

			rl_transfer_or_read.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Status lookups go through ChatActivity, so in any other context a tap does
					// nothing.
					if(!(mContext instanceof ChatActivity)) return;

					if(redEnvelopeMsgBean != null) {
						((ChatActivity)mContext).getNewRedStatus(redEnvelopeMsgBean);
					}else {
						ToastUtils.showTextToast(mContext.getApplicationContext(), "红包已失效", true, 60);
					}
				}
			});
		}
	}


	public void initRedUi(final Message message,boolean isMoreCheck) {
		// The greeting is set only when the bean exists; otherwise the text from the previous bind
		// stays.
		if (message.mRedEnvelopeMsgBean != null){//判断，是否是红包信息
			if( TextUtils.isEmpty(message.mRedEnvelopeMsgBean.msg)  ){
				tv_transfer_or_read_type.setText("恭喜发财，大吉大利！");
			}else{
				tv_transfer_or_read_type.setText(message.mRedEnvelopeMsgBean.msg);
			}
		}

		// Maps fund_type to the labels. "wallet" and "electron" get red-packet labels; "consume",
		// "print", "coffee", "meeting" and any other non-empty value, for example "gift", get
		// points-packet labels and also rewrite the detail and bottom texts.
		if(message.mRedEnvelopeMsgBean != null && !TextUtils.isEmpty(message.mRedEnvelopeMsgBean.fund_type)) {

			if(message.mRedEnvelopeMsgBean.fund_type.equals("wallet")){
				tv_type.setText("红包 - 现金");
			}else if(message.mRedEnvelopeMsgBean.fund_type.equals("consume")){
				tv_type.setText("积分包 - 通用积分");
				tv_transfer_number.setText("查看积分包详情");
				tv_bottom_tip.setText("积分包");
			}else if(message.mRedEnvelopeMsgBean.fund_type.equals("print")){
				tv_type.setText("积分包 - 文印积分");
				tv_transfer_number.setText("查看积分包详情");
				tv_bottom_tip.setText("积分包");
			}else if(message.mRedEnvelopeMsgBean.fund_type.equals("coffee")){
				tv_type.setText("积分包 - 咖啡积分");
				tv_transfer_number.setText("查看积分包详情");
				tv_bottom_tip.setText("积分包");
			}else if(message.mRedEnvelopeMsgBean.fund_type.equals("electron")){
				tv_type.setText("红包 - 百信银行钱包");
			}else if(message.mRedEnvelopeMsgBean.fund_type.equals("meeting")){
				tv_type.setText("积分包 - 会议室积分");
				tv_transfer_number.setText("查看积分包详情");
				tv_bottom_tip.setText("积分包");
			}else{
				tv_type.setText("积分包 - 积分");
				tv_transfer_number.setText("查看积分包详情");
				tv_bottom_tip.setText("积分包");
			}
		}else{
			// A null bean or an empty fund_type is shown as a cash red packet.
			tv_type.setText("红包 - 现金");
		}
		iv_transfer_or_read.setImageResource(R.drawable.image_im_redpacke_big);
		if(isMoreCheck){
			iv_item_select.setVisibility(View.VISIBLE);
			rl_transfer_or_read.setClickable(false);
			if(message.isSelect){
				iv_item_select.setImageResource(R.drawable.icon_choose_selected);
			}else{
				iv_item_select.setImageResource(R.drawable.icon_choose_default);
			}
		}else{
			iv_item_select.setVisibility(View.GONE);

			rl_transfer_or_read.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(!(mContext instanceof ChatActivity)) return;

					// packet_id goes through SignUtils.encryptByPublicKey with the embedded key.
					// The bytes are Base64-encoded with DEFAULT flags, which wraps long output
					// with line breaks, and the string goes to getRedPacketStatus with the
					// message.
					if(message.mRedEnvelopeMsgBean != null && message.mRedEnvelopeMsgBean.packet_id != null){
						// 红包 id 用公钥加密后再查询状态
						String encryptedData = new String(Base64.encode(SignUtils.encryptByPublicKey(
								"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDCqIwVbt+mffQqoN5iDjDQDQbZ\r" +
										"MJM4IINfc5vXagrbINUqOXDBVEabljLkvvMykd0SIfInHenvJfEya/TExUnfZkzk\r" +
										"pZ1vO8Q7KWg0/5TWXF4J9PSRcess89Z5WAiXP3gRBPQSOjn8IclgKKgC40TrwiIy\r" +
										"j63VdtMMmaYXvE1C7wIDAQAB", message.mRedEnvelopeMsgBean.packet_id), Base64.DEFAULT));

						((ChatActivity)mContext).getRedPacketStatus(encryptedData,message);
					}else {
						// With no bean or no packet_id, the tap only shows an expired toast for
						// 60.
						ToastUtils.showTextToast(mContext.getApplicationContext(), "红包已失效", true, 60);
					}
				}
			});
		}
	}

	@Override
	public TextView getTimeView() {
		// The adapter fills in this date view itself; initView never writes to it.
		return tv_date_time;
	}

	@Override
	public View getView() {
		return convertView;
	}

	/**
	 * Empty on purpose of behaviour: the sender name in this right-hand bubble always stays
	 * hidden.
	 */
	@Override
	public void visibilityUserName(String remark) {

	}


}
