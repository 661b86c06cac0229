package com.quadevo.common.bean.meeting;

import android.text.TextUtils;

/**
 * 会议成员bean
 *
 * @ClassName: MeetingMemberListBean
 */
public class MeetingMemberListBean {
    /**
     * "id": 1, //成员id
     * "modifyAt": "", //修改时间
     * "currentPage": "", //当前第几页
     * "name": "", //姓名
     * "meetingId": "", //会议id
     * "pageSize": "", //一页总共多少数据
     * "createAt": "", //创建时间
     * "inviteUserId": "", //邀请人id
     * "sign": "", //sign
     * "status": "", //成员状态 1.待确定 2.进行中 3.退出 4.拒绝参加
     * "uid": "", //短号
     * "userId": "" //用户id
     */

    public String id;
    public String userId;
    public long inviteTime;
    public String pageSize;
    public String modifyAt;
    public String currentPage;//创建会议时候不给 mMeetingMemberBean 里面获取
    public String name;
    public int viewType;
    public String meetingId;
    public String createAt;// 创建时间
    public String inviteUserId;
    public String sign;   //sign
    /**
     * status is a string, so compare it with "1" to "4", not with ints.
     */
    public String status; // 成员状态 1.待确定 2.进行中 3.退出 4.拒绝参加
    public String uid;//短号
    public String token;
    public String device;// 是否手机 1 android 2 iOS 3 PC 4 web 5 m版
    public int VideoMute;// 视频是否静音 1是 0否
    public int voiceMute; // 声音是否静音 1是 0 否



    /**
     * Two members are equal when both userIds are non-empty and match. Otherwise only the same
     * instance is equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof MeetingMemberListBean){
            if (!TextUtils.isEmpty(userId)){
                MeetingMemberListBean temp = (MeetingMemberListBean)obj;
                if (!TextUtils.isEmpty(temp.userId)){
                    return userId.equals(temp.userId);
                }
            }
        }
        return super.equals(obj);
    }
}
