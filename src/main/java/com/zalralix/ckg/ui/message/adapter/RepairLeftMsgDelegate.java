/*
 * Renders one received repair work-order chat row. The constructor inflates the layout once and
 * caches its views, and initView fills the avatar and sender name, then reads the message's
 * RepairMsgBean. From the bean it sets the header background and status label, the reporter and
 * repairer names as tappable spans, the report time and the latest log entry. A tap on the content
 * opens the repair detail HTML page through goHtml. getStatus turns a status code into its label,
 * and getBackResourcetToStatus picks the header background; setUserName uses setSpan to build the
 * clickable name line.
 */
package com.zalralix.ckg.ui.message.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.Utils.LinkUtil;
import com.quadevo.base.Utils.PicOptionsUtil;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.views.CircleImageView;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.common.xmpp.extendtype.RepairMsgBean;
import com.quadevo.utilslibrary.TimeUtils;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.zalralix.ckg.ui.message.ChatActivity;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 工单左对象Holder
 */
public class RepairLeftMsgDelegate implements DisplaybleItem<Message> {

	private Context mContext;
	private RelativeLayout rl_repair_title;
	private TextView tv_date_time;
	private CircleImageView civ_icon;
	private TextView tv_fromName_msg;
	private View convertView;
	private TextView tv_repair_title, tv_repair_id, tv_repair_type, tv_error_type, tv_error_detail;
	private TextView tv_repair_center, tv_send_repair_name, tv_from_repair_title, tv_from_repair_name, tv_repair_time;
	private TextView tv_repair_status_title, tv_repair_status_detail, tv_btn_repair_detail;
	private TextView tv_user_span;
	private String search_msg_id, searchKeyWord;
	private LinearLayout ll_msg_content;
	private View view_line_status, view_line_detail;
	/**
	 * Fixed at construction, this value decides what an avatar tap opens and whether a long press
	 * is offered (only when it is 1).
	 */
	private int chat_type;
	private ImageView iv_item_select;



	public RepairLeftMsgDelegate(Context mContext, int chat_type, String search_msg_id, String searchKeyWord) {
		this.mContext = mContext;
		this.chat_type = chat_type;
		convertView = View.inflate(mContext, R.layout.item_repair_msg_left, null);

		tv_date_time = (TextView) convertView.findViewById(R.id.tv_date_time);
		civ_icon = (CircleImageView) convertView.findViewById(R.id.civ_icon);
		tv_fromName_msg = (TextView) convertView.findViewById(R.id.tv_fromName_msg);
		iv_item_select = (ImageView) convertView.findViewById(R.id.iv_item_select);
		ll_msg_content = (LinearLayout) convertView.findViewById(R.id.ll_msg_content);
		view_line_detail = convertView.findViewById(R.id.view_line_detail);
		view_line_status = convertView.findViewById(R.id.view_line_status);
		tv_repair_title = (TextView) convertView.findViewById(R.id.tv_repair_title);
		tv_repair_id = (TextView) convertView.findViewById(R.id.tv_repair_id);
		tv_repair_type = (TextView) convertView.findViewById(R.id.tv_repair_type);
		tv_error_type = (TextView) convertView.findViewById(R.id.tv_error_type);
		tv_error_detail = (TextView) convertView.findViewById(R.id.tv_error_detail);
		tv_repair_center = (TextView) convertView.findViewById(R.id.tv_repair_center);
		tv_send_repair_name = (TextView) convertView.findViewById(R.id.tv_send_repair_name);
		tv_from_repair_title = (TextView) convertView.findViewById(R.id.tv_from_repair_title);
		tv_from_repair_name = (TextView) convertView.findViewById(R.id.tv_from_repair_name);
		tv_repair_time = (TextView) convertView.findViewById(R.id.tv_repair_time);
		tv_repair_status_title = (TextView) convertView.findViewById(R.id.tv_repair_status_title);
		tv_repair_status_detail = (TextView) convertView.findViewById(R.id.tv_repair_status_detail);
		tv_btn_repair_detail = (TextView) convertView.findViewById(R.id.tv_btn_repair_detail);
		tv_user_span = (TextView) convertView.findViewById(R.id.tv_user_span);
		rl_repair_title = (RelativeLayout) convertView.findViewById(R.id.rl_repair_title);

		this.search_msg_id = search_msg_id;
		this.searchKeyWord = searchKeyWord;
		keyColor = ContextCompat.getColor(mContext, R.color.red);
		convertView.setTag(this);

	}

	@Override
	public void initView(final Message message, final int position, final String user_id, boolean isMoreCheck) {
		// Unlike the sent-row delegate, multi-select mode is not stored here, so the touch
		// listeners built below do not check it.
		if (isMoreCheck) {
			iv_item_select.setVisibility(View.VISIBLE);
		} else {
			iv_item_select.setVisibility(View.GONE);
		}
		if (user_id != null) {
			ImageLoader.getInstance().displayImage(HttpUrls.getAvatarUrl(user_id, 0), civ_icon, PicOptionsUtil.getOptions(R.drawable.person_default_avatar));
			// The sender line appears only when the chat type is not 1 and fromNick is non-empty.
			// A local remark stored for the uid in SQLite takes precedence over the nick.
			if (message.getChatType() != 1 && !TextUtils.isEmpty(message.fromNick)) {
				tv_fromName_msg.setVisibility(View.VISIBLE);
				String userMarkForUid = SQLiteDBService.getInstance().getUserMarkForUid(user_id);
				if (!TextUtil.isEmpty(userMarkForUid)) {
					tv_fromName_msg.setText(userMarkForUid);
				} else {
					tv_fromName_msg.setText(message.fromNick + "");
				}
			} else {
				tv_fromName_msg.setVisibility(View.GONE);
			}

			if (!isMoreCheck) {
				civ_icon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Chat type 4 opens the enterprise info screen directly. Otherwise a
						// person-page intent is requested, and it is started only when it is not
						// null.
						if (chat_type == 4) {
							CommonVar.getInstance().startEnterpriseInfoAct(mContext, user_id);
						} else {
							Intent intent = CommonVar.getInstance().startGenPersonActivity(mContext, user_id);
							if (intent != null) {
								mContext.startActivity(intent);
							}
						}
					}
				});
				if (chat_type == 1) {
					// The long press casts the context to ChatActivity and passes the nick and uid
					// to the chat fragment. Returning true consumes the event, so no click
					// follows.
					civ_icon.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							((ChatActivity) mContext).chatFragment.setLongClickAtView(message.fromNick, user_id);
							return true;
						}
					});
				}
			} else {
				// Multi-select clears both listeners and disables clicks, so a recycled row cannot
				// open a profile page.
				civ_icon.setOnClickListener(null);
				civ_icon.setOnLongClickListener(null);
				civ_icon.setClickable(false);
				civ_icon.setLongClickable(false);
			}
		}

		// No null check is made here: the message must carry a non-null RepairMsgBean, or the cast
		// or the field reads below fail.
		final RepairMsgBean msg = ((RepairMsgBean) message.mIExtendTpye);
		getBackResourcetToStatus(ll_msg_content, msg.repairStatus);
		tv_repair_id.setText("ID:" + msg.repairId);
		tv_repair_type.setText(getStatus(msg.repairStatus));
		// Status 5, which getStatus labels as cancelled, is shown in grey; every other status is
		// blue.
		if (msg.repairStatus != 5) {
			tv_repair_type.setTextColor(mContext.getResources().getColor(R.color.blue));
		} else {
			tv_repair_type.setTextColor(mContext.getResources().getColor(R.color.color_7f));
		}
		tv_error_type.setText("报修类型:" + msg.repairTypeName);
		tv_error_detail.setText("报修描述:" + msg.repairDetail);

		tv_repair_center.setText(msg.repairCenterName);
		tv_send_repair_name.setText(msg.reportUserName);
		tv_send_repair_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = CommonVar.getInstance().startGenPersonActivity(mContext,msg.reportUserId);
				if (intent != null) {
					mContext.startActivity(intent);
				}
			}
		});
		// The name line is rebuilt from scratch on each bind, because setUserName resets the text
		// before appending spans.
		setUserName(tv_user_span,msg.reportUserName,msg.reportUserId,msg.repairUserName,msg.repairUserId);
		// The repairer title and name appear only when a repairer name is present; otherwise both
		// are hidden.
		if (!TextUtils.isEmpty(msg.repairUserName)) {
			tv_from_repair_name.setVisibility(View.VISIBLE);
			tv_from_repair_title.setVisibility(View.VISIBLE);
			tv_from_repair_name.setText(msg.repairUserName);
			tv_from_repair_name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = CommonVar.getInstance().startGenPersonActivity(mContext,msg.repairUserId);
					if (intent != null) {
						mContext.startActivity(intent);
					}
				}
			});
		} else {
			tv_from_repair_name.setVisibility(View.GONE);
			tv_from_repair_title.setVisibility(View.GONE);
		}
		// repairTime is taken as seconds and multiplied by 1000L. The long literal keeps the
		// product from overflowing int; for example, 1,700,000,000 × 1000 is far above
		// Integer.MAX_VALUE.
		tv_repair_time.setText(TimeUtils.getDate13ToString(msg.repairTime * 1000L, "yyyy-MM-dd HH:mm"));

		view_line_status.setVisibility(View.VISIBLE);
		tv_repair_status_title.setVisibility(View.VISIBLE);
		tv_repair_status_title.setText(msg.logName);
		// Log types 11 and 7 show a reason line (cancel and reject, respectively) built from the
		// comment; every other type hides the detail line.
		if (msg.logType == 11) {
			tv_repair_status_detail.setVisibility(View.VISIBLE);
			tv_repair_status_detail.setText("取消原因：" + msg.comment);
		} else if (msg.logType == 7) {
			tv_repair_status_detail.setVisibility(View.VISIBLE);
			tv_repair_status_detail.setText("驳回原因：" + msg.comment);
		} else {
			tv_repair_status_detail.setVisibility(View.GONE);
		}

		// The bean is read again from the message at click time, and its detailUrl is passed both
		// as the page path and as the location URL, with location mode 1.
		ll_msg_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RepairMsgBean mIExtendTpye = (RepairMsgBean) message.mIExtendTpye;
				String detailUrl = mIExtendTpye.detailUrl;
				goHtml(detailUrl + "", "报修详情", mIExtendTpye.detailUrl,1);
			}
		});
	}

	/**
	 * mContext must be an Activity, because it is cast before the HTML page intent is built.
	 */
	private void goHtml(String path, String from, String H5_LOCATION_URL, int h5_location) {
		Intent intent = CommonVar.getInstance().startHtmlPage((Activity) mContext, path, from, H5_LOCATION_URL, h5_location);
		mContext.startActivity(intent);
	}

	/**
	 * 根据工单状态改变状背景图片
	 */
	private void getBackResourcetToStatus(View view, int repairStatus) {
		// Statuses 1 and 6 map to yellow, 2 and 3 to green, 4 to blue and 5 to grey. Any other
		// value leaves the header background from the previous bind, while the bubble background
		// is always set to incoming.
		switch (repairStatus) {
			case 1:
			case 6:
				rl_repair_title.setBackgroundResource(R.drawable.bg_repair_yellow);
				break;
			case 2:
				rl_repair_title.setBackgroundResource(R.drawable.bg_repair_green);
				break;
			case 3:
				rl_repair_title.setBackgroundResource(R.drawable.bg_repair_green);
				break;
			case 4:
				rl_repair_title.setBackgroundResource(R.drawable.bg_repair_blue);
				break;
			case 5:
				rl_repair_title.setBackgroundResource(R.drawable.bg_repair_gay);
				break;
			default:
				break;
		}
		view.setBackgroundResource(R.drawable.incoming);
	}

	/**
	 * 根据日志类型改变状背景图片
	 */
	private void getBackResource(View view, int logType) {
		// Maps log types to header colours: 0, 1 and 9 to yellow; 2 through 7 to blue; 8, 10 and
		// 11 to green. Other values leave the background unchanged.
		switch (logType) {
			case 0:
			case 1://已创建
			case 9:
				rl_repair_title.setBackgroundResource(R.drawable.bg_repair_yellow);
				break;
			case 2:
			case 3:
			case 4://审批中
			case 5:
			case 6:
			case 7:
				rl_repair_title.setBackgroundResource(R.drawable.bg_repair_blue);
				break;
			case 8://结束
			case 10:
			case 11:
				rl_repair_title.setBackgroundResource(R.drawable.bg_repair_green);
				break;
			default:
				break;
		}
		view.setBackgroundResource(R.drawable.incoming);
	}

	private int keyColor;

	@Override
	public View getView() {
		return convertView;
	}

	@Override
	public TextView getTimeView() {
		return tv_date_time;
	}

	@Override
	public void visibilityUserName(String repairUserName) {
		// The name is replaced only when it is non-empty and the view exists; otherwise the
		// current text and visibility stay as they are.
		if (!TextUtils.isEmpty(repairUserName) && tv_fromName_msg != null) {
			tv_fromName_msg.setVisibility(View.VISIBLE);
			tv_fromName_msg.setText(repairUserName);
		}
	}

	/**
	 * The text always starts with the reporter label. If reportUserName is null, the method
	 * returns before adding any spans or installing the touch listener.
	 */
	public void setUserName(TextView tv_user_span, String reportUserName, String reportUserId, String repairUserName, String repairUserId) {
		tv_user_span.setText("报修人：");
		if (reportUserName == null) {
			return;
		}
		setSpan(tv_user_span, reportUserName, reportUserId);

		if (!TextUtils.isEmpty(repairUserName)) {
			// The repairer name is appended after two spaces, following the reporter span on the
			// same text.
			tv_user_span.append("  维修人:");
			setSpan(tv_user_span, repairUserName, repairUserId);
		}
		// The same manual hit test as in the sent-row delegate: the touch is converted to layout
		// coordinates, and the span at that offset fires on ACTION_UP.
		tv_user_span.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				TextView widget = (TextView) v;
				CharSequence text = widget.getText();
				Spannable stext = Spannable.Factory.getInstance().newSpannable(text);

				int action = event.getAction();

				if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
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

					// The getLineRight check stops a tap in empty space to the right of the text
					// from resolving to the last name's span.
					if (link.length != 0 && x <= layout.getLineRight(line)) {
						if (action == MotionEvent.ACTION_UP) {
							link[0].onClick(widget);
						}
						return true;
					}
				}
				return false;
			}
		});
	}

	private void setSpan(TextView tv_user_span, String username, final String uid) {
		ForegroundColorSpan blue = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.blue));
		// username must be non-null because its length sets the span range. The name gets a blue
		// colour span and a clickable span covering it entirely, which opens the person page for
		// uid.
		SpannableString styledText = new SpannableString(username);
		styledText.setSpan(new LinkUtil.TouchableSpan(android.graphics.Color.WHITE, android.graphics.Color.WHITE, android.graphics.Color.WHITE) {
			public void onClick(View v) {
				Intent intent = CommonVar.getInstance().startGenPersonActivity(mContext,uid);
				if (intent != null) {
					mContext.startActivity(intent);
				}
			}
		}, 0, username.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		styledText.setSpan(blue, 0, username.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_user_span.append(styledText);
	}

	/**
	 * 获取状态
	 */
	private String getStatus(int status) {
		// Codes 1 to 6 have labels; any other code, such as 0, returns the empty string.
		String repair_cate = "";
		switch (status) {
			case 1:
				repair_cate = "待接单";
				break;
			case 2:
				repair_cate = "维修中";
				break;
			case 3:
				repair_cate = "验收中";
				break;
			case 4:
				repair_cate = "已完成";
				break;
			case 5:
				repair_cate = "已取消";
				break;
			case 6:
				repair_cate = "待审批";
				break;
			default:
				break;
		}
		return repair_cate;
	}
}
