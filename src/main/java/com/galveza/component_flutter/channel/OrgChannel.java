/*
 * Delivers a colleague picked on a native screen to Flutter over an event channel. onListen stores
 * the sink in a static field and onCancel clears it. onActivityResult acts only while a sink is
 * set and the request code is REQ_CODE_ORG. The result listener is added on attach and again on
 * reattach; the detach callbacks remove nothing.
 */
package com.galveza.component_flutter.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.entity.ORGUser;
import com.altano.appresource.entity.OrgColleaguesEntity;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.List;

/**
 * Sends the first colleague picked under REQ_CODE_ORG to Flutter as ORGUser JSON on the
 * "galveza/lib/accountTrust" event channel.
 */
public class OrgChannel implements FlutterPlugin, ActivityAware, io.flutter.plugin.common.EventChannel.StreamHandler,
        PluginRegistry.ActivityResultListener {

    static final String channels_native_to_flutter = "galveza/lib/accountTrust";

    /**
     * Any result with this code is reported as handled while a sink is set, even when cancelled or
     * when the list is empty.
     */
    public static final int REQ_CODE_ORG = 4384;

    private Context applicationContext;
    private EventChannel eventChannel;

    /**
     * Static, so every instance shares the sink that onListen sets and onCancel clears.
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
        binding.addActivityResultListener(this);
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {

    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
        // Adds the listener for the new Activity binding after a config change.
        binding.addActivityResultListener(this);
    }

    @Override
    public void onDetachedFromActivity() {

    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {

        if (eventSink != null) {
            if (requestCode == REQ_CODE_ORG) {
                if (resultCode == Activity.RESULT_OK) {
                    // An OK result is read as carrying the whiteList extra, and only its first
                    // entry is sent.
                    List<OrgColleaguesEntity> list = data.getParcelableArrayListExtra("whiteList");
                    if (list.size() > 0) {
                        OrgColleaguesEntity entity = list.get(0);
                        ORGUser user = new ORGUser();
                        String id = entity.getId();
                        StringBuilder builder = new StringBuilder();
                        // Each name part is followed by a hyphen, and the substring below drops
                        // the last one. Example: parts [Sales, East] build "Sales-East-" and
                        // become "Sales-East".
                        for (int i = 0; i < entity.getName().size(); i++) {
                            builder.append(entity.getName().get(i));
                            builder.append("-");
                        }
                        user.setUserId(id);
                        user.setUserName(builder.substring(0, builder.length() - 1));
                        String json = JSONObject.toJSONString(user);
                        eventSink.success(json);
                    }
                }
                // Reached for every result code, so a cancelled pick is still marked handled and
                // not passed to other listeners.
                return true;
            }
        }
        // Other request codes, or any result while no sink is set, are left for other listeners.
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
