/*
 * Shows one award exchange code, taken from the ExchangeCodeBean in the intent, and lets the user
 * share it or navigate to it. loadCodeDetail requests the code's detail by order id, with
 * ExchangeCodeDetailListener as the reply handler. showCodeDetail then reads the exchangeCode
 * field to fill the views and to configure ShareHelper. The right title-bar button opens a dialog
 * with four share targets, and each target's click goes to ShareHelper. The navigation view opens
 * MerchantMapActivity, but it only gets its click listener once showCodeDetail has run.
 */
package com.dordatra.android.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordatra.android.R;
import com.dordatra.android.controller.custom.ActionDialog;
import com.dordatra.android.controller.custom.ShareHelper;
import com.dordatra.android.model.entity.ExchangeCodeBean;
import com.dordatra.android.model.network.ApiRequest;
import com.dordatra.android.session.UserSession;
import com.dordatra.android.util.DrawableLoader;
import com.dordatra.android.util.FormatUtils;
import com.umeng.socialize.media.UMImage;

import java.util.TreeMap;

public class MyInfoGetCodeAwardDetailsActivity extends BaseActivity {
	
	private ShareHelper shareHelper;
	private ActionDialog shareDialog;
	private View shareView;
	/**
	 * Package-private and null until assigned; both showCodeDetail and the navigation click
	 * dereference it, so it must be set before either runs.
	 */
	ExchangeCodeBean exchangeCode;

	/**
	 * The suppression covers the deprecated setBackgroundDrawable in initIcons.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myinfo_getcode_award_details);
		setTitleText("详情");
		setLeftBar(R.drawable.consume_back_btn, "", true);
		setRightBar(R.drawable.activity_share, "", true);
		// initShare must come first: onResume dismisses shareDialog and showCodeDetail configures
		// shareHelper, and both would fail on null fields.
		initShare();
		loadCodeDetail();
		initIcons();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The share dialog is closed each time the screen returns to the foreground, so it is not
		// still open after a share target has been visited.
		if (shareDialog.isShowing()){
			shareDialog.dismiss();
		}
		
	}
	
	
	private void initShare(){
		shareDialog = new ActionDialog(this);
		// The view is inflated without a parent and then given to the dialog as its content.
		shareView = LayoutInflater.from(this).inflate(R.layout.dialog_order_share, null);
		shareDialog.setDialogTitle(getString(R.string.share_mag));
		shareDialog.setContentView(shareView);
		// All four share buttons send their clicks to this activity's onClick, which tells them
		// apart by view id.
		shareView.findViewById(R.id.share_wx).setOnClickListener(this);
		shareView.findViewById(R.id.share_moment).setOnClickListener(this);
		shareView.findViewById(R.id.share_qq).setOnClickListener(this);
		shareView.findViewById(R.id.share_sina).setOnClickListener(this);
		shareHelper = new ShareHelper(this);
	}
	
	private void initIcons(){
		findViewById(R.id.title_bottom_line).setBackgroundDrawable(DrawableLoader.getInstance().getDrawable("title_bottom_line"));
		((ImageView)findViewById(R.id.position_btn)).setImageDrawable(DrawableLoader.getInstance().getDrawable("position_btn"));
		((ImageView)findViewById(R.id.consume_pay_next_btn)).setImageDrawable(DrawableLoader.getInstance().getDrawable("consume_pay_next_btn"));
	}
	
	private void loadCodeDetail(){
		showLoading(null);
		// A missing "codeBean" extra leaves this null, and codeBean.getId below throws a
		// NullPointerException.
		ExchangeCodeBean codeBean = (ExchangeCodeBean) getIntent().getParcelableExtra("codeBean");
		ApiRequest request = new ApiRequest(new ExchangeCodeDetailListener(this));
		TreeMap<String,String> params = new TreeMap<String, String>();
		params.put("loginToken", UserSession.getInstance().getLoginToken(this));
		params.put("userId", UserSession.getInstance().getUserId(this));
		params.put("orderId", codeBean.getId());
		request.send(params, "orderMaster/order/getExchangeCodeDetail");
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.layout_bar_left:
			this.finish();
			break;
		case R.id.layout_bar_right:
			// Checking isShowing keeps repeated taps on the share button from calling show again
			// on a dialog that is already open.
			if (!shareDialog.isShowing()){
				shareDialog.show();
			}
			break;
		// The share calls use whatever title, URL, content and image showCodeDetail last set on
		// shareHelper.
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
		// The coordinates and address come from the loaded code, and the mode is passed as an
		// empty string.
		case R.id.navigation:
			Intent intent = new Intent(this, MerchantMapActivity.class);
			intent.putExtra("lat", exchangeCode.getLat());
			intent.putExtra("lng", exchangeCode.getLng());
			intent.putExtra("mode", "");
			intent.putExtra("address",exchangeCode.getAddress());
			startActivity(intent);
			break;
		}
	}
	
	final void showCodeDetail(){
		((TextView)findViewById(R.id.award_code)).setText(exchangeCode.getExchangeCode());
		((TextView)findViewById(R.id.award_code_expiration)).setText(FormatUtils.formatDate(exchangeCode.getExpirationTime()));
		// Integer.parseInt throws NumberFormatException for a null or non-numeric state. States
		// other than -1, 1 and 2 leave the state text unchanged, and only state 2 also changes the
		// text colour.
		switch(Integer.parseInt(exchangeCode.getOnState())){
		case -1:
			((TextView)findViewById(R.id.award_code_state)).setText(getString(R.string.past_due));
			break;
		case 1:
			((TextView)findViewById(R.id.award_code_state)).setText(getString(R.string.being_used));
			break;
		case 2:
			((TextView)findViewById(R.id.award_code_state)).setText(getString(R.string.un_being_used));
			((TextView)findViewById(R.id.award_code_state)).setTextColor(getResources().getColor(R.color.exchange_amt_txt));
			break;
		}
		((TextView)findViewById(R.id.award_districtName)).setText(exchangeCode.getDistrictName());
		((TextView)findViewById(R.id.award_merchantName)).setText(exchangeCode.getMerchantName());
		((TextView)findViewById(R.id.award_orderNo)).setText(exchangeCode.getOrderNo());
		((TextView)findViewById(R.id.award_proName)).setText(exchangeCode.getProductName());
		((TextView)findViewById(R.id.award_price)).setText(getString(R.string.rmb)+FormatUtils.formatAmount(exchangeCode.getProductPrice()));
		((TextView)findViewById(R.id.award_code_pro_count)).setText("x"+exchangeCode.getProductCount());
		((TextView)findViewById(R.id.award_code_pick)).setText(exchangeCode.getPickUpWay());
		// The product logo is loaded into pro_logo and stretched to fill it with FIT_XY.
		ApiRequest.loadImage(0, 0, (ImageView)findViewById(R.id.pro_logo), ImageView.ScaleType.FIT_XY, exchangeCode.getProductLogo());
		// Registering the click only here keeps navigation from being tapped before exchangeCode
		// is filled.
		findViewById(R.id.navigation).setOnClickListener(this);
		shareHelper.setShareTitle(exchangeCode.getShareTitle());
		shareHelper.setShareUrl(exchangeCode.getShareUrl());
		shareHelper.setShareContent(exchangeCode.getShareContent());
		// The share image URL is built by appending the product logo path to a fixed file-server
		// base address.
		shareHelper.setShareImage(new UMImage(this, "http://fs2.files.example:8080/"+ exchangeCode.getProductLogo()));
	}
}
