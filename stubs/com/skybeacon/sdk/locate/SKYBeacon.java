// Stand-in for the SkyBeacon SDK's SKYBeacon (a vendor SDK no registry serves): one ranged
// beacon, known by its Bluetooth address.
package com.skybeacon.sdk.locate;

import java.io.Serializable;

public class SKYBeacon implements Serializable {
    private final String deviceAddress;

    SKYBeacon(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }
}
