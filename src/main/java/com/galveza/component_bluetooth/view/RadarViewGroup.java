package com.galveza.component_bluetooth.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.galveza.component.bluetooth.view.CircleView;
import com.galveza.component.bluetooth.view.RadarItemClickListener;

/**
 * Beacon markers of the older search screen, on the radar group of component.bluetooth: items
 * are added once their record is found, shown again while seen and counted down when missed.
 */
public class RadarViewGroup extends com.galveza.component.bluetooth.view.RadarViewGroup {

    /** A found beacon with its record (name, enterprise, data source). */
    public static class RadarItem extends RadarDevice {
        public RadarItem(String address, String name, String enterpriseName, String dataSource, boolean selectable) {
            super(address, name, enterpriseName, dataSource, selectable);
        }
    }

    public RadarViewGroup(Context context) {
        super(context);
    }

    public RadarViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Adds the item and its marker; without a free slot the item is dropped. */
    public synchronized void addItem(RadarItem item) {
        if (positions.isEmpty()) {
            return;
        }
        devices.add(item);
        CircleView view = new CircleView(getContext());
        placeView(view);
        view.setInfo(item);
        view.setOnClickListener(new RadarItemClickListener(this, item));
        circleViews.put(item.address, view);
        addView(view);
    }

    /** The beacon was seen again: its countdown restarts and a hidden marker comes back. */
    public synchronized void markPresent(String address) {
        CircleView view = circleViews.get(address);
        if (view == null) {
            return;
        }
        view.ringCount = 5;
        if (view.getVisibility() == View.GONE) {
            if (positions.isEmpty()) {
                return;
            }
            placeView(view);
        }
        view.getInfo().visible = true;
        view.setVisibility(View.VISIBLE);
    }

    /** The beacon was missed (expired: no scan result for a long time). */
    public synchronized void markAbsent(String address, boolean expired) {
        updateDevice(address, expired);
    }
}
