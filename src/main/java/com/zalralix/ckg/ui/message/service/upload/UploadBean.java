/*
 * Holds the details of one uploaded file as public strings; size is also a string.
 */
package com.zalralix.ckg.ui.message.service.upload;

public class UploadBean {

    public String fileExt;
    public String storageId;
    public String size;
    public String name;
    public String url;
}
