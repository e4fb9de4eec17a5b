/*
 * Mutable holder for one location fix: six address strings and two double coordinates, each with a
 * plain getter and setter and no checks. Strings stay null and coordinates 0.0 until set, so an
 * unset coordinate reads the same as a real 0.0.
 */
package com.galveza.export.component_map;

/**
 * One location fix as the map module reports it: coordinates plus the reverse-geocoded address.
 */
public class AYLocation {

    /**
     * Whole address text, held apart from the province-to-street-number parts below; nothing in
     * this class keeps the two consistent.
     */
    private String address;
    private String province;
    private String city;
    private String district;
    private String street;
    private String streetNumber;
    /**
     * Primitive, so a missing value cannot be null; a reader sees 0.0 until setLatitude is called.
     */
    private double latitude;
    private double longitude;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getStreetNumber() {
        return streetNumber;
    }

    public void setStreetNumber(String streetNumber) {
        this.streetNumber = streetNumber;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
