/*
 * Wraps a single PlatformItem so it can be passed around as a displayed list item.
 */
package com.zalralix.ckg.ui.services.bean;

import com.zalralix.ckg.widget.adapter.recylerview.base.DisplayedItem;

public class DataBean implements DisplayedItem {
    public PlatformItem platform;
}
