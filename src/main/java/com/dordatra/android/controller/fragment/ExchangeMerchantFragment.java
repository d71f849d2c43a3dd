/*
 * Shows a paged merchant list in a pull-to-refresh list, and lets the user narrow it by district
 * through a two-column popup. loadMerchants picks one of three requests: by district when a
 * district whose code is not "0" is selected, nearby when a location is known, and otherwise
 * recommended merchants for the current city. Each request is sent with a callback object built
 * around this fragment, and the reply is applied by one of three reusable Runnable tasks that read
 * their response field. Each task replaces the list on page 1, appends on later pages, and
 * advances pageNum on success. initDistrictPopup must run before the location button is tapped,
 * because showPopup uses the lists it inflates.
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
import com.dordatra.android.controller.activity.ExchangeActivity;
import com.dordatra.android.controller.adapter.CountyAdapter;
import com.dordatra.android.controller.adapter.MerchantAdapter;
import com.dordatra.android.controller.custom.RefreshListView;
import com.dordatra.android.model.entity.CountyEntity;
import com.dordatra.android.model.entity.MerchantEntity;
import com.dordatra.android.model.network.ApiRequest;
import com.dordatra.android.model.network.JsonResponse;
import com.dordatra.android.util.DrawableLoader;
import com.dordatra.android.view.MyApplication;

import java.util.List;
import java.util.TreeMap;

public class ExchangeMerchantFragment extends Fragment implements View.OnClickListener {
    private LinearLayout locationLayout;
    private View popupView;
    private TextView cityText;
    private TextView merchantText;
	private MerchantAdapter merchantAdapter;
    private ListView areaList;
    private ListView marketList;

    /**
     * Next page to request, starting at 1. A task increments it only after a successful reply, so
     * a failed page is requested again. Reset it to 1 before reloading from the top.
     */
    int pageNum = 1;

    CountyAdapter areaAdapter;
    CountyAdapter marketAdapter;
    List<CountyEntity> counties;
    /**
     * When non-null and its city code is not "0", loadMerchants requests this district instead of
     * nearby or recommended merchants.
     */
    CountyEntity selectedCounty;
    /**
     * A non-null value makes loadMerchants choose the nearby request when no district is selected.
     * It is set through updateLocation.
     */
    BDLocation location;
    private ExchangeActivity.DataCallback activityListener;
    private RefreshListView refreshListView;
    /**
     * Cleared after the first NearbyTask run, even if that run had no response, so onDataReady can
     * fire at most once.
     */
    private boolean firstLoad = true;
    long lastTapTime = 0;
    PopupWindow popupWindow;
    /**
     * True means the popup has not been built yet. It flips to false inside initDistrictPopup, so
     * the inflation runs only once.
     */
    private boolean popupInitialized = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		merchantAdapter = new MerchantAdapter(getActivity());
        // The two adapters differ only in the resources passed. The area adapter passes 0 for the
        // last two arguments, where the market adapter passes line drawables.
        areaAdapter = new CountyAdapter(getActivity(), R.color.county_list_gray, R.color.white,
                R.color.district_normal,
                R.color.list_black_small,
                0, 0);
        marketAdapter = new CountyAdapter(getActivity(), R.color.white, R.color.county_list_gray,
                R.color.list_black_small,
                R.color.exchange_orange,
                R.drawable.line_gray, R.drawable.line_orange);

        // The three result tasks are created once and reused for every reply, so each keeps the
        // last response assigned to it.
        recommendTask = new RecommendTask();
        nearbyTask = new NearbyTask();
        districtTask = new DistrictTask();
        handler = new Handler();
    }

    public void initDistrictPopup() {
        if (popupInitialized) {
            popupView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_window_district, null);
            areaList = (ListView) popupView.findViewById(R.id.list_area);
            marketList = (ListView) popupView.findViewById(R.id.list_market);
            // loadMerchants runs while popupInitialized is still true, so on this first call the
            // nearby branch also sets the nearby title.
            loadMerchants();
            popupInitialized = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
		// Redraws rows from the adapter's current data on return to the fragment. It makes no new
		// request.
		merchantAdapter.notifyDataSetChanged();
    }

    public void setActivityListener(ExchangeActivity.DataCallback activityListener) {
        this.activityListener = activityListener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        
    }

    private LinearLayout goTopLayout;
    private TextView bottomMerchantText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// The view is inflated with a null parent, so layout parameters on the root of the layout
    	// are not applied from the container.
    	View v = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_exchange_merchant, null);
        goTopLayout = (LinearLayout) v.findViewById(R.id.layout_go_top);
        goTopLayout.setOnClickListener(this);
        bottomMerchantText = (TextView) v.findViewById(R.id.text_bottom_merchant);
        cityText = (TextView) v.findViewById(R.id.text_city);
        merchantText = (TextView) v.findViewById(R.id.text_merchant);
        locationLayout = (LinearLayout) v.findViewById(R.id.layout_location);
        locationLayout.setOnClickListener(this);
        refreshListView = (RefreshListView) v.findViewById(R.id.list_view);
        refreshListView.setOnRefreshListener(new ExchangeRefreshListener(this));
        ImageView menuIcon = (ImageView) v.findViewById(R.id.img_menu);
        menuIcon.setImageDrawable(DrawableLoader.getInstance().getDrawable("consume_classify_btn"));
        ImageView arrowIcon = (ImageView) v.findViewById(R.id.img_arrow);
        arrowIcon.setImageDrawable(DrawableLoader.getInstance().getDrawable("consume_pulldown_btn"));
        roadLayout = (LinearLayout) v.findViewById(R.id.layout_road);
        roadLayout.setOnClickListener(this);
        roadLayout.setVisibility(View.VISIBLE);
        roadText = (TextView) v.findViewById(R.id.tv_road);
        ImageView refreshIcon = (ImageView) v.findViewById(R.id.img_refresh);
        refreshIcon.setImageDrawable(DrawableLoader.getInstance().getDrawable("refresh"));
		refreshListView.setAdapter(merchantAdapter);
        refreshListView.setOnListScrollListener(new ListScrollListener(this));
    	// touchMoveListener is read only here, so setTouchMoveListener must be called before the
    	// view is created, or the list gets null.
    	refreshListView.setTouchMoveListener(touchMoveListener);
        cityText.setText(R.string.exchange_better_select);

        return v;
    }

    public void updateLocation(BDLocation location) {
        this.location = location;
        // A null location shows the location-closed text. It also makes loadMerchants skip the
        // nearby request.
        if (location != null) {
            roadText.setText(location.getStreet());
        } else {
			roadText.setText(R.string.location_closed);
        }
    }

    final void loadMerchants() {
        // The order decides the source: a real district selection wins, then a known location,
        // then recommended. A county with code "0" counts as no selection.
        if (selectedCounty != null && !selectedCounty.getCityCode().equals("0")) {
            loadDistrictMerchants();
            merchantAdapter.setShowFooter(false);
        } else if (location != null) {
            loadNearbyMerchants();
            merchantAdapter.setShowFooter(true);
            // Only true during the first load from initDistrictPopup. Later nearby loads leave the
            // title as it is.
            if (popupInitialized)
                merchantText.setText(R.string.nearby_exchange);
        } else {
            loadRecommendMerchants();
            merchantAdapter.setShowFooter(false);
        }
    }

    private void loadNearbyMerchants() {
        // The loading header is shown only for the first page. Later pages rely on the adapter's
        // own loading state.
        if (pageNum == 1)
            refreshListView.showLoadingHeader();
        // TreeMap keeps the parameters sorted by key. Coordinates are turned into strings by
        // concatenation with "".
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("lng", "" + location.getLongitude());
        params.put("lat", "" + location.getLatitude());
        params.put("serviceType", "1");
        params.put("pageNum", "" + pageNum);
        // Stores the time this request was sent. The same field is shared by all three merchant
        // requests.
        requestTime = System.currentTimeMillis();
        new ApiRequest(new NearbyMerchantsCallback(this)).send(params, "secKillMaster/getNearbyMerchants");
    }

    private void loadRecommendMerchants() {
        if (pageNum == 1) {
            refreshListView.showLoadingHeader();
        }
        merchantText.setText(R.string.consume_district);
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("type", "1");
        // MyApplication.currentCity must already be set, since its city code is read directly.
        params.put("cityCode", MyApplication.currentCity.getCityCode());
        params.put("pageNum", "" + pageNum);
        requestTime = System.currentTimeMillis();
        new ApiRequest(new RecommendMerchantsCallback(this)).send(params, "secKillMaster/getRecommendMerchants");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_location:
                // The popup opens at once. Counties are fetched only the first time, with a
                // loading indicator that takes a callback bound to this fragment.
                showPopup(v);
                if (counties == null) {
                    ((ExchangeActivity) getActivity()).showLoading(new LocationReadyCallback(this));
                    loadCounties("0");
                }
                break;
            case R.id.layout_go_top:
                // Jumps the merchant list back to its first row.
                refreshListView.setSelection(0);
                break;
            case R.id.layout_road:
                ((ExchangeActivity) getActivity()).showLoading(null);
                MyApplication application = (MyApplication) getActivity().getApplication();
                application.startLocation(new RoadSelectCallback(this));
                break;
         } 
    }

    private void loadCounties(String type) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("cityCode", MyApplication.currentCity.getCityCode());
        params.put("type", type);
        // The type string is passed both as a parameter and to the callback, so the callback knows
        // which list was asked for.
        new ApiRequest(new CountyListCallback(this, type)).send(params, "userMaster/getCountyDistrictList");
    }

    final void adjustPopupHeight() {
        // The area list is reset to the county data with its first entry selected before the
        // height is computed.
        areaAdapter.setData(counties);
        areaAdapter.setSelectedPosition(0);
        // Popup list height is clamped against the height of the merchant list
        int height = areaAdapter.getTotalHeight();
        // Example with a merchant list 1000 tall: a total of 1400 becomes 500, 300 is raised to
        // 500, and 700 stays 700. Both popup lists get the same height.
        if (height > refreshListView.getHeight())
            height = refreshListView.getHeight() / 2;
        if (height < refreshListView.getHeight() / 2)
            height = refreshListView.getHeight() / 2;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) areaList.getLayoutParams();
        params.height = height;
        areaList.setLayoutParams(params);
        LinearLayout.LayoutParams marketParams = (LinearLayout.LayoutParams) marketList.getLayoutParams();
        marketParams.height = height;
        marketList.setLayoutParams(marketParams);
        // The market column shows the districts of the first county only when counties exist.
        // Otherwise it keeps its previous data.
        if (counties != null && counties.size() > 0) {
            marketAdapter.setData(counties.get(0).getDistricts());
            // The first district is preselected only when a location is known.
            if (location != null)
                marketAdapter.setSelectedPosition(0);
        }
    }

    final void confirmDistrictSelection() {
        CountyEntity county = areaAdapter.getSelectedItem();
        // Both the highlighted area and selectedCounty are required. If either is missing, nothing
        // changes and no reload is made.
        if (county == null || selectedCounty == null) return;
        cityText.setText(county.getCityName());
        merchantText.setText(selectedCounty.getCityName());
        merchantAdapter.notifyDataSetChanged();
        // Resetting to page 1 makes the next reply replace the list instead of appending to it.
        pageNum = 1;
        loadMerchants();
    }

    private void loadDistrictMerchants() {
        if (pageNum == 1)
            refreshListView.showLoadingHeader();
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("districtId", selectedCounty.getCityCode());
        params.put("type", "1");
        params.put("pageNum", "" + pageNum);
        requestTime = System.currentTimeMillis();
        new ApiRequest(new DistrictMerchantsCallback(this)).send(params, "secKillMaster/selectByDistrictId");
    }

    private void showPopup(View anchor) {
        // The adapters, listeners and window are set up only once. Later taps just show the
        // existing window again.
        if (popupWindow == null) {
            areaList.setAdapter(areaAdapter);
            areaList.setOnItemClickListener(new AreaItemClickListener(this));
            marketList.setAdapter(marketAdapter);
            marketList.setOnItemClickListener(new MarketItemClickListener(this));
            popupView.setOnClickListener(new PopupDismissListener(this));
            popupWindow = new PopupWindow(popupView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setTouchable(true);
            // A background drawable is set so that, on older platform versions, outside touches
            // and the back key can dismiss the window.
            popupWindow.setBackgroundDrawable(new ColorDrawable());
        }
        popupWindow.showAsDropDown(anchor);
    }

    RecommendTask recommendTask;
    class RecommendTask implements Runnable {
        JsonResponse response;

        @Override
        public void run () {
            // The header and loading state are cleared even when the response is null, so a failed
            // request does not leave the list spinning.
            refreshListView.hideLoadingHeader();
            merchantAdapter.setLoading(false);
            if (response != null) {
                if (response.isSuccess()) {
                    List<MerchantEntity> list = response.getList("data", new MerchantEntity());
                    // Example: on page 1 the list is replaced and pageNum becomes 2; the next
                    // success appends and pageNum becomes 3.
                    if (pageNum == 1) {
                        merchantAdapter.setList(list);
                    } else {
                        merchantAdapter.appendList(list);
                    }
                    pageNum++;
                } else {
                    // On failure the server message is shown and pageNum stays the same.
                    Toast.makeText(getActivity(), response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    NearbyTask nearbyTask;
    class NearbyTask implements Runnable {
        JsonResponse response;

        @Override
        public void run () {
            refreshListView.hideLoadingHeader();
            merchantAdapter.setLoading(false);
            if (response != null) {
                if (response.isSuccess()) {
                    // The nearby reply nests its list under "merchantBeans" and also carries an
                    // lbsState value. The other two replies use a "data" list.
                    String lbsState = response.getDataString("lbsState");
                    List<MerchantEntity> list = response.getDataList("merchantBeans", new MerchantEntity());
                    if (pageNum == 1) {
                        merchantAdapter.setList(list);
                    } else {
                        merchantAdapter.appendList(list);
                    }
                    // onDataReady fires only on the first nearby load, only when lbsState is not
                    // "1", and only if a listener was set.
                    if (!lbsState.equals("1")
                            && firstLoad
                            && activityListener != null) {
                        activityListener.onDataReady();
                    }
                    pageNum++;
                } else {
                    Toast.makeText(getActivity(), response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
            firstLoad = false;
        }
    }

    DistrictTask districtTask;
    class DistrictTask implements Runnable {
        JsonResponse response;

        @Override
        public void run () {
            refreshListView.hideLoadingHeader();
            merchantAdapter.setLoading(false);
            if (response != null) {
                if (response.isSuccess()) {
                    List<MerchantEntity> list = response.getList("data", new MerchantEntity());
                    if (pageNum == 1) {
                        merchantAdapter.setList(list);
                    } else {
                        merchantAdapter.appendList(list);
                    }
                    pageNum++;
                } else {
                    Toast.makeText(getActivity(), response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    Handler handler;
    /**
     * Built when the fragment is constructed and bound to it. It is not posted anywhere in the
     * code shown.
     */
    Runnable pendingTask = new RefreshRunnable(this);

    long requestTime;

    private RefreshListView.OnTouchMoveListener touchMoveListener;
    /**
     * Must be called before onCreateView, which hands this listener to the merchant list.
     */
    public void setTouchMoveListener(RefreshListView.OnTouchMoveListener touchMoveListener) {
        this.touchMoveListener = touchMoveListener;

    }
    private LinearLayout roadLayout;
    TextView roadText;
}
