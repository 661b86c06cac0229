/*
 * Wraps one LocationClient per instance, configured at construction with a repeating high-accuracy
 * option. Listeners are kept in a local list and also registered on the client, so registering the
 * same one twice adds it only once, and getListenerCount reports the list size. Callers switch
 * options with setLocationOption, which stops a running client first, then call start; start and
 * stop act only when the client's state differs from the requested one.
 */
package com.zalralix.ckg.ui.message.map.service;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.ArrayList;
import java.util.List;

/**
 * 百度定位封装：全应用共用一个LocationClient，各页面注册自己的监听。
 */
public class LocationService {

    /**
     * Assigned once in the constructor and never replaced afterwards.
     */
    private LocationClient client = null;
    /**
     * Each option is built on first request and then reused, so changes made to a returned option
     * object carry over to later uses.
     */
    private LocationClientOption mOption, oneOption;
    /**
     * Guards creation, start and stop; listener registration and option changes do not take this
     * lock.
     */
    private final Object objLock = new Object();
    private List<BDAbstractLocationListener> listeners = new ArrayList<>();

    public LocationService(Context locationContext) {
        synchronized (objLock) {
            if (client == null) {
                client = new LocationClient(locationContext);
                client.setLocOption(getDefaultLocationClientOption());
            }
        }
    }

    /**
     * 注册定位监听
     */
    public boolean registerListener(BDAbstractLocationListener listener) {
        if (listener == null) {
            return false;
        }
        // contains keeps duplicates out of both the list and the client; an already registered
        // listener still gets true back.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
            client.registerLocationListener(listener);
        }
        return true;
    }

    public void unregisterListener(BDAbstractLocationListener listener) {
        if (listener != null) {
            listeners.remove(listener);
            client.unRegisterLocationListener(listener);
        }
    }

    /**
     * 当前注册的监听数量
     */
    public int getListenerCount() {
        return listeners.size();
    }

    /**
     * 设置定位参数；定位进行中不修改
     */
    public boolean setLocationOption(LocationClientOption option) {
        boolean isSuccess = false;
        if (option != null) {
            // A running client is stopped before the new option is applied and is not restarted
            // here, so start must be called afterwards.
            if (client.isStarted()) {
                client.stop();
            }
            client.setLocOption(option);
            isSuccess = true;
        }
        return isSuccess;
    }

    /**
     * 默认定位参数：高精度，百度坐标，每3秒定位一次，需要地址
     */
    public LocationClientOption getDefaultLocationClientOption() {
        if (mOption == null) {
            mOption = new LocationClientOption();
            mOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            // bd09ll output matches the coordinate type MapUtil's launchers take as input.
            mOption.setCoorType("bd09ll");
            mOption.setScanSpan(3000);
            mOption.setIsNeedAddress(true);
            mOption.setIsNeedLocationDescribe(true);
            mOption.setOpenGps(true);
        }
        return mOption;
    }

    /**
     * 单次定位参数：高精度，百度坐标，只定位一次，需要地址
     */
    public LocationClientOption getOneLocationClientOption() {
        if (oneOption == null) {
            oneOption = new LocationClientOption();
            oneOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            oneOption.setCoorType("bd09ll");
            // A span of 0, unlike the default option's 3000, turns this option into a one-shot
            // request.
            oneOption.setScanSpan(0);
            oneOption.setIsNeedAddress(true);
            oneOption.setIsNeedLocationDescribe(true);
            oneOption.setOpenGps(true);
        }
        return oneOption;
    }

    public void start() {
        synchronized (objLock) {
            // Only a client not yet started is started, so repeated calls have no further effect.
            if (client != null && !client.isStarted()) {
                client.start();
            }
        }
    }

    public void stop() {
        synchronized (objLock) {
            if (client != null && client.isStarted()) {
                client.stop();
            }
        }
    }

    public boolean isStart() {
        return client.isStarted();
    }
}
