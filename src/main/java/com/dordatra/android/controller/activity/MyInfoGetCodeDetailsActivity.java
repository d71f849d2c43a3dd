/*
 * Shows the details of one exchange code and its order, fetched from the server using the id of
 * the ExchangeCodeBean passed as the "codeBean" intent extra. onCreate builds the share dialog,
 * sends the detail request, and only then loads the coin and currency drawables. showDetails fills
 * every field from exchangeCodeBean, registers the navigation click and gives shareHelper the
 * share title, URL, text and image. The title bar's right button opens the share dialog, whose
 * four buttons route through onClick to shareHelper, and the navigation button opens
 * MerchantMapActivity at the merchant's coordinates.
 */
package com.dordatra.android.controller.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dodola.rocoo.Hack;
import com.dordatra.android.R;
import com.dordatra.android.controller.custom.ActionDialog;
import com.dordatra.android.controller.custom.ShareHelper;
import com.dordatra.android.model.entity.ExchangeCodeBean;
import com.dordatra.android.model.network.ApiRequest;
import com.dordatra.android.session.UserSession;
import com.dordatra.android.util.DrawableLoader;
import com.dordatra.android.util.FormatUtils;
import com.umeng.socialize.media.UMImage;

import java.util.TreeMap;

/**
 * Detailed exchange code information
 */
public class MyInfoGetCodeDetailsActivity extends BaseActivity {
	/**
	 * Not assigned in this class; showDetails and the navigation click both read it, so it must
	 * hold the loaded details before showDetails runs.
	 */
	ExchangeCodeBean exchangeCodeBean;

    private Drawable blackCoinDrawable;  //金币
    /**
     * Drawn beside the total price when the payment type is "0"; cleared in onDestroy together
     * with blackCoinDrawable.
     */
    private Drawable currencyDrawable;
    /**
     * Assigned in showDetails, where its label switches between the exchange and sec-kill
     * total-price strings depending on the payment type.
     */
    private TextView totalPriceView;  //总价
    /**
     * Created in initShareDialog during onCreate; onResume and onClick call isShowing on it, so it
     * must exist before onResume, which onCreate ensures.
     */
    private ActionDialog shareDialog;
    private View shareView;
    /**
     * Receives the share title, URL, text and image in showDetails; the four share buttons in
     * shareView call its share methods.
     */
    private ShareHelper shareHelper;

    public MyInfoGetCodeDetailsActivity() {
        // Keeps a reference to the Rocoo hack class
        Class<Hack> hackClass = Hack.class;
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myinfo_getcode_details);
		setTitleText("详情");
		setLeftBar(R.drawable.consume_back_btn, "", true);
        setRightBar(R.drawable.activity_share, "", true);
        // The share dialog is built here because onResume, which runs right after onCreate, reads
        // shareDialog.
        initShareDialog();
        // Shows the loading indicator and sends the detail request; the drawables below are loaded
        // after the request has been sent.
        loadExchangeCodeDetail();

        initDrawables();

	}

    @Override
    protected void onResume() {
        super.onResume();
        // Closes the share dialog each time the screen returns to the foreground, for example on
        // coming back from a share target.
        if (shareDialog.isShowing()){
            shareDialog.dismiss();
        }
    }

    private void initShareDialog() {
        shareDialog = new ActionDialog(this);
        shareView = LayoutInflater.from(this).inflate(R.layout.dialog_order_share, null);
        shareDialog.setTitleText(getString(R.string.share_mag));
        shareDialog.setContentView(shareView);
        // Each of the four share buttons reports to this activity's onClick, which dispatches on
        // the button's id.
        shareView.findViewById(R.id.share_wx).setOnClickListener(this);
        shareView.findViewById(R.id.share_moment).setOnClickListener(this);
        shareView.findViewById(R.id.share_qq).setOnClickListener(this);
        shareView.findViewById(R.id.share_sina).setOnClickListener(this);
        shareHelper=new ShareHelper(this);
    }

    private void initDrawables() {
    	findViewById(R.id.title_bottom_line).setBackgroundDrawable(DrawableLoader.getInstance().getDrawable("title_bottom_line"));
        ((ImageView) findViewById(R.id.position_btn)).setImageDrawable(
                DrawableLoader.getInstance().getDrawable("position_btn")
        );
        ((ImageView) findViewById(R.id.consume_pay_next_btn)).setImageDrawable(
                DrawableLoader.getInstance().getDrawable("consume_pay_next_btn")
        );
        blackCoinDrawable = DrawableLoader.getInstance().getDrawable("blackcoin");
        // Bounds are set to the intrinsic size because setCompoundDrawables draws a drawable at
        // its own bounds, and with empty bounds nothing visible is drawn.
        blackCoinDrawable.setBounds(0, 0, blackCoinDrawable.getIntrinsicWidth(),
                blackCoinDrawable.getIntrinsicHeight());

        currencyDrawable = DrawableLoader.getInstance().getDrawable("consume_currency");
        currencyDrawable.setBounds(0, 0, currencyDrawable.getIntrinsicWidth(),
                currencyDrawable.getIntrinsicHeight());
    }

    private void loadExchangeCodeDetail() {
        showLoading(null);
        // Only the id of the passed bean is used; a missing "codeBean" extra leaves codeBean null,
        // and getId then throws.
        ExchangeCodeBean codeBean = (ExchangeCodeBean) getIntent().getParcelableExtra("codeBean");
        ApiRequest tmpApiRequest = new ApiRequest(new ExchangeDetailCallback(this));
        // The parameters go in a TreeMap, so they are kept sorted by key: loginToken, orderId,
        // userId.
        TreeMap<String, String> param = new TreeMap<String, String>();
        param.put("loginToken", UserSession.getInstance().getLoginToken(this));
        param.put("userId", UserSession.getInstance().getUserId(this));
        param.put("orderId", codeBean.getId());
        tmpApiRequest.request(param, "orderMaster/order/getExchangeCodeDetail");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_bar_left:
                finish();
                break;
            // Opens the share dialog only if it is not already visible, so a repeated tap has no
            // effect.
            case R.id.layout_bar_right:
                if (!shareDialog.isShowing()){
                    shareDialog.show();
                }
                break;
            case R.id.share_wx:
                shareHelper.shareToWechat();
                break;
            case R.id.share_moment:
                shareHelper.shareToWechatCircle();
                break;
            case R.id.share_qq:
                shareHelper.shareToQQ();
                break;
            case R.id.share_sina:
                shareHelper.shareToSina();
                break;
            // The navigation listener is registered only in showDetails, so this case reads
            // exchangeCodeBean after the details have been shown.
            case R.id.navigation: {

                final Intent intent = new Intent(this, MerchantMapActivity.class);
                intent.putExtra("lat", exchangeCodeBean.getLat());
                intent.putExtra("lng", exchangeCodeBean.getLng());
                intent.putExtra("mode", "");
                intent.putExtra("address", exchangeCodeBean.getAddress());
                startActivity(intent);
                break;
            }
        }
    }

    /**
     * 显示商家码详情信息
     */
    final void showDetails() {
        ((TextView)findViewById(R.id.consume_exchange_code)).setText(exchangeCodeBean.getExchangeCode());
        ((TextView)findViewById(R.id.commodity_type)).setText(exchangeCodeBean.getCommodityTag());
        ((TextView)findViewById(R.id.consume_exchange_time)).setText(FormatUtils.formatDate(exchangeCodeBean.getExpirationTime()));

        // Maps the usage state: "1" used, "2" unused (in the exchange amount color), "-1" expired;
        // any other value leaves the view's layout text.
        if ("1".equals(exchangeCodeBean.getOnState())){
            ((TextView)findViewById(R.id.consume_onState)).setText("已使用");
        }else if("2".equals(exchangeCodeBean.getOnState())){
            ((TextView)findViewById(R.id.consume_onState)).setText("未使用");
            ((TextView)findViewById(R.id.consume_onState)).setTextColor(getResources().getColor(R.color.exchange_amt_txt));
        }else if("-1".equals(exchangeCodeBean.getOnState())){
            ((TextView)findViewById(R.id.consume_onState)).setText("已过期");
        }
        ((TextView)findViewById(R.id.consume_district)).setText(exchangeCodeBean.getDistrictName());
        ((TextView)findViewById(R.id.consume_merchant)).setText(exchangeCodeBean.getMerchantName());

        ((TextView)findViewById(R.id.consume_orderNo)).setText(exchangeCodeBean.getOrderNo());

        TextView tmpView = (TextView) findViewById(R.id.consume_orderState);
        // Maps the order state: "1" not shipped (highlighted), "2" shipped, "3" completed, "-1"
        // expired, "-2" deleted; other values leave the text as it is.
        if ("1".equals(exchangeCodeBean.getOrderState())){
            tmpView.setText("未发货");
            tmpView.setTextColor(getResources().getColor(R.color.exchange_amt_txt));
        }else if("2".equals(exchangeCodeBean.getOrderState())){
            tmpView.setText("已发货");
        }else if("3".equals(exchangeCodeBean.getOrderState())){
            tmpView.setText("已完成");
        }else if("-1".equals(exchangeCodeBean.getOrderState())){
            tmpView.setText("已过期");
        }else if("-2".equals(exchangeCodeBean.getOrderState())){
            tmpView.setText("已删除");
        }
        TextView consumePrice = (TextView) findViewById(R.id.consume_price);
        ((TextView)findViewById(R.id.consume_proName)).setText(exchangeCodeBean.getProductName());
        ((TextView)findViewById(R.id.consume_proCount)).setText("x" + exchangeCodeBean.getProductCount());
        // Price and count are parsed with no empty check, unlike the award detail screen, so an
        // empty or non-numeric value throws NumberFormatException. Example: price "12.5" and count
        // "3" give 37.5, which is formatted from the string "37.5".
        double price = Double.parseDouble(exchangeCodeBean.getProductPrice());
        double countPrice = Integer.parseInt(exchangeCodeBean.getProductCount()) * price;
        TextView tvCountPrice = (TextView) findViewById(R.id.consume_count_price);
        TextView tvpaymentType = (TextView) findViewById(R.id.consume_paymentType);
        totalPriceView = (TextView) findViewById(R.id.total_price);

        // Type "0" shows KB, with the coin icon on the unit price and the currency icon on the
        // total. Types "1", "2" and "3" (Alipay, WeChat, UnionPay) put the rmb string before both
        // amounts and show no icon. Any other type leaves the payment, price and total views
        // untouched.
        if ("0".equals(exchangeCodeBean.getPaymentType())) {
            tvpaymentType.setText("KB支付");
            consumePrice.setText(FormatUtils.formatPrice(exchangeCodeBean.getProductPrice()));
            consumePrice.setCompoundDrawables(blackCoinDrawable, null, null, null);
            tvCountPrice.setText(FormatUtils.formatPrice(countPrice + ""));
            tvCountPrice.setCompoundDrawables(currencyDrawable, null, null, null);
            totalPriceView.setText(R.string.exchange_total_price);
        } else if ("1".equals(exchangeCodeBean.getPaymentType())) {
            tvpaymentType.setText("支付宝");
            consumePrice.setText(getString(R.string.rmb)+FormatUtils.formatPrice(exchangeCodeBean.getProductPrice()));
            tvCountPrice.setText(getString(R.string.rmb) + FormatUtils.formatPrice(countPrice + ""));
            totalPriceView.setText(R.string.sec_kill_total_price);
        } else if ("2".equals(exchangeCodeBean.getPaymentType())) {
            tvpaymentType.setText("微信");
            consumePrice.setText(getString(R.string.rmb)+FormatUtils.formatPrice(exchangeCodeBean.getProductPrice()));
            tvCountPrice.setText(getString(R.string.rmb) + FormatUtils.formatPrice(countPrice + ""));
            totalPriceView.setText(R.string.sec_kill_total_price);
        } else if ("3".equals(exchangeCodeBean.getPaymentType())) {
            tvpaymentType.setText("银联");
            consumePrice.setText(getString(R.string.rmb)+FormatUtils.formatPrice(exchangeCodeBean.getProductPrice()));
            tvCountPrice.setText(getString(R.string.rmb) + FormatUtils.formatPrice(countPrice + ""));
            totalPriceView.setText(R.string.sec_kill_total_price);
        }

        ((TextView)findViewById(R.id.consume_pickUpWay)).setText(exchangeCodeBean.getPickUpWay());
        TextView invoiceView = (TextView) findViewById(R.id.consume_hasInvoice);
        // Invoice "1" shows that an invoice is issued and "2" that none is; any other value leaves
        // the layout text.
        if ("1".equals(exchangeCodeBean.getHasInvoice())){
            invoiceView.setText("开");
        }else if("2".equals(exchangeCodeBean.getHasInvoice())){
            invoiceView.setText("不开发票");
        }

        ApiRequest.loadImage(0, 0, (ImageView) findViewById(R.id.pro_logo), ImageView.ScaleType.FIT_XY, exchangeCodeBean.getProductLogo());

        findViewById(R.id.navigation).setOnClickListener(this);

        shareHelper.setShareTitle(exchangeCodeBean.getShareTitle());
        shareHelper.setShareUrl(exchangeCodeBean.getShareUrl());
        shareHelper.setShareContent(exchangeCodeBean.getShareContent());
        // The share image URL is a fixed file-server prefix followed by the same product logo path
        // that loadImage used above.
        shareHelper.setShareImage(new UMImage(this, "http://fs2.files.example:8080/" + exchangeCodeBean.getProductLogo()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the drawable references once the activity is destroyed.
        blackCoinDrawable = null;
        currencyDrawable = null;
    }
}
