package com.zalralix.ckg.ui.community.interest.group.adapter;

/**
 * Description: 公开群适配器<br>
 * ProjectName: CKG<br>
 */
public class InterestGroupListAdapter {

}
