/*
 * Keeps a single OkHttp web socket per process open to the app server and turns each incoming text
 * frame into an in-app banner, with an optional sound. init builds the socket URL from the
 * Retrofit base URL and the cached enterprise and user ids, and sets up the shared popup manager.
 * Listener callbacks arrive on OkHttp threads and are posted to the main thread. While wanted is
 * true, a closed or failed socket causes init to be posted again after the retry delay, and
 * disconnect clears wanted and pending posts to end that loop.
 */
package com.galveza.messagecenter.wss;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.AppContextProvider;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.RetrofitManager;
import com.galveza.export.messagecenter.MessageCenterServiceUtil;
import com.galveza.messagecenter.popup.PopupNotificationManager2;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The message-center socket of the signed-in user (space-{entId}/api2/message/ws on the app
 * server, over ws/wss). Each text frame is a JSON notice {systemId, title, subTitle, content}
 * shown as an in-app banner when push is on ("push_setting_check"), with the default notification
 * sound for notice types 1 and 3 when ringing is on ("ws_notice_type", "ws_ring_notice"). A
 * dropped connection is retried every 5 seconds until disconnect.
 */
public class QYWebSocketManager {

    private static final long RETRY_DELAY_MS = 5000;
    /** How long a banner stays before it leaves by itself. */
    private static final long BANNER_DURATION_MS = 5000;
    private static final QYWebSocketManager INSTANCE = new QYWebSocketManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private WebSocket webSocket;
    /**
     * True from init until disconnect; onClosed schedules a retry only while it is set.
     */
    private boolean wanted;

    public static QYWebSocketManager getWsInstance() {
        return INSTANCE;
    }

    /**
     * Connects, unless already connected or no user is signed in.
     */
    public synchronized void init() {
        // Set before the early returns, so a socket that is already open still gets retried when
        // it later closes.
        wanted = true;
        if (webSocket != null) {
            return;
        }
        String entId = (String) Cache.get("CacheKey_USER_ENT_ID");
        String userId = (String) Cache.get("CacheKey_USER_ID");
        // With either cached id missing, no socket is opened and no retry is scheduled, so nothing
        // happens until init is called again.
        if (TextUtils.isEmpty(entId) || TextUtils.isEmpty(userId)) {
            return;
        }
        Context context = AppContextProvider.getInstance().getContext();
        PopupNotificationManager2.getInstance().init(context);
        PopupNotificationManager2.getInstance().displayDuration = BANNER_DURATION_MS;
        PopupNotificationManager2.getInstance().setClickListener((title, data) -> {
            if (data != null && !TextUtils.isEmpty(data.getString("systemId"))) {
                MessageCenterServiceUtil.navigateNoticeList(data.getString("systemId"), "messageCenter", title, data.getString("entName"));
            }
        });
        String base = RetrofitManager.getRetrofitBuilder().getBaseUrl().replaceFirst("^http", "ws");
        Request request = new Request.Builder().url(base + "space-" + entId + "/api2/message/ws?userId=" + userId).build();
        webSocket = RetrofitManager.getRetrofitBuilder().getOkHttpClient().newWebSocket(request, new Listener());
    }

    /**
     * Closes the socket and stops retrying, e.g. when the user or enterprise changes.
     */
    public synchronized void disconnect() {
        wanted = false;
        handler.removeCallbacksAndMessages(null);
        if (webSocket != null) {
            webSocket.close(1000, null);
            // Cleared at once, so the onClosed that later arrives for this socket fails the
            // identity check and schedules nothing.
            webSocket = null;
        }
    }

    private synchronized void onClosed(WebSocket socket) {
        // Ignores callbacks from an old socket, e.g. one closed by disconnect before a new init
        // opened another, so a stale close cannot clear the current socket.
        if (socket != webSocket) {
            return;
        }
        webSocket = null;
        if (wanted) {
            // Retries by calling init again after 5 s; if another socket was opened in the
            // meantime, init returns without opening a second one.
            handler.postDelayed(this::init, RETRY_DELAY_MS);
        }
    }

    private void onNotice(String text) {
        JSONObject notice;
        try {
            notice = JSON.parseObject(text);
        } catch (Exception e) {
            return;
        }
        // A null parse result, or push switched off, drops the notice before any banner or sound.
        if (notice == null || !Cache.get("push_setting_check", Boolean.TRUE)) {
            return;
        }
        PopupNotificationManager2.getInstance().show(new PopupNotificationManager2.NotificationBean(
                notice.getString("subTitle"), notice.getString("title"), notice.getString("content"), notice));
        // Type defaults to 3 when unset. Type 1 always rings, type 3 rings unless ws_ring_notice
        // is false, and any other value is silent; e.g. type 2 never plays the sound.
        int noticeType = Cache.get("ws_notice_type", 3);
        if (noticeType == 1 || (noticeType == 3 && Cache.get("ws_ring_notice", Boolean.TRUE))) {
            Context context = AppContextProvider.getInstance().getContext();
            Ringtone ringtone = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            if (ringtone != null) {
                ringtone.play();
            }
        }
    }

    private class Listener extends WebSocketListener {
        @Override
        public void onMessage(WebSocket socket, String text) {
            // Posted to the main-looper handler because OkHttp calls listeners on its own threads,
            // and showing a banner touches views.
            handler.post(() -> onNotice(text));
        }

        @Override
        public void onClosing(WebSocket socket, int code, String reason) {
            // Answers the server's close with normal closure code 1000, so OkHttp can finish the
            // close and then deliver onClosed.
            socket.close(1000, null);
        }

        @Override
        public void onClosed(WebSocket socket, int code, String reason) {
            handler.post(() -> QYWebSocketManager.this.onClosed(socket));
        }

        @Override
        public void onFailure(WebSocket socket, Throwable t, Response response) {
            // A failure is handled like a close, so network errors also lead to a retry.
            handler.post(() -> QYWebSocketManager.this.onClosed(socket));
        }
    }
}
