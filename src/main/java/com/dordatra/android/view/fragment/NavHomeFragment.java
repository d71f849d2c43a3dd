/*
 * Runs the home tab: a pull-to-refresh list of banners, icons and columns, the unread-message dot,
 * the city choice, and an app-update dialog. onCreate builds the presenter and adapter and may
 * start city syncing. onCreateView fills the list from a per-version JSON cache. The first visible
 * show, reached through onHiddenChanged or forced by onResume, loads fresh home data and checks
 * the version. The presenter answers through the NavTypeView methods, and location results come
 * back through onLocated and onLocateFailed. A city picked in the confirm dialog or the city list
 * ends in applyCity. The static update fields hold a pending update notice across this fragment
 * and FirstLoadingActivity.
 */
package com.dordatra.android.view.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dordatra.android.R;
import com.dordatra.android.controller.activity.BaseActivity;
import com.dordatra.android.controller.activity.CityListActivity;
import com.dordatra.android.controller.activity.FirstLoadingActivity;
import com.dordatra.android.controller.activity.LoginActivity;
import com.dordatra.android.controller.activity.MessageActivity;
import com.dordatra.android.controller.activity.ScanQRCodeActivity;
import com.dordatra.android.controller.custom.MyAlertDialog;
import com.dordatra.android.controller.custom.RefreshListView;
import com.dordatra.android.controller.custom.WhiteAlertDialog;
import com.dordatra.android.model.db.DBCityManager;
import com.dordatra.android.model.entity.CityInfoEntity;
import com.dordatra.android.model.entity.NavTypeBean;
import com.dordatra.android.model.network.JsonResponse;
import com.dordatra.android.model.tracking.EventTracker;
import com.dordatra.android.presenter.HomePresenter;
import com.dordatra.android.presenter.HomePresenterImpl;
import com.dordatra.android.storage.EventReporter;
import com.dordatra.android.storage.SharedPrefs;
import com.dordatra.android.utils.CommonUtils;
import com.dordatra.android.utils.SkinManager;
import com.dordatra.android.utils.StatusBarUtils;
import com.dordatra.android.view.MyApplication;
import com.dordatra.android.view.activity.KeywordSearchActivity;
import com.dordatra.android.view.adapter.NavHomeAdapter;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;

/**
 * Home Page
 */
public class NavHomeFragment extends Fragment implements View.OnClickListener, MyApplication.LocationCallback,
        NavTypeView {

    /**
     * Request code for CityListActivity. It must differ from the login codes 19001 and 19002
     * handled in the same onActivityResult.
     */
    private final static  int REQUEST_CITY = 100;
    /**
     * Because these four fields are static, they outlive the fragment. The dialog is shown only
     * when notes, ignore flag and URL are all non-empty. The ignore button clears them so the
     * notice is not shown again.
     */
    public static String updateNotes;
    public static String updateIgnoreFlag;
    public static String updateUrl;
    public static String latestVersion;

    private View rootView;
    private RefreshListView listView;
    private NavHomeAdapter homeAdapter;
    private LinearLayout headLayout;
    private ImageView newMessageIcon;
    private ImageView topButton;
    private TextView searchView;

    /**
     * firstShow limits the initial load and version check to a single run. isFirstLoc decides
     * whether that load shows the loading indicator and whether onRefreshComplete hides it.
     */
    private boolean firstShow = true;
    boolean isFirstLoc = true;

    private HomePresenter presenter;

    /**
     * Holds the latest update dialog so showAlertDialog does not stack a second one while it is
     * showing.
     */
    private Dialog updateDialog;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter and adapter are built here, before onCreateView, so the view can attach
        // the adapter and fill it from the cache at once.
        presenter = new HomePresenterImpl(getActivity(), this);
        homeAdapter = new NavHomeAdapter(getActivity());
        SkinManager.getInstance().init(getActivity());
        // With cities stored, locating starts now and the list is refreshed quietly; otherwise
        // they are imported first and locating follows.
        if (presenter.checkLocation()) {
            presenter.syncCityData(false);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field; it is not rebuilt elsewhere in this class.
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_nav_home, null);
        headLayout = (LinearLayout) rootView.findViewById(R.id.layout_head_green);
        if(Build.VERSION.SDK_INT >= 23){
            LinearLayout.LayoutParams headParams = (LinearLayout.LayoutParams) headLayout.getLayoutParams();
            headParams.setMargins(0,CommonUtils.getStatusBarHeight(getContext()),0,0);
            headLayout.setLayoutParams(headParams);
        }
        topButton = (ImageView) rootView.findViewById(R.id.img_top);
        topButton.setOnClickListener(this);
        newMessageIcon = (ImageView) rootView.findViewById(R.id.img_new_message);
        rootView.findViewById(R.id.layout_message).setOnClickListener(this);
        rootView.findViewById(R.id.img_scan).setOnClickListener(this);
        searchView = (TextView)rootView.findViewById(R.id.tv_search);
        searchView.setOnClickListener(this);
        listView = (RefreshListView) rootView.findViewById(R.id.list_view);
        listView.setAdapter(homeAdapter);
        listView.setRefreshEnabled(true, true);
        listView.setBottomLineShow(true);
        listView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A pull-to-refresh repeats the same "1" load that the first show performs.
                presenter.loadHomeData("1");
            }

            @Override
            public void onLoadMore() {
            }
        });
        listView.setOnListScrollListener(new RefreshListView.OnListScrollListener() {

            @Override
            public void onListScroll(AbsListView view, int firstVisibleItem,
                          int visibleItemCount) {
                NavHomeFragment.this.onListScrolled(firstVisibleItem);
                // The top button appears once the first visible item index is 2 or more. For
                // example, index 1 hides it and index 2 shows it.
                if (firstVisibleItem > 1) {
                    topButton.setVisibility(View.VISIBLE);
                } else {
                    topButton.setVisibility(View.GONE);
                }
            }
        });
        // The cache key includes the app version name, so after an upgrade the old entry is no
        // longer read and the list starts empty until the network load.
        String jsonStr = SharedPrefs.getInstance().getString(getActivity(), "key_home_data" + CommonUtils.getVersionName(getActivity()));
        if (!TextUtils.isEmpty(jsonStr)) {
            // Each array is parsed on its own. A missing "banner", "icon" or "column" array leaves
            // that list null, and null is passed to setData.
            JsonResponse res = new JsonResponse(jsonStr);
            JSONArray banners = res.getNestedDataArray("banner");
            List<NavTypeBean> bannerList = null;
            if (banners != null) {
                Type bannerType = new TypeToken<List<NavTypeBean>>() {
                }.getType();
                bannerList = new Gson().fromJson(banners.toString(), bannerType);
            }
            JSONArray icons = res.getNestedDataArray("icon");
            List<NavTypeBean> iconList = null;
            if (icons != null) {
                Type iconType = new TypeToken<List<NavTypeBean>>() {
                }.getType();
                iconList = new Gson().fromJson(icons.toString(), iconType);
            }
            JSONArray columns = res.getNestedDataArray("column");
            List<NavTypeBean> columnList = null;
            if (columns != null) {
                Type columnType = new TypeToken<List<NavTypeBean>>() {
                }.getType();
                columnList = new Gson().fromJson(columns.toString(), columnType);
            }
            homeAdapter.setData(bannerList, iconList, columnList);
            homeAdapter.startAutoScroll();
        }

        return rootView;
    }

    /**
     * Only refreshes the status bar; the position argument is not used.
     */
    private void onListScrolled(int firstVisibleItem) {
        StatusBarUtils.refreshStatusBar(getActivity());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_scan:
                // In this fragment 19002 means scan and 19001 means messages; NavCategoryFragment
                // uses 19003 and 19004, as every tab receives the login result.
                if (((BaseActivity) getActivity())
                        .checkLoginOrRedirect(19002)) {
                    Intent intent2 = new Intent(getActivity(), ScanQRCodeActivity.class);
                    startActivity(intent2);
                }
                break;
            case R.id.img_top:
                listView.setSelection(0);
                break;
            case R.id.layout_message:
                if (((BaseActivity) getActivity())
                        .checkLoginOrRedirect(19001)) {
                    Intent intent = new Intent(getActivity(), MessageActivity.class);
                    startActivity(intent);
                    // The dot is updated when the user comes back, because onResume calls
                    // loadCachedHome and that re-reads the now-empty unread_count.
                    SharedPrefs.getInstance().putString(getActivity(), "unread_count", "");
                }
                break;
            case R.id.tv_search:
                Intent intent2 = new Intent(getActivity(), KeywordSearchActivity.class);
                startActivity(intent2);
                break;

            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden tab still receives onResume, so visible-only work is guarded here.
        if (!this.isHidden()) {
            loadCachedHome();
            // Since Android 8 a hide and show of this tab in one transaction reports no change, so
            // the first visible resume does what the first show would.
            if (firstShow) {
                onHiddenChanged(false);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Banner auto-scroll runs only while the tab is shown.
        if (hidden) {
            homeAdapter.stopAutoScroll();
        } else {
            String unreadCount = SharedPrefs.getInstance().getString(getActivity(), "unread_count");
            if (!TextUtils.isEmpty(unreadCount) && !unreadCount.equals("0")) {
                newMessageIcon.setVisibility(View.VISIBLE);
            } else {
                newMessageIcon.setVisibility(View.INVISIBLE);
            }
            homeAdapter.startAutoScroll();
            // Reapplies the status bar for the current list position, as onListScrolled does
            // during scrolling.
            onListScrolled(listView.getFirstVisiblePosition());
            // Page-start tracking fires on every show, not only the first.
            EventTracker.trackPageStartNamed(getActivity(), "HomePage", null);
        }
        if (!hidden) {
            if (firstShow) {
                firstShow = false;
                if (isFirstLoc) {
                    // The loading indicator is closed by onRefreshComplete, which calls
                    // showEmptyView while isFirstLoc is set.
                    showLoadingDialog(null);
                }
                presenter.loadHomeData("1");
                presenter.checkVersion();
            }
        }
    }

    /**
     * Runs on every visible resume. It shows any pending update notice and registers a listener so
     * FirstLoadingActivity can show the notice when its loading ends. It also refreshes the dot
     * from unread_count and restarts the banner auto-scroll that onPause stopped.
     */
    private void loadCachedHome() {
        if (!TextUtils.isEmpty(NavHomeFragment.updateNotes) && !TextUtils.isEmpty(NavHomeFragment.updateIgnoreFlag)
                && !TextUtils.isEmpty(NavHomeFragment.updateUrl)) {
            showAlertDialog(NavHomeFragment.updateNotes, NavHomeFragment.updateIgnoreFlag, NavHomeFragment.updateUrl);
        }
        // The static listener is replaced on each call, so only the latest registration is
        // invoked.
        FirstLoadingActivity.loadingListener = new FirstLoadingActivity.LoadingFinishedListener() {

            @Override
            public void onLoadingFinished() {
                if (!TextUtils.isEmpty(updateNotes) && !TextUtils.isEmpty(updateIgnoreFlag)
                        && !TextUtils.isEmpty(updateUrl)) {
                    showAlertDialog(updateNotes, updateIgnoreFlag, updateUrl);
                }
            }
        };
        String unreadCount = SharedPrefs.getInstance().getString(getActivity(), "unread_count");
        if (!TextUtils.isEmpty(unreadCount) && !unreadCount.equals("0")) {
            newMessageIcon.setVisibility(View.VISIBLE);
        } else {
            newMessageIcon.setVisibility(View.INVISIBLE);
        }
        homeAdapter.startAutoScroll();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stopped on every pause; onResume restarts it through loadCachedHome only when the tab is
        // visible.
        homeAdapter.stopAutoScroll();
    }

    /**
     * This can be called before onCreateView, when the icon is still null; the call is then
     * ignored.
     */
    public void showNewMessage() {
        if (newMessageIcon != null) {
            newMessageIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // syncCityList is called before detach, while the presenter is still attached.
            presenter.syncCityList();
            presenter.detach();
        }
    }

    @Override
    public void dismissLoadingDialog() {
    }

    @Override
    public void showToast(String toastMsg) {
        String showMsg = toastMsg;
        // Keeps the first three characters and appends "...". For example, a name of "Hangzhou"
        // becomes "Han...", while a text of three characters or fewer stays as it is.
        if (!TextUtils.isEmpty(showMsg) && showMsg.length() > 3) {
            showMsg = showMsg.substring(0, 3) + "...";
        }
    }

    @Override
    public void showLoadingDialog(DialogInterface.OnCancelListener onCancelListener) {
        ((BaseActivity) getActivity()).showLoading(onCancelListener);
    }

    @Override
    public void showEmptyView() {
        ((BaseActivity) getActivity()).hideLoading();
    }

    @Override
    public void hideEmptyView() {
        Activity activity = getActivity();
        if (activity != null) {
            MyApplication application = (MyApplication) activity.getApplication();
            if (application != null) {
                application.requestLocation(this);
            }
        }
    }

    @Override
    public void onLocated(final BDLocation location) {
        // The fragment may be detached when the callback fires, and again by the time the posted
        // runnable runs, so both places check getActivity.
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                ((BaseActivity) getActivity()).hideLoading();
                // Hands the located city and province to the presenter for comparison with the
                // current city.
                presenter.checkCityChange(location.getCity(), location.getProvince());

            }
        });
    }

    @Override
    public void onLocateFailed(final BDLocation location) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                ((BaseActivity) getActivity()).hideLoading();
                // With no city set, the user has to pick one from the list. Once a city is set,
                // only location type 62 shows a notice; other failures pass silently.
                if (MyApplication.currentCity == null) {
                    startActivityForResult(new Intent(getActivity(), CityListActivity.class), REQUEST_CITY);
                } else {
                    if (location.getLocType() == 62) {
                        showLocationFailedDialog();
                    }
                }
            }
        });
    }

    private void showLocationFailedDialog() {
        final WhiteAlertDialog laDialog = new WhiteAlertDialog(getActivity());
        laDialog.setTitle(R.string.get_location_failed);
        laDialog.setMessage(R.string.location_failed_notice);
        laDialog.setCenterButton(R.string.confirm, new WhiteAlertDialog.OnDialogButtonClickListener() {

            @Override
            public void onButtonClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
        laDialog.show();
    }

    @Override
    public void showError(String errorMsg) {
        Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showProgress() {
    }

    @Override
    public void showConfirmDialog(String currentCode, final String currentCityName) {
        MyAlertDialog confirmDialog = new MyAlertDialog(getActivity());
        String tipStr = TextUtils.isEmpty(currentCityName) ? getString(R.string.select_default_city)
                : getString(R.string.select_city_change);
        DBCityManager dbManager2 = new DBCityManager(getActivity());
        final CityInfoEntity newCity = dbManager2.selectCityByCode(currentCode);
        // The database is closed right after the single lookup; only the returned entity is used
        // afterwards.
        dbManager2.closeDB();
        if (newCity == null) {
            openCityList();
            return;
        }
        confirmDialog.setMessage(String.format(tipStr, newCity.getCityName()));
        confirmDialog.setLeftButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Without a current city name the user still has no city, so declining opens the
                // list.
                if (TextUtils.isEmpty(currentCityName)) {
                    openCityList();
                }
                EventTracker.trackClick(getActivity(), getString(R.string.event_id_home_city_cancel));
            }
        });
        confirmDialog.setRightButton(R.string.confirm, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                applyCity(newCity);
                EventTracker.trackClick(getActivity(), getString(R.string.event_id_home_city_confirm));

            }
        });
        confirmDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling the dialog or closing it still forces a pick while
                // MyApplication.currentCity is null.
                if (MyApplication.currentCity == null) {
                    openCityList();
                }
            }
        });
        confirmDialog.setOnCloseListener(new MyAlertDialog.OnCloseListener() {

            @Override
            public void onClose() {
                if (MyApplication.currentCity == null) {
                    openCityList();
                }
                EventTracker.trackClick(getActivity(), getString(R.string.event_id_home_city_close));
            }
        });
        confirmDialog.show();
    }

    private void openCityList() {
        Intent intent = new Intent(getActivity(), CityListActivity.class);
        startActivityForResult(intent, REQUEST_CITY);
    }

    private void applyCity(CityInfoEntity newCity) {
        // A null city, such as a result without the "cityInfo" extra, changes nothing.
        if (newCity != null) {
            MyApplication.currentCity = newCity;
            showToast(MyApplication.currentCity.getCityName());
            // Stores the code under "city_code" in addition to setting the in-memory current city.
            SharedPrefs.getInstance().putString(getActivity(), "city_code", newCity.getCityCode());
            EventReporter.onEvent(getActivity(), getString(R.string.event_id_change_city), null, null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Activity activity = getActivity();
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CITY) {
                if (intent != null) {
                    // CityListActivity's result carries the chosen city as the Parcelable extra
                    // "cityInfo".
                    CityInfoEntity city = intent.getParcelableExtra("cityInfo");
                    applyCity(city);
                }
            } else if (requestCode == 19001) {
                Intent intent2 = new Intent(getActivity(), MessageActivity.class);
                startActivity(intent2);
                SharedPrefs.getInstance().putString(getActivity(), "unread_count", "");
            } else if (requestCode == 19002) {
                Intent intent2 = new Intent(getActivity(), ScanQRCodeActivity.class);
                startActivity(intent2);
            }
        }
    }

    @Override
    public void showAlertDialog(String notes, String ignore, final String url) {
        // While the previous dialog is showing, a second call does nothing.
        if (updateDialog != null && updateDialog.isShowing()) {
            return;
        }
        final Dialog dialog = new Dialog(getActivity(), R.style.dialog_transparent);
        updateDialog = dialog;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The dialog takes three quarters of the screen width. For example, a 1080 px screen gives
        // 810 px, and the image height becomes 0.65185183 × 810 ≈ 528 px.
        int dialogWidth = (dm.widthPixels * 3) / 4;
        // New Function Alert
        View alertView = LayoutInflater.from(getActivity()).inflate(R.layout.dilaog_sysversion, null);
        ImageView bg = (ImageView) alertView.findViewById(R.id.img_bg);
        android.widget.LinearLayout.LayoutParams params =
                (android.widget.LinearLayout.LayoutParams) bg.getLayoutParams();
        params.height = (int) (0.65185183f * dialogWidth);
        bg.setLayoutParams(params);
        TextView ignoreView = (TextView) alertView.findViewById(R.id.tv_ignore);

        // Only the exact string "true" hides the ignore button. Any other value, including null,
        // shows it.
        if ("true".equals(ignore)) {
            ignoreView.setVisibility(View.GONE);
        } else {
            ignoreView.setVisibility(View.VISIBLE);
            ignoreView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Clearing the static fields stops loadCachedHome and the loading listener
                    // from showing this notice again.
                    updateNotes = null;
                    updateIgnoreFlag = null;
                    updateUrl = null;
                    dialog.dismiss();
                }
            });
        }
        alertView.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the update URL with ACTION_VIEW. This button does not dismiss the dialog.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        ((TextView) alertView.findViewById(R.id.tv_new_version)).setText("V" + latestVersion);
        ((TextView) alertView.findViewById(R.id.text_intro)).setText(notes.replace("\\n", "\n"));

        dialog.setContentView(alertView);
        dialog.setCancelable(false);
        // The width is applied after show(), once the dialog's window attributes are in use.
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = dialogWidth;
        window.setAttributes(attributes);
    }

    private void openLogin() {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        startActivity(intent);
    }

    @Override
    public void hideProgress() {
        // Ends the list's load-more state.
        listView.stopLoadMore();
    }

    @Override
    public void onRefreshComplete() {
        // Closes the loading indicator opened for the first load while isFirstLoc is set, then
        // ends the pull-to-refresh state.
        if (isFirstLoc) {
            showEmptyView();
        }
        listView.stopRefresh();
    }

    @Override
    public void showNavTypes(List<NavTypeBean> banners, List<NavTypeBean> icons,
                             List<NavTypeBean> columns) {
        // Fresh data replaces whatever the cache supplied in onCreateView, and the banner
        // auto-scroll is restarted.
        homeAdapter.setData(banners, icons, columns);
        homeAdapter.startAutoScroll();
    }

    /**
     * Sets the search view's text rather than its hint. Before onCreateView, when searchView is
     * still null, the call is ignored.
     */
    public void setSearchHint(String hint) {
        if(null != searchView)
            searchView.setText(hint);
    }
}
