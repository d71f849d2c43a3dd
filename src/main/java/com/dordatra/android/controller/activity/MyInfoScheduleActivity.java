/*
 * Shows a paged, pull-to-refresh list of the user's return orders and opens a detail screen for a
 * tapped row. Pages come from getReturnOrders; lastLoadTime holds the cursor from the last
 * response, sent back as loadLastTime to fetch the next page, and cleared together with the
 * adapter on pull-to-refresh so the list starts over. Every response, including errors and parse
 * failures, ends with listView.onComplete so the refresh or load-more indicator stops.
 */
package com.dordatra.android.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.dodola.rocoo.Hack;
import com.dordatra.android.R;
import com.dordatra.android.controller.adapter.ReturnOrderAdapter;
import com.dordatra.android.controller.custom.RefreshListView;
import com.dordatra.android.model.entity.OnlineOrderBean;
import com.dordatra.android.model.entity.ReturnOrderBean;
import com.dordatra.android.model.network.ApiCallback;
import com.dordatra.android.model.network.ApiRequest;
import com.dordatra.android.session.UserSession;
import com.dordatra.android.util.DrawableLoader;
import com.dordatra.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyInfoScheduleActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	/**
	 * Used as both key and value of an extra put on every detail Intent launched from this list.
	 */
	public static final String SHOW_EXTRA = "show";
	RefreshListView listView;
	ReturnOrderAdapter adapter;
	/**
	 * Paging cursor; when null or empty, loadOrders omits loadLastTime and the server is asked for
	 * the first page.
	 */
	String lastLoadTime;

	public MyInfoScheduleActivity() {
		// Reference to the Rocoo hotfix Hack class
		Class<Hack> hackClass = Hack.class;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schedule);
		initViews();
	}

	private void initViews() {
		setLeftBar(R.drawable.consume_back_btn, "", true);
		setTitleText(getString(R.string.application_enquiry));
		findViewById(R.id.title_bottom_line).setBackgroundDrawable(
				DrawableLoader.getInstance().getDrawable("title_bottom_line"));
		adapter = new ReturnOrderAdapter(this);
		listView = (RefreshListView) findViewById(R.id.list_schedule);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				onRefresh(true);
			}

			@Override
			public void onLoadMore() {
				onRefresh(false);
			}

			// Shared by both callbacks: refresh empties the adapter and cursor first, while
			// load-more keeps both so the next page is appended.
			public void onRefresh(boolean refresh) {
				if (refresh) {
					adapter.clear();
					lastLoadTime = null;
					loadOrders(true);
				} else {
					loadOrders(false);
				}
			}
		});
		// First load uses refresh false, so a server error at this point shows no toast.
		loadOrders(false);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.layout_bar_left) {
			finish();
		}
	}

	private void loadOrders(final boolean refresh) {
		TreeMap<String, String> data = new TreeMap<String, String>();
		data.put("loginToken",
				UserSession.getInstance().getLoginToken(MyInfoScheduleActivity.this));
		data.put("userId",
				UserSession.getInstance().getUserId(MyInfoScheduleActivity.this));
		if (!TextUtils.isEmpty(lastLoadTime)) {
			data.put("loadLastTime", lastLoadTime);
		}
		ApiRequest apiRequest = new ApiRequest(new ApiCallback() {
			@Override
			public void onError(Exception e) {
				Toast.makeText(MyInfoScheduleActivity.this,
						R.string.network_timeout, Toast.LENGTH_SHORT).show();
				listView.onComplete();
			}

			@Override
			public void onResult(int code, String result) {
				if (code == 100) {
					try {
						JSONObject _result = new JSONObject(result);
						// isNull sends a missing or null status to the error branch instead of
						// throwing.
						if (!_result.isNull("status")
								&& _result.getInt("status") == 1) {
							JSONArray jsonArray = _result.getJSONArray("data");
							List<ReturnOrderBean> list = new ArrayList<ReturnOrderBean>();
							for (int i = 0; i < jsonArray.length(); i++) {
								ReturnOrderBean order = new ReturnOrderBean();
								order.parsFromJson(jsonArray.getJSONObject(i));
								list.add(order);
							}
							// Pages are appended; only a refresh clears the adapter beforehand.
							adapter.addAll(list);
							// getString and getBoolean throw if lastLoadTime or hasMore is
							// missing; the catch then only logs, after the rows were already added
							// but before notifyDataSetChanged.
							lastLoadTime = _result.getString("lastLoadTime");
							listView.setHasMore(_result.getBoolean("hasMore"));
							adapter.notifyDataSetChanged();
						} else {
							// Server errors show a toast only on pull-to-refresh; the first load
							// and load-more do not.
							if (refresh) {
								String error = _result
										.getString("errorMessage");
								Toast.makeText(MyInfoScheduleActivity.this,
										error, Toast.LENGTH_SHORT).show();
							}
						}
					} catch (JSONException e) {
						Logger.d(e.getMessage());
					}
				} else {
					// Any code other than 100 shows the timeout text here, not the response body.
					Toast.makeText(MyInfoScheduleActivity.this,
							R.string.network_timeout, Toast.LENGTH_SHORT)
							.show();
				}
				listView.onComplete();
			}
		});
		apiRequest.request(data, "orderMaster/order/getReturnOrders");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is ignored and the adapter is indexed at position - 1; rows whose view type
		// is 0 open nothing.
		if (position == 0
				|| adapter.getItemViewType(position - 1) == 0) {
			return;
		}
		ReturnOrderBean order = adapter.getOrder(position - 1);
		Intent i = null;
		// Order type "1" and "2" pick the consume and exchange detail screens, each switching to
		// its Del screen when the state is "3"; any other type opens MyInfoIndentAwardActivity.
		if ("1".equals(order.getOrderType())) {
			if ("3".equals(order.getOrderState())) {
				i = new Intent(MyInfoScheduleActivity.this,
						MyInfoIndentConsumeDetailsDelActivity.class);
			} else {
				i = new Intent(MyInfoScheduleActivity.this,
						MyInfoIndentConsumeDetailsActivity.class);
			}
		} else if ("2".equals(order.getOrderType())) {
			if ("3".equals(order.getOrderState())) {
				i = new Intent(MyInfoScheduleActivity.this,
						MyInfoIndentExchangDetailsDelActivity.class);
			} else {
				i = new Intent(MyInfoScheduleActivity.this,
						MyInfoIndentExchangDetailsActivity.class);
			}
		} else {

			i = new Intent(MyInfoScheduleActivity.this,
					MyInfoIndentAwardActivity.class);
		}
		// Only the order id is copied into the bean passed as orderBean.
		OnlineOrderBean bean = new OnlineOrderBean();
		bean.setId(order.getOrderId());
		i.putExtra("orderBean", bean);
		i.putExtra(SHOW_EXTRA, SHOW_EXTRA);
		startActivity(i);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		adapter.clear();
	}
}
