package com.galveza.component_bluetooth;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.altano.appresource.BaseFragment;
import com.galveza.component.bluetooth.view.RadarView;
import com.galveza.component_bluetooth.view.RadarViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Beacon page of the older search screen: the found beacons as markers over a scanning radar.
 * The item list is shared by reference with the activity and the list page.
 */
@SuppressLint("ValidFragment")
public class ListFragment extends BaseFragment {

    /** Starts and stops the radar's sweep while beacons are scanned. */
    public class ScanIndicator {
        public void start() {
            radarView.scanning = true;
            radarView.post(radarView.sweepRunnable);
        }

        public void stop() {
            radarView.scanning = false;
            radarView.sweepAngle = 0;
            radarView.invalidate();
        }
    }

    private ArrayList<RadarViewGroup.RadarItem> items;
    private RadarViewGroup beaconView;
    private RadarView radarView;
    private final ScanIndicator scanIndicator = new ScanIndicator();

    public ListFragment() {
    }

    public ListFragment(ArrayList<RadarViewGroup.RadarItem> items) {
        this.items = items;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreateView(Bundle savedInstanceState) {
        super.onCreateView(savedInstanceState);
        setContentView(R.layout.qy_bluetooth_fragment_beacon);
        beaconView = (RadarViewGroup) findViewById(R.id.beacon_view);
        radarView = (RadarView) findViewById(R.id.radar_view);
        // Found beacons are added to the item list the activity shares with the list page.
        beaconView.setmDatas((List) items);
    }

    public RadarViewGroup getBeaconView() {
        return beaconView;
    }

    public ScanIndicator getScanIndicator() {
        return scanIndicator;
    }
}
