/*
 * Declares the chat list adapter's voice playback, search, user and transform operations for
 * subclasses to implement. It also holds playback state that those subclasses share.
 */
package com.zalralix.ckg.ui.message.adapter;

import android.media.MediaPlayer;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quadevo.common.bean.SimpleUserBean;
import com.quadevo.xmpp.xmpp.bean.Message;

public abstract class BaseChatAdapter extends BaseAdapter {
	/**
	 * A single MediaPlayer is created with each adapter instance and exposed publicly to
	 * subclasses and callers.
	 */
	public MediaPlayer mMediaPlayer = new MediaPlayer();
	public ImageView current_voice;
	public Message voiceMsg;
	/**
	 * It starts as an empty string, not null, so calling equals on it cannot throw before any
	 * voice message is chosen.
	 */
	public String voiceMsgId = "";

	public abstract void downloadVoiceFile(Message msg);

	public abstract void playOtherVoice(Message voicemsg, VoiceMsgLeftDelegate holder);

	public abstract void playAnimation(Message message);

	public abstract void playMusic(final Message message);

	public abstract void setVoiceImageAnimView(int position);

	public abstract void stopUpdateSeekBarProgress();

	public abstract void stopPlayVoice();

	public abstract void setPlayVoice(boolean isPlay);

	public abstract void seekTo(int progress, Message message);

	public abstract void setSearchKey(String keyString, String all_msg_key);

	public abstract void setAddUserId(String userId);

	public abstract void setTOUser(SimpleUserBean tOUser);

	public abstract void unRegister();

	public abstract void setTransform(boolean is_group);

}
