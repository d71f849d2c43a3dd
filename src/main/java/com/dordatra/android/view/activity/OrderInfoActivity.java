/*
 * Shows one order's details, identified by the orderNo and orderId extras, and offers actions that
 * depend on its status. loadOrder asks the presenter for the detail, and showOrder stores the
 * order and sets up the buttons: status 1 cancel and pay, 2 none, 3 logistics and confirm receipt,
 * 4 to 6 delete. Button clicks switch on the same status and either open another screen or open a
 * dialog that calls the presenter. The result callbacks then reload the order or close the screen,
 * while a separate product presenter fills the list through showProducts.
 */
package com.dordatra.android.view.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dordatra.android.R;
import com.dordatra.android.controller.activity.BaseActivity;
import com.dordatra.android.controller.custom.IosStyleDialog;
import com.dordatra.android.model.entity.OrderBean;
import com.dordatra.android.model.entity.OrderItemListBean;
import com.dordatra.android.model.entity.ProductBean;
import com.dordatra.android.model.response.CreateOrderResult;
import com.dordatra.android.presenter.OrderPresenter;
import com.dordatra.android.presenter.OrderPresenterContract;
import com.dordatra.android.product.ProductPresenterImpl;
import com.dordatra.android.utils.CommonUtils;
import com.dordatra.android.utils.EventTracker;
import com.dordatra.android.view.activity.callback.ProductListCallback;
import com.dordatra.android.view.activity.dialog.EarnKbDialog;
import com.dordatra.android.view.activity.refund.LogisticInfoActivity;
import com.dordatra.android.view.adapter.OrderListAdapter;

import java.util.List;

public class OrderInfoActivity extends BaseActivity implements ProductListCallback,OrderListView{
    /**
     * orderId and orderNo come from the launching intent, and both are passed to every detail
     * load.
     */
    private String orderId;
    private String orderNo;
    private TextView leftButton;
    private TextView rightButton;
    private LinearLayout buttonLayout;
    private ListView productList;
    private OrderListAdapter productAdapter;
    private OrderPresenterContract orderPresenter;
    /**
     * Null until showOrder runs; both button handlers do nothing while it is null.
     */
    private OrderBean order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_info);
        initViews();
    }

    private void initViews() {
        setLeftBar(R.drawable.consume_back_btn, "", true);
        setTitle(R.string.indent_details);
        productList = (ListView) findViewById(R.id.list_view);
        leftButton=(TextView)findViewById(R.id.tv_btn_left);
        leftButton.setOnClickListener(this);
        rightButton=(TextView)findViewById(R.id.tv_btn_right);
        rightButton.setOnClickListener(this);
        buttonLayout=(LinearLayout)findViewById(R.id.layout_button);
        orderPresenter=new OrderPresenter(this);
        // The presenter reports back through the OrderListView methods below, so setView has to
        // come before loadOrder.
        orderPresenter.setView(this);

        productAdapter = new OrderListAdapter(this);
        productList.setAdapter(productAdapter);

        orderNo = getIntent().getStringExtra("orderNo");
        orderId = getIntent().getStringExtra("orderId");
        // The order detail and the product list load independently, and each callback updates the
        // same adapter.
        loadOrder();

        new ProductPresenterImpl(this, this).loadProducts();
    }

    /**
     * The loading indicator shown here is hidden in showOrder and in each action result callback.
     */
    private void loadOrder() {
        showLoading(null);
        orderPresenter.loadOrderDetail(orderId,orderNo);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_bar_left://back
                finish();
                break;
            case R.id.tv_btn_left://click left button logic
                if(order!=null) {
                    switch (order.getOrderStatus()) {
                        case 1://cancel order
                            showCancelDialog();
                            EventTracker.trackEvent(this,"cancelID",null);
                            break;
                        case 3://show logistics
                            // productNum is the sum of the item quantities, so items with num 2
                            // and 3 give 5. The icon comes from the first item only, and an empty
                            // list gives 0 with no icon.
                            int num = 0;
                            List<OrderItemListBean> itemList = order.getItemList();
                            if (itemList != null && itemList.size() > 0) {
                                for (OrderItemListBean orderItemListBean : itemList) {
                                    num += orderItemListBean.getNum();
                                }
                            }
                            Intent intent = new Intent(this, LogisticInfoActivity.class);
                            intent.putExtra("logisticNum", order.getLogisticsNum());
                            if (itemList != null && itemList.size() > 0) {
                                intent.putExtra("productIcon",itemList.get(0).getProductIcon());
                            }
                            intent.putExtra("productNum", num);
                            startActivity(intent);
                            EventTracker.trackEvent(this,"logisticsID",null);
                            break;
                        case 4:
                        case 5:
                        case 6:
                            showDeleteDialog();
                            EventTracker.trackEvent(this,"deleteOrder",null);
                            break;
                    }
                }
                break;
            case R.id.tv_btn_right://click right button logic
                if(order!=null) {
                    switch (order.getOrderStatus()) {
                        case 1://pay
                            // Wraps this single order as a create-order result for
                            // CashierDeskActivity. finish() removes this detail screen from the
                            // back stack.
                            CreateOrderResult result = new CreateOrderResult();
                            result.setReturnKbs(order.getReturnKbs());
                            result.setPayAmount(order.getOrderAmount());
                            result.setOrderNos(new String[]{order.getOrderNo()});
                            Intent intent = new Intent(this, CashierDeskActivity.class);
                            intent.putExtra("createOrderResult", result);
                            startActivity(intent);
                            EventTracker.trackEvent(this,"continue_to_PayID",null);
                            finish();
                            break;
                        // Status 2 and statuses 4 to 6 have no right-button action; for 4 to 6
                        // showOrder hides the button.
                        case 2://nothing to do
                            break;
                        case 3://verify receipt
                            showReceiptDialog();
                            EventTracker.trackEvent(this,"Collect_goodsID",null);
                            break;
                        case 4:
                        case 5:
                        case 6:
                            break;
                    }
                }
                break;
        }
    }

    /**
     * The left button runs the presenter call and the right button only closes the dialog. Loading
     * stays shown until the presenter's result callback.
     */
    private void showCancelDialog() {
        IosStyleDialog iosDialog = new IosStyleDialog(this);
        iosDialog.setTitleText(R.string.confirm_cancel_order);
        iosDialog.setContentText(R.string.order_cancle_tips);
        iosDialog.setLeftButton(getString(R.string.confirm_cancel), new IosStyleDialog.OnDialogClickListener() {
            @Override
            public void onClick2(Dialog dialog, View v) {
                dialog.dismiss();
                showLoading(null);
                orderPresenter.confirmReceipt(order.getOrderId() + "");
                EventTracker.trackEvent(OrderInfoActivity.this,"confirm_cancellID",null);
            }
        });
        iosDialog.setRightButton(getString(R.string.let_me_see), new IosStyleDialog.OnDialogClickListener() {
            @Override
            public void onClick2(Dialog dialog, View v) {
                dialog.dismiss();
                EventTracker.trackEvent(OrderInfoActivity.this,"returnID",null);
            }
        });
        iosDialog.show();
    }

    /**
     * On success, onDeleteResult closes the screen.
     */
    private void showDeleteDialog() {
        IosStyleDialog iosDialog = new IosStyleDialog(this);
        iosDialog.setTitleText(R.string.confirm_delete_order);
        iosDialog.setContentText(getString(R.string.order_delete_tips));
        iosDialog.setLeftButton(getString(R.string.confirm_delete), new IosStyleDialog.OnDialogClickListener() {
            @Override
            public void onClick2(Dialog dialog, View v) {
                dialog.dismiss();
                showLoading(null);
                orderPresenter.deleteOrder(order.getOrderId() + "");
            }
        });
        iosDialog.setRightButton(R.string.let_me_see, new IosStyleDialog.OnDialogClickListener() {
            @Override
            public void onClick2(Dialog dialog, View v) {
                dialog.dismiss();
            }
        });
        iosDialog.show();
    }

    /**
     * Sends refundOrder with "1"; showConfirmAgainDialog sends the same request with "2".
     */
    private void showReceiptDialog() {
        IosStyleDialog iosDialog = new IosStyleDialog(this);
        iosDialog.setTitleText(R.string.is_receipt);
        iosDialog.setLeftButton(R.string.cancel, new IosStyleDialog.OnDialogClickListener() {
            @Override
            public void onClick2(Dialog dialog, View v) {
                dialog.dismiss();
            }
        });
        iosDialog.setRightButton(R.string.verify_receipt, new IosStyleDialog.OnDialogClickListener() {
            @Override
            public void onClick2(Dialog dialog, View v) {
                dialog.dismiss();
                showLoading(null);
                orderPresenter.refundOrder(order.getOrderId() + "", "1");
            }
        });
        iosDialog.show();
    }

    @Override
    public void showConfirmAgainDialog() {
        IosStyleDialog iosDialog = new IosStyleDialog(this);
        iosDialog.setContentText(getString(R.string.confirm_order_again_tips));
        iosDialog.setLeftButton(R.string.cancel, new IosStyleDialog.OnDialogClickListener() {
            @Override
            public void onClick2(Dialog dialog, View v) {
                dialog.dismiss();
            }
        });
        iosDialog.setRightButton(R.string.confirm, new IosStyleDialog.OnDialogClickListener() {
            @Override
            public void onClick2(Dialog dialog, View v) {
                dialog.dismiss();
                showLoading(null);
                orderPresenter.refundOrder(order.getOrderId() + "", "2");
            }
        });
        iosDialog.show();
    }

    @Override
    public void showProducts(List<ProductBean> products) {
        productAdapter.setProducts(products);
    }

    @Override
    public void showOrder(OrderBean order) {
        // The order is stored before the null check, so a null result clears any earlier order and
        // makes both button handlers do nothing.
        this.order = order;
        hideLoading();
        productAdapter.setOrder(order);
        if(order!=null){
            // Statuses outside 1 to 6 leave the buttons as they were.
            switch (order.getOrderStatus()){
                case 1:
                    buttonLayout.setVisibility(View.VISIBLE);
                    leftButton.setText(R.string.order_cancel);
                    rightButton.setText(R.string.continue_pay);
                    break;
                case 2:
                    buttonLayout.setVisibility(View.GONE);
                    break;
                case 3:
                    buttonLayout.setVisibility(View.VISIBLE);
                    leftButton.setText(R.string.watch_logistics);
                    rightButton.setText(R.string.confirmation_receipt);
                    break;
                case 4:
                    buttonLayout.setVisibility(View.VISIBLE);
                    leftButton.setText(R.string.delete_indent);
                    rightButton.setVisibility(View.GONE);
                    break;
                case 5:
                case 6:
                    buttonLayout.setVisibility(View.VISIBLE);
                    leftButton.setText(R.string.delete_indent);
                    rightButton.setVisibility(View.GONE);
                    break;
            }
        }
    }

    @Override
    public void onCancelResult(boolean result) {
        hideLoading();
        if(result){
            loadOrder();
        }
    }

    @Override
    public void onConfirmResult(boolean result) {
        hideLoading();
        if (result) {
            // order is still the copy loaded before the confirmation. A positive returnKbs shows
            // the earned amount formatted by CommonUtils.scalePrice, otherwise a toast shows, and
            // the order reloads either way.
            if (order.getReturnKbs() > 0) {
                EarnKbDialog dialog = new EarnKbDialog(this);
                dialog.setTitleText(getString(R.string.kb_in_account));
                dialog.setContentText(String.format(getString(R.string.kb_in_account_message),CommonUtils.scalePrice(order.getReturnKbs()+"")));
                dialog.show();
            } else {
                Toast.makeText(this, R.string.order_confirm_success, Toast.LENGTH_SHORT).show();
            }
            loadOrder();
        }
    }

    @Override
    public void onDeleteResult(boolean result,String orderNo) {
        hideLoading();
         if(result){
             finish();
         }
    }
    @Override
    public void onOrdersLoaded(List<OrderBean> orders, int isLast) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK for request code 985 reloads the order; other results only reach super.
        if(resultCode==RESULT_OK&&requestCode==985){
            loadOrder();
        }
    }
}
