/*
 * Shows a city picker filled from the local city database, with a header row for the device's
 * located city and a letter index for jumping to sections. A worker thread reorders the loaded
 * list and maps section letters to list positions. It then hands both to the adapter and the
 * letter selector on the UI thread. A location result from the application is resolved through the
 * server and the local database into selectedCity. Choosing a row returns the city in the
 * "cityInfo" extra with RESULT_OK, and a search result is passed back unchanged. Leaving without a
 * choice is refused while no city code is saved.
 */
package com.dordatra.android.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.dordatra.android.R;
import com.dordatra.android.controller.adapter.CityListAdapter;
import com.dordatra.android.controller.custom.LetterSelectorView;
import com.dordatra.android.model.tracking.EventTracker;
import com.dordatra.android.model.db.DBCityManager;
import com.dordatra.android.model.entity.CityInfoEntity;
import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.model.network.JsonResponse;
import com.dordatra.android.storage.SharedPrefs;
import com.dordatra.android.view.MyApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class CityListActivity extends BaseActivity implements AdapterView.OnItemClickListener, MyApplication.LocationCallback{

    /**
     * Request code for SearchCityActivity; onActivityResult only forwards results that carry it.
     */
    private final int searchRequestCode = 222;
    private ListView listView;
    private TextView gpsView;
    private TextView cityNameView;
    private LetterSelectorView letterSelector;
    private TextView selectedLetterView;
    private CityListAdapter adapter;
    private Handler handler;
    /**
     * Set only after the located city is resolved by the server and found in the local database;
     * while it is null, tapping the header row does nothing.
     */
    private CityInfoEntity selectedCity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_list);
        // Created on the main thread, so runnables posted by the location callbacks update the
        // header views on that thread.
        handler = new Handler();

        setLeftBar(R.drawable.login_close, "", true);
        setTitle(R.string.area);

        listView = (ListView) findViewById(R.id.list_view);
        findViewById(R.id.layout_search).setOnClickListener(this);

        letterSelector = (LetterSelectorView) findViewById(R.id.text_letter_selector);
        selectedLetterView = (TextView) findViewById(R.id.text_letter_selected);

        initViews();
    }


    /**
     * 初始化数据
     */
    private void initViews() {
        // The header uses the same row layout as the list items, with its divider hidden. As a
        // header it takes list position 0, so adapter indices are shifted by one in onItemClick
        // and in the letter selector.
        View headerView = LayoutInflater.from(this).inflate(
                R.layout.list_item_city_list, null);
        cityNameView = (TextView) headerView.findViewById(R.id.text_city_name);
        cityNameView.setText(R.string.location_now);
        gpsView = (TextView) headerView.findViewById(R.id.text_gps);
        headerView.findViewById(R.id.img_line).setVisibility(View.GONE);
        listView.addHeaderView(headerView);

        // The adapter is assigned only a few lines below. That is enough, because the loaded list
        // comes back through runOnUiThread, which cannot run until this method has returned on the
        // main thread.
        loadCities();

        adapter = new CityListAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        MyApplication app = (MyApplication) getApplication();
        // The answer arrives through onLocated or onLocateFailed.
        app.requestLocation(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.layout_bar_left:
                // Closing is refused with a prompt while the saved "city_code" preference is
                // empty.
                if (TextUtils.isEmpty(SharedPrefs.getInstance().getString(
                        this, "city_code"))) {
                    Toast.makeText(this, R.string.ple_select_city, Toast.LENGTH_SHORT).show();
                } else {
                    finish();
                }
                break;
            case R.id.layout_search:
                startActivityForResult(
                        new Intent(this, SearchCityActivity.class),
                        searchRequestCode);
                break;
        }
    }

    /**
     * 加载城市列表
     */
    private void loadCities() {
        showLoading(null);
        new Thread(new Runnable() {

            @Override
            public void run() {
                DBCityManager cityManager = new DBCityManager(
                        CityListActivity.this);
                // cityList is a copy used for iteration, so the insertions into cities below do
                // not shift the elements the loop visits.
                List<CityInfoEntity> cities = cityManager.selectByType("1");
                cityManager.closeDB();
                final List<CityInfoEntity> cityList = new ArrayList<CityInfoEntity>();
                if (null != cities) {
                    cityList.addAll(cities);
                }
                // Four entries are inserted near the front of cities: a copy of Beijing at 0, and
                // the Guangzhou, Shanghai and Shenzhen entries themselves at 1, 1 and 3. Those
                // three therefore appear both in this top block and at their alphabetical place.
                // The Beijing copy always ends at 0, while the order of the other three depends on
                // the order the database returns them in.
                for (int i = 0; i < cityList.size(); i++) {
                    CityInfoEntity city = cityList.get(i);
                    if (city.getCityName().equals(
                            getString(R.string.beijing_city))) {
                        // Only Beijing gets a copy, so giving it the hot section label as its
                        // first letter leaves the alphabetical Beijing entry unchanged.
                        CityInfoEntity hotCity = new CityInfoEntity();
                        hotCity.setFirstLetter(getString(R.string.hot));
                        hotCity.setPinyin(city.getPinyin());
                        hotCity.setCityList(city.getCityList());
                        hotCity.setCityCode(city.getCityCode());
                        hotCity.setCityName(city.getCityName());
                        hotCity.setCityType(city.getCityType());
                        hotCity.setLat(city.getLat());
                        hotCity.setLng(city.getLng());
                        hotCity.setpCityCode(city.getpCityCode());
                        hotCity.setState(city.getState());
                        cities.add(0, hotCity);
                    }
                    if (city.getCityName().equals(
                            getString(R.string.guangzhou_city))) {
                        cities.add(1, city);
                    }
                    if (city.getCityName().equals(
                            getString(R.string.shanghai_city))) {
                        cities.add(1, city);
                    }
                    if (city.getCityName().equals(
                            getString(R.string.shenzhen_city))) {
                        cities.add(3, city);
                    }
                }

                // add first letters
                final TreeMap<String, Integer> sectionInfos = new TreeMap<String, Integer>();
                // The hot section always points to index 0, where the inserted block starts.
                sectionInfos.put(getString(R.string.hot), 0);
                // The scan starts at 4 to skip the four inserted entries. Each letter maps to the
                // first index whose pinyin starts with it, and only that city gets its first
                // letter set. For example, if the first pinyin starting with "B" is at index 7,
                // "B" maps to 7.
                for (int i = 4; i < cities.size(); i++) {
                    CityInfoEntity city = cities.get(i);
                    if (city.getCityName().length() > 0) {
                        String initial = city.getPinyin().substring(0, 1)
                                .toUpperCase();
                        if (!sectionInfos.containsKey(initial)) {
                            city.setFirstLetter(initial);
                            sectionInfos.put(initial, i);
                        }
                    }
                }
                String[] azLetters = new String[]{"A", "B", "C", "D", "E", "F",
                        "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q",
                        "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
                // Letters with no city are still added, with -1, which the selection callback
                // below ignores.
                for (String az : azLetters) {
                    if (!sectionInfos.containsKey(az)) {
                        sectionInfos.put(az, -1);
                    }
                }

                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        adapter.addCities(cities);
                        letterSelector.setLetters(sectionInfos, selectedLetterView,
                                new LetterSelectorView.OnLetterSelectListener() {

                                    @Override
                                    public void onLetterSelected(String letter,
                                                                 int position) {
                                        if (position >= 0
                                                && position < adapter.getCount()) {
                                            // The +1 skips the header row: "B" at index 7 of the
                                            // data selects list row 8.
                                            listView.setSelection(position + 1);
                                        }
                                    }
                                });

                        hideLoading();
                    }
                });

            }
        }).start();
    }

    @Override
    public void onLocated(final BDLocation location) {
        handler.post(new Runnable() {

            @Override
            public void run() {
                // Runs on the main thread through the handler, so queryLocalCity's request is
                // created there.
                queryLocalCity(location.getCity(),location.getProvince());
            }
        });
    }

    @Override
    public void onLocateFailed(final BDLocation location) {
        handler.post(new Runnable() {

            @Override
            public void run() {
                // Only the header text changes; selectedCity stays null, so the header row stays
                // inactive.
                cityNameView.setText(R.string.location_failed_notice);
            }
        });
    }

    /**
     * 根据城市名获取城市信息
     * @param cityName
     */
    private void queryLocalCity(String cityName, String PName) {
        // Sends both the city and province names. The "data" string of a successful response is
        // taken as a city code and looked up locally, and the header is updated only when that
        // lookup finds a city.
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("cityName", cityName);
        params.put("pCityName", PName);

        ApiClient apiClient = new ApiClient(new ApiClient.ResultCallback() {
            @Override
            public void onResult(JsonResponse response) {
                if (response != null && response.isSuccess()) {
                    String cityCode = response.getString("data");
                    DBCityManager cityManager = new DBCityManager(
                            CityListActivity.this);
                    selectedCity = cityManager.selectCityByCode(cityCode);
                    cityManager.closeDB();
                    if (selectedCity != null) {
                        cityNameView.setText(selectedCity.getCityName());
                        gpsView.setText(R.string.gps_location);
                    }
                }
            }
        });
        apiClient.postForm(params, "userCenter/v4.0/getLocalCityCode");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Position 0 is the located-city header, which only returns a result once selectedCity is
        // set.
        if (position == 0) {
            if (selectedCity != null) {
                Intent intent = new Intent();
                intent.putExtra("cityInfo", selectedCity);
                setResult(RESULT_OK, intent);
                EventTracker.trackEventWithPage(this, selectedCity.getCityName(), getString(R.string.event_id_city_selected));
                finish();
            }
        } else {
            // Subtracts the header row to get the adapter index.
            CityInfoEntity city = adapter.getCity(position - 1);
            Intent intent = new Intent();
            intent.putExtra("cityInfo", city);
            setResult(RESULT_OK, intent);
            EventTracker.trackEventWithPage(this, city.getCityName(), getString(R.string.event_id_city_selected));
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Results are forwarded only for the search request and only with a non-null Intent, so a
        // cancelled search leaves this picker open.
        if (resultCode == RESULT_OK && requestCode == searchRequestCode) {
            if (data != null) {
                setResult(RESULT_OK, data);
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key gets the same check as the close button. super is bypassed for this key, so
        // the activity closes only through the finish() call here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (TextUtils.isEmpty(SharedPrefs.getInstance().getString(this,
                    "city_code"))) {
                Toast.makeText(this, R.string.ple_select_city, Toast.LENGTH_SHORT).show();
            } else {
                finish();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
