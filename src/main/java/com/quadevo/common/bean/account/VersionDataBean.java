/*
 * Version state flattened into three booleans (new, grayed, too old) plus text fields.
 */
package com.quadevo.common.bean.account;

public class VersionDataBean {
    public String versionName;
    public boolean isNewVersion;
    public boolean isGrayed;
    public boolean isTooOld;
    public String detail;
    public String limitVersion;
    public String url;
}
