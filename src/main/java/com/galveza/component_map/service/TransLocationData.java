/*
 * Copies the address parts (address, city, district, province, street, street number) and the
 * latitude and longitude of an AMap location into a new AYLocation; GetLocationServiceImp uses it
 * only for fixes whose error code is 0.
 */
package com.galveza.component_map.service;

import com.amap.api.location.AMapLocation;
import com.galveza.export.component_map.AYLocation;

public class TransLocationData {
    public static AYLocation transData(AMapLocation aMapLocation) {
        AYLocation ayLocation = new AYLocation();
        ayLocation.setAddress(aMapLocation.getAddress());
        ayLocation.setCity(aMapLocation.getCity());
        ayLocation.setDistrict(aMapLocation.getDistrict());
        ayLocation.setProvince(aMapLocation.getProvince());
        ayLocation.setStreet(aMapLocation.getStreet());
        ayLocation.setStreetNumber(aMapLocation.getStreetNum());
        ayLocation.setLatitude(aMapLocation.getLatitude());
        ayLocation.setLongitude(aMapLocation.getLongitude());
        return ayLocation;

    }
}
