/*
 * Lets the user choose between refund only and return with refund for one order item. It also
 * shows that item's icon, name, specs, quantity, price and reward. Both choices open
 * SSApplyActivity with the same order and item beans plus a type string, started with request code
 * 11. When that screen returns RESULT_OK, this activity passes RESULT_OK to its own caller and
 * closes, so the caller sees one result for the whole flow.
 */
package com.dordatra.android.view.activity.refund;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordatra.android.R;
import com.dordatra.android.controller.activity.BaseActivity;
import com.dordatra.android.model.entity.OrderBean;
import com.dordatra.android.model.entity.OrderItemListBean;
import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.utils.CommonUtils;

import java.math.BigDecimal;
import java.util.Map;

public class SSTypeActivity
        extends BaseActivity {

    private ImageView imgIcon;
    private TextView productNameText;
    private TextView skuText;
    private TextView numText;
    private TextView priceText;
    private TextView awardText;

    private OrderBean order;
    private OrderItemListBean orderItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ss_type);

        initViews();
        initData();
    }

    private void initViews() {
        setLeftBar(R.drawable.consume_back_btn, "", true);
        setTitle(R.string.apply_service);

        imgIcon = findViewById(R.id.img_icon);
        productNameText = findViewById(R.id.tv_product_name);
        skuText = findViewById(R.id.tv_sku_info);
        numText = findViewById(R.id.tv_num);
        priceText = findViewById(R.id.tv_price);
        awardText = findViewById(R.id.tv_award);

        findViewById(R.id.layout_refund).setOnClickListener(this);
        findViewById(R.id.layout_return).setOnClickListener(this);
    }

    private void initData() {
        // Both beans come from the caller as parcelable extras and are forwarded unchanged to
        // SSApplyActivity.
        order = getIntent().getParcelableExtra("orderBean");
        orderItem = getIntent().getParcelableExtra("orderItemListBean");

        // Without both beans the views keep their layout content, but the two choices can still be
        // tapped.
        if (order != null && orderItem != null) {
            ApiClient.loadImage(imgIcon.getWidth(), imgIcon.getHeight(), imgIcon,
                    ImageView.ScaleType.FIT_XY, orderItem.getProductIcon());
            productNameText.setText(orderItem.getProductName());

            Map<String, String> specMap = orderItem.getSpecMap();
            StringBuilder skuBuilder = new StringBuilder();
            if (specMap != null) {
                for (Map.Entry<String, String> sku : specMap.entrySet()) {
                    // A separator goes before every entry except the first. The result looks like
                    // "color:red;size:L", in the map's iteration order.
                    if (!TextUtils.isEmpty(skuBuilder.toString())) {
                        skuBuilder.append(";");
                    }
                    skuBuilder.append(sku.getKey() + ":" + sku.getValue());
                }
            }

            skuText.setText(skuBuilder.toString());

            int count = orderItem.getNum();
            numText.setText("x" + count);

            BigDecimal priceBig;
            // Order type 2 is priced from getKbPrice, and other orders from getSellPrice.
            if (order.getOrderType() == 2) {
                priceBig = new BigDecimal(orderItem.getKbPrice());
            } else {
                priceBig = new BigDecimal(orderItem.getSellPrice());
            }
            // The price is rounded to two places half-up, then trailing zeros are dropped. So
            // 10.50 shows as 10.5, and 10.00 becomes 1E+1, which toPlainString writes as "10".
            BigDecimal sellPrice = priceBig.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .stripTrailingZeros();

            // The same order-type test places the currency: the kb_cn suffix for type 2, the rmb
            // prefix otherwise. Type 2 shows no reward line.
            if (order.getOrderType() == 2) {
                priceText.setText(
                        CommonUtils.scalePrice(sellPrice.toPlainString())
                                + getString(R.string.kb_cn));
                awardText.setText("");

            } else {
                priceText.setText(getString(R.string.rmb)
                        + CommonUtils.scalePrice(sellPrice.toPlainString()));


                // The reward uses the same rounding as the price. A value that rounds to zero
                // leaves the reward line blank instead of showing 0.
                BigDecimal returnPriceBig = new BigDecimal(orderItem.getReturnKb());
                BigDecimal returnKb = returnPriceBig.setScale(2, BigDecimal.ROUND_HALF_UP)
                        .stripTrailingZeros();
                if (returnKb.doubleValue() == 0) {
                    awardText.setText("");
                } else {
                    awardText.setText(String.format(getString(R.string.award_kb),
                            CommonUtils.scalePrice(returnKb.toPlainString())));
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.layout_bar_left:
                finish();
                break;

            case R.id.layout_refund:
                Intent refundIntent = new Intent(this, SSApplyActivity.class);
                // "1" marks refund only and "2" marks return with refund. Both choices pass the
                // same beans and request code 11.
                refundIntent.putExtra("type", "1");
                refundIntent.putExtra("orderBean", order);
                refundIntent.putExtra("orderItemListBean", orderItem);
                startActivityForResult(refundIntent, 11);
                break;

            case R.id.layout_return:
                Intent returnIntent = new Intent(this, SSApplyActivity.class);
                returnIntent.putExtra("type", "2");
                returnIntent.putExtra("orderBean", order);
                returnIntent.putExtra("orderItemListBean", orderItem);
                startActivityForResult(returnIntent, 11);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result from the apply screen closes this chooser and reports OK upward.
        // Backing out of the apply screen keeps the user here to pick again.
        if (resultCode == Activity.RESULT_OK && requestCode == 11) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }
}
