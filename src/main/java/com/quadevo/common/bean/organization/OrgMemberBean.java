/*
 * Serializable profile of one organization member. It holds identity and name fields, contact
 * details, a status and a join time, and the member's placement as dirId, dirIds and topDirId,
 * sub-company groupings and detailed organization selections. joinTime is a long while created is
 * kept as a string; status uses 0 for usable and 1 for unusable.
 */
package com.quadevo.common.bean.organization;

import com.quadevo.common.bean.OrgSelectBean;

import java.io.Serializable;
import java.util.List;

public class OrgMemberBean implements Serializable {
    public String id;
    public List<SubCompanyBean> subCompany;
    public List<OrgSelectBean> detailOrganizes;
    public String userId;
    public String userName;
    public String defaultMark;
    public int status;// (0 ：可用 1：不可用)
    public String memberType;
    public String mark;
    public String email;//	String	否	联系邮箱
    public String telephone;//	String	否	电话
    public String position;//	String	否	办公地点
    public String created;//	String	否	创建时间
    public String phone;
    public String qq;
    public String officeAddress;
    public String jobNumber;//	String	否	职务
    public long joinTime;
    public String avatar;
    public String dirId;
    public String dirIds;
    public String topDirId;
    public String organizeNames;
}
