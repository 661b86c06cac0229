/*
 * Tab row data: the title texts, the index of the selected title, and a type value.
 */
package com.zalralix.ckg.ui.services.bean;

import com.zalralix.ckg.widget.adapter.recylerview.base.DisplayedItem;

public class TagItem implements DisplayedItem {
    public String[] names;
    public int checkPosition;
    public int type;

}
