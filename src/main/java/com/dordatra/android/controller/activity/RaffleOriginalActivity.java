/*
 * Lists the raw records behind the raffle counts, optionally filtered by one draw amount chosen
 * from a dialog. loadOriginal sends smallMoney and loadLastTime only when non-empty, so an
 * unfiltered first page sends neither, and it shows the refresh indicator only when no cursor is
 * set. The filter dialog lists the charge_array resource entries and reports the choice to
 * FilterChoiceListener, built with this activity.
 */
package com.dordatra.android.controller.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dodola.rocoo.Hack;
import com.dordatra.android.R;
import com.dordatra.android.controller.adapter.OriginalAdapter;
import com.dordatra.android.controller.custom.ChoiceDialog;
import com.dordatra.android.controller.custom.RefreshListView;
import com.dordatra.android.model.network.ApiRequest;
import com.dordatra.android.session.UserSession;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * 抽奖原始数据界面
 * 
 */
public class RaffleOriginalActivity extends BaseActivity{

	RefreshListView listView;
	OriginalAdapter originalAdapter;
	/**
	 * loadLastTime is the paging cursor and smallMoney the current filter; both stay empty until
	 * set from outside this class, and both are left out of the request while empty.
	 */
	String loadLastTime, smallMoney;
	private String[] chargeArray;

	public RaffleOriginalActivity() {
		// 热修复所需的 Hack 类引用
		Class<Hack> hackClass = Hack.class;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_raffle_original);
		
		setLeftBar(R.drawable.consume_back_btn, "", true);
		setTitle(R.string.charge_original);
		setRightBar(R.drawable.mine_check_filter_btn, "", true);
		
		// Read once here; showFilterDialog copies it into a fresh list each time the dialog opens.
		chargeArray = getResources().getStringArray(R.array.charge_array);

		listView = (RefreshListView) findViewById(R.id.list_view);
		listView.setOnRefreshListener(new OriginalRefreshListener(this));
		originalAdapter = new OriginalAdapter(this);
		listView.setAdapter(originalAdapter);
		loadOriginal();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.layout_bar_left:
			finish();
			break;
		case R.id.layout_bar_right:
			showFilterDialog();
			break;
		}
	}

	final void loadOriginal() {
		// Only a load without a cursor, that is a first page, shows the refresh indicator.
		if (TextUtils.isEmpty(loadLastTime)) {
			listView.showRefreshing();
		}
		final TreeMap<String, String> data = new TreeMap<String, String>();
		data.put("loginToken", UserSession.getInstance().getLoginToken(this));
		data.put("userId", UserSession.getInstance().getUserId(this));
		if (!TextUtils.isEmpty(smallMoney)) {
			data.put("smallMoney", smallMoney);
		}
		if (!TextUtils.isEmpty(loadLastTime)) {
			data.put("loadLastTime", loadLastTime);
		}
		final ApiRequest request = new ApiRequest(new OriginalCallback(this));
		request.execute(data, "orderMaster/order/getListBySmallMoney");
	}

	private void showFilterDialog() {
		final List<String> original = new ArrayList<String>();
		for (int i = 0; i < chargeArray.length; i++) {
			original.add(chargeArray[i]);
		}
		final ChoiceDialog dialog = new ChoiceDialog(this);
		// The items are the charge_array strings in resource order.
		dialog.setItems(original, null);
		dialog.setOnChoiceListener(new FilterChoiceListener(this));
		dialog.show();
	}
	
}
