/*
 * Shows one help-buy activity's products as a paged pull-to-refresh list, with a button that leads
 * to the user's own help-buy records. The helpId extra drives two presenter requests. The activity
 * info request sets the title and is passed to the adapter, and product page requests come back
 * through showProductPage. pageNum is shared between the refresh listener and showProductPage: the
 * listener resets it or sends it as the next page to ask for, and each returned page moves it
 * forward. Opening the records screen needs a login, and a login started from here reopens that
 * screen when it returns OK.
 */
package com.dordatra.android.view.activity.helpbuy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dordatra.android.R;
import com.dordatra.android.presenter.helpbuy.HelpBuyPresenter;
import com.dordatra.android.presenter.helpbuy.HelpBuyPresenterImpl;
import com.dordatra.android.controller.activity.BaseActivity;
import com.dordatra.android.controller.custom.RefreshListView;
import com.dordatra.android.model.response.HelpActivityInfo;
import com.dordatra.android.model.response.HelpProductBean;
import com.dordatra.android.model.response.PageListBean;
import com.dordatra.android.view.adapter.HelpBuyListAdapter;

public class HBListActivity extends BaseActivity implements HelpListView
{

    private RefreshListView listView;
    private HelpBuyListAdapter adapter;
    private HelpBuyPresenter presenter;

    private String helpId;
    /**
     * Next page to request. It starts at 1, pull-to-refresh resets it to 1, and each page returned
     * by the presenter rewrites it.
     */
    private int pageNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_hb_list);
        initViews();
        initData();
    }

    private void initViews()
    {
        listView = (RefreshListView) findViewById(R.id.list_view);

        setLeftBar(R.drawable.consume_back_btn, "", true);
        findViewById(R.id.btn_my_help_buy).setOnClickListener(this);

        presenter = new HelpBuyPresenterImpl(this, this);
    }

    private void initData()
    {
        listView.setOnRefreshListener(new RefreshListView.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                pageNum = 1;
                loadProducts();
            }

            @Override
            public void onLoadMore()
            {
                // Load-more sends pageNum unchanged, because showProductPage has already moved it
                // past the last page shown.
                loadProducts();
            }
        });

        adapter = new HelpBuyListAdapter(this);
        listView.setAdapter(adapter);

        helpId = getIntent().getStringExtra("helpId");
        presenter.loadHelpInfo(helpId);
        // The refresh indicator is shown before the first request and is cleared by resetHeadView
        // when a page result arrives.
        listView.showRefreshing();
        loadProducts();
    }

    private void loadProducts()
    {
        presenter.loadProductPage(helpId, pageNum + "");
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        switch(v.getId())
        {
            case R.id.layout_bar_left:
                finish();
                break;
            case R.id.btn_my_help_buy:
                // Request code 985 is checked again in onActivityResult, so both places must
                // change together. When a login is required, the records screen opens only after
                // that result comes back RESULT_OK.
                if (checkLoginOrRedirect(985))
                {
                    startActivity(new Intent(this, MyHBListActivity.class));
                }
                break;
        }
    }

    @Override
    public void showActivityInfo(HelpActivityInfo activityInfo)
    {
        if (activityInfo != null)
        {
            setTitleText(activityInfo.getHelpAcName());

            adapter.setActivityInfo(activityInfo);
        }
    }

    @Override
    public void showProductPage(PageListBean<HelpProductBean> pageInfo)
    {
        listView.resetHeadView();

        // A null page only resets the head view and leaves pageNum as it was, so the next
        // load-more asks for the same page again.
        if (pageInfo != null)
        {
            // The server's page number decides the mode: page 1 replaces the list and any later
            // page is appended. Example: page 2 of 3 appends, hides the footer, moves pageNum to 3
            // and passes true as the second pull flag. Page 3 of 3 appends, shows the footer,
            // keeps pageNum at 3 and passes false.
            pageNum = pageInfo.getPageNum();
            if (pageNum == 1)
            {
                adapter.setProducts(pageInfo.getResult());
            }
            else
            {
                adapter.appendProducts(pageInfo.getResult());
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK)
        {
            // Completes the login redirect started in onClick with the same request code; other
            // request codes and non-OK results are ignored.
            if (requestCode == 985)
            {
                startActivity(new Intent(this, MyHBListActivity.class));
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
}
