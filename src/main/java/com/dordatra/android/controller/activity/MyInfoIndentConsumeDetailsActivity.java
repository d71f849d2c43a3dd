/*
 * Shows one online order fetched from the server and lets the user share it, open its logistics
 * page or confirm receipt. The order to fetch is chosen by the id of the order passed in the
 * launching intent. onCreate builds the share dialog first, so the ShareHelper exists before the
 * detail response reaches bindOrderDetail. bindOrderDetail fills the views from the response and
 * hands the share fields to that helper. The fetched order is kept in the order field, which
 * onClick and confirmReceipt read later, so those paths need a successful load first. Confirming
 * receipt posts an update and ends the screen with result code 200 and the caller's position.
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
 * 订单详情页面: 分享、查看物流、确认收货
 */
public class MyInfoIndentConsumeDetailsActivity extends BaseActivity {

	/**
	 * Index the caller passed in, or -1 if none. It is returned unchanged as "position" in the result
	 * so the caller can find the affected row.
	 */
	int position;
	/**
	 * Order as returned by the detail request; null until that request succeeds, then the source
	 * for every view, the share content and the confirm-receipt request.
	 */
	OnlineOrderBean order;
	/**
	 * Order parcel taken from the intent; only its id is read, to ask the server for the full
	 * detail.
	 */
	private OnlineOrderBean orderBean;
	private ActionDialog shareDialog;
	private View shareDialogView;
	private ShareHelper shareHelper;

	public MyInfoIndentConsumeDetailsActivity() {
		Class<Hack> hackClass = Hack.class;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myinfo_indent_consume_details);
		setLeftBar(R.drawable.consume_back_btn, "", true);
		setRightBar(R.drawable.activity_share, "", true);
		setTitle(R.string.indent_details);
		// Must run before loadOrderDetail: it starts the loading indicator that the detail
		// callbacks hide, and it creates the shareHelper that bindOrderDetail fills in.
		initShareDialog();
		loadOrderDetail();
		applyDrawables();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Closes the share dialog whenever the screen comes back to the front, such as after
		// returning from a share target; shareDialog is created in onCreate, so it is set by the
		// time onResume runs.
		if (shareDialog.isShowing()){
			shareDialog.dismiss();
		}
	}

	private void applyDrawables(){
		// The title line and background images come from DrawableLoader by name rather than from
		// the layout.
		findViewById(R.id.title_bottom_line).setBackgroundDrawable(DrawableLoader.getInstance().getDrawable("title_bottom_line"));
		findViewById(R.id.consume_pay_add_bg).setBackgroundDrawable(DrawableLoader.getInstance().getDrawable("consume_pay_add_bg"));
		((ImageView)findViewById(R.id.consume_pay_next_btn)).setImageDrawable(DrawableLoader.getInstance().getDrawable("consume_pay_next_btn"));
		((ImageView)findViewById(R.id.position_btn)).setImageDrawable(DrawableLoader.getInstance().getDrawable("position_btn"));
	}

	private void initShareDialog() {
		// The indicator stays up until the detail request calls back with success or failure.
		showLoading(null);
		String tag = getIntent().getStringExtra("show");
		// Any non-empty "show" extra hides the confirm-receipt button; bindOrderDetail still sets
		// its click listener, but a view set to GONE receives no clicks.
		if(!TextUtils.isEmpty(tag)){
			findViewById(R.id.affirm).setVisibility(View.GONE);
		}
		shareDialog = new ActionDialog(this);
		shareDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_order_share,null);
		shareDialog.setMessageText(getString(R.string.share_mag));
		shareDialog.setContentView(shareDialogView);
		// Each share target reports to this activity's onClick, which routes it by view id to the
		// matching shareHelper call.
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
		// Read before the request is sent, so confirmReceipt can hand the same index back to the
		// caller.
		position=getIntent().getIntExtra("position",-1);
		orderBean = getIntent().getParcelableExtra("orderBean");
		ApiRequest request = new ApiRequest(new ResponseListener() {

			@Override
			public void onSuccess(ParseResult result) {
				// Result codes "2" and "3" attach the logistics listener here. bindOrderDetail
				// attaches the same listener for every loaded order, so the real gate is the
				// order-state check in onClick.
				if("2".equals(result.code) || "3".equals(result.code)){
					findViewById(R.id.logistics).setOnClickListener(MyInfoIndentConsumeDetailsActivity.this);
				}
				hideLoading();
				// bindOrderDetail reads only this field, so the order must be assigned before the
				// call.
				order = (OnlineOrderBean) result.data;
				bindOrderDetail();
			}

			@Override
			public void onFailed(ParseResult result) {
				hideLoading();
				Toast.makeText(MyInfoIndentConsumeDetailsActivity.this, result.error, Toast.LENGTH_SHORT).show();
			}
		});
		TreeMap<String,String> params=new TreeMap<String,String>();
		// The parameters go in a TreeMap, so they reach ApiRequest sorted by key.
		params.put("loginToken",UserSession.getInstance().getLoginToken(this));
		params.put("userId", UserSession.getInstance().getUserId(this));
		// The intent must carry an "orderBean" parcel; its id selects which order the server
		// returns.
		params.put("orderId", orderBean.getId());
		request.send(params,"orderMaster/order/getOrderDetailById");
	}

	/**
	 * 绑定订单详情界面
	 */
	final void bindOrderDetail() {
		findViewById(R.id.logistics).setOnClickListener(this);
		((TextView)findViewById(R.id.commodity_type)).setText(order.getCommodityTags());
		// The order state is parsed as an integer, so a non-numeric state throws
		// NumberFormatException, and a state outside these cases leaves the state and time views
		// with their layout text. The time shown depends on the state: 1 shows the creation time,
		// 2 the delivery time, 3 none, and -1 and 4 to 7 the modify time.
		switch (Integer.parseInt(order.getOrderState())) {
			case 1:
				((TextView)findViewById(R.id.consume_details_time)).setText(FormatUtils.formatTime(order.getCreateTime()));
				((TextView)findViewById(R.id.order_state)).setText(R.string.unfilled_order);
				((TextView)findViewById(R.id.consume_details_state)).setText(getString(R.string.wait_shipments));
				((TextView)findViewById(R.id.consume_details_state)).setTextColor(getResources().getColor(R.color.exchange_amt_txt));
				break;
			case 2:
				((TextView)findViewById(R.id.consume_details_time)).setText(FormatUtils.formatTime(order.getDeliveryTime()));
				((TextView)findViewById(R.id.order_state)).setText("拣货完毕,已交付"+order.getExpressName());
				((TextView)findViewById(R.id.consume_details_state)).setText(getString(R.string.shipments));
				break;
			case 3:
				((TextView)findViewById(R.id.order_state)).setText(R.string.notice_of_delivery_paid);
				((TextView)findViewById(R.id.consume_details_state)).setText(getString(R.string.finish));
				break;
			case -1:
				((TextView)findViewById(R.id.consume_details_state)).setText("已过期");
				((TextView)findViewById(R.id.order_state)).setText("已过期");
				((TextView)findViewById(R.id.consume_details_time)).setText(FormatUtils.formatTime(order.getModifyTime()));
				break;
			case 4:
				((TextView)findViewById(R.id.consume_details_state)).setText("已删除");
				((TextView)findViewById(R.id.order_state)).setText("已删除");
				((TextView)findViewById(R.id.consume_details_time)).setText(FormatUtils.formatTime(order.getModifyTime()));
				break;

			case 5:
				((TextView)findViewById(R.id.consume_details_state)).setText("退换货处理中");
				((TextView)findViewById(R.id.order_state)).setText("退换货处理中");
				((TextView)findViewById(R.id.consume_details_time)).setText(FormatUtils.formatTime(order.getModifyTime()));
				break;
			case 6:
				((TextView)findViewById(R.id.consume_details_state)).setText("退换货处理完成");
				((TextView)findViewById(R.id.order_state)).setText("退换货处理完成");
				((TextView)findViewById(R.id.consume_details_time)).setText(FormatUtils.formatTime(order.getModifyTime()));
				break;
			case 7:
				((TextView)findViewById(R.id.consume_details_state)).setText("退换货无效");
				((TextView)findViewById(R.id.order_state)).setText("退换货无效");
				((TextView)findViewById(R.id.consume_details_time)).setText(FormatUtils.formatTime(order.getModifyTime()));
				break;
		}
		((TextView) findViewById(R.id.consume_details_orderNo)).setText(order.getOrderNo());
		((TextView) findViewById(R.id.consume_details_receiverName)).setText(order.getReceiverName());
		((TextView) findViewById(R.id.consume_details_phone)).setText(order.getPhoneNum());
		((TextView) findViewById(R.id.consume_details_receiverAddress)).setText(getString(R.string.receiver_address_width_colon) + order.getReceiveAddress());
		((TextView) findViewById(R.id.consume_details_proName)).setText(order.getProductName());
		((TextView) findViewById(R.id.consume_details_price)).setText(getString(R.string.rmb) + FormatUtils.formatPrice(order.getProductPrice()));
		((TextView) findViewById(R.id.consume_details_proCount)).setText("x"+order.getProductCount());
		TextView proTotalPriceView = (TextView) findViewById(R.id.consume_details_proContPrice);
		// The total is price times count, computed only when neither string is empty; otherwise
		// the total view keeps its layout text. Example: "12.5" and "3" give 37.5, passed to
		// formatPrice as "37.5".
		if (!"".equals(order.getProductPrice()) && !"".equals(order.getProductCount())) {
			Double price = Double.parseDouble(order.getProductPrice());
			int count = Integer.parseInt(order.getProductCount());
			double amt = price * count;
			proTotalPriceView.setText(getString(R.string.rmb)+ FormatUtils.formatPrice(amt + ""));

		}
		// Payment types 0 to 3 choose the label; any other value leaves the pay-way view unset,
		// and a non-numeric value throws.
		switch (Integer.parseInt(order.getPaymentType())) {
			case 0:
				((TextView) findViewById(R.id.consume_details_payWay)).setText(getString(R.string.kb_amount));
				break;
			case 1:
				((TextView) findViewById(R.id.consume_details_payWay)).setText(getString(R.string.alipay));
				break;
			case 2:
				((TextView) findViewById(R.id.consume_details_payWay)).setText(getString(R.string.wx_pay));
				break;
			case 3:
				((TextView) findViewById(R.id.consume_details_payWay)).setText(getString(R.string.cup_pay));
				break;
		}
		((TextView) findViewById(R.id.consume_details_peisong)).setText(order.getExpressName());
		TextView bill = (TextView) findViewById(R.id.consume_details_bill);
		String hasInvoice = order.getHasInvoice();
		// A hasInvoice of "1" fills the invoice type ("1" personal, "2" company) and title and
		// reveals their rows. A value of "2" writes the no-invoice text into the bill view. Any
		// other value changes nothing.
		if ("1".equals(hasInvoice)) {
			if ("1".equals(order.getInvoiceType())) {
				((TextView) findViewById(R.id.bill_type)).setText(getString(R.string.personal));
			} else if ("2".equals(order.getInvoiceType())) {
				((TextView) findViewById(R.id.bill_type)).setText(getString(R.string.company));
			}
			((TextView) findViewById(R.id.consume_details_invoice_title)).setText(order.getInvoiceTitle());
			findViewById(R.id.item_liner).setVisibility(View.VISIBLE);
			findViewById(R.id.item_liner1).setVisibility(View.VISIBLE);
			findViewById(R.id.bill_types).setVisibility(View.VISIBLE);
			findViewById(R.id.bill_titles).setVisibility(View.VISIBLE);
		}else if ("2".equals(hasInvoice)) {
			bill.setText(getString(R.string.un_invoice));
		}

		// The confirm listener is attached only after a successful load, so confirmReceipt always
		// has order set.
		findViewById(R.id.affirm).setOnClickListener(this);
		ApiRequest.loadImage(0, 0, (ImageView) this.findViewById(R.id.pro_logo), ImageView.ScaleType.FIT_XY, order.getProductLogo());

		// The share fields are set only here. The share image URL is the product logo path
		// appended to a fixed file-server address.
		shareHelper.setShareTitle(order.getShareTitle());
		shareHelper.setShareUrl(order.getShareUrl());
		shareHelper.setShareContent(order.getShareContent());
		shareHelper.setShareImage(new com.umeng.socialize.media.UMImage(this,"http://fs2.shop.example:8080/"+order.getProductLogo()));
	}

	@Override
	public void onClick(View v) {
		// A single handler serves the title bars, the four share targets, the logistics row and
		// the confirm button, dispatched by view id.
		switch (v.getId()) {
			case R.id.layout_bar_left:
				finish();
				break;
			case R.id.layout_bar_right:
				// Calls show only while the dialog is not already up.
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
			// Logistics opens the express URL in HtmlActivity only for order states "2" and "3";
			// other states ignore the tap. order is set here because this listener is attached
			// only from the success callback, which also assigns order.
			if ("2".equals(order.getOrderState())||"3".equals(order.getOrderState())) {
				Intent intent=new Intent(this,HtmlActivity.class);
				intent.putExtra("url",order.getExpressUrl());
				intent.putExtra("title",getString(R.string.logistics));
				startActivity(intent);
			}
			break;
			case R.id.affirm:
				showConfirmReceiptDialog();
				break;
		}
	}

	/**
	 * 显示确认收货对话框
	 */
	private void showConfirmReceiptDialog() {
		// Builds a fresh dialog for each tap. Cancel only dismisses; confirm dismisses and then
		// sends the receipt request.
		ActionDialog dialog = new ActionDialog(this);
		dialog.setMessageResource(R.string.is_receipt);
		dialog.setCancelButton(R.string.cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.setConfirmButton(R.string.verify_receipt, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				confirmReceipt();
			}
		});
		dialog.show();
	}

	/**
	 * 确认收货请求
	 */
	final void confirmReceipt() {
		// The indicator is hidden only on failure; on success the activity finishes instead.
		showLoading(null);
		ApiRequest request = new ApiRequest(new ResponseListener() {

			@Override
			public void onSuccess(ParseResult result) {
				Toast.makeText(MyInfoIndentConsumeDetailsActivity.this, R.string.receipt, Toast.LENGTH_SHORT).show();
				Intent intent=new Intent();
				// Hands back the index the caller passed, or -1 if there was none.
				intent.putExtra("position",position);
				// Result code 200 marks a confirmed receipt; the delete screen returns 100 with
				// the same "position" extra.
				setResult(200,intent);
				finish();
			}

			@Override
			public void onFailed(ParseResult result) {
				hideLoading();
				Toast.makeText(MyInfoIndentConsumeDetailsActivity.this, result.error, Toast.LENGTH_SHORT).show();
			}
		});
		TreeMap<String,String> params=new TreeMap<String,String>();
		params.put("loginToken",UserSession.getInstance().getLoginToken(this));
		params.put("userId", UserSession.getInstance().getUserId(this));
		params.put("orderId", order.getId());
		// A type of "1" on updateOrderById marks receipt; the delete screen sends "2" to the same
		// endpoint.
		params.put("type", "1");
		request.send(params,"orderMaster/order/updateOrderById");
	}
}
