/*
 * SearchUserBean results plus a separately set int count.
 */
package com.quadevo.common.bean.account;

import java.util.List;

public class SearchUserData {
    public List<SearchUserBean> list;
    public int count;
}
