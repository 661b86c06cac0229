/*
 * Wraps one SharedPreferences file so that values are stored as strings encoded with SignUtils and
 * decoded again on read. Opening a file runs a one-time migration: if SP_IS_SIGN is not set, every
 * existing value is converted to encoded text, and the flag is then saved as a plain boolean. put
 * writes encoded text, and getString decodes it, falling back to the raw stored text. getInt,
 * getFloat, getLong and getBoolean parse what getString returns. saveLoginData copies a login
 * response into the instance's file key by key.
 */
package com.quadevo.utilslibrary;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.common.bean.LoginDataBean;
import com.quadevo.xmpp.xmpp.util.Mylog;

import java.util.Map;
import java.util.Set;

/**
 * <功能详细描述> 关于数据存储的辅助类 利用SharedPreferences来实现数据的存储
 * 
 ***************************************/
public class PreferenceUtils {

	/**
	 * The context passed at creation; for the shared LOGIN_PREF instance this is the one from the
	 * first getInstance call.
	 */
	private Context ctx;
	private SharedPreferences preferences;

	// ----单例模式
	public static PreferenceUtils preferenceUtils;

	private PreferenceUtils(Context context, String name) {
		ctx = context;
		preferences = ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
        // The check runs in the constructor, so it runs for every new instance, including every
        // getInstance call with a name other than LOGIN_PREF; once the flag is stored it does
        // nothing more.
        boolean has_sign = preferences.getBoolean(PreferenceConstants.SP_IS_SIGN, false);
        if(!has_sign){
            // 旧数据尚未编码，统一转换一次
            changePreferenceData();
            // put stores this key as a real boolean, which is the type the check above reads.
            put(PreferenceConstants.SP_IS_SIGN, true);
        }
	}

    private  void changePreferenceData(){
        Map<String, ?> list= preferences.getAll();
        if(list == null || list.size() == 0){
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        Set<? extends Map.Entry<String, ?>> set =  list.entrySet();
        for (Map.Entry<String, ?> map : set) {
            if(map.getKey().equals(PreferenceConstants.SP_IS_SIGN)){
                continue;
            }
            // Every type becomes its toString text first, so an int 5 becomes "5", which getInt
            // later parses back.
            String value = map.getValue().toString();
            try {
                value = SignUtils.encodeToString(value);
                // The old entry may be of another type; Android applies an editor's removals
                // before its puts on commit, so the new string is what remains.
                editor.remove(map.getKey());
                editor.putString(map.getKey(), value);
            } catch (Exception e) {
                // An entry that fails to encode keeps its old value and type.
                e.printStackTrace();
            }
        }
        editor.commit();
    }

	public static PreferenceUtils getInstance(Context context) {

		// Only the first call's context is used; later calls return the same instance whatever
		// context they pass.
		if (preferenceUtils == null) {
			preferenceUtils = new PreferenceUtils(context,
					PreferenceConstants.LOGIN_PREF);
		}
		return preferenceUtils;
	}

	public static PreferenceUtils getInstance(Context context, String name) {

		// Any other file name gets a new, uncached instance on each call.
		if (!PreferenceConstants.LOGIN_PREF.equals(name)) {
			return new PreferenceUtils(context, name);
		}
		if (preferenceUtils == null) {
			preferenceUtils = new PreferenceUtils(context, name);
		}
		return preferenceUtils;
	}

	/**
	 * 存值基本数据类型的
	 * 
	 * @param key
	 *            关键字
	 * @param value
	 *            值
	 */
	public void put(String key, Object value) {

		// A null value is ignored rather than removing the key, so the previous value stays.
		if (value == null) {
			return;
		}
        SharedPreferences.Editor editor = preferences.edit();

        if(key.equals(PreferenceConstants.SP_IS_SIGN)){
            // The cast needs a Boolean here; any other type throws ClassCastException.
            editor.putBoolean(key, (Boolean) value);
        }else{
            // All other values are saved as the encoded toString text; for example, put(key, 3)
            // saves the encoding of "3".
            editor.putString(key, SignUtils.encodeToString(value.toString()));
        }
        // commit writes synchronously and each put does its own commit, so saveLoginData does one
        // write per field.
        editor.commit();
    }

	public String getString(String key, String defaultValue) {

        // A missing key returns defaultValue as given, without decoding.
        if (!preferences.contains(key)) {
            return defaultValue;
        }
        String d = preferences.getString(key, defaultValue);
        String decode_d = null;
        try {
            // If decoding throws or returns null, the stored text is returned unchanged, which
            // covers values written without encoding.
            decode_d = SignUtils.decryptToString(d);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(decode_d != null){
            return decode_d;
        }
        return d;
    }

	public int getInt(String key, int defaultValue) {

		// The default makes a round trip through text: a missing key with default 0 yields "0",
		// which parses back to 0.
		return Integer.parseInt(getString(key, defaultValue + ""));

	}
	public float getFloat(String key, float defaultValue) {
		 return Float.parseFloat(getString(key, defaultValue + ""));
	}

	public long getLong(String key, long defaultValue) {
		return Long.parseLong(getString(key, defaultValue + ""));

}

	public boolean getBoolean(String key, boolean defaultValue) {

		// Boolean.parseBoolean gives true only for "true" in any case, so other stored text yields
		// false even when defaultValue is true.
		return Boolean.parseBoolean(getString(key, defaultValue + ""));
	}

	/**
	 * 清空所有的数据
	 */
	public void clearPreference() {

		SharedPreferences.Editor editor = preferences.edit();
		// This also removes SP_IS_SIGN, but the migration runs only in the constructor, and put
		// encodes new values anyway.
		editor.clear();
		editor.commit();
	}
	
	public void saveLoginData(BaseBean<LoginDataBean> loginBean, boolean IS_PHONE_LOGIN){
		long now = System.currentTimeMillis();
		String userName = loginBean.data.user.name;
		// Only a phone login writes LOGIN_STATESCODE; other logins leave any earlier state code in
		// place.
		if (IS_PHONE_LOGIN) {
			put(PreferenceConstants.LOGIN_STATESCODE,
					loginBean.data.user.stateCode);
			put(PreferenceConstants.LOGIN_TYPE, "1");
		} else {
			put(PreferenceConstants.LOGIN_TYPE, "2");
		}
		put("username", userName);
		put("passwd", loginBean.data.user.password);
		put(PreferenceConstants.LOGIN_USERNAME, userName);
		put(PreferenceConstants.LOGIN_PHONE, loginBean.data.user.phone);
		put(PreferenceConstants.LOGIN_EMAIL, loginBean.data.user.email);
		put(PreferenceConstants.LOGIN_NICKNAME, userName);
		put(PreferenceConstants.LOGIN_USERPWD,
				loginBean.data.user.password);
		Mylog.i("uid ======== " + loginBean.data.token.uid);
		put(PreferenceConstants.LOGIN_UID, loginBean.data.token.uid);
		put(PreferenceConstants.LOGIN_TOKEN, loginBean.data.token.token);

		// 是否认证
		put(PreferenceConstants.LOGIN_IS_CERTIFY,
				loginBean.data.user.isCertify);


		put(PreferenceConstants.LOGIN_IS_CERTIFY,
				loginBean.data.user.isCertify);
		//注册时间
		put(PreferenceConstants.REGISTER_CREATED,
				loginBean.data.user.activeTime);
		//保存注册邀请码
		String promoCode = loginBean.data.user.promoCode;
		// An empty promo code is not written, so an earlier one stays.
		if(!TextUtils.isEmpty(promoCode)){
			put(PreferenceConstants.LOGIN_PROMO_CODE, promoCode);
		}
		// 登陆设置
		put(PreferenceConstants.IS_FIRST_LOGIN, true);

		// 设置 身份刷新token
		put(PreferenceConstants.REFRESH_TOKEN, loginBean.data.token.refreshToken);
		//是否首次登录
		put(PreferenceConstants.FIRST_LOGIN_FLAG, loginBean.data.user.firstLoginFlag);
		// 存储虚拟号码标识，用于判断是否是虚拟号码
		put(PreferenceConstants.VIRTUAL_NUMBER_FLAG,loginBean.data.user.virtualNumberFlag);
		//设置 公司是否认证
		put(PreferenceConstants.COMPANY_CERTIFY_FLAG,loginBean.data.user.companyCertifyFlag);
		if(!TextUtils.isEmpty(loginBean.data.user.accreditFlag)){
			put(PreferenceConstants.ACCREDIT_FLAG,loginBean.data.user.accreditFlag);
		}
		long now2 = System.currentTimeMillis();
		Mylog.i("插入时间==========" + (now2 - now));
	}

}
