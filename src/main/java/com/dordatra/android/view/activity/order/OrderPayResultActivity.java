/*
 * Shows the outcome of a payment. The pay result, the success flag and the created-order result
 * from the intent feed a PayResultAdapter. A product search through ShopPresenterImpl2 adds
 * products to the same list via onProductsLoaded. When payment succeeded and kb are returned, a
 * dialog announces the earned kb, and both title-bar buttons open MyOrderActivity and close this
 * screen.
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
import com.dordatra.android.model.response.CreateOrderResult;
import com.dordatra.android.model.response.OrderPayResult;
import com.dordatra.android.presenter.ShopPresenter2;
import com.dordatra.android.presenter.ShopPresenterImpl2;
import com.dordatra.android.utils.CommonUtils;
import com.dordatra.android.utils.EventTracker;
import com.dordatra.android.view.activity.MyOrderActivity;
import com.dordatra.android.view.activity.ShopProductView;
import com.dordatra.android.view.activity.dialog.EarnKbDialog;
import com.dordatra.android.view.adapter.PayResultAdapter;

import java.util.List;

public class OrderPayResultActivity extends BaseActivity implements ShopProductView {
    private ListView resultListView;
    private boolean paySuccess; //支付是否成功
    private PayResultAdapter payResultAdapter;
    private OrderPayResult payResult;
    private CreateOrderResult createOrderResult;
    private ShopPresenter2 presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_pay_result);
        initViews();
    }

    private void initViews() {
        setLeftBar(R.drawable.consume_back_btn, "", true);
        setTitleText(getString(R.string.pay_result));
        setRightBar(0, R.string.done, true);
        presenter = new ShopPresenterImpl2(this, this);
        createOrderResult = getIntent().getParcelableExtra("createOrderResult");
        payResult = getIntent().getParcelableExtra("orderPayResult");
        paySuccess = getIntent().getBooleanExtra("success", false);
        // The adapter is created from the intent data before the product search starts, so
        // onProductsLoaded has an adapter to fill.
        payResultAdapter = new PayResultAdapter(this, payResult, paySuccess, createOrderResult);
        resultListView = (ListView) findViewById(R.id.list_view);
        resultListView.setAdapter(payResultAdapter);
        // Results come back through onProductsLoaded; the load-more and shop-list callbacks do
        // nothing on this screen.
        presenter.searchProductsPaged("", "", "", "", "3", "1", "");
        // Because of the short-circuit, createOrderResult is read only when payment succeeded, and
        // the dialog appears only for a positive kb return.
        if (paySuccess && createOrderResult.getReturnKbs() > 0) {
            EarnKbDialog dialog = new EarnKbDialog(this);
            dialog.setTitleText(getString(R.string.earn_kb_title));
            dialog.setContentText(String.format(getString(R.string.earn_kb_message), CommonUtils.scalePrice("" + createOrderResult.getReturnKbs())));
            dialog.show();
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_bar_left:
            // Back and done share one path: open the order list, log an event that depends on
            // which button was tapped, then finish so this result screen leaves the back stack.
            case R.id.layout_bar_right:
                startActivity(new Intent(this, MyOrderActivity.class));
                if(v.getId() == R.id.layout_bar_left){
                    EventTracker.trackEvent(this, "paySuccess_BackID", null);
                }else{
                    EventTracker.trackEvent(this, "completeID", null);
                }
                finish();
                break;
        }
    }

    @Override
    public void onProductsLoaded(List<ProductBean> list, int totalPages) {
        // Hands the loaded products to the adapter for display alongside the pay result.
        payResultAdapter.setProducts(list);
    }

    @Override
    public void onMoreProducts(List<ProductBean> list) {
        //do nothing here
    }

    @Override
    public void onShopListLoaded(List<ShopListBean> list) {
        //do nothing here
    }

    @Override
    public void onRefreshStart() {

    }
}
