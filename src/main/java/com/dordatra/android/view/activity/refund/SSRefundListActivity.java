/*
 * Pages through the user's after-sales records in a pull-to-refresh list. The refresh and
 * load-more callbacks both go through loadData, which asks the presenter for the page in pageNo.
 * onRefundListLoaded replaces or appends adapter data and moves pageNo forward. The presenter is
 * detached in onDestroy.
 */
package com.dordatra.android.view.activity.refund;

import android.os.Bundle;
import android.view.View;

import com.dordatra.android.R;
import com.dordatra.android.refund.RefundListPresenter;
import com.dordatra.android.refund.RefundListPresenterImpl;
import com.dordatra.android.controller.activity.BaseActivity;
import com.dordatra.android.controller.custom.RefreshListView;
import com.dordatra.android.model.entity.RefundListBean;
import com.dordatra.android.view.adapter.RefundListAdapter;

import java.util.List;

/**
 * 退货列表页面
 */

public class SSRefundListActivity extends BaseActivity
        implements RefundListView {

    private RefreshListView listView;
    private RefundListAdapter adapter;

    private RefundListPresenter presenter;

    /**
     * Holds the next page to request. It starts at 1, is reset by pull-to-refresh, and advances
     * only after a non-empty page.
     */
    private int pageNo = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ss_refund_list);
        setLeftBar(R.drawable.consume_back_btn, "", true);
        setTitleText(getString(R.string.refund_after_sales));

        listView = findViewById(R.id.list_view);
        listView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The page must reset before loadData so the reply replaces the list instead of
                // appending to it.
                pageNo = 1;
                loadData();
            }

            @Override
            public void onLoadMore() {
                loadData();
            }
        });
        adapter = new RefundListAdapter(this);
        listView.setAdapter(adapter);

        presenter = new RefundListPresenterImpl(this, this);
        loadData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.layout_bar_left:
                finish();
                break;
        }
    }

    private void loadData() {
        // The refresh animation starts only for the first page. stopRefresh runs on every reply,
        // whatever the page.
        if (pageNo == 1) {
            listView.startRefresh();
        }

        presenter.loadRefundList("" + pageNo);
    }

    @Override
    public void onRefundListLoaded(List<RefundListBean> list) {
        listView.stopRefresh();

        // Example: the first load returns 10 rows, which are set, and pageNo becomes 2. A
        // load-more returning 10 appends them and pageNo becomes 3. An empty later page changes
        // nothing, so the next load-more asks for that same page again. An empty first page clears
        // the list, and a null reply keeps the current rows.
        if (list != null && list.size() > 0) {
            if (pageNo == 1) {
                adapter.setData(list);
            } else {
                adapter.appendData(list);
            }
            pageNo++;
        } else if (list != null && pageNo == 1) {
            adapter.setData(list);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Detaching stops the presenter from calling back into the destroyed activity.
        presenter.detach();
    }
}
