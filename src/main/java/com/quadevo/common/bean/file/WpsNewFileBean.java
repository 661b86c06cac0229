/*
 * Pairs a FileHistoryBean file record with the modifier's id and name.
 */
package com.quadevo.common.bean.file;

public class WpsNewFileBean {
    public FileOnlineBean.FileHistoryBean fileInfo;
    public ModifierUserInfo userInfo;

    public static class ModifierUserInfo {
        public String modifier;
        public String name;
    }
}
