/*
 * Lists products for a category, shop or shop group given by the intent, in a list or a grid style
 * whose choice is saved in SharedPrefs and reused next time. onCreate reads the extras and builds
 * the presenter and both adapters; initParams then finds the views, and setupList, which needs
 * those views, picks an adapter and loads the first page. loadPage sends each request and tracks
 * it, and onProductsLoaded fills both adapters and advances the page. A keyword search forwards to
 * SearchResultGoodsActivity and closes this screen.
 */
package com.dordatra.android.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dordatra.android.R;
import com.dordatra.android.controller.activity.BaseActivity;
import com.dordatra.android.controller.activity.HtmlActivity;
import com.dordatra.android.controller.custom.RefreshListView;
import com.dordatra.android.controller.custom.SearchView;
import com.dordatra.android.model.tracking.EventTracker;
import com.dordatra.android.model.entity.ProductBean;
import com.dordatra.android.model.entity.ShopListBean;
import com.dordatra.android.model.entity.UserConstantEntity;
import com.dordatra.android.presenter.ShopPresenter2;
import com.dordatra.android.presenter.ShopPresenterImpl2;
import com.dordatra.android.product.ProductPresenterImpl;
import com.dordatra.android.storage.SharedPrefs;
import com.dordatra.android.view.MyApplication;
import com.dordatra.android.view.adapter.ProductAdapter;
import com.dordatra.android.view.adapter.ProductAdapter2;
import com.dordatra.android.view.activity.callback.ProductListCallback;

import java.util.List;

public class SecKillActivity extends BaseActivity implements ProductListCallback, ShopProductView {

    /**
     * Preference key for the list style; it holds listValue or gridValue.
     */
    private static final String LIST_TYPE_KEY = "sec_kill_list_type";
    private RefreshListView listView;
    private ProductAdapter listAdapter;
    private ProductAdapter2 gridAdapter;
    private int page = 1;
    private String category;
    private String categoryId;
    private String frontCategoryId;
    private int shopId;
    private int shopGroupId;
    private TextView titleView;
    private ShopPresenter2 presenter;

    // 控制列表是商品样式还是图片样式
    private String listType;
    /**
     * Any listType other than listValue is treated as the grid style by both setupList and
     * toggleListType.
     */
    private final String listValue = "list";
    private final String gridValue = "grid";
    /**
     * Holds the sort type from the search bar and is sent in that position of each request; it is
     * null until the user sorts.
     */
    private String keyword;
    private SearchView searchView;
    /**
     * Set from the keyword search result, and cleared whenever the sort type becomes "0".
     */
    private String keyType = null;
    private String searchKeyword = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seckill_list);

        titleView = (TextView) findViewById(R.id.tv_title);

        categoryId = getIntent().getStringExtra("categoryId");
        frontCategoryId = getIntent().getStringExtra("frontCategoryId");
        String tab = getIntent().getStringExtra("tab");
        if (!TextUtils.isEmpty(tab)) {
            // A non-empty tab extra overrides categoryId, and the result also becomes pageName.
            categoryId = tab;
        }

        pageName = categoryId;

        category = getIntent().getStringExtra("category");
        String param1 = getIntent().getStringExtra("param1");
        if (!TextUtils.isEmpty(param1)) {
            // A non-empty param1 overrides the category title; initParams sets it on the title
            // once more.
            category = param1;
        }
        titleView.setText(category);

        presenter = new ShopPresenterImpl2(this, this);
        listAdapter = new ProductAdapter(this);
        gridAdapter = new ProductAdapter2(this);

        // With no showSearch extra, self-support items stay shown here (default false), while
        // initParams shows the search button (default true).
        boolean search = getIntent().getBooleanExtra("showSearch", false);
        listAdapter.setHideSelfSupport(search);
        gridAdapter.setHideSelfSupport(search);

        listType = SharedPrefs.getInstance().getString(this, LIST_TYPE_KEY);
        initParams();
        setupList();
    }

    private void initParams() {
        shopId = getIntent().getIntExtra("shopId", 0);
        String shopString = getIntent().getStringExtra("param2");
        if (!TextUtils.isEmpty(shopString)) {
            // A non-numeric param2 makes parseInt throw NumberFormatException; param3 below works
            // the same way for shopGroupId.
            shopId = Integer.parseInt(shopString);
        }
        shopGroupId = getIntent().getIntExtra("shopGroupId", 0);
        shopString = getIntent().getStringExtra("param3");
        if (!TextUtils.isEmpty(shopString)) {
            shopGroupId = Integer.parseInt(shopString);
        }
        listView = (RefreshListView) findViewById(R.id.kill_list);
        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setEventId(getString(R.string.event_id_consume_selector));
        searchView.setOnSearchListener(new SearchView.OnSearchListener() {
            @Override
            public void onSortChanged(String sortType, String pickupWay) {
                keyword = sortType;
                // Sort type "0" also drops the stored search keyword and key type before reloading
                // from page 1.
                if ("0".equals(keyword)) {
                    searchKeyword = null;
                    keyType = null;
                }
                page = 1;
                listView.setSelection(0);
                loadPage();
            }

            @Override
            public void onListTypeClicked() {
                toggleListType();
            }
        });

        setLeftBar(R.drawable.consume_back_btn, "", true);

        if (getIntent().getBooleanExtra("showSearch", true)) {
            findViewById(R.id.img_search).setOnClickListener(this);
        } else {
            findViewById(R.id.layout_bar_right).setVisibility(View.GONE);
        }

        String param1 = getIntent().getStringExtra("param1");
        if (!TextUtils.isEmpty(param1)) {
            titleView.setText(param1);
        }
    }

    private void toggleListType() {
        // Switching from list to grid halves the row index, and switching from grid to list
        // doubles it; position 0 is kept out by subtracting one before and adding it back after.
        // For example, in list style a first visible row of 7 gives 6, then 3, then selection 4.
        if (listValue.equals(listType)) {
            listType = gridValue;
            SharedPrefs.getInstance().putString(this, LIST_TYPE_KEY, gridValue);

            int firstPos = listView.getFirstVisiblePosition() - 1;
            firstPos = firstPos >= 0 ? firstPos : 0;
            int newPos = firstPos / 2;
            listView.setAdapter(gridAdapter);
            listView.setSelection(newPos + 1);
            searchView.setListTypeImg(R.drawable.lb);
        } else {
            listType = listValue;
            SharedPrefs.getInstance().putString(this, LIST_TYPE_KEY, listValue);

            int firstPos = listView.getFirstVisiblePosition() - 1;
            firstPos = firstPos >= 0 ? firstPos : 0;
            // For example, a first visible row of 4 gives 3, then 6, then selection 7.
            int newPos = firstPos * 2;
            listView.setAdapter(listAdapter);
            listView.setSelection(newPos + 1);
            searchView.setListTypeImg(R.drawable.jz);
        }
    }

    private void setupList() {
        listView.setPullEnabled(true, true);

        listView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                loadPage();
            }

            @Override
            public void onLoadMore() {
                loadPage();
            }
        });

        // Matches toggleListType: only a stored listValue selects the list adapter.
        if (listValue.equals(listType)) {
            listView.setAdapter(listAdapter);
            searchView.setListTypeImg(R.drawable.jz);
        } else {
            listView.setAdapter(gridAdapter);
            searchView.setListTypeImg(R.drawable.lb);
        }

        // The first load runs at page 1, so loadPage also scrolls to the top and shows the refresh
        // indicator.
        loadPage();
    }

    private void loadPage() {
        // Only a fresh load scrolls up and starts the indicator; load-more keeps the current
        // position.
        if (page == 1) {
            listView.setSelection(0);
            listView.startRefresh();
        }
        // A zero id becomes an empty string and any other id becomes its decimal text; for
        // example, shopId 0 and shopGroupId 7 give "" and "7".
        String shopIdStr = "";
        if (shopId != 0){
            shopIdStr += shopId;
        }
        String groupIdStr = "";
        if (shopGroupId != 0){
            groupIdStr += shopGroupId;
        }
        presenter.searchProductsPaged(shopIdStr,groupIdStr, "", categoryId, keyword, "" + page,
                frontCategoryId);
        // Each request is tracked with its page number as text.
        EventTracker.trackEventWithPage(this, "" + page, getString(R.string.event_consume_pager));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_search: {
                Intent intent = new Intent(this, KeywordSearchActivity.class);
                intent.putExtra("result", true);
                // The result comes back in onActivityResult under request code 888.
                startActivityForResult(intent, 888);
                break;
            }

            case R.id.layout_bar_left:
                finish();
                break;

            case R.id.layout_bar_right: {
                MyApplication app = (MyApplication) getApplication();
                // The explanation URL arrives through a callback, so HtmlActivity opens only after
                // the user constant has loaded.
                app.getUserConstant(new MyApplication.UserConstantCallback() {
                    @Override
                    public void onUserConstantLoaded(UserConstantEntity entity) {
                        Intent intent = new Intent(SecKillActivity.this, HtmlActivity.class);
                        intent.putExtra("url", entity.getSecKillExplainUrl());

                        startActivity(intent);
                    }
                });
                break;
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a confirmed result for 888 is handled. Its keyword opens SearchResultGoodsActivity
        // with matchType "2" and the current shopId, and this activity then finishes, so going
        // back skips it.
        if (resultCode == RESULT_OK && requestCode == 888) {
            searchKeyword = data.getStringExtra("keyword");
            keyType = data.getStringExtra("keyType");
            Intent intent = new Intent(this, SearchResultGoodsActivity.class);
            intent.putExtra("keyword", searchKeyword);
            intent.putExtra("matchType", "2");
            intent.putExtra("shopId", shopId);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Left empty, since this screen has no shop list adapter.
     */
    @Override
    public void onShopListLoaded(List<ShopListBean> list) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the list-style adapter after the base teardown.
        listAdapter.reset();
    }

    @Override
    public void onProductsLoaded(List<ProductBean> products, int page) {
        // The page number comes from the callback and moves one ahead after a non-empty batch; for
        // example, page 2 with items makes the next load-more ask for page 3.
        this.page = page;
        if (page == 1) {
            listAdapter.setProducts(products, 0);
            gridAdapter.setProducts(products, 0);

            // An empty first page hides the search bar and starts a ProductPresenterImpl load,
            // with this activity as the callback.
            if (products == null || products.size() == 0) {
                searchView.setVisibility(View.GONE);
                new ProductPresenterImpl(this, this).loadProducts();
            } else {
                searchView.setVisibility(View.VISIBLE);
            }
        } else {
            // Later pages append to both adapters, so the two styles stay in step.
            searchView.setVisibility(View.VISIBLE);
            listAdapter.appendProducts(products, 0);
            gridAdapter.appendProducts(products, 0);
        }

        listView.onRefreshComplete();
        hideLoading();

        // setHasMore gets false after a non-empty batch and true after an empty one. An empty
        // batch also turns off the second pull flag until a later non-empty batch turns it back
        // on.
        if (products != null && products.size() > 0) {
            this.page++;
            listView.setBottomLineShow(false);
            listView.setPullEnabled(true, true);
            listAdapter.setHasMore(false);
            gridAdapter.setHasMore(false);
        } else {
            listAdapter.setHasMore(true);
            gridAdapter.setHasMore(true);
            listView.setPullEnabled(true, false);
        }
    }

    @Override
    public void showProducts(List<ProductBean> products) {
        // The same list goes to listAdapter as hot products and to gridAdapter as top products.
        listAdapter.setHotProducts(products);
        gridAdapter.setTopProducts(products);
    }

    @Override
    public void onRefreshStart() {
        // Only ends the refresh indicator.
        listView.onRefreshComplete();
    }

    /**
     * Left empty; paging on this screen runs through onProductsLoaded.
     */
    @Override
    public void onMoreProducts(List<ProductBean> data) {

    }
}
