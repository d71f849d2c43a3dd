/*
 * Shows the tracking details for a shipment number passed in the intent, together with the product
 * icon and count. The presenter loads the details and reports to onLogisticInfoLoaded. That method
 * swaps the company code for a readable company name from a bundled JSON asset on a worker thread,
 * then gives the result to the adapter on the main thread.
 */
package com.dordatra.android.view.activity.refund;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dordatra.android.R;
import com.dordatra.android.controller.activity.BaseActivity;
import com.dordatra.android.model.entity.LogisticsCompanyBean;
import com.dordatra.android.model.response.LogisticInfoBean;
import com.dordatra.android.refund.LogisticInfoPresenterImpl;
import com.dordatra.android.view.adapter.LogisticInfoAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class LogisticInfoActivity extends BaseActivity implements LogisticInfoView{

    private final String TAG = LogisticInfoActivity.class.getSimpleName();

    private ListView listView;
    private LogisticInfoAdapter adapter;

    private String logisticNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logistic_info);
        initViews();
    }

    private void initViews(){
        setTitleText(getString(R.string.logistic_info));
        setLeftBar(R.drawable.consume_back_btn,"",true);

        listView = (ListView) findViewById(R.id.list_view);
        String iconUrl = getIntent().getStringExtra("productIcon");
        // Defaults to 0 when the extra is missing.
        int productCount = getIntent().getIntExtra("productNum", 0);
        logisticNum = getIntent().getStringExtra("logisticNum");

        adapter = new LogisticInfoAdapter(this);
        adapter.setProductCount(productCount);
        adapter.setIconUrl(iconUrl);

        listView.setAdapter(adapter);

        loadLogisticInfo();
    }

    private void loadLogisticInfo(){
        showLoading(null);
        // The loading dialog shown here is hidden on both branches of onLogisticInfoLoaded.
        new LogisticInfoPresenterImpl(this, this).loadLogisticInfo(logisticNum);
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.layout_bar_left:
                finish();
                break;
        }
    }

    @Override
    public void onLogisticInfoLoaded(final LogisticInfoBean info) {
        if(info != null){
            // The asset read and lookup run on a worker thread; the adapter update is posted back
            // to the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        InputStream is = getAssets().open("logistics.txt");
                        int size = is.available();
                        // Read the entire asset into a local byte buffer.
                        byte[] buffer = new byte[size];
                        is.read(buffer);
                        String text = new String(buffer, "UTF-8");
                        is.close();
                        Gson gson = new Gson();
                        // The asset is parsed again on every load, and the list is dropped after
                        // the lookup.
                        List<LogisticsCompanyBean> companies = gson.fromJson(text,new TypeToken<List<LogisticsCompanyBean>>(){}.getType());
                        if(companies != null && companies.size() > 0){
                            // The first company whose code equals the express company value wins;
                            // with no match, the code is left in place.
                            for(LogisticsCompanyBean company : companies){
                                if(company.getL_code().equals(info.getExpressCompany())){
                                    info.setExpressCompany(company.getL_name());
                                    break;
                                }
                            }
                        }
                    } catch (IOException e) {
                        if(e!=null) Log.d(TAG,e.toString());
                    }

                    // Sits outside the try, so a failed asset read still shows the info, only with
                    // the raw company code.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            if(info!=null){
                                adapter.setLogisticInfo(info);
                            }
                        }
                    });
                }
            }).start();
        }
        else{
            // A null result only closes the dialog, and the list stays empty.
            hideLoading();
        }
    }
}
