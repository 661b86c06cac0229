/*
 * Carries the recommended-service section; ServiceItemDelegate matches on this type and passes its
 * list to MoreServiceAdapter.
 */
package com.zalralix.ckg.ui.community.adapter.more;

import com.zalralix.ckg.ui.bean.ServiceBean;
import com.zalralix.ckg.widget.adapter.recylerview.base.DisplayedItem;

import java.util.List;

public class ServiceItem implements DisplayedItem {
    private List<ServiceBean> list;
    public int count;

    public List<ServiceBean> getList() {
        return list;
    }

    public void setList(List<ServiceBean> list) {
        this.list = list;
    }
}
