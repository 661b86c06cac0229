package com.zalralix.ckg.ui.bean;

import java.util.List;

/**
 * 工作职能更多
 */

public class WorkDetailMoreBean {

    public List<WorkBean.WorkDetailBean> menu_list;//剩余其他
    public List<WorkBean.WorkDetailBean> exist_list;//已经存在
    /**
     * Typed as Object, so callers must cast or inspect it.
     */
    public Object exist_data;

}
