/*
 * Shows the user's account screen: a header with account details and balance, and a grid of menu
 * entries whose titles, icons and click handling depend on whether a login token is stored. Each
 * onResume calls refreshMenu, which builds a new MenuAdapter and fills the shared menuTitles and
 * menuIcons arrays that the adapter reads by position. When logged in, it also fills the header
 * and requests the balance. onItemClick maps a grid position to a screen, a dialog or an
 * application constant lookup, and server replies and dialog buttons are handled by callback
 * objects built with this activity. The security state (lockState, wrongCount, securityMsg) is
 * passed to the security screen and replaced from its result in onActivityResult.
 */
package com.dordatra.android.controller.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordatra.android.R;
import com.dordatra.android.controller.custom.ActionDialog;
import com.dordatra.android.controller.custom.PayPwdDialog;
import com.dordatra.android.model.entity.UserConstantEntity;
import com.dordatra.android.model.network.ApiRequest;
import com.dordatra.android.session.UserSession;
import com.dordatra.android.util.DrawableLoader;
import com.dordatra.android.util.FormatUtils;
import com.dordatra.android.view.MyApplication;

import java.util.TreeMap;

/**
 * 我的界面 
 */
public class MyInfoActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, BaseActivity.SecurityCallback {
	private ImageView backButton;// 返回
	private GridView gridView;
	/**
	 * Titles and icons are parallel arrays indexed by grid position, and refreshMenu replaces both
	 * on every call (12 icons when logged in, 4 when logged out); getView indexes menuIcons with
	 * every position below menuTitles.length, so the icon array needs at least as many entries as
	 * the title array.
	 */
	private String[] menuTitles;
	private Drawable[] menuIcons;

	private MenuAdapter menuAdapter;

	/**
	 * Written from onActivityResult when the recharge screen returns a new amount, using
	 * formatBalance.
	 */
	TextView balanceView;
	private TextView detailView;
	private RelativeLayout accountLayout;
	private TextView kidView;
	private TextView loginButton;

	private TextView logoffView;
	/**
	 * Security state handed to MyinfoSecurityActivity as extras and replaced from its result
	 * (request 101, result 201); lockState "2" makes the payment password entry show the lock
	 * prompt instead of the password dialog.
	 */
	String securityMsg;
	String lockState;
	String wrongCount;
	String pendingValue;
	/**
	 * Pixel size for the balance's fractional part, set once in onCreate.
	 */
	private int textSize;
	/**
	 * Raw display width in pixels; every grid cell is a quarter of it tall.
	 */
	private int screenWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myinfo);
		// scaledDensity times 20 gives the pixel size of 20sp, honouring the user's font scale;
		// for example a scaledDensity of 3.0 gives 60 px.
		textSize = (int) (getResources().getDisplayMetrics().scaledDensity * 20);
		initViews();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		detailView = (TextView) findViewById(R.id.detail);
		kidView = (TextView) findViewById(R.id.kid);
		balanceView = (TextView) findViewById(R.id.balance);
		loginButton = (TextView) findViewById(R.id.btn_login);
		logoffView = (TextView) findViewById(R.id.logoff);
		accountLayout = (RelativeLayout) findViewById(R.id.account);

		backButton = (ImageView) findViewById(R.id.back);
		// For example, a 1080 px wide display gives grid cells 270 px high in getView.
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		// The activity is the listener, so the back tap is handled by the R.id.back case in
		// onClick.
		backButton.setOnClickListener(this);
		((TextView) findViewById(R.id.version)).setText(getString(R.string.version_v) + FormatUtils.getVersionName(this));

		// Only the back button, header background and logoff button get drawables here; the grid
		// icons are loaded in refreshMenu.
		loadMenuIcons();
	}

	/**
	 * 加载界面控件背景
	 */
	private void loadMenuIcons() {
		backButton.setImageDrawable(DrawableLoader.getInstance().getDrawable("mine_back_btn"));
		accountLayout.setBackgroundDrawable(DrawableLoader.getInstance().getDrawable("mine_bg"));
		logoffView.setBackgroundDrawable(DrawableLoader.getInstance().getDrawable("selector_btn_logoff"));

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilding on every resume lets the grid and header follow the current login token and
		// the stored red-dot flags whenever the screen comes back to the foreground.
		refreshMenu();
	}

	/**
	 * 加载余额
	 */
	private void loadBalance() {
		// The reply is handled by BalanceCallback; the request carries only the stored token and
		// user id.
		ApiRequest request = new ApiRequest(new BalanceCallback(this));
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("loginToken", UserSession.getInstance().getLoginToken(this));
		params.put("userId", UserSession.getInstance().getUserId(this));
		request.send(params, "financeMaster/finance/getUserBalance");
	}

	/**
	 * 格式化余额，小数点起的部分使用指定字号
	 */
	SpannableStringBuilder formatBalance(String money) {
		// The span starts at the first "." and runs to the end, so the string must contain a
		// decimal point; for example "12.5" gives indexOf 2 and enlarges ".5" to textSize.
		SpannableStringBuilder builder = new SpannableStringBuilder(money);
		builder.setSpan(new AbsoluteSizeSpan(textSize), money.indexOf("."),
				money.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return builder;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Positions mean different entries in the two grids, so each switch must follow the order
		// of the arrays that refreshMenu set for the same login state.
		if (!TextUtils.isEmpty(UserSession.getInstance().getLoginToken(this))) {  
			switch (position) {
			case 0://个人信息
				startActivity(new Intent(this, MyInfoPersonalActivity.class));
				break;
			case 1://我的订单
				startActivity(new Intent(this, MyInfoIndentActivity.class));
				// Resetting the flag to "0" makes the next refreshMenu hide the order red dot.
				UserSession.getInstance().putString(this, "message_order", "0");
				break;
			case 2://抽奖记录
				// A stored "true" means a payment password exists: lockState "2" leads to the lock
				// prompt, any other state to the password dialog. Without a password the user is
				// sent to set one first.
				if(UserSession.getInstance().getString(this, "has_pay_pwd").equals("true")){
					if("2".equals(lockState)){
						showLogoffPrompt(true);
					}else{
						showPayPwdDialog();
					}
				}else{
					startActivity(new Intent(this, SetPayPwdActivity.class));
				}
				break;
			case 3://物流地址
				startActivity(new Intent(this, MyInfoUserAddressActivity.class));
				break;
			case 4://推荐
				startActivity(new Intent(this, RecommendActivity.class));
				break;
			case 5://积分
				((MyApplication)getApplication()).getUserConstant(new ShareCallback(this));
				break;
			case 6://充值卡
				Intent intent1 = new Intent(MyInfoActivity.this,MyInfoRechargeableCardActivity.class);
				// The cached balance string is parsed to a double for the recharge screen; request
				// code 100 with result code 200 refreshes balanceView in onActivityResult.
				intent1.putExtra("user_balance", Double.parseDouble(UserSession.getInstance().getString(this, "user_balance")));
				startActivityForResult(intent1, 100);
				break;
			case 7://安全中心
				Intent intent2 = new Intent(MyInfoActivity.this,MyinfoSecurityActivity.class);
				intent2.putExtra("Msg", securityMsg);
				intent2.putExtra("lock", lockState);
				intent2.putExtra("wrongCount", wrongCount);
				// Request code 101 with result code 201 brings the updated lock state, wrong count
				// and message back into the fields.
				startActivityForResult(intent2, 101);
				break;
			case 8://常见问题
				((MyApplication)getApplication()).getUserConstant(new QuestionCallback(this));
				break;
			case 9://关于我们
				((MyApplication)getApplication()).getUserConstant(new AboutCallback(this));
				break;
			case 10://投诉建议
				startActivity(new Intent(this, SuggestActivity.class));
				break;
			case 11://给个好评
				((MyApplication)getApplication()).getUserConstant(new AppraiseCallback(this));
				break;
			}
		} else {
			// Logged-out grid order: questions, about, service, appraise, matching the four icons
			// set in refreshMenu.
			switch (position) {
			case 0:
				((MyApplication)getApplication()).getUserConstant(new LoggedOutQuestionCallback(this));
				break;
			case 1:
				((MyApplication)getApplication()).getUserConstant(new LoggedOutAboutCallback(this));
				break;
			case 2:
				((MyApplication)getApplication()).getUserConstant(new LoggedOutServiceCallback(this));
				break;
			case 3:
				((MyApplication)getApplication()).getUserConstant(new LoggedOutAppraiseCallback(this));
				break;

			}
		}
	}

	/**
	 * 展示电话提示框
	 */
	void showCallDialog(UserConstantEntity entity) {
		// The hotline number is the dialog text, and the single button gets a CallPhoneCallback
		// holding the same entity.
		ActionDialog actionDialog = new ActionDialog(this);
		actionDialog.setMessage(entity.getServiceHotLine());
		actionDialog.setSingleButton(getString(R.string.call_phone), new CallPhoneCallback(this, entity));
		actionDialog.show();
	}

	/**
	 * 展示评论提示框
	 */
	void showCommentDialog(UserConstantEntity entity) {
		ActionDialog actionDialog = new ActionDialog(this);
		actionDialog.setMessage(R.string.comment_toast);
		actionDialog.setLeftButton(getString(R.string.refuse), new CommentCancelCallback(this));
		actionDialog.setRightButton(R.string.evaluate, new EvaluateCallback(this, entity));
		actionDialog.show();
	}


	final void showPayPwdDialog() {
		// The typed password goes to PayPwdInputCallback; the tip shows the current securityMsg.
		PayPwdDialog dialog = new PayPwdDialog(this,new PayPwdInputCallback(this));
		dialog.setTip(securityMsg);
		dialog.setTitleText(R.string.ple_input_pay_pwd, R.color.black);
		dialog.show();
	}



	final void checkPayPwd(String payPwd) {
		// Sends the entered password with the token and user id; the server's answer goes to
		// CheckPayPwdCallback2.
		ApiRequest request = new ApiRequest(new CheckPayPwdCallback2(this));
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("loginToken", UserSession.getInstance().getLoginToken(this));
		params.put("userId", UserSession.getInstance().getUserId(this));
		params.put("payPwd", payPwd);
		request.send(params, "financeMaster/finance/checkUserPayPwd");
	}

	final void showPwdErrorDialog(){
		ActionDialog actionDialog = new ActionDialog(this);
		actionDialog.setMessage(R.string.pwd_error);
		// Retry and forgot-password choices each get their own callback bound to this activity.
		actionDialog.setLeftButton(R.string.retry, new RetryPwdCallback(this));
		actionDialog.setRightButton(R.string.forget_pwd, new ForgetPwdCallback(this));
		actionDialog.show();
	}



	private void showLogoffPrompt(boolean b) {
		// The security callback is registered before the lock dialog is shown, so the dialog's
		// outcome reaches LogoffAfterCheckCallback with the given flag.
		setSecurityCallback(new LogoffAfterCheckCallback(this), b);
		showLockDialog(this);
	}

	/**
	 * 刷新界面控件（判断用户是否登陆，加载界面，设置界面显示并加载控件背景）
	 */
	public void refreshMenu() {
		gridView = (GridView) findViewById(R.id.grid_view);
		// A new adapter is made on each refresh, so its red-dot flags start false and must be set
		// again in both branches below.
		menuAdapter = new MenuAdapter();
		gridView.setOnItemClickListener(this);
		if (!TextUtils.isEmpty(UserSession.getInstance().getLoginToken(this))) { 
			menuTitles = getResources().getStringArray(R.array.info_arrays);
			menuIcons = new Drawable[] {
					DrawableLoader.getInstance().getDrawable("mine_me_btn"),
					DrawableLoader.getInstance().getDrawable("mine_order_btn"),
					DrawableLoader.getInstance().getDrawable("mine_raffle_btn"),
					DrawableLoader.getInstance().getDrawable("mine_logistics_btn"),
					DrawableLoader.getInstance().getDrawable("mine_share_btn"),
					DrawableLoader.getInstance().getDrawable("mine_integral_btn"),
					DrawableLoader.getInstance().getDrawable("mine_recharge_btn"),
					DrawableLoader.getInstance().getDrawable("mine_accountsecurity_btn"),
					DrawableLoader.getInstance().getDrawable("mine_question_btn"),
					DrawableLoader.getInstance().getDrawable("mine_about_btn"),
					DrawableLoader.getInstance().getDrawable("mine_complaint_btn"),
					DrawableLoader.getInstance().getDrawable("mine_appraise_btn")
					};
			 //用户登录头部控件
			logoffView.setVisibility(View.VISIBLE);
			logoffView.setOnClickListener(this);
			findViewById(R.id.account_money).setVisibility(View.VISIBLE);
			loginButton.setVisibility(View.GONE);
			detailView.setVisibility(View.VISIBLE);
			accountLayout.setOnClickListener(this);
			detailView.setText(R.string.detail);
			String kid = UserSession.getInstance().getString(this, "user_kid");
			kidView.setText(getString(R.string.kid) + kid);
			kidView.setVisibility(View.VISIBLE);
			// The balance is requested again on every refresh while logged in.
			loadBalance();
			//如果订单缓存为空（""）或者为0则隐藏订单红点提示，否则显示。
			String messageOrder = UserSession.getInstance().getString(this, "message_order");
			if (TextUtils.isEmpty(messageOrder) || messageOrder.equals("0")) {
				menuAdapter.setOrderPoint(false);
			} else {
				menuAdapter.setOrderPoint(true);
			}
			// Same empty-or-"0" rule as the order flag, controlling the red dot on grid position
			// 2.
			String messageExchange = UserSession.getInstance().getString(this, "message_exchange");
			if(TextUtils.isEmpty(messageExchange)|| messageExchange.equals("0")){
				menuAdapter.setExchangePoint(false);
			}else{
				menuAdapter.setExchangePoint(true);
			}
			
		} else {   
			loginButton.setVisibility(View.VISIBLE);
			loginButton.setOnClickListener(this);
			kidView.setVisibility(View.GONE);
			detailView.setVisibility(View.GONE);
			logoffView.setVisibility(View.GONE);
			findViewById(R.id.account_money).setVisibility(View.GONE);
			menuTitles = getResources().getStringArray(R.array.un_info_arrays);
			menuIcons = new Drawable[] {  
					DrawableLoader.getInstance().getDrawable("mine_question_btn"),
					DrawableLoader.getInstance().getDrawable("mine_about_btn"),
					DrawableLoader.getInstance().getDrawable("mine_service_btn"),
					DrawableLoader.getInstance().getDrawable("mine_appraise_btn")};
			// Logged out, positions 1 and 2 are about and service, so both dots are cleared.
			menuAdapter.setOrderPoint(false);
			menuAdapter.setExchangePoint(false);
		}
		// Attached last, after titles, icons and dot flags are in place for this login state.
		gridView.setAdapter(menuAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.account:
			startActivity(new Intent(this, MyInfoAccountActivity.class));
			break;
		case R.id.btn_login:
			startActivity(new Intent(this,
					LoginActivity.class));
			// This screen closes after opening login, so it is built afresh instead of resumed
			// later.
			finish();
			break;
		case R.id.logoff:
			ActionDialog actionDialog = new ActionDialog(this);
			actionDialog.setMessage(R.string.is_cancel);
			// Cancel and confirm get separate callbacks; the dialog itself does not log out.
			actionDialog.setLeftButton(getString(R.string.cancel), new CancelLogoffCallback(this));
			actionDialog.setRightButton(R.string.confirm, new ConfirmLogoffCallback(this));
			actionDialog.show();
			break;


		}
	}



	/**
	 * Satisfies BaseActivity.SecurityCallback with no action.
	 */
	@Override
	public void onPayPwdRequested(String lock) {
	}


    final void logOut(){
        // Loading is shown before the logout request; LogOutCallback receives the reply.
        showLoading(null);
        ApiRequest request = new ApiRequest(new LogOutCallback(this));
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("loginToken", UserSession.getInstance().getLoginToken(this));
        params.put("userId", UserSession.getInstance().getUserId(this));
        request.send(params, "userMaster/user/logOut");
    }


    final void clearLoginInfo(){
        // Blanking the token makes refreshMenu's empty-token check choose the logged-out grid; the
        // pay-password flag and kid are blanked as well.
        UserSession.getInstance().saveLoginToken(this, "login_token", "");
        UserSession.getInstance().saveUserId(this, "user_id", "");
        UserSession.getInstance().putString(this, "has_pay_pwd", "");
        UserSession.getInstance().putString(this, "user_kid", "");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both result branches read extras, so a result without data is ignored.
        if(null != data){
            if(requestCode==100&&resultCode==200){
                // A missing extra gives 0.0; "" + money turns 88.0 into "88.0", whose ".0"
                // formatBalance shrinks.
                double money = data.getDoubleExtra("money", 0);
                balanceView.setText(formatBalance(""+money));
            }
            if(requestCode==101&&resultCode==201){
                lockState = data.getStringExtra("lock");
                wrongCount = data.getStringExtra("wrongCount");
                securityMsg = data.getStringExtra("Msg");
            }
        }

    }


    /**
     * Reads the outer activity's arrays and screenWidth; only positions 1 and 2 can show a red
     * dot.
     */
    class MenuAdapter extends BaseAdapter {

		private boolean orderPoint;
		private boolean exchangePoint;

		@Override
		public int getCount() {
			return menuTitles.length;
		}

		@Override
		public Object getItem(int position) {
			return menuTitles[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new view is inflated on every call, so each cell's icon, text, height and dot
			// state are set from scratch.
			View view = LayoutInflater.from(MyInfoActivity.this).inflate(
					R.layout.gridview_mine_item, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.images);
			TextView textView = (TextView) view.findViewById(R.id.text_info);
			imageView.setImageDrawable(menuIcons[position]);
			textView.setText(menuTitles[position]);
			view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, screenWidth/4));

			// The dot is hidden first and then shown only for position 1 with orderPoint or
			// position 2 with exchangePoint.
			view.findViewById(R.id.point).setVisibility(View.GONE);
			if (position == 1&&orderPoint) {
				view.findViewById(R.id.point).setVisibility(View.VISIBLE);
			}
			if (position == 2&&exchangePoint){
				view.findViewById(R.id.point).setVisibility(View.VISIBLE);
			}

			return view;
		}

        public void setOrderPoint(boolean extend) {
            // notifyDataSetChanged makes an attached grid redraw with the new flag.
            this.orderPoint = extend;
            notifyDataSetChanged();
        }

        public void setExchangePoint(boolean extend) {
            this.exchangePoint = extend;
            notifyDataSetChanged();
        }

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the icon references when the activity is destroyed.
		menuIcons = null;
	}
}
