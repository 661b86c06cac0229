/*
 * A sync event: a type, a group, a subject, a list of message ids, and extra data held in
 * SyncDateExtra.
 */
package com.quadevo.common.xmpp.extendtype;

import com.quadevo.xmpp.xmpp.bean.IExtendTpye;

import java.util.List;

public class SyncDataBean implements IExtendTpye {

    public String type;
    public String gid;
    public String subjectId;
    public SyncDateExtra extraData;
    public boolean isSpecial; // 会话置顶特殊处理
    public List<String> messageIdList;
}
