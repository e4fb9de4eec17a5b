/*
 * Feeds the Rong image loader network streams fetched through the app's shared OkHttp client, with
 * each timeout set to ten seconds. The app's session cookies are attached only when the image URL
 * shares a host with the app's base URL. A non-2xx response is closed and turned into an
 * IOException, so the loader treats it as a failed download.
 */
package com.galveza.component_chat.utils;

import android.content.Context;
import android.net.Uri;

import com.altano.appresource.config.BaseInfo;
import com.altano.base.httplib.CookieUtil;
import com.altano.base.httplib.RetrofitManager;

import io.rong.imageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RongImageLoader extends BaseImageDownloader {
    public RongImageLoader(Context context) {
        super(context);
    }

    @Override
    protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {

        // newBuilder derives a client that shares the base client's connection pool and
        // dispatcher, while the shared client keeps its own timeouts.
        OkHttpClient client = RetrofitManager.getRetrofitBuilder().getOkHttpClient();
        OkHttpClient okHttpClient = client.newBuilder()
                .connectTimeout(10L, TimeUnit.SECONDS)
                .writeTimeout(10L, TimeUnit.SECONDS)
                .readTimeout(10L, TimeUnit.SECONDS).build();

        Request.Builder builder = new Request.Builder()
                .url(imageUri);
        if (isSameHost(imageUri, BaseInfo.URL)) {
            builder.header("Cookie", CookieUtil.getCookies(BaseInfo.URL));
        }

        Request request = builder.build();
        Response response = okHttpClient.newCall(request).execute();
        if (!response.isSuccessful()) {
            int code = response.code();
            // Closing before the throw releases the connection, because no caller will read this
            // body.
            response.close();
            throw new IOException("Image download failed with HTTP status " + code);
        }

        if(response!=null){

            // The caller owns the returned stream, and closing it releases the response.
            return response.body().byteStream();

        }
        return null;
    }

    private static boolean isSameHost(String imageUri, String baseUrl) {
        if (imageUri == null || baseUrl == null) {
            return false;
        }
        // The comparison ignores scheme, port and case. A null argument or a URI without a host
        // gives false.
        String host = Uri.parse(imageUri).getHost();
        String baseHost = Uri.parse(baseUrl).getHost();
        return host != null && host.equalsIgnoreCase(baseHost);
    }
}
