/*
 * A read-only id and name pair with getters and no setters. Unset values read as null.
 */
package com.quadevo.common.bean.account;

import java.io.Serializable;

/**
 * 搜索到的公司
 */
public class SearchCompanyBean implements Serializable {
    public String id;
    public String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
