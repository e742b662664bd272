package com.zenbeno.libs.base.view.recyclerview;

/**
 * Click on a RecyclerView row.
 */
public interface HRListener {
    /**
     * Receives whatever position the holder passes; holders reach it through getHRListener().
     */
    void onItemClick(int position);
}
