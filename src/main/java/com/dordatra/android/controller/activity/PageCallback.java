package com.dordatra.android.controller.activity;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.dordatra.android.controller.adapter.PageAdapter;
import com.dordatra.android.controller.custom.RefreshListView;
import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.model.network.JsonResponse;
import com.dordatra.android.model.network.ListItem;

import java.util.List;

/**
 * Shows a page of a screen's list: while the screen's cursor is empty the page replaces the
 * rows, later ones are appended; the reply's lastLoadTime is the cursor of the next page.
 */
abstract class PageCallback<T extends ListItem> implements ApiClient.ResultCallback {

    private final Context context;
    private final RefreshListView listView;
    private final PageAdapter<T> adapter;
    private final T item;

    /**
     * item: a blank row the page's first row is read into.
     */
    PageCallback(Context context, RefreshListView listView, PageAdapter<T> adapter, T item) {
        this.context = context;
        this.listView = listView;
        this.adapter = adapter;
        this.item = item;
    }

    abstract String getCursor();

    abstract void setCursor(String cursor);

    @Override
    public void onResult(JsonResponse response) {
        listView.onRefreshComplete();
        if (response == null) {
            return;
        }
        if (!response.isSuccess()) {
            Toast.makeText(context, response.getMsg(), Toast.LENGTH_SHORT).show();
            return;
        }
        List<T> page = response.getList("data", item);
        if (TextUtils.isEmpty(getCursor())) {
            adapter.setData(page);
        } else {
            adapter.addData(page);
        }
        setCursor(response.getString("lastLoadTime"));
        listView.setHasMore(response.getBoolean("hasMore"));
    }
}
