/*
 * Holds three int totals: publish, workReport and approval.
 */
package com.zalralix.ckg.ui.bean;

public class WorkAmountBean {
    public int publish;
    public int workReport;
    public int approval;

}
