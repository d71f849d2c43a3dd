/*
 * Shows one top-up commodity passed in the launching Intent and takes the buyer through count, tag
 * and phone entry to a paid exchange. onCreate looks up the views, then fills them from the
 * commodity, and the count field's watcher keeps the total in step with the count. A pay tap goes
 * through a pay-password check, then checkInput, then a balance request whose callback leads to
 * the password dialog and finally submitExchange. The commodity, the count field, the selected
 * tags and the phone field are the shared state that submitExchange reads when it builds the
 * request.
 */
package com.dordatra.android.controller.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dordatra.android.R;
import com.dordatra.android.controller.adapter.CommodityTagAdapter;
import com.dordatra.android.controller.custom.ActionDialog;
import com.dordatra.android.controller.custom.PayPwdDialog;
import com.dordatra.android.controller.custom.flowlayout.FlowTagLayout;
import com.dordatra.android.model.entity.ExchangeCommodityEntity;
import com.dordatra.android.model.network.ApiRequest;
import com.dordatra.android.session.UserSession;
import com.dordatra.android.util.DrawableLoader;
import com.dordatra.android.util.FormatUtils;

import java.math.BigDecimal;
import java.util.TreeMap;

/**
 * Description 话费流量 确认支付
 */
public class PhoneFlowSettlementActivity extends BaseActivity implements BaseActivity.SecurityCallback {

    private ExchangeCommodityEntity commodity;
    private ImageView pictureView;
    private TextView contentText;
    private EditText countEdit;
    private TextView totalPriceText;
    BigDecimal totalPrice;
    private TextView priceText;
    private TextView stockText;

    private FlowTagLayout tagLayout;
    CommodityTagAdapter tagAdapter;
    private LinearLayout tipsLayout;
    TextView payButton;
    private TextView secondTitleText;
    private EditText phoneEdit;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_flow_settlement);
        setLeftBar(R.drawable.consume_back_btn, "", true);
        setTitle(R.string.merchant_settlement);
        setTitleColor(R.color.black);

        // Views must be looked up before bindData, because bindData writes into every one of them.
        initViews();
        bindData();
    }

    private void initViews() {
        pictureView = (ImageView) findViewById(R.id.img_picture);
        contentText = (TextView) findViewById(R.id.text_content);
        countEdit = (EditText) findViewById(R.id.edt_count);
        totalPriceText = (TextView) findViewById(R.id.tv_total_price);
        Drawable currencyDrawable = DrawableLoader.getInstance().loadDrawable("consume_currency");
        // setCompoundDrawables draws a drawable only within its bounds, so each drawable is first
        // given its intrinsic size.
        currencyDrawable.setBounds(0, 0, currencyDrawable.getIntrinsicWidth(), currencyDrawable.getIntrinsicHeight());
        totalPriceText.setCompoundDrawables(currencyDrawable, null, null, null);
        priceText = (TextView) findViewById(R.id.text_price);
        Drawable coinDrawable = DrawableLoader.getInstance().loadDrawable("blackcoin");
        coinDrawable.setBounds(0, 0, coinDrawable.getIntrinsicWidth(), coinDrawable.getIntrinsicHeight());
        priceText.setCompoundDrawables(coinDrawable, null, null, null);
        stockText = (TextView) findViewById(R.id.text_stock);
        tagLayout = (FlowTagLayout) findViewById(R.id.flow_layout);
        tagAdapter = new CommodityTagAdapter(this);
        tagLayout.setAdapter(tagAdapter);
        ImageView lineView = (ImageView) findViewById(R.id.img_line);
        lineView.setBackgroundDrawable(DrawableLoader.getInstance().loadDrawable("consume_pay_add_bg"));
        tipsLayout = (LinearLayout) findViewById(R.id.layout_tips);
        TextView subtractView = (TextView) findViewById(R.id.img_subtract);
        // The minus, plus and pay views use the activity itself as listener, so their taps arrive
        // in onClick.
        subtractView.setOnClickListener(this);
        subtractView.setBackgroundDrawable(DrawableLoader.getInstance().loadDrawable("consume_pay_subtract"));
        TextView addView = (TextView) findViewById(R.id.img_add);
        addView.setOnClickListener(this);
        addView.setBackgroundDrawable(DrawableLoader.getInstance().loadDrawable("consume_pay_plus"));
        payButton = (TextView) findViewById(R.id.tv_pay);
        payButton.setOnClickListener(this);

        secondTitleText = (TextView) findViewById(R.id.tv_second_title);
        phoneEdit = (EditText) findViewById(R.id.edt_phone_number);
    }

    private void bindData() {
        // Without an "entity" extra there is nothing to show, so the else branch closes the
        // screen.
        commodity = getIntent().getParcelableExtra("entity");
        if (commodity != null) {
            // Converts 60 dp to pixels: on a density 2.0 screen w and h are 120.
            int w = (int) (60 * getResources().getDisplayMetrics().density);
            int h = (int) (60 * getResources().getDisplayMetrics().density);
            ApiRequest.loadImage(w, h, pictureView, ImageView.ScaleType.FIT_XY, commodity.getIcon());
            contentText.setText(commodity.getProductName());
            priceText.setText(FormatUtils.formatMoney(commodity.getPrice()));
            // The watcher is attached before the count is set to "1", so it also sees this first
            // value.
            countEdit.addTextChangedListener(new CountWatcher(this));
            countEdit.setText("1");
            stockText.setText(commodity.getInventory() + getString(R.string.paper));
            // The pay button stays enabled in both branches below; the tag branch only gives it
            // the disabled-looking background.
            payButton.setEnabled(true);
            if (TextUtils.isEmpty(commodity.getCommodityTags())) {
                tipsLayout.setVisibility(View.GONE);
                payButton.setBackgroundResource(R.drawable.selector_btn_bg_radius);
            } else {
                // A comma-separated tag string such as "A,B" becomes the two tags "A" and "B".
                String[] tags = commodity.getCommodityTags().split(",");
                tagAdapter.setTags(tags);
                tagLayout.setOnTagClickListener(new TagClickListener(this));
                payButton.setBackgroundResource(R.drawable.btn_bg_radius_disable);
            }

            String once = commodity.getWhetheronce();
            // A value of "2" locks the count field, so the count stays at the "1" set above.
            if (once.equals("2")) {
                secondTitleText.setText(R.string.special_once);
                countEdit.setEnabled(false);
            } else {
                secondTitleText.setText(R.string.special_normal);
            }
        } else {
            finish();
        }
    }

    /**
     * Multiplies the count text by the commodity's price string with BigDecimal, so decimal prices
     * keep their exact digits: count "3" and price "2.50" give 7.50. An empty count counts as 0.
     * Text that is not a decimal number makes the BigDecimal constructor throw.
     */
    final void calculateTotal() {
        String str = countEdit.getText().toString();
        if (TextUtils.isEmpty(str)) {
            str = "0";
        }
        String price = commodity.getPrice();
        BigDecimal countBig = new BigDecimal(str);
        BigDecimal priceBig = new BigDecimal(price);
        totalPrice = countBig.multiply(priceBig);
        totalPriceText.setText(FormatUtils.formatMoney(totalPrice.toString()));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_bar_left:
                finish();
                break;
            case R.id.tv_pay:
                // Paying needs a stored "has_pay_pwd" value of "true". Without it the user is sent
                // to set a pay password, and no input is checked.
                if (UserSession.getInstance().getString(this, "has_pay_pwd").equals("true")) {
                    if (checkInput()) {
                        checkBalanceThenPay();
                    }
                } else {
                    startActivity(new Intent(this, SetPayPwdActivity.class));
                }
                break;
            case R.id.img_subtract:
                adjustCount(-1);
                break;
            case R.id.img_add:
                // The count can only be raised when the value is "1"; for "2" or any other value
                // the tap just shows the one-only message.
                if (commodity.getWhetheronce().equals("1")) {
                    adjustCount(1);
                } else {
                    Toast.makeText(this, R.string.goods_buy_only_one, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Steps the count by step. An empty field is reset to "1" whatever the step. At exactly 9 an
     * increase is refused with a toast. Otherwise the result is clamped to at least 1, so 1 with
     * step -1 stays 1.
     */
    private void adjustCount(int step) {
        String str = countEdit.getText().toString();
        if ("".equals(str)) {
            countEdit.setText("1");
        } else {
            int currentCount = Integer.parseInt(str);
            if (currentCount == 9 && step > 0) {
                Toast.makeText(this, R.string.goods_buy_max_limit, Toast.LENGTH_SHORT).show();
            } else {
                currentCount += step;
                if (currentCount <= 0) {
                    currentCount = 1;
                }
                countEdit.setText("" + currentCount);
            }
        }
    }

    /**
     * Checks in a fixed order and stops at the first failure, showing one toast: count present and
     * nonzero, stock not below the count, a tag chosen when the commodity has tags, and a phone
     * number entered. Only the empty or zero case also rewrites the field to "1".
     */
    private boolean checkInput() {
        String text = countEdit.getText().toString();
        boolean valid = false;
        if (TextUtils.isEmpty(text) || Integer.parseInt(text) == 0) {
            Toast.makeText(this, R.string.buy_count_null, Toast.LENGTH_SHORT).show();
            countEdit.setText("1");
        } else if (Integer.parseInt(commodity.getInventory()) < Integer.parseInt(text)) {
            Toast.makeText(this, R.string.inventory_less, Toast.LENGTH_SHORT).show();
        } else if (!TextUtils.isEmpty(commodity.getCommodityTags()) && TextUtils.isEmpty(tagAdapter.getSelectedTags())) {
            Toast.makeText(this, R.string.ple_select_tag, Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
            Toast.makeText(this, R.string.ple_input_phone_number, Toast.LENGTH_SHORT).show();
        } else {
            valid = true;
        }
        return valid;
    }

    private void checkBalanceThenPay() {
        // TreeMap keeps the parameters sorted by key, so they are always posted in the same order.
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("loginToken", UserSession.getInstance().getLoginToken(this));
        params.put("userId", UserSession.getInstance().getUserId(this));
        ApiRequest request = new ApiRequest(new BalanceCallback(this));
        // The loading cancel listener holds the request so that closing the loading view can
        // affect this balance call.
        showLoading(new RequestCancelListener(this, request));
        request.post(params, "financeMaster/finance/getUserBalance");
    }

    /**
     * 支付密码框
     */
    private void showPayPwdDialog(String errorMsg) {
        PayPwdDialog payPwdDialog = new PayPwdDialog(this, new PayPwdCallback(this));
        payPwdDialog.setTitle(R.string.ple_input_pay_pwd, R.color.black);
        payPwdDialog.setCloseTag("guideview_close");
        // An empty errorMsg leaves the dialog with no error line.
        if (!TextUtils.isEmpty(errorMsg)) {
            payPwdDialog.setErrorMessage(errorMsg);
        }
        payPwdDialog.show();
    }

    /**
     * Sends the exchange with the password from the dialog. The count goes as the raw field text,
     * and commodityTag is added only when a tag is selected. This loading view gets no cancel
     * listener.
     */
    final void submitExchange(String payPwd) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("loginToken", UserSession.getInstance().getLoginToken(this));
        params.put("userId", UserSession.getInstance().getUserId(this));
        params.put("commodityId", commodity.getId());
        params.put("number", countEdit.getText().toString());
        params.put("payPwd", payPwd);
        if (!TextUtils.isEmpty(tagAdapter.getSelectedTags())) {
            params.put("commodityTag", tagAdapter.getSelectedTags());
        }
        params.put("phoneNum", phoneEdit.getText().toString());
        ApiRequest request = new ApiRequest(new ExchangeCallback(this));
        showLoading(null);
        request.post(params, "secKillMaster/secKill/doSpecialExchange");
    }


    public void showPwdErrorDialog(String oldPwd) {
        ActionDialog dialog = new ActionDialog(this);
        dialog.setMessage(R.string.pwd_error);
        // Retry carries the password that failed into RetryListener; the other button takes the
        // forgot-password route.
        dialog.setPositiveButton(R.string.retry, new RetryListener(this, oldPwd));
        dialog.setNegativeButton(R.string.forget_pwd, new ForgetPwdListener(this));
        dialog.show();
    }

    @Override
    public void onPayPwdRequested(String oldPwd) {
        showPayPwdDialog("");
    }
}
