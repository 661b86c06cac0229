/*
 * Holds the signing fields for an upload: access id, host, policy, signature, content type, expiry
 * and callback, plus two file names.
 */
package com.quadevo.common.bean.file;

public class UploadOssInfoBean {
    public String accessId;
    public String host;
    public String policy;
    public String signature;
    public String contentType;
    public String expire;
    public String callback;
    public String downFileName;
    //自定义
    public String fileName;
}
