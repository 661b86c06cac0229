/*
 * A named group of common service entries, shaped like PlatformItem but holding CommonServiceBean
 * menus.
 */
package com.zalralix.ckg.ui.services.bean;

import com.quadevo.common.bean.CommonServiceBean;
import com.zalralix.ckg.widget.adapter.recylerview.base.DisplayedItem;

import java.util.List;

public class SuppliersBean implements DisplayedItem {
    public String name;
    public List<CommonServiceBean> menus;

}
