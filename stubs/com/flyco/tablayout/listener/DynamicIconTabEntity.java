// Stand-in for the app's FlycoTabLayout fork (com.flyco.tablayout.listener.DynamicIconTabEntity),
// which no registry serves: one DynamicIconTabLayout tab whose icons are icon-font glyph names,
// drawn at getTabIconSize() dp.
package com.flyco.tablayout.listener;

public interface DynamicIconTabEntity {

    String getTabTitle();

    String getTabSelectedIcon();

    String getTabUnselectedIcon();

    float getTabIconSize();
}
