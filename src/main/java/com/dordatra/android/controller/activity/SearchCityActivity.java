/*
 * Lets the user search cities by name and returns the chosen one to the caller. Each edit of the
 * search box queries the local city database by name and replaces the list's contents. Tapping a
 * row sends the city back under "cityInfo", records a tracking event with the city name and closes
 * the screen.
 */
package com.dordatra.android.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.dordatra.android.R;
import com.dordatra.android.controller.adapter.CityAdapter;
import com.dordatra.android.model.tracking.EventTracker;
import com.dordatra.android.model.db.DBCityManager;
import com.dordatra.android.model.entity.CityInfoEntity;

import java.util.List;

public class SearchCityActivity extends BaseActivity {
    private EditText searchInput;
    private CityAdapter cityAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_city);
        setLeftBar(R.drawable.login_close, "", true);
        setTitle(R.string.area);
        searchInput = (EditText)findViewById(R.id.edt_city);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                filterCities();
            }
        });
        ListView listView = (ListView)findViewById(R.id.list_view);
        cityAdapter = new CityAdapter(this);
        listView.setAdapter(cityAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CityInfoEntity city = cityAdapter.getCity(position);
                // Rows the adapter cannot resolve to a city are ignored, and the screen stays
                // open.
                if (city != null){
                    Intent data = new Intent();
                    data.putExtra("cityInfo", city);
                    setResult(RESULT_OK, data);
                    EventTracker.trackEventWithPage(SearchCityActivity.this, city.getCityName(), getString(R.string.event_id_search_city));
                    finish();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Going back sets no result, so the caller receives the default RESULT_CANCELED.
        switch (v.getId()){
            case R.id.layout_bar_left:
                finish();
                break;
        }
    }

    /**
     * An empty key skips the query, so clearing the box leaves the last results in the list. A
     * fresh DBCityManager is opened and closed on each text change, on the main thread.
     */
    private void filterCities(){
        String key = searchInput.getText().toString();
        if (!TextUtils.isEmpty(key)){
            DBCityManager cityManager = new DBCityManager(this);
            List<CityInfoEntity> cities = cityManager.selectLikeName(key);
            // The database is closed before the adapter receives the list.
            cityManager.closeDB();
            cityAdapter.setCities(cities);
        }
    }
}
