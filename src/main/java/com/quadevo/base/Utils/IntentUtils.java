/*
 * Static helpers that open screens: most forward straight to the CommonVar singleton, and two
 * build implicit intents from an action string with the default category. The chat and group
 * overloads all funnel into the eight-argument startChatMsgActivity, filling defaults: "0" for
 * whichever of to_uid or gid is unused, chat_type 0, 1 or 2 (0 when not given), created 0 and an
 * empty search keyword.
 */
package com.quadevo.base.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.quadevo.utilslibrary.PreferenceUtils;
import com.zalralix.ckg.utils.CommonVar;

public class IntentUtils {
	private static PreferenceUtils preferences;

	/**
	 * 启动个人主页
	 * @param context
	 * @param uid
	 * @param selfid
	 */
	public static void gotoPersonInfo(Context context, String uid, String selfid) {
		// Only context and uid reach CommonVar; selfid is not forwarded.
		CommonVar.getInstance().gotoPersonInfo(context, uid);
	}

	/**
	 * 启动个人主页
	 * @param context
	 * @param uid
	 */
	public static void gotoPersonInfo(Context context, String uid) {
		// Reads the stored "uid" preference, falling back to "0" when absent, and passes it as
		// selfid to the three-argument overload.
		String selfid=PreferenceUtils.getInstance(context.getApplicationContext()).getString("uid", "0");
		IntentUtils.gotoPersonInfo(context, uid, selfid);
	}
	/**
	 * @param context
	 * @param uid
	 * @param boolean is_from_search:是否是从搜索界面进来的
	 */
	public static void gotoCompanyInfo(Context context, String uid, boolean is_from_search,String company_name) {
		// is_from_search is accepted but not forwarded; only uid and company_name are passed on.
		CommonVar.getInstance().startCompanyInfo(context, uid,company_name);
	}
	/**
	 * 跳转登录界面
	 *
	 * @param context
	 */
	public static void gotoLogin(Context context) {
		// The second argument is always the fixed value 1 from this helper.
		CommonVar.getInstance().startLoginAcitvity(context,1);
	}
	/**
	 *
	 * @param context
	 * @param type
	 */
	public static void startDialogActivity(Context context,String hint,int type){
		// Delegates with null matter_id and user_name.
		startDialogActivity(context,hint,type,null,null);
	}
	/**
	 *
	 * @param context
	 * @param type
	 */
	public static void startDialogActivity(Context context,String hint,int type,String matter_id,String user_name){
		CommonVar.getInstance().startDialogActivity(context,hint,type,matter_id,user_name);
	}

	public static void startChatMsgActivity(Activity context, String to_uid, String theme_id) {
		// For example, startChatMsgActivity(a, "42", "7") becomes to_uid "42", gid "0", theme_id
		// "7", message_id "", chat_type 0, created 0.
		startChatMsgActivity(context, to_uid, "0", theme_id, "", 0, 0, "");
	}

	public static void startChatMsgActivity(Activity context, String to_uid, String theme_id, int type) {
		startChatMsgActivity(context, to_uid, "0", theme_id, "", type, 0, "");
	}


	public static void startOrtherMsgActivity(Activity context, String to_uid, String theme_id) {
		startChatMsgActivity(context, to_uid, "0", theme_id, "", 2, 0, "");
	}

	public static void startOrtherMsgActivity(Activity context, String to_uid, String theme_id, long created) {
		startChatMsgActivity(context, to_uid, "0", theme_id, "", 2, created, "");
	}

	public static void startChatMsgActivity(Activity context, String to_uid, String gid, String theme_id,String message_id, int chat_type, long created, String searchKeyWord) {
		CommonVar.getInstance().startChatMsgActivity(context, to_uid, gid, theme_id, message_id, chat_type, created, searchKeyWord);
	}

	public static void startGroupMsgActivity(Activity context, String gid, String theme_id) {
		// Unlike the one-to-one overloads, group calls pass null rather than "" as message_id, and
		// to_uid is "0".
		startChatMsgActivity(context, "0", gid, theme_id, null, 1, 0, "");
	}

	public static void startChatMsgActivity(Activity context, String to_uid, String theme_id, long created) {
		startChatMsgActivity(context, to_uid, "0", theme_id, "", 0, created, "");
	}

	public static void startGroupMsgActivity(Activity context, String gid, String theme_id, long created) {
		startChatMsgActivity(context, "0", gid, theme_id, null, 1, created, "");
	}

	/**
	 * 跳转忘记支付密码界面
	 * @param context
	 */
	public static void startForgetPayPwd(Context context){
		ToastUtils.showTextToast(context.getApplicationContext(), "跳转密码设置界面", true, 60);
		Intent intent = new Intent();
		// The target is resolved by this action string, so startActivity throws
		// ActivityNotFoundException if no activity declares it.
		intent.setAction("com.zalralix.ckg.ui.userinfo.accountinfo.accoutmanage.passward.ActForgetPayPwd");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		context.startActivity(intent);
	}

	/**
	 * 跳转webview内嵌界面
	 * @param context
	 */
	public static void startWebView(Context context, String url) {
		Intent intent = new Intent();
		// The action is the package name reported by CommonVar plus ".ui.WebViewActivity", and the
		// target reads the URL from the "url" extra.
		intent.setAction(CommonVar.getInstance().getAppPackageName() + ".ui.WebViewActivity");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("url", url);
		context.startActivity(intent);
	}
}
