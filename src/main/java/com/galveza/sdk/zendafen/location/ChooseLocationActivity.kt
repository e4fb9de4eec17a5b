/*
 * An activity for picking a place on an AMap map and returning it to the caller. On create it
 * checks GPS: if GPS is on, it wires the views and then the map; if not, it shows a dialog that
 * opens location settings, and it checks again each time the user comes back. Map position fixes,
 * camera moves, list taps and the search box all go to PoiSearchViewModel, which owns the
 * geocoder, the POI lists and the selection, and reports back through its SearchListener so the
 * PoiAdapter list can be refilled. The poiSelected flag and the view model's auto-search flag stop
 * a reverse geocode from running after a camera move the code started itself. Confirming puts the
 * selected POI's name, address and coordinates into the result intent.
 */
package com.galveza.sdk.zendafen.location

import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.location.LocationManager
import android.os.Bundle
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.blankj.utilcode.util.KeyboardUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.dialogs.PopTip
import com.galveza.sdk.zendafen.util.DarkModeUtils
import app.hybrid.sdk.core.R
import app.map.poi.PoiAdapter
import app.map.poi.PoiSearchViewModel
import app.hybrid.util.ThemeHelper
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ImageUtils
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ChooseLocationActivity : AppCompatActivity() {
    var mapContainer: RelativeLayout? = null
    lateinit var mMapView: MapView
    private lateinit var aMap: AMap
    private lateinit var searchView: EditText
    private lateinit var cancelBtn: View
    private lateinit var touchFrame: View
    var locationIcon: ImageView? = null
    private lateinit var listView: RecyclerView
    lateinit var customListAdapter: PoiAdapter
    private var bottomSheet: BottomSheetBehavior<*>? = null
    /**
     * Set to true just before the camera animates to a POI picked from the list. The next
     * onCameraChangeFinish uses it once to skip reverse geocoding, then resets it, so the list the
     * user picked from is not replaced.
     */
    var poiSelected = false
    /**
     * Created in onCreate before initView, because initView builds the adapter from the view
     * model's nearby items.
     */
    private lateinit var viewModel: PoiSearchViewModel

    /**
     * Must run after initView, because the map listeners use viewModel and locationIcon, which
     * initView sets up first.
     */
    private fun initMapView() {
        aMap = mMapView.map
        val night = DarkModeUtils.isDarkMode(this)
        aMap.mapType = if (night) AMap.MAP_TYPE_NIGHT else AMap.MAP_TYPE_NORMAL
        val ms = MyLocationStyle()
        ms.showMyLocation(true)
        ms.myLocationType(1)
        // 0x884680ff is too large for an Int, so Kotlin reads it as a Long. toInt() keeps the same
        // 32 bits as a negative Int colour.
        ms.strokeColor(0x884680ff.toInt())
        ms.radiusFillColor(0x334680ff)
        ms.strokeWidth(3f)
        // The marker is decoded at 100x100 px and then scaled to 60x60 px before it becomes the
        // my-location icon.
        val bg = ImageUtils.getBitmap(R.drawable.location_marker, 100, 100)
        val locIcon =
            BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(bg, 60, 60, true))
        ms.myLocationIcon(locIcon)
        aMap.setMyLocationStyle(ms)
        // Runs on every location fix: stores the fix, reverse geocodes it, then clears the
        // auto-search flag after 500 ms. Camera-finish events that arrive while the flag is still
        // set are ignored.
        aMap.setOnMyLocationChangeListener { location ->
            viewModel.setLocation(LatLng(location.latitude, location.longitude))
            reverseGeocode(location.latitude, location.longitude)
            GlobalScope.launch {
                delay(500)
                viewModel.setAutoSearch(false)
            }
        }
        aMap.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
            override fun onCameraChange(position: CameraPosition?) {

            }

            // Always stores the new centre in the view model. Geocoding is skipped once after a
            // list pick, and also while auto-search is set. Otherwise the centre goes to the view
            // model's geocoder.
            override fun onCameraChangeFinish(cp: CameraPosition) {
                viewModel.updateLocation(cp.target)
                if (poiSelected) {
                    poiSelected = false
                    return
                }
                if (viewModel.getAutoSearch()) {
                    return
                }
                val target = cp.target
                reverseGeocode(target.latitude, target.longitude)
            }
        })
        aMap.setOnMapTouchListener(mapTouchListener)
        aMap.uiSettings?.isZoomControlsEnabled = false
        aMap.uiSettings?.isZoomGesturesEnabled = true
        aMap.uiSettings?.isMyLocationButtonEnabled = false
        aMap.uiSettings?.isRotateGesturesEnabled = false
        aMap.isMyLocationEnabled = true
    }

    /**
     * Dims the location marker while the map is dragged and bounces it on release.
     */
    private val mapTouchListener = object : AMap.OnMapTouchListener {

        // Reset on DOWN and set on MOVE, so UP bounces the marker only after a drag. A plain tap
        // leaves the marker as it was.
        var dragging = true
        override fun onTouch(ev: MotionEvent) {
            when (ev.action) {
                MotionEvent.ACTION_DOWN -> {
                    dragging = false
                }
                MotionEvent.ACTION_MOVE -> {
                    // Throws if initView has not run, because locationIcon is only assigned there.
                    locationIcon!!.alpha = 0.6f
                    dragging = true
                }
                MotionEvent.ACTION_UP -> {
                    if (!dragging) {
                        return
                    }
                    bounceLocationIcon()
                    locationIcon!!.alpha = 1f
                }
            }
        }
    }

    /**
     * The icon rises by jump_height at the halfway point and returns to 0 at the end. A negative
     * translationY moves it up. The AccelerateInterpolator shapes the whole 400 ms run.
     */
    private fun bounceLocationIcon() {
        val lifDp = resources.getDimension(R.dimen.jump_height)
        val keyframe0 = Keyframe.ofFloat(0f, 0f)
        val keyframe1 = Keyframe.ofFloat(0.5f, -lifDp)
        val keyframe2 = Keyframe.ofFloat(1f, 0f)
        val tp = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_Y, keyframe0, keyframe1, keyframe2)
        val tOa = ObjectAnimator.ofPropertyValuesHolder(locationIcon, tp)
        tOa.interpolator = AccelerateInterpolator()
        tOa.duration = 400L
        tOa.start()
    }

    private fun initView() {
        findViewById<View>(R.id.back_button).setOnClickListener { finish() }
        findViewById<View>(R.id.confirm_button).setOnClickListener { confirmSelection() }
        findViewById<View>(R.id.my_location_button).setOnClickListener { moveToMyLocation() }
        mapContainer = findViewById(R.id.map_container)
        listView = findViewById(R.id.poi_list)
        locationIcon = findViewById(R.id.location_icon)
        searchView = findViewById(R.id.input_view)
        cancelBtn = findViewById<View>(R.id.cancel_button)
        touchFrame = findViewById<View>(R.id.touch_frame)


        cancelBtn.setOnClickListener {
            hideSearchPanel()
        }
        // The map container shrinks as the bottom sheet rises, so the map stays visible above it.
        bottomSheet = BottomSheetBehavior.from(findViewById<View>(R.id.bottom_sheet))
        bottomSheet!!.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            private var peekHeight = 0
            private var fullHeight = 0
            override fun onStateChanged(bottomSheet: View, newState: Int) {
            }

            // peekHeight (250 dp) and fullHeight (the container's measured height) are cached on
            // the first slide. Example: fullHeight 1200 px, peekHeight 750 px, slideOffset 0.5
            // gives a height of 825 and a translationY of -187. Note that peekHeight / 2 is
            // integer division. A negative offset makes the container taller than fullHeight.
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                val lp = mapContainer!!.layoutParams
                if (peekHeight == 0) {
                    peekHeight = ConvertUtils.dp2px(250f)
                }
                if (fullHeight == 0) {
                    fullHeight = mapContainer!!.measuredHeight
                }
                lp.height = (fullHeight - (peekHeight * slideOffset)).toInt()
                mapContainer!!.layoutParams = lp
                mMapView.translationY = -(peekHeight / 2 * slideOffset).toInt().toFloat()
            }

        })
        customListAdapter = PoiAdapter(layoutInflater, viewModel.getNearbyItems())
        customListAdapter.setItemClickListener(object : PoiAdapter.OnItemClickListener {
            // poiSelected is set before the camera animation, so the camera-finish event that
            // follows does not re-geocode and replace the list.
            override fun onItemClick(view: View?, pos: Int, viewHolder: RecyclerView.ViewHolder?) {
                poiSelected = true
                customListAdapter.clearSelection(pos)
                val poiItem = customListAdapter.getItem(pos)
                val location = LatLng(poiItem.latLonPoint.latitude, poiItem.latLonPoint.longitude)
                viewModel.setSelectedPoi(poiItem)
                animateCameraTo(location.latitude, location.longitude)
            }
        })
        listView.layoutManager = LinearLayoutManager(this)
        listView.adapter = customListAdapter
        // Opens the search panel only when search mode is off. Focusing the field again while
        // searching does nothing extra.
        searchView.setOnFocusChangeListener { _, hasFocus ->
            if (!viewModel.getSearchEnabled()) {
                if (hasFocus) {
                    showSearchPanel()
                }
            }
        }
        searchView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Fires on every edit, including the setText("") in hideSearchPanel, so searchKeyword
            // is also called with an empty string.
            override fun afterTextChanged(s: Editable?) {
                viewModel.searchKeyword(searchView.text.toString())
            }

        })
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun showSearchPanel() {
        viewModel.setSearchEnabled(true)
        touchFrame.visibility = View.VISIBLE
        cancelBtn.visibility = View.VISIBLE
        findViewById<View>(R.id.my_location_button).visibility = View.GONE
        customListAdapter.setEmptyViewEnabled(viewModel.getSearchEnabled())
        customListAdapter.setListData(viewModel.getSearchItems())
        bottomSheet?.state = BottomSheetBehavior.STATE_EXPANDED
        KeyboardUtils.showSoftInput(searchView)
    }

    /**
     * Search mode is turned off before the text is cleared, so the afterTextChanged call caused by
     * the clear happens with search mode already off.
     */
    private fun hideSearchPanel() {
        viewModel.setSearchEnabled(false)
        touchFrame.visibility = View.GONE
        cancelBtn.visibility = View.GONE
        searchView.setText("")
        viewModel.getSearchItems()?.clear()
        findViewById<View>(R.id.my_location_button).visibility = View.VISIBLE
        KeyboardUtils.hideSoftInput(searchView)
        searchView.clearFocus()
        customListAdapter.setLoading(false)
        customListAdapter.setListData(viewModel.getNearbyItems())
        // Posted so it runs after the list has taken the nearby data. If the data is not empty, it
        // selects the first item and centres the map on it; poiSelected stops a re-geocode. Throws
        // if the nearby list is null.
        listView.post {
            val data = viewModel.getNearbyItems()!!
            if (data.size > 0) {
                customListAdapter.clearSelection(0)
                val poiItem = customListAdapter.getItem(0)
                val location = LatLng(poiItem.latLonPoint.latitude, poiItem.latLonPoint.longitude)
                viewModel.setSelectedPoi(poiItem)
                poiSelected = true
                animateCameraTo(location.latitude, location.longitude)
            }
        }
    }

    /**
     * Returns false when there is no LocationManager. Only the GPS provider is checked, not
     * network location.
     */
    private fun isGpsEnabled(): Boolean {
        val manager: LocationManager = getSystemService(LOCATION_SERVICE) as LocationManager?
            ?: return false
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    /**
     * 根据经纬度反向查询位置
     */
    private fun reverseGeocode(latitude: Double, longitude: Double) {
        val point = LatLonPoint(latitude, longitude)
        val query = RegeocodeQuery(point, 200f, GeocodeSearch.AMAP)
        query.poiType = "base"
        val search = viewModel.getGeocoder()!!
        search.getFromLocationAsyn(query)
    }

    /**
     * 移动到当前位置
     */
    private fun moveToMyLocation() {
        viewModel.setCenterPoi(null)
        val location = viewModel.getLocation()
        val cu = CameraUpdateFactory.newCameraPosition(CameraPosition(location, 12f, 0f, 0f))
        aMap.moveCamera(cu)
    }

    /**
     * 移动地图视角
     */
    private fun animateCameraTo(latitude: Double, longitude: Double) {
        val cu = CameraUpdateFactory.newCameraPosition(
            CameraPosition(
                com.amap.api.maps.model.LatLng(latitude, longitude),
                16f,
                0f,
                0f
            )
        )
        aMap.animateCamera(cu)
    }

    /**
     * Created as a field initializer, so it is registered before the activity starts, as the
     * Activity Result API requires. When the user returns from settings, the UI is built only if
     * GPS is now on; otherwise the prompt is shown again.
     */
    private val settingsLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (isGpsEnabled()) {
            initView()
            initMapView()
        } else {
            promptEnableLocation()
        }
    }

    /**
     * The OK button opens the system location settings through settingsLauncher. Cancel only shows
     * a tip and leaves the map uninitialised.
     */
    private fun promptEnableLocation() {
        MessageDialog.build()
            .setTitle(getString(R.string.location_disabled_title))
            .setMessage(getString(R.string.location_disabled_message))
            .setOkButton(getString(R.string.go_to_settings)) { _, _ ->
                val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                settingsLauncher.launch(intent)
                return@setOkButton false
            }
            .setCancelButton(getString(R.string.cancel)) { _, _ ->
                PopTip.show(getString(R.string.location_required_tip))
                return@setCancelButton false
            }
            .show()
    }

    /**
     * The theme and status-bar icon colour are set before setContentView. Dark icons are used when
     * dark mode is off.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ThemeHelper.applyTheme(this)
        var controller = WindowCompat.getInsetsController(window, window.decorView)
        controller.isAppearanceLightStatusBars = !DarkModeUtils.isDarkMode(this)
        setContentView(R.layout.activity_choose_location)
        mMapView = findViewById(R.id.mapView)
        // MapView needs the saved state forwarded here, before any map use.
        mMapView.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this).get(PoiSearchViewModel::class.java)
        // The listener is attached before initView, but its callbacks use customListAdapter, which
        // exists only after initView has run.
        viewModel.setListener(object : PoiSearchViewModel.SearchListener {
            override fun onItemsLoaded(data: ArrayList<PoiItem>) {
                customListAdapter.setListData(data)
            }

            @SuppressLint("NotifyDataSetChanged")
            override fun onSearchFinished() {
                // After a search finishes, the list scrolls to the top and the first row is marked
                // selected.
                listView.smoothScrollToPosition(0)
                customListAdapter.setSelectedPosition(0)
                customListAdapter.notifyDataSetChanged()
            }

            @SuppressLint("NotifyDataSetChanged")
            override fun onLoadingChanged(selected: Boolean) {
                customListAdapter.setLoading(selected)
                customListAdapter.notifyDataSetChanged()
            }

        })
        if (isGpsEnabled()) {
            initView()
            initMapView()
        } else {
            promptEnableLocation()
        }
    }

    /**
     * The map view's lifecycle calls are forwarded from the matching activity callbacks, as the
     * AMap MapView requires.
     */
    override fun onDestroy() {
        super.onDestroy()
        mMapView.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        mMapView.onPause()
    }


    override fun onResume() {
        super.onResume()
        mMapView.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mMapView.onSaveInstanceState(outState)
    }

    /**
     * 返回上一个Activity并携带选中信息
     */
    private fun confirmSelection() {
        val poi = viewModel.getSelectedPoi()
        if (poi != null) {
            val intent = Intent()
            intent.putExtra("name", poi.title)
            intent.putExtra("address", poi.snippet)
            intent.putExtra("latitude", poi.latLonPoint.latitude)
            intent.putExtra("longitude", poi.latLonPoint.longitude)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }
}
