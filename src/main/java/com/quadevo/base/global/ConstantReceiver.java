/*
 * Action strings for broadcasts inside the app; each value is one shared package-style prefix
 * followed by the constant's own name. A broadcast reaches only receivers registered for the
 * identical string, so the sender and the receiver must use the same constant, and changing a
 * value breaks that pairing without any error.
 */
package com.quadevo.base.global;

/**
 * 应用内广播的 action
 */
public class ConstantReceiver {

    public static final String ADD_NEW_GROUP = "com.zalralix.ckg.ADD_NEW_GROUP";
    public static final String ADD_TODO = "com.zalralix.ckg.ADD_TODO";
    public static final String ASSOCIATE_OR_CHANGE_ACCOUNT = "com.zalralix.ckg.ASSOCIATE_OR_CHANGE_ACCOUNT";
    public static final String BIND_EMAIL = "com.zalralix.ckg.BIND_EMAIL";
    public static final String BIND_PHONE = "com.zalralix.ckg.BIND_PHONE";
    public static final String BLACK_LIST = "com.zalralix.ckg.BLACK_LIST";
    public static final String CANCEL_CALL_NOTIFY = "com.zalralix.ckg.CANCEL_CALL_NOTIFY";
    public static final String CHANGE_DIR_NOTICE = "com.zalralix.ckg.CHANGE_DIR_NOTICE";
    public static final String CHAT_TOP_UI = "com.zalralix.ckg.CHAT_TOP_UI";
    public static final String CHAT_UN_DISTURB = "com.zalralix.ckg.CHAT_UN_DISTURB";
    public static final String DELETE_FRIEND = "com.zalralix.ckg.DELETE_FRIEND";
    public static final String DELETE_MSG_FROM_SING_OR_GROUP = "com.zalralix.ckg.DELETE_MSG_FROM_SING_OR_GROUP";
    public static final String GET_ALL_MEMBER = "com.zalralix.ckg.GET_ALL_MEMBER";
    public static final String GET_RENT_MESSAGE = "com.zalralix.ckg.GET_RENT_MESSAGE";
    public static final String GET_USER_INFO = "com.zalralix.ckg.GET_USER_INFO";
    public static final String GROUP_NOTIFY = "com.zalralix.ckg.GROUP_NOTIFY";
    public static final String HOME_DETAIL_ATTENTION = "com.zalralix.ckg.HOME_DETAIL_ATTENTION";
    public static final String HOME_FRAGMENT_ATTENTION = "com.zalralix.ckg.HOME_FRAGMENT_ATTENTION";
    public static final String HOME_FRAGMENT_NOTIFY = "com.zalralix.ckg.HOME_FRAGMENT_NOTIFY";
    public static final String IMPORT_PHONE_USER = "com.zalralix.ckg.IMPORT_PHONE_USER";
    public static final String IS_CHANGE_GROUP = "com.zalralix.ckg.IS_CHANGE_GROUP";
    public static final String IS_FIRST_LOGIN = "com.zalralix.ckg.IS_FIRST_LOGIN";
    public static final String IS_MSG_PUSH_NOTICE = "com.zalralix.ckg.IS_MSG_PUSH_NOTICE";
    public static final String IS_NO_READ = "com.zalralix.ckg.IS_NO_READ";
    public static final String MESSAGE_LIST_NOTIFY = "com.zalralix.ckg.MESSAGE_LIST_NOTIFY";
    public static final String MESSAGE_OPEN_WEBVIEW = "com.zalralix.ckg.MESSAGE_OPEN_WEBVIEW";
    public static final String MSG_IS_TOP_SYNC = "com.zalralix.ckg.MSG_IS_TOP_SYNC";
    public static final String NOTIFY_MESSAGE_GROUP = "com.zalralix.ckg.NOTIFY_MESSAGE_GROUP";
    public static final String ORG_DEFAULT_CHANGE = "com.zalralix.ckg.ORG_DEFAULT_CHANGE";
    /**
     * The value keeps the mixed case of its name; action matching is case-sensitive, so an
     * upper-cased spelling would not match.
     */
    public static final String OUT_All_DIR_NOTICE = "com.zalralix.ckg.OUT_All_DIR_NOTICE";
    public static final String OUT_DIR_NOTICE = "com.zalralix.ckg.OUT_DIR_NOTICE";
    public static final String PERSON_INFO_SETTING = "com.zalralix.ckg.PERSON_INFO_SETTING";
    /**
     * As with the other actions, the value repeats the name's mixed case exactly, and a receiver
     * must use that same spelling.
     */
    public static final String Person_add_territory = "com.zalralix.ckg.Person_add_territory";
    public static final String READ_SIMPLEMESSAGE = "com.zalralix.ckg.READ_SIMPLEMESSAGE";
    public static final String REFRESH_MAIN_VIEW = "com.zalralix.ckg.REFRESH_MAIN_VIEW";
    public static final String REMIND_ALARM = "com.zalralix.ckg.REMIND_ALARM";
    public static final String SET_GROUP_MSG = "com.zalralix.ckg.SET_GROUP_MSG";
    public static final String SHARE_FORWARD = "com.zalralix.ckg.SHARE_FORWARD";
    public static final String SIGN_FOR_TOTAL_AMOUNT = "com.zalralix.ckg.SIGN_FOR_TOTAL_AMOUNT";
    public static final String SINGED_REMOVE_USER = "com.zalralix.ckg.SINGED_REMOVE_USER";
    public static final String UPDATE_ICON = "com.zalralix.ckg.UPDATE_ICON";
    public static final String UPDATE_MAIN_INFO = "com.zalralix.ckg.UPDATE_MAIN_INFO";
    public static final String UPDATE_REMARK = "com.zalralix.ckg.UPDATE_REMARK";
    public static final String UPDATE_USER_COMPANY = "com.zalralix.ckg.UPDATE_USER_COMPANY";
    public static final String USER_CERTIFY_CHANGE = "com.zalralix.ckg.USER_CERTIFY_CHANGE";
    public static final String WPS_FILE_NAME_NOTIFY = "com.zalralix.ckg.WPS_FILE_NAME_NOTIFY";
    public static final String WPS_ONLINE_NOTIFY = "com.zalralix.ckg.WPS_ONLINE_NOTIFY";
    public static final String WPS_ONLINE_RENAME = "com.zalralix.ckg.WPS_ONLINE_RENAME";
    public static final String XMPP_LOGIN = "com.zalralix.ckg.XMPP_LOGIN";
}
