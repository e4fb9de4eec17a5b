/*
 * Turns flow-service search rows into radar circles, one per row. Columns 0 to 2 and the
 * activity's searchByType go into each RadarDevice. The entId field holds whatever the activity
 * passes, which is the beacon MAC from requestSearchInfo.
 */
package com.galveza.component.bluetooth;

import com.altano.base.httplib.callback.AyResponseCallback;
import com.galveza.component.bluetooth.view.CircleView;
import com.galveza.component.bluetooth.view.RadarItemClickListener;
import com.galveza.component.bluetooth.view.RadarViewGroup;

import java.util.List;

public class SearchResultCallback extends AyResponseCallback {
    public final String entId;
    public final BluetoothSearchActivity activity;

    public SearchResultCallback(BluetoothSearchActivity activity, String entId) {
        super();
        this.activity = activity;
        this.entId = entId;
    }

    @Override
    public void onSuccess(Object o) {
        List<String[]> list = (List<String[]>) o;
        // Each row needs at least three entries; a shorter one throws and stops the remaining
        // rows.
        for (String[] temp : list) {
            RadarViewGroup radarViewGroup = activity.radarFragment.radarViewGroup;
            RadarViewGroup.RadarDevice device = new RadarViewGroup.RadarDevice(entId, temp[0], temp[1], temp[2], activity.searchByType);
            // Locks the group so its device list, free positions and circle map change together.
            // Rows that arrive once no position is free are skipped without being recorded.
            synchronized (radarViewGroup) {
                if (radarViewGroup.positions.size() == 0) {
                    continue;
                }
                radarViewGroup.devices.add(device);
                CircleView circleView = new CircleView(radarViewGroup.getContext());
                radarViewGroup.placeView(circleView);
                circleView.setInfo(device);
                circleView.setOnClickListener(new RadarItemClickListener(radarViewGroup, device));
                // Keyed by device.address, which the activity's what 2 message uses to find the
                // circle again.
                radarViewGroup.circleViews.put(device.address, circleView);
                radarViewGroup.addView(circleView);
            }
        }
    }
}
