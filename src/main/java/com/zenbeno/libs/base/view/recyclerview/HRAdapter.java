package com.zenbeno.libs.base.view.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

/**
 * RecyclerView adapter over the caller's own list object: addMore(list) shows that list, and later
 * changes the caller makes to it (remove, add, clear) are seen after the usual notify calls.
 */
public abstract class HRAdapter extends RecyclerView.Adapter<HRViewHolder> {

    private List list;
    /** No row is selected: no caller sets a selection. */
    private final int selectedPosition = RecyclerView.NO_POSITION;

    public abstract HRViewHolder getHolder(ViewGroup parent);

    /**
     * Shows the given list (the object itself, not a copy) and refreshes every row.
     */
    public void addMore(List list) {
        // Replaces the list rather than appending to it; addMore(null) empties the adapter.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public HRViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return getHolder(parent);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(HRViewHolder holder, int position) {
        // Reached only while a list is set, since the count is 0 otherwise; every row gets -1 as
        // the selected position.
        holder.bindData(list.get(position), position, selectedPosition);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }
}
