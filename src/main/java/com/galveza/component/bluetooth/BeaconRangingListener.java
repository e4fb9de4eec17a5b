package com.galveza.component.bluetooth;

import android.os.Bundle;
import android.os.Message;

import com.skybeacon.sdk.RangingBeaconsListener;
import com.skybeacon.sdk.locate.SKYBeacon;
import com.skybeacon.sdk.locate.SKYRegion;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns each ranging pass into messages for the activity's uiHandler: 1 for a beacon not seen
 * before (its record is looked up), 2 for a known beacon seen again, 3 for a known beacon missing
 * from this pass. Each pass also moves the scan deadline 20 s on.
 */
public class BeaconRangingListener implements RangingBeaconsListener {

    public final BluetoothSearchActivity activity;

    public BeaconRangingListener(BluetoothSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRangedBeacons(SKYRegion region, List<SKYBeacon> beacons) {
        activity.scanDeadline = System.currentTimeMillis() + 20000;
        List<SKYBeacon> known = activity.beaconList;
        List<SKYBeacon> added = new ArrayList<>();
        List<Integer> seen = new ArrayList<>();
        for (SKYBeacon beacon : beacons) {
            int index = -1;
            for (int i = 0; i < known.size(); i++) {
                if (beacon.getDeviceAddress().equals(known.get(i).getDeviceAddress())) {
                    index = i;
                    break;
                }
            }
            if (index >= 0) {
                seen.add(index);
            } else {
                added.add(beacon);
                Message message = new Message();
                message.what = 1;
                Bundle bundle = new Bundle();
                bundle.putSerializable("item", beacon);
                message.setData(bundle);
                activity.uiHandler.sendMessage(message);
            }
        }
        for (int i = 0; i < known.size(); i++) {
            Message message = new Message();
            message.obj = known.get(i).getDeviceAddress();
            message.what = seen.contains(i) ? 2 : 3;
            activity.uiHandler.sendMessage(message);
        }
        known.addAll(added);
    }

    @Override
    public void onRangedBeaconsMultiIDs(SKYRegion region, List<SKYBeacon> beacons) {
    }

    @Override
    public void onRangedNearbyBeacons(SKYRegion region, List<SKYBeacon> beacons) {
    }
}
