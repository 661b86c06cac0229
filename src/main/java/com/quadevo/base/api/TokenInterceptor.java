/*
 * OkHttp interceptor that adds JSON, client-type and token headers, taken from the LoginPref_v3
 * preferences, to each request. A 403 response closes all activities, clears the stored
 * credentials and opens the login screen, unless the request path contains reportClientLog. Any
 * other response that carries an Authorization header replaces the stored token and refresh token.
 */
package com.quadevo.base.api;

import com.quadevo.utilslibrary.PreferenceUtils;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.utils.CommonVar;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class TokenInterceptor implements Interceptor {
	private int forbiddenCode = 403;
	@Override
	public Response intercept(Chain chain) throws IOException {
		// The preferences are read again on every request, so a token saved from one response is
		// sent with the next request.
		PreferenceUtils preferenceUtils = PreferenceUtils.getInstance(CommonVar.getInstance().getContext(), "LoginPref_v3");
		String token = preferenceUtils.getString("token", "");
		String refreshToken = preferenceUtils.getString("refreshToken", "");
		Request request = chain.request().newBuilder()
				.addHeader(BaseNetWorks.JSON_Client_Type, BaseNetWorks.FROM_ACCEPT)
				.addHeader(BaseNetWorks.HEADER_X_HB_Client_Type, BaseNetWorks.FROM_ANDROID)
				.addHeader("Accept","application/json")
				.addHeader("Authorization",token)
				.addHeader("refreshToken",refreshToken)
				.build();
		Response proceed = chain.proceed(request);
		if (proceed == null) {
			return proceed;
		}
		if (proceed.code() == forbiddenCode) {
			// A 403 from a path containing reportClientLog is passed through without logging the
			// user out.
			if (!request.url().encodedPath().contains("reportClientLog")) {
				//退出界面
				CommonVar.getInstance().finishAllActivity();
				//清除用户信息
				preferenceUtils.put("Login_upwd","");
				preferenceUtils.put("uid","");
				preferenceUtils.put("token","");
				preferenceUtils.put("refreshToken","");
				CommonVar.getInstance().startLoginAcitvity(CommonVar.getInstance().getContext(),"登录已过期,请重新登录",0);
			}
		} else {
			// Tokens are saved only when the response sets Authorization; in that case
			// refreshToken is copied from the same response whether or not that header is present.
			String header = proceed.header("Authorization");
			if (!TextUtil.isEmpty(header)) {
				preferenceUtils.put("token",header);
				preferenceUtils.put("refreshToken",proceed.header("refreshToken"));
			}
		}
		// The response is returned to the caller in every case, including a 403 that has already
		// caused a logout.
		return proceed;
	}
}
