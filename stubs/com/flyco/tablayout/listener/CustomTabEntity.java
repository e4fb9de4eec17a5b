// Stand-in for FlycoTabLayout's CustomTabEntity (com.flyco.tablayout.listener), which no registry
// serves: one CommonTabLayout tab, a title and two drawable ids (0 = no icon).
package com.flyco.tablayout.listener;

public interface CustomTabEntity {

    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
