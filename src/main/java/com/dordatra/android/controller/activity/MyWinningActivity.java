/*
 * Shows the user's winning records and lottery codes behind two radio tabs. onCreate binds the
 * tabs, the lottery code view (initialized at once), the raffle layouts, the list and its adapter,
 * then requests records of type "1". loadWinRecords shows the loading state and passes the type to
 * WinRecordsResponseHandler with this activity. A list tap takes the adapter's record and opens
 * MyWinRecordInfoActivity with it under "entity", the key that activity reads. The explain icon
 * fetches user constants through MyApplication.
 */
package com.dordatra.android.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.dordatra.android.R;
import com.dordatra.android.controller.adapter.WinRecordAdapter;
import com.dordatra.android.controller.custom.MyLotteryCodeView;
import com.dordatra.android.model.entity.WinRecordBean;
import com.dordatra.android.model.network.ApiRequest;
import com.dordatra.android.session.UserSession;
import com.dordatra.android.util.DrawableLoader;
import com.dordatra.android.view.MyApplication;

import java.util.TreeMap;

/**
 * 我的-抽奖界面
 */
public class MyWinningActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private RadioButton myWinningRadio, checkCodeRadio;
    LinearLayout myWinningLayout;
    MyLotteryCodeView lotteryCodeView;
    private LinearLayout bannerLayout;
    RelativeLayout hasRaffleLayout;
    LinearLayout noRaffleLayout;
    private ListView listView;
    WinRecordAdapter winRecordAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_winning);

        myWinningRadio = (RadioButton) findViewById(R.id.rb_my_winning);
        checkCodeRadio = (RadioButton) findViewById(R.id.rb_check_code);
        findViewById(R.id.layout_bar_left).setOnClickListener(this);
        findViewById(R.id.img_explain).setOnClickListener(this);
        myWinningLayout = (LinearLayout) findViewById(R.id.layout_my_winning);
        lotteryCodeView = (MyLotteryCodeView) findViewById(R.id.layout_lottery);
        lotteryCodeView.init();
        hasRaffleLayout = (RelativeLayout) findViewById(R.id.layout_has_raffle);
        noRaffleLayout = (LinearLayout) findViewById(R.id.layout_no_raffle);

        // The listeners are attached before setChecked(true), so if the tab starts unchecked, the
        // change reaches MyWinningRadioListener.
        myWinningRadio.setOnCheckedChangeListener(new MyWinningRadioListener(this));
        checkCodeRadio.setOnCheckedChangeListener(new CheckCodeRadioListener(this));
        myWinningRadio.setChecked(true);

        ImageView imageView = (ImageView) findViewById(R.id.img_back);
        imageView.setImageDrawable(DrawableLoader.getInstance().getDrawable("consume_back_btn"));
        imageView = (ImageView) findViewById(R.id.img_explain);
        imageView.setOnClickListener(this);
        imageView.setImageDrawable(DrawableLoader.getInstance().getDrawable("consume_information_btn"));

        listView = (ListView) findViewById(R.id.list_view);
        winRecordAdapter = new WinRecordAdapter(this);
        listView.setAdapter(winRecordAdapter);
        listView.setOnItemClickListener(this);

        this.bannerLayout = (LinearLayout) findViewById(R.id.layout_banner);
        bannerLayout.setBackgroundDrawable(DrawableLoader.getInstance().getDrawable("avtivity_search_bg"));
        // The first load always asks for type "1".
        loadWinRecords("1");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_bar_left:
                finish();
                break;

            case R.id.img_explain:
                MyApplication application = (MyApplication) getApplication();
                // The constants are requested from the application object, and
                // ExplainConstantsListener receives them.
                application.getUserConstant(new ExplainConstantsListener(this));
                break;
        }
    }

    /**
     * The type is passed to the handler as well, so the reply can be matched to the list it was
     * requested for.
     */
    public void loadWinRecords(String type) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("loginToken", UserSession.getInstance().getLoginToken(this));
        params.put("userId", UserSession.getInstance().getUserId(this));
        params.put("type", type);
        showLoading(null);
        ApiRequest request = new ApiRequest(new WinRecordsResponseHandler(this, type));
        request.send(params, "lotteryMaster/lottery/getUserWinRecords");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A null record for the position opens nothing.
        WinRecordBean bean = winRecordAdapter.getRecord(position);
        if (bean != null) {
            Intent intent = new Intent(this, MyWinRecordInfoActivity.class);
            intent.putExtra("entity", bean);
            startActivity(intent);
        }
    }
}
