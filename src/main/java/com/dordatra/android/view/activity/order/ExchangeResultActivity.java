/*
 * Shows the result screen after a KB exchange: it loads a product list through ShopPresenterImpl2
 * and shows it in a ProductGridAdapter2, which is given the kbAmount Intent extra as its keyword.
 * The presenter reports back through the ShopProductView callbacks, and only onProductsLoaded has
 * an effect, replacing the adapter's products. Either title-bar button opens MyOrderActivity and
 * closes this screen.
 */
package com.dordatra.android.view.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.dordatra.android.R;
import com.dordatra.android.controller.activity.BaseActivity;
import com.dordatra.android.model.entity.ProductBean;
import com.dordatra.android.model.entity.ShopListBean;
import com.dordatra.android.presenter.ShopPresenter2;
import com.dordatra.android.presenter.ShopPresenterImpl2;
import com.dordatra.android.view.activity.MyOrderActivity;
import com.dordatra.android.view.activity.ShopProductView;
import com.dordatra.android.view.adapter.ProductGridAdapter2;

import java.util.List;

public class ExchangeResultActivity extends BaseActivity implements ShopProductView {

    private ProductGridAdapter2 resultAdapter;

    private ShopPresenter2 presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_result);
        initViews();
    }

    private void initViews() {
        setLeftBar(R.drawable.consume_back_btn, "", true);
        setTitle(R.string.pay_result);
        setRightBar(0, R.string.done, true);
        presenter = new ShopPresenterImpl2(this, this);
        ListView proListView = (ListView) findViewById(R.id.list_view);
        resultAdapter = new ProductGridAdapter2(this);
        String kbAmount = getIntent().getStringExtra("kbAmount");
        // The kbAmount extra goes to the adapter through setKeyword before any products arrive.
        resultAdapter.setKeyword(kbAmount);
        proListView.setAdapter(resultAdapter);
        // The query runs once at creation with mostly empty arguments; results arrive in
        // onProductsLoaded.
        presenter.searchProductsPaged("", "", "", "", "3", "1","");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_bar_left:
            // Both bar buttons fall through to the same action, so back and done lead to the order
            // list.
            case R.id.layout_bar_right:
                startActivity(new Intent(this, MyOrderActivity.class));
                finish();
                break;
        }
    }

    @Override
    public void onRefreshStart() {

    }

    @Override
    public void onProductsLoaded(List<ProductBean> products, int total) {
        // Replaces the adapter's products; the total count is ignored because no further pages are
        // loaded here.
        resultAdapter.setProducts(products);
    }

    @Override
    public void onMoreProducts(List<ProductBean> products) {

    }

    @Override
    public void onShopListLoaded(List<ShopListBean> shopListBeans) {

    }
}
