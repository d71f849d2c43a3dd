/*
 * Shows a pull-to-refresh list of past draw results, plus a button that leads to the user's own
 * winnings. onCreate wires a RaffleHistoryAdapter and a RaffleHisRefreshListener into the list,
 * shows the refreshing indicator, then calls loadRecords at once. loadRecords posts the session's
 * token and user id to the open-record endpoint, and RaffleHisLoadCallback receives the answer.
 * lastLoadTime is never assigned in this class, so while it stays empty the request carries no
 * loadLastTime parameter.
 */
package com.dordatra.android.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dodola.rocoo.Hack;
import com.dordatra.android.R;
import com.dordatra.android.controller.adapter.RaffleHistoryAdapter;
import com.dordatra.android.controller.custom.RefreshListView;
import com.dordatra.android.model.network.ApiRequest;
import com.dordatra.android.session.UserSession;

import java.util.TreeMap;

public class ActRaffleHisActivity extends BaseActivity {
    RefreshListView listView;
    RaffleHistoryAdapter adapter;

    /**
     * Sent as loadLastTime only when non-empty; a null or "" value leaves the parameter out
     * entirely.
     */
    String lastLoadTime;

    public ActRaffleHisActivity() {
        // Reference to the hotfix Hack class
        Class<Hack> hackClass = Hack.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_act_raffle_his);

        setLeftBar(R.drawable.consume_back_btn, "", true);
        setTitle(R.string.past_winning);
        findViewById(R.id.btn_my_winning).setOnClickListener(this);

        listView = (RefreshListView) findViewById(R.id.list_view);
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);
        listView.setOnRefreshListener(new RaffleHisRefreshListener(this));

        adapter = new RaffleHistoryAdapter(this);
        listView.setAdapter(adapter);
        // The indicator is shown before the first request so the list looks busy until the
        // callback returns.
        listView.showRefreshing();
        loadRecords();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_bar_left:
                finish();
                break;
            case R.id.btn_my_winning:
                // MyWinningActivity opens only for a signed-in user; otherwise login opens.
                if (checkLoginOrRedirect(0)) {
                    startActivity(new Intent(this, MyWinningActivity.class));
                }
                break;
        }

    }

    /**
     * Package-visible, so the refresh listener and load callback, which are given this activity,
     * can call it to fetch again.
     */
    final void loadRecords() {
        // A TreeMap hands the parameters to ApiRequest ordered by key name.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("loginToken", UserSession.getInstance().getLoginToken(this));
        params.put("userId", UserSession.getInstance().getUserId(this));
        if (!TextUtils.isEmpty(lastLoadTime)) {
            params.put("loadLastTime", lastLoadTime);
        }
        ApiRequest request = new ApiRequest(new RaffleHisLoadCallback(this));
        request.post(params, "lotteryMaster/getSscOpenRecordList");
    }
}
