/*
 * Declares the app-wide services that a single implementation must provide. These are the global
 * context, main-thread id, handler and safe posting, screen size and orientation, startup and XMPP
 * login, login flag and the cached current user, SQLite setup and DAO factory access, cached user
 * and group lookups with deletion, activity finishing, and the location service.
 */
package com.zalralix.ckg.utils;

import android.content.Context;
import android.os.Handler;

import com.quadevo.common.bean.SimpleUserBean;
import com.quadevo.common.db.BaseDaoFactory;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.quadevo.xmpp.xmpp.bean.UserBean;
import com.zalralix.ckg.ui.message.map.service.LocationService;

import java.util.Map;

/**
 * 所有全局属性接口
 *
 * 直接使用全局var 的，自己重写接口即可
 */

public interface ICommonVar {

    //1.全局 Context
    public Context getContext();

    //2.公用线程 主线程ID
    public long getMainThreadId();

    //3.公用线程 主线程handler
    public Handler getHandler();

    //4.公用线程 Handler 安全线程
    public void postTaskSafely(Runnable r);

    //5.app是否在后台
    public boolean isAppIsInBackground();

    //7.设备分辨率高
    public int getScreenHeight();

    //8.设备分辨率宽
    public int getScreenWidth();

    //9.是否竖屏
    public boolean isPortrait();

    //10.app 初始化信息 启动时
    public void onAppStart();

    //11.接收到消息后显示在各地方 (10-15, 通知栏,小红点，桌面...)
    public void sendMessage(Message msg, int what);

    //12.Xmpp 登录验证
    public void xmppLoginV2();

    //13.是否登录过
    public boolean isLogined();

    /**
     * The Boolean parameter is boxed, so callers may pass null, and how null is handled is up to
     * the implementation.
     */
    public UserBean getUserBean(Boolean forced);

    public void setUserBean(UserBean mUserBean);

    //14. 初始化讯飞
    public void initXuFei();

    //16.application 属性
    public Map<String, String> getPerferceMap();

    public void deleteSimpleUser(String uid);

    public void deleteGroup(String gid);

    //18. SQLITE数据库 Service , 建立数据库连接
    public void initSQLiteDBService ();

    public BaseDaoFactory getBaseDaoFactory();

    //19. 缓存
    public void setLogined(boolean isLogined);

    /**
     * Takes both a user id and a group id, while getSimpleGroup takes only the group id.
     */
    public SimpleUserBean getSimpleUser(String uid, String gid);

    public SimpleUserBean getSimpleGroup(String gid);

    public void finishActivity();

    public void finishAllActivity();

    //20. 地图sdk
    public LocationService getLocationService();
}
