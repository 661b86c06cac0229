/*
 * Callback contract that reports which TabButton the user clicked.
 */
package com.zalralix.ckg.widget.view;

public interface HomeTabClickListener {
    /**
     * tab选中
     * 
     * @param tab
     */
    void onTabClick(TabButton tab);
}
