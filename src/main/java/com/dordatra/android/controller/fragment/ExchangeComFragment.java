/*
 * Shows online exchange commodities in a pull-to-refresh list built in code, paged by a time
 * cursor rather than a page number. loadCommodities sends loadLastTime when it is set.
 * CommodityLoadTask replaces the list when the cursor is empty, otherwise appends, and then moves
 * the cursor to the last item's MTime. loadIfNeeded does the first load once, and needs the view
 * to exist.
 */
package com.dordatra.android.controller.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dordatra.android.controller.adapter.CommodityAdapter;
import com.dordatra.android.controller.custom.RefreshListView;
import com.dordatra.android.model.entity.ExchangeCommodityEntity;
import com.dordatra.android.model.network.ApiRequest;
import com.dordatra.android.model.network.JsonResponse;

import java.util.List;
import java.util.TreeMap;

public class ExchangeComFragment extends Fragment {

    /**
     * Time in milliseconds at which the latest commodity request was sent.
     */
    private long requestTime;
    private RefreshListView.OnTouchMoveListener touchMoveListener;
    /**
     * True until loadIfNeeded has started the first load.
     */
    private boolean needsLoad = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The task, handler and adapter are created before onCreateView, which attaches the
        // adapter.
        commodityTask = new CommodityLoadTask();
        handler = new Handler();
        commodityAdapter = new CommodityAdapter(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list is the whole view, with a transparent cache hint, no fading edge and no
        // divider, so it fills its parent.
        listView = new RefreshListView(getActivity());
        listView.setCacheColorHint(getResources().getColor(android.R.color.transparent));
        listView.setFadingEdgeLength(0);
        listView.setDivider(null);
        listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        listView.setOnRefreshListener(new ExchangeRefreshListener(this));
        listView.setAdapter(commodityAdapter);
        listView.setTouchMoveListener(touchMoveListener);
        return listView;
    }

    /**
     * Touches listView, so it must be called after onCreateView.
     */
    public void loadIfNeeded() {
        if (needsLoad) {
            listView.showRefreshing();
            loadCommodities();
            needsLoad = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        commodityAdapter.notifyDataSetChanged();
    }

    public void setTouchMoveListener(RefreshListView.OnTouchMoveListener touchMoveListener) {
        this.touchMoveListener = touchMoveListener;
    }

    final void loadCommodities() {
        TreeMap<String, String> params = new TreeMap<String, String>();
        // With a null or empty cursor no loadLastTime is sent, which asks for the first page.
        // After a page whose last item has MTime X, the next call sends loadLastTime=X.
        if (!TextUtils.isEmpty(loadLastTime)) {
            params.put("loadLastTime", loadLastTime);
        }

        requestTime = System.currentTimeMillis();
        new ApiRequest(new ExchangeLoadCallback(this)).request(params, "secKillMaster/getOnlineExchangeCommoditys");
    }

    class CommodityLoadTask implements Runnable {
        JsonResponse response;

        @Override
        public void run() {
            listView.onRefreshComplete();
            if (response != null) {
                if (response.isSuccess()) {
                    List<ExchangeCommodityEntity> commodities = response.getList("data", new ExchangeCommodityEntity());
                    // The cursor is read before it is updated below, so the first page replaces
                    // the list and later pages append.
                    if (TextUtils.isEmpty(loadLastTime)) {
                        commodityAdapter.setData(commodities);
                    } else {
                        commodityAdapter.addData(commodities);
                    }

                    // A null or empty page leaves the cursor as it was, so the next load asks for
                    // the same point again.
                    if (commodities != null && commodities.size() > 0) {
                        ExchangeCommodityEntity lastCommodity = commodities.get(commodities.size() - 1);

                        loadLastTime = lastCommodity.getMTime();
                    }
                } else {
                    Toast.makeText(getActivity(), response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    Handler handler;
    private RefreshListView listView;
    private CommodityAdapter commodityAdapter;
    /**
     * Paging cursor: the MTime of the last commodity received, null before the first non-empty
     * page.
     */
    String loadLastTime;
    CommodityLoadTask commodityTask;
}
