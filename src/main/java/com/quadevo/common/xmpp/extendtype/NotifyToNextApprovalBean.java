/*
 * Holds a directory id, a company id, a title and a link for an approval notice.
 */
package com.quadevo.common.xmpp.extendtype;

import com.quadevo.xmpp.xmpp.bean.IExtendTpye;

public class NotifyToNextApprovalBean implements IExtendTpye {
    public String dirId;
    public String companyId;
    public String title;
    public String linkUrl;
}
