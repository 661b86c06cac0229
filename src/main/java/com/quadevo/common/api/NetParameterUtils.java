/*
 * Builds the string-keyed request parameter maps for the app's HTTP API calls, with one static
 * method per request. Every builder starts from getParameterMap, which returns a fresh HashMap
 * holding a millisecond timestamp, the app version name, a sign type and a device tag. The builder
 * then adds its own fields, usually including the signed-in uid that getUid reads from the map
 * held by the CommonVar singleton. Optional fields are left out when empty, and several id fields
 * are also left out when they equal "0". Most builders pass the finished map to
 * SignUtils.getSignRSA as their last step, so every field must be in place before that call;
 * requestBodyMap, fileCheck, joinFile and sendPushNotify return without that step. No state is
 * kept between calls, so each returned map belongs only to its caller.
 */
package com.quadevo.common.api;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.quadevo.base.http.HttpUrls;
import com.quadevo.common.bean.events.ActionDetailBean;
import com.quadevo.common.bean.organization.OrgMemberBean;
import com.quadevo.utilslibrary.PreferenceUtils;
import com.quadevo.utilslibrary.SignUtils;
import com.quadevo.utilslibrary.SystemUtils;
import com.quadevo.xmpp.xmpp.bean.ExtendTypeBean;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.utils.CommonVar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Every method is static and allocates its own map, so callers never share a result map. The only
 * shared input is the CommonVar preference map read through getUid, plus the "company_id" and
 * "org_id" entries that some builders read from PreferenceUtils.
 */
public class NetParameterUtils {
    /**
     * Every builder starts from this map. t is System.currentTimeMillis() written as a decimal
     * string and taken when the map is built, so a map built early and sent later carries the
     * earlier time. v comes from SystemUtils.getVersionName. sign_type and device are constants. A
     * builder that puts "device" again (bindIPhone, getProduct, upApiError, getAuthBrush) replaces
     * the constant, because a HashMap keeps one value per key. The map is not passed to SignUtils
     * here, so a builder must add its own fields before making that call.
     */
    public static Map<String, String> getParameterMap(Context context) {
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("t",String.valueOf(System.currentTimeMillis()));
        maps.put("v", SystemUtils.getVersionName(context));
        maps.put("sign_type","RSA");
        maps.put("device","android");
        return maps;
    }

    /**
     * Returns the "uid" entry of the map held by the CommonVar singleton; the context argument is
     * not read. getVerfyParameter treats an empty result or "0" as having no signed-in user and
     * omits uid in that case. Most other builders put whatever this returns, including an empty
     * value.
     */
    public static String getUid(Context context) {
        return CommonVar.getInstance().getPerferceMap().get("uid");
    }

    /**
     * The smallest signed map for a request: the base fields plus the current uid, with
     * SignUtils.getSignRSA called only after uid has been added.
     */
    public static Map<String, String> getParameterMapToUid(Context context) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * Login request. Exactly one credential key is sent. If TextUtil.isEmpty reports password as
     * non-empty, the password is sent. Otherwise code is sent, even when code itself is empty or
     * null. state_code is optional. push_device_id is Build.SERIAL with "" in front, so a null
     * serial would become the text "null" and never a null map value. sdkversion is the platform's
     * SDK level as a string.
     */
    public static Map<String, String> getLoginParameter(Context context, String type, String state_code, String account, String password, String code) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("type", type);
        if (!TextUtils.isEmpty(state_code)) {
            maps.put("state_code", state_code);
        }
        maps.put("account", account);
        if (!TextUtil.isEmpty(password)) {
            maps.put("password", password);
        } else {
            maps.put("code", code);
        }
        maps.put("push_device_id", "" + android.os.Build.SERIAL);
        maps.put("sdkversion", android.os.Build.VERSION.SDK);
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * Phone verification request. uid is added only when it is neither empty nor "0", so the same
     * builder works before and after sign-in. The country_code argument goes out under the key
     * state_code, and type is put exactly as given.
     */
    public static Map<String, String> getVerfyParameter(Context context, String phone, String country_code, String type) {
        Map<String, String> maps = getParameterMap(context);
        String uid = getUid(context);
        if (!TextUtils.isEmpty(uid) && !uid.equals("0")) {
            maps.put("uid", uid);
        }
        maps.put("phone", phone);
        maps.put("state_code", country_code);
        maps.put("type", type);
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * Email counterpart of getVerfyParameter. Here uid is always put as getUid returns it, with no
     * check for empty or "0".
     */
    public static Map<String, String> getVerfyEmailParameter(Context context, String email, String type) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        maps.put("email", email);
        maps.put("type", type);

        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * Registration request. type, account, password and name are always put, and a null argument
     * stays in the map as a null value. code and state_code are added only when non-empty. to_uid
     * is added only when it is non-empty and not "0", so "0" is handled the same as no value.
     * push_device_id is built the same way as in getLoginParameter.
     */
    public static Map<String, String> getSignUp(Context context, String type, String account, String password, String state_code, String name, String code, String to_uid) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("type", type);
        maps.put("account", account);
        maps.put("password", password);
        maps.put("name", name);
        if (!TextUtils.isEmpty(code)) {
            maps.put("code", code);
        }
        if (!TextUtils.isEmpty(state_code)) {
            maps.put("state_code", state_code);
        }
        maps.put("push_device_id", "" + android.os.Build.SERIAL);
        if (!TextUtils.isEmpty(to_uid) && !to_uid.equals("0")) {
            maps.put("to_uid", to_uid);
        }
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * Sends the avatar value with the current uid. avatar is not checked, so a null value is put
     * as null.
     */
    public static Map<String, String> getPotoUpload(Context context, String avatar) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        maps.put("avatar", avatar);
        SignUtils.getSignRSA(maps);
        return maps;
    }


    /**
     * Unlike the five-argument getDepartment further down, this overload sends no uid. city_name
     * is optional, and limit is always put.
     */
    public static Map<String, String> getDepartment(Context context, String city_name, String limit) {
        Map<String, String> maps = getParameterMap(context);
        if (!TextUtils.isEmpty(city_name)) {
            maps.put("city_name", city_name);
        }
        maps.put("limit", limit);
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * Only limit is added to the base fields, and no uid is sent.
     */
    public static Map<String, String> getCities(Context context, String limit) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("limit", limit);
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * key is dropped when empty, so an empty search and no search produce the same map. page and
     * limit are passed through as strings with no parsing or range check.
     */
    public static Map<String, String> getInterestList(Context context, String key, String page, String limit) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("limit", limit);
        if (!TextUtils.isEmpty(key)) {
            maps.put("key", key);
        }
        maps.put("uid", NetParameterUtils.getUid(context));
        maps.put("page", page);
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * imgs is passed through unchanged with the current uid, in the same shape as uploadPhoto.
     */
    public static Map<String, String> getImgs(Context context, String imgs) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("imgs", imgs);
        maps.put("uid", NetParameterUtils.getUid(context));
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * type is optional. page and limit are always put as the caller's strings.
     */
    public static Map<String, String> getCategory(Context context, String type, String page, String limit) {
        Map<String, String> maps = getParameterMap(context);
        if (!TextUtils.isEmpty(type)) {
            maps.put("type", type);
        }
        maps.put("page", page);
        maps.put("limit", limit);
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * Carries only the current uid on top of the base fields.
     */
    public static Map<String, String> getRecommendUser(Context context) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", NetParameterUtils.getUid(context));
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * Both to_uid and type are put unconditionally, so a null argument becomes a null value under
     * its key.
     */
    public static Map<String, String> getAttention(Context context, String to_uid,
                                                   String type) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", NetParameterUtils.getUid(context));
        maps.put("type", type);
        maps.put("to_uid", to_uid);
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * Same as getAttention but without type. to_uid is passed through unchanged, and this method
     * does not split or validate it.
     */
    public static Map<String, String> getAttentionBatch(Context context, String to_uid) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", NetParameterUtils.getUid(context));
        maps.put("to_uid", to_uid);
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * Sends only the email address, with no uid, so it can be built before anyone has signed in.
     */
    public static Map<String, String> getCheckEmail(Context context, String email) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("email", email);
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * type only selects item_type and is not sent itself. Exactly "0" gives "discuss". Any other
     * value, null included, gives "demand", because "0".equals(null) is false. For example, type
     * "1" gives item_type=demand. model goes out under item_model.
     */
    public static Map<String, String> getHomePost(Context context, String type, String page, String limit,
                                                  String model) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", NetParameterUtils.getUid(context));
        if ("0".equals(type)) {
            maps.put("item_type", "discuss");
        } else {
            maps.put("item_type", "demand");
        }
        maps.put("item_model", model);
        maps.put("page", page);
        maps.put("limit", limit);
        SignUtils.getSignRSA(maps);
        return maps;
    }


    /**
     * Only ads_key is added, and no uid is sent.
     */
    public static Map<String, String> getAdList(Context context, String ads_key) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("ads_key", ads_key);
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * Carries the current uid and the group id gid.
     */
    public static Map<String, String> getFriendGroupMember(Context context, String gid) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", NetParameterUtils.getUid(context));
        maps.put("gid", gid);
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * Same keys as getFriendGroupMember, plus key, which is put even when empty.
     */
    public static Map<String, String> searchGroupMember(Context context, String gid, String key) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", NetParameterUtils.getUid(context));
        maps.put("gid", gid);
        maps.put("key", key);
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * users and is_add are passed through as given. Any list format inside users is whatever the
     * caller built.
     */
    public static Map<String, String> importUser(Context context, String users, String is_add) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", NetParameterUtils.getUid(context));
        maps.put("users", users);
        maps.put("is_add", is_add);
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * All five caller values are put unconditionally, including address and cat_id, so nulls reach
     * the map as null values. The model argument goes out under model, not item_model.
     */
    public static Map<String, String> getActivityList(Context context, String page, String limit,
                                                      String model, String address, String cat_id) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", NetParameterUtils.getUid(context));
        maps.put("address", address);
        maps.put("cat_id", cat_id);
        maps.put("page", page);
        maps.put("limit", limit);
        maps.put("model", model);
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * uid identifies the requester and get_uid the user being looked up; the two can be equal.
     */
    public static Map<String, String> getContactUserInfo(Context context, String get_uid) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", NetParameterUtils.getUid(context));
        maps.put("get_uid", get_uid);
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * Paged overload; the two-argument getGroupMember further down sends the same keys without
     * page.
     */
    public static Map<String, String> getGroupMember(Context context, String gid, String page) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", NetParameterUtils.getUid(context));
        maps.put("gid", gid);
        maps.put("page", page);
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * The requester's uid plus the target to_uid.
     */
    public static Map<String, String> addGroup(Context context, String to_uid) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", NetParameterUtils.getUid(context));
        maps.put("to_uid", to_uid);
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * The value passed as get_uid is sent under the key member_id.
     */
    public static Map<String, String> parameterUidAndToUid(Context context, String get_uid) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        maps.put("member_id", get_uid);
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * The value passed as get_uid is sent under to_uid.
     */
    public static Map<String, String> deleteRelevanceAccount(Context context, String get_uid) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        maps.put("to_uid", get_uid);
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * Uses snake_case dir_id. The five-argument editDir further down sends dirId and toUids
     * instead, so the two overloads build differently keyed maps and cannot stand in for each
     * other. avatar is dropped when empty, while name is always put.
     */
    public static Map<String, String> editDir(Context context, String avatar, String name, String dir_id) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        if (!TextUtils.isEmpty(avatar)) {
            maps.put("avatar", avatar);
        }
        maps.put("name", name);
        maps.put("dir_id", dir_id);
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * Four-argument form that sends only mark and dir_id for to_uid. The ten-argument overload
     * below sends the full contact card.
     */
    public static Map<String, String> editMark(Context context, String to_uid, String mark, String dir_id) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        maps.put("to_uid", to_uid);
        maps.put("mark", mark);
        maps.put("dir_id", dir_id);
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * Uses camelCase keys toUid and dirId, unlike the snake_case keys in editMark and
     * deleteRelevanceAccount.
     */
    public static Map<String, String> removeUser(Context context, String to_uid, String dir_id) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        maps.put("toUid", to_uid);
        maps.put("dirId", dir_id);
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * All ten values are put unconditionally. A HashMap accepts null values, so a field left null
     * is still present as a key with a null value instead of being omitted.
     */
    public static Map<String, String> editMark(Context context, String to_uid, String dir_id, String job_number, String mark, String phone,
                                               String telephone, String email, String position, String office_address) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        maps.put("to_uid", to_uid);
        maps.put("dir_id", dir_id);
        maps.put("job_number", job_number);
        maps.put("mark", mark);
        maps.put("phone", phone);
        maps.put("telephone", telephone);
        maps.put("email", email);
        maps.put("position", position);
        maps.put("office_address", office_address);

        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * type plus the current uid.
     */
    public static Map<String, String> siteBgs(Context context, String type) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("type", type);
        maps.put("uid", getUid(context));
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * Three-argument search. When TextUtil.isEmpty reports dir_id as empty, "0" is sent instead,
     * so dirId is always present. type is fixed to HttpUrls.SOURCE, not taken from the caller. The
     * four-argument overload further down sends dir_id as given under snake_case dir_id and adds
     * page.
     */
    public static Map<String, String> searchUserAndDir(Context context, String dir_id, String key) {
        Map<String, String> maps = getParameterMap(context);
        if (!TextUtil.isEmpty(dir_id)) {
            maps.put("dirId", dir_id);
        } else {
            maps.put("dirId", "0");
        }
        maps.put("key", key);
        maps.put("type", HttpUrls.SOURCE);
        maps.put("uid", getUid(context));
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * The group name goes out under name.
     */
    public static Map<String, String> createFriendGroup(Context context,
                                                        String contact_group_name) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("name", contact_group_name);
        maps.put("uid", getUid(context));
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * Carries only gid and the current uid.
     */
    public static Map<String, String> delFriendGroup(Context context, String gid) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("gid", gid);
        maps.put("uid", getUid(context));
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * Carries gid, the new name and the current uid.
     */
    public static Map<String, String> renameFriendGroup(Context context, String gid,
                                                        String contact_group_name) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("gid", gid);
        maps.put("name", contact_group_name);
        maps.put("uid", getUid(context));
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * The keyWord argument is sent under key, even when empty.
     */
    public static Map<String, String> searchContact(Context context, String keyWord) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("key", keyWord);
        maps.put("uid", getUid(context));
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * The gid argument is sent under group_id, not gid as in the other group builders.
     */
    public static Map<String, String> removeMemberToGroup(Context context, String member_id, String gid) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("member_id", member_id);
        maps.put("group_id", gid);
        maps.put("uid", getUid(context));
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * uid here is the caller's argument, not getUid, so the map can describe any user. No separate
     * requester id is added.
     */
    public static Map<String, String> getUserInfo(Context context, String uid) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", uid);
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * The cover value is sent under url.
     */
    public static Map<String, String> cover(Context context, String cover) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        maps.put("url", cover);
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * Carries the content text and the current uid.
     */
    public static Map<String, String> suggest(Context context, String content) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        maps.put("content", content);
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * Company creation. name, avatar and cover are always put. The nine text fields after them are
     * each added only when non-empty. The service list is sent as one comma-separated value.
     */
    public static Map<String, String> addCompany(Context context, String name,
                                                 String avatar, String cover, String brief, String cityId,
                                                 String city_name, String department_id, String address,
                                                 String phone, String email, String site, String wechat,
                                                 String weibo, ArrayList<String> service) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        maps.put("name", name);
        maps.put("avatar", avatar);
        maps.put("cover", cover);
        if (!TextUtils.isEmpty(brief)) {
            maps.put("brief", brief);
        }
        if (!TextUtils.isEmpty(cityId)) {
            maps.put("cityId", cityId);
        }
        if (!TextUtils.isEmpty(city_name)) {
            maps.put("city_name", city_name);
        }
        if (!TextUtils.isEmpty(department_id)) {
            maps.put("department_id", department_id);
        }
        if (!TextUtils.isEmpty(address)) {
            maps.put("address", address);
        }
        if (!TextUtils.isEmpty(phone)) {
            maps.put("phone", phone);
        }
        if (!TextUtils.isEmpty(email)) {
            maps.put("email", email);
        }
        if (!TextUtils.isEmpty(site)) {
            maps.put("site", site);
        }
        if (!TextUtils.isEmpty(wechat)) {
            maps.put("wechat", wechat);
        }
        if (!TextUtils.isEmpty(weibo)) {
            maps.put("weibo", weibo);
        }
        // The null and size check must come first. For an empty list, message stays "" and
        // substring(0, -1) would throw StringIndexOutOfBoundsException. Example: ["a", "b"] builds
        // "a,b," and the trim leaves "a,b". A null element is appended as the text "null".
        if (service != null && service.size() > 0) {
            String message = "";
            for (int i = 0; i < service.size(); i++) {
                message += service.get(i) + ",";
            }
            String res = message.substring(0, message.length() - 1);
            maps.put("service", res);
        }
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * service is a single string here, already joined by the caller, unlike the list taken by
     * addCompany.
     */
    public static Map<String, String> editService(Context context, String service) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        maps.put("service", service);
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * Carries the skill string and the current uid.
     */
    public static Map<String, String> editSkill(Context context, String skill) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        maps.put("skill", skill);
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * Carries the interest string and the current uid.
     */
    public static Map<String, String> editInterest(Context context, String interest) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        maps.put("interest", interest);
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * The owner argument is sent under owner_uid. getMyActivityList below sends the same idea
     * under owner.
     */
    public static Map<String, String> creatorList(Context context, String owner, String page, String limit) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        maps.put("owner_uid", owner);
        maps.put("page", page);
        maps.put("limit", limit);
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * page, model and limit are put as the caller's strings, and owner goes out under owner.
     */
    public static Map<String, String> getMyActivityList(Context context, String page, String limit, String owner,
                                                        String model) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        maps.put("owner", owner);
        maps.put("page", page);
        maps.put("model", model);
        maps.put("limit", limit);
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * The flag chooses the key. true sends the value as psw, false sends it as password. The map
     * never carries both.
     */
    public static Map<String, String> checkPassword(Context context, String pwd, boolean pay_password) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        if (pay_password) {
            maps.put("psw", pwd);
        } else {
            maps.put("password", pwd);
        }
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * All four password values are put unconditionally, so a caller changing only one kind must
     * still expect the other two keys to be present, possibly as nulls.
     */
    public static Map<String, String> resetPayPassword(Context context, String old_psw, String new_psw, String new_password, String old_password) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        maps.put("old_psw", old_psw);
        maps.put("old_password", old_password);
        maps.put("new_psw", new_psw);
        maps.put("new_password", new_password);
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * Only new_psw is sent, with no old value.
     */
    public static Map<String, String> resetPayPwdToBank(Context context, String pwd) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        maps.put("new_psw", pwd);
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * limit is dropped when empty.
     */
    public static Map<String, String> imResent(Context context, String limit) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        if (!TextUtils.isEmpty(limit)) {
            maps.put("limit", limit);
        }
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * to_uid and gid are each added only when non-empty and not "0". A call with both set to "0"
     * carries just the base fields and uid.
     */
    public static Map<String, String> getSubjectList(Context context, String to_uid, String gid) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        if (!TextUtils.isEmpty(to_uid) && !to_uid.equals("0")) {
            maps.put("to_uid", to_uid);
        }
        if (!TextUtils.isEmpty(gid) && !gid.equals("0")) {
            maps.put("gid", gid);
        }
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * The memo id is sent under mem_id.
     */
    public static Map<String, String> deleteRemindMemo(Context context, String mem_id) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        maps.put("mem_id", mem_id);
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * The mem_id argument goes out under id, not mem_id as in deleteRemindMemo.
     */
    public static Map<String, String> closeRemind(Context context, String mem_id) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        maps.put("id", mem_id);
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * mem_id and message_id are added only when non-empty, so the same builder produces a map with
     * or without an existing memo id. reminder_time and content are always put.
     */
    public static Map<String, String> addOrEditMemo(Context context, String mem_id, String message_id, String content, String reminder_time) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        if (!TextUtils.isEmpty(mem_id)) {
            maps.put("mem_id", mem_id);
        }
        if (!TextUtils.isEmpty(message_id)) {
            maps.put("message_id", message_id);
        }
        maps.put("reminder_time", reminder_time);

        maps.put("content", content);
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * Carries type, owner, page and limit as given, with the current uid.
     */
    public static Map<String, String> getOtherPost(Context context, String owner, String page, String limit, String type) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        maps.put("type", type);
        maps.put("owner", owner);
        maps.put("page", page);
        maps.put("limit", limit);
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * Puts the caller's device value over the "android" constant from getParameterMap.
     */
    public static Map<String, String> bindIPhone(Context context, String device) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        maps.put("device", device);
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * Sends no uid. device is replaced by the caller's value, and type is fixed to "forshow".
     */
    public static Map<String, String> getProduct(Context context, String device, String product) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("device", device);
        maps.put("product", product);
        maps.put("type", "forshow");
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * Carries the gid and type strings as given.
     */
    public static Map<String, String> getGroupDetailInfo(Context context, String gid, String type) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        maps.put("gid", gid);
        maps.put("type", type);
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * Carries gid and the current uid.
     */
    public static Map<String, String> joinGroup(Context context, String gid) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        maps.put("gid", gid);
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * subject_id is always put. subject_name is added only when non-empty.
     */
    public static Map<String, String> editSubjectName(Context context, String subject_id, String subject_name) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        maps.put("subject_id", subject_id);
        if (!TextUtils.isEmpty(subject_name)) {
            maps.put("subject_name", subject_name);
        }
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * Sends the post id under discuss_id. delPost further down builds the same keys.
     */
    public static Map<String, String> deletePost(Context context, String discuss_id) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        maps.put("discuss_id", discuss_id);
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * type and item_id are put as given.
     */
    public static Map<String, String> collect(Context context, String type, String item_id) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        maps.put("type", type);
        maps.put("item_id", item_id);
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * reason is optional, while tag is always put, even when null.
     */
    public static Map<String, String> report(Context context, String type, String item_id, String reason, String tag) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        maps.put("type", type);
        maps.put("item_id", item_id);
        if (!TextUtils.isEmpty(reason)) {
            maps.put("reason", reason);
        }
        maps.put("tag", tag);
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * The int page is converted with String.valueOf; for example, 2 becomes "2".
     */
    public static Map<String, String> commonList(Context context, String type, String item_id, int page, String limit) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        maps.put("type", type);
        maps.put("item_id", item_id);
        maps.put("page", String.valueOf(page));
        maps.put("limit", limit);
        SignUtils.getSignRSA(maps);
        return maps;
    }


    /**
     * Only type and content are required. item_id, to_uid and comment_id are each added only when
     * non-empty, so one builder covers both a top-level comment and a reply.
     */
    public static Map<String, String> comment(Context context, String type, String item_id,
                                              String content, String to_uid, String comment_id) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        maps.put("type", type);
        if (!TextUtils.isEmpty(item_id)) {
            maps.put("item_id", item_id);
        }
        maps.put("content", content);
        if (!TextUtils.isEmpty(to_uid)) {
            maps.put("to_uid", to_uid);
        }
        if (!TextUtils.isEmpty(comment_id)) {
            maps.put("comment_id", comment_id);
        }
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * Unlike most builders, this map is returned without passing through SignUtils.getSignRSA.
     */
    public static Map<String, String> requestBodyMap(Context context, String filename, String type) {
        Map<String, String> requestBodyMap = getParameterMap(context);
        requestBodyMap.put("uid", NetParameterUtils.getUid(context));
        requestBodyMap.put("filename", filename);
        requestBodyMap.put("type", type);
        return requestBodyMap;
    }

    /**
     * Carries uid and md5, and is also returned without the SignUtils call.
     */
    public static Map<String, String> fileCheck(Context context, String md5) {
        Map<String, String> mapRequestBody = getParameterMap(context);
        mapRequestBody.put("uid", NetParameterUtils.getUid(context));
        mapRequestBody.put("md5", md5);
        return mapRequestBody;
    }

    /**
     * All seven values are strings put unconditionally, trunk_count included. As with
     * requestBodyMap and fileCheck, SignUtils.getSignRSA is not called.
     */
    public static Map<String, String> joinFile(Context context, String md5, String act,
                                               String trunk_count, String ext, String name,
                                               String size) {
        Map<String, String> requestBodyMap = getParameterMap(context);
        requestBodyMap.put("uid", NetParameterUtils.getUid(context));
        requestBodyMap.put("md5", md5);
        requestBodyMap.put("act", act);
        requestBodyMap.put("trunk_count", trunk_count);
        requestBodyMap.put("name", name);
        requestBodyMap.put("size", size);
        requestBodyMap.put("ext", ext);
        return requestBodyMap;
    }

    /**
     * The post id is sent under discuss_id.
     */
    public static Map<String, String> getPostDetail(Context context, String discuss_id) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        maps.put("discuss_id", discuss_id);
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * key and type are optional. The int page is converted to a decimal string.
     */
    public static Map<String, String> getCollectList(Context context, String key,
                                                     String limit, int page, String type) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        maps.put("limit", limit);
        if (!TextUtils.isEmpty(key)) {
            maps.put("key", key);
        }
        if (!TextUtils.isEmpty(type)) {
            maps.put("type", type);
        }
        maps.put("page", String.valueOf(page));
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * The params string is passed through unchanged.
     */
    public static Map<String, String> batchDeleteCollect(Context context, String params) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        maps.put("params", params);
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * Sends token and time, with no uid.
     */
    public static Map<String, String> setUserInfo(Context context, String token, String time) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("token", token);
        maps.put("time", time);
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * gid and to_uid are each dropped when empty or "0". subject_id, subject_name and detail are
     * dropped when empty. Only item_type and uid are always present beyond the base fields.
     */
    public static Map<String, String> sendMessage(Context context, String item_type, String gid,
                                                  String to_uid, String detail, String subject_id,
                                                  String subject_name) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        maps.put("item_type", item_type);
        if (!TextUtils.isEmpty(gid) && !gid.equals("0")) {
            maps.put("gid", gid);
        }
        if (!TextUtils.isEmpty(to_uid) && !to_uid.equals("0")) {
            maps.put("to_uid", to_uid);
        }
        if (!TextUtils.isEmpty(subject_id)) {
            maps.put("subject_id", subject_id);
        }
        if (!TextUtils.isEmpty(subject_name)) {
            maps.put("subject_name", subject_name);
        }
        if (!TextUtils.isEmpty(detail)) {
            maps.put("detail", detail);
        }
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * type is fixed to "1" and scan_type is always put. content, imgs and scan_user are each
     * optional, so a post with only images carries no content key.
     */
    public static Map<String, String> postDynamic(Context context, String strMsg,
                                                  String strImgUrls, String scan_type, String scan_user) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        if (!TextUtils.isEmpty(strMsg)) {
            maps.put("content", strMsg);
        }
        if (!TextUtils.isEmpty(strImgUrls)) {
            maps.put("imgs", strImgUrls);
        }
        maps.put("type", "1");
        maps.put("scan_type", scan_type);
        if (!TextUtils.isEmpty(scan_user)) {
            maps.put("scan_user", scan_user);
        }
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * Same optional content and scan_user handling as postDynamic. item_type and item_id name the
     * forwarded item.
     */
    public static Map<String, String> forword(Context context, String strMsg,
                                              String item_type, String item_id, String scan_type, String scan_user) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        if (!TextUtils.isEmpty(strMsg)) {
            maps.put("content", strMsg);
        }
        maps.put("item_type", item_type);
        maps.put("item_id", item_id);
        maps.put("scan_type", scan_type);
        if (!TextUtils.isEmpty(scan_user)) {
            maps.put("scan_user", scan_user);
        }
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * Builds the same keys as getGroupDetailInfo.
     */
    public static Map<String, String> getGroupInfo(Context context, String gid, String type) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        maps.put("gid", gid);
        maps.put("type", type);
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * dir_id is dropped when empty, and files is always put.
     */
    public static Map<String, String> uploadCloudFile(Context context, String files, String dir_id) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        maps.put("files", files);
        if (!TextUtils.isEmpty(dir_id)) {
            maps.put("dir_id", dir_id);
        }
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * Same as uploadCloudFile with gid added; dir_id stays optional.
     */
    public static Map<String, String> uplpadGroupFile(Context context, String files, String dir_id, String gid) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        maps.put("files", files);
        if (!TextUtils.isEmpty(dir_id)) {
            maps.put("dir_id", dir_id);
        }
        maps.put("gid", gid);
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * Sends files with the mix_id value as given.
     */
    public static Map<String, String> uplpadChatFile(Context context, String files, String mix_id) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        maps.put("files", files);
        maps.put("mix_id", mix_id);
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * name and dir_id are both always put.
     */
    public static Map<String, String> renameDir(Context context, String name, String dir_id) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        maps.put("name", name);
        maps.put("dir_id", dir_id);
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * file_id is dropped when empty, which leaves only name and uid.
     */
    public static Map<String, String> renameFile(Context context, String name, String file_id) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        maps.put("name", name);
        if (!TextUtils.isEmpty(file_id))
            maps.put("file_id", file_id);
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * files and dirs are each optional. With both empty, the map carries only the base fields and
     * uid.
     */
    public static Map<String, String> deleteFileOrFolder(Context context, String files, String dirs) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        if (!TextUtils.isEmpty(files)) {
            maps.put("files", files);
        }
        if (!TextUtils.isEmpty(dirs)) {
            maps.put("dirs", dirs);
        }
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * dir_id is put even when empty.
     */
    public static Map<String, String> getCloudFileList(Context context, String dir_id) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        maps.put("dir_id", dir_id);
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * All values are put as the caller's strings.
     */
    public static Map<String, String> commentList(Context context, String item_id,
                                                  String type, String page, String limit) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        maps.put("item_id", item_id);
        maps.put("type", type);
        maps.put("page", page);
        maps.put("limit", limit);
        SignUtils.getSignRSA(maps);
        return maps;
    }


    /**
     * comment_id is always put. type and item_id are added only when TextUtil.isEmpty reports them
     * non-empty.
     */
    public static Map<String, String> deleteComment(Context context, String comment_id, String type, String item_id) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        maps.put("comment_id", comment_id);
        if (!TextUtil.isEmpty(type)) {
            maps.put("type", type);
        }
        if (!TextUtil.isEmpty(item_id)) {
            maps.put("item_id", item_id);
        }
        SignUtils.getSignRSA(maps);
        return maps;
    }


    /**
     * Unpaged overload of getGroupMember.
     */
    public static Map<String, String> getGroupMember(Context context, String gid) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        maps.put("gid", gid);
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * parent_id and gid are each optional, so a request with neither carries only name.
     */
    public static Map<String, String> createDir(Context context, String name, String parent_id, String gid) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        maps.put("name", name);
        if (!TextUtils.isEmpty(parent_id)) {
            maps.put("parent_id", parent_id);
        }
        if (!TextUtils.isEmpty(gid)) {
            maps.put("gid", gid);
        }
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * Sends matter_id with the current uid.
     */
    public static Map<String, String> getMatterDetail(Context context, String matter_id) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        maps.put("matter_id", matter_id);
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * Sends matter_subject_id with the current uid.
     */
    public static Map<String, String> getAllMatterDetailV2(Context context, String matter_subject_id) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        maps.put("matter_subject_id", matter_subject_id);
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * dir_id is always put, and dirs only when non-empty.
     */
    public static Map<String, String> getCloudDirList(Context context, String dir_id, String dirs) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        maps.put("dir_id", dir_id);
        if (!TextUtils.isEmpty(dirs)) {
            maps.put("dirs", dirs);
        }
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * group_uids is dropped when empty or "0". Every other field is put unconditionally, null
     * values included.
     */
    public static Map<String, String> editMatter(Context context, String group_uids,
                                                 String content, String is_notice, String notice_time,
                                                 String is_repeat, String repeat_unit, String matter_id, String matter_subject_id) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        if (!TextUtils.isEmpty(group_uids) && !group_uids.equals("0")) {
            maps.put("group_uids", group_uids);
        }
        maps.put("content", content);
        maps.put("matter_id", matter_id);
        maps.put("is_notice", is_notice);
        maps.put("notice_time", notice_time);
        maps.put("is_repeat", is_repeat);
        maps.put("repeat_unit", repeat_unit);
        maps.put("matter_subject_id", matter_subject_id);
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * report_content is optional.
     */
    public static Map<String, String> getMatterDone(Context context, String matter_id, String report_content) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        maps.put("matter_id", matter_id);
        if (!TextUtils.isEmpty(report_content)) {
            maps.put("report_content", report_content);
        }
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * tab, to_uid and to_gid are optional, with only an emptiness check, so "0" is sent as given.
     * This differs from getMatterSearch.
     */
    public static Map<String, String> getMatterList(Context context, String tab, String page, String to_uid, String to_gid) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        if (!TextUtils.isEmpty(tab)) {
            maps.put("tab", tab);
        }
        maps.put("page", page);
        if (!TextUtils.isEmpty(to_uid)) {
            maps.put("to_uid", to_uid);
        }
        if (!TextUtils.isEmpty(to_gid)) {
            maps.put("to_gid", to_gid);
        }
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * Here to_uid and to_gid are also dropped when they equal "0". key is always put.
     */
    public static Map<String, String> getMatterSearch(Context context, String tab, String key, String to_uid, String to_gid) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        if (!TextUtils.isEmpty(tab)) {
            maps.put("tab", tab);
        }
        maps.put("key", key);
        if (!TextUtils.isEmpty(to_uid) && !to_uid.equals("0")) {
            maps.put("to_uid", to_uid);
        }
        if (!TextUtils.isEmpty(to_gid) && !to_gid.equals("0")) {
            maps.put("to_gid", to_gid);
        }
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * key, start_date and end_date are each optional. No check is made that start_date comes
     * before end_date.
     */
    public static Map<String, String> getChatFile(Context context, String mix_id, String key, String start_date, String end_date) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        maps.put("mix_id", mix_id);
        if (!TextUtils.isEmpty(key)) {
            maps.put("key", key);
        }
        if (!TextUtils.isEmpty(start_date)) {
            maps.put("start_date", start_date);
        }
        if (!TextUtils.isEmpty(end_date)) {
            maps.put("end_date", end_date);
        }
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * mix_id and key are both always put.
     */
    public static Map<String, String> searchChatFile(Context context, String mix_id, String key) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        maps.put("mix_id", mix_id);
        maps.put("key", key);
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * dir_id and file_id are optional, and gid is always put.
     */
    public static Map<String, String> moveGroupFile(Context context, String dir_id, String file_id, String gid) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        if (!TextUtils.isEmpty(dir_id)) {
            maps.put("dir_id", dir_id);
        }
        if (!TextUtils.isEmpty(file_id)) {
            maps.put("file_id", file_id);
        }
        maps.put("gid", gid);
        SignUtils.getSignRSA(maps);
        return maps;
    }
    /**
     * files and dirs are optional, and the target dir_id is always put.
     */
    public static Map<String, String> moveCloudFile(Context context, String dir_id, String files, String dirs) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        if (!TextUtils.isEmpty(files)) {
            maps.put("files", files);
        }
        maps.put("dir_id", dir_id);
        if (!TextUtils.isEmpty(dirs)) {
            maps.put("dirs", dirs);
        }
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * The member value is passed through unchanged.
     */
    public static Map<String, String> createMeeting(Context context, String member) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        maps.put("member", member);
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * Carries member and conf_id.
     */
    public static Map<String, String> callUser(Context context, String member, String conf_id) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        maps.put("member", member);
        maps.put("conf_id", conf_id);
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * uid is the caller's argument rather than getUid.
     */
    public static Map<String, String> getInterface(Context context, String conf_id, String uid) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", uid);
        maps.put("conf_id", conf_id);
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * Carries the hangup value and conf_id.
     */
    public static Map<String, String> hangup(Context context, String hangup, String conf_id) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        maps.put("hangup", hangup);
        maps.put("conf_id", conf_id);
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * Carries name, dir_id and gid.
     */
    public static Map<String, String> renameGroupDir(Context context, String name, String dir_id, String gid) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        maps.put("name", name);
        maps.put("dir_id", dir_id);
        maps.put("gid", gid);
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * The like argument goes out under key. gid is optional.
     */
    public static Map<String, String> searchFile(Context context, String like, String gid) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        maps.put("key", like);
        if (!TextUtils.isEmpty(gid)) {
            maps.put("gid", gid);
        }
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * limit is fixed at "10", and the int page is converted to a string.
     */
    public static Map<String, String> getServiceUserList(Context context, String service_id, int page) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        maps.put("service_id", service_id);
        maps.put("page", String.valueOf(page));
        maps.put("limit", "10");
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * The int page is converted with String.valueOf.
     */
    public static Map<String, String> commonByPage(Context context, String limit, int page) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        maps.put("page", String.valueOf(page));
        maps.put("limit", limit);
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * Carries type, limit and page, with page converted from an int.
     */
    public static Map<String, String> GroupSortTag(Context context, String type, String limit, int page) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        maps.put("page", String.valueOf(page));
        maps.put("type", type);
        maps.put("limit", limit);
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * key is optional.
     */
    public static Map<String, String> makerList(Context context, String key, String limit, int page) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        if (!TextUtils.isEmpty(key)) {
            maps.put("key", key);
        }
        maps.put("limit", limit);
        maps.put("page", String.valueOf(page));
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * uid is the require_uid argument, not getUid. type maps to item_type as in getHomePost: "0"
     * gives discuss and anything else gives demand. cat_id is optional.
     */
    public static Map<String, String> getRequirementList(Context context, String require_uid, int page, String limit, String model, String type, String cat_id) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", require_uid);
        if ("0".equals(type)) {
            maps.put("item_type", "discuss");
        } else {
            maps.put("item_type", "demand");
        }
        maps.put("item_model", model);
        if (!TextUtils.isEmpty(cat_id)) {
            maps.put("cat_id", cat_id);
        }
        maps.put("page", String.valueOf(page));
        maps.put("limit", limit);
        SignUtils.getSignRSA(maps);
        return maps;
    }


    /**
     * Unlike the three-argument overload, dir_id is put as given under dir_id, and page is added.
     */
    public static Map<String, String> searchUserAndDir(Context context, String dir_id, String key, String page) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        maps.put("dir_id", dir_id);
        maps.put("key", key);
        maps.put("type", HttpUrls.SOURCE);
        maps.put("page", page);
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * avatar is optional. dir_id, to_uid and group_name are always put.
     */
    public static Map<String, String> addDirAttachGroup(Context context, String dir_id, String to_uid, String group_name, String avatar) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        maps.put("dir_id", dir_id);
        maps.put("to_uid", to_uid);
        maps.put("group_name", group_name);
        if (!TextUtils.isEmpty(avatar)) {
            maps.put("avatar", avatar);
        }
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * Carries imgs and the current uid.
     */
    public static Map<String, String> uploadPhoto(Context context, String imgs) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        maps.put("imgs", imgs);
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * imgs is optional, and content, type and cat are always put.
     */
    public static Map<String, String> publishRequirement(Context context, String content, String type, String cat, String imgs) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        maps.put("content", content);
        maps.put("type", type);
        maps.put("cat", cat);
        if (!TextUtils.isEmpty(imgs)) {
            maps.put("imgs", imgs);
        }
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * act_id, department_id and address_tag are sent only when the bean has them. Every other bean
     * field is put as given, null included, and the bean itself must not be null.
     */
    public static Map<String, String> publishOrEditEvent(Context context, ActionDetailBean bean, boolean is_open) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        if (!TextUtils.isEmpty(bean.act_id)) {
            maps.put("act_id", bean.act_id);
        }
        maps.put("cat_id", bean.cat_id);
        maps.put("title", bean.title);
        maps.put("link_man", bean.link_man);
        maps.put("mobile", bean.mobile);
        maps.put("start_time", bean.start_time);
        maps.put("end_time", bean.end_time);
        maps.put("brief", bean.brief);
        maps.put("amount", bean.amount);
        maps.put("cover", bean.cover);
        if (!TextUtils.isEmpty(bean.department_id)) {
            maps.put("department_id", bean.department_id);
        }
        if (!TextUtils.isEmpty(bean.address_tag)) {
            maps.put("address_tag", bean.address_tag);
        }
        maps.put("city_name", bean.city_name);
        maps.put("address", bean.address);
        // lng is put only inside this check on lat, so it is sent with lat or not at all.
        if (!TextUtils.isEmpty(bean.lat)) {
            maps.put("lat", bean.lat);
            maps.put("lng", bean.lng);
        }
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * All three values are put unconditionally.
     */
    public static Map<String, String> joinActivities(Context context, String act_id, String link_man, String mobile) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        maps.put("act_id", act_id);
        maps.put("link_man", link_man);
        maps.put("mobile", mobile);
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * Carries act_id with the current uid.
     */
    public static Map<String, String> commonEventParament(Context context, String act_id) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        maps.put("act_id", act_id);
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * Carries model with the current uid.
     */
    public static Map<String, String> getDepartmentCity(Context context, String model) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        maps.put("model", model);
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * Same "0" handling as sendMessage for gid and to_uid. detail and item_id are optional.
     */
    public static Map<String, String> sendHomeMessage(Context context, String item_type, String gid,
                                                      String to_uid, String item_id, String detail) {

        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        maps.put("item_type", item_type);
        if (!TextUtils.isEmpty(gid) && !gid.equals("0")) {
            maps.put("gid", gid);
        }
        if (!TextUtils.isEmpty(to_uid) && !to_uid.equals("0")) {
            maps.put("to_uid", to_uid);
        }
        if (!TextUtils.isEmpty(detail)) {
            maps.put("detail", detail);
        }
        if (!TextUtils.isEmpty(item_id)) {
            maps.put("item_id", item_id);
        }
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * Carries packet_id with the current uid.
     */
    public static Map<String, String> getRedPacketStatus(Context context, String packet_id) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        maps.put("packet_id", packet_id);
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * Carries point_type with the current uid.
     */
    public static Map<String, String> loadMyIntegralList(Context context, String point_type) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        maps.put("point_type", point_type);
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * An empty subject_id is first replaced by "0". subject_id "0", whether passed in or produced
     * by that replacement, makes subject_name the fixed built-in name instead of the argument.
     * Example: subject_id null gives subject_id="0" plus the built-in name.
     */
    public static Map<String, String> sendRedEnvelope(Context context, String subject_id, String subject_name, String packet) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        if (TextUtils.isEmpty(subject_id)) {
            subject_id = "0";
        }
        maps.put("subject_id",  subject_id);
        maps.put("subject_name", subject_id.equals("0") ? "默认主题" : subject_name);
        maps.put("packet", packet);
        SignUtils.getSignRSA(maps);
        return maps;
    }


    /**
     * to_uid and gid are dropped when empty or "0", and key is always put.
     */
    public static Map<String, String> searchList(Context context, String to_uid, String gid, String key) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        if (!TextUtils.isEmpty(to_uid) && !to_uid.equals("0")) {
            maps.put("to_uid", to_uid);
        }
        if (!TextUtils.isEmpty(gid) && !gid.equals("0")) {
            maps.put("gid", gid);
        }
        maps.put("key", key);
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * key is optional. The value passed as type is sent under the page key.
     */
    public static Map<String, String> searchHot(Context context, String key, String type) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        if (!TextUtils.isEmpty(key)) {
            maps.put("key", key);
        }
        maps.put("page", type);
        SignUtils.getSignRSA(maps);
        return maps;
    }


    /**
     * type 0 adds type="1" and the current uid. Any other type value adds neither, so that map
     * carries no uid. limit is fixed at "5". Example: type 3, page 2 gives key, limit=5, page=2.
     */
    public static Map<String, String> commonSearch(Context context, String key, int type, int page) {
        Map<String, String> maps = getParameterMap(context);
        if (type == 0) {
            maps.put("type", "1");
            maps.put("uid", getUid(context));
        }
        maps.put("key", key);
        maps.put("limit", "5");
        maps.put("page", String.valueOf(page));
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * The int state is sent as a decimal string alongside to_uid.
     */
    public static Map<String, String> blackOrDistrub(Context context, String user_id,
                                                     int state, boolean is_black) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        maps.put("to_uid", user_id);
        maps.put("state", String.valueOf(state));
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * All values are always put, with page converted from an int.
     */
    public static Map<String, String> redPacketHistory(Context context, String tab, String year, String fund_type, int page) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        maps.put("tab", tab);
        maps.put("year", year);
        maps.put("fund_type", fund_type);
        maps.put("page", String.valueOf(page));
        SignUtils.getSignRSA(maps);
        return maps;
    }


    /**
     * Five-argument overload. It includes uid, sends city_id unconditionally and keeps city_name
     * and district optional.
     */
    public static Map<String, String> getDepartment(Context context, String city_id, String district, String model,
                                                    String city_name) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        if (!TextUtils.isEmpty(city_name)) {
            maps.put("city_name", city_name);
        }
        maps.put("city_id", city_id);
        if (!TextUtils.isEmpty(district)) {
            maps.put("district", district);
        }
        maps.put("model", model);
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * Carries order_number with the current uid.
     */
    public static Map<String, String> commonPay(Context context, String order_number) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        maps.put("order_number", order_number);
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * paid_money is sent under TotalFee. RecordID, CustID and DeptID are each optional.
     */
    public static Map<String, String> commonApartPay(Context context, String order_number, String paid_money, String RecordID, String CustID, String DeptID) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        maps.put("order_number", order_number);
        maps.put("TotalFee", paid_money);
        if (!TextUtils.isEmpty(RecordID)) {
            maps.put("RecordID", RecordID);
        }
        if (!TextUtils.isEmpty(CustID)) {
            maps.put("CustID", CustID);
        }
        if (!TextUtils.isEmpty(DeptID)) {
            maps.put("DeptID", DeptID);
        }
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * Same as commonApartPay but without DeptID.
     */
    public static Map<String, String> commonBcmsApartPay(Context context, String order_number, String paid_money, String RecordID, String CustID) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        maps.put("order_number", order_number);
        maps.put("TotalFee", paid_money);
        if (!TextUtils.isEmpty(RecordID)) {
            maps.put("RecordID", RecordID);
        }
        if (!TextUtils.isEmpty(CustID)) {
            maps.put("CustID", CustID);
        }
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * All three values are always put.
     */
    public static Map<String, String> bindOrderPay(Context context, String order_number, String bind_number, String psw) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        maps.put("order_number", order_number);
        maps.put("bind_number", bind_number);
        maps.put("psw", psw);
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * All four values are put unconditionally.
     */
    public static Map<String, String> createCircle(Context context, String cat_id, String name, String cover, String brief) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        maps.put("cat_id", cat_id);
        maps.put("name", name);
        maps.put("cover", cover);
        maps.put("brief", brief);
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * Carries message_id with the current uid.
     */
    public static Map<String, String> getSignedDetail(Context context, String message_id) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        maps.put("message_id", message_id);
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * to_uid, to_gid and matter_subject are optional. subject_id and matters are always put.
     */
    public static Map<String, String> createMatterV2(Context context, String to_uid, String to_gid,
                                                     String subject_id, String matter_subject, String matters) {

        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        if (!TextUtils.isEmpty(to_uid)) {
            maps.put("to_uid", to_uid);
        }
        if (!TextUtils.isEmpty(to_gid)) {
            maps.put("to_gid", to_gid);
        }
        maps.put("subject_id", subject_id);
        if (!TextUtils.isEmpty(matter_subject)) {
            maps.put("matter_subject", matter_subject);
        }
        maps.put("matters", matters);
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * Both values are always put.
     */
    public static Map<String, String> editMatterSubject(Context context, String matter_subject_id, String matter_subject) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        maps.put("matter_subject_id", matter_subject_id);
        maps.put("matter_subject", matter_subject);
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * group_uids is added only inside the to_gid check, so it never goes out without to_gid.
     * content is optional, and the remaining scheduling fields are always put.
     */
    public static Map<String, String> addMatterItem(Context context, String to_uid, String to_gid,
                                                    String subject_id, String content, String notice_time,
                                                    String matter_subject_id, String is_repeat,
                                                    String repeat_unit, String group_uids) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        if (!TextUtils.isEmpty(to_uid)) {
            maps.put("to_uid", to_uid);
        }
        if (!TextUtils.isEmpty(to_gid)) {
            maps.put("to_gid", to_gid);
            maps.put("group_uids", group_uids);
        }
        maps.put("subject_id", subject_id);
        if (!TextUtils.isEmpty(content)) {
            maps.put("content", content);
        }
        maps.put("matter_subject_id", matter_subject_id);
        maps.put("notice_time", notice_time);
        maps.put("is_repeat", is_repeat);
        maps.put("repeat_unit", repeat_unit);
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * smsCode is optional, so the same builder serves the step without a code and the step that
     * carries one.
     */
    public static Map<String, String> smsCodeOrConsume(Context context, String card_id,
                                                       String order_no, String smsCode) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        maps.put("card_id", card_id);
        maps.put("order_no", order_no);
        if (!TextUtils.isEmpty(smsCode)) {
            maps.put("smsCode", smsCode);
        }
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * Builds exactly the same keys as deletePost.
     */
    public static Map<String, String> delPost(Context context, String discuss_id) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        maps.put("discuss_id", discuss_id);
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * phone, state_code, new_psw, new_pass and code are all put, with uid taken from getUid.
     */
    public static Map<String, String> modifyPwdByCode(Context context, String phone,
                                               String state_code, String new_psw,
                                               String code, String new_pass) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        maps.put("phone", phone);
        maps.put("state_code", state_code);
        maps.put("new_psw", new_psw);
        maps.put("new_pass", new_pass);
        maps.put("code", code);
        if (!TextUtils.isEmpty(new_pass)) {
            maps.put("new_pass", new_pass);
        }
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * device is replaced by Build.DEVICE and os is fixed to "android". state_code, params and
     * response are put as given.
     */
    public static Map<String, String> upApiError(Context context, String api, String state_code, String params, String response) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        maps.put("api", api);
        maps.put("state_code", state_code);
        maps.put("params", params);
        maps.put("response", response);
        maps.put("os", "android");
        maps.put("device", Build.DEVICE);
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * Carries conf_id with the current uid.
     */
    public static Map<String, String> getFeeMeeting(Context context, String conf_id) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        maps.put("conf_id", conf_id);
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * dir_id is put even when empty.
     */
    public static Map<String, String> getMoveDirs(Context context, String dir_id) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        maps.put("dir_id", dir_id);
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * dir_id, to_uids and new_dir_id are each optional.
     */
    public static Map<String, String> benchMoveUser(Context context, String to_uids,
                                                    String dir_id, String new_dir_id) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        if (!TextUtils.isEmpty(dir_id)) {
            maps.put("dir_id", dir_id);
        }
        if (!TextUtils.isEmpty(to_uids)) {
            maps.put("to_uids", to_uids);
        }
        if (!TextUtils.isEmpty(new_dir_id)) {
            maps.put("new_dir_id", new_dir_id);
        }
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * mark is optional. dir_id and new_dir_id are always put.
     */
    public static Map<String, String> editUser(Context context, String to_uid, String mark,
                                               String dir_id, String new_dir_id) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        maps.put("to_uid", to_uid);
        if (!TextUtils.isEmpty(mark)) {
            maps.put("mark", mark);
        }
        maps.put("dir_id", dir_id);
        maps.put("new_dir_id", new_dir_id);
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * When dir_id is non-empty it is sent twice, under both dirId and dir_id. When it is empty,
     * neither key is sent.
     */
    public static Map<String, String> getDirMember(Context context, String dir_id) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        if (!TextUtils.isEmpty(dir_id)) {
            maps.put("dirId", dir_id);
            maps.put("dir_id", dir_id);
        }
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * dirId is optional.
     */
    public static Map<String, String> getDirId(Context context, String dirId) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        if (!TextUtils.isEmpty(dirId)) {
            maps.put("dirId", dirId);
        }
        SignUtils.getSignRSA(maps);
        return maps;
    }


    /**
     * company_id is read from PreferenceUtils with "" as the default, not passed by the caller.
     * key and type are optional.
     */
    public static Map<String, String> getCompanyAll(Context context, String key, String type) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        maps.put("company_id", PreferenceUtils.getInstance(context).getString("company_id", ""));
        if (!TextUtils.isEmpty(key)) {
            maps.put("key", key);
        }
        if (!TextUtils.isEmpty(type)) {
            maps.put("type", type);
        }
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * When TextUtil.isEmpty reports top_dir_id as empty, organizeId falls back to the stored
     * "org_id" preference with "" as the default, so organizeId is always present.
     */
    public static Map<String, String> getSearchOrgAll(Context context, String key, String top_dir_id) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        if (!TextUtil.isEmpty(top_dir_id)) {
            maps.put("organizeId", top_dir_id);
        } else {
            maps.put("organizeId", PreferenceUtils.getInstance(context).getString("org_id", ""));
        }
        if (!TextUtils.isEmpty(key)) {
            maps.put("key", key);
        }
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * Same fallback to the stored "org_id" as getSearchOrgAll, sent under topDirId. uids is always
     * put.
     */
    public static Map<String, String> getOrgExistMembers(Context context, String dir_id, String uids) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        if (!TextUtils.isEmpty(dir_id)) {
            maps.put("topDirId", dir_id);
        } else {
            maps.put("topDirId", PreferenceUtils.getInstance(context).getString("org_id", ""));
        }
        maps.put("uids", uids);
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * organizeId is optional, with no preference fallback.
     */
    public static Map<String, String> getOneDirs(Context context, String organizeId) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        if (!TextUtils.isEmpty(organizeId)) {
            maps.put("organizeId", organizeId);
        }
        SignUtils.getSignRSA(maps);
        return maps;
    }


    /**
     * dir_id and to_uids go out as camelCase dirId and toUids, and each is optional.
     */
    public static Map<String, String> benchRemoveUser(Context context, String to_uids,  String dir_id) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        if (!TextUtils.isEmpty(dir_id)) {
            maps.put("dirId", dir_id);
        }
        if (!TextUtils.isEmpty(to_uids)) {
            maps.put("toUids", to_uids);
        }
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * parent_id and create_group are sent as parentId and createGroup. source is fixed to
     * HttpUrls.SOURCE, and avatar is optional.
     */
    public static Map<String, String> addDir(Context context, String avatar, String name,
                                             String parent_id, String create_group) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        if (!TextUtils.isEmpty(avatar)) {
            maps.put("avatar", avatar);
        }
        maps.put("name", name);
        maps.put("parentId", parent_id);
        maps.put("createGroup", create_group);
        maps.put("source", HttpUrls.SOURCE);
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * camelCase overload of editDir. dirId and name are always put, and avatar and toUids are
     * optional.
     */
    public static Map<String, String> editDir(Context context, String dir_id, String name, String avatar, String to_uids) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        maps.put("dirId", dir_id);
        maps.put("name", name);
        if (!TextUtils.isEmpty(avatar)) {
            maps.put("avatar", avatar);
        }
        if (!TextUtils.isEmpty(to_uids)) {
            maps.put("toUids", to_uids);
        }
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * uid is read once and sent under both puid and uid, so the two always match. note is
     * optional.
     */
    public static Map<String, String> eleTransfer(Context context, String tuid, String amount,
                                                  String psw, String note) {
        Map<String, String> maps = getParameterMap(context);
        String uid = getUid(context);
        maps.put("puid", uid);
        maps.put("uid", uid);
        maps.put("tuid", tuid);
        maps.put("amount", amount);
        maps.put("psw", psw);
        if (!TextUtils.isEmpty(note)) {
            maps.put("note", note);
        }
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * Carries orderNo with the current uid.
     */
    public static Map<String, String> transferInfo(Context context, String orderNo) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        maps.put("orderNo", orderNo);
        SignUtils.getSignRSA(maps);
        return maps;
    }


    /**
     * Carries the record id under id.
     */
    public static Map<String, String> elePayrollRecordInfo(Context context, String id) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        maps.put("id", id);
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * The id argument is sent under userId and dirId is always put.
     */
    public static Map<String, String> getOrgMemberDetails(Context context, String id, String dirId) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        maps.put("userId", id);
        maps.put("dirId", dirId);
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * Puts the caller's device over the "android" constant and sends url and randomNum as given.
     */
    public static Map<String, String> getAuthBrush(Context context, String url, String device, String randomNum) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        maps.put("device", device);
        maps.put("url", url);
        maps.put("randomNum", randomNum);
        SignUtils.getSignRSA(maps);
        return maps;
    }


    /**
     * Every company field is optional. With all of them empty, only uid and the base fields
     * remain.
     */
    public static Map<String, String> addNewCompany(Context context, String name, String short_name, String avatar,
                                                    String city_name, String province_name, String address,
                                                    String phone, String email) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        if (!TextUtils.isEmpty(name)) {
            maps.put("name", name);
        }
        if (!TextUtils.isEmpty(short_name)) {
            maps.put("short_name", short_name);
        }
        if (!TextUtils.isEmpty(avatar)) {
            maps.put("avatar", avatar);
        }
        if (!TextUtils.isEmpty(city_name)) {
            maps.put("city_name", city_name);
        }
        if (!TextUtils.isEmpty(province_name)) {
            maps.put("province_name", province_name);
        }
        if (!TextUtils.isEmpty(address)) {
            maps.put("address", address);
        }
        if (!TextUtils.isEmpty(phone)) {
            maps.put("phone", phone);
        }
        if (!TextUtils.isEmpty(email)) {
            maps.put("email", email);
        }
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * memberBean must be non-null. name, phone and dirIds are always put, and the optional text
     * fields are added only when non-empty.
     */
    public static Map<String, String> addPhoneUser(Context context, OrgMemberBean memberBean) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        maps.put("name", memberBean.userName);
        maps.put("phone", memberBean.phone);
        maps.put("dirIds", memberBean.dirIds);
        if (!TextUtils.isEmpty(memberBean.position)) {
            maps.put("position", memberBean.position);
        }

        if (!TextUtils.isEmpty(memberBean.email)) {
            maps.put("email", memberBean.email);
        }
        if (!TextUtils.isEmpty(memberBean.jobNumber)) {
            maps.put("jobNumber", memberBean.jobNumber);
        }
        if (!TextUtils.isEmpty(memberBean.officeAddress)) {
            maps.put("officeAddress", memberBean.officeAddress);
        }
        if (!TextUtils.isEmpty(memberBean.qq)) {
            maps.put("qq", memberBean.qq);
        }
        if (!TextUtils.isEmpty(memberBean.telephone)) {
            maps.put("telephone", memberBean.telephone);
        }
        // A joinTime of 0 is treated as unset and left out. Any other value is sent as its decimal
        // string.
        if (memberBean.joinTime != 0) {
            maps.put("joinTime", String.valueOf(memberBean.joinTime));
        }

        SignUtils.getSignRSA(maps);
        return maps;
    }


    /**
     * Unlike addPhoneUser, every field is put unconditionally, and joinTime goes out as "0" when
     * it is zero. jobNumber is sent under job_number here, whereas addPhoneUser uses jobNumber.
     */
    public static Map<String, String> editUserNew(Context context, OrgMemberBean memberBean) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        maps.put("userId", memberBean.userId);
        maps.put("dirId", memberBean.dirId);
        maps.put("name", memberBean.userName);
        maps.put("phone", memberBean.phone);
        maps.put("dirIds", memberBean.dirIds);
        maps.put("topDirId", memberBean.topDirId);
        maps.put("position", memberBean.position);
        maps.put("email", memberBean.email);
        maps.put("job_number", memberBean.jobNumber);
        maps.put("officeAddress", memberBean.officeAddress);
        maps.put("qq", memberBean.qq);
        maps.put("telephone", memberBean.telephone);
        maps.put("joinTime", String.valueOf(memberBean.joinTime));
        SignUtils.getSignRSA(maps);
        return maps;
    }


    /**
     * The org_id argument is sent under topDirId and to_uid under toUid.
     */
    public static Map<String, String> removeUsers(Context context, String to_uid,  String org_id) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        maps.put("toUid", to_uid);
        maps.put("topDirId", org_id);
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * Carries the org id under topDirId.
     */
    public static Map<String, String> quitOrg(Context context, String org_id) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        maps.put("topDirId", org_id);
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * top_dir_id comes from the stored "org_id". keyword takes precedence: id is sent only when
     * keyword equals "". These checks compare only with "", so a null keyword counts as present
     * and is put as null.
     */
    public static Map<String, String> getPublishTypeOrDetail(Context context, String id, String keyword) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        maps.put("top_dir_id", PreferenceUtils.getInstance(context).getString("org_id", ""));
        if (!TextUtils.equals(keyword, "")) {
            maps.put("keyword", keyword);
        } else if (!TextUtils.equals(id, "")) {
            maps.put("id", id);
        }
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * Each of page, limit, keyword and publish_type is skipped only when it equals "". A null
     * argument is still put as a null value.
     */
    public static Map<String, String> getPublishList(Context context, String page, String limit, String keyword,
                                                     String publish_type) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        maps.put("top_dir_id", PreferenceUtils.getInstance(context).getString("org_id", ""));
        if (!TextUtils.equals(page, "")) {
            maps.put("page", page);
        }
        if (!TextUtils.equals(limit, "")) {
            maps.put("limit", limit);
        }
        if (!TextUtils.equals(keyword, "")) {
            maps.put("keyword", keyword);
        }
        if (!TextUtils.equals(publish_type, "")) {
            maps.put("publish_type", publish_type);
        }
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * publish_type, title, content, uid, top_dir_id and isAll are always put. Each optional notice
     * field is skipped only when it equals "", not when it is null.
     */
    public static Map<String, String> createPublish(Context context, String publish_type, String title,
                                                    String content, String cover, String isAll,
                                                    String notice_head_company, String notice_branch_company,
                                                    String notice_sub_company, String notice_label) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("publish_type", publish_type);
        maps.put("title", title);
        maps.put("content", content);
        maps.put("uid", getUid(context));
        maps.put("top_dir_id", PreferenceUtils.getInstance(context).getString("org_id", ""));
        maps.put("isAll", isAll);
        if (!TextUtils.equals("", cover)) {
            maps.put("cover", cover);
        }

        // A single trailing comma is removed. Example: "a,b," is sent as "a,b", while "a,b" is
        // sent unchanged. A null notice_head_company passes the "" check and then fails on
        // endsWith with a NullPointerException, so callers must pass "" to omit it.
        if (!TextUtils.equals("", notice_head_company)) {
            if (notice_head_company.endsWith(",")) {
                String substring = notice_head_company.substring(0, notice_head_company.length() - 1);
                maps.put("notice_head_company", substring);
            } else {
                maps.put("notice_head_company", notice_head_company);
            }
        }
        if (!TextUtils.equals("", notice_branch_company)) {
            maps.put("notice_branch_company", notice_branch_company);
        }
        if (!TextUtils.equals("", notice_sub_company)) {
            maps.put("notice_sub_company", notice_sub_company);
        }
        if (!TextUtils.equals("", notice_label)) {
            maps.put("notice_label", notice_label);
        }

        SignUtils.getSignRSA(maps);
        return maps;
    }


    /**
     * No uid is sent. head_cid comes from the stored "company_id". The three lists are optional,
     * and ignore_head_company is always put.
     */
    public static Map<String, String> transformUser(Context context, String branchCompanys, String departs,
                                                    String user_ids, String ignore_head_company) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("head_cid", PreferenceUtils.getInstance(context).
                getString("company_id", ""));
        if (!TextUtils.isEmpty(branchCompanys)) {
            maps.put("branch_cids", branchCompanys);
        }
        if (!TextUtils.isEmpty(departs)) {
            maps.put("depart_oids", departs);
        }
        if (!TextUtils.isEmpty(user_ids)) {
            maps.put("user_ids", user_ids);
        }

        maps.put("ignore_head_company", ignore_head_company);

        SignUtils.getSignRSA(maps);
        return maps;

    }


    /**
     * top_dir_id comes from the stored "org_id". startTime goes out as start_time only when
     * non-empty, and storage_id, departs and user_ids are each optional.
     */
    public static Map<String, String> addPublish(Context context, String publish_type, String title, String content,
                                                 String storage_id, String departs, String user_ids, String startTime) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("publish_type", publish_type);
        maps.put("title", title);
        maps.put("content", content);
        maps.put("uid", getUid(context));
        maps.put("top_dir_id", PreferenceUtils.getInstance(context).getString("org_id", ""));
        if (!TextUtils.isEmpty(startTime)) {
            maps.put("start_time", startTime);
        }

        if (!TextUtils.isEmpty(storage_id)) {
            maps.put("storage_id", storage_id);
        }
        if (!TextUtils.isEmpty(departs)) {
            maps.put("departs", departs);
        }
        if (!TextUtils.isEmpty(user_ids)) {
            maps.put("user_ids", user_ids);
        }

        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * Sends no uid. token, time and the location values are all put unconditionally.
     */
    public static Map<String, String> uploadAreaInfo(Context context, String token, String time,
                                                     String lat, String lng, String address) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("token", token);
        maps.put("time", time);
        maps.put("lat", lat);
        maps.put("lng", lng);
        maps.put("address", address);
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * Sends no uid, and lifetime is optional.
     */
    public static Map<String, String> createQrcodeLink(Context context, String content, String type, String lifetime) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("content", content);
        maps.put("type", type);
        if (!TextUtils.isEmpty(lifetime)) {
            maps.put("lifetime", lifetime);
        }
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * Carries the token with the current uid.
     */
    public static Map<String, String> bindWxFissionUser(Context context, String token) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("token", token);
        maps.put("uid", getUid(context));
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * Sends the notice id under id with the current uid.
     */
    public static Map<String, String> noticeDetail(Context context, String id, String cid) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        maps.put("id", id);
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * Sends no uid. publish_id goes out as pid, with top_dir_id from the stored "org_id".
     */
    public static Map<String, String> sendNoticeAfterAdd(Context context, String publish_id) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("pid", publish_id);
        maps.put("top_dir_id", PreferenceUtils.getInstance(context).getString("org_id", ""));
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * The current uid is sent under user_id rather than uid.
     */
    public static Map<String, String> goLogin(Context context, String link_t, String time) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("user_id", getUid(context));
        maps.put("link_t", link_t);
        maps.put("time", time);
        SignUtils.getSignRSA(maps);
        return maps;
    }



///////////////////todo//////////////////////////////////////////////////

    public static Map<String, String> getTodoParameter(Context context, String time) {
        // The time argument is sent under date.
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        maps.put("date", time);
        SignUtils.getSignRSA(maps);
        return maps;
    }

    public static Map<String, String> createOrEditTodo(Context context, String is_all_day, String todo_id, String title,
                                                       String created, String finished) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        maps.put("is_all_day",is_all_day);
        if (!TextUtils.isEmpty(todo_id)) {
            maps.put("todo_id", todo_id);
        }
        maps.put("title", title);
        maps.put("created", created);
        maps.put("finished", finished);
        SignUtils.getSignRSA(maps);
        return maps;
    }

    public static Map<String, String> deleteOrNoticeTodo(Context context,String notice_time,String todo_id) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        if (!TextUtils.isEmpty(notice_time)) {
            maps.put("notice_time", notice_time);
        }
        maps.put("todo_id", todo_id);
        SignUtils.getSignRSA(maps);
        return maps;
    }


///////////////////todo//////////////////////////////////////////////////

///////////////////RemindMemo//////////////////////////////////////////////////

    public static Map<String, String> updateRemindMemo(Context context, String mem_id, String content,
                                                       String reminder_time,
                                                       int lable_id, String photo, int remind_type, String voices, String repeat_date, String repeat_time) {
        // Every field is put unconditionally. The int lable_id and remind_type are turned into
        // strings by concatenation; for example, 3 becomes "3". lable_id goes out under the
        // correctly spelled key label_id.
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        maps.put("mem_id", mem_id);
        maps.put("reminder_time", reminder_time);
        maps.put("content", content);
        maps.put("label_id", lable_id + "");
        maps.put("photo", photo);
        maps.put("remind_type", remind_type + "");
        maps.put("voices", voices);
        maps.put("repeat_date", repeat_date);
        maps.put("repeat_time", repeat_time);
        SignUtils.getSignRSA(maps);
        return maps;
    }


    /**
     * message_id, content and photo are added only when TextUtil.isEmpty reports them non-empty.
     * The voice_url argument goes out under voices, and the int fields are converted as in
     * updateRemindMemo.
     */
    public static Map<String, String> addRemindMemo(Context context, String content, String reminder_time,
                                                    int lable_id, String photo, int remind_type, String voice_url, String repeat_date, String repeat_time, String message_id) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        if (!TextUtil.isEmpty(message_id)) {
            maps.put("message_id", message_id);
        }
        maps.put("reminder_time", reminder_time);
        if (!TextUtil.isEmpty(content)) {
            maps.put("content", content);
        }
        maps.put("label_id", lable_id + "");
        if (!TextUtil.isEmpty(photo)) {
            maps.put("photo", photo);
        }
        maps.put("remind_type", remind_type + "");
        maps.put("voices", voice_url);
        maps.put("repeat_date", repeat_date);
        maps.put("repeat_time", repeat_time);
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * Carries label_name with the current uid.
     */
    public static Map<String, String> addLabel(Context context, String label_name) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        maps.put("label_name", label_name);
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * Sends the label id under id.
     */
    public static Map<String, String> deleteLabel(Context context, String id) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        maps.put("id", id);
        SignUtils.getSignRSA(maps);
        return maps;
    }


    /**
     * Carries id and the new label_name.
     */
    public static Map<String, String> updateLabel(Context context, String label_name, String id) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        maps.put("id", id);
        maps.put("label_name", label_name);
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * label_id is already a String, so label_id + "" leaves it unchanged except that null becomes
     * the text "null". is_all and keys are put as given.
     */
    public static Map<String, String> getRemindMemo(Context context, String is_all, String label_id, String keys) {
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        maps.put("is_all", is_all);
        maps.put("label_id", label_id + "");
        maps.put("keys", keys);
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /**
     * 关联分支公司
     */
    public static Map<String, String> relationSubCompany(Context context, int type, ExtendTypeBean extendTypeBean) {
        // extendTypeBean must be non-null. Its three fields go out as id, companyId and
        // toCompanyId, and the int type is converted by concatenation.
        Map<String, String> maps = getParameterMap(context);
        maps.put("uid", getUid(context));
        maps.put("type", type + "");
        maps.put("id", extendTypeBean.msg_assistant_id);
        maps.put("companyId", extendTypeBean.company_id);
        maps.put("toCompanyId", extendTypeBean.to_company_id);
        SignUtils.getSignRSA(maps);
        return maps;
    }

    /// 发送推送通知
    public static Map<String,String> sendPushNotify(Context context){
        // The uid is sent under the mixed-case key uId, and the map is returned without passing
        // through SignUtils.getSignRSA.
        Map<String, String> requestBodyMap = getParameterMap(context);
        requestBodyMap.put("uId", getUid(context));
        return requestBodyMap;
    }
}
