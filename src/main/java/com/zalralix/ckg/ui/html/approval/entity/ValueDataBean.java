/*
 * Holds one choosable value: its id, title and whether it is chosen.
 */
package com.zalralix.ckg.ui.html.approval.entity;

public class ValueDataBean  {
    public boolean isChose;
    public String valueId;
    public String valueTitle;
}
