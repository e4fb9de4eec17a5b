/*
 * Bridges a Flutter method channel to a native share panel. A call named share_post, on the
 * channel of the same name, opens a SharePanelFragment on the attached FragmentActivity, and the
 * item the user picks is shared as a URL through ShareUtil. The activity comes either from the
 * Flutter activity binding or from registerWith, and both the panel and the share need it. Share
 * outcomes arrive at a UMShareListener, which posts them as Handler messages so that each outcome
 * becomes a toast in handleMessage. The Flutter result is answered as soon as the panel is
 * requested, so Dart never learns which platform was picked or whether sharing succeeded.
 */
package com.galveza.component_flutter.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.altano.appresource.config.BaseInfo;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.utils.QYConfigUtils;
import com.galveza.component_share.SharePanelFragment;
import com.galveza.component_share.ShareUtil;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

public class PostChannel
        implements FlutterPlugin, ActivityAware, MethodChannel.MethodCallHandler, PluginRegistry.ActivityResultListener {
    private static final String CHANNEL = "share_post";
    private MethodChannel methodChannel;

    private Context applicationContext;
    private FragmentActivity activity;
    private ActivityPluginBinding activityBinding;

    /**
     * Message codes posted by umShareListener and switched on in mHandler; each outcome needs its
     * own distinct value.
     */
    private final int MSG_SHARE_SUCCESS = 1000;
    private final int MSG_SHARE_FAIL = 1001;
    private final int MSG_SHARE_CANCEL = 1002;
    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs PostChannel, and the toasts run there whatever thread the share callback comes
     * from.
     */
    private Handler mHandler =
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // Only the three codes above are handled; any other what value leaves the
                    // switch without a toast.
                    switch (msg.what) {
                        case MSG_SHARE_SUCCESS:
                            ToastUtil.getInstance()
                                    .showToast("分享成功", ToastUtil.TOAST_TYPE.SUCCESS);
                            break;
                        case MSG_SHARE_FAIL:
                            ToastUtil.getInstance().showToast("分享失败", ToastUtil.TOAST_TYPE.ERROR);
                            break;
                        case MSG_SHARE_CANCEL:
                            ToastUtil.getInstance().showLongToast("取消分享");
                            break;
                    }
                }
            };

    /**
     * Each end result (result, error or cancel) becomes one Handler message with the platform in
     * obj; onStart posts nothing, so no toast appears when sharing begins.
     */
    private UMShareListener umShareListener =
            new UMShareListener() {
                @Override
                public void onResult(SHARE_MEDIA share_media) {
                    // obtainMessage returns a pooled Message already targeted at mHandler, so
                    // sendMessage delivers it to handleMessage above.
                    Message msg = mHandler.obtainMessage();
                    msg.obj = share_media;
                    msg.what = MSG_SHARE_SUCCESS;
                    mHandler.sendMessage(msg);
                }

                @Override
                public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                    Message msg = mHandler.obtainMessage();
                    msg.obj = share_media;
                    msg.what = MSG_SHARE_FAIL;
                    mHandler.sendMessage(msg);
                }

                @Override
                public void onCancel(SHARE_MEDIA share_media) {
                    Message msg = mHandler.obtainMessage();
                    msg.obj = share_media;
                    msg.what = MSG_SHARE_CANCEL;
                    mHandler.sendMessage(msg);
                }

                @Override
                public void onStart(SHARE_MEDIA platform) {}
            };

    /**
     * Registration without a plugin binding: the activity is passed where the context goes. The
     * activity field is set here when the activity is a FragmentActivity, and showing the share
     * panel depends on it.
     */
    public static void registerWith(Activity activity, BinaryMessenger messenger) {
        PostChannel postChannel = new PostChannel();
        if (activity instanceof FragmentActivity) {
            postChannel.activity = (FragmentActivity) activity;
        }
        // The activity doubles as the context here, so in this path applicationContext holds an
        // activity.
        postChannel.onAttachedToEngine(activity, messenger);
    }

    /**
     * Used by both registration paths: stores the context and makes this object the handler for
     * the share_post channel on the given messenger.
     */
    private void onAttachedToEngine(Context applicationContext, BinaryMessenger messenger) {
        Log.i("devuser", " 成功注册 CommonMethodChannel 咯~ ");

        this.applicationContext = applicationContext;

        //初始化 method channel
        methodChannel = new MethodChannel(messenger, CHANNEL);
        methodChannel.setMethodCallHandler(this);
    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        onAttachedToEngine(binding.getApplicationContext(), binding.getBinaryMessenger());
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        // The handler is cleared first so the messenger stops dispatching calls to this instance
        // before the channel reference is dropped.
        methodChannel.setMethodCallHandler(null);
        methodChannel = null;
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // The method name must equal the channel name; any other method gets notImplemented, which
        // Dart sees as a MissingPluginException.
        if (call.method.equals(CHANNEL)) {
            showShareDialog();
            // Success with null is sent right after the panel is requested, not after a platform
            // is picked, so the Dart future completes while the panel is still open.
            result.success(null);
        } else {
            result.notImplemented();
        }
    }

    /**
     * Requires activity to have been set by onAttachedToActivity or registerWith, because the
     * panel is shown through its support fragment manager.
     */
    private void showShareDialog() {
        SharePanelFragment sharePanelFragment = SharePanelFragment.newInstance();
        sharePanelFragment.setShareClickListener(
                new SharePanelFragment.ShareClickListener() {
                    @Override
                    public void share(SharePanelFragment.ShareItem item) {
                        // The panel is dismissed before the share starts, so only the share UI
                        // remains on screen.
                        sharePanelFragment.dismiss();
                        showShare(item.getAction());
                    }
                });

        sharePanelFragment.show(activity.getSupportFragmentManager(), "shareDialog");
    }

    /**
     * Shares the fixed BaseInfo.URL with two texts read from configuration under the keys
     * system_message and share_content; the outcome goes to umShareListener and ends up as a
     * toast.
     */
    private void showShare(SHARE_MEDIA share_media) {
        ShareUtil.shareUrl(
                activity,
                share_media,
                BaseInfo.URL,
                QYConfigUtils.getMessage("system_message"),
                QYConfigUtils.getMessage("share_content"),
                umShareListener);
    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        // The cast throws ClassCastException when the host activity is not a FragmentActivity,
        // which the share panel needs for its support fragment manager.
        activity = (FragmentActivity) binding.getActivity();
        activityBinding = binding;
        // Registered as a result listener, but onActivityResult always returns false, so no result
        // is consumed here.
        binding.addActivityResultListener(this);
    }

    /**
     * Nothing is cleared here; the old activity stays in use until
     * onReattachedToActivityForConfigChanges replaces it.
     */
    @Override
    public void onDetachedFromActivityForConfigChanges() {
    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
        onAttachedToActivity(binding);
    }

    @Override
    public void onDetachedFromActivity() {
        // The null check covers the registerWith path, where no binding exists; activity is
        // cleared in both cases.
        if (activityBinding != null) {
            activityBinding.removeActivityResultListener(this);
            activityBinding = null;
        }
        activity = null;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Returning false leaves every activity result to other listeners.
        return false;
    }
}
