/*
 * Marker row with no data; its type alone makes FixationItemDelegate render the fixed shortcut
 * block.
 */
package com.zalralix.ckg.ui.community.adapter.more;

import com.zalralix.ckg.widget.adapter.recylerview.base.DisplayedItem;

public class FixationItem implements DisplayedItem {
    public FixationItem() {
    }
}
