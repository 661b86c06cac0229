/*
 * Carries the recommended-member section; RecmdMemberItemDelegate matches on this type and feeds
 * its list to MoreRecmdMemberAdapter.
 */
package com.zalralix.ckg.ui.community.adapter.more;

import com.zalralix.ckg.ui.bean.RecmdMemberBean;
import com.zalralix.ckg.widget.adapter.recylerview.base.DisplayedItem;

import java.util.List;

public class RecmdMemberItem implements DisplayedItem {
    private List<RecmdMemberBean> list;

    public List<RecmdMemberBean> getList() {
        return list;
    }

    public void setList(List<RecmdMemberBean> list) {
        this.list = list;
    }
}
