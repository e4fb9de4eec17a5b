/*
 * Shows one place, passed in through intent extras, on an AMap map with a marker and the user's
 * own location dot, and offers to hand that place to an external map app. onCreate finds the views
 * and wires the clicks, then calls setupMyLocation and loadData. The location listener fills
 * currentLocation, which the location button reads. loadData sets point, which moveToPoint and the
 * navigation menu read. Each navigation choice becomes a VIEW intent carrying a custom-scheme URI,
 * and the MapView lifecycle callbacks are forwarded from the activity's own.
 */
package com.galveza.sdk.zendafen.location

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import app.hybrid.util.CoordinateConverter
import app.hybrid.util.ThemeHelper
import app.theme.res.ButtonBackgrounds
import app.theme.res.IdRes
import app.theme.res.LayoutRes
import app.theme.res.StringRes
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.kongzue.dialogx.dialogs.BottomMenu
import com.galveza.sdk.zendafen.util.DarkModeUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ImageUtils

open class MapShowActivity : AppCompatActivity() {

    lateinit var mapView: MapView
    lateinit var nameView: TextView
    lateinit var addressView: TextView
    /**
     * Null until loadData reads the "point" extra, and it stays null if that extra is absent;
     * showNavigationMenu returns early while it is null.
     */
    var point: LatLng? = null
    /**
     * Null until the map's location listener first fires, so moveToCurrentLocation does nothing
     * before the first fix.
     */
    var currentLocation: LatLng? = null
    /**
     * Replaced by the "scale" extra in loadData, which falls back to the same 12.
     */
    var zoomLevel: Float = 12f
    var placeName: String? = null
    var address: String? = null
    
    /**
     * Turns the platform Location into a map LatLng; it is only called from the listener set in
     * setupMyLocation.
     */
    private fun updateCurrentLocation(it: Location) {
        currentLocation = LatLng(it.latitude, it.longitude, )
    }

    fun onBackClicked(view: View) {
        finish()
    }

    fun onNavigateClicked(view: View) {
        showNavigationMenu()
    }

    fun onCurrentLocationClicked(view: View) {
        moveToCurrentLocation()
    }

    fun onPointClicked(view: View) {
        moveToPoint()
    }

    /**
     * Matches the clicked text against the same three label strings that showNavigationMenu put
     * into the menu. The cancel label matches no branch, so picking it launches nothing. Every
     * path returns false.
     */
    private fun onMapAppSelected(
        baidu: String,
        gaode: String,
        tengxun: String,
        menu: BottomMenu,
        sequence: CharSequence,
        index: Int
    ): Boolean {
        when (sequence) {
            baidu -> {
                //跳转到百度地图
                val intent = Intent()
                intent.setAction("android.intent.action.VIEW")
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                // The converter takes longitude first, and the URI then writes element 1 followed
                // by element 0 as the location pair.
                val dstlatlng =
                    CoordinateConverter.gcj02ToBd09(point!!.longitude, point!!.latitude)
                val parse = Uri.parse(
                    "baidumap://map/marker?location=" + dstlatlng[1] + "," + dstlatlng[0] + "&title=" + Uri.encode(placeName) + "&traffic=on"
                )
                intent.setData(parse)
                startActivity(intent)
            }

            gaode -> {
                val intent = Intent()
                intent.setAction("android.intent.action.VIEW")
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                // This branch sends point's coordinates unconverted, with address encoded as
                // sourceApplication and placeName as poiname.
                val parse = Uri.parse(
                    "androidamap://viewMap?sourceApplication=" + Uri.encode(address) +
                            "&poiname=" + Uri.encode(placeName) +
                            "&lat=" + point!!.latitude +
                            "&lon=" + point!!.longitude +
                            "&dev=0"
                )
                intent.setData(parse)
                startActivity(intent)
            }

            tengxun -> {
                val intent = Intent()
                intent.setAction("android.intent.action.VIEW")
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                // Coordinates are sent unconverted here as well, with address passed as the
                // referer.
                val parse = Uri.parse(
                    "qqmap://map/marker?marker=coord:" + point!!.latitude +
                            "," + point!!.longitude + ";title:" + Uri.encode(placeName) + "&referer=" + Uri.encode(address)
                )
                intent.setData(parse)
                startActivity(intent)
            }
        }
        return false
    }
    
    /**
     * Checks only the GPS provider, and reports false when no LocationManager is returned.
     */
    fun isGpsEnabled(): Boolean {
        val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager?
        return locationManager?.isProviderEnabled(LocationManager.GPS_PROVIDER) ?: false
    }
    
    /**
     * Styles and enables the own-location layer. It must run after mapView exists, which onCreate
     * ensures.
     */
    fun setupMyLocation() {
        val aMap = mapView.map
        val myLocationStyle = MyLocationStyle()

        myLocationStyle.showMyLocation(true)
        myLocationStyle.myLocationType(6)

        // Interval between location updates, in milliseconds.
        myLocationStyle.interval(5000)

        myLocationStyle.strokeColor(-0x77B97F01)
        // 255 * 0.2 = 51.0, which becomes 51; 51 shl 24 = 0x33000000, and OR-ing in 0x4680FF gives
        // 0x334680FF, the RGB with a top alpha byte of 51.
        myLocationStyle.radiusFillColor((255 * 0.2).toInt() shl 24 or 0x4680FF)
        myLocationStyle.strokeWidth(3f)

        // The icon is loaded at 100x100 and then scaled to 60x60 for the marker.
        val icon = ImageUtils.getBitmap(ButtonBackgrounds.img_gps, 100, 100)
        var matchIcon = Bitmap.createScaledBitmap(icon, 60, 60, true)

        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromBitmap(matchIcon))

        aMap?.setMyLocationStyle(myLocationStyle)

        // Keeps currentLocation updated for the current-location button.
        aMap?.setOnMyLocationChangeListener { location ->
            updateCurrentLocation(location)
        }

        // The map's own zoom and location buttons are hidden because the layout supplies its own
        // controls; pinch zoom stays on and rotation is locked.
        aMap?.uiSettings?.isZoomControlsEnabled = false

        aMap?.uiSettings?.isZoomGesturesEnabled = true
        aMap?.uiSettings?.isMyLocationButtonEnabled = false
        aMap?.uiSettings?.isRotateGesturesEnabled = false

        // Enabled last, after the style and the listener are in place.
        aMap?.isMyLocationEnabled = true
    }

    /**
     * Recentres on the last fix at zoomLevel, with tilt and bearing reset to 0.
     */
    fun moveToCurrentLocation() {
        if (currentLocation == null) return
        mapView.map.moveCamera(
            CameraUpdateFactory.newCameraPosition(
                CameraPosition(currentLocation, zoomLevel, 0F, 0F)
            )
        )
    }

    /**
     * Lists only the map apps that are installed, and always appends cancel last, so with none
     * installed the menu holds only cancel. The three labels are captured by the click lambda for
     * matching.
     */
    fun showNavigationMenu() {
        if (point == null) return
        val baidu = getString(StringRes.app_baidu_map)
        val gaode = getString(StringRes.app_gaode_map)
        val tengxun = getString(StringRes.app_tengxun_map)

        val menuItems = mutableListOf<String>()
        if (AppUtils.isAppInstalled("com.baidu.BaiduMap")) menuItems.add(baidu)
        if (AppUtils.isAppInstalled("com.autonavi.minimap")) menuItems.add(gaode)
        if (AppUtils.isAppInstalled("com.tencent.map")) menuItems.add(tengxun)
        val cancelText = getString(StringRes.text_cancel)
        menuItems.add(cancelText)

        BottomMenu.show(menuItems.toList())
            .setOnMenuItemClickListener { menu, sequence, index ->
                onMapAppSelected(
                    baidu,
                    gaode,
                    tengxun,
                    menu,
                    sequence,
                    index
                )
            }
    }
    
    /**
     * Recentres on point at zoomLevel, with tilt and bearing reset to 0.
     */
    fun moveToPoint() {
        mapView.map.moveCamera(
            CameraUpdateFactory.newCameraPosition(
                CameraPosition(point, zoomLevel, 0F, 0F)
            )
        )
    }
    
    /**
     * Must run after the views are found in onCreate, because it writes to nameView, addressView
     * and mapView.
     */
    fun loadData() {
        
        point = intent.getParcelableExtra("point")
        placeName = intent.getStringExtra("name")
        address = intent.getStringExtra("address")
        zoomLevel = intent.getFloatExtra("scale", 12f)
        nameView.text = placeName
        addressView.text = address
        
        val aMap = mapView.map
        
        // Loaded at 150x150 and then scaled to 100x100 for the place marker.
        val icon = ImageUtils.getBitmap(ButtonBackgrounds.img_point, 150, 150)
        var matchIcon = Bitmap.createScaledBitmap(icon, 100, 100, true)
        
        val myShowMarkers = ArrayList<MarkerOptions>()
        myShowMarkers.add(
            MarkerOptions()
                .position(point)
                .icon(BitmapDescriptorFactory.fromBitmap(matchIcon))
        )
        // Only the single marker built above is added.
        aMap.addMarker(myShowMarkers[0])
        aMap.moveCamera(CameraUpdateFactory.zoomTo(zoomLevel))
        
        moveToPoint()
    }

    /**
     * Order matters here: the theme is applied before setContentView, mapView.onCreate receives
     * the saved state before the map is used, and setupMyLocation and loadData need all views
     * bound.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        ThemeHelper.applyTheme(this)
        
        val insetsController =
            WindowCompat.getInsetsController(window, window.decorView)
        // Dark status-bar icons are used when dark mode is off.
        insetsController.isAppearanceLightStatusBars = !DarkModeUtils.isDarkMode(this)

        setContentView(LayoutRes.activity_map_show)

        mapView = findViewById(IdRes.map_view)
        mapView.onCreate(savedInstanceState)

        nameView = findViewById(IdRes.name_view)
        addressView = findViewById(IdRes.address_view)

        findViewById<View>(IdRes.back_view).setOnClickListener { onBackClicked(it) }
        findViewById<View>(IdRes.navigation_view).setOnClickListener { onNavigateClicked(it) }
        val current = findViewById<View>(IdRes.location_view).apply {
            setOnClickListener { onCurrentLocationClicked(it) }
        }
        findViewById<View>(IdRes.point_view).setOnClickListener { onPointClicked(it) }
        val aMap = mapView.map
        // The night map style is chosen in dark mode.
        aMap.setMapType(if (DarkModeUtils.isDarkMode(this)) AMap.MAP_TYPE_NIGHT else AMap.MAP_TYPE_NORMAL)
        
        setupMyLocation()
        
        loadData()

        // The current-location button is hidden when GPS is off.
        current.visibility = if (isGpsEnabled()) View.VISIBLE else View.GONE
    }

    /**
     * MapView needs each lifecycle event forwarded from the activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        mapView.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView.onSaveInstanceState(outState)
    }
}
