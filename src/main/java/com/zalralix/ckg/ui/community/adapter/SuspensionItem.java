/*
 * Holds two positions for a list entry that SuspensionDelegate draws; sortPosition picks its
 * highlighted tab.
 */
package com.zalralix.ckg.ui.community.adapter;

import com.zalralix.ckg.widget.adapter.recylerview.base.DisplayedItem;

public class SuspensionItem implements DisplayedItem {

    public int screenPosition, sortPosition;

    public SuspensionItem(int screenPosition, int sortPosition) {
        this.screenPosition = screenPosition;
        this.sortPosition = sortPosition;
    }
}
