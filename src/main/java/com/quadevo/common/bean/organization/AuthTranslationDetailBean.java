/*
 * Serializable page of members for batch authorization or transfer: a string count and a
 * NormalMemberBean list.
 */
package com.quadevo.common.bean.organization;

import java.io.Serializable;
import java.util.List;

/**
 * 批量授权-转让 列表实体类
 */

public class AuthTranslationDetailBean implements Serializable {
    public String count;//用户
    public List<NormalMemberBean> list;//用户信息列表

}
