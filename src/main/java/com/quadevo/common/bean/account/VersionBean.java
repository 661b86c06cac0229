/*
 * Extends BaseBean, typed with the nested static VersionData, which carries version name, update
 * flag, detail, url and limit.
 */
package com.quadevo.common.bean.account;

import com.quadevo.base.bean.BaseBean;

public class VersionBean extends BaseBean<VersionBean.VersionData> {
    public static class VersionData{
        public String versionName;
        public int isupdate;
        public String detail;
        public String url;
        public String limit_version;
    }
}
