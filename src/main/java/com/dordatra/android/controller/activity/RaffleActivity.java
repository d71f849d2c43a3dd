/*
 * Runs the small-amount raffle screen: it draws a barcode of the user's id, fetches up to five
 * prize options into honeycomb cells, lets the user pick a draw amount in RaffleCountActivity,
 * then submits the draw and shows a win or fail dialog. The picked amount comes back through
 * onActivityResult into selectedMoney, which the raffle button requires before it calls
 * startRaffle. The shared handler runs pollRunnable from the moment a draw starts until onDestroy
 * removes it. Prize options and draw results arrive through callback objects built with this
 * activity, and showOptions and showResult render them; the activity also receives the share
 * library's callbacks.
 */
package com.dordatra.android.controller.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dodola.rocoo.Hack;
import com.google.zxing.WriterException;
import com.dordatra.android.R;
import com.dordatra.android.model.entity.LotteryOptionEntity;
import com.dordatra.android.model.entity.LotteryResultEntity;
import com.dordatra.android.model.network.ApiRequest;
import com.dordatra.android.session.UserSession;
import com.dordatra.android.util.BarcodeEncoder;
import com.dordatra.android.util.DrawableLoader;
import com.dordatra.android.util.LifecycleHelper;
import com.dordatra.android.utils.Logger;
import com.dordatra.android.view.MyApplication;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;
import java.util.TreeMap;

/**
 * 小额抽奖
 *
 */
public class RaffleActivity extends BaseActivity implements UMShareListener {

	/**
	 * 我的抽奖码
	 */
	private ImageView barcodeView;
	/**
	 * Kept so onDestroy can recycle it; it stays null when encoding fails, which the null check
	 * there allows for.
	 */
	private Bitmap barcodeBitmap;
	/**
	 * 所选中的轮盘数
	 */
	TextView moneyText;
	/**
	 * 中奖项目
	 */
	TextView prizeOneText, prizeTwoText, prizeThreeText, prizeFourText,
			prizeFiveText, prizeSixText;
	/**
	 * 开始抽奖按钮
	 */
	Button raffleButton;
	/**
	 * 抽奖的轮盘数
	 */
	private String selectedMoney;
	private LifecycleHelper tracker;

	public RaffleActivity() {
		// 热修复所需的 Hack 类引用
		Class<Hack> hackClass = Hack.class;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_raffle);

		// handler must exist before any click can reach startRaffle, which posts to it.
		tracker = new LifecycleHelper(this);
		handler = new Handler();

		// initViews runs first because initData writes to moneyText, which initViews looks up.
		initViews();
		initData();
	}

	private void initViews() {
		setLeftBar(R.drawable.back_white, "", true);
		setTitle(R.string.small_draw);
		setRightBar(0, R.string.history, true);

		barcodeView = (ImageView) findViewById(R.id.img_barcode);
		try {
			// Encodes the session's user_kid at 500 by 150 pixels; on WriterException the error is
			// only logged and the view keeps no image.
			barcodeBitmap = BarcodeEncoder.createBarcode(
					UserSession.getInstance().getString(this, "user_kid"), 500, 150);
			barcodeView.setImageBitmap(barcodeBitmap);
		} catch (final WriterException e) {
			Logger.error(e.getMessage());
		}

		moneyText = (TextView) findViewById(R.id.tv_zero);
		// A tap on the amount cell opens the amount picker for a result.
		moneyText.setOnClickListener(this);
		moneyText.setBackgroundDrawable(DrawableLoader.getInstance().getDrawable(
				"raffle_honeycomb1"));
		// Loaded once; the same honeycombDrawable instance becomes the background of all six prize
		// cells below.
		honeycombDrawable = DrawableLoader.getInstance().getDrawable("raffle_honeycomb");
		honeycombAltDrawable = DrawableLoader.getInstance().getDrawable("raffle_honeycomb2");

		prizeOneText = (TextView) findViewById(R.id.tv_one);
		prizeOneText.setBackgroundDrawable(honeycombDrawable);
		prizeTwoText = (TextView) findViewById(R.id.tv_two);
		prizeTwoText.setBackgroundDrawable(honeycombDrawable);
		prizeThreeText = (TextView) findViewById(R.id.tv_three);
		prizeThreeText.setBackgroundDrawable(honeycombDrawable);
		prizeFourText = (TextView) findViewById(R.id.tv_four);
		prizeFourText.setBackgroundDrawable(honeycombDrawable);
		prizeFiveText = (TextView) findViewById(R.id.tv_five);
		prizeFiveText.setBackgroundDrawable(honeycombDrawable);
		prizeSixText = (TextView) findViewById(R.id.tv_six);
		prizeSixText.setBackgroundDrawable(honeycombDrawable);
		raffleButton = (Button) findViewById(R.id.btn_raffle);
		raffleButton.setOnClickListener(this);
		raffleButton.setBackgroundDrawable(DrawableLoader.getInstance().getDrawable(
				"selector_raffle"));

		findViewById(R.id.tv_rule).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.layout_bg1))
				.setBackgroundDrawable(DrawableLoader.getInstance().getDrawable("raffle_bg1"));
		((LinearLayout) findViewById(R.id.layout_bg2))
				.setBackgroundDrawable(DrawableLoader.getInstance().getDrawable(
						"raffle_tips_success_bg1"));
	}

	private void initData() {
		// The global layout listener fires once the roulette has been laid out, so
		// RouletteLayoutListener, built with this activity and the layout, can work with its
		// measured size.
		final RelativeLayout rouletteLayout = (RelativeLayout) findViewById(R.id.layout_items);
		rouletteLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new RouletteLayoutListener(this, rouletteLayout));
		// Until an amount is chosen, the amount cell shows the selection prompt broken into lines
		// of four characters.
		moneyText
				.setText(formatWithNewlines(getString(R.string.ple_select_raffle_base)));
		fetchOptions();
	}

	/**
	 * Inserts a newline after every fourth character but never at the end; each insert shifts
	 * later text by one, hence startIndex = 4i + (i - 1). For length 10, lineNum is 2 and newlines
	 * go in at 4 and 9, giving four, four and two characters; for length 8 the remainder is 0, so
	 * lineNum is 1 and no trailing newline is added; text of four or fewer characters, empty
	 * included, comes back unchanged.
	 */
	private String formatWithNewlines(String amount) {
		final StringBuilder formatText = new StringBuilder(amount);
		final int multiple = formatText.length() / 4;
		final int remainder = formatText.length() % 4;
		final int lineNum = remainder == 0 ? multiple - 1 : multiple;
		for (int i = 1; i <= lineNum; i++) {
			final int startIndex = i * 4 + (i - 1);
			formatText.insert(startIndex, "\n");
		}
		return formatText.toString();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.layout_bar_left:
			finish();
			break;
		case R.id.layout_bar_right:
			Intent histroyIntent = new Intent(this,
					RaffleHistoryActivity.class);
			startActivity(histroyIntent);
			break;
		case R.id.tv_zero:
			final Intent countIntent = new Intent(this,
					RaffleCountActivity.class);
			// Request code 100 must match the check in onActivityResult.
			startActivityForResult(countIntent, 100);
			break;
		case R.id.btn_raffle:
			// selectedMoney is only set by onActivityResult, so until an amount has been picked
			// the button just repeats the prompt as a toast.
			if (TextUtils.isEmpty(selectedMoney)) {
				final Toast toast = Toast.makeText(this,
						R.string.ple_select_raffle_base, Toast.LENGTH_SHORT);
				toast.show();
			} else {
				// Disabled before the request goes out so further taps cannot start another draw
				// meanwhile.
				raffleButton.setEnabled(false);
				startRaffle();
			}
			break;
		case R.id.tv_rule:
			((MyApplication) getApplication())
					.getUserConstant(new ShareClickListener(this));
			break;
		default:
			break;
		}
	}

	/**
	 * 获取奖项
	 */
	private void fetchOptions() {
		// TreeMap keeps the parameters in key order; every request in these screens sends the same
		// loginToken and userId pair.
		final TreeMap<String, String> data = new TreeMap<String, String>();
		data.put("loginToken", UserSession.getInstance().getLoginToken(this));
		data.put("userId", UserSession.getInstance().getUserId(this));
		final ApiRequest request = new ApiRequest(new OptionsCallback(this));
		request.execute(data, "orderMaster/order/getSmallLotteryOptions");
	}

	/**
	 * Fills cells by list position: entries 0 to 4 go to cells one to five, each wrapped by
	 * formatWithNewlines; the sixth cell gets the fixed thanks text only when a fifth entry
	 * exists, and entries past the fifth are ignored. A null list leaves every cell as it was.
	 */
	void showOptions(List<LotteryOptionEntity> options) {
		if (options != null) {
			for (int i = 0; i < options.size(); i++) {
				final LotteryOptionEntity option = options.get(i);
				switch (i) {
				case 0:
					prizeOneText.setText(formatWithNewlines(option
							.getRewardInfo()));
					break;
				case 1:
					prizeTwoText.setText(formatWithNewlines(option
							.getRewardInfo()));
					break;
				case 2:
					prizeThreeText.setText(formatWithNewlines(option
							.getRewardInfo()));
					break;
				case 3:
					prizeFourText.setText(formatWithNewlines(option
							.getRewardInfo()));
					break;
				case 4:
					prizeFiveText.setText(formatWithNewlines(option
							.getRewardInfo()));
					prizeSixText.setText(R.string.thanks_party);
					break;
				default:
					break;
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The bitmap is recycled only if it was created and is not already recycled.
		if (barcodeBitmap != null && !barcodeBitmap.isRecycled()) {
			barcodeBitmap.recycle();
		}
		// Drops any pending run of pollRunnable still queued on handler once the activity is gone.
		handler.removeCallbacks(pollRunnable);
	}

	/**
	 * 开始抽奖
	 */
	private void startRaffle() {
		// pollRunnable is queued on the main thread before the request is sent, so it runs while
		// the draw is in flight.
		handler.post(pollRunnable);
		final TreeMap<String, String> data = new TreeMap<String, String>();
		data.put("loginToken", UserSession.getInstance().getLoginToken(this));
		data.put("userId", UserSession.getInstance().getUserId(this));
		// Carries the amount picked in RaffleCountActivity; onClick ensures it is non-empty here.
		data.put("smallMoney", selectedMoney);
		final ApiRequest request = new ApiRequest(new LotteryCallback(this));
		request.execute(data, "orderMaster/order/smallMoneyLottery");
	}

	/**
	 * These fields are package-private, so classes in this package that are built with this
	 * activity, such as PollRunnable, can reach them.
	 */
	Runnable pollRunnable = new PollRunnable(this);
	int selectedIndex;
	Drawable honeycombDrawable, honeycombAltDrawable;
	Handler handler;

	/**
	 * 显示抽奖结果
	 * 
	 * @param resultEntity
	 */
	void showResult(LotteryResultEntity resultEntity) {
		// A winning level of "-1" means no prize and shows only the fail dialog; the level and
		// type strings must be non-null because equals is called on them.
		if (resultEntity.getWinningLevel().equals("-1")) {
			showFailDialog();
		} else {
			final Dialog dialog = new Dialog(this, R.style.dialog_transparent);
			dialog.setContentView(R.layout.dialog_raffle_result);
			((TextView) dialog.findViewById(R.id.tv_title)).setText(resultEntity
					.getLotteryNotice());
			final TextView tipView = (TextView) dialog
					.findViewById(R.id.tv_success_tips);
			final LinearLayout goodsLayout = (LinearLayout) dialog
					.findViewById(R.id.layout_goods);
			final ImageView kbImageView = (ImageView) dialog
					.findViewById(R.id.img_icon_kb);
			dialog.findViewById(R.id.img_close).setOnClickListener(
					new CloseClickListener(this, dialog));
			((ImageView) dialog.findViewById(R.id.img_wechat))
					.setBackgroundDrawable(DrawableLoader.getInstance().getDrawable(
							"raffle_tips_success_wechat"));
			((ImageView) dialog.findViewById(R.id.img_moments))
					.setBackgroundDrawable(DrawableLoader.getInstance().getDrawable(
							"raffle_tips_success_moments"));
			// Type "1" is a coin reward: the goods block is hidden and the coin icon shown, with
			// the prize amount formatted into the tip.
			if (resultEntity.getWinningType().equals("1")) {
				goodsLayout.setVisibility(View.GONE);
				kbImageView.setVisibility(View.VISIBLE);
				tipView.setText(String.format(
						getString(R.string.reward_bi_has_save),
						resultEntity.getPrizeAmount()));
				kbImageView.setImageDrawable(DrawableLoader.getInstance().getDrawable(
						"activity_gold"));
			} else {
				// Any other type is a goods prize: its icon is loaded into img_pic and its name
				// and market price are filled in.
				goodsLayout.setVisibility(View.VISIBLE);
				kbImageView.setVisibility(View.GONE);
				ApiRequest.loadImage(0, 0,
						(ImageView) dialog.findViewById(R.id.img_pic),
						ImageView.ScaleType.FIT_XY, resultEntity.getPrizeIcon());
				((TextView) dialog.findViewById(R.id.tv_goods_name))
						.setText(resultEntity.getPrizeName());
				((TextView) dialog.findViewById(R.id.tv_price))
						.setText(String.format(
								getString(R.string.market_price),
								resultEntity.getPrice()));
				final TextView codeView = (TextView) dialog
						.findViewById(R.id.tv_exchange_code);
				// Type "2" needs no code, so the exchange code row is hidden; every other goods
				// type shows the exchange code after its label.
				if (resultEntity.getWinningType().equals("2")) {
					codeView.setVisibility(View.GONE);
					tipView.setText(R.string.raffle_result_tips);
				} else {
					codeView.setText(getString(R.string.info_pull_code)
							+ resultEntity.getExchangeCode());
					tipView.setText(R.string.raffle_result_exchange);
				}
			}

			// Both share buttons get listeners carrying the result, whatever the winning type.
			dialog.findViewById(R.id.layout_wechat).setOnClickListener(
					new WechatShareListener(this, resultEntity));
			dialog.findViewById(R.id.layout_friends).setOnClickListener(
					new FriendsShareListener(this, resultEntity));
			dialog.show();
		}
	}

	private void showFailDialog() {
		final Dialog dialog = new Dialog(this, R.style.dialog_transparent);
		dialog.setContentView(R.layout.dialog_raffle_faild);
		dialog.findViewById(R.id.img_close).setOnClickListener(
				new FailCloseListener(this, dialog));
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful reply to request 100 with data updates the amount; it is shown as
		// returned, without formatWithNewlines, and a missing extra sets selectedMoney to null,
		// which onClick treats as no selection.
		if (resultCode == RESULT_OK && requestCode == 100 && data != null) {
			selectedMoney = data.getStringExtra("smallMoney");
			moneyText.setText(selectedMoney);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/*********************************
	 * 友盟分享回调
	 **************************************/

	@Override
	public void onStart(SHARE_MEDIA platform) {
	}

	@Override
	public void onResult(SHARE_MEDIA platform) {
		Logger.debug("onResult---->" + platform.toString());
		Toast.makeText(RaffleActivity.this, R.string.share_success,
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onError(SHARE_MEDIA platform, Throwable throwable) {
		// The throwable's message is shown to the user as is.
		Toast.makeText(RaffleActivity.this, throwable.getMessage(), Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	public void onCancel(SHARE_MEDIA platform) {
		Logger.debug("onCancel---->");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// tracker is told of each resume and pause right after the framework call.
		tracker.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		tracker.onPause();
	}
}
