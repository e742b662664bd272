/*
 * Shows every issue of one publication: the newest issue fills a detail header, older issues sit
 * in a horizontal list, and tapping one loads it into the header. initialize reads the publication
 * from the launch bundle and asks the presenter for the issue list. onGainDetail stores that list
 * in dataBean, which later actions index through readPosition and readId. Favorites and offline
 * downloads are kept in the application's DAO tables, and refreshFavorite and refreshDownload
 * re-query them to redraw the single-issue and whole-publication status panels. Incoming
 * broadcasts trigger the same redraws, and download listeners registered here are released in
 * onDestroy.
 */
package com.zenbeno.bizaia_android.mvp.magazine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.zenbeno.bizaia_android.Configure;
import com.zenbeno.bizaia_android.MApplication;
import com.zenbeno.bizaia_android.R;
import com.zenbeno.bizaia_android.base.CBaseMvpActivity;
import com.zenbeno.bizaia_android.constant.BroadcastConstant;
import com.zenbeno.bizaia_android.constant.SharePrefrenceConst;
import com.zenbeno.bizaia_android.gen.Favorite;
import com.zenbeno.bizaia_android.gen.FavoriteDao;
import com.zenbeno.bizaia_android.gen.Offline;
import com.zenbeno.bizaia_android.gen.OfflineDao;
import com.zenbeno.bizaia_android.mvp.magazine.bean.PublicationGroupBean;
import com.zenbeno.bizaia_android.mvp.magazine.bean.PublicationGroupBean.DataBean.ListBean;
import com.zenbeno.bizaia_android.mvp.magazine.contract.MagazineGroupContract;
import com.zenbeno.bizaia_android.mvp.magazine.holder.OldMagazineVH;
import com.zenbeno.bizaia_android.mvp.magazine.model.MagazineGroupModel;
import com.zenbeno.bizaia_android.mvp.magazine.presenter.MagazineGroupPresenter;
import com.zenbeno.bizaia_android.utils.DownLoadHelper;
import com.zenbeno.bizaia_android.utils.Utils;
import com.zenbeno.bizaia_android.widget.ExpandTextView;
import com.zenbeno.libs.base.view.recyclerview.HRAdapter;
import com.zenbeno.libs.base.view.recyclerview.HRListener;
import com.zenbeno.libs.base.view.recyclerview.HRViewHolder;
import com.zenbeno.libs.log.Debug;
import com.zenbeno.libs.utils.StringUtil;
import com.zenbeno.libs.utils.rxtool.RxDeviceTool;
import com.zenbeno.libs.utils.rxtool.RxToast;
import com.zenbeno.libs.utils.scalable.ActivitySwitchUtil;
import com.zenbeno.libs.utils.scalable.SharePrefUtil;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.utils.OkLogger;
import com.lzy.okserver.download.DownloadListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the contract's View interface; onGainDetail is the method through which the loaded
 * issue list reaches this screen.
 */
public class MagazineGroupActivity extends CBaseMvpActivity<MagazineGroupPresenter> implements MagazineGroupContract.View {

    @BindView(R.id.ivBack)
    ImageView ivBack;
    @BindView(R.id.tvTag)
    TextView tvTag;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvVersion)
    TextView tvVersion;
    @BindView(R.id.tvPublishTime)
    TextView tvPublishTime;
    @BindView(R.id.tvHttp)
    TextView tvHttp;
    @BindView(R.id.expandTextView)
    ExpandTextView expandTextView;
    @BindView(R.id.ivCover)
    ImageView ivCover;
    @BindView(R.id.tvReadNow)
    TextView tvReadNow;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.ivCollectStatus)
    ImageView ivCollectStatus;
    @BindView(R.id.tvCollectStatus)
    TextView tvCollectStatus;
    @BindView(R.id.ivDownloadStatus)
    ImageView ivDownloadStatus;
    @BindView(R.id.tvDownloadStatus)
    TextView tvDownloadStatus;
    @BindView(R.id.ivCollectStatusAll)
    ImageView ivCollectStatusAll;
    @BindView(R.id.tvCollectStatusAll)
    TextView tvCollectStatusAll;
    @BindView(R.id.ivDownloadStatusAll)
    ImageView ivDownloadStatusAll;
    @BindView(R.id.tvDownloadStatusAll)
    TextView tvDownloadStatusAll;
    @BindView(R.id.llAllPanel)
    LinearLayout llAllPanel;
    @BindView(R.id.llOldPanel)
    LinearLayout llOldPanel;
    @BindView(R.id.llCollection)
    LinearLayout llCollection;
    @BindView(R.id.llDownload)
    LinearLayout llDownload;
    @BindView(R.id.llCollectionAll)
    LinearLayout llCollectionAll;
    @BindView(R.id.llDownloadAll)
    LinearLayout llDownloadAll;

    /**
     * Both DAOs are set in initialize. Every favorite and download query goes through them, so no
     * handler that uses them may run before initialize.
     */
    private OfflineDao offlineDao;
    private FavoriteDao favoriteDao;

    /**
     * Read from the launch bundle. It keys every favorite and offline row for this screen and
     * forms the first folder level of each download path.
     */
    private int publishId;
    private String publishCover;
    private String publishName;
    /**
     * These values are passed once to the presenter, so the screen requests page 1 with at most 50
     * issues.
     */
    private int pageNumber = 1;
    private int pageSize = 50;
    private int pageRow = 0;
    /**
     * readId, readPosition and direction describe the issue shown in the header. readPosition
     * starts at 0, matching the first entry that onGainDetail shows. readId stays 0 until data
     * arrives, and readNow treats 0 as nothing to open.
     */
    private int readId;
    private int readPosition = 0;
    private int direction;
    private HRAdapter adapter;
    private LinearLayoutManager manager;
    /**
     * onGainDetail replaces this with the server list. Positions reported by the list's click
     * listener are used as indexes into it, so the adapter's items and dataBean must keep the same
     * order.
     */
    private List<ListBean> dataBean = new ArrayList<>();
    /**
     * Collects every listener that downloadOne registers, so onDestroy can unregister each one by
     * its tag.
     */
    private List<DownloadListener> downloadListenerList = new ArrayList<>();

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A favorites-changed broadcast redraws only the collect panel, and a
            // conversion-finished broadcast redraws only the download panel.
            if (BroadcastConstant.FAVORITE_MAGAZINE_REFRESH.equals(intent.getAction())) {
                refreshFavorite();
            } else if (BroadcastConstant.CONVERT_FINISH.equals(intent.getAction())) {
                refreshDownload();
            }
        }
    };

    /**
     * Handles taps on entries in the horizontal list and loads the tapped issue into the header.
     */
    private HRListener hrListener = new HRListener() {
        @Override
        public void onItemClick(int position) {
            // Tapping the issue already shown does nothing. Any other tap rewrites the header
            // fields from the tapped entry.
            if (readPosition != position) {
                readPosition = position;
                readId = dataBean.get(position).getId();
                direction = dataBean.get(position).getDirection();
                // The tag is shown only for position 0, the same entry the header shows after
                // loading.
                if (position == 0) {
                    tvTag.setVisibility(View.VISIBLE);
                } else {
                    tvTag.setVisibility(View.INVISIBLE);
                }
                tvTitle.setText(publishName.trim());
                tvVersion.setText(StringUtil.getFineText(dataBean.get(position).getName()).trim());
                tvPublishTime.setText(Utils.string2Time(dataBean.get(position).getCreated_time()) + " " + getResources().getString(R.string.publish));
                // A blank address clears the link text, so the previous issue's address does not
                // stay visible.
                if (StringUtil.isFine(dataBean.get(position).getUccn())) {
                    tvHttp.setText(getString(R.string.home_index) + dataBean.get(position).getUccn());
                } else {
                    tvHttp.setText("");
                }
                if (StringUtil.isFine(dataBean.get(position).getIntro())) {
                    expandTextView.setVisibility(View.VISIBLE);
                    expandTextView.setText(dataBean.get(position).getIntro());
                } else {
                    expandTextView.setVisibility(View.GONE);
                }
                Glide.with(MagazineGroupActivity.this).load(Configure.getImageHost() + dataBean.get(position).getCover_image()).into(ivCover);
                // Both refreshes query by readId, so they must run after readId has been updated
                // above.
                refreshFavorite();
                refreshDownload();
            }
        }
    };

    @Override
    protected MagazineGroupPresenter initPresenter() {
        return new MagazineGroupPresenter(this, new MagazineGroupModel(this));
    }

    @Override
    public int setLayoutResource() {
        return R.layout.act_magazine_group;
    }

    @Override
    public String setMainTitle() {
        return null;
    }

    @Override
    public void initialize() {
        // The older-issues panel starts hidden. onGainDetail later sets it to GONE or VISIBLE
        // depending on how many issues arrive.
        llOldPanel.setVisibility(View.INVISIBLE);
        // The receiver is registered before any data loads and is unregistered in onDestroy.
        Utils.registerBroadcastReceiver(this, broadcastReceiver, BroadcastConstant.FAVORITE_MAGAZINE_REFRESH, BroadcastConstant.CONVERT_FINISH);
        favoriteDao = MApplication.getInstance().getDaoSession().getFavoriteDao();
        offlineDao = MApplication.getInstance().getDaoSession().getOfflineDao();
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ivCover.getLayoutParams();
        // Because && binds tighter than ||, the portrait width is used when the device is in
        // portrait and a positive portrait width is stored, or when it is in landscape and no
        // landscape width is stored (0). Otherwise the landscape width is used. Example: in
        // landscape with a stored landscape width of 0 and a portrait width of 300, lp.width
        // becomes 300.
        if (RxDeviceTool.isPortrait(this) && SharePrefUtil.getInt(SharePrefrenceConst.MAGAZINE_ITEM_WIDTH, 0) > 0 || RxDeviceTool.isLandscape(this) && SharePrefUtil.getInt(SharePrefrenceConst.MAGAZINE_LANDS_ITEM_WIDTH, 0) == 0) {
            lp.width = SharePrefUtil.getInt(SharePrefrenceConst.MAGAZINE_ITEM_WIDTH, 0);
        } else {
            lp.width = SharePrefUtil.getInt(SharePrefrenceConst.MAGAZINE_LANDS_ITEM_WIDTH, 0);
        }
        // The height comes from dividing the width by the ratio returned by Utils.getItemWidth,
        // and the cast truncates the result. For instance, a width of 300 and a ratio of 0.75 give
        // a height of 400.
        lp.height = (int) (lp.width / Utils.getItemWidth());
        ivCover.setLayoutParams(lp);
        // Makes the cover focusable and requests focus, so the cover holds focus when the screen
        // opens.
        ivCover.setFocusable(true);
        ivCover.setFocusableInTouchMode(true);
        ivCover.requestFocus();
        // Each older-issue holder gets the cover's computed width and hrListener, so list items
        // match the cover size and report taps back here.
        adapter = new HRAdapter() {
            @Override
            public HRViewHolder getHolder(ViewGroup parent) {
                return new OldMagazineVH(MagazineGroupActivity.this, parent, hrListener, lp.width);
            }
        };
        // Vertical scrolling is turned off. Together with the horizontal orientation set next, the
        // list can only move sideways.
        manager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        // The launch intent must carry a "bundle" extra. getBundleExtra returns null when it is
        // missing, and the getInt call below would then throw.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        publishId = bundle.getInt("id");
        publishCover = bundle.getString("publishCover");
        publishName = bundle.getString("publishName");
        // Requests page 1 of up to 50 issues for this publication. The header and list stay empty
        // until onGainDetail runs.
        presenter.getPublicationDetail(publishId, pageNumber, pageSize);
    }

    @OnClick({R.id.ivBack, R.id.tvReadNow, R.id.ivCover, R.id.llCollection, R.id.llDownload, R.id.llCollectionAll, R.id.llDownloadAll, R.id.tvHttp})
    public void onViewClicked(View view) {
        // The read button and the cover take the same action, and the two download buttons and two
        // favorite buttons split into single-issue and whole-publication actions.
        switch (view.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.tvReadNow:
                readNow();
                break;
            case R.id.ivCover:
                readNow();
                break;
            case R.id.llCollection:
                setFavorite();
                break;
            case R.id.llDownload:
                // The download state is read from the label text that refreshDownload sets. If the
                // label is not showing the downloaded string, a download is started or resumed.
                if (tvDownloadStatus.getText().toString().equals(getString(R.string.downloaded))) {
                    RxToast.normal(getString(R.string.read_download_finish));
                } else {
                    downloadOne(readId, readPosition, direction);
                }
                break;
            case R.id.llCollectionAll:
                setAllFavorite();
                break;
            case R.id.llDownloadAll:
                downloadAll();
                break;
            case R.id.tvHttp:
                presenter.toOuterWebsite(this, dataBean.get(0).getUccn());
                break;
        }
    }

    private void readNow() {
        // readId is 0 until onGainDetail runs, so taps before data arrives do nothing.
        if (readId > 0) {
            Bundle bundle = new Bundle();
            bundle.putInt("id", readId);
            bundle.putInt("type", 1);
            bundle.putInt("publishId", publishId);
            bundle.putString("publishName", publishName);
            bundle.putString("name", dataBean.get(readPosition).getName());
            // The publish time is taken from the header label, so it includes the publish suffix
            // added when the label was set.
            bundle.putString("publishTime", tvPublishTime.getText().toString().trim());
            bundle.putString("cover", dataBean.get(readPosition).getCover_image());
            bundle.putString("publishCover", publishCover);
            bundle.putInt("direction", dataBean.get(readPosition).getDirection());
            bundle.putString("url", dataBean.get(readPosition).getPeriodical_uri());
            ActivitySwitchUtil.openNewActivity(MagazineGroupActivity.this, MagazineReaderActivity.class, "bundle", bundle, false);
        }
    }

    /**
     * The readPosition and direction parameters shadow the fields of the same name, which lets
     * downloadAll pass any index rather than the shown issue.
     */
    private void downloadOne(int did, int readPosition, int direction) {
        // An index outside the loaded list makes the call do nothing, not even show the toast.
        if (dataBean.size() > readPosition) {
            // Example: publishId 12 and did 345 give the folder "12/345/" under the offline root,
            // the tag "345" and the file name "345.pdf".
            String cacheDir = publishId + File.separator + did + File.separator;
            String cacheRootPath = MApplication.getAppExternalOfflineDir();
            String cacheTag = did + "";
            String url = dataBean.get(readPosition).getPeriodical_uri();
            String fileName = did + ".pdf";
            // Scans every task the download manager holds for one whose tag matches. If several
            // match, the last one wins.
            List<Progress> processList = DownloadManager.getInstance().getAll();
            Progress progress = null;
            for (int i = 0; i < processList.size(); i++) {
                if (cacheTag.equals(processList.get(i).tag)) {
                    progress = processList.get(i);
                }
            }
            OkLogger.debug(false);
            RxToast.normal(getString(R.string.addDownload));
            if (progress != null) {
                // An existing task is resumed only if it is not finished or its byte counts
                // differ. A complete task gets only the toast shown above.
                if (progress.status != Progress.FINISH || progress.totalSize != progress.currentSize) {
                    DownLoadHelper.getInstance().resume(cacheTag);
                    Utils.sendBroadcastMessage(MagazineGroupActivity.this, BroadcastConstant.OFFLINE_RESUME_TASK);
                }
            } else {
                // For a new task, the Offline row is saved with status NONE before the download
                // starts, so the listener's lookup by cache tag in getDownloadListener can find
                // it.
                ListBean downBean = dataBean.get(readPosition);
                Offline offline = new Offline();
                offline.setPublishTime(Utils.string2Time(downBean.getCreated_time()));
                offline.setPublishName(publishName);
                offline.setPublishCover(publishCover);
                offline.setPublishId(publishId);
                offline.setPdfUrl(url);
                offline.setName(downBean.getName());
                offline.setCover(downBean.getCover_image());
                offline.setDId(downBean.getId());
                offline.setPdfName(fileName);
                offline.setCachePathDir(cacheRootPath + cacheDir);
                // The row also records a "land/" subfolder beside the main cache folder.
                offline.setCachePathLandDir(cacheRootPath + cacheDir + "land/");
                offline.setCacheTag(cacheTag);
                offline.setStatus(Progress.NONE);
                offline.setDirection(direction);
                offlineDao.save(offline);
                // The download URL is the image host joined to the issue's relative periodical
                // path.
                DownLoadHelper.getInstance().download(cacheTag, cacheRootPath + cacheDir, fileName, "", Configure.getImageHost() + url);
                DownloadListener listener = getDownloadListener(cacheTag);
                DownLoadHelper.getInstance().registerListener(cacheTag, listener);
                // The listener is kept here so onDestroy can unregister it.
                downloadListenerList.add(listener);
                Utils.sendBroadcastMessage(MagazineGroupActivity.this, BroadcastConstant.OFFLINE_RESUME_TASK);
            }
        }
    }

    private void downloadAll() {
        RxToast.normal(getString(R.string.addDownload));
        // Issues that already have an offline row, matched by issue id against DId, are skipped.
        // Every other loaded issue goes through downloadOne.
        List<Offline> offlines = offlineDao.queryBuilder()
                .where(OfflineDao.Properties.PublishId.eq(publishId))
                .list();
        int count = 0;
        for (int i = 0; i < dataBean.size(); i++) {
            boolean down = false;
            for (int j = 0; j < offlines.size(); j++) {
                if (dataBean.get(i).getId() == offlines.get(j).getDId()) {
                    down = true;
                    break;
                }
            }
            if (!down) {
                downloadOne(dataBean.get(i).getId(), i, dataBean.get(i).getDirection());
            }
        }
        // The query runs again so that rows saved by the loop above are counted too.
        offlines = offlineDao.queryBuilder()
                .where(OfflineDao.Properties.PublishId.eq(publishId))
                .list();
        for (int i = 0; i < offlines.size(); i++) {
            // The finished toast appears only when at least one row exists and every row has
            // status value 6. Example: three rows all at 6 show the toast, and zero rows show
            // nothing.
            if (offlines.get(i).getStatus() == 6) {
                count++;
            }
        }
        if (count != 0 && count == offlines.size()) {
            RxToast.normal(getString(R.string.read_download_finish));
        }
    }

    private void setAllFavorite() {
        List<Favorite> favoriteList = favoriteDao.queryBuilder().where(FavoriteDao.Properties.PublishId.eq(publishId)).list();
        // Works as a toggle. If the number of favorite rows equals the number of loaded issues,
        // the publication counts as fully collected and all its rows are deleted. Otherwise only
        // the missing issues are added. Example: with 5 issues and 3 favorites, 2 rows are added.
        if (favoriteList.size() == dataBean.size()) {
            MApplication.getInstance().getDaoSession().getDatabase().execSQL("delete from FAVORITE where " + FavoriteDao.Properties.PublishId.columnName + " = " + publishId);
            RxToast.normal(getString(R.string.deleteAllFavorite));
        } else {
            for (int i = 0; i < dataBean.size(); i++) {
                boolean exits = false;
                // Matches by issue id, so issues that are already favorites are never saved twice.
                for (int j = 0; j < favoriteList.size(); j++) {
                    if (favoriteList.get(j).getDId() == dataBean.get(i).getId()) {
                        exits = true;
                        break;
                    }
                }
                if (!exits) {
                    Favorite favorite = new Favorite();
                    favorite.setCover(dataBean.get(i).getCover_image());
                    favorite.setCreateTime(System.currentTimeMillis());
                    favorite.setDId(dataBean.get(i).getId());
                    favorite.setName(dataBean.get(i).getName());
                    favorite.setType(1);
                    favorite.setPubTime(Utils.string2Time(dataBean.get(i).getCreated_time()));
                    favorite.setPublishId(publishId);
                    favorite.setPublishCover(publishCover);
                    favorite.setPublishName(publishName);
                    favorite.setDirection(dataBean.get(i).getDirection());
                    favorite.setUrl(dataBean.get(i).getPeriodical_uri());
                    favoriteDao.save(favorite);
                }
            }
            RxToast.normal(getString(R.string.addAllFavorite));
        }
        // After the change, the local panels are redrawn and a broadcast tells other listeners
        // that favorites changed.
        refreshFavorite();
        Utils.sendBroadcastMessage(MagazineGroupActivity.this, BroadcastConstant.FAVORITE_MAGAZINE_REFRESH);
    }

    private void setFavorite() {
        try {
            // Looks up the favorite row for the shown issue by both publication and issue id, and
            // removes or adds it as a toggle.
            List<Favorite> favoriteList = favoriteDao.queryBuilder().where(FavoriteDao.Properties.PublishId.eq(publishId), FavoriteDao.Properties.DId.eq(readId)).list();
            Debug.e("收藏列表 = " + favoriteList + "---" + favoriteList.size());
            if (favoriteList.size() > 0) {
                MApplication.getInstance().getDaoSession().getDatabase().execSQL("delete from FAVORITE where " + FavoriteDao.Properties.PublishId.columnName + " = " + publishId + " and " + FavoriteDao.Properties.DId.columnName + " = " + readId);
                RxToast.normal(getString(R.string.deleteFavorite));
            } else {
                // The new row is built from the entry at readPosition, which must match readId.
                // Both are set together in onGainDetail and hrListener.
                Favorite favorite = new Favorite();
                favorite.setCover(dataBean.get(readPosition).getCover_image());
                favorite.setCreateTime(System.currentTimeMillis());
                favorite.setDId(readId);
                favorite.setName(dataBean.get(readPosition).getName());
                favorite.setType(1);
                favorite.setPubTime(Utils.string2Time(dataBean.get(readPosition).getCreated_time()));
                favorite.setPublishId(publishId);
                favorite.setPublishCover(publishCover);
                favorite.setPublishName(publishName);
                favorite.setDirection(dataBean.get(readPosition).getDirection());
                favorite.setUrl(dataBean.get(readPosition).getPeriodical_uri());
                favoriteDao.save(favorite);
                RxToast.normal(getString(R.string.addFavorite));
            }
            refreshFavorite();
            Utils.sendBroadcastMessage(MagazineGroupActivity.this, BroadcastConstant.FAVORITE_MAGAZINE_REFRESH);
        } catch (Exception e) {
            Debug.e("收藏列表异常 " + e.toString());
        }
    }

    @Override
    public void onGainDetail(PublicationGroupBean bean) {
        // A missing or empty list shows a toast and closes the screen, so later code can assume
        // dataBean has at least one entry.
        if (bean.getData() != null && bean.getData().getList() != null && bean.getData().getList().size() != 0) {
            // The header is filled from entry 0, which matches the initial readPosition of 0.
            dataBean = bean.getData().getList();
            tvTitle.setText(publishName.trim());
            tvVersion.setText(StringUtil.getFineText(dataBean.get(0).getName()).trim());
            tvPublishTime.setText(Utils.string2Time(dataBean.get(0).getCreated_time()) + " " + getResources().getString(R.string.publish));
            if (StringUtil.isFine(dataBean.get(0).getUccn())) {
                tvHttp.setText(getString(R.string.home_index) + dataBean.get(0).getUccn());
            }
            readId = dataBean.get(0).getId();
            // Stores the server's total row count.
            pageRow = bean.getData().getTotalRow();
            direction = dataBean.get(0).getDirection();
            expandTextView.setText(dataBean.get(0).getIntro());
            Glide.with(this)
                    .load(Configure.getImageHost() + dataBean.get(0).getCover_image())
                    .apply(Utils.getMagazineCoverOptions())
                    .into(ivCover);
            // With a single issue the older-issues panel stays hidden. Otherwise the whole list,
            // including the issue already in the header, is handed to the adapter.
            if (dataBean.size() <= 1) {
                llOldPanel.setVisibility(View.GONE);
            } else {
                llOldPanel.setVisibility(View.VISIBLE);
                adapter.addMore(bean.getData().getList());
            }
            // Runs after readId is set, because both refreshes filter by it.
            refreshFavorite();
            refreshDownload();
        } else {
            RxToast.normal(getString(R.string.publicationDoNotExits));
            finish();
        }
    }

    private void refreshFavorite() {
        // The single-issue state counts as collected when any row matches both publishId and
        // readId.
        List<Favorite> favoriteList = favoriteDao
                .queryBuilder()
                .where(FavoriteDao.Properties.PublishId.eq(publishId),
                        FavoriteDao.Properties.DId.eq(readId)).list();
        ivCollectStatus.setImageDrawable(getResources().getDrawable(favoriteList.size() > 0 ? R.drawable.shoucang : R.drawable.weishoucang));
        tvCollectStatus.setText(favoriteList.size() > 0 ? getString(R.string.collected) : getString(R.string.collection));
        List<Favorite> allFavoriteList = favoriteDao
                .queryBuilder()
                .where(FavoriteDao.Properties.PublishId.eq(publishId)).list();
        // The whole-publication state compares the row count with the number of loaded issues.
        // Example: 4 issues and 4 rows show the collected icon and the delete-all label, while 4
        // issues and 3 rows show the collect-all label.
        ivCollectStatusAll.setImageDrawable(getResources().getDrawable(allFavoriteList.size() != dataBean.size() ? R.drawable.weishoucang : R.drawable.shoucang));
        tvCollectStatusAll.setText(allFavoriteList.size() == dataBean.size() ? getString(R.string.deleteCollection) : getString(R.string.collectionMore));
    }

    private void refreshDownload() {
        List<Offline> offlines = offlineDao.queryBuilder()
                .where(OfflineDao.Properties.PublishId.eq(publishId))
                .list();
        // Resets both panels to their not-downloaded look before the loop, so a state left over
        // from another issue is cleared.
        ivDownloadStatus.setImageDrawable(getResources().getDrawable(R.drawable.xiazai));
        ivDownloadStatusAll.setImageDrawable(getResources().getDrawable(R.drawable.xiazai));
        tvDownloadStatus.setText(getString(R.string.download));
        int count = 0;
        for (int i = 0; i < offlines.size(); i++) {
            // The single-issue panel turns to downloaded only for a row with the shown readId and
            // status value 6.
            if (offlines.get(i).getDId() == readId && offlines.get(i).getStatus() == 6) {
                ivDownloadStatus.setImageDrawable(getResources().getDrawable(R.drawable.yixiazai_succeed));
                tvDownloadStatus.setText(getString(R.string.downloaded));
            }
            if (offlines.get(i).getStatus() == 6) {
                count++;
            }
        }
        // The whole-publication icon switches only when the number of rows at status 6 is nonzero
        // and equals the number of loaded issues.
        if (count != 0 && count == dataBean.size()) {
            ivDownloadStatusAll.setImageDrawable(getResources().getDrawable(R.drawable.yixiazai_succeed));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver registered in initialize is removed here.
        Utils.unRegisterBroadcastReceiver(this, broadcastReceiver);
        // Each listener is unregistered by the tag it was built with in getDownloadListener, which
        // is its cache tag.
        for (int i = 0; i < downloadListenerList.size(); i++) {
            if (downloadListenerList.get(i) != null) DownLoadHelper.getInstance().unResisterListener((String) downloadListenerList.get(i).tag);
        }
    }

    private DownloadListener getDownloadListener(String cacheTag) {
        // Rows are looked up once when the listener is created. downloadOne saves the row before
        // calling this method, so the list normally holds it.
        List<Offline> offlines = offlineDao.queryBuilder()
                .where(OfflineDao.Properties.CacheTag.eq(cacheTag))
                .list();
        return new DownloadListener(cacheTag) {
            @Override
            public void onStart(Progress progress) {
            }

            @Override
            public void onProgress(Progress progress) {
                Debug.w("[download ---- ] " + progress.currentSize + "----" + progress.totalSize);
            }

            @Override
            public void onError(Progress progress) {
                Debug.w("[status ---- ] " + progress.status);
            }

            @Override
            public void onFinish(File file, Progress progress) {
                // On finish, the first matching row is set to Progress.FINISH and written back.
                // refreshDownload then redraws the panels from the table.
                if (offlines.size() > 0) {
                    offlines.get(0).setStatus(Progress.FINISH);
                    offlineDao.update(offlines.get(0));
                }
                refreshDownload();
                Debug.w("[onFinish ---- ] " + progress.status);
            }

            @Override
            public void onRemove(Progress progress) {
            }
        };
    }
}
