package com.quadevo.common.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class StartServiceBean implements Serializable{
    /**
     * Check result for success before reading data, which stays null until set.
     */
    public String result;//	success 或 error
    public StartServiceDataBean data;
    /**
     * This is an inner class, so instances need an enclosing StartServiceBean.
     */
    public class StartServiceDataBean implements Serializable{
        public String name;// 花呗提现, //	套餐名称
        public String price;// 0)		String	套餐价格
        public String month_price;// 0.98)	String	套餐均价
        public String detail;// 开通后可使用花呗提现功能, //	套餐信息详情
        public ArrayList<String> btn;// 按钮文字
        public ArrayList<ArrayList<String>> list;
        public ArrayList<String> tags;//套餐标签
    }
}
