/*
 * Callback pair signalling when a drag begins and when it ends.
 */
package com.zenbeno.bizaia_android.listener;

public interface OnMovingListener {
    void startDrag();
    void stopDrag();
}
