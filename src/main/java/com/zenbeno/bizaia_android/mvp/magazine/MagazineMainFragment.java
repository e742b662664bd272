/*
 * Shows a grid of publications under an image carousel, loads them page by page through the
 * presenter, and filters them by search keyword, area and category. init registers a broadcast
 * receiver, builds the views and sends the first presenter requests, and the presenter answers
 * through the onGain and onUpdate callbacks, which fill the carousel, the two filter lists and the
 * grid. Every list request shares pageNumber, countryId, categoryId and the search text: a filter
 * change, a search or a refresh resets pageNumber to 1, load-more raises it, and onGainError
 * lowers it again. An update check can start a download service after the user confirms, and the
 * receiver is unregistered in onDestroyView.
 */
package com.zenbeno.bizaia_android.mvp.magazine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenbeno.bizaia_android.Configure;
import com.zenbeno.bizaia_android.R;
import com.zenbeno.bizaia_android.adapter.SpacesItemDecoration;
import com.zenbeno.bizaia_android.base.CBaseMvpFragment;
import com.zenbeno.bizaia_android.constant.BroadcastConstant;
import com.zenbeno.bizaia_android.constant.SharePrefrenceConst;
import com.zenbeno.bizaia_android.listener.OnChildItemClickListener;
import com.zenbeno.bizaia_android.mvp.MyService;
import com.zenbeno.bizaia_android.mvp.magazine.bean.CarouseImageBean;
import com.zenbeno.bizaia_android.mvp.magazine.bean.CategoryBean;
import com.zenbeno.bizaia_android.mvp.magazine.bean.CountryBean;
import com.zenbeno.bizaia_android.mvp.magazine.bean.PublicationListBean;
import com.zenbeno.bizaia_android.mvp.magazine.bean.TagEntity;
import com.zenbeno.bizaia_android.mvp.magazine.bean.UpdateBean;
import com.zenbeno.bizaia_android.mvp.magazine.contract.MagazineContract;
import com.zenbeno.bizaia_android.mvp.magazine.holder.BannerViewHolder;
import com.zenbeno.bizaia_android.mvp.magazine.holder.MagazineVH;
import com.zenbeno.bizaia_android.mvp.magazine.model.MagazineModel;
import com.zenbeno.bizaia_android.mvp.magazine.presenter.MagazinePresenter;
import com.zenbeno.bizaia_android.mvp.main.BaseWebViewActivity;
import com.zenbeno.bizaia_android.utils.Utils;
import com.zenbeno.bizaia_android.widget.MultiSelectPop;
import com.zenbeno.bizaia_android.widget.style.UpdateStyle;
import com.zenbeno.libs.base.view.recyclerview.HRAdapter;
import com.zenbeno.libs.base.view.recyclerview.HRViewHolder;
import com.zenbeno.libs.log.Debug;
import com.zenbeno.libs.utils.StringUtil;
import com.zenbeno.libs.utils.rxtool.RxDeviceTool;
import com.zenbeno.libs.utils.rxtool.RxToast;
import com.zenbeno.libs.utils.scalable.ActivitySwitchUtil;
import com.zenbeno.libs.utils.scalable.SharePrefUtil;
import com.zenbeno.libs.widget.dialog.HDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.youth.banner.listener.OnBannerListener;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the refresh, load-more, editor-action and banner listener interfaces so that
 * configView can register the fragment itself with each widget.
 */
public class MagazineMainFragment extends CBaseMvpFragment<MagazinePresenter> implements MagazineContract.View,
        OnBannerListener, OnLoadmoreListener, OnRefreshListener, TextView.OnEditorActionListener, MZBannerView.BannerPageClickListener{
    @BindView(R.id.ivTopLogo)
    ImageView ivTopLogo;

    /**
     * Unregisters before super so the receiver registered in init can no longer call setBanner or
     * setLayoutManager on views that are being torn down.
     */
    @Override
    public void onDestroyView() {
        Utils.unRegisterBroadcastReceiver(getContext(),broadcastReceiver);
        super.onDestroyView();
    }

    @BindView(R.id.banner)
    MZBannerView banner;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.edSearch)
    EditText edSearch;
    @BindView(R.id.rlSearchPanel)
    RelativeLayout rlSearchPanel;
    @BindView(R.id.tvArea)
    TextView tvArea;
    @BindView(R.id.tvCategory)
    TextView tvCategory;
    @BindView(R.id.ivSetting)
    ImageView ivSetting;
    @BindView(R.id.ivSearch)
    ImageView ivSearch;
    @BindView(R.id.llArea)
    LinearLayout llArea;
    @BindView(R.id.llCategory)
    LinearLayout llCategory;
    @BindView(R.id.smartRefreshLayout)
    SmartRefreshLayout smartRefreshLayout;
    @BindView(R.id.ivClearSearch)
    ImageView ivClearSearch;

    /**
     * Two managers are kept so the receiver can swap them when the orientation changes: 4 columns
     * in portrait, 6 in landscape.
     */
    private GridLayoutManager gridLayoutManager;
    private GridLayoutManager   landGridLayoutManager;

    /**
     * One-based number of the page last requested; 20 items are asked for per page.
     */
    private int pageNumber = 1;
    private int pageSize = 20;
    /**
     * The first entry of each filter list is always an "all" tag with id -1, added by
     * addCateHeader and again whenever a list is rebuilt. On each tag, check holds the pending
     * tick inside a popup and confirmCheck holds the applied selection.
     */
    private List<TagEntity> countryList = new ArrayList<>();
    private List<TagEntity> categoryList = new ArrayList<>();
    private HRAdapter adapter;
    /**
     * Items shown in the grid; hrListener reads an item from here by its adapter position.
     */
    private List<PublicationListBean.DataBean.ListBean> dataBean = new ArrayList<>();
    /**
     * Comma-joined ids of the confirmed tags, or null when no filter applies; sent with every list
     * request.
     */
    private String countryId;
    private String categoryId;
    private MultiSelectPop contentPop;
    private MultiSelectPop areaPop;
    /**
     * Full image URLs for the carousel, kept so setBanner can rebuild it on resume and after the
     * broadcast.
     */
    private List<String> imgs = new ArrayList<>();
    /**
     * Kept so that onPageClick can look up the link of a carousel page by its index.
     */
    private CarouseImageBean carouseImageBean;

    @Override
    protected MagazinePresenter initPresenter() {
        return new MagazinePresenter(this, new MagazineModel(this));
    }

    @Override
    protected int getViewId() {
        return R.layout.fra_magazine_main;
    }

    /**
     * configView runs before the requests, so the adapter and banner exist when the callbacks
     * arrive and each filter list already holds its "all" entry. The first list request passes
     * null keyword, category and country, so it loads page 1 unfiltered. The country code of the
     * current locale is passed to checkUpdate.
     */
    @Override
    protected void init() {
        Utils.registerBroadcastReceiver(getContext(),broadcastReceiver,BroadcastConstant.CONFIGURATION_CHANGEED);
        presenter.checkPermission(getActivity());
        configView();
        presenter.getCarouseImage();
        presenter.getPeriodicalList(null, null, null, pageNumber, pageSize);
        presenter.getCountryList();
        presenter.getCategoryList();
        String countryCode = getResources().getConfiguration().locale.getCountry();
        presenter.checkUpdate(countryCode);
    }

    /**
     * Wires the listeners, hides the banner until images arrive, picks the grid layout for the
     * current orientation, and seeds both filter lists.
     */
    private void configView() {
        smartRefreshLayout.setOnRefreshListener(this);
        smartRefreshLayout.setOnLoadmoreListener(this);
        edSearch.setOnEditorActionListener(this);
        banner.setFocusable(true);
        banner.setFocusableInTouchMode(true);
        banner.requestFocus();
        banner.setBannerPageClickListener(this);
        banner.setVisibility(View.GONE);
        // canScrollVertically returns false, so this RecyclerView never scrolls vertically on its
        // own; the same holds for the landscape manager.
        gridLayoutManager = new GridLayoutManager(getActivity(), 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        landGridLayoutManager = new GridLayoutManager(getActivity(), 6) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        if (RxDeviceTool.isPortrait(getContext())){
            recyclerView.setLayoutManager(gridLayoutManager);
        }else {
            recyclerView.setLayoutManager(landGridLayoutManager);
        }

        // Each row holder receives hrListener, which opens the publication that was tapped.
        adapter = new HRAdapter() {
            @Override
            public HRViewHolder getHolder(ViewGroup parent) {
                return new MagazineVH(getActivity(), parent, hrListener);
            }
        };

        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SpacesItemDecoration(getContext(), Utils.getScreenItem(getContext())));

        addCateHeader();
    }

    /**
     * Returns early on a null or empty list, so the carousel is never started without pages.
     * Otherwise the pages are set again and the carousel turns every 3000 ms.
     */
    private void setBanner(List<String> imgs) {
        if (imgs == null || imgs.size() == 0) return;
        banner.setPages(imgs, new MZHolderCreator<BannerViewHolder>() {
            @Override
            public BannerViewHolder createViewHolder() {
                return new BannerViewHolder();
            }
        });
        banner.setDelayedTime(3000);
        banner.start();
    }

    /**
     * The search icon opens the panel, the settings icon opens SettingActivity, the area and
     * category rows open their popups, and the clear icon works in two steps.
     */
    @OnClick({R.id.ivSearch, R.id.ivSetting, R.id.llArea, R.id.llCategory,R.id.ivClearSearch})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivSearch:
                rlSearchPanel.setVisibility(View.VISIBLE);
                ivTopLogo.setVisibility(View.INVISIBLE);
                // Focus and the soft keyboard are requested 50 ms after the panel becomes visible,
                // not in the same step.
                ivSearch.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        edSearch.setFocusable(true);
                        edSearch.setFocusableInTouchMode(true);
                        edSearch.requestFocus();
                        Utils.showSoftInput(getActivity(), edSearch);
                    }
                },50);

                break;
            case R.id.ivSetting:
                ActivitySwitchUtil.openNewActivity(getActivity(), SettingActivity.class);
                break;
            case R.id.llArea:
                // The soft keyboard is hidden before a popup is shown over the screen.
                Utils.hideSoftInput(getActivity());
                showAreaPopPanel();
                break;
            case R.id.llCategory:
                Utils.hideSoftInput(getActivity());
                showCategoryPopPanel();
                break;
            case R.id.ivClearSearch:
                // First tap clears the text, a tap on an empty field closes the search panel
                if (StringUtil.isFine(edSearch.getText().toString().trim()))
                    edSearch.setText("");
                else {
                    ivTopLogo.setVisibility(View.VISIBLE);
                    rlSearchPanel.setVisibility(View.GONE);
                    Utils.hideSoftInput(getActivity());
                }
                break;
        }
    }

    /**
     * Copies confirmCheck into check first, so the popup opens with the last applied selection and
     * drops ticks that were never confirmed.
     */
    private void showCategoryPopPanel() {
        for (int i = 0; i < categoryList.size(); i++) {
            if (categoryList.get(i).isConfirmCheck()) {
                categoryList.get(i).setCheck(true);
            } else {
                categoryList.get(i).setCheck(false);
            }
        }
        // A new popup is built on every open.
        contentPop = new MultiSelectPop(getActivity());
        contentPop.setTitle(getString(R.string.category));
        contentPop.addItems(categoryList);
        contentPop.addSelectListener(new MultiSelectPop.PopSelectListener() {
            @Override
            public void onResult() {
                // On confirm, the ticked ids are joined: ids 3 and 7 give "3,7," and then "3,7". A
                // tick on "all" (id -1), or no tick at all, yields null, which means no category
                // filter. The list then reloads from page 1 with the current keyword and country.
                try {
                    categoryId = "";
                    for (int i = 0; i < categoryList.size(); i++) {
                        if (categoryList.get(i).isCheck()) {
                            categoryList.get(i).setConfirmCheck(true);
                            categoryId += categoryList.get(i).getId() + ",";
                        } else {
                            categoryList.get(i).setConfirmCheck(false);
                        }
                    }
                    // Drops the trailing comma. The empty string from an empty selection is left
                    // alone here and turned into null below.
                    if (categoryId.length() > 1) {
                        categoryId = categoryId.substring(0, categoryId.length() - 1);
                    }

                    if (categoryId.contains("-1") || categoryId.trim().length() == 0) {
                        categoryId = null;
                    }

                    presenter.getPeriodicalList(getKeyword(), categoryId, countryId, pageNumber = 1, pageSize);
                    Debug.e("选择了 = " + categoryId);
                    setCategoryText();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Both popups are anchored to the top centre of the search panel.
        contentPop.showAtLocation(rlSearchPanel, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Same flow as the category popup, applied to countryList and countryId, but without the try
     * block.
     */
    private void showAreaPopPanel() {
        for (int i = 0; i < countryList.size(); i++) {
            if (countryList.get(i).isConfirmCheck()) {
                countryList.get(i).setCheck(true);
            } else {
                countryList.get(i).setCheck(false);
            }
        }
        areaPop = new MultiSelectPop(getActivity());
        areaPop.setTitle(getString(R.string.area));
        areaPop.addItems(countryList);
        areaPop.addSelectListener(new MultiSelectPop.PopSelectListener() {
            @Override
            public void onResult() {
                countryId = "";
                for (int i = 0; i < countryList.size(); i++) {
                    if (countryList.get(i).isCheck()) {
                        Debug.e("选择 = " + i);
                        countryList.get(i).setConfirmCheck(true);
                        countryId += countryList.get(i).getId() + ",";
                    } else {
                        countryList.get(i).setConfirmCheck(false);
                    }
                }
                if (countryId.length() > 1) {
                    countryId = countryId.substring(0, countryId.length() - 1);
                }

                if (countryId.contains("-1") || countryId.trim().length() == 0) {
                    countryId = null;
                }
                Debug.e("选择了 = " + countryId);
                presenter.getPeriodicalList(getKeyword(), categoryId, countryId, pageNumber = 1, pageSize);
                setAreaText();
            }
        });

        areaPop.showAtLocation(rlSearchPanel, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void OnBannerClick(int position) {

    }

    /**
     * For request code 100, shows a toast once if any permission was refused; the break leaves
     * only the for loop, so one refusal is enough for the toast and it is never shown twice.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 100:
                for (int ret : grantResults) {
                    if (ret != PackageManager.PERMISSION_GRANTED) {
                        RxToast.normal(getString(R.string.denyPermission));
                        break;
                    }
                }

                break;
        }
    }

    /**
     * Does nothing when the response has no data. A version that does not parse stays 0, so with
     * an installed version of 0 or more no dialog appears. With an installed version of 12 and a
     * server version of "13", the dialog is offered, but only if app_uri is non-empty and ends in
     * ".apk".
     */
    @Override
    public void onUpdate(final UpdateBean updateBean) {
        if (updateBean.getData() == null) return;
        int version = 0;
        try {
            version = Integer.parseInt(updateBean.getData().getVersion());
        } catch (NumberFormatException e) {
        }

        if (version > RxDeviceTool.getAppVersionNo(getActivity())) {
            if (StringUtil.isFine(updateBean.getData().getApp_uri()) && updateBean.getData().getApp_uri().endsWith(".apk")) {

                HDialog hDialog = new HDialog(getActivity());
                UpdateStyle style = new UpdateStyle();
                hDialog.setStyle(style);
                style.setTitle(getString(R.string.checkNewVersion));

                // On confirm, MyService is started with the image host joined to app_uri as the
                // "url" extra; any exception shows a toast instead.
                style.setOnConfirmListenr(new UpdateStyle.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        try {
                            Intent intent = new Intent(getActivity(), MyService.class);
                            intent.putExtra("url", Configure.getImageHost() + updateBean.getData().getApp_uri());
                            getActivity().startService(intent);
                        } catch (Exception e) {
                            RxToast.normal(getString(R.string.updateUrlError) + "：");
                        }
                    }
                });

                hDialog.show();
            }
        }
    }

    /**
     * An empty or missing image list returns early, leaving the banner as it was. Otherwise each
     * image_uri is prefixed with the image host, and the banner is shown and restarted.
     */
    @Override
    public void onGainCarouseImage(CarouseImageBean bean) {
        if (bean.getData() == null || bean.getData().size() == 0) return;
        carouseImageBean = bean;
        banner.setVisibility(View.VISIBLE);
        imgs.clear();
        for (int i = 0; i < bean.getData().size(); i++) {
            imgs.add(Configure.getImageHost() + bean.getData().get(i).getImage_uri());
        }
        setBanner(imgs);
    }

    /**
     * Rebuilds countryList from the response with new tag objects, putting the "all" entry with id
     * -1 first. An empty response keeps the current list.
     */
    @Override
    public void onGainCountryList(CountryBean bean) {
        if (bean.getData() == null || bean.getData().size() == 0) return;
        countryList.clear();
        TagEntity entity = new TagEntity();
        entity.setName(getString(R.string.allData));
        entity.setId(-1);
        countryList.add(0, entity);
        for (int i = 0; i < bean.getData().size(); i++) {
            CountryBean.DataBean dataBean = bean.getData().get(i);
            TagEntity tag = new TagEntity();
            tag.setName(dataBean.getName());
            tag.setId(dataBean.getId());
            tag.setCode(dataBean.getCodeX());
            tag.setCountries_and_regions(dataBean.getCountries_and_regions());
            countryList.add(tag);
        }
    }

    /**
     * Same rebuild for categoryList, which copies only the name and id of each category.
     */
    @Override
    public void onGainCategoryList(CategoryBean bean) {
        if (bean.getData() == null || bean.getData().size() == 0) return;
        categoryList.clear();
        TagEntity entity = new TagEntity();
        entity.setName(getString(R.string.allData));
        entity.setId(-1);
        categoryList.add(0, entity);
        for (int i = 0; i < bean.getData().size(); i++) {
            CategoryBean.DataBean dataBean = bean.getData().get(i);
            TagEntity tag = new TagEntity();
            tag.setName(dataBean.getName());
            tag.setId(dataBean.getId());
            categoryList.add(tag);
        }
    }


    /**
     * Both indicators are stopped before the data checks, so they stop even when the response has
     * no list. On the first page the list is replaced; on later pages it is appended. Load-more is
     * switched off on the last page and back on otherwise.
     */
    @Override
    public void onGainPeriodicalList(PublicationListBean bean) {
        smartRefreshLayout.finishLoadmore();
        smartRefreshLayout.finishRefresh();
        if (bean.getData() == null || bean.getData().getList() == null) return;
        if (bean.getData().isFirstPage()) {
            dataBean.clear();
            dataBean = bean.getData().getList();
        } else {
            dataBean.addAll(bean.getData().getList());
        }

        if (bean.getData().isLastPage()) {
            smartRefreshLayout.setEnableLoadmore(false);
        } else {
            smartRefreshLayout.setEnableLoadmore(true);
        }
        adapter.addMore(dataBean);
    }

    @Override
    public void onGainError() {
        // A failed load-more gives its page back, so the next pull asks for the same page again.
        if (pageNumber > 1) pageNumber--;
        // Both calls are made because the failed request may have come from either a refresh or a
        // load-more.
        smartRefreshLayout.finishLoadmore();
        smartRefreshLayout.finishRefresh();
    }

    /**
     * The pre-increment asks for the next page: after page 2, a pull requests page 3, and
     * onGainError returns the count to 2 if that request fails.
     */
    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        presenter.getPeriodicalList(getKeyword(), categoryId, countryId, ++pageNumber, pageSize);
    }

    /**
     * Reloads the carousel and page 1 of the list, keeping the current keyword and filters.
     */
    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        presenter.getCarouseImage();
        presenter.getPeriodicalList(getKeyword(), categoryId, countryId, pageNumber = 1, pageSize);
    }

    /**
     * Returns the trimmed search text, or null when it is blank, so an empty field sends no
     * keyword.
     */
    private String getKeyword() {
        return StringUtil.isFine(edSearch.getText().toString().trim()) ? edSearch.getText().toString().trim() : null;
    }

    /**
     * Seeds each filter list with an "all" tag of id -1, so the popups offer it even before the
     * server lists arrive; the onGain callbacks replace these lists later.
     */
    private void addCateHeader() {
        TagEntity entity = new TagEntity();
        entity.setName(getString(R.string.allData));
        entity.setId(-1);
        categoryList.add(0, entity);
        TagEntity countryEntity = new TagEntity();
        countryEntity.setName(getString(R.string.allData));
        countryEntity.setId(-1);
        countryList.add(0, countryEntity);
    }

    /**
     * Only the keyboard's search action is handled; it reloads page 1 with the current filters.
     * Returning true consumes the action, and any other action returns false.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean isHandled = false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            presenter.getPeriodicalList(edSearch.getText().toString().trim(), categoryId, countryId, pageNumber = 1, pageSize);
            isHandled = true;
        }

        return isHandled;
    }

    /**
     * When a grid item is tapped, stores the width it reports under a portrait or landscape key
     * and then opens MagazineGroupActivity with the id, cover and name of that item. It returns at
     * once if the fragment has no context.
     */
    private OnChildItemClickListener hrListener = new OnChildItemClickListener() {
        @Override
        public void onItemWidth(int position, int width) {
            if (getContext() == null) return;
            if (RxDeviceTool.isPortrait(getContext())){
                SharePrefUtil.setInt(SharePrefrenceConst.MAGAZINE_ITEM_WIDTH, width);
            }else if (RxDeviceTool.isLandscape(getContext())){
                SharePrefUtil.setInt(SharePrefrenceConst.MAGAZINE_LANDS_ITEM_WIDTH, width);
            }

            Bundle bundle = new Bundle();
            bundle.putInt("id", dataBean.get(position).getId());
            bundle.putString("publishCover", dataBean.get(position).getCover_image());
            bundle.putString("publishName", dataBean.get(position).getName());
            ActivitySwitchUtil.openNewActivity(getActivity(), MagazineGroupActivity.class, "bundle", bundle, false);
        }
    };

    /**
     * Joins the confirmed names with "•" and shows them only if at least one is confirmed;
     * otherwise the label is unchanged. "Asia•" (5 chars, at most 8) loses its last bullet and
     * becomes "Asia", while "Europe•Asia•" (12 chars) is cut to "Europe•A...".
     */
    private void setAreaText() {
        String showText = "";
        if (countryList.size() > 0) {
            for (int i = 0; i < countryList.size(); i++) {
                if (countryList.get(i).isConfirmCheck()) {
                    showText += countryList.get(i).getName() + "•";
                }
            }
        }

        if (showText.lastIndexOf("•") >= 0) {
            if (showText.length() <= 8) {
                showText = showText.substring(0, showText.lastIndexOf("•"));
            } else {
                showText = showText.substring(0, 8) + "...";
            }
            tvArea.setText(showText);
        }
    }

    /**
     * Builds the category label by the same rules as setAreaText, with the same 8-character limit.
     */
    private void setCategoryText() {
        String showText = "";
        if (categoryList.size() > 0) {
            for (int i = 0; i < categoryList.size(); i++) {
                if (categoryList.get(i).isConfirmCheck()) {
                    showText += categoryList.get(i).getName() + "•";
                }
            }
        }

        if (showText.lastIndexOf("•") >= 0) {
            if (showText.length() <= 8) {
                showText = showText.substring(0, showText.lastIndexOf("•"));
            } else {
                showText = showText.substring(0, 8) + "...";
            }
            tvCategory.setText(showText);
        }
    }

    /**
     * Ignores indices outside the stored data. It opens the web view only for a non-empty link
     * starting with "http", which also covers "https".
     */
    @Override
    public void onPageClick(View view, int i) {
        if (carouseImageBean == null || carouseImageBean.getData() == null || i >= carouseImageBean.getData().size()) return;
        if (StringUtil.isFine(carouseImageBean.getData().get(i).getLink()) && carouseImageBean.getData().get(i).getLink().startsWith("http")){
            Bundle bundle = new Bundle();
            bundle.putString("url", carouseImageBean.getData().get(i).getLink());
            ActivitySwitchUtil.openNewActivity(getActivity(), BaseWebViewActivity.class, "bundle", bundle, false);
        }
    }

    /**
     * Restarts the carousel with the kept images when the fragment returns to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        setBanner(imgs);
    }

    /**
     * Registered in init for the configuration-change broadcast. It rebuilds the carousel, closes
     * any open filter popup, and swaps to the 4- or 6-column manager that fits the new
     * orientation. The layout swap is skipped when the fragment has no context.
     */
    private BroadcastReceiver broadcastReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setBanner(imgs);
            if (areaPop!=null && areaPop.isShowing()){
                areaPop.dismiss();
            }
            if (contentPop!=null && contentPop.isShowing()){
                contentPop.dismiss();
            }
            if (getContext()==null)return;
            if (RxDeviceTool.isPortrait(getContext())){
                recyclerView.setLayoutManager(gridLayoutManager);
            }else {
                recyclerView.setLayoutManager(landGridLayoutManager);
            }

            setBanner(imgs);
        }
    };
}
