/*
 * Row model carrying a list of DemandBean; DemandItemDelegate recognizes it by type and hands the
 * list to MoreDemandAdapter.
 */
package com.zalralix.ckg.ui.community.adapter.more;

import com.zalralix.ckg.ui.bean.DemandBean;
import com.zalralix.ckg.widget.adapter.recylerview.base.DisplayedItem;

import java.util.List;

public class DemandItem implements DisplayedItem {
    private List<DemandBean> list;

    public List<DemandBean> getList() {
        return list;
    }

    public void setList(List<DemandBean> list) {
        this.list = list;
    }
}
