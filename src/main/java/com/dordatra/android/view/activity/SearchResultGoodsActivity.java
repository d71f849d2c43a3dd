/*
 * Shows search results for a keyword and a match type taken from the launching intent, loading
 * pages through ShopPresenterImpl2. A match type of "1" shows a shop list and hides the sort bar;
 * any other value shows products with sorting and a list/grid toggle. Sorting, pull-to-refresh and
 * a new keyword all reset page to 1 before loadProducts, while load-more reuses the current page.
 * The result callbacks advance page only after a non-empty batch. Tapping the keyword opens
 * KeywordSearchActivity for a result, and that result restarts the search.
 */
package com.dordatra.android.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dordatra.android.R;
import com.dordatra.android.controller.activity.BaseActivity;
import com.dordatra.android.controller.custom.RefreshListView;
import com.dordatra.android.controller.custom.SearchView;
import com.dordatra.android.model.entity.ProductBean;
import com.dordatra.android.model.entity.ShopListBean;
import com.dordatra.android.presenter.ShopPresenter2;
import com.dordatra.android.presenter.ShopPresenterImpl2;
import com.dordatra.android.view.adapter.ProductAdapter2;
import com.dordatra.android.view.adapter.ProductGridAdapter3;
import com.dordatra.android.view.adapter.ShopListAdapter;

import java.util.List;

public class SearchResultGoodsActivity extends BaseActivity implements ShopProductView {

    ShopPresenter2 presenter;
    /**
     * Next page to request; it is reset to 1 for a fresh search and advanced by the result
     * callbacks.
     */
    private int page = 1;
    private RefreshListView listView;
    private TextView keywordView;
    private SearchView searchView;
    private ShopListAdapter gridAdapter;
    private ProductAdapter2 productAdapter;
    /**
     * Last sort type chosen in the search bar, sent with every request; it stays "0" until the
     * user picks one.
     */
    private String sortType = "0";
    private ProductGridAdapter3 listAdapter;
    /**
     * toggleListMode flips this between 0 (productAdapter) and 1 (listAdapter); it starts at 0.
     */
    private int listMode;
    String keyword;
    String matchType;
    /**
     * A value of 0 means no shop filter, and is sent as an empty string.
     */
    private int shopId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_goods);

        findViewById(R.id.img_back).setOnClickListener(this);
        keywordView = (TextView) findViewById(R.id.tv_keyword);
        keywordView.setOnClickListener(this);
        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setOnSearchListener(new SearchView.OnSearchListener() {
            @Override
            public void onSortChanged(String sortType, String pickupWay) {
                SearchResultGoodsActivity.this.sortType = sortType;
                // Jumps to the top and restarts from page 1, so the new order replaces the results
                // instead of extending them.
                listView.setSelection(0);
                page = 1;
                loadProducts();
            }

            @Override
            public void onListTypeClicked() {
                toggleListMode();
            }
        });

        listView = (RefreshListView) findViewById(R.id.list_view);
        listView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                loadProducts();
            }

            @Override
            public void onLoadMore() {
                loadProducts();
            }
        });

        // Runs after listView and searchView are found, because it sets their adapter and their
        // visibility.
        initFromIntent();
    }

    private void initFromIntent() {
        shopId = getIntent().getIntExtra("shopId",0);

        listAdapter = new ProductGridAdapter3(this);
        gridAdapter = new ShopListAdapter(this);
        productAdapter = new ProductAdapter2(this);

        keyword = getIntent().getStringExtra("keyword");
        matchType = getIntent().getStringExtra("matchType");
        // Comparing against the literal keeps a missing matchType extra on the product branch.
        if ("1".equals(matchType)) {
            listView.setAdapter(gridAdapter);
            searchView.setVisibility(View.GONE);
        } else {
            listView.setAdapter(productAdapter);
            searchView.setVisibility(View.VISIBLE);
        }

        keywordView.setText(keyword);
        presenter = new ShopPresenterImpl2(this, this);
        loadProducts();
    }

    private void loadProducts() {
        // Turns the ids into strings for the presenter: shopId 12 with page 3 gives "12" and "3",
        // while shopId 0 gives an empty shop string.
        String shopIdStr = "";
        if (shopId != 0){
            shopIdStr += shopId;
        }
        presenter.searchProducts(keyword, matchType, "", shopIdStr, sortType, "" + page);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            case R.id.img_back:
                finish();
                break;

            case R.id.tv_keyword: {
                Intent intent = new Intent(this, KeywordSearchActivity.class);
                intent.putExtra("result", true);
                intent.putExtra("shopId", shopId);
                // The result comes back in onActivityResult under request code 110.
                startActivityForResult(intent, 110);
                break;
            }
        }
    }

    private void toggleListMode() {
        if (listMode == 0) {
            listMode = 1;
            // Position 0 is kept out of the scaling, since one is subtracted before and added back
            // after. Going to listAdapter doubles the index: first visible 5 gives 4, then 8, then
            // selection 9.
            int firstPos = listView.getFirstVisiblePosition() - 1;
            firstPos = firstPos >= 0 ? firstPos : 0;
            int newPos = firstPos * 2;
            listView.setAdapter(listAdapter);
            listView.setSelection(newPos + 1);
            searchView.setListTypeImg(R.drawable.jz);
        } else {
            listMode = 0;
            int firstPos = listView.getFirstVisiblePosition() - 1;
            firstPos = firstPos >= 0 ? firstPos : 0;
            // The reverse halves the index with integer division: first visible 9 gives 8, then 4,
            // then selection 5, and odd indexes round down.
            int newPos = firstPos / 2;
            listView.setAdapter(productAdapter);
            listView.setSelection(newPos + 1);
            searchView.setListTypeImg(R.drawable.lb);
        }
    }

    @Override
    public void onProductsLoaded(List<ProductBean> products, int page) {
        // Puts the paired products into listAdapter and shows it whatever the current mode is;
        // page is left unchanged.
        listAdapter.setPairedProducts(products);
        listView.setAdapter(listAdapter);
        listView.onRefreshComplete();
    }

    @Override
    public void onShopListLoaded(List<ShopListBean> list) {
        listView.onRefreshComplete();

        // Page 1 replaces the shops, and later pages append to them.
        if (page == 1) {
            gridAdapter.setShops(list);
        } else {
            gridAdapter.addShops(list);
        }

        // A null or empty batch leaves page as it is, so the next load-more asks for the same page
        // again.
        if (list != null && list.size() > 0) {
            page++;
        }
    }

    @Override
    public void onRefreshStart() {
        // Only stops the refresh indicator; no load starts here.
        listView.onRefreshComplete();
    }

    @Override
    public void onMoreProducts(List<ProductBean> data) {
        listView.onRefreshComplete();

        if (page == 1) {
            // An empty first page hides the sort bar and sends a second request with empty filters
            // and fixed values; its results come back through the presenter callbacks.
            if (data == null || data.size() == 0) {
                searchView.setVisibility(View.GONE);
                presenter.searchProductsPaged("", "", "", "", "3", "1", "");
            } else {
                searchView.setVisibility(View.VISIBLE);
            }

            // Both adapters receive the same data, so switching the list mode shows the same
            // results.
            productAdapter.setProducts(data, 0);
            listAdapter.setProducts(data);
        } else {
            productAdapter.appendProducts(data, 0);
            listAdapter.addProducts(data);
        }

        if (data != null && data.size() > 0) {
            page++;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed result for request 110 is handled. It repeats initFromIntent's adapter
        // choice for the new matchType and starts again from page 1.
        if (resultCode == RESULT_OK && requestCode == 110) {
            keyword = data.getStringExtra("keyword");
            matchType = data.getStringExtra("matchType");
            if ("1".equals(matchType)) {
                listView.setAdapter(gridAdapter);
                searchView.setVisibility(View.GONE);
            } else {
                listView.setAdapter(productAdapter);
                searchView.setVisibility(View.VISIBLE);
            }
            keywordView.setText(keyword);
            page = 1;
            loadProducts();
        }
    }
}
