// Stand-in for FlycoTabLayout's CustomTabEntity (com.flyco.tablayout:FlycoTabLayout_Lib 2.1.x; not
// served): what a CommonTabLayout tab shows.
package com.flyco.tablayout.listener;

public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
