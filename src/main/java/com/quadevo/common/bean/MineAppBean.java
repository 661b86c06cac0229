/*
 * Describes one app entry: its id, icon, name, key, version, and download and redirect settings.
 * sort and chooseBrowser are held as ints.
 */
package com.quadevo.common.bean;

public class MineAppBean {
    public String id;// 1000000022.0,
    public String icon;// null,
    public String name;// "考勤机配置",
    public String type;// 1,
    public int sort;// 3,
    public String key;// "attendanceMachine",
    public String downloadUrl;// null,
    public String version;// "1.0.0",
    public String redirectType;// 1,
    public String redirectUrl;// null,
    public int chooseBrowser;// 0
}
