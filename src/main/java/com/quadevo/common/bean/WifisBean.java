package com.quadevo.common.bean;

import java.util.List;

/**
 * Holds a result code and two string lists, wifiName and wifiSerial. The setters store the given
 * list reference and the getters return that same reference, so a change to the list outside the
 * bean shows up inside it.
 */
public class WifisBean {
    private int result;

    private List<String> wifiName;
    private List<String> wifiSerial;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public List<String> getWifiName() {
        return wifiName;
    }

    public void setWifiName(List<String> wifiName) {
        this.wifiName = wifiName;
    }

    public List<String> getWifiSerial() {
        return wifiSerial;
    }

    public void setWifiSerial(List<String> wifiSerial) {
        this.wifiSerial = wifiSerial;
    }
}
