/*
 * Lists the user's lottery codes in a pull-to-refresh list. initViews wires LotteryCodeAdapter2
 * into the RefreshListView and hands pulls to LotteryRefreshCallback. It then sends the first
 * getLotteryCodeList request, whose reply goes to LotteryCodeListCallback, and shows loading.
 * Tapping a code row opens LotteryDetailsActivity with that code; the right bar asks the
 * application for user constants through LotteryMenuCallback, search opens SearchLotteryActivity,
 * and the adapter is cleared on destroy.
 */
package com.dordatra.android.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.dordatra.android.R;
import com.dordatra.android.controller.adapter.LotteryCodeAdapter2;
import com.dordatra.android.controller.custom.RefreshListView;
import com.dordatra.android.model.entity.UserLotteryCodeBean;
import com.dordatra.android.model.network.ApiRequest;
import com.dordatra.android.session.UserSession;
import com.dordatra.android.util.DrawableLoader;
import com.dordatra.android.view.MyApplication;

import java.util.TreeMap;

public class MyInfoLotteryActivity extends BaseActivity
	implements AdapterView.OnItemClickListener{

	LotteryCodeAdapter2 adapter;
	RefreshListView listView;
	/**
	 * Starts null; while it is null or empty, requests go out without a loadLastTime parameter, so
	 * the first load asks with no time.
	 */
	String loadLastTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lottery_list);
		initViews();
		loadSearchIcon();
	}

	private void loadSearchIcon() {
		((ImageView) findViewById(R.id.icon_search_city))
			.setImageDrawable(DrawableLoader.getInstance()
				.loadDrawable("icon_search_city"));
	}

	private void initViews() {

		setLeftBar(R.drawable.consume_back_btn, "", true);
		setTitleText(getString(R.string.check_code));
		setRightBar(0, getString(R.string.explain), true);

		adapter = new LotteryCodeAdapter2(this);
		listView = (RefreshListView) findViewById(R.id.list_code);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		
		findViewById(R.id.search).setOnClickListener(this);
		
		listView.setOnRefreshListener(new LotteryRefreshCallback(this));
		loadLotteryCodes();
		showLoading(null);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.layout_bar_left:
			finish();
			break;
			
		case R.id.layout_bar_right:
			((MyApplication) getApplication()).getUserConstant(new LotteryMenuCallback(this));
			break;
			
		case R.id.search:
			startActivity(new Intent(this, SearchLotteryActivity.class));
			break;
		}
	}

	/**
	 * Each call builds a new ApiRequest and TreeMap, so repeated loads share no request state
	 * except loadLastTime.
	 */
	final void loadLotteryCodes() {
		ApiRequest request = new ApiRequest(new LotteryCodeListCallback(this));
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("loginToken",
				UserSession.getInstance().getLoginToken(this));
		params.put("userId", UserSession.getInstance().getUserId(this));
		if (!TextUtils.isEmpty(loadLastTime)) {
			params.put("loadLastTime", loadLastTime);
		}
		request.request(params, "lotteryMaster/lottery/getLotteryCodeList");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is the list header, so the adapter index is position minus 1; a tap at
		// position 3 reads adapter item 2. Rows whose view type is 0 open nothing.
		if (position == 0 || // 头部
				adapter.getItemViewType(position - 1) == 0)
			return;

		UserLotteryCodeBean bean = adapter.getLotteryCode(position - 1);
		Intent intent = new Intent(this, LotteryDetailsActivity.class);
		intent.putExtra("lotteryBean", bean);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		adapter.clear();
	}
}
