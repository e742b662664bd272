/*
 * Callback interface that receives integer progress updates through onProgress.
 */
package com.zenbeno.bizaia_android.adapter.load;

public interface ImageProgressListener {
    /**
     * 进度条
     */
    void onProgress(int progress);
}
