/*
 * Holds a count, a last_id string and a list of CommunityItem entries.
 */
package com.zalralix.ckg.ui.bean;

import java.util.List;

public class CommunityBean {

    public int count;
    public String last_id;
    public List<CommunityItem> list;

}
