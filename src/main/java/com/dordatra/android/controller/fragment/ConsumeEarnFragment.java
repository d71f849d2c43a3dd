/*
 * Shows a paged list of merchants, fetched by one of three server queries: nearby (by
 * coordinates), recommended (by current city) or by district id. The query is chosen from the
 * selected county entry or, if there is none, from whether a location is known. Each load puts its
 * parameters in a TreeMap and sends an ApiRequest; results are handled by one of three Runnable
 * tasks that end the refresh, then replace the list on page 1 or append to it, and advance the
 * shared pageNum. A drop-down popup holds two county lists (area and market), filled from a county
 * request made on the first tap. onCreate must run before onCreateView, and setTouchMoveListener
 * must be called before onCreateView, because each reads state the other sets up.
 */
package com.dordatra.android.controller.fragment;

import android.app.Fragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.dordatra.android.R;
import com.dordatra.android.controller.activity.SecKillActivity;
import com.dordatra.android.controller.adapter.CountyAdapter;
import com.dordatra.android.controller.adapter.MerchantAdapter2;
import com.dordatra.android.controller.custom.RefreshListView;
import com.dordatra.android.model.entity.CountyEntity;
import com.dordatra.android.model.entity.MerchantEntity;
import com.dordatra.android.model.network.ApiRequest;
import com.dordatra.android.model.network.JsonResponse;
import com.dordatra.android.util.DrawableLoader;
import com.dordatra.android.view.MyApplication;

import java.util.List;
import java.util.TreeMap;

public class ConsumeEarnFragment extends Fragment implements View.OnClickListener {

    /**
     * One reusable task per query type, created in onCreate; each task's run reads its own
     * response field, so that field must hold the reply before the task runs.
     */
    RecommendMerchantsTask recommendTask;
    NearbyMerchantsTask nearbyTask;
    DistrictMerchantsTask districtTask;
    /**
     * Page to request next. When it is 1, the result replaces the list and the refresh header is
     * shown; higher values append. Each task raises it only on success, so a failed page is asked
     * for again.
     */
    int pageNum = 1;
    /**
     * Time in milliseconds at which the latest merchant request was sent.
     */
    long requestTime;
    private SecKillActivity.ActionCallback locationListener;
    private RefreshListView.OnTouchMoveListener touchMoveListener;
    /**
     * Cleared at the end of the first NearbyMerchantsTask run, so locationListener can be called
     * at most once, for the first nearby reply.
     */
    private boolean firstLoad = true;
    long lastUpdateTime = 0;
    /**
     * True until loadIfNeeded has run once. loadMerchants also reads it, so the nearby title text
     * is set only on that first load.
     */
    private boolean needsLoad = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapters are built here because onCreateView attaches merchantAdapter to the list
        // and the popup uses the county adapters. The market adapter differs from the area adapter
        // in its colours and in having line drawables for normal and selected rows.
        merchantAdapter = new MerchantAdapter2(getActivity());
        areaAdapter = new CountyAdapter(getActivity(), R.color.county_list_gray, R.color.white,
                R.color.black, R.color.black, 0, 0);
        marketAdapter = new CountyAdapter(getActivity(), R.color.white, R.color.county_list_gray,
                R.color.black, R.color.sec_kill_blue, R.drawable.line_gray, R.drawable.line_blue);
        recommendTask = new RecommendMerchantsTask();
        nearbyTask = new NearbyMerchantsTask();
        districtTask = new DistrictMerchantsTask();
        handler = new Handler();
    }

    /**
     * Writes to roadText, so it must be called only after onCreateView. The stored location
     * decides in loadMerchants whether nearby merchants are loaded when no county is selected;
     * null shows the location_closed text.
     */
    public void setLocation(BDLocation location) {
        this.location = location;
        if (location != null) {
            roadText.setText(location.getStreet());
        } else {
            roadText.setText(R.string.location_closed);
        }
    }

    public void setLocationListener(SecKillActivity.ActionCallback locationListener) {
        this.locationListener = locationListener;
    }

    /**
     * Told when the county list asked for on the first popup has come (the host ends its wait).
     */
    public interface ActionCallback {
        void onAction(String message);
    }

    ActionCallback actionCallback;

    public void setActionCallback(ActionCallback actionCallback) {
        this.actionCallback = actionCallback;
    }

    @Override
    @android.support.annotation.NonNull
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_consume, null);
        goTopLayout = (LinearLayout) view.findViewById(R.id.layout_go_top);
        goTopLayout.setOnClickListener(this);
        bottomMerchantText = (TextView) view.findViewById(R.id.text_bottom_merchant);
        cityText = (TextView) view.findViewById(R.id.text_city);
        merchantText = (TextView) view.findViewById(R.id.text_merchant);
        locationLayout = (LinearLayout) view.findViewById(R.id.layout_location);
        locationLayout.setOnClickListener(this);

        ImageView menuImageView = (ImageView) view.findViewById(R.id.img_menu);
        // The icons are fetched by key from the shared DrawableLoader instance rather than from
        // layout resources.
        menuImageView.setImageDrawable(DrawableLoader.getInstance().getDrawable("consume_classify_btn"));

        ImageView arrowImageView = (ImageView) view.findViewById(R.id.img_arrow);
        arrowImageView.setImageDrawable(DrawableLoader.getInstance().getDrawable("exchange_pulldown_btn"));

        ImageView refreshImageView = (ImageView) view.findViewById(R.id.img_refresh);
        refreshImageView.setImageDrawable(DrawableLoader.getInstance().getDrawable("refresh"));


        roadLayout = (LinearLayout) view.findViewById(R.id.layout_road);
        roadLayout.setOnClickListener(this);
        roadLayout.setVisibility(View.VISIBLE);
        roadText = (TextView) view.findViewById(R.id.tv_road);
        listView = (RefreshListView) view.findViewById(R.id.list_view);
        // Both the refresh and scroll listeners get this fragment so they can act on its paging
        // state.
        listView.setOnRefreshListener(new ConsumeEarnRefreshListener(this));
        listView.setAdapter(merchantAdapter);
        listView.setOnListScrollListener(new ConsumeScrollListener(this));
        // The listener is read only here, so a later setTouchMoveListener call does not reach an
        // already created list.
        listView.setTouchMoveListener(touchMoveListener);

        cityText.setText(R.string.consume_better_select);
        return view;
    }

    public void setTouchMoveListener(RefreshListView.OnTouchMoveListener touchMoveListener) {
        this.touchMoveListener = touchMoveListener;
    }

    public void loadIfNeeded() {
        // loadMerchants runs while needsLoad is still true, which lets it set the nearby title on
        // this first load only.
        if (needsLoad) {
            loadMerchants();
            needsLoad = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        merchantAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_location:
                // The popup opens at once. If the county list has not been fetched yet, the host
                // activity shows its loading view with a LocationReadyCallback, and counties are
                // requested with type "0".
                showDistrictPopup(view);
                if (counties == null) {
                    ((SecKillActivity) getActivity()).showLoading(new LocationReadyCallback(this));
                    fetchCounties("0");
                }
                break;
            case R.id.layout_go_top:
                // Scrolls the merchant list back to its first row.
                listView.setSelection(0);
                break;
            // Shows the host's loading view with no callback and asks the application to take a
            // new location fix; RoadSelectCallback receives the result.
            case R.id.layout_road:
                ((SecKillActivity) getActivity()).showLoading(null);
                ((MyApplication) getActivity().getApplication()).startLocation(new RoadSelectCallback(this));
                break;
        }
    }

    /**
     * Picks the query. With a selected county, code "0" gives nearby with distances, "-1" gives
     * recommended, and any other code is sent as the districtId. With no county selected, a known
     * location gives nearby, and otherwise recommended is used.
     */
    final void loadMerchants() {
        if (selectedCounty != null) {
            // "0" selects nearby merchants, "-1" the recommended ones
            if (selectedCounty.getCityCode().equals("0")) {
                // nearby
                merchantAdapter.setShowDistance(true);
                loadNearbyMerchants();
            } else if (selectedCounty.getCityCode().equals("-1")) {
                loadRecommendMerchants();
                merchantText.setText(R.string.consume_district);
                merchantAdapter.setShowDistance(false);
            } else {
                loadDistrictMerchants();
                merchantAdapter.setShowDistance(false);
            }
        } else {
            if (location != null) {
                loadNearbyMerchants();
                merchantAdapter.setShowDistance(true);
                if (needsLoad) {
                    merchantText.setText(R.string.nearby_consume);
                }
            } else {
                loadRecommendMerchants();
                merchantText.setText(R.string.consume_district);
                merchantAdapter.setShowDistance(false);
            }
        }
    }

    /**
     * Does nothing unless the area adapter has a selected item and selectedCounty is set. It
     * resets pageNum to 1 so the reply replaces the list instead of being appended.
     */
    final void onAreaSelected() {
        CountyEntity selectedArea = areaAdapter.getSelectedItem();
        if (selectedArea != null && selectedCounty != null) {
            cityText.setText(selectedArea.getCityName());
            merchantText.setText(selectedCounty.getCityName());

            pageNum = 1;
            loadMerchants();
        }
    }

    /**
     * The county request is scoped to the current city; code is sent as "type" and also passed to
     * CountyListCallback so the reply can be matched to it.
     */
    private void fetchCounties(String code) {
        TreeMap<String, String> params = new TreeMap<String, String>();

        params.put("cityCode", MyApplication.currentCity.getCityCode());
        params.put("type", code);

        new ApiRequest(new CountyListCallback(this, code)).request(params, "userMaster/getCountyDistrictList");
    }

    /**
     * Handles a recommended-merchants reply. It stops the refresh and loading state whatever the
     * response is, and a null response changes nothing else.
     */
    class RecommendMerchantsTask implements Runnable {
        JsonResponse response;

        @Override
        public void run() {
            listView.onRefreshComplete();
            merchantAdapter.setLoading(false);
            if (response != null) {
                if (response.isSuccess()) {
                    // Recommended merchants are read from the top-level "data" list.
                    List<MerchantEntity> merchants = response.getList("data", new MerchantEntity());
                    if (pageNum == 1) {
                        merchantAdapter.setData(merchants);
                    } else {
                        merchantAdapter.addData(merchants);
                    }
                    pageNum++;
                } else {
                    Toast.makeText(getActivity(), response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Handles a nearby reply, whose merchants and lbsState are read from inside the data object.
     * When lbsState is not "1" on the very first nearby reply, locationListener is notified.
     */
    class NearbyMerchantsTask implements Runnable {
        JsonResponse response;

        @Override
        public void run() {
            listView.onRefreshComplete();
            merchantAdapter.setLoading(false);
            if (response != null) {
                if (response.isSuccess()) {
                    String lbsState = response.getDataString("lbsState");
                    List<MerchantEntity> merchants = response.getDataList("merchantBeans", new MerchantEntity());

                    if (pageNum == 1) {
                        merchantAdapter.setData(merchants);
                    } else {
                        merchantAdapter.addData(merchants);
                    }
                    if (!lbsState.equals("1")) {
                        if (firstLoad && null != locationListener) {
                            locationListener.onAction();
                        }
                    }

                    pageNum++;
                } else {
                    Toast.makeText(getActivity(), response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
            // Cleared on every run, including null or failed replies, so only the first reply can
            // trigger the listener.
            firstLoad = false;
        }
    }

    /**
     * Same flow as RecommendMerchantsTask, with its own response field for district queries.
     */
    class DistrictMerchantsTask implements Runnable {
        JsonResponse response;

        @Override
        public void run() {
            listView.onRefreshComplete();
            merchantAdapter.setLoading(false);
            if (response != null) {
                if (response.isSuccess()) {
                    List<MerchantEntity> merchants = response.getList("data", new MerchantEntity());
                    if (pageNum == 1) {
                        merchantAdapter.setData(merchants);
                    } else {
                        merchantAdapter.addData(merchants);
                    }
                    pageNum++;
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

    /**
     * The popup is built once and reused on later taps. Being focusable and outside-touchable,
     * with a background drawable set, lets a touch outside it dismiss it; taps on its root view go
     * to PopupDismissListener.
     */
    private void showDistrictPopup(View view) {
        if (popupWindow == null) {
            View pop = LayoutInflater.from(getActivity()).inflate(R.layout.pop_window_district, null);
            areaListView = (ListView) pop.findViewById(R.id.list_area);
            areaListView.setAdapter(areaAdapter);
            areaListView.setOnItemClickListener(new DistrictItemClickListener(this));

            marketListView = (ListView) pop.findViewById(R.id.list_market);
            marketListView.setAdapter(marketAdapter);
            marketListView.setOnItemClickListener(new MarketItemClickListener(this));

            pop.setOnClickListener(new PopupDismissListener(this));
            popupWindow = new PopupWindow(pop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setTouchable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable());
        }
        // Anchored below the tapped view.
        popupWindow.showAsDropDown(view);
    }

    /**
     * Sends the coordinates as decimal strings, with serviceType "2" and the current page.
     */
    private void loadNearbyMerchants() {
        if (pageNum == 1) {
            listView.showRefreshing();
        }

        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("lng", location.getLongitude() + "");
        params.put("lat", location.getLatitude() + "");
        params.put("serviceType", "2");
        params.put("pageNum", pageNum + "");

        requestTime = System.currentTimeMillis();
        new ApiRequest(new NearbyMerchantsCallback(this)).request(params, "secKillMaster/getNearbyMerchants");
    }

    /**
     * Scoped by the current city's code, with type "2" and the current page.
     */
    private void loadRecommendMerchants() {
        if (pageNum == 1) {
            listView.showRefreshing();
        }

        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("type", "2");
        params.put("cityCode", MyApplication.currentCity.getCityCode());
        params.put("pageNum", pageNum + "");

        requestTime = System.currentTimeMillis();
        new ApiRequest(new RecommendMerchantsCallback(this)).request(params, "secKillMaster/getRecommendMerchants");
    }

    /**
     * Sends only the selected county's code as districtId; no city code is included.
     */
    private void loadDistrictMerchants() {
        if (pageNum == 1) {
            listView.showRefreshing();
        }

        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("districtId", selectedCounty.getCityCode());
        params.put("type", "2");
        params.put("pageNum", pageNum + "");

        requestTime = System.currentTimeMillis();
        new ApiRequest(new DistrictMerchantsCallback(this)).request(params, "secKillMaster/selectByDistrictId");
    }

    /**
     * Requires the popup to exist, because areaListView and marketListView are created in
     * showDistrictPopup. Height example with a 800 px list: a total of 1200 becomes 400, a total
     * of 300 becomes 400, and a total of 600 stays 600.
     */
    final void updatePopupLayout() {
        areaAdapter.setData(counties);
        areaAdapter.setSelectedPosition(0);
        // keep both lists between half and full height of the merchant list
        int height = areaAdapter.getTotalHeight();
        if (height > listView.getHeight()) {
            height = listView.getHeight() / 2;
        }
        if (height < listView.getHeight() / 2) {
            height = listView.getHeight() / 2;
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) areaListView.getLayoutParams();
        layoutParams.height = height;
        areaListView.setLayoutParams(layoutParams);

        // The market list gets the same height as the area list, so both columns line up.
        layoutParams = (LinearLayout.LayoutParams) marketListView.getLayoutParams();
        layoutParams.height = height;
        marketListView.setLayoutParams(layoutParams);

        // The market column starts with the districts of the first county, matching area position
        // 0. Its first row is preselected only when a location is known.
        if (counties != null && counties.size() > 0) {
            marketAdapter.setData(counties.get(0).getDistricts());
            if (location != null) {
                marketAdapter.setSelectedPosition(0);
            }
        }

    }

    Runnable refreshTask = new RefreshRunnable(this);
    Handler handler;
    private RefreshListView listView;
    private MerchantAdapter2 merchantAdapter;
    private TextView bottomMerchantText;
    private TextView cityText;
    private TextView merchantText;
    TextView roadText;

    private ListView areaListView;
    private ListView marketListView;
    CountyAdapter areaAdapter;
    CountyAdapter marketAdapter;

    PopupWindow popupWindow;
    /**
     * Null until setLocation gives a fix.
     */
    BDLocation location;

    /**
     * Null until the county reply arrives; onClick uses null to decide whether to fetch.
     */
    List<CountyEntity> counties;
    /**
     * Its city code ("0", "-1" or a district id) selects the query in loadMerchants.
     */
    CountyEntity selectedCounty;

    private LinearLayout locationLayout;

    private LinearLayout goTopLayout;
    private LinearLayout roadLayout;
}
