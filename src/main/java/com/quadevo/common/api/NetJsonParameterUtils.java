/*
 * Builds the JSON request bodies for the app's HTTP calls, with one static factory per server
 * operation. Nearly every factory starts from getBaseParameterMap (timestamp t, version v,
 * device=android) or from getBaseNoVParameterMap (no v). It then adds its own keys and passes the
 * map to getRequestJsonBody, which serializes it with org.json into an OkHttp RequestBody typed
 * application/json; charset=utf-8. Login, sign-up, password and one verification factory instead
 * pass the map through SignUtils.getSignStr and send the returned string via getRequestBodyStr.
 * Most factories read the current uid at call time through getUid, while the cloud-file ones call
 * NetParameterUtils.getUid(context). The only mutable static state is the deviceId cache that
 * reportClientLog fills.
 */
package com.quadevo.common.api;

import android.content.Context;
import android.os.Build;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.quadevo.base.http.HttpUrls;
import com.quadevo.common.bean.account.OtherPersonInfoBean;
import com.quadevo.common.bean.organization.OrgMemberBean;
import com.quadevo.common.xmpp.XmppMesaageUtils;
import com.quadevo.utilslibrary.NetUtils;
import com.quadevo.utilslibrary.PreferenceUtils;
import com.quadevo.utilslibrary.SignUtils;
import com.quadevo.utilslibrary.SystemUtils;
import com.quadevo.utilslibrary.TimeUtils;
import com.quadevo.xmpp.xmpp.bean.ExtendTypeBean;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.ui.message.redpacket.EleRedEnvelopeActivity;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.utils.CommonVar;

import java.util.List;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetJsonParameterUtils {
    /**
     * Cached device identifier used by reportClientLog. It starts null and is filled from
     * NetUtils.getUtdid on the first report that finds it empty; later reports reuse it. Because
     * it is public and static, any code can replace it, and the next report sends whatever
     * non-empty value it then holds.
     */
    public static String deviceId;

    /**
     * Common starting map for ordinary requests. t is the current epoch time in milliseconds as a
     * decimal string, v is the version name from SystemUtils, and device is the literal android. A
     * fresh ArrayMap is returned on each call, so callers can add or overwrite keys without
     * affecting other requests. Two bodies built in different milliseconds differ in t.
     */
    public static ArrayMap<String, Object> getBaseParameterMap(Context context) {
        ArrayMap<String, Object> arrayMap = new ArrayMap<>();
        arrayMap.put("t", String.valueOf(System.currentTimeMillis()));
        arrayMap.put("v", SystemUtils.getVersionName(context));
        arrayMap.put("device", "android");
        return arrayMap;
    }

    /**
     * Same as getBaseParameterMap without the v key. The history, WPS-file, area-upload and a few
     * other factories start here, so their bodies carry only t and device before their own keys.
     */
    public static ArrayMap<String, Object> getBaseNoVParameterMap(Context context) {
        ArrayMap<String, Object> arrayMap = new ArrayMap<>();
        arrayMap.put("t", String.valueOf(System.currentTimeMillis()));
        arrayMap.put("device", "android");
        return arrayMap;
    }

    /**
     * 获取uid
     *
     * @return
     */
    private static String getUid() {
        // Reads uid from CommonVar's preference map on every call instead of caching it, so a new
        // login or account switch shows up in the next body built. Most callers put the result
        // without checking it; getVerifyParameter and getVerifyParameterV2 are the callers that
        // test it for empty or "0".
        return CommonVar.getInstance().getPerferceMap().get("uid");
    }

    /**
     * 根据部门id获取部门下的成员
     *
     * @param context
     * @param dir_id
     * @param uids
     * @return
     */
    public static RequestBody getOrgExistMembers(Context context, String dir_id, String uids) {
        // topDirId comes from dir_id when that is non-empty, and otherwise from the stored org_id
        // preference, which is "" when nothing was stored, so a topDirId key is present either
        // way. uids is put exactly as given, with no emptiness check.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("uid", NetJsonParameterUtils.getUid());
        if (!TextUtils.isEmpty(dir_id)) {
            arrayMap.put("topDirId", dir_id);
        } else {
            arrayMap.put("topDirId", PreferenceUtils.getInstance(context).getString("org_id", ""));
        }
        arrayMap.put("uids", uids);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 获取组织所有成员
     *
     * @param context
     * @param type
     * @param org_id
     * @param dirId
     * @return
     */
    public static RequestBody getOrgAllMember(Context context, int type, String org_id, String dirId) {
        // type chooses the key name for the organization id: 0 sends it as topDirId, and any other
        // value sends it as id. In both branches an empty org_id falls back to the stored org_id
        // preference. Example: type 1, org_id null and a stored org_id of "5" give id="5". dirId
        // is added only when non-empty.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("uid", NetJsonParameterUtils.getUid());
        if (type == 0) {
            if (TextUtils.isEmpty(org_id)) {
                arrayMap.put("topDirId", PreferenceUtils.getInstance(context).getString("org_id", ""));
            } else {
                arrayMap.put("topDirId", org_id);
            }
        } else {
            if (!TextUtil.isEmpty(org_id)) {
                arrayMap.put("id", org_id);
            } else {
                arrayMap.put("id", PreferenceUtils.getInstance(context).getString("org_id", ""));
            }
        }
        if (!TextUtil.isEmpty(dirId)) {
            arrayMap.put("dirId", dirId);
        }
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 获取组织所有成员 上级组织ID
     *
     * @param context
     * @return
     */
    public static RequestBody getDirId(Context context, String dirId) {
        // Sends uid, plus dirId only when it is non-empty; with an empty dirId the body holds just
        // the base keys and uid. The three-argument overload near the end adds a haveDepart flag.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("uid", NetJsonParameterUtils.getUid());
        if (!TextUtils.isEmpty(dirId)) {
            arrayMap.put("dirId", dirId);
        }
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 只添加 到uid参数
     *
     * @param context
     * @return
     */
    public static RequestBody getParameterMapToUid(Context context) {
        // The body is the base keys plus the stored uid. getParameterDevice builds the same keys,
        // and getUidParameter differs only in taking the uid as an argument.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("uid", getUid());
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 获取登录设备列表参数
     *
     * @param context
     * @return
     */
    public static RequestBody getParameterDevice(Context context) {
        // Produces the same keys as getParameterMapToUid: base keys and the stored uid.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("uid", getUid());
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 工作日报详情
     *
     * @param context
     * @param orgId
     * @return
     */
    public static RequestBody getParameterTaskInfo(Context context, String orgId) {
        // The base map already holds device=android, so this put replaces it with the same value.
        // No uid is sent; organizeId alone identifies the target and is put even when null or
        // empty.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("device", "android");
        arrayMap.put("organizeId", orgId);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 获取其他第三方应用列表参数
     *
     * @param context
     * @param orgId
     * @return
     */
    public static RequestBody getParameterOtherAppList(Context context, String orgId) {
        // Builds the same keys as getParameterTaskInfo: base keys, device re-put as android, and
        // organizeId, with no uid.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("device", "android");
        arrayMap.put("organizeId", orgId);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 向服务器传递token
     *
     * @req_json
     */
    public static RequestBody getToken(Context context, String token) {
        // type is fixed to android, and token is the caller's value, sent unchanged alongside the
        // stored uid.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("uid", NetJsonParameterUtils.getUid());
        arrayMap.put("type", "android");
        arrayMap.put("token", token);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 获取应用版本
     *
     * @req_json
     */
    public static RequestBody checkVersion(Context context, String manufacturer) {
        // Does not start from getBaseParameterMap, so there is no v or device key. The version
        // name goes under version, the platform under os, and signType is the fixed text RSA.
        // manufacturer is put as the caller gives it, with no empty check.
        ArrayMap<String, Object> arrayMap = new ArrayMap<>();
        arrayMap.put("t", String.valueOf(System.currentTimeMillis()));
        arrayMap.put("version", SystemUtils.getVersionName(context));
        arrayMap.put("signType", "RSA");
        arrayMap.put("os", "android");
        arrayMap.put("manufacturer", manufacturer);

        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 责任主题 发送内容
     *
     * @req_json
     */
    public static RequestBody setUidAndId(Context context, String id) {
        // Pairs the stored uid with the caller's id; neither key is conditional.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("uid", NetJsonParameterUtils.getUid());
        arrayMap.put("id", id);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 责任主题 发送内容
     *
     * @req_json
     */
    public static RequestBody setAppIdAndOrgId(Context context, String id, String orgId) {
        // No uid is added; appId and orgId alone identify the request, and both are put even when
        // empty.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("appId", id);
        arrayMap.put("orgId", orgId);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 模糊检索所有用户和部门
     *
     * @param dir_id
     * @param key
     * @return
     */
    public static RequestBody searchUserAndDir(Context context, String dir_id, String key) {

        // An empty dir_id becomes the string "0", so dirId is always present. key is sent
        // unchecked, and type is taken from HttpUrls.SOURCE. The four-argument overload near the
        // end adds haveDepart and is otherwise identical.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        if (!TextUtil.isEmpty(dir_id)) {
            arrayMap.put("dirId", dir_id);
        } else {
            arrayMap.put("dirId", "0");
        }
        arrayMap.put("key", key);
        arrayMap.put("type", HttpUrls.SOURCE);
        arrayMap.put("uid", getUid());
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 获取子组织和用户信息
     *
     * @param organizeId
     * @return
     */
    public static RequestBody getOneDirs(Context context, String organizeId) {
        // organizeId is omitted, rather than sent empty, when the caller passes null or "".
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("uid", getUid());
        if (!TextUtils.isEmpty(organizeId)) {
            arrayMap.put("organizeId", organizeId);
        }
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 获取该组织下的工作台2.0
     *
     * @return
     */
    public static RequestBody getOrgWorkbenchsNew(Context context, String organizeId) {
        // Unlike getOrgWorkbenchs, no user id is sent. device is re-put with the value the base
        // map already holds, and organizeId is optional.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("device", "android");
        if (!TextUtils.isEmpty(organizeId)) {
            arrayMap.put("organizeId", organizeId);
        }
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 获取该组织下的工作台
     *
     * @return
     */
    public static RequestBody getOrgWorkbenchs(Context context, String organizeId) {
        // The stored user goes under userId here, not under uid as in most factories; organizeId
        // is added only when non-empty.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("userId", getUid());
        if (!TextUtils.isEmpty(organizeId)) {
            arrayMap.put("organizeId", organizeId);
        }
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 模糊搜索个人在组织下的信息（搜索加好友）
     *
     * @param key 关键字
     * @return
     */
    public static RequestBody searchUserInDir(Context context, String key) {

        // Has no dirId, unlike searchUserAndDir; the search is scoped only by uid, key and
        // HttpUrls.SOURCE.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("uid", getUid());
        arrayMap.put("key", key);
        arrayMap.put("type", HttpUrls.SOURCE);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 更新部门信息
     *
     * @param context
     * @param dir_id  部门Id
     * @param name    部门名称
     * @param avatar
     * @param to_uids
     * @return
     */
    public static RequestBody editDir(Context context, String dir_id, String name, String avatar, String to_uids) {
        // dirId and name are always sent. avatar and toUids are added only when non-empty, so
        // passing an empty value omits the key instead of sending "".
        ArrayMap<String, Object> arrayMap = getBaseParameterMap(context);
        arrayMap.put("uid", getUid());
        arrayMap.put("dirId", dir_id);
        arrayMap.put("name", name);
        if (!TextUtils.isEmpty(avatar)) {
            arrayMap.put("avatar", avatar);
        }
        if (!TextUtils.isEmpty(to_uids)) {
            arrayMap.put("toUids", to_uids);
        }
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 获取个人在组织中的信息
     *
     * @param id
     * @return
     */
    public static RequestBody getOrgMemberDetails(Context context, String id, String dirId) {

        // Sends the stored uid, the member's id under userId, and dirId, all unconditionally.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("uid", getUid());
        arrayMap.put("userId", id);
        arrayMap.put("dirId", dirId);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 移除成员
     *
     * @param context
     * @param to_uid  待移除Uid
     * @param dir_id  部门Id
     * @return
     */
    public static RequestBody removeUser(Context context, String to_uid, String dir_id) {

        // toUid and dirId are put as given; no fallback to stored preferences is applied.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("uid", getUid());
        arrayMap.put("toUid", to_uid);
        arrayMap.put("dirId", dir_id);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 批量移除成员
     *
     * @param context
     * @param to_uid  待移除Uid
     * @param dir_id  部门Id
     * @return
     */
    public static RequestBody removeUsers(Context context, String to_uid, String org_id,
                                          String dir_id) {

        // Same keys as removeUser, plus topDirId taken from the org_id argument; all values are
        // put without checks.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("uid", getUid());
        arrayMap.put("toUid", to_uid);
        arrayMap.put("topDirId", org_id);
        arrayMap.put("dirId", dir_id);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 编辑通讯录用户信息
     *
     * @param context
     * @param memberBean
     * @return
     */
    public static RequestBody editUserNew(Context context, OrgMemberBean memberBean) {
        // Copies every bean field whether empty or not, so the body always carries the full key
        // set; userName goes under name. joinTime is turned into a decimal string, so 1600000000
        // becomes "1600000000". Compare addPhoneUser, which leaves out empty optional fields.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("uid", NetJsonParameterUtils.getUid());
        arrayMap.put("userId", memberBean.userId);
        arrayMap.put("dirId", memberBean.dirId);
        arrayMap.put("name", memberBean.userName);
        arrayMap.put("phone", memberBean.phone);
        arrayMap.put("dirIds", memberBean.dirIds);
        arrayMap.put("topDirId", memberBean.topDirId);
        arrayMap.put("position", memberBean.position);
        arrayMap.put("email", memberBean.email);
        arrayMap.put("jobNumber", memberBean.jobNumber);
        arrayMap.put("officeAddress", memberBean.officeAddress);
        arrayMap.put("qq", memberBean.qq);
        arrayMap.put("telephone", memberBean.telephone);
        arrayMap.put("joinTime", String.valueOf(memberBean.joinTime));
        return getRequestJsonBody(arrayMap);
    }

    /**
     * 手机通讯录添加企业成员接口
     *
     * @param context
     * @param memberBean
     * @return
     */
    public static RequestBody addPhoneUser(Context context, OrgMemberBean memberBean) {
        // name, phone and dirIds are always sent. The six optional text fields below are each
        // added only when non-empty.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("uid", NetJsonParameterUtils.getUid());
        arrayMap.put("name", memberBean.userName);
        arrayMap.put("phone", memberBean.phone);
        arrayMap.put("dirIds", memberBean.dirIds);
        if (!TextUtils.isEmpty(memberBean.position)) {
            arrayMap.put("position", memberBean.position);
        }
        if (!TextUtils.isEmpty(memberBean.email)) {
            arrayMap.put("email", memberBean.email);
        }
        if (!TextUtils.isEmpty(memberBean.jobNumber)) {
            arrayMap.put("jobNumber", memberBean.jobNumber);
        }
        if (!TextUtils.isEmpty(memberBean.officeAddress)) {
            arrayMap.put("officeAddress", memberBean.officeAddress);
        }
        if (!TextUtils.isEmpty(memberBean.qq)) {
            arrayMap.put("qq", memberBean.qq);
        }

        if (!TextUtils.isEmpty(memberBean.telephone)) {
            arrayMap.put("telephone", memberBean.telephone);
        }

        // A joinTime of 0 leaves the key out. Any other value, including a negative one, is sent
        // as a decimal string.
        if (memberBean.joinTime != 0L) {
            arrayMap.put("joinTime", String.valueOf(memberBean.joinTime));
        }
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 获取公司列表
     *
     * @param context
     * @param key
     * @param type
     * @return
     */
    public static RequestBody getCompanyAll(Context context, String key, String type) {
        // company_id comes from the stored preference, not from an argument, and is sent as ""
        // when nothing is stored. key and type are each optional.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("uid", NetJsonParameterUtils.getUid());
        arrayMap.put("company_id", PreferenceUtils.getInstance(context).getString("company_id", ""));
        if (!TextUtils.isEmpty(key)) {
            arrayMap.put("key", key);
        }
        if (!TextUtils.isEmpty(type)) {
            arrayMap.put("type", type);
        }
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 云盘用户根据uid得用户姓名
     *
     * @return
     */
    public static RequestBody searchContact(Context context, String keyWord) {
        // key and uid are both sent unconditionally, so an empty keyWord still produces a key
        // entry.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("key", keyWord);
        arrayMap.put("uid", NetJsonParameterUtils.getUid());
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 公司通讯录所有成员
     *
     * @param dir_id
     * @return
     */
    public static RequestBody getDirMember(Context context, String dir_id) {

        // dirId is added only when non-empty; otherwise the body names only the stored user.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("uid", getUid());
        if (!TextUtils.isEmpty(dir_id)) {
            arrayMap.put("dirId", dir_id);
        }
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 个人退出公司
     *
     * @param context
     * @param topDirId
     * @param dirId
     * @return
     */
    public static RequestBody quitOrg(Context context, String topDirId, String dirId) {
        // All four values are put unconditionally, with no fallback to the stored org_id.
        ArrayMap<String, Object> arrayMap = getBaseParameterMap(context);
        arrayMap.put("uid", getUid());
        arrayMap.put("topDirId", topDirId);
        arrayMap.put("dirId", dirId);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 创建部门
     *
     * @param context
     * @param avatar  头像
     * @param name    名称
     * @return
     */
    public static RequestBody addDir(Context context, String avatar, String name, String parent_id, String create_group) {

        // avatar is optional. name, parentId and createGroup are sent as given, and source comes
        // from HttpUrls.SOURCE.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("uid", NetJsonParameterUtils.getUid());
        if (!TextUtils.isEmpty(avatar)) {
            arrayMap.put("avatar", avatar);
        }
        arrayMap.put("name", name);
        arrayMap.put("parentId", parent_id);
        arrayMap.put("createGroup", create_group);
        arrayMap.put("source", HttpUrls.SOURCE);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 搜索个人所在组织的所有成员
     *
     * @param key
     * @return
     */
    public static RequestBody getSearchOrgAll(Context context, String key, String top_dir_id) {
        // The organization id goes under organizeId and falls back to the stored org_id preference
        // when top_dir_id is empty. key is added only when non-empty.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("uid", NetJsonParameterUtils.getUid());
        if (!TextUtil.isEmpty(top_dir_id)) {
            arrayMap.put("organizeId", top_dir_id);
        } else {
            arrayMap.put("organizeId", PreferenceUtils.getInstance(context).getString("org_id", ""));
        }
        if (!TextUtils.isEmpty(key)) {
            arrayMap.put("key", key);
        }
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 贸易订单关联公司
     *
     * @param type
     * @return
     */
    public static RequestBody relationSubCompany(Context context, int type, ExtendTypeBean extendTypeBean, String body,
                                                 String msgId) {

        // type is stored as an Integer, so it becomes a JSON number. msgId is sent under key and
        // body under token. extendTypeBean must not be null, because both company ids are read
        // from it.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("uid", NetJsonParameterUtils.getUid());
        arrayMap.put("type", type);
        arrayMap.put("key", msgId);
        arrayMap.put("token", body);
        arrayMap.put("companyId", extendTypeBean.company_id);
        arrayMap.put("toCompanyId", extendTypeBean.to_company_id);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 编辑企业关注
     *
     * @param enterpriseId
     * @param status
     * @return
     */
    public static RequestBody editEnterpriseAttention(Context context, String enterpriseId, String status) {

        // enterpriseId and status are put as strings; status is not validated here.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("uid", NetJsonParameterUtils.getUid());
        arrayMap.put("enterpriseId", enterpriseId);
        arrayMap.put("status", status);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 查询企业信息
     *
     * @param enterpriseUid
     * @return
     */
    public static RequestBody getEnterpriseInfo(Context context, String enterpriseUid) {

        // Sends enterpriseUid alongside the stored uid.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("uid", NetJsonParameterUtils.getUid());
        arrayMap.put("enterpriseUid", enterpriseUid);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 查询企业信息
     *
     * @param enterpriseId
     * @param id
     * @return
     */
    public static RequestBody sendMenuContent(Context context, String enterpriseId, String id) {

        // Sends the enterprise id and the menu id under id, together with the stored uid.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("uid", NetJsonParameterUtils.getUid());
        arrayMap.put("enterpriseId", enterpriseId);
        arrayMap.put("id", id);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 关键字自动回复
     *
     * @param enterpriseUid
     * @param keyWord
     * @return
     */
    public static RequestBody autoReplyByKeyword(Context context, String keyWord, String enterpriseUid) {

        // The keyWord argument is sent under keyword with a lower-case w, unlike searchService,
        // which uses keyWord.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("uid", NetJsonParameterUtils.getUid());
        arrayMap.put("keyword", keyWord);
        arrayMap.put("enterpriseUid", enterpriseUid);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 获取当前组织信息
     *
     * @param orgId
     * @return
     */
    public static RequestBody queryOrgInfo(Context context, String orgId) {

        // Sends only the base keys and orgId, without any uid.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("orgId", orgId);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 根据关键字搜索括号
     *
     * @param keyWord
     * @return
     */
    public static RequestBody getJsonUserId(Context context, String keyWord) {

        // keyword is added only when non-empty, so an empty search sends just the base keys and
        // uid.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("uid", NetJsonParameterUtils.getUid());
        if (!TextUtil.isEmpty(keyWord)) {
            arrayMap.put("keyword", keyWord);
        }
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 登录请求 参数
     *
     * @param code
     * @return
     */
    public static RequestBody LoginParameter(Context context, String type, String state_code, String account,
                                             String password, String code) {

        // This factory does not use getRequestJsonBody. The finished map goes to
        // SignUtils.getSignStr, and the returned string becomes the body verbatim through
        // getRequestBodyStr.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("type", type);
        if (!TextUtils.isEmpty(state_code)) {
            arrayMap.put("stateCode", state_code);
        }
        arrayMap.put("account", account);
        // Exactly one credential key is sent: password when it is non-empty, and otherwise code,
        // even if code is itself empty or null.
        if (!TextUtil.isEmpty(password)) {
            arrayMap.put("password", password);
        } else {
            arrayMap.put("code", code);
        }
        // Build.VERSION.SDK is the platform API level as a string, for example "28", sent under
        // sdkversion.
        arrayMap.put("sdkversion", Build.VERSION.SDK);
        return getRequestBodyStr(SignUtils.getSignStr(arrayMap));
    }

    /**
     * 重置密码
     *
     * @return
     */
    public static RequestBody resetPassword(Context context, String account, int type, String state_code, String code,
                                            String new_pwd) {

        // type is an int, so it reaches the signer as an Integer. stateCode is optional, and
        // account, code and newPassword are put as given. The result is signed like
        // LoginParameter.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("account", account);
        arrayMap.put("code", code);
        arrayMap.put("newPassword", new_pwd);
        arrayMap.put("type", type);
        if (!TextUtils.isEmpty(state_code)) {
            arrayMap.put("stateCode", state_code);
        }
        return getRequestBodyStr(SignUtils.getSignStr(arrayMap));
    }

    /**
     * 关联账号验证
     *
     * @return
     */
    public static RequestBody associateAccount(Context context, String type, String state_code, String account,
                                               String password, String associate_uid, String associate_password) {

        // Carries both the primary credentials and the associated account's uid and password, plus
        // sdkversion. It is signed through SignUtils like the other login-style requests.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("type", type);
        if (!TextUtils.isEmpty(state_code)) {
            arrayMap.put("stateCode", state_code);
        }
        arrayMap.put("account", account);
        arrayMap.put("password", password);
        arrayMap.put("sdkversion", Build.VERSION.SDK);
        arrayMap.put("associateUid", associate_uid);
        arrayMap.put("associatePassword", associate_password);
        return getRequestBodyStr(SignUtils.getSignStr(arrayMap));
    }

    /**
     * 保存基本信息
     *
     * @param avatar
     * @param birthday
     * @param city_id
     * @param city_name
     * @param profession
     * @param gender
     * @param name
     * @return
     */
    public static RequestBody saveProfession(Context context, String avatar, String birthday, String city_id,
                                             String city_name, String profession, String gender, String name, String interest, String service) {

        // Every profile field is optional, and only non-empty arguments become keys; a call with
        // all-empty arguments sends just the base keys and uid.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("uid", NetJsonParameterUtils.getUid());
        if (!TextUtils.isEmpty(avatar)) {
            arrayMap.put("avatar", avatar);
        }
        if (!TextUtils.isEmpty(birthday)) {
            arrayMap.put("birthday", birthday);
        }
        if (!TextUtils.isEmpty(city_id)) {
            arrayMap.put("cityId", city_id);
        }
        if (!TextUtils.isEmpty(city_name)) {
            arrayMap.put("cityName", city_name);
        }
        if (!TextUtils.isEmpty(profession)) {
            arrayMap.put("profession", profession);
        }

        if (!TextUtils.isEmpty(gender)) {
            // Gender is sent as a code: exactly the text 男 gives "1", and any other non-empty text
            // gives "2".
            arrayMap.put("gender", gender.equals("男") ? "1" : "2");
        }

        if (!TextUtils.isEmpty(name)) {
            arrayMap.put("name", name);
        }
        if (!TextUtils.isEmpty(interest)) {
            arrayMap.put("interest", interest);
        }
        if (!TextUtils.isEmpty(service)) {
            arrayMap.put("service", service);
        }

        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 验证手机号
     *
     * @return
     */
    public static RequestBody getCheckPhone(Context context, String phone, String state_code) {
        // phone and stateCode are both put unconditionally, and no uid is sent.
        ArrayMap<String, Object> arrayMap = getBaseParameterMap(context);
        arrayMap.put("phone", phone);
        arrayMap.put("stateCode", state_code);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 验证邮箱
     *
     * @return
     */
    public static RequestBody getCheckEmail(Context context, String email) {
        // Sends only the email to check, with the base keys and no uid.
        ArrayMap<String, Object> arrayMap = getBaseParameterMap(context);
        arrayMap.put("email", email);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 获取绑定邮箱验证码
     *
     * @return
     */
    public static RequestBody getVerifyEmailParameter(Context context, String email, String type) {

        // Carries the stored uid, the email and a caller-supplied type string.
        ArrayMap<String, Object> arrayMap = getBaseParameterMap(context);
        arrayMap.put("uid", NetJsonParameterUtils.getUid());
        arrayMap.put("email", email);
        arrayMap.put("type", type);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 绑定邮箱
     *
     * @param email
     * @param code
     * @return
     */
    public static RequestBody bindEmail(Context context, String email, String code) {

        // Sends the stored uid with the email and the verification code, all unconditionally.
        ArrayMap<String, Object> arrayMap = getBaseParameterMap(context);
        arrayMap.put("uid", NetJsonParameterUtils.getUid());
        arrayMap.put("email", email);
        arrayMap.put("code", code);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 获取通讯录中个人用户信息
     *
     * @param get_uid
     * @return
     */
    public static RequestBody getContactUserInfo(Context context, String get_uid) {

        // getUid carries the person being looked up; uid is the current user.
        ArrayMap<String, Object> arrayMap = getBaseParameterMap(context);
        arrayMap.put("uid", NetJsonParameterUtils.getUid());
        arrayMap.put("getUid", get_uid);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 修改名片信息的公开性
     *
     * @param is_open
     * @param type
     * @return
     */
    public static RequestBody editContactPhonePublic(Context context, String is_open, int type) {

        // type chooses which visibility flag receives is_open: 0 phone, 1 email, 2 qq, 3 company,
        // 4 position, 5 gender, 6 city, 7 birthday. Any other type adds no flag, which leaves a
        // body with only the base keys and uid.
        ArrayMap<String, Object> arrayMap = getBaseParameterMap(context);
        arrayMap.put("uid", NetJsonParameterUtils.getUid());
        if (type == 0) {
            arrayMap.put("publicPhone", is_open);
        } else if (type == 1) {
            arrayMap.put("publicEmail", is_open);
        } else if (type == 2) {
            arrayMap.put("publicQq", is_open);
        } else if (type == 3) {
            arrayMap.put("publicCompany", is_open);
        } else if (type == 4) {
            arrayMap.put("publicPosition", is_open);
        } else if (type == 5) {
            arrayMap.put("publicGender", is_open);
        } else if (type == 6) {
            arrayMap.put("publicCity", is_open);
        } else if (type == 7) {
            arrayMap.put("publicBirthday", is_open);
        }
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 注册
     *
     * @param account
     * @param password
     * @return
     */
    public static RequestBody getSignUp(Context context, String type, String account, String password,
                                        String state_code, String name, String code, String to_uid) {
        // type, account, password and name are always sent; code and stateCode are sent only when
        // non-empty.
        ArrayMap<String, Object> arrayMap = getBaseParameterMap(context);
        arrayMap.put("type", type);
        arrayMap.put("account", account);
        arrayMap.put("password", password);
        arrayMap.put("name", name);
        if (!TextUtils.isEmpty(code)) {
            arrayMap.put("code", code);
        }

        if (!TextUtils.isEmpty(state_code)) {
            arrayMap.put("stateCode", state_code);
        }
        // sourceUid is omitted when to_uid is empty or the literal "0", so "0" is handled the same
        // as no value.
        if (!TextUtils.isEmpty(to_uid) && !to_uid.equals("0")) {
            arrayMap.put("sourceUid", to_uid);
        }
        // Signed like LoginParameter, so the body is whatever SignUtils.getSignStr returns for
        // this map.
        return getRequestBodyStr(SignUtils.getSignStr(arrayMap));
    }

    /**
     * 重置密码
     *
     * @return
     */
    public static RequestBody resetPassword(Context context, String old_psw, String new_psw) {

        // This overload uses the stored uid with oldPass and newPass. The six-argument
        // resetPassword instead identifies the account by account and code.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("uid", NetJsonParameterUtils.getUid());

        arrayMap.put("oldPass", old_psw);
        arrayMap.put("newPass", new_psw);
        return getRequestBodyStr(SignUtils.getSignStr(arrayMap));
    }

    /**
     * 验证密码
     *
     * @return
     */
    public static RequestBody checkPassword(Context context, String pwd, boolean payPassword) {

        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("uid", NetJsonParameterUtils.getUid());
        // payPassword chooses the key name: psw when true and password when false. The value is
        // the same pwd either way.
        if (payPassword) {
            arrayMap.put("psw", pwd);
        } else {
            arrayMap.put("password", pwd);
        }
        // Signed through SignUtils like the login requests, rather than serialized by
        // getRequestJsonBody.
        return getRequestBodyStr(SignUtils.getSignStr(arrayMap));
    }

    /**
     * 获取验证手机短信验证码
     *
     * @return
     */
    public static RequestBody getVerifyParameter(Context context, String phone, String country_code, String type) {

        // uid is included only when it is non-empty and not "0", so the body has no uid before a
        // user id is stored. stateCode takes the country_code argument.
        ArrayMap<String, Object> arrayMap = getBaseParameterMap(context);
        String uid = NetJsonParameterUtils.getUid();
        if (!TextUtils.isEmpty(uid) && !uid.equals("0")) {
            arrayMap.put("uid", uid);
        }
        arrayMap.put("phone", phone);
        arrayMap.put("stateCode", country_code);
        arrayMap.put("type", type);

        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 绑定手机
     *
     * @param phone
     * @param state_code
     * @param code
     * @return
     */
    public static RequestBody bindPhone(Context context, String phone, String state_code, String code) {

        // Sends the stored uid with the phone, stateCode and code, all unconditionally.
        ArrayMap<String, Object> arrayMap = getBaseParameterMap(context);
        arrayMap.put("uid", NetJsonParameterUtils.getUid());
        arrayMap.put("phone", phone);
        arrayMap.put("stateCode", state_code);
        arrayMap.put("code", code);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 更改安全提醒
     *
     * @return
     */
    public static RequestBody singOut(Context context, String isConflict) {

        // isConflict is forwarded as a string alongside the stored uid.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("uid", NetJsonParameterUtils.getUid());
        arrayMap.put("isConflict", isConflict);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 删除关联账号
     *
     * @param get_uid
     * @return
     */
    public static RequestBody deleteRelevanceAccount(Context context, String get_uid) {

        // The account being removed goes under toUid.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("uid", NetJsonParameterUtils.getUid());
        arrayMap.put("toUid", get_uid);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 注销账号校验
     *
     * @return
     */
    public static RequestBody verificationAccount(Context context, String type, String state_code, String account,
                                                  String password) {

        // Same key layout as associateAccount without the associate fields and sdkversion; it is
        // signed through SignUtils.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("type", type);
        if (!TextUtils.isEmpty(state_code)) {
            arrayMap.put("stateCode", state_code);
        }
        arrayMap.put("account", account);
        arrayMap.put("password", password);
        return getRequestBodyStr(SignUtils.getSignStr(arrayMap));
    }

    /**
     * 编辑基本信息
     *
     * @param str   内容
     * @param type  0-编辑QQ 1-编辑备用电话 2-编辑职位
     * @return
     */

    public static RequestBody editBaseInfo(Context context, String str, int type, String cityId) {

        // type chooses the single field that str updates: 0 qq, 1 standbyPhone, 2 profession, 3
        // cityName together with cityId, 4 birthday, 5 gender, 6 name. cityId is used only for
        // type 3, and a type outside 0 to 6 sends only uid.
        ArrayMap<String, Object> arrayMap = getBaseParameterMap(context);
        arrayMap.put("uid", NetJsonParameterUtils.getUid());
        if (type == 0) {
            arrayMap.put("qq", str);
        } else if (type == 1) {
            arrayMap.put("standbyPhone", str);
        } else if (type == 2) {
            arrayMap.put("profession", str);
        } else if (type == 3) {
            arrayMap.put("cityName", str);
            arrayMap.put("cityId", cityId);
        } else if (type == 4) {
            arrayMap.put("birthday", str);
        } else if (type == 5) {
            if (!TextUtils.isEmpty(str)) {
                // As in saveProfession, 男 maps to "1" and any other non-empty text maps to "2". An
                // empty str for type 5 sends no gender key at all.
                arrayMap.put("gender", str.equals("男") ? "1" : "2");
            }
        } else if (type == 6) {
            arrayMap.put("name", str);
        }
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 修改背景图片
     *
     * @return
     */
    public static RequestBody cover(Context context, String cover) {

        ArrayMap<String, Object> arrayMap = getBaseParameterMap(context);
        arrayMap.put("uid", NetJsonParameterUtils.getUid());
        // The cover argument is sent under url.
        arrayMap.put("url", cover);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 只添加 到uid参数
     *
     * @param context
     * @return
     */
    public static RequestBody getUidParameter(Context context, String uid) {
        // Uses the uid argument instead of the stored one, so the body can name any user.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("uid", uid);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 注销账号设置
     *
     * @param context
     * @param cancel_type
     * @return
     */
    public static RequestBody cancelAccount(Context context, String cancel_type) {
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("uid", NetJsonParameterUtils.getUid());
        // cancel_type is forwarded under cancelType with the stored uid.
        arrayMap.put("cancelType", cancel_type);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 添加信个人联系人到云服务
     */
    public static RequestBody addNewContact(Context context, OtherPersonInfoBean userBean) {
        // The optional fields phone, detail, company, email and qq are added only when non-empty.
        // name and uid are put unconditionally after them.
        ArrayMap<String, Object> arrayMap = getBaseParameterMap(context);
        if (!TextUtils.isEmpty(userBean.getPhone())) {
            arrayMap.put("phone", userBean.getPhone());
        }
        if (!TextUtils.isEmpty(userBean.getContactDetail())) {
            arrayMap.put("detail", userBean.getContactDetail());
        }
        // groupId falls back to "0" when the bean has none, so the key is always present.
        if (!TextUtils.isEmpty(userBean.getGroupId())) {
            arrayMap.put("groupId", userBean.getGroupId());
        } else {
            arrayMap.put("groupId", "0");
        }
        if (!TextUtils.isEmpty(userBean.getContactCompany())) {
            arrayMap.put("company", userBean.getContactCompany());
        }
        if (!TextUtils.isEmpty(userBean.getContactEmail())) {
            arrayMap.put("email", userBean.getContactEmail());
        }
        if (!TextUtils.isEmpty(userBean.getContactQq())) {
            arrayMap.put("qq", userBean.getContactQq());
        }
        // The contact's name is taken from getContactRemark, not from a separate name field, and
        // is put even when empty.
        arrayMap.put("name", userBean.getContactRemark());
        arrayMap.put("uid", getUid());
        return getRequestJsonBody(arrayMap);
    }

    /**
     * Final step for most factories. new JSONObject(Map) copies each pair, and toString yields
     * compact JSON such as {"t":"1700000000000","device":"android"}. String values stay quoted,
     * while Integer, Long, Double and Boolean values become JSON numbers or booleans, so putting 0
     * and "0" produces different bodies.
     */
    private static RequestBody getRequestJsonBody(ArrayMap<String, Object> arrayMap) {
        JSONObject jsonObject = new JSONObject(arrayMap);
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
    }

    /**
     * Wraps a finished string as the body with the same media type as getRequestJsonBody. Before
     * wrapping, it writes the whole string through Mylog.i. Its callers pass output from
     * SignUtils.getSignStr.
     */
    private static RequestBody getRequestBodyStr(String str) {
        Mylog.i("加密后str === " + str);
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), str);
    }

    /**
     * 云盘创建文件夹（或创建群组文件夹）
     *
     * @param name
     * @param parent_id 如果为根目录（我的个人云盘），则为“0"
     * @return
     */
    public static RequestBody createCloudDir(Context context, String name, String parent_id, String gid) {
        // The cloud-drive factories from here on take uid from NetParameterUtils.getUid(context)
        // instead of the private getUid. parentId and gid are each optional; with neither, only
        // uid and name are sent.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("uid", NetParameterUtils.getUid(context));
        arrayMap.put("name", name);
        if (!TextUtils.isEmpty(parent_id)) {
            arrayMap.put("parentId", parent_id);
        }
        if (!TextUtils.isEmpty(gid)) {
            arrayMap.put("gid", gid);
        }
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 获取文件夹下（群组文件夹或我的个人云盘的文件夹）
     *
     * @return
     */
    public static RequestBody getCloudFileList(Context context, String dir_id) {
        // dirId is put unchanged, with no default, so an empty dir_id is passed on as is.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("uid", NetParameterUtils.getUid(context));
        arrayMap.put("dirId", dir_id);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 重命名文件夹
     *
     * @return
     */
    public static RequestBody renameDir(Context context, String name, String dir_id) {
        // name and dirId are put without empty checks.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("uid", NetParameterUtils.getUid(context));
        arrayMap.put("name", name);
        arrayMap.put("dirId", dir_id);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 重命名文件
     *
     * @return
     */
    public static RequestBody renameFile(Context context, String name, String file_id) {
        // name is always sent; fileId is added only when non-empty.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("uid", NetParameterUtils.getUid(context));
        arrayMap.put("name", name);
        if (!TextUtils.isEmpty(file_id)) {
            arrayMap.put("fileId", file_id);
        }
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 删除文件夹/文件
     *
     * @param files 文件id字符串
     * @param dirs  文件夹id字符串
     * @return
     */
    public static RequestBody removeDirAndFile(Context context, String files, String dirs) {
        // An empty files or dirs becomes "0", so both keys are always present. Example:
        // files="3,4" and dirs="" give files="3,4" and dirs="0".
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("uid", NetParameterUtils.getUid(context));
        if (!TextUtils.isEmpty(files)) {
            arrayMap.put("files", files);
        } else {
            arrayMap.put("files", "0");
        }

        if (!TextUtils.isEmpty(dirs)) {
            arrayMap.put("dirs", dirs);
        } else {
            arrayMap.put("dirs", "0");
        }
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 向群组或云盘上传文件
     *
     * @param storageIdList 文件列表
     * @param dir_id        群组或个人云盘文件夹Id
     * @return
     */
    public static RequestBody uploadCloudFile(Context context, JSONArray storageIdList, String dir_id) {
        // storageIdList is the JSONArray itself, nested as an array inside the body. An empty
        // dir_id becomes "0".
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("uid", NetParameterUtils.getUid(context));
        arrayMap.put("storageIdList", storageIdList);

        if (!TextUtils.isEmpty(dir_id)) {
            arrayMap.put("dirId", dir_id);
        } else {
            arrayMap.put("dirId", "0");
        }
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 获取个人云盘文件和文件夹
     *
     * @param dir_id 为空则会返回根目录下文件夹和文件
     * @return
     */
    public static RequestBody getCloudDirList(Context context, String dir_id, String dirs) {
        // dirId is put as given even when empty; dirs is added only when non-empty.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("uid", NetParameterUtils.getUid(context));
        arrayMap.put("dirId", dir_id);

        if (!TextUtils.isEmpty(dirs)) {
            arrayMap.put("dirs", dirs);
        }
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 获取群组文件
     *
     * @param context
     * @param dir_id     文件夹id
     * @param gid        群Id
     * @param start_date 起始时间
     * @param end_date   结束时间
     * @return
     */
    public static RequestBody getGroupDirList(Context context, String dir_id, String gid, String start_date,
                                              String end_date) {
        // dirId is left out when it is empty or "0".
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("uid", NetParameterUtils.getUid(context));

        if (!TextUtils.isEmpty(dir_id) && !dir_id.equals("0")) {
            arrayMap.put("dirId", dir_id);
        }

        if (!TextUtils.isEmpty(start_date)) {
            // The date is parsed with the pattern yyyy/MM/dd, and dividing by 1000 turns the
            // millisecond value into whole seconds; integer division drops the remainder. A parsed
            // 1700000000123 becomes "1700000000". The "" + prefix makes the value a string.
            arrayMap.put("startDate", "" + TimeUtils.string2long(start_date, "yyyy/MM/dd") / 1000);
        }

        if (!TextUtils.isEmpty(end_date)) {
            // endDate is converted the same way, with no day added; getChatFile adds one.
            arrayMap.put("endDate", "" + TimeUtils.string2long(end_date, "yyyy/MM/dd") / 1000);
        }

        // gid is always put, after the optional keys.
        arrayMap.put("gid", gid);

        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 移动个人云盘文件
     *
     * @param files 文件字符串拼接
     * @param dir_id
     * @return
     */
    public static RequestBody moveCloudFile(Context context, String dir_id, String files, String dirs) {
        // files and dirs are each optional; dirId is put as given.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("uid", NetParameterUtils.getUid(context));
        if (!TextUtils.isEmpty(files)) {
            arrayMap.put("files", files);
        }
        arrayMap.put("dirId", dir_id);

        if (!TextUtils.isEmpty(dirs)) {
            arrayMap.put("dirs", dirs);
        }
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 移动群组文件
     *
     * @param context
     * @param dir_id
     * @param file_id
     * @param gid
     * @return
     */
    public static RequestBody moveGroupFile(Context context, String dir_id, String file_id, String gid) {
        // dirId and fileId are each optional, and gid is always sent.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("uid", NetParameterUtils.getUid(context));
        if (!TextUtils.isEmpty(dir_id)) {
            arrayMap.put("dirId", dir_id);
        }

        if (!TextUtils.isEmpty(file_id)) {
            arrayMap.put("fileId", file_id);
        }
        arrayMap.put("gid", gid);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 搜索云盘文件
     *
     * @param context
     * @param like    关键字
     * @return
     */
    public static RequestBody searchFile(Context context, String like, String gid, String mixId) {
        // The like argument is sent under key unconditionally. gid and mixId are added only when
        // non-empty.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("uid", NetParameterUtils.getUid(context));
        arrayMap.put("key", like);
        if (!TextUtils.isEmpty(gid)) {
            arrayMap.put("gid", gid);
        }
        if (!TextUtils.isEmpty(mixId)) {
            arrayMap.put("mixId", mixId);
        }
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 搜索云盘文件
     *
     * @param context
     * @param key     关键字
     * @param dirId   文件夹
     * @return
     */
    public static RequestBody searchCloudFile(Context context, String key, String dirId) {
        // key is always sent, and dirId only when non-empty.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("uid", NetParameterUtils.getUid(context));
        arrayMap.put("key", key);
        if (!TextUtils.isEmpty(dirId)) {
            arrayMap.put("dirId", dirId);
        }
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 向群组上传文件
     *
     * @param context
     * @param files   文件字符串拼接
     * @param dir_id
     * @return
     */
    public static RequestBody uplpadGroupFile(Context context, JSONArray files, String dir_id, String gid) {
        // The base map already holds t, v and device. These lines overwrite them: t gets a fresh
        // timestamp, v and device get the same values. sign_type=RSA is added, which the base map
        // lacks.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);

        arrayMap.put("t", String.valueOf(System.currentTimeMillis()));
        arrayMap.put("v", SystemUtils.getVersionName(context));
        arrayMap.put("sign_type", "RSA");
        arrayMap.put("device", "android");
        arrayMap.put("uid", NetParameterUtils.getUid(context));
        // files is nested as a JSON array. dirId is skipped when it is empty or "0", while gid is
        // always sent.
        arrayMap.put("files", files);
        if (!TextUtils.isEmpty(dir_id) && !dir_id.equals("0")) {
            arrayMap.put("dirId", dir_id);
        }
        arrayMap.put("gid", gid);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 向聊天上传文件
     *
     * @param context
     * @param files   文件字符串拼接
     * @param dir_id
     * @param mixId   个人、公司Id,群组为0
     * @return
     */
    public static RequestBody uplpadChatFile(Context context, JSONArray files, String dir_id, String mixId) {
        // Overwrites the base keys and adds sign_type in the same way as uplpadGroupFile. mixId
        // replaces gid as the target key and is sent unconditionally.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);

        arrayMap.put("t", String.valueOf(System.currentTimeMillis()));
        arrayMap.put("v", SystemUtils.getVersionName(context));
        arrayMap.put("sign_type", "RSA");
        arrayMap.put("device", "android");
        arrayMap.put("uid", NetParameterUtils.getUid(context));
        arrayMap.put("files", files);
        if (!TextUtils.isEmpty(dir_id) && !dir_id.equals("0")) {
            arrayMap.put("dirId", dir_id);
        }
        arrayMap.put("mixId", mixId);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 重命名群组文件
     *
     * @param context
     * @param name
     * @param file_id
     * @param gid
     * @return
     */
    public static RequestBody renameGroupFile(Context context, String name, String file_id, String gid) {
        // name is always sent; fileId and gid are each added only when non-empty.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("uid", NetParameterUtils.getUid(context));
        arrayMap.put("name", name);
        if (!TextUtils.isEmpty(file_id)) {
            arrayMap.put("fileId", file_id);
        }
        if (!TextUtils.isEmpty(gid)) {
            arrayMap.put("gid", gid);
        }
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 获取聊天文件
     *
     * @param context
     * @param dir_id     文件夹id
     * @param mixId      个人、公司Id,群组为0
     * @param start_date 起始时间
     * @param end_date   结束时间
     * @return
     */
    public static RequestBody getChatFile(Context context, String dir_id, String mixId, String start_date,
                                          String end_date) {
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("uid", NetParameterUtils.getUid(context));

        if (!TextUtils.isEmpty(dir_id) && !dir_id.equals("0")) {
            arrayMap.put("dirId", dir_id);
        }

        // startDate is the parsed date in seconds, converted as in getGroupDirList.
        if (!TextUtils.isEmpty(start_date)) {
            arrayMap.put("startDate", "" + TimeUtils.string2long(start_date, "yyyy/MM/dd") / 1000);
        }

        if (!TextUtils.isEmpty(end_date)) {
            // endDate adds 24*60*60 = 86400 seconds after the division, inside the parentheses,
            // before the string is built. A parsed value of 1700000000 seconds becomes
            // "1700086400", one day past the given date.
            arrayMap.put("endDate", "" + (TimeUtils.string2long(end_date, "yyyy/MM/dd") / 1000 + 24 * 60 * 60));
        }

        // mixId is always put, even when empty.
        arrayMap.put("mixId", mixId);

        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 批量删除聊天文件
     *
     * @param context
     * @param fileIds 文件字符串拼接
     * @param mixId   个人、公司Id,群组为0
     * @return
     */
    public static RequestBody lotDeleteChatFile(Context context, String fileIds, String mixId) {
        // fileIds and mixId are each optional, so a call with both empty sends only the base keys
        // and uid.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("uid", NetParameterUtils.getUid(context));
        if (!TextUtils.isEmpty(fileIds)) {
            arrayMap.put("fileIds", fileIds);
        }

        if (!TextUtils.isEmpty(mixId)) {
            arrayMap.put("mixId", mixId);
        }

        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 一次性上传文件
     *
     * @param context
     * @param md5
     * @param act
     * @param trunk_count
     * @param ext
     * @param name
     * @param size
     * @return
     */
    public static RequestBody joinFile(Context context, String md5, String act, String trunk_count, String ext,
                                       String name, String size) {
        // All six file descriptors are put unconditionally, and trunk_count goes under trunkCount.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("uid", NetParameterUtils.getUid(context));
        arrayMap.put("md5", md5);
        arrayMap.put("act", act);
        arrayMap.put("trunkCount", trunk_count);
        arrayMap.put("name", name);
        arrayMap.put("size", size);
        arrayMap.put("ext", ext);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 分片上传文件
     *
     * @param context
     * @param md5
     * @param act
     * @param trunk_count
     * @param ext
     * @param groupName
     * @param size
     * @param name
     * @param trunkId
     * @return
     */
    public static RequestBody upTrunkFile(Context context, String md5, String act, String trunk_count, String ext,
                                          String groupName, String size, String name, String trunkId) {
        // Extends joinFile's keys with trunkId and groupName. Every value is a caller-supplied
        // string, put without parsing or range checks.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("uid", NetParameterUtils.getUid(context));
        arrayMap.put("md5", md5);
        arrayMap.put("act", act);
        arrayMap.put("trunkCount", trunk_count);
        arrayMap.put("trunkId", trunkId);
        arrayMap.put("groupName", groupName);
        arrayMap.put("name", name);
        arrayMap.put("size", size);
        arrayMap.put("ext", ext);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 文件分享校验文件是否存存在
     *
     * @param md5
     * @return
     */
    public static RequestBody fileCheck(Context context, String md5) {
        // md5 is the only file descriptor sent, together with the uid.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("uid", NetParameterUtils.getUid(context));
        arrayMap.put("md5", md5);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 重命名聊天文件
     *
     * @param context
     * @param name
     * @param file_id
     * @return
     */
    public static RequestBody renameChatFile(Context context, String name, String file_id) {
        // The file id goes under id, not under fileId as in renameFile, and only when it is
        // non-empty.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("uid", NetParameterUtils.getUid(context));
        arrayMap.put("name", name);
        if (!TextUtils.isEmpty(file_id)) {
            arrayMap.put("id", file_id);
        }
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 添加删除关注
     *
     * @param context
     * @param to_uid
     * @return
     */
    public static RequestBody getAttention(Context context, String to_uid) {

        // The other user goes under toUid next to the stored uid.
        ArrayMap<String, Object> arrayMap = getBaseParameterMap(context);
        arrayMap.put("uid", NetJsonParameterUtils.getUid());
        arrayMap.put("toUid", to_uid);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * uid和memberId作为参数使用
     *
     * @param context
     * @param get_uid
     * @return
     */
    public static RequestBody parameterUidAndMemberId(Context context, String get_uid) {

        // get_uid is sent under memberId.
        ArrayMap<String, Object> arrayMap = getBaseParameterMap(context);
        arrayMap.put("uid", getUid());
        arrayMap.put("memberId", get_uid);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 编辑通讯录
     *
     * @param member_id 成员Id
     * @param attention 是否关注
     * @param name      用户备注
     * @param type      0-编辑关注用户 1-编辑用户备注
     * @return
     */
    public static RequestBody editContact(Context context, String member_id, boolean attention, String name, int type) {
        // memberId is always sent. type 0 sends attention as an Integer, inverted from the
        // boolean: true gives 0 and false gives 1. Any other type sends name instead, so exactly
        // one of the two keys is present.
        ArrayMap<String, Object> arrayMap = getBaseParameterMap(context);
        arrayMap.put("uid", getUid());
        arrayMap.put("memberId", member_id);
        if (type == 0) {
            arrayMap.put("attention", attention ? 0 : 1);
        } else {
            arrayMap.put("name", name);
        }
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 禁言
     *
     * @param context
     * @param member_id
     * @param black
     * @return
     */
    public static RequestBody forbidMember(Context context, String member_id, boolean black) {

        // black=true sends state "1" and false sends "0", both as strings.
        ArrayMap<String, Object> arrayMap = getBaseParameterMap(context);
        arrayMap.put("uid", getUid());
        arrayMap.put("toUid", member_id);
        arrayMap.put("state", black ? "1" : "0");
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 拉黑 免打扰
     *
     * @param context
     * @param user_id 对方id
     * @param state   添加为1 删除为0
     * @return
     */
    public static RequestBody blackOrDistrub(Context context, String user_id, int state) {

        // state is put as an int, so the JSON carries a number rather than the string that
        // forbidMember sends.
        ArrayMap<String, Object> arrayMap = getBaseParameterMap(context);
        arrayMap.put("uid", getUid());
        arrayMap.put("toUid", user_id);
        arrayMap.put("state", state);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 更新好友信息
     *
     * @param context
     * @param userBean 信息
     * @return
     */
    public static RequestBody updateContactInfo(Context context, OtherPersonInfoBean userBean) {

        // toUid and name are always put. The five remaining fields are also always present, with
        // "" in place of an empty bean value; addNewContact omits such fields instead.
        ArrayMap<String, Object> arrayMap = getBaseParameterMap(context);
        arrayMap.put("uid", getUid());
        arrayMap.put("toUid", userBean.getId());
        arrayMap.put("name", userBean.getContactRemark());
        if (!TextUtils.isEmpty(userBean.getContactPhones())) {
            arrayMap.put("phones", userBean.getContactPhones());
        } else {
            arrayMap.put("phones", "");
        }
        if (!TextUtils.isEmpty(userBean.getContactDetail())) {
            arrayMap.put("detail", userBean.getContactDetail());
        } else {
            arrayMap.put("detail", "");
        }

        if (!TextUtils.isEmpty(userBean.getContactEmail())) {
            arrayMap.put("email", userBean.getContactEmail());
        } else {
            arrayMap.put("email", "");
        }

        if (!TextUtils.isEmpty(userBean.getContactQq())) {
            arrayMap.put("qq", userBean.getContactQq());
        } else {
            arrayMap.put("qq", "");
        }

        // The bean's getUserLabel is sent under labelName.
        if (!TextUtils.isEmpty(userBean.getUserLabel())) {
            arrayMap.put("labelName", userBean.getUserLabel());
        } else {
            arrayMap.put("labelName", "");
        }

        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 导入通讯录
     *
     * @param context
     * @param users
     * @param is_add
     * @return
     */
    public static RequestBody importUser(Context context, String users, String is_add) {
        // users and isAdd are put as given alongside the stored uid.
        ArrayMap<String, Object> arrayMap = getBaseParameterMap(context);
        arrayMap.put("uid", getUid());
        arrayMap.put("users", users);
        arrayMap.put("isAdd", is_add);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 创建标签分组
     *
     * @return
     */
    public static RequestBody createLabel(Context context, String name, String to_uid) {

        // toUid is optional, so an empty to_uid sends only uid and name.
        ArrayMap<String, Object> arrayMap = getBaseParameterMap(context);
        arrayMap.put("uid", getUid());

        if (!TextUtils.isEmpty(to_uid)) {
            arrayMap.put("toUid", to_uid);
        }

        arrayMap.put("name", name);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 删除标签分组
     *
     * @param context
     * @param lid     标签Id
     * @return
     */
    public static RequestBody delLabel(Context context, String lid) {

        // The label id goes under lid.
        ArrayMap<String, Object> arrayMap = getBaseParameterMap(context);
        arrayMap.put("uid", getUid());
        arrayMap.put("lid", lid);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 标签分组中删除成员
     *
     * @param context
     * @param lid
     * @param to_uid
     * @return
     */
    public static RequestBody delLabelMember(Context context, String lid, String to_uid) {

        // Sends the label id under lid and the member under toUid.
        ArrayMap<String, Object> arrayMap = getBaseParameterMap(context);
        arrayMap.put("uid", getUid());
        arrayMap.put("lid", lid);
        arrayMap.put("toUid", to_uid);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 标签改命
     *
     * @param context
     * @param name    标签名
     * @param lid     标签Id
     * @return
     */
    public static RequestBody renameLabel(Context context, String name, String lid) {

        // Sends lid and the new name, both unconditionally.
        ArrayMap<String, Object> arrayMap = getBaseParameterMap(context);
        arrayMap.put("uid", getUid());
        arrayMap.put("lid", lid);
        arrayMap.put("name", name);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 获取主题列表
     *
     * @param context
     * @param to_uid
     * @param gid
     * @return
     */
    public static RequestBody getSubjectList(Context context, String to_uid, String gid) {

        // toUid and gid are each dropped when empty or "0"; with both dropped, the body names only
        // the current user.
        ArrayMap<String, Object> arrayMap = getBaseParameterMap(context);
        arrayMap.put("uid", getUid());
        if (!TextUtils.isEmpty(to_uid) && !to_uid.equals("0")) {
            arrayMap.put("toUid", to_uid);
        }
        if (!TextUtils.isEmpty(gid) && !gid.equals("0")) {
            arrayMap.put("gid", gid);
        }
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 添加主题
     *
     * @param context
     * @param gid     群号
     * @param to_uid  对方号
     * @param subject 主题内容
     * @return
     */
    public static RequestBody addSubject(Context context, String gid, String to_uid, String subject) {

        // Uses the same "0"-as-absent filter for gid and toUid as getSubjectList. The subject text
        // is always sent.
        ArrayMap<String, Object> arrayMap = getBaseParameterMap(context);
        arrayMap.put("uid", getUid());

        if (!TextUtils.isEmpty(gid) && !gid.equals("0")) {
            arrayMap.put("gid", gid);
        }

        if (!TextUtils.isEmpty(to_uid) && !to_uid.equals("0")) {
            arrayMap.put("toUid", to_uid);
        }
        arrayMap.put("subject", subject);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 修改主题名
     *
     * @param context
     * @param subject_id
     * @param subject_name
     * @return
     */
    public static RequestBody editSubjectName(Context context, String subject_id, String subject_name) {

        // subjectId is always sent, and subjectName only when non-empty.
        ArrayMap<String, Object> arrayMap = getBaseParameterMap(context);
        arrayMap.put("uid", getUid());
        arrayMap.put("subjectId", subject_id);
        if (!TextUtils.isEmpty(subject_name)) {
            arrayMap.put("subjectName", subject_name);
        }
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 设置置顶
     *
     * @param context
     * @param to_id
     * @param type
     * @param isTop
     * @return
     */
    public static RequestBody setTop(Context context, String to_id, String type, int isTop) {
        // type "2" sends the id as toGid, and any other value sends it as toUid. type must be
        // non-null because equals is called on it. isTop goes in as an int under state.
        ArrayMap<String, Object> arrayMap = getBaseParameterMap(context);
        arrayMap.put("uid", getUid());
        if (type.equals("2")) {
            arrayMap.put("toGid", to_id);
        } else {
            arrayMap.put("toUid", to_id);
        }

        arrayMap.put("state", isTop);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 用于未读消息的重置
     *
     * @param context
     * @param to_id
     * @param type    1: 个人消息,2: 群消息
     * @return
     */
    public static RequestBody messageRead(Context context, String to_id, String type) {
        // type "2" routes to_id to gid, and any other value routes it to userId. type must be
        // non-null.
        ArrayMap<String, Object> arrayMap = getBaseParameterMap(context);
        arrayMap.put("uid", getUid());
        if (type.equals("2")) {
            arrayMap.put("gid", to_id);
        } else {
            arrayMap.put("userId", to_id);
        }

        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    public static RequestBody listSetDetail(Context context, String user_id) {
        // The current user goes under ownerId and the other party under userId.
        ArrayMap<String, Object> arrayMap = getBaseParameterMap(context);
        arrayMap.put("ownerId", getUid());
        arrayMap.put("userId", user_id);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 根据关键字搜索人和群标签
     *
     * @param key
     * @return
     */
    public static RequestBody GroupSortTag(Context context, String key) {
        // No uid is sent. key is added only when non-empty, so an empty search sends just the base
        // keys.
        ArrayMap<String, Object> arrayMap = getBaseParameterMap(context);
        if (!TextUtil.isEmpty(key)) {
            arrayMap.put("key", key);
        }
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /************************** 关于群的参数 ****************************/

    /**
     * 获取公共群和我的群列表
     *
     * @param type 1-我创建的 0-我加入的
     * @return
     */
    public static RequestBody getGroupList(Context context, int type) {
        // type is an int, so the JSON holds a number. The five-argument overload further down
        // builds a different search body.
        ArrayMap<String, Object> arrayMap = getBaseParameterMap(context);
        arrayMap.put("uid", getUid());
        arrayMap.put("type", type);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 获取某个人创建的群
     *
     * @return
     */
    public static RequestBody creatorList(Context context, String owner, String page, String limit) {

        // page and limit are caller strings, put without parsing; owner goes under ownerUid.
        ArrayMap<String, Object> arrayMap = getBaseParameterMap(context);
        arrayMap.put("uid", getUid());
        arrayMap.put("ownerUid", owner);
        arrayMap.put("page", page);
        arrayMap.put("limit", limit);

        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 获取群组(不包含部门群)
     *
     * @return
     */
    public static RequestBody getGroupDetailInfo(Context context, String gid, String type) {
        // gid is always sent; type only when non-empty.
        ArrayMap<String, Object> arrayMap = getBaseParameterMap(context);
        arrayMap.put("uid", getUid());
        arrayMap.put("gid", gid);
        if (!TextUtil.isEmpty(type)) {
            arrayMap.put("type", type);
        }
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 群消息免打扰和置顶设置
     *
     * @param state 0：表示取消 1：表示选中
     * @return
     */
    public static RequestBody commonGroupDetail(Context context, String gid, int state) {
        // A negative state leaves the key out. Any state of 0 or more is sent as a number, while
        // -1 or lower sends only uid and gid.
        ArrayMap<String, Object> arrayMap = getBaseParameterMap(context);
        arrayMap.put("uid", getUid());
        arrayMap.put("gid", gid);
        if (state > -1) {
            arrayMap.put("state", state);
        }

        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 群信息编辑
     *
     * @param cat_id 群分类
     * @param name   群名称
     * @param brief  群简介
     * @param avatar 群Url
     * @return
     */
    public static RequestBody groupProfile(Context context, String gid, String cat_id, String name, String brief,
                                           String avatar) {
        // gid is always sent; catId, name, brief and avatar are each included only when non-empty.
        ArrayMap<String, Object> arrayMap = getBaseParameterMap(context);
        arrayMap.put("uid", getUid());
        arrayMap.put("gid", gid);
        if (!TextUtils.isEmpty(cat_id)) {
            arrayMap.put("catId", cat_id);
        }
        if (!TextUtils.isEmpty(name)) {
            arrayMap.put("name", name);
        }
        if (!TextUtils.isEmpty(brief)) {
            arrayMap.put("brief", brief);
        }
        if (!TextUtils.isEmpty(avatar)) {
            arrayMap.put("avatar", avatar);
        }
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 群昵称编辑
     *
     * @return
     */
    public static RequestBody setGroupNickName(Context context, String gid, String to_uid, String mark) {
        // The mark argument goes under nick and is omitted when empty; gid and toUid are always
        // sent.
        ArrayMap<String, Object> arrayMap = getBaseParameterMap(context);
        arrayMap.put("uid", getUid());
        arrayMap.put("gid", gid);
        arrayMap.put("toUid", to_uid);
        if (!TextUtil.isEmpty(mark)) {
            arrayMap.put("nick", mark);
        }
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 查询群成员
     *
     * @param gid
     * @param key
     * @return
     */
    public static RequestBody searchGroupMember(Context context, String gid, String key) {
        // gid and key are put unconditionally, so an empty key still appears.
        ArrayMap<String, Object> arrayMap = getBaseParameterMap(context);
        arrayMap.put("uid", getUid());
        arrayMap.put("gid", gid);
        arrayMap.put("key", key);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 转让群
     */
    public static RequestBody transferGroup(Context context, String gid, String to_uid) {
        // to_uid goes under toId rather than toUid.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("gid", gid);
        arrayMap.put("toId", to_uid);
        arrayMap.put("uid", getUid());
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 邀请成员
     */
    public static RequestBody inviteMember(Context context, String gid, String to_uid) {
        // With a gid, to_uid is sent as toUid as given. Without one, no gid key is sent and the
        // current user is put in front: uid "100" and to_uid "200,300" give toUid "100,200,300".
        ArrayMap<String, Object> arrayMap = getBaseParameterMap(context);
        if (!TextUtil.isEmpty(gid)) {
            arrayMap.put("gid", gid);
            arrayMap.put("toUid", to_uid);
        } else {
            arrayMap.put("toUid", getUid() + "," + to_uid);
        }

        arrayMap.put("uid", getUid());
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 邀请成员,加上原始邀请人
     */
    public static RequestBody inviteMember(Context context, String gid, String to_uid, String originalUid) {
        // Same as the three-argument inviteMember, plus originalUid when it is non-empty.
        ArrayMap<String, Object> arrayMap = getBaseParameterMap(context);
        if (!TextUtil.isEmpty(gid)) {
            arrayMap.put("gid", gid);
            arrayMap.put("toUid", to_uid);
        } else {
            arrayMap.put("toUid", getUid() + "," + to_uid);
        }
        if (!TextUtils.isEmpty(originalUid)) {
            arrayMap.put("originalUid", originalUid);
        }
        arrayMap.put("uid", getUid());
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 创建群组
     *
     * @param cat_id
     * @param name
     * @param cover     封面
     * @param brief     群简介
     * @return
     */
    public static RequestBody createCircle(Context context, String cat_id, String name, String cover, String brief) {
        // All four fields are put unconditionally, including an empty cover or brief.
        ArrayMap<String, Object> arrayMap = getBaseParameterMap(context);
        arrayMap.put("uid", getUid());
        arrayMap.put("catId", cat_id);
        arrayMap.put("name", name);
        arrayMap.put("cover", cover);
        arrayMap.put("brief", brief);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 部门用户添加入该部门群
     */
    public static RequestBody addDirAttachGroup(Context context, String dir_id, String to_uid, String group_name,
                                                String avatar) {
        // toUid always starts with the current uid, then a comma, then to_uid, as in
        // inviteMember's no-gid branch. avatar is optional.
        ArrayMap<String, Object> arrayMap = getBaseParameterMap(context);
        arrayMap.put("uid", getUid());
        arrayMap.put("dirId", dir_id);
        arrayMap.put("toUid", getUid() + "," + to_uid);
        arrayMap.put("groupName", group_name);
        if (!TextUtils.isEmpty(avatar)) {
            arrayMap.put("avatar", avatar);
        }

        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    public static RequestBody faceReturn(Context context, String record_id) {
        // The record id goes under recordId with the stored uid.
        ArrayMap<String, Object> arrayMap = getBaseParameterMap(context);
        arrayMap.put("uid", getUid());
        arrayMap.put("recordId", record_id);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    public static RequestBody faceNumber(Context context, double lng, double lat, String number) {
        // lng and lat are doubles, so they appear as JSON numbers; number stays a string.
        ArrayMap<String, Object> arrayMap = getBaseParameterMap(context);
        arrayMap.put("uid", getUid());
        arrayMap.put("lng", lng);
        arrayMap.put("lat", lat);
        arrayMap.put("number", number);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 搜索群组
     *
     * @param context
     * @param limit   每页多少条
     * @param page    第几页
     * @return
     */
    public static RequestBody getGroupList(Context context, String key, String cid, String limit, int page) {
        // key and cid are optional. limit is a caller string, and page is an int turned into a
        // decimal string, so 2 becomes "2".
        ArrayMap<String, Object> arrayMap = getBaseParameterMap(context);
        arrayMap.put("uid", getUid());
        if (!TextUtils.isEmpty(key)) {
            arrayMap.put("key", key);
        }

        if (!TextUtils.isEmpty(cid)) {
            arrayMap.put("cid", cid);
        }

        arrayMap.put("limit", limit);
        arrayMap.put("page", String.valueOf(page));
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /*************** 签到相关参数 *********************/

    /**
     * 获取签到列表
     *
     * @param gid  群Id
     * @param page 页码
     * @param tab  标签
     * @return
     */
    public static RequestBody getSignedList(Context context, String gid, String to_uid, String page, String tab) {
        // gid and toUid are dropped when empty or "0". pageSize is fixed at "20", so the caller
        // controls only currentPage and tab.
        ArrayMap<String, Object> arrayMap = getBaseParameterMap(context);
        arrayMap.put("uid", getUid());
        if (!TextUtils.isEmpty(gid) && !gid.equals("0")) {
            arrayMap.put("gid", gid);
        }

        if (!TextUtils.isEmpty(to_uid) && !to_uid.equals("0")) {
            arrayMap.put("toUid", to_uid);
        }
        arrayMap.put("currentPage", page);
        arrayMap.put("pageSize", "20");
        arrayMap.put("tab", tab);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 查询签到详情
     *
     * @param messageId 消息Id
     * @return
     */
    public static RequestBody getSignedDetail(Context context, String messageId) {
        // The message id goes under messageId.
        ArrayMap<String, Object> arrayMap = getBaseParameterMap(context);
        arrayMap.put("uid", getUid());
        arrayMap.put("messageId", messageId);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 初始化校验单聊列表和群聊列表是否有签到
     *
     * @param to_uid
     * @param messageIds 消息Id
     * @param gid
     * @return
     */
    public static RequestBody checkSignStatus(Context context, String to_uid, String messageIds, String gid) {
        // Unlike getSignedList, toUid and gid are always present: an empty or "0" value is
        // normalized to the string "0". messageIds is optional.
        ArrayMap<String, Object> arrayMap = getBaseParameterMap(context);
        arrayMap.put("uid", getUid());
        if (!TextUtils.isEmpty(to_uid) && !to_uid.equals("0")) {
            arrayMap.put("toUid", to_uid);
        } else {
            arrayMap.put("toUid", "0");
        }
        if (!TextUtils.isEmpty(messageIds)) {
            arrayMap.put("messageIds", messageIds);
        }

        if (!TextUtils.isEmpty(gid) && !gid.equals("0")) {
            arrayMap.put("gid", gid);
        } else {
            arrayMap.put("gid", "0");
        }

        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 获取签到用户信息
     *
     * @param msgId messageId
     * @param type  1 标准签到,2 刷脸签到
     * @return
     */
    public static RequestBody getSignUsers(Context context, String msgId, String type) {
        // msgId is optional, while type is always sent.
        ArrayMap<String, Object> arrayMap = getBaseParameterMap(context);
        arrayMap.put("uid", getUid());

        if (!TextUtils.isEmpty(msgId)) {
            arrayMap.put("msgId", msgId);
        }

        arrayMap.put("type", type);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 移除群签到用户
     *
     * @param msgId messageId
     * @param toUid
     * @return
     */
    public static RequestBody removeGroupSignUsers(Context context, String msgId, String toUid) {
        // msgId and toUid are put as given.
        ArrayMap<String, Object> arrayMap = getBaseParameterMap(context);
        arrayMap.put("uid", getUid());
        arrayMap.put("msgId", msgId);
        arrayMap.put("toUid", toUid);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 签到,刷脸人脸签到接口
     *
     * @param msgId messageId
     * @return
     */
    public static RequestBody signed(Context context, String msgId) {
        // Only the message id is sent, under msgId, with the stored uid.
        ArrayMap<String, Object> arrayMap = getBaseParameterMap(context);
        arrayMap.put("uid", getUid());
        arrayMap.put("msgId", msgId);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    public static RequestBody searchList(Context context, String toUid, String gid, String key) {
        // An absent toUid or gid is sent as the Integer 0, a JSON number, whereas checkSignStatus
        // uses the string "0". Real ids stay strings.
        ArrayMap<String, Object> arrayMap = getBaseParameterMap(context);
        arrayMap.put("uid", getUid());

        if (!TextUtils.isEmpty(toUid) && !toUid.equals("0")) {
            arrayMap.put("toUid", toUid);
        } else {
            arrayMap.put("toUid", 0);
        }

        if (!TextUtils.isEmpty(gid) && !gid.equals("0")) {
            arrayMap.put("gid", gid);
        } else {
            arrayMap.put("gid", 0);
        }

        arrayMap.put("key", key);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 从网络拉取聊天记录
     *
     * @param context        上下文
     * @param lastMsgId      加载启示消息id
     * @param limit          加载的条数
     * @param gid            群id
     * @param subjectId      群时主题Id
     * @param created        最后一条记录创建时间
     * @param chat_type      聊天模式，1-单聊 2-群聊
     * @param to             单聊时 对方Uid
     * @return
     */
    public static RequestBody loadHistoryFromNet(Context context, String lastMsgId, String limit, String gid, String to,
                                                 String subjectId, int chat_type, long created) {
        // lastMsgId and subjectId are always sent; gid only when it is non-empty and not "0".
        ArrayMap<String, Object> arrayMap = getBaseParameterMap(context);
        arrayMap.put("uid", getUid());
        arrayMap.put("lastMsgId", lastMsgId);
        if (!TextUtils.isEmpty(gid) && !gid.equals("0")) {
            arrayMap.put("gid", gid);
        }
        // && binds tighter than ||, so to is sent when it is a real id, or whenever chat_type is
        // 2. For a group chat with to "0", the key still goes in as "0".
        if (!TextUtils.isEmpty(to) && !to.equals("0") || chat_type == 2) {
            arrayMap.put("to", to);
        }
        arrayMap.put("subjectId", subjectId);

        // created is a long and is sent as a number only when non-zero; 0 omits the key.
        if (created != 0) {
            arrayMap.put("created", created);
        }

        // The limit argument is sent under pageSize.
        arrayMap.put("pageSize", limit);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 获取企业服务分类
     *
     * @param context
     * @param serviceId 一级分类id
     * @return
     */
    public static RequestBody getServiceSortList(Context context, String serviceId) {

        // The category id goes under serviceId.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("uid", getUid());
        arrayMap.put("serviceId", serviceId);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 查看反馈
     *
     * @param context
     * @param id
     * @return
     */
    public static RequestBody getContextMsg(Context context, String id, String model) {

        // id and model are passed through with the stored uid.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("uid", getUid());
        arrayMap.put("id", id);
        arrayMap.put("model", model);

        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 通知与公告评论
     *
     * @param context
     * @param item_id
     * @param type    评论类型 6-签到 单聊/群聊 签到类型为1，刷脸签到为2  签到 6=1 签到刷脸为6=2 # 7=1 服务内知聊 服务外知聊为7=2
     * @param page
     * @param limit
     * @return
     */
    public static RequestBody commentSignedList(Context context, String item_id, String type, int page, String limit) {

        // type goes under itemType and page under currentPage as an int. limit goes under pageSize
        // as a string, so the two paging values have different JSON types.
        ArrayMap<String, Object> arrayMap = getBaseParameterMap(context);
        arrayMap.put("uid", getUid());
        arrayMap.put("itemId", item_id);
        arrayMap.put("itemType", type);
        arrayMap.put("currentPage", page);
        arrayMap.put("pageSize", limit);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 添加评论
     *
     * @param context
     * @param content
     * @param to_uid
     * @param comment_id
     * @return
     */
    public static RequestBody commentSigned(Context context, String type, String item_id, String content, String to_uid,
                                            String comment_id) {

        // itemType and content are always sent. itemId, toUserId and commentId are each optional,
        // so a call without comment_id sends no commentId key.
        ArrayMap<String, Object> arrayMap = getBaseParameterMap(context);
        arrayMap.put("uid", getUid());
        arrayMap.put("itemType", type);
        if (!TextUtils.isEmpty(item_id)) {
            arrayMap.put("itemId", item_id);
        }
        arrayMap.put("content", content);
        if (!TextUtils.isEmpty(to_uid)) {
            arrayMap.put("toUserId", to_uid);
        }
        if (!TextUtils.isEmpty(comment_id)) {
            arrayMap.put("commentId", comment_id);
        }
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 评论删除
     *
     * @param comment_id
     * @return
     */
    public static RequestBody deleteComment(Context context, String comment_id) {

        // comment_id is sent under id.
        ArrayMap<String, Object> arrayMap = getBaseParameterMap(context);
        arrayMap.put("uid", getUid());
        arrayMap.put("id", comment_id);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 获取IM Server 地址列表
     *
     * @param limit 所需要Ips的数量
     * @return
     */
    public static RequestBody imResentList(Context context, int limit) {

        // limit is an int, so it becomes a JSON number.
        ArrayMap<String, Object> arrayMap = getBaseParameterMap(context);
        arrayMap.put("uid", getUid());
        arrayMap.put("limit", limit);

        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 公共设备登入上报信息
     *
     * @param context
     * @return
     */
    public static RequestBody appIsOnline(Context context) {

        // resource comes from NetUtils.getXmppResource(context) at call time.
        ArrayMap<String, Object> arrayMap = getBaseParameterMap(context);
        arrayMap.put("uid", NetJsonParameterUtils.getUid());
        arrayMap.put("resource", NetUtils.getXmppResource(context));

        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 合并转发
     *
     * @param original_gid
     * @param original_to_uid
     * @param msg_id
     * @param subject_id
     * @param subject_name
     */
    public static RequestBody newMergeTransfer(Context context, String original_gid, String original_to_uid,
                                               String msg_id, String subject_id, String subject_name, String to_uids, String gids) {

        // originalGid and originalToUid are dropped when empty or "0". msgId is required.
        // subjectId, subjectName, gids and toUids are optional, and gids and toUids are strings,
        // not lists.
        ArrayMap<String, Object> arrayMap = getBaseParameterMap(context);
        arrayMap.put("uid", getUid());

        if (!TextUtils.isEmpty(original_gid) && !original_gid.equals("0")) {
            arrayMap.put("originalGid", original_gid);
        }
        if (!TextUtils.isEmpty(original_to_uid) && !original_to_uid.equals("0")) {
            arrayMap.put("originalToUid", original_to_uid);
        }
        arrayMap.put("msgId", msg_id);

        if (!TextUtils.isEmpty(subject_id)) {
            arrayMap.put("subjectId", subject_id);
        }

        if (!TextUtils.isEmpty(subject_name)) {
            arrayMap.put("subjectName", subject_name);
        }

        if (!TextUtils.isEmpty(gids)) {
            arrayMap.put("gids", gids);
        }

        if (!TextUtils.isEmpty(to_uids)) {
            arrayMap.put("toUids", to_uids);
        }
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 设置名片展示的公司
     *
     * @return
     */
    public static RequestBody userShowCompanySet(Context context, String company_id) {
        // The current user goes under userId and the company under companyId.
        ArrayMap<String, Object> arrayMap = getBaseParameterMap(context);
        arrayMap.put("userId", getUid());
        arrayMap.put("companyId", company_id);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 切换到另一个公司界面.
     * @param company_id
     * @return
     */
    public static RequestBody commonCompany(Context context, String company_id) {
        // Same companyId key as userShowCompanySet, but the user goes under uid.
        ArrayMap<String, Object> arrayMap = getBaseParameterMap(context);
        arrayMap.put("uid", getUid());
        arrayMap.put("companyId", company_id);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 扩展类型5的获取通讯录
     *
     * @param context
     * @param top_dir_id
     * @param departs
     * @param user_ids
     * @return
     */
    public static RequestBody getTransformUser(Context context, String top_dir_id, String departs, String user_ids) {

        // No uid is sent. topDirId is always present; departs goes under dirIds and user_ids under
        // uids, each only when non-empty.
        ArrayMap<String, Object> arrayMap = getBaseParameterMap(context);
        arrayMap.put("topDirId", top_dir_id);

        if (!TextUtils.isEmpty(departs)) {
            arrayMap.put("dirIds", departs);
        }
        if (!TextUtils.isEmpty(user_ids)) {
            arrayMap.put("uids", user_ids);
        }
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 根据查询条件分页查找
     *
     * @param key         搜索关键字
     * @param currentPage 第几页
     * @param pageSize    每页多少
     */
    public static RequestBody findByPager(Context context, String key, int currentPage, int pageSize) {
        // pageSize and currentPage are ints; key is optional.
        ArrayMap<String, Object> arrayMap = getBaseParameterMap(context);
        arrayMap.put("pageSize", pageSize);

        if (!TextUtils.isEmpty(key)) {
            arrayMap.put("key", key);
        }

        arrayMap.put("uid", getUid());
        arrayMap.put("currentPage", currentPage);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 获取新的分区
     *
     * @param type 1-精品推荐
     * @return
     */
    public static RequestBody getNewSort(Context context, String type) {

        // The type argument is sent under key.
        ArrayMap<String, Object> arrayMap = getBaseParameterMap(context);
        arrayMap.put("uid", getUid());
        arrayMap.put("key", type);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 创建文件夹
     *
     * @param folderName
     * @return
     */
    public static RequestBody createFileFolder(Context context, String folderName, String orgId) {
        // A non-empty orgId makes belong the orgId with belongType 2; otherwise belong is the
        // current uid with belongType 1. Both belongType values are Integers and become JSON
        // numbers.
        ArrayMap<String, Object> arrayMap = getBaseParameterMap(context);
        arrayMap.put("uid", getUid());
        if (!TextUtil.isEmpty(orgId)) {
            arrayMap.put("belong", orgId);
            arrayMap.put("belongType", 2);
        } else {
            arrayMap.put("belong", getUid());
            arrayMap.put("belongType", 1);
        }
        arrayMap.put("folderName", folderName);
        return getRequestJsonBody(arrayMap);
    }

    /**
     * 云盘重命名
     *
     * @param context
     * @param folderName
     * @param folderId
     * @return
     */
    public static RequestBody renameFolder(Context context, String folderName, String folderId) {
        // folderId and folderName are put as given.
        ArrayMap<String, Object> arrayMap = getBaseParameterMap(context);
        arrayMap.put("uid", getUid());
        arrayMap.put("folderId", folderId);
        arrayMap.put("folderName", folderName);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 获取云盘详细文件
     *
     * @param setId
     * @param keyWord
     * @return
     */
    public static RequestBody getFolderAndFile(Context context, String setId, String keyWord) {
        // setId goes under folderId; keyWord is added only when non-empty.
        ArrayMap<String, Object> arrayMap = getBaseParameterMap(context);
        arrayMap.put("uid", getUid());
        arrayMap.put("folderId", setId);
        if (!TextUtil.isEmpty(keyWord)) {
            arrayMap.put("keyWord", keyWord);
        }
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 获取共享文件夹
     *
     * @param setId
     * @param folderIds 选中删除的文件夹 ID
     * @return
     */
    public static RequestBody getShareFolderList(Context context, String setId, String folderIds) {
        // folderIds is optional; setId is always sent as folderId.
        ArrayMap<String, Object> arrayMap = getBaseParameterMap(context);
        arrayMap.put("uid", getUid());
        if (!TextUtil.isEmpty(folderIds)) {
            arrayMap.put("folderIds", folderIds);
        }
        arrayMap.put("folderId", setId);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 根据角色获取支持的操作
     *
     * @param setId
     * @param roleType
     * @return
     */
    public static RequestBody getRoleMemberList(Context context, String setId, int roleType) {
        // roleType is an int, sent with setId under folderId.
        ArrayMap<String, Object> arrayMap = getBaseParameterMap(context);
        arrayMap.put("uid", getUid());
        arrayMap.put("folderId", setId);
        arrayMap.put("roleType", roleType);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 删除文件夹与文件
     *
     * @param folderIds 选中删除的文件夹 ID
     * @param fileIds   选中删除的文件 ID
     * @return
     */
    public static RequestBody delFolderAndFile(Context context, String folderIds, String fileIds) {
        // Each id list is omitted when empty, so two empty lists send only uid.
        ArrayMap<String, Object> arrayMap = getBaseParameterMap(context);
        arrayMap.put("uid", getUid());
        if (!TextUtil.isEmpty(fileIds)) {
            arrayMap.put("fileIds", fileIds);
        }
        if (!TextUtil.isEmpty(folderIds)) {
            arrayMap.put("folderIds", folderIds);
        }
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 移动文件夹与文件
     *
     * @param folderIds 选中移动的文件夹 ID
     * @param fileIds   选中移动的文件 ID
     * @param folderId  目标文件夹 ID
     * @return
     */
    public static RequestBody moveFolderAndFile(Context context, String folderIds, String fileIds, String folderId) {
        // folderId is always sent; the two id lists are optional.
        ArrayMap<String, Object> arrayMap = getBaseParameterMap(context);
        arrayMap.put("uid", getUid());
        arrayMap.put("folderId", folderId);
        if (!TextUtil.isEmpty(fileIds)) {
            arrayMap.put("fileIds", fileIds);
        }
        if (!TextUtil.isEmpty(folderIds)) {
            arrayMap.put("folderIds", folderIds);
        }
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 云盘转让
     *
     * @param folderId
     * @param userId   转让人ID
     * @return
     */
    public static RequestBody transferCreate(Context context, String folderId, String userId) {
        // userId and folderId are each optional, so both empty sends only uid.
        ArrayMap<String, Object> arrayMap = getBaseParameterMap(context);
        arrayMap.put("uid", getUid());
        if (!TextUtil.isEmpty(userId)) {
            arrayMap.put("userId", userId);
        }
        if (!TextUtil.isEmpty(folderId)) {
            arrayMap.put("folderId", folderId);
        }
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 创建分享云盘文件夹
     *
     * @param folderName
     * @param folderId
     * @return
     */
    public static RequestBody createFolderName(Context context, String folderName, String folderId) {
        // folderId and folderName are put unconditionally.
        ArrayMap<String, Object> arrayMap = getBaseParameterMap(context);
        arrayMap.put("uid", getUid());
        arrayMap.put("folderId", folderId);
        arrayMap.put("folderName", folderName);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 添加管理员
     *
     * @param setId
     * @param uids     用户ID
     * @param orgIds   部门ID
     * @param roleType 角色ID
     * @return
     */
    public static RequestBody addRoleManager(Context context, String setId, String uids, String orgIds, int roleType) {
        // folderId and roleType are always sent; uids and orgIds are each optional.
        ArrayMap<String, Object> arrayMap = getBaseParameterMap(context);
        arrayMap.put("uid", getUid());
        arrayMap.put("folderId", setId);
        arrayMap.put("roleType", roleType);
        if (!TextUtil.isEmpty(uids)) {
            arrayMap.put("uids", uids);
        }
        if (!TextUtil.isEmpty(orgIds)) {
            arrayMap.put("orgIds", orgIds);
        }
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 共享文件夹上传文件至文件夹
     *
     * @param context
     * @param files
     * @param folderId
     * @return
     */
    public static RequestBody uploadSharedFile(Context context, JSONArray files, String folderId) {
        // files goes under storageIdList, the same key uploadCloudFile uses, and folderId is put
        // as given.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("uid", NetParameterUtils.getUid(context));
        arrayMap.put("storageIdList", files);
        arrayMap.put("folderId", folderId);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 检测管理应用版本
     *
     * @param key   标识应用的名称(office_app)
     * @param appId 获取指定应用菜单
     * @return
     */
    public static RequestBody checkOfficeAppMenuVersion(Context context, String key, String appId) {
        // key is sent only when it is non-empty and appId is empty or "0". appId is sent whenever
        // it is non-empty, including "0". Example: key "a" with appId "0" sends both; key "a" with
        // appId "7" sends only appId.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("uid", getUid());
        if (!TextUtils.isEmpty(key) && (TextUtils.isEmpty(appId) || appId.equals("0"))) {
            arrayMap.put("key", key);
        }
        if (!TextUtils.isEmpty(appId)) {
            arrayMap.put("appId", appId);
        }
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    public static RequestBody shareFileUploadCloudFile(Context context, String folderId, String fileId, String dir_id) {
        // All three ids default to "0" when empty, and dir_id is sent as userCloudFolderId.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("uid", NetParameterUtils.getUid(context));

        if (!TextUtils.isEmpty(folderId)) {
            arrayMap.put("folderId", folderId);
        } else {
            arrayMap.put("folderId", "0");
        }

        if (!TextUtils.isEmpty(fileId)) {
            arrayMap.put("fileId", fileId);
        } else {
            arrayMap.put("fileId", "0");
        }

        if (!TextUtils.isEmpty(dir_id)) {
            arrayMap.put("userCloudFolderId", dir_id);
        } else {
            arrayMap.put("userCloudFolderId", "0");
        }

        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    public static RequestBody cloudFileUploadShareFile(Context context, String newFolderId, String newFileId, String oldFolderId) {
        // Mirror of shareFileUploadCloudFile: newFolderId fills userCloudFolderId and oldFolderId
        // fills folderId, each defaulting to "0".
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("uid", NetParameterUtils.getUid(context));

        if (!TextUtils.isEmpty(newFolderId)) {
            arrayMap.put("userCloudFolderId", newFolderId);
        } else {
            arrayMap.put("userCloudFolderId", "0");
        }

        if (!TextUtils.isEmpty(newFileId)) {
            arrayMap.put("fileId", newFileId);
        } else {
            arrayMap.put("fileId", "0");
        }

        if (!TextUtils.isEmpty(oldFolderId)) {
            arrayMap.put("folderId", oldFolderId);
        } else {
            arrayMap.put("folderId", "0");
        }

        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 获取编辑历史版本
     *
     * @param context
     * @param fileId
     * @param fileType
     * @return
     */
    public static RequestBody getHistoryList(Context context, String fileType, String fileId) {
        // Built on getBaseNoVParameterMap, so the body has no v key.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseNoVParameterMap(context);
        arrayMap.put("uid", getUid());
        //0,：云文档，其他值：群组
        arrayMap.put("fileType", fileType);
        arrayMap.put("fileId", fileId);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 获取编辑后url历史的值
     *
     * @param context
     * @param fileId
     * @param fileType
     * @param openType
     * @param version
     * @return
     */
    public static RequestBody getWebUrlPath(Context context, String fileType, String fileId, String openType, String version) {
        // version is optional, while fileType, fileId and openType are always present.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseNoVParameterMap(context);
        arrayMap.put("uid", getUid());
        //0,：云文档，其他值：群组
        arrayMap.put("fileType", fileType);
        arrayMap.put("fileId", fileId);
        //openType  1新建2编辑
        arrayMap.put("openType", openType);
        if (!TextUtils.isEmpty(version)) {
            arrayMap.put("version", version);
        }
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 获取新建地址
     *
     * @param context
     * @param newFileType
     * @param openType
     * @param fileType
     * @return
     */
    public static RequestBody getNewUrlPath(Context context, String newFileType, String openType, String fileType, String dirId) {
        // dirId is put as given, with no default.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseNoVParameterMap(context);
        arrayMap.put("uid", getUid());
        //0,：云文档，其他值：群组
        arrayMap.put("fileType", fileType);
        arrayMap.put("newFileType", newFileType);
        //openType  1新建2编辑
        arrayMap.put("openType", openType);
        arrayMap.put("dirId", dirId);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 备份快照
     *
     * @param context
     * @param fileId
     * @param version
     * @param fileType
     * @return
     */
    public static RequestBody updateFileVersion(Context context, String fileId, String version, String fileType) {
        // fileType, fileId and version are all put unconditionally on the no-v base map.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseNoVParameterMap(context);
        arrayMap.put("uid", getUid());
        //0,：云文档，其他值：群组
        arrayMap.put("fileType", fileType);
        //  操作文件ID(获取历史记录接口身部的ID)
        arrayMap.put("fileId", fileId);
        arrayMap.put("version", version);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 获取通知的人
     *
     * @param context
     * @param dirId
     * @return
     */
    public static RequestBody getNoticeSelected(Context context, String dirId) {
        // dirId is put as given on the no-v base map.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseNoVParameterMap(context);
        arrayMap.put("uid", getUid());
        arrayMap.put("dirId", dirId);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 通知协作者
     *
     * @param context
     * @param userIds
     * @param fileId
     * @return
     */
    public static RequestBody sendUpdateNotice(Context context, List<String> userIds, String fileId) {
        // userIds is a List placed directly in the map; JSONObject writes it as a JSON array.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseNoVParameterMap(context);
        arrayMap.put("uid", getUid());
        arrayMap.put("userIds", userIds);
        arrayMap.put("fileId", fileId);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 保存聊天记录文件
     *
     * @param context
     * @param userIds
     * @param fileIds
     * @return
     */
    public static RequestBody saveChattingFileAndGetFileInfo(Context context, List<String> userIds, List<String> gids, List<JSONObject> fileIds) {
        // The three lists are nested as arrays, and fileIds goes under wpsTypeInfoList.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseNoVParameterMap(context);
        arrayMap.put("uid", getUid());
        arrayMap.put("userIds", userIds);
        arrayMap.put("wpsTypeInfoList", fileIds);
        arrayMap.put("gids", gids);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 获取新版本文件的信息
     *
     * @param context
     * @param fileId
     * @param version
     * @param fileType
     * @return
     */
    public static RequestBody getNewVersionInfo(Context context, String fileId, String fileType, String version) {
        // version is added only when non-empty.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseNoVParameterMap(context);
        arrayMap.put("uid", getUid());
        arrayMap.put("fileId", fileId);
        //0,：云文档，其他值：群组
        arrayMap.put("fileType", fileType);
        if (!TextUtils.isEmpty(version)) {
            arrayMap.put("version", version);
        }
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 聊天设置
     *
     * @param context
     * @param gid
     * @param type
     * @return
     */
    public static RequestBody chatSettings(Context context, String gid, String type) {
        // The type argument goes under key and is "" when empty, so the key is always present.
        ArrayMap<String, Object> arrayMap = getBaseParameterMap(context);
        arrayMap.put("uid", getUid());
        arrayMap.put("gid", gid);
        if (!TextUtil.isEmpty(type)) {
            arrayMap.put("key", type);
        } else {
            arrayMap.put("key", "");
        }
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 获取聊天文件集合
     *
     * @param context
     * @param fileIds
     * @return
     */
    public static RequestBody getFileInfoList(Context context, List<JSONObject> fileIds) {
        // fileIds is nested under wpsTypeInfoList on the no-v base map.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseNoVParameterMap(context);
        arrayMap.put("uid", getUid());
        arrayMap.put("wpsTypeInfoList", fileIds);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 获取考勤内容
     *
     * @param context
     * @param attendance_setting_id
     * @return
     */
    public static RequestBody getAttendanceSettingId(Context context, String attendance_setting_id) {
        // The setting id goes under attendanceSettingId.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseNoVParameterMap(context);
        arrayMap.put("uid", getUid());
        arrayMap.put("attendanceSettingId", attendance_setting_id);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 上传用户位置相关信息
     *
     * @param context
     */
    public static RequestBody uploadAreaInfo(Context context, String token, String time, String lat, String lng, String address) {

        // Starts from the no-v base map; all location fields are strings put without checks.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseNoVParameterMap(context);
        arrayMap.put("uid", getUid());
        arrayMap.put("token", token);
        arrayMap.put("time", time);
        arrayMap.put("lat", lat);
        arrayMap.put("lng", lng);
        arrayMap.put("address", address);

        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 扫码传送文件接口
     */
    public static RequestBody scanTransfer(Context context, String token, String time, String lat, String lng, String address) {

        // Same keys as uploadAreaInfo, but built on getBaseParameterMap, so v is included.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("uid", getUid());
        arrayMap.put("token", token);
        arrayMap.put("time", time);
        arrayMap.put("lat", lat);
        arrayMap.put("lng", lng);
        arrayMap.put("address", address);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 生成个人零钱红包
     *
     * @param context
     * @param password
     * @param amount
     * @param mark
     * @param subjectId
     * @param subjectName
     * @param receiveUserId
     * @return
     */
    public static RequestBody createPersonRedPacket(EleRedEnvelopeActivity context, String password, String amount,
                                                    String mark, String subjectId, String subjectName,
                                                    String receiveUserId) {
        // context is typed EleRedEnvelopeActivity, but this method uses it only through
        // getBaseParameterMap. The current user is senderUserId, and amount and password are
        // strings passed through without checks.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("senderUserId", getUid());
        arrayMap.put("amount", amount);
        arrayMap.put("receiveUserId", receiveUserId);
        arrayMap.put("password", password);
        arrayMap.put("mark", mark);
        arrayMap.put("subjectId", subjectId);
        arrayMap.put("subjectName", subjectName);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 生成群红包
     *
     * @param context
     * @param password
     * @param amount
     * @param mark
     * @param subjectId
     * @param subjectName
     * @param redPacketCount
     * @param groupId
     * @param red_type       2拼手气3平均
     * @return
     */
    public static RequestBody createGroupRedPacket(Context context, String password, String amount, String mark, String subjectId, String subjectName, String redPacketCount, String groupId, String red_type) {
        // red_type goes under redType. Count, group id and amount are caller strings.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("senderUserId", getUid());
        arrayMap.put("amount", amount);
        arrayMap.put("password", password);
        arrayMap.put("mark", mark);
        arrayMap.put("subjectId", subjectId);
        arrayMap.put("subjectName", subjectName);
        arrayMap.put("redPacketCount", redPacketCount);
        arrayMap.put("groupId", groupId);
        arrayMap.put("redType", red_type);

        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 查询用户收到的零钱帽
     *
     * @param context
     * @param redPacketId
     * @return
     */
    public static RequestBody queryPersonRedPacketInfo(Context context, String redPacketId) {

        // Here the current user is the receiver, under receiveUserId.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("redPacketId", redPacketId);
        arrayMap.put("receiveUserId", getUid());
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);

    }

    /**
     * 拆零钱红包
     *
     * @param context
     * @param redPacketId
     * @param receiveUserId
     * @param senderUserId
     * @return
     */
    public static RequestBody openPersonRedPacket(Context context, String redPacketId, String receiveUserId, String senderUserId) {
        // Receiver and sender are both caller-supplied, not read from getUid.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("redPacketId", redPacketId);
        arrayMap.put("receiveUserId", receiveUserId);
        arrayMap.put("senderUserId", senderUserId);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 拆群红包
     *
     * @param context
     * @param redPacketId
     * @param receiveUserId
     * @param senderUserId
     * @param groupId
     * @return
     */
    public static RequestBody openGroupRedPacket(Context context, String redPacketId, String receiveUserId, String senderUserId, String groupId) {
        // Same as openPersonRedPacket with groupId added.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("redPacketId", redPacketId);
        arrayMap.put("receiveUserId", receiveUserId);
        arrayMap.put("senderUserId", senderUserId);
        arrayMap.put("groupId", groupId);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 查询群红包信息
     *
     * @param context
     * @param redPacketId
     * @param receiveUserId
     * @return
     */
    public static RequestBody queryGroupRedPacketType(Context context, String redPacketId, String receiveUserId) {
        // Sends redPacketId and receiveUserId only, with no stored uid.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("redPacketId", redPacketId);
        arrayMap.put("receiveUserId", receiveUserId);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 创建音视频会议
     *
     * @param context
     * @param type
     * @param create_type
     * @param users
     * @return
     */
    public static RequestBody createMeeting(Context context, String type, String create_type, List<String> users) {
        // users is nested under inviteUserList, and the current user goes under userId.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("type", type);
        arrayMap.put("userId", getUid());
        arrayMap.put("createType", create_type);
        arrayMap.put("inviteUserList", users);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 处理角色呼叫
     *
     * @param context
     * @param gid
     * @param deal_type
     * @return
     */
    public static RequestBody dealRobotCall(Context context, String gid, int deal_type) {

        // No uid is sent; gid goes with dealType as an int.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("gid", gid);
        //	1 ：接听  2:拒绝
        arrayMap.put("dealType", deal_type);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 开始控制接口调用
     *
     * @param context
     * @param gid
     * @param robot_uid
     * @return
     */
    public static RequestBody startControl(Context context, String gid, String robot_uid) {

        // gid and robotUid are both optional; with neither, only the base keys are sent.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        if (!TextUtils.isEmpty(gid)) {
            arrayMap.put("gid", gid);
        }

        if (!TextUtils.isEmpty(robot_uid)) {
            arrayMap.put("robotUid", robot_uid);
        }
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 获取机器人的定位信息
     *
     * @param context
     * @param robot_uid
     * @return
     */
    public static RequestBody getLocationInfo(Context context, String robot_uid) {

        // Sends only robotUid on top of the base keys.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("robotUid", robot_uid);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * token保活接口
     *
     * @param context
     * @param roomId
     * @return
     */
    public static RequestBody beat(Context context, String roomId) {

        // Sends only roomId on top of the base keys.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("roomId", roomId);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 结束控制接口
     *
     * @param context
     * @param roomId
     * @return
     */
    public static RequestBody endControl(Context context, String roomId) {

        // Same body shape as beat: base keys plus roomId.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("roomId", roomId);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 通过channelName加入音视频会议
     *
     * @param context
     * @param channelName
     * @return
     */
    public static RequestBody joinMeeting(Context context, String channelName) {
        // The three-argument overload below adds inviteUserId when it is non-empty.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("userId", getUid());
        arrayMap.put("channelName", channelName);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    // 邀请人的 userId
    public static RequestBody joinMeeting(Context context, String channelName, String userId) {
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("userId", getUid());
        arrayMap.put("channelName", channelName);
        if (!TextUtils.isEmpty(userId)) {
            arrayMap.put("inviteUserId", userId);
        }
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 退出音视频会议
     *
     * @param context
     * @param channelName
     * @return
     */
    public static RequestBody quitMeeting(Context context, String channelName) {
        // Same keys as joinMeeting: userId and channelName.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("userId", getUid());
        arrayMap.put("channelName", channelName);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 终止音视频会议
     *
     * @param context
     * @param channelName
     * @param shutType    1-all 2-user
     * @return
     */
    public static RequestBody shutMeeting(Context context, String channelName, String shutType) {
        // shutType goes under shutMeetingType.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("userId", getUid());
        arrayMap.put("channelName", channelName);
        arrayMap.put("shutMeetingType", shutType);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 邀请人员加入音视频
     *
     * @param context
     * @param channelName
     * @return
     */
    public static RequestBody inviteMeeting(Context context, String channelName, List<String> userIds) {
        // userIds is nested under inviteUserList.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("userId", getUid());
        arrayMap.put("channelName", channelName);
        arrayMap.put("inviteUserList", userIds);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 静音用户
     *
     * @param context
     * @param channelName
     * @param userId
     * @param type        1-all 2-user 3-host
     * @return
     */
    public static RequestBody shutMicrophone(Context context, String channelName, String userId, String type) {
        // The target user goes under toUserId, while the caller is userId.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("userId", getUid());
        arrayMap.put("channelName", channelName);
        arrayMap.put("type", type);
        arrayMap.put("toUserId", userId);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 移除音视频会议成员
     *
     * @param context
     * @param channelName
     * @param kickUserId
     * @return
     */

    public static RequestBody kickMeetingMember(Context context, String channelName, String kickUserId) {
        // kickUserId names the member to remove; the caller is userId.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("userId", getUid());
        arrayMap.put("channelName", channelName);
        arrayMap.put("kickUserId", kickUserId);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 转让会议主持人
     *
     * @param context
     * @param channelName
     * @param hostUserId
     * @return
     */

    public static RequestBody transferHost(Context context, String channelName, String hostUserId, String hostName) {
        // hostUserId and hostName are both put unconditionally.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("userId", getUid());
        arrayMap.put("channelName", channelName);
        arrayMap.put("hostUserId", hostUserId);
        arrayMap.put("hostName", hostName);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 分享音视频会议号
     *
     * @param context
     * @param channelName
     * @return
     */
    public static RequestBody shareMeeting(Context context, String channelName, List<String> uids, List<String> gids,
                                           String subjectId, String subjectName) {
        // userIds and gids are added only when their lists have elements, and both lists must be
        // non-null because size() is called on them. shareLive, by contrast, puts both lists every
        // time.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("userId", getUid());
        arrayMap.put("channelName", channelName);
        if (uids.size() > 0) {
            arrayMap.put("userIds", uids);
        }
        if (gids.size() > 0) {
            arrayMap.put("gids", gids);
        }
        arrayMap.put("subjectId", subjectId);
        arrayMap.put("subjectName", subjectName);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    public static RequestBody reportClientLog(Context context, String logId, String eventId, String stepId, String errorCode, String errorMsg, String mark) {
        // Fills the static deviceId cache on demand, so only the first report, or one after the
        // cache was emptied, calls NetUtils.getUtdid.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = NetUtils.getUtdid(context);
        }
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("userId", getUid());
        // currentTime is a long written as a JSON number, in addition to the string t from the
        // base map.
        arrayMap.put("currentTime", System.currentTimeMillis());
        arrayMap.put("platform", "android");
        // BRAND is lower-cased, and version repeats the version name already under v.
        arrayMap.put("deviceType", Build.BRAND.toLowerCase());
        arrayMap.put("deviceId", deviceId);
        arrayMap.put("version", SystemUtils.getVersionName(context));
        arrayMap.put("logId", logId);
        arrayMap.put("eventId", eventId);
        arrayMap.put("stepId", stepId);

        if (!TextUtils.isEmpty(errorCode)) {
            arrayMap.put("errorCode", errorCode);
        }
        if (!TextUtils.isEmpty(errorMsg)) {
            arrayMap.put("errorMsg", errorMsg);
        }
        if (!TextUtils.isEmpty(mark)) {
            arrayMap.put("mark", mark);
        }
        // 1-WIFI 2-移动网络
        int netWorkState = NetUtils.getNetworkState(context.getApplicationContext());
        // Only network states 1 and 2 produce a netStatus ("WIFI" and "4G"); any other value
        // leaves the key out. NetUtils receives the application context.
        if (netWorkState == 1) {
            arrayMap.put("netStatus", "WIFI");
        } else if (netWorkState == 2) {
            arrayMap.put("netStatus", "4G");
        }
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 群助手数据列表
     *
     * @param pageSize：每页条数
     * @param currentPage：页号（从1开始）
     */
    public static RequestBody getAllGroupData(Context context, int pageSize, int currentPage) {
        // pageSize and currentPage are ints.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("uid", getUid());
        arrayMap.put("pageSize", pageSize);
        arrayMap.put("currentPage", currentPage);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 零钱账单
     *
     * @param year：年
     * @param pageNum：页号（从1开始）
     * @param pageSize：每页条数
     */
    public static RequestBody queryRedPacketRecord(Context context, String year, String pageNum, String pageSize, int action) {
        // year, pageNum and pageSize are strings, while action is an int.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("userId", getUid());
        arrayMap.put("year", year);
        arrayMap.put("pageNum", pageNum);
        arrayMap.put("pageSize", pageSize);
        arrayMap.put("action", action); //2 收入 1 支出 0 全部
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 搜索服务
     *
     * @param context
     * @param keyWord
     * @return
     */
    public static RequestBody searchService(Context context, String keyWord) {

        // The keyWord key is camel-cased, unlike the keyword key of autoReplyByKeyword.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("keyWord", keyWord);
        arrayMap.put("uid", getUid());
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 验证手机验证码（新接口）
     *
     * @param context
     * @param phone
     * @param code
     * @return
     */
    public static RequestBody checkPhoneVerifyCode(Context context, String phone, String code) {

        // The phone argument is sent under account.
        ArrayMap<String, Object> arrayMap = getBaseParameterMap(context);
        arrayMap.put("account", phone);
        arrayMap.put("code", code);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 获得应用
     *
     * @param context
     * @param orgId
     * @return
     */
    public static RequestBody getApp(Context context, String orgId) {
        // orgId is optional, and no uid is sent.
        ArrayMap<String, Object> arrayMap = getBaseParameterMap(context);
        if (!TextUtils.isEmpty(orgId)) {
            arrayMap.put("orgId", orgId);
        }
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 添加应用
     *
     * @param context
     * @param orgId
     * @param type
     * @param appId
     * @return
     */
    public static RequestBody addApp(Context context, String orgId, String type, String appId) {
        // An empty orgId becomes "0"; type and appId are put as given.
        ArrayMap<String, Object> arrayMap = getBaseParameterMap(context);
        if (!TextUtils.isEmpty(orgId)) {
            arrayMap.put("orgId", orgId);
        } else {
            arrayMap.put("orgId", "0");
        }
        arrayMap.put("type", type);
        arrayMap.put("appId", appId);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 删除应用
     *
     * @param context
     * @param orgId
     * @param officeAppIds
     * @return
     */
    public static RequestBody delApp(Context context, String orgId, int[] officeAppIds) {
        // officeAppIds is an int array placed directly under appIdList, and its serialization is
        // left to JSONObject. An empty orgId becomes "0".
        ArrayMap<String, Object> arrayMap = getBaseParameterMap(context);
        if (!TextUtils.isEmpty(orgId)) {
            arrayMap.put("orgId", orgId);
        } else {
            arrayMap.put("orgId", "0");
        }
        arrayMap.put("appIdList", officeAppIds);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 云端服务器刷新我的token
     *
     * @param context
     * @return
     */
    public static RequestBody refreshToken(Context context) {
        // Only the base keys are sent; the body names no user.
        ArrayMap<String, Object> arrayMap = getBaseParameterMap(context);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 分享到第三方
     *
     * @param context
     * @param channelName
     * @return
     */
    public static RequestBody shareToThirdParty(Context context, String channelName) {
        // The current user goes under userId with the channelName.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("userId", getUid());
        arrayMap.put("channelName", channelName);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 获取线上地址
     *
     * @param context
     * @param key
     * @return
     */
    public static RequestBody getLink(Context context, String key) {
        // key is sent with the current user under userId.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);

        arrayMap.put("userId", getUid());
        arrayMap.put("key", key);

        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 获取auth_code
     *
     * @param context
     * @param client_id
     * @param client_type
     * @return
     */
    public static RequestBody getAuthCode(Context context, String client_id, String client_type) {
        // client_id and client_type go under clientId and clientType.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);

        arrayMap.put("userId", getUid());
        arrayMap.put("clientId", client_id);
        arrayMap.put("clientType", client_type);

        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 获取企业详细信息
     *
     * @param context
     * @param companyId
     * @return
     */
    public static RequestBody getCompanyDetail(Context context, String companyId) {
        // companyId is put as given with the stored uid.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("uid", getUid());
        arrayMap.put("companyId", companyId);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 获取兑换码
     * app内跳转     跳转应用内网站
     * 外部跳转    跳转类型
     * 需要校验 needVerify
     * isCode      需要    code    不需要    token(uuid)
     *
     * @param context
     * @param appId   如果是第五项需要appId
     * @param key     第五项支持搜索,传空为默认
     * @return
     */
    public static RequestBody getServiceCompany(Context context, String appId, String key) {
        // appId takes priority: key is added only when appId is empty, so at most one of the two
        // is sent.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("uid", getUid());

        if (!TextUtils.isEmpty(appId)) {
            arrayMap.put("appId", appId);
        } else if (!TextUtils.isEmpty(key)) {
            arrayMap.put("key", key);
        }

        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 企业星标设置
     *
     * @param context
     * @param appId
     * @param like
     * @return
     */
    public static RequestBody serviceLike(Context context, String appId, String like) {
        // appId and isLike are each optional.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("uid", getUid());
        if (!TextUtils.isEmpty(appId)) {
            arrayMap.put("appId", appId);
        }
        if (!TextUtils.isEmpty(like)) {
            arrayMap.put("isLike", like);
        }
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 调用开始屏幕共享接口
     *
     * @param context
     * @param channelName
     * @return
     */
    public static RequestBody startScreenSharing(Context context, String channelName) {
        // channelName is optional, while userId is always sent.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("userId", getUid());
        if (!TextUtils.isEmpty(channelName)) {
            arrayMap.put("channelName", channelName);
        }
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    public static RequestBody getRemindDetail(Context context, String lat, String lng, String wifiSerial) {
        // lat, lng and wifiSerial are strings put without checks.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("userId", getUid());
        arrayMap.put("lat", lat);
        arrayMap.put("lng", lng);
        arrayMap.put("wifiSerial", wifiSerial);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);

    }

    public static RequestBody attendance(Context context, int id, int isOffDuty1, int isOffDuty2,
                                         int isOnDuty1, int isOnDuty2, String wifi, String address,
                                         String lat, String lng, String wifiSerial) {

        // id and the four duty flags are ints. deviceNumber and deviceName come from NetUtils at
        // call time, not from arguments.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("userId", getUid());
        arrayMap.put("id", id);
        arrayMap.put("isOffDuty1", isOffDuty1);
        arrayMap.put("isOffDuty2", isOffDuty2);
        arrayMap.put("isOnDuty1", isOnDuty1);
        arrayMap.put("isOnDuty2", isOnDuty2);
        arrayMap.put("wifi", wifi);
        arrayMap.put("address", address);
        arrayMap.put("lat", lat);
        arrayMap.put("lng", lng);
        arrayMap.put("wifiSerial", wifiSerial);
        arrayMap.put("deviceNumber", NetUtils.getDeviceId(context));
        arrayMap.put("deviceName", NetUtils.getDeviceName(context));
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    public static RequestBody getAttendanceRemind(Context context, String orgId) {

        // The current user goes under userId with orgId.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("userId", getUid());
        arrayMap.put("orgId", orgId);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 收藏接口
     *
     * @param context
     * @param type
     * @param itemId
     * @param text
     * @param title
     * @param toUserId
     * @return
     */

    public static RequestBody collect(Context context, String type, String itemId, String text, String title, String toUserId) {

        // Delegates to the seven-argument form with an empty fileName, which that form then leaves
        // out.
        return collect(context, type, itemId, text, title, toUserId, "");
    }

    public static RequestBody collect(Context context, String type, String itemId, String text, String title, String toUserId, String fileName) {
        // title is always present, as "" when empty. text, toUserId and fileName are added only
        // when non-empty.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("userId", getUid());
        arrayMap.put("type", type);
        arrayMap.put("itemId", itemId);

        if (!TextUtils.isEmpty(text)) {
            arrayMap.put("text", text);
        }
        if (!TextUtils.isEmpty(title)) {
            arrayMap.put("title", title);
        } else {
            arrayMap.put("title", "");
        }
        if (!TextUtils.isEmpty(toUserId)) {
            arrayMap.put("toUserId", toUserId);
        }
        if (!TextUtils.isEmpty(fileName)) {
            arrayMap.put("fileName", fileName);
        }

        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 取消收藏
     *
     * @param context
     * @param id
     * @return
     */
    public static RequestBody unCollect(Context context, String id) {
        // This overload sends only id; the three-argument one below also sends type.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("userId", getUid());
        arrayMap.put("id", id);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 取消收藏
     *
     * @param context
     * @param id
     * @param type
     * @return
     */
    public static RequestBody unCollect(Context context, String type, String id) {
        // Adds type on top of the two-argument unCollect.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("userId", getUid());
        arrayMap.put("id", id);
        arrayMap.put("type", type);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 收藏列表
     *
     * @param context
     * @param type
     * @param keyWord
     * @param currentPage
     * @param pageSize
     * @return
     */
    public static RequestBody collectList(Context context, String type, String keyWord, String currentPage, String pageSize) {

        // type and keyWord are optional, while both paging strings are always sent.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("uid", getUid());
        if (!TextUtils.isEmpty(type)) {
            arrayMap.put("type", type);
        }
        if (!TextUtils.isEmpty(keyWord)) {
            arrayMap.put("keyWord", keyWord);
        }

        arrayMap.put("currentPage", currentPage);
        arrayMap.put("pageSize", pageSize);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 获取群公告
     *
     * @param context
     * @param groupId
     * @return
     */
    public static RequestBody getGroupNotice(Context context, String groupId) {
        // groupId is put as given.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("uid", getUid());
        arrayMap.put("groupId", groupId);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 修改群公告
     *
     * @param context
     * @param groupId
     * @param msg
     * @return
     */
    public static RequestBody editGroupNotice(Context context, String groupId, String msg) {
        // groupId and msg are put unconditionally.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("uid", getUid());
        arrayMap.put("groupId", groupId);
        arrayMap.put("msg", msg);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    public static RequestBody renameSharedFile(Context context, String msg, String id) {
        // The msg argument is the new name, sent under fileName.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("uid", getUid());
        arrayMap.put("id", id);
        arrayMap.put("fileName", msg);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    public static RequestBody copyBatchCloudFile(Context context, String folderId, String fileId, String dir_id) {
        // folderId and fileId go under the plural keys folderIds and fileIds. dir_id fills
        // folderId and defaults to "0".
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("uid", NetParameterUtils.getUid(context));
        if (!TextUtils.isEmpty(folderId)) {
            arrayMap.put("folderIds", folderId);
        }
        if (!TextUtils.isEmpty(fileId)) {
            arrayMap.put("fileIds", fileId);
        }
        if (!TextUtils.isEmpty(dir_id)) {
            arrayMap.put("folderId", dir_id);
        } else {
            arrayMap.put("folderId", "0");
        }
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);

    }

    public static RequestBody copyBatchShareFile(Context context, String dirs, String files, String dir_id) {
        // Uses the same plural keys as copyBatchCloudFile, but dir_id goes under
        // userCloudFolderId, defaulting to "0".
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("uid", NetParameterUtils.getUid(context));
        if (!TextUtils.isEmpty(dirs)) {
            arrayMap.put("folderIds", dirs);
        }
        if (!TextUtils.isEmpty(files)) {
            arrayMap.put("fileIds", files);
        }
        if (!TextUtils.isEmpty(dir_id)) {
            arrayMap.put("userCloudFolderId", dir_id);
        } else {
            arrayMap.put("userCloudFolderId", "0");
        }
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);

    }

    /**
     * 最近聊天记录
     *
     * @param context
     * @return
     */

    public static RequestBody getRecentFileList(Context context, String key, String orderByModify) {
        // keyWord is always sent, and orderByModify only when non-empty.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("uid", NetParameterUtils.getUid(context));
        arrayMap.put("keyWord", key);
        if (!TextUtils.isEmpty(orderByModify)) {
            arrayMap.put("orderByModify", orderByModify);
        }
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 移除最近聊天记录
     *
     * @param context
     * @param list
     * @return
     */

    public static RequestBody delRecentFile(Context context, List<String> list) {
        // The list is nested under ids.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("uid", NetParameterUtils.getUid(context));
        arrayMap.put("ids", list);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 是否为外部保存修改后
     *
     * @param context
     * @param storageId
     * @param name
     * @return
     */

    public static RequestBody generateOutsideFileUrl(Context context, String storageId, String name, String fileId, int fileType) {
        // name must be non-null. Everything from the first dot onward is cut, so
        // "report.final.docx" becomes "report", and a name starting with a dot such as ".env"
        // becomes "".
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("uid", NetParameterUtils.getUid(context));
        arrayMap.put("storageId", storageId);
        arrayMap.put("name", name.contains(".") ? name.substring(0, name.indexOf(".")) : name);
        // fileType is an int and is sent only together with a non-empty fileId.
        if (!TextUtils.isEmpty(fileId)) {
            arrayMap.put("fileId", fileId);
            arrayMap.put("fileType", fileType);
        }

        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 群发消息
     *
     * @param context
     * @param userList
     * @param msg
     * @param msgType
     * @param msgLink
     * @param msgLength
     * @return
     */

    public static RequestBody addGroupSend(Context context, List<JSONObject> userList, String msg, int msgType, String msgLink, long msgLength) {
        // userList is nested under sendUserList, msgType is an int, and msgLink is optional.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("uid", NetParameterUtils.getUid(context));
        arrayMap.put("sendUserList", userList);
        arrayMap.put("msg", msg);
        arrayMap.put("msgType", msgType);
        if (!TextUtils.isEmpty(msgLink)) {
            arrayMap.put("msgLink", msgLink);
        }
        // msgLength is a long and is included only when positive; 0 or a negative value leaves it
        // out.
        if (msgLength > 0) {
            arrayMap.put("msgLength", msgLength);
        }

        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 群发消息历史
     *
     * @param currentPage
     * @param pageSize
     * @return
     */

    public static RequestBody getMassList(Context context, int currentPage, int pageSize) {
        // currentPage and pageSize are ints.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("uid", NetParameterUtils.getUid(context));
        arrayMap.put("currentPage", currentPage);
        arrayMap.put("pageSize", pageSize);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 群发消息历史说明
     *
     * @param context
     * @param id
     * @return
     */
    public static RequestBody getSendUserList(Context context, String id) {
        // Built on the no-v base map, with the stored uid and the id.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseNoVParameterMap(context);
        arrayMap.put("uid", getUid());
        arrayMap.put("id", id);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 注销账号发送验证码
     *
     * @param context
     * @param codeType
     * @return
     */
    public static RequestBody cancelAccountNew(Context context, String codeType) {
        // codeType is sent under code.
        ArrayMap<String, Object> arrayMap = getBaseParameterMap(context);
        arrayMap.put("uid", NetJsonParameterUtils.getUid());
        arrayMap.put("code", codeType);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 判断用户是否已经注销
     *
     * @param context
     * @param toUid
     * @return
     */
    public static RequestBody checkUserIsCancelAccount(Context context, String toUid) {
        // toUid names the account being checked.
        ArrayMap<String, Object> arrayMap = getBaseParameterMap(context);
        arrayMap.put("uid", NetJsonParameterUtils.getUid());
        arrayMap.put("toUid", toUid);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 获取群二维码的链接
     *
     * @param context
     * @param gid
     * @return
     */
    public static RequestBody getGroupQrLink(Context context, String gid) {
        // gid is put with the stored uid.
        ArrayMap<String, Object> arrayMap = getBaseParameterMap(context);
        arrayMap.put("uid", NetJsonParameterUtils.getUid());
        arrayMap.put("gid", gid);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 根据 actionKey 获取 动作 具体信息
     *
     * @param context
     * @param actionKey
     * @return
     */
    public static RequestBody getQrCodeAction(Context context, String actionKey) {
        // actionKey is put with the stored uid.
        ArrayMap<String, Object> arrayMap = getBaseParameterMap(context);
        arrayMap.put("uid", NetJsonParameterUtils.getUid());
        arrayMap.put("actionKey", actionKey);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 获取群分享链接
     *
     * @param context
     * @param gid
     * @return
     */
    public static RequestBody getGroupSharePage(Context context, String gid) {
        // Same keys as getGroupQrLink: uid and gid.
        ArrayMap<String, Object> arrayMap = getBaseParameterMap(context);
        arrayMap.put("uid", NetJsonParameterUtils.getUid());
        arrayMap.put("gid", gid);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 获取个人名片分享页
     *
     * @param context
     * @param uid
     * @return
     */
    public static RequestBody getUserCardSharePageInfo(Context context, String uid) {
        // uid here is the argument, not the stored user.
        ArrayMap<String, Object> arrayMap = getBaseParameterMap(context);
        arrayMap.put("uid", uid);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 第三方登录授权
     *
     * @param context
     * @param clientId
     * @param companyId
     * @return
     */
    public static RequestBody getNewAuthCode(Context context, String clientId, String companyId) {
        // clientId goes under appId, and companyId is dropped when empty or "0".
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);

        arrayMap.put("userId", getUid());
        arrayMap.put("appId", clientId);

        if (!TextUtils.isEmpty(companyId) && !companyId.equals("0")) {
            arrayMap.put("companyId", companyId);
        }

        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 全部待办、今日待办、明天待办、以后待办、已完成
     */
    public static RequestBody getBacklogList(Context context, String pageSize, String currentPage, String state) {
        // The paging and filter values are strings put as given.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);

        arrayMap.put("userId", getUid());
        arrayMap.put("pageSize", pageSize);
        arrayMap.put("currentPage", currentPage);
        arrayMap.put("state", state);

        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 待办删除接口
     */
    public static RequestBody delBacklog(Context context, String id) {
        // The item id goes under id with the current user as userId.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);

        arrayMap.put("userId", getUid());
        arrayMap.put("id", id);

        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 标记待办未完成
     */
    public static RequestBody openToDo(Context context, String id) {
        // state is fixed at the int 0.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);

        arrayMap.put("userId", getUid());
        arrayMap.put("id", id);
        arrayMap.put("state", 0);

        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 编辑待办
     */
    public static RequestBody editBacklog(Context context, String id, String content) {
        // id and content are put unconditionally.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);

        arrayMap.put("userId", getUid());
        arrayMap.put("id", id);
        arrayMap.put("content", content);

        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 文本消息 直接添加待办
     */
    public static RequestBody addTextBacklog(Context context, String content) {
        // Only content and userId are added to the base keys.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("userId", getUid());
        arrayMap.put("content", content);

        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 聊天文本框内有内容 添加待办
     */
    public static RequestBody addChattingTextBacklog(Context context, String content, String param, int type) {
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);

        // type is an int, and param carries the target id as a string.
        arrayMap.put("userId", getUid());
        arrayMap.put("content", content);
        arrayMap.put("param", param);//gid或toUid
        arrayMap.put("type", type);// 1群聊  2单聊

        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }


    /**
     * 操作功能
     */
    public static RequestBody reportFunctionPoint(Context context, String collection, String callFunctionName) {
        // callFunctionName is sent under functionPoint, and version repeats the version name
        // already under v.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("userId", getUid());
        arrayMap.put("collection", collection);
        arrayMap.put("functionPoint", callFunctionName);
        arrayMap.put("version", SystemUtils.getVersionName(context));
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 消息撤回
     *
     * @param context
     * @param message
     * @param isCreator
     * @return
     */
    public static RequestBody reCallMessage(Context context, Message message, int isCreator) {
        // The same message_id goes under both msgId and messageId. extend_type and html go through
        // Objects.toString with "" as fallback, so null becomes ""; body, link and the theme
        // fields go in as stored.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("uid", getUid());
        arrayMap.put("msgId", message.message_id);
        arrayMap.put("messageId", message.message_id);
        arrayMap.put("from", message.from_uid);
        arrayMap.put("isSignfor", message.is_signfor);
        arrayMap.put("extendType", Objects.toString(message.extend_type, ""));
        arrayMap.put("body", message.body);
        arrayMap.put("subjectId", message.themeId);
        arrayMap.put("subjectName", message.themeName);
        arrayMap.put("isCreator", isCreator);
        arrayMap.put("html", Objects.toString(message.html, ""));
        arrayMap.put("link", message.link);
        // mediaType is derived from the message type by XmppMesaageUtils.
        arrayMap.put("mediaType", XmppMesaageUtils.getMessageMediaType(message.getMessageType()));
        // Chat type 1 takes mixId and to from the message and sets gid to "0". Any other chat type
        // takes gid from the message and sets mixId and to to "0".
        if (message.getChatType() == 1) {
            arrayMap.put("mixId", message.mix_id);
            arrayMap.put("gid", "0");
            arrayMap.put("to", message.to_uid);
        } else {
            arrayMap.put("mixId", "0");
            arrayMap.put("gid", message.gid);
            arrayMap.put("to", "0");
        }
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 消息推送设置
     */
    public static RequestBody setAppPushSetting(Context context, int isPush) {
        // isPush is an int, and no uid is sent.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("isPush", isPush);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * PC登录离线
     */
    public static RequestBody pcLoginOut(Context context) {
        // deviceType is fixed at APP on top of the base keys.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("deviceType",  "APP");
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 获取消息推送设置
     */
    public static RequestBody getAppPushSetting(Context context) {
        // Only the base keys are sent.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    public static RequestBody addSigned(Context context, String gid, String to, String subjectId, String subjectName, String body,
                                        String link, List<String> signUsers, List<String> dirList) {
        // No uid is sent. The two lists are nested as arrays, and every value is put
        // unconditionally.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("gid", gid);
        arrayMap.put("to", to);
        arrayMap.put("subjectId", subjectId);
        arrayMap.put("subjectName", subjectName);
        arrayMap.put("body", body);
        arrayMap.put("link", link);
        arrayMap.put("signUsers", signUsers);
        arrayMap.put("dirList", dirList);

        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 关闭签到
     */
    public static RequestBody closeSigned(Context context, String messageId) {
        // messageId is sent under msgId.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("msgId", messageId);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 第三方应用请求授权
     *
     * @param context
     * @param clientId  第三方clientId
     * @param isAuth    是否已授权(0未授权  1已授权)
     * @param companyId 当前公司
     * @return
     */
    public static RequestBody exchangeAppToken(Context context, String clientId, int isAuth, String companyId) {
        // isAuth is an int; companyId is dropped when empty or "0", as in getNewAuthCode.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("appId", clientId);
        arrayMap.put("isAuth", isAuth);

        if (!TextUtils.isEmpty(companyId) && !companyId.equals("0")) {
            arrayMap.put("companyId", companyId);
        }

        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 获取对应的文件类目
     *
     * @param context
     * @param gid
     * @param subjectId
     * @return
     */
    public static RequestBody getTaskGroupInfoList(Context context, String gid, String subjectId) {
        // gid and subjectId are put as given.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("gid", gid);
        arrayMap.put("subjectId", subjectId);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 获取群的置顶文件
     * @param context
     * @param gid
     * @param subjectId
     * @return
     */
    public static RequestBody getTopGroupFiles(Context context, String gid, String subjectId) {
        // gid goes under groupId here, unlike getTaskGroupInfoList, which uses gid.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("groupId", gid);
        arrayMap.put("subjectId", subjectId);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 取消置顶群文件
     * @param context
     * @param id 取消置顶的群文件id
     * @return
     */
    public static RequestBody untopGroupFile(Context context, String id) {
        // Only id is added to the base keys.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("id", id);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 置顶群的群文件
     * @param context
     * @param gid 群id
     * @param subjectId  主题id
     * @param groupFileId 群文件id
     * @return
     */
    public static RequestBody topGroupFile(Context context, String gid, String subjectId, String groupFileId) {
        // gid goes under groupId, and all three ids are unconditional.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("groupId", gid);
        arrayMap.put("subjectId", subjectId);
        arrayMap.put("groupFileId", groupFileId);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     *
     * @param context
     * @param name 群聊分组的名字
     * @param targetUidList 单聊的uid列表
     * @param targetGidList  群id列表
     * @return
     */
    public static RequestBody addMessageGroupAndChat(Context context, String name, List<String> targetUidList, List<String> targetGidList) {
        // The two lists are nested as targetUidList and targetGidList.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("uid", getUid());
        arrayMap.put("name", name);
        arrayMap.put("targetUidList", targetUidList);
        arrayMap.put("targetGidList", targetGidList);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 编辑分组的名字
     * @param context
     * @param id
     * @param name
     * @return
     */

    public static RequestBody reNameMessageGroup(Context context, String id, String name) {
        // id and name are put with no uid.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("id", id);
        arrayMap.put("name", name);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 删除群聊分组
     * @param context
     * @param id
     * @return
     */

    public static RequestBody delMessageGroup(Context context, String id) {
        // Only id is added.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("id", id);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 消息分组的排序
     * @param context
     * @param sortList  参数是一个id 的列表
     * @return
     */

    public static RequestBody sortMessageGroup(Context context, List<String> sortList) {
        // sortList is nested as an array, and the list order is the order sent.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("sortList", sortList);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 添加单聊和群聊到分组中
     * @param context
     * @param name 群聊分组名字
     * @param targetUidList 添加单聊的用户id列表
     * @param targetGidList 添加群id列表
     * @param groupId 消息分组的id
     * @return
     */
    public static RequestBody addMessageGroupChat(Context context, String name, List<String> targetUidList, List<String> targetGidList, String groupId) {
        // Unlike addMessageGroupAndChat, there is no uid, and groupId names the existing group.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("name", name);
        arrayMap.put("groupId", groupId);
        arrayMap.put("targetUidList", targetUidList);
        arrayMap.put("targetGidList", targetGidList);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 删除某一个群聊分组下的单聊或者群聊
     * @param context
     * @param targetUid  单聊的用户id
     * @param targetGid  群聊的id
     * @param groupId   要删除的那个群聊的分组id
     * @return
     */
    public static RequestBody delMessageGroupChat(Context context, String targetUid, String targetGid, String groupId) {
        // groupId is always sent; targetUid and targetGid are each optional.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("groupId", groupId);
        if (!TextUtils.isEmpty(targetUid)) {
            arrayMap.put("targetUid", targetUid);
        }
        if (!TextUtils.isEmpty(targetGid)) {
            arrayMap.put("targetGid", targetGid);
        }
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * Description :检测是否更新
     * method name : checkFileUpdate
     */
    public static RequestBody checkFileUpdate(Context context, String fileType, String fileId, String version) {
        // Uses the no-v base map; version is optional.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseNoVParameterMap(context);
        arrayMap.put("uid", getUid());
        //0,：云文档，其他值：群组
        arrayMap.put("fileType", fileType);
        arrayMap.put("fileId", fileId);
        if (!TextUtils.isEmpty(version)) {
            arrayMap.put("version", version);
        }
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);

    }

    /**
     * Description :发送通知
     * method name : sendFileUpdateMsg
     */
    public static RequestBody sendFileUpdateMsg(Context context, String fileType, String fileId, String toGid,
                                                String toUid, String subjectId) {
        // toGid and toUid are each optional, while subjectId is always sent.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseNoVParameterMap(context);
        arrayMap.put("uid", getUid());
        //0,：云文档，其他值：群组
        arrayMap.put("fileType", fileType);
        arrayMap.put("fileId", fileId);
        if (!TextUtils.isEmpty(toGid)) {
            arrayMap.put("toGid", toGid);
        }
        if (!TextUtils.isEmpty(toUid)) {
            arrayMap.put("toUid", toUid);
        }
        arrayMap.put("subjectId", subjectId);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    public static RequestBody getChatMsgUnReadCount(Context context, List<String> uidList, List<String> gidList) {
        // No uid is sent; both lists are nested as arrays.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseNoVParameterMap(context);
        arrayMap.put("uidList", uidList);
        arrayMap.put("gidList", gidList);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 创建直播
     *
     * @param context
     * @param subjectName   直播主题
     * @param viewScopeType 1公开直播 2群组直播 3用户直播
     * @param viewScopeId   直播可见范围Id
     * @return
     */
    public static RequestBody createLive(Context context, String subjectName, String viewScopeType, String viewScopeId) {
        // viewScopeId is added only when non-empty.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("subjectName", subjectName);
        arrayMap.put("viewScopeType", viewScopeType);
        if (!TextUtils.isEmpty(viewScopeId)) {
            arrayMap.put("viewScopeId", viewScopeId);
        }

        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 终止直播
     *
     * @param context
     * @param channelName 频道名称
     * @return
     */
    public static RequestBody shutLive(Context context, String channelName) {
        // Only channelName is added.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("channelName", channelName);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 获取直播间信息
     *
     * @param context
     * @param channelName 频道名称
     * @return
     */
    public static RequestBody getLiveShortInfo(Context context, String channelName) {
        // Same body shape as shutLive.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("channelName", channelName);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 分享直播
     *
     * @param context
     * @param channelName 频道名称
     * @param userIds     用户求Id
     * @param gids        群ID
     * @param subjectId   //主题Id
     * @param subjectName //主题名称
     * @return
     */
    public static RequestBody shareLive(Context context, String channelName, List<String> userIds, List<String> gids, String subjectId, String subjectName) {
        // Both lists and the subject fields are put unconditionally, so an empty list still gets a
        // key.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);

        arrayMap.put("channelName", channelName);
        arrayMap.put("userIds", userIds);
        arrayMap.put("gids", gids);
        arrayMap.put("subjectId", subjectId);
        arrayMap.put("subjectName", subjectName);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 加入直播
     *
     * @param context
     * @param channelName
     * @return
     */

    public static RequestBody joinLive(Context context, String channelName) {
        // Only channelName is added.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("channelName", channelName);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 获取直播成员-分页
     *
     * @param context
     * @param channelName
     * @return
     */
    public static RequestBody getLiveMember(Context context, String channelName) {
        // Paging is fixed at page 1 with 1000 entries, both as ints.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("channelName", channelName);
        arrayMap.put("currentPage", 1);
        arrayMap.put("pageSize", 1000);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 添加参与者
     *
     * @param context
     * @param channelName
     * @param userId
     * @return
     */

    public static RequestBody addContributor(Context context, String channelName, String userId) {
        // The userId here is the contributor, not the current user.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("channelName", channelName);
        arrayMap.put("userId", userId);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 直播改为公开直播
     *
     * @param context
     * @param channelName
     * @param viewScopeType 1公开直播 2群组直播 3用户直播
     * @param viewScopeId   直播可见范围Id
     * @return
     */

    public static RequestBody updateViewScope(Context context, String channelName, String viewScopeType, String viewScopeId) {
        // viewScopeId is put unconditionally here, unlike createLive.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("channelName", channelName);
        arrayMap.put("viewScopeType", viewScopeType);
        arrayMap.put("viewScopeId", viewScopeId);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 开启/关闭获取群聊列表接口
     *
     * @param context
     * @param enable  0（不接收），1（接收）
     * @return
     */

    public static RequestBody enableGroupChatSetting(Context context, boolean enable) {
        // The boolean becomes the int 1 or 0.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("enable", enable ? 1 : 0);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 开放应用的openUserId  转 uid
     *
     * @param context
     * @param appId
     * @param openId
     * @return
     */
    public static RequestBody exChangeOpenId(Context context, String appId, String openId) {
        // openId goes under openUserId.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("appId", appId);
        arrayMap.put("openUserId", openId);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * Description :获取IOT的token
     *
     * @param metaType  iotVideoMeta
     */
    public static RequestBody exChangeMetaToken(Context context, String metaType) {
        // Only metaType is added.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("metaType", metaType);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 检查设备包的一些相关信息
     * @param context
     * @return
     */
    public static RequestBody checkDevicePackageInfo(Context context) {
        // Adds version and os on top of the base map, so the version name appears under both v and
        // version.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("version", SystemUtils.getVersionName(context));
        arrayMap.put("os", "android");
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /** Description :获取app在线服务和企业应用
     @param orgId
     @param selectType 3 企业应用(企业应用不一定会有) 4 在线服务  //服务类型 1个人 2企业 3应用 4在线服务
     */
    public static RequestBody getSelectApp(Context context,String orgId,  String selectType){
        // orgId is optional, while type is always sent.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        if (!TextUtils.isEmpty(orgId)) {
            arrayMap.put("orgId", orgId);
        }
        arrayMap.put("type", selectType);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);

    }

    /** Description :获取oss服务的相关信息
     @param  md5  文件的md5
     @param fileName 文件的名字
     @param size 大小
     @param height 高 宽 大于0为图片 为0是文件
     */
    public static RequestBody aliOssFileCheck(Context context,String md5,String fileName,String size ,
                                              int height ,int width){
        // size is a string, sent with md5 and fileName unconditionally.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("md5", md5);
        arrayMap.put("fileName", fileName);
        arrayMap.put("size", size);
        // A non-zero height adds both high and width as ints, width even when it is 0; a height of
        // 0 sends neither. The height goes under the key high.
        if (height !=0) {
            arrayMap.put("high", height);
            arrayMap.put("width", width);
        }
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /** Description :检查企业群组转换情况
     @param gid
     @param topDirId
     */
    public static RequestBody checkGroupConvert(Context context,String gid,String topDirId){
        // gid and topDirId are put as given.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("gid", gid);
        arrayMap.put("topDirId", topDirId);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);

    }
    /** Description :群组转换
     @param gid
     @param topDirId
     */
    public static RequestBody groupConvert(Context context,String gid,String topDirId,String name){
        // Same as checkGroupConvert with name added.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("gid", gid);
        arrayMap.put("topDirId", topDirId);
        arrayMap.put("name", name);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }
    /** Description :获取客户信息（用户调用）
     @param gid  群id
     */
    public static RequestBody getCustomerInfo(Context context,String gid){
        // gid is put with the stored uid.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("uid", getUid());
        arrayMap.put("gid", gid);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /** Description :保存访客信息
     @param gid gid 群id
     */
    public static RequestBody saveVisitorInfo(Context context,String gid,String name,String phone,String area,String wechat,String report,String requirements){
        // wechat goes under weChat; all values are put unconditionally.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("gid", gid);
        arrayMap.put("name", name);
        arrayMap.put("phone", phone);
        arrayMap.put("area", area);
        arrayMap.put("weChat", wechat);
        arrayMap.put("report", report);
        arrayMap.put("requirements", requirements);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 移动单聊和群聊到分组
     *
     * @return
     */
    public static RequestBody editMessageGroupChat(Context context, String to_id, String type, String getGroupId) {

        // type "2" routes to_id to targetGid, and anything else routes it to targetUid; type must
        // be non-null.
        ArrayMap<String, Object> arrayMap = getBaseParameterMap(context);
        arrayMap.put("uid", getUid());
        if (type.equals("2")) {
            arrayMap.put("targetGid", to_id);
        } else {
            arrayMap.put("targetUid", to_id);
        }
        arrayMap.put("groupId", getGroupId);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }
    /** 客服结束聊天接口
     @param gid  群号
     @param endSessionType  1.操作结束 2接待超时  3无效访客 4休息时间(下班时间/午休时间) 5机器人自动结束 6无人接待
     */
    public static RequestBody stopChat(Context context,String gid,String endSessionType){
        // endSessionType is a string put as given.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("gid", gid);
         arrayMap.put("endSessionType", endSessionType);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }
    /** Description :
     @param gid  gid
     */
    public static RequestBody summaryVisitorInfo(Context context,String gid){
        // Only gid is added.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("gid", gid);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /** Description :  1 为今日在线 0为离线(xmpp- 在线状态0 离线 1在线)
     @param status 状态
     */
    public static RequestBody setServiceStatus(Context context, int status){
        // status is an int.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("uid", getUid());
        arrayMap.put("status", status);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /** Description :uid 获取当前客服状态
     */
    public static RequestBody getServiceStatus(Context context ){
        // Only the stored uid is added.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("uid", getUid());
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }
    /**
     * 模糊检索所有用户和部门
     *
     * @param dir_id  上级部门id
     * @param key     匹配关键字
     * @param haveDepart 是否返回部门
     * @return
     */
    public static RequestBody searchUserAndDir(Context context, String dir_id, String key, boolean haveDepart) {

        // Same as the three-argument searchUserAndDir, plus haveDepart as a JSON boolean.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        if (!TextUtil.isEmpty(dir_id)) {
            arrayMap.put("dirId", dir_id);
        } else {
            arrayMap.put("dirId", "0");
        }
        arrayMap.put("key", key);
        arrayMap.put("haveDepart", haveDepart);
        arrayMap.put("type", HttpUrls.SOURCE);
        arrayMap.put("uid", getUid());
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 获取组织所有成员 上级组织ID
     *
     * @param context
     * @return
     */
    public static RequestBody getDirId(Context context, String dirId,boolean haveDepart) {
        // haveDepart is always sent, as a boolean.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("uid", NetJsonParameterUtils.getUid());
        if (!TextUtils.isEmpty(dirId)) {
            arrayMap.put("dirId", dirId);
        }
        arrayMap.put("haveDepart", haveDepart);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 获取部门信息下的指定成员
     * @param dep_uid 部门id
     * @param uids 成员标识，为空返回所有成员
     * @return
     */
    public static RequestBody getDepartMember(Context context,String dep_uid,String uids){
        // dep_uid goes under topDirId, and uids goes under key only when non-empty.
        ArrayMap<String, Object> map = NetJsonParameterUtils.getBaseParameterMap(context);
        map.put("topDirId", dep_uid);
        if (!TextUtils.isEmpty(uids)) {
            map.put("key", uids);
        }
        return NetJsonParameterUtils.getRequestJsonBody(map);
    }

    /**
     * 获取绑定账号验证码
     *
     * @return
     */
    public static RequestBody getVerifyParameterV2(Context context, String phone, String country_code, String type) {

        // Applies the same keys and uid rule as getVerifyParameter, but the body is the SignUtils
        // string sent through getRequestBodyStr.
        ArrayMap<String, Object> arrayMap = getBaseParameterMap(context);
        String uid = NetJsonParameterUtils.getUid();
        if (!TextUtils.isEmpty(uid) && !uid.equals("0")) {
            arrayMap.put("uid", uid);
        }
        arrayMap.put("phone", phone);
        arrayMap.put("stateCode", country_code);
        arrayMap.put("type", type);

        return NetJsonParameterUtils.getRequestBodyStr(SignUtils.getSignStr(arrayMap));
    }

    /**
     * @param context
     * @param fileName 文件名称
     * @param fileType 文件类型 //.docx  .xlxs
     * @param uid
     * @param gid
     * @return
     */
    public static RequestBody createChatWpsFile(Context context, String fileName, String fileType,String uid, String gid) {

        // A gid that is non-empty and not "0" is sent as gid; otherwise the uid argument goes
        // under userId, so exactly one target key is present.
        ArrayMap<String, Object> arrayMap = getBaseParameterMap(context);
        arrayMap.put("fileName", fileName);
        arrayMap.put("fileType", fileType);
        if (!TextUtils.isEmpty(gid) && !gid.equals("0")) {
            arrayMap.put("gid", gid);
        } else {
            arrayMap.put("userId", uid);
        }
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 申诉提交
     * @return
     */
    public static RequestBody  submitAccountAppeal(Context context, String accountNo ,String cardNo,String appealReason){
        // All three values are put unconditionally, with no uid.
        ArrayMap<String, Object> arrayMap = getBaseParameterMap(context);
        arrayMap.put("accountNo", accountNo);
        arrayMap.put("cardNo", cardNo);
        arrayMap.put("appealReason", appealReason);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 获取申诉结果
     * @return
     */
    public static RequestBody  queryAccountAppealResult(Context context, String accountNo){
        // Only accountNo is added.
        ArrayMap<String, Object> arrayMap = getBaseParameterMap(context);
        arrayMap.put("accountNo", accountNo);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }
    /**
     * Description : 取消头像审核
     * @return
     */
    public static RequestBody cancelAvatarCheck(Context context){
        // Only the stored uid is added.
        ArrayMap<String, Object> arrayMap = getBaseParameterMap(context);
        arrayMap.put("uid", NetJsonParameterUtils.getUid());
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }
    /**
     * Description : 取消群审核
     * @return
     */
    public static RequestBody cancelGroupAvatarCheck(Context context,String gid){
        // gid is put with the stored uid.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("uid", NetJsonParameterUtils.getUid());
        arrayMap.put("gid", gid);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 与机器人通信
     * @param context
     * @param gid
     * @param messageType 1.文本消息 2.地图消息
     * @return
     */
    public static RequestBody sendMessageToRobot(Context context,String gid ,int messageType,String content,String location) {
        // messageType is an int; content and location are put unconditionally.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("uid", NetJsonParameterUtils.getUid());
        arrayMap.put("gid", gid);
        arrayMap.put("messageType",messageType);
        arrayMap.put("content",content);
        arrayMap.put("location",location);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 验证域名
     * @param domainUrl
     * @return
     */
    public static RequestBody domainCheck(Context context,String domainUrl) {
        // domainUrl is put with the stored uid.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("uid", NetJsonParameterUtils.getUid());
        arrayMap.put("domainUrl", domainUrl);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 获取AI的环境
     * @param userId  AI ID
     * @return
     */
    public static RequestBody getAiAgentInfo(Context context,String userId) {
        // userId here is the target id, while uid is the current user.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("uid", NetJsonParameterUtils.getUid());
        arrayMap.put("userId", userId);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * 保存log日志
     * @param context
     * @param logUrl  日志url地址
     * @param remake 仓库的id
     * @return
     */
    public static RequestBody saveClientLog(Context context,String logUrl ,String remake) {
        // The current user goes under userId, and version repeats the version name already under
        // v.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("userId", NetJsonParameterUtils.getUid());
        arrayMap.put("logUrl", logUrl);
        arrayMap.put("remake",remake);
        arrayMap.put("version", SystemUtils.getVersionName(context));//版本号
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    public static RequestBody delSpecialMsg(Context context,String gid ,String themeId,List<String> msgIds) {
        // themeId is sent as subjectId, and msgIds is nested as messageIds.
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("uid", NetJsonParameterUtils.getUid());
        arrayMap.put("gid", gid);
        arrayMap.put("subjectId", themeId);
        arrayMap.put("messageIds",msgIds);
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }

    /**
     * Description : 物联网账户上传头像使用
     *
     * @param  imageUrl
     * @param  fileName
     * @return RequestBody
     */
    public static RequestBody uploadIotAvatarParameter(Context context, String imageUrl, String fileName) {
        ArrayMap<String, Object> arrayMap = NetJsonParameterUtils.getBaseParameterMap(context);
        arrayMap.put("uid", NetJsonParameterUtils.getUid());
        JSONObject json;
        try {
            // avatar is a nested JSONObject with url and name, and a null for either becomes "".
            json = new JSONObject();
            json.put("url", imageUrl == null ? "" : imageUrl);
            json.put("name", fileName == null ? "" : fileName);
            // The map entry is added only after both puts succeed. If either throws JSONException,
            // the exception is logged through Mylog.e and the body is sent without avatar.
            arrayMap.put("avatar", json);
        } catch (JSONException e) {
            Mylog.e("uploadIotAvatarParameter", e);
        }
        return NetJsonParameterUtils.getRequestJsonBody(arrayMap);
    }
}
