/*
 * Extends the list-row listener with two further position-indexed actions per row.
 */
package com.zenbeno.bizaia_android.listener;

import com.zenbeno.libs.base.view.recyclerview.HRListener;

public interface HItemClickListener extends HRListener{

    void onAction1(int position);

    void onAction2(int position);
}
