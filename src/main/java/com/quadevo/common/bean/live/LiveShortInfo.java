package com.quadevo.common.bean.live;

/**
 * 直播间 总人数
 *
 * @ClassName: LiveShortInfo
 */
public class LiveShortInfo {
    /**
     * channelName : 95822-c3b3d25c3e7f4879a20baf1148d9022b
     * createBy : 104507
     * createName : 1
     * memberCount : 8
     * createTime : 1592968323000
     * subjectName :
     * viewScopeType : 2
     */
    public String channelName;
    /**
     * createBy is a string here, whereas CreateLiveBean.createBy is a 1/0 creator flag.
     */
    public String createBy;
    public String createName;
    public int memberCount;
    public long createTime;
    public String subjectName;
    public int viewScopeType;
}
