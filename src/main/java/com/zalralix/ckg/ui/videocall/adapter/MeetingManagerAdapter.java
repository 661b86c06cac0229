/*
 * Builds the member list of a meeting, mixing section title rows with member rows. Title rows are
 * those whose viewType is negative. getView picks the row type, creates or reuses a holder of that
 * layout, and fills it through initView or initViewTitle. Member rows read live state from
 * VideoManager (host id and a per-user mute bit mask) together with the volumes map that this
 * adapter exposes through getVolumes. Buttons forward clicks to the hosting
 * MeetingManagerActivity, so the context must be that activity.
 */
package com.zalralix.ckg.ui.videocall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.loader.GlideImageLoader;
import com.quadevo.common.bean.meeting.MeetingMemberListBean;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.zalralix.ckg.ui.videocall.MeetingManagerActivity;
import com.zalralix.ckg.ui.videocall.VideoManager;
import com.zalralix.mylibrary.R;

import java.util.HashMap;
import java.util.List;

public class MeetingManagerAdapter extends BaseAdapter {


    /**
     * A negative viewType marks a title row (type 1); any other value is a member row (type 0).
     */
    @Override
    public int getItemViewType(int position) {
        if(doingMemberList.get(position).viewType < 0){
            return 1;
        }
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // This must match the two values getItemViewType returns, so the list only hands back a
        // convertView of the same layout.
        return 2;
    }

    private List<MeetingMemberListBean> doingMemberList;
    private Context context;
    private int meetingType;
    private boolean isHostId;
    String time_tag;
    /**
     * Maps user id to the level set on the voice icon's drawable. Code that holds getVolumes() can
     * change it, and the new levels show the next time rows are bound.
     */
    HashMap<Integer, Integer> volumes = new HashMap<>();


    public MeetingManagerAdapter(Context context, List<MeetingMemberListBean> doingMemberList, int meetingType, boolean isHostId) {
        this.doingMemberList = doingMemberList;
        this.context = context;
        this.meetingType = meetingType;
        this.isHostId = isHostId;
    }


    @Override
    public int getCount() {
        if (doingMemberList == null)
            return 0;
        return doingMemberList.size();
    }

    @Override
    public Object getItem(int i) {
        return doingMemberList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        View view = null;
        // The type is worked out before reuse, so a new holder inflates the right layout. A reused
        // holder already matches because of the view type count.
        int type = getItemViewType(position);
        if (convertView == null) {
            holder = new ViewHolder(context,type);
            view = holder.getRootView();
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        if (type == 0) {
            holder.initView(doingMemberList.get(position), position);
        } else {
            holder.initViewTitle(doingMemberList.get(position), position);
        }
        return view;
    }

    public HashMap<Integer, Integer> getVolumes() {
        return volumes;
    }


    private class ViewHolder {

        private View rootView;
        private ImageView iv_meeting_more, iv_video_status, iv_speak_status, iv_meeting_title;
        private TextView tv_meeting_user, tv_invite_user, tv_invite_all, tv_manager_title, tv_inviting;

        public ViewHolder(Context context,int type) {
            if(type == 0){
                rootView = View.inflate(context, R.layout.item_meeting_manager, null);
                iv_meeting_more = (ImageView) rootView.findViewById(R.id.iv_meeting_more);
                iv_video_status = (ImageView) rootView.findViewById(R.id.iv_video_status);
                iv_speak_status = (ImageView) rootView.findViewById(R.id.iv_speak_status);
                iv_meeting_title = (ImageView) rootView.findViewById(R.id.iv_meeting_title);
                tv_meeting_user = (TextView) rootView.findViewById(R.id.tv_meeting_user);
                tv_inviting = (TextView) rootView.findViewById(R.id.tv_inviting);
                tv_invite_user = (TextView) rootView.findViewById(R.id.tv_invite_user);
            }else {
                rootView = View.inflate(context, R.layout.item_meeting_manager_title, null);
                tv_manager_title = (TextView) rootView.findViewById(R.id.tv_manager_title);
                tv_invite_all = (TextView) rootView.findViewById(R.id.tv_invite_all);
            }
        }

        public View getRootView() {
            return rootView;
        }

        public void initView(final MeetingMemberListBean data, final int position) {
            // The tag read from the local database is passed to the image loader with the avatar
            // URL. The shared field is overwritten for every row bound.
            time_tag = SQLiteDBService.getInstance().findGlideStrById(data.userId,1);
            GlideImageLoader.getInstance().LoadCircleImage(context, HttpUrls.getAvatarUrl(data.userId, 0), iv_meeting_title,time_tag,2);
            // Integer.parseInt throws NumberFormatException if a userId is not numeric, and this
            // holds for the parse below as well.
            if(Integer.parseInt(data.userId) == VideoManager.getInstance().getHostId()){
                tv_meeting_user.setText(data.name+"(主持人)");
            }else {
                tv_meeting_user.setText("" + data.name);
            }

            HashMap<Integer, Integer> videos = VideoManager.getInstance().getVideos();
            int userId = Integer.parseInt(data.userId);
            if (videos.containsKey(userId)) {
                // For example, a status of 3 shows both the mute icon and the camera-off icon. A
                // status of 1 shows the voice-level icon with the camera-off icon.
                Integer status = videos.get(userId);

                // bit 2: audio muted, bit 1: video muted
                if ((status & 2) > 0) {
                    iv_speak_status.setImageResource(com.zalralix.imlibrary.R.drawable.icon_jingyin);
                } else {
                    iv_speak_status.setImageResource(com.zalralix.imlibrary.R.drawable.layer_voice_list);
                    Integer volume = volumes.get(userId);
                    if(volume != null){
                        // The level is always set, to 0 when no volume is known, so a reused row
                        // never keeps another user's level.
                        iv_speak_status.getDrawable().setLevel(volume.intValue());
                    }else {
                        iv_speak_status.getDrawable().setLevel(0);
                    }
                }
                if ((status & 1) > 0) {
                    iv_video_status.setImageResource(com.zalralix.imlibrary.R.drawable.icon_jinshexiang);
                } else {
                    iv_video_status.setImageResource(com.zalralix.imlibrary.R.drawable.icon_shexiangtou);
                }
            } else {
                // A user with no entry in the status map is shown with microphone and camera on.
                iv_speak_status.setImageResource(com.zalralix.imlibrary.R.drawable.layer_voice_list);
                iv_video_status.setImageResource(com.zalralix.imlibrary.R.drawable.icon_shexiangtou);
                Integer volume = volumes.get(userId);
                if(volume != null){
                    iv_speak_status.getDrawable().setLevel(volume.intValue());
                }else {
                    iv_speak_status.getDrawable().setLevel(0);
                }
            }

            // viewType 1 shows only the "inviting" label, 2 shows only the invite button, and any
            // other value shows the normal status and menu icons.
            if(data.viewType == 1){
                tv_invite_user.setVisibility(View.GONE);
                tv_inviting.setVisibility(View.VISIBLE);
                iv_meeting_more.setVisibility(View.GONE);
                iv_speak_status.setVisibility(View.GONE);
                iv_video_status.setVisibility(View.GONE);

            }else if(data.viewType == 2){// 显示邀请
                tv_invite_user.setVisibility(View.VISIBLE);
                tv_inviting.setVisibility(View.GONE);
                iv_meeting_more.setVisibility(View.GONE);
                iv_speak_status.setVisibility(View.GONE);
                iv_video_status.setVisibility(View.GONE);
                // The cast fails with ClassCastException unless the adapter was built with a
                // MeetingManagerActivity.
                tv_invite_user.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((MeetingManagerActivity)context).inviteUser(data);
                    }
                });
            }else {

                // meetingType 1 hides the camera icon; any other meeting type shows it.
                if (meetingType == 1) {
                    iv_video_status.setVisibility(View.GONE);
                } else {
                    iv_video_status.setVisibility(View.VISIBLE);
                }
                iv_speak_status.setVisibility(View.VISIBLE);
                tv_invite_user.setVisibility(View.GONE);
                tv_inviting.setVisibility(View.GONE);
                iv_meeting_more.setVisibility(View.VISIBLE);
            }


            // This runs last, so for a user who is not the host it hides the inviting label and
            // menu icon whatever the viewType branch set.
            if(isHostId){
                iv_meeting_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        ((MeetingManagerActivity)context).showListPopup(iv_meeting_more,position);
                    }
                });
            }else {
                tv_inviting.setVisibility(View.GONE);
                iv_meeting_more.setVisibility(View.GONE);
            }
        }

        public void initViewTitle(final MeetingMemberListBean data, final int position) {
            tv_manager_title.setText(data.name);
            if(isHostId){
                tv_invite_all.setVisibility(View.VISIBLE);
            }else {
                tv_invite_all.setVisibility(View.GONE);
            }

            // Whatever the host check above set, the invite-all button's final visibility depends
            // only on whether viewType is -2.
            if(data.viewType == -2){
                tv_invite_all.setVisibility(View.VISIBLE);
                tv_invite_all.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((MeetingManagerActivity) context).inviteAllUser();
                    }
                });
            }else{
                tv_invite_all.setVisibility(View.GONE);
            }
        }
    }

}
