/*
 * Holds the key names under which settings and login data are saved through PreferenceUtils.
 * LOGIN_PREF is the preferences file name that PreferenceUtils.getInstance opens and keeps as its
 * shared instance. Saved data is found by these string values, so changing a value leaves anything
 * saved under the old text unreachable. Every key except SP_IS_SIGN is written by
 * PreferenceUtils.put as encoded text. Those values must therefore be read back through the
 * PreferenceUtils getters, not straight from SharedPreferences.
 */
package com.quadevo.utilslibrary;

/************************************
 * 集中管理sharepreferences，保证存取值的正确性
 ***************************************/
public class PreferenceConstants
{
	// ======================================================= login
	public static final String LOGIN_PREF = "LoginPref_v3";
	/**
	 * saveLoginData fills LOGIN_UID and LOGIN_TOKEN from the token part of the login response, not
	 * from the user part.
	 */
	public static final String LOGIN_UID = "uid";
	public static final String LOGIN_TOKEN = "token";

    public static final String SP_Start_chuangxiangbang = "SP_Start_chuangxiangbang";
    public static final String SP_SecurityLevel = "SP_SecurityLevel";
    public static final String SP_face_common = "SP_face_common";
	/**设备号设备名**/
	public static final String SP_device_id = "SP_device_id";
	public static final String SP_device_name = "SP_device_name";


	// ===========================================================
	public static final String VIRTUAL_NUMBER_FLAG = "virtualNumberFlag";
	/**
	 * 设置字体大小
	 */
	public static final String SP_FontScale = "SP_FontScale";

	public static final String CHATTING_TIME = "chatting_time";
	// 是否已导入手机通讯录
	public static final String IS_IMPORT_PHONE_CONTACT = "IS_IMPORT_PHONE_CONTACT";

	public static final String GET_ALL_GROUP = "get_all_group";
	public static final String GET_MESSAGE_LIST = "get_message_list";
	public static  final String HTTP_HOST = "http_host";
	public static  final String HTTP_SPARE = "http_spare";
	public static final String IS_THEME_NOTIFY = "is_theme_notify";
	// 登录标识
	public static final String IS_FIRST_LOGIN = "IS_FIRST_LOGIN";

	// 启动是否加载好友
	public static final String ISLOADALLFRIEND = "is_load_all_friend";
	// 存储的值是否已编码
	public static  final String SP_IS_SIGN = "SP_is_sign";
	/**
	 * saveLoginData writes ACCREDIT_FLAG only when the response holds a non-empty value, so
	 * otherwise an earlier value stays.
	 */
	public static final String ACCREDIT_FLAG ="accreditFlag" ;
    // 电话通讯录 是否发生变化
	public static final String IS_PHONE_CONTACT_CHAGE = "IS_PHONE_CONTACT_CHAGE";

	/**
	 * Flag-like values are kept as the text "true" or "false"; getBoolean turns any other stored
	 * text into false.
	 */
	public static final String SET_HAVE_VOICE = "set_have_voice";
	public static final String SET_HAVE_VIBRATE = "set_have_vibrate";

	// 通话消息 提示接收
	public static final String SET_HAVE_CALL_VOICE = "set_have_call_voice";
	public static final String SET_HAVE_CALL_VIBRATE = "set_have_call_vibrate";

	public static final String SET_HAVE_SERVICE_VOICE = "set_have_service_voice";
	public static final String SET_HAVE_SERVICE_VIBRATE = "set_have_service_vibrate";
	// 上次登录 是 手机还是email
	public static final String LOGIN_TYPE = "login_type";
	/**
	 * LOGIN_TYPE, just above, is set by saveLoginData to "1" for a phone login and "2" otherwise,
	 * and LOGIN_STATESCODE is written only on a phone login.
	 */
	public static final String LOGIN_PHONE = "login_phone";
	public static final String LOGIN_EMAIL = "login_email";
	public static final String LOGIN_STATESCODE = "login_state_code";
	public static final String RED_FRIEND="redfriend";
	public static final String RED_CICLE="redcicle";

	// -------------服务中心---搜索---------
	public static final String SERVICE_SEARCH="service_search";
	public static final String SERVICE_CHAT_KEY = "service_chat_key";

	// ================================================================== message 专用缓存
	public static final String MESSAGE_THEME = "message_theme";

	// 登录账户用户偏好值
	public static final String LOGIN_USERNAME = "Login_uname";
	public static final String LOGIN_USERPWD = "Login_upwd";
	public static final String ISCHATHOMEQUIT="is_chat_home_quit";
		public static final String COMPANY_ID="company_id";
		public static final String ORGANIZATION_UPDATE="organization_update";
		public static final String ORGANIZATION_ID="org_id";
		public static final String ORGANIZATION_ISDELETE="organization_isdelete";
		public static final String ORGANIZATION_ISUPDATE="organization_isupdate";
	public static final String BACK_PERMISSION = "back_permission";
	/**
	 * saveLoginData writes the same user name to LOGIN_NICKNAME as to LOGIN_USERNAME.
	 */
	public static final String LOGIN_NICKNAME = "Login_nickname";
	public static final String LOGIN_TRUENAME = "Login_truename";

	public static final String WORK_VERSION = "workVersion";
	public static final String IS_CHECK_PERMISSION="is_check_permission_v2";
	// 是否有签名文件
	public static final String IS_CHECK_SHA1="is_check_sa";
	/**
	 * LOGIN_USER_ID is a separate key from LOGIN_UID, and saveLoginData fills only LOGIN_UID.
	 */
	public static final String LOGIN_USER_ID = "login_user_id";
	public static final String LOGIN_MEDAL="medal";
	// 经纬度位置
	public static final String LOGIN_ADDR = "Login_addr";

	public static final String INSTALL_FIRST = "install_first";

	
	public static final String EVENT_PLAZA_NOTIFY_NUMBER = "event_plaza_notify_number";
	public static final String IS_OLD_VERSION = "is_old_version";
	// 推送开启状态
	public static final String JPUSH_STATE = "Jpush_state";
	// 排序方式
	public static final String SP_sort_near_type = "SP_sort_near_type";
	/**
	 * If these are read with getInt, stored text that is not a whole number makes getInt throw
	 * NumberFormatException.
	 */
	public static final String SP_sort_shared_type = "SP_sort_shared_type";
	public static final String SP_sort_cloud_type = "SP_sort_cloud_type";
	public static final String SP_sort_shared2_type = "SP_sort_shared2_type";
	public static final String FINISHWRITEINFO = "finishWriteinfo";
	
	public static final String EVENT_SEARCH="event_search";
	public static final String SMALL_HEAD="smallhead";
	public static final String DEMAND_SEARCH="demand_search";
	public static final String FIND_SEARCH="find_search";
	public static final String HOME_SEARCH="home_search";
	public static final String LINKED_ID= "linked_id";
	public static final String LINKED_TOKEN="linked_token";
	public static final String LINKED_TYPE="linked_type";
	public static final String LINKED_IS_JUMP="linked_is_jump";
	public static final String LINKED_UID = "linked_uid";
	
	public static final String LOGIN_ISSHOWNOTIFICATION="isShowNotification";// 是否第一次显示通知条
	public static final String LOGIN_ISSHOWPOLICY="isShowPolicy";// 是否第一次显示策略条
	
	/**
	 * saveLoginData fills this from the user's activeTime field.
	 */
	public static final String REGISTER_CREATED="user_activity_created";// 注册时间
	public static final String USER_POINTS="ponits";// 积分
	
	public static final String PLAZA_NOTIFY_AVATAR="plaza_notify_avatar";// 头像
	public static final String PLAZA_NOTIFY_NUMBER="plaza_notify_number";// 次数
	public static final String PLAZA_NOTIFY_ISREAD="plaza_notify_isread";// 是否已读
	public static final String PHONE_CONTACT_LIST = "phone_contact_list";//手机通讯录
	
	// 登录验证标示符
	public static final String LOGIN_IS_CERTIFY= "is_user_certify_new";
	
	// 注册邀请码
	public static final String LOGIN_PROMO_CODE= "promo_code";

	/**短息验证码获取次数**/
	public static final String SEND_PHONE_CODE_NUM = "sendPhoneCodeNum";
	// 刷新Token
	public static final String REFRESH_TOKEN = "refreshToken";

	public static final String SIGNFORTOTALAMOUNT = "SignforTotalAmount";
	
	/**
	 * FIRST_LOGIN_FLAG holds the value from the login response, whereas IS_FIRST_LOGIN is set to
	 * true by saveLoginData on every login.
	 */
	public static final String FIRST_LOGIN_FLAG="firstLoginFlag";
	/**
	 * saveLoginData fills this from companyCertifyFlag; put skips a null value, which keeps the
	 * previous one.
	 */
	public static final String COMPANY_CERTIFY_FLAG="companyCertifyFlag";
}
