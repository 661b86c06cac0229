/*
 * Builds the parameter maps passed to CwkCommonApi calls. Each public method takes a base map from
 * NetParameterUtils.getParameterMap and adds uid plus its own fields. It then calls
 * SignUtils.getSignRSA on the map and returns it. In every method all fields are put before
 * getSignRSA, so new fields belong ahead of that call to keep the same order. Most builders send
 * their arguments as given. A few skip empty values or substitute defaults.
 */
package com.zalralix.ckg.ui.api;

import android.content.Context;
import android.text.TextUtils;

import com.quadevo.common.api.NetParameterUtils;
import com.quadevo.utilslibrary.SignUtils;
import com.zalralix.ckg.app.MyApplication;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;

import java.util.Map;

/**
 * 网络请求参数配置--工具类
 */
public class CwkNetParameterUtils {

    /**
     * The cast needs the application object to be MyApplication; any other Application subclass
     * throws ClassCastException here.
     */
    private static String getUid(Context activity) {
        return ((MyApplication) activity.getApplicationContext()).getPerferceMap().get("uid");
    }

    /**
     * Sends the push client id under the key token alongside uid.
     */
    public static Map<String, String> bindPushDeviceId(Context context, String clientId) {
        Map<String, String> params = NetParameterUtils.getParameterMap(context);
        params.put("uid", getUid(context));
        params.put("token", clientId);
        SignUtils.getSignRSA(params);
        return params;
    }
    /**
     * 需求类型
     */
    public static Map<String, String> getSort(Context context,String type) {
        Map<String, String> params = NetParameterUtils.getParameterMap(context);
        params.put("uid", getUid(context));
        params.put("type",type);
        SignUtils.getSignRSA(params);
        return params;
    }

    /**
     * 新增联系人
     */
    public static Map<String, String> getNewContact(Context context, String sortid) {
        Map<String, String> params = NetParameterUtils.getParameterMap(context);
        params.put("uid", getUid(context));
        // The sortid argument is sent under the key phone.
        params.put("phone",sortid);
        SignUtils.getSignRSA(params);
        return params;
    }

    /**
     * 获取活动详情
     */
    public static Map<String, String> getEventDetail(Context context, String act_id) {
        Map<String, String> params = NetParameterUtils.getParameterMap(context);
        params.put("uid", getUid(context));
        params.put("act_id", act_id);
        SignUtils.getSignRSA(params);
        return params;
    }

    /**
     * 获取圈子数据，未登录时 uid 为 "0"
     */
    public static Map<String, String> getCircleData(Context context, String cate_id, String keyWord , String item_type , int item_model ,
                                                    String last_id ,String owner ) {
        Map<String, String> params = NetParameterUtils.getParameterMap(context);
        // An empty uid is replaced by "0" before anything else is added; the else branch reads the
        // preference map a second time instead of reusing the first lookup.
        if (TextUtil.isEmpty(getUid(context))) {
            params.put("uid", "0");
        } else {
            params.put("uid",getUid(context));
        }
        // The key, last_id, item_type and owner filters are added only when non-empty, so an
        // unused filter is left out of the map rather than sent blank.
        if (!TextUtil.isEmpty(keyWord)) {
            params.put("key", keyWord);
        }
        if (!TextUtil.isEmpty(last_id)) {
            params.put("last_id", last_id);
        }

        if (!TextUtil.isEmpty(item_type)) {
            params.put("item_type", item_type);
        }

        if (!TextUtil.isEmpty(owner)) {
            params.put("owner", owner);
        }

        // item_model is always sent, and only -1 is remapped: -1 gives "0" and 3 gives "3". Other
        // negatives pass through, so -2 gives "-2".
        int temp = item_model == -1 ? 0 : item_model;
        params.put("item_model", String.valueOf(temp));

        // The cate_id argument is sent under the key cat_id.
        if (!TextUtil.isEmpty(cate_id)) {
            params.put("cat_id", cate_id);
        }

        SignUtils.getSignRSA(params);
        return params;
    }


    public static Map<String, String> getWorkbenchList(Context context, String type) {
        Map<String, String> params = NetParameterUtils.getParameterMap(context);
        params.put("uid", getUid(context));
        // The type argument goes under menu_cat; workbenchSave uses the same key and adds the
        // payload as menu_data.
        params.put("menu_cat", type);
        SignUtils.getSignRSA(params);
        return params;
    }


    public static Map<String, String> workbenchSave(Context context, String type, String data) {
        Map<String, String> params = NetParameterUtils.getParameterMap(context);
        params.put("uid", getUid(context));
        params.put("menu_cat", type);
        params.put("menu_data", data);
        SignUtils.getSignRSA(params);
        return params;
    }


    public static Map<String, String> suggest(Context context, String suggest) {
        Map<String, String> params = NetParameterUtils.getParameterMap(context);
        params.put("uid", getUid(context));
        params.put("content", suggest);
        SignUtils.getSignRSA(params);
        return params;
    }

    public static Map<String, String> certify(Context context, String phone,
                                              String state_code, String certName, String code,
                                              String gender, String certNo) {
        Map<String, String> params = NetParameterUtils.getParameterMap(context);
        params.put("uid", getUid(context));
        params.put("phone", phone);
        params.put("state_code", state_code);
        params.put("certName", certName);
        params.put("code", code);
        // certifyType is fixed at "1" and bizType at "app"; every other field is copied from the
        // arguments unchecked.
        params.put("certifyType", "1");
        params.put("gender", gender);
        params.put("bizType","app");
        params.put("certNo", certNo);
        SignUtils.getSignRSA(params);
        return params;
    }


    /**
     * Builds the map for CwkCommonApi.notify, carrying the same certName and certNo as certify
     * together with the bizNo argument.
     */
    public static Map<String, String> notify(Context context, String certName,
                                             String certNo, String bizNo) {
        Map<String, String> params = NetParameterUtils.getParameterMap(context);
        params.put("uid", getUid(context));
        params.put("certName", certName);
        params.put("bizNo", bizNo);
        params.put("certNo", certNo);
        SignUtils.getSignRSA(params);
        return params;
    }

    public static Map<String, String> delPost(Context context, String discuss_id) {
        Map<String, String> params = NetParameterUtils.getParameterMap(context);
        params.put("uid", getUid(context));
        // The id of the post to delete is sent under the key discuss_id.
        params.put("discuss_id", discuss_id);
        SignUtils.getSignRSA(params);
        return params;
    }


    public static Map<String, String> userShowCompanySet(Context context, String company_id) {
        Map<String, String> params = NetParameterUtils.getParameterMap(context);
        params.put("uid", getUid(context));
        params.put("company_id", company_id);
        SignUtils.getSignRSA(params);
        return params;
    }

    public static Map<String, String> getsaveProfessionMap(Context context, String avatar, String birthday,
                                                           String city_id, String city_name, String profession, String gender,
                                                           String nickname, String interest, String service) {
        // Each field is added only when TextUtils.isEmpty is false for it, so a caller updates
        // just some fields by passing null or "" for the others. nickname is sent under the key
        // name.
        Map<String, String> params = NetParameterUtils.getParameterMap(context);
        params.put("uid", getUid(context));
        if (!TextUtils.isEmpty(avatar))
            params.put("avatar", avatar);
        if (!TextUtils.isEmpty(birthday))
            params.put("birthday", birthday);
        if (!TextUtils.isEmpty(city_id))
            params.put("city_id", city_id);
        if (!TextUtils.isEmpty(city_name))
            params.put("city_name", city_name);
        if (!TextUtils.isEmpty(profession))
            params.put("profession", profession);
        if (!TextUtils.isEmpty(gender))
            params.put("gender", gender);
        if (!TextUtils.isEmpty(nickname))
            params.put("name", nickname);
        if (!TextUtils.isEmpty(interest))
            params.put("interest", interest);
        if (!TextUtils.isEmpty(service))
            params.put("service", service);
        SignUtils.getSignRSA(params);
        return params;
    }

    /**
     * 修改个人资料
     */
    public static Map<String, String> editBaseInfo(Context context, String value, int type) {
        Map<String, String> params = NetParameterUtils.getParameterMap(context);
        params.put("uid", getUid(context));
        // type picks the single field written: 0 qq, 1 standby_phone, 2 profession, 3 city_name, 4
        // birthday, 5 gender, 6 name and username. Any other type yields a map with only uid and
        // the base fields, still signed.
        if (type == 0) {
            params.put("qq", value);
        } else if (type == 1) {
            params.put("standby_phone", value);
        } else if (type == 2) {
            params.put("profession", value);
        } else if (type == 3) {
            params.put("city_name", value);
        } else if (type == 4) {
            params.put("birthday", value);
        } else if (type == 5) {
            // Gender is encoded as "1" when value equals "男" and "2" for any other non-empty text;
            // an empty or null value adds no gender key at all.
            if (!TextUtils.isEmpty(value)) {
                params.put("gender", value.equals("男")?"1":"2");
            }
        } else if (type == 6) {
            // The same value is written under both name and username.
            params.put("name", value);
            params.put("username",value);
        }
        SignUtils.getSignRSA(params);
        return params;
    }


    public static Map<String, String> getOrgWorkbenchs(Context context, String org_id) {
        Map<String, String> params = NetParameterUtils.getParameterMap(context);
        params.put("uid", getUid(context));

        // org_id is left out of the map when empty.
        if (!TextUtils.isEmpty(org_id))
            params.put("org_id", org_id);

        SignUtils.getSignRSA(params);
        return params;
    }


    public static Map<String, String> getAllShowAmount(Context context, String org_id) {
        Map<String, String> params = NetParameterUtils.getParameterMap(context);
        params.put("uid", getUid(context));

        // Unlike getOrgWorkbenchs, top_dir_id is always present, filled from org_id or set to "0"
        // when org_id is empty.
        if (!TextUtils.isEmpty(org_id))
            params.put("top_dir_id", org_id);
        else
            params.put("top_dir_id", "0");
        SignUtils.getSignRSA(params);
        return params;
    }


    public static Map<String, String> setUidAndId(Context activity, String id) {
        Map<String, String> params = NetParameterUtils.getParameterMap(activity);
        params.put("uid", getUid(activity));
        // Used for requests that need only uid plus a caller's id under the plain key id.
        params.put("id", id);
        SignUtils.getSignRSA(params);
        return params;
    }


    public static Map<String, String> departMember(Context activity, String id) {
        Map<String, String> params = NetParameterUtils.getParameterMap(activity);
        params.put("uid", getUid(activity));
        // The id argument is sent under the key dir_id.
        params.put("dir_id", id);
        SignUtils.getSignRSA(params);
        return params;
    }

    public static Map<String, String> getAttendanceSettingId(String AttendanceSettingId, Context activity) {
        Map<String, String> params = NetParameterUtils.getParameterMap(activity);
        // uid comes from NetParameterUtils.getUid rather than this class's getUid, and the Context
        // parameter is second, unlike every other builder here.
        params.put("uid", NetParameterUtils.getUid(activity));
        params.put("attendance_setting_id", AttendanceSettingId);
        SignUtils.getSignRSA(params);
        return params;

    }
}
