/*
 * Shows the shops of one group, given as the "groupId" extra, in a pull-to-refresh list that loads
 * pages from ShopServiceImpl. A pull-down resets pageNum to 1 and reloads, and a load more
 * requests the current pageNum. Each successful response has its "data" field parsed into a
 * PageListBean and passed to showPage. showPage either replaces or appends the adapter rows, then
 * advances pageNum for the next load more. The refresh indicator is ended on success, on failure
 * and on no response.
 */
package com.dordatra.android.view.activity.shop;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dordatra.android.R;
import com.dordatra.android.controller.activity.BaseActivity;
import com.dordatra.android.controller.custom.RefreshListView;
import com.dordatra.android.model.api.ResultCallback;
import com.dordatra.android.model.api.ShopService2;
import com.dordatra.android.model.api.ShopServiceImpl;
import com.dordatra.android.model.entity.ShopListBean;
import com.dordatra.android.model.network.JsonResponse;
import com.dordatra.android.model.response.PageListBean;
import com.dordatra.android.storage.SharedPrefs;
import com.dordatra.android.view.adapter.ShopListAdapter;

public class ShopListActivity extends BaseActivity {

    private String groupId;

    private ShopService2 presenter;

    private RefreshListView listView;

    private ShopListAdapter adapter;

    /**
     * Next page to request. It starts at 1 and is rewritten from each response by showPage, so it
     * follows the server's page number rather than a local count.
     */
    private int pageNum = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_list);
        initViews();
    }

    private void initViews() {
        setLeftBar(R.drawable.consume_back_btn, "", true);
        setTitleText(getString(R.string.shop_list));

        // May be null when the extra is absent, and is then passed on to the service as is.
        groupId = getIntent().getStringExtra("groupId");

        listView = (RefreshListView) findViewById(R.id.list_view);
        listView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNum = 1;
                loadShops();
            }

            @Override
            public void onLoadMore() {
                loadShops();
            }
        });
        adapter = new ShopListAdapter(this);
        listView.setAdapter(adapter);

        presenter = new ShopServiceImpl();
        // Shows the refresh indicator for the first load, which is started directly by the
        // loadShops call below.
        listView.startRefresh();
        loadShops();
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

    private void loadShops() {
        // Sends the saved login token, the user id, the group id and pageNum as text, e.g. page 2
        // goes as "2". Every outcome ends the list's refresh state so the indicator cannot stay
        // stuck.
        presenter.getGroupShops(SharedPrefs.getInstance().getLoginToken(this), SharedPrefs.getInstance().getUserId(this),
                groupId, "" + pageNum, new ResultCallback() {
                    @Override
                    public void onSuccess(JsonResponse res) {
                        listView.onRefreshComplete();
                        // A null "data" string makes Gson return null, which showPage ignores and
                        // so leaves the list unchanged.
                        PageListBean<ShopListBean> pageList = new Gson().fromJson(res.getString("data"),
                                new TypeToken<PageListBean<ShopListBean>>(){}.getType());
                        showPage(pageList);
                    }

                    @Override
                    public void onFailure(String msg) {
                        Toast.makeText(ShopListActivity.this, msg, Toast.LENGTH_SHORT).show();
                        listView.onRefreshComplete();
                    }

                    @Override
                    public void onNoResponse() {
                        listView.onRefreshComplete();
                    }
                });
    }

    private void showPage(PageListBean<ShopListBean> data) {
        if (data != null) {
            // Page 1 replaces the rows and any other page appends. Example: page 2 with 20 shops
            // appends them and leaves pageNum at 3. An empty page 2 leaves pageNum at 2, so the
            // next load more asks for page 2 again.
            pageNum = data.getPageNum();
            if (pageNum == 1) {
                adapter.setShops(data.getResult());
            } else {
                adapter.addShops(data.getResult());
            }

            if (data.getResult() != null && data.getResult().size() > 0) {
                pageNum++;
            }
        }
    }
}
