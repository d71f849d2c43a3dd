/*
 * Pays for the orders carried in the createOrderResult intent extra. Pay calls
 * PayPresenter.createOrder with the order numbers and the chosen type. onPayResult(OrderPayResult)
 * then either treats empty pay params as done, or sets paying and starts payByAlipay or
 * payByWechat. Outcomes arrive through onPayResult(PayResultBean), onPayStart or onPayEnd. These
 * clear paying, cancel any pending status query and hand over to OrderPayResultActivity with a
 * success flag. For the weixin option, returning to the foreground while paying schedules
 * queryPayRunnable after three seconds. Back and the left bar open a give-up dialog rather than
 * leaving directly.
 */
package com.dordatra.android.view.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dordatra.android.R;
import com.dordatra.android.controller.activity.BaseActivity;
import com.dordatra.android.controller.custom.IosStyleDialog;
import com.dordatra.android.model.entity.OrderBean;
import com.dordatra.android.model.entity.PayResultBean;
import com.dordatra.android.model.response.CreateOrderResult;
import com.dordatra.android.model.response.OrderPayResult;
import com.dordatra.android.presenter.OrderListPresenter;
import com.dordatra.android.presenter.order.PayPresenter;
import com.dordatra.android.presenter.order.PayPresenterImpl;
import com.dordatra.android.utils.CommonUtils;
import com.dordatra.android.utils.EventTracker;
import com.dordatra.android.view.activity.order.OrderPayResultActivity;

import java.util.List;

public class CashierDeskActivity extends BaseActivity implements OrderPayView, PayView {
    private TextView priceText;
    private LinearLayout rmbPayLayout;
    private RadioButton weixinRadio;
    private RadioButton aliRadio;
    private TextView awardNoticeText;
    private Button payButton;

    /**
     * Read from the intent in initData, which dereferences it immediately, so the extra must be
     * present.
     */
    private CreateOrderResult orderResult;
    private PayPresenter payPresenter;

    /**
     * Created in initData and used only to schedule and cancel queryPayRunnable.
     */
    private Handler handler;
    /**
     * True from the moment a payByAlipay or payByWechat call starts until a result callback clears
     * it.
     */
    private boolean paying;

    /**
     * The last createOrder response; it is forwarded to the result screen and supplies the serial
     * number for status queries.
     */
    private OrderPayResult payResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashier_desk);
        initViews();
        initData();
    }

    private void initViews() {
        priceText = (TextView) findViewById(R.id.tv_price);
        rmbPayLayout = (LinearLayout) findViewById(R.id.layout_rmb_pay);
        findViewById(R.id.layout_wechat_pay).setOnClickListener(this);
        weixinRadio = (RadioButton) findViewById(R.id.radio_weixin);
        weixinRadio.setOnClickListener(this);
        findViewById(R.id.layout_ali_pay).setOnClickListener(this);
        aliRadio = (RadioButton) findViewById(R.id.radio_ali);
        aliRadio.setOnClickListener(this);
        awardNoticeText = (TextView) findViewById(R.id.tv_award_notice);
        payButton = (Button) findViewById(R.id.btn_pay);
        payButton.setOnClickListener(this);
        payPresenter = new PayPresenterImpl(this, this);
    }

    private void initData() {
        handler = new Handler();
        orderResult = getIntent().getParcelableExtra("createOrderResult");
        setLeftBar(R.drawable.consume_back_btn, "", true);
        setTitleText(getString(R.string.kb_cashier_desk));
        // A zero amount hides the payment-method layout.
        if (orderResult.getPayAmount() == 0) {
            rmbPayLayout.setVisibility(View.GONE);
        }
        // The price is formatted once by scalePrice from the amount's string form and reused for
        // both the label and the button text.
        String price = CommonUtils.scalePrice(orderResult.getPayAmount() + "");
        priceText.setText(getString(R.string.rmb) + price);
        payButton.setText(getString(R.string.payment) + getString(R.string.rmb) + price);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("CashierDeskActivity", "onResume");
        // A status query is scheduled only if a payment is still marked in progress and the weixin
        // option was chosen; with the other option this does nothing.
        if (paying && weixinRadio.isChecked()) {
            handler.postDelayed(queryPayRunnable, 3000);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("CashierDeskActivity", "onPause");
    }

    @Override
    public void onBalanceUpdated(int coin, double balance, double price) {
    }

    @Override
    public void onPayResult(PayResultBean resp) {
        // paying is cleared first. A status of 1 counts as success, and any other status counts as
        // failure. A null bean only hides loading.
        paying = false;
        hideLoading();
        if (resp != null) {
            if (resp.getPayStatus() == 1) {
                onPayStart();
            } else {
                onPayEnd();
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_pay:
                submitPay();
                // The tracking event follows the radio that was checked when pay was tapped.
                if (weixinRadio.isChecked()) {
                    EventTracker.trackEvent(this, "wechatpayID", null);
                } else {
                    EventTracker.trackEvent(this, "alipayID", null);
                }
                break;
            case R.id.layout_ali_pay:
            case R.id.radio_ali:
                // The radios are toggled by hand on both row and radio clicks, so exactly one of
                // the two ends up checked.
                weixinRadio.setChecked(false);
                aliRadio.setChecked(true);
                break;
            case R.id.layout_bar_left:
                showGiveUpDialog();
                EventTracker.trackEvent(this, "pay_backID", null);
                break;
            case R.id.layout_wechat_pay:
            case R.id.radio_weixin:
                weixinRadio.setChecked(true);
                aliRadio.setChecked(false);
                break;
        }
    }

    private void submitPay() {
        // The ali radio maps to type 1 and anything else to 2, so if neither radio is checked,
        // type 2 is sent.
        int payType = aliRadio.isChecked() ? 1 : 2;
        showLoading(null);
        payPresenter.createOrder(orderResult.getOrderNos(), payType + "");
    }

    @Override
    public void onPayResult(OrderPayResult model) {
        hideLoading();
        payResult =  model;
        if (model != null) {
            // Empty pay params go straight to the success path without any payment call.
            if (TextUtils.isEmpty(model.getPayParams())) {
                onPayStart();
            } else {
                paying = true;
                showLoading(null);
                // Type 1 selects payByAlipay and every other type selects payByWechat, matching
                // the codes sent in submitPay.
                if (model.getPayType() == 1) {
                    payPresenter.payByAlipay(model.getPayParams());
                } else {
                    payPresenter.payByWechat(model.getPayParams());
                }
            }
        } else {
            // A null response is treated as a failed payment.
            onPayEnd();
        }
    }

    @Override
    public void onPayStart() {
        // The work is wrapped in runOnUiThread, so this callback may be invoked from any thread
        // before it touches views and starts the next screen.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handler.removeCallbacks(queryPayRunnable);
                paying = false;
                hideLoading();
                Intent intent = new Intent(CashierDeskActivity.this, OrderPayResultActivity.class);
                intent.putExtra("orderPayResult", payResult);
                intent.putExtra("createOrderResult", orderResult);
                intent.putExtra("success", true);
                startActivity(intent);
                // Only the success path sets RESULT_OK; onPayEnd finishes with Android's default
                // RESULT_CANCELED.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public void onPayEnd() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handler.removeCallbacks(queryPayRunnable);
                paying = false;
                hideLoading();
                Intent intent = new Intent(CashierDeskActivity.this, OrderPayResultActivity.class);
                intent.putExtra("orderPayResult", payResult);
                intent.putExtra("createOrderResult", orderResult);
                intent.putExtra("success", false);
                startActivity(intent);
                finish();
            }
        });
    }

    private void showGiveUpDialog() {
        final IosStyleDialog giveUpDialog = new IosStyleDialog(this);
        giveUpDialog.setTitleText(getString(R.string.confirm_give_up_pay));
        giveUpDialog.setContentText(getString(R.string.give_up_pay_notice));
        giveUpDialog.setLeftButton(R.string.give_up_now, new IosStyleDialog.OnDialogClickListener() {
            @Override
            public void onClick2(Dialog dialog, View view) {
                dialog.dismiss();
                // With more than one order number, the order list opens; with exactly one, that
                // order's detail page opens. With a null or empty array, no screen opens, but the
                // pending query is still cancelled and the screen finishes.
                if (orderResult != null && orderResult.getOrderNos() != null && orderResult.getOrderNos().length > 0) {
                    if (orderResult.getOrderNos().length > 1) {
                        Intent intent = new Intent(CashierDeskActivity.this, MyOrderActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(CashierDeskActivity.this, OrderInfoActivity.class);
                        intent.putExtra("orderNo", orderResult.getOrderNos()[0]);
                        startActivity(intent);
                    }
                }
                EventTracker.trackEvent(CashierDeskActivity.this, "giveupPayID", null);
                // Cancelling the pending query keeps it from running after the user has left.
                handler.removeCallbacks(queryPayRunnable);
                finish();
            }
        });
        giveUpDialog.setRightButton(R.string.continue_pay, new IosStyleDialog.OnDialogClickListener() {
            @Override
            public void onClick2(Dialog dialog, View view) {
                dialog.dismiss();
                EventTracker.trackEvent(CashierDeskActivity.this, "continuePayID", null);
            }
        });
        giveUpDialog.show();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result = false;
        // Only the key-up of back is intercepted, and it is consumed by showing the give-up
        // dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showGiveUpDialog();
            result = true;
        } else {
            result = super.onKeyUp(keyCode, event);
        }
        return result;
    }

    /**
     * Each run builds a new OrderListPresenter and queries by the serial number of payResult.
     * payResult has been set by onPayResult before paying becomes true, and that flag is what
     * allows onResume to post this runnable.
     */
    Runnable queryPayRunnable = new Runnable() {
        @Override
        public void run() {
            new OrderListPresenter(CashierDeskActivity.this, CashierDeskActivity.this)
                    .loadSortedProducts(payResult.getSerialNumber());
        }
    };

    @Override
    public void onOrdersLoaded(List<OrderBean> orders) {
    }
}
