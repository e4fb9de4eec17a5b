// Stand-in for the SkyBeacon SDK's SKYRegion (a vendor SDK no registry serves): which beacons to
// range; null fields match any beacon.
package com.skybeacon.sdk.locate;

import java.nio.ByteBuffer;
import java.util.UUID;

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

    /** Whether a beacon of this address and iBeacon frame (0x02 0x15, uuid, major, minor) is in the region. */
    boolean matches(String address, byte[] frame) {
        ByteBuffer b = ByteBuffer.wrap(frame, 2, 20);
        String uuid = new UUID(b.getLong(), b.getLong()).toString();
        int beaconMajor = b.getShort() & 0xFFFF;
        int beaconMinor = b.getShort() & 0xFFFF;
        return (deviceAddress == null || deviceAddress.equalsIgnoreCase(address))
                && (proximityUuid == null || proximityUuid.equalsIgnoreCase(uuid))
                && (major == null || major == beaconMajor) && (minor == null || minor == beaconMinor);
    }
}
