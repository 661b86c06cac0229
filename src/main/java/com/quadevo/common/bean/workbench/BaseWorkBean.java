/*
 * One workbench category: its type code, type label and menu entries.
 */
package com.quadevo.common.bean.workbench;

import java.util.List;

public class BaseWorkBean {

    public String typeCode;
    public String type;
    public List<WorkDetailBean> menu;
}
