/*
 * Carries the recommended-company section of a multi-type list: RecmdCompanyItemDelegate matches
 * on this type and hands its list to MoreRecmdCompanyAdapter.
 */
package com.zalralix.ckg.ui.community.adapter.more;

import com.zalralix.ckg.ui.bean.RecmdCompanyBean;
import com.zalralix.ckg.widget.adapter.recylerview.base.DisplayedItem;

import java.util.List;

public class RecmdCompanyItem implements DisplayedItem {
    private List<RecmdCompanyBean> list;
    public int count;

    public List<RecmdCompanyBean> getList() {
        return list;
    }

    public void setList(List<RecmdCompanyBean> list) {
        this.list = list;
    }
}
