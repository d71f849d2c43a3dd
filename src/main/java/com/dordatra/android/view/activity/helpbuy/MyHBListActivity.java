/*
 * Lists the user's help-buy records in pages fetched from HelpService with the stored login token
 * and user id. The refresh listener and showPage share pageNum. A refresh restarts at page 1,
 * load-more asks for the current pageNum, and each returned page sets pageNum to the next page to
 * load. Failures and missing responses still clear the refresh indicator through showPage(null).
 * The back bar and the today's-help-buy button both just finish the screen.
 */
package com.dordatra.android.view.activity.helpbuy;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dordatra.android.R;
import com.dordatra.android.controller.activity.BaseActivity;
import com.dordatra.android.controller.custom.RefreshListView;
import com.dordatra.android.model.api.HelpApi;
import com.dordatra.android.model.api.HelpService;
import com.dordatra.android.model.api.RefundCallback;
import com.dordatra.android.model.network.JsonResponse;
import com.dordatra.android.model.response.HelpBuyRecordBean;
import com.dordatra.android.model.response.PageListBean;
import com.dordatra.android.storage.SharedPrefs;
import com.dordatra.android.view.adapter.HelpBuyRecordAdapter;

public class MyHBListActivity extends BaseActivity
{
    private RefreshListView listView;
    private HelpService api;
    private HelpBuyRecordAdapter adapter;

    /**
     * Next page to request. After a page arrives it is the server's page number plus one, or that
     * page number itself when it was the last page.
     */
    private int pageNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_hb_list);

        initViews();
        initData();
    }

    private void initViews()
    {
        setLeftBar(R.drawable.consume_back_btn, "", true);
        setTitle(R.string.my_help_buy);

        listView = (RefreshListView) findViewById(R.id.list_view);
        findViewById(R.id.btn_today_help_buy).setOnClickListener(this);
    }

    private void initData()
    {
        api = new HelpApi();
        adapter = new HelpBuyRecordAdapter(this);
        listView.setOnRefreshListener(new RefreshListView.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                pageNum = 1;
                loadRecords();
            }

            @Override
            public void onLoadMore()
            {
                loadRecords();
            }
        });
        listView.setAdapter(adapter);

        pageNum = 1;
        listView.showRefreshing();
        loadRecords();
    }

    private void loadRecords()
    {
        api.getUserHelpRecords(
                SharedPrefs.getInstance().getLoginToken(this),
                SharedPrefs.getInstance().getUserId(this),
                pageNum + "",
                new RefundCallback()
                {
                    @Override
                    public void onSuccess(JsonResponse response)
                    {
                        if (!isFinishing())
                        {
                            // The data field holds a page wrapper whose result list contains
                            // HelpBuyRecordBean items.
                            PageListBean<HelpBuyRecordBean> pageInfo = new Gson().fromJson(
                                    response.getString("data"),
                                    new TypeToken<PageListBean<HelpBuyRecordBean>>()
                                    {
                                    }.getType()
                            );

                            showPage(pageInfo);
                        }
                    }

                    @Override
                    public void onFailure(JsonResponse response)
                    {
                        // The message is shown before the isFinishing check, so it appears even
                        // while the screen is closing; only the list update is skipped.
                        Toast.makeText(MyHBListActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                        if (!isFinishing())
                        {
                            showPage(null);
                        }
                    }

                    @Override
                    public void onNoResponse()
                    {
                        if (!isFinishing())
                        {
                            showPage(null);
                        }
                    }
                });
    }

    /**
     * Page 1 replaces the records and any later page is appended. Example: page 1 of 1 sets the
     * records, shows the footer and passes false as the second pull flag. Page 1 of 4 hides the
     * footer, moves pageNum to 2 and passes true. A null page only resets the head view and leaves
     * pageNum, so the next load-more asks for the same page.
     */
    private void showPage(PageListBean pageInfo)
    {
        listView.resetHeadView();
        if (pageInfo != null)
        {
            pageNum = pageInfo.getPageNum();
            if (pageNum == 1)
            {
                adapter.setRecords(pageInfo.getResult());
            }
            else
            {
                adapter.appendRecords(pageInfo.getResult());
            }

            if (pageNum >= pageInfo.getTotalPage())
            {
                adapter.setShowFooter(true);
                listView.setPullEnabled(true, false);
            }
            else
            {
                adapter.setShowFooter(false);
                pageNum++;
                listView.setPullEnabled(true, true);
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        switch(v.getId())
        {
            // Finishing returns to whichever screen opened this one, the same as the back bar.
            case R.id.btn_today_help_buy:
            case R.id.layout_bar_left:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Stops the record countdowns run by the adapter, which onCreate always creates before
        // this can run.
        adapter.stopCountdowns();
    }
}
