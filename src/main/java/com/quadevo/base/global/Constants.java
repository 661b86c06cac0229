/*
 * Shared values: the offset between the local and server clocks, Intent extra keys, and directory
 * paths under the external storage root.
 */
package com.quadevo.base.global;

import android.os.Environment;

/**
 * 公共常量
 */
public class Constants {

    /** 本地时间与服务器时间之差(毫秒) */
    public static long time = 0;

    /** 验证码在 Intent 中的键 */
    public final static String Auth_Code_Key = "auth_code";
    /** 群(圈子)id 在 Intent 中的键 */
    public final static String ValueGroupMemberInfoKey = "group_member_info";

    /**
     * Computed once when the class loads; the three paths below are built from it as strings only,
     * and no directory is created here.
     */
    public final static String ENVIROMENT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ckg";
    /** 语音文件保存目录 */
    public final static String ENVIROMENT_DIR_SAVE = ENVIROMENT_DIR + "/voice";
    /** 拍照保存目录 */
    public final static String ENVIROMENT_DIR_SAVE_CAMERO = ENVIROMENT_DIR + "/camera";
    /** 缓存目录 */
    public final static String ENVIROMENT_DIR_CACHE = ENVIROMENT_DIR + "/cache";
}
