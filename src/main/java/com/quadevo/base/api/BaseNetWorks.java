/*
 * Builds Retrofit service proxies for several backend base URLs, all using Gson conversion and
 * RxJava call adapters. Most getters cache their Retrofit in a static field, so all instances
 * share one client per base URL, and clearRetrofit drops these so the next call rebuilds them. The
 * upload and OSS getters build a new client on every call. Cached clients add either mInterceptor
 * for the client-type header or, for JSON requests, TokenInterceptor, with body logging added
 * first when Mylog.debug is set. Subclasses obtain service interfaces through the config methods.
 */
package com.quadevo.base.api;

import com.quadevo.base.http.HttpUrls;
import com.quadevo.xmpp.xmpp.util.Mylog;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

public class BaseNetWorks {
	/**
	 * These header names and values are also used by TokenInterceptor: Content-Type is sent with
	 * FROM_ACCEPT, and X-HB-Client-Type with FROM_ANDROID.
	 */
	public static final String JSON_Client_Type = "Content-Type";
	public static final String HEADER_X_HB_Client_Type = "X-HB-Client-Type";
	public static final String FROM_ANDROID = "ayb-android";
	public final static String FROM_ACCEPT = "application/json;charset=UTF-8";
	/**
	 * Nulls all six cached clients. Base URLs and Mylog.debug are read only at build time, so a
	 * change to either takes effect only after this call.
	 */
	public static void clearRetrofit(){
		retrofit = null;
		retrofitPay = null;
		retrofitCfgPay = null;
		retrofitRequestJson = null;
		pointPay = null;
		retrofitApartPay = null;
	}
	private static Retrofit retrofit;
	/**
	 * Holds the APARTMENT_URL client built by getRetrofitApartment.
	 */
	private static Retrofit retrofitPay;
	private static Retrofit retrofitCfgPay;
	private static Retrofit retrofitRequestJson;
	private static Retrofit pointPay;
	private static Retrofit retrofitApartPay;
	/**
	 * Built once on first use against CKGBaseImUrl. The logging interceptor is added before
	 * mInterceptor, so it runs first and logs each request before the client-type header is added.
	 */
	protected  Retrofit getRetrofit(){
		if(retrofit==null){
			final OkHttpLogInterceptor loggingInterceptor = new OkHttpLogInterceptor();
			loggingInterceptor.setLevel(OkHttpLogInterceptor.Level.BODY);
			OkHttpClient.Builder httpclient = new OkHttpClient.Builder()
					.retryOnConnectionFailure(true)// 失败重连
					.connectTimeout(60, TimeUnit.SECONDS)
					.writeTimeout(60, TimeUnit.SECONDS)
					.readTimeout(60, TimeUnit.SECONDS);
			OkHttpClient client = null;
			// Release builds skip logging and add only the client-type header interceptor.
			if (Mylog.debug) {
				client = httpclient.addInterceptor(loggingInterceptor).addInterceptor(mInterceptor).build();
			} else {
				client = httpclient.addInterceptor(mInterceptor).build();
			}
			retrofit = new Retrofit.Builder()
					.client(client)
					.baseUrl(HttpUrls.CKGBaseImUrl)
					.addConverterFactory(GsonConverterFactory.create())
					.addCallAdapterFactory(RxJavaCallAdapterFactory.create())
					.build();
		}

		return retrofit;
	}

	/**
	 * 文件上传
	 * @param callback
	 * @return
	 */
	protected Retrofit getUploadRetrofit(IFileProgess callback) {
		// Each call builds a fresh client and Retrofit with no interceptors, so these requests
		// carry neither the client-type header nor a token.
		final OkHttpLogInterceptor loggingInterceptor = new OkHttpLogInterceptor();
		loggingInterceptor.setLevel(OkHttpLogInterceptor.Level.BODY);
		OkHttpClient client = new OkHttpClient.Builder()
				.retryOnConnectionFailure(true)// 失败重连
				.connectTimeout(60, TimeUnit.SECONDS)
				.writeTimeout(60, TimeUnit.SECONDS)
				.readTimeout(60, TimeUnit.SECONDS)
				.build();
		Retrofit retrofit = new Retrofit.Builder()
				.client(client)
				.baseUrl(HttpUrls.CKGBaseImUrl)
				.addConverterFactory(GsonConverterFactory.create())
				.addCallAdapterFactory(RxJavaCallAdapterFactory.create())
				.build();
		return retrofit;
	}

	/**
	 * Same as getUploadRetrofit but with TokenInterceptor, so requests carry JSON and auth headers
	 * and a 403 triggers logout; the result is not cached.
	 */
	protected Retrofit getUploadJsonRetrofit(IFileProgess callback) {
		final OkHttpLogInterceptor loggingInterceptor = new OkHttpLogInterceptor();
		loggingInterceptor.setLevel(OkHttpLogInterceptor.Level.BODY);
		OkHttpClient client = new OkHttpClient.Builder()
				.retryOnConnectionFailure(true)// 失败重连
				.connectTimeout(60, TimeUnit.SECONDS)
				.writeTimeout(60, TimeUnit.SECONDS)
				.readTimeout(60, TimeUnit.SECONDS)
				.addInterceptor(new TokenInterceptor())
				.build();
		Retrofit retrofit = new Retrofit.Builder()
				.client(client)
				.baseUrl(HttpUrls.CKGBaseImUrl)
				.addConverterFactory(GsonConverterFactory.create())
				.addCallAdapterFactory(RxJavaCallAdapterFactory.create())
				.build();
		return retrofit;
	}
	
	/**
	 * Cached in retrofitPay against APARTMENT_URL, with the same debug-dependent interceptor setup
	 * as getRetrofit.
	 */
	protected  Retrofit getRetrofitApartment(){
		if(retrofitPay==null){
			final OkHttpLogInterceptor loggingInterceptor = new OkHttpLogInterceptor();
			loggingInterceptor.setLevel(OkHttpLogInterceptor.Level.BODY);
			OkHttpClient.Builder httpclient = new OkHttpClient.Builder()
					.retryOnConnectionFailure(true)// 失败重连
					.connectTimeout(60, TimeUnit.SECONDS)
					.writeTimeout(60, TimeUnit.SECONDS)
					.readTimeout(60, TimeUnit.SECONDS);
			OkHttpClient client = null;
			if (Mylog.debug) {
				client = httpclient.addInterceptor(loggingInterceptor).addInterceptor(mInterceptor).build();
			} else {
				client = httpclient.addInterceptor(mInterceptor).build();
			}
			retrofitPay = new Retrofit.Builder()
					.client(client)
					.baseUrl(HttpUrls.APARTMENT_URL)
					.addConverterFactory(GsonConverterFactory.create())
					.addCallAdapterFactory(RxJavaCallAdapterFactory.create())
					.build();
		}

		return retrofitPay;
	}
	
	/**
	 * Cached in retrofitApartPay against APARTMENT_PAY_URL, with the same interceptor setup as
	 * getRetrofit.
	 */
	protected  Retrofit getRetrofitApartmentPay(){
		if(retrofitApartPay==null){
			final OkHttpLogInterceptor loggingInterceptor = new OkHttpLogInterceptor();
			loggingInterceptor.setLevel(OkHttpLogInterceptor.Level.BODY);
			OkHttpClient.Builder httpclient = new OkHttpClient.Builder()
					.retryOnConnectionFailure(true)// 失败重连
					.connectTimeout(60, TimeUnit.SECONDS)
					.writeTimeout(60, TimeUnit.SECONDS)
					.readTimeout(60, TimeUnit.SECONDS);
			OkHttpClient client = null;
			if (Mylog.debug) {
				client = httpclient.addInterceptor(loggingInterceptor).addInterceptor(mInterceptor).build();
			} else {
				client = httpclient.addInterceptor(mInterceptor).build();
			}
			retrofitApartPay = new Retrofit.Builder()
					.client(client)
					.baseUrl(HttpUrls.APARTMENT_PAY_URL)
					.addConverterFactory(GsonConverterFactory.create())
					.addCallAdapterFactory(RxJavaCallAdapterFactory.create())
					.build();
		}

		return retrofitApartPay;
	}
	
	/**
	 * Cached in retrofitCfgPay against CFG_PAY_URL, with the same interceptor setup as
	 * getRetrofit.
	 */
	protected  Retrofit getRetrofitCfgPay(){
		if(retrofitCfgPay==null){
			final OkHttpLogInterceptor loggingInterceptor = new OkHttpLogInterceptor();
			loggingInterceptor.setLevel(OkHttpLogInterceptor.Level.BODY);
			OkHttpClient.Builder httpclient = new OkHttpClient.Builder()
					.retryOnConnectionFailure(true)// 失败重连
					.connectTimeout(60, TimeUnit.SECONDS)
					.writeTimeout(60, TimeUnit.SECONDS)
					.readTimeout(60, TimeUnit.SECONDS);
			OkHttpClient client = null;
			if (Mylog.debug) {
				client = httpclient.addInterceptor(loggingInterceptor).addInterceptor(mInterceptor).build();
			} else {
				client = httpclient.addInterceptor(mInterceptor).build();
			}
			retrofitCfgPay = new Retrofit.Builder()
					.client(client)
					.baseUrl(HttpUrls.CFG_PAY_URL)
					.addConverterFactory(GsonConverterFactory.create())
					.addCallAdapterFactory(RxJavaCallAdapterFactory.create())
					.build();
		}

		return retrofitCfgPay;
	}
	/**
	 * Cached in pointPay against CFG_POINT_PAY_URL, with the same interceptor setup as
	 * getRetrofit.
	 */
	protected  Retrofit getRetrofitPointPay(){
		if(pointPay==null){
			final OkHttpLogInterceptor loggingInterceptor = new OkHttpLogInterceptor();
			loggingInterceptor.setLevel(OkHttpLogInterceptor.Level.BODY);
			OkHttpClient.Builder httpclient = new OkHttpClient.Builder()
					.retryOnConnectionFailure(true)// 失败重连
					.connectTimeout(60, TimeUnit.SECONDS)
					.writeTimeout(60, TimeUnit.SECONDS)
					.readTimeout(60, TimeUnit.SECONDS);
			OkHttpClient client = null;
			if (Mylog.debug) {
				client = httpclient.addInterceptor(loggingInterceptor).addInterceptor(mInterceptor).build();
			} else {
				client = httpclient.addInterceptor(mInterceptor).build();
			}
			pointPay = new Retrofit.Builder()
					.client(client)
					.baseUrl(HttpUrls.CFG_POINT_PAY_URL)
					.addConverterFactory(GsonConverterFactory.create())
					.addCallAdapterFactory(RxJavaCallAdapterFactory.create())
					.build();
		}

		return pointPay;
	}
	protected  Retrofit getRequestJsonRetrofit() {
		// Uses TokenInterceptor in place of mInterceptor; TokenInterceptor adds X-HB-Client-Type
		// itself, so that header is still sent. cache(null) leaves the client without an HTTP
		// response cache.
		if (retrofitRequestJson == null) {
			final OkHttpLogInterceptor loggingInterceptor = new OkHttpLogInterceptor();
			loggingInterceptor.setLevel(OkHttpLogInterceptor.Level.BODY);
			OkHttpClient.Builder httpclient = new OkHttpClient.Builder()
					.retryOnConnectionFailure(true)// 失败重连
					.connectTimeout(60, TimeUnit.SECONDS)
					.writeTimeout(60, TimeUnit.SECONDS)
					.readTimeout(60, TimeUnit.SECONDS);
			OkHttpClient client = null;
			if (Mylog.debug) {
				client = httpclient.addInterceptor(loggingInterceptor).cache(null).addInterceptor(new TokenInterceptor()).build();
			} else {
				client = httpclient.cache(null).addInterceptor(new TokenInterceptor()).build();
			}
			retrofitRequestJson = new Retrofit.Builder()
					.client(client)
					.baseUrl(HttpUrls.CKGBaseImUrl)
					.addConverterFactory(GsonConverterFactory.create())
					.addCallAdapterFactory(RxJavaCallAdapterFactory.create())
					.build();
		}
		return retrofitRequestJson;
	}

	/**
	 * Each call builds a new client with 600-second timeouts and no interceptors against the
	 * caller's base URL. Retrofit rejects a base URL whose path does not end in a slash.
	 */
	protected Retrofit getUploadOssRetrofit(String baseUrl) {
		final OkHttpLogInterceptor loggingInterceptor = new OkHttpLogInterceptor();
		loggingInterceptor.setLevel(OkHttpLogInterceptor.Level.BODY);
		OkHttpClient client = new OkHttpClient.Builder()
				.retryOnConnectionFailure(true)// 失败重连
				.connectTimeout(600, TimeUnit.SECONDS)
				.writeTimeout(600, TimeUnit.SECONDS)
				.readTimeout(600, TimeUnit.SECONDS)
				.build();
		Retrofit retrofit = new Retrofit.Builder()
				.client(client)
				.baseUrl(baseUrl)
				.addConverterFactory(GsonConverterFactory.create())
				.addCallAdapterFactory(RxJavaCallAdapterFactory.create())
				.build();
		return retrofit;
	}


	//拦截器
	private static Interceptor mInterceptor = new Interceptor() {
		@Override
		public Response intercept(Chain chain) throws IOException {
			Request request = chain.request().newBuilder()
					.addHeader(HEADER_X_HB_Client_Type, FROM_ANDROID).build();
			// Only IOException may leave an OkHttp interceptor. Any other exception is wrapped in an
			// IOException that keeps it as the cause.
			try {
				return chain.proceed(request);
			} catch (Exception e) {
				if (e instanceof IOException) {
					throw e;
				}
				throw new IOException(e);
			}
		}
	};

	/**
	 * Each config method calls create on the matching Retrofit and so returns a new proxy per
	 * call; the upload and OSS variants also build a new OkHttpClient each time.
	 */
	public <T> T configRetrofit(Class<T> service) {
		return getRetrofit().create(service);
	}

	public <T> T configFileRetrofit(Class<T> service, IFileProgess iFile) {
		return getUploadRetrofit(iFile).create(service);
	}

	public <T> T configRetrofitApartment(Class<T> service) {
		return getRetrofitApartment().create(service);
	}

	public <T> T configRetrofitApartmentPay(Class<T> service) {
		return getRetrofitApartmentPay().create(service);
	}

	public <T> T configRetrofitCfgPay(Class<T> service) {
		return getRetrofitCfgPay().create(service);
	}

	public <T> T configRetrofitPointPay(Class<T> service) {
		return getRetrofitPointPay().create(service);
	}

	public <T> T configRequestJsonRetrofit(Class<T> service) {
		return getRequestJsonRetrofit().create(service);
	}

	/**
	 * Produces token-authenticated JSON upload services, and each call builds a new client.
	 */
	public <T> T configUploadJsonRetrofit(Class<T> service, IFileProgess iFile) {
		return getUploadJsonRetrofit(iFile).create(service);
	}

	public <T> T configUploadOssRetrofit(Class<T> service, String baseUrl) {
		return getUploadOssRetrofit(baseUrl).create(service);
	}
}
