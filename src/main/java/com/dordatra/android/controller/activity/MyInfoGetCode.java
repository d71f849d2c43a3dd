/*
 * Lists the user's exchange codes under two tabs, consume codes (type 1) and award codes (type 2),
 * each in its own RefreshListView with its own adapter. initViews wires the tab group, the
 * pull-to-refresh handlers and the item-click handlers as listener objects that hold this
 * activity. It then loads the first tab. loadExchangeCodes sends the chosen type and the shared
 * pageNum, and it passes the type to ExchangeCodesListener as well.
 */
package com.dordatra.android.controller.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.dordatra.android.R;
import com.dordatra.android.controller.custom.RefreshListView;
import com.dordatra.android.model.network.ApiRequest;
import com.dordatra.android.session.UserSession;
import com.dordatra.android.util.DrawableLoader;
import com.dordatra.android.view.MyApplication;

import java.util.TreeMap;

public class MyInfoGetCode extends BaseActivity {
	private ImageView backButton;
	private ImageView explainButton;
	com.dordatra.android.controller.adapter.ConsumeCodeAdapter consumeAdapter;
	com.dordatra.android.controller.adapter.AwardCodeAdapter awardAdapter;
	RefreshListView consumeList;
	RefreshListView awardList;
	/**
	 * These values are sent as the request's "type" parameter and select which list a load is for.
	 */
	public final static int TYPE_CONSUME = 1;
	public final static int TYPE_AWARD = 2;
	/**
	 * Starts on the consume tab, so the first load in initViews fetches consume codes.
	 */
	int currentType = TYPE_CONSUME;
	/**
	 * The page requested by every load; this class sets it only here, to 1.
	 */
	int pageNum = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myinfo_getcodelist);
		initViews();
	}
	
	
	private void initViews(){
		consumeList = (RefreshListView) findViewById(R.id.list_consume);
		awardList = (RefreshListView) findViewById(R.id.list_award);
		backButton = (ImageView) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		backButton.setImageDrawable(DrawableLoader.getInstance().getDrawable("consume_back_btn"));
		explainButton = (ImageView) findViewById(R.id.explain);
		explainButton.setOnClickListener(this);
		explainButton.setImageDrawable(DrawableLoader.getInstance().getDrawable("consume_information_btn"));
		consumeAdapter = new com.dordatra.android.controller.adapter.ConsumeCodeAdapter(this);
		awardAdapter = new com.dordatra.android.controller.adapter.AwardCodeAdapter(this);
		consumeList.setAdapter(consumeAdapter);
		awardList.setAdapter(awardAdapter);
		RadioGroup rg = (RadioGroup) findViewById(R.id.rg_group);
		rg.setOnCheckedChangeListener(new GetCodeTabChangeListener(this));
		consumeList.setOnRefreshListener(new ConsumeCodeRefreshListener(this));
		awardList.setOnRefreshListener(new AwardCodeRefreshListener(this));
		consumeList.setOnItemClickListener(new ConsumeCodeItemClickListener(this));
		awardList.setOnItemClickListener(new AwardCodeItemClickListener(this));
		loadExchangeCodes(currentType);
	}
	
	/**
	 * Each call shows the loading indicator and builds a fresh request, so a refresh or a tab
	 * change reuses it with a new type.
	 */
	final void loadExchangeCodes(int type){
		showLoading(null);
		ApiRequest request = new ApiRequest(new ExchangeCodesListener(this,type));
		TreeMap<String, String> paramsMap = new TreeMap<String, String>();
		paramsMap.put("loginToken", UserSession.getInstance().getLoginToken(this));
		paramsMap.put("userId", UserSession.getInstance().getUserId(this));
		// The ints are turned into strings by concatenation, so TYPE_AWARD is sent as "2".
		paramsMap.put("type", ""+type);
		paramsMap.put("pageNum", ""+pageNum);
		request.send(paramsMap, "orderMaster/order/getExchangeCodes");
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.back:
			this.finish();
			break;
		case R.id.explain:
			((MyApplication)getApplication()).getUserConstant(new ExplainLocationListener(this));
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both adapters are created in initViews, so they are released together here, after the
		// superclass teardown.
		consumeAdapter.release();
		awardAdapter.release();
	}
}
