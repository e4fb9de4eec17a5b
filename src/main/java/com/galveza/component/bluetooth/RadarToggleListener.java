/*
 * Shows or hides the device list over the radar on each click. The activity's listShown flag is
 * its only state, and the icon and label change to match.
 */
package com.galveza.component.bluetooth;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

public class RadarToggleListener implements View.OnClickListener {
    public final BluetoothSearchActivity activity;

    public RadarToggleListener(BluetoothSearchActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.listShown) {
            activity.toggleIcon.setImageResource(DrawableRes.ICON_EXPAND);
            activity.toggleText.setText(StringRes.LIST_SHOWN_LABEL);

            // A fresh list fragment is built on every open from the shared deviceList and entId.
            // It is added rather than replaced, so the radar fragment stays underneath.
            activity.listFragment = new RadarDeviceListFragment(activity.deviceList);
            Bundle bundle = new Bundle();
            bundle.putString("entId", activity.entId);
            activity.listFragment.setArguments(bundle);
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            // Enter animation only; the 0 leaves the exit slot without animation.
            transaction.setCustomAnimations(AnimRes.ANIM_ENTER, 0);
            transaction.add(IdRes.FRAGMENT_CONTAINER, activity.listFragment).commitAllowingStateLoss();
            activity.listShown = true;
        } else {
            activity.toggleIcon.setImageResource(DrawableRes.ICON_COLLAPSE);
            activity.toggleText.setText(StringRes.LIST_HIDDEN_LABEL);

            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(0, AnimRes.ANIM_EXIT);
            transaction.remove(activity.listFragment).commitAllowingStateLoss();
            // Cleared after removal so that uiHandler stops refreshing the list's selection.
            activity.listFragment = null;
            activity.listShown = false;
        }
    }
}
