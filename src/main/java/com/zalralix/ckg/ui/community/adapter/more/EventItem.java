package com.zalralix.ckg.ui.community.adapter.more;

import com.zalralix.ckg.ui.bean.EventBean;
import com.zalralix.ckg.widget.adapter.recylerview.base.DisplayedItem;

import java.util.List;

/**
 * Row model for the recommended event section. Its list is handed straight to MoreEventAdapter.
 */
public class EventItem implements DisplayedItem {
    private List<EventBean> list;

    public List<EventBean> getList() {
        return list;
    }

    public void setList(List<EventBean> list) {
        this.list = list;
    }
}
