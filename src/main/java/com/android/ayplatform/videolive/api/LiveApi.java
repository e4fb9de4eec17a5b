package com.android.ayplatform.videolive.api;

import com.alibaba.fastjson.JSON;
import com.altano.appresource.http.AyResponse;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.android.ayplatform.videolive.inter.VideoLiveService;

import io.reactivex.Observable;

/**
 * Live-show requests of the tenant server (BaseInfo.GALVEZA_VIDEO_LIVE_* paths). Each callback gets
 * the whole reply body; a reply whose status is not 200 reaches onFail with the server's message.
 */
public class LiveApi {

    private static VideoLiveService service() {
        return RetrofitManager.create(VideoLiveService.class);
    }

    private static void request(Observable<String> observable, AyResponseCallback<String> callback) {
        Rx.req(observable, LiveApi::checkStatus).subscribe(callback);
    }

    private static String checkStatus(String body) {
        AyResponse response = JSON.parseObject(body, AyResponse.class);
        if (response == null || response.status != 200) {
            throw new ApiException(response == null ? null : response.msg);
        }
        return body;
    }

    /**
     * The anchor's sign-in: result holds the new room's roomId and the TRTC user signature (sig).
     */
    public static void createRoom(String entId, int sdkAppId, AyResponseCallback<String> callback) {
        request(service().getGalveZaVideoLiveAnchorInit(entId, sdkAppId), callback);
    }

    /**
     * An audience member's sign-in to a room: result holds the TRTC user signature (sig) and the
     * episodeInfo of the live.
     */
    public static void enterRoom(String entId, int sdkAppId, int roomId, AyResponseCallback<String> callback) {
        request(service().getGalveZaVideoLiveAudienceInit(entId, sdkAppId, roomId), callback);
    }

    /**
     * Starts the live of the anchor's room; result holds the episodeId of this live.
     */
    public static void getEpisodeId(String entId, int roomId, AyResponseCallback<String> callback) {
        request(service().getGalveZaVideoLiveStart(entId, roomId), callback);
    }

    /**
     * Reports an audience member's participation (action type 1: joined) in the live.
     */
    public static void reportLiveStatus(String entId, int type, int episodeId, AyResponseCallback<String> callback) {
        request(service().getGalveZaVideoLiveAttend(entId, type, episodeId), callback);
    }

    /**
     * Ends the anchor's live.
     */
    public static void endLive(String entId, int episodeId, AyResponseCallback<String> callback) {
        request(service().getGalveZaVideoLiveEnd(entId, episodeId), callback);
    }
}
