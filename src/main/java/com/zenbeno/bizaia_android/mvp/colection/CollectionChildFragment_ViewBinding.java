package com.zenbeno.bizaia_android.mvp.colection;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.SegmentTabLayout;
import com.zenbeno.bizaia_android.R;

public class CollectionChildFragment_ViewBinding implements Unbinder {
  private CollectionChildFragment target;

  @UiThread
  public CollectionChildFragment_ViewBinding(CollectionChildFragment target, View source) {
    this.target = target;

    target.segmentTabLayout = Utils.findRequiredViewAsType(source, R.id.segmentTabLayout, "field 'segmentTabLayout'", SegmentTabLayout.class);
    target.flChildContent = Utils.findRequiredViewAsType(source, R.id.flChildContent, "field 'flChildContent'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CollectionChildFragment target = this.target;
    // unbind may be called once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated call fail fast before touching fields.
    this.target = null;

    target.segmentTabLayout = null;
    target.flChildContent = null;
  }
}
