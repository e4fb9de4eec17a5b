/*
 * Receives login-platform requests from Flutter over the thirdAction BasicMessageChannel and
 * starts a user-info request through UMShareAPI. A message of qq, wx or xl is mapped to
 * SHARE_MEDIA QQ, WEIXIN or SINA. The code checks whether the app is installed where required,
 * then runs getPlatformInfo with an auth listener that shows a toast on error or cancel. The
 * activity binding supplies the activity that UMShareAPI works with and is configured for.
 * Activity results with the two handled request codes are forwarded back to UMShareAPI so the
 * platform flow can finish. Every message gets the same fixed reply once it has been dispatched.
 */
package com.galveza.component_flutter.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.altano.appresource.util.ToastUtil;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.plugin.common.StandardMessageCodec;

import java.util.Map;

public class ThirdAccountChannel implements FlutterPlugin, ActivityAware, BasicMessageChannel.MessageHandler<Object>,
        PluginRegistry.ActivityResultListener {

    private static final String CHANNEL = "thirdAction";
    private Activity activity;
    private Context applicationContext;
    private BasicMessageChannel<Object> thirdAction;
    private ActivityPluginBinding activityBinding;

    /**
     * Registration without a plugin binding. The activity field is set from the given activity.
     */
    public static void registerWith(Activity activity, BinaryMessenger messenger) {
        ThirdAccountChannel thirdAccountChannel = new ThirdAccountChannel();
        thirdAccountChannel.activity = activity;
        // The given activity also serves as the context passed on, so applicationContext holds an
        // activity in this path.
        thirdAccountChannel.onAttachedToEngine(activity, messenger);
    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        onAttachedToEngine(binding.getApplicationContext(), binding.getBinaryMessenger());
    }

    /**
     * Used by both registration paths: keeps the context for onActivityResult and makes this
     * object the handler for the thirdAction channel.
     */
    private void onAttachedToEngine(Context applicationContext, BinaryMessenger messenger) {
        Log.i("devuser", " 成功注册 ThirdAccountChannel 咯~ ");

        this.applicationContext = applicationContext;

        // StandardMessageCodec decodes a Dart String as a java.lang.String, which onMessage casts
        // to.
        thirdAction = new BasicMessageChannel<>(messenger, CHANNEL, StandardMessageCodec.INSTANCE);
        thirdAction.setMessageHandler(this);
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {

    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        Log.i("devuser", " 成功 onAttachedToActivity 咯~ ");
        binding.addActivityResultListener(this);
        activityBinding = binding;
        activity = binding.getActivity();
        // Turns on isNeedAuthOnGetUserInfo and applies the config to this activity's UMShareAPI,
        // which getPlatformInfo later looks up with the same activity.
        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        UMShareAPI.get(activity).setShareConfig(config);
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {

    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
        // Runs the full attach again, so the listener is added to the new binding and the share
        // config is set for the new activity.
        onAttachedToActivity(binding);
    }

    @Override
    public void onDetachedFromActivity() {
        activityBinding.removeActivityResultListener(this);
        activityBinding = null;
        // UMShareAPI is released for the activity before the field is cleared, because the lookup
        // needs that activity.
        UMShareAPI.get(activity).release();
        activity = null;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only these two request codes are passed to UMShareAPI and reported as handled; returning
        // false for others leaves them to other listeners.
        if (requestCode == 11101 || requestCode == 5650) {
            UMShareAPI.get(applicationContext).onActivityResult(requestCode, resultCode, data);
            return true;
        }
        return  false;
    }

    private void getPlatformInfo(final SHARE_MEDIA shareMedia) {
        // The user-info outcome is delivered to the anonymous UMAuthListener below rather than
        // returned.
        UMShareAPI.get(activity).getPlatformInfo(activity, shareMedia, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                // Branches on the platform captured in shareMedia rather than on the callback's
                // platform argument, and only when data holds at least one entry.
                if (data != null && !data.isEmpty()) {
                    String type = shareMedia.getName();
                    if (type.equalsIgnoreCase("QQ")) {

                    } else if (type.equalsIgnoreCase("wxsession")) {
                    }
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                ToastUtil.getInstance().showToast("获取授权信息出错", ToastUtil.TOAST_TYPE.ERROR);
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                ToastUtil.getInstance().showShortToast("取消获取授权信息");
            }
        });
    }

    @Override
    public void onMessage(@Nullable Object message, @NonNull BasicMessageChannel.Reply<Object> reply) {
        // The message must be a non-null String: another type throws ClassCastException at the
        // cast, and null throws NullPointerException at equals.
        String type = (String) message;
        if(type.equals("qq"))
        {
            if (UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.QQ)) {
                getPlatformInfo(SHARE_MEDIA.QQ);
            } else ToastUtil.getInstance().showShortToast("QQ未安装,请先安装QQ");
        }
        else if(type.equals("wx"))
        {
            if (UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.WEIXIN)) {
                getPlatformInfo(SHARE_MEDIA.WEIXIN);
            } else ToastUtil.getInstance().showShortToast("微信未安装,请先安装微信");
        }
        else if(type.equals("xl"))
        {
            // On API 28 and above the SINA install state is checked first; below 28
            // getPlatformInfo runs without that check.
            if (Build.VERSION.SDK_INT >= 28) {
                if (UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.SINA)) {
                    getPlatformInfo(SHARE_MEDIA.SINA);
                } else ToastUtil.getInstance().showShortToast("新浪微博未安装,请先安装新浪微博");
            } else getPlatformInfo(SHARE_MEDIA.SINA);

        }
        // Sent for every message, unknown types included, without waiting for the auth listener,
        // so it only confirms receipt.
        reply.reply("消息到达");
    }

}
