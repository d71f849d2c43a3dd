/*
 * Shows the user's draw history in a pull-to-refresh list, loading records from the history
 * endpoint through HistoryCallback. loadLastTime acts as the paging cursor: it is sent only when
 * non-empty, so the first load sends none. The refresh listener and callback are built with this
 * activity.
 */
package com.dordatra.android.controller.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dodola.rocoo.Hack;
import com.dordatra.android.R;
import com.dordatra.android.controller.adapter.HistoryAdapter;
import com.dordatra.android.controller.custom.RefreshListView;
import com.dordatra.android.model.network.ApiRequest;
import com.dordatra.android.session.UserSession;

import java.util.TreeMap;

/**
 * 抽奖历史
 * 
 */
public class RaffleHistoryActivity extends BaseActivity {

	RefreshListView listView;
	HistoryAdapter historyAdapter;
	/**
	 * While empty, loadHistory leaves the parameter out of the request.
	 */
	String loadLastTime;

	public RaffleHistoryActivity() {
		// 热修复所需的 Hack 类引用
		Class<Hack> hackClass = Hack.class;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_raffle_history);
		
		setLeftBar(R.drawable.consume_back_btn, "", true);
		setTitle(R.string.raffle_history);
		
		listView = (RefreshListView) findViewById(R.id.list_view);
		historyAdapter = new HistoryAdapter(this);
		listView.setOnRefreshListener(new HistoryRefreshListener(this));
		listView.setAdapter(historyAdapter);
		// The refresh indicator is shown before the first load starts.
		listView.showRefreshing();
		loadHistory();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.layout_bar_left:
			finish();
			break;
		}
	}

	/**
	 * Package-private, so classes in this package that hold this activity, such as its refresh
	 * listener, can run it again.
	 */
	final void loadHistory(){
		final TreeMap<String, String> data = new TreeMap<String, String>();
		data.put("loginToken", UserSession.getInstance().getLoginToken(this));
		data.put("userId", UserSession.getInstance().getUserId(this));
		if (!TextUtils.isEmpty(loadLastTime)) {
			data.put("loadLastTime", loadLastTime);
		}
		final ApiRequest request = new ApiRequest(new HistoryCallback(this));
		request.execute(data, "orderMaster/order/getSmallMoneyHistory");
	}
	
}
