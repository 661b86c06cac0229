/*
 * A class with no members, which lets search-bar entries be listed as DisplayedItems.
 */
package com.zalralix.ckg.widget.adapter.recylerview.base;

public class BaseSearchItem implements DisplayedItem {
    // 搜索 ，基本搜索栏目
}
