/*
 * Holds the views of one item_mass_list_view row, each looked up once by id in the constructor, so
 * MassAdapter can reach them as public fields on every bind without searching again. For each of
 * its four message types the adapter fills tv_user_title, tv_user_names and tv_time, and shows one
 * of rl_mass_voice, rl_mass_image or tv_mass_content. The voice block's ll_voice width, seek bar,
 * tv_play_time and iv_voice_play icon follow the adapter's shared playback state.
 */
package com.zalralix.ckg.ui.mass;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalralix.mylibrary.R;

public  class MassAdapterHolder extends RecyclerView.ViewHolder {
    public TextView tv_time;
    public TextView tv_mass_content;
    public RelativeLayout rl_mass_image;
    public ImageView iv_mass_image;
    public ImageView iv_mass_video;
    public RelativeLayout rl_mass_voice;
    public LinearLayout ll_voice;
    public ImageView iv_voice_play;
    public SeekBar voiceSeekBar;
    public TextView tv_play_time;
    public TextView tv_user_title;
    public TextView tv_user_names;
    public TextView tv_send_mass;
    public TextView tv_voice;

    /**
     * findViewById returns null for an id missing from the inflated layout, so each of these ids
     * must exist in item_mass_list_view.
     */
    public MassAdapterHolder(View itemView) {
        super(itemView);
        tv_time = itemView.findViewById(R.id.tv_time);
        tv_mass_content = itemView.findViewById(R.id.tv_mass_content);
        rl_mass_image = itemView.findViewById(R.id.rl_mass_image);
        iv_mass_image = itemView.findViewById(R.id.iv_mass_image);
        iv_mass_video = itemView.findViewById(R.id.iv_mass_video);
        rl_mass_voice = itemView.findViewById(R.id.rl_mass_voice);
        ll_voice = itemView.findViewById(R.id.ll_voice);
        iv_voice_play = itemView.findViewById(R.id.iv_voice_play);
        voiceSeekBar = itemView.findViewById(R.id.voiceSeekBar);
        tv_play_time = itemView.findViewById(R.id.tv_play_time);
        tv_user_title = itemView.findViewById(R.id.tv_user_title);
        tv_user_names = itemView.findViewById(R.id.tv_user_names);
        tv_send_mass = itemView.findViewById(R.id.tv_send_mass);
        tv_voice = itemView.findViewById(R.id.tv_voice);
    }
}
