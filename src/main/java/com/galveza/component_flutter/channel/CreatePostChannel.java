/*
 * Turns activity results and EventBus events into events on a Flutter event channel. onListen
 * stores the sink in a static field and onCancel clears it. While a sink is set, a successful
 * create-post result sends the returned post as JSON, and a successful share result or a
 * RefreshObject event sends share_success. The result listener and the EventBus subscription are
 * added on every activity attach and removed on every detach, including detach for config changes.
 */
package com.galveza.component_flutter.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.galveza.db.entity.PostItem;
import com.galveza.entity.RefreshObject;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.PluginRegistry;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Pushes create-post and share results to Flutter over the "galveza/lib/createPost" event channel.
 */
public class CreatePostChannel implements FlutterPlugin, ActivityAware, io.flutter.plugin.common.EventChannel.StreamHandler,
        PluginRegistry.ActivityResultListener {

    static final String channels_native_to_flutter = "galveza/lib/createPost";

    /**
     * Native screens are started with these request codes, and onActivityResult matches them to
     * choose which event to send.
     */
    public static final int REQ_CODE_CREATE_POST = 1771;
    public static final int REQ_CODE_SHARE_POST = 1772;

    private Context applicationContext;
    private EventChannel eventChannel;
    private ActivityPluginBinding activityBinding;

    /**
     * Static, so one sink is shared by every instance, while onListen and onCancel write it
     * through this.
     */
    static EventChannel.EventSink eventSink;

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        onAttachedToEngine(binding.getApplicationContext(), binding.getBinaryMessenger());
    }

    private void onAttachedToEngine(Context applicationContext, BinaryMessenger messenger) {
        this.applicationContext = applicationContext;
        eventChannel = new EventChannel(messenger, channels_native_to_flutter);
        eventChannel.setStreamHandler(this);
    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        activityBinding = binding;
        binding.addActivityResultListener(this);
        // Both config-change callbacks route through this method and onDetachedFromActivity, so
        // register and unregister stay paired.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        onDetachedFromActivity();
    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
        onAttachedToActivity(binding);
    }

    /**
     * EventBus delivers this on the main thread, where calls on a Flutter event sink have to be
     * made.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshObject event) {
        if (eventSink != null) {
            eventSink.success("share_success");
        }
    }

    @Override
    public void onDetachedFromActivity() {
        if (activityBinding != null) {
            activityBinding.removeActivityResultListener(this);
            activityBinding = null;
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {

        // With no Dart listener nothing is consumed, and returning false lets other listeners take
        // the result.
        if (eventSink != null) {
            if (requestCode == REQ_CODE_CREATE_POST) {
                if (resultCode == Activity.RESULT_OK) {
                    // An OK result without a postitem extra sends nothing but is still reported as
                    // handled; otherwise fastjson turns the post into a JSON string.
                    PostItem item = data.getParcelableExtra("postitem");
                    if (item != null) {
                        String json = JSONObject.toJSONString(item);
                        eventSink.success(json);
                    }
                    return true;
                }
            } else if (requestCode == REQ_CODE_SHARE_POST) {
                Log.i("tovan", "onActivityResult: REQ_CODE_CREATE_POST");
                if (resultCode == Activity.RESULT_OK) {
                    eventSink.success("share_success");
                    return true;
                }
            }

        }
        // Cancelled results, other request codes and results arriving while no sink is set all end
        // here.
        return false;
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {

    }

    @Override
    public void onListen(Object o, EventChannel.EventSink eventSink) {
        this.eventSink = eventSink;

    }

    @Override
    public void onCancel(Object o) {
        this.eventSink = null;
    }

}
