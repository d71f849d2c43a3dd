/*
 * Shows a shop's home page: shop header, hot products and a paged product list that can be
 * filtered by second-level category and sorted. onCreate wires the views and listeners, then
 * initView builds the adapter and two presenters, reads the shop id and requests both the shop
 * home and the first product page. The presenter callbacks feed the adapter. pageNo is shared
 * state: every refresh, sort or category change resets it to 1, and each non-empty page advances
 * it. Sort state lives in the adapter, which drives each request, and is mirrored in sortType for
 * the pinned sort bar. That bar appears once the adapter's own sort row scrolls under the title
 * bar.
 */
package com.dordatra.android.view.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordatra.android.R;
import com.dordatra.android.presenter.ShopPresenter2;
import com.dordatra.android.presenter.ShopPresenterImpl2;
import com.dordatra.android.presenter.ShopPresenter;
import com.dordatra.android.presenter.ShopPresenterImpl;
import com.dordatra.android.controller.activity.BaseActivity;
import com.dordatra.android.controller.custom.RefreshListView;
import com.dordatra.android.controller.custom.ShopCategoryDialog;
import com.dordatra.android.model.entity.ProductBean;
import com.dordatra.android.model.entity.SecondCategoryBean;
import com.dordatra.android.model.entity.ShopHomeBean;
import com.dordatra.android.model.entity.ShopListBean;
import com.dordatra.android.utils.CommonUtils;
import com.dordatra.android.utils.EventTracker;
import com.dordatra.android.utils.ShareDialog;
import com.dordatra.android.utils.StatusBarUtils;
import com.dordatra.android.view.adapter.ShopHomeAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 店铺首页
 */
public class ShopHomeActivity extends BaseActivity implements ShopProductView, ShopHomeView {

    private ImageView backButton, shareButton;
    private TextView categoryView, searchView;
    private TextView defaultSortView, volumeView, priceView, awardView;
    private View statusBarView, sortBarView;
    private RefreshListView listView;
    private ShopHomeAdapter productAdapter;
    private ShopPresenter productPresenter;
    private ShopPresenter2 shopInfoPresenter;

    private ShareDialog shareHelper;

    private ShopCategoryDialog categoryDialog;

    /**
     * sortType is the pinned bar's sort code: 0 default, 2 then 1 for price, 3 then 4 for volume,
     * 5 then 6 for award. It is copied from the adapter when the bar appears and pushed back in
     * applySort. shopId comes from the intent.
     */
    private int sortType, shopId;
    /**
     * Bounds are set in initView, because setCompoundDrawables draws with the drawable's own
     * bounds rather than its intrinsic size. searchIconActive pairs with the white search text on
     * the transparent header.
     */
    private Drawable priceIconUp, priceIconDown, priceIconNone, searchIconActive, searchIcon;
    private int colorText, colorPrimary;
    private SecondCategoryBean selectedCategory;
    /**
     * Null until the first category load. After that, index 0 is always an "all goods" entry with
     * an empty id.
     */
    private List<SecondCategoryBean> categories;
    private LinearLayout titleLayout;
    private final String tag = "ShopHomeActivity";
    /**
     * One-based number of the next page to request. onProductsLoaded advances it, so load-more
     * asks for the page after the last non-empty one.
     */
    private int pageNo = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_home);
        EventTracker.trackEvent(this, "shopID", null);
        StatusBarUtils.setTransparentStyle(this);
        statusBarView = findViewById(R.id.status_bar_height);
        // On API 23 and above, the spacer is resized to the real status bar height so the title
        // sits below the bar. On older versions it keeps its layout height. The cast assumes the
        // spacer's parent is a LinearLayout.
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) statusBarView.getLayoutParams();
            lp.height = CommonUtils.getStatusBarHeight(this);
            statusBarView.setLayoutParams(lp);
        }
        // This bar is a pinned copy of the adapter's sort row. Its clicks go to onClick, which
        // keeps sortType and the adapter in step.
        sortBarView = findViewById(R.id.view_sort);
        categoryView = (TextView) sortBarView.findViewById(R.id.tv_category);
        categoryView.setOnClickListener(this);
        defaultSortView = (TextView) sortBarView.findViewById(R.id.tv_default);
        defaultSortView.setOnClickListener(this);
        sortBarView.findViewById(R.id.layout_volume).setOnClickListener(this);
        volumeView = (TextView) sortBarView.findViewById(R.id.tv_volume);
        sortBarView.findViewById(R.id.layout_price).setOnClickListener(this);
        priceView = (TextView) sortBarView.findViewById(R.id.tv_price);
        sortBarView.findViewById(R.id.layout_award).setOnClickListener(this);
        awardView = (TextView) sortBarView.findViewById(R.id.tv_award);
        backButton = (ImageView) findViewById(R.id.img_back);
        backButton.setOnClickListener(this);
        searchView = (TextView) findViewById(R.id.tv_search);
        searchView.setOnClickListener(this);
        shareButton = (ImageView) findViewById(R.id.img_share);
        shareButton.setOnClickListener(this);
        titleLayout = (LinearLayout) findViewById(R.id.layout_title);

        listView = (RefreshListView) findViewById(R.id.list_view);
        listView.setOnListScrollListener(new RefreshListView.OnListScrollListener() {
            @Override
            public void onListScroll(AbsListView view, int firstVisibleItem, int visibleItemCount) {
                // Items 0 and 1 count as the top of the list: a transparent header with white
                // icons. Any deeper scroll switches to a white header with dark icons and status
                // bar text.
                if (firstVisibleItem <= 1) {
                    titleLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                    StatusBarUtils.setTransparentStyle(ShopHomeActivity.this);
                    backButton.setImageResource(R.drawable.consume_baise_back_btn);
                    searchView.setBackgroundResource(R.drawable.bg_round_32_alpha);
                    searchView.setTextColor(getResources().getColor(R.color.white));
                    searchView.setCompoundDrawables(searchIconActive, null, null, null);
                    shareButton.setImageResource(R.drawable.shop_share_white);
                } else {
                    titleLayout.setBackgroundColor(getResources().getColor(R.color.white));
                    StatusBarUtils.setWhiteStyle(ShopHomeActivity.this);
                    backButton.setImageResource(R.drawable.consume_back_btn);
                    searchView.setBackgroundResource(R.drawable.bg_round_gray_32);
                    searchView.setCompoundDrawables(searchIcon, null, null, null);
                    searchView.setTextColor(getResources().getColor(R.color.color_text_accent_dark));
                    shareButton.setImageResource(R.drawable.shop_share_black);
                }
                // The pinned bar shows once the adapter's inline sort row reaches the title bar's
                // bottom edge. It hides while the row is lower down or not yet created (null).
                View sortView = productAdapter.getSortView();
                if (sortView != null) {
                    if (sortView.getTop() <= titleLayout.getBottom()) {
                        showSortBar();
                    } else {
                        sortBarView.setVisibility(View.GONE);
                    }
                } else {
                    sortBarView.setVisibility(View.GONE);
                }
            }
        });
        listView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts at page 1. Load-more reuses pageNo, which the last
                // non-empty result already advanced.
                pageNo = 1;
                loadProducts();
            }

            @Override
            public void onLoadMore() {
                loadProducts();
            }
        });
        // initView must follow the listView lookup, because it attaches the adapter to listView.
        initView();
    }

    private void initView() {
        colorText = getResources().getColor(R.color.color_text_black);
        colorPrimary = getResources().getColor(R.color.color_primary);

        priceIconUp = getResources().getDrawable(R.drawable.price2);
        priceIconUp.setBounds(0, 0, priceIconUp.getIntrinsicWidth(), priceIconUp.getIntrinsicHeight());
        priceIconDown = getResources().getDrawable(R.drawable.price1);
        priceIconDown.setBounds(0, 0, priceIconDown.getIntrinsicWidth(), priceIconDown.getIntrinsicHeight());
        priceIconNone = getResources().getDrawable(R.drawable.price);
        priceIconNone.setBounds(0, 0, priceIconNone.getIntrinsicWidth(), priceIconNone.getIntrinsicHeight());
        searchIconActive = getResources().getDrawable(R.drawable.fdj_bs);
        searchIconActive.setBounds(0, 0, searchIconActive.getIntrinsicWidth(), searchIconActive.getIntrinsicHeight());
        searchIcon = getResources().getDrawable(R.drawable.fdj);
        searchIcon.setBounds(0, 0, searchIcon.getIntrinsicWidth(), searchIcon.getIntrinsicHeight());

        shareHelper = new ShareDialog(this);
        shareHelper.setTitleRes(R.string.shop_share);

        // The adapter gets the same icons and colours to draw its inline sort row. Its sort change
        // reloads from page 1, and its category tap opens the same dialog as the pinned bar.
        productAdapter = new ShopHomeAdapter(this, priceIconUp, priceIconDown, priceIconNone, colorText,
                colorPrimary);
        productAdapter.setSortListener(new ShopHomeAdapter.SortListener() {
            @Override
            public void onSortChanged() {
                pageNo = 1;
                loadProducts();
            }

            @Override
            public void onCategoryClick() {
                showCategoryDialog();
            }
        });
        listView.setAdapter(productAdapter);

        shopInfoPresenter = new ShopPresenterImpl2(this, this);
        productPresenter = new ShopPresenterImpl(this, this);
        // The int extra "id" (default 0) is overridden by a non-empty "tab" string. For example,
        // id 5 with tab "12" gives shopId 12. Integer.parseInt throws NumberFormatException if tab
        // is not a number.
        shopId = getIntent().getIntExtra("id", 0);
        String shopStr = getIntent().getStringExtra("tab");
        if (!TextUtils.isEmpty(shopStr)) {
            shopId = Integer.parseInt(shopStr);
        }
        // The shop home and the first product page are requested back to back. Nothing orders
        // their callbacks.
        productPresenter.loadShopHome(shopId + "");
        loadProducts();
    }

    /**
     * Category and sort are read from the adapter, not from sortType, so the adapter decides what
     * is requested. A null category becomes an empty id. For example, shop 12, sort 2, page 1
     * sends ("12", "", id, "", "2", "1").
     */
    private void loadProducts() {
        selectedCategory = productAdapter.getCategory();
        int currentSort = productAdapter.getSortType();
        String categoryId = selectedCategory != null ? selectedCategory.getCategoryId() : "";
        productPresenter.loadProducts(shopId + "", "", categoryId, "", currentSort + "", pageNo + "");
    }

    private void showSortBar() {
        // Sort state is copied only when the bar goes from GONE to VISIBLE. Repeated scroll events
        // while it is already shown do not overwrite sortType.
        if (sortBarView.getVisibility() == View.GONE) {
            sortType = productAdapter.getSortType();
            sortBarView.setVisibility(View.VISIBLE);
            updateSortViews();
        }
    }

    /**
     * Every label is first reset to plain text, and every sortable one to priceIconUp. Then only
     * the active code is highlighted: 1, 3 and 5 get priceIconNone, and 2, 4 and 6 get
     * priceIconDown. A code outside 0 to 6 leaves everything plain.
     */
    private void updateSortViews() {
        colorText = getResources().getColor(R.color.color_text_black);
        colorPrimary = getResources().getColor(R.color.color_primary);

        defaultSortView.setTextColor(colorText);

        volumeView.setTextColor(colorText);
        volumeView.setCompoundDrawables(null, null, priceIconUp, null);

        priceView.setTextColor(colorText);
        priceView.setCompoundDrawables(null, null, priceIconUp, null);

        awardView.setTextColor(colorText);
        awardView.setCompoundDrawables(null, null, priceIconUp, null);

        switch (sortType) {
            case 0:
                defaultSortView.setTextColor(colorPrimary);
                break;
            case 1:
                priceView.setTextColor(colorPrimary);
                priceView.setCompoundDrawables(null, null, priceIconNone, null);
                break;
            case 2:
                priceView.setTextColor(colorPrimary);
                priceView.setCompoundDrawables(null, null, priceIconDown, null);
                break;
            case 3:
                volumeView.setTextColor(colorPrimary);
                volumeView.setCompoundDrawables(null, null, priceIconNone, null);
                break;
            case 4:
                volumeView.setTextColor(colorPrimary);
                volumeView.setCompoundDrawables(null, null, priceIconDown, null);
                break;
            case 5:
                awardView.setTextColor(colorPrimary);
                awardView.setCompoundDrawables(null, null, priceIconNone, null);
                break;
            case 6:
                awardView.setTextColor(colorPrimary);
                awardView.setCompoundDrawables(null, null, priceIconDown, null);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        Intent intent;
        // Each sortable label toggles between two codes on repeated taps. For example, volume goes
        // 0 → 3 → 4 → 3, and price goes 0 → 2 → 1 → 2. Default reloads only when it is not already
        // active.
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_share:
                shareHelper.show();
                break;
            case R.id.layout_volume:
                // 销量
                if (sortType != 3) {
                    sortType = 3;
                } else {
                    sortType = 4;
                }
                applySort();
                break;
            case R.id.layout_price:
                // 价格
                if (sortType != 2) {
                    sortType = 2;
                } else {
                    sortType = 1;
                }
                applySort();
                break;
            case R.id.layout_award:
                // 佣金
                if (sortType != 5) {
                    sortType = 5;
                } else {
                    sortType = 6;
                }
                applySort();
                break;
            case R.id.tv_default:
                if (sortType != 0) {
                    sortType = 0;
                    applySort();
                }
                break;
            case R.id.tv_category:
                showCategoryDialog();
                break;
            case R.id.tv_search:
                intent = new Intent(this, KeywordSearchActivity.class);
                // The search screen gets shopId as an int extra named "shopId".
                intent.putExtra("shopId", shopId);
                startActivity(intent);
                break;
        }
    }

    /**
     * setSortType must run before loadProducts, which reads the sort from the adapter. Otherwise
     * the request would use the old order. The page resets so the new order starts from the top.
     */
    private void applySort() {
        updateSortViews();
        productAdapter.setSortType(sortType);
        pageNo = 1;
        loadProducts();
    }

    @Override
    public void onShopHomeLoaded(ShopHomeBean shopHome) {
        // A null result is ignored. Share info is taken from the shop, with an empty last
        // argument. Only a non-zero group id triggers the second presenter's search for page "1"
        // of that group.
        if (shopHome != null) {
            productAdapter.setShopHome(shopHome);
            shareHelper.setShareInfo(shopHome.getShareTitle(), shopHome.getShareUrl(), shopHome.getShareContent(),
                    shopHome.getShopLogo(), "");
            if (shopHome.getGroupId() != 0) {
                shopInfoPresenter.searchProductsPaged(shopHome.getShopId() + "", shopHome.getGroupId() + "", "", "", "",
                        "1", "");

            }
        }
    }

    @Override
    public void onProductsLoaded(List<ProductBean> beans) {
        // completeLoad ends the refresh or load-more state before the list changes.
        listView.completeLoad();
        // Page 1 replaces the list and later pages append. A non-empty result advances pageNo. A
        // null or empty result leaves pageNo unchanged and shows the "no more" footer. For
        // example, 20 items on page 1 make pageNo 2, then an empty load-more keeps it at 2.
        if (pageNo == 1) {
            productAdapter.setGoodsList(beans);
        } else {
            productAdapter.appendGoodsList(beans);
        }
        if (beans != null && beans.size() > 0) {
            pageNo++;
            listView.setBottomLineShow(false);
        } else {
            listView.setBottomLineShow(true);
            listView.setFootText(getString(R.string.no_more_product));
        }
    }

    @Override
    public void onProductsLoaded(List<ProductBean> beans, int type) {
        // The type argument is ignored. Any list arriving here becomes the adapter's hot products.
        productAdapter.setHotProducts(beans);
    }

    @Override
    public void onShopListLoaded(List<ShopListBean> beans) {

    }

    @Override
    public void onMoreProducts(List<ProductBean> beans) {

    }

    /**
     * Works in two steps. With categories still null, it only asks the presenter, and
     * onCategoriesLoaded calls back here to show the dialog. After that, categories are never
     * fetched again.
     */
    private void showCategoryDialog() {
        if (categories == null) {
            productPresenter.loadSecondCategories(shopId + "");
        } else {
            // The dialog is built once and reused, so its list and count title are fixed at
            // creation. A selection updates the pinned label and the adapter category, then
            // reloads from page 1.
            if (categoryDialog == null) {
                categoryDialog = new ShopCategoryDialog(this);
                categoryDialog.setCategories(categories);
                categoryDialog.setTitleText(String.format(getString(R.string.total_category_size), categories.size()));
                categoryDialog.setCategorySelectListener(new ShopCategoryDialog.OnCategorySelectListener() {
                    @Override
                    public void onCategorySelected(SecondCategoryBean category) {
                        categoryView.setText(category.getCategoryName());
                        productAdapter.setCategory(category);
                        pageNo = 1;
                        loadProducts();
                    }
                });
            }
            categoryDialog.show();
        }
    }

    /**
     * 加载第二级分类回调
     */
    @Override
    public void onCategoriesLoaded(List<SecondCategoryBean> categories) {
        // A null result becomes an empty list. The "all goods" entry is then inserted at index 0
        // of the list passed in, so the list is never empty and the dialog title counts it. For
        // example, 3 server categories show as 4.
        if (categories == null) {
            categories = new ArrayList<>();
        }
        SecondCategoryBean firstCategory = new SecondCategoryBean();
        firstCategory.setCategoryId("");
        firstCategory.setCategoryName(this.getString(R.string.all_goods));
        categories.add(0, firstCategory);
        this.categories = categories;
        showCategoryDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each is null-checked because the activity can be destroyed before initView assigned
        // them.
        if (productPresenter != null) {
            productPresenter.detach();
        }
        if (shopInfoPresenter != null) {
            shopInfoPresenter.detach();
        }
        if (productAdapter != null) {
            productAdapter.release();
        }
    }

    @Override
    public void onRefreshStart() {

    }
}
