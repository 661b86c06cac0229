/*
 * Row model holding a list of InterestGroup; InterestGroupItemDelegate matches it by type and
 * passes the list to MoreInterestGroupAdapter for display.
 */
package com.zalralix.ckg.ui.community.adapter.more;

import com.zalralix.ckg.ui.bean.InterestGroup;
import com.zalralix.ckg.widget.adapter.recylerview.base.DisplayedItem;

import java.util.List;

public class InterestGroupItem implements DisplayedItem {
    private List<InterestGroup> list;

    public List<InterestGroup> getList() {
        return list;
    }

    public void setList(List<InterestGroup> list) {
        this.list = list;
    }
}
