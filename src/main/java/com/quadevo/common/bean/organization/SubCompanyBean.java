/*
 * Serializable sub-company with an id, a name and its OrgSelectBean entries.
 */
package com.quadevo.common.bean.organization;

import com.quadevo.common.bean.OrgSelectBean;

import java.io.Serializable;
import java.util.List;

public class SubCompanyBean implements Serializable {

    public String id;
    public String name;
    public List<OrgSelectBean> list;

}
