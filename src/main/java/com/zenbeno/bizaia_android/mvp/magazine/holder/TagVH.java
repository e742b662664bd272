/*
 * Binds a TagEntity to a checkbox. The check state is copied from the entity on bind and written
 * back to the entity whenever the box toggles. Each tap also reports the adapter position to the
 * HRListener, and the holder itself serves as both listeners.
 */
package com.zenbeno.bizaia_android.mvp.magazine.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.BindView;

import com.zenbeno.bizaia_android.R;
import com.zenbeno.bizaia_android.mvp.magazine.bean.TagEntity;
import com.zenbeno.libs.base.view.recyclerview.HRListener;
import com.zenbeno.libs.base.view.recyclerview.HRViewHolder;

public class TagVH extends HRViewHolder<TagEntity> implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    @BindView(R.id.tvTag)
    CheckBox tvTag;

    private TagEntity entity;

    public TagVH(Context context, ViewGroup root, HRListener listener) {
        super(context, root, R.layout.item_select, listener);
    }

    @Override
    public void bindData(TagEntity entity, int position, int selectedP) {
        // Stored before setChecked because the listener left from an earlier bind fires on that
        // call, and it must write to the current entity.
        this.entity = entity;
        if (entity.isCheck()) {
            tvTag.setChecked(true);
        } else {
            tvTag.setChecked(false);
        }
        tvTag.setText(entity.getName());
        tvTag.setOnCheckedChangeListener(this);
        tvTag.setOnClickListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Mirrors the new state into the bound entity, so the box shows the same state when the
        // row is bound again.
        if (isChecked) {
            entity.setCheck(true);
        } else {
            entity.setCheck(false);

        }
    }

    @Override
    public void onClick(View v) {
        getHRListener().onItemClick(getAdapterPosition());
    }
}
