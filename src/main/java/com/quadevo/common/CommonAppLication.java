/*
 * Abstract Android application base that, on start, routes Glide's URL image loading through an
 * OkHttp client, and forces font scale 1 on every Resources object it returns. Subclasses must
 * supply the login state, the current UserBean and a string map.
 */
package com.quadevo.common;

import android.content.res.Configuration;
import android.content.res.Resources;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.quadevo.base.BaseAppLication;
import com.quadevo.base.loader.OkHttp3UrlLoader;
import com.quadevo.xmpp.xmpp.bean.UserBean;

import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 *   app入口
 */
public abstract class CommonAppLication extends BaseAppLication {

    @Override
    public void onCreate() {
        super.onCreate();
      initGlide();
    }

    @Override
    public Resources getResources() {/*让应用字体大小不受字体影响*/
        Resources resources = super.getResources();
        // Copies the configuration, sets fontScale to 1 and writes it back on every call, so a
        // larger system font setting never scales the app's sp text. A user setting of 1.3 still
        // yields 1.0 here.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.fontScale = (float) 1;//1 设置正常字体大小的倍数
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return  resources;
    }


  /**
   * 初始化Glide
   */
  public void initGlide() {
    // Connect, write and read each time out after 60 seconds, and failed connections are retried.
    OkHttpClient client = new OkHttpClient.Builder()
            .retryOnConnectionFailure(true)
            .connectTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build();
    Glide.get(this).register(GlideUrl.class, InputStream.class, new OkHttp3UrlLoader.Factory(client));
  }

    public abstract boolean isLogined();

    public abstract UserBean getUserBean(Boolean isLogin);

    public abstract Map<String, String> getPerferceMap();

    public abstract void setUserBean(UserBean bean);
}
