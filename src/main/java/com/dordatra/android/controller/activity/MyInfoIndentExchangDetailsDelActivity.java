/*
 * Shows one exchange order's details with share, logistics and delete actions. onCreate runs
 * initViews, loadOrderFromIntent and bindDrawables in that order. initViews reads the "position"
 * extra, finds the price views and builds the share dialog. loadOrderFromIntent posts a detail
 * request only when the "orderBean" extra is present, and bindDrawables puts icons on the price
 * views. bindOrderDetail stores the fetched order in the order field, which the logistics tap
 * reads, then fills the labels and share content; deletion goes through a confirmation dialog and
 * confirmDelete, which posts an order update with type "2".
 */
package com.dordatra.android.controller.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dodola.rocoo.Hack;
import com.dordatra.android.R;
import com.dordatra.android.controller.custom.ActionDialog;
import com.dordatra.android.controller.custom.ShareHelper;
import com.dordatra.android.model.entity.OnlineOrderBean;
import com.dordatra.android.model.network.ApiRequest;
import com.dordatra.android.session.UserSession;
import com.dordatra.android.util.DrawableLoader;
import com.dordatra.android.util.FormatUtils;
import com.umeng.socialize.media.UMImage;

import java.util.TreeMap;

public class MyInfoIndentExchangDetailsDelActivity extends BaseActivity {

    /**
     * Unit price and total price labels. bindDrawables gives each a left-side icon and
     * bindOrderDetail sets their text.
     */
    private TextView priceView, totalPriceView;
    private ImageView addBgView;
    /**
     * Built once in initViews and reused. The right title bar button shows it and onResume
     * dismisses it.
     */
    private ActionDialog shareDialog;
    private View shareView;
    private Drawable blackCoinDrawable, currencyDrawable;
    int position;
    private ShareHelper shareHelper;
    /**
     * Order from the "orderBean" extra. Its id is the orderId of the detail and delete requests.
     */
    private OnlineOrderBean orderBean;
    /**
     * Fetched order, set at the start of bindOrderDetail. The logistics branch of onClick reads
     * its state and express URL.
     */
    private OnlineOrderBean order;

    public MyInfoIndentExchangDetailsDelActivity() {
        // References the hotfix Hack class
        Class<Hack> hackClass = Hack.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myinfo_indent_exchang_details_del);
        setLeftBar(R.drawable.consume_back_btn,"",true);
        setRightBar(R.drawable.activity_share,"",true);
        setTitle(R.string.indent_details);
        // bindDrawables must run after initViews, because it sets icons on priceView and
        // totalPriceView, which initViews assigns.
        initViews();
        loadOrderFromIntent();
        bindDrawables();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to the screen, for example from a share target, closes the share dialog if
        // it is still open.
        if (shareDialog.isShowing())
            shareDialog.dismiss();
    }

    /**
     * Loads the screen's images by name from DrawableLoader. It also assigns addBgView, which
     * bindOrderDetail hides when the order has no receive address.
     */
    private void bindDrawables() {
        findViewById(R.id.title_bottom_line).setBackgroundDrawable(DrawableLoader.getInstance().load("title_bottom_line"));
        addBgView = (ImageView) findViewById(R.id.consume_pay_add_bg);
        addBgView.setBackgroundDrawable(DrawableLoader.getInstance().load("consume_pay_add_bg"));
        ((ImageView) findViewById(R.id.consume_pay_next_btn)).setImageDrawable(DrawableLoader.getInstance().load("consume_pay_next_btn"));
        ((ImageView) findViewById(R.id.position_btn)).setImageDrawable(DrawableLoader.getInstance().load("position_btn"));
        blackCoinDrawable = DrawableLoader.getInstance().load("blackcoin");
        currencyDrawable = DrawableLoader.getInstance().load("consume_currency");
        // setCompoundDrawables draws each drawable within its own bounds, so the bounds are set to
        // the intrinsic size first. Without this the icons would have zero size.
        blackCoinDrawable.setBounds(0, 0, blackCoinDrawable.getIntrinsicWidth(), blackCoinDrawable.getIntrinsicHeight());
        currencyDrawable.setBounds(0, 0, currencyDrawable.getIntrinsicWidth(), currencyDrawable.getIntrinsicHeight());
        priceView.setCompoundDrawables(blackCoinDrawable, null, null, null);
        totalPriceView.setCompoundDrawables(currencyDrawable, null, null, null);
    }
    /**
     * Reads "position" (default -1) and starts the loading indicator. Any non-empty "show" extra
     * hides the delete button; an absent or empty one keeps it.
     */
    private void initViews() {
        showLoading(null);
        position = getIntent().getIntExtra("position", -1);

        if (!TextUtils.isEmpty(getIntent().getStringExtra("show"))) {
            findViewById(R.id.order_exchange_del).setVisibility(View.GONE);
        }
        priceView = (TextView) findViewById(R.id.order_ex_price);
        totalPriceView = (TextView) findViewById(R.id.exchange_price_count);
        shareDialog = new ActionDialog(this);
        // The dialog's content is the inflated dialog_order_share layout. Its four share buttons
        // route back to onClick.
        shareView = LayoutInflater.from(this).inflate(R.layout.dialog_order_share,null);
        shareDialog.setMessage(getString(R.string.share_mag));
        shareDialog.setContentView(shareView);
        shareView.findViewById(R.id.share_wx).setOnClickListener(MyInfoIndentExchangDetailsDelActivity.this);
        shareView.findViewById(R.id.share_moment).setOnClickListener(MyInfoIndentExchangDetailsDelActivity.this);
        shareView.findViewById(R.id.share_qq).setOnClickListener(MyInfoIndentExchangDetailsDelActivity.this);
        shareView.findViewById(R.id.share_sina).setOnClickListener(MyInfoIndentExchangDetailsDelActivity.this);
        // The helper starts with no order data. Its title, URL, content and image are set only in
        // bindOrderDetail.
        shareHelper = new ShareHelper(MyInfoIndentExchangDetailsDelActivity.this);
    }

    /**
     * A missing "orderBean" extra leaves orderBean null and skips the detail request entirely.
     */
    private void loadOrderFromIntent() {
        orderBean = (OnlineOrderBean) getIntent().getParcelableExtra("orderBean");
        if (orderBean!= null) {
            requestOrderDetail(orderBean);
        }
    }

    /**
     * One handler serves the two title bar ids, the four share buttons wired in initViews, the
     * logistics row and the delete button. Any other id is ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_bar_left:
                finish();
                break;
            case R.id.layout_bar_right:
                // Tapping again while the dialog is open does not show it a second time.
                if(!shareDialog.isShowing())
                    shareDialog.show();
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
            case R.id.logistics:
                // Logistics opens only for state strings exactly "2" or "3", read from the fetched order.
                if ("2".equals(order.getOrderState()) || "3".equals(order.getOrderState())) {
                    Intent intent = new Intent(MyInfoIndentExchangDetailsDelActivity.this, HtmlActivity.class);
                    intent.putExtra("url", order.getExpressUrl());
                    intent.putExtra("title", getString(R.string.logistics));
                    startActivity(intent);
                }
                break;
            case R.id.order_exchange_del:
                showDeleteDialog();
                break;
        }
    }
    /**
     * Builds a new confirmation dialog on each tap. Its cancel and confirm listeners are each
     * given this activity.
     */
    private void showDeleteDialog() {
        ActionDialog deleteDialog = new ActionDialog(this);
        deleteDialog.setMessage(R.string.is_order_del);
        deleteDialog.setCancelButton(R.string.cancel, new CancelDeleteListener(this));
        deleteDialog.setConfirmButton(R.string.btntext_delete,new ConfirmDeleteListener(this));
        deleteDialog.show();
    }
    /**
     * Shows the loading indicator and posts orderId with type "2" to updateOrderById, and
     * DeleteUpdateCallback receives the result. It is final and package-private, so code in the
     * same package can call it but subclasses cannot override it.
     */
    final void confirmDelete() {
        this.showLoading(null);
        ApiRequest model = new ApiRequest(new DeleteUpdateCallback(this));
        // A TreeMap keeps the parameters sorted by key, here in the order loginToken, orderId,
        // type, userId.
        TreeMap<String, String> param = new TreeMap<String, String>();
        param.put("loginToken", UserSession.getInstance().getLoginToken(this));
        param.put("userId", UserSession.getInstance().getUserId(this));
        param.put("orderId", orderBean.getId());
        param.put("type", "2");
        model.post(param, "orderMaster/order/updateOrderById");
    }

    /**
     * Posts the session's loginToken and userId, plus the given order's id, to getOrderDetailById.
     * DeleteOrderDetailCallback receives the result.
     */
    private void requestOrderDetail(OnlineOrderBean orderBean) {
        ApiRequest model = new ApiRequest(new DeleteOrderDetailCallback(this));
        TreeMap<String, String> param = new TreeMap<String, String>();
        param.put("loginToken", UserSession.getInstance().getLoginToken(this));
        param.put("userId", UserSession.getInstance().getUserId(this));
        param.put("orderId", orderBean.getId());
        model.post(param, "orderMaster/order/getOrderDetailById");
    }
    /**
     * Stores order first so that the logistics tap in onClick sees the same state shown here. It
     * then fills the labels, price and total, product image and share content. It is
     * package-private, so code in the same package can call it.
     */
    void bindOrderDetail(OnlineOrderBean order) {
        this.order = order;
        LinearLayout logisticLayout = (LinearLayout) findViewById(R.id.logistics);
        LinearLayout address = (LinearLayout) findViewById(R.id.layout_address);
        // An order with an empty receive address hides the logistics row, the address block, its
        // background and the option area. The remaining labels are still filled.
        if(TextUtils.isEmpty(order.getReceiveAddress())){
            logisticLayout.setVisibility(View.GONE);
            address.setVisibility(View.GONE);
            addBgView.setVisibility(View.GONE);
            findViewById(R.id.option).setVisibility(View.GONE);
        }
        // The listener is set even when the row was just hidden; a view that is GONE receives no
        // taps.
        logisticLayout.setOnClickListener(this);
        ((TextView)findViewById(R.id.commodity_type)).setText(order.getCommodityTags());
        // orderState must parse as an integer. States outside -1 and 1 to 7 leave the state labels
        // untouched.
        switch (Integer.parseInt(order.getOrderState())){
            // The time label takes modifyTime for -1 and 4 to 7, and deliveryTime for 3. States 1
            // and 2 leave the time label as the layout has it, and only state 1 recolours the
            // state label.
            case -1:
                ((TextView) findViewById(R.id.order_ex_del_state)).setText("已过期");
                ((TextView) findViewById(R.id.order_state)).setText("已过期");
                ((TextView) findViewById(R.id.order_ex_del_deliveryTime)).setText(FormatUtils.formatDate(order.getModifyTime()));
                break;
            case 1:
                ((TextView)findViewById(R.id.order_ex_del_state)).setText(R.string.wait_shipments);
                ((TextView)findViewById(R.id.order_ex_del_state)).setTextColor(getResources().getColor(R.color.exchange_amt_txt));
                ((TextView) findViewById(R.id.order_state)).setText(R.string.unfilled_order);
                break;
            case 2:
                ((TextView) findViewById(R.id.order_ex_del_state)).setText(R.string.consignment);
                ((TextView) findViewById(R.id.order_state)).setText("拣货完毕,已交付" + order.getExpressName());
                break;
            case 3:
                ((TextView)findViewById(R.id.order_ex_del_state)).setText(R.string.finish);
                ((TextView)findViewById(R.id.order_state)).setText(R.string.notice_of_delivery_paid);
                ((TextView) findViewById(R.id.order_ex_del_deliveryTime)).setText(FormatUtils.formatDate(order.getDeliveryTime()));
                break;
            case 4:
                ((TextView)findViewById(R.id.order_ex_del_state)).setText("已删除");
                ((TextView)findViewById(R.id.order_state)).setText("已删除");
                ((TextView)findViewById(R.id.order_ex_del_deliveryTime)).setText(FormatUtils.formatDate(order.getModifyTime()));
                break;
            case 5:
                ((TextView)findViewById(R.id.order_ex_del_state)).setText("退换货处理中");
                ((TextView)findViewById(R.id.order_state)).setText("退换货处理中");
                ((TextView)findViewById(R.id.order_ex_del_deliveryTime)).setText(FormatUtils.formatDate(order.getModifyTime()));
                break;
            case 6:
                ((TextView)findViewById(R.id.order_ex_del_state)).setText("退换货处理完成");
                ((TextView)findViewById(R.id.order_state)).setText("退换货处理完成");
                ((TextView)findViewById(R.id.order_ex_del_deliveryTime)).setText(FormatUtils.formatDate(order.getModifyTime()));
                break;
            case 7:
                ((TextView)findViewById(R.id.order_ex_del_state)).setText("退换货无效");
                ((TextView)findViewById(R.id.order_state)).setText("退换货无效");
                ((TextView)findViewById(R.id.order_ex_del_deliveryTime)).setText(FormatUtils.formatDate(order.getModifyTime()));
                break;
        }
        ((TextView) findViewById(R.id.order_ex_del_orderNo)).setText(order.getOrderNo());
        ((TextView)findViewById(R.id.order_ex_del_receiverName)).setText(order.getReceiverName());
        ((TextView)findViewById(R.id.order_ex_del_Phone)).setText(order.getPhoneNum());
        ((TextView) findViewById(R.id.order_ex_del_receiverAddress)).setText(getString(R.string.receiver_address_width_colon) +order.getReceiveAddress());
        ((TextView)findViewById(R.id.order_ex_del_proName)).setText(order.getProductName());
        priceView.setText(FormatUtils.formatPrice(order.getProductPrice()));
        ((TextView)findViewById(R.id.ex_del_proCount)).setText("x" + order.getProductCount());
        // The total is unit price times count, computed as a float, e.g. "12.5" and "3" give 37.5.
        // If either parse fails, the catch uses the unit price alone, or 0 when the price string
        // is empty. A non-empty price that is not a number throws again from the catch.
        float totalPrice = 0;
        try {
             totalPrice = Float.parseFloat(order.getProductPrice()) * Integer.parseInt(order.getProductCount());
        }catch (Exception e){
            totalPrice = TextUtils.isEmpty(order.getProductPrice()) ? 0 : Float.parseFloat(order.getProductPrice());
        }
        // Concatenating with "" turns the float into its Java string form, e.g. 37.5f becomes
        // "37.5", before formatPrice sees it.
        totalPriceView.setText(FormatUtils.formatPrice("" + totalPrice));
        ((TextView)findViewById(R.id.order_del_expressName)).setText(order.getExpressName());
        // The delete button is wired only here, so it responds only once an order has been bound.
        findViewById(R.id.order_exchange_del).setOnClickListener(this);
        // Loads the product logo into pro_logo, scaled with FIT_XY to fill the view.
        ApiRequest.loadImage(0, 0, (ImageView) findViewById(R.id.pro_logo), ImageView.ScaleType.FIT_XY, order.getProductLogo());

        shareHelper.setShareTitle(order.getShareTitle());
        shareHelper.setShareUrl(order.getShareUrl());
        shareHelper.setShareContent(order.getShareContent());
        // The share image URL is a fixed server prefix followed by the order's logo path.
        UMImage shareMedia = new UMImage(this,"http://fs2.example:8080/"+order.getProductLogo());
        shareHelper.setShareImage(shareMedia);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the references to the two icons loaded in bindDrawables.
        blackCoinDrawable = null;
        currencyDrawable = null;
    }
}
