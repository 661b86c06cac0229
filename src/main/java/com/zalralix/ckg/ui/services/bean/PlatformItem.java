/*
 * A named group of service menu entries; ServiceItemDelegate renders its menus as a grid.
 */
package com.zalralix.ckg.ui.services.bean;

import com.quadevo.common.bean.MainServiceItem;
import com.zalralix.ckg.widget.adapter.recylerview.base.DisplayedItem;

import java.util.List;

public class PlatformItem implements DisplayedItem {
    public String name;
    public List<MainServiceItem> menus;
}
