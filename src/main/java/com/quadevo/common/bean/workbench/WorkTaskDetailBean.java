package com.quadevo.common.bean.workbench;

public class WorkTaskDetailBean {

    public long id;
    public long  appId;//应用id
    public String  appKey;//APP的KEY
    public long  isPc;//是否支持PC版
    public long  isAndroid;//是否支持安卓版
    public long  isIos;//是否支持iOS版
    public String  taskOpenUrl;//访问的H5的请求地址
    public String  taskTitle;//主题
    /**
     * Example: a value of 90 means one and a half minutes.
     */
    public long  taskTime;//耗时时长（秒）
    public long topDirId;
    public long type;
    public String  appName;//应用名称
    public String  appIcon;//icon地址
    public int isAuth;//是否需要登陆 0 不需要 1需要
    public long  userId;
    /**
     * This field is a string, so compare it with "1", unlike the int isAuth.
     */
    public String taskOpenType;//是否使用系统浏览器打开 1是
    public long  taskId;
}
