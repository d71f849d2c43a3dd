/*
 * Lets the user pick a draw amount: it fetches the count of unused draws for each amount, shows
 * them in a three-column grid, and returns an amount to the caller when its cell is tapped and its
 * count is not "0". The reply is an Intent with the smallMoney extra and RESULT_OK, which
 * RaffleActivity reads in onActivityResult. The title bar's right button opens
 * RaffleOriginalActivity, and the count request shows a loading view that can cancel it.
 */
package com.dordatra.android.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dodola.rocoo.Hack;
import com.dordatra.android.R;
import com.dordatra.android.controller.adapter.AmountAdapter;
import com.dordatra.android.model.entity.RaffleCountBean;
import com.dordatra.android.model.network.ApiRequest;
import com.dordatra.android.session.UserSession;
import com.dordatra.android.util.DrawableLoader;
import com.dordatra.android.util.FormatUtils;

import java.util.TreeMap;

/**
 * 抽奖次数界面
 * 
 */
public class RaffleCountActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	AmountAdapter amountAdapter;
	LinearLayout hasCountLayout;
	LinearLayout emptyLayout;

	public RaffleCountActivity() {
		// 热修复所需的 Hack 类引用
		Class<Hack> hackClass = Hack.class;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_raffle_count);

		setLeftBar(R.drawable.consume_back_btn, "", true);
		setTitle(R.string.raffle_base);
		setRightBar(0, R.string.original, true);

		final GridView gridView = (GridView) findViewById(R.id.grid_view);
		gridView.setVerticalScrollBarEnabled(false);
		gridView.setHorizontalScrollBarEnabled(false);
		// Usable width is the screen width less 40dp; each cell is that width minus two 1dp gaps,
		// divided by three. At 1080 pixels and density 3 this gives 1080 - 120 = 960, and (960 -
		// 6) / 3 = 318 pixels per cell.
		final int screenWidth = getResources().getDisplayMetrics().widthPixels
				- FormatUtils.dipToPx(40F, this);
		amountAdapter = new AmountAdapter(this);
		amountAdapter.setItemSize((screenWidth - FormatUtils.dipToPx(1F, this)
				* 2) / 3);
		final LinearLayout.LayoutParams gridParams = (LinearLayout.LayoutParams) gridView
				.getLayoutParams();
		gridParams.weight = screenWidth;
		// Height equals the usable width, so the grid's area is square.
		gridParams.height = screenWidth;
		gridView.setLayoutParams(gridParams);

		hasCountLayout = (LinearLayout) findViewById(R.id.layout_has_count);
		hasCountLayout.setBackgroundDrawable(DrawableLoader.getInstance().getDrawable("raffle_bg3"));
		emptyLayout = (LinearLayout) findViewById(R.id.layout_empty_view);
		((LinearLayout) findViewById(R.id.layout_grid))
				.setBackgroundDrawable(DrawableLoader.getInstance().getDrawable(
						"raffle_cardinal_bg2"));
		gridView.setAdapter(amountAdapter);
		gridView.setOnItemClickListener(this);

		loadUnLotteryCount();

		((TextView) findViewById(R.id.tv_raffle_cloud))
				.setBackgroundDrawable(DrawableLoader.getInstance().getDrawable("raffle_cloud"));
	}

	/**
	 * Fetches the unused draw counts per amount; the reply goes to UnLotteryCountCallback, built
	 * with this activity.
	 */
	private void loadUnLotteryCount() {
		final TreeMap<String, String> data = new TreeMap<String, String>();
		data.put("loginToken", UserSession.getInstance().getLoginToken(this));
		data.put("userId", UserSession.getInstance().getUserId(this));
		final ApiRequest request = new ApiRequest(
				new UnLotteryCountCallback(this));
		// Shown before execute; cancelling it drops this request.
		showLoading(new CountRefreshListener(this, request));
		request.execute(data, "orderMaster/order/unLotteryCount");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.layout_bar_left:
			finish();
			break;
		case R.id.layout_bar_right:
			Intent originalIntent = new Intent(this,
					RaffleOriginalActivity.class);
			startActivity(originalIntent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		final RaffleCountBean countBean = amountAdapter.getBean(position);
		// A null bean or a count of exactly "0" ignores the tap, so the caller keeps its previous
		// choice; the count is compared as a string, not a number.
		if (countBean == null || countBean.getUnLotteryCount().equals("0"))
			return;
		final String money = amountAdapter.getBean(position).getSmallMoney();
		final Intent moneyIntent = new Intent();
		moneyIntent.putExtra("smallMoney", money);
		// RESULT_OK plus the smallMoney extra is what RaffleActivity requires before it accepts
		// the amount.
		setResult(RESULT_OK, moneyIntent);
		finish();
	}

}
