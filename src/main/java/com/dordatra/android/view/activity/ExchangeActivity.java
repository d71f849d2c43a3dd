/*
 * Shows a paged product list either as a list or as a grid. The choice comes from the value stored
 * in SharedPrefs under exchange_list_type, defaulting to grid. requestPage asks ProductPresenter
 * for the current page and logs a page event. onProducts fills both adapters, advances the page
 * when a page has items, and otherwise shows a footer and turns off further loading.
 * Pull-to-refresh and a keyword-search result reset the page to 1. The right bar button opens an
 * explanation dialog that is built once and reused.
 */
package com.dordatra.android.view.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordatra.android.R;
import com.dordatra.android.controller.activity.BaseActivity;
import com.dordatra.android.controller.custom.NoticeDialog;
import com.dordatra.android.controller.custom.RefreshListView;
import com.dordatra.android.model.tracking.EventTracker;
import com.dordatra.android.model.entity.ProductBean;
import com.dordatra.android.presenter.ProductPresenter;
import com.dordatra.android.presenter.ProductPresenterImpl;
import com.dordatra.android.storage.SharedPrefs;
import com.dordatra.android.utils.CommonUtils;
import com.dordatra.android.view.adapter.ExchangeAdapter;
import com.dordatra.android.view.adapter.ProductGridAdapter;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class ExchangeActivity extends BaseActivity implements ProductListView {
    private static final String listTypeKey = "exchange_list_type";
    private final String listTypeValue = "list";
    private final String gridTypeValue = "grid";

    private String tab;
    private ProductPresenter productPresenter;
    /**
     * The next page to request. It starts at 1 and is advanced only by pages that returned items.
     */
    private int page = 1;
    private String listType;
    private RefreshListView listView;
    /**
     * Both adapters receive the same data, so whichever one is attached shows the current results.
     */
    private ExchangeAdapter listAdapter;
    private ProductGridAdapter gridAdapter;
    private Drawable filterIcon;
    private Drawable filterIconSelected;
    /**
     * Filled from the keyword-search result in onActivityResult.
     */
    private String keyword = null;
    private String keyType = null;
    private NoticeDialog explainDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_list);
        tab = getIntent().getStringExtra("tab");
        // pageName is taken from the tab extra.
        pageName = tab;
        productPresenter = new ProductPresenterImpl(this, this);
        listAdapter = new ExchangeAdapter(this);
        gridAdapter = new ProductGridAdapter(this);
        listType = SharedPrefs.getInstance().getString(this, listTypeKey);
        // Grid is used when nothing has been stored yet.
        if (TextUtils.isEmpty(listType)) {
            listType = gridTypeValue;
        }
        // initListView must run first, because initBars ends with requestPage, which uses
        // listView.
        initListView();
        initBars();
    }

    private void initBars() {
        String title = getIntent().getStringExtra("param1");
        if (!TextUtils.isEmpty(title)) {
            ((TextView)findViewById(R.id.tv_title)).setText(title);
        }
        setLeftBar(R.drawable.consume_back_btn, "", true);
        setRightBar(R.drawable.consume_information_btn, "", true);
        findViewById(R.id.img_search).setOnClickListener(this);
        filterIcon = SkinCompatResources.getInstance().getDrawable(R.drawable.sxbs);
        // Bounds are set to the intrinsic size so each drawable draws at its natural dimensions.
        filterIcon.setBounds(0, 0, filterIcon.getIntrinsicWidth(), filterIcon.getIntrinsicHeight());
        filterIconSelected = SkinCompatResources.getInstance().getDrawable(R.drawable.sxbs_ls);
        filterIconSelected.setBounds(0, 0, filterIconSelected.getIntrinsicWidth(), filterIconSelected.getIntrinsicHeight());
        requestPage();
    }

    private void initListView() {
        listView = (RefreshListView) findViewById(R.id.exchange_list);
        listView.setPullEnabled(true, true);
        listView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts from the first page, and onProducts then replaces the adapters'
                // data.
                page = 1;
                requestPage();
            }

            @Override
            public void onLoadMore() {
                // Load-more requests whatever page onProducts last advanced to.
                requestPage();
            }
        });
        // Only the exact value "list" picks the list adapter; any other stored value falls back to
        // the grid.
        if (listTypeValue.equals(listType)) {
            listView.setAdapter(listAdapter);
        } else {
            listView.setAdapter(gridAdapter);
        }
    }

    private void requestPage() {
        // On page 1, the list scrolls back to the top and the refresh indicator stops.
        if (page == 1) {
            listView.setSelection(0);
            listView.stopRefresh();
        }

        // The same page number is sent as a string to the presenter and to the tracking event.
        productPresenter.loadProducts(page + "");
        EventTracker.trackEventWithPage(this, page + "", getString(R.string.event_id_exchange_pager));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_bar_left:
                finish();
                break;
            case R.id.img_search:
                Intent intent = new Intent(this, KeywordSearchActivity.class);
                intent.putExtra("result", true);
                startActivityForResult(intent, 888);
                break;
            case R.id.layout_bar_right:
                showExplainDialog();
                break;
        }
    }

    @Override
    public void onProducts(List<ProductBean> products) {
        // Page 1 replaces both adapters' data, and later pages append to it.
        if (page == 1) {
            listAdapter.setProducts(products);
            gridAdapter.setProducts(products);
        } else {
            listAdapter.appendProducts(products);
            gridAdapter.appendProducts(products);
        }
        listView.stopLoadMore();
        hideLoading();

        // For example, if page 1 returns 10 items, page becomes 2 and load-more stays on. If page
        // 2 then returns an empty or null list, page stays at 2, the footer is shown and only the
        // second pull flag is turned off.
        if (products != null && products.size() > 0) {
            page ++;
            gridAdapter.setShowFooter(false);
            listView.setPullEnabled(true, true);
        } else {
            // 最后一页
            gridAdapter.setShowFooter(true);
            listView.setPullEnabled(true, false);
        }
    }

    private void showExplainDialog() {
        // The dialog is built only on first use and reused on later taps.
        if (explainDialog == null) {
            explainDialog = new NoticeDialog(this);
            explainDialog.setTitleText(getString(R.string.exchange_explain_title));
            TextView textView = new TextView(this);
            textView.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The text size is 12 sp, with 5 dp of extra line spacing converted to pixels.
            textView.setTextSize(12);
            textView.setTextColor(getResources().getColor(R.color.color_text_accent_dark));
            textView.setText(R.string.exchange_explain);
            textView.setLineSpacing(CommonUtils.dpToPx(5f, this), 1.0f);
            explainDialog.setContentView(textView);
            explainDialog.setConfirmButton(R.string.i_know, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    explainDialog.dismiss();
                }
            });
        }
        explainDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 888 matches the search launch in onClick. A result restarts paging from
        // page 1.
        if (resultCode == RESULT_OK && requestCode == 888) {
            // result from keyword search
            keyword = data.getStringExtra("keyword");
            keyType = data.getStringExtra("keyType");
            page = 1;
            requestPage();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The list adapter is reset after the base class has finished its own teardown.
        listAdapter.reset();
    }
}
