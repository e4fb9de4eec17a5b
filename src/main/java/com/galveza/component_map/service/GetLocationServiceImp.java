/*
 * Provides device locations through AMap's location client as a routed service. init asks for
 * coarse and fine location permission and, once the request returns, builds and starts a client,
 * while callers queue callbacks with setCallBack. On the first location event every queued
 * callback is removed and called, then the client is stopped and destroyed, so a later request
 * needs init again. initSDK and agreeApi only set the API key and the privacy flags on the AMap
 * map and location libraries.
 */
package com.galveza.component_map.service;

import android.Manifest;
import android.content.Context;

import androidx.annotation.Keep;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.services.core.ServiceSettings;
import com.altano.permission.PermissionXUtil;
import com.galveza.export.component_map.AYLocation;
import com.galveza.export.component_map.GetLocationService;

import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

@Keep
@Route(path = "/map/api/GetLocationService")
public class GetLocationServiceImp implements GetLocationService, AMapLocationListener {
    /**
     * Null when no client is running; configALocationClient replaces it and stop clears it.
     */
    public AMapLocationClient aLocationClient;
    /**
     * Thread-safe queue of pending callbacks; callbacks added after a location event wait for the
     * next client that init starts.
     */
    public ConcurrentLinkedQueue<GetLocationCallback> queue;

    public GetLocationServiceImp() {
        queue = new ConcurrentLinkedQueue<>();
    }

    /**
     * The client is configured whatever the outcome, because allGranted and both lists are not
     * read.
     */
    private void onPermissionResult(Context context, boolean allGranted, List<String> grantedList, List<String> deniedList) {
        configALocationClient(context);
    }

    private void configALocationClient(Context context) {
        try {
            // Destroys any earlier client first, so repeated init calls leave only one client
            // listening.
            stop();
            aLocationClient = new AMapLocationClient(context);

            aLocationClient.setLocationListener(this);
            //设置定位参数
            //初始化定位参数
            AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
            //设置定位模式为Hight_Accuracy高精度模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置返回地址信息
            mLocationOption.setNeedAddress(true);
            //设置不只定位一次
            mLocationOption.setOnceLocation(false);
            //设置强制刷新WIFI
            mLocationOption.setWifiActiveScan(true);
            //设置不允许模拟位置
            mLocationOption.setMockEnable(false);
            //设置定位间隔,单位毫秒
            mLocationOption.setInterval(5 * 60 * 1000);
            //设置返回地址信息
            mLocationOption.setNeedAddress(true);
            //给定位客户端对象设置定位参数
            aLocationClient.setLocationOption(mLocationOption);
            // If the constructor or an option call throws, the exception is only printed and no
            // client is left running.
            start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestLocationPermission(Context context) {
        if (context == null) {
            return;
        }
        String[] permissions;
        permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        // 权限申请
        if (context instanceof FragmentActivity) {
            // Only a FragmentActivity can host the request; for any other context no permission is
            // asked and no client is created.
            PermissionXUtil.progressWithReason((FragmentActivity) context, permissions).request((allGranted, grantedList, deniedList) -> onPermissionResult(context, allGranted, grantedList, deniedList));
        }
    }

    @Override
    public void agreeApi(Context context, boolean b) {
        // Passes the same consent flag to both the map and the location library.
        MapsInitializer.updatePrivacyAgree(context, b);
        AMapLocationClient.updatePrivacyAgree(context, b);
    }

    @Override
    public void initMapType(String mapType) {

    }

    @Override
    public void init(Context context) {
        requestLocationPermission(context);
    }

    @Override
    public void initSDK(Context context, String s) {
        AMapLocationClient.setApiKey(s);
        MapsInitializer.setApiKey(s);
        ServiceSettings.getInstance().setApiKey(s);
        // Marks the privacy notice as both shown and containing the policy, for both libraries.
        MapsInitializer.updatePrivacyShow(context, true, true);
        AMapLocationClient.updatePrivacyShow(context, true, true);
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        try {
            // Drains the queue, so each callback receives at most one location. An exception in
            // one callback does not stop the rest. A failed fix (nonzero error code) is handed on
            // as a location with no address or city, so callers that check those see the failure.
            while (true) {
                GetLocationCallback callback = queue.poll();
                if (callback == null) {
                    break;
                }
                try {
                    callback.getLocation(aMapLocation.getErrorCode() == 0 ? TransLocationData.transData(aMapLocation) : new AYLocation());
                } catch (Exception ignored) {
                }
            }
        } catch (Exception ignored) {
        }
        // Runs after the queue is drained, even if a callback threw, so the client, although set
        // for repeated updates every 300000 ms, delivers only this one event.
        stop();
    }

    @Override
    public void setCallBack(GetLocationCallback callBack) {
        // A queued callback is served only by a later location event; without a running client it
        // waits.
        queue.offer(callBack);
    }


    @Override
    public void start() {
        if (aLocationClient != null) {
            aLocationClient.startLocation();
        }
    }

    @Override
    public void stop() {
        if (aLocationClient != null) {
            aLocationClient.stopLocation();
            aLocationClient.onDestroy();
            aLocationClient = null;
        }
    }
}
