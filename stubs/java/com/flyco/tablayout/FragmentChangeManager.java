// Stand-in for FlycoTabLayout for the support library (com.flyco.tablayout, not served by any registry here),
// written from the app's calls: adds all tab fragments to the container at once through the given activity's
// fragment manager, then shows the current one and hides the others.
package com.flyco.tablayout;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;

class FragmentChangeManager {
    private final FragmentManager fragmentManager;
    private final ArrayList<Fragment> fragments;

    FragmentChangeManager(FragmentManager fm, int containerViewId, ArrayList<Fragment> fragments) {
        this.fragmentManager = fm;
        this.fragments = fragments;
        // Transactions run in order on the main thread after this call returns, so a container inside a
        // fragment's view that is being created now is already in the activity's view tree by then.
        FragmentTransaction ft = fm.beginTransaction();
        for (Fragment fragment : fragments) {
            ft.add(containerViewId, fragment);
        }
        ft.commit();
        setFragments(0);
    }

    void setFragments(int index) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (i == index) {
                ft.show(fragment);
            } else {
                ft.hide(fragment);
            }
        }
        ft.commit();
    }
}
