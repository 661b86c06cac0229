/*
 * Holds the server addresses in mutable static fields and rebuilds them in initHttpHost from an
 * environment name and a spare-host index. The static block runs initHttpHost for FORMAL when the
 * class loads, so the fields are set before any other use. A later call overwrites all of the
 * address fields together. Host, port and IM port come from setting, which checks a
 * per-environment system property, then a shared one, then the built-in default.
 */
package com.quadevo.base.http;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

/**
 * 所有服务器地址
 * <p>
 * 地址不写死：每个环境(DEV|TEST|FORMAL|RELEASE)的主机取自设置
 * 系统属性 "ckg.host.环境" 或 "ckg.host"(逗号分隔，依次为备用地址)，默认本机(127.0.0.1)；
 * 端口取自 "ckg.port.环境" 或 "ckg.port"，IM端口取自 "ckg.im.port"。
 */
public class HttpUrls {

    public enum Server {
        DEV, TEST, FORMAL, RELEASE
    }

    private static final String DEFAULT_HOST = "127.0.0.1";
    private static final String DEFAULT_PORT = "8080";
    private static final String DEFAULT_IM_PORT = "5222";

    /** 当前环境 */
    public static Server server = Server.FORMAL;
    /** 当前环境名，数据库、缓存目录和偏好键都以它区分环境 */
    public static String DB_NAME = "FORMAL";
    /** 版本号前显示的环境标记，正式环境为 "V" */
    public static String appSurroundings = "V";
    /** 当前环境是否还有下一个备用地址 */
    public static boolean hasSpare = false;

    /** 接口、上传和H5页面的根地址 */
    public static String CKGBaseImUrl;
    /** 公寓接口 */
    public static String APARTMENT_URL;
    /** 公寓支付回调 */
    public static String APARTMENT_PAY_URL;
    /** 支付接口 */
    public static String CFG_PAY_URL;
    /** 积分支付接口 */
    public static String CFG_POINT_PAY_URL;
    /** 元宇宙页面 */
    public static String META_URL;
    /** IM服务器主机 */
    public static String BaseImUrl;
    /** IM服务器端口 */
    public static String IM_APART;

    /** 请求来源 */
    public static final String SOURCE = "android";
    /** 微信登录 appId */
    public static String wexinSsoAppId = "YOUR_WX_APP_ID";
    /** 声网 appId */
    public static String SEHNGWANG_APPID = "YOUR_AGORA_APP_ID";

    static {
        initHttpHost(null, "FORMAL", 0);
    }

    /**
     * 按环境选择服务器地址
     *
     * @param context 上下文
     * @param env     DEV|TEST|FORMAL|RELEASE，其他值按 FORMAL
     * @param spare   备用地址序号，超出时用第一个
     */
    public static void initHttpHost(Context context, String env, int spare) {
        Server s;
        try {
            // valueOf throws for null or for any name that does not match exactly (it is
            // case-sensitive, so "dev" fails too), and such an env falls back to FORMAL.
            s = Server.valueOf(env);
        } catch (Exception e) {
            s = Server.FORMAL;
        }
        server = s;
        DB_NAME = s.name();
        switch (s) {
            case DEV:
                appSurroundings = "D";
                break;
            case TEST:
                appSurroundings = "T";
                break;
            case RELEASE:
                appSurroundings = "R";
                break;
            default:
                appSurroundings = "V";
                break;
        }

        // The host setting may list several hosts separated by commas; with "a,b", spare 1 selects
        // b and sets hasSpare to false, while spare 5 resets to index 0 and sets hasSpare to true.
        String[] hosts = setting("ckg.host", s, DEFAULT_HOST).split(",");
        if (spare < 0 || spare >= hosts.length) {
            spare = 0;
        }
        hasSpare = spare + 1 < hosts.length;
        // Trimming lets a list written as "a, b" yield the host "b" without the leading space.
        String host = hosts[spare].trim();
        String port = setting("ckg.port", s, DEFAULT_PORT);

        CKGBaseImUrl = "http://" + host + ":" + port + "/";
        APARTMENT_URL = CKGBaseImUrl + "apartment/";
        APARTMENT_PAY_URL = CKGBaseImUrl + "apartment/pay/";
        CFG_PAY_URL = CKGBaseImUrl + "pay/";
        CFG_POINT_PAY_URL = CKGBaseImUrl + "pay/point/";
        META_URL = CKGBaseImUrl + "h5/meta/index.html";
        BaseImUrl = host;
        IM_APART = setting("ckg.im.port", s, DEFAULT_IM_PORT);
    }

    private static String setting(String key, Server s, String def) {
        // An empty value counts as unset, both for the per-environment key and for the shared key.
        String value = System.getProperty(key + "." + s.name());
        if (value == null || value.isEmpty()) {
            value = System.getProperty(key);
        }
        return value == null || value.isEmpty() ? def : value;
    }

    /**
     * 头像地址
     *
     * @param id   用户、群、部门或公司的id
     * @param type 0 用户，1 群，2 部门，3 公司
     */
    public static String getAvatarUrl(String id, int type) {
        return CKGBaseImUrl + "cowork/avatar/" + type + "/" + id;
    }

    /**
     * 链接是否在本应用的服务器上(与 CKGBaseImUrl、META_URL 同一主机)，登录信息只交给它
     */
    public static boolean isOwnHost(String url) {
        // Only the hosts are compared, ignoring case, scheme and port; a null or empty url, or one
        // that has no host, gives false.
        String host = TextUtils.isEmpty(url) ? null : Uri.parse(url).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(CKGBaseImUrl).getHost());
    }
}
