/*
 * Configures Glide for the app: a larger disk cache, and network images loaded through an OkHttp
 * client that reuses the cookie jar, SSL socket factory and hostname verifier of the shared
 * Retrofit client. Certificate checks use the platform default X509 trust manager. Glide calls
 * applyOptions and registerComponents itself, and defaultTrustManager only serves
 * registerComponents.
 */
package com.android.altano;

import android.content.Context;

import androidx.annotation.NonNull;

import com.altano.base.httplib.RetrofitManager;

import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;

import okhttp3.EventListener;
import okhttp3.OkHttpClient;

public class AYAppGlideModule extends AppGlideModule {

  /***
   * 将 glide 的磁盘缓存设为 100mb
   */
  @Override
  public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
    super.applyOptions(context,builder);
    // 1024 * 1024 * 100 = 104,857,600 bytes, kept in the app's internal cache directory.
    builder.setDiskCache(new InternalCacheDiskCacheFactory(context, 1024 * 1024 * 100));// 100mb
  }

  /***
   * 扩展 Glide 加载框架, 使用 OkHttp 加载网络图片
   */
  @Override
  public void registerComponents(@NonNull Context context,
      @NonNull Glide glide,
      @NonNull Registry registry) {
    super.registerComponents(context, glide, registry);
    OkHttpClient.Builder builder = new OkHttpClient.Builder();
    // Sharing the Retrofit client's cookie jar means image requests send the same session cookies
    // as API calls.
    builder.cookieJar(RetrofitManager.getRetrofitBuilder().getOkHttpClient().cookieJar());
    // 1. 超时配置
    builder.connectTimeout(30, TimeUnit.SECONDS);
    builder.writeTimeout(30, TimeUnit.SECONDS);
    builder.readTimeout(30, TimeUnit.SECONDS);
    // 2. 使用系统默认的服务器证书校验
    builder.sslSocketFactory(
        RetrofitManager.getRetrofitBuilder().getOkHttpClient().sslSocketFactory(),
        defaultTrustManager()
    );
    builder.eventListener(new EventListener() {
      @Override
      public void callStart(okhttp3.Call call) {
        super.callStart(call);
      }
    });
    builder.hostnameVerifier(RetrofitManager.getRetrofitBuilder().getOkHttpClient().hostnameVerifier());

    // replace swaps out Glide's default GlideUrl-to-InputStream loader, so every GlideUrl load
    // goes through the client built above.
    registry.replace(GlideUrl.class, InputStream.class, new com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader.Factory(builder.build()));
  }

  @Override
  public boolean isManifestParsingEnabled() {
    // Returning false stops Glide from scanning the manifest for older GlideModule entries, so
    // this class is the only configuration source.
    return false;
  }

  private static X509TrustManager defaultTrustManager() {
    try {
      TrustManagerFactory factory =
          TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
      // A null KeyStore makes the factory use the system's default trusted CA set.
      factory.init((KeyStore) null);
      for (TrustManager tm : factory.getTrustManagers()) {
        if (tm instanceof X509TrustManager) {
          return (X509TrustManager) tm;
        }
      }
    } catch (GeneralSecurityException e) {
      throw new IllegalStateException(e);
    }
    // Reached only when the factory returns no X509TrustManager; both this and a
    // GeneralSecurityException surface as IllegalStateException out of registerComponents.
    throw new IllegalStateException("No X509TrustManager available");
  }
}
