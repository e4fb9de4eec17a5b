/*
 * Holds the state of a place picker: a list of places near a map point and a separate list of
 * keyword search results, both fed by the SDK's reverse-geocode and POI search services. A
 * reverse-geocode result rebuilds nearbyItems. It puts a made-up entry for the queried point first
 * and selects it, then appends the POIs that came with the address or, if there were none, starts
 * a nearby POI search whose results are appended later. onPoiSearched tells the two kinds of
 * search apart by comparing the returned query with keywordQuery and nearbyQuery, and it drops
 * results that match neither. Results and loading changes reach the UI only through the single
 * SearchListener.
 */
package app.map.poi;

import android.annotation.SuppressLint;
import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.GeocodeSearch.OnGeocodeSearchListener;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.poisearch.PoiSearch.OnPoiSearchListener;
import com.amap.api.services.poisearch.PoiSearch.Query;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.theme.res.StringRes;
import com.blankj.utilcode.util.StringUtils;

public final class PoiSearchViewModel extends AndroidViewModel implements OnGeocodeSearchListener, OnPoiSearchListener {
    /**
     * Taken from the first successful reverse geocode and then kept; keyword searches and fallback
     * nearby searches are limited to it.
     */
    public String            city;
    public PoiSearch         poiSearch;
    /**
     * The latest query of each kind, used by onPoiSearched to route results. searchKeyword sets
     * keywordQuery to null on empty input, so later keyword results no longer match.
     */
    public Query             keywordQuery, nearbyQuery;
    public PoiResult         lastResult;
    public GeocodeSearch     geocoder;
    public boolean           autoSearch;
    /**
     * Starts false, so searchKeyword does nothing until setSearchEnabled(true) is called.
     */
    public boolean           searchEnabled;
    public ArrayList<PoiItem> nearbyItems, searchItems;

    /**
     * centerPoi is the entry for the first point geocoded, or one set from outside; once it is
     * set, later geocodes add a separate picked entry instead. After each successful geocode,
     * selectedPoi is the newest made-up entry.
     */
    public PoiItem    selectedPoi, centerPoi;
    public LatLng     location;
    public SearchListener listener;

    public PoiSearchViewModel(@NonNull Application application) {
        super(application);
        autoSearch = true;
        nearbyItems = new ArrayList<>();
        searchItems = new ArrayList<>();
        // If the geocoder cannot be built, the error is only printed and geocoder stays null for
        // callers of getGeocoder.
        try {
            geocoder = new GeocodeSearch(getApplication());
            geocoder.setOnGeocodeSearchListener(this);
        } catch (AMapException e) {
            e.printStackTrace();
        }
    }

    public final void setListener(SearchListener searchListener) {
        listener = searchListener;
    }

    public final void setLocation(LatLng latLng) {
        location = latLng;
    }

    public final void setCenterPoi(PoiItem poiItem) {
        centerPoi = poiItem;
    }

    public final void setAutoSearch(boolean autoSearch) {
        this.autoSearch = autoSearch;
    }

    public final void setSelectedPoi(PoiItem selectedPoi) {
        this.selectedPoi = selectedPoi;
    }

    public final void setSearchEnabled(boolean searchEnabled) {
        this.searchEnabled = searchEnabled;
    }

    public final LatLng getLocation() {
        return location;
    }

    public final GeocodeSearch getGeocoder() {
        return geocoder;
    }

    /**
     * Returns the live list, which onRegeocodeSearched clears and refills in place.
     */
    public final ArrayList<PoiItem> getNearbyItems() {
        return nearbyItems;
    }

    /**
     * A keyword result replaces this reference with the result's own list, so callers holding an
     * older reference keep the old list.
     */
    public final ArrayList<PoiItem> getSearchItems() {
        return searchItems;
    }

    public final PoiItem getSelectedPoi() {
        return selectedPoi;
    }

    public final boolean getAutoSearch() {
        return autoSearch;
    }

    public final boolean getSearchEnabled() {
        return searchEnabled;
    }

    public final void updateLocation(@NonNull LatLng latLng) {

    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onRegeocodeSearched(@NonNull RegeocodeResult regeocodeResult, int errorCode) {
        // A failed geocode leaves the nearby list, the selection and the city unchanged.
        if (errorCode != AMapException.CODE_AMAP_SUCCESS)
            return;
        nearbyItems.clear();
        // The first geocode creates the center entry with an empty id and the center_poi_title
        // text, using the formatted address as both snippet and direction.
        if (centerPoi == null) {
            centerPoi = new PoiItem("", regeocodeResult.getRegeocodeQuery().getPoint(), StringUtils.getString(StringRes.center_poi_title), regeocodeResult.getRegeocodeAddress().getFormatAddress());
            centerPoi.setDirection(regeocodeResult.getRegeocodeAddress().getFormatAddress());
            centerPoi.setCityName(regeocodeResult.getRegeocodeAddress().getCity());
            selectedPoi = centerPoi;
            nearbyItems.add(centerPoi);
        } else {
            // Later geocodes keep centerPoi and add a new entry titled with picked_poi_title,
            // which becomes the selection.
            PoiItem poiItem = new PoiItem("", regeocodeResult.getRegeocodeQuery().getPoint(), StringUtils.getString(StringRes.picked_poi_title), regeocodeResult.getRegeocodeAddress().getFormatAddress());
            poiItem.setDirection(regeocodeResult.getRegeocodeAddress().getFormatAddress());
            poiItem.setCityName(regeocodeResult.getRegeocodeAddress().getCity());
            this.selectedPoi = poiItem;
            nearbyItems.add(poiItem);
        }

        if (city == null)
            city = regeocodeResult.getRegeocodeAddress().getCity();

        if (regeocodeResult.getRegeocodeAddress().getPois().size() != 0) {
            List<PoiItem> poiList = regeocodeResult.getRegeocodeAddress().getPois();
            for (PoiItem item : poiList) {
                // Each POI is stamped with centerPoi's city rather than the city of this address.
                item.setCityName(centerPoi.getCityName());
                nearbyItems.add(item);
            }
        } else {
            // No POIs came with the address, so search around the point by its address instead.
            String filter = regeocodeResult.getRegeocodeAddress().getFormatAddress();
            LatLonPoint point = regeocodeResult.getRegeocodeQuery().getPoint();
            // Those results arrive in onPoiSearched and are appended after the made-up entry.
            searchNearby(filter, point, city);
        }

        // This runs even while a nearby search is pending, so one geocode can trigger
        // onSearchFinished twice: once here and once when the nearby results arrive.
        if (listener != null)
            listener.onSearchFinished();
    }


    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onPoiSearched(PoiResult poiResult, int code) {
        // Failed searches and results without a query are dropped without telling the listener.
        if (code == AMapException.CODE_AMAP_SUCCESS && poiResult.getQuery() != null) {
            // Keyword results replace searchItems entirely and are also kept in lastResult.
            if (Objects.equals(poiResult.getQuery(), keywordQuery)) {
                lastResult = poiResult;
                searchItems = lastResult.getPois();
                if (listener != null)
                    listener.onItemsLoaded(searchItems);
            } else if (Objects.equals(poiResult.getQuery(), nearbyQuery)) {
                // Nearby results are appended, so the made-up entry stays at index 0.
                nearbyItems.addAll(poiResult.getPois());
                if (listener != null)
                    listener.onItemsLoaded(nearbyItems);
                if (listener != null)
                    listener.onSearchFinished();
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void searchKeyword(@NonNull String key) {
        if (!searchEnabled)
            return;
        // An empty key clears keywordQuery and the old results and reports true to
        // onLoadingChanged; a real key reports false before the search starts.
        if (key.length() == 0) {
            keywordQuery = null;
            if (searchItems != null)
                searchItems.clear();
            if (listener != null)
                listener.onLoadingChanged(true);
            return;
        } else {
            if (listener != null)
                listener.onLoadingChanged(false);
        }
        // Example: the key "cafe" with city set builds a query with an empty category, asking for
        // page 0 with 20 results in that city.
        keywordQuery = new Query(key, "", city);
        keywordQuery.setPageSize(20);
        keywordQuery.setPageNum(0);

        try {
            // Each call makes a new PoiSearch. A result from an older search can still arrive and
            // is then filtered by query comparison.
            poiSearch = new PoiSearch(getApplication(), keywordQuery);
            poiSearch.setOnPoiSearchListener(this);
            poiSearch.searchPOIAsyn();
        } catch (AMapException e) {
            e.printStackTrace();
        }
    }

    public final void searchNearby(@NonNull String keyWord, @NonNull LatLonPoint latLng, @NonNull String cityCode) {
        // Searches the keyword with latLng as the query location within cityCode, asking for page
        // 0 with 20 results; onPoiSearched appends the results to nearbyItems.
        nearbyQuery = new Query(keyWord, "", cityCode);
        nearbyQuery.setPageSize(20);
        nearbyQuery.setPageNum(0);
        nearbyQuery.setLocation(latLng);

        try {
            poiSearch = new PoiSearch(getApplication(), nearbyQuery);
            poiSearch.setOnPoiSearchListener(this);
            poiSearch.searchPOIAsyn();
        } catch (AMapException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    /**
     * onItemsLoaded receives either searchItems or nearbyItems, the live lists held by the view
     * model.
     */
    public interface SearchListener {

        void onItemsLoaded(@NonNull ArrayList<PoiItem> items);

        void onSearchFinished();

        void onLoadingChanged(boolean isLoading);
    }
}
