/*
 * Shows two on/off switches, vibrate and voice, and saves each toggle at once as a boolean
 * preference. The "type" extra picks which pair of preference keys and which title are used: 1
 * selects the call keys, 2 the service keys, and any other value keeps the default keys. The keys
 * are chosen in onCreate and must be set before initView reads the stored values with them.
 */
package com.zalralix.ckg.ui.userinfo.accountinfo.setup;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.views.SecondTitleBarViewImg;
import com.quadevo.utilslibrary.PreferenceUtils;
import com.zalralix.mylibrary.R;

public class NewInfoNotifySettingActivity extends BaseActivity {
	private SecondTitleBarViewImg rl_titlebar;
	private ImageView iv_switch_vibrate, iv_switch_voice;
	private boolean isVibrate = true;
	private boolean isVoice = true;
	private int type;
	/**
	 * Preference keys for the voice and vibrate switches; onCreate may replace both, so later
	 * reads and writes follow the chosen type.
	 */
	private String voice_type="set_have_voice";
	private String vibrate_type="set_have_vibrate";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_newinfo_notify_setting);
		type = getIntent().getIntExtra("type", 0);
		if(type == 1){
			voice_type="set_have_call_voice";
			vibrate_type="set_have_call_vibrate";
		}else if(type == 2){
			voice_type="set_have_service_voice";
			vibrate_type="set_have_service_vibrate";
		}
	}

	@Override
	protected void click(View v) {
		int id = v.getId();
		if (id == R.id.iv_left) {
			this.finish();
		} else if (id == R.id.iv_switch_vibrate) {
			// setSwitch draws the off image for true, so it is passed the value from before the
			// flip: a vibrate setting of true shows switch_off, then false is stored.
			setSwitch(iv_switch_vibrate, isVibrate);
			isVibrate = !isVibrate;
			PreferenceUtils.getInstance(this.getApplicationContext()).put(vibrate_type, isVibrate);
		} else if (id == R.id.iv_switch_voice) {
			setSwitch(iv_switch_voice, isVoice);
			isVoice = !isVoice;
			PreferenceUtils.getInstance(this.getApplicationContext()).put(voice_type, isVoice);
		}
	}

	@Override
	public void initTitleView() {
		rl_titlebar = (SecondTitleBarViewImg) this
				.findViewById(R.id.rl_titlebar);
		// Type 0 gets the general title and 2 the service title; every other value, 1 included,
		// gets the call-invitation title.
		if(type == 0){
			rl_titlebar.setTitleText("新消息通知");
		} else if(type == 2){
                rl_titlebar.setTitleText("客服消息声音提醒");
        } else{
        	 rl_titlebar.setTitleText("语音和视频通话邀请");
        }
		rl_titlebar.setBtnLeftOnclickListener(this);
	}

	@Override
	public void initView() {
		iv_switch_vibrate = (ImageView) this.findViewById(R.id.iv_switch_vibrate);
		iv_switch_voice = (ImageView) this.findViewById(R.id.iv_switch_voice);
		// A key that was never written reads as true, so both switches start on.
		isVibrate = PreferenceUtils.getInstance(this.getApplicationContext()).getBoolean(vibrate_type, true);
		isVoice = PreferenceUtils.getInstance(this.getApplicationContext()).getBoolean(voice_type, true);
		// Negated because setSwitch shows switch_off for true; a stored true therefore draws
		// switch_on.
		setSwitch(iv_switch_vibrate, !isVibrate);
		setSwitch(iv_switch_voice, !isVoice);
	}

	@Override
	public void initListener() {
		iv_switch_vibrate.setOnClickListener(this);
		iv_switch_voice.setOnClickListener(this);
	}

	private void setSwitch(ImageView iv_switch, boolean switchTrue) {
		if (switchTrue) {
			iv_switch.setImageResource(R.drawable.switch_off);
		} else {
			iv_switch.setImageResource(R.drawable.switch_on);
		}
	}

}
