/*
 * Wraps a single list of label entries, each with marks, user id, phone and status.
 */
package com.quadevo.common.bean.select;

import java.util.List;

public class BaseLabelInfo  {

    public List<LabelInfoBean> userList;
}
