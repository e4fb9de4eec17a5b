// Stand-in for the SkyBeacon SDK's RangingBeaconsListener (a vendor SDK no registry serves).
package com.skybeacon.sdk;

import com.skybeacon.sdk.locate.SKYBeacon;
import com.skybeacon.sdk.locate.SKYRegion;

import java.util.List;

public interface RangingBeaconsListener {
    void onRangedBeacons(SKYRegion region, List<SKYBeacon> beacons);

    void onRangedBeaconsMultiIDs(SKYRegion region, List<SKYBeacon> beacons);

    void onRangedNearbyBeacons(SKYRegion region, List<SKYBeacon> beacons);
}
