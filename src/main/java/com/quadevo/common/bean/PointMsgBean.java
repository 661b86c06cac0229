/*
 * Holds a point summary as strings, together with a breakdown list for each point type.
 */
package com.quadevo.common.bean;

import java.io.Serializable;
import java.util.List;

public class PointMsgBean implements Serializable {
    public String come_point;// 账户所有积分,
    public String frozen_point;// 假的冻结积分
    public String available_point;// 可用积分
    public List<PointList> data_list;

    /**
     * PointList is an inner, non-static class. is_expired is an int, while the point amounts are
     * strings.
     */
    public class PointList implements Serializable {
        public String end_date;// "积分有效期至",
        public String point_name;// "积分类型",
        public String points;// 可用积分,
        public String available_points;
        public String frozen_points;
        public int is_expired;
    }
}
