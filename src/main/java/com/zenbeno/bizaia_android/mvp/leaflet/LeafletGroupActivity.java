/*
 * Shows the intro page of one leaflet. initialize sizes the cover, reads the id, cover and publish
 * name from the intent's "bundle" extra, and asks the presenter for details, which come back
 * through onLeafIntroGain. The favorite state lives in the local FavoriteDao as a row with type 2
 * and DId equal to readId. setFavorite toggles that row and broadcasts a refresh, and
 * refreshFavorite redraws the icon and label after details arrive and on every resume. Clicks on
 * the cover or Read Now open the reader, but only once the details have loaded.
 */
package com.zenbeno.bizaia_android.mvp.leaflet;

import android.os.Bundle;
import android.view.View;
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
import com.zenbeno.bizaia_android.gen.NewTagDao;
import com.zenbeno.bizaia_android.mvp.leaflet.bean.LeafIntroBean;
import com.zenbeno.bizaia_android.mvp.leaflet.contract.LeafletGroupContract;
import com.zenbeno.bizaia_android.mvp.leaflet.model.LeafletGroupModel;
import com.zenbeno.bizaia_android.mvp.leaflet.presenter.LeafletGroupPresenter;
import com.zenbeno.bizaia_android.mvp.magazine.MagazineReaderActivity;
import com.zenbeno.bizaia_android.utils.Utils;
import com.zenbeno.bizaia_android.widget.ExpandTextView;
import com.zenbeno.libs.log.Debug;
import com.zenbeno.libs.utils.StringUtil;
import com.zenbeno.libs.utils.rxtool.RxDeviceTool;
import com.zenbeno.libs.utils.rxtool.RxToast;
import com.zenbeno.libs.utils.scalable.ActivitySwitchUtil;
import com.zenbeno.libs.utils.scalable.SharePrefUtil;

import java.util.List;

/**
 * 单页介绍
 */

public class LeafletGroupActivity extends CBaseMvpActivity<LeafletGroupPresenter> implements LeafletGroupContract.View {

    @BindView(R.id.ivBack)
    ImageView ivBack;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.ivCover)
    ImageView ivCover;
    @BindView(R.id.tvVersion)
    TextView tvVersion;
    @BindView(R.id.tvPublishTime)
    TextView tvPublishTime;
    @BindView(R.id.tvTag)
    TextView tvTag;
    @BindView(R.id.ivCollectStatus)
    ImageView ivCollectStatus;
    @BindView(R.id.tvCollectStatus)
    TextView tvCollectStatus;
    @BindView(R.id.tvReadNow)
    TextView tvReadNow;
    @BindView(R.id.tvHttp)
    TextView tvHttp;
    @BindView(R.id.llCollection)
    LinearLayout llCollection;
    @BindView(R.id.expandTextView)
    ExpandTextView expandTextView;

    /**
     * Stays null until onLeafIntroGain receives non-null data. The click handlers check it before
     * using any detail field.
     */
    private LeafIntroBean leafIntroBean;
    /**
     * Read from the bundle, where getInt yields 0 if the key is missing. readNow does nothing
     * unless the id is positive.
     */
    private int readId;
    private String publishCover;
    private String publishName;
    private FavoriteDao favoriteDao;


    @Override
    protected LeafletGroupPresenter initPresenter() {
        return new LeafletGroupPresenter(this,new LeafletGroupModel(this));
    }

    @Override
    public int setLayoutResource() {
        return R.layout.act_leaflet_group;
    }

    @Override
    public void initialize() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ivCover.getLayoutParams();
        // && binds tighter than ||. The portrait width is used when the screen is portrait and a
        // portrait width is stored, or when it is landscape and no landscape width is stored. For
        // example, a landscape screen with a stored landscape width of 0 falls back to the
        // portrait width. A portrait screen with no stored portrait width uses the landscape
        // width.
        if (RxDeviceTool.isPortrait(this)&& SharePrefUtil.getInt(SharePrefrenceConst.MAGAZINE_ITEM_WIDTH,0)>0
                ||RxDeviceTool.isLandscape(this)
                &&SharePrefUtil.getInt(SharePrefrenceConst.MAGAZINE_LANDS_ITEM_WIDTH,0)==0){
            params.width = SharePrefUtil.getInt(SharePrefrenceConst.MAGAZINE_ITEM_WIDTH, 0);
        } else {
            params.width = SharePrefUtil.getInt(SharePrefrenceConst.MAGAZINE_LANDS_ITEM_WIDTH, 0);
        }
        ivCover.setLayoutParams(params);
        tvTag.setVisibility(View.GONE);
        favoriteDao = MApplication.getInstance().getDaoSession().getFavoriteDao();
        // Precondition: the starting intent must carry a Bundle under "bundle", because it is read
        // without a null check.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        readId = bundle.getInt("id");
        publishCover = bundle.getString("publishCover");
        publishName = bundle.getString("publishName");
        presenter.getLeafDetail(readId);
    }


    @OnClick({R.id.ivBack, R.id.ivCover, R.id.llCollection, R.id.tvHttp, R.id.tvReadNow})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.ivCover:
                readNow();
                break;
            case R.id.llCollection:
                setFavorite();
                break;
            case R.id.tvHttp:
                Debug.Logi("点击");
                if (leafIntroBean != null) {
                    presenter.toOuterWebsite(this,leafIntroBean.getData().getUccn());
                }
                break;
            case R.id.tvReadNow:
                readNow();
                break;
        }
    }

    private void readNow() {
        if (readId>0&&leafIntroBean!=null&&leafIntroBean.getData()!=null){
            Bundle bundle = new Bundle();
            bundle.putInt("id",readId);
            // Type 2 matches the Favorite type this screen queries, and publishId 0 matches the
            // NewTag lookup in onLeafIntroGain.
            bundle.putInt("type",2);
            bundle.putInt("publishId",0);
            bundle.putString("publishName",publishName);
            bundle.putString("name",leafIntroBean.getData().getName());
            // Taken from the displayed text, so it carries the publish suffix added in
            // onLeafIntroGain.
            bundle.putString("publishTime",tvPublishTime.getText().toString().trim());
            bundle.putString("cover",leafIntroBean.getData().getCover_image());
            bundle.putString("publishCover",publishCover);
            bundle.putInt("direction",leafIntroBean.getData().getDirection());
            ActivitySwitchUtil.openNewActivity(this,MagazineReaderActivity.class, "bundle",bundle,false);
        }
    }

    private void setFavorite() {
        if (leafIntroBean!=null){
            // An existing row means the leaflet is already a favorite, so the click removes it.
            // Otherwise it builds and saves a new row.
            List<Favorite> list = favoriteDao.queryBuilder().where(FavoriteDao.Properties.Type.eq(2),FavoriteDao.Properties.DId.eq(readId)).list();
            if (list.size()>0){
                ivCollectStatus.setImageDrawable(getResources().getDrawable(R.drawable.weishoucang));
                favoriteDao.delete(list.get(0));
                RxToast.normal(getString(R.string.deleteFavorite));
            } else {
                Favorite favorite = new Favorite();
                favorite.setCover(leafIntroBean.getData().getCover_image());
                favorite.setCreateTime(System.currentTimeMillis());
                favorite.setDId(readId);
                favorite.setName(leafIntroBean.getData().getName());
                favorite.setType(2);
                // The same string2Time conversion that onLeafIntroGain uses for the displayed
                // publish time.
                favorite.setPubTime(Utils.string2Time(leafIntroBean.getData().getCreated_time()));
                favorite.setDirection(leafIntroBean.getData().getDirection());

                favoriteDao.save(favorite);
                RxToast.normal(getString(R.string.addFavorite));
            }
            // The local views are redrawn first, then the broadcast tells other screens that
            // leaflet favorites changed.
            refreshFavorite();
            Utils.sendBroadcastMessage(this, BroadcastConstant.FAVORITE_LEAF_REFRESH);
        }

    }

    @Override
    public void onLeafIntroGain(LeafIntroBean bean) {
        // Missing data means the leaflet does not exist, so the page shows a toast and closes
        // before any view is filled.
        if (bean.getData()==null){
            RxToast.normal(getString(R.string.leafDoNotExits));
            finish();
            return;
        }
        this.leafIntroBean = bean;
        tvTitle.setText(bean.getData().getName());
        tvVersion.setVisibility(View.GONE);
        tvPublishTime.setText(Utils.string2Time(bean.getData().getCreated_time())+" "+getString(R.string.publish));
        if (StringUtil.isFine(bean.getData().getUccn())){
            tvHttp.setText(getString(R.string.home_index)+bean.getData().getUccn());
        }


        NewTagDao newTagDao = MApplication.getInstance().getDaoSession().getNewTagDao();
        // The tag is shown only when no NewTag row exists with publishId 0 and this leaflet's id.
        if (newTagDao.queryBuilder().where(
                NewTagDao.Properties.PublishId.eq(0),
                NewTagDao.Properties.DId.eq(bean.getData().getId())).count()>0){
            tvTag.setVisibility(View.GONE);
        } else {
            tvTag.setVisibility(View.VISIBLE);
        }

        expandTextView.setText(bean.getData().getIntro());
        Glide.with(this).load(Configure.getImageHost()+bean.getData().getCover_image()).apply(Utils.getMagazineCoverOptions()).into(ivCover);
        refreshFavorite();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the favorite row on every resume, so a change made on another screen shows up
        // here.
        refreshFavorite();
    }

    private void refreshFavorite() {
        List<Favorite> list = favoriteDao.queryBuilder().where(FavoriteDao.Properties.Type.eq(2),FavoriteDao.Properties.DId.eq(readId)).list();
        // Any matching row counts as collected. Zero rows shows the uncollected icon and label.
        ivCollectStatus.setImageDrawable(getResources().getDrawable(list.size() > 0 ? R.drawable.shoucang : R.drawable.weishoucang));
        tvCollectStatus.setText(list.size()>0?getString(R.string.collected):getString(R.string.collection));
    }


}
