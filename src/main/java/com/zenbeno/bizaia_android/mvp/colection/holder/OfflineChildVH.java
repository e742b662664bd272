/*
 * Binds one Offline entry to a grid cell and shows its download state. On each bind it sizes the
 * cover box from the screen width, then finds, among all tasks known to the DownloadManager, the
 * one whose tag equals the item's cache tag. From that task and the item's status it sets the
 * status icon, progress bar, progress text and their visibility. For a waiting or loading task it
 * hands a DownloadListener to DownLoadHelper; that listener updates this holder's views only while
 * the holder still shows the same tag. Button and container clicks reach the listener as
 * onAction1, onAction2 and onItemClick.
 */
package com.zenbeno.bizaia_android.mvp.colection.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zenbeno.bizaia_android.Configure;
import com.zenbeno.bizaia_android.R;
import com.zenbeno.bizaia_android.constant.BroadcastConstant;
import com.zenbeno.bizaia_android.gen.Offline;
import com.zenbeno.bizaia_android.listener.HItemClickListener;
import com.zenbeno.bizaia_android.utils.DownLoadHelper;
import com.zenbeno.bizaia_android.utils.Utils;
import com.zenbeno.libs.base.view.recyclerview.HRViewHolder;
import com.zenbeno.libs.utils.rxtool.RxDeviceTool;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.download.DownloadListener;

import java.io.File;
import java.util.List;
import java.util.Map;

public class OfflineChildVH extends HRViewHolder<Offline> {

    @BindView(R.id.ivCover)
    ImageView ivCover;
    @BindView(R.id.ivDownloadStatus)
    ImageView ivDownloadStatus;
    @BindView(R.id.tvDesc)
    TextView tvDesc;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.llCover)
    LinearLayout llCover;
    @BindView(R.id.ivDelete)
    ImageView ivDelete;
    @BindView(R.id.llContainer)
    LinearLayout llContainer;
    @BindView(R.id.viewBg)
    View viewBg;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.tvProgress)
    TextView tvProgress;

    /**
     * The download task of the bound item; reset on every bind, so an item with no matching task
     * has none.
     */
    private Progress progress = null;

    /**
     * The item of the latest bind. The click handler and the listeners built in
     * getDownloadListener read it to learn which row the holder currently shows.
     */
    private Offline offline;

    /** The cover request of the bound item, cleared when the holder is bound again. */
    private SimpleTarget<Bitmap> coverTarget;

    /**
     * Map from cache tag to listener, supplied by the creator. This class only reads it: a
     * listener found under a tag is reused instead of building a new one.
     */
    private Map<String, DownloadListener> downloadListenerMap;

    public OfflineChildVH(Context context, ViewGroup root,
                          HItemClickListener hItemClickListener,
                          Map<String, DownloadListener> downloadListenerMap) {
        // Inflates item_offline through the base holder and keeps the shared listener map for
        // getDownloadListener.
        super(context, root, R.layout.item_offline, hItemClickListener);
        this.downloadListenerMap = downloadListenerMap;
    }

    @Override
    public void bindData(Offline item, int position, int selectedP) {

        float inteval = getContext().getResources().getDimension(R.dimen.dp_6);   // item之间的间距
        float padding = getContext().getResources().getDimension(R.dimen.dp_6);  // 第一个之前的间距
        int itemCount = Utils.getScreenItem(getContext());
        float width = (RxDeviceTool.getScreenWidth(getContext()) - padding * 2 - (itemCount - 1) * inteval * 2) / itemCount;

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) llContainer.getLayoutParams();

        // The cast expects llCover's params to be RelativeLayout params, unlike the favorite
        // holders where they are LinearLayout params.
        final RelativeLayout.LayoutParams coverLp = (RelativeLayout.LayoutParams) llCover.getLayoutParams();
        coverLp.width = (int) width;
        coverLp.height = (int) (width / Utils.getItemWidth());
        llCover.setLayoutParams(coverLp);

        progress = null;
        List<Progress> progresses = DownloadManager.getInstance().getAll();   // 获取所有下载任务
        // Scans every task comparing tags. The loop does not stop at a match, so if several tasks
        // carried the same tag the last one would be kept.
        for (int i = 0; i < progresses.size(); i++) {
            if (progresses.get(i).tag.equals(item.getCacheTag())) {
                progress = progresses.get(i);
            }
        }
        // Stored for every item: the click handler reads it to decide whether a row may be opened.
        offline = item;
        // 更新下载进度
        if (progress == null) {
            // Without a download task there is no progress to show.
            progressBar.setProgress(0);
            tvProgress.setText("");
        } else if (progress.status == Progress.WAITING || progress.status == Progress.LOADING) {
            // For a waiting or running task the progress text is not set here. The listener passed
            // to DownLoadHelper below writes it in onProgress.
            ivDownloadStatus.setImageResource(R.drawable.jixuxiazai_icon);
            // fraction runs from 0 to 1 and the cast truncates, so 0.456 puts the bar at 45.
            progressBar.setProgress((int) (progress.fraction * 100));
            // getDownloadListener returns the map's listener for this tag if one exists, otherwise
            // a new one bound to the tag.
            DownLoadHelper.getInstance().registerListener(offline.getCacheTag(), getDownloadListener(offline.getCacheTag()));
        } else if (progress.status == Progress.PAUSE || progress.status == Progress.ERROR || progress.status == Progress.NONE) {
            ivDownloadStatus.setImageResource(R.drawable.zanting_icon);
            progressBar.setProgress((int) (progress.fraction * 100));
            // Two decimals are shown: a fraction of 0.4567 gives "45.67%" followed by the
            // downloaded string, while the bar gets 45.
            tvProgress.setText(String.format("%.2f", progress.fraction * 100) + "%" + getContext().getString(R.string.downloaded));
        }
        // Status 6 hides the overlay, icon, text and bar. Any other status shows all four again,
        // which a recycled holder needs because an earlier bind may have hidden them.
        if (item.getStatus() == 6) {
            // 已下载完成时隐藏相关视图
            viewBg.setVisibility(View.GONE);
            ivDownloadStatus.setVisibility(View.GONE);
            tvProgress.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        } else {
            viewBg.setVisibility(View.VISIBLE);
            ivDownloadStatus.setVisibility(View.VISIBLE);
            tvProgress.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        }
        // This check must run after the visibility block, which makes the status icon visible for
        // any status other than 6. Placed earlier, hiding the icon for a finished task would be
        // undone.
        if (progress != null && progress.status == Progress.FINISH) {   // 已下载完成
            if (item.getStatus() != 6) {
                tvProgress.setText(getContext().getString(R.string.zipSource));
                ivDownloadStatus.setVisibility(View.GONE);
                // A finished task normally has a fraction of 1, which fills the bar to 100.
                progressBar.setProgress((int) (progress.fraction * 100));
            }
        }

        // Clears the cover request from the previous bind so a late bitmap for another offline row
        // cannot reach this holder.
        Glide.with(getContext()).clear(coverTarget);
        coverTarget = Glide.with(getContext())
                .asBitmap()
                .load(Configure.getImageHost() + item.getCover())
                .apply(Utils.getMagazineCoverOptions())
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // Narrower bitmaps take full parent width and others keep their size.
                        // These are LinearLayout params applied to ivCover.
                        if (resource.getWidth() < coverLp.width) {
                            ivCover.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        } else {
                            ivCover.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        }
                        ivCover.setImageBitmap(resource);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        ivCover.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        ivCover.setImageDrawable(getContext().getResources().getDrawable(R.drawable.anzhuozhanweitu));
                    }
                });
        tvDesc.setText(item.getName());
        // tvName shows the publish time and tvDesc the item name.
        tvName.setText(item.getPublishTime());
    }

    @OnClick({R.id.ivDownloadStatus, R.id.ivDelete, R.id.llContainer})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivDownloadStatus:  // 开始/暂停下载
                ((HItemClickListener) getHRListener()).onAction1(getAdapterPosition());
                break;
            case R.id.ivDelete:  // 删除
                ((HItemClickListener) getHRListener()).onAction2(getAdapterPosition());
                break;
            case R.id.llContainer:  // 打开下载文件
                // Opening is allowed only for status 6.
                if (offline.getStatus() == 6) {
                    getHRListener().onItemClick(getAdapterPosition());
                }
                break;
        }
    }

    // 初始化 DownloadListener
    private DownloadListener getDownloadListener(String cacheTag) {
        DownloadListener downloadListener;
        // A listener found in the map is returned as is. A new one is built and returned without
        // being put into the map, so a later bind of the same row builds another unless the map's
        // owner stores it.
        if (downloadListenerMap.get(cacheTag) != null) {
            downloadListener = downloadListenerMap.get(cacheTag);
        } else {
            // The anonymous listener captures cacheTag and compares it with the holder's current
            // offline item in its callbacks.
            downloadListener = new DownloadListener(cacheTag) {
                @Override
                public void onStart(Progress progress) {
                }

                @Override
                public void onProgress(Progress progress) {
                    // The listener writes into this holder's views only while the holder still
                    // shows its download; a recycled holder shows another row.
                    if (!cacheTag.equals(offline.getCacheTag())) return;
                    progressBar.setProgress((int) (progress.fraction * 100));
                    tvProgress.setText(String.format("%.2f", progress.fraction * 100) + "%" + getContext().getString(R.string.downloaded));
                }

                @Override
                public void onError(final Progress progress) {
                }

                @Override
                public void onFinish(File file, Progress progress) {
                    // Views change only if the holder still shows the finished tag, but the
                    // broadcast below is sent in either case.
                    if (cacheTag.equals(offline.getCacheTag())) {
                        tvProgress.setText(getContext().getString(R.string.zipSource));
                        ivDownloadStatus.setVisibility(View.GONE);
                    }
                    // Sends DOWNLOAD_FINISH through Utils using this holder's context, whatever
                    // row the holder shows at that moment.
                    Utils.sendBroadcastMessage(getContext(), BroadcastConstant.DOWNLOAD_FINISH);
                }

                @Override
                public void onRemove(Progress progress) {
                }
            };
        }
        return downloadListener;
    }
}
