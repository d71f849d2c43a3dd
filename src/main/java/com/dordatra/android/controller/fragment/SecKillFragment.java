/*
 * Shows a list of flash-sale commodities that the user can filter by scope (all, online, or
 * offline by county or nearby location) and by award type, fetching each page from the server
 * through ApiRequest. Tab clicks, the district popup and the location update change areaType,
 * selectedCounty and location, reset the paging state, and then call loadData, which picks one of
 * three loaders from that state. Online loads page with lastLoadTime, the modification time of the
 * last item received, while offline and nearby loads page with pageNum. The Runnable task classes
 * apply a stored JsonResponse to the list adapter, replacing the data on a first page and
 * appending after it, and advance the cursor. Views exist only after onCreateView, so methods that
 * touch them need it to have run first.
 */
package com.dordatra.android.controller.fragment;

import android.app.Fragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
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
import com.dordatra.android.controller.adapter.CommodityListAdapter;
import com.dordatra.android.controller.adapter.CountyAdapter;
import com.dordatra.android.controller.custom.RefreshListView;
import com.dordatra.android.model.entity.CountyEntity;
import com.dordatra.android.model.entity.SecKillCommodityEntity;
import com.dordatra.android.model.network.ApiRequest;
import com.dordatra.android.model.network.JsonResponse;
import com.dordatra.android.util.DrawableLoader;
import com.dordatra.android.view.MyApplication;

import java.util.List;
import java.util.TreeMap;

/**
 * The fragment is also the click listener for its tabs, location row, award selector and go-to-top
 * button, and onClick routes each click by view id.
 */
public class SecKillFragment extends Fragment implements View.OnClickListener {

    private LinearLayout layoutGoTop;
    private LinearLayout layoutLocation;
    private ListView areaListView;
    private ListView marketListView;

    private LinearLayout layoutOffline;
    private LinearLayout layoutAward;
    TextView tvAward;

    /**
     * It is handed to the list only inside onCreateView, so setTouchMoveListener has to be called
     * before the view is created for it to take effect.
     */
    private RefreshListView.OnTouchMoveListener touchMoveListener;

    RefreshListView listView;
    CountyAdapter areaAdapter;
    CountyAdapter marketAdapter;
    CommodityListAdapter commodityAdapter;
    PopupWindow districtPopup;// 区域弹出子窗口
    PopupWindow awardPopup;
    Handler handler;
    LastTimeLoadTask lastTimeTask; // 按上次加载的最后时间加载
    PagedLoadTask pagedTask;       // 离线加载（当地区，奖励方式）
    OnlineLoadTask onlineTask;     // 线上加载
    BDLocation location;
    /**
     * Paging cursor for online loads. When it is empty, the next load is a first page that
     * replaces the list; otherwise it is sent as loadLastTime and the results are appended.
     */
    String lastLoadTime;
    /**
     * Page index for offline and nearby loads. A value of 1 means the list is replaced, and
     * PagedLoadTask raises it after each successful page.
     */
    int pageNum = 1;
    long requestTimeMillis;
    long lastRefreshTime = 0;

    private LinearLayout layoutRoad;
    TextView tvAllGoods; // 商品，快币活动tab
    TextView onlineTab; // 线上tab
    TextView tvOffline; // 线下(默认)，周边（线上），具体区域

    int awardType;// 奖励方式
    /**
     * 0: 全部  1: 线上  2: 线下（具体区域或周边）
     */
    private int areaType;
    /**
     * 数据加载依据，未输入“区县编号”或“位置信息”时默认加载最新秒杀信息
     */
    CountyEntity selectedCounty;

    private TextView textBottomMerchant;
    /**
     * Guards resetFilter so that its full reset and reload happen only while this is true;
     * resetFilter clears it before loading.
     */
    private boolean needsReload = true;
    private boolean pendingInit = true;
    TextView tvRoad;
    /**
     * Stays null until the county list is fetched, and onClick uses null to decide whether to
     * request it.
     */
    List<CountyEntity> countyList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        commodityAdapter = new CommodityListAdapter(getActivity());
        areaAdapter = new CountyAdapter(getActivity(), R.color.county_list_gray,
                R.color.white, R.color.black, R.color.black, 0, 0);
        marketAdapter = new CountyAdapter(getActivity(), R.color.white,
                R.color.county_list_gray, R.color.black, R.color.sec_kill_blue, R.drawable.line_gray, R.drawable.line_blue);
        marketAdapter.setShowLine(true);
        lastTimeTask = new LastTimeLoadTask();
        pagedTask = new PagedLoadTask();
        onlineTask = new OnlineLoadTask();
        handler = new Handler();
    }

    /**
     * A non-null location switches selectedCounty to a placeholder with city code "0", which
     * loadData reads as nearby mode. A null location only changes the label and leaves
     * selectedCounty as it was. tvRoad is dereferenced in both branches, so this must run after
     * onCreateView.
     */
    public void updateLocation(BDLocation location) {
        this.location = location;
        if (location != null) {
            selectedCounty = new CountyEntity();
            selectedCounty.setCityCode("0");// 周边
            tvRoad.setText(location.getStreet());
        } else {
            tvRoad.setText(R.string.location_closed);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the existing rows when the fragment returns to the foreground, without
        // reloading.
        commodityAdapter.notifyDataSetChanged();
    }

    @Override
    @android.support.annotation.NonNull
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View targetView = LayoutInflater.from(getActivity()).inflate(
                R.layout.fragment_consume_earn, null);
        layoutGoTop = (LinearLayout) targetView.findViewById(R.id.layout_go_top);
        layoutGoTop.setOnClickListener(this);
        textBottomMerchant = (TextView) targetView
                .findViewById(R.id.text_bottom_merchant);
        // 定位
        layoutLocation = (LinearLayout) targetView.findViewById(R.id.layout_location);
        layoutLocation.setOnClickListener(this);
        ImageView imgRefresh = (ImageView) targetView.findViewById(R.id.img_refresh);
        imgRefresh.setImageDrawable(DrawableLoader.getInstance().getDrawable("refresh"));

        tvAllGoods = (TextView) targetView.findViewById(R.id.tv_all_goods);
        tvAllGoods.setOnClickListener(this);
        onlineTab = (TextView) targetView.findViewById(R.id.tv_online);
        onlineTab.setOnClickListener(this);
        layoutOffline = (LinearLayout) targetView.findViewById(R.id.layout_offline);
        layoutOffline.setOnClickListener(this);
        tvOffline = (TextView) targetView.findViewById(R.id.tv_offline);
        // 奖励方式
        layoutAward = (LinearLayout) targetView.findViewById(R.id.layout_award);
        layoutAward.setOnClickListener(this);
        tvAward = (TextView) targetView.findViewById(R.id.tv_award);
        layoutRoad = (LinearLayout) targetView.findViewById(R.id.layout_road);
        layoutRoad.setVisibility(View.VISIBLE);
        layoutRoad.setOnClickListener(this);
        tvRoad = (TextView) targetView.findViewById(R.id.tv_road);
        listView = (RefreshListView) targetView
                .findViewById(R.id.list_view);
        commodityAdapter.setListView(listView);
        listView.setOnRefreshListener(new ListRefreshListener(this));
        listView.setAdapter(commodityAdapter);
        listView.setOnListScrollListener(new ListScrollListener(this));
        // This is the only point where touchMoveListener reaches the list.
        listView.setTouchMoveListener(touchMoveListener);
        return targetView;
    }

    public void setTouchMoveListener(RefreshListView.OnTouchMoveListener l) {
        this.touchMoveListener = l;
    }

    /**
     * The host's request to locate again.
     */
    public interface ActionCallback {
        void onAction();
    }

    ActionCallback actionCallback;

    public void setActionCallback(ActionCallback actionCallback) {
        this.actionCallback = actionCallback;
    }

    /**
     * Returns to the all-goods scope with paging reset and starts a first-page load, at most once
     * until needsReload is true again. Unlike the all-goods tab click, it recolors only
     * tvAllGoods.
     */
    public void resetFilter() {
        if (needsReload) {
            needsReload = false;
            areaType = 0;// 全部商品
            lastLoadTime = "";
            pageNum = 1;
            tvAllGoods.setTextColor(
                    getResources().getColor(R.color.sek_kill_checked));
            selectedCounty = null;
            areaAdapter.setSelectedPosition(0);
            marketAdapter.setSelectedPosition(-1);
            loadData();
        }
    }

    /**
     * Scopes 0 and 1 both go to the online loader, which sends areaType so the server can tell
     * them apart. Any other scope goes to nearby when selectedCounty carries city code "0", and
     * otherwise to the district loader, which reads selectedCounty's city code and so needs it
     * set. District names are shown on rows except in nearby mode, where the first market entry is
     * also highlighted.
     */
    final void loadData() {
        if (areaType == 0) {
            commodityAdapter.setShowDistrict(true);
            loadOnlineSecKills();
        } else if (areaType == 1) {
            commodityAdapter.setShowDistrict(true);
            loadOnlineSecKills();// 全部在线秒杀
        } else if (selectedCounty != null && selectedCounty.getCityCode().equals("0")) { // 周边
            commodityAdapter.setShowDistrict(false);
            marketAdapter.setSelectedPosition(0);
            loadNearbySecKills();
        } else {
            commodityAdapter.setShowDistrict(true);
            loadOfflineSecKills();// 线下、具体区域
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_go_top:
                // Scrolls straight to the first row.
                listView.setSelection(0);
                break;
            case R.id.layout_road:
                ((SecKillActivity) getActivity()).showLoading(null);
                ((MyApplication) getActivity().getApplication())
                        .startLocation(new RoadLocationListener(this));
                break;
            case R.id.tv_all_goods: // 全部商品
                // Clicking the tab that is already current does nothing, so the list is not
                // reloaded.
                if (areaType != 0) {
                    areaType = 0;
                    lastLoadTime = "";
                    pageNum = 1;
                    tvAllGoods.setTextColor(
                            getResources().getColor(R.color.sek_kill_checked));
                    onlineTab.setTextColor(getResources().getColor(R.color.black));
                    tvOffline.setTextColor(getResources().getColor(R.color.black));
                    selectedCounty = null;
                    areaAdapter.setSelectedPosition(0);
                    marketAdapter.setSelectedPosition(-1);
                    loadData();
                }
                break;
            case R.id.tv_online:// 在线
                if (areaType != 1) {
                    areaType = 1; // 在线
                    lastLoadTime = "";
                    pageNum = 1;
                    tvAllGoods.setTextColor(
                            getResources().getColor(R.color.black));
                    onlineTab.setTextColor(
                            getResources().getColor(R.color.sek_kill_checked));
                    tvOffline.setTextColor(getResources().getColor(R.color.black));
                    // After switching to online, the offline tab shows the nearby label instead of
                    // any district name.
                    tvOffline.setText(R.string.nearby_sec_kill);
                    selectedCounty = null;
                    areaAdapter.setSelectedPosition(0);
                    marketAdapter.setSelectedPosition(-1);
                    loadData();
                }
                break;
            case R.id.layout_offline: // 地区
                // Showing the popup first builds areaListView and marketListView, which
                // updateCountyPanel dereferences when it sizes them.
                showDistrictPopup(tvOffline);
                // The county list is requested only once, and later openings reuse the cached
                // list.
                if (countyList == null) {
                    ((SecKillActivity) getActivity()).showLoading(new OfflineAreaCallback(this));
                    loadCountyList("0");
                }
                break;
            case R.id.layout_award:
                showAwardPopup();
                break;
        }
    }

    /**
     * 加载区县信息
     */
    private void loadCountyList(String type) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        // MyApplication.currentCity must already be set, because its city code selects the counties.
        params.put("cityCode", MyApplication.currentCity.getCityCode());
        params.put("type", type);
        new ApiRequest(new DistrictListCallback(this, type))
                .request(params, "userMaster/getCountyDistrictList");
    }

    /**
     * Fills the county column, selects its first row, and gives both popup columns the same
     * height, clamped from the adapter's total height. With a list view 1000 px high, a total of
     * 1400 becomes 500, 300 becomes 500, and 700 stays 700. The market column then shows the
     * districts of the first county, if there is at least one county.
     */
    final void updateCountyPanel() {
        areaAdapter.setData(countyList);
        areaAdapter.setSelectedPosition(0);
        int areaHeight = areaAdapter.getTotalHeight();
        if (areaHeight > listView.getHeight()) {
            areaHeight = listView.getHeight() / 2;
        }
        if (areaHeight < listView.getHeight() / 2) {
            areaHeight = listView.getHeight() / 2;
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) areaListView
                .getLayoutParams();
        layoutParams.height = areaHeight;
        areaListView.setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) marketListView.getLayoutParams();
        layoutParams.height = areaHeight;
        marketListView.setLayoutParams(layoutParams);
        if (countyList != null && countyList.size() > 0) {
            marketAdapter.setData(countyList.get(0).getDistricts());
        }
    }

    /**
     * Does nothing unless a county row is selected in the popup and selectedCounty is set.
     * Otherwise it switches to scope 2 and restarts paging, so loadData chooses nearby or district
     * loading from selectedCounty.
     */
    final void loadNearbyArea() {
        if (areaAdapter.getSelectedItem() == null || selectedCounty == null) {
            return;
        }
        commodityAdapter.notifyDataSetChanged();
        areaType = 2;
        pageNum = 1;
        lastLoadTime = "";
        loadData();
    }

    /**
     * 离线加载（当地区，奖励方式）
     */
    private void loadOfflineSecKills() {
        // The refresh header is shown only for the first page, which every filter change
        // sets.
        if (pageNum == 1) {
            listView.startRefreshing();
        }
        TreeMap<String, String> params = new TreeMap<String, String>();
        // districtId takes the selected county's city code, so this path needs selectedCounty to
        // be non-null.
        params.put("districtId", selectedCounty.getCityCode());
        params.put("awardType", "" + awardType);
        params.put("pageNum", "" + pageNum);
        requestTimeMillis = System.currentTimeMillis();
        new ApiRequest(new OfflineSecKillCallback(this))
                .request(params, "secKillMaster/searchOfflineSecKills");
    }

    private void loadNearbySecKills() {
        // 周边按经纬度加载
        if (location == null) {
            // Without a location nothing is requested, and both loading indicators are cleared so
            // the list does not stay in a loading state.
            listView.stopRefreshing();
            commodityAdapter.setLoadingMore(false);
            return;
        }
        if (pageNum == 1) {
            listView.startRefreshing();
        }
        TreeMap<String, String> params = new TreeMap<String, String>();
        // Uses the same endpoint as the district search, but keyed by longitude and latitude
        // instead of districtId.
        params.put("lng", "" + location.getLongitude());
        params.put("lat", "" + location.getLatitude());
        params.put("awardType", "" + awardType);
        params.put("pageNum", "" + pageNum);
        requestTimeMillis = System.currentTimeMillis();
        new ApiRequest(new NearbySecKillCallback(this)).request(params,
                "secKillMaster/searchOfflineSecKills");
    }

    /**
     * 最近更新的商品，线上加载（上次加载时间）
     */
    private void loadOnlineSecKills() {
        // The refresh header is shown only on a first load, when no cursor is held yet.
        if (TextUtils.isEmpty(lastLoadTime)) {
            listView.startRefreshing();
        }
        TreeMap<String, String> params = new TreeMap<>();
        params.put("areaType", "" + areaType); // 0:全部|1:线上
        params.put("awardType", "" + awardType);
        // A first load omits loadLastTime; later loads send the cursor taken from the last item of
        // the previous response.
        if (!TextUtils.isEmpty(lastLoadTime)) {
            params.put("loadLastTime", lastLoadTime);
        }
        new ApiRequest(new OnlineSecKillCallback(this)).request(params, "secKillMaster/searchOnlineSecKills");
    }

    /**
     * 秒杀地区,周边
     */
    private void showDistrictPopup(View anchorView) {
        // The popup and its two lists are built once and reused on later openings, keeping their
        // adapters and selected rows.
        if (districtPopup == null) {
            View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_window_district, null);
            popupView.findViewById(R.id.layout_triangle).setVisibility(View.VISIBLE);
            popupView.findViewById(R.id.layout_window_arrow).setVisibility(View.VISIBLE);
            // 区县
            areaListView = (ListView) popupView.findViewById(R.id.list_area);
            areaListView.setAdapter(areaAdapter);
            areaListView.setOnItemClickListener(new DistrictItemClickListener(this));
            // 商圈
            marketListView = (ListView) popupView.findViewById(R.id.list_market);
            marketListView.setAdapter(marketAdapter);
            marketListView.setOnItemClickListener(new MarketItemClickListener(this));
            popupView.setOnClickListener(new PopupDismissListener(this));
            // The popup fills the screen, and PopupDismissListener sits on its root view, so taps
            // on the area around the lists reach it.
            districtPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true);
            districtPopup.setFocusable(true);
            districtPopup.setOutsideTouchable(true);
            districtPopup.setTouchable(true);
            // A background drawable lets the outside-touch setting take effect on older Android
            // versions.
            districtPopup.setBackgroundDrawable(new ColorDrawable());
        }
        districtPopup.showAsDropDown(anchorView);
    }

    /**
     * 根据商品类别加载商品信息
     */
    private void loadByType(String mType) {
        // Requests the items of one type, sending the online cursor when one is held;
        // SeckillsByTypeCallback handles the reply.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("type", mType);
        if (!TextUtils.isEmpty(lastLoadTime)) {
            params.put("loadLastTime", lastLoadTime);
        }
        new ApiRequest(new SeckillsByTypeCallback(this)).request(params, "secKillMaster/getSeckillsByType");
    }

    private void showAwardPopup() {
        // Built once. Each of the three option listeners receives all six text and image views, so
        // a click can update the look of every option, not only its own.
        if (awardPopup == null) {
            View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.popwin_award_selector, null);
            TextView allAwardText = (TextView) contentView.findViewById(R.id.tv_all_award);
            TextView earnGoodsText = (TextView) contentView.findViewById(R.id.tv_earn_goods);
            TextView raffleGoodsText = (TextView) contentView.findViewById(R.id.tv_raffle_goods);
            ImageView allAwardImage = (ImageView) contentView.findViewById(R.id.img_all_ward);
            ImageView earnGoodsImage = (ImageView) contentView.findViewById(R.id.img_earn_goods);
            ImageView raffleGoodsImage = (ImageView) contentView.findViewById(R.id.img_raffle_goods);

            contentView.findViewById(R.id.layout_all_award)
                    .setOnClickListener(new AllAwardClickListener(this, allAwardText, allAwardImage,
                            earnGoodsText, earnGoodsImage, raffleGoodsText, raffleGoodsImage));
            contentView.findViewById(R.id.layout_earn_goods)
                    .setOnClickListener(new EarnGoodsClickListener(this, allAwardText, allAwardImage,
                            earnGoodsText, earnGoodsImage, raffleGoodsText, raffleGoodsImage));
            contentView.findViewById(R.id.layout_raffle_goods)
                    .setOnClickListener(new RaffleGoodsClickListener(this, allAwardText, allAwardImage,
                            earnGoodsText, earnGoodsImage, raffleGoodsText, raffleGoodsImage));

            awardPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            awardPopup.setFocusable(true);
            awardPopup.setOutsideTouchable(true);
            awardPopup.setTouchable(true);
            awardPopup.setBackgroundDrawable(new ColorDrawable());
        }
        // Anchored under the award label.
        awardPopup.showAsDropDown(tvAward);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees what the commodity adapter holds once the fragment is destroyed.
        commodityAdapter.release();
    }

    /**
     * Applies the JsonResponse stored in response to the list using the lastLoadTime cursor. The
     * loading indicators are cleared first, whatever the outcome.
     */
    class OnlineLoadTask implements Runnable {

        JsonResponse response;

        @Override
        public void run() {
            listView.stopRefreshing();
            commodityAdapter.setLoadingMore(false);
            if (response != null) {
                if (response.isSuccess()) {
                    List<SecKillCommodityEntity> dataList = response.getList("data",
                            new SecKillCommodityEntity());
                    // An empty cursor means this was a first load, so the list is replaced rather
                    // than extended.
                    if (TextUtils.isEmpty(lastLoadTime)) {
                        commodityAdapter.setData(dataList);
                    } else {
                        commodityAdapter.appendData(dataList);
                    }
                    // The cursor moves to the last item's modification time: with three items
                    // whose times are t1, t2 and t3, lastLoadTime becomes t3. An empty page leaves
                    // it unchanged.
                    if (dataList != null && dataList.size() > 0) {
                        SecKillCommodityEntity entity = dataList.get(dataList.size() - 1);
                        lastLoadTime = entity.getMTime();
                    }
                } else {
                    // On failure the server message is shown and the cursor is kept, so the next
                    // load asks for the same position again.
                    Toast.makeText(getActivity(), response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Applies an offline or nearby page response. The indicators are cleared even when no response
     * is set.
     */
    class PagedLoadTask implements Runnable {
        JsonResponse response;

        @Override
        public void run() {
            listView.stopRefreshing();
            commodityAdapter.setLoadingMore(false);
            if (response == null) {
                return;
            }
            if (response.isSuccess()) {
                List<SecKillCommodityEntity> dataList = response
                        .getList("data", new SecKillCommodityEntity());
                // Page 1 replaces the list, and later pages are appended.
                if (pageNum == 1) {
                    commodityAdapter.setData(dataList);
                } else {
                    commodityAdapter.appendData(dataList);
                }
                // Raised after every successful reply, even an empty one: once page 1 loads,
                // pageNum is 2 and the next load appends page 2. A failure leaves it unchanged, so
                // a retry requests the same page.
                pageNum++;
            } else {
                Toast.makeText(getActivity(), response.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Follows the same replace-then-append and cursor rules as OnlineLoadTask, but returns right
     * after clearing the indicators when no response is set.
     */
    class LastTimeLoadTask implements Runnable {
        JsonResponse response;

        @Override
        public void run() {
            listView.stopRefreshing();
            commodityAdapter.setLoadingMore(false);
            if (response == null) {
                return;
            }
            if (response.isSuccess()) {
                List<SecKillCommodityEntity> dataList = response.getList("data",
                        new SecKillCommodityEntity());
                if (TextUtils.isEmpty(lastLoadTime)) {
                    commodityAdapter.setData(dataList);
                } else {
                    commodityAdapter.appendData(dataList);
                }
                // Only a non-empty page advances lastLoadTime, to its last item's modification
                // time.
                if (dataList != null && dataList.size() > 0) {
                    SecKillCommodityEntity entity = dataList
                            .get(dataList.size() - 1);
                    lastLoadTime = entity.getMTime();
                }
            } else {
                Toast.makeText(getActivity(), response.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
