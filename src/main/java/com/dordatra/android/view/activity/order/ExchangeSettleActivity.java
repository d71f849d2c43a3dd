/*
 * Runs a checkout for one SKU priced in kb. The commodity, SKU, optional address and quantity
 * arrive as intent extras, and the screen shows them with a running total. The address field is
 * shared state, and it can change in three ways: the intent, the list AddressPresenterImpl loads
 * into onAddresses, or a result from the address screens in onActivityResult. Each of these ends
 * in refreshAddress, which redraws the receiver block and, when an address exists, asks the
 * OrderPresenter for postage so that showPostage can redraw the totals. Submitting asks the
 * presenter to create the order; its callbacks then either open ExchangeResultActivity or show a
 * dialog about the unsupported address.
 */
package com.dordatra.android.view.activity.order;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dordatra.android.R;
import com.dordatra.android.controller.activity.BaseActivity;
import com.dordatra.android.controller.activity.MyInfoUpdateAddressActivity;
import com.dordatra.android.controller.activity.MyInfoUserAddressActivity;
import com.dordatra.android.controller.adapter.ProductSkuAdapter;
import com.dordatra.android.controller.custom.IosStyleDialog;
import com.dordatra.android.model.entity.ProductSkuBean;
import com.dordatra.android.model.entity.ShopPostageBean;
import com.dordatra.android.model.entity.SkuBean;
import com.dordatra.android.model.entity.SolrCommodity;
import com.dordatra.android.model.entity.UserAddress;
import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.model.response.SkuListBean;
import com.dordatra.android.presenter.AddressPresenterImpl;
import com.dordatra.android.presenter.order.OrderPresenter;
import com.dordatra.android.presenter.order.OrderPresenterImpl;
import com.dordatra.android.utils.CommonUtils;
import com.dordatra.android.utils.EventTracker;
import com.dordatra.android.view.activity.AddressListView;
import com.dordatra.android.view.activity.GoodsInfoActivity;
import com.dordatra.android.view.activity.ShopHomeActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the view for both the address presenter (onAddresses) and the order presenter
 * (showPostage, showOrderSubmitted, showUnsupportedAddress); both presenters are built with this
 * activity passed in.
 */
public class ExchangeSettleActivity extends BaseActivity implements AddressListView, OrderSettleView {
    /**
     * 商品
     */
    private SolrCommodity commodity;

    /**
     * The SKU being bought; its kb price and id drive the total, the postage request and order
     * creation, so the price and submit paths check it for null first.
     */
    private SkuBean sku;
    private TextView receiverText;
    private LinearLayout addressLayout;
    private TextView addressText;
    private ImageView arrowImage;
    private TextView addAddressText;

    /**
     * Currently selected delivery address, or null; null hides the receiver block, skips the
     * postage request and blocks submission.
     */
    private UserAddress address;
    private TextView totalPriceText;
    private OrderPresenter presenter;
    /**
     * Quantity to buy, read from the intent with a default of 1 when the extra is absent.
     */
    private int count;
    /**
     * Created on the first unsupported-address callback and reused on later ones.
     */
    private Dialog addressDialog;
    private ProductSkuAdapter skuAdapter;
    private ListView skuListView;
    private ImageView shopIcon;
    private TextView shopNameText;
    private ImageView productIcon;
    private TextView productNameText;
    private TextView skuNameText;
    private TextView countText;
    private TextView priceText;
    private TextView goodsCountText;
    private TextView smallPriceText;
    private TextView allPriceText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_settle);
        // Views must be bound before loadIntentData, which writes into them and calls
        // refreshAddress.
        initViews();
        loadIntentData();
    }

    private void initViews() {
        setLeftBar(R.drawable.consume_back_btn, "", true);
        setTitle(R.string.confirm_order);

        // The receiver, shop, product and submit areas all route their taps to this activity's
        // onClick.
        findViewById(R.id.layout_receiver_info).setOnClickListener(this);
        receiverText = (TextView) findViewById(R.id.tv_name_mobile);
        addressLayout = (LinearLayout) findViewById(R.id.layout_address);
        addressText = (TextView) findViewById(R.id.tv_address);
        arrowImage = (ImageView) findViewById(R.id.img_arrow);
        addAddressText = (TextView) findViewById(R.id.tv_add_address);

        findViewById(R.id.layout_shop).setOnClickListener(this);
        shopIcon = (ImageView) findViewById(R.id.img_shop_icon);
        shopNameText = (TextView) findViewById(R.id.tv_shop_name);
        productIcon = (ImageView) findViewById(R.id.img_icon);
        productNameText = (TextView) findViewById(R.id.tv_product_name);
        skuNameText = (TextView) findViewById(R.id.tv_sku_name);
        countText = (TextView) findViewById(R.id.tv_count);
        priceText = (TextView) findViewById(R.id.tv_price);
        totalPriceText = (TextView) findViewById(R.id.tv_total_price);
        goodsCountText = (TextView) findViewById(R.id.tv_goods_count);
        smallPriceText = (TextView) findViewById(R.id.tv_small_price);
        allPriceText = (TextView) findViewById(R.id.tv_all_price);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        findViewById(R.id.layout_product).setOnClickListener(this);
    }

    private void loadIntentData() {
        commodity = getIntent().getParcelableExtra("product");
        sku = getIntent().getParcelableExtra("sku");
        address = getIntent().getParcelableExtra("address");
        count = getIntent().getIntExtra("count", 1);

        // The presenter must exist before refreshAddress below, because requestPostage calls it
        // when an address was already passed in.
        presenter = new OrderPresenterImpl(this, this);
        if (address == null) {
            // With no address passed in, the user's saved addresses are loaded and arrive in
            // onAddresses, which picks one and calls refreshAddress again; this local presenter is
            // separate from the order presenter field.
            AddressPresenterImpl presenter = new AddressPresenterImpl(this, this);
            presenter.loadAddresses();
        }
        // Runs at once, so until the address list arrives the screen shows the no-address state
        // and a total without postage.
        refreshAddress();
        if (commodity != null && sku != null) {
            ApiClient.loadImage(shopIcon.getWidth(), shopIcon.getHeight(), shopIcon, ImageView.ScaleType.FIT_XY,
                    commodity.getShopLogo());
            shopNameText.setText(commodity.getShopName());
            ApiClient.loadImage(productIcon.getWidth(), productIcon.getHeight(), productIcon, ImageView.ScaleType.FIT_XY,
                    sku.getIcon());
            productNameText.setText(commodity.getProductName());
            String skuInfo = getIntent().getStringExtra("skuInfo");
            skuNameText.setText(skuInfo);
            countText.setText("x" + count);
            priceText.setText(CommonUtils.scalePrice("" + sku.getKbPrice()) + getString(R.string.kb_cn));
            goodsCountText.setText(String.format(getString(R.string.total_commodity), count));
            // These first totals leave out postage; showPostage later overwrites the same three
            // labels once the freight is known.
            String totalPrice = CommonUtils.scalePrice(calcTotalPrice().toPlainString()) + getString(R.string.kb_cn);
            totalPriceText.setText(totalPrice);
            allPriceText.setText(totalPrice);
            smallPriceText.setText(totalPrice);
        }
    }

    private void refreshAddress() {
        // Switches between the filled receiver block and the add-address prompt.
        if (address != null) {
            addAddressText.setVisibility(View.GONE);
            arrowImage.setVisibility(View.VISIBLE);
            receiverText.setVisibility(View.VISIBLE);
            addressText.setVisibility(View.VISIBLE);
            receiverText.setText(address.getReceiver() + " " + address.getPhoneNum());
            addressText.setText(address.getCityName() + " " + address.getAddrDetail());
        } else {
            addAddressText.setVisibility(View.VISIBLE);
            arrowImage.setVisibility(View.GONE);
            receiverText.setVisibility(View.GONE);
            addressText.setVisibility(View.GONE);
        }

        // Every address change requests postage again, so the totals follow the current address.
        requestPostage();
    }

    private void requestPostage() {
        if (commodity != null && sku != null) {
            // Without an address no postage can be requested, so the three total labels fall back
            // to the goods total.
            if (address == null) {
                String totalPrice = CommonUtils.scalePrice(calcTotalPrice().toString()) + getString(R.string.kb_cn);
                smallPriceText.setText(totalPrice);
                totalPriceText.setText(totalPrice);
                allPriceText.setText(totalPrice);
            } else {
                // Gson encodes a one-element list holding this SKU's id and the quantity as JSON;
                // the postage call takes that string together with the address id.
                List<SkuListBean> list = new ArrayList<>();
                SkuListBean skuBean = new SkuListBean();
                skuBean.setSkuId(sku.getSkuId());
                skuBean.setSkuNum(count);
                list.add(skuBean);
                Gson gson = new Gson();
                String itemList = gson.toJson(list, new TypeToken<List<SkuListBean>>() {
                }.getType());
                presenter.loadPostage(address.getId(), itemList);
            }
        }
    }

    /**
     * Rounds the unit price to 2 places half-up, multiplies it by count and rounds again; e.g.
     * price 10.5 and count 3 give 10.50 × 3 = 31.50. Requires sku to be non-null.
     */
    private BigDecimal calcTotalPrice() {
        return new BigDecimal(sku.getKbPrice()).setScale(2, BigDecimal.ROUND_HALF_UP)
                .multiply(new BigDecimal(count)).setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Submitting needs both a SKU and an address. A missing address shows a toast and
            // breaks out of the switch before the tracking call below, so this event is logged
            // only when an order is sent or when sku is null.
            case R.id.btn_submit:
                if (sku != null) {
                    if (address == null) {
                        Toast.makeText(this, R.string.address_empty, Toast.LENGTH_SHORT).show();
                        break;
                    }
                    submitOrder();
                }
                EventTracker.trackEvent(this, "placeorderID", null);
                break;
            // The title-bar back button asks for confirmation instead of leaving at once.
            case R.id.layout_bar_left:
                showExitDialog();
                EventTracker.trackEvent(this, "order_backID", null);
                break;
            case R.id.layout_receiver_info:
                // With no address the user goes to the add-address screen (request 101), otherwise
                // to the address list in selection mode (request 100); onActivityResult handles
                // both results.
                if (address == null) {
                    Intent intent0 = new Intent(this, MyInfoUpdateAddressActivity.class);
                    startActivityForResult(intent0, 101);
                } else {
                    Intent intent = new Intent(this, MyInfoUserAddressActivity.class);
                    intent.putExtra("selectAddress", true);
                    startActivityForResult(intent, 100);
                }
                EventTracker.trackEvent(this, "ConsigneeID", null);
                break;
            case R.id.layout_shop:
                // Shop and product navigation both need the commodity, so when it is null these
                // taps do nothing.
                if (commodity == null) {
                    break;
                }
                Intent intent = new Intent(this, ShopHomeActivity.class);
                intent.putExtra("id", commodity.getShopId());
                startActivity(intent);
                break;
            case R.id.layout_product:
                if (commodity == null) {
                    break;
                }
                Intent intent1 = new Intent(this, GoodsInfoActivity.class);
                intent1.putExtra("id", commodity.getProductId() + "");
                startActivity(intent1);
                break;
        }
    }

    /**
     * 显示跳出提示框
     */
    private void showExitDialog() {
        // Leave dismisses the dialog and finishes the activity; continue only dismisses it and
        // keeps the order screen open.
        final IosStyleDialog exitDialog = new IosStyleDialog(this);
        exitDialog.setTitleText(getString(R.string.order_exit_title));
        exitDialog.setLeftButton(R.string.leave, new IosStyleDialog.OnDialogClickListener() {
            @Override
            public void onClick2(Dialog dialog, View v) {
                dialog.dismiss();
                EventTracker.trackEvent(ExchangeSettleActivity.this, "leaveID", null);
                finish();
            }
        });
        exitDialog.setRightButton(R.string.continue_shopping, new IosStyleDialog.OnDialogClickListener() {
            @Override
            public void onClick2(Dialog dialog, View v) {
                dialog.dismiss();
                EventTracker.trackEvent(ExchangeSettleActivity.this, "continue_ShoppingID", null);
            }
        });
        exitDialog.show();
    }

    /**
     * 提交订单
     */
    private void submitOrder() {
        // The loading indicator stays up until showOrderSubmitted or showUnsupportedAddress hides
        // it. Callers must make sure address and sku are non-null, as onClick does.
        showLoading(null);
        presenter.createOrder(address.getId(), "" + sku.getSkuId(), "" + count);
    }

    @Override
    public void onAddresses(List<UserAddress> addresses) {
        // Takes the first address whose default flag equals "0", else the first one in the list; a
        // null or empty list leaves address unchanged and skips the refresh.
        if (addresses != null && addresses.size() > 0) {
            for (UserAddress a : addresses) {
                if ("0".equals(a.getDefaultAddress())) {
                    address = a;
                    break;
                }
            }
            if (address == null) {
                address = addresses.get(0);
            }
            refreshAddress();
        }
    }

    @Override
    public void showPostage(List<ShopPostageBean> list) {
        // With a list, the shown total is the goods total plus every bean's freight, rounded to 2
        // places after each addition. A null list falls back to the goods total.
        BigDecimal totalPrice = new BigDecimal(0);
        if (list != null) {
            totalPrice = totalPrice.add(calcTotalPrice());
            for (ShopPostageBean bean : list) {
                totalPrice = totalPrice.add(new BigDecimal(bean.getFreight())).setScale(2, BigDecimal.ROUND_HALF_UP);
            }
        } else {
            totalPrice = totalPrice.add(calcTotalPrice());
        }
        // All three labels get the same postage-inclusive value; e.g. goods of 31.50 plus freights
        // of 5 and 2.5 pass 39.00 to scalePrice.
        String postPrice = CommonUtils.scalePrice(totalPrice.toPlainString()) + getString(R.string.kb_cn);
        totalPriceText.setText(postPrice);
        allPriceText.setText(postPrice);
        smallPriceText.setText(postPrice);
    }

    @Override
    public void showOrderSubmitted(String orderNo, String kbAmount) {
        hideLoading();
        // Loading is hidden in either case, but only a non-null order number opens the result
        // screen, which receives the number and the kb amount; this screen then finishes.
        if (orderNo != null) {
            Intent intent = new Intent(this, ExchangeResultActivity.class);
            intent.putExtra("orderNo", orderNo);
            intent.putExtra("kbAmount", kbAmount);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void showUnsupportedAddress(List<Integer> unsupportedSkuIds) {
        hideLoading();
        // The dialog, its two buttons and the list adapter are built once; later calls only refill
        // the list and show the dialog again.
        if (addressDialog == null) {
            addressDialog = new Dialog(this, R.style.dialog_transparent);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_address_support, null);
            addressDialog.setContentView(view);
            view.findViewById(R.id.tv_update_address).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Choosing another address reuses request 100, so onActivityResult updates the
                    // address and requests postage again.
                    Intent intent = new Intent(ExchangeSettleActivity.this, MyInfoUserAddressActivity.class);
                    intent.putExtra("selectAddress", true);
                    startActivityForResult(intent, 100);
                    addressDialog.dismiss();
                }
            });
            view.findViewById(R.id.tv_turn_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addressDialog.dismiss();
                    finish();
                }
            });
            skuAdapter = new ProductSkuAdapter(this);
            skuListView = (ListView) view.findViewById(R.id.list_view);
            skuListView.setAdapter(skuAdapter);
        }
        // The dialog lists the one SKU being bought, built from the current sku, commodity and
        // count.
        List<ProductSkuBean> skus = new ArrayList<ProductSkuBean>();
        ProductSkuBean skuBean = new ProductSkuBean();
        skuBean.setIcon(sku.getIcon());
        skuBean.setProductId(commodity.getProductId());
        skuBean.setProductName(commodity.getProductName());
        skuBean.setSkuInfo(sku.getSpecificationOptions());
        skuBean.setNum(count);
        skuBean.setSkuId(sku.getSkuId());
        skuBean.setReturnKb(sku.getAward());
        skuBean.setPrice(sku.getPrice());
        skus.add(skuBean);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) skuListView.getLayoutParams();
        // The list height is 85dp per row, capped at 2 rows; with this single entry it is 85dp.
        layoutParams.height = (skus.size() <= 2 ? skus.size() : 2) * CommonUtils.dpToPx(85, this);
        skuListView.setLayoutParams(layoutParams);
        skuAdapter.setSkus(skus);
        // The window attributes are set after show(); they centre the dialog and make it as wide
        // as the screen minus 40dp.
        addressDialog.show();
        Window window = addressDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = getResources().getDisplayMetrics().widthPixels - CommonUtils.dpToPx(40, this);
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results leave the address as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100://选择地址
                    if (data != null) {
                        UserAddress oldAddress = address;
                        // A returned single entity takes priority; otherwise the returned list is
                        // searched for the previously chosen address id, falling back to its first
                        // entry.
                        address = data.getParcelableExtra("entity");
                        if (address != null) {
                            refreshAddress();
                            break;
                        }
                        List<UserAddress> addresses = data.getParcelableArrayListExtra("list");
                        UserAddress newAddress = null;
                        if (addresses != null && addresses.size() > 0) {
                            if (oldAddress != null) {
                                String id = oldAddress.getId();
                                for (int i = 0; i < addresses.size(); i++) {
                                    if (id.equals(addresses.get(i).getId())) {
                                        newAddress = addresses.get(i);
                                        break;
                                    }
                                }
                            }
                            if (newAddress == null) {
                                newAddress = addresses.get(0);
                            }
                        }
                        // If neither an entity nor a non-empty list came back, address becomes
                        // null and the screen shows the add-address prompt.
                        address = newAddress;
                        refreshAddress();
                    }
                    break;
                case 101://添加地址
                    if (data != null) {
                        // A null entity here also clears the address before the refresh.
                        address = data.getParcelableExtra("entity");
                        refreshAddress();
                    }
                    break;
            }
        }
    }

}
