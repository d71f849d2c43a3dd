/*
 * Drives the checkout screen for a flash-sale commodity passed in the launching intent: it shows
 * the item and lets the buyer set quantity, delivery address, invoice, spec tags and payment
 * method, then submits the order. initViews binds views and click targets, then initData fills
 * them from the commodity, forces the count to 1 and starts loadAddress. onClick routes taps: the
 * pay button runs validateOrder before submitSecKillOrder, and picker screens report back through
 * onActivityResult under request codes 100, 101 and 200. The order request is built from shared
 * state (commodity, address, count text, invoice fields and the checked radio button), startWxPay
 * launches WeChat from the server's payParams, and queryPaymentResult asks the server about
 * orderNo.
 */
package com.dordatra.android.controller.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dodola.rocoo.Hack;
import com.dordatra.android.R;
import com.dordatra.android.controller.adapter.CommodityTagAdapter;
import com.dordatra.android.controller.custom.flowlayout.FlowTagLayout;
import com.dordatra.android.model.entity.SecKillCommodityEntity;
import com.dordatra.android.model.entity.UserAddress;
import com.dordatra.android.model.network.ApiRequest;
import com.dordatra.android.model.network.JsonResponse;
import com.dordatra.android.session.UserSession;
import com.dordatra.android.util.DrawableLoader;
import com.dordatra.android.util.FormatUtils;
import com.dordatra.android.utils.Logger;
import com.dordatra.android.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SecKillSettlementActivity extends BaseActivity {

    private ImageView productImage;
    private TextView productName;
    private TextView priceView;
    private TextView stockView;
    private TextView logisticsMessageView;
    private ImageView messageLineView;
    private TextView rewardView;
    private LinearLayout rewardLayout;
    private ImageView rewardImage;
    private ImageView logisticsArrow;
    EditText countInput;
    private TextView subtractButton;
    private TextView addButton;
    private TextView totalPriceView;
    RadioButton wxPayRadio;
    RadioButton aliPayRadio;
    TextView payButton;
    private LinearLayout invoiceLayout;
    private TextView usernameView;
    private TextView mobileView;
    private TextView addressView;
    private TextView emptyView;
    private ImageView addressArrow;
    private LinearLayout addressLayout;
    private LinearLayout tipsLayout;
    private FlowTagLayout flowLayout;
    private TextView invoiceResultView;
    private ImageView addressImage;

    /**
     * Read from the "entity" intent extra in initData; every later method dereferences it, which
     * is why initData finishes the activity when it is missing.
     */
    private SecKillCommodityEntity commodity;
    /**
     * Recomputed by updateTotalPrice as count times sell price.
     */
    private BigDecimal totalPrice;
    /**
     * Set only from InvoiceInfoActivity results (request 200); submitSecKillOrder sends it, along
     * with invoiceTitle, only when both are non-empty.
     */
    private String invoiceType;
    private String invoiceTitle;
    CommodityTagAdapter tagAdapter;
    private static final int PAY_FLAG = 1;
    private static final int CHECK_FLAG = 2;
    /**
     * Boxed flag set in initData from the intent with false as default; when true the count field
     * is disabled and changeCount keeps the count at 1.
     */
    Boolean zeroBuy; // 是否0元购
    /**
     * Null until a picker or the address load supplies one; validateOrder rejects ordering without
     * it unless the distribution mode is "2".
     */
    UserAddress address;
    String orderNo; // 订单号
    String lastValue;
    Handler handler = new SettlementHandler(this);

    public SecKillSettlementActivity() {
        Class<Hack> hackClass = Hack.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sec_kill_settlement);
        setLeftBar(R.drawable.consume_back_btn, "", true);
        setTitle(R.string.merchant_settlement);
        setTitleColor(R.color.black);
        initViews();
        initData();
    }

    private void initViews() {
        productImage = (ImageView) findViewById(R.id.img_picture);
        productName = (TextView) findViewById(R.id.text_content);
        countInput = (EditText) findViewById(R.id.edt_count);
        totalPriceView = (TextView) findViewById(R.id.tv_total_price);
        priceView = (TextView) findViewById(R.id.text_price);
        stockView = (TextView) findViewById(R.id.text_stock);
        logisticsMessageView = (TextView) findViewById(R.id.text_logistics_message);
        messageLineView = (ImageView) findViewById(R.id.img_message_line);
        rewardView = (TextView) findViewById(R.id.text_reward);
        invoiceLayout = (LinearLayout) findViewById(R.id.layout_invoice);
        wxPayRadio = (RadioButton) findViewById(R.id.rb_wx_pay);
        aliPayRadio = (RadioButton) findViewById(R.id.rb_ali_pay);
        rewardImage = (ImageView) findViewById(R.id.img_reward);
        rewardLayout = (LinearLayout) findViewById(R.id.layout_reward);
        logisticsArrow = (ImageView) findViewById(R.id.img_logistics_arrow);
        logisticsArrow.setImageDrawable(DrawableLoader.getInstance().getDrawable("consume_pulldown_btn"));
        addressImage = (ImageView) findViewById(R.id.img_address);
        addressImage.setImageDrawable(DrawableLoader.getInstance().getDrawable("position_btn"));
        ImageView invoiceArrow = (ImageView) findViewById(R.id.img_invoice_arrow);
        invoiceArrow.setImageDrawable(DrawableLoader.getInstance().getDrawable("consume_pay_next_btn"));
        flowLayout = (FlowTagLayout) findViewById(R.id.flow_layout);

        ((ImageView) findViewById(R.id.img_icon_wechat)).setImageDrawable(DrawableLoader.getInstance().getDrawable("consume_pay_wechat"));
        ((ImageView) findViewById(R.id.img_icon_alipay)).setImageDrawable(DrawableLoader.getInstance().getDrawable("consume_pay_alipay"));

        usernameView = (TextView) findViewById(R.id.tv_username);
        mobileView = (TextView) findViewById(R.id.tv_mobile);
        addressView = (TextView) findViewById(R.id.tv_address);
        addressArrow = (ImageView) findViewById(R.id.img_address_arrow);
        addressArrow.setImageDrawable(DrawableLoader.getInstance().getDrawable("consume_pay_next_btn"));
        emptyView = (TextView) findViewById(R.id.tv_empty);
        addressLayout = (LinearLayout) findViewById(R.id.layout_address);
        addressLayout.setOnClickListener(this);

        emptyView.setVisibility(View.GONE);

        tipsLayout = (LinearLayout) findViewById(R.id.layout_tips);
        invoiceResultView = (TextView) findViewById(R.id.tv_invoice_result);

        tagAdapter = new CommodityTagAdapter(this);
        flowLayout.setAdapter(tagAdapter);

        subtractButton = (TextView) findViewById(R.id.img_subtract);
        subtractButton.setOnClickListener(this);
        subtractButton.setBackgroundDrawable(DrawableLoader.getInstance().getDrawable("consume_pay_subtract"));
        addButton = (TextView) findViewById(R.id.img_add);
        addButton.setOnClickListener(this);
        addButton.setBackgroundDrawable(DrawableLoader.getInstance().getDrawable("consume_pay_plus"));
        findViewById(R.id.layout_logistics).setOnClickListener(this);
        payButton = (TextView) findViewById(R.id.tv_pay);
        payButton.setOnClickListener(this);
        findViewById(R.id.layout_invoice).setOnClickListener(this);
    }

    private void initData() {
        // This is read before the null check below, so the zero-buy flag is applied even when the
        // activity then finishes.
        commodity = getIntent().getParcelableExtra("entity");
        zeroBuy = getIntent().getBooleanExtra("zeroBuy", false);
        if (zeroBuy) {
            countInput.setEnabled(false);
        }

        // Without a commodity nothing below can run, so the screen closes at once.
        if (commodity == null) {
            finish();
            return;
        }

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Converts 60dp to pixels for the cover image, e.g. density 2.0 gives 120px square.
        int size = (int) (metrics.density * 60);
        ApiRequest.loadImage(size, size, productImage, ImageView.ScaleType.FIT_XY, commodity.getCover());
        productName.setText(commodity.getCommodityName());
        priceView.setText(getString(R.string.rmb) + FormatUtils.formatPrice(commodity.getSellPrice()) + getString(R.string.yuan));
        // The watcher is attached before the text is set to "1", so it sees the initial value too.
        countInput.addTextChangedListener(new CountTextWatcher(this));
        countInput.setText("1");
        stockView.setText(commodity.getStock() + getString(R.string.paper));
        // Mode "2" is pickup, shown with the exchange message; any other mode gets the logistics
        // message.
        if (commodity.getDistributionMode().equals("2")) {
            logisticsMessageView.setText(R.string.logistics_exchange);
        } else {
            logisticsMessageView.setText(R.string.logistics_info_message);
        }
        loadAddress();
        String awardType = commodity.getAwardType(); // 奖励类型
        // Award type "2" shows the formatted award amount, "3" shows a lottery notice, and any
        // other value hides the reward row.
        if (awardType.equals("2")) {
            rewardImage.setImageDrawable(DrawableLoader.getInstance().getDrawable("consume_pay_sweepstake"));
            String content = String.format(getString(R.string.pay_success_reward), commodity.getAward());
            rewardView.setText(content);
        } else if (awardType.equals("3")) {
            rewardImage.setImageDrawable(DrawableLoader.getInstance().getDrawable("consume_pay_sweepstake"));
            rewardView.setText(R.string.pay_success_can_lottery);
        } else {
            rewardLayout.setVisibility(View.GONE);
        }
        wxPayRadio.setOnClickListener(new WxPayClickListener(this));
        aliPayRadio.setOnClickListener(new AliPayClickListener(this));

        // A hasInvoice value of "0" means an invoice can be requested, so only then is the invoice
        // row shown.
        if (commodity.getHasInvoice().equals("0")) {
            invoiceLayout.setVisibility(View.VISIBLE);
        } else {
            invoiceLayout.setVisibility(View.GONE);
        }

        // Tags are a comma-separated string, e.g. "S,M,L" becomes three tags; with no tags the
        // tips row is hidden and no tag listener is set.
        if (TextUtils.isEmpty(commodity.getCommodityTags())) {
            tipsLayout.setVisibility(View.GONE);
        } else {
            tagAdapter.setTags(commodity.getCommodityTags().split(","));
            flowLayout.setOnTagClickListener(new TagClickListener(this));
        }

    }

    @Override
    public void onClick(final View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_bar_left:
                finish();
                break;
            // The order is only submitted after validation passes, so submitSecKillOrder can rely
            // on a positive count and, outside pickup mode, a non-null address.
            case R.id.tv_pay:    //提交订单
                if (validateOrder()) {
                    submitSecKillOrder();
                }
                break;
            case R.id.img_subtract:    //减1
                changeCount(-1);
                break;
            case R.id.img_add:         //加号
                changeCount(1);
                break;
            // Only mode "1" opens an address screen: with an address already chosen it opens the
            // list picker (result 100), otherwise the add-address form (result 101).
            case R.id.layout_address:
                if (commodity.getDistributionMode().equals("1")) {
                    if (address != null) {
                        Intent intent = new Intent(this, MyInfoUserAddressActivity.class);
                        intent.putExtra("selectAddress", true);
                        startActivityForResult(intent, 100);
                    } else {
                        Intent intent = new Intent(this, MyInfoUpdateAddressActivity.class);
                        intent.putExtra("type", 1);
                        startActivityForResult(intent, 101);
                    }
                }
                break;
            // Toggles the logistics message and its divider together and swaps the arrow to match
            // the new state.
            case R.id.layout_logistics:
                if (logisticsMessageView.getVisibility() == View.VISIBLE) {
                    logisticsMessageView.setVisibility(View.GONE);
                    messageLineView.setVisibility(View.GONE);
                    logisticsArrow.setImageDrawable(DrawableLoader.getInstance().getDrawable("consume_pulldown_btn"));
                } else {
                    logisticsMessageView.setVisibility(View.VISIBLE);
                    messageLineView.setVisibility(View.VISIBLE);
                    logisticsArrow.setImageDrawable(DrawableLoader.getInstance().getDrawable("arrow_up_gray"));
                }
                break;
            // Passes the current invoice choice so the invoice screen can prefill it; the answer
            // returns as request 200.
            case R.id.layout_invoice:
                Intent intent = new Intent(this, InvoiceInfoActivity.class);
                intent.putExtra("invoiceType", invoiceType);
                intent.putExtra("invoiceTitle", invoiceTitle);
                startActivityForResult(intent, 200);
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in order and stop at the first failure with a toast: empty or zero count (which
     * also resets the field to 1), count above stock, missing address outside pickup mode, and
     * tags offered but none selected.
     */
    private boolean validateOrder() {
        String count = countInput.getText().toString();
        if (TextUtils.isEmpty(count) || Integer.parseInt(count) == 0) {
            Toast.makeText(SecKillSettlementActivity.this, R.string.buy_count_null, Toast.LENGTH_SHORT).show();
            countInput.setText("1");
            return false;
        }
        if (Integer.parseInt(commodity.getStock()) < Integer.parseInt(count)) {
            Toast.makeText(SecKillSettlementActivity.this, R.string.inventory_less, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!commodity.getDistributionMode().equals("2") && (address == null || TextUtils.isEmpty(address.getAddress()))) {
            Toast.makeText(SecKillSettlementActivity.this, R.string.address_empty, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!TextUtils.isEmpty(commodity.getCommodityTags()) && TextUtils.isEmpty(tagAdapter.getSelectedTags())) {
            Toast.makeText(SecKillSettlementActivity.this, R.string.ple_select_tag, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Empty text counts as 0 and any result at or below 0 is raised to 1, e.g. empty plus -1 gives
     * 1. In zero-buy mode only a result of 1 is written; 1 plus 1 gives 2, which shows the limit
     * toast and leaves the field unchanged.
     */
    private void changeCount(int step) {
        String countStr = countInput.getText().toString();
        int count = TextUtils.isEmpty(countStr) ? 0 : Integer.parseInt(countStr);
        count += step;
        if (count <= 0) {
            count = 1;
        }
        if (zeroBuy) {
            if (count == 1) {
                countInput.setText(count + "");
            } else {
                Toast.makeText(SecKillSettlementActivity.this, R.string.zero_buy_limit, Toast.LENGTH_SHORT).show();
            }
        } else {
            countInput.setText(count + "");
        }
    }

    /**
     * Empty count text is priced as 0, so the total shows zero instead of failing; e.g. count "3"
     * at sell price "12.50" gives 37.50.
     */
    final void updateTotalPrice() {
        String countStr = countInput.getText().toString();
        if (TextUtils.isEmpty(countStr)) {
            countStr = "0";
        }
        String priceStr = commodity.getSellPrice();
        totalPrice = new BigDecimal(countStr).multiply(new BigDecimal(priceStr));
        totalPriceView.setText(getString(R.string.rmb) + FormatUtils.formatPrice(totalPrice.toString()) + getString(R.string.yuan));
    }

    /**
     * Sends the session login token and user id; TreeMap keeps the parameters sorted by key. The
     * loading dialog is shown before the request is fired and receives the request object.
     */
    private void loadAddress() {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("loginToken", UserSession.getInstance().getLoginToken(this));
        params.put("userId", UserSession.getInstance().getUserId(this));
        ApiRequest apiRequest = new ApiRequest(new AddressResponseCallback(this));
        showLoading(new AddressLoadCallback(this, apiRequest));
        apiRequest.request(params, "userMaster/user/getAddressByUserId");
    }

    /**
     * In pickup mode the name, phone, arrow and empty hint are hidden and a pickup label replaces
     * the address. Otherwise the address fields are filled, or cleared with the empty hint shown
     * when no address exists, and the arrow is always shown.
     */
    final void refreshAddressView() {
        if (commodity.getDistributionMode().equals("2")) { // 领取
            usernameView.setVisibility(View.GONE);
            mobileView.setVisibility(View.GONE);
            addressView.setText(R.string.to_shop_delivery);
            addressArrow.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            addressImage.setVisibility(View.VISIBLE);
        } else {
            if (address != null) {
                usernameView.setVisibility(View.VISIBLE);
                mobileView.setVisibility(View.VISIBLE);
                usernameView.setText(address.getUserName());
                mobileView.setText(address.getMobile());
                addressView.setText(getString(R.string.receiver_address_width_colon) + address.getAddress());
                emptyView.setVisibility(View.GONE);
                addressImage.setVisibility(View.VISIBLE);
            } else {
                usernameView.setText("");
                mobileView.setText("");
                addressView.setText("");
                emptyView.setVisibility(View.VISIBLE);
                addressImage.setVisibility(View.GONE);
            }
            addressArrow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Collects the order parameters from the current screen state; userAddressId is only sent in
     * mode "1", where validation has already ensured an address.
     */
    private void submitSecKillOrder() {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("loginToken", UserSession.getInstance().getLoginToken(this));
        params.put("userId", UserSession.getInstance().getUserId(this));
        params.put("seckillCommodityId", commodity.getCommodityId());
        params.put("count", countInput.getText().toString());
        if (!TextUtils.isEmpty(tagAdapter.getSelectedTags())) {
            params.put("commodityTags", tagAdapter.getSelectedTags());
        }
        if (commodity.getDistributionMode().equals("1")) {
            params.put("userAddressId", address.getAddressId());
        }
        // When invoices are offered, hasInvoice "0" is sent with type and title only if both were
        // filled in; otherwise, and for commodities without invoices, "1" is sent.
        if (commodity.getHasInvoice().equals("0")) {
            if (TextUtils.isEmpty(invoiceType) || TextUtils.isEmpty(invoiceTitle)) {
                params.put("hasInvoice", "1");
            } else {
                params.put("hasInvoice", "0");
                params.put("invoiceType", invoiceType);
                params.put("invoiceTitle", invoiceTitle);
            }
        } else {
            params.put("hasInvoice", "1");
        }
        params.put("appenv", "system=android^version=1.1.0.0");
        // The WeChat radio maps to payType "2"; anything else, including the Alipay radio, maps to
        // "1".
        if (wxPayRadio.isChecked()) {
            params.put("payType", "2");
        } else {
            params.put("payType", "1");
        }
        params.put("sysType", "1");
        ApiRequest apiRequest = new ApiRequest(new SecKillPayCallback(this));
        // Passing null gives the loading dialog no callback, unlike the address load.
        showLoading(null);
        apiRequest.requestPay(params, "orderMaster/order/secKillPay");
    }

    /**
     * Copies the six signing fields out of the payParams JSON string in the response into a WeChat
     * PayReq.
     */
    void startWxPay(JsonResponse resp) {
        PayReq request = new PayReq();
        request.appId = "WX_APP_ID_PLACEHOLDER";
        String paramJson = resp.getString("payParams");
        try {
            JSONObject param = new JSONObject(paramJson);
            request.partnerId = param.getString("partnerid");
            request.prepayId = param.getString("prepayid");
            request.nonceStr = param.getString("noncestr");
            request.timeStamp = param.getString("timestamp");
            request.packageValue = param.getString("package");
            request.sign = param.getString("sign");
        } catch (JSONException e) {
            Logger.d(e.getMessage());
            Toast.makeText(this, R.string.pay_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
        // The request is only sent when the WeChat app is installed; otherwise the user just gets
        // an install notice.
        if (api.isWXAppInstalled()) {
            api.registerApp("WX_APP_ID_PLACEHOLDER");
            api.sendReq(request);
            // The callback lives in a static field of WXPayEntryActivity, so it is shared across
            // instances and each payment replaces the previous one.
            WXPayEntryActivity.payCallback = new WxPayResultCallback(this, resp);
        } else {
            Toast.makeText(this, R.string.wx_install_notice, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs PayParamsRunnable on a new background thread with this activity and the server
     * response.
     */
    void startPayPolling(final JsonResponse resp) {
        PayParamsRunnable payParamsRunnable = new PayParamsRunnable(this, resp);
        Thread loadPayParamsThread = new Thread(payParamsRunnable);
        loadPayParamsThread.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled; cancelled pickers leave state unchanged, and the
        // superclass is called for every result.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case 100:  //从收货地址中添加
                        if (data != null) {
                            // The picker returns either one chosen address or, without one, the
                            // full address list.
                            UserAddress selected = data.getParcelableExtra("entity");
                            if (selected != null) {
                                address = selected;
                                refreshAddressView();
                            } else {
                                List<UserAddress> list = data.getParcelableArrayListExtra("list");
                                if (list != null && list.size() > 0) {
                                    // Keeps the previously chosen address if its id is still in
                                    // the list, else falls back to the first entry, e.g. chosen id
                                    // "7" with list ids [3, 7] keeps 7, with [3, 5] picks 3.
                                    if (address != null) {
                                        String selectAddressId = this.address.getAddressId();
                                        this.address = null;
                                        int i = 0;
                                        while (i < list.size()) {
                                            if (selectAddressId.equals(list.get(i).getAddressId())) {
                                                this.address = list.get(i);
                                                break;
                                            }
                                            i++;
                                        }
                                    }
                                    if (this.address == null) {
                                        this.address = list.get(0);
                                    }
                                } else {
                                    // An empty or missing list means every address was removed, so
                                    // the selection is cleared.
                                    this.address = null;
                                }
                                refreshAddressView();
                            }
                        }
                        break;
                    case 101: //新增收货地址
                        if (data != null) {
                            // Takes the newly added address from the form result.
                            address = data.getParcelableExtra("entity");
                            refreshAddressView();
                        }
                        break;
                    case 200:
                        if (data != null) {
                            invoiceType = data.getStringExtra("invoiceType");
                            invoiceTitle = data.getStringExtra("invoiceTitle");
                            // Type "1" shows personal, "2" company, and any other value clears the
                            // label.
                            if (invoiceType.equals("1")) {  // 个人
                                invoiceResultView.setText(R.string.personal);
                            } else if (invoiceType.equals("2")) {// 公司
                                invoiceResultView.setText(R.string.company);
                            } else {
                                invoiceResultView.setText("");
                            }
                        }
                        break;
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sends the current orderNo with the session credentials, without a loading dialog; the answer
     * goes to PaymentResultCallback.
     */
    final void queryPaymentResult() {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("loginToken", UserSession.getInstance().getLoginToken(this));
        params.put("userId", UserSession.getInstance().getUserId(this));
        params.put("orderNo", orderNo);
        ApiRequest apiRequest = new ApiRequest(new PaymentResultCallback(this));
        apiRequest.request(params, "financeMaster/finance/getPaymentResult");
    }
}
