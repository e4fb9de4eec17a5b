/*
 * Answers Flutter's question of whether fingerprint unlock is usable, over a basic message channel
 * using the standard message codec. Flutter sends a plain string. Only "getFingerState" is acted
 * on; it builds a fresh fingerprint helper from the stored context and replies "supportFinger" or
 * "cannotSupportFinger". The embedding callback and the static registerWith both route into the
 * private attach method, which stores the context and installs this object as handler.
 */
package com.galveza.component_flutter.channel;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.wei.android.lib.fingerprintidentify.base.BaseFingerprint;
import com.wei.android.lib.fingerprintidentify.FingerprintIdentify;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;

public class AccountChannel implements FlutterPlugin, BasicMessageChannel.MessageHandler<Object> {

    /**
     * Must match the channel name opened on the Dart side; with the standard codec, plain strings
     * cross in both directions.
     */
    private static final String CHANNEL = "accountAction";
    private BasicMessageChannel<Object> accountAction;
    private Context applicationContext;
    private FingerprintIdentify mFingerprintIdentify;

    /**
     * Builds its own instance and attaches it with the Activity as the context, for hosts that
     * register plugins by hand rather than through the engine's plugin registry.
     */
    public static void registerWith(Activity activity, BinaryMessenger messager) {
        AccountChannel accountChannel = new AccountChannel();
        accountChannel.onAttachedToEngine(activity, messager);
    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        onAttachedToEngine(binding.getApplicationContext(), binding.getBinaryMessenger());
    }

    private void onAttachedToEngine(Context applicationContext, BinaryMessenger messenger) {
        Log.i("tovan", " 成功注册 AccountChannel 咯~ ");
        this.applicationContext = applicationContext;
        accountAction = new BasicMessageChannel<>(messenger, CHANNEL, StandardMessageCodec.INSTANCE);
        accountAction.setMessageHandler(this);
    }

    @Override
    public void onMessage(@Nullable Object o, @NonNull BasicMessageChannel.Reply<Object> reply) {
        // Any message other than getFingerState is only logged and gets no reply.
        String msg = (String) o;
        Log.i("flutter", "接收msg : " + msg);
        if (msg.equals("getFingerState")) {
            checkFinger(reply);
        }
    }

    private void checkFinger(BasicMessageChannel.Reply<Object> reply) {
        // A new helper is built on every query and configured before init; the exception listener
        // replies cannotSupportFinger when the library reports an error.
        mFingerprintIdentify = new FingerprintIdentify(applicationContext);
        mFingerprintIdentify.setSupportAndroidL(true);
        mFingerprintIdentify.init();
        mFingerprintIdentify.setExceptionListener(new BaseFingerprint.ExceptionListener() {
            @Override
            public void onCatchException(Throwable throwable) {
                reply.reply("cannotSupportFinger");
            }
        });
        // The reply rests on isFingerprintEnable alone: false gives cannotSupportFinger, true
        // gives supportFinger.
        boolean isFinger = mFingerprintIdentify.isFingerprintEnable();
        if (!isFinger) {
            reply.reply("cannotSupportFinger");
        } else {
            reply.reply("supportFinger");
        }
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {

    }
}
