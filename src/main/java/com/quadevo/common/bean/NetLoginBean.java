/*
 * Wraps a single nested DataBean. getData returns null when no data was set, so a null check is
 * needed before reading status.
 */
package com.quadevo.common.bean;

import java.io.Serializable;

/**
 * 扫码登录网页版的结果，data.status 1：成功 0：失败
 */
public class NetLoginBean implements Serializable {
    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        public int status;

        public int getStatus() {
            return status;
        }
    }
}
