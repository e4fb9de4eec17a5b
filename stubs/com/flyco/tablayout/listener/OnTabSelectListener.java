// Stand-in for FlycoTabLayout's OnTabSelectListener (com.flyco.tablayout.listener), which no
// registry serves; the app's fork adds onTabLongClick.
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {

    void onTabSelect(int position);

    void onTabReselect(int position);

    void onTabLongClick(int position);
}
