package com.zalralix.ckg.ui.push;

/**
 * @描述 各厂商推送秘钥
 */
public class UmConfig {

    /**
     * Public static and not final, so any code can reassign these values at runtime.
     */
    public static String UM_APP_KEY = "YOUR_UM_APP_KEY";
    public static String UM_MESSAGE_SECRET = "YOUR_UM_MESSAGE_SECRET";

    //魅族
    public static String MZ_APP_ID="YOUR_MZ_APP_ID";
    public static String MZ_APP_KEY="YOUR_MZ_APP_KEY";

    //oppo
    public static String OPPO_APP_KEY="YOUR_OPPO_APP_KEY";
    public static String OPPO_APP_SECRET="YOUR_OPPO_APP_SECRET";

    //小米
    public static String XIAOMI_APP_ID="YOUR_XIAOMI_APP_ID";
    public static String XIAOMI_KEY="YOUR_XIAOMI_KEY";
}
