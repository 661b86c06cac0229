/*
 * Fetches one Glide URL over OkHttp. loadData runs a blocking request and returns the response
 * body stream, which stays open for Glide to read until cleanup() closes it and cancels the call.
 * cancel() can abort a request in flight, and getId() gives Glide the URL's cache key.
 */
package com.quadevo.base.loader;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttp3Fetcher implements DataFetcher<InputStream> {

    private final OkHttpClient client;
    private final GlideUrl url;
    private InputStream stream;
    private Call call;

    public OkHttp3Fetcher(OkHttpClient client, GlideUrl url) {
        this.client = client;
        this.url = url;
    }

    @Override
    public InputStream loadData(Priority priority) throws Exception {
        Request.Builder builder = new Request.Builder().url(url.toStringUrl());
        // Copies each header carried by the GlideUrl onto the request.
        for (String headerKey : url.getHeaders().keySet()) {
            builder.addHeader(headerKey, url.getHeaders().get(headerKey));
        }
        Request request = builder.build();
        Response response;

        call = client.newCall(request);
        // Blocks the calling thread until the response arrives; Glide calls loadData off the main
        // thread.
        response = call.execute();

        if (response.isSuccessful()) {
            stream = response.body().byteStream();
        } else {
            // Closes the body before throwing so the connection is released; any unsuccessful
            // code, e.g. 404, becomes an IOException that carries the code.
            response.body().close();
            throw new IOException("请求失败: " + response.code());
        }
        return stream;
    }

    @Override
    public void cleanup() {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException e) {
            /* Ignored */
        }

        if (call != null) {
            call.cancel();
        }
    }

    @Override
    public String getId() {
        return url.getCacheKey();
    }

    @Override
    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }
}
