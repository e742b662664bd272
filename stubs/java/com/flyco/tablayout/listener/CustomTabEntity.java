// Stand-in for FlycoTabLayout for the support library (com.flyco.tablayout, not served by any registry here),
// written from the app's calls: what one CommonTabLayout tab shows.
package com.flyco.tablayout.listener;

public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
