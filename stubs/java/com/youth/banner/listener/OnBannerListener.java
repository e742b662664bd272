// Stand-in for youth banner 1.x (com.youth.banner, not served by any registry here), written from the app's calls:
// only the click listener interface the app implements.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
