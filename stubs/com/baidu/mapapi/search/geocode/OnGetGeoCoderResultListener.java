// Stand-in for the Baidu map SDK's OnGetGeoCoderResultListener (a vendor cloud SDK no registry
// serves).
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {
    void onGetGeoCodeResult(GeoCodeResult result);

    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
