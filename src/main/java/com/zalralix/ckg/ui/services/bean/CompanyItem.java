/*
 * Plain data holder for one company in a list: identifiers, display text, image references,
 * industry labels, and visit and service counters held as strings.
 */
package com.zalralix.ckg.ui.services.bean;

import com.zalralix.ckg.widget.adapter.recylerview.base.DisplayedItem;

import java.util.List;

public class CompanyItem implements DisplayedItem {
    public String companyId;
    public String name;
    public String avatar;
    public String cover;
    public String brief;
    public List<String> industryList;
    public String visitNum;
    public String serviceNum;
}
