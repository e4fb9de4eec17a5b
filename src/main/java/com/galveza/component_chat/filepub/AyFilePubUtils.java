package com.galveza.component_chat.filepub;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.config.ConfigConstants;
import com.altano.base.encrypt.HashEncryptUtils;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.galveza.component_chat.R;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Response;

public class AyFilePubUtils {

    /**
     * Sent as the source value in both the lookup query and the upload form, so both requests name
     * the same origin.
     */
    public static final String SOURCE = "qChat";

    /**
     * 查询发布库中是否存在此文件
     */
    private static String getFileUrl(String fileName, String fileKey) throws IOException {
        // Runs a blocking execute(), so it must stay off the Android main thread; uploadFile calls
        // it inside an Observable on Schedulers.io().
        Map<String, String> map = new LinkedHashMap<>();
        map.put("source", SOURCE);
        map.put("fileKey", fileKey);
        map.put("fileName", fileName);

        Response<ResponseBody> response = RetrofitManager.create(FilePubService.class).getPubFile(map).execute();

        // For a non-2xx reply Retrofit's body() is null, so this line throws. The caller catches
        // that and treats it as "not published".
        String result = response.body().string();
        FilePubResult filePubResult = JSON.parseObject(result, FilePubResult.class);
        // A URL is returned only when status and code are both 200 and fileUrl is non-empty. Any
        // other reply yields null.
        if (filePubResult.getStatus() == 200
            && filePubResult.getCode() == 200 && !TextUtils.isEmpty(filePubResult.getResult().getFileUrl())) {
            return filePubResult.getResult().getFileUrl();
        } else {
            return null;
        }
    }

    /**
     * Wraps a plain value as a text/plain part for the multipart map.
     */
    private static RequestBody toRequestBody(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }

    @SuppressLint("CheckResult")
    public static void uploadFile(String path, final ResponseProgressListener listener) {
        final String finalPath;
        if (path.startsWith("file://")) {
            finalPath = path.substring(7);
        } else {
            finalPath = path;
        }

        try {
            final File file = new File(finalPath);

            // Both checks show a toast, send the same message through onError, and return before
            // any network call.
            if (!file.exists()) {
                ToastUtil.getInstance().showShortToast(R.string.qy_chat_file_not_found);
                listener.onError(AppResourceUtils.getResourceString(R.string.qy_chat_file_not_found));
                return;
            }

            if (file.length() > ConfigConstants.DYNAMIC_UPLOAD_FILE_SIZE) {
                ToastUtil.getInstance().showShortToast(R.string.qy_chat_file_oversize);
                listener.onError(AppResourceUtils.getResourceString(R.string.qy_chat_file_oversize));
                return;
            }

            final String fileMD5 = HashEncryptUtils.getFileMD5String(file);
            final String fileName = file.getName();
            // Example: summer_vacation_notes.txt has 25 characters, so substring(10) keeps the
            // last 15, ation_notes.txt, and the key is the MD5 string plus _ation_notes.txt. Names
            // of 15 characters or fewer are used whole.
            final String fileKey = fileMD5 + "_" + (fileName.length() > 15 ? fileName.substring(fileName.length() - 15) : fileName);

            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> e) {
                    // Every path emits exactly one value: the found URL, or an empty string when
                    // nothing is found or the lookup throws. Lookup errors therefore lead to a
                    // fresh upload instead of reaching the subscriber.
                    try {
                        String url = getFileUrl(fileName, fileKey);
                        if (!TextUtils.isEmpty(url)) {
                            e.onNext(url);
                            return;
                        }
                        e.onNext("");
                    } catch (Exception err) {
                        err.printStackTrace();
                        e.onNext("");
                    }
                }
            }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) {
                        // Runs on the main thread. An empty string means no published copy, so the
                        // file is uploaded; a URL is handed over without any upload.
                        if (TextUtils.isEmpty(s)) {
                            //文件不在库内
                            uploadFile(finalPath, fileName, fileKey, listener);
                        } else {
                            listener.onSuccess(s);
                        }
                    }
                });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void uploadFile(final String path, final String fileName, final String fileKey, final ResponseProgressListener listener) {
        // LinkedHashMap keeps source, fileKey and fileName ahead of the file part in the multipart
        // body.
        Map<String, RequestBody> map = new LinkedHashMap<>();
        map.put("source", toRequestBody(SOURCE));
        map.put("fileKey", toRequestBody(fileKey));
        map.put("fileName", toRequestBody(fileName));

        final UploadFileRequestBody uploadFileRequestBody = new UploadFileRequestBody(new File(path),
            new ProgressListener() {
                // Starts at 0, so the first progress call always passes the 120 ms gate.
                public long tempTime = 0;

                @Override
                public void onProgress(long bytesWritten, long contentLength, boolean done) {
                    // Forwards progress at most about once per 120 ms. A call with done true is
                    // always forwarded, so the listener sees completion.
                    if (System.currentTimeMillis() - tempTime > 120 || done) {
                        tempTime = System.currentTimeMillis();
                        listener.onProgress(bytesWritten, contentLength, done);
                    }
                }
            });
        // Retrofit puts the map key inside name="…" of the part's Content-Disposition, so this key
        // yields name="file"; filename="a+b.txt" for a file named a b.txt, because URLEncoder
        // turns the space into +.
        map.put("file\"; filename=\"" + URLEncoder.encode(fileName), uploadFileRequestBody);

        // newBuilder copies the shared client's configuration, so the 120-second timeouts apply to
        // this upload only.
        OkHttpClient.Builder newClientBuilder = RetrofitManager.getRetrofitBuilder().getOkHttpClient().newBuilder();
        // 上传请求的超时时间均设为120秒
        newClientBuilder.connectTimeout(120L, TimeUnit.SECONDS);
        newClientBuilder.writeTimeout(120L, TimeUnit.SECONDS);
        newClientBuilder.readTimeout(120L, TimeUnit.SECONDS);

        FilePubService service = RetrofitManager.create(FilePubService.class,
            newClientBuilder.build());

        // Maps the reply to the published URL, or to an empty string when status, code or fileUrl
        // fail the check. onNext passes either one to onSuccess.
        Rx.req(service.uploadFile(map),
            new Function<String, String>() {
                @Override
                public String apply(String responseStr) {
                    FilePubResult response = JSON.parseObject(responseStr, FilePubResult.class);

                    if (response.getStatus() == 200
                        && response.getCode() == 200 && !TextUtils.isEmpty(response.getResult().getFileUrl())) {
                        return response.getResult().getFileUrl();
                    }
                    return "";
                }
            })
            .subscribe(new Observer<String>() {
                @Override
                public void onError(Throwable e) {
                    listener.onError(AppResourceUtils.getResourceString(R.string.qy_resource_upload_error));
                }

                @Override
                public void onSubscribe(Disposable d) {
                    // Gives the caller the Disposable, which it can dispose to cancel the upload,
                    // together with the fileKey that identifies the file.
                    listener.onStart(fileKey, d);
                }

                @Override
                public void onNext(String url) {
                    listener.onSuccess(url);
                }

                @Override
                public void onComplete() {

                }
            });
    }
}
