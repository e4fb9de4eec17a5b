package com.altano.base.httplib;

import com.altano.appresource.R;
import com.altano.appresource.config.BaseInfo;
import com.franmontiel.persistentcookiejar.PersistentCookieJar;

import app.http.HeaderInterceptor;
import app.http.ResponseInterceptor;
import app.net.CookieCacheImpl;
import app.net.MmkvCookiePersistor;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Builds the Retrofit services of the app. They all talk to the server set in BaseInfo.URL
 * through one shared OkHttpClient that carries the app's header and response interceptors and
 * its persistent cookie jar. Replies are read as String and returned as RxJava2 Observables.
 */
public class RetrofitManager {

    private static RetrofitBuilder retrofitBuilder;

    public static synchronized RetrofitBuilder getRetrofitBuilder() {
        if (retrofitBuilder == null) {
            retrofitBuilder = new RetrofitBuilder();
        }
        return retrofitBuilder;
    }

    public static <T> T create(Class<T> service) {
        return getRetrofitBuilder().getRetrofit().create(service);
    }

    /**
     * Same base URL and converters, but the given client (e.g. one with longer timeouts).
     */
    public static <T> T create(Class<T> service, OkHttpClient client) {
        return getRetrofitBuilder().newRetrofit(client).create(service);
    }

    public static class RetrofitBuilder {
        private OkHttpClient okHttpClient;
        private Retrofit retrofit;
        private String retrofitBaseUrl;

        /**
         * BaseInfo.URL with a trailing "/", e.g. "https://host/space" gives "https://host/space/".
         */
        public String getBaseUrl() {
            String url = BaseInfo.URL == null ? "" : BaseInfo.URL;
            return url.endsWith("/") ? url : url + "/";
        }

        public synchronized OkHttpClient getOkHttpClient() {
            if (okHttpClient == null) {
                okHttpClient = new OkHttpClient.Builder()
                        .cookieJar(new PersistentCookieJar(new CookieCacheImpl(), new MmkvCookiePersistor()))
                        .addInterceptor(new HeaderInterceptor())
                        .addInterceptor(new ResponseInterceptor())
                        .build();
            }
            return okHttpClient;
        }

        public int getRequestErrorHint() {
            return R.string.qy_resource_request_fail;
        }

        public int getTimeoutErrorHint() {
            return R.string.qy_resource_timeout;
        }

        /**
         * Rebuilt when BaseInfo.URL has changed since the last call (the debug server switch).
         */
        synchronized Retrofit getRetrofit() {
            String baseUrl = getBaseUrl();
            if (retrofit == null || !baseUrl.equals(retrofitBaseUrl)) {
                retrofit = newRetrofit(getOkHttpClient());
                retrofitBaseUrl = baseUrl;
            }
            return retrofit;
        }

        Retrofit newRetrofit(OkHttpClient client) {
            return new Retrofit.Builder()
                    .baseUrl(getBaseUrl())
                    .client(client)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
    }
}
