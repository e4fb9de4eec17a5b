/*
 * Calls the work-circle service: posting with pictures or a file, listing posts and notices,
 * commenting, liking and deleting. Each method reads the enterprise id from Cache under
 * CacheKey_USER_ENT_ID, sends one request through WorkWorldService and subscribes the given
 * callback. Where a status is checked, success means 1200, not 200. deletePost checks the post's
 * own status before it touches the network. sendPost builds a multipart request on a client with
 * longer timeouts.
 */
package com.altano.appresource.proce.interfImpl;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.AppManager;
import com.altano.appresource.R;
import com.altano.appresource.entity.MessageList;
import com.altano.appresource.entity.PostList;
import com.altano.appresource.entity.User;
import com.altano.appresource.http.AyResponse;
import com.altano.appresource.proce.interf.WorkWorldService;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.FileCacheUtils;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.db.entity.Comment;
import com.galveza.db.entity.PictureEntity;
import com.galveza.db.entity.PostItem;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

public class WorkWorldServiceImpl {

    /**
     * Removes the user's like. On status 1200 the server's msg goes to the callback; otherwise it
     * becomes the ApiException text.
     */
    public static void cancelPraise(final PostItem p, final User userInfo, AyResponseCallback<String> ayResponseCallback) {
        String entId = Cache.get("CacheKey_USER_ENT_ID");
        Rx.req(
                RetrofitManager.create(WorkWorldService.class)
                        .cancelPraise(entId, p.getId(), userInfo.getUserid()),
                new Function<String, String>() {
                    @Override
                    public String apply(String json) throws ApiException {
                        JSONObject jsonObject = JSON.parseObject(json);
                        int status = jsonObject.getIntValue("status");
                        if (status != 1200) {
                            throw new ApiException(jsonObject.getString("msg"));
                        }
                        return jsonObject.getString("msg");
                    }
                }
        ).subscribe(ayResponseCallback);
    }

    /**
     * A null ct posts a top-level comment with empty commentId and replyUser. A non-null ct makes
     * it a reply to that comment and its author. Numeric ids are turned to text by string
     * concatenation.
     */
    public static void comment(final PostItem postItem
            , final Comment ct
            , final String content
            , final User userInfo
            , final AyResponseCallback<String> ayResponseCallback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("postId", postItem.getId() + "");
        map.put("userId", userInfo.getUserid());
        if (ct == null) {
            map.put("commentId", "");
            map.put("replyUser", "");
        } else {
            map.put("commentId", ct.getId() + "");
            map.put("replyUser", ct.getUserId());
        }
        map.put("content", content);
        String entId = Cache.get("CacheKey_USER_ENT_ID");
        Rx.req(
                RetrofitManager.create(WorkWorldService.class)
                        .comment(entId, map),
                new Function<String, String>() {
                    @Override
                    public String apply(String json) throws ApiException {
                        JSONObject jsonObject = JSON.parseObject(json);
                        int status = jsonObject.getIntValue("status");
                        if (status != 1200) {
                            throw new ApiException();
                        }
                        // The body is not read beyond status; the literal "true" is what the
                        // callback receives.
                        return "true";
                    }
                }
        ).subscribe(ayResponseCallback);

    }

    /**
     * Only status is checked, and success always yields true.
     */
    public static void deleteComment(final Comment comment, AyResponseCallback<Boolean> ayResponseCallback) {
        String entId = Cache.get("CacheKey_USER_ENT_ID");
        Rx.req(
                RetrofitManager.create(WorkWorldService.class)
                        .deleteComment(entId, comment.getId()),
                new Function<String, Boolean>() {
                    @Override
                    public Boolean apply(String json) throws ApiException {
                        JSONObject jsonObject = JSON.parseObject(json);
                        int status = jsonObject.getIntValue("status");
                        if (status != 1200) {
                            throw new ApiException();
                        }
                        return true;
                    }
                }
        ).subscribe(ayResponseCallback);
    }

    public static void deletePost(final PostItem postItem, AyResponseCallback<String> ayResponseCallback) {
        // Shared by both sources below. A non-empty string becomes a one-entry map under key, and
        // an empty one becomes an empty map that the filter later drops. For example, FAIL gives
        // {key=FAIL} and an empty string gives {}.
        Function<String, Map<String, String>> function = new Function<String, Map<String, String>>() {
            @Override
            public Map<String, String> apply(String json) {
                Map<String, String> map = new HashMap<>();
                if (!TextUtils.isEmpty(json)) {
                    map.put("key", json);
                }
                return map;
            }
        };
        // Decides locally, before any request, whether the post needs the server at all.
        Observable<Map<String, String>> localDelete = Observable
                .create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(ObservableEmitter<String> emitter) throws ApiException {
                        // Nothing is emitted once the subscriber has disposed.
                        if (!emitter.isDisposed()) {
                            // Status 1 emits FAIL, giving the first non-empty map, so firstElement
                            // stops and concat never subscribes to the network source. Status 2
                            // throws ApiException with the localized qy_resource_post_sending
                            // text, which Observable.create turns into onError, failing the
                            // callback with no request made.
                            if ("1".equals(postItem.getStatus())) {
                                // 发送失败的删除
                                emitter.onNext("FAIL");
                                emitter.onComplete();
                            } else if ("2".equals(postItem.getStatus())) {
                                // 发送中的删除
                                throw new ApiException(AppResourceUtils.getResourceString(AppManager.getAppManager().getGlobalContext()
                                        , R.string.qy_resource_post_sending));
                            } else {
                                // Any other status emits an empty string, which maps to an empty
                                // map and is filtered out, so concat moves on to the server
                                // delete.
                                emitter.onNext("");
                                emitter.onComplete();
                            }
                        }
                    }
                })
                .subscribeOn(Rx.createIOScheduler())
                .map(function);

        String entId = Cache.get("CacheKey_USER_ENT_ID");
        // Server delete: status 1200 emits the msg, and anything else fails with it. An empty msg
        // maps to an empty map, which the filter drops, so firstElement completes with no value
        // and the callback gets no result.
        Observable<Map<String, String>> network = Rx.req(
                RetrofitManager.create(WorkWorldService.class)
                        .deletePost(entId, postItem.getId()),
                new Function<String, String>() {
                    @Override
                    public String apply(String json) throws ApiException {
                        JSONObject jsonObject = JSON.parseObject(json);
                        int status = jsonObject.getIntValue("status");
                        if (status != 1200) {
                            throw new ApiException(jsonObject.getString("msg"));
                        }
                        return jsonObject.getString("msg");
                    }
                }
        ).map(function);

        // concat subscribes to the network source only after localDelete completes without a kept
        // value. The filter keeps non-empty maps, and firstElement takes the first one, whose key
        // value is delivered on the Android main thread.
        Observable.concat(localDelete, network)
                .filter(new Predicate<Map<String, String>>() {
                    @Override
                    public boolean test(Map<String, String> map) {
                        return !map.isEmpty();
                    }
                })
                .firstElement()
                .toObservable()
                .map(new Function<Map<String, String>, String>() {
                    @Override
                    public String apply(Map<String, String> map) {
                        return map.get("key");
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ayResponseCallback);
    }

    /**
     * Builds the post as a JSON text part plus a map of file parts, then sends them on a client
     * with 120-second timeouts. Status 1200 yields the post the server returns.
     */
    public static void sendPost(final PostItem p, AyResponseCallback<PostItem> ayResponseCallback) {
        JSONObject postJson = new JSONObject();
        postJson.put("userId", p.getUserid());
        postJson.put("content", p.getContent());
        // Status is always sent as 0, whatever the item holds; a null location goes as an empty
        // string.
        postJson.put("status", "0");
        postJson.put("location", p.getLocation() == null ? "" : p.getLocation());

        // 发送rss圈子
        postJson.put("linkUrl", p.getLinkUrl());
        postJson.put("linkTitle", p.getLinkTitle());
        // Link icon and description fall back to empty strings, while linkUrl and linkTitle are
        // sent as they are, even if null.
        postJson.put("linkIcon", TextUtils.isEmpty(p.getLinkIcon()) ? "" : p.getLinkIcon());
        postJson.put("linkDesc", TextUtils.isEmpty(p.getLinkDesc()) ? "" : p.getLinkDesc());
        postJson.put("latitude", p.getLatitude());
        postJson.put("longitude", p.getLongitude());

        LinkedHashMap<String, RequestBody> pictures = new LinkedHashMap<>();

        List<PictureEntity> images = p.getPics();
        // Each picture's original path becomes one part, in list order because the map is a
        // LinkedHashMap; getPics must not return null here.
        for (int i = 0; i < images.size(); i++) {
            String imagePath = images.get(i).getOriginal();
            if (imagePath.startsWith("file://")) {
                imagePath = imagePath.substring(7);
            }
            File imageFile = new File(imagePath);
            RequestBody image = RequestBody.create(
                    MediaType.parse("image/*"), imageFile);

            // The key closes a quoted value and adds a filename attribute, so it forms a valid
            // header only where it sits inside quotes as a part name. Picture 0 of 2048 bytes
            // named a b.jpg gives image0_2048"; filename="a+b.jpg, since URLEncoder turns the
            // space into a plus.
            pictures.put(
                    "image" + i + "_"
                            + imageFile.length() + "\"; filename=\""
                            + URLEncoder.encode(imageFile.getName()), image);
        }

        if (!TextUtils.isEmpty(p.getFileUrl())) {
            // A URL starting with http is treated as already on the server, so only its metadata
            // goes into the JSON. Any other value is taken as a local path and uploaded as a part.
            if (p.getFileUrl().startsWith("http")) {
                postJson.put("fileUrl", p.getFileUrl());
                postJson.put("fileName", p.getFileName());
                postJson.put("fileSize", p.getFileSize());
            } else {
                postJson.put("fileName", p.getFileName());
                postJson.put("fileSize", p.getFileSize());
                File file = new File(p.getFileUrl());
                // A missing local file fails through onFail at once and returns before any request
                // is built.
                if (!file.exists()) {
                    ayResponseCallback.onFail(new ApiException(AppResourceUtils.getResourceString(
                            AppManager.getAppManager().getGlobalContext(), R.string.qy_resource_file_no_find)));
                    return;
                }
                RequestBody image = RequestBody.create(
                        MediaType.parse("*/*"), file);

                pictures.put("file_"
                        + p.getFileSize()
                        + "\"; filename=\""
                        + URLEncoder.encode(p.getFileName()), image);
            }

        }


        // The JSON goes as text/plain, not application/json.
        RequestBody entity = RequestBody.create(
                MediaType.parse("text/plain"), postJson.toJSONString());

        // newBuilder copies the shared client's settings, so the longer timeouts apply only to
        // this upload and leave the shared client unchanged.
        OkHttpClient.Builder builder = RetrofitManager.getRetrofitBuilder().getOkHttpClient().newBuilder();
        TimeUnit timeUnit = TimeUnit.SECONDS;
        builder.connectTimeout(120, timeUnit);
        builder.writeTimeout(120, timeUnit);
        builder.readTimeout(120, timeUnit);

        String entId = Cache.get("CacheKey_USER_ENT_ID");

        Rx.req(
                RetrofitManager.create(WorkWorldService.class, builder.build())
                        .sendPost(entId, entity, pictures),
                new Function<String, PostItem>() {
                    @Override
                    public PostItem apply(String json) throws ApiException {
                        AyResponse response = JSON.parseObject(json, AyResponse.class);
                        // On success, result is cast to a JSON object and converted to a PostItem.
                        if (response.status != 1200) {
                            throw new ApiException();
                        }
                        PostItem post = ((JSONObject) response.result).toJavaObject(PostItem.class);
                        // For an uploaded local file, the local path and the server's returned
                        // file URL are handed to FileCacheUtils.cacheFile. This runs inside the
                        // mapping function, before the callback sees the post.
                        if (!TextUtils.isEmpty(p.getFileUrl()) && !p.getFileUrl().startsWith("http")) {
                            FileCacheUtils.cacheFile(p.getFileUrl(), post.getFileUrl());
                        }
                        return post;
                    }
                }
        ).subscribe(ayResponseCallback);

    }

    /**
     * Fetches a single post by id with start 0 and perpage 1; a null p sends an empty postId. The
     * body is parsed into PostList with no status check.
     */
    public static void getPost(PostItem p, AyResponseCallback<PostList> ayResponseCallback) {
        String postIds = "";
        if (p != null) {
            postIds += p.getId();
        }
        Map<String, String> param = new HashMap<>();
        param.put("postId", postIds);
        param.put("start", "0");
        param.put("perpage", "1");

        String entId = Cache.get("CacheKey_USER_ENT_ID");

        Rx.req(
                RetrofitManager.create(WorkWorldService.class)
                        .getPost(entId, param),
                new Function<String, PostList>() {
                    @Override
                    public PostList apply(String json) {
                        return JSON.parseObject(json, PostList.class);
                    }
                }
        ).subscribe(ayResponseCallback);
    }

    /**
     * Paged version of getPost. start and perpage are sent as decimal text, and postId follows the
     * same null-to-empty rule as getPost.
     */
    public static void getPostList(int start, int perpage, String userId, PostItem p, AyResponseCallback<PostList> ayResponseCallback) {
        String postIds = "";
        if (p != null) {
            postIds += p.getId();
        }
        Map<String, String> param = new HashMap<>();
        param.put("userId", userId);
        param.put("postId", postIds);
        param.put("start", start + "");
        param.put("perpage", perpage + "");

        String entId = Cache.get("CacheKey_USER_ENT_ID");

        Rx.req(
                RetrofitManager.create(WorkWorldService.class)
                        .getPostList(entId, param),
                new Function<String, PostList>() {
                    @Override
                    public PostList apply(String json) {
                        return JSON.parseObject(json, PostList.class);
                    }
                }
        ).subscribe(ayResponseCallback);

    }

    /**
     * The body is passed through unparsed, so the callback gets the raw JSON text.
     */
    public static void getUnreadNoticeCount(int notice_type, AyResponseCallback<String> ayResponseCallback) {
        String entId = Cache.get("CacheKey_USER_ENT_ID");
        Rx.req(
                RetrofitManager.create(WorkWorldService.class)
                        .getUnreadNoticeCount(entId, notice_type),
                new Function<String, String>() {
                    @Override
                    public String apply(String json) {
                        return json;
                    }
                }
        ).subscribe(ayResponseCallback);
    }

    /**
     * readStatus is sent under the key status, and the reply is parsed into MessageList with no
     * status check.
     */
    public static void getMessageList(String readStatus, int start, int perPage, AyResponseCallback<MessageList> ayResponseCallback) {
        Map<String, String> param = new HashMap<>();
        param.put("perpage", String.valueOf(perPage));
        param.put("start", String.valueOf(start));
        param.put("status", readStatus);

        String entId = Cache.get("CacheKey_USER_ENT_ID");

        Rx.req(
                RetrofitManager.create(WorkWorldService.class)
                        .getMessageList(entId, param),
                new Function<String, MessageList>() {
                    @Override
                    public MessageList apply(String json) {
                        return JSON.parseObject(json, MessageList.class);
                    }
                }
        ).subscribe(ayResponseCallback);

    }

    /**
     * Counterpart of cancelPraise, with the same 1200 check and msg result.
     */
    public static void praise(final PostItem p, final User userInfo, AyResponseCallback<String> ayResponseCallback) {
        String entId = Cache.get("CacheKey_USER_ENT_ID");
        Rx.req(
                RetrofitManager.create(WorkWorldService.class)
                        .praise(entId, p.getId(), userInfo.getUserid()),
                new Function<String, String>() {
                    @Override
                    public String apply(String json) throws ApiException {
                        JSONObject jsonObject = JSON.parseObject(json);
                        int status = jsonObject.getIntValue("status");
                        if (status != 1200) {
                            throw new ApiException(jsonObject.getString("msg"));
                        }
                        return jsonObject.getString("msg");
                    }
                }
        ).subscribe(ayResponseCallback);
    }


}
