/*
 * OkHttp interceptor that logs each request and its response through Mylog.i at the configured
 * Level and returns the response unchanged. NONE passes the call straight through. BASIC logs the
 * method, URL, status and elapsed milliseconds. HEADERS adds the headers. BODY also adds
 * non-multipart request bodies and the response body. setLevel returns this for chaining, and
 * level is volatile so that a change made on another thread is seen by the next call.
 */
package com.quadevo.base.api;

import com.quadevo.xmpp.xmpp.util.Mylog;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;

/**
 * 调试时记录请求和响应(BaseNetWorks 只在 Mylog.debug 时加入)
 */
public class OkHttpLogInterceptor implements Interceptor {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    public enum Level {
        /** 不记录 */
        NONE,
        /** 请求行和响应行 */
        BASIC,
        /** 另加请求头和响应头 */
        HEADERS,
        /** 另加请求体和响应体 */
        BODY
    }

    private volatile Level level = Level.NONE;

    public OkHttpLogInterceptor setLevel(Level level) {
        this.level = level;
        return this;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (level == Level.NONE) {
            return chain.proceed(request);
        }
        boolean logBody = level == Level.BODY;
        boolean logHeaders = logBody || level == Level.HEADERS;

        StringBuilder sb = new StringBuilder();
        sb.append("--> ").append(request.method()).append(' ').append(request.url());
        if (logHeaders) {
            sb.append('\n').append(request.headers());
        }
        RequestBody requestBody = request.body();
        // Multipart bodies are not copied, so a file part's content is not loaded into memory or
        // the log.
        if (logBody && requestBody != null && !isMultipart(requestBody.contentType())) {
            Buffer buffer = new Buffer();
            // Writes a copy of the body into a memory buffer just for the log; the request itself
            // is sent by proceed below.
            requestBody.writeTo(buffer);
            sb.append('\n').append(buffer.readString(charset(requestBody.contentType())));
        }
        Mylog.i(sb.toString());

        long startNs = System.nanoTime();
        Response response = chain.proceed(request);
        // Nanoseconds divided by 1,000,000 give whole milliseconds, e.g. 2,500,000 ns is logged as
        // 2ms.
        long tookMs = (System.nanoTime() - startNs) / 1000000L;

        sb.setLength(0);
        sb.append("<-- ").append(response.code()).append(' ').append(response.message()).append(' ')
                .append(response.request().url()).append(" (").append(tookMs).append("ms)");
        if (logHeaders) {
            sb.append('\n').append(response.headers());
        }
        ResponseBody responseBody = response.body();
        if (logBody && responseBody != null) {
            BufferedSource source = responseBody.source();
            // Pulls the whole response body into the source's buffer, then reads a clone of it, so
            // the original bytes remain for the code that later consumes the response.
            source.request(Long.MAX_VALUE);
            Buffer buffer = source.getBuffer();
            sb.append('\n').append(buffer.clone().readString(charset(responseBody.contentType())));
        }
        Mylog.i(sb.toString());
        return response;
    }

    private static boolean isMultipart(MediaType type) {
        return type != null && "multipart".equals(type.type());
    }

    private static Charset charset(MediaType type) {
        // Uses the charset from Content-Type and falls back to UTF-8 when the type is absent or
        // names none.
        Charset charset = type == null ? null : type.charset(UTF8);
        return charset == null ? UTF8 : charset;
    }
}
