package com.zenbeno.bizaia_android.adapter;

import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zenbeno.bizaia_android.R;
import com.zenbeno.bizaia_android.mvp.magazine.holder.NavBitmapVH;
import com.zenbeno.libs.base.view.recyclerview.HRAdapter;
import com.zenbeno.libs.base.view.recyclerview.HRViewHolder;
import com.zenbeno.libs.log.Debug;

/**
 * Base adapter that stops image loads on navigation bitmap holders when their views are reused.
 */
public abstract class MyHRAdapter extends HRAdapter {

    /**
     * Called when a view created by this adapter has been recycled.
     * Clears pending image loads of navigation bitmap holders.
     *
     * @param holder The ViewHolder containing the view that was recycled
     */
    @Override
    public void onViewRecycled(@NonNull HRViewHolder holder) {
        if (holder instanceof NavBitmapVH) {
            ImageView imageView1 = holder.itemView.findViewById(R.id.imageView1);
            ImageView imageView2 = holder.itemView.findViewById(R.id.imageView2);

            // Clearing both views before reuse stops a late load from drawing the old page's image
            // into a recycled holder.
            Glide.with(imageView1).clear(imageView1);
            Glide.with(imageView2).clear(imageView2);
        }
        super.onViewRecycled(holder);
        Debug.e("MyHRAdapter - onViewRecycled");
    }
}
