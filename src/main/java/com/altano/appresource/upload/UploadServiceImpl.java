/*
 * Uploads local files to the server as multipart requests and turns the JSON replies into values
 * for callers. The methods that take a callback first check the file on an I/O scheduler inside
 * Observable.create. A failed check throws an ApiException with a localized message, which ends
 * the stream; otherwise the flow moves through flatMap into the request. The methods that return
 * an Observable leave subscribing to the caller. Each call to UploadService.upload puts text
 * fields and files in a Map keyed by part name and sends it through a client from
 * getUploadHttpClient, which adds 60-second timeouts and an access-token cookie.
 */
package com.altano.appresource.upload;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.AppManager;
import com.altano.appresource.R;
import com.altano.appresource.config.BaseInfo;
import com.altano.appresource.util.AccessTokenUtil;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.UrlUtil;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.utils.FileUtil;
import com.altano.base.utils.MimeTypeUtil;
import com.altano.base.utils.StringUtil;
import com.altano.base.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;

import okhttp3.Request;

/**
 * Holds only static methods and keeps no state between calls.
 */
public class UploadServiceImpl {
    /**
     * Builds a form multipart body with one part per path, all under the same field name
     * "filename" and typed from the file by MimeTypeUtil. An empty list makes build throw
     * IllegalStateException, because OkHttp needs at least one part.
     */
    public static MultipartBody filesToMultipartBody(List<String> imageUrlsList) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        for (String url : imageUrlsList) {
            File file = new File(url);
            RequestBody requestBody = RequestBody.create(MediaType.parse(MimeTypeUtil.getMIMEType(file)), file);
            builder.addFormDataPart("filename", file.getName(), requestBody);
        }
        builder.setType(MultipartBody.FORM);
        return builder.build();
    }

    /**
     * Returns the byte count that FileInputStream.available reports, or 0 when the file cannot be
     * opened or read, so the size checks below see 0 for such a file.
     */
    private static long getFileSize(File f) {
        long size = 0;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(f);
            size = fis.available();
            fis.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                }
            }
        }
        return size;
    }

    /**
     * Derives a new client on every call from the shared Retrofit one through newBuilder, so that
     * client's existing settings and interceptors carry over before these overrides are applied.
     */
    private static OkHttpClient getUploadHttpClient() {
        OkHttpClient.Builder builder = RetrofitManager.getRetrofitBuilder().getOkHttpClient().newBuilder();
        builder.connectTimeout(60, TimeUnit.SECONDS);
        builder.writeTimeout(60, TimeUnit.SECONDS);//write超时
        builder.readTimeout(60, TimeUnit.SECONDS);//read超时
        builder.retryOnConnectionFailure(true);//开启失败重试
        // Runs for every request through this client and adds fixed headers plus a Cookie holding
        // the access token for the base URL. The token is looked up again on each request rather
        // than captured when the client is built.
        builder.addInterceptor(chain -> {
            Request.Builder requestBuilder = chain.request().newBuilder();
            requestBuilder.addHeader("Charset", "utf-8");
            requestBuilder.addHeader("Accept", "*/*");
            requestBuilder.addHeader("connection", "keep-alive");
            requestBuilder.addHeader("Content-Type", "multipart/form-data");
            requestBuilder.addHeader("Cookie", "access_token=" + AccessTokenUtil.getAccessToken(RetrofitManager.getRetrofitBuilder().getBaseUrl()));
            return chain.proceed(requestBuilder.build());
        });
        // Shares the base client's cookie jar, so cookies set by other requests also go out with
        // uploads.
        builder.cookieJar(RetrofitManager.getRetrofitBuilder().getOkHttpClient().cookieJar());
        return builder.build();
    }

    /**
     * Reads the value stored under CacheKey_USER_ENT_ID and uses it for {entId}. The JSON reply is
     * reduced to a two-element array of status and result, both read with getString, and delivered
     * to callback.
     */
    public static void getUserSignWriter(AyResponseCallback<Object[]> callback) {
        String ent = Cache.get("CacheKey_USER_ENT_ID");
        Rx.req(RetrofitManager.create(UploadService.class).getUserSignWrite(ent), new Function<String, Object[]>() {
            @Override
            public Object[] apply(String value) {
                JSONObject result = JSON.parseObject(value);
                return new Object[]{result.getString("status"), result.getString("result")};
            }
        }).subscribe(callback);
    }

    /**
     * Checks the file, then posts it with recordId to the base URL plus sUrl, and the callback
     * gets [status, result] from the reply. The chain only starts when it is subscribed, which
     * happens on the last line of this method.
     */
    public static void upload(final String recordId, final String srcPath, final String sUrl, AyResponseCallback<String[]> callback) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws ApiException {
                File file = new File(srcPath);
                long fileSize = getFileSize(file);
                /*文件名不合法*/
                if (!Utils.isIllegal(file.getName())) {
                    // The message is read from app resources through the global context, so its
                    // language follows the device settings.
                    throw new ApiException(AppResourceUtils.getResourceString(AppManager.getAppManager().getGlobalContext(), R.string.qy_resource_upload_file_format_error));
                }
                /*文件大小超过限制*/
                if (fileSize >= 10 << 20) {
                    throw new ApiException(AppResourceUtils.getResourceString(AppManager.getAppManager().getGlobalContext(), R.string.qy_resource_upload_file_size_limit));
                }
                // The emitted value only triggers the flatMap, which ignores it and rebuilds the
                // File from srcPath.
                e.onNext("true");
                e.onComplete();
            }
        }).subscribeOn(Rx.createIOScheduler()).observeOn(Rx.createIOScheduler()).flatMap(new Function<String, ObservableSource<String[]>>() {
            @Override
            public ObservableSource<String[]> apply(String value) {
                File file = new File(srcPath);
                // sUrl is joined onto the Retrofit base URL, and the combined string goes through
                // UrlUtil.replaceUrl before use.
                String url = UrlUtil.replaceUrl(RetrofitManager.getRetrofitBuilder().getBaseUrl() + sUrl);
                Map<String, RequestBody> parts = new HashMap<>();
                parts.put("Filename", RequestBody.create(MediaType.parse("text/plain"), file.getName()));
                parts.put("recordid", RequestBody.create(MediaType.parse("text/plain"), recordId));
                parts.put("folder", RequestBody.create(MediaType.parse("text/plain"), "/info/"));
                // Retrofit writes each PartMap key into Content-Disposition as name="key". This
                // key closes that quote and adds a filename attribute, giving name="Filedata";
                // filename="<encoded name>".
                parts.put("Filedata\"; filename=\"" + StringUtil.encode(file.getName()), RequestBody.create(MediaType.parse("application/octet-stream"), file));
                // Uses the upload client instead of the default one, so the 60-second timeouts and
                // the token cookie apply.
                return Rx.req(RetrofitManager.create(UploadService.class, getUploadHttpClient())
                                .upload(url, parts),
                        new Function<String, String[]>() {
                            @Override
                            public String[] apply(String value) {
                                JSONObject result = JSON.parseObject(value);
                                return new String[]{result.getString("status"), result.getString("result")};
                            }
                        });
            }
        }).subscribe(callback);
    }

    /**
     * 上传头像
     */
    public static void uploadAvatar(final String url, final String imagePath, AyResponseCallback<String> callback) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws ApiException {
                File file = new File(imagePath);
                long fileSize = getFileSize(file);
                /*文件名不合法*/
                if (!Utils.isIllegal(file.getName())) {
                    throw new ApiException(AppResourceUtils.getResourceString(AppManager.getAppManager().getGlobalContext(), R.string.qy_resource_upload_file_format_error));
                }
                /*文件大小超过限制*/
                if (fileSize >= 5 << 20) {
                    throw new ApiException(AppResourceUtils.getResourceString(AppManager.getAppManager().getGlobalContext(), R.string.qy_resource_upload_avatar_size_limit));
                }
                e.onNext("true");
                e.onComplete();
            }
        }).subscribeOn(Rx.createIOScheduler()).observeOn(Rx.createIOScheduler()).flatMap(new Function<String, ObservableSource<String>>() {
            @Override
            public ObservableSource<String> apply(String value) {
                // url is used exactly as given, without the base URL or replaceUrl. The file is
                // always typed image/jpeg, and its name enters the key without StringUtil.encode.
                File file = new File(imagePath);
                Map<String, RequestBody> parts = new HashMap<>();
                parts.put("type", RequestBody.create(MediaType.parse("text/plain"), "upload"));
                parts.put("from", RequestBody.create(MediaType.parse("text/plain"), "mobile"));
                parts.put("Filedata\"; filename=\"" + file.getName(), RequestBody.create(MediaType.parse("image/jpeg"), file));
                // No mapper is passed here, so the callback receives the response body string as
                // it comes back.
                return Rx.req(RetrofitManager.create(UploadService.class, getUploadHttpClient())
                        .upload(url, parts));
            }
        }).subscribe(callback);
    }


    /**
     * Builds the URL and every part when called, but sends nothing until the returned Observable
     * is subscribed. On status 200 it emits the result array as a list of attachment ids;
     * otherwise it fails with an ApiException.
     */
    public static Observable<List<String>> uploadAttach(String qyName, String appId, String recordId, String currentEditView, String comp, List<String> list) {
        // Example: with qyName "q1" the URL becomes base + "space-q1/" + REQ_ATTACH_UPLOAD +
        // currentEditView + "/" + comp.
        String url = RetrofitManager.getRetrofitBuilder().getBaseUrl() + "space-" + qyName + "/" + BaseInfo.REQ_ATTACH_UPLOAD + currentEditView + "/" + comp;
        Map<String, RequestBody> parts = new HashMap<>();
        parts.put("recordid", RequestBody.create(MediaType.parse("text/plain"), recordId));
        parts.put("appId", RequestBody.create(MediaType.parse("text/plain"), appId));
        parts.put("folder", RequestBody.create(MediaType.parse("text/plain"), "/info/"));
        for (String s : list) {
            File file = new File(s);
            String mimeType = MimeTypeUtil.getMIMEType(file, "application/octet-stream");
            // Parts are keyed by the encoded file name, so when two paths share a name only the
            // last one's part remains in the map.
            parts.put("Filedata[]\"; filename=\"" + StringUtil.encode(file.getName()), RequestBody.create(MediaType.parse(mimeType), file));
        }
        return Rx.reqInBack(RetrofitManager.create(UploadService.class,
                getUploadHttpClient()).upload(url, parts)).map(o -> {
            List<String> attachIds;
            JSONObject attachIdsJson = JSON.parseObject(o);
            // fastjson's getIntValue returns 0 when status is missing, which sends such a reply
            // into the error branch.
            if (attachIdsJson.getIntValue("status") == 200) {
                attachIds = JSON.parseArray(attachIdsJson.getString("result"), String.class);
                return attachIds;
            } else {
                // A reply with no msg field raises the generic localized upload error.
                if (!attachIdsJson.containsKey("msg")) {
                    throw new ApiException(AppResourceUtils.getResourceString(AppManager.getAppManager().getGlobalContext(), R.string.qy_resource_upload_error));
                }
                Object msgBody = attachIdsJson.get("msg");
                // msg may be an array of objects, and then only the first element's msg is used.
                // For example, {"status":500,"msg":[{"msg":"x"}]} fails with "x".
                if (msgBody instanceof JSONArray) {
                    throw new ApiException(((JSONArray) msgBody).getJSONObject(0).getString("msg"));
                } else {
                    throw new ApiException(attachIdsJson.getString("msg"));
                }
            }
        });
    }

    /**
     * Same request as uploadAttach plus signing fields. File names are encoded as there, and
     * duplicate names still collapse to one part.
     */
    public static Observable<List<String>> uploadAttachSign(String qyName, String appId, String recordId, String currentEditView, String comp, List<String> list, String signType, String upLoadType) {
        String url = RetrofitManager.getRetrofitBuilder().getBaseUrl() + "space-" + qyName + "/" + BaseInfo.REQ_ATTACH_UPLOAD + currentEditView + "/" + comp;
        Map<String, RequestBody> parts = new HashMap<>();
        parts.put("recordid", RequestBody.create(MediaType.parse("text/plain"), recordId));
        parts.put("appId", RequestBody.create(MediaType.parse("text/plain"), appId));
        parts.put("folder", RequestBody.create(MediaType.parse("text/plain"), "/info/"));
        // "one" sends both isSign=true and signType, "several" sends only signType, and any other
        // signType value sends neither; upLoadType is added in every case.
        if ("one".equals(signType)) {
            parts.put("isSign", RequestBody.create(MediaType.parse("text/plain"), "true"));
            parts.put("signType", RequestBody.create(MediaType.parse("text/plain"), signType));
        } else if ("several".equals(signType)) {
            parts.put("signType", RequestBody.create(MediaType.parse("text/plain"), signType));
        }
        parts.put("upLoadType", RequestBody.create(MediaType.parse("text/plain"), upLoadType));
        for (int i = 0, len = list.size(); i < len; i++) {
            File file = new File(list.get(i));
            String mimeType = MimeTypeUtil.getMIMEType(file, "application/octet-stream");
            parts.put("Filedata[]\"; filename=\"" + StringUtil.encode(file.getName()), RequestBody.create(MediaType.parse(mimeType), file));
        }
        // Reads the reply the same way as uploadAttach: status 200 gives the id list, and anything
        // else an ApiException built from msg.
        return Rx.reqInBack(RetrofitManager.create(UploadService.class,
                getUploadHttpClient()).upload(url, parts)).map(o -> {
            List<String> attachIds;
            JSONObject attachIdsJson = JSON.parseObject(o);
            if (attachIdsJson.getIntValue("status") == 200) {
                attachIds = JSON.parseArray(attachIdsJson.getString("result"), String.class);
                return attachIds;
            } else {
                if (!attachIdsJson.containsKey("msg")) {
                    throw new ApiException(AppResourceUtils.getResourceString(AppManager.getAppManager().getGlobalContext(), R.string.qy_resource_upload_error));
                }
                Object msgBody = attachIdsJson.get("msg");
                if (msgBody instanceof JSONArray) {
                    throw new ApiException(((JSONArray) msgBody).getJSONObject(0).getString("msg"));
                } else {
                    throw new ApiException(attachIdsJson.getString("msg"));
                }
            }
        });
    }


    /**
     * 上传图片到富文本
     */
    public static void uploadRichImg(final String url, final String imagePath, AyResponseCallback<String> callback) {
        // Only the file name is checked here, and unlike upload and uploadAvatar there is no size
        // limit.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws ApiException {
                File file = new File(imagePath);
                /*文件名不合法*/
                if (!Utils.isIllegal(file.getName())) {
                    throw new ApiException(AppResourceUtils.getResourceString(AppManager.getAppManager().getGlobalContext(), R.string.qy_resource_upload_file_format_error));
                }
                e.onNext("true");
                e.onComplete();
            }
        }).subscribeOn(Rx.createIOScheduler()).observeOn(Rx.createIOScheduler()).flatMap(new Function<String, ObservableSource<String>>() {
            @Override
            public ObservableSource<String> apply(String value) {
                File file = new File(imagePath);
                Map<String, RequestBody> parts = new HashMap<>();
                parts.put("Filename", RequestBody.create(MediaType.parse("text/plain"), file.getName()));
                parts.put("pictitle", RequestBody.create(MediaType.parse("text/plain"), file.getName()));
                parts.put("dir", RequestBody.create(MediaType.parse("text/plain"), FileUtil.getFileNameWithoutSuffix(file)));
                // The file part is named upfile instead of Filedata, and it uses the same key form
                // to add the encoded filename.
                parts.put("upfile\"; filename=\"" + StringUtil.encode(file.getName()), RequestBody.create(MediaType.parse("application/octet-stream"), file));
                return Rx.req(RetrofitManager.create(UploadService.class, getUploadHttpClient())
                        .upload(url, parts), new Function<String, String>() {
                    @Override
                    public String apply(String value) throws ApiException {
                        JSONObject result = JSON.parseObject(value);
                        // Success needs state to equal "SUCCESS" exactly. Any other reply,
                        // including one with no state, fails with an ApiException that has no
                        // message; on success the callback gets the url field.
                        if (!"SUCCESS".equals(result.getString("state"))) {
                            throw new ApiException();
                        }
                        return result.getString("url");
                    }
                });
            }
        }).subscribe(callback);
    }


    /**
     * Returns a cold Observable, so nothing is checked or sent until the caller subscribes. It
     * emits [status as a string, result parsed as a list of strings] without checking status
     * first, unlike uploadAttach.
     */
    public static Observable<Object[]> uploadSign(String recordId, List<String> fileList, String sUrl, String signType, String upLoadType) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws ApiException {
                // fails as soon as one file name is rejected
                boolean isIllegal = !fileList.isEmpty();
                for (String path : fileList) {
                    File file = new File(path);
                    if (!Utils.isIllegal(file.getName())) {
                        isIllegal = false;
                        break;
                    }
                }
                if (!isIllegal) {
                    throw new ApiException(AppResourceUtils.getResourceString(AppManager.getAppManager().getGlobalContext(), R.string.qy_resource_upload_file_format_error));
                }
                e.onNext("true");
                e.onComplete();
            }
        }).subscribeOn(Rx.createIOScheduler()).observeOn(Rx.createIOScheduler()).flatMap(new Function<String, ObservableSource<Object[]>>() {
            @Override
            public ObservableSource<Object[]> apply(String value) {
                // Builds the URL the same way as upload: base URL plus sUrl, passed through
                // UrlUtil.replaceUrl.
                String url = UrlUtil.replaceUrl(RetrofitManager.getRetrofitBuilder().getBaseUrl() + sUrl);
                Map<String, RequestBody> parts = new HashMap<>();
                parts.put("recordid", RequestBody.create(MediaType.parse("text/plain"), recordId));
                parts.put("folder", RequestBody.create(MediaType.parse("text/plain"), "/info/"));
                // Follows the same signType rules as uploadAttachSign: "one" adds isSign and
                // signType, "several" adds only signType.
                if ("one".equals(signType)) {
                    parts.put("isSign", RequestBody.create(MediaType.parse("text/plain"), "true"));
                    parts.put("signType", RequestBody.create(MediaType.parse("text/plain"), signType));
                } else if ("several".equals(signType)) {
                    parts.put("signType", RequestBody.create(MediaType.parse("text/plain"), signType));
                }
                parts.put("upLoadType", RequestBody.create(MediaType.parse("text/plain"), upLoadType));
                // Keys files the same way as uploadAttach, so files that share a name collapse
                // into one part.
                for (int i = 0, len = fileList.size(); i < len; i++) {
                    File file = new File(fileList.get(i));
                    String mimeType = MimeTypeUtil.getMIMEType(file, "application/octet-stream");
                    parts.put("Filedata[]\"; filename=\"" + StringUtil.encode(file.getName()), RequestBody.create(MediaType.parse(mimeType), file));
                }
                return Rx.reqInBack(RetrofitManager.create(UploadService.class, getUploadHttpClient())
                        .upload(url, parts)).map(new Function<String, Object[]>() {
                    @Override
                    public Object[] apply(String body) {
                        JSONObject attachIdsJson = JSON.parseObject(body);
                        // status stays a string here, while uploadAttach reads it with
                        // getIntValue.
                        return new Object[]{attachIdsJson.getString("status"), JSON.parseArray(attachIdsJson.getString("result"), String.class)};
                    }
                });
            }
        });
    }

}
