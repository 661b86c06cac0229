/*
 * Wraps a sign-off list response as a result string plus the list of sign-off message entries.
 */
package com.quadevo.common.bean.signed;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 请求我的签收返回的数据
 */
public class SignedBean implements Serializable{
    private static final long serialVersionUID = 1L;
    public String result;
    public ArrayList<SignedDataBean> data;

}
