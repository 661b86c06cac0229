/*
 * Builds and binds the view for an incoming voice message row. The row holds the avatar and sender
 * name, a duration label that sets the bubble width, a speech-to-text panel, and a seek bar with a
 * play button. The constructor inflates the layout once and caches the child views, and initView
 * refreshes them from a Message on each bind. Playback state lives in the shared ChatAdapter
 * (voiceMsgId, mMediaPlayer, current_voice, voiceMsg). This delegate reads that state to pick the
 * play icon and hands play and seek requests back to the adapter. Popup menus and the avatar long
 * press go through ChatActivity's chatFragment.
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
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.zalralix.ckg.ui.message.ChatActivity;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.ui.videocall.VideoManager;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class VoiceMsgLeftDelegate implements DisplaybleItem<Message> {
    private TextView tv_date_time;
    private CircleImageView civ_icon;
    private Context mContext;
    private View convertView;
    /**
     * Public, unlike most views here, so code outside this class (such as the adapter handed this
     * delegate on play) can reach it.
     */
    public TextView tv_fromName_msg;
    private LinearLayout ll_voice;
    public ImageView iv_voice_has_read;
    public TextView tv_voice;
    private ImageView iv_item_select;

    private RelativeLayout rl_voice_transform;
    private TextView tv_voice_str;
    private TextView tv_transform_state;
    private ImageView iv_finish;
    private ProgressBar pb_state;
    public ImageView iv_voice_play;
    private SeekBar voiceSeekBar;
    private TextView tv_play_time;
    /**
     * Adapter given at construction; seeking, progress updates and playback all go through it.
     */
    private ChatAdapter mChatAdapter;
    /**
     * Chooses what an avatar tap opens (4: enterprise info, 6: customer user, else person page),
     * and 1 enables the avatar long press.
     */
    private int chat_type;
    private RelativeLayout rl_msg;

    public VoiceMsgLeftDelegate(Context context, ChatAdapter adapter, int chat_type) {
        mContext = context;
        this.chat_type = chat_type;
        mChatAdapter = adapter;
        convertView = View.inflate(context, R.layout.item_voice_msg_left, null);
        tv_date_time = (TextView) convertView.findViewById(R.id.tv_date_time);
        civ_icon = (CircleImageView) convertView.findViewById(R.id.civ_icon);
        tv_fromName_msg = (TextView) convertView.findViewById(R.id.tv_fromName_msg);
        ll_voice = (LinearLayout) convertView.findViewById(R.id.ll_voice);
        iv_voice_has_read = (ImageView) convertView.findViewById(R.id.iv_voice_has_read);
        tv_voice = (TextView) convertView.findViewById(R.id.tv_voice);
        iv_item_select = (ImageView) convertView.findViewById(R.id.iv_item_select);

        rl_voice_transform = (RelativeLayout) convertView.findViewById(R.id.rl_voice_transform);
        tv_voice_str = (TextView) convertView.findViewById(R.id.tv_voice_str);
        tv_transform_state = (TextView) convertView.findViewById(R.id.tv_transform_state);
        iv_finish = (ImageView) convertView.findViewById(R.id.iv_finish);
        pb_state = (ProgressBar) convertView.findViewById(R.id.pb_state);

        iv_voice_play = (ImageView) convertView.findViewById(R.id.iv_voice_play);
        voiceSeekBar = (SeekBar) convertView.findViewById(R.id.voiceSeekBar);
        tv_play_time = (TextView) convertView.findViewById(R.id.tv_play_time);
        rl_msg = (RelativeLayout) convertView.findViewById(R.id.rl_msg);
        convertView.setTag(this);
    }

    @Override
    public void initView(final Message message, final int position,
                         final String user_id, boolean isMoreCheck) {
        if (isMoreCheck) {
            iv_item_select.setVisibility(View.VISIBLE);
        } else {
            iv_item_select.setVisibility(View.GONE);
        }
        if (user_id != null) {
            ImageLoader.getInstance().displayImage(HttpUrls.getAvatarUrl(user_id, 0),
                    civ_icon, PicOptionsUtil.getOptions(R.drawable.person_default_avatar));
            // The sender name is hidden for messages of chat type 1 or without a nickname;
            // otherwise a locally stored mark for the user wins over fromNick.
            if (message.getChatType() == 1 || TextUtils.isEmpty(message.fromNick)) {
                tv_fromName_msg.setVisibility(View.GONE);
            } else {
                tv_fromName_msg.setVisibility(View.VISIBLE);
                String userMark = SQLiteDBService.getInstance().getUserMarkForUid(user_id);
                if (!TextUtil.isEmpty(userMark)) {
                    tv_fromName_msg.setText(userMark);
                } else {
                    tv_fromName_msg.setText(message.fromNick + "");
                }
            }
            if (!isMoreCheck) {
                civ_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Type 6 needs ChatActivity to open the customer page, so from another
                        // context the tap does nothing.
                        if (chat_type == 4) {
                            CommonVar.getInstance().startEnterpriseInfoAct(mContext, user_id);
                        } else if (chat_type == 6) {
                            if (mContext instanceof ChatActivity) {
                                ((ChatActivity) mContext).startCustomerUser(user_id);
                            }
                        } else {
                            Intent i = CommonVar.getInstance().startGenPersonActivity(mContext, user_id);
                            if (i != null) {
                                mContext.startActivity(i);
                            }
                        }

                    }
                });
                // Long pressing the avatar hands the sender's nickname and id to the fragment; the
                // listener is attached only for chat type 1.
                if (chat_type == 1) {
                    civ_icon.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            ((ChatActivity) mContext).chatFragment.setLongClickAtView(message.fromNick, user_id);
                            return true;
                        }
                    });
                }
            } else {
                civ_icon.setClickable(false);
                civ_icon.setLongClickable(false);
            }
        }

        // Duration is shown as the length followed by two apostrophes, for example 12 gives 12''.
        tv_voice.setText(message.len + "''");
        if (message.voice_is_read != null && message.voice_is_read == 1) {//1标示已听

            iv_voice_has_read.setVisibility(View.VISIBLE);
        } else {
            iv_voice_has_read.setVisibility(View.GONE);
        }
        // Bubble width grows with length: len is scaled by 10 and truncated, mapped through
        // getVoiceWidth, then 20 dp are added and converted to pixels. A length of 3 asks for
        // getVoiceWidth(30) + 20 dp.
        ViewGroup.LayoutParams layoutParams = ll_voice.getLayoutParams();
        int width_length = ScreenUtil.getVoiceWidth((int) (message.len * 10));
        layoutParams.width = ScreenUtil.dpTopx(mContext, width_length + 20);
        ll_voice.setLayoutParams(layoutParams);

        // State 0 hides the transcript panel, 1 shows the spinner with the in-progress label, and
        // 2 shows the finish icon with the done label. Any other value shows the panel and text
        // but leaves the state views as an earlier bind set them.
        if(message.transformState == 0) {
            rl_voice_transform.setVisibility(View.GONE);
        } else {
            rl_voice_transform.setVisibility(View.VISIBLE);
            tv_voice_str.setText(message.voiceStr);
            if(message.transformState == 1) {
                pb_state.setVisibility(View.VISIBLE);
                tv_transform_state.setText("转换中");
                iv_finish.setVisibility(View.GONE);
            } else if(message.transformState == 2) {
                pb_state.setVisibility(View.GONE);
                iv_finish.setVisibility(View.VISIBLE);
                tv_transform_state.setText("转换完成");
            }
        }

        // The seek bar works in milliseconds, so its maximum is len × 1000 (3 becomes 3000) and
        // voiceProgress is read in the same unit.
        voiceSeekBar.setMax((int) (message.len * 1000));
        voiceSeekBar.setProgress(message.voiceProgress);
        tv_play_time.setText(duration2Time(message.voiceProgress));

        // If the adapter is on another message, this row shows the play icon. If the ids match or
        // voiceMsgId is empty, a playing player gives the stop icon and records this icon as
        // current_voice so the adapter can switch it back later.
        if (!TextUtils.isEmpty(mChatAdapter.voiceMsgId) && !mChatAdapter.voiceMsgId.equals(message.getMsgId())) {
            iv_voice_play.setImageResource(R.drawable.icon_voice_play_gray);
        } else {
            if (mChatAdapter.mMediaPlayer.isPlaying()) {
                iv_voice_play.setImageResource(R.drawable.icon_voice_stop_gary);
                mChatAdapter.current_voice = iv_voice_play;
            } else {
                iv_voice_play.setImageResource(R.drawable.icon_voice_play_gray);
            }
        }

        if (!isMoreCheck) {
            voiceSeekBar.setClickable(true);
            voiceSeekBar.setEnabled(true);
            voiceSeekBar.setFocusable(true);
            // Dragging stops the adapter's periodic progress updates so they do not fight the
            // thumb, and release seeks to the chosen millisecond; the time label follows every
            // change, whether from the user or from code.
            voiceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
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
                    // Voice playback is refused with a toast while a video call is active.
                    if (VideoManager.getInstance().isCalling()) {
                        ToastUtils.showTextToast(mContext.getApplicationContext(), "您正在会议中，请稍后再试", true, 60);
                        return;
                    }
                    // The message is stored on the adapter before dealPlayVoice, and this delegate
                    // is passed along so the adapter can update this row's views.
                    mChatAdapter.voiceMsg = message;
                    mChatAdapter.dealPlayVoice(mChatAdapter.voiceMsg, VoiceMsgLeftDelegate.this);
                }
            });

            rl_msg.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!(mContext instanceof ChatActivity)) {
                        return true;
                    }
                    // Same menu pattern as the other rows: no menu while sending, list cleared
                    // before refilling, and the row position stored for the chosen action.
                    if (message.send_status != 2) {
                        ((ChatActivity) mContext).chatFragment.dataList.clear();
                        ((ChatActivity) mContext).chatFragment.dataList.add("转文字");
                        ((ChatActivity) mContext).chatFragment.dataList.add("删除");
                        ((ChatActivity) mContext).chatFragment.dataList.add("分享");
                        ((ChatActivity) mContext).chatFragment.dataList.add("转发");
                        ((ChatActivity) mContext).chatFragment.postionItem = position;
                        ((ChatActivity) mContext).chatFragment.showLongPopuWindow(v);
                    }
                    return true;
                }
            });

            rl_voice_transform.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Long pressing the transcript copies it as plain text; nothing happens while
                    // voiceStr is null, and the toast shows even if no clipboard service is
                    // returned.
                    if(message.voiceStr != null) {
                        ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                        if (cmb != null) {
                            ClipData clipData = ClipData.newPlainText(null, message.voiceStr);
                            //将ClipData内容放到系统剪贴板里。
                            cmb.setPrimaryClip(clipData);
                        }
                        ToastUtils.showDownToast(mContext, "文字复制成功", 60);
                    }
                    return true;
                }
            });


        } else {
            // In multi-select mode playing, seeking and the message menu are all turned off, and
            // the marker reflects isSelect.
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
        }

    }

    /**
     * Turns milliseconds into m:ss, dropping the partial second: 65300 gives 65 s, so minute 1 and
     * second 5, shown as 1:05. Anything under 1000 also gives 0:00.
     */
    private String duration2Time(int progress) {
        if (progress == 0) {
            return "0:00";
        }
        int time = progress / 1000;
        int minute = time / 60;
        int second = time % 60;
        // 格式化字符串
        String strTemp = "";
        strTemp = minute + "" + ":";
        strTemp += second < 10 ? "0" + second : "" + second;

        return strTemp;
    }

    @Override
    public TextView getTimeView() {
        return tv_date_time;
    }

    @Override
    public void visibilityUserName(String nickname) {
        // Shows the label only for a non-empty nickname; an empty one leaves its visibility and
        // text unchanged.
        if (!TextUtils.isEmpty(nickname) && tv_fromName_msg !=null) {
            tv_fromName_msg.setVisibility(View.VISIBLE);
            tv_fromName_msg.setText(nickname);
        }

    }

    @Override
    public View getView() {
        return convertView;
    }
}
