/*
 * Shows one location on a Baidu map with a marker and its address, and offers navigation through
 * external map apps that are installed. onCreate reads the coordinates, address, jumpSource and
 * entId from the Intent. initViews then sets up the header button, the address text and an
 * optional plugin link, and showMarker centers the map. When no address is supplied, reverse
 * geocoding fills it in later. The map view follows the activity's resume, pause and destroy, and
 * the geocoder is released on destroy.
 */
package com.galveza.component_chat.core;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.altano.appresource.BaseActivity;
import com.altano.appresource.plugin.PluginHandler;
import com.altano.appresource.plugin.PluginManager;
import com.altano.appresource.util.AppInstallUtils;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.galveza.component_chat.R;

/**
 * 地图位置查看界面
 */
public class MapViewActivity extends BaseActivity {

    private MapView mapView;  // 百度mapview
    private BaiduMap baiduMap;
    /**
     * Coordinates from the Intent, falling back to fixed defaults when the extras are absent. They
     * are also inserted as they stand into the navigation URIs.
     */
    private double latitude, longitude;
    /**
     * Built once from latitude and longitude in initViews. showMarker and reverse geocoding both
     * read it, so initViews must run before them.
     */
    private LatLng location;
    /**
     * Address from the Intent or from reverse geocoding. It can stay null, which encodedAddress
     * turns into an empty string.
     */
    private String address;
    private TextView addressView;
    /**
     * Passed through to the plugin. The address becomes a tappable link only when this value
     * contains "#@".
     */
    private String jumpSource;

    private String entId;
    /**
     * Created only when reverse geocoding is needed, which is why onDestroy checks it for null.
     */
    private GeoCoder geoCoder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qy_chat_activity_mapview, "地图详情");
        getBodyParent().setBackgroundColor(Color.WHITE);
        latitude = getIntent().getDoubleExtra("latitude", 39.912791);
        longitude = getIntent().getDoubleExtra("longitude", 116.403986);
        address = getIntent().getStringExtra("address");
        jumpSource = getIntent().getStringExtra("jumpSource");
        entId = getIntent().getStringExtra("entId");
        // initViews must come first because it creates location and baiduMap, which showMarker
        // uses.
        initViews();
        showMarker();
    }

    private void initViews() {
        View rightHeadView = View.inflate(this, R.layout.head_right_text_ui, null);
        final TextView rightView = (TextView) rightHeadView.findViewById(R.id.head_right_doing);
        rightHeadView.findViewById(R.id.head_right_voice).setVisibility(View.GONE);
        rightView.setText("导航");
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doing();
            }
        });
        setHeadRightView(rightHeadView);
        mapView = (MapView) findViewById(R.id.baidumap_mapview);
        addressView = (TextView) findViewById(R.id.content_text);
        baiduMap = mapView.getMap();
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        location = new LatLng(latitude, longitude);
        if (!TextUtils.isEmpty(address)) {
            // When the address contains a middle dot, only the text after the first dot is shown;
            // for example "A·B·C" displays "B·C".
            if (address.contains("·")) {
                addressView.setText(address.substring(address.indexOf('·') + 1));
            } else {
                addressView.setText(address);
            }
        } else {
            reverseGeocodeAddress();
        }

        // Styles the address in the primary color, underlined, and makes it clickable.
        if (!TextUtils.isEmpty(jumpSource) && jumpSource.contains("#@")) {
            addressView.setTextColor(getResources().getColor(R.color.colorPrimary));
            addressView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            addressView.getPaint().setAntiAlias(true);
            addressView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Looks up the plugin by class name, so a tap does nothing when it is not
                    // registered. Otherwise the plugin gets this activity, entId and jumpSource
                    // under the "datasource" action.
                    PluginHandler plugin = PluginManager.getPlugin("com.altano.coreflow.plugin.CoreflowPlugin");
                    if (plugin != null) {
                        plugin.handling("datasource", new Object[]{MapViewActivity.this, entId, jumpSource});
                    }
                }
            });
        }
    }

    public void showMarker() {
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory
                .fromResource(R.drawable.marker);
        // Places a non-draggable marker at zIndex 8 using the marker drawable.
        OverlayOptions optionA = new MarkerOptions().position(location).zIndex(8).icon(bitmapDescriptor).draggable(false);
        baiduMap.addOverlay(optionA);
        // Centers the map on the location at zoom level 17.
        MapStatusUpdate status = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(location).zoom(17).build());
        baiduMap.setMapStatus(status);
    }

    private void reverseGeocodeAddress() {
        // Asks for the address of the stored location. The reply arrives in the listener below,
        // which overwrites both address and the text view.
        geoCoder = GeoCoder.newInstance();
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(location));
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                address = reverseGeoCodeResult.getAddress();
                addressView.setText(address);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the map view together with the geocoder.
        mapView.onDestroy();
        if (geoCoder != null) {
            geoCoder.destroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    private String encodedAddress() {
        // Encodes the address as a URI query value. Null becomes an empty string, so the title
        // parameters end up empty rather than "null".
        return Uri.encode(address == null ? "" : address);
    }

    @Override
    public void doing() {
        super.doing();
        int installationNum = 3;
        final BottomSheetDialog sheet = new BottomSheetDialog(this);
        sheet.setContentView(R.layout.qy_chat_bottom_sheet_map_selector);
        if (!AppInstallUtils.isAppInstalled(this, "com.baidu.BaiduMap")) {
            sheet.findViewById(R.id.baidu_jump).setVisibility(View.GONE);
            installationNum--;
        }
        if (!AppInstallUtils.isAppInstalled(this, "com.tencent.map")) {
            sheet.findViewById(R.id.tencent_jump).setVisibility(View.GONE);
            installationNum--;
        }
        if (!AppInstallUtils.isAppInstalled(this, "com.autonavi.minimap")) {
            sheet.findViewById(R.id.gaode_jump).setVisibility(View.GONE);
            installationNum--;
        }
        if (installationNum == 0) {
            showToast("地图未安装");
            return;
        }
        sheet.show();
        // Each listener builds that app's ACTION_VIEW URI from the raw coordinates and the encoded
        // address, starts it, then dismisses the sheet. Hidden rows get listeners as well but
        // cannot be tapped.
        sheet.findViewById(R.id.baidu_jump).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("baidumap://map/marker?location=" + latitude + "," + longitude + "&" +
                        "title=" + encodedAddress() + "&traffic=on"));
                startActivity(intent);
                sheet.dismiss();
            }
        });
        sheet.findViewById(R.id.tencent_jump).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                // In this scheme the coordinates are joined by a comma and the title follows a
                // semicolon inside the marker parameter.
                intent.setData(Uri.parse("qqmap://map/marker?marker=coord:" + latitude + "," + longitude +
                        ";title:" + encodedAddress() + "&referer=示例应用"));
                startActivity(intent);
                sheet.dismiss();
            }
        });
        sheet.findViewById(R.id.gaode_jump).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                // Here latitude and longitude travel as separate lat and lon parameters, with the
                // encoded address as poiname.
                intent.setData(Uri.parse("androidamap://viewMap?sourceApplication=示例应用&poiname=" + encodedAddress() + "&lat="
                        + latitude + "&lon=" + longitude + "&dev=0"));
                startActivity(intent);
                sheet.dismiss();
            }
        });
        sheet.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sheet.dismiss();
            }
        });
    }
}
