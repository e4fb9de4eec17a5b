/*
 * Click listener bound to one radar device that forwards a tap to the owning RadarViewGroup's item
 * listener with that device.
 */
package com.galveza.component.bluetooth.view;

import android.view.View;

public class RadarItemClickListener implements View.OnClickListener {
    public final RadarViewGroup.RadarDevice info;
    public final RadarViewGroup radarGroup;

    public RadarItemClickListener(RadarViewGroup radarGroup, RadarViewGroup.RadarDevice info) {
        this.radarGroup = radarGroup;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        // The listener is read at click time, so one set after construction is still used; taps
        // are ignored while none is set.
        if (radarGroup.itemClickListener != null) {
            radarGroup.itemClickListener.onClick(info);
        }
    }
}
