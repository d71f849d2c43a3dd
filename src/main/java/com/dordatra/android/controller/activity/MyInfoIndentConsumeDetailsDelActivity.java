/*
 * Shows the same kind of order detail as the receipt screen, but offers a delete action. It
 * fetches the order named by the intent's "orderBean" id, fills a differently named set of views,
 * and offers sharing, logistics and deletion. onCreate creates the share dialog and ShareHelper
 * before the request goes out, so bindOrderDetail can pass the share fields to it. The loaded
 * order is kept in the order field that onClick and deleteOrder read, so both need a successful
 * load first. A confirmed delete posts type "2" to the update endpoint and finishes with result
 * code 100 and the caller's position.
 */
package com.dordatra.android.controller.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dodola.rocoo.Hack;
import com.dordatra.android.R;
import com.dordatra.android.controller.custom.ActionDialog;
import com.dordatra.android.controller.custom.ShareHelper;
import com.dordatra.android.model.entity.OnlineOrderBean;
import com.dordatra.android.model.network.ApiRequest;
import com.dordatra.android.model.network.ParseResult;
import com.dordatra.android.model.network.ResponseListener;
import com.dordatra.android.session.UserSession;
import com.dordatra.android.util.DrawableLoader;
import com.dordatra.android.util.FormatUtils;

import java.util.TreeMap;

/**
 * 订单详情页面: 分享、查看物流、删除订单 (delete_order)
 */
public class MyInfoIndentConsumeDetailsDelActivity extends BaseActivity {

    /**
     * Order returned by the detail request; null until that request succeeds, then read by the
     * view binding, the logistics click and the delete request.
     */
    OnlineOrderBean order;
    /**
     * Index from the caller, or -1 if none. It is returned as "position" after a successful delete.
     */
    int position;
    /**
     * Intent parcel used only for its id in the detail request.
     */
    private OnlineOrderBean orderBean;
    private ActionDialog shareDialog;
    private View shareDialogView;
    private ShareHelper shareHelper;

    public MyInfoIndentConsumeDetailsDelActivity() {
        Class<Hack> hackClass = Hack.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myinfo_indent_consume_details_del);
        setLeftBar(R.drawable.consume_back_btn, "", true);
        setRightBar(R.drawable.activity_share, "", true);
        setTitle(R.string.indent_details);
        // Runs before loadOrderDetail so shareHelper exists when bindOrderDetail hands it the
        // share fields. Unlike the receipt screen, no loading indicator is started for the detail
        // load.
        initShareDialog();
        loadOrderDetail();
        applyDrawables();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Dismisses the share dialog each time the screen resumes, such as after coming back from
        // a share target; shareDialog is built in onCreate, so it is set by then.
        if (shareDialog.isShowing()){
            shareDialog.dismiss();
        }
    }

    private void applyDrawables() {
        // The drawables come from DrawableLoader by name and are applied after the detail request
        // has been sent.
        findViewById(R.id.title_bottom_line).setBackgroundDrawable(DrawableLoader.getInstance().getDrawable("title_bottom_line"));
        findViewById(R.id.consume_pay_add_bg).setBackgroundDrawable(DrawableLoader.getInstance().getDrawable("consume_pay_add_bg"));
        ((ImageView) findViewById(R.id.consume_pay_next_btn)).setImageDrawable(DrawableLoader.getInstance().getDrawable("consume_pay_next_btn"));
        ((ImageView) findViewById(R.id.position_btn)).setImageDrawable(DrawableLoader.getInstance().getDrawable("position_btn"));
    }
    private void initShareDialog() {
        String tag = getIntent().getStringExtra("show");
        // Any non-empty "show" extra hides the delete button; bindOrderDetail still sets its
        // listener, but a view set to GONE receives no clicks.
        if(!TextUtils.isEmpty(tag)){
            findViewById(R.id.delete_order).setVisibility(View.GONE);
        }
        shareDialog = new ActionDialog(this);
        shareDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_order_share,null);
        shareDialog.setMessageText(getString(R.string.share_mag));
        shareDialog.setContentView(shareDialogView);
        // All four share targets report to onClick, which maps the view id to the matching
        // ShareHelper call.
        shareDialogView.findViewById(R.id.share_wx).setOnClickListener(this);
        shareDialogView.findViewById(R.id.share_moment).setOnClickListener(this);
        shareDialogView.findViewById(R.id.share_qq).setOnClickListener(this);
        shareDialogView.findViewById(R.id.share_sina).setOnClickListener(this);
        shareHelper = new ShareHelper(this);
    }

    /**
     * 请求订单详情
     */
    private void loadOrderDetail() {
        // Defaults to -1 when the caller passed no index; deleteOrder returns it unchanged.
        position=getIntent().getIntExtra("position",-1);
        orderBean = getIntent().getParcelableExtra("orderBean");
        ApiRequest request = new ApiRequest(new ResponseListener() {

            @Override
            public void onSuccess(ParseResult result) {
                // Result codes "2" and "3" attach the logistics listener early. bindOrderDetail
                // attaches it again for every loaded order, and onClick opens logistics only for
                // order states "2" and "3".
                if("2".equals(result.code) || "3".equals(result.code)){
                    findViewById(R.id.logistics).setOnClickListener(MyInfoIndentConsumeDetailsDelActivity.this);
                }
                // This path makes no hideLoading call, because no indicator was shown for the
                // detail load.
                order = (OnlineOrderBean) result.data;
                bindOrderDetail();
            }

            @Override
            public void onFailed(ParseResult result) {
                hideLoading();
                Toast.makeText(MyInfoIndentConsumeDetailsDelActivity.this, result.error, Toast.LENGTH_SHORT).show();
            }
        });
        TreeMap<String,String> params=new TreeMap<String,String>();
        params.put("loginToken",UserSession.getInstance().getLoginToken(this));
        params.put("userId", UserSession.getInstance().getUserId(this));
        // The intent must carry an "orderBean" parcel; its id selects the order the server
        // returns.
        params.put("orderId", orderBean.getId());
        request.send(params,"orderMaster/order/getOrderDetailById");
    }


    @Override
    public void onClick(View v) {
        // One handler serves the title bars, the share targets, the logistics row and the delete
        // button, dispatched by view id.
        switch (v.getId()) {
            case R.id.layout_bar_left:
                finish();
                break;
            case R.id.layout_bar_right:
                // Calls show only when the dialog is not already up.
                if (!shareDialog.isShowing()) {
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
                // Opens the express URL in HtmlActivity only for order states "2" and "3"; any
                // other state ignores the tap. order is set because the listener is attached only
                // from the success callback.
                if ("2".equals(order.getOrderState())||"3".equals(order.getOrderState())) {
                    Intent intent=new Intent(this,HtmlActivity.class);
                    intent.putExtra("url",order.getExpressUrl());
                    intent.putExtra("title",getString(R.string.logistics));
                    startActivity(intent);
                }
                break;
            case R.id.delete_order:
                // The delete listener is attached only in bindOrderDetail, so order is loaded by
                // the time this runs.
                showDeleteConfirmDialog();
                break;
        }
    }

    /**
     * 显示删除订单的对话框
     */
    private void showDeleteConfirmDialog() {
        // A new dialog for each tap. Cancel only dismisses; confirm dismisses and then calls
        // deleteOrder.
        ActionDialog dialog = new ActionDialog(this);
        dialog.setMessageResource(R.string.is_order_del);
        dialog.setCancelButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.setConfirmButton(R.string.btntext_delete, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                deleteOrder();
            }
        });
        dialog.show();
    }

    /**
     * 请求删除订单
     */
    final void deleteOrder() {
        // The indicator is hidden only on failure; on success the activity finishes instead.
        showLoading(null);
        ApiRequest request = new ApiRequest(new ResponseListener() {

            @Override
            public void onSuccess(ParseResult result) {
                Toast.makeText(MyInfoIndentConsumeDetailsDelActivity.this, R.string.is_order_del_success, Toast.LENGTH_SHORT).show();
                Intent intent=new Intent();
                // The caller's index, or -1 if none was passed.
                intent.putExtra("position",position);
                // Result code 100 marks a deletion; the receipt screen returns 200 with the same
                // "position" extra.
                setResult(100,intent);
                finish();
            }

            @Override
            public void onFailed(ParseResult result) {
                hideLoading();
                Toast.makeText(MyInfoIndentConsumeDetailsDelActivity.this, result.error, Toast.LENGTH_SHORT).show();
            }
        });
        TreeMap<String,String> params=new TreeMap<String,String>();
        params.put("loginToken",UserSession.getInstance().getLoginToken(this));
        params.put("userId", UserSession.getInstance().getUserId(this));
        params.put("orderId", order.getId());
        // A type of "2" on updateOrderById requests deletion; the receipt screen sends "1" to the
        // same endpoint.
        params.put("type", "2");
        request.send(params,"orderMaster/order/updateOrderById");
    }

    /**
     * 绑定订单详情
     */
    final void bindOrderDetail() {
        ((TextView) findViewById(R.id.commodity_type)).setText(order.getCommodityTags());
        // The order state is parsed as an integer, so a non-numeric value throws
        // NumberFormatException, and values outside these cases leave the state views with their
        // layout text. Times differ from the receipt screen: states 1 and 2 set none, 3 shows the
        // delivery time, and -1 and 4 to 7 the modify time.
        switch (Integer.parseInt(order.getOrderState())) {
            case 1:
                ((TextView) findViewById(R.id.consume_del_onstate)).setText(getString(R.string.wait_shipments));
                ((TextView) findViewById(R.id.consume_del_onstate)).setTextColor(getResources().getColor(R.color.exchange_amt_txt));
                ((TextView) findViewById(R.id.order_state)).setText(R.string.unfilled_order);
                break;
            case 2:
                ((TextView) findViewById(R.id.consume_del_onstate)).setText(getString(R.string.consignment));
                ((TextView) findViewById(R.id.order_state)).setText("拣货完毕,已交付"+order.getExpressName());
                break;
            case 3:
                ((TextView) findViewById(R.id.consume_del_onstate)).setText(getString(R.string.finish));
                ((TextView) findViewById(R.id.order_state)).setText(R.string.notice_of_delivery_paid);
                ((TextView) findViewById(R.id.consume_del_time)).setText(FormatUtils.formatTime(order.getDeliveryTime()));
                break;
            case -1:
                ((TextView) findViewById(R.id.consume_del_onstate)).setText("已过期");
                ((TextView) findViewById(R.id.order_state)).setText("已过期");
                ((TextView) findViewById(R.id.consume_del_time)).setText(FormatUtils.formatTime(order.getModifyTime()));
                break;
            case 4:
                ((TextView) findViewById(R.id.consume_del_onstate)).setText("已删除");
                ((TextView) findViewById(R.id.order_state)).setText("已删除");
                ((TextView) findViewById(R.id.consume_del_time)).setText(FormatUtils.formatTime(order.getModifyTime()));
                break;
            case 5:
                ((TextView) findViewById(R.id.consume_del_onstate)).setText("退换货处理中");
                ((TextView) findViewById(R.id.order_state)).setText("退换货处理中");
                ((TextView) findViewById(R.id.consume_del_time)).setText(FormatUtils.formatTime(order.getModifyTime()));
                break;
            case 6:
                ((TextView) findViewById(R.id.consume_del_onstate)).setText("退换货处理完成");
                ((TextView) findViewById(R.id.order_state)).setText("退换货处理完成");
                ((TextView) findViewById(R.id.consume_del_time)).setText(FormatUtils.formatTime(order.getModifyTime()));
                break;
            case 7:
                ((TextView) findViewById(R.id.consume_del_onstate)).setText("退换货无效");
                ((TextView) findViewById(R.id.order_state)).setText("退换货无效");
                ((TextView) findViewById(R.id.consume_del_time)).setText(FormatUtils.formatTime(order.getModifyTime()));
                break;
        }
        // Attached for every loaded order; onClick decides by state whether the tap does anything.
        findViewById(R.id.logistics).setOnClickListener(this);
        ((TextView) findViewById(R.id.consume_del_order)).setText(order.getOrderNo());
        String hasInvoice = order.getHasInvoice();
        // A hasInvoice of "1" fills the invoice type ("1" personal, "2" company) and title and
        // reveals their rows. A value of "2" writes the no-invoice text into the bill view. Any
        // other value leaves the layout as it is.
        if("1".equals(hasInvoice)){
            if("1".equals(order.getInvoiceType())){
                ((TextView) findViewById(R.id.bill_type)).setText(getString(R.string.personal));
            }else if ("2".equals(order.getInvoiceType())){
                ((TextView) findViewById(R.id.bill_type)).setText(getString(R.string.company));
            }
            ((TextView) findViewById(R.id.bill_title)).setText(order.getInvoiceTitle());
            findViewById(R.id.item_liner).setVisibility(View.VISIBLE);
            findViewById(R.id.item_liner1).setVisibility(View.VISIBLE);
            findViewById(R.id.bill_types).setVisibility(View.VISIBLE);
            findViewById(R.id.bill_titles).setVisibility(View.VISIBLE);
        }else if ("2".equals(hasInvoice)){
            ((TextView) findViewById(R.id.consume_del_bill)).setText(getString(R.string.un_invoice));
        }

        ((TextView) findViewById(R.id.consume_del_receiverName)).setText(order.getReceiverName());
        ((TextView) findViewById(R.id.consumen_del_phone)).setText(order.getPhoneNum());
        ((TextView) findViewById(R.id.consume_del_receiverAddress)).setText(getString(R.string.receiver_address_width_colon) + order.getReceiveAddress());
        ((TextView) findViewById(R.id.consume_del_proName)).setText(order.getProductName());
        ((TextView) findViewById(R.id.consume_del_price)).setText(getString(R.string.rmb) + FormatUtils.formatPrice(order.getProductPrice()));
        ((TextView) findViewById(R.id.consumen_del_count)).setText("x"+order.getProductCount());
        // An empty price or count string is taken as 0. Example: "12.5" times 3
        // gives 37.5, which becomes "37.5". An integral total such as 10.0 times 2 becomes "20.0"
        // before formatting.
        double productPrice = TextUtils.isEmpty(order.getProductPrice()) ? 0 : Double.parseDouble(order.getProductPrice());
        // TextUtils.isEmpty also treats null as empty, so a missing count gives a total of 0. A
        // non-integer count such as "2.0" still throws NumberFormatException.
        int productCount = TextUtils.isEmpty(order.getProductCount()) ? 0 : Integer.parseInt(order.getProductCount());
        double countPrice = productPrice * productCount;
        ((TextView) findViewById(R.id.consumen_del_Countprice)).setText(getString(R.string.rmb) + FormatUtils.formatPrice(countPrice + ""));
        // Payment types 0 to 3 map to their labels; any other value leaves the pay-type view
        // unset, and a non-numeric type throws.
        switch (Integer.parseInt(order.getPaymentType())) {
            case 0:
                ((TextView) findViewById(R.id.consumen_del_paytype)).setText(getString(R.string.kb_pay));
                break;
            case 1:
                ((TextView) findViewById(R.id.consumen_del_paytype)).setText(getString(R.string.ali_pay));
                break;
            case 2:
                ((TextView) findViewById(R.id.consumen_del_paytype)).setText(getString(R.string.wx_pay));
                break;
            case 3:
                ((TextView) findViewById(R.id.consumen_del_paytype)).setText(getString(R.string.cup_pay));
                break;
        }
        ((TextView) findViewById(R.id.consume_del_express)).setText(order.getExpressName());

        // The delete listener is attached only after binding, so deleteOrder always finds order
        // loaded.
        findViewById(R.id.delete_order).setOnClickListener(this);
        ApiRequest.loadImage(0,0, (ImageView) findViewById(R.id.pro_logo), ImageView.ScaleType.FIT_XY,order.getProductLogo());

        // The share fields are set only here, after a successful load. The share image URL is the
        // product logo path appended to a fixed file-server address.
        shareHelper.setShareTitle(order.getShareTitle());
        shareHelper.setShareUrl(order.getShareUrl());
        shareHelper.setShareContent(order.getShareContent());
        shareHelper.setShareImage(new com.umeng.socialize.media.UMImage(this,"http://fs2.shop.example:8080/"+order.getProductLogo()));

    }
}
