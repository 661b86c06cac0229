package com.quadevo.base.mvpframe.base;

/**
 * MVP 的 Model：负责取数据(网络请求)
 */
public interface BaseModel {
}
