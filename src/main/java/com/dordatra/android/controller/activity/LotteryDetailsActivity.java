/*
 * Shows the details of one lottery code, received as the "lotteryBean" parcelable extra. onCreate
 * sets up a pull-to-refresh list with its adapter. It then posts the code, the session login token
 * and the user id to the getLotteryInfoByCode endpoint, passing a LotteryInfoCallback bound to
 * this activity, and shows a loading indicator. refreshInfoViews copies the code, creation time
 * and order number from lotteryInfo into the header text views. lotteryInfo, listView and adapter
 * are package-visible, so other classes in the package can reach them.
 */
package com.dordatra.android.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dodola.rocoo.Hack;
import com.dordatra.android.R;
import com.dordatra.android.controller.adapter.LotteryCodeAdapter;
import com.dordatra.android.controller.custom.RefreshListView;
import com.dordatra.android.model.entity.LotteryCodeInfoBean;
import com.dordatra.android.model.entity.UserLotteryCodeBean;
import com.dordatra.android.model.network.ApiRequest;
import com.dordatra.android.session.UserSession;
import com.dordatra.android.util.FormatUtils;

import java.util.TreeMap;

/**
 * <功能详细描述>抽奖码详情页面
 */
public class LotteryDetailsActivity extends BaseActivity {
    /**
     * Read from the launch intent in onCreate; requestLotteryInfo dereferences it, so launching
     * without the extra throws NullPointerException.
     */
    private UserLotteryCodeBean lotteryBean;

    LotteryCodeAdapter adapter;

    public LotteryDetailsActivity() {
        // Reference to the hot-fix hook class
        Class<Hack> hackClass = Hack.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lottery_details);
        setLeftBar(R.drawable.consume_back_btn, "", true);
        setTitle(R.string.details);
        listView = (RefreshListView)findViewById(R.id.listLottery);
        // The listener is given this activity, so refresh handling can reach the activity's
        // package-visible fields and methods.
        listView.setOnRefreshListener(new LotteryRefreshListener(this));
        adapter = new LotteryCodeAdapter(this);
        listView.setAdapter(adapter);
        listView.setRefreshEnabled(true, false);
        Intent intentLottery = getIntent();
        lotteryBean = (UserLotteryCodeBean)intentLottery.getParcelableExtra("lotteryBean");
        // Needs lotteryBean to be set, so it has to follow the getParcelableExtra line above.
        requestLotteryInfo();
        showLoading(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_bar_left:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Parameters go into a TreeMap, so they iterate in key order: loginToken, lotteryCode, userId.
     * The token and id are sent as stored, even if empty.
     */
    final void requestLotteryInfo()
    {
        ApiRequest request = new ApiRequest(new LotteryInfoCallback(this));
        TreeMap<String, String> map = new TreeMap<String, String>();
        final String token = UserSession.getInstance().getLoginToken(this);
        map.put("loginToken", token);
        final String userId = UserSession.getInstance().getUserId(this);
        map.put("userId", userId);
        map.put("lotteryCode", lotteryBean.getLotteryNo());
        request.post(map, "lotteryMaster/lottery/getLotteryInfoByCode");
    }

    /**
     * Assigned in onCreate; declared down here next to the other package-visible state.
     */
    RefreshListView listView;

    /**
     * refreshInfoViews reads this, so it must hold the fetched info before that method runs, or a
     * NullPointerException follows.
     */
    LotteryCodeInfoBean lotteryInfo;

    /**
     * Looks up the three header views on every call instead of caching them; the creation time
     * goes through FormatUtils.formatTime before display.
     */
    final void refreshInfoViews()
    {
        TextView textCode = (TextView)findViewById(R.id.lottery_code);
        TextView textTime = (TextView)findViewById(R.id.order_time);
        TextView textOrder = (TextView)findViewById(R.id.order_no);
        textCode.setText(lotteryInfo.getLotteryCode());
        textTime.setText(FormatUtils.formatTime(lotteryInfo.getCreateTime()));
        textOrder.setText(lotteryInfo.getOrderNo());
    }
}
