/*
 * Shows one product order's details, fetched from getOrderDetailById using the id of the
 * OnlineOrderBean passed as the "orderBean" extra. onCreate creates the share dialog in initViews,
 * sends the request in loadOrder, and then applies themed images. showOrderDetails fills the views
 * from the order field, and only then enables the logistics and delete buttons and sets the share
 * content. Deleting goes through a confirmation dialog, and deleteOrder posts a type "2" update
 * for the order to updateOrderById.
 */
package com.dordatra.android.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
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

/**
 * 商品订单详情页
 *
 */
public class MyInfoIndentAwardActivity extends BaseActivity {

    /**
     * Not assigned in this class. showOrderDetails, the logistics click and deleteOrder all
     * read it, so it must be set before showOrderDetails runs.
     */
    OnlineOrderBean order;
    /**
     * Row position read from the "position" extra, or -1 if the extra is absent.
     */
    int position;
    private TextView deleteOrderView;
    /**
     * The bean passed in; only its id is used, to request the full details.
     */
    private OnlineOrderBean orderBean;
    /**
     * Built in initViews during onCreate; onResume calls isShowing on it and relies on that order
     * of calls.
     */
    private ActionDialog shareDialog;
    private View shareView;
    private ShareHelper shareHelper;

    public MyInfoIndentAwardActivity() {
        // Keeps a reference to the Rocoo hack class
        Class<Hack> hackClass = Hack.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.myinfo_indent_award_details);
        setLeftBar(R.drawable.consume_back_btn, "", true);
        setRightBar(R.drawable.activity_share, "", true);
        setTitle(R.string.indent_details);
        // initViews shows the loading indicator and creates the share dialog before loadOrder
        // sends the request.
        initViews();
        loadOrder();
        applyImages();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (shareDialog.isShowing()){
            shareDialog.dismiss();
        }
    }

    private void applyImages() {
    	findViewById(R.id.title_bottom_line).setBackgroundDrawable(DrawableLoader.getInstance().getDrawable("title_bottom_line"));
    	findViewById(R.id.consume_pay_add_bg).setBackgroundDrawable(
    			DrawableLoader.getInstance().getDrawable("consume_pay_add_bg"));
    	((ImageView)findViewById(R.id.nextImg)).setImageDrawable(
    			DrawableLoader.getInstance().getDrawable("consume_pay_next_btn"));
        ((ImageView)findViewById(R.id.position_btn)).setImageDrawable(
                DrawableLoader.getInstance().getDrawable("position_btn"));
    }

    private void initViews() {
        showLoading(null);
        position = getIntent().getIntExtra("position", -1);
        deleteOrderView = (TextView) findViewById(R.id.delete_order);

        // A non-empty "show" extra hides the delete button; INVISIBLE keeps the button's space in
        // the layout.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("show"))) {
            deleteOrderView.setVisibility(View.INVISIBLE);
        }
        shareHelper=new ShareHelper(this);
        shareDialog=new ActionDialog(this);
        shareView= LayoutInflater.from(this).inflate(R.layout.dialog_order_share, null);
        shareDialog.setTitleText(getString(R.string.share_mag));
        shareDialog.setContentView(shareView);
        shareView.findViewById(R.id.share_wx).setOnClickListener(this);
        shareView.findViewById(R.id.share_moment).setOnClickListener(this);
        shareView.findViewById(R.id.share_qq).setOnClickListener(this);
        shareView.findViewById(R.id.share_sina).setOnClickListener(this);

    }

    private void loadOrder() {
        // A missing "orderBean" extra leaves orderBean null, and getId then throws.
        orderBean=(OnlineOrderBean) getIntent().getParcelableExtra("orderBean");
        ApiRequest tmpApiRequest = new ApiRequest(new OrderDetailResponse(this));
        // The TreeMap keeps the parameters sorted by key: loginToken, orderId, userId.
        TreeMap<String, String> param = new TreeMap<String, String>();
        param.put("loginToken", UserSession.getInstance().getLoginToken(this));
        param.put("userId", UserSession.getInstance().getUserId(this));
        param.put("orderId", orderBean.getId());
        tmpApiRequest.request(param, "orderMaster/order/getOrderDetailById");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_bar_left:
                finish();
                break;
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
            case R.id.logistics:
            {
                // Only shipped ("2") or completed ("3") orders open the express tracking page in
                // HtmlActivity; in other states the tap does nothing. The listener is set only in
                // showOrderDetails, so order is read after the details are shown.
                if ("2".equals(order.getOrderState()) || "3".equals(order.getOrderState())){
                    Intent intent = new Intent(MyInfoIndentAwardActivity.this, HtmlActivity.class);
                    intent.putExtra("url", order.getExpressUrl());
                    intent.putExtra("title", getString(R.string.logistics));
                    startActivity(intent);
                }
            }
                break;
            case R.id.delete_order:
                confirmDelete();
                break;
        }
    }

    /**
     * Builds a new dialog on each delete tap, with the delete message and with cancel and delete
     * buttons handled by listener objects bound to this activity.
     */
    private void confirmDelete() {
        final ActionDialog Adialog = new ActionDialog(this);
        Adialog.setMessage(R.string.is_order_del);
        Adialog.setNegativeButton(R.string.cancel, new DeleteCancelListener(this));
        Adialog.setPositiveButton(R.string.btntext_delete, new DeleteConfirmListener(this));
        Adialog.show();
    }

    final void showOrderDetails() {
        // The logistics button responds only after the details are shown, because its listener is
        // set here.
        findViewById(R.id.logistics).setOnClickListener(this);

        // Integer.parseInt throws NumberFormatException on an empty or non-numeric state. States 1
        // to 7 each set the state label, the status line and the time: 1 (waiting for shipment)
        // uses the creation time, 2 (shipped) and 3 (finished) the delivery time, and 4 (deleted)
        // and 5 to 7 (return or exchange states) the modification time. Any other number leaves
        // these three views unchanged.
        switch (Integer.parseInt(order.getOrderState())) {
            case 1:
                ((TextView) findViewById(R.id.award_state)).setText(getString(R.string.wait_shipments));
                ((TextView) findViewById(R.id.award_state)).setTextColor(getResources().getColor(R.color.exchange_amt_txt));
                ((TextView) findViewById(R.id.order_state)).setText(R.string.unfilled_order);
                ((TextView) findViewById(R.id.award_time)).setText(FormatUtils.formatDateTime(order.getCreateTime()));
                break;
            case 2:
                ((TextView) findViewById(R.id.award_state)).setText(getString(R.string.shipments));
                ((TextView) findViewById(R.id.order_state)).setText("拣货完毕,已交付" + order.getExpressName());
                ((TextView) findViewById(R.id.award_time)).setText(FormatUtils.formatDateTime(order.getDeliveryTime()));
                break;
            case 3:
                ((TextView) findViewById(R.id.award_state)).setText(getString(R.string.finish));
                ((TextView) findViewById(R.id.order_state)).setText(R.string.notice_of_delivery_paid);
                ((TextView) findViewById(R.id.award_time)).setText(FormatUtils.formatDateTime(order.getDeliveryTime()));
                break;
            case 4:
                ((TextView) findViewById(R.id.award_state)).setText("已删除");
                ((TextView) findViewById(R.id.order_state)).setText("已删除");
                ((TextView) findViewById(R.id.award_time)).setText(FormatUtils.formatDateTime(order.getModifyTime()));
                break;
            case 5:
                ((TextView) findViewById(R.id.award_state)).setText("退换货处理中");
                ((TextView) findViewById(R.id.order_state)).setText("退换货处理中");
                ((TextView) findViewById(R.id.award_time)).setText(FormatUtils.formatDateTime(order.getModifyTime()));
                break;
            case 6:
                ((TextView) findViewById(R.id.award_state)).setText("退换货处理完成");
                ((TextView) findViewById(R.id.order_state)).setText("退换货处理完成");
                ((TextView) findViewById(R.id.award_time)).setText(FormatUtils.formatDateTime(order.getModifyTime()));
                break;
            case 7:
                ((TextView) findViewById(R.id.award_state)).setText("退换货无效");
                ((TextView) findViewById(R.id.order_state)).setText("退换货无效");
                ((TextView) findViewById(R.id.award_time)).setText(FormatUtils.formatDateTime(order.getModifyTime()));
                break;
            default:
                break;
        }
        ((TextView) findViewById(R.id.award_orderNo)).setText(order.getOrderNo());
        ((TextView) findViewById(R.id.award_receiverName)).setText(order.getReceiverName());
        ((TextView) findViewById(R.id.award_phone)).setText(order.getPhoneNum());
        ((TextView) findViewById(R.id.award_receiverAddress)).setText(getString(R.string.receiver_address_width_colon) + order.getReceiveAddress());
        ((TextView) findViewById(R.id.award_proName)).setText(order.getProductName());
        ((TextView) findViewById(R.id.award_price)).setText("参考价:￥" + FormatUtils.formatPrice(order.getProductPrice()));
        ((TextView) findViewById(R.id.award_count)).setText("x" + order.getProductCount());
        // An empty price or count is taken as 0; for example "12.5" x "2" gives 25.0, shown as "￥"
        // plus the formatted "25.0".
        double price = TextUtils.isEmpty(order.getProductPrice()) ? 0 : Double.parseDouble(order.getProductPrice());
        double countPrice = (TextUtils.isEmpty(order.getProductCount()) ? 0 : Integer.parseInt(order.getProductCount())) * price;
        ((TextView) findViewById(R.id.award_countPrice)).setText("￥" + FormatUtils.formatPrice(countPrice + ""));
        ((TextView) findViewById(R.id.award_express)).setText(order.getExpressName());

        // Delete is enabled only after the details are shown, since deleteOrder reads order.
        deleteOrderView.setOnClickListener(this);

        ApiRequest.loadImage(0, 0, (ImageView) findViewById(R.id.pro_logo), ImageView.ScaleType.FIT_XY, order.getProductLogo());


        shareHelper.setShareTitle(order.getShareTitle());
        shareHelper.setShareUrl(order.getShareUrl());
        shareHelper.setShareContent(order.getShareContent());
        // The share image URL is a fixed file-server prefix followed by the same product logo path
        // that loadImage used above.
        shareHelper.setShareImage(new UMImage(this, "http://fs2.files.example:8080/" + order.getProductLogo()));

    }

    /**
     * Shows the loading indicator and sends type "2" to updateOrderById for this order, while
     * MyInfoIndentActivity.updateOrder uses type "1" on the same endpoint. The response goes to
     * ReceiptUpdateResponse.
     */
    final void deleteOrder() {
        showLoading(null);
        ApiRequest tmpApiRequest = new ApiRequest(new ReceiptUpdateResponse(this));
        TreeMap<String, String> param = new TreeMap<String, String>();
        param.put("loginToken", UserSession.getInstance().getLoginToken(this));
        param.put("userId", UserSession.getInstance().getUserId(this));
        param.put("orderId", order.getId());
        param.put("type", "2");
        tmpApiRequest.request(param, "orderMaster/order/updateOrderById");
    }
}
