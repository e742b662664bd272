package com.zenbeno.libs.base.view.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import butterknife.ButterKnife;

/**
 * ViewHolder that inflates its own layout (into root's layout params, not attached) and binds
 * Butter Knife to it.
 */
public abstract class HRViewHolder<T> extends RecyclerView.ViewHolder {

    private final Context context;
    private final HRListener listener;

    public HRViewHolder(Context context, ViewGroup root, int layoutRes, HRListener listener) {
        // root supplies the layout params; RecyclerView does the attaching and throws for a child
        // that already has a parent.
        super(LayoutInflater.from(context).inflate(layoutRes, root, false));
        this.context = context;
        this.listener = listener;
        // Only after super, which sets itemView.
        ButterKnife.bind(this, itemView);
    }

    public Context getContext() {
        return context;
    }

    public HRListener getHRListener() {
        return listener;
    }

    /**
     * Shows item at position; selectedPosition is the adapter's selected row (RecyclerView.NO_POSITION: none).
     */
    public abstract void bindData(T item, int position, int selectedPosition);
}
