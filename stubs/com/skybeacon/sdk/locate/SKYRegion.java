// Stand-in for the SkyBeacon SDK's SKYRegion (a vendor SDK no registry serves): which beacons to
// range; null fields match any beacon.
package com.skybeacon.sdk.locate;

public class SKYRegion {
    private final String identifier;
    private final String proximityUuid;
    private final Integer major;
    private final Integer minor;
    private final String deviceAddress;

    public SKYRegion(String identifier, String proximityUuid, Integer major, Integer minor, String deviceAddress) {
        this.identifier = identifier;
        this.proximityUuid = proximityUuid;
        this.major = major;
        this.minor = minor;
        this.deviceAddress = deviceAddress;
    }
}
