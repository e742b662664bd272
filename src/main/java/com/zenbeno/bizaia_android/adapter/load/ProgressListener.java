/*
 * Callback interface that receives integer load progress through onProgress.
 */
package com.zenbeno.bizaia_android.adapter.load;

/**
 * 加载进度条监听器
 */

public interface ProgressListener {
    void onProgress(int progress);
}
