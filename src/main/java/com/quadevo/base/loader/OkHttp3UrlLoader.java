/*
 * Connects OkHttp to Glide as the loader for GlideUrl models. The Factory holds one client and an
 * optional model cache and builds loaders that share them. Each loader hands every request a new
 * OkHttp3Fetcher.
 */
package com.quadevo.base.loader;

import android.content.Context;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelCache;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;

import java.io.InputStream;

import okhttp3.OkHttpClient;

public class OkHttp3UrlLoader implements ModelLoader<GlideUrl, InputStream> {

    private final OkHttpClient client;
    private final ModelCache<GlideUrl, GlideUrl> modelCache;

    public OkHttp3UrlLoader(OkHttpClient client) {
        this(client, null);
    }

    public OkHttp3UrlLoader(OkHttpClient client, ModelCache<GlideUrl, GlideUrl> modelCache) {
        this.client = client;
        this.modelCache = modelCache;
    }

    /**
     * width and height are not used, and the cache is keyed with 0, 0, so there is one entry per
     * URL whatever size is requested. On a miss the model is stored as its own value; with no
     * cache the model is used directly.
     */
    @Override
    public DataFetcher<InputStream> getResourceFetcher(GlideUrl model, int width, int height) {
        GlideUrl url = model;
        if (modelCache != null) {
            url = modelCache.get(model, 0, 0);
            if (url == null) {
                modelCache.put(model, 0, 0, model);
                url = model;
            }
        }
        return new OkHttp3Fetcher(client, url);
    }

    /**
     * build() gives every loader the same client and cache; teardown releases nothing, so the
     * client's lifetime stays with whoever created it.
     */
    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {

        private final OkHttpClient client;
        private final ModelCache<GlideUrl, GlideUrl> modelCache;

        public Factory(OkHttpClient client) {
            this(client, null);
        }

        public Factory(OkHttpClient client, ModelCache<GlideUrl, GlideUrl> modelCache) {
            this.client = client;
            this.modelCache = modelCache;
        }

        @Override
        public ModelLoader<GlideUrl, InputStream> build(Context context, GenericLoaderFactory factories) {
            return new OkHttp3UrlLoader(client, modelCache);
        }

        @Override
        public void teardown() {

        }
    }
}
