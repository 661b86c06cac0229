/*
 * Pairs one event's ActionDetailBean with its list of HomeDetailCommentBean comments.
 */
package com.quadevo.common.bean.events;

import com.quadevo.common.bean.home.HomeDetailCommentBean;

import java.util.List;

public class EventDetailData {
	public ActionDetailBean detailBean;
	public List<HomeDetailCommentBean> comment_list;

}
