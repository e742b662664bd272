// Stand-in for MZBannerView (com.zhouwei.mzbanner, not served by any registry here), written from the app's calls:
// the banner asks it for a new holder for every page it builds.
package com.zhouwei.mzbanner.holder;

public interface MZHolderCreator<VH extends MZViewHolder> {
    VH createViewHolder();
}
