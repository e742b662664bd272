/*
 * Shows a grid of publications with an image carousel above it, a search field and two
 * multi-select filter popups, one for area and one for category. init registers a
 * configuration-change receiver, builds the views and asks the presenter for the carousel images,
 * the first page of the list, the country list and the category list; the presenter answers
 * through the onGain* callbacks. Filter choices live in the check and confirmCheck flags of the
 * TagEntity lists. They are turned into comma-separated id strings that each list request sends
 * along with the keyword and pageNumber. A search, filter change or pull-to-refresh restarts at
 * page 1, and a load-more asks for the next page.
 */
package com.zenbeno.bizaia_android.mvp.leaflet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.zenbeno.bizaia_android.mvp.leaflet.contract.LeafletMainContract;
import com.zenbeno.bizaia_android.mvp.leaflet.model.LeafletMainModel;
import com.zenbeno.bizaia_android.mvp.leaflet.presenter.LeafletMainPresenter;
import com.zenbeno.bizaia_android.mvp.magazine.SettingActivity;
import com.zenbeno.bizaia_android.mvp.magazine.bean.CarouseImageBean;
import com.zenbeno.bizaia_android.mvp.magazine.bean.CategoryBean;
import com.zenbeno.bizaia_android.mvp.magazine.bean.CountryBean;
import com.zenbeno.bizaia_android.mvp.magazine.bean.PublicationListBean;
import com.zenbeno.bizaia_android.mvp.magazine.bean.TagEntity;
import com.zenbeno.bizaia_android.mvp.magazine.holder.BannerViewHolder;
import com.zenbeno.bizaia_android.mvp.magazine.holder.MagazineVH;
import com.zenbeno.bizaia_android.mvp.main.BaseWebViewActivity;
import com.zenbeno.bizaia_android.utils.Utils;
import com.zenbeno.bizaia_android.widget.MultiSelectPop;
import com.zenbeno.libs.base.view.recyclerview.HRAdapter;
import com.zenbeno.libs.base.view.recyclerview.HRViewHolder;
import com.zenbeno.libs.log.Debug;
import com.zenbeno.libs.utils.StringUtil;
import com.zenbeno.libs.utils.rxtool.RxDeviceTool;
import com.zenbeno.libs.utils.scalable.ActivitySwitchUtil;
import com.zenbeno.libs.utils.scalable.SharePrefUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.youth.banner.listener.OnBannerListener;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;

import java.util.ArrayList;
import java.util.List;

public class LeafletMainFragment extends CBaseMvpFragment<LeafletMainPresenter> implements LeafletMainContract.View,
        OnBannerListener,
        OnRefreshListener,
        OnLoadmoreListener, TextView.OnEditorActionListener,
        MZBannerView.BannerPageClickListener {

    /**
     * Bound by ButterKnife from the fra_magazine_main layout, so these views can be used only
     * after the base fragment has bound them, which init relies on.
     */
    @BindView(R.id.banner)
    MZBannerView banner;
    @BindView(R.id.smartRefreshLayout)
    SmartRefreshLayout smartRefreshLayout;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.ivSearch)
    ImageView ivSearch;
    @BindView(R.id.edSearch)
    EditText edSearch;
    @BindView(R.id.tvArea)
    TextView tvArea;
    @BindView(R.id.tvCategory)
    TextView tvCategory;
    @BindView(R.id.ivClearSearch)
    ImageView ivClearSearch;
    @BindView(R.id.ivSetting)
    ImageView ivSetting;
    @BindView(R.id.rlSearchPanel)
    RelativeLayout rlSearchPanel;
    @BindView(R.id.llArea)
    LinearLayout llArea;
    @BindView(R.id.llCategory)
    LinearLayout llCategory;
    @BindView(R.id.ivTopLogo)
    ImageView ivTopLogo;
    /**
     * The 4-column manager is used in portrait and the 6-column one in landscape; both are kept so
     * the receiver can swap them without building new ones.
     */
    private GridLayoutManager gridLayoutManager;
    private GridLayoutManager landGridLayoutManager;
    /**
     * The last non-empty carousel response, kept so onPageClick can look up the link for a tapped
     * page.
     */
    private CarouseImageBean carouseImageBean;

    /**
     * On a configuration-change broadcast this closes any open filter popup, picks the grid
     * manager for the current orientation and reloads the banner pages from imgs; the getContext
     * check skips the work once the fragment is detached.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (areaPop != null && areaPop.isShowing()) areaPop.dismiss();
            if (contentPop != null && contentPop.isShowing()) contentPop.dismiss();

            if(getContext()!= null) {
                if (RxDeviceTool.isPortrait(getContext()))
                    recyclerView.setLayoutManager(gridLayoutManager);
                else recyclerView.setLayoutManager(landGridLayoutManager);

                setBanner(imgs);
            }

        }
    };

    @Override
    public void onDestroyView() {
        // Unregistered here, before super, because the receiver touches views that belong to this
        // view hierarchy.
        Utils.unRegisterBroadcastReceiver(getContext(), broadcastReceiver);
        super.onDestroyView();
    }

    @Override
    protected LeafletMainPresenter initPresenter() {
        // The view is handed to both the presenter and the model, and the presenter reports
        // results back through the LeafletMainContract.View methods below.
        return new LeafletMainPresenter(this, new LeafletMainModel(this));
    }

    @Override
    protected int getViewId() {
        return R.layout.fra_magazine_main;
    }

    /**
     * Filter entries shown in the popups; index 0 is always an "all" entry with id -1, from
     * addCateHeader at first and from the onGain list callbacks later.
     */
    private List<TagEntity> countryList = new ArrayList<>();
    private List<TagEntity> categoryList = new ArrayList<>();
    /**
     * Comma-separated ids of the confirmed choices, or null when nothing or "all" is chosen; null
     * means no filter in the request.
     */
    private String categoryId;
    private String countryId;
    private HRAdapter adapter;
    /**
     * Page of the last list request; it is reset to 1 by searches, filters and refreshes and
     * raised by load-more.
     */
    private int pageNumber = 1;
    private int pageSize = 20;
    /**
     * Rows currently shown, in adapter order; hrListener indexes into it by the clicked position.
     */
    private List<PublicationListBean.DataBean.ListBean> dataBean = new ArrayList<>();
    private MultiSelectPop areaPop;
    private MultiSelectPop contentPop;
    private List<String> imgs = new ArrayList<>();

    /**
     * The list request here passes null keyword, category and area, so the first load is
     * unfiltered.
     */
    @Override
    protected void init() {
        Utils.registerBroadcastReceiver(getContext(), broadcastReceiver, BroadcastConstant.CONFIGURATION_CHANGEED);
        configView();

        presenter.getCarouseImage();
        presenter.getPeriodicalList(null, null, null, pageNumber, pageSize);
        presenter.getCountryList();
        presenter.getCategoryList();
        addCateHeader();
    }



    private void configView() {
        smartRefreshLayout.setOnRefreshListener(this);
        smartRefreshLayout.setOnLoadmoreListener(this);
        edSearch.setOnEditorActionListener(this);
        //mzBanner
        banner.setFocusable(true);
        banner.setFocusableInTouchMode(true);
        banner.requestFocus();
        banner.setBannerPageClickListener(this);
        banner.setVisibility(View.GONE);
        // canScrollVertically returns false, so the grid does not scroll vertically by itself.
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
        recyclerView.addItemDecoration(new SpacesItemDecoration(getContext(), Utils.getScreenItem(getContext())));
        if(RxDeviceTool.isPortrait(getContext())) recyclerView.setLayoutManager(gridLayoutManager);
        else recyclerView.setLayoutManager(landGridLayoutManager);
        adapter =
                new HRAdapter() {
                    @Override
                    public HRViewHolder getHolder(ViewGroup parent) {
                        // Each cell gets hrListener, whose onItemWidth callback is how a cell
                        // click reaches this fragment.
                        return new MagazineVH(getActivity(), parent, hrListener);
                    }
                };
        recyclerView.setAdapter(adapter);
    }

    private void setBanner(List<String> imgs) {
        // Returns early while there are no image URLs, for example when onResume or the receiver
        // runs before the carousel response arrives.
        if(imgs ==null|| imgs.size() ==0) return;
        banner.setPages(imgs,
                new MZHolderCreator<BannerViewHolder>() {
                    @Override
                    public BannerViewHolder createViewHolder() {
                        return new BannerViewHolder();
                    }
                });

        // Pages advance every 3000 ms once started.
        banner.setDelayedTime(3000);
        banner.start();
    }


    @OnClick({R.id.ivSearch, R.id.ivClearSearch, R.id.ivSetting,R.id.llArea, R.id.llCategory})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivSearch:
                rlSearchPanel.setVisibility(View.VISIBLE);
                ivTopLogo.setVisibility(View.INVISIBLE);
                // The focus and keyboard work runs 50 ms later, after the panel made visible just
                // above has had a chance to be laid out.
                ivSearch.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        edSearch.setFocusable(true);
                        edSearch.setFocusableInTouchMode(true);
                        edSearch.requestFocus();
                        Utils.showSoftInput(getActivity(), edSearch);
                    }
                }, 50); //调出软键盘
                break;
            case R.id.ivClearSearch:
                // The clear button works in two steps: with text present it only empties the
                // field, and a second press on an empty field closes the panel, shows the logo
                // again and hides the keyboard. Clearing the text does not request the list again.
                if (StringUtil.isFine(edSearch.getText().toString().trim()))
                    edSearch.setText("");
                else {
                    ivTopLogo.setVisibility(View.VISIBLE);
                    rlSearchPanel.setVisibility(View.GONE);
                    Utils.hideSoftInput(getActivity());
                }
                break;
            case R.id.ivSetting:
                ActivitySwitchUtil.openNewActivity(getActivity(), SettingActivity.class);
                break;
            case R.id.llArea:
                Utils.hideSoftInput(getActivity());
                showAreaPopPanel();
                break;
            case R.id.llCategory:
                Utils.hideSoftInput(getActivity());
                showCategoryPopPanel();
                break;
        }
    }

    private void showCategoryPopPanel() {
        // Copies the confirmed state into the editable state, so the popup opens with the last
        // confirmed choice and drops edits from a popup closed without confirming.
        for (int i = 0; i < categoryList.size(); i++) {
            if (categoryList.get(i).isConfirmCheck()) categoryList.get(i).setCheck(true);
            else categoryList.get(i).setCheck(false);
        }

        contentPop = new MultiSelectPop(getActivity());
        contentPop.setTitle(getString(R.string.category));
        contentPop.addItems(categoryList);
        contentPop.addSelectListener(new MultiSelectPop.PopSelectListener() {
            @Override
            public void onResult() {
                // Rebuilds the id string from the checked entries. For example, checks on ids 3
                // and 5 give "3,5," and then "3,5". If the "all" entry (id -1) is among them, or
                // nothing is checked, the result becomes null.
                categoryId = "";
                for (int i = 0; i < categoryList.size(); i++) {
                            if (categoryList.get(i).isCheck()) {
                                categoryList.get(i).setConfirmCheck(true);
                                categoryId = categoryId + categoryList.get(i).getId() + ",";
                            } else categoryList.get(i).setConfirmCheck(false);
                }
                if (categoryId.length() > 1) {
                    categoryId = categoryId.substring(0, categoryId.length() - 1);
                }
                if (categoryId
                        .contains("-1")
                        || categoryId
                        .trim()
                        .length() == 0)
                    categoryId = null;

                // The assignment inside the call resets pageNumber to 1, so a new filter always
                // starts from the first page with the current keyword and area.
                presenter.getPeriodicalList(getKeyword(), categoryId
                        , countryId, pageNumber = 1, pageSize);

                setCategoryText();
            }
        });
        // A new popup is built on every open and shown at the top centre, anchored on the search
        // panel.
        contentPop.showAtLocation(rlSearchPanel, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    private void showAreaPopPanel() {
        for (int i = 0; i < countryList.size(); i++) {
            if (countryList.get(i).isConfirmCheck()) countryList.get(i).setCheck(true);
            else countryList.get(i).setCheck(false);
        }

        areaPop = new MultiSelectPop(getActivity());
        areaPop.setTitle(getString(R.string.area));
        areaPop.addItems(countryList);
        areaPop.addSelectListener(new MultiSelectPop.PopSelectListener() {
            @Override
            public void onResult() {
                // Same id-string rules as the category popup. For example, checking only id 7
                // gives "7," and then "7", while checking "all" gives null.
                countryId = "";
                for (int i = 0; i < countryList.size(); i++) {
                            if (countryList.get(i).isCheck()) {
                                Debug.e("选择 = " + i);
                                countryList.get(i).setConfirmCheck(true);
                                countryId = countryId + countryList.get(i).getId() + ",";
                            } else countryList.get(i).setConfirmCheck(false);
                }
                if (countryId.length() > 1) {
                    countryId = countryId.substring(0, countryId.length() - 1);
                }
                if (countryId
                        .contains("-1")
                        || countryId
                        .trim()
                        .length() == 0)
                    countryId = null;
                Debug.e("选择了 = " + countryId);
                // The keyword and category filters are kept, and only the area part of the request
                // changes.
                presenter.getPeriodicalList(getKeyword(), categoryId
                        , countryId, pageNumber = 1, pageSize);

                setAreaText();
            }
        });
        areaPop.showAtLocation(rlSearchPanel, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    @Override
    public void OnBannerClick(int position) {
    }

    @Override
    public void onGainCarouseImage(CarouseImageBean bean) {
        // An empty response leaves the banner hidden, as set in configView, and keeps the previous
        // image list and links.
        if(bean.getData()==null || bean.getData().size()==0) return;
        carouseImageBean = bean;
        banner.setVisibility(View.VISIBLE);

        imgs.clear();
        for (int i = 0; i < bean.getData().size(); i++) {
            // Each image path is prefixed with the configured image host to form the full URL the
            // banner loads.
            imgs.add(Configure.getImageHost() + bean.getData().get(i).getImage_uri());
        }

        setBanner(imgs);

    }

    @Override
    public void onGainCountryList(CountryBean bean) {
        // The list is replaced only when the server returns entries; otherwise the "all" entry
        // from addCateHeader stays as the only choice.
        if(bean.getData()== null || bean.getData().size()==0) return;
        countryList.clear();
        TagEntity tagEntity = new TagEntity();
        tagEntity.setName(getString(R.string.allData));
        tagEntity.setId(-1);
        countryList.add(0, tagEntity);
        for (int i = 0; i < bean.getData().size(); i++) {
            CountryBean.DataBean dataBean = bean.getData().get(i);
            TagEntity entity = new TagEntity();
            entity.setName(dataBean.getName());
            entity.setId(dataBean.getId());
            // Country entries also carry the code and region fields, which category entries do
            // not.
            entity.setCode(dataBean.getCodeX());
            entity.setCountries_and_regions(dataBean.getCountries_and_regions());
            countryList.add(entity);
        }
    }

    @Override
    public void onGainCategoryList(CategoryBean bean) {
        if(bean.getData()== null || bean.getData().size() == 0) return;
        categoryList.clear();
        TagEntity tagEntity = new TagEntity();
        tagEntity.setName(getString(R.string.allData));
        tagEntity.setId(-1);
        categoryList.add(0, tagEntity);
        for (int i = 0; i < bean.getData().size(); i++) {
            CategoryBean.DataBean dataBean = bean.getData().get(i);
            TagEntity entity = new TagEntity();
            entity.setName(dataBean.getName());
            entity.setId(dataBean.getId());
            categoryList.add(entity);
        }
    }

    @Override
    public void onGainPeriodicalList(PublicationListBean bean) {
        // Both indicators are stopped first, so the spinner ends even when the response body is
        // then rejected.
        smartRefreshLayout.finishLoadmore();
        smartRefreshLayout.finishRefresh();
        if (bean.getData() == null|| bean.getData().getList() ==null) return;
        // A first page replaces the rows and later pages are appended. For example, pages 1 and 2
        // of 20 rows leave 40 rows in dataBean.
        if (bean.getData().isFirstPage()) {

            dataBean.clear();
            dataBean = bean.getData().getList();
        } else dataBean.addAll(bean.getData().getList());

        // Load-more is switched off on the last page so the layout stops asking for pages past the
        // end.
        if (bean.getData().isLastPage()) {
            smartRefreshLayout.setEnableLoadmore(false);
        } else smartRefreshLayout.setEnableLoadmore(true);
        adapter.addMore(dataBean);
    }

    @Override
    public void onGainError() {
        smartRefreshLayout.finishLoadmore();
        smartRefreshLayout.finishRefresh();
        // Only a load-more asks for a page after the first: a failed one is asked for again next time.
        if (pageNumber > 1) pageNumber--;
    }

    private OnChildItemClickListener hrListener = new OnChildItemClickListener() {
        @Override
        public void onItemWidth(int position, int width) {
            // Skips everything when the fragment has no context, since both the orientation check
            // and opening the next screen need one.
            if(getContext() == null) return;

            // Stores the reported cell width once per orientation, only while the saved value for
            // that orientation is still 0; portrait and landscape use separate keys.
            if (RxDeviceTool.isPortrait(getContext()) && SharePrefUtil.getInt(SharePrefrenceConst.MAGAZINE_ITEM_WIDTH,0) ==0) SharePrefUtil.setInt(SharePrefrenceConst.MAGAZINE_ITEM_WIDTH, width);
            else if(RxDeviceTool.isLandscape(getContext()) && SharePrefUtil.getInt(SharePrefrenceConst.MAGAZINE_LANDS_ITEM_WIDTH,0) ==0) SharePrefUtil.setInt(SharePrefrenceConst.MAGAZINE_LANDS_ITEM_WIDTH, width);

            Bundle bundle = new Bundle();
            // The clicked row's id, cover and name are passed in a bundle under the "bundle" key
            // to LeafletGroupActivity.
            bundle.putInt("id", dataBean.get(position).getId());
            bundle.putString("publishCover", dataBean.get(position).getCover_image());
            bundle.putString("publishName", dataBean.get(position).getName());
            ActivitySwitchUtil.openNewActivity(getActivity(), LeafletGroupActivity.class, "bundle", bundle, false);
        }
    };

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // The page number goes up before the request; onGainError takes it back if the request fails.
        presenter.getPeriodicalList(getKeyword(), categoryId, countryId, ++pageNumber, pageSize);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // A refresh reloads the carousel as well as page 1 of the list with the current keyword
        // and filters.
        presenter.getCarouseImage();
        presenter.getPeriodicalList(getKeyword(), categoryId, countryId, pageNumber = 1, pageSize);
    }

    private String getKeyword() {
        // A blank or whitespace-only field gives null, so the request carries no keyword.
        return StringUtil.isFine(edSearch.getText().toString().trim()) ? edSearch.getText().toString().trim() : null;
    }

    /**
     * Adds an "all" entry (id -1) to each list so the popups have content before the server lists
     * arrive; onGainCountryList and onGainCategoryList clear the lists and add their own entry.
     */
    private void addCateHeader() {
        TagEntity tagEntity = new TagEntity();
        tagEntity.setName(getString(R.string.allData));
        tagEntity.setId(-1);
        categoryList.add(0, tagEntity);
        TagEntity countryEntity = new TagEntity();
        countryEntity.setName(getString(R.string.allData));
        countryEntity.setId(-1);
        countryList.add(0, countryEntity);

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's search action is handled and consumed. It sends the trimmed text as
        // is, even when empty, where getKeyword would send null, and it restarts at page 1.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            presenter.getPeriodicalList(edSearch.getText().toString().trim(), categoryId
                    , countryId, pageNumber = 1, pageSize);
            return true;
        }

        return false;
    }

    private void setAreaText() {
        // Joins the confirmed area names with "•" and limits the label to 8 characters. For
        // example, "A•B•" (4 characters) drops the last dot and becomes "A•B", while
        // "Europe•Asia•" (12 characters) becomes "Europe•A...".
        String showTxt = "";
        if (countryList.size() > 0) {
            for (int i = 0; i < countryList.size(); i++) {
                if (countryList.get(i).isConfirmCheck()) {
                    showTxt += countryList.get(i).getName() + "•";
                }
            }
        }
        // With no confirmed entry there is no dot, and the label keeps its previous text.
        if (showTxt.lastIndexOf("•") >= 0) {
            if (showTxt.length() <= 8)
                showTxt = showTxt.substring(0, showTxt.lastIndexOf("•"));
            else showTxt = showTxt.substring(0, 8) + "...";
            tvArea.setText(showTxt);
        }
    }


    private void setCategoryText() {
        // Same joining and 8-character limit as setAreaText, applied to the confirmed category
        // names and shown in tvCategory.
        String showTxt = "";
        if (categoryList.size() > 0) {
            for (int i = 0; i < categoryList.size(); i++) {
                if (categoryList.get(i).isConfirmCheck()) {
                    showTxt += categoryList.get(i).getName() + "•";
                }
            }
        }
        if (showTxt.lastIndexOf("•") >= 0) {
            if (showTxt.length() <= 8)
                showTxt = showTxt.substring(0, showTxt.lastIndexOf("•"));
            else showTxt = showTxt.substring(0, 8) + "...";
            tvCategory.setText(showTxt);
        }
    }

    @Override
    public void onPageClick(View view, int position) {
            // The tapped page opens in the web view only if the position is inside the stored data
            // and its link is non-blank and starts with "http"; other pages do nothing.
            if (carouseImageBean != null && carouseImageBean.getData() != null && position< carouseImageBean.getData().size() && StringUtil.isFine(carouseImageBean.getData().get(position).getLink()) && carouseImageBean.getData().get(position).getLink().startsWith("http")){
                Bundle bundle = new Bundle();
                bundle.putString("url", carouseImageBean.getData().get(position).getLink());
                ActivitySwitchUtil.openNewActivity(getActivity(), BaseWebViewActivity.class, "bundle", bundle, false);
            }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the fragment resumes, the banner is given its pages again and restarted, if
        // any image URLs are loaded.
        setBanner(imgs);
    }
}
