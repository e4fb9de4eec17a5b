/*
 * Streams a URL into a file on an IO thread through a client built for each call, which shares the
 * app's cookie jar and wraps each response body to count the bytes read. download notifies the
 * listener, makes a Retrofit service on that client, copies the body to disk inside map, and
 * reports the finish or the failure on the main thread through the callback it also returns.
 */
package com.altano.base.down;

import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Downloads a URL into a file with the app's cookies, reporting progress to a
 * JsDownloadListener.
 */
public class DownloadUtils {

    interface DownloadApi {
        @Streaming
        @GET
        io.reactivex.Observable<ResponseBody> download(@Url String url);
    }

    /**
     * Writes the body to filePath (parent folders are created). The returned callback's
     * disposable cancels the download.
     */
    public static AyResponseCallback<InputStream> download(String url, String filePath, JsDownloadListener listener) {
        // Besides the shared cookie jar, this client carries only the progress interceptor and
        // none of the shared client's header and response interceptors.
        OkHttpClient client = new OkHttpClient.Builder()
                .cookieJar(RetrofitManager.getRetrofitBuilder().getOkHttpClient().cookieJar())
                .addNetworkInterceptor(chain -> {
                    // As a network interceptor, it wraps the body that comes off the wire, so
                    // every later read goes through ProgressBody's count.
                    Response response = chain.proceed(chain.request());
                    return response.newBuilder().body(new ProgressBody(response.body(), listener)).build();
                })
                .build();
        AyResponseCallback<InputStream> callback = new AyResponseCallback<InputStream>() {
            @Override
            public void onSuccess(InputStream inputStream) {
                // The stream is ignored here: map has already written and closed it.
                listener.onFinishDownload();
            }

            @Override
            public void onFail(ApiException e) {
                listener.onFail(e.message);
            }
        };
        // Called on the calling thread before the request is subscribed, so it comes before any
        // onProgress call.
        listener.onStartDownload();
        RetrofitManager.create(DownloadApi.class, client).download(url)
                .subscribeOn(Schedulers.io())
                .map(body -> {
                    InputStream in = body.byteStream();
                    writeFile(in, filePath);
                    // The stream handed on is already closed by writeFile.
                    return in;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
        return callback;
    }

    private static void writeFile(InputStream in, String filePath) throws Exception {
        File file = new File(filePath);
        // A bare file name has no parent, so there is no folder to create.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        // Closing the input also releases the response body, whether the copy finishes or throws.
        try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }

    private static class ProgressBody extends ResponseBody {
        private final ResponseBody body;
        private final JsDownloadListener listener;
        private BufferedSource source;

        ProgressBody(ResponseBody body, JsDownloadListener listener) {
            this.body = body;
            this.listener = listener;
        }

        @Override
        public okhttp3.MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() {
            return body.contentLength();
        }

        @Override
        public BufferedSource source() {
            // Built once and cached, so the byte counter keeps growing across calls instead of
            // starting over.
            if (source == null) {
                source = Okio.buffer(new ForwardingSource(body.source()) {
                    long read;

                    @Override
                    public long read(Buffer sink, long byteCount) throws java.io.IOException {
                        // Each chunk adds to the total that is reported: with a length of 20000
                        // and reads of 8192, progress runs 8192, 16384 and then 20000. The -1 at
                        // the end adds nothing.
                        long n = super.read(sink, byteCount);
                        if (n != -1) {
                            read += n;
                            listener.onProgress(contentLength(), read);
                        }
                        return n;
                    }
                });
            }
            return source;
        }
    }
}
