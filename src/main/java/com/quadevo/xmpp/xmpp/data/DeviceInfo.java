/*
 * Carries the device details sent at login and prints them all through toString. Only networkType
 * has a setter; the other six fields are read through getters and start null.
 */
package com.quadevo.xmpp.xmpp.data;

/**
 * 登录时上报的设备信息
 */
public class DeviceInfo {
    private String networkType;
    private String clientVersion;
    private String deviceModel;
    private String downloadSource;
    private String sdkVersion;
    private String IMEI;
    private String uuid;

    public String getNetworkType() {
        return networkType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getDownloadSource() {
        return downloadSource;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getIMEI() {
        return IMEI;
    }

    public String getUuid() {
        return uuid;
    }

    @Override
    public String toString() {
        // Each value is wrapped in single quotes, and a null field prints as 'null', e.g.
        // networkType='null' before setNetworkType is called.
        return "DeviceInfo{" +
                "networkType='" + networkType + '\'' +
                ", clientVersion='" + clientVersion + '\'' +
                ", deviceModel='" + deviceModel + '\'' +
                ", downloadSource='" + downloadSource + '\'' +
                ", sdkVersion='" + sdkVersion + '\'' +
                ", IMEI='" + IMEI + '\'' +
                ", uuid='" + uuid + '\'' +
                '}';
    }
}
