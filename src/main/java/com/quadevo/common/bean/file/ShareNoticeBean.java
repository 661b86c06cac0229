/*
 * Describes one sharing target, a user or a folder, with its role, ids, timestamps, avatar and org
 * uids. Two boolean flags, is_check and isDelete, are kept alongside.
 */
package com.quadevo.common.bean.file;

import java.util.ArrayList;

public class ShareNoticeBean {
    public int id;
    public String name;
    public int roleType;//权限(folder需要传)  0：查看  1：编辑 2：管理
    public int folderId;//文件夹的id,权限为folder的时候传
    public long modifyTime;
    public long createTime;
    public int userId;
    public int subOrgId;
    public int orgId;
    public String avatar;
    public ArrayList<String> orgUids;
    public boolean is_check;
    public boolean isDelete;
}
