/*
 * Implements the BaseJumpPage navigation hooks for this app by turning each request into an
 * Android Intent for a concrete screen. Some methods start the activity themselves from the given
 * Context, while others only build and return the Intent so that the caller decides how to start
 * it. A screen is addressed either by explicit class or by an action string plus CATEGORY_DEFAULT,
 * which resolves only if a manifest entry declares that action. Extras travel under string keys
 * that the target activity must read back with the same names and types.
 */
package com.zalralix.ckg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.quadevo.common.bean.bank.BankCardDetailBean;
import com.quadevo.common.ui.UmengShareActivity;
import com.quadevo.xmpp.xmpp.bean.extramsg.LinkMsgBean;
import com.zalralix.ckg.ui.MainActivity;
import com.zalralix.ckg.ui.community.ActCommunityList;
import com.zalralix.ckg.ui.community.detail.CircleDetailActivity;
import com.zalralix.ckg.ui.community.events.EventDetailActivity;
import com.zalralix.ckg.ui.company.CompanyInfoActivity;
import com.zalralix.ckg.ui.host.contact.enterprise.EnterpriseInfoActivity;
import com.zalralix.ckg.ui.html.AccountManageActivity;
import com.zalralix.ckg.ui.linkman.ActRecommendUser;
import com.zalralix.ckg.ui.login.LoginActivity;
import com.zalralix.ckg.ui.message.cabinet.EpCabinetActivity;
import com.zalralix.ckg.ui.push.PushActivity;
import com.zalralix.ckg.ui.user.accoutmanage.passward.ActForgetPayPwd;
import com.zalralix.ckg.ui.user.accoutmanage.passward.ActSetPayPasswrod;
import com.zalralix.ckg.ui.user.info.FriendInfoActivity;
import com.zalralix.ckg.ui.userinfo.accountinfo.setup.about.FunctionIntroductionActivity;
import com.zalralix.ckg.ui.work.memo.AddRemindMemoActivity;
import com.zalralix.ckg.utils.BaseJumpPage;
import com.zalralix.ckg.utils.CommonVar;

public class MyJumpPage extends BaseJumpPage {

	@Override
	public void startActHostToNewTask(Context activity) {
		Intent intent = new Intent(activity, MainActivity.class);
		// NEW_TASK lets this run from a non-Activity Context. CLEAR_TOP finishes any activities
		// stacked above an existing MainActivity in the task instead of adding a second copy.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}

	@Override
	public void startAddRemindActivity(Context context, String message_id, String message_content, String link, int message_type, String len, String type) {
		Intent intent = new Intent(context, AddRemindMemoActivity.class);
		// Each parameter goes in under a key equal to its own name. message_type is an int extra
		// and the rest are strings, so the target must read message_type with getIntExtra.
		intent.putExtra("message_id", message_id);
		intent.putExtra("message_content", message_content);
		intent.putExtra("link", link);
		intent.putExtra("message_type", message_type);
		intent.putExtra("len", len);
		intent.putExtra("type", type);

		context.startActivity(intent);
	}

	public void startFunctionActivity(Context mContext) {
		mContext.startActivity(new Intent(mContext, FunctionIntroductionActivity.class));
	}

	public void startExpressCabinet(Context mContext, LinkMsgBean.CabinetDetailBean link_extra) {
		Intent intent = new Intent(mContext, EpCabinetActivity.class);
		// putExtra accepts this bean only because it is Parcelable or Serializable. The cabinet
		// screen must read it back under the key CABINET_DETAIL_BEAN.
		intent.putExtra("CABINET_DETAIL_BEAN", link_extra);
		mContext.startActivity(intent);
	}

	@Override
	public void startSplashActivity(Context context) {
		try {
			// This opens the same dialog action as startDialogActivity, with a fixed hint text and
			// type 6. The catch only prints the stack trace, so an unresolved action does not
			// reach the caller.
			Intent intent = new Intent();
			intent.setAction("com.zalralix.ckg.ui.DialogActivity");
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.putExtra("hint", "方圆间升级维护中，请稍后登录！");
			intent.putExtra("type", 6);
			// Required because the Context may be an application context rather than an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void startDialogActivity(final Context context, final String hint, int type, String matter_id, String user_name) {
		try {
			Intent intent = new Intent();
			intent.setAction("com.zalralix.ckg.ui.DialogActivity");
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.putExtra("hint", hint);
			intent.putExtra("type", type);
			// matter_id and user_name are added only when non-null, so the dialog receives null
			// for whichever one is absent.
			if (matter_id != null)
				intent.putExtra("matter_id", matter_id);
			if (user_name != null)
				intent.putExtra("user_name", user_name);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void gotoPersonInfo(Context context, String uid) {
		Intent intent = new Intent(context, FriendInfoActivity.class);
		// Uses the same user_id key as startGenPersonActivity, which builds this Intent without
		// starting it.
		intent.putExtra("user_id", uid);
		context.startActivity(intent);
	}

	@Override
	public void startRecommendUser(Context context, String keyWord) {
		Intent intent = new Intent(context, ActRecommendUser.class);
		intent.putExtra("keyWord", keyWord);
		context.startActivity(intent);
	}

	@Override
	public void startHomeDetail(Context context, String discuss_id, boolean isRequire) {
		Intent intent = new Intent(context, CircleDetailActivity.class);
		// isRequire is a boolean extra, so the target reads it with getBooleanExtra and a default.
		intent.putExtra("isRequire", isRequire);
		intent.putExtra("discuss_id", discuss_id);
		context.startActivity(intent);
	}

	@Override
	public void startHomeDetail(Context context, String discuss_id, boolean isRequire, boolean isComment) {
	}

	@Override
	public void startHomeSendActivity(Context context) {
		Intent intent = new Intent();
		// The action is built from the package name held by CommonVar at runtime, not from a fixed
		// package string, and it must match a manifest action exactly.
		intent.setAction(CommonVar.getInstance().getAppPackageName() + ".ui.community.circle.HomeSendActivity");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		context.startActivity(intent);
	}

	@Override
	public void startSendRequirement(Context activity) {
		Intent intent = new Intent();
		// This action is hard-coded to the com.zalralix.ckg package and has no try/catch, so an
		// unmatched action throws.
		intent.setAction("com.zalralix.ckg.ui.community.demand.ActFindSendRequirement");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		activity.startActivity(intent);
	}

	@Override
	public Intent startGenPersonActivity(Context context, String user_id) {
		Intent intent = new Intent(context, FriendInfoActivity.class);
		intent.putExtra("user_id", user_id);
		return intent;
	}

	@Override
	public Intent startActForgetPayPwd(Context context) {
		return new Intent(context, ActForgetPayPwd.class);
	}

	@Override
	public Intent startSetPayPasswrod(Context context) {
		return new Intent(context, ActSetPayPasswrod.class);
	}

	@Override
	public Intent startCommunityList(Context context, String item_type, String name, int from_type, String ower) {
		Intent intent = new Intent(context, ActCommunityList.class);
		intent.putExtra("item_type", item_type);
		// The name and ower parameters travel under the keys User_Name_Key and Pass_Id_Key, not
		// under their own names.
		intent.putExtra("User_Name_Key", name);
		intent.putExtra("from_type", from_type);
		intent.putExtra("Pass_Id_Key", ower);
		return intent;
	}

	@Override
	public Intent startUmengShareAct(Context mContext, String title, String description, String shareImage, String targetUrl, int share_type,
			boolean showMore, boolean isFile) {
		Intent intent = new Intent(mContext, UmengShareActivity.class);
		intent.putExtra("title", title);
		// TextUtils.isEmpty treats null and "" alike, so either value leaves the description extra
		// out and the target reads null.
		if (!TextUtils.isEmpty(description)) {
			intent.putExtra("description", description);
		}
		intent.putExtra("shareImage", shareImage);
		intent.putExtra("link_url", targetUrl);
		intent.putExtra("share_type", share_type);
		intent.putExtra("showMore", showMore);
		// The isFile parameter is stored under the key isShareFile.
		intent.putExtra("isShareFile", isFile);
		return intent;
	}

	@Override
	public Intent startHtmlPage(Activity context, String path, String title, String H5_LOCATION_URL, int type) {
		// Delegates with a null appId, which the isEmpty check in the six-argument overload then
		// drops.
		return startHtmlPage(context, path, title, H5_LOCATION_URL, type, null);
	}

	@Override
	public Intent startHtmlPage(Activity context, String path, String title, String H5_LOCATION_URL, int type, String appId) {
		// Every HTML page request opens AccountManageActivity, and calls differ only in these
		// extras. The URL, path and type are always put, even when they are null.
		Intent intent = new Intent(context, AccountManageActivity.class);
		intent.putExtra("h5_location_url", H5_LOCATION_URL);
		intent.putExtra("h5_location_path", path);
		intent.putExtra("h5_type", type);
		if (!TextUtils.isEmpty(appId)) {
			intent.putExtra("h5_app_id", appId);
		}
		// The title is put unconditionally, so a null title arrives as a null extra.
		intent.putExtra("title_name", title);
		if (!TextUtils.isEmpty(title)) {

		}
		return intent;
	}

	@Override
	public void startActHost(Context activity, boolean isLogin, int finish, int position) {
		activity.startActivity(new Intent(activity, MainActivity.class));
	}

	@Override
	public void startCompanyInfo(Context context, String company_id) {
	}

	@Override
	public void startCompanyInfo(Context context, String company_id, String company_name) {
		// Both the id and the display name are passed, so the target can show the name before
		// loading anything by id.
		Intent intent = new Intent(context, CompanyInfoActivity.class);
		intent.putExtra("company_id", company_id);
		intent.putExtra("company_name", company_name);
		context.startActivity(intent);
	}

	@Override
	public void startEventDetail(Context context, String act_id) {
		Intent intent = new Intent(context, EventDetailActivity.class);
		intent.putExtra("act_id", act_id);
		context.startActivity(intent);
	}

	@Override
	public void startLoginAcitvity(Context context, String hitMsg, int type) {
		Intent intent = new Intent(context, LoginActivity.class);
		intent.putExtra("hitMsg", hitMsg);
		intent.putExtra("type", type);
		// NEW_TASK lets login be started from a non-Activity Context. The hitMsg and type extras
		// tell the login screen what to show.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	public void startPolicyMsg(Context context, String type) {
	}

	@Override
	public void startRemindMemoActivity(Context context) {
	}

	@Override
	public Intent startVerifyWeb(Context context) {
		return null;
	}

	@Override
	public void startUnitMsg(Context context, String id) {
	}

	@Override
	public void startEnterpriseInfoAct(Context context, String enterpriseUid) {
		Intent intent = new Intent(context, EnterpriseInfoActivity.class);
		// The key enterpriseUid must match the one EnterpriseInfoActivity reads.
		intent.putExtra("enterpriseUid", enterpriseUid);
		context.startActivity(intent);
	}

	@Override
	public void startPolicyDetail(Context context, String url, String msg_id, String type, String sendOrReceive) {

	}

	@Override
	public Intent getMainActivity(Context context) {
		// Returned without flags, so any task behaviour is left to whoever starts it, unlike
		// startActHostToNewTask.
		return new Intent(context, MainActivity.class);
	}

	@Override
	public Intent getPushActivity(Context context) {
		// Same pattern as getMainActivity: a bare explicit Intent for PushActivity with no extras
		// or flags.
		return new Intent(context, PushActivity.class);
	}

	@Override
	public Intent startAddBankCard(Activity activity, boolean is_find_pwd) {
		return null;
	}

	@Override
	public void startAppReleaseDetail(Context mContext, String link_param, String cid) {

	}

	@Override
	public Intent startBankCardDetail(Activity activity, BankCardDetailBean card_detail) {
		return null;
	}

	@Override
	public Intent startBankCodeMsg(Activity activity, boolean is_find_pwd, String phone, String encrypt) {
		return null;
	}

	@Override
	public Intent startBankInput(Activity activity, boolean is_find_pwd, String type, String bank_name) {
		return null;
	}

	@Override
	public Intent startSelectCreateBank(Activity context, String type, boolean is_find_pwd) {
		return null;
	}
	


}
