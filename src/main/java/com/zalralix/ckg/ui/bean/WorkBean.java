/*
 * A work-function group with a name and type holds a list of WorkDetailBean menu entries.
 * WorkDetailBean equality depends on id alone, so list lookups such as contains, indexOf or remove
 * match any entry with the same id even when other fields differ. Its toString prints every field
 * for logging.
 */
package com.zalralix.ckg.ui.bean;

import java.util.List;

/**
 * 工作职能
 */

public class WorkBean {

    public String name;
    public String type;
    public List<WorkDetailBean> menus;

    public static class WorkDetailBean {

        public String id;
        public String cat;
        public String name;
        public String alias;
        public String icon;
        public String type;
        public String url;
        public String param;
        public String sort;
        public String is_default;
        public String is_active;
        public String created;
        public int work_type;
        public String key;

        @Override
        public boolean equals(Object obj) {
            // When both objects are WorkDetailBeans, the comparison calls id.equals on the other
            // bean, so that bean's id must be non-null.
            if (obj instanceof WorkDetailBean) {
                return ((WorkDetailBean) obj).id.equals(this.id);
            }
            // Any other object, null included, compares unequal, because Object.equals is identity
            // and obj cannot be this.
            return super.equals(obj);
        }

        @Override
        public String toString() {
            return "WorkDetailBean{" +
                    "id='" + id + '\'' +
                    ", cat='" + cat + '\'' +
                    ", name='" + name + '\'' +
                    ", alias='" + alias + '\'' +
                    ", icon='" + icon + '\'' +
                    ", type='" + type + '\'' +
                    ", url='" + url + '\'' +
                    ", param='" + param + '\'' +
                    ", sort='" + sort + '\'' +
                    ", is_default='" + is_default + '\'' +
                    ", is_active='" + is_active + '\'' +
                    ", created='" + created + '\'' +
                    ", work_type=" + work_type +
                    ", key='" + key + '\'' +
                    '}';
        }
    }
}
