/*
 * Holds one role's members as user beans and as uid strings, plus a member count kept as a string.
 */
package com.quadevo.common.bean.file;

import java.io.Serializable;
import java.util.List;

public class ManagerTypeBean implements Serializable {
    public List<SharedFileUserBean> memberList;
    public List<String> memberUids;
    public String memberCount;
}
