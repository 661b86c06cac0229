/*
 * SearchCompanyBean results plus a count that is set separately from the list size.
 */
package com.quadevo.common.bean.account;

import java.util.List;

public class SearchCompanyData {

    public List<SearchCompanyBean> list;
    public int count;

}
