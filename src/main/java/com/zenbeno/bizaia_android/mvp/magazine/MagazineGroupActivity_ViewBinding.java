package com.zenbeno.bizaia_android.mvp.magazine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenbeno.bizaia_android.R;
import com.zenbeno.bizaia_android.widget.ExpandTextView;

/**
 * Butter Knife view binding for MagazineGroupActivity. It assigns the activity's view fields and
 * routes eight views' clicks to onViewClicked, and unbind() clears all of it. Any field or id
 * added to the layout must be added here in both places.
 */
public class MagazineGroupActivity_ViewBinding implements Unbinder {
  private MagazineGroupActivity target;

  /**
   * Each clickable view is also kept in its own field so unbind() can detach its listener after
   * the target's field has already been nulled.
   */
  private View ivBackView;

  private View ivCoverView;

  private View tvReadNowView;

  private View llCollectionView;

  private View llDownloadView;

  private View llCollectionAllView;

  private View llDownloadAllView;

  private View tvHttpView;

  @UiThread
  public MagazineGroupActivity_ViewBinding(MagazineGroupActivity target) {
    // With no root given, views are looked up from the window's decor view, so the activity's
    // content view must already be set, or every required lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MagazineGroupActivity_ViewBinding(final MagazineGroupActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing. The description string only appears in that
    // error message, so a layout without ivBack fails at bind time instead of leaving a null
    // field.
    view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // DebouncingOnClickListener drops a click that arrives before the previous one has been
    // dispatched, so a double tap triggers onViewClicked once. All eight clickable views share
    // onViewClicked, which tells them apart by the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivCover, "field 'ivCover' and method 'onViewClicked'");
    target.ivCover = Utils.castView(view, R.id.ivCover, "field 'ivCover'", ImageView.class);
    ivCoverView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // Views with no click handler are looked up and cast in one call. A view of the wrong type
    // throws here with the field name in the message.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tvVersion, "field 'tvVersion'", TextView.class);
    target.tvPublishTime = Utils.findRequiredViewAsType(source, R.id.tvPublishTime, "field 'tvPublishTime'", TextView.class);
    target.tvTag = Utils.findRequiredViewAsType(source, R.id.tvTag, "field 'tvTag'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvReadNow, "field 'tvReadNow' and method 'onViewClicked'");
    target.tvReadNow = Utils.castView(view, R.id.tvReadNow, "field 'tvReadNow'", TextView.class);
    tvReadNowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.ivCollectStatus = Utils.findRequiredViewAsType(source, R.id.ivCollectStatus, "field 'ivCollectStatus'", ImageView.class);
    target.tvCollectStatus = Utils.findRequiredViewAsType(source, R.id.tvCollectStatus, "field 'tvCollectStatus'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llCollection, "field 'llCollection' and method 'onViewClicked'");
    target.llCollection = Utils.castView(view, R.id.llCollection, "field 'llCollection'", LinearLayout.class);
    llCollectionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.ivDownloadStatus = Utils.findRequiredViewAsType(source, R.id.ivDownloadStatus, "field 'ivDownloadStatus'", ImageView.class);
    target.tvDownloadStatus = Utils.findRequiredViewAsType(source, R.id.tvDownloadStatus, "field 'tvDownloadStatus'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llDownload, "field 'llDownload' and method 'onViewClicked'");
    target.llDownload = Utils.castView(view, R.id.llDownload, "field 'llDownload'", LinearLayout.class);
    llDownloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.expandTextView = Utils.findRequiredViewAsType(source, R.id.expandTextView, "field 'expandTextView'", ExpandTextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.ivCollectStatusAll = Utils.findRequiredViewAsType(source, R.id.ivCollectStatusAll, "field 'ivCollectStatusAll'", ImageView.class);
    target.tvCollectStatusAll = Utils.findRequiredViewAsType(source, R.id.tvCollectStatusAll, "field 'tvCollectStatusAll'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llCollectionAll, "field 'llCollectionAll' and method 'onViewClicked'");
    target.llCollectionAll = Utils.castView(view, R.id.llCollectionAll, "field 'llCollectionAll'", LinearLayout.class);
    llCollectionAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.ivDownloadStatusAll = Utils.findRequiredViewAsType(source, R.id.ivDownloadStatusAll, "field 'ivDownloadStatusAll'", ImageView.class);
    target.tvDownloadStatusAll = Utils.findRequiredViewAsType(source, R.id.tvDownloadStatusAll, "field 'tvDownloadStatusAll'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llDownloadAll, "field 'llDownloadAll' and method 'onViewClicked'");
    target.llDownloadAll = Utils.castView(view, R.id.llDownloadAll, "field 'llDownloadAll'", LinearLayout.class);
    llDownloadAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.llAllPanel = Utils.findRequiredViewAsType(source, R.id.llAllPanel, "field 'llAllPanel'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tvHttp, "field 'tvHttp' and method 'onViewClicked'");
    target.tvHttp = Utils.castView(view, R.id.tvHttp, "field 'tvHttp'", TextView.class);
    tvHttpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.llOldPanel = Utils.findRequiredViewAsType(source, R.id.llOldPanel, "field 'llOldPanel'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MagazineGroupActivity target = this.target;
    // target doubles as the bound flag. A second unbind() throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields means a throw later in this method still leaves the
    // binding marked as cleared.
    this.target = null;

    // Nulling the activity's view fields lets the views be collected while the activity object
    // lives on. Code that reads these fields after unbind() gets null.
    target.ivBack = null;
    target.ivCover = null;
    target.tvTitle = null;
    target.tvVersion = null;
    target.tvPublishTime = null;
    target.tvTag = null;
    target.tvReadNow = null;
    target.ivCollectStatus = null;
    target.tvCollectStatus = null;
    target.llCollection = null;
    target.ivDownloadStatus = null;
    target.tvDownloadStatus = null;
    target.llDownload = null;
    target.expandTextView = null;
    target.recyclerView = null;
    target.ivCollectStatusAll = null;
    target.tvCollectStatusAll = null;
    target.llCollectionAll = null;
    target.ivDownloadStatusAll = null;
    target.tvDownloadStatusAll = null;
    target.llDownloadAll = null;
    target.llAllPanel = null;
    target.tvHttp = null;
    target.llOldPanel = null;

    // The listeners hold the activity, so detaching them breaks the path from the views back to
    // it. This relies on the constructor having set every one of the eight fields.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    ivCoverView.setOnClickListener(null);
    ivCoverView = null;
    tvReadNowView.setOnClickListener(null);
    tvReadNowView = null;
    llCollectionView.setOnClickListener(null);
    llCollectionView = null;
    llDownloadView.setOnClickListener(null);
    llDownloadView = null;
    llCollectionAllView.setOnClickListener(null);
    llCollectionAllView = null;
    llDownloadAllView.setOnClickListener(null);
    llDownloadAllView = null;
    tvHttpView.setOnClickListener(null);
    tvHttpView = null;
  }
}
