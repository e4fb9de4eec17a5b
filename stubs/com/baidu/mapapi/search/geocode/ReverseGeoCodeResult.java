// Stand-in for the Baidu map SDK's ReverseGeoCodeResult (a vendor cloud SDK no registry serves):
// the address found for a point, null when none was found.
package com.baidu.mapapi.search.geocode;

public class ReverseGeoCodeResult {
    private final String address;

    ReverseGeoCodeResult(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }
}
