/*
 * Binds a voice message to a chat row inflated once from item_voice_msg_right. The row shows the
 * avatar, a send-status indicator, a bubble whose width grows with the clip length, an optional
 * speech-to-text panel, and a play button with a seek bar. The constructor finds the child views
 * and tags the root view with this delegate. initView is then called on every bind with the
 * message, position, user id and multi-select flag. Playback state lives in the shared ChatAdapter
 * (voiceMsgId, mMediaPlayer, current_voice, voiceMsg); this class reads it to choose the play icon
 * and hands play and seek actions to dealPlayVoice, stopUpdateSeekBarProgress and seekTo.
 */
package com.zalralix.ckg.ui.message.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quadevo.base.Utils.PicOptionsUtil;
import com.quadevo.base.Utils.ScreenUtil;
import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.views.CircleImageView;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.zalralix.ckg.ui.message.ChatActivity;
import com.zalralix.ckg.ui.videocall.VideoManager;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class VoiceMsgRightDelegate implements DisplaybleItem<Message> {
	private CircleImageView civ_icon;
	public LinearLayout ll_voice;
	public TextView tv_voice;
	private TextView tv_date_time;
	public TextView tv_fromName_msg;
	private View convertView;
	private Context mContext;
	private RelativeLayout rl_detail_nosend;// 发送遇到问题,重新发送
	private ImageView iv_detail_nosend;
	private ProgressBar pb_detail_just_send;// 正在发送
	private ImageView iv_item_select;
	private RelativeLayout rl_voice_transform;// 转文字时显示此布局
	private TextView tv_voice_str;// 转换成的文字
	private TextView tv_transform_state;// 正在转换还是转换完成
	private ImageView iv_finish;
	private ProgressBar pb_state;
	public ImageView iv_voice;
	public ImageView iv_voice_image_anim;
	public ImageView iv_voice_play;
	private SeekBar voiceSeekBar;
	private TextView tv_play_time;
	private RelativeLayout rl_msg;
	/**
	 * Shared adapter whose playback fields are read on every bind and whose methods receive play
	 * and seek requests.
	 */
	private ChatAdapter mChatAdapter;

	public VoiceMsgRightDelegate(Context context, ChatAdapter chatAdapter) {
		this.mContext = context;
		mChatAdapter=chatAdapter;
		convertView = View.inflate(mContext, R.layout.item_voice_msg_right,
				null);

		tv_date_time = (TextView) convertView.findViewById(R.id.tv_date_time);
		civ_icon = (CircleImageView) convertView.findViewById(R.id.civ_icon);
		tv_fromName_msg = (TextView) convertView
				.findViewById(R.id.tv_fromName_msg);

		ll_voice = (LinearLayout) convertView.findViewById(R.id.ll_voice);
		tv_voice = (TextView) convertView.findViewById(R.id.tv_voice);

		rl_detail_nosend = (RelativeLayout) convertView
				.findViewById(R.id.rl_detail_nosend);
		iv_detail_nosend = (ImageView) convertView
				.findViewById(R.id.iv_detail_nosend);
		pb_detail_just_send = (ProgressBar) convertView
				.findViewById(R.id.pb_detail_just_send);
		iv_item_select = (ImageView) convertView.findViewById(R.id.iv_item_select);

		rl_voice_transform = (RelativeLayout) convertView
				.findViewById(R.id.rl_voice_transform);
		tv_voice_str = (TextView) convertView.findViewById(R.id.tv_voice_str);
		tv_transform_state = (TextView) convertView
				.findViewById(R.id.tv_transform_state);
		iv_finish = (ImageView) convertView.findViewById(R.id.iv_finish);
		pb_state = (ProgressBar) convertView.findViewById(R.id.pb_state);

		iv_voice_play = (ImageView) convertView.findViewById(R.id.iv_voice_play);
		voiceSeekBar = (SeekBar) convertView.findViewById(R.id.voiceSeekBar);
		tv_play_time = (TextView) convertView.findViewById(R.id.tv_play_time);
		rl_msg = (RelativeLayout) convertView.findViewById(R.id.rl_msg);

		// Lets any code holding the row view get back to this delegate through getTag().
		convertView.setTag(this);
	}

	@Override
	public void initView(final Message message, final int position,
			final String user_id, boolean isMoreCheck) {

		if (isMoreCheck) {//多选状态
			iv_item_select.setVisibility(View.VISIBLE);
		} else {
			iv_item_select.setVisibility(View.GONE);
		}
		// With a null user_id this whole block is skipped, so the avatar, status views and their
		// listeners keep whatever an earlier bind set.
		if (user_id != null) {
			ImageLoader.getInstance().displayImage(
					HttpUrls.getAvatarUrl(user_id, 0),
					civ_icon,
					PicOptionsUtil.getOptions(R.drawable.person_default_avatar));

			tv_fromName_msg.setVisibility(View.GONE);
			
			if (message.send_status == 2) {//正在发送
				rl_detail_nosend.setVisibility(View.VISIBLE);
				pb_detail_just_send.setVisibility(View.VISIBLE);
				iv_detail_nosend.setVisibility(View.GONE);
			} else if (message.send_status == 1) {//发送失败
				rl_detail_nosend.setVisibility(View.VISIBLE);
				iv_detail_nosend.setVisibility(View.VISIBLE);
				pb_detail_just_send.setVisibility(View.GONE);
			}else {//发送成功,不显示
				rl_detail_nosend.setVisibility(View.GONE);
				iv_detail_nosend.setVisibility(View.GONE);
				pb_detail_just_send.setVisibility(View.GONE);
			}
			
			// In multi-select, clickability is switched off rather than listeners removed. Setting
			// a listener again on a later normal bind makes the view clickable again.
			if (!isMoreCheck) {//不是多选状态
			
			
				civ_icon.setOnClickListener(new View.OnClickListener() {//打开个人详情
					@Override
					public void onClick(View v) {
						Intent intent = CommonVar.getInstance().startGenPersonActivity(mContext,
								user_id);
						if (null != intent) {
							mContext.startActivity(intent);
						}
					}
				});

				iv_detail_nosend.setOnClickListener(new View.OnClickListener() {//重新发送
					@Override
					public void onClick(View v) {
						if (!(mContext instanceof ChatActivity)) {
							return;
						}
						// The message is marked as sending and the indicator switched before
						// reSendMessage runs. The row then shows progress at once, without waiting
						// for a rebind.
						message.send_status = 2;
						rl_detail_nosend.setVisibility(View.VISIBLE);
						pb_detail_just_send.setVisibility(View.VISIBLE);
						iv_detail_nosend.setVisibility(View.GONE);

						((ChatActivity) mContext).chatFragment
								.reSendMessage(message);
					}
				});
			}else {
				civ_icon.setClickable(false);
				iv_detail_nosend.setClickable(false);
			}
		}

		// len is treated as seconds: a len of 5 prints as 5'' here and becomes 5000 ms as the seek
		// bar maximum below.
		tv_voice.setText(message.len + "''");

		ViewGroup.LayoutParams params = ll_voice.getLayoutParams();

		// Ten units per second of length are passed to ScreenUtil.getVoiceWidth, and the cast
		// drops any fraction. 20 dp is added before the sum is converted to pixels.
		int voiceWidth = ScreenUtil.getVoiceWidth((int) (message.len * 10));
		params.width = ScreenUtil.dpTopx(mContext, voiceWidth + 20);
		ll_voice.setLayoutParams(params);

		// 转文字
		if (message.transformState == 0) {
			rl_voice_transform.setVisibility(View.GONE);// 未转换
		} else {
			rl_voice_transform.setVisibility(View.VISIBLE);
			tv_voice_str.setText(message.voiceStr);

			if (message.transformState == 1) {
				pb_state.setVisibility(View.VISIBLE);
				tv_transform_state.setText("转换中");
				iv_finish.setVisibility(View.GONE);
			} else if (message.transformState == 2) {
				pb_state.setVisibility(View.GONE);
				iv_finish.setVisibility(View.VISIBLE);
				tv_transform_state.setText("转换完成");
			}
		}
		// Maximum and progress are both in milliseconds. voiceProgress is kept on the message, so
		// a recycled row restores the played position.
		voiceSeekBar.setMax((int) (message.len*1000));
		voiceSeekBar.setProgress(message.voiceProgress);
		tv_play_time.setText(duration2Time(message.voiceProgress));
		// 暂停或开始语音
		if(!TextUtils.isEmpty(mChatAdapter.voiceMsgId)&&!mChatAdapter.voiceMsgId.equals(message.getMsgId()))
		{
			iv_voice_play.setImageResource(R.drawable.icon_voice_play_white);
		}else if(mChatAdapter.mMediaPlayer.isPlaying()){
			iv_voice_play.setImageResource(R.drawable.icon_voice_stop_white);
			// Records this row's button as the adapter's current voice button.
			mChatAdapter.current_voice=iv_voice_play;
		}else{
			iv_voice_play.setImageResource(R.drawable.icon_voice_play_white);
		}
		if (isMoreCheck) {
			iv_voice_play.setClickable(false);
			rl_msg.setLongClickable(false);
			voiceSeekBar.setClickable(false);
			voiceSeekBar.setEnabled(false);
			voiceSeekBar.setFocusable(false);
			if (message.isSelect) {
				iv_item_select.setImageResource(R.drawable.icon_choose_selected);
			} else {
				iv_item_select.setImageResource(R.drawable.icon_choose_default);
			}
		} else {
			voiceSeekBar.setClickable(true);
			voiceSeekBar.setEnabled(true);
			voiceSeekBar.setFocusable(true);
			// onProgressChanged refreshes the time label for both user drags and programmatic
			// updates. Touching the bar stops the adapter's periodic progress updates, and
			// releasing it seeks to the chosen millisecond.
			voiceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					tv_play_time.setText(duration2Time(progress));
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					mChatAdapter.stopUpdateSeekBarProgress();
				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					mChatAdapter.seekTo(seekBar.getProgress(), message);
				}
			});
			iv_voice_play.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Playback is refused with a toast while a call is active.
					if(VideoManager.getInstance().isCalling()){
						ToastUtils.showTextToast(mContext.getApplicationContext(),"您正在会议中，请稍后再试",true,60);
						return;
					}
					// voiceMsg is set first because dealPlayVoice is given that field, together
					// with this delegate.
					mChatAdapter.voiceMsg = message;
					mChatAdapter.dealPlayVoice(mChatAdapter.voiceMsg,VoiceMsgRightDelegate.this);
				}
			});
			rl_msg.setOnLongClickListener(new View.OnLongClickListener() {//长按聊天气泡
				@Override
				public boolean onLongClick(View paramView) {
					// No menu while the message is sending (status 2), but the long press is still
					// consumed.
					if (message.send_status != 2) {
						if (!(mContext instanceof ChatActivity)) {
							return true;
						}

						((ChatActivity) mContext).chatFragment.dataList.clear();

						((ChatActivity) mContext).chatFragment.dataList
								.add("分享");
						((ChatActivity) mContext).chatFragment.dataList
								.add("转发");
						((ChatActivity) mContext).chatFragment.dataList
								.add("撤回");
						((ChatActivity) mContext).chatFragment.dataList
								.add("转文字");
						((ChatActivity) mContext).chatFragment.dataList
								.add("删除");

						((ChatActivity) mContext).chatFragment.postionItem = position;
						(((ChatActivity) mContext).chatFragment)
								.showLongPopuWindow(paramView);
					}
					return true;
				}
			});
			
			rl_voice_transform
			.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View paramView) {
					// Copies the recognised text only when it exists; nothing happens and no toast
					// appears while voiceStr is null.
					if (null != message.voiceStr) {
						
						ClipboardManager cmb = (ClipboardManager) mContext
								.getSystemService(Context.CLIPBOARD_SERVICE);
						  if (cmb != null) { 
						  cmb.setPrimaryClip(ClipData.newPlainText(null, message.voiceStr)); }
						ToastUtils.showDownToast(mContext, "文字复制成功", 60);
					}

					return true;
				}
			});
		}
	}
	
	/**
	 * Converts milliseconds to m:ss. For example, 65432 gives 65 s, which is 1 minute and 5
	 * seconds, so "1:05". Anything under 1000 also gives "0:00". Minutes are not capped, so
	 * 3725000 gives "62:05".
	 */
	private String duration2Time(int duration){
		if(duration == 0){
			return "0:00";
		}
		int time = duration / 1000;
		int minute = time / 60;
		int second = time % 60;
		return minute + "" + ":" + (second < 10 ? ("0" + second) : (second + ""));
	}

	@Override
	public TextView getTimeView() {
		return tv_date_time;
	}

	@Override
	public View getView() {
		return convertView;
	}

	/**
	 * Does nothing; in this row the sender name is only ever hidden, by initView.
	 */
	@Override
	public void visibilityUserName(String name) {
	}

}
