/*
 * Settlement screen for exchanging one commodity, received as the "entity" intent extra: it shows
 * the item, lets the user set a quantity and pick a delivery address and an attribute tag, then
 * pays with a payment password. The user's address is loaded from the server on create. The pay
 * button checks that a payment password exists, validates the order and then requests the balance.
 * Server replies and dialog actions go to separate listener objects built with a reference to this
 * activity, and the non-private methods (updateTotalPrice, refreshAddressView, submitExchange,
 * showPwdError) are what those objects can reach. A coupon code on the commodity locks the
 * quantity and switches to in-shop delivery, so the address cannot be changed.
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
import com.dordatra.android.model.entity.UserAddress;
import com.dordatra.android.model.network.ApiRequest;
import com.dordatra.android.session.UserSession;
import com.dordatra.android.util.DrawableLoader;
import com.dordatra.android.util.FormatUtils;

import java.math.BigDecimal;
import java.util.List;
import java.util.TreeMap;

public class ExchangeSettlementActivity extends BaseActivity implements BaseActivity.SecurityCallback {
    private ImageView pictureView;
    private TextView nameView;
    private EditText countEdit;
    private TextView totalPriceView;
    private TextView priceView;
    private TextView stockView;
    private TextView logisticsMessageView;
    private ImageView messageLineView;
    private ImageView logisticsArrowView;
    private ImageView addressIconView;
    private TextView userNameView;
    private TextView mobileView;
    private TextView addressView;
    private TextView emptyView;
    private LinearLayout addressLayout;
    private ImageView addressArrowView;
    private LinearLayout tipsLayout;
    private FlowTagLayout tagLayout;
    /**
     * Holds the commodity's attribute tags. When the commodity has tags, validateOrder requires a
     * selection, and submitExchange sends that selection as "commodityTag".
     */
    CommodityTagAdapter tagAdapter;

    /**
     * Enabled in initData. When tags exist it gets the disabled background while staying
     * clickable, and validateOrder then blocks the order until a tag is chosen.
     */
    TextView payButton;

    /**
     * Read from the "entity" extra. initData finishes the activity when it is null, so the other
     * methods use it without a null check.
     */
    private ExchangeCommodityEntity commodity;

    /** 商品总价 **/
    BigDecimal totalPrice;

    /**
     * Currently chosen delivery address, with null meaning none. It is set from the server lookup
     * path and from onActivityResult, and is read by refreshAddressView, validateOrder and
     * submitExchange.
     */
    UserAddress address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_settlement);
        setLeftBar(R.drawable.consume_back_btn, "", true);
        setTitle(R.string.merchant_settlement);
        setTitleColor(R.color.black);

        // initViews must run first because initData writes into the views it looks up and uses
        // tagAdapter.
        initViews();
        initData();
    }

    /**
     * Finds every view and attaches icons from DrawableLoader. It registers this activity as the
     * click handler for the address row, the minus and plus buttons, the logistics row and the pay
     * button, and onClick dispatches on their ids.
     */
    private void initViews() {
        pictureView = (ImageView) findViewById(R.id.img_picture);
        nameView = (TextView) findViewById(R.id.text_content);
        countEdit = (EditText) findViewById(R.id.edt_count);

        totalPriceView = (TextView) findViewById(R.id.tv_total_price);
        Drawable drawable = DrawableLoader.getInstance().getDrawable("consume_currency");
        // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set
        // to its intrinsic size first.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        totalPriceView.setCompoundDrawables(drawable, null, null, null);

        priceView = (TextView) findViewById(R.id.text_price);
        drawable = DrawableLoader.getInstance().getDrawable("blackcoin");
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        priceView.setCompoundDrawables(drawable, null, null, null);
        stockView = (TextView) findViewById(R.id.text_stock);
        logisticsMessageView = (TextView) findViewById(R.id.text_logistics_message);
        messageLineView = (ImageView) findViewById(R.id.img_message_line);
        logisticsArrowView = (ImageView) findViewById(R.id.img_logistics_arrow);

        logisticsArrowView.setImageDrawable(DrawableLoader.getInstance().getDrawable("consume_pulldown_btn"));

        tagLayout = (FlowTagLayout) findViewById(R.id.flow_layout);
        tagAdapter = new CommodityTagAdapter(this);
        tagLayout.setAdapter(tagAdapter);

        addressIconView = (ImageView) findViewById(R.id.img_address);
        addressIconView.setImageDrawable(DrawableLoader.getInstance().getDrawable("position_btn"));
        userNameView = (TextView) findViewById(R.id.tv_username);
        mobileView = (TextView) findViewById(R.id.tv_mobile);
        addressView = (TextView) findViewById(R.id.tv_address);
        emptyView = (TextView) findViewById(R.id.tv_empty);
        addressArrowView = (ImageView) findViewById(R.id.img_address_arrow);
        addressArrowView.setImageDrawable(DrawableLoader.getInstance().getDrawable("consume_pay_next_btn"));
        ((ImageView) findViewById(R.id.img_line)).setBackgroundDrawable(DrawableLoader.getInstance().getDrawable("consume_pay_add_bg"));

        addressLayout = (LinearLayout) findViewById(R.id.layout_address);
        addressLayout.setOnClickListener(this);
        // Stays hidden until refreshAddressView finds that no address exists.
        emptyView.setVisibility(View.GONE);
        tipsLayout = (LinearLayout) findViewById(R.id.layout_tips);

        TextView subtractButton = (TextView) findViewById(R.id.img_subtract);
        subtractButton.setOnClickListener(this);
        subtractButton.setBackgroundDrawable(DrawableLoader.getInstance().getDrawable("consume_pay_subtract"));
        TextView addButton = (TextView) findViewById(R.id.img_add);
        addButton.setOnClickListener(this);
        addButton.setBackgroundDrawable(DrawableLoader.getInstance().getDrawable("consume_pay_plus"));

        findViewById(R.id.layout_logistics).setOnClickListener(this);

        payButton = (TextView) findViewById(R.id.tv_pay);
        payButton.setOnClickListener(this);
    }

    /**
     * Fills the views from the intent's commodity, chooses coupon or normal mode, and starts the
     * address request.
     */
    private void initData() {
        commodity = getIntent().getParcelableExtra("entity");
        if (commodity != null) {
            // Converts 60 dp to pixels for the image request; at density 3.0 this gives 180 by 180
            // px.
            int picSize = (int) (60 * getResources().getDisplayMetrics().density);
            ApiRequest.loadImage(picSize, picSize, pictureView, ImageView.ScaleType.FIT_XY, commodity.getIcon());
            nameView.setText(commodity.getProductName());
            priceView.setText(FormatUtils.formatAmount(commodity.getPrice()));

            // The watcher is added before setText("1"), so the initial quantity already passes
            // through it.
            countEdit.addTextChangedListener(new ExchangeCountWatcher(this));
            countEdit.setText("1");
            stockView.setText(commodity.getInventory() + getString(R.string.paper));

            if (!TextUtils.isEmpty(commodity.getCouponCode())) {
                // 优惠兑换商品禁止改变兑换数量
                countEdit.setEnabled(false);
                logisticsMessageView.setText(R.string.logistics_exchange);
            } else {
                logisticsMessageView.setText(R.string.logistics_info_message);
            }

            loadAddress();

            payButton.setEnabled(true);

            // 商品是否需要选择属性标签
            if (TextUtils.isEmpty(commodity.getCommodityTags())) {
                tipsLayout.setVisibility(View.GONE);
                payButton.setBackgroundResource(R.drawable.selector_btn_bg_radius);
            } else {
                // Tags arrive as one comma-separated string; for example "red,blue" becomes two
                // tags.
                String[] tags = commodity.getCommodityTags().split(",");
                tagAdapter.setTags(tags);
                tagLayout.setOnTagClickListener(new ExchangeTagClickListener(this));
                payButton.setBackgroundResource(R.drawable.btn_bg_radius_disable);
            }
        } else {
            // With no commodity there is nothing to settle, so the screen closes.
            finish();
        }
    }

    /**
     * Computes totalPrice as quantity times unit price using BigDecimal on the string values. An
     * empty field counts as 0, so clearing it shows a total of 0. For count "3" and price "2.50"
     * the result is 7.50.
     */
    final void updateTotalPrice() {
        String count = countEdit.getText().toString();
        if (TextUtils.isEmpty(count)) {
            count = "0";
        }
        String price = commodity.getPrice();
        totalPrice = new BigDecimal(count).multiply(new BigDecimal(price));
        totalPriceView.setText(FormatUtils.formatAmount(totalPrice.toString()));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.layout_bar_left: {
            finish();
            break;
        }
        case R.id.tv_pay: {
            // The session flag must read exactly "true". Any other value sends the user to
            // SetPayPwdActivity without validating the order.
            String hasPayPwd = UserSession.getInstance().getString(this, "has_pay_pwd");
            if (hasPayPwd.equals("true")) {
                boolean isValid = validateOrder();
                if (isValid) {
                    // The balance is requested only after every validateOrder check passes.
                    loadBalance();
                }
            } else {
                startActivity(new Intent(this, SetPayPwdActivity.class));
            }
            break;
        }
        case R.id.img_subtract: {
            adjustCount(-1);
            break;
        }
        case R.id.img_add: {
            adjustCount(1);
            break;
        }
        case R.id.layout_address: {
            // 优惠兑换商品的收获地址不可修改
            if (TextUtils.isEmpty(commodity.getCouponCode())) {
                // With an address present the user picks one from the list (request 100); without
                // one they create one (request 101). Both results come back through
                // onActivityResult.
                if (address != null) {
                    Intent i = new Intent(this, MyInfoUserAddressActivity.class);
                    i.putExtra("selectAddress", true);
                    startActivityForResult(i, 100);
                } else {
                    Intent i = new Intent(this, MyInfoUpdateAddressActivity.class);
                    i.putExtra("type", 1);
                    startActivityForResult(i, 101);
                }
            }
            break;
        }
        case R.id.layout_logistics: {
            // Toggles the logistics text and its divider together, and flips the arrow between its
            // down and up icons.
            if (logisticsMessageView.getVisibility() == View.VISIBLE) {
                logisticsMessageView.setVisibility(View.GONE);
                messageLineView.setVisibility(View.GONE);
                logisticsArrowView.setImageDrawable(DrawableLoader.getInstance().getDrawable("consume_pulldown_btn"));
            } else {
                logisticsMessageView.setVisibility(View.VISIBLE);
                messageLineView.setVisibility(View.VISIBLE);
                logisticsArrowView.setImageDrawable(DrawableLoader.getInstance().getDrawable("arrow_up_gray"));
            }
            break;
        }
        }
    }

    /**
     * Steps the count by number, with a floor of 1. Empty text resets to 1 instead of stepping. At
     * exactly 9 plus is not applied and the limit toast is shown.
     */
    private void adjustCount(int number) {
        String countString = countEdit.getText().toString();
        if ("".equals(countString)) {
            countEdit.setText("1");
        } else {
            // Example: "3" with -1 gives 2, and "1" with -1 gives 0, which is clamped back to 1.
            int currentCount = Integer.parseInt(countString);
            if (currentCount == 9 && number > 0) {
                Toast.makeText(this, R.string.goods_buy_max_limit, Toast.LENGTH_SHORT).show();
            } else {
                currentCount += number;
                if (currentCount <= 0) {
                    currentCount = 1;
                }
                countEdit.setText(currentCount + "");
            }
        }
    }

    /**
     * Posts loginToken and userId to the address endpoint; the TreeMap keeps the parameters
     * ordered by key. The loading indicator gets a cancel listener that holds the request, and
     * ExchangeAddressListener receives the reply.
     */
    private void loadAddress() {
        TreeMap<String, String> params = new TreeMap<String, String>();
        String token = UserSession.getInstance().getLoginToken(this);
        params.put("loginToken", token);
        String kid = UserSession.getInstance().getUserId(this);
        params.put("userId", kid);

        ApiRequest apiRequest = new ApiRequest(new ExchangeAddressListener(this));
        showLoading(new ExchangeAddressCancelListener(this, apiRequest));
        apiRequest.post(params, "userMaster/user/getAddressByUserId");
    }

    /**
     * Shows one of three states. Coupon mode shows only the in-shop delivery text with no arrow.
     * With an address it shows name, mobile and the prefixed address. With no address it clears
     * those fields, shows emptyView and hides the icon. The arrow is visible in both non-coupon
     * states.
     */
    final void refreshAddressView() {
        if (!TextUtils.isEmpty(commodity.getCouponCode())) {
            userNameView.setVisibility(View.GONE);
            mobileView.setVisibility(View.GONE);
            addressView.setText(R.string.to_shop_delivery);
            addressArrowView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            addressIconView.setVisibility(View.VISIBLE);
        } else {
            if (address != null) {
                userNameView.setVisibility(View.VISIBLE);
                mobileView.setVisibility(View.VISIBLE);
                userNameView.setText(address.getReceiverName());
                mobileView.setText(address.getMobile());
                addressView.setText(getString(R.string.receiver_address_width_colon) + address.getAddress());
                emptyView.setVisibility(View.GONE);
                addressIconView.setVisibility(View.VISIBLE);
            } else {
                userNameView.setText("");
                mobileView.setText("");
                addressView.setText("");
                emptyView.setVisibility(View.VISIBLE);
                addressIconView.setVisibility(View.GONE);
            }
            addressArrowView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs the checks in order and stops at the first failure, showing its toast and returning
     * false: a nonzero count, enough stock, an address with text unless coupon mode, and a
     * selected tag when the commodity has tags. An empty or zero count also resets the field to 1.
     * Example: inventory "5" with count "6" fails with inventory_less.
     */
    private boolean validateOrder() {
        // count
        String countString = countEdit.getText().toString();
        if (TextUtils.isEmpty(countString) || Integer.parseInt(countString) == 0) {
            Toast.makeText(this, R.string.buy_count_null, Toast.LENGTH_SHORT).show();
            countEdit.setText("1");
        }
        // stock
        else if (Integer.parseInt(commodity.getInventory()) < Integer.parseInt(countString)) {
            Toast.makeText(this, R.string.inventory_less, Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(commodity.getCouponCode()) && (address == null || TextUtils.isEmpty(address.getAddress()))) {
            Toast.makeText(this, R.string.address_empty, Toast.LENGTH_SHORT).show();
        } else if (!TextUtils.isEmpty(commodity.getCommodityTags()) && TextUtils.isEmpty(tagAdapter.getSelectedTags())) {
            Toast.makeText(this, R.string.ple_select_tag, Toast.LENGTH_SHORT).show();
        } else {
            return true;
        }

        return false;
    }

    /**
     * Builds the same token and user parameters as loadAddress, shows a cancellable loading
     * indicator, and posts to the balance endpoint; ExchangeBalanceListener handles the reply.
     */
    private void loadBalance() {
        TreeMap<String, String> params = new TreeMap<String, String>();
        String token = UserSession.getInstance().getLoginToken(this);
        params.put("loginToken", token);
        String kid = UserSession.getInstance().getUserId(this);
        params.put("userId", kid);

        ApiRequest apiRequest = new ApiRequest(new ExchangeBalanceListener(this));
        showLoading(new ExchangeBalanceCancelListener(this, apiRequest));
        apiRequest.post(params, "financeMaster/finance/getUserBalance");
    }

    /**
     * Builds a password dialog whose input goes to ExchangePayPwdListener. errorTips is shown only
     * when non-empty, so passing "" opens a plain dialog.
     */
    private void showPayPwdDialog(String errorTips) {
        PayPwdDialog dialog = new PayPwdDialog(this, new ExchangePayPwdListener(this));
        dialog.setTitleText(R.string.ple_input_pay_pwd, R.color.black);
        dialog.setCloseIcon("guideview_close");
        if (!TextUtils.isEmpty(errorTips)) {
            dialog.setErrorTips(errorTips);
        }
        dialog.show();
    }

    /**
     * Posts the order to the exchange endpoint: commodity id, the typed count as "number", the
     * address id, the given payment password and any selected tags. Unlike the other requests, it
     * passes no cancel listener to showLoading.
     */
    final void submitExchange(String payPwd) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        String token = UserSession.getInstance().getLoginToken(this);
        params.put("loginToken", token);
        String kid = UserSession.getInstance().getUserId(this);
        params.put("userId", kid);

        String commodityId = commodity.getId();
        params.put("commodityId", commodityId);

        String count = countEdit.getText().toString();
        params.put("number", count);

        // 到店兑换时可能没有收货地址
        if (address != null) {
            String addressId = address.getAddressId();
            params.put("addressId", addressId);
        }

        // A put with the same key replaces the earlier value, so the map holds at most one
        // addressId.
        if (TextUtils.isEmpty(commodity.getCouponCode())) {
            String addressId = address.getAddressId();
            params.put("addressId", addressId);
        }

        params.put("payPwd", payPwd);

        if (!TextUtils.isEmpty(tagAdapter.getSelectedTags())) {
            params.put("commodityTag", tagAdapter.getSelectedTags());
        }

        ApiRequest apiRequest = new ApiRequest(new ExchangeSubmitListener(this));
        showLoading(null);
        apiRequest.post(params, "secKillMaster/secKill/doExchange");
    }

    /**
     * Offers to retry, with ExchangeRetryListener given the rejected password, or to go to the
     * forgotten-password path.
     */
    public void showPwdError(final String payPwd) {
        ActionDialog dialog = new ActionDialog(this);
        dialog.setContentText(R.string.pwd_error);
        dialog.setPositiveButton(R.string.retry, new ExchangeRetryListener(this, payPwd));
        dialog.setNegativeButton(R.string.forget_pwd, new ExchangeForgetPwdListener(this));
        dialog.show();
    }

    /**
     * Implements SecurityCallback by opening the password dialog with no error tip.
     */
    @Override
    public void onPayPwdRequested(String errorTips) {
        showPayPwdDialog("");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled: request 100 comes from the address list and request
        // 101 from creating an address.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case 100: {
                if (data != null) {
                    // An address picked directly in the list screen wins over any returned list.
                    UserAddress result = data.getParcelableExtra("entity");
                    if (result != null) {
                        address = result;
                        refreshAddressView();
                        break;
                    }

                    // Otherwise the current address is kept if its id is still in the returned
                    // list, and the first entry is used if not. A missing or empty list clears it.
                    // Example: current id "7" with list ids "3","7" keeps entry "7"; with list "3"
                    // alone it becomes "3".
                    List<UserAddress> list = data.getParcelableArrayListExtra("list");
                    if (list != null && list.size() > 0) {
                        if (address != null) {
                            String userAddressId = address.getAddressId();
                            address = null;
                            for (int i = 0; i < list.size(); i++) {
                                if (userAddressId.equals(list.get(i).getAddressId())) {
                                    address = list.get(i);
                                    break;
                                }
                            }
                        }

                        if (address == null) {
                            address = list.get(0);
                        }
                    } else {
                        address = null;
                    }
                    refreshAddressView();
                }
                break;
            }
            case 101: {
                if (data != null) {
                    UserAddress newAddress = data.getParcelableExtra("entity");
                    // The address is set even if the extra is absent, in which case it is null and
                    // refreshAddressView shows the empty state.
                    address = newAddress;
                    refreshAddressView();
                }

                break;
            }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
}
