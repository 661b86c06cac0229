/*
 * Lets an event bean be shown as a list item, adding no members of its own.
 */
package com.zalralix.ckg.ui.community.bean;

import com.zalralix.ckg.ui.bean.EventBean;
import com.zalralix.ckg.widget.adapter.recylerview.base.DisplayedItem;

public class EventListBean extends EventBean implements DisplayedItem {

}
