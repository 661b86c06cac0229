package com.quadevo.common.bean;

import java.io.Serializable;

/**
 * 列表中的一项（各字段由 Gson 按接口返回填充，应用中未读取）
 */
public class OfficeManagerBean implements Serializable {
}
