/*
 * Serializable id-name pair that also carries the top directory id used when editing an
 * organization.
 */
package com.quadevo.common.bean.organization;

import java.io.Serializable;

/**
 * 公司类
 */

public class Department implements Serializable {

    public String id;
    public String name;
    public String top_dir_id;//顶级组织id    编辑组织是使用

}
