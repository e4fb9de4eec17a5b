// Stand-in for Tencent TRTC's TRTCCloud (LiteAVSDK_TRTC). The served SDK runs on native libraries built for
// Android devices only, which cannot load on the JVM that hosts the app here (Robolectric). This TRTCCloud has no
// room and no stream: entering a room reports failure through the listeners' onEnterRoom, and the camera,
// microphone and remote-view calls capture, send and show nothing.
package com.tencent.trtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.liteav.device.TXDeviceManager;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TRTCCloud {

    /** What onEnterRoom reports: the room was not entered. */
    private static final int ERR_ROOM_ENTER_FAIL = -3301;

    private static TRTCCloud instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<TRTCCloudListener> listeners = new CopyOnWriteArrayList<>();
    private final TXBeautyManager beautyManager = new TXBeautyManager();
    private final TXDeviceManager deviceManager = new TXDeviceManager();

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (instance == null) {
            instance = new TRTCCloud();
        }
        return instance;
    }

    public static synchronized void destroySharedInstance() {
        instance = null;
    }

    public void addListener(TRTCCloudListener listener) {
        listeners.add(listener);
    }

    public void removeListener(TRTCCloudListener listener) {
        listeners.remove(listener);
    }

    public TXBeautyManager getBeautyManager() {
        return beautyManager;
    }

    public TXDeviceManager getDeviceManager() {
        return deviceManager;
    }

    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
    }

    public void stopLocalPreview() {
    }

    public void startLocalAudio(int quality) {
    }

    public void stopLocalAudio() {
    }

    /** Reports on the main thread, as TRTC does, that the room was not entered. */
    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        main.post(() -> {
            for (TRTCCloudListener listener : listeners) {
                listener.onEnterRoom(ERR_ROOM_ENTER_FAIL);
            }
        });
    }

    public void exitRoom() {
    }

    public void startRemoteView(String userId, int streamType, TXCloudVideoView view) {
    }

    public void stopRemoteView(String userId, int streamType) {
    }

    public void stopAllRemoteView() {
    }
}
