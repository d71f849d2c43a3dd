/*
 * Handles one page of exchange codes for the consume tab or the award tab. The type given at
 * construction picks the list view and adapter that receive the result, and the activity's shared
 * pageNum decides whether the codes replace the adapter's contents or are appended. Each reply
 * first hides the loading indicator and ends the list's refresh state. A null reply then shows the
 * timeout, a success parses the data array, and any other reply shows the server's message.
 */
package com.dordatra.android.controller.activity;

import android.widget.Toast;

import com.dordatra.android.R;
import com.dordatra.android.controller.adapter.ConsumeCodeAdapter;
import com.dordatra.android.controller.custom.RefreshListView;
import com.dordatra.android.model.entity.ExchangeCodeBean;
import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.model.network.JsonResponse;
import com.dordatra.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A page of the exchange codes of one type: the first page replaces its list, later pages append.
 */
class ExchangeCodesListener implements ApiClient.ResultCallback {

    private final MyInfoGetCode activity;
    /**
     * Compared with MyInfoGetCode.TYPE_CONSUME; any other value selects the award list and
     * adapter.
     */
    private final int type;

    ExchangeCodesListener(MyInfoGetCode activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void onResult(JsonResponse response) {
        activity.hideLoading();
        boolean consume = type == MyInfoGetCode.TYPE_CONSUME;
        RefreshListView listView = consume ? activity.consumeList : activity.awardList;
        ConsumeCodeAdapter adapter = consume ? activity.consumeAdapter : activity.awardAdapter;
        // Runs before the outcome is checked, so the pull or footer indicator stops on every path,
        // including null and refused replies.
        listView.onRefreshComplete();
        if (response == null) {
            Toast.makeText(activity, R.string.network_timeout, Toast.LENGTH_SHORT).show();
        } else if (response.isSuccess()) {
            List<ExchangeCodeBean> codes = new ArrayList<>();
            // May be null; the loop condition then skips parsing, and an empty list still goes to
            // the adapter.
            JSONArray data = response.getDataArray();
            // A malformed element ends parsing at that point; the codes parsed before it are kept
            // and still reach the adapter.
            try {
                for (int i = 0; data != null && i < data.length(); i++) {
                    ExchangeCodeBean code = new ExchangeCodeBean();
                    code.parsFromJson(data.getJSONObject(i));
                    codes.add(code);
                }
            } catch (JSONException e) {
                Logger.error(e.getMessage());
            }
            // pageNum is read when the reply arrives. For example, page 1 replaces the codes,
            // while page 3 appends to them.
            if (activity.pageNum == 1) {
                adapter.setCodes(codes);
            } else {
                adapter.addCodes(codes);
            }
            // The reply's hasMore flag tells the list whether the footer can load another page.
            listView.setHasMore(response.getBoolean("hasMore"));
        } else {
            Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }
}
