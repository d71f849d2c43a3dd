/*
 * Looks up a lottery entry by its code. The user types a code and presses Enter, or pulls the list
 * down, and searchLottery posts that code with the session token and user id. It then hands the
 * parsed LotteryCodeInfoBean to LotteryCodeAdapter for display. Tapping a result row builds a
 * UserLotteryCodeBean holding just that row's code and opens LotteryDetailsActivity with it.
 */
package com.dordatra.android.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import com.dodola.rocoo.Hack;
import com.dordatra.android.R;
import com.dordatra.android.controller.adapter.LotteryCodeAdapter;
import com.dordatra.android.controller.custom.RefreshListView;
import com.dordatra.android.model.entity.LotteryCodeInfoBean;
import com.dordatra.android.model.entity.UserLotteryCodeBean;
import com.dordatra.android.model.network.ObjectResponse;

import java.util.LinkedList;
import java.util.List;
import java.util.TreeMap;

/**
 * 抽奖结果查询
 */

public class SearchLotteryActivity extends BaseActivity implements AdapterView.OnItemClickListener
{
    RefreshListView listView;
    LotteryCodeAdapter adapter;
    List<LotteryCodeInfoBean> lotteryList;
    EditText searchEdit;

    public SearchLotteryActivity()
    {
        // Reference to the hotfix hack class
        Class<Hack> hackClass = Hack.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lottery_search);
        initViews();
    }

    private void initViews()
    {
        lotteryList = new LinkedList<>();

        listView = (RefreshListView) findViewById(R.id.listLottery);
        adapter = new LotteryCodeAdapter(this);
        listView.setAdapter(adapter);
        listView.setPullEnabled(true, false);
        listView.setOnItemClickListener(this);
        // Pull-to-refresh repeats the search for the current text; load-more does nothing.
        listView.setOnRefreshListener(new RefreshListView.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                searchLottery();
            }

            @Override
            public void onLoadMore()
            {
            }
        });

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.clean).setOnClickListener(this);

        searchEdit = (EditText) findViewById(R.id.edit);
        searchEdit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });

        // Enter searches only on key release, so one press sends one request rather than one each
        // for the down and up events; returning true consumes the Enter key.
        searchEdit.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP)
                {
                    searchLottery();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.clean:
                // Clearing the field leaves the last results in the adapter until another search
                // runs.
                searchEdit.setText("");
                break;
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Sends whatever the field holds, including an empty string, and shows no loading indicator
     * while waiting.
     */
    final void searchLottery()
    {
        com.dordatra.android.model.network.ApiRequest request = new com.dordatra.android.model.network.ApiRequest(new com.dordatra.android.model.network.ApiRequest.OnHttpCallBack()
        {
            @Override
            public void onSuccess(ObjectResponse response)
            {
                com.google.gson.Gson gson = new com.google.gson.Gson();
                // Round-trips the generic response object through JSON to get a typed bean, which
                // replaces the adapter's data.
                LotteryCodeInfoBean infoBean = gson.fromJson(gson.toJson(response.getObject()), LotteryCodeInfoBean.class);
                adapter.setLotteryInfo(infoBean);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg)
            {
                // The server's error message is shown as it is, and the adapter keeps the previous
                // result.
                Toast.makeText(SearchLotteryActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
            }
        });

        TreeMap<String, String> map = new TreeMap<>();
        map.put("loginToken", com.dordatra.android.session.UserSession.getInstance().getLoginToken(this));
        map.put("userId", com.dordatra.android.session.UserSession.getInstance().getUserId(this));
        map.put("lotteryCode", searchEdit.getText().toString());
        request.send(map, "lotteryMaster/lottery/getLotteryInfoByCode");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {

        // List positions run one ahead of adapter indexes, so position 0 has no adapter item and
        // is ignored, and the short-circuit stops getItemViewType from ever seeing -1. Rows whose
        // type is 0 are not opened. Example: tapping position 3 reads adapter item 2 and opens it
        // only if its type is not 0.
        if (position!=0&&adapter.getItemViewType(position - 1) != 0)
        {
            // Only the lottery number is set; LotteryDetailsActivity receives it under the
            // "lotteryBean" key.
            UserLotteryCodeBean bean = new UserLotteryCodeBean();
            bean.setLotteryNo(adapter.getLotteryItem(position - 1).getLotteryCode());
            Intent intent = new Intent(SearchLotteryActivity.this, LotteryDetailsActivity.class);
            intent.putExtra("lotteryBean", bean);
            startActivity(intent);
        }
    }
}
