/*
 * Runs a full-screen reader that pages through the images of one magazine issue or single leaf in
 * a ViewPager, with a horizontal thumbnail strip underneath. On start it reads the item's ids from
 * the launching intent and loads or creates the saved read-progress row. It checks for a completed
 * offline copy and builds two sets of lists, one entry per page for portrait and one per spread
 * for landscape, from cached files or from the detail the presenter returns. exchangeDirection
 * reverses the lists for right-to-left reading and binds the set for the current orientation at
 * the saved position. onConfigurationChanged swaps the sets on rotation, each page selection moves
 * the thumbnail strip and stores the position, and broadcasts from other components turn pages,
 * toggle the panels or refresh the download state.
 */
package com.zenbeno.bizaia_android.mvp.magazine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.zenbeno.bizaia_android.Configure;
import com.zenbeno.bizaia_android.MApplication;
import com.zenbeno.bizaia_android.R;
import com.zenbeno.bizaia_android.adapter.MyHRAdapter;
import com.zenbeno.bizaia_android.adapter.OnlineViewPagerAdapter;
import com.zenbeno.bizaia_android.base.CBaseMvpFragmentActivity;
import com.zenbeno.bizaia_android.constant.BroadcastConstant;
import com.zenbeno.bizaia_android.constant.ReaderDirection;
import com.zenbeno.bizaia_android.gen.Favorite;
import com.zenbeno.bizaia_android.gen.FavoriteDao;
import com.zenbeno.bizaia_android.gen.NewTag;
import com.zenbeno.bizaia_android.gen.NewTagDao;
import com.zenbeno.bizaia_android.gen.Offline;
import com.zenbeno.bizaia_android.gen.OfflineDao;
import com.zenbeno.bizaia_android.mvp.magazine.bean.ImagePathEntity;
import com.zenbeno.bizaia_android.mvp.magazine.bean.MagazineDetailBean;
import com.zenbeno.bizaia_android.mvp.magazine.bean.ReadProgressEntity;
import com.zenbeno.bizaia_android.mvp.magazine.contract.MagazineReaderContract;
import com.zenbeno.bizaia_android.mvp.magazine.holder.NavBitmapVH;
import com.zenbeno.bizaia_android.mvp.magazine.model.MagazineReaderModel;
import com.zenbeno.bizaia_android.mvp.magazine.presenter.MagazineReaderPresenter;
import com.zenbeno.bizaia_android.utils.Utils;
import com.zenbeno.libs.base.view.recyclerview.HRListener;
import com.zenbeno.libs.base.view.recyclerview.HRViewHolder;
import com.zenbeno.libs.log.Debug;
import com.zenbeno.libs.utils.rxtool.RxDeviceTool;
import com.zenbeno.libs.utils.rxtool.RxFileTool;
import com.zenbeno.libs.utils.rxtool.RxToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Acts as the presenter's view through the contract callbacks, and as its own page-change
 * listener, which keeps the thumbnail strip and the stored read position in step with the pager.
 */
public class MagazineReaderActivity extends CBaseMvpFragmentActivity<MagazineReaderPresenter> implements MagazineReaderContract.View, ViewPager.OnPageChangeListener {
    @BindView(R.id.ivBack)
    ImageView ivBack;
    @BindView(R.id.ivCollectStatus)
    ImageView ivCollectStatus;
    @BindView(R.id.ivDownloadStatus)
    ImageView ivDownloadStatus;
    @BindView(R.id.llCollection)
    LinearLayout llCollection;
    @BindView(R.id.llDownload)
    LinearLayout llDownload;
    @BindView(R.id.llTitlePanel)
    LinearLayout llTitlePanel;
    @BindView(R.id.recyclerViewThumb)
    RecyclerView recyclerViewThumb;
    @BindView(R.id.tvCollectStatus)
    TextView tvCollectStatus;
    @BindView(R.id.tvDownloadStatus)
    TextView tvDownloadStatus;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.viewPager)
    ViewPager viewPager;

    /**
     * Filled in initialize from the intent's "bundle" extra. Type 1 is handled as a magazine and
     * any other value as a single leaf; direction is compared with ReaderDirection.DIRECTION_RIGHT
     * to decide whether the page lists are reversed.
     */
    private int dId, type, publishId, direction;
    /**
     * Further bundle values, copied into the Favorite and the download request built from this
     * screen.
     */
    private String url, cover, name, publishTime, publishName, publishCover;
    private MyHRAdapter adapter;
    private OnlineViewPagerAdapter onlineViewPagerAdapter;
    private LinearLayoutManager manager;
    /**
     * Portrait lists hold one entry per page and the Land lists one entry per landscape spread.
     * The thumb and data lists of one orientation are built in the same loop and reversed
     * together, so a pager position and a thumbnail position always name the same page or spread.
     */
    private List<ReadProgressEntity> thumbList = new ArrayList<>();
    private List<ReadProgressEntity> thumbLandList = new ArrayList<>();
    private List<ImagePathEntity> dataList = new ArrayList<>();
    private List<ImagePathEntity> dataLandList = new ArrayList<>();
    /**
     * Detail requests ask for page 1 with room for 10000 entries, so one request covers an item of
     * up to 10000 pages.
     */
    private int pageNumber = 1, pageSize = 10000;
    /**
     * Completed offline copies of this item, refilled by refreshDownloadView. initialize chooses
     * between local files and a network request from its size, and the download button reads it
     * too.
     */
    private List<Offline> offlineList = new ArrayList<>();

    private NewTagDao newTagDao;
    private MagazineDetailBean dataBean;
    /**
     * Read-progress row for this publisher and item. readPosition stores the portrait pager index;
     * landscape positions are converted to and from it.
     */
    private NewTag newTag;

    /**
     * Default page count, replaced by the detail's total row count or by the offline copy's page
     * count once the pages are known.
     */
    int pageCount = 20;
    /**
     * Equals the number of landscape spreads for any count of at least one: 20 pages give 11, 6
     * pages give 4 ([0], [1,2], [3,4], [5]) and 5 pages give 3.
     */
    int covertCount = pageCount / 2 + 1;

    /**
     * Receives the four actions registered in initialize. The final branch handles any action
     * other than next, previous and conversion-finished, in practice TOUCH_EVENT.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BroadcastConstant.TOUCH_EVENT_NEXT.equals(intent.getAction())) {
                // Next is bounded by the thumbnail adapter's item count, which is filled from the
                // same orientation's list as the pager, so the last page or spread stays the last
                // one.
                if (viewPager != null && viewPager.getCurrentItem() + 1 < recyclerViewThumb.getAdapter().getItemCount()) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                }
            } else if (BroadcastConstant.TOUCH_EVENT_PRE.equals(intent.getAction())) {
                if (viewPager != null && viewPager.getCurrentItem() > 0) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                }
            } else if (BroadcastConstant.CONVERT_FINISH.equals(intent.getAction())) {
                refreshDownloadView();
            } else {
                // A plain touch toggles the thumbnail strip and the title panel together, so both
                // are always either shown or hidden.
                if (recyclerViewThumb.getVisibility() == View.VISIBLE) {
                    recyclerViewThumb.setVisibility(View.GONE);
                    llTitlePanel.setVisibility(View.GONE);
                } else {
                    recyclerViewThumb.setVisibility(View.VISIBLE);
                    llTitlePanel.setVisibility(View.VISIBLE);
                }
            }
        }
    };


    @Override
    protected MagazineReaderPresenter initPresenter() {
        // The model is built with this activity as its context; the presenter reports back through
        // the contract's View methods below.
        return new MagazineReaderPresenter(this, new MagazineReaderModel(this));
    }

    @Override
    public int setLayoutResource() {
        return R.layout.act_magazine_reader;
    }

    @Override
    public String setMainTitle() {
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);

    }

    @Override
    public void initialize(Bundle savedInstanceState) {
        // Hides the status bar so the pages use the whole screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // These registrations last until onDestroy unregisters the same receiver.
        Utils.registerBroadcastReceiver(this, broadcastReceiver, BroadcastConstant.TOUCH_EVENT, BroadcastConstant.TOUCH_EVENT_PRE, BroadcastConstant.TOUCH_EVENT_NEXT, BroadcastConstant.CONVERT_FINISH);

        Debug.e("重新初始化" + savedInstanceState);
        // The launching intent must carry a "bundle" extra, or this line throws; values missing
        // inside it read as 0 or null, as Bundle defaults do.
        dId = getIntent().getBundleExtra("bundle").getInt("id");
        type = getIntent().getBundleExtra("bundle").getInt("type");
        publishId = getIntent().getBundleExtra("bundle").getInt("publishId");
        publishName = getIntent().getBundleExtra("bundle").getString("publishName");
        name = getIntent().getBundleExtra("bundle").getString("name");
        publishTime = getIntent().getBundleExtra("bundle").getString("publishTime");
        cover = getIntent().getBundleExtra("bundle").getString("cover");
        publishCover = getIntent().getBundleExtra("bundle").getString("publishCover");
        url = getIntent().getBundleExtra("bundle").getString("url");
        direction = getIntent().getBundleExtra("bundle").getInt("direction");

        tvTitle.setText(name);
        // newTag must exist before any pages are bound, because exchangeDirection and
        // onPageSelected read and update it. refreshDownloadView must run before the type check
        // below because it is what fills offlineList.
        setReadIt();
        refreshDownloadView();
        refreshFavoriteView();

        // For a magazine with a completed offline copy the pages come straight from local files;
        // otherwise the presenter's detail response later reaches onMagazineDetailGain.
        if (type == 1) {
            if (offlineList.size() > 0) {
                //说明本地已缓存
                configLocalView(offlineList);
            } else {
                presenter.getMagazineDetail(dId, pageNumber, pageSize);
            }
        } else {
            presenter.getLeafDetail(dId, pageNumber, pageSize);
            // Single leaves offer no download, so the button is hidden.
            llDownload.setVisibility(View.GONE);
        }
    }

    private void setReadIt() {
        newTagDao = MApplication.getInstance().getDaoSession().getNewTagDao();
        // Progress is keyed on both publisher id and item id; if several rows match, the first is
        // used.
        List<NewTag> newTagList = newTagDao.queryBuilder().where(NewTagDao.Properties.PublishId.eq(publishId), NewTagDao.Properties.DId.eq(dId)).list();
        if (newTagList.size() > 0) {
            newTag = newTagList.get(0);
        } else {
            newTag = new NewTag();
            newTag.setDId(dId);
            newTag.setReadPosition(0);
            newTag.setReadPositionLand(0);
            newTag.setPublishId(publishId);
            // Saving the new row gives it a key, so later update calls in onPageSelected have a
            // row to change.
            newTagDao.save(newTag);
        }
    }

    //网络数据
    private void configOnlineView(MagazineDetailBean dataBean) {
        // Pages are cached as <offline root>/<publishId>/<dId>/<page>.jpg, with combined spreads
        // under a land folder; for publisher 7, item 42, page 3 that is root + "7/42/3.jpg".
        String cacheDir = publishId + File.separator + dId + File.separator;
        String cacheRootPath = MApplication.getAppExternalOfflineDir();
        String cacheLandDir = publishId + File.separator + dId + File.separator + "land" + "/";

        // pageCount comes from the reported total, while the loops below walk the returned list;
        // the landscape loop uses pageCount to decide which page stands alone at the end.
        pageCount = dataBean.getData().getTotalRow();
        covertCount = pageCount / 2 + 1;
        // Data
        dataList.clear();
        thumbList.clear();
        //竖版
        ImagePathEntity imagePathEntity;
        String url, landPath;
        for (int i = 0; i < dataBean.getData().getList().size(); i++) {
            imagePathEntity = new ImagePathEntity();
            //本地存在就取本地，否则用网络数据
            if (RxFileTool.isFileExists(cacheRootPath + cacheDir + i + ".jpg")) {
                url = cacheRootPath + cacheDir + i + ".jpg";
            } else {
                url = Configure.getImageHost() + dataBean.getData().getList().get(i).getUri();
            }
            //数据提供
            imagePathEntity.setPublishId(publishId);
            imagePathEntity.setdId(dId);
            imagePathEntity.setPath1(url);
            imagePathEntity.setPath2(null);
            imagePathEntity.setLandPath(null);
            imagePathEntity.setDirection(direction);
            dataList.add(imagePathEntity);
            //缩略图
            ReadProgressEntity entity = new ReadProgressEntity();
            entity.setPublishId(publishId);
            entity.setdId(dId);
            entity.setPosition(i);
            entity.setCount(pageCount);
            entity.setLand(false);
            entity.setPath1(url);
            entity.setPath2(null);
            entity.setLandPath(null);
            // Only the first entry starts marked as current; changeItemState moves the mark later.
            entity.setReadNow(i == 0 ? true : false);
            thumbList.add(entity);
        }

        //横版
        dataLandList.clear();
        thumbLandList.clear();
        String url2;
        // The loop has no update clause: each branch advances i itself, by one for a single page
        // and by two for a pair.
        for (int i = 0; i < dataBean.getData().getList().size(); ) {
            imagePathEntity = new ImagePathEntity();
            url = null;
            url2 = null;
            ReadProgressEntity entity = new ReadProgressEntity();
            entity.setPublishId(publishId);
            entity.setdId(dId);
            entity.setPosition(i);
            entity.setCount(pageCount);
            entity.setLand(true);
            entity.setReadNow(i == 0 ? true : false);
            // Landscape spreads keep page 0 and the last page alone and pair the rest, so for 6
            // pages the spreads are [0], [1,2], [3,4], [5]. The spread image index is (i + 1) /
            // 2, giving land_0, land_1, land_2, land_3 here.
            landPath = cacheRootPath + cacheLandDir + "land_" + (i + 1) / 2 + ".jpg";
            //首页和末页单独显示，其余每两页合为一页
            if (i == 0 || i == (pageCount - 1)) {
                //本地存在就取本地，否则用网络数据
                if (RxFileTool.isFileExists(cacheRootPath + cacheDir + i + ".jpg")) {
                    url = cacheRootPath + cacheDir + i + ".jpg";
                } else {
                    url = Configure.getImageHost() + dataBean.getData().getList().get(i).getUri();
                }
                i++;
            } else {
                //本地存在就取本地，否则用网络数据
                if (RxFileTool.isFileExists(cacheRootPath + cacheDir + (i++) + ".jpg")) {
                    // The existence check has already advanced i through i++, so i - 1 is the page
                    // just tested. The second check does the same and leaves i at the first page
                    // of the next spread. With 5 pages the spreads are [0], [1,2], [3,4]: at i = 3
                    // the last index is 4, so page 3 is paired rather than shown alone.
                    url = cacheRootPath + cacheDir + (i - 1) + ".jpg";
                } else {
                    url = Configure.getImageHost() + dataBean.getData().getList().get(i - 1).getUri();
                }
                //本地存在就取本地，否则用网络数据
                if (RxFileTool.isFileExists(cacheRootPath + cacheDir + (i++) + ".jpg")) {
                    url2 = cacheRootPath + cacheDir + (i - 1) + ".jpg";
                } else {
                    url2 = Configure.getImageHost() + dataBean.getData().getList().get(i - 1).getUri();
                }
            }
            //数据提供
            imagePathEntity.setPublishId(publishId);
            imagePathEntity.setdId(dId);
            imagePathEntity.setPath1(url);
            // path2 stays null for a page shown alone; landPath is set for every spread whether or
            // not the combined image file exists.
            imagePathEntity.setPath2(url2);
            imagePathEntity.setLandPath(landPath);
            imagePathEntity.setDirection(direction);
            dataLandList.add(imagePathEntity);
            //缩略图
            entity.setPath1(url);
            entity.setPath2(url2);
            entity.setLandPath(landPath);
            thumbLandList.add(entity);
        }

        // Each thumbnail holder gets the click listener and the reading direction. The adapter
        // starts empty here and exchangeDirection fills it.
        adapter = new MyHRAdapter() {
            @Override
            public HRViewHolder getHolder(ViewGroup parent) {
                return new NavBitmapVH(MagazineReaderActivity.this, parent, magazineThumbListener, direction);
            }
        };
        recyclerViewThumb.setAdapter(adapter);
        manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerViewThumb.setLayoutManager(manager);

        // Registered after the lists are built so that page selections can index thumbList and
        // update newTag.
        viewPager.addOnPageChangeListener(this);

        // Must follow both loops, because it reverses and binds the lists just built.
        exchangeDirection();
    }

    //本地资源
    public void configLocalView(List<Offline> offlines) {
        // Only the first completed offline row is used. Folder paths come from that row's ids and
        // the page count from its stored pages, while the entities carry the activity's own ids.
        Offline offline = offlines.get(0);
        String cacheDir = offline.getPublishId() + File.separator + offline.getDId() + File.separator;
        String cacheLandDir = offline.getPublishId() + File.separator + offline.getDId() + File.separator + "land" + "/";
        String cacheRootPath = MApplication.getAppExternalOfflineDir();

        pageCount = offline.getPages();

        // Data
        dataList.clear();
        thumbList.clear();
        //竖版
        ImagePathEntity imagePathEntity;
        String url, landPath;
        for (int i = 0; i < pageCount; i++) {
            imagePathEntity = new ImagePathEntity();
            //本地存在就取本地
            if (RxFileTool.isFileExists(cacheRootPath + cacheDir + i + ".jpg")) {
                url = cacheRootPath + cacheDir + i + ".jpg";
            } else {
                // A page missing from the offline folder gets an empty path; no network fallback
                // is tried in this builder.
                url = "";
            }
            //数据提供
            imagePathEntity.setPublishId(publishId);
            imagePathEntity.setdId(dId);
            imagePathEntity.setPath1(url);
            imagePathEntity.setPath2(null);
            imagePathEntity.setLandPath(null);
            imagePathEntity.setDirection(direction);
            dataList.add(imagePathEntity);
            //缩略图
            ReadProgressEntity entity = new ReadProgressEntity();
            entity.setPublishId(publishId);
            entity.setdId(dId);
            entity.setPosition(i);
            entity.setCount(pageCount);
            entity.setLand(false);
            entity.setPath1(url);
            entity.setPath2(null);
            entity.setLandPath(null);
            entity.setReadNow(i == 0 ? true : false);
            thumbList.add(entity);
        }

        //横版
        dataLandList.clear();
        thumbLandList.clear();
        String url2;
        // Uses the same spread pairing and land_ file naming as the online builder; a missing page
        // here leaves url or url2 null instead.
        for (int i = 0; i < pageCount; ) {
            imagePathEntity = new ImagePathEntity();
            url = null;
            url2 = null;
            ReadProgressEntity entity = new ReadProgressEntity();
            entity.setPublishId(publishId);
            entity.setdId(dId);
            entity.setPosition(i);
            entity.setCount(pageCount);
            entity.setLand(true);
            entity.setReadNow(i == 0 ? true : false);
            landPath = cacheRootPath + cacheLandDir + "land_" + (i + 1) / 2 + ".jpg";
            //首页和末页单独显示，其余每两页合为一页
            if (i == 0 || i == (pageCount - 1)) {
                //本地存在就取本地
                if (RxFileTool.isFileExists(cacheRootPath + cacheDir + i + ".jpg")) {
                    url = cacheRootPath + cacheDir + i + ".jpg";
                }
                i++;
            } else {
                //本地存在就取本地
                if (RxFileTool.isFileExists(cacheRootPath + cacheDir + (i++) + ".jpg")) {
                    url = cacheRootPath + cacheDir + (i - 1) + ".jpg";
                }
                //本地存在就取本地
                if (RxFileTool.isFileExists(cacheRootPath + cacheDir + (i++) + ".jpg")) {
                    url2 = cacheRootPath + cacheDir + (i - 1) + ".jpg";
                }
            }
            //数据提供
            imagePathEntity.setPublishId(publishId);
            imagePathEntity.setdId(dId);
            imagePathEntity.setPath1(url);
            imagePathEntity.setPath2(url2);
            imagePathEntity.setLandPath(landPath);
            imagePathEntity.setDirection(direction);
            dataLandList.add(imagePathEntity);
            //缩略图
            entity.setPath1(url);
            entity.setPath2(url2);
            entity.setLandPath(landPath);
            thumbLandList.add(entity);
        }

        adapter = new MyHRAdapter() {
            @Override
            public HRViewHolder getHolder(ViewGroup parent) {
                return new NavBitmapVH(MagazineReaderActivity.this, parent, magazineThumbListener, direction);
            }
        };
        recyclerViewThumb.setAdapter(adapter);
        manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerViewThumb.setLayoutManager(manager);
        recyclerViewThumb.setHasFixedSize(true);
        // Thumbnail image loads are paused while the strip is being dragged or is settling and
        // resumed once it stops, so a fling does not start a request for every thumbnail it
        // passes.
        recyclerViewThumb.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        //DRAGGING 同 TOUCH_SCROLL, 触摸滚动
                        Glide.with(MagazineReaderActivity.this).pauseRequests();
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:
                        Glide.with(MagazineReaderActivity.this).resumeRequests();
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        Glide.with(MagazineReaderActivity.this).pauseRequests();
                        break;

                    default:
                        break;
                }
            }
        });

        viewPager.addOnPageChangeListener(this);

        // Binds the list for the current orientation; exchangeDirection below reverses the lists
        // if needed and binds them again with the saved position.
        if (RxDeviceTool.isPortrait(this)) {
            adapter.addMore(thumbList);
            onlineViewPagerAdapter = new OnlineViewPagerAdapter(this, dataList);
            viewPager.setAdapter(onlineViewPagerAdapter);
        } else {
            adapter.addMore(thumbLandList);
            onlineViewPagerAdapter = new OnlineViewPagerAdapter(this, dataLandList);
            viewPager.setAdapter(onlineViewPagerAdapter);
        }
        exchangeDirection();
    }

    private void exchangeDirection() {
        // For right-to-left reading all four lists are reversed, so page 0 ends up at the last
        // pager index and swiping toward lower indices moves forward through the issue.
        if (direction == ReaderDirection.DIRECTION_RIGHT) {
            Collections.reverse(thumbList);
            Collections.reverse(thumbLandList);
            Collections.reverse(dataList);
            Collections.reverse(dataLandList);
        }

        if (RxDeviceTool.isPortrait(this)) {
            adapter.addMore(thumbList);
            onlineViewPagerAdapter = new OnlineViewPagerAdapter(this, dataList);
            viewPager.setAdapter(onlineViewPagerAdapter);
            // The stored position is a pager index from the last session; it is only applied when
            // it still fits the portrait list.
            if (newTag.getReadPosition() < dataList.size()) {
                // A right-to-left item with no progress opens on the last index, which after the
                // reversal holds the first page.
                if (direction == ReaderDirection.DIRECTION_RIGHT && newTag.getReadPosition() == 0) {
                    viewPager.setCurrentItem(dataList.size() - 1);
                } else {
                    viewPager.setCurrentItem(newTag.getReadPosition());
                }
            }
        } else {
            adapter.addMore(thumbLandList);
            onlineViewPagerAdapter = new OnlineViewPagerAdapter(this, dataLandList);
            viewPager.setAdapter(onlineViewPagerAdapter);
            if (direction == ReaderDirection.DIRECTION_RIGHT && newTag.getReadPosition() == 0) {
                viewPager.setCurrentItem(dataLandList.size() - 1);
            } else {
                // Converts the stored portrait index to a spread index: page 0 gives spread 0,
                // pages 3 and 4 both give spread 2, which is [3,4].
                viewPager.setCurrentItem((newTag.getReadPosition() + 1) / 2);
            }
        }
    }

    public void refreshDownloadView() {
        // Only rows with status 6 are fetched, and status 6 is the state this screen shows as
        // downloaded. The query filters on item id alone, not on publisher id.
        offlineList = MApplication.getInstance().getDaoSession().getOfflineDao().queryBuilder().where(OfflineDao.Properties.DId.eq(dId), OfflineDao.Properties.Status.eq(6)).list();
        if (offlineList.size() > 0) {
            if (offlineList.get(0).getStatus() == 6) {
                ivDownloadStatus.setImageDrawable(getResources().getDrawable(R.drawable.yixiazai_succeed));
                tvDownloadStatus.setText(getString(R.string.downloaded));
            }
        }

    }

    private void refreshFavoriteView() {
        FavoriteDao favoriteDao = MApplication.getInstance().getDaoSession().getFavoriteDao();
        List<Favorite> favoriteList;
        // Magazine favorites are matched on type, publisher id and item id; leaf favorites on type
        // and item id only.
        if (type == 1) {
            //杂志
            favoriteList = favoriteDao.queryBuilder().where(FavoriteDao.Properties.Type.eq(type), FavoriteDao.Properties.PublishId.eq(publishId), FavoriteDao.Properties.DId.eq(dId)).list();
        } else {
            //单页
            favoriteList = favoriteDao.queryBuilder().where(FavoriteDao.Properties.Type.eq(type), FavoriteDao.Properties.DId.eq(dId)).list();
        }

        if (favoriteList.size() > 0) {
            // Passes toast false so the initial check updates the button without showing a
            // message.
            onFavoriteResult(true, false);
        } else {
            onFavoriteResult(false, false);
        }
    }

    @OnClick({R.id.ivBack, R.id.llCollection, R.id.llDownload})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.llCollection:
                setFavorite();
                break;
            case R.id.llDownload:

                // A completed copy only triggers a message; in every other case the presenter is
                // asked to start the download with this screen's item details and page count.
                if (offlineList.size() > 0) {
                    if (offlineList.get(0).getStatus() == 6) {
                        RxToast.normal(getString(R.string.read_download_finish));
                    } else {
                        presenter.download(getApplicationContext(), publishId, dId, url, publishTime, publishName, publishCover, publishId, name, cover, pageCount, direction);
                    }
                } else {
                    //本地未缓存, 跳转下载
                    presenter.download(getApplicationContext(), publishId, dId, url, publishTime, publishName, publishCover, publishId, name, cover, pageCount, direction);
                }

                break;
        }
    }

    private void setFavorite() {
        // Builds the favorite from the intent values with the current time as its creation time,
        // then passes it to the presenter's collection call.
        Favorite favorite = new Favorite();
        favorite.setCover(cover);
        favorite.setCreateTime(System.currentTimeMillis());
        favorite.setDId(dId);
        favorite.setName(name);
        favorite.setType(type);
        favorite.setPubTime(publishTime);
        favorite.setPublishId(publishId);
        favorite.setPublishCover(publishCover);
        favorite.setPublishName(publishName);
        favorite.setDirection(direction);
        favorite.setUrl(url);
        presenter.collection(favorite);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super so no broadcast reaches the receiver after its views are gone.
        Utils.unRegisterBroadcastReceiver(this, broadcastReceiver);
        super.onDestroy();
    }

    /**
     * @param mLinearLayoutManager
     * @param mRecyclerView
     * @param n                    让某一个item 滚动至与左边齐平
     */
    public void MoveToPosition(LinearLayoutManager mLinearLayoutManager,
                               RecyclerView mRecyclerView, int n) {
        // Three cases: an item at or before the first visible one is scrolled into view with
        // scrollToPosition; a visible item is shifted by its left offset so it lines up with the
        // left edge; an item past the last visible one is again brought in with scrollToPosition.
        // In every case the current-page mark then moves to n.
        if (mLinearLayoutManager != null) {
            int firstItem = mLinearLayoutManager.findFirstVisibleItemPosition();
            int lastItem = mLinearLayoutManager.findLastVisibleItemPosition();
            if (n <= firstItem) {
                mRecyclerView.scrollToPosition(n);
            } else if (n <= lastItem) {
                //对Item实现scrollToPosition
                int left = mRecyclerView.getChildAt(n - firstItem).getLeft();//获取到改变的Item距离左边的距离
                mRecyclerView.scrollBy(left, 0);//实现平移
            } else {
                //n大于当前显示的最后的Item时，实现scrollToPosition()，让n显示在顶部
                mRecyclerView.scrollToPosition(n);
            }

            //通知控件改变选中
            changeItemState(n);

        }
    }

    /**
     * Moves the readNow mark to position in the list for the current orientation and redraws only
     * the rows whose mark changed.
     */
    private void changeItemState(int position) {
        // The size check is made against the portrait list in both orientations.
        if (thumbList.size() > position) {
            if (RxDeviceTool.isPortrait(this)) {
                // Returning early when the page is already marked avoids redrawing every marked
                // row on repeated selections of the same page.
                if (thumbList.get(position).isReadNow()) {
                    return;
                }
                for (int i = 0; i < thumbList.size(); i++) {
                    if (thumbList.get(i).isReadNow()) {
                        thumbList.get(i).setReadNow(false);
                        // Clears every marked entry, not just the first one found, so at most one
                        // row stays marked afterwards.
                        adapter.notifyItemChanged(i);
                    }
                }
                thumbList.get(position).setReadNow(true);
            } else {
                if (thumbLandList.get(position).isReadNow()) {
                    return;
                }
                for (int i = 0; i < thumbLandList.size(); i++) {
                    if (thumbLandList.get(i).isReadNow()) {
                        thumbLandList.get(i).setReadNow(false);
                        adapter.notifyItemChanged(i);
                    }
                }
                thumbLandList.get(position).setReadNow(true);
            }
            adapter.notifyItemChanged(position);
        }
    }

    /**
     * ************************************  HRListener  ******************************************
     */

    private HRListener magazineThumbListener = new HRListener() {
        @Override
        public void onItemClick(int position) {
            // A thumbnail position equals a pager position because both lists of one orientation
            // share order, so the tap jumps straight to that page or spread; onPageSelected then
            // syncs the strip.
            viewPager.setCurrentItem(position);
        }
    };

    /**
     * ************************************  View  ***********************************************
     */

    @Override
    public void onMagazineDetailGain(MagazineDetailBean bean) {
        // A missing or empty page list ends the screen with a message chosen by type, so no empty
        // pager is ever shown.
        if (bean == null || bean.getData() == null || bean.getData().getList() == null || bean.getData().getList().size() == 0) {
            RxToast.normal(type == 1 ? getString(R.string.magazineDoNotExits) : getString(R.string.leafDoNotExits));
            finish();
            return;
        }

        dataBean = bean;
        configOnlineView(bean);
    }

    @Override
    public void onFavoriteResult(boolean result, boolean toast) {
        // Sets the icon and label for the favorite state; toast is true only when the change comes
        // from the user.
        ivCollectStatus.setImageDrawable(result ? getResources().getDrawable(R.drawable.shoucang) : getResources().getDrawable(R.drawable.weishoucang));
        tvCollectStatus.setText(result ? getString(R.string.collected) : getString(R.string.collection));
        if (toast) {
            RxToast.normal(result ? getString(R.string.addFavorite) : getString(R.string.deleteFavorite));
        }

        // Every call broadcasts a refresh of the magazine or leaf favorite list, including the
        // initial state check from refreshFavoriteView.
        if (type == 1) {
            Utils.sendBroadcastMessage(this, BroadcastConstant.FAVORITE_MAGAZINE_REFRESH);
        } else {
            Utils.sendBroadcastMessage(this, BroadcastConstant.FAVORITE_LEAF_REFRESH);
        }
    }

    @Override
    public void onDownloadResult(boolean result) {
        // On success the offline table is queried again so the button and offlineList reflect the
        // finished copy.
        if (result) {
            refreshDownloadView();
        } else {
            RxToast.normal(getString(R.string.downloadError));
        }
    }

    /**
     * ********************************* life  **************************************************
     */

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // onConfigurationChanged calls this with null: there is no saved state to restore then.
        if (savedInstanceState != null) {
            super.onRestoreInstanceState(savedInstanceState);
        }
        int landPosition = 0;

        // Restores the pager from newTag rather than from the saved bundle, so the position is the
        // one persisted by onPageSelected.
        if (RxDeviceTool.isPortrait(this)) {
            viewPager.setCurrentItem(newTag.getReadPosition());
        } else {
            // Portrait page 5 gives spread 3, which is [5,6]; page 0 stays at spread 0.
            landPosition = (newTag.getReadPosition() + 1) / 2;
            viewPager.setCurrentItem(landPosition);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Before the pages have come there is nothing to swap: they are bound for the orientation
        // in use when they come.
        if (onlineViewPagerAdapter == null) {
            return;
        }
        // The pager adapter's data is replaced with the list for the new orientation, then the
        // same adapter is bound again. The thumbnail adapter is given the matching list.
        viewPager.removeAllViews();
        viewPager.destroyDrawingCache();
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            onlineViewPagerAdapter.addData(dataLandList);
            adapter.addMore(thumbLandList);

        } else {
            onlineViewPagerAdapter.addData(dataList);
            adapter.addMore(thumbList);
        }
        viewPager.setAdapter(onlineViewPagerAdapter);
        // configChanges keeps the activity, so the restore of the saved position runs here.
        onRestoreInstanceState(null);
    }

    /**
     * ********************************* Other  *************************************************
     */

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the thumbnail strip aligned with and marking the page just selected.
        MoveToPosition(manager, recyclerViewThumb, position);

        if (newTag != null) {
            if (RxDeviceTool.isPortrait(this)) {
                newTag.setReadPosition(position);
            } else {
                // Stores the first page of the selected spread: spread p starts at page 2p - 1 for
                // p of at least 1, so spread 3 stores 5, and (5 + 1) / 2 turns it back into 3 on
                // the next landscape restore. Spread 0 stores 0.
                newTag.setReadPosition((position * 2 - 1) > 0 ? (position * 2 - 1) : 0);
            }
            // Written to the database on every page change, so progress survives the screen
            // closing without any extra save step.
            newTagDao.update(newTag);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
