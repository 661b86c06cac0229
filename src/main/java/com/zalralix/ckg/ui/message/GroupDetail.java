/*
 * Plain holder of a group entry's id, name, sort value and isShow flag.
 */
package com.zalralix.ckg.ui.message;

public class GroupDetail {
    public String id, name;
    public int sort;
    public boolean isShow;
}
