/*
 * Row listener whose plain item click is ignored; subclasses receive a position together with a
 * width.
 */
package com.zenbeno.bizaia_android.listener;

import com.zenbeno.libs.base.view.recyclerview.HRListener;

/**
 * item中子view的事件监听
 */
public abstract class OnChildItemClickListener implements HRListener {
    @Override
    public void onItemClick(int position) {}
    public abstract void onItemWidth(int position,int width);
}
