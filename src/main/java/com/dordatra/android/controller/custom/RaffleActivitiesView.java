/*
 * Wires four image buttons to screens and fills in the latest draw from the server. init must run
 * after the layout is in place: it sets this view as the click listener and posts a request for
 * the draw records. The first record's period, number and time are written into the header.
 * onClick starts the matching screen; the rules button first waits for the user constants, so it
 * can pass their explanation URL to the web page screen.
 */
package com.dordatra.android.controller.custom;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordatra.android.R;
import com.dordatra.android.controller.activity.ActRaffleHisActivity;
import com.dordatra.android.controller.activity.HtmlActivity;
import com.dordatra.android.controller.activity.PrizeShareActivity;
import com.dordatra.android.controller.activity.RaffleActivity;
import com.dordatra.android.model.entity.ActivityRaffleBean;
import com.dordatra.android.model.entity.UserConstantEntity;
import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.model.network.ApiRequest;
import com.dordatra.android.model.network.JsonResponse;
import com.dordatra.android.view.MyApplication;

import java.util.List;
import java.util.TreeMap;

/**
 * The raffle tab: the latest draw, and the ways on to the prize shows, the raffle's rules, the
 * past draws and the small-money raffle.
 */
public class RaffleActivitiesView extends LinearLayout implements View.OnClickListener {

    public RaffleActivitiesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init() {
        findViewById(R.id.img_share).setOnClickListener(this);
        findViewById(R.id.img_info).setOnClickListener(this);
        findViewById(R.id.img_history).setOnClickListener(this);
        findViewById(R.id.img_surprise).setOnClickListener(this);

        ApiRequest request = new ApiRequest(new ApiClient.ResultCallback() {
            @Override
            public void onResult(JsonResponse response) {
                // A failed or null response, or an empty list, leaves the header as the layout has
                // it and shows no message.
                if (response != null && response.isSuccess()) {
                    List<ActivityRaffleBean> draws = response.getList("data", new ActivityRaffleBean());
                    if (draws != null && !draws.isEmpty()) {
                        // The first record is treated as the latest, so this relies on the order
                        // in which the server returns the records.
                        ActivityRaffleBean latest = draws.get(0);
                        ((TextView) findViewById(R.id.tv_period)).setText(getContext().getString(R.string.raffle_period, latest.getSscPeriodNo()));
                        ((TextView) findViewById(R.id.tv_ssc_num)).setText(latest.getSscNum());
                        ((TextView) findViewById(R.id.tv_open_time)).setText(latest.getSscOpenTime());
                    }
                }
            }
        });
        // The endpoint takes no parameters, but an empty map is still passed to post.
        request.post(new TreeMap<String, String>(), "lotteryMaster/getSscOpenRecordList");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_share:
                getContext().startActivity(new Intent(getContext(), PrizeShareActivity.class));
                break;
            case R.id.img_info:
                ((MyApplication) getContext().getApplicationContext()).getUserConstant(new MyApplication.UserConstantCallback() {
                    @Override
                    public void onUserConstantLoaded(UserConstantEntity result) {
                        Intent intent = new Intent(getContext(), HtmlActivity.class);
                        intent.putExtra("title", getContext().getString(R.string.raffle_introduction));
                        // The rules page address comes from the user constants, not from this
                        // view.
                        intent.putExtra("url", result.getLotteryExplain());
                        getContext().startActivity(intent);
                    }
                });
                break;
            case R.id.img_history:
                getContext().startActivity(new Intent(getContext(), ActRaffleHisActivity.class));
                break;
            case R.id.img_surprise:
                getContext().startActivity(new Intent(getContext(), RaffleActivity.class));
                break;
        }
    }
}
