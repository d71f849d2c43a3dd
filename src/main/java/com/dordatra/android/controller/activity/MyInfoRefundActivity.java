/*
 * Lists online orders of type "3" in a pull-to-refresh list and opens a detail screen when one is
 * tapped. loadOrders requests page pageNum of getOnlineOrders, RefundOrdersCallback takes the
 * reply, and RefundRefreshCallback handles pulls. onItemClick chooses the detail activity from the
 * order's type and state. onActivityResult, for request code 100 and result 200, reports the order
 * to the static refundCallback and removes its row. The right bar fetches user constants through
 * RefundMenuCallback, and the enquiry button opens MyInfoScheduleActivity.
 */
package com.dordatra.android.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dordatra.android.R;
import com.dordatra.android.controller.adapter.RefundOrderAdapter;
import com.dordatra.android.controller.custom.RefreshListView;
import com.dordatra.android.model.entity.OnlineOrderBean;
import com.dordatra.android.model.network.ApiRequest;
import com.dordatra.android.session.UserSession;
import com.dordatra.android.util.DrawableLoader;
import com.dordatra.android.view.MyApplication;

import java.util.TreeMap;

public class MyInfoRefundActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	/**
	 * Matched in onActivityResult together with result code 200; any other pair is ignored.
	 */
	public static final int REQUEST_CODE_REFUND = 100;

	RefreshListView listView;
	RefundOrderAdapter adapter;
	int pageNum = 1;

	/**
	 * Tells a listener which order, by id and current state, was removed from this list.
	 */
	public interface RefundCallback {
		void onRefunded(String id, String orderState);
	}

	/**
	 * Static, so one listener is shared by every instance of this activity and is held beyond
	 * their lifetime. setRefundCallback replaces it, and it must be set before a matching result
	 * arrives, or the call in onActivityResult throws.
	 */
	public static RefundCallback refundCallback;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refund);
		initViews();
	}

	private void initViews() {
		setLeftBar(R.drawable.consume_back_btn, "", true);
		setTitleText(getString(R.string.refund));
		setRightBar(R.drawable.consume_information_btn, "", true);

		findViewById(R.id.title_bottom_line).setBackgroundDrawable(
				DrawableLoader.getInstance().loadDrawable(
						"title_bottom_line"));

		findViewById(R.id.enquiry).setOnClickListener(this);

		adapter = new RefundOrderAdapter(this);
		listView = (RefreshListView) findViewById(R.id.list_refund);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(new RefundRefreshCallback(this));
		loadOrders();
		showLoading(null);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.layout_bar_left:
			finish();
			break;

		case R.id.layout_bar_right:
			((MyApplication) getApplication())
					.getUserConstant(new RefundMenuCallback(this));
			break;

		case R.id.enquiry:
			// 查询天退订或取消的时间表
			startActivity(new Intent(this, MyInfoScheduleActivity.class));
			break;
		}

	}

	final void loadOrders() {
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("loginToken", UserSession.getInstance()
				.getLoginToken(this));
		params.put("userId", UserSession.getInstance().getUserId(this));
		params.put("type", "3");
		// pageNum starts at the first page, 1, and is sent as text.
		params.put("pageNum", pageNum + "");
		ApiRequest request = new ApiRequest(new RefundOrdersCallback(this));
		request.request(params, "orderMaster/order/getOnlineOrders");

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = null;
		// Position 0 is the list header, so the adapter index is position minus 1; rows whose view
		// type is 0 open nothing.
		if (position == 0 || // 头部
				adapter.getItemViewType(position - 1) == 0)
			return;

		OnlineOrderBean bean = adapter.getOrder(position - 1);
		String type = bean.getType();
		// 如果订单已退订,显示退订详情
		if ("3".equals(bean.getOrderState())) {
			if ("1".equals(type)) {
				intent = new Intent(this, MyInfoIndentAwardActivity.class);
			} else if ("2".equals(type)) {
				intent = new Intent(this, MyInfoIndentAwardActivity.class);
			} else if ("3".equals(type)) {
				intent = new Intent(this,
						MyInfoIndentConsumeDetailsDelActivity.class);
			} else if ("4".equals(type)) {
				intent = new Intent(this,
						MyInfoIndentExchangDetailsDelActivity.class);
			}
			intent.putExtra("orderBean", bean);
			startActivity(intent);
		} else {
			if ("1".equals(type)) {
				intent = new Intent(this, MyInfoIndentAwardActivity.class);
			} else if ("2".equals(type)) {
				intent = new Intent(this, MyInfoIndentAwardActivity.class);
			} else if ("3".equals(type)) {
				intent = new Intent(this,
						MyInfoIndentConsumeDetailsActivity.class);
			} else if ("4".equals(type)) {
				intent = new Intent(this,
						MyInfoIndentExchangDetailsActivity.class);
			}

			intent.putExtra("orderBean", bean);
			startActivity(intent);
		}
	}

	/** 删除已经退订的项 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null && requestCode == REQUEST_CODE_REFUND
				&& resultCode == 200) {
			// The returned position indexes the adapter directly, without the header offset used
			// in onItemClick; -1 means the extra was absent, and nothing happens.
			int position = data.getIntExtra("position", -1);
			if (position == -1)
				return;
			OnlineOrderBean orderBean = adapter.getOrder(position);

			// The order is read and reported before removeItem, so the listener gets the id and
			// state of the row that is about to go.
			refundCallback.onRefunded(orderBean.getId(),
					orderBean.getOrderState());
			if (position != -1)
				adapter.removeItem(position);
		}
	}

	public static void setRefundCallback(RefundCallback refundCallback) {
		MyInfoRefundActivity.refundCallback = refundCallback;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		adapter.clear();
	}
}
