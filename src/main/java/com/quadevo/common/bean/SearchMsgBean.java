package com.quadevo.common.bean;

public class SearchMsgBean {
    public String filename; //	string	文件名称
    public String id; //	int	ID
    public String subjectId; //	int	话题id
    public String subjectName; //	string	话题名称
    public int number; //	int	关联匹配到的数量
    public String gid; //	int	用户id
    public String name; //	string	姓名
    public String body; //	string	消息体
    public String toUid;
    /**
     * len is a boxed Long and may be null, unlike the primitive timestamp.
     */
    public Long len;
    public long timestamp; //	string	时间
    public boolean isEnterprise;
    public String link;
    public int subjectDelete;
}
