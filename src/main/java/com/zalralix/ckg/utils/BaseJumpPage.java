/*
 * Builds the navigation intents declared by IJumpPage. Most methods create an explicit Intent for
 * one activity, copy the caller's values into extras under fixed string keys, and return it
 * without launching anything, so the caller decides between startActivity and
 * startActivityForResult. A few methods launch directly. startSelectCountry and
 * startCaptureActivity launch explicit targets, and startHomeSendActivity and startSendRequirement
 * resolve their target by an action string. Screens that depend on the concrete app stay abstract
 * for subclasses. The extra keys are plain literals, so renaming one must be matched wherever that
 * extra is read.
 */
package com.zalralix.ckg.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.quadevo.base.global.Constants;
import com.quadevo.base.views.gallery.AnimationRect;
import com.quadevo.common.bean.FileGroupDataBean;
import com.quadevo.common.bean.MapBean;
import com.quadevo.common.bean.SimpleUserBean;
import com.quadevo.common.bean.group.GroupMemberUserBean;
import com.quadevo.xmpp.xmpp.bean.ExtendTypeBean;
import com.quadevo.xmpp.xmpp.bean.Group;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.zalralix.ckg.country.CountryActivity;
import com.zalralix.ckg.scan.CaptureActivity;
import com.zalralix.ckg.ui.WebViewActivity;
import com.zalralix.ckg.ui.common.SelectGroupSortActivity;
import com.zalralix.ckg.ui.gallery.GalleryAnimationActivity;
import com.zalralix.ckg.ui.goods.ActDisplayCaseDetail;
import com.zalralix.ckg.ui.grouprelated.ActGroupMemberList;
import com.zalralix.ckg.ui.grouprelated.ActGroupPermission;
import com.zalralix.ckg.ui.grouprelated.ActGroupZingCodeJoin;
import com.zalralix.ckg.ui.host.contact.group.FindOpenGroupCreateActivity;
import com.zalralix.ckg.ui.host.contact.search.ChatCouldActivity;
import com.zalralix.ckg.ui.host.contact.search.ChatSearchActivity;
import com.zalralix.ckg.ui.host.contact.search.GroupUserMsgActivity;
import com.zalralix.ckg.ui.host.contact.search.MsgSearchActivity;
import com.zalralix.ckg.ui.host.contact.search.SearchDetail;
import com.zalralix.ckg.ui.host.find.select_image.ClipPictureActivity;
import com.zalralix.ckg.ui.host.find.select_image.CreGropUploadPosterActivity;
import com.zalralix.ckg.ui.message.ChatActivity;
import com.zalralix.ckg.ui.message.callmeeting.ActAddMeetingUser;
import com.zalralix.ckg.ui.message.callmeeting.ActEndTheMeeting;
import com.zalralix.ckg.ui.message.group.FindOpenGroupDetailListActivity;
import com.zalralix.ckg.ui.message.group.FindOpenGroupProfileActivity;
import com.zalralix.ckg.ui.message.map.MapActivity;
import com.zalralix.ckg.ui.message.map.MapAddressEditActivity;
import com.zalralix.ckg.ui.message.map.MapPathActivity;
import com.zalralix.ckg.ui.message.service_number.ServiceNumberActivity;
import com.zalralix.ckg.ui.selector.base.BaseSelectMeetingMemberActivity;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.myfile.FileDetailsActivity;
import com.zalralix.ckg.ui.zingcode.ActCreateZingCode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Abstract because login, host, person-info, HTML, dialog and event screens get no default here; a
 * concrete subclass must supply them, while the explicit-intent builders below are inherited as
 * they are.
 */
public abstract class BaseJumpPage implements IJumpPage {

	@Override
	public abstract Intent startActForgetPayPwd(Context context);

	@Override
	public abstract void startDialogActivity(Context context, String title, int type, String msg,
									String btnsure);

	@Override
	public abstract void gotoPersonInfo(Context context, String uid);

	@Override
	public abstract void startRecommendUser(Context context, String uid);

	@Override
	public abstract void startCompanyInfo(Context context, String companyName, String link);

	@Override
	public abstract void startHomeDetail(Context context, String feedId, boolean autoShowKeyboard);

	/**
	 * Launches at once rather than returning an intent, and casts context to Activity, so passing
	 * an application or service context throws ClassCastException. The chosen country comes back
	 * through onActivityResult with num as the request code.
	 */
	@Override
	public void startSelectCountry(Context context, int where, String content, int num) {
		Intent intent = new Intent(context, CountryActivity.class);
		// The "num" extra is the constant 3, not the num parameter; num only serves as the request
		// code below.
		intent.putExtra("num", 3).putExtra("cityName", content);
		((Activity) context).startActivityForResult(intent,
				num);
	}

	@Override
	public abstract void startLoginAcitvity(Context context, String param, int loginType);

	@Override
	public abstract Intent startGenPersonActivity(Context context, String uid);

	@Override
	public void startCaptureActivity(Activity context) {
		Intent intent = new Intent(context, CaptureActivity.class);
		context.startActivity(intent);
	}

	@Override
	public abstract void startActHost(Context context, boolean hasLogined, int skinPosition, int searchType);

	/**
	 * The intent always carries "type" = "1", whatever letter is passed.
	 */
	@Override
	public Intent startGroupSort(Activity context, String letter) {
		Intent intent = new Intent(context, SelectGroupSortActivity.class);
		intent.putExtra("type", "1");
		return intent;
	}

	/**
	 * Only an explicit Boolean.FALSE turns the end animation off: null and Boolean.TRUE both give
	 * true, so startGalleryAnimation(ctx, rects, urls, 2, null) opens at index 2 with the
	 * animation on.
	 */
	@Override
	public Intent startGalleryAnimation(Context context, ArrayList<AnimationRect> listExtra, ArrayList<String> list, int mPosition, Boolean showEndAnim) {
		return GalleryAnimationActivity.newIntent(list, listExtra, mPosition, !Boolean.FALSE.equals(showEndAnim));
	}

	@Override
	public abstract Intent startHtmlPage(Activity activity, String title, String content, String extra,
										 int dataType);

	@Override
	public Intent startDisplayCaseDetail(Context context, String url, String title) {
		Intent intent1 = new Intent(context, ActDisplayCaseDetail.class);
		intent1.putExtra("device", url);
		intent1.putExtra("product", title);
		return intent1;
	}

	/**
	 * Values land under keys that differ from the parameter names: username goes to "creator_id"
	 * and nickname goes to "dir_id".
	 */
	@Override
	public Intent startGroupMemberList(Context context, String group_id, String username, String nickname) {
		Intent intent = new Intent(context, ActGroupMemberList.class);
		intent.putExtra("group_id", group_id);
		intent.putExtra("creator_id", username);
		intent.putExtra("dir_id", nickname);
		return intent;
	}

	@Override
	public Intent startGroupPermission(Context context, String group_id, String username, List<GroupMemberUserBean> list) {
		Intent intent = new Intent(context, ActGroupPermission.class);
		intent.putExtra("group_id", group_id);
		intent.putExtra("creator_id", username);
		// The cast picks the Serializable overload of putExtra, so the list passed in must be a
		// Serializable implementation such as ArrayList, or the cast throws ClassCastException
		// here.
		intent.putExtra("list", (Serializable) list);
		return intent;
	}

	@Override
	public Intent startGroupZingCodeJoin(Context context, String id, String dir_id) {
		Intent intent = new Intent(context, ActGroupZingCodeJoin.class);
		intent.putExtra("id", id);
		// dir_id is stored under "type", not under a "dir_id" key.
		intent.putExtra("type", dir_id);
		return intent;
	}

	/**
	 * Every extra is optional. Empty strings are skipped, chatType -1 and from 0 count as not set,
	 * so the receiver sees the extra as absent. For example, startChatCould(ctx, -1, null, "g1",
	 * "", 0) yields an intent whose only extra is "gid" = "g1".
	 */
	@Override
	public Intent startChatCould(Context context, int chatType, String to_uid, String to_group, String key, int from) {
		Intent intent = new Intent(context, ChatCouldActivity.class);
		if (!TextUtils.isEmpty(key))
			intent.putExtra("keyWord", key);
		if (!TextUtils.isEmpty(to_group))
			intent.putExtra("gid", to_group);
		if (chatType != -1)
			intent.putExtra("chat_type", chatType);
		if (!TextUtils.isEmpty(to_uid))
			intent.putExtra("to_uid", to_uid);
		if (from != 0)
			intent.putExtra("search_type", from);
		return intent;
	}

	/**
	 * Unlike startChatCould, every value except titleName is written unconditionally, so a null id
	 * or key is stored as a null extra.
	 */
	@Override
	public Intent startChatSearch(Context context, int msgType, int chatType, String id, String key, String titleName, int from, int number) {
		Intent intent = new Intent(context, ChatSearchActivity.class);
		intent.putExtra("msg_type", msgType);
		intent.putExtra("chat_type", chatType);
		intent.putExtra("id", id);
		if (!TextUtils.isEmpty(titleName))
			intent.putExtra("titleName", titleName);
		intent.putExtra("number", number);
		intent.putExtra("keyWord", key);
		intent.putExtra("search_type", from);
		return intent;
	}

	@Override
	public Intent startGroupUser(Context context, String gid, String uid, String titleName) {
		Intent intent = new Intent(context, GroupUserMsgActivity.class);
		intent.putExtra("gid", gid);
		intent.putExtra("uid", uid);
		intent.putExtra("titleName", titleName);
		return intent;
	}

	@Override
	public Intent startMsgSearch(Context context) {
		return new Intent(context, MsgSearchActivity.class);
	}

	@Override
	public Intent startSearchDetail(Context context, int from, String keyWord) {
		Intent intent = new Intent(context, SearchDetail.class);
		intent.putExtra("keyWord", keyWord);
		intent.putExtra("search_type", from);
		return intent;
	}

	@Override
	public Intent startServiceNum(Context context) {
		return new Intent(context, ServiceNumberActivity.class);
	}

	@Override
	public Intent startClipPicture(Context context, String localPath) {
		return new Intent(context, ClipPictureActivity.class).putExtra("bitmap",localPath);
	}

	@Override
	public Intent startGroupImageUpload(Context context, String id) {
		return new Intent(context, CreGropUploadPosterActivity.class).putExtra("type",id);
	}

	@Override
	public Intent startCommunityManager(Context context) {
		return null;
	}

	/**
	 * FLAG_ACTIVITY_REORDER_TO_FRONT brings an ActAddMeetingUser already in the task to the front
	 * instead of stacking a new one. The "group_id" extra holds the whole Group object, not an id
	 * string, and both group and toUser are written only when non-null.
	 */
	@Override
	public Intent startAddMeetingUser(Context context, int addtype, boolean isFrom, Group group, String confId, SimpleUserBean toUser) {
		Intent intent = new Intent(context, ActAddMeetingUser.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		if (group != null) {
			intent.putExtra("group_id", group);
		}
		intent.putExtra("start_type",  addtype);
		if(toUser != null) {
			intent.putExtra("to_user", toUser);
		}
		intent.putExtra("isCreater", isFrom);

		if (!TextUtils.isEmpty(confId))
			intent.putExtra("conf_id", confId);
		return intent;
	}

	@Override
	public Intent startMeetingSelectUser(Context context, String groupId) {
		Intent intent = new Intent(context, BaseSelectMeetingMemberActivity.class);
		intent.putExtra("group_id", groupId);
		return intent;
	}

	@Override
	public abstract void startEventDetail(Context activity, String issuer);

	/**
	 * mConfId is stored under "total", and only when non-empty. mChatId is always stored, under
	 * "conf_id".
	 */
	@Override
	public Intent startEndMeeting(Context context, String mConfId, String mChatId) {
		Intent intent = new Intent(context, ActEndTheMeeting.class);
		if (!TextUtils.isEmpty(mConfId))
			intent.putExtra("total", mConfId);
		intent.putExtra("conf_id", mChatId);
		return intent;
	}

	@Override
	public Intent startOpenGroupDetail(Context activity, String circleId) {
		Intent intent = new Intent(activity, FindOpenGroupDetailListActivity.class);
		intent.putExtra(Constants.ValueGroupMemberInfoKey,circleId);
		return intent;
	}

	@Override
	public Intent startOpenGroupProfile(Context context, String id, String name) {
		Intent intent = new Intent(context, FindOpenGroupProfileActivity.class);
		intent.putExtra("Selected_Circle_Id",id);
		intent.putExtra("Selected_Circle_Name",name);
		return intent;
	}

	/**
	 * The key is spelled "chart_type" here and in startMapAddressEdit. to_group and to_chat are
	 * written even when null, so exactly one of them is normally expected to be set by the caller.
	 */
	@Override
	public Intent startMapPage(Context context, int chatType, String subjectId, String subjectName, SimpleUserBean to_chat, Group to_group) {
		Intent intent = new Intent(context, MapActivity.class);
		intent.putExtra("chart_type",chatType);
		intent.putExtra("subject_id",subjectId);
		intent.putExtra("subject_id_name",subjectName);
		intent.putExtra("to_group",to_group);
		intent.putExtra("to_chat",to_chat);
		return intent;
	}

	@Override
	public Intent startMapAddressEdit(Context context, int chatType, MapBean bean, String subjectId, String subjectName, SimpleUserBean to_chat, Group to_group) {
		Intent intent = new Intent(context, MapAddressEditActivity.class);
		intent.putExtra("addr",bean);
		intent.putExtra("chart_type",chatType);
		intent.putExtra("to_chat",to_chat);
		intent.putExtra("to_group",to_group);
		intent.putExtra("subject_id",subjectId);
		intent.putExtra("subject_id_name",subjectName);
		return intent;
	}

	/**
	 * Latitude and longitude travel as strings and are always written. addr and detail are
	 * optional, and detail goes under "address_tag".
	 */
	@Override
	public Intent startMapPath(Context context, String lat, String lng, String detail, String addr) {
		Intent intent = new Intent(context, MapPathActivity.class);
		intent.putExtra("lat", lat);
		intent.putExtra("lng", lng);
		if(addr != null) {
			intent.putExtra("addr", addr);
		}
		if(detail != null) {
			intent.putExtra("address_tag", detail);
		}
		return intent;
	}

	@Override
	public Intent startWebViewAct(Context mContext, String url) {
		Intent intent = new Intent(mContext, WebViewActivity.class);
		intent.putExtra("url", url);
		return intent;
	}

	@Override
	public Intent startFileDetail(Context context, int type, int position, Message message, FileGroupDataBean fileData) {
		Intent intent = new Intent(context, FileDetailsActivity.class);
		intent.putExtra("TYPE", type);
		intent.putExtra("file_bean", fileData);
		intent.putExtra("position", position);
		intent.putExtra("message", message);
		return intent;
	}

	/**
	 * The cabinet bean is stored under "json_data", despite the parameter name json_body.
	 */
	@Override
	public Intent startZingCode(Context context, String url, int type, String name, ExtendTypeBean.CabinetDetailBean json_body) {
		Intent intent = new Intent(context, ActCreateZingCode.class);
		intent.putExtra("url", url);
		intent.putExtra("type", type);
		intent.putExtra("json_data", json_body);
		intent.putExtra("name", name);
		return intent;
	}

	@Override
	public Intent startChatMsgActivity( Activity context, String uid, String gid, String theme_id, String search_msg_id, int chat_type, long message_id, String searchKeyword) {
		// Returns null for a one-to-one chat (chat_type 0) whose uid is the literal "0", so
		// callers must check before launching. For example, chat_type 0 with uid "0" gives null.
		// chat_type 0 with uid "" still builds an intent, because the isEmpty test fails first and
		// also keeps a null uid from reaching equals.
		if (chat_type == 0 && (!(TextUtils.isEmpty(uid)) && (uid.equals("0")))) {
			return null;
		}

		Intent intent = new Intent(context, ChatActivity.class);
		intent.putExtra("to_uid", uid);
		intent.putExtra("gid", gid);
		intent.putExtra("CHAT_TYPE", chat_type);
		// search_msg_id is added only when non-empty, while searchKeyWord, theme_id and message_id
		// are always written, nulls included.
		if (!(TextUtils.isEmpty(search_msg_id)))
			intent.putExtra("search_msg_id", search_msg_id);
		intent.putExtra("searchKeyWord", searchKeyword);
		intent.putExtra("theme_id", theme_id);
		intent.putExtra("message_id", message_id);
		return intent;
	}

	@Override
	public void startHomeSendActivity(Context context) {
		Intent intent = new Intent();
		// This is an implicit intent: the action is the runtime package name plus a fixed class
		// path. Launching fails with ActivityNotFoundException unless some activity declares that
		// action together with the DEFAULT category, which implicit startActivity calls require.
		intent.setAction(CommonVar.getInstance().getAppPackageName() + ".ui.community.circle.HomeSendActivity");
		intent.addCategory("android.intent.category.DEFAULT");
		context.startActivity(intent);
	}

	@Override
	public void startSendRequirement(Context activity) {
		Intent intent = new Intent();
		// Resolved the same way as startHomeSendActivity: the package name plus a class path as
		// the action, with the DEFAULT category.
		intent.setAction(CommonVar.getInstance().getAppPackageName() + ".ui.community.demand.ActFindSendRequirement");
		intent.addCategory("android.intent.category.DEFAULT");
		activity.startActivity(intent);
	}

	@Override
	public void startCreateOpenGroup(Context context) {
		Intent intent = new Intent(context, FindOpenGroupCreateActivity.class);
		context.startActivity(intent);
	}
}
