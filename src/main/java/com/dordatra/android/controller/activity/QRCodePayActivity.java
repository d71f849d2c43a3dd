/*
 * Settles an order passed in the Intent with one of three pay options, chosen by radio buttons:
 * the kb option, the wx option and the ali option. bindPayInfo picks which layouts and which
 * default radio to show from the order's supported pay type. The pay button sends each option to
 * its own server request. The kb path checks for a pay password, then the balance, then the
 * password dialog, and ends in submitKbPay. The wx path requests a prepay order whose reply feeds
 * payWithWechat, and the ali path fetches pay info. payInfo is read by every request, so every
 * request depends on bindPayInfo having found it.
 */
package com.dordatra.android.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dordatra.android.R;
import com.dordatra.android.controller.custom.ActionDialog;
import com.dordatra.android.controller.custom.PayPwdDialog;
import com.dordatra.android.model.entity.PayInfoEntity;
import com.dordatra.android.model.entity.UserSecretQuestionEntity;
import com.dordatra.android.model.network.ApiRequest;
import com.dordatra.android.model.network.JsonResponse;
import com.dordatra.android.session.UserSession;
import com.dordatra.android.util.FormatUtils;
import com.dordatra.android.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;
import java.util.TreeMap;

/**
 * Description 快币/微信/支付宝 支付
 */
public class QRCodePayActivity extends BaseActivity implements BaseActivity.SecurityCallback {

    private TextView sellPriceText;
    private TextView amountText;
    private LinearLayout kbLayout;
    private LinearLayout moneyLayout;

    private static final int FLAG_ONE = 1;
    private static final int FLAG_TWO = 2;
    PayInfoEntity payInfo;

    /**
     * The Handler is created as the activity is built, so it is bound to the looper of the thread
     * that builds the activity.
     */
    Handler handler = new PayHandler(this);

    RadioButton kbRadio;
    RadioButton wxRadio;
    RadioButton aliRadio;

    private List<UserSecretQuestionEntity> secretQuestions;
    String extraText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_pay);
        setLeftBar(R.drawable.login_close, "", true);
        setTitle(R.string.settlement);
        setTitleColor(R.color.btn_purple);

        amountText = (TextView) findViewById(R.id.text_pay_amt);
        sellPriceText = (TextView) findViewById(R.id.text_sell_price);
        kbRadio = (RadioButton) findViewById(R.id.rb_kb);
        kbRadio.setOnClickListener(new KbRadioClickListener(this));
        wxRadio = (RadioButton) findViewById(R.id.rb_wx);
        wxRadio.setOnClickListener(new WxRadioClickListener(this));
        aliRadio = (RadioButton) findViewById(R.id.rb_ali);
        aliRadio.setOnClickListener(new AliRadioClickListener(this));

        kbLayout = (LinearLayout) findViewById(R.id.layout_kb);
        moneyLayout = (LinearLayout) findViewById(R.id.layout_money);
        findViewById(R.id.btn_pay).setOnClickListener(this);

        bindPayInfo();
    }

    private void bindPayInfo() {
        payInfo = getIntent().getParcelableExtra("entity");
        if (payInfo != null) {
            amountText.setText(getString(R.string.rmb) + FormatUtils.formatMoney(payInfo.getPayMoney()));
            final String supportPayType = payInfo.getSupportPayType();
            // "1" shows only the kb layout. "2" shows only the money layout with wx checked. Any
            // other value shows both, with kb checked. The ali radio is never checked by default.
            if (supportPayType.equals("1")) {
                kbLayout.setVisibility(View.VISIBLE);
                moneyLayout.setVisibility(View.GONE);

                kbRadio.setChecked(true);
                wxRadio.setChecked(false);
                aliRadio.setChecked(false);
            } else if (supportPayType.equals("2")) {
                kbLayout.setVisibility(View.GONE);
                moneyLayout.setVisibility(View.VISIBLE);

                kbRadio.setChecked(false);
                wxRadio.setChecked(true);
                aliRadio.setChecked(false);
            } else {
                kbLayout.setVisibility(View.VISIBLE);
                moneyLayout.setVisibility(View.VISIBLE);

                kbRadio.setChecked(true);
                wxRadio.setChecked(false);
                aliRadio.setChecked(false);
            }

            sellPriceText.setText(getString(R.string.rmb) + FormatUtils.formatMoney(payInfo.getSellingPrice()));
            amountText.setText(getString(R.string.rmb) + FormatUtils.formatMoney(payInfo.getPayMoney()));
        } else {
            // With no "entity" extra there is no order to pay, so the screen closes.
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_bar_left:
                finish();
                break;
            case R.id.btn_pay:
                // The radios are tested in the order wx, ali, kb; if none is checked the tap does
                // nothing.
                if (wxRadio.isChecked()) {
                    createPrepayOrder();
                } else if (aliRadio.isChecked()) {
                    fetchPayInfo();
                } else if (kbRadio.isChecked()) {
                    // The kb path needs a stored "has_pay_pwd" of "true"; otherwise the user is
                    // sent to set a pay password first.
                    if (UserSession.getInstance().getString(this, "has_pay_pwd").equals("true")) {
                        checkBalance();
                    } else {
                        startActivity(new Intent(this, SetPayPwdActivity.class));
                    }
                }
                break;
        }
    }

    private void checkBalance() {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("loginToken", UserSession.getInstance().getLoginToken(this));
        params.put("userId", UserSession.getInstance().getUserId(this));
        ApiRequest request = new ApiRequest(new QrPayBalanceCallback(this));
        // The cancel listener is given the request so that closing the loading view can affect
        // this balance call.
        showLoading(new QrPayRequestCancelListener(this, request));
        request.post(params, "financeMaster/finance/getUserBalance");
    }


    public void showPwdErrorDialog(String oldPwd) {
        ActionDialog dialog = new ActionDialog(this);
        dialog.setMessage(R.string.pwd_error);
        dialog.setPositiveButton(R.string.retry, new QrPayRetryListener(this, oldPwd));
        dialog.setNegativeButton(R.string.forget_pwd, new QrPayForgetPwdListener(this));
        dialog.show();
    }

    /**
     * 显示支付密码框
     */
    final void showPayPwdDialog(String errorMsg) {
        PayPwdDialog payPwdDialog = new PayPwdDialog(this, new QrPayPwdCallback(this));
        payPwdDialog.setTitle(R.string.ple_input_pay_pwd, R.color.black);
        if (!TextUtils.isEmpty(errorMsg)) {
            payPwdDialog.setErrorMessage(errorMsg);
        }
        payPwdDialog.show();
    }

    /**
     * 提交快币支付请求
     */
    final void submitKbPay(String payPwd) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("loginToken", UserSession.getInstance().getLoginToken(this));
        params.put("userId", UserSession.getInstance().getUserId(this));
        params.put("orderNo", payInfo.getPayOrderNo());
        params.put("orderType", "2");
        params.put("payPwd", payPwd);
        ApiRequest request = new ApiRequest(new KbPayCallback(this));
        showLoading(null);
        request.post(params, "financeMaster/finance/kbPay");
    }

    @Override
    public void onPayPwdRequested(String oldPwd) {
        showPayPwdDialog("");
    }

    /**
     * 微信生成预支付订单
     */
    private void createPrepayOrder() {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("loginToken", UserSession.getInstance().getLoginToken(this));
        params.put("userId", UserSession.getInstance().getUserId(this));
        params.put("orderNo", payInfo.getPayOrderNo());
        params.put("orderType", "3");
        ApiRequest request = new ApiRequest(new PrepayCallback(this));
        showLoading(null);
        request.post(params, "financeMaster/finance/createPrepayOrder");
    }

    /**
     * 微信支付
     */
    void payWithWechat(JsonResponse response) {
        // Copies the server's partnerid, prepayid, noncestr, timestamp, package and sign fields
        // into the request for the WeChat SDK.
        PayReq req = new PayReq();
        req.appId = "YOUR_WECHAT_APP_ID";
        req.partnerId = response.getString("partnerid");
        req.prepayId = response.getString("prepayid");
        req.nonceStr = response.getString("noncestr");
        req.timeStamp = response.getString("timestamp");
        req.packageValue = response.getString("package");
        req.sign = response.getString("sign");
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // The request is sent only when the WeChat app is installed. The app is registered first,
        // and the static payCallback is then pointed at this activity so that WXPayEntryActivity
        // can report the result here.
        if (api.isWXAppInstalled()) {
            api.registerApp("YOUR_WECHAT_APP_ID");
            api.sendReq(req);
            WXPayEntryActivity.payCallback = new WxPayCallback(this);
        } else {
            Toast.makeText(this, R.string.wx_install_notice, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 拉取支付宝所需要的支付信息
     */
    public void fetchPayInfo() {
        // Sends the same orderNo and orderType "3" as the prepay request, but to the getPayInfo
        // endpoint, with PayInfoCallback taking the reply.
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("loginToken", UserSession.getInstance().getLoginToken(this));
        params.put("userId", UserSession.getInstance().getUserId(this));
        params.put("orderNo", payInfo.getPayOrderNo());
        params.put("orderType", "3");
        ApiRequest request = new ApiRequest(new PayInfoCallback(this));
        showLoading(null);
        request.post(params, "financeMaster/finance/getPayInfo");
    }

    /**
     * 支付宝SDK相关
     */
    void runWechatPayAsync(JsonResponse response) {
        // Runs PrepayRunnable with the response on a new background thread instead of the calling
        // thread.
        PrepayRunnable runnable = new PrepayRunnable(this, response);
        Thread thread = new Thread(runnable);
        thread.start();
    }


}
