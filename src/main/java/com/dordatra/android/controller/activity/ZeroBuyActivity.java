/*
 * Lists the zero-price seckills: onCreate sets up the list and asks the server for seckills of
 * type "0", a success fills the adapter and a refusal toasts its message; tapping a row opens
 * SecKillSettlementActivity with that commodity and the zeroBuy flag.
 */
package com.dordatra.android.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.dordatra.android.R;
import com.dordatra.android.controller.adapter.CommodityListAdapter;
import com.dordatra.android.model.entity.SecKillCommodityEntity;
import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.model.network.ApiRequest;
import com.dordatra.android.model.network.JsonResponse;

import java.util.TreeMap;

/**
 * 0元购: the zero-price seckills (seckills of type "0"). One opens SecKillSettlementActivity in
 * its zero-price mode.
 */
public class ZeroBuyActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private CommodityListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zero_buy);
        // The back button gets an empty label; its click arrives in onClick as layout_bar_left.
        setLeftBar(R.drawable.consume_back_btn, "", true);
        setTitle(R.string.zero_buy);
        ListView listView = (ListView) findViewById(R.id.list_view);
        adapter = new CommodityListAdapter(this);
        // no location is sent, so the rows carry no distance: they show their district
        adapter.setShowDistrict(true);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // The request parameters go in a TreeMap, so they are kept sorted by key.
        TreeMap<String, String> params = new TreeMap<>();
        // "0" selects the zero-price seckills from the type-based endpoint.
        params.put("type", "0");
        new ApiRequest(new ApiClient.ResultCallback() {
            @Override
            public void onResult(JsonResponse response) {
                // A null response shows nothing and leaves the list empty.
                if (response != null && response.isSuccess()) {
                    adapter.setData(response.getList("data", new SecKillCommodityEntity()));
                } else if (response != null) {
                    Toast.makeText(ZeroBuyActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        }).request(params, "secKillMaster/getSeckillsByType");
    }

    /**
     * Only the left bar is handled; other clicks routed here do nothing.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_bar_left) {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, SecKillSettlementActivity.class);
        // The row's commodity goes as the "entity" extra; zeroBuy true puts the settlement screen
        // in zero-price mode.
        intent.putExtra("entity", adapter.getItem(position));
        intent.putExtra("zeroBuy", true);
        startActivity(intent);
    }
}
