/*
 * Shows one point on an AMap map inside a titled fragment and lets the user open that point in an
 * installed external map app. onViewCreated reads latitude, longitude, address, jumpSource and
 * entId from the host activity's intent, builds the map, then calls init for the address label and
 * register for the camera and marker. The address text is shared state: if the intent has none, an
 * asynchronous reverse geocode fills it later, and the external-map URIs use whatever value it
 * holds when tapped. The title bar's right action opens the map-app chooser built in doing.
 */
package com.galveza.component_map.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.altano.appresource.BaseFragment2;
import com.altano.appresource.color.BaseColorManager;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.ToastUtil;
import com.altano.appresource.util.Utils;
import com.altano.appresource.view.titlebar.ActionBean;
import com.altano.appresource.view.titlebar.TitleBarConfig;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.skin.SkinManager;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.galveza.component_map.R;
import com.galveza.flowbase.api.IDataSourceService;
import com.galveza.flowbase.api.util.CoreFlowServiceUtil;

import app.util.common.source.AppSourceUtil;

public class GdMapViewFragment extends BaseFragment2 {
    private TextureMapView mMapView;
    private AMap aMap;
    private TextView contentText;
    /**
     * Set once from intent extras in onViewCreated; the Tencent and AMap URIs use them as they
     * are, while Baidu gets them through gd2bd.
     */
    private double latitude, longitude;
    /**
     * Full address from the intent or the reverse geocode; the label may show a shortened copy,
     * but every URI encodes this full value.
     */
    private String infoWindowContent;
    /**
     * When it contains "#@", the label becomes a link that passes it with entId to the data-source
     * trace.
     */
    private String jumpSource;
    private String entId;

    /**
     * Builds the bottom-sheet chooser: the row of each of the three map apps that is not installed
     * is hidden, and count tallies the installed ones.
     */
    private void doing() {
        String packageName = AppSourceUtil.getSourceName(getActivity().getPackageName());
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(getActivity());
        bottomSheetDialog.setContentView(R.layout.qy_map_bottom_sheet_map_selector);
        int count = 0;
        if (!Utils.isAvailable(getActivity(), "com.baidu.BaiduMap")) {//传入指定应用包名
            bottomSheetDialog.findViewById(R.id.baidu_jump).setVisibility(View.GONE);
        } else {
            count++;
        }
        if (!Utils.isAvailable(getActivity(), "com.tencent.map")) {//传入指定应用包名
            bottomSheetDialog.findViewById(R.id.tencent_jump).setVisibility(View.GONE);
        } else {
            count++;
        }
        if (!Utils.isAvailable(getActivity(), "com.autonavi.minimap")) {//传入指定应用包名
            bottomSheetDialog.findViewById(R.id.gaode_jump).setVisibility(View.GONE);
        } else {
            count++;
        }
        // With none installed the sheet is never shown, so the user sees only the toast.
        if (count == 0) {
            // 说明没有安装支持的地图应用
            showToast(AppResourceUtils.getResourceString(R.string.qy_map_map_not_install));
            return;
        }
        bottomSheetDialog.show();
        // Listeners are attached after show; hidden rows are GONE, so their listeners cannot fire.
        // Each handler starts the app by URI and then dismisses the sheet.
        bottomSheetDialog.findViewById(R.id.baidu_jump).setOnClickListener(v -> {
            //唤起地图
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // The point is converted first; bd[0] is latitude and bd[1] longitude, matching the
            // location=lat,lon order in the Baidu URI.
            double[] bd = gd2bd(latitude, longitude);
            Uri uri = Uri.parse("baidumap://map/marker?location=" + bd[0] + "," + bd[1] + "&title=" + Uri.encode(infoWindowContent) + "&traffic=on");
            intent.setData(uri);
            startActivity(intent);
            bottomSheetDialog.dismiss();
        });
        bottomSheetDialog.findViewById(R.id.tencent_jump).setOnClickListener(v ->
                openTencentMap(packageName, bottomSheetDialog, v));

        bottomSheetDialog.findViewById(R.id.gaode_jump).setOnClickListener(v ->
                openGaodeMap(packageName, bottomSheetDialog, v));

        bottomSheetDialog.findViewById(R.id.cancel).setOnClickListener(v -> bottomSheetDialog.dismiss());
    }

    /**
     * 高德转百度坐标系
     *
     * @param lat 当前地图纬度
     * @param lon 当前地图经度
     */
    private double[] gd2bd(double lat, double lon) {

        // Works in polar form: z is the radius of (lon, lat) and theta its angle, each nudged by a
        // small sine or cosine term, then fixed offsets are added; the result is {latitude,
        // longitude}.
        double x_pi = 3.14159265358979324 * 3000.0 / 180.0;
        double x = lon, y = lat;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi);
        double bd_lat = z * Math.sin(theta) + 0.006;
        double bd_lon = z * Math.cos(theta) + 0.0065;
        return new double[]{bd_lat, bd_lon};
    }

    /**
     * 高德坐标转换中文
     */
    private void getAddressFromLatLng() {
        try {
            // Results arrive asynchronously on the listener, so the label stays empty until then;
            // if construction throws, the exception is only printed and the label stays empty.
            GeocodeSearch geocodeSearch = new GeocodeSearch(getActivity());
            geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                @Override
                public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                    // Only result code 1000 with a non-empty formatted address updates both the
                    // field and the label; any other outcome leaves them unchanged.
                    if (1000 == i && !TextUtils.isEmpty(regeocodeResult.getRegeocodeAddress().getFormatAddress())) {
                        infoWindowContent = regeocodeResult.getRegeocodeAddress().getFormatAddress();
                        contentText.setText(infoWindowContent);
                    }
                }

                @Override
                public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

                }
            });
            LatLonPoint latLonPoint = new LatLonPoint(latitude, longitude);
            // Queries the point with a search radius of 200, declaring the coordinates to be in
            // the AMap system.
            RegeocodeQuery regeocodeQuery = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
            geocodeSearch.getFromLocationAsyn(regeocodeQuery);
        } catch (AMapException e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开腾讯地图
     *
     * @param packageName             包名
     * @param bottomSheetDialog       dia
     * @param v                       传入的 view
     */
    private void openTencentMap(String packageName, BottomSheetDialog bottomSheetDialog, View v) {
        //唤起腾讯地图
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Uses the raw coordinates and passes packageName as referer; the title is URI-encoded so
        // spaces or '&' cannot break the query.
        Uri uri = Uri.parse("qqmap://map/marker?marker=coord:" + latitude + "," + longitude + ";" + "title:" + Uri.encode(infoWindowContent) + "&referer=" + packageName);
        intent.setData(uri);
        startActivity(intent);
        bottomSheetDialog.dismiss();
    }

    /**
     * Needs content_text from the layout, so it must run after setContentView.
     */
    private void init() {
        contentText = (TextView) findViewById(R.id.content_text);
        // 有数据
        if (!TextUtils.isEmpty(infoWindowContent)) {
            //去除省市信息
            if (infoWindowContent.contains("·")) {
                // Drops only the text up to the first '·', e.g. "Province·City·Road 5" shows
                // "City·Road 5"; the field itself keeps the full string.
                contentText.setText(infoWindowContent.substring(infoWindowContent.indexOf('·') + 1));
            } else {
                contentText.setText(infoWindowContent);
            }
        } else {
            // 根据 经纬度去请求具体的信息
            getAddressFromLatLng();
        }

        // Only a source containing "#@" turns the label into an underlined, themed link; otherwise
        // it stays plain and is not clickable.
        if (!TextUtils.isEmpty(jumpSource) && jumpSource.contains("#@")) {
            contentText.setTextColor(getResources().getColor(R.color.qy_mapx_theme_value));
            contentText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            contentText.getPaint().setAntiAlias(true);
            contentText.setOnClickListener(this::traceDatasource);
        }
    }


    /**
     * 打开高德地图
     *
     * @param packageName             包名
     * @param bottomSheetDialog       dia
     * @param view                    传入的 view
     */
    private void openGaodeMap(String packageName, BottomSheetDialog bottomSheetDialog, View view) {
        //唤起高德地图
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Opens AMap's viewMap with the raw coordinates, the encoded title as poiname and
        // packageName as sourceApplication.
        Uri uri = Uri.parse("androidamap://viewMap?sourceApplication=" + packageName
                + "&poiname=" + Uri.encode(infoWindowContent)
                + "&lat=" + latitude + "&lon=" + longitude + "&dev=" + 0);
        intent.setData(uri);
        startActivity(intent);
        bottomSheetDialog.dismiss();
    }

    /**
     * 追溯数据来源
     *
     * @param view 传入的view
     */
    private void traceDatasource(View view) {
        // When the service is absent, tapping does nothing. Only onFail is overridden here, which
        // toasts the exception message.
        IDataSourceService dataSourceService = CoreFlowServiceUtil.getDataSourceService();
        if (null != dataSourceService) {
            dataSourceService.datasourceTrace(entId, jumpSource).subscribe(new AyResponseCallback<Boolean>() {
                @Override
                public void onFail(ApiException e) {
                    ToastUtil.getInstance().showShortToast(e.message);
                }
            });
        }
    }

    @androidx.annotation.Nullable
    @Override
    public TitleBarConfig configTitleBar() {
        // The right text action carries the id R.id.action, which onBarActionClick checks.
        return new TitleBarConfig(R.string.qy_map_map_preview)
                .withBackGroundColor(BaseColorManager.getHeadColor())
                .withRightAction(new ActionBean(R.id.action,
                        R.string.qy_map_navigation, ActionBean.ActionType.TEXT));
    }


    @Override
    public int fragmentBgResId() {
        return SkinManager.Companion.getInstance().mainBgRes();
    }

    @Override
    public void onBarActionClick(@Nullable View v, @Nullable Integer id, @Nullable String tag) {
        super.onBarActionClick(v, id, tag);
        // Only the right title action opens the map-app chooser, after the base class has handled
        // the click.
        if (id == R.id.action) {
            doing();
        }
    }

    /**
     * The lifecycle methods forward to mMapView, which exists only once onViewCreated has run; the
     * null checks cover calls before that.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mMapView != null) {
            mMapView.onDestroy();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mMapView != null) {
            mMapView.onResume();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // 设置打开的Layout
        super.onViewCreated(view, savedInstanceState);
        setContentView(R.layout.qy_map_fragment_gaode_map);
        // Extras come from the host activity's intent, not from fragment arguments; missing
        // coordinates fall back to the defaults below, and missing strings stay null.
        Intent intent = getActivity().getIntent();
        // 默认北京市
        this.latitude = intent.getDoubleExtra("latitude", 39.912791);
        this.longitude = intent.getDoubleExtra("longitude", 116.403986);
        this.infoWindowContent = intent.getStringExtra("address");
        this.jumpSource = intent.getStringExtra("jumpSource");
        this.entId = intent.getStringExtra("entId");
        mMapView = (TextureMapView) findViewById(R.id.gaode_map_view);
        //在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，创建地图
        mMapView.onCreate(savedInstanceState);
        //初始化地图控制器对象
        aMap = mMapView.getMap();
        // 关闭缩放按钮
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);
        // Theme 2 follows the system night flag, 1 forces night and 0 forces normal; an unset key
        // reads as 0, and any other value leaves the map's default type.
        int theme = Cache.getAppConfig().decodeInt("app_theme", 0);
        switch (theme) {
            case 2:
                // 跟随系统
                int uiMode = getActivity().getResources().getConfiguration().uiMode;
                boolean isNightMode = (uiMode & Configuration.UI_MODE_NIGHT_YES) != 0;
                if (isNightMode) {
                    aMap.setMapType(AMap.MAP_TYPE_NIGHT);
                } else {
                    aMap.setMapType(AMap.MAP_TYPE_NORMAL);
                }
                break;
            case 1:
                aMap.setMapType(AMap.MAP_TYPE_NIGHT);
                break;
            case 0:
                aMap.setMapType(AMap.MAP_TYPE_NORMAL);
                break;
        }
        // init and register both read the fields set above, so they must run after the intent is
        // read and aMap exists.
        init();
        // 注册数据
        register();
    }

    /**
     * 注册地图数据
     */
    public void register() {
        // Centres the camera at zoom 15, tilt 0 and bearing 30, and drops one draggable marker
        // with hue 0 at the same point; dragging moves only the marker, never the stored
        // coordinates.
        LatLng latLng = new LatLng(latitude, longitude);
        final CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 15, 0, 30));
        aMap.moveCamera(cameraUpdate);
        MarkerOptions markerOption = new MarkerOptions().position(new LatLng(latitude, longitude))
                .icon(BitmapDescriptorFactory.defaultMarker(0))
                .draggable(true);
        aMap.addMarker(markerOption);
    }

}
