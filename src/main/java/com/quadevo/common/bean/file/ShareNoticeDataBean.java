/*
 * Splits ShareNoticeBean entries into a user list and a folder list.
 */
package com.quadevo.common.bean.file;

import java.util.List;

public class ShareNoticeDataBean {
    public List<ShareNoticeBean> userList;
    public List<ShareNoticeBean> dirList;
}
