/*
 * Binds a WPS online-edit file message to a chat row inflated from item_wps_online_left. The row
 * shows the sender avatar and name, the file title with search highlighting, a file-type icon, an
 * upload progress bar, and tap and long-press actions. The message body is parsed once with Gson
 * into a WpsOnlineEditBean and cached on message.mIExtendTpye, where the handlers read it later.
 * As an ObserverUpload, the class receives upload progress in setProgress, which only acts on the
 * message last bound by initView (mMessage) and limits redraws to about one every 500 ms. A
 * progress call made before the first initView meets a null mMessage and ends in the catch block.
 */
package com.zalralix.ckg.ui.message.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.Utils.PicOptionsUtil;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.views.CircleImageView;
import com.quadevo.common.bean.FileGroupDataBean;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.common.xmpp.extendtype.WpsOnlineEditBean;
import com.quadevo.utilslibrary.FileUtils;
import com.quadevo.utilslibrary.KeyWordUtil;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.zalralix.ckg.ui.message.ChatActivity;
import com.zalralix.ckg.ui.message.MergeMsgDetailActivity;
import com.zalralix.ckg.ui.message.service.ObserverUpload;
import com.zalralix.ckg.ui.message.service.UploadProgressBar;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

public class WpsMsgLeftDelegate implements DisplaybleItem<Message>, ObserverUpload {
	/**
	 * Debounce flag for startFile; it is set on a tap and cleared 1000 ms later.
	 */
	boolean isClick;

	private CircleImageView civ_icon;
	private TextView tv_date_time;
	private TextView tv_fromName_msg; 


	private RelativeLayout rl_file;
	private ImageView iv_file;
	private TextView tv_title, tv_wps_msg_edit, tv_wps_msg_look, tv_wps_msg_save, tv_file_message_state;
	private UploadProgressBar progressbar;

	private View contvertView;
	private ImageView iv_item_select;

	private Context mContext;
	/**
	 * 6 makes an avatar tap open startCustomerUser; 1 turns on the long press on the avatar.
	 */
	private int chat_type;
	/**
	 * When true, the file bubble gets no tap or long-press listeners.
	 */
	private boolean isTransform;
	private String searchKeyWord;
	private String search_msg_id;
	private int keyColor;
	/**
	 * Message from the latest initView; setProgress compares incoming ids against it.
	 */
	private Message mMessage;
	public WpsMsgLeftDelegate(Context context, int chat_type, boolean isTransform, String search_msg_id,
			String searchKeyWord) {
		this.mContext = context;
		this.chat_type = chat_type;
		this.isTransform = isTransform;
		contvertView = View.inflate(mContext, R.layout.item_wps_online_left, null);

		tv_date_time = (TextView) contvertView.findViewById(R.id.tv_date_time);
		civ_icon = (CircleImageView) contvertView.findViewById(R.id.civ_icon);
		tv_fromName_msg = (TextView) contvertView.findViewById(R.id.tv_fromName_msg);

		rl_file= (RelativeLayout) contvertView.findViewById(R.id.rl_file);
		iv_file = (ImageView) contvertView.findViewById(R.id.iv_file);
		tv_title = (TextView) contvertView.findViewById(R.id.tv_title);
		tv_wps_msg_edit = (TextView) contvertView.findViewById(R.id.tv_wps_msg_edit);
		tv_wps_msg_look = (TextView) contvertView.findViewById(R.id.tv_wps_msg_look);
		tv_wps_msg_save = (TextView) contvertView.findViewById(R.id.tv_wps_msg_save);
		tv_file_message_state = (TextView) contvertView.findViewById(R.id.tv_file_message_state);
		progressbar = (UploadProgressBar) contvertView.findViewById(R.id.progressbar);
		iv_item_select = (ImageView) contvertView.findViewById(R.id.iv_item_select);

		this.searchKeyWord = searchKeyWord;
		this.search_msg_id = search_msg_id;
		keyColor = ContextCompat.getColor(context, R.color.red);

		contvertView.setTag(this);

	}
	/**
	 * Starts at construction time. For a row created at time t, progress below 100 arriving at
	 * t+300 ms is dropped, while progress at t+600 ms is applied.
	 */
	long progressDate = System.currentTimeMillis();
	@Override
	public void onUploadResult(FileGroupDataBean lineDataBean, boolean isSuccess, String filepath) {

	}
	@Override
	public void setProgress(final int progress, final String msgId, String savePath) {

		try {
			// 限制刷新频率，完成时总是刷新
			if (msgId.equals(mMessage.getMsgId()) && (System.currentTimeMillis() > progressDate + 500 || progress >= 100)) {
				// The throttle clock is advanced only by progress for the currently bound message.
				progressDate = System.currentTimeMillis();
				if (msgId.equals(mMessage.getMsgId())) {
					mMessage.fileProgress = progress;
					// The posted task reads mMessage.fileProgress when it runs, not the progress
					// value that was passed in.
					CommonVar.getInstance().postTaskSafely(new Runnable() {
						@Override
						public void run() {
							progressbar.setProgress(mMessage.fileProgress);
						}
					});
				}

			}
		} catch (Exception e) {
			// Exceptions such as a null msgId or a null mMessage are printed and swallowed.
			e.printStackTrace();
		}

	}
	@Override
	public void initView(final Message message, final int position, final String user_id, boolean isMoreCheck) {
		mMessage = message;
		if (user_id != null) {
			ImageLoader.getInstance().displayImage(HttpUrls.getAvatarUrl(user_id, 0), civ_icon,
					PicOptionsUtil.getOptions(R.drawable.person_default_avatar));
			// Chat type 1 never shows the name. Otherwise the name shows only when fromNick is
			// non-empty, and the locally stored mark name for the user takes its place.
			if (message.getChatType() == 1) {
				tv_fromName_msg.setVisibility(View.GONE);
			} else if (!TextUtils.isEmpty(message.fromNick)) {
				tv_fromName_msg.setVisibility(View.VISIBLE);
				String markName = SQLiteDBService.getInstance().getUserMarkForUid(user_id);
				if (!TextUtil.isEmpty(markName)) {
					tv_fromName_msg.setText(markName);
				} else {
					tv_fromName_msg.setText(message.fromNick + "");
				}

			} else {
				tv_fromName_msg.setVisibility(View.GONE);
			}

			civ_icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (chat_type == 6) {
						if (mContext instanceof ChatActivity) {
							((ChatActivity) mContext).startCustomerUser(user_id);
						}
					} else {
						Intent intent = CommonVar.getInstance().startGenPersonActivity(mContext, user_id);
						if (null != intent) {
							mContext.startActivity(intent);
						}
					}
				}
			});
			// For chat_type 1, long-pressing the avatar passes the nick and id to
			// chatFragment.setLongClickAtView.
			if (chat_type == 1) {
				
				civ_icon.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						((ChatActivity) mContext).chatFragment.setLongClickAtView(message.fromNick, user_id);
						return true;
					}
				});
			}
			
		}
		// Parsing happens only on the first bind; later binds and the handlers reuse the cached
		// bean.
		if (message.mIExtendTpye == null) {
			message.mIExtendTpye = new Gson().fromJson(message.body, WpsOnlineEditBean.class);
		}
		WpsOnlineEditBean bean = (WpsOnlineEditBean) message.mIExtendTpye;

		// The keyword is highlighted in keyColor only on the message that matches search_msg_id.
		// search_msg_id must be non-null whenever searchKeyWord is non-empty.
		if (!TextUtils.isEmpty(searchKeyWord)) {
			if (search_msg_id.equals(message.message_id)) {
				SpannableString ss = KeyWordUtil.matcherSearchTitle(keyColor, bean.fileName, searchKeyWord);
				tv_title.setText(ss);
			} else {
				tv_title.setText(bean.fileName + "");
			}
		} else {
			tv_title.setText(bean.fileName + "");
		}

		// The icon resource is chosen from the file name by FileUtils.getFileResuress.
		iv_file.setImageResource(FileUtils.getFileResuress(bean.fileName));

		// The progress bar is shown for any send_status other than 0; a null status counts as sent.
		if (message.send_status == null || message.send_status == 0) {
			progressbar.setVisibility(View.GONE);
		} else {
			progressbar.setVisibility(View.VISIBLE);
			progressbar.setProgress(message.fileProgress);
		}
		
		
		
		// Multi-select turns off taps and long presses on the bubble and the avatar, and shows the
		// selection mark.
		if (isMoreCheck) {
			iv_item_select.setVisibility(View.VISIBLE);
			rl_file.setClickable(false);
			rl_file.setLongClickable(false);
			civ_icon.setClickable(false);
			civ_icon.setLongClickable(false);
			if (message.isSelect) {
				iv_item_select.setImageResource(R.drawable.icon_choose_selected);
			} else {
				iv_item_select.setImageResource(R.drawable.icon_choose_default);
			}
		} else {
			iv_item_select.setVisibility(View.GONE);

			if (!isTransform) {
				rl_file.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startFile(message, position);
						
					}
				});

				rl_file.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View paramView) {
						// The menu opens only inside ChatActivity and not while the message is
						// sending (status 2); a null status counts as not sending.
						if (mContext instanceof ChatActivity && (message.send_status == null || message.send_status != 2)) {
							WpsOnlineEditBean bean = (WpsOnlineEditBean) message.mIExtendTpye;
							((ChatActivity) mContext).chatFragment.dataList.clear();
							// "置顶文件" appears only for chat type 0. "识别发票" appears only when
							// fileExt is exactly "pdf", so "PDF" does not add it.
							if (message.getChatType() == 0) {
								((ChatActivity) mContext).chatFragment.dataList.add("置顶文件");
							}
							((ChatActivity) mContext).chatFragment.dataList.add("分享");
							((ChatActivity) mContext).chatFragment.dataList.add("转发");
							((ChatActivity) mContext).chatFragment.dataList.add("引用");
							((ChatActivity) mContext).chatFragment.dataList.add("收藏");
							((ChatActivity) mContext).chatFragment.dataList.add("存到云端");
							if("pdf".equals(bean.fileExt)){
								((ChatActivity) mContext).chatFragment.dataList.add("识别发票");
							}
							((ChatActivity) mContext).chatFragment.dataList.add("存到共\n享文件");
							((ChatActivity) mContext).chatFragment.dataList.add("删除");
							((ChatActivity) mContext).chatFragment.postionItem = position;
							(((ChatActivity) mContext).chatFragment).showLongPopuWindow(paramView);
						}
						// The long press is consumed even when no menu is shown.
						return true;
					}
				});
			}
		}
	}
	
	/**
	 * Taps within 1000 ms of an accepted tap are ignored: with taps at 0 ms, 400 ms and 1100 ms,
	 * the second is dropped and the third opens again. The file history opens only from
	 * ChatActivity or MergeMsgDetailActivity; in any other context the flag is still set.
	 */
	private void startFile(Message message, int position) {
		if (isClick) {//防止点击两次
			return;
		}
		isClick = true;
		if(mContext instanceof ChatActivity){
			((ChatActivity) mContext).fileHistory((WpsOnlineEditBean) message.mIExtendTpye, false);
		}else if(mContext instanceof MergeMsgDetailActivity){
			((MergeMsgDetailActivity) mContext).fileHistory((WpsOnlineEditBean) message.mIExtendTpye, false);
		}

		// The flag is reset through the shared CommonVar handler.
		CommonVar.getInstance().getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				isClick = false;
			}
		}, 1000);
	}

	@Override
	public View getView() {
		return contvertView;
	}

	@Override
	public TextView getTimeView() {
		return tv_date_time;
	}

	@Override
	public void visibilityUserName(String nick) {
		// A null or empty nick leaves the name view unchanged.
		if (!TextUtils.isEmpty(nick)) {
			if (tv_fromName_msg != null) {
				tv_fromName_msg.setVisibility(View.VISIBLE);
				tv_fromName_msg.setText(nick);
			}
		}
	}

	
	
}
