/*
 * Holds check-in WiFi data through getters and setters: an int result plus two string lists,
 * wifi_name and wifi_serial. The getters return the stored lists themselves, so callers that
 * modify a returned list change this bean.
 */
package com.zalralix.ckg.ui.bean;

import java.util.List;

/**
 * 打卡详情
 */

public class WifisBean {
    private int result;

    private List<String> wifi_name;
    private List<String> wifi_serial;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public List<String> getWifi_name() {
        return wifi_name;
    }

    public void setWifi_name(List<String> wifi_name) {
        this.wifi_name = wifi_name;
    }

    public List<String> getWifi_serial() {
        return wifi_serial;
    }

    public void setWifi_serial(List<String> wifi_serial) {
        this.wifi_serial = wifi_serial;
    }
}
