/*
 * Serves one-shot Flutter requests on the common_action method channel: toasts, a progress dialog,
 * cache reads and writes, request headers, native navigation, avatar refresh, QR parsing from
 * image bytes, file caching and image saving. onMethodCall compares call.method with the ACTION_
 * constants in turn and answers through the Result, with null for actions that return nothing and
 * for unknown names. The Activity set by the activity-aware callbacks is shared by navigation and
 * the progress dialog. It is null outside an attachment, and the dialog then falls back to the
 * application context. The static CURRENT_HEADERS map is read when headers are built.
 */
package com.galveza.component_flutter.channel;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.altano.appresource.entity.User;
import com.altano.appresource.util.FileCacheUtils;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.CookieUtil;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.utils.FileUtil;
import com.altano.base.utils.PhoneInfoUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.galveza.component_flutter.NativePageRouter;
import com.galveza.export.qrcode.IQRCodeUtilsService;
import com.galveza.export.qrcode.QRCodeServiceUtil;
import com.galveza.view.CustomProgressDialog;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonMethodChannel implements FlutterPlugin, ActivityAware, MethodChannel.MethodCallHandler {

    private static final String CHANNEL = "common_action";
    private Context applicationContext;
    /**
     * Static and public, so one map is shared by every instance; getCookie takes only the first
     * value of each entry's list.
     */
    public static Map<String, List<String>> CURRENT_HEADERS = new HashMap<>();
    private MethodChannel methodChannel;
    private static String ACTION_TOAST = "toast";
    private static String ACTION_SHOW_PROGRESS = "showProgress";
    private static String ACTION_HIDE_PROGRESS = "hideProgress";
    private static String ACTION_GET_COOKIE = "getCookie";
    private static String ACTION_GET_HOME_URL = "getHomeUrl";
    private static String ACTION_GET_CACHE = "getCache";
    private static String ACTION_SAVE_CACHE = "saveCache";
    private static String ACTION_START_NATIVE = "startNative";
    private static String ACTION_REFRESH_USER_AVATAR = "refresh_user_avatar";
    private static String ACTION_PARSE_PIC_QRCODE = "getPicQRCode";//解析图片二维码,返回二维码
    private static String ACTION_CACHE_FILE = "cacheFile";
    private static String ACTION_IMAGE = "imageAction";
    private Activity activity;

    /**
     * Created lazily by showProgress and set back to null when the Activity is replaced, so a
     * dialog bound to an old Activity is not reused.
     */
    protected CustomProgressDialog mProgressDialog = null;

    /**
     * Builds its own instance with the Activity as context, for hosts that register plugins by
     * hand.
     */
    public static void registerWith(Activity activity, BinaryMessenger messager) {
        CommonMethodChannel commonMethodChannel = new CommonMethodChannel();
        commonMethodChannel.onAttachedToEngine(activity, messager);
    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        onAttachedToEngine(binding.getApplicationContext(), binding.getBinaryMessenger());
    }

    private void onAttachedToEngine(Context applicationContext, BinaryMessenger messenger) {
        Log.i("tovan", " 成功注册 CommonMethodChannel 咯~ ");
        this.applicationContext = applicationContext;
        methodChannel = new MethodChannel(messenger, CHANNEL);
        methodChannel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        // Clearing the handler stops the engine delivering calls to this instance after detach.
        methodChannel.setMethodCallHandler(null);
        methodChannel = null;
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {// flutter call Native
        if (call.method.equals(ACTION_TOAST)) {
            String content = call.argument("content");
            ToastUtil.getInstance().showShortToast(content);
            result.success(null);
        } else if (call.method.equals(ACTION_GET_HOME_URL)) {
            result.success(RetrofitManager.getRetrofitBuilder().getBaseUrl());
        } else if (call.method.equals(ACTION_SHOW_PROGRESS)) {
            showProgress(call.argument("content"));
            result.success(null);
        } else if (call.method.equals(ACTION_HIDE_PROGRESS)) {
            hideProgress();
            result.success(null);
        } else if (call.method.equals(ACTION_GET_CACHE)) {
            // Without a key the call answers null. With defValue the two-argument lookup is used
            // so that value can stand in, otherwise the one-argument lookup.
            if (call.hasArgument("key")) {
                if (call.hasArgument("defValue")) {
                    Object value = Cache.get(call.argument("key"), call.argument("defValue"));
                    result.success(value);
                } else {
                    Object value = Cache.get(call.argument("key"));
                    result.success(value);
                }
            } else {
                Log.i("tovan", "获取cache失败");
                result.success(null);
            }
        } else if (call.method.equals(ACTION_SAVE_CACHE)) {
            // Both key and value are needed. If either is missing, the call only logs, and it
            // still succeeds with null so the Dart future completes.
            if (call.hasArgument("key") && call.hasArgument("value")) {
                Cache.put(call.argument("key"), call.argument("value"));
            } else {
                Log.i("tovan", "保存cache失败");
            }
            result.success(null);
        } else if (call.method.equals(ACTION_GET_COOKIE)) {
            Map<String, String> headers = new HashMap<>();
            // The fixed headers put after this loop replace any same-named entries copied from
            // CURRENT_HEADERS.
            for (Map.Entry<String, List<String>> entry : CURRENT_HEADERS.entrySet()) {
                headers.put(entry.getKey(), entry.getValue().get(0));
            }
            // Cookies are the ones held for the Retrofit base URL, the same URL getHomeUrl
            // returns.
            String cookies = CookieUtil.getCookies(RetrofitManager.getRetrofitBuilder().getBaseUrl());
            StringBuffer userAgents = new StringBuffer();
            // Eight fields joined by "|", e.g.
            // "APP|Android|GalveZa|9.10.5|<uuid>|<maker>|<model>|<os version>". The version also
            // appears in galveza-version below, so change both together.
            userAgents.append("APP").append("|").append("Android").append("|").append("GalveZa").append("|")
                    .append("9.10.5").append("|").append(PhoneInfoUtil.getUUID(applicationContext))
                    .append("|").append(PhoneInfoUtil.getManufacturerName()).append("|")
                    .append(PhoneInfoUtil.getModelName()).append("|").append(PhoneInfoUtil.getPhoneVersion());
            headers.put("galveza-version", "9.10.5");
            headers.put("galveza-client", "android");
            headers.put("User-Agent", userAgents.toString());
            headers.put("Cookie", cookies);
            // The cached entry is cast to String; a null entry passes through as a null header
            // value.
            headers.put("entId", (String) Cache.get("CacheKey_USER_ENT_ID"));
            result.success(headers);
        } else if (call.method.equals(ACTION_START_NATIVE)) {
            String path = call.argument("path");
            Object params = call.argument("params");
            // Uses the Activity from onAttachedToActivity; path and params are handed to the
            // router unchanged.
            NativePageRouter.navigateNativePage(activity, path, params);
            result.success(null);
        } else if (call.method.equals(ACTION_REFRESH_USER_AVATAR)) {
            // Reads the cached user, replaces the avatar and writes it back under the same key;
            // with no cached user nothing is stored.
            User user = (User) Cache.get("CacheKey_USER");
            if (user != null) {
                user.setAvatar(call.argument("avatar"));
                Cache.put("CacheKey_USER", user);
            }
            result.success(null);
        } else if (call.method.equals(ACTION_PARSE_PIC_QRCODE)) {
            // The image arrives as a byte array; without it the call answers null rather than an
            // empty list.
            byte[] picBytes = call.argument("picData");
            if (picBytes == null) {
                result.success(null);
                return;
            }
            // The list stays empty when no QR service is present or parsing finds nothing. A code
            // with fewer than three result points is skipped.
            Bitmap bitmap = BitmapFactory.decodeByteArray(picBytes, 0, picBytes.length);
            List list = new ArrayList();
            IQRCodeUtilsService qrCodeUtilsService = QRCodeServiceUtil.getQRCodeUtilsService();
            if (qrCodeUtilsService == null) {
                ToastUtil.getInstance().showShortToast("未集成二维码功能");
            } else {
                try {
                    Result[] results = qrCodeUtilsService.parseQRCode(bitmap);
                    if (null != results) {
                        for (int i = 0; i < results.length; i++) {
                            Map<String, Object> map = new HashMap<>();
                            Result scanResult = results[i];
                            if (scanResult.getResultPoints().length >= 3) {
                                ResultPoint resultPoint1 = scanResult.getResultPoints()[0];
                                ResultPoint resultPoint2 = scanResult.getResultPoints()[1];
                                float x = scanResult.getResultPoints()[2].getX();
                                // The centre lies halfway between points 1 and 2 on x and halfway
                                // between points 0 and 1 on y. Example: point 1 at (100, 40),
                                // point 2 at x 300 and point 0 at y 240 give centerX =
                                // (300-100)/2+100 = 200 and centerY = (240-40)/2+40 = 140.
                                float centerX = (x - resultPoint2.getX()) / 2 + resultPoint2.getX();
                                float centerY = (resultPoint1.getY() - resultPoint2.getY()) / 2 + resultPoint2.getY();
                                map.put("message", scanResult.getText());
                                map.put("centerX", centerX);
                                map.put("centerY", centerY);
                                list.add(map);
                            }
                        }
                    }
                } catch (Exception e) {
                    // A parse failure is only printed; codes already gathered are still returned.
                    e.printStackTrace();
                }
            }
            // Each entry is a map of message, centerX and centerY, sent back as a list of maps
            // through the standard method codec.
            result.success(list);
        }else if(call.method.equals(ACTION_CACHE_FILE)){
            String filePath = call.argument("filePath");
            String source = call.argument("source");
            FileCacheUtils.cacheFile(filePath,source);
            result.success(null);
        } else if (call.method.equals(ACTION_IMAGE)) {
            String imageUrl = call.argument("imageUrl");
            String action = call.argument("action");
            if(action != null && action.equals("save")){
                // Only the save action is handled here. Glide downloads the image to a cache file,
                // which is then copied into the picture directory.
                Glide.with(applicationContext).downloadOnly().load(imageUrl).into(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(File resource, Transition<? super File> transition) {
                        // The result is answered once the download is ready, before the copy. The
                        // copy's outcome reaches the user only as a toast.
                        result.success(null);
                        // The copy is named from the current time in milliseconds plus .jpg, and
                        // scanFile gets its path only when the copy succeeds.
                        File target = FileUtil.createFile(FileUtil.getPicDir(),System.currentTimeMillis()+".jpg");
                        if(FileUtil.copyFile(resource,target)) {
                            FileUtil.scanFile(target.getPath());
                            ToastUtil.getInstance().showToast("已保存到相册", ToastUtil.TOAST_TYPE.SUCCESS);
                        }else{
                            ToastUtil.getInstance().showToast("保存失败", ToastUtil.TOAST_TYPE.ERROR);
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        // A failed download also answers null, so the result alone does not tell
                        // Dart whether the save worked.
                        result.success(null);
                        ToastUtil.getInstance().showToast("保存失败",ToastUtil.TOAST_TYPE.ERROR);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
            }
        } else {
            // Unknown method names get null instead of notImplemented.
            result.success(null);
        }
    }

    /**
     * Reuses one dialog, created on first use with the Activity if attached, else the application
     * context. The message changes only for non-empty content, and show is skipped if the dialog
     * is already visible. Exceptions are caught and ignored.
     */
    public void showProgress(String content) {
        try {
            if (mProgressDialog == null) {
                mProgressDialog = CustomProgressDialog.createDialog(activity != null ? activity : applicationContext);
            }
            if (!TextUtils.isEmpty(content)) {
                mProgressDialog.setMessage(content);
            }
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.setCanceledOnTouchOutside(true);
                mProgressDialog.show();
            }
        } catch (Exception e) {
        }

    }

    /**
     * Dismisses without clearing the field, so a later showProgress shows the same dialog again.
     */
    public void hideProgress() {
        try {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        activity = binding.getActivity();
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        activity = null;
    }

    /**
     * The dialog was built for the previous Activity, so it is dropped here and rebuilt on the
     * next showProgress.
     */
    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
        activity = binding.getActivity();
        mProgressDialog = null;
    }

    @Override
    public void onDetachedFromActivity() {
        // Dropping the dialog with the Activity keeps it from holding on to a finished Activity.
        activity = null;
        mProgressDialog = null;
    }

}
