// Stand-in for MZBannerView (com.zhouwei.mzbanner, not served by any registry here), written from the app's calls:
// one holder makes and fills one banner page.
package com.zhouwei.mzbanner.holder;

import android.content.Context;
import android.view.View;

public interface MZViewHolder<T> {
    /** Makes the page view. */
    View createView(Context context);

    /** Fills the page made by createView with the data at that position. */
    void onBind(Context context, int position, T data);
}
