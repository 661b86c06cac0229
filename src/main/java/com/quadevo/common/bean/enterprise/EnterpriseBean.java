/*
 * A read-only list entry for one enterprise account, holding two identifiers, a name and a status.
 * status is kept as a String, so any check against it compares text rather than numbers.
 */
package com.quadevo.common.bean.enterprise;

import java.io.Serializable;

/**
 * 企业号（公众号）列表的一项，status 为 1 表示已关注
 */
public class EnterpriseBean implements Serializable {
    public String enterpriseId;
    public String enterpriseUid;
    public String name;
    public String status;

    public String getEnterpriseId() {
        return enterpriseId;
    }

    public String getEnterpriseUid() {
        return enterpriseUid;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }
}
