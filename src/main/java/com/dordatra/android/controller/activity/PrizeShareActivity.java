/*
 * Lists the user's prize-share posts in a pull-to-refresh list and offers a right-bar action that
 * opens the screen for sharing a prize. The list request is sent on create, and its result goes to
 * ShowListCallback. The refresh listener is built with a reference to this activity, and
 * loadShowList sends lastLoadTime as a paging marker only when it is set.
 */
package com.dordatra.android.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dordatra.android.R;
import com.dordatra.android.controller.adapter.PrizeShareAdapter;
import com.dordatra.android.controller.custom.RefreshListView;
import com.dordatra.android.model.network.ApiRequest;
import com.dordatra.android.session.UserSession;

import java.util.TreeMap;

/**
 * Description 晒单列表
 */
public class PrizeShareActivity extends BaseActivity {

    RefreshListView listView;
    PrizeShareAdapter adapter;
    String lastLoadTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prize_share);
        setLeftBar(R.drawable.consume_back_btn, "", true);
        setTitle(R.string.prize_share);
        setRightBar(0, R.string.share_order, true);
        listView = (RefreshListView) findViewById(R.id.list_view);
        listView.setOnRefreshListener(new RefreshListener(this));
        adapter = new PrizeShareAdapter(this);
        listView.setAdapter(adapter);

        loadShowList();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_bar_left:
                finish();
                break;
            case R.id.layout_bar_right:
                // A second tap on the right bar within 500 ms is ignored, so a double tap opens
                // only one share screen.
                if (!isFastClick()) {
                    startActivity(new Intent(this, ShareMyPrizeActivity.class));
                }
                break;
        }
    }

    private long lastClickTime;

    /**
     * True for a tap within half a second of the last one.
     */
    private boolean isFastClick() {
        long now = System.currentTimeMillis();
        // The first call compares against 0 and never counts as fast. Taps at 1000 and 1300 ms
        // differ by 300 ms, so the second one is fast. The time is saved on every call, even a
        // fast one, so steady rapid tapping stays blocked.
        boolean fast = now - lastClickTime < 500;
        lastClickTime = now;
        return fast;
    }

    final void loadShowList() {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("loginToken", UserSession.getInstance().getLoginToken(this));
        params.put("userId", UserSession.getInstance().getUserId(this));
        // On the first load lastLoadTime is null, so loadLastTime is left out of the request.
        if (!TextUtils.isEmpty(lastLoadTime)) {
            params.put("loadLastTime", lastLoadTime);
        }
        ApiRequest request = new ApiRequest(new ShowListCallback(this));
        request.post(params, "lotteryMaster/getUserShowList");
    }
}
