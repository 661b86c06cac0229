/*
 * Describes one popup menu row by its name, its icon resource and an optional mark.
 */
package com.quadevo.common.bean;

public class PopupItemBean {
    public String itemName;
    public int itemIconRes;
    public String itemMark;
    public int itemMarkRes;

    /**
     * Leaves itemMark null and itemMarkRes at 0; the four-argument form sets both.
     */
    public PopupItemBean(String itemName, int itemIconRes) {
        this.itemIconRes = itemIconRes;
        this.itemName = itemName;
    }

    public PopupItemBean(String itemName, int itemIconRes, String itemMark, int itemMarkRes) {
        this.itemIconRes = itemIconRes;
        this.itemName = itemName;
        this.itemMark = itemMark;
        this.itemMarkRes = itemMarkRes;
    }
}
