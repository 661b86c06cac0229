package com.quadevo.base.views.dialog;

/**
 * One row of CommonBottomDialog, shown through ButtonDialogAdapter.
 */
public class CommonBottomBean {
    public String id;
    public String name;
    public int type;
}
