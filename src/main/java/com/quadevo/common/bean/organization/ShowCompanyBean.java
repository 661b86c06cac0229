package com.quadevo.common.bean.organization;

import java.io.Serializable;

/**
 * Description:组织首页展示管理
 */
public class ShowCompanyBean implements Serializable {
    /**
     * isShow is a string, 1 to show and 2 to hide, while isVerify is an int.
     */
    public String isShow;// 是否显示，1：显示  ，2：不显示
    public String picture; // 背景图片
    public String pictureSkip; //图片跳转URL
    public String dirId;
    public String companyId; //公司ID
    public String name; //公司名称
    public int isVerify; //是否认证 1：认证，0：没有认证
}
