/*
 * Lists the user's account history in a refreshable list, filtered by a type code: "0" all, "1"
 * income, "2" expense. requestAccountHistory sends session credentials, the type and, when set,
 * lastLoadTime to getUserAccountHisList, passing AccountHistoryCallback to the request. The
 * refresh listener and the filter popup are the other paths that lead to new data. Choosing a
 * filter resets the paging time before requesting again. Tapping a row picks a detail activity
 * from the bean's type code, or in two branches its remark, and passes the bean as "accountBean".
 */
package com.dordatra.android.controller.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dordatra.android.R;
import com.dordatra.android.controller.adapter.BillAdapter;
import com.dordatra.android.controller.custom.RefreshListView;
import com.dordatra.android.model.entity.UserAccountBean;
import com.dordatra.android.model.network.ApiRequest;
import com.dordatra.android.session.UserSession;
import com.dordatra.android.util.DrawableLoader;

import java.util.TreeMap;

/**
 * 我的快币
 *
 */
public class MyInfoAccountActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Package-private, so other classes in this package can reach the list and adapter.
	 */
	RefreshListView accountList;
	BillAdapter adapter;

	private TextView titleView;
	private LinearLayout searchView;
	private Drawable arrowDrawable;
	private PopupWindow filterPopup;

	/**
	 * Sent as "type"; the default "0" matches the all-bills filter.
	 */
	private String currentType = "0";
	/**
	 * When this is empty, the request leaves out lastLoadTime; every filter change clears it back
	 * to empty.
	 */
	String lastLoadTime = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myinfo_account);
		initViews();
		// The loading and refresh indicators are shown before the first request goes out.
		refreshList();
		requestAccountHistory();
		// Runs after initViews because titleView must already be found.
		initArrow();
	}

	private void refreshList() {
		showLoading(null);
		accountList.showRefreshing();
	}

	final void requestAccountHistory() {
		ApiRequest request = new ApiRequest(new AccountHistoryCallback(this));
		TreeMap<String, String> paramsMap = new TreeMap<String, String>();
		paramsMap.put("loginToken", UserSession.getInstance().getLoginToken(this));
		paramsMap.put("userId", UserSession.getInstance().getUserId(this));
		paramsMap.put("type", currentType);
		// With an empty lastLoadTime three parameters are sent; otherwise four are sent.
		if (!TextUtils.isEmpty(lastLoadTime)) {
			paramsMap.put("lastLoadTime", lastLoadTime);
		}
		request.send(paramsMap, "financeMaster/finance/getUserAccountHisList");
	}

	private void initViews() {
		setLeftBar(R.drawable.consume_back_btn, "", true);
		setTitle(R.string.myinfo_account);

		searchView = (LinearLayout) findViewById(R.id.click_search);
		searchView.setOnClickListener(this);

		titleView = (TextView) findViewById(R.id.account_title);

		accountList = (RefreshListView) findViewById(R.id.list_account);

		adapter = new BillAdapter(this);
		accountList.setAdapter(adapter);
		accountList.setOnItemClickListener(this);

		accountList.setOnRefreshListener(new AccountRefreshListener(this));
	}

	private void initArrow() {
		arrowDrawable = DrawableLoader.getInstance().getDrawable("mine_check_triangle");
		// setCompoundDrawables draws using the drawable's bounds, so without setBounds the arrow
		// would have zero size.
		arrowDrawable.setBounds(0, 0, arrowDrawable.getIntrinsicWidth(), arrowDrawable.getIntrinsicHeight());
		titleView.setCompoundDrawables(null, null, arrowDrawable, null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.layout_bar_left:
				this.finish();
				break;
			case R.id.all_account:
				// Each filter option sets the title, shows refreshing, stores its type, clears
				// lastLoadTime so loading starts from the beginning, requests again, and closes
				// the popup.
				titleView.setText("全部账单");
				accountList.showRefreshing();
				currentType = "0";
				lastLoadTime = "";
				requestAccountHistory();
				// These ids exist only inside the popup view, so filterPopup has already been
				// assigned by showFilterPopup.
				filterPopup.dismiss();
				break;
			case R.id.income_account:
				titleView.setText("收入账单");
				accountList.showRefreshing();
				currentType = "1";
				lastLoadTime = "";
				requestAccountHistory();
				filterPopup.dismiss();
				break;
			case R.id.expend_account:
				titleView.setText("支出账单");
				accountList.showRefreshing();
				currentType = "2";
				lastLoadTime = "";
				requestAccountHistory();
				filterPopup.dismiss();
				break;
			case R.id.other_close:
				filterPopup.dismiss();
				break;
			case R.id.click_search:
				showFilterPopup();
				break;
		}
	}

	private void showFilterPopup() {
		// A new view and popup are built on every open, and the field then points to the newest
		// one.
		View view = View.inflate(this, R.layout.dialog_account_screen, null);
		view.findViewById(R.id.all_account).setOnClickListener(this);
		view.findViewById(R.id.income_account).setOnClickListener(this);
		view.findViewById(R.id.expend_account).setOnClickListener(this);
		view.findViewById(R.id.other_close).setOnClickListener(this);
		// Full screen and focusable; the empty background together with outside-touch lets touches
		// outside the content dismiss the popup.
		filterPopup = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		filterPopup.setBackgroundDrawable(new BitmapDrawable());
		filterPopup.setOutsideTouchable(true);
		filterPopup.setFocusable(true);
		filterPopup.showAsDropDown(searchView);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Adapter items are shifted by one because list row 0 is not an adapter item, so tapping
		// position 3 reads item 2. Rows whose item view type is 0 open nothing.
		if(position == 0 || adapter.getItemViewType(position - 1) == 0){
			return;
		}
		
		UserAccountBean bean = adapter.getBean(position - 1);
		Intent intent = null;
		String type = bean.getType();
		String remarkType = bean.getRemark();
		
		// Branch order matters: the remark check only applies if no earlier type matched, so a
		// type "1" bean opens the consume bill even when its remark matches. Types 4 and 10 share
		// one screen, as do 11 and 13.
		if("1".equals(type)){
			intent = new Intent(MyInfoAccountActivity.this, MyInfoConsumeBillActivity.class);
		}else if("2".equals(type)|| "兑换商品支出".equals(remarkType)){
			// 兑换商品支出
			intent = new Intent(MyInfoAccountActivity.this, MyInfoExchangeBillActivity.class);
		}else if("3".equals(type)){
			intent = new Intent(MyInfoAccountActivity.this, MyInfoSmallMoneyBillActivity.class);
		}else if("4".equals(type)){
			// 注册送快币
			intent = new Intent(MyInfoAccountActivity.this, MyInfoRegisterBillActivity.class);
		}else if("5".equals(type)){
			// 系统扣除
			intent = new Intent(MyInfoAccountActivity.this, MyInfoSysDeductionBillActivity.class);
		}else if("6".equals(type)){
			intent = new Intent(MyInfoAccountActivity.this, MyInfoIntegralToMoneyBillActivity.class);
		}else if("7".equals(type)|| "充值卡充值收入".equals(remarkType)){
			// 充值卡充值
			intent = new Intent(MyInfoAccountActivity.this, MyInfoTopUpBillActivity.class);
		}else if("8".equals(type)){
			// 参加抢购支出
			intent = new Intent(MyInfoAccountActivity.this, MyInfoSeckillingBillActivity.class);
		}else if("9".equals(type)){
			intent = new Intent(MyInfoAccountActivity.this, MyInfoFirstOrderBillActivity.class);
		}else if("10".equals(type)){
			intent = new Intent(MyInfoAccountActivity.this, MyInfoRegisterBillActivity.class);
		}else if("11".equals(type)){
			// 活动赠送快币
			intent = new Intent(MyInfoAccountActivity.this, MyInfoActiveGainKbBillActivity.class);
		}else if("12".equals(type)){
			// 快币金额支付
			intent = new Intent(MyInfoAccountActivity.this, MyInfoKBPayBillActivity.class);
		}else if("13".equals(type)){
			intent = new Intent(MyInfoAccountActivity.this, MyInfoActiveGainKbBillActivity.class);
		}else if("14".equals(type)){
			// 系统奖励
			intent = new Intent(MyInfoAccountActivity.this, MyInfoSysAwardBillActivity.class);
		}
		
		// Type codes outside 1–14 with no matching remark leave intent null, and the tap does
		// nothing.
		if(intent == null){
			return;
		}
		intent.putExtra("accountBean", bean);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		arrowDrawable = null;
		// The adapter is released after the base destroy step.
		adapter.release();
	}

}
