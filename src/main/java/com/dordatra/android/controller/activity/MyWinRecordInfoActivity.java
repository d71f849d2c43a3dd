/*
 * Shows one winning record and offers sharing. onCreate sets the layout, back bar and title, then
 * binds the views, sizes and fills the images, and loads the record. loadRecord reads the
 * WinRecordBean under "entity", writes its lottery number at once and asks the winning details
 * endpoint for the rest, handing the reply to WinRecordInfoResponseHandler. Most view fields and
 * shareHelper are package-private; shareHelper is never assigned here, so share taps do nothing
 * while it is null.
 */
package com.dordatra.android.controller.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordatra.android.R;
import com.dordatra.android.controller.custom.ShareHelper;
import com.dordatra.android.model.entity.WinRecordBean;
import com.dordatra.android.model.network.ApiRequest;
import com.dordatra.android.session.UserSession;
import com.dordatra.android.util.DrawableLoader;

import java.util.TreeMap;

public class MyWinRecordInfoActivity extends BaseActivity {
    private TextView tvWinRecord;
    TextView tvCreateTime, tvOrderId, tvWinTime;
    LinearLayout prizeLayout;
    ImageView prizeImage;
    TextView tvPrizeName, tvPrizePrice;
    LinearLayout kbLayout;
    private ImageView kbImage;
    TextView tvKb;
    private ImageView wechatImage, friendsImage,
            qqImage, sinaImage;
    ShareHelper shareHelper;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_win_record_info);

        setLeftBar(R.drawable.consume_back_btn, "", true);
        setTitle(R.string.winning_info);

        // bindViews must run before applyImages, which reads prizeImage and kbImage and would
        // otherwise hit null fields.
        bindViews();
        applyImages();
        loadRecord();
    }

    private void bindViews() {
        tvWinRecord = (TextView) findViewById(R.id.tv_win_record);
        tvCreateTime = (TextView) findViewById(R.id.tv_create_time);
        tvOrderId = (TextView) findViewById(R.id.tv_order_id);
        tvWinTime = (TextView) findViewById(R.id.tv_win_time);

        prizeLayout = (LinearLayout) findViewById(R.id.layout_prize);
        prizeImage = (ImageView) findViewById(R.id.img_prize);
        tvPrizeName = (TextView) findViewById(R.id.tv_prize_name);
        tvPrizePrice = (TextView) findViewById(R.id.tv_prize_price);
        kbLayout = (LinearLayout) findViewById(R.id.layout_kb);
        kbImage = (ImageView) findViewById(R.id.img_kb);
        tvKb = (TextView) findViewById(R.id.tv_kb);
        wechatImage = (ImageView) findViewById(R.id.img_wechat);
        friendsImage = (ImageView) findViewById(R.id.img_friends);
        qqImage = (ImageView) findViewById(R.id.img_qq);
        sinaImage = (ImageView) findViewById(R.id.img_sina);

        // The click listeners go on the share layouts, so a tap anywhere in a layout reaches
        // onClick, not only on the icon.
        findViewById(R.id.layout_wechat).setOnClickListener(this);
        findViewById(R.id.layout_friends).setOnClickListener(this);
        findViewById(R.id.layout_qq).setOnClickListener(this);
        findViewById(R.id.layout_sina).setOnClickListener(this);
    }


    private void applyImages() {
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        float density = getResources().getDisplayMetrics().density;
        // The image keeps a 700:334 ratio across the screen width minus 20 dp. For example, 1080
        // px wide at density 3 gives (1080 − 60) × 334 / 700 ≈ 486.69, cut to 486 px.
        int imageHight = (int) ((screenWidth - 20 * density) * 334 / 700);
        // The cast requires the images to sit directly in a LinearLayout; another parent type
        // would throw a ClassCastException.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) prizeImage.getLayoutParams();
        params.height = imageHight;
        prizeImage.setLayoutParams(params);
        // Both images get the same LayoutParams object, so they share one height.
        kbImage.setLayoutParams(params);

        kbImage.setImageDrawable(DrawableLoader.getInstance().getDrawable("activity_award_img"));
        wechatImage.setImageDrawable(DrawableLoader.getInstance().getDrawable("activity_wechat"));
        friendsImage.setImageDrawable(DrawableLoader.getInstance().getDrawable("activity_moment"));
        qqImage.setImageDrawable(DrawableLoader.getInstance().getDrawable("activity_qq"));
        sinaImage.setImageDrawable(DrawableLoader.getInstance().getDrawable("activity_sina"));

        Drawable drawable = DrawableLoader.getInstance().getDrawable("consume_currency");
        // setCompoundDrawables draws a drawable at its bounds, so the bounds are set to its
        // intrinsic size first; without this the icon would not show.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        tvKb.setCompoundDrawables(drawable, null, null, null);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, then this switch acts on the ids it knows.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_bar_left:
                finish();
                break;

            case R.id.layout_wechat:
                if (shareHelper != null)
                    shareHelper.shareToWechat();
                break;

            case R.id.layout_qq:
                if (shareHelper != null)
                    shareHelper.shareToQQ();
                break;

            case R.id.layout_sina:
                if (shareHelper != null)
                    shareHelper.shareToSina();
                break;

            case R.id.layout_friends:
                if (shareHelper != null)
                    shareHelper.shareToWechatCircle();
                break;

        }
    }

    private void loadRecord() {
        Intent intent = getIntent();
        final WinRecordBean bean = intent.getParcelableExtra("entity");
        // With no "entity" extra nothing is requested and no loading state is shown.
        if (bean != null) {
            showLoading(null);
            tvWinRecord.setText(bean.getWinLotteryNo());
            TreeMap<String, String> params = new TreeMap<>();
            params.put("loginToken", UserSession.getInstance().getLoginToken(this));
            params.put("userId", UserSession.getInstance().getUserId(this));
            params.put("recordId", bean.getRecordId());
            ApiRequest request = new ApiRequest(new WinRecordInfoResponseHandler(this));
            request.send(params, "lotteryMaster/lottery/getWinningDetails");
        }
    }
}
