/*
 * Lets the user pick a place on an AMap map and hands it back to the host activity as a result
 * Intent. Once fine-location permission is granted and GPS is on, initView builds the bottom-sheet
 * list, the search box and map touch handling, and it may start a single location fix. A fix, a
 * preset point or a map drag leads to regeocodeQuery, and its reply rebuilds mInfoList from the
 * point itself plus nearby POIs. Typing runs a keyword POI search into mSearchInfoList, and
 * inSearchMode and outSearchMode switch the adapter between the two lists. selectPoi holds the
 * current choice; the title-bar action either returns it directly or first saves a cropped map
 * screenshot and returns that file's path with it.
 */
package com.galveza.component_map.fragment;

import android.Manifest;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.altano.appresource.BaseFragment2;
import com.altano.appresource.color.BaseColorManager;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.ToastUtil;
import com.altano.appresource.view.titlebar.ActionBean;
import com.altano.appresource.view.titlebar.TitleBarConfig;
import com.altano.base.cache.Cache;
import com.altano.base.utils.FileUtil;
import com.altano.base.utils.ScreenUtils;
import com.altano.permission.PermissionXUtil;
import com.altano.skin.SkinManager;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.galveza.component_map.R;
import com.galveza.component_map.adapter.PlaceListAdapter;
import com.galveza.fontlib.IconTextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import com.blankj.utilcode.util.CloseUtils;

/**
 * Acts as its own listener for reverse-geocode replies, POI search replies and map screenshots, so
 * all async results come back through the overrides below.
 */
public class GdMapLocationFragment extends BaseFragment2 implements  GeocodeSearch.OnGeocodeSearchListener, PoiSearch.OnPoiSearchListener, AMap.OnMapScreenShotListener {

    private static final int LOCATION_CODE = 102;
    public TextureMapView mMapView;
    public AMap aMap;
    /**
     * Taken from the "canMoveMap" extra, true by default. When false, initView hides the search
     * bar, shows overTouchView and never installs touchListener, so dragging the map does not
     * re-geocode.
     */
    private boolean canMoveMap = true;

    /**
     * Overwritten in readIntent by the "locType" extra, and set back to "bd09ll" when that extra
     * is missing or empty.
     */
    private String locType = "bd09ll";

    public AMapLocationClient locationClient;
    /**
     * True until the first accepted fix. onResetLocationClick sets it back so the next fix
     * recenters the camera and records a new mLocationLatLng.
     */
    public boolean isFirstLoc = true;

    public RecyclerView listView;
    private BottomSheetBehavior behavior;
    public ImageView locIcon;
    public ImageView resetLocation;
    public RelativeLayout layoutTop;

    public View overTouchView;
    /**
     * Set from each accepted location fix and each reverse geocode. It limits keyword searches to
     * one city and is copied onto every geocoded POI.
     */
    public String currentCity = "";
    //定位点还是搜索点

    public boolean isSearchMode = false;

    public PlaceListAdapter customListAdpter;
    /**
     * Built only by the first reverse geocode after it becomes null (at start or on reset). It
     * also centres the 3000 m keyword search bound.
     */
    public PoiItem currentPoi;
    /**
     * The place that sendMessage returns. It is cleared on entering search mode, and doing()
     * refuses to continue while it is null.
     */
    public PoiItem selectPoi;
    /**
     * List the adapter shows outside search mode: the geocoded point first, then nearby POIs. The
     * adapter keeps this same reference, so clear and add calls show up after
     * notifyDataSetChanged.
     */
    public ArrayList<PoiItem> mInfoList;
    public ArrayList<PoiItem> mSearchInfoList;

    public LatLng mLocationLatLng;
    /**
     * Set to true whenever a list entry is picked, either by tap or by selectFirstPoi.
     */
    public boolean isSelectLocationClick = false;


    /**
     * Built from the "extraPoi" bundle. When present, the first location callback centres on it
     * instead of the device, even if the fix reported an error.
     */
    public PoiItem extraPoi;
    public GeocodeSearch mGeoCoder;
    /**
     * latitude and longitude stay 0 unless both extras are given. A non-zero pair makes initView
     * centre on it without starting a location fix.
     */
    public double latitude;

    public double longitude;
    private String actionName;
    public View cancel;

    public EditText edit;
    public IconTextView clear;
    /**
     * query and geocodeQuery are the latest keyword and nearby searches. onPoiSearched compares
     * each reply's query with them to decide which list the results go to.
     */
    private PoiSearch.Query query;
    private PoiSearch.Query geocodeQuery;
    public PoiSearch poiSearch;
    private PoiResult poiResult;


    /**
     * Request code for the system location-settings screen; onActivityResult matches on it to
     * re-check GPS.
     */
    private int REQ_LOCATION = 0X122;
    /**
     * district, province, street and streetNumber come from the latest reverse geocode and are
     * passed back unchanged by sendMessage.
     */
    public String district ;
    public String province ;
    public String street ;
    public String streetNumber;




    /**
     * Sets up the map before asking for permission. Every view field except mMapView and aMap
     * stays null until initView runs from the permission or settings callback.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setContentView(R.layout.qy_map_fragment_gaode_location);
        // Must run before initView, which reads canMoveMap, latitude, longitude and extraPoi.
        readIntent();
        //获取地图控件引用
        mMapView = (TextureMapView) findViewById(R.id.bmapView);
        // The map view needs the saved state passed on here to restore itself.
        mMapView.onCreate(savedInstanceState);
        aMap = mMapView.getMap();
        // Theme 0 gives the normal map and 1 the night map; 2 follows the system night mode. Any
        // other value leaves the map type the SDK starts with.
        int Theme = Cache.getAppConfig().decodeInt("app_theme", 0);

        switch (Theme) {
            case 0:
                aMap.setMapType(AMap.MAP_TYPE_NORMAL);
                break;
            case 1:
                aMap.setMapType(AMap.MAP_TYPE_NIGHT);
                break;
            case 2:
                // Tests the UI_MODE_NIGHT_YES bit within uiMode.
                boolean isNight = (getActivity().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_YES) != 0;
                if (isNight) {
                    //夜间模式
                    aMap.setMapType(AMap.MAP_TYPE_NIGHT);
                } else {
                    //日间模式
                    aMap.setMapType(AMap.MAP_TYPE_NORMAL);
                }
                break;
        }
        // initView only runs if permission is granted and GPS is on; otherwise the settings dialog
        // appears. If permission is denied, nothing further happens.
        methodRequiresPermission();

    }

    /**
     * Animates to zoom 15, tilt 0, bearing 30. Only a finger lift in touchListener triggers a
     * reverse geocode, so camera moves made from code do not change the list.
     */
    private void cameraMove(double lat, double lng) {
        CameraUpdate mCameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(lat, lng), 15, 0, 30));
        aMap.animateCamera(mCameraUpdate);
    }


    /**
     * Called with the map image that doing() requested. The image is cropped around the centre
     * marker and written as JPEG quality 80 to the app directory, named "map_" plus a
     * yyyyMMddHHmmss timestamp. The result is sent only if compress reports success.
     */
    @Override
    public void onMapScreenShot(Bitmap bitmap) {
        FileOutputStream fos = null;
        Bitmap croBitmap = null;
        // cropBitmap recycles the original bitmap, so only croBitmap may be used after this.
        croBitmap = cropBitmap(bitmap);
        final SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        String path = null;
        try {

            //判断屏幕是否正确获取了截图
            if (croBitmap != null) {
                FileUtil.createDir(FileUtil.getAppPath());
                path = FileUtil.getAppPath()+File.separator+"map_" + df.format(new Date()) + ".jpeg";
                fos = new FileOutputStream(path);
                // The stream is closed here on success and closed again through CloseUtils in
                // finally, which covers the exception paths.
                boolean isSuccess = croBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                //存储图片到指定路径
                fos.flush();
                fos.close();
                if (isSuccess) {
                    sendMessage(path);
                } else {
                    ToastUtil.getInstance().showShortToast(getResources().getString(R.string.qy_map_send_error));
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            ToastUtil.getInstance().showShortToast(getResources().getString(R.string.qy_resource_file_no_find));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Once written, the cropped copy is no longer needed, so it is recycled whether or not
            // the write succeeded.
            if (croBitmap != null) {
                croBitmap.recycle();
            }
            CloseUtils.closeIO(fos);
        }
    }

    /**
     * Checks only the GPS provider; network location being on does not count. A missing
     * LocationManager is treated as off.
     */
    private boolean checkGpsIsOpen() {
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null)
            return false;
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    private void onSearchClick(View view) {
        inSearchMode();
    }


    /**
     * Cuts a region from the middle of the screenshot and stamps the marker icon on it. For a
     * 1080x1920 shot, booth_size = 540, x = (1080-540-50)/2 = 245, y = (1920-540)/2 = 690, and the
     * crop is 640x540. The icon is decoded at one third of its size and drawn so its bottom-right
     * corner sits at the crop's centre.
     */
    public Bitmap cropBitmap(Bitmap original) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 3;
        Bitmap map = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.icon_marker, options);
        final int booth_size = original.getWidth() / 2;
        final Bitmap bitmapSource = Bitmap.createBitmap(original, (original.getWidth() - booth_size - 50) / 2, (original.getHeight() - booth_size) / 2,
                booth_size + 100, booth_size);
        Canvas canvas = new Canvas(bitmapSource);
        canvas.drawBitmap(map, canvas.getWidth() / 2 - map.getWidth(), canvas.getHeight() / 2 - map.getHeight(), null);
        // Both source bitmaps are recycled, so callers must not touch original afterwards.
        original.recycle();
        map.recycle();
        return bitmapSource;
    }


    @Override
    public int fragmentBgResId() {
        return SkinManager.Companion.getInstance().mainBgRes();
    }

    @Override
    public void onBarActionClick(@Nullable View barView, @Nullable Integer actionId, @Nullable String actionName) {
        super.onBarActionClick(barView, actionId, actionName);
        // R.id.action is the right-hand title-bar button added in configTitleBar.
        if (actionId == R.id.action) {

            doing();
        }
    }


    /**
     * Returns the selection. If the button label equals the "send" string, a screenshot is taken
     * first and its path is returned from onMapScreenShot; otherwise the result goes out with an
     * empty path.
     */
    public void doing() {
        if (selectPoi == null) {
            showToast(AppResourceUtils.getResourceString(R.string.qy_map_no_choose_position));
            return;
        }
        if (AppResourceUtils.getResourceString(R.string.qy_resource_send).equals(actionName)) {
            aMap.getMapScreenShot(this);
        } else {
            sendMessage("");
        }
    }

    @Nullable
    @Override
    public TitleBarConfig configTitleBar() {
        // The right button shows actionName from the intent, or the generic confirm string when
        // none was given.
        return new TitleBarConfig(R.string.qy_map_choose_location)
                .withBackGroundColor(BaseColorManager.getHeadColor())
                .withRightAction(
                        new ActionBean(R.id.action, TextUtils.isEmpty(actionName) ? AppResourceUtils.getResourceString(R.string.qy_resource_sure) : actionName, ActionBean.ActionType.TEXT)
                );
    }

    /**
     * Handles each reverse-geocode reply. Only code 1000 with an address is used; anything else
     * leaves the list as it was.
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        if (rCode != 1000 || result == null || result.getRegeocodeAddress() == null) {
            return;
        }


        // The list is rebuilt on every geocode, so entries from an earlier point never remain.
        mInfoList.clear();
        // The first geocode after start or reset makes the "current place" entry and stores it in
        // currentPoi. Later ones make a "located place" entry without replacing currentPoi, so the
        // search bound stays at the first point.
        if (currentPoi == null) {
            currentPoi = new PoiItem("", result.getRegeocodeQuery().getPoint(),
                    getResources().getString(R.string.qy_resource_current_place),
                    result.getRegeocodeAddress().getFormatAddress());
            currentPoi.setDirection(result.getRegeocodeAddress().getFormatAddress());
            currentPoi.setCityName(result.getRegeocodeAddress().getCity());
            selectPoi = currentPoi;
            //默认选择位置
            mInfoList.add(selectPoi);
        } else {
            PoiItem geoPoi = new PoiItem("", result.getRegeocodeQuery().getPoint(),
                    getResources().getString(R.string.qy_resource_locate_place),
                    result.getRegeocodeAddress().getFormatAddress());
            geoPoi.setDirection(result.getRegeocodeAddress().getFormatAddress());
            geoPoi.setCityName(result.getRegeocodeAddress().getCity());
            selectPoi = geoPoi;
            mInfoList.add(selectPoi);
        }
        currentCity = result.getRegeocodeAddress().getCity();
        this.district = result.getRegeocodeAddress().getDistrict();
        this.province = result.getRegeocodeAddress().getProvince();
        // Street fields come from the street-number part of the address and go back to the caller
        // with any selection.
        this.street = result.getRegeocodeAddress().getStreetNumber().getStreet();
        this.streetNumber = result.getRegeocodeAddress().getStreetNumber().getNumber();

        // When the geocoder returns no POIs, a nearby keyword search on the formatted address runs
        // instead. Its results are appended later in the geocodeQuery branch of onPoiSearched.
        if (result.getRegeocodeAddress().getPois().size() != 0) {
            for (PoiItem info : result.getRegeocodeAddress().getPois()) {
                info.setCityName(currentCity);
                mInfoList.add(info);
            }
        } else {
            geocodeSearchPoiList(result.getRegeocodeAddress().getFormatAddress(), result.getRegeocodeQuery().getPoint(), currentCity);
        }

        if (!isSearchMode) {
            listView.smoothScrollToPosition(0);
            // Marks the geocoded point, entry 0, as selected to match selectPoi set above.
            customListAdpter.selector = 0;
            customListAdpter.notifyDataSetChanged();

        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //在fragment执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }

    }

    /**
     * Handles the return from the location-settings screen opened by toOpenGps.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The settings screen gives no result, so GPS is checked again on return.
        if (requestCode == REQ_LOCATION) {
            if (checkGpsIsOpen()) {
                // Initializes the views now that GPS is on. If it is still off, the dialog is
                // shown again, and this repeats until GPS is enabled or the user cancels.
                initView();
            } else {
                toOpenGps();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //在fragment执行onResume时执行mMapView.onResume ()，实现地图生命周期管理
        if (mMapView != null) {
            mMapView.onResume();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        //在fragment执行onPause时执行mMapView.onPause ()，实现地图生命周期管理
        if (mMapView != null) {
            mMapView.onPause();
        }

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        //在fragment执行onSaveInstanceState时执行mMapView.onSaveInstanceState (outState)，实现地图生命周期管理
        mMapView.onSaveInstanceState(outState);
    }

    private void onCancelClick(View view) {
        outSearchMode();
    }

    private void onClearClick(View view) {
        edit.setText("");
    }

    /**
     * Sets isFirstLoc and clears currentPoi, then asks for a new fix. The fix recenters the camera
     * and its geocode rebuilds the "current place" entry. The button hides until the next map drag
     * shows it again.
     */
    private void onResetLocationClick(View view) {

        // locationClient is null if initView failed to create it.
        if (locationClient != null) {
            isFirstLoc = true;
            currentPoi = null;
            locationClient.startLocation();
            resetLocation.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Switches the list to search results. selectPoi is cleared, so confirming fails until a
     * search result is tapped.
     */
    private void inSearchMode() {
        isSearchMode = true;
        selectPoi = null;
        customListAdpter.setListData(mSearchInfoList);
        findViewById(R.id.in_search).setVisibility(View.GONE);
        edit.setEnabled(true);
        cancel.setVisibility(View.VISIBLE);
        // Expands the bottom sheet so the results have room above the keyboard.
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        //获取焦点
        edit.requestFocus();
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(edit, 0);
    }


    /**
     * Returns to the geocoded list. Clearing the text fires afterTextChanged, which empties the
     * search results.
     */
    private void outSearchMode() {
        isSearchMode = false;
        customListAdpter.setListData(mInfoList);
        findViewById(R.id.in_search).setVisibility(View.VISIBLE);
        cancel.setVisibility(View.GONE);
        edit.setText("");
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(edit.getWindowToken(), 0);
        edit.clearFocus();
        edit.setEnabled(false);

        // Posted so the first entry is selected on a later UI pass, after the adapter has taken
        // the swapped list.
        listView.post(new Runnable() {
            @Override
            public void run() {
                selectFirstPoi();
            }
        });
    }

    /**
     * Selects entry 0 of the restored list and moves the camera there. With an empty list,
     * selectPoi stays null after leaving search mode.
     */
    private void selectFirstPoi() {
        if (mInfoList.size() > 0) {
            customListAdpter.clearSelection(0);
            PoiItem info = (PoiItem) customListAdpter.getItem(0);
            LatLng location = new LatLng(info.getLatLonPoint().getLatitude(), info.getLatLonPoint().getLongitude());
            selectPoi = info;
            isSelectLocationClick = true;
            cameraMove(location.latitude, location.longitude);


        }
    }

    /**
     * Binds the views, the bottom sheet and the list, then decides how locating starts. Runs once
     * GPS and permission are confirmed, and must finish before any list, search or touch callback
     * fires.
     */
    private void initView() {


        layoutTop = (RelativeLayout) findViewById(R.id.layout_top);
        listView = (RecyclerView) findViewById(R.id.poi_list);
        locIcon = (ImageView) findViewById(R.id.loc_icon);
        resetLocation = (ImageView) findViewById(R.id.reset_location);
        overTouchView = findViewById(R.id.overTouchView);
        behavior = BottomSheetBehavior.from(findViewById(R.id.layout_bottom));
        // While the sheet slides, the top area shrinks and the map shifts up. fixHeight and
        // ogHeight are captured on the first slide, so ogHeight is the height before any drag.
        behavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            public int fixHeight = 0;
            public int ogHeight = 0;

            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                ViewGroup.LayoutParams layoutParams = layoutTop.getLayoutParams();

                if (fixHeight == 0) {
                    fixHeight = ScreenUtils.dp2px(getActivity(), 250);
                }
                if (ogHeight == 0) {
                    ogHeight = layoutTop.getMeasuredHeight();
                }
                // Example: ogHeight 1000 px, 250 dp = 750 px, offset 1 gives a height of 250 and a
                // map shift of -375 px. At offset 0 both return to their starting values.
                layoutParams.height = (int) (ogHeight - fixHeight * slideOffset);
                layoutTop.setLayoutParams(layoutParams);
                mMapView.setTranslationY(-(int) (fixHeight / 2 * slideOffset));
            }

        });
        // Only a movable map gets the search bar and the touch listener that re-geocodes after a
        // drag. A fixed map instead gets a taller 500 dp list.
        if(canMoveMap){
            findViewById(R.id.search_layout).setVisibility(View.VISIBLE);
            aMap.setOnMapTouchListener(touchListener);
        }else{
            listView.getLayoutParams().height = ScreenUtils.dp2px(getActivity(),500);
            findViewById(R.id.search_layout).setVisibility(View.GONE);
            overTouchView.setVisibility(View.VISIBLE);
        }
        findViewById(R.id.in_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSearchClick(v);
            }
        });
        mInfoList = new ArrayList<>();
        mSearchInfoList = new ArrayList<>();
        //构造 GeocodeSearch 对象，并设置监听
        try {
            mGeoCoder = new GeocodeSearch(getActivity());
            mGeoCoder.setOnGeocodeSearchListener(this);
        } catch (AMapException e) {
            e.printStackTrace();
        }
        // The adapter starts on mInfoList; the two mode switches and the search callbacks later
        // change it with setListData.
        customListAdpter = new PlaceListAdapter(getLayoutInflater(), mInfoList);
        customListAdpter.setOnItemClickListener((view, position, holder) -> onPoiItemClick(view, position, holder));
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        listView.setAdapter(customListAdpter);
        resetLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onResetLocationClick(v);
            }
        });
        try {
            // A preset point creates and configures the client inside a post but never starts it,
            // so myListener never runs here. The camera just moves to the given point.
            if (latitude != 0 && longitude != 0) {
                mMapView.post(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            //初始化定位
                            locationClient = new AMapLocationClient(getActivity());
                            //设置定位回调监听
                            locationClient.setLocationListener(myListener);
                            setLocationOption();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        cameraMove(latitude, longitude);
                    }
                });

            } else {

                // Without a preset point a fix is requested right away. setLocationOption makes it
                // a single fix, and myListener handles it.
                locationClient = new AMapLocationClient(getActivity());
                //设置定位回调监听
                locationClient.setLocationListener(myListener);
                setLocationOption();
                locationClient.startLocation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        edit = (EditText) findViewById(R.id.edit);
        clear = (IconTextView) findViewById(R.id.clear_btn);
        cancel = findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelClick(v);
            }
        });
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClearClick(v);
            }
        });
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            // Each non-empty edit starts a new search and replaces query, so only the latest
            // search's results are accepted. Empty text hides the results.
            @Override
            public void afterTextChanged(Editable s) {
                clear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                if (s.length() > 0) {
                    searchPoiList(edit.getText().toString());
                } else {
                    mSearchInfoList.clear();
                    customListAdpter.setSearchShow(false);
                    customListAdpter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Keyword search limited to currentCity, returning the first page of up to 20 results to
     * onPoiSearched.
     */
    private void searchPoiList(String key) {

        query = new PoiSearch.Query(key, "", currentCity);
        query.setPageSize(20);
        query.setPageNum(0);

        try {
            poiSearch = new PoiSearch(getActivity(), query);
            poiSearch.setOnPoiSearchListener(this);
            // Searches within 3000 m of currentPoi. Before a reverse geocode has run, currentPoi
            // is null and the search is not bounded.
            if (currentPoi != null) {
                PoiSearch.SearchBound bound = new PoiSearch.SearchBound(currentPoi.getLatLonPoint(), 3000, true);
                poiSearch.setBound(bound);
            }
            poiSearch.searchPOIAsyn();
        } catch (AMapException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMapScreenShot(Bitmap bitmap, int i) {

    }


    /**
     * Selects the tapped entry, hides the keyboard and moves the camera there. Camera moves made
     * from code do not re-geocode, so the list stays as it is.
     */
    private void onPoiItemClick(View view, int position, RecyclerView.ViewHolder holder) {
        isSelectLocationClick = true;
        customListAdpter.clearSelection(position);
        PoiItem info = (PoiItem) customListAdpter.getItem(position);
        LatLng location = new LatLng(info.getLatLonPoint().getLatitude(), info.getLatLonPoint().getLongitude());
        selectPoi = info;
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(edit.getWindowToken(), 0);
        cameraMove(location.latitude, location.longitude);

    }


    /**
     * Routes POI results by the query that produced them. Results for an older keyword query match
     * neither field and are dropped.
     */
    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        if (i == 1000) {
            if (poiResult == null) {
                return;
            }
            if (poiResult.getQuery() == null) {
                return;
            }
            //判断是否是当前的搜索
            if (poiResult.getQuery().equals(query)) {
                this.poiResult = poiResult;
                // mSearchInfoList now points at the result's list, so a later inSearchMode shows
                // these results. An empty result leaves the previous results on screen.
                mSearchInfoList = poiResult.getPois();
                poiResult.getSearchSuggestionCitys();
                if (mSearchInfoList != null && mSearchInfoList.size() > 0) {
                    customListAdpter.setListData(mSearchInfoList);
                    customListAdpter.notifyDataSetChanged();
                    //更新界面
                }
            } else if (poiResult.getQuery().equals(geocodeQuery)) {
                //获取到周边后更新数据
                mInfoList.addAll(poiResult.getPois());
                customListAdpter.notifyDataSetChanged();
            }


        }

    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {


    }

    /***
     * 根据经纬度反地址解析
     *
     * @param lat 纬度
     * @param lng 经度
     */
    private void regeocodeQuery(double lat, double lng) {

        // Reverse geocodes within a 600 m radius; the reply arrives in onRegeocodeSearched.
        LatLonPoint latLonPoint = new LatLonPoint(lat, lng);
        RegeocodeQuery regeocodeQuery = new RegeocodeQuery(latLonPoint, 600f,
                GeocodeSearch.AMAP);

        regeocodeQuery.setPoiType("base");
        mGeoCoder.getFromLocationAsyn(regeocodeQuery);
    }

    //附近地址搜索
    private void geocodeSearchPoiList(String tag, LatLonPoint point, String cityName) {

        // Fallback used when a geocode returns no POIs: the formatted address is the keyword, up
        // to 10 results, with the geocoded point as the search location.
        geocodeQuery = new PoiSearch.Query(tag, "", cityName);
        geocodeQuery.setPageSize(10);
        geocodeQuery.setPageNum(0);
        geocodeQuery.setLocation(point);
        try {
            poiSearch = new PoiSearch(getActivity(), geocodeQuery);
            poiSearch.setOnPoiSearchListener(this);
            poiSearch.searchPOIAsyn();
        } catch (AMapException e) {
            e.printStackTrace();
        }
    }




    /**
     * Requires selectPoi to be non-null, which doing() checks. The address parts are from the
     * latest reverse geocode, not from selectPoi, so they can describe a different point than a
     * chosen search result.
     */
    private void sendMessage(String locPath) {
        Intent intent = new Intent();
        intent.putExtra("latitude", selectPoi.getLatLonPoint().getLatitude());
        intent.putExtra("longitude", selectPoi.getLatLonPoint().getLongitude());
        intent.putExtra("name", selectPoi.getTitle());
        intent.putExtra("address", selectPoi.getSnippet());
        intent.putExtra("city", selectPoi.getCityName());
        intent.putExtra("locPath", locPath);
        intent.putExtra("district",this.district);
        intent.putExtra("province",this.province);
        intent.putExtra("street",this.street);
        intent.putExtra("streetNumber",this.streetNumber);

        getActivity().setResult(Activity.RESULT_OK, intent);
        // Finishing straight after setResult delivers the result to the calling activity.
        this.finish();
    }

    /**
     * 实现定位回调
     */
    private AMapLocationListener myListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            // A fix is accepted when it has no error, or whenever extraPoi is set. On the first
            // fix the client stops and the camera centres on extraPoi if present, otherwise on the
            // device.
            if (location != null && (location.getErrorCode() == 0 || extraPoi != null) && mMapView != null) {
                currentCity = location.getCity();
                if (isFirstLoc) {
                    //第一次定位
                    isFirstLoc = false;
                    mLocationLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                    //定位
                    locationClient.stopLocation();
                    if(extraPoi != null){
                        cameraMove(extraPoi.getLatLonPoint().getLatitude(),extraPoi.getLatLonPoint().getLongitude());
                        // With a preset place, the list is built around that place, and the return
                        // skips geocoding the device position.
                        regeocodeQuery(extraPoi.getLatLonPoint().getLatitude(),extraPoi.getLatLonPoint().getLongitude());
                        return;
                    }
                    cameraMove(location.getLatitude(), location.getLongitude());

                }
                // Geocodes mLocationLatLng, the position stored by the first fix since the last
                // reset, not the location passed to this call.
                regeocodeQuery(mLocationLatLng.latitude, mLocationLatLng.longitude);
            }
        }
    };
    /**
     * Re-geocodes the camera centre when a finger lifts, but only if a move came after the last
     * press. For example, DOWN sets false, MOVE sets true and UP geocodes; a plain tap of DOWN
     * then UP does nothing.
     */
    public AMap.OnMapTouchListener touchListener = new AMap.OnMapTouchListener() {

        public boolean isReverseGeoCode = true;

        @Override
        public void onTouch(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (!isReverseGeoCode) {
                    return;
                }
                //手指抬起
                regeocodeQuery(aMap.getCameraPosition().target.latitude, aMap.getCameraPosition().target.longitude);
                resetLocation.setVisibility(View.VISIBLE);
                jumpAnimation();
                // The marker dims to 0.6 while dragging and goes back to full opacity here.
                locIcon.setAlpha(1.0f);
            } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                isReverseGeoCode = false;
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                locIcon.setAlpha(0.6f);
                isReverseGeoCode = true;
            }
        }
    };

    /**
     * Makes the centre marker jump: it rises by the dp10 dimension at the halfway point and comes
     * back down over 400 ms.
     */
    private void jumpAnimation(){
        final float jumpDis = getResources().getDimension(R.dimen.dp10);

        PropertyValuesHolder yValuesHolder = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_Y,
                Keyframe.ofFloat(0f, 0f),
                Keyframe.ofFloat(0.5f, -jumpDis),
                Keyframe.ofFloat(1f, 0f));
        final ObjectAnimator translationYAnimator = ObjectAnimator.ofPropertyValuesHolder(locIcon, yValuesHolder);
        AccelerateInterpolator mInterpolator = new AccelerateInterpolator();
        translationYAnimator.setInterpolator(mInterpolator);
        translationYAnimator.setDuration(400);
        translationYAnimator.start();
    }

    /**
     * 设置参数
     */
    private void setLocationOption() {
        //初始化定位蓝点样式类
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        //定位蓝点展示模式
        myLocationStyle.myLocationType(2);
        // The location dot's accuracy circle has a fully transparent border and fill.
        myLocationStyle.strokeColor(Color.argb(0,0,0,0));//设置定位蓝点精度圆圈的边框颜色的方法。
        myLocationStyle.radiusFillColor(Color.argb(0,0,0,0));//设置定位蓝点精度圆圈的填充颜色的方法。
        aMap.setMyLocationStyle(myLocationStyle);
        // Requires locationClient to exist, because the option is set on it at the end.
        aMap.setMyLocationEnabled(false);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        //设置定位模式为Hight_Accuracy高精度模式
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mOption.setNeedAddress(true);
        // Single-fix mode means each startLocation call produces one callback, which is why the
        // reset button calls it again.
        mOption.setOnceLocation(true);//可选，设置是否单次定位
        mOption.setWifiActiveScan(true);//可选，设置是否开启wifi扫描
        mOption.setMockEnable(false);//可选，设置是否允许模拟位置
        mOption.setInterval(2000);//可选，设置定位间隔为2秒
        mOption.setNeedAddress(true);
        locationClient.setLocationOption(mOption);


    }

    /**
     * Reads the caller's options. latitude and longitude are only set when both extras are
     * present, so a single coordinate is ignored.
     */
    private void readIntent() {
        Intent intent = getActivity().getIntent();
        canMoveMap = intent.getBooleanExtra("canMoveMap", true);
        locType = intent.getStringExtra("locType");
        if (intent.hasExtra("latitude") && intent.hasExtra("longitude")) {
            latitude = intent.getDoubleExtra("latitude", 39.912791);
            longitude = intent.getDoubleExtra("longitude", 116.403986);
        }
        actionName = intent.getStringExtra("actionName");
        Bundle bundle = getActivity().getIntent().getParcelableExtra("extraPoi");
        if(bundle != null){

            // The bundle's "y" is used as latitude and "x" as longitude. "name" goes into the ad
            // name and "address" into the direction; title and snippet stay empty.
            extraPoi = new PoiItem("",new LatLonPoint(bundle.getDouble("y"),bundle.getDouble("x")),"","");
            extraPoi.setDirection(bundle.getString("address"));
            extraPoi.setAdName(bundle.getString("name"));
            extraPoi.setCityName(bundle.getString("city"));
        }

        if (TextUtils.isEmpty(locType)) {
            locType = "bd09ll";
        }
    }

    /**
     * Requests fine location with a reason shown. Only full grant continues, and only to initView
     * when GPS is on; otherwise the settings dialog is shown.
     */
    private void methodRequiresPermission() {
        PermissionXUtil.progressWithReason(this,Manifest.permission.ACCESS_FINE_LOCATION)
                .request((allGranted, grantedList, deniedList) -> {
                    if(allGranted){
                        if(checkGpsIsOpen()){
                            initView();
                        }else{
                            toOpenGps();
                        }
                    }
                });
    }
    /**
     * Asks the user to turn on location. Going to settings returns through onActivityResult with
     * REQ_LOCATION; cancelling shows a toast and closes the screen.
     */
    private void toOpenGps(){
        new AlertDialog.Builder(getActivity())
                .setTitle(getResources().getString(R.string.qy_map_location_service))
                .setMessage(getResources().getString(R.string.qy_map_need_location_service))
                .setPositiveButton(getResources().getString(R.string.qy_resource_to_setting), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, REQ_LOCATION);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.qy_resource_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ToastUtil.getInstance().showShortToast(getResources().getString(R.string.qy_map_not_open_gps));
                        finish();
                    }
                }).create().show();
    }

}
