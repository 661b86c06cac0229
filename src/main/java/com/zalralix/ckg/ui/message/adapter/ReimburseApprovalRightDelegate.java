/*
 * Renders one sent reimbursement-approval chat row. The constructor inflates the layout once and
 * caches its child views, and initView is called on each bind to refresh the avatar, the
 * send-status block, the multi-select marker and the title. The title is the bean's message
 * followed by a tappable link, built in setLinkOnClick, whose tap goes through startDetail to an
 * HTML detail page opened via CommonVar. The moreCheck field is written by initView and read later
 * by the link's touch listener, so taps follow the mode of the latest bind.
 */
package com.zalralix.ckg.ui.message.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.Utils.LinkUtil;
import com.quadevo.base.Utils.PicOptionsUtil;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.views.CircleImageView;
import com.quadevo.common.xmpp.extendtype.ReiburseApprovalBean;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.zalralix.ckg.ui.WebViewActivity;
import com.zalralix.ckg.ui.message.ChatActivity;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ReimburseApprovalRightDelegate implements DisplaybleItem<Message> {

	private Context mContext;
	private TextView tv_msg, tv_message_signed, tv_date_time;
	private CircleImageView civ_icon;
	private TextView tv_fromName_msg;
	private RelativeLayout rl_detail_nosend;
	private ProgressBar pb_detail_just_send;
	private ImageView iv_detail_nosend, iv_item_select;
	private View convertView;
	private String search_msg_id,searchKeyWord;
	private int keyColor;
	/**
	 * Holds the multi-select flag from the latest initView, so the touch listener built in an
	 * earlier bind still reads the current mode when tapped.
	 */
	private boolean moreCheck;

	public ReimburseApprovalRightDelegate(Context mContext, String search_msg_id, String searchKeyWord) {
		this.mContext = mContext;
		convertView = View.inflate(mContext, R.layout.item_reimburse_approval_right,null);

		tv_date_time = (TextView) convertView.findViewById(R.id.tv_date_time);
		civ_icon = (CircleImageView) convertView.findViewById(R.id.civ_icon);
		tv_fromName_msg = (TextView) convertView.findViewById(R.id.tv_fromName_msg);
		tv_msg = (TextView) convertView.findViewById(R.id.tv_reimburse_title);// 标题
		tv_message_signed = (TextView) convertView.findViewById(R.id.tv_message_signed);// 消息描述;
		rl_detail_nosend = (RelativeLayout) convertView.findViewById(R.id.rl_detail_nosend);
		iv_detail_nosend = (ImageView) convertView.findViewById(R.id.iv_detail_nosend);
		pb_detail_just_send = (ProgressBar) convertView.findViewById(R.id.pb_detail_just_send);
		iv_item_select = (ImageView) convertView.findViewById(R.id.iv_item_select);

		this.searchKeyWord = searchKeyWord;
		this.search_msg_id = search_msg_id;
		keyColor = ContextCompat.getColor(mContext, R.color.red);
		// The view carries this delegate as its tag, so code holding only the view can get the
		// delegate back.
		convertView.setTag(this);
	}

	@Override
	public void initView(final Message message, final int position, final String user_id, boolean isMoreCheck) {
		moreCheck = isMoreCheck;
		if (isMoreCheck) {
			iv_item_select.setVisibility(View.VISIBLE);
		} else {
			iv_item_select.setVisibility(View.GONE);
		}
		// With a null user_id, the avatar, send-status block and click listeners keep whatever the
		// previous bind set.
		if (user_id != null) {
			ImageLoader.getInstance().displayImage(HttpUrls.getAvatarUrl(user_id, 0), civ_icon, PicOptionsUtil.getOptions(R.drawable.person_default_avatar));
			// A status of 2 shows the spinner and 1 shows the retry icon; any other value hides
			// the whole block.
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
				iv_detail_nosend.setOnClickListener(new View.OnClickListener() {// 消息重发按钮
					@Override
					public void onClick(View v) {
						// Resending reaches into the activity's chatFragment, so a tap in any
						// context other than ChatActivity does nothing.
						if (!(mContext instanceof ChatActivity)) {
							return;
						}
						// The message is marked with status 2 and the spinner is shown before the
						// resend call, matching the status-2 branch above so that a rebind shows
						// the same state.
						message.send_status = 2;
						rl_detail_nosend.setVisibility(View.VISIBLE);
						pb_detail_just_send.setVisibility(View.VISIBLE);
						iv_detail_nosend.setVisibility(View.GONE);
						((ChatActivity) mContext).chatFragment.reSendMessage(message);
					}
				});
			}
		}
		// The description line is hidden for every row of this type.
		tv_message_signed.setVisibility(View.GONE);
		// The title text and its link are set only when the message carries a non-null bean, and cleared otherwise.
		ReiburseApprovalBean mIExtendTpye = ((ReiburseApprovalBean) message.mIExtendTpye);
		if (mIExtendTpye != null) {
			setLinkOnClick(tv_msg,mIExtendTpye);
		} else {
			tv_msg.setText("");
			// Removing the touch listener keeps a recycled row without a bean from running the
			// link handler of an earlier message.
			tv_msg.setOnTouchListener(null);
		}
		// In multi-select the title takes no clicks or focus, and the marker image reflects
		// message.isSelect.
		if(isMoreCheck){
			tv_msg.setClickable(false);
			tv_msg.setLongClickable(false);
			tv_msg.setFocusable(false);
			if(message.isSelect){
				iv_item_select.setImageResource(R.drawable.icon_choose_selected);
			}else{
				iv_item_select.setImageResource(R.drawable.icon_choose_default);
			}
		}
	}

	/**
	 * 设置超链接点击事件
	 */
	private void setLinkOnClick(TextView tv_link_msg, final ReiburseApprovalBean reiburseApprovalBean) {
		// The displayed text is the bean's msg plus a comma, then the fixed link text coloured
		// link_color, whose clickable span calls startDetail.
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.link_color));
		SpannableString styledText = new SpannableString("查看详情");
		styledText.setSpan(new LinkUtil.TouchableSpan(0xFFFFFF, 0xFFFFFF, 0xFFFFFF) {
			public void onClick(View v) {
				startDetail(reiburseApprovalBean);
			}
		}, 0, styledText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		styledText.setSpan(colorSpan, 0, styledText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		tv_link_msg.setText(reiburseApprovalBean.msg + ",");
		tv_link_msg.append(styledText);
		// A touch listener hit-tests the link by hand: it maps the touch point to a character
		// offset and runs the span found there.
		tv_link_msg.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// In multi-select mode the listener returns false, so the touch goes to the row
				// instead of the link.
				if (moreCheck) {
					return false;
				}
				TextView widget = (TextView) v;
				CharSequence text = widget.getText();
				Spannable stext = Spannable.Factory.getInstance().newSpannable(text);

				int action = event.getAction();

				if (action == MotionEvent.ACTION_UP ||
						action == MotionEvent.ACTION_DOWN) {
					// Touch coordinates are moved into layout space by subtracting padding and
					// adding scroll. For example, x=50 with a left padding of 10 and scrollX 0
					// gives 40.
					int x = (int) event.getX();
					int y = (int) event.getY();
					x -= widget.getTotalPaddingLeft();
					y -= widget.getTotalPaddingTop();
					x += widget.getScrollX();
					y += widget.getScrollY();

					Layout layout = widget.getLayout();
					int line = layout.getLineForVertical(y);
					int off = layout.getOffsetForHorizontal(line, x);
					ClickableSpan[] link = stext.getSpans(off, off, ClickableSpan.class);

					// getOffsetForHorizontal snaps to the nearest character, so the getLineRight
					// check stops a tap in blank space after a line from firing the link.
					if (link.length != 0 && x <= layout.getLineRight(line)) {
						if (action == MotionEvent.ACTION_UP) {
							link[0].onClick(widget);
						}
						// Returning true on ACTION_DOWN as well as UP keeps the gesture with this
						// listener, so the later UP reaches it and triggers the click.
						return true;
					}
				}

				return false;
			}
		});
	}

	/**
	 * 查看详情
	 */
	private void startDetail(ReiburseApprovalBean bean) {
		String detailUrl = bean.detailUrl;
		// mContext must be an Activity for these casts. detailUrl + "" always yields a string,
		// which is "null" when the field is null.
		Intent intent = CommonVar.getInstance().startHtmlPage((Activity) mContext, detailUrl + "",
						"审批详情", "", 3, bean.appId);
		intent.putExtra("h5Version", "");
		intent.putExtra("downloadUrl", "");
		intent.putExtra("dir_id", bean.organizeId);
		((Activity) mContext).startActivity(intent);
	}

	/**
	 * 打开webView
	 */
	private void startWebViewActivity(String url) {
		// Opens WebViewActivity and passes the given url as the "url" extra.
		Intent intent = new Intent(mContext, WebViewActivity.class);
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
	public void visibilityUserName(String repairUserName) {

	}
}
