/*
 * Binds a list of MassListDataBean entries into a RecyclerView, each row showing recipient count,
 * names, time, one content block picked by msgType, and a button that opens ChatActivity for that
 * entry. Voice rows share one lazily created MediaPlayer: a play tap runs dealPlayVoice, then
 * playOtherVoice, then playMusic, after downloadVoice fetches the file when no local path is
 * cached. Playback state is kept in fields shared by all rows, and a one-second runnable on
 * CommonVar's handler advances voiceProgress and redraws the list until it is removed. A
 * proximity-sensor listener is registered on first playback and removed by unRegister.
 */
package com.zalralix.ckg.ui.mass;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.PowerManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.quadevo.base.Utils.ScreenUtil;
import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.loader.GlideImageLoader;
import com.quadevo.base.views.face.FaceConversionUtil;
import com.quadevo.common.bean.Video;
import com.quadevo.common.bean.mass.MassListDataBean;
import com.quadevo.utilslibrary.TimeUtils;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.ui.message.ChatActivity;
import com.zalralix.ckg.ui.message.service.download.DownloadTools;
import com.zalralix.ckg.ui.message.service.download.onDownloadListener;
import com.zalralix.ckg.ui.message.video.VideoPlayActivity;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.ui.videocall.VideoManager;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MassAdapter extends RecyclerView.Adapter implements SensorEventListener {
    /**
     * Used to inflate rows and fetch system services, and cast to Activity when the send button is
     * tapped, so the adapter must be built with an Activity context.
     */
    private Context context;
    /**
     * Adapter-owned list: setData replaces its contents and addAllData prepends to it.
     */
    private List<MassListDataBean> list = new ArrayList<>();
    private SensorManager mSensorManager;
    private Sensor mSensor;
    private AudioManager audioManager;
    private PowerManager powerManager;
    /**
     * Play/stop icon of the row whose playback was last started; it is reassigned only when
     * playOtherVoice gets a non-null holder.
     */
    private ImageView current_voice;//语音的图标
    /**
     * Created on the first dealPlayVoice call and reused for every voice row.
     */
    public MediaPlayer mMediaPlayer;
    /**
     * Id of the item last passed to dealPlayVoice, 0 before any playback; it decides which row's
     * icon shows stop and whether seek-bar drags move the player.
     */
    private int voiceMsgId;
    private boolean hasPlayVoice;
    /**
     * Item currently driven by the player and advanced by the one-second runnable.
     */
    private MassListDataBean voiceMsg;
    /**
     * Item from the previous dealPlayVoice call; setLastView and stopVoiceByMsg reset its
     * progress.
     */
    private MassListDataBean voiceLastMsg;
    boolean isPlayVoice;
    boolean isPlayRightVoice;

    public MassAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every message type uses this one layout, since getItemViewType returns the default type;
        // each init method shows or hides the content blocks instead.
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_mass_list_view, parent, false);
        RecyclerView.ViewHolder holder = new MassAdapterHolder(inflate);

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final MassAdapterHolder massHolder = (MassAdapterHolder) holder;
        final MassListDataBean massListDataBean = list.get(position);
        // Only types 1 to 4 are handled; any other value binds nothing, so a recycled holder keeps
        // the texts and visibility from its previous item.
        switch (massListDataBean.msgType) {
            case 1://文本消息
                initTextMsg(massHolder, massListDataBean);
                break;
            case 2://图片消息
                initImageMsg(massHolder, massListDataBean);
                break;
            case 3://视屏消息
                initVideoMsg(massHolder, massListDataBean);
                break;
            case 4://语音消息
                initVoiceMsg(massHolder, massListDataBean);
                break;
        }
        // Request code 100 means the result is delivered to the hosting Activity's
        // onActivityResult; the extras carry zeros for the ids not used, CHAT_TYPE 5 and this
        // entry's id as a string.
        massHolder.tv_send_mass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ChatActivity.class);
                intent.putExtra("to_uid", "0");
                intent.putExtra("gid", "0");
                intent.putExtra("CHAT_TYPE", 5);
                intent.putExtra("theme_id", "0");
                intent.putExtra("mass_id", (list.get(position).id+""));
                ((Activity) context).startActivityForResult(intent, 100);
            }
        });
    }

    private void initVoiceMsg(final MassAdapterHolder massHolder, final MassListDataBean massListDataBean) {
        massHolder.rl_mass_voice.setVisibility(View.VISIBLE);
        massHolder.rl_mass_image.setVisibility(View.GONE);
        massHolder.tv_mass_content.setVisibility(View.GONE);
        massHolder.tv_user_title.setText("接收人("+massListDataBean.sendUserCount+")");
        massHolder.tv_user_names.setText(massListDataBean.sendUserTitle);
        massHolder.tv_time.setText(TimeUtils.getTime(massListDataBean.createTime));
        // msgLength is in seconds, shown with a double quote mark, while progress is in
        // milliseconds, so a 5-second clip gets a seek-bar max of 5000.
        massHolder.tv_voice.setText(massListDataBean.msgLength + "''");
        ViewGroup.LayoutParams lp = massHolder.ll_voice.getLayoutParams();
        // The length times ten is cast to int before ScreenUtil.getVoiceWidth, so 3.5 seconds
        // passes 35; 20 dp is then added to the returned width before converting to pixels.
        int voiceWidth = ScreenUtil.getVoiceWidth((int) (massListDataBean.msgLength * 10));
        lp.width = ScreenUtil.dpTopx(context, 20 + voiceWidth);
        massHolder.ll_voice.setLayoutParams(lp);
        massHolder.voiceSeekBar.setMax((int) (massListDataBean.msgLength * 1000));
        // Progress comes from the item rather than the player, so the runnable's
        // notifyDataSetChanged moves the bar by rebinding.
        massHolder.voiceSeekBar.setProgress(massListDataBean.voiceProgress);
        massHolder.tv_play_time.setText(duration2Time(massListDataBean.voiceProgress));
        // The stop icon shows only for the row matching voiceMsgId while the player is actually
        // playing; a paused or different row shows play.
        if (voiceMsgId != massListDataBean.id) {
            massHolder.iv_voice_play.setImageResource(R.drawable.icon_voice_play_white);
        } else if (mMediaPlayer != null && mMediaPlayer.isPlaying() && voiceMsgId == massListDataBean.id) {
            massHolder.iv_voice_play.setImageResource(R.drawable.icon_voice_stop_white);
        } else {
            massHolder.iv_voice_play.setImageResource(R.drawable.icon_voice_play_white);
        }
        massHolder.voiceSeekBar.setClickable(true);
        massHolder.voiceSeekBar.setEnabled(true);
        massHolder.voiceSeekBar.setFocusable(true);
        // The listener is replaced on every bind so it captures the item currently shown in this
        // recycled holder.
        massHolder.voiceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                massHolder.tv_play_time.setText(duration2Time(i));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops the one-second ticker while dragging this item's row so it does not move
                // the thumb under the finger.
                if (voiceMsgId == massListDataBean.id) {
                    stopUpdateSeekBarProgress();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Releasing the thumb stores the position on the item even when it is not playing,
                // so the next fresh play of that item starts there.
                seekTo(seekBar.getProgress(), massListDataBean);
            }
        });
        massHolder.iv_voice_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Voice playback is refused during a video call, leaving the player untouched.
                if (VideoManager.getInstance().isCalling()) {
                    ToastUtils.showTextToast(context.getApplicationContext(), "您正在会议中，请稍后再试", true, 60);
                    return;
                }
                dealPlayVoice(massHolder, massListDataBean);
            }
        });
    }

    /**
     * Converts milliseconds to m:ss with seconds zero-padded and minutes uncapped: 65000 gives 65
     * seconds, 1 minute and 5, so "1:05"; 999 truncates to "0:00", and 3600000 gives "60:00".
     */
    private String duration2Time(int duration) {
        if (duration == 0) {
            return "0:00";
        }
        String time = "";
        duration = duration / 1000;
        int minute = duration / 60;
        int second = duration % 60;
        time += minute + "";
        time += ":";
        time += second < 10 ? "0" + second : second + "";
        return time;
    }

    private void initVideoMsg(MassAdapterHolder massHolder, final MassListDataBean massListDataBean) {
        massHolder.rl_mass_voice.setVisibility(View.GONE);
        massHolder.iv_mass_video.setVisibility(View.VISIBLE);
        massHolder.rl_mass_image.setVisibility(View.VISIBLE);
        massHolder.tv_mass_content.setVisibility(View.GONE);
        massHolder.tv_user_title.setText("接收人("+massListDataBean.sendUserCount+")");
        massHolder.tv_user_names.setText(massListDataBean.sendUserTitle);
        massHolder.tv_time.setText(TimeUtils.getTime(massListDataBean.createTime));
        // msgLink holds the preview image, also passed to VideoPlayActivity as Image64_str, while
        // msg holds the video itself.
        GlideImageLoader.getInstance().displayImage(context, massListDataBean.msgLink, massHolder.iv_mass_image);
        massHolder.iv_mass_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (VideoManager.getInstance().isCalling()) {
                    ToastUtils.showTextToast(context.getApplicationContext(), "您正在会议中，请稍后再试", true, 60);
                    return;
                }
                Intent intent = new Intent(context, VideoPlayActivity.class);
                Video video = new Video();
                video.messageId = massListDataBean.id + "";
                video.setVideo(massListDataBean.msg);
                intent.putExtra("Image64_str", massListDataBean.msgLink);
                intent.putExtra("video", video);
                context.startActivity(intent);
            }
        });
    }

    private void initImageMsg(MassAdapterHolder massHolder, final MassListDataBean massListDataBean) {
        massHolder.rl_mass_voice.setVisibility(View.GONE);
        massHolder.iv_mass_image.setVisibility(View.VISIBLE);
        massHolder.iv_mass_video.setVisibility(View.GONE);
        massHolder.rl_mass_image.setVisibility(View.VISIBLE);
        massHolder.tv_mass_content.setVisibility(View.GONE);
        massHolder.tv_user_title.setText("接收人("+massListDataBean.sendUserCount+")");
        massHolder.tv_user_names.setText(massListDataBean.sendUserTitle);
        massHolder.tv_time.setText(TimeUtils.getTime(massListDataBean.createTime));
        // For image entries msg is the image source, loaded into the same ImageView the video
        // branch uses for its preview.
        GlideImageLoader.getInstance().displayImage(context, massListDataBean.msg, massHolder.iv_mass_image);
        massHolder.iv_mass_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<String> strings = new ArrayList<>();
                strings.add(massListDataBean.msg);
                // The gallery gets a single-element list with start index 0, so only this image is
                // browsable.
                Intent intent = CommonVar.getInstance().startGalleryAnimation(context, null, strings, 0, true);
                context.startActivity(intent);
            }
        });
    }

    private void initTextMsg(MassAdapterHolder massHolder, MassListDataBean massListDataBean) {
        massHolder.rl_mass_voice.setVisibility(View.GONE);
        massHolder.rl_mass_image.setVisibility(View.GONE);
        massHolder.tv_mass_content.setVisibility(View.VISIBLE);
        massHolder.tv_user_title.setText("接收人("+massListDataBean.sendUserCount+")");
        massHolder.tv_user_names.setText(massListDataBean.sendUserTitle);
        massHolder.tv_time.setText(TimeUtils.getTime(massListDataBean.createTime));
        // An empty msg clears the text, so a recycled holder does not keep the old one.
        if(!TextUtils.isEmpty(massListDataBean.msg)){
            // The text goes through FaceConversionUtil, which returns a SpannableString that is
            // set instead of the plain msg.
            SpannableString expressionString = FaceConversionUtil.getInstace(context)
                    .getExpressionString(context, massListDataBean.msg);
            massHolder.tv_mass_content.setText(expressionString);

        } else {
            massHolder.tv_mass_content.setText("");
        }

    }

    /**
     * A null argument leaves the list empty; neither this nor addAllData notifies the
     * RecyclerView, so the caller must call a notify method afterwards.
     */
    public void setData(List<MassListDataBean> data) {
        list.clear();
        if (data != null) {
            list.addAll(data);
        }
    }

    /**
     * Inserts the batch at the front in its given order: with [C, D] held, adding [A, B] yields
     * [A, B, C, D].
     */
    public void addAllData(List<MassListDataBean> data) {
        if (data != null) {
            list.addAll(0,data);
        }
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Both sensor callbacks are empty, so the proximity listener registered in initManager changes
     * nothing in playback.
     */
    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    /**
     * audioManager acts as the run-once guard; unRegister nulls it, so the next playback fetches
     * the services and registers the listener again.
     */
    private void initManager() {
        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
            powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            register();//注册监听器
        }

    }

    private void register() {
        mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * 播放语音
     */
    public void dealPlayVoice(MassAdapterHolder holder, final MassListDataBean voiceMsg) {
        if (mMediaPlayer == null) {//判断mediaplayer是否为空
            mMediaPlayer = new MediaPlayer();
        }
        this.voiceMsg = voiceMsg;
        hasPlayVoice = true;
        initManager();
        Mylog.i("11111111111 dealPlayVoice");
        if (mMediaPlayer.isPlaying()) {
            //有播放时再点击同样的条目停止播放
            if (voiceMsgId == voiceMsg.id) {
                //停止播放当前语音,直接停止即可
                pause();
            } else {
                stopVoiceByMsg();
                playOtherVoice(holder, voiceMsg);
            }
        } else {
            setLastView(voiceMsg);
            playOtherVoice(holder, voiceMsg);
        }
        voiceMsgId = voiceMsg.id;
        voiceLastMsg = voiceMsg;
    }

    /**
     * The player keeps its position and the item keeps voiceProgress; only the ticker and icon are
     * reset.
     */
    private void pause() {
        mMediaPlayer.pause();
        isPlayVoice = false;
        current_voice.setImageResource(com.zalralix.imlibrary.R.drawable.icon_voice_play_white);
        stopUpdateSeekBarProgress();
    }

    /**
     * Removes only this adapter's runnable from the shared handler, so the progress ticks stop but
     * the player keeps running.
     */
    public void stopUpdateSeekBarProgress() {
        CommonVar.getInstance().getHandler().removeCallbacks(runnable);
    }

    /**
     * Acts only when the same id is played again after stopping; a different item leaves the
     * earlier row's progress untouched.
     */
    private void setLastView(MassListDataBean voiceMsg) {
        //如果此时不是在说话,则需要改变前一个的图标
        if (voiceMsgId == voiceMsg.id) {
            voiceLastMsg.voiceProgress = 0;
            voiceLastMsg.isPlay = false;
            notifyDataSetChanged();
        }
    }

    /**
     * Runs when switching from one playing item to another; current_voice is non-null only after
     * an earlier play, and voiceLastMsg is then the old item being reset.
     */
    public void stopVoiceByMsg() {
        if (current_voice != null) {
            voiceLastMsg.voiceProgress = 0;
            voiceLastMsg.isPlay = false;
            setVoiceImageAnimView(0);
            notifyDataSetChanged();
        }
    }

    /**
     * Type 0 stops the player and clears voiceMsg's progress only once it has reached the end:
     * with msgLength 4, progress 4000 is reset but 3000 is kept. Any other type only sets the flag
     * and shows the stop icon on current_voice.
     */
    public void setVoiceImageAnimView(int type) {
        if (type == 0) {//when stop
            isPlayVoice = false;
            mMediaPlayer.stop();
            if (voiceMsg.voiceProgress >= voiceMsg.msgLength * 1000) {
                voiceMsg.voiceProgress = 0;
                voiceMsg.isPlay = false;
                notifyDataSetChanged();
            }
            stopUpdateSeekBarProgress();
            current_voice.setImageResource(com.zalralix.imlibrary.R.drawable.icon_voice_play_white);
        } else {
            isPlayVoice = true;
            current_voice.setImageResource(com.zalralix.imlibrary.R.drawable.icon_voice_stop_white);
        }
    }

    /**
     * A null holder keeps the previous current_voice, so icon updates go to the row played before.
     */
    public void playOtherVoice(MassAdapterHolder holder, MassListDataBean voiceMsg) {
        isPlayRightVoice = false;
        if (holder != null) {
            current_voice = holder.iv_voice_play;
        }
        // An empty link_location means the file is not yet local and must be downloaded before
        // playing.
        if (!TextUtil.isEmpty(voiceMsg.link_location)) {//下载过
            playMusic(voiceMsg);
        } else {
            downloadVoice(voiceMsg);
        }
    }

    private void downloadVoice(final MassListDataBean voiceMsg) {
        DownloadTools.getInstance().downloadFile(voiceMsg.msg, new onDownloadListener() {
            @Override
            public void initDownload(int filesize) {

            }

            @Override
            public void onDownloadProcess(int uploadSize) {

            }

            @Override
            public void onDownloadDone(int result_code, Object result) {
                {
                    // The local path is cached on the item, so later plays of it skip the download
                    // and go straight to playMusic.
                    voiceMsg.link_location = ((File) result).getAbsolutePath();
                    playMusic(voiceMsg);
                }
            }

            @Override
            public String getThreadTag() {
                return "voice";
            }

            @Override
            public void onDownloadCancer() {

            }
        });
    }

    /**
     * The ticker is posted before the player starts. The quick branch resumes the already loaded
     * source when voiceMsg has progress inside its length, isPlay is set and its id equals
     * voiceMsgId. Otherwise the player is reset, loads the local file synchronously and seeks to
     * the stored progress: dragging an idle item's bar to 2000 and tapping play starts it at 2
     * seconds.
     */
    public void playMusic(final MassListDataBean chatMessage) {
        setVoiceImageAnimView(1);
        try {
            playAnimation(chatMessage);
            if (voiceMsg.voiceProgress > 0 && voiceMsg.voiceProgress <= voiceMsg.msgLength * 1000 && voiceMsg.isPlay
                    && voiceMsgId == voiceMsg.id) {
                mMediaPlayer.seekTo(voiceMsg.voiceProgress);
                mMediaPlayer.start();
            } else {
                mMediaPlayer.reset();
                mMediaPlayer.setDataSource(chatMessage.link_location);
                mMediaPlayer.prepare();
                voiceMsg.isPlay = true;
                mMediaPlayer.seekTo(voiceMsg.voiceProgress);
                mMediaPlayer.start();
                // Natural end of playback goes through stopPlayVoice, which zeroes the item and
                // removes the ticker.
                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        stopPlayVoice(); // stop animation
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
            // A failure in loading, preparing or starting leaves the player stopped, so the ticker
            // and icon are reset to match.
            stopUpdateSeekBarProgress();
            isPlayVoice = false;
            current_voice.setImageResource(com.zalralix.imlibrary.R.drawable.icon_voice_play_white);
        }
    }

    /**
     * Each null check returns early in order, so without a current_voice the item is reset but the
     * list is not redrawn and the ticker is not removed.
     */
    public void stopPlayVoice() {
        isPlayVoice = false;
        if (mMediaPlayer == null) return;
        mMediaPlayer.stop();
        if (voiceMsg == null) return;
        voiceMsg.voiceProgress = 0;
        voiceMsg.isPlay = false;
        if (current_voice == null) return;
        notifyDataSetChanged();
        stopUpdateSeekBarProgress();
        current_voice.setImageResource(com.zalralix.imlibrary.R.drawable.icon_voice_play_white);
    }

    /**
     * The player moves only for the item matching voiceMsgId while playing; re-posting the
     * runnable restores the ticker removed in onStartTrackingTouch, leaving a single tick chain.
     */
    public void seekTo(int progress, MassListDataBean voiceMsg) {
        voiceMsg.voiceProgress = progress;
        if (voiceMsgId == voiceMsg.id) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.seekTo(progress);
                playAnimation(voiceMsg);
            }
        }
    }


    /**
     * Removes the sensor listener and clears audioManager so initManager registers again later;
     * the MediaPlayer is not stopped here.
     */
    public void unRegister() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
            audioManager = null;
        }
    }

    /**
     * Each tick adds 1000 ms to voiceMsg, redraws the list so onBindViewHolder updates the bar and
     * time, then re-posts itself: three ticks give 3000, shown as "0:03". The loop runs until
     * stopUpdateSeekBarProgress removes it.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            voiceMsg.voiceProgress = voiceMsg.voiceProgress + 1000;
            notifyDataSetChanged();
            playAnimation(voiceMsg);
        }
    };

    /**
     * The argument is not read; every tick advances the voiceMsg field, and the same runnable
     * instance is posted one second later.
     */
    public void playAnimation(final MassListDataBean chatMessage) {
        CommonVar.getInstance().getHandler().postDelayed(runnable, 1000);
    }
}
