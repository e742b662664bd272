package com.zenbeno.bizaia_android.mvp.magazine.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenbeno.bizaia_android.R;

/**
 * Butter Knife binding for TagVH; it looks up tvTag when bound and clears it when unbound.
 */
public class TagVH_ViewBinding implements Unbinder {
  private TagVH target;

  @UiThread
  public TagVH_ViewBinding(TagVH target, View source) {
    this.target = target;

    target.tvTag = Utils.findRequiredViewAsType(source, R.id.tvTag, "field 'tvTag'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TagVH target = this.target;
    // Unbinding twice is rejected because target has already been cleared to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTag = null;
  }
}
