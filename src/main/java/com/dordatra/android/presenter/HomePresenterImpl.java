/*
 * Drives the home screen with two model objects: a CityApi for city storage, location lookups and
 * the version check, and an AppPageApi for home page content. checkLocation either starts a city
 * data sync or shows progress. syncCityData downloads the city list and skips the import when its
 * JSON text matches the copy stored under city_json. It writes "true" under sql_success at once
 * when the data is unchanged, and only after onImportDone when an import runs. Results go to a
 * NavTypeView, while the current city and the update details are written to static fields on
 * MyApplication and NavHomeFragment. Callbacks that touch the view check it first, since detach
 * clears it.
 */
package com.dordatra.android.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dordatra.android.model.api.AppPageApi;
import com.dordatra.android.model.api.AppPageApiImpl;
import com.dordatra.android.model.api.CityApi;
import com.dordatra.android.model.api.CityApiImpl;
import com.dordatra.android.model.entity.CityInfoEntity;
import com.dordatra.android.model.entity.NavTypeBean;
import com.dordatra.android.model.entity.SysVersionEntity;
import com.dordatra.android.model.network.JsonResponse;
import com.dordatra.android.storage.SharedPrefs;
import com.dordatra.android.utils.CommonUtils;
import com.dordatra.android.view.MyApplication;
import com.dordatra.android.view.fragment.NavHomeFragment;
import com.dordatra.android.view.fragment.NavTypeView;

import java.util.List;

import org.json.JSONArray;

public class HomePresenterImpl implements HomePresenter{
    private AppPageApi model;
    private NavTypeView view;
    private Context context;
    /**
     * Built with the context in the constructor; serves loadCity, checkLocation, both sync
     * methods, checkCityChange and checkVersion.
     */
    private CityApi cityDao;

    public HomePresenterImpl(Context context, NavTypeView view) {
        this.context = context;
        this.view = view;
        cityDao=new CityApiImpl(context);
        model = new AppPageApiImpl();
    }
    /**
     * Reads the saved city code. An empty or null code only dismisses the loading dialog.
     * Otherwise the city found for that code goes into MyApplication.currentCity even when it is
     * null, and its name is shown through the view only when both the city and the view exist.
     */
    @Override
    public void loadCity(){
        String code= cityDao.loadCityCode(context);
        if(TextUtils.isEmpty(code)){
            if(view!=null){
                view.dismissLoadingDialog();
            }
        }else{
            CityInfoEntity city = cityDao.findCityByCode(code);
            MyApplication.currentCity=city;
            if (city != null&& view!=null) {
                view.showToast(city.getCityName());
            }
        }
    }
    /**
     * When needsCityImport is true, it shows the loading dialog, starts syncCityData(true) and
     * returns false. Otherwise it hides the empty view, shows progress and returns true.
     */
    @Override
    public boolean checkLocation(){
        boolean istrue=false;
        if(cityDao.needsCityImport()){
            istrue=false;
            if(view!=null) {
                view.showLoadingDialog(null);
            }
            syncCityData(true);
        }else{
            istrue=true;
            if(view!=null){
                view.hideEmptyView();
                view.showProgress();
            }
        }
        return istrue;
    }

    /**
     * issql only gates the view calls. When it is false the sync and the sql_success write still
     * happen, but the empty view is left alone and errors are not shown.
     */
    @Override
    public void syncCityData(final boolean issql) {
        cityDao.fetchAllCities(new CityApi.AllCitiesCallback() {
            @Override
            public void onSuccess(JsonResponse response) {
                //数据库判断是否需要修改
                String cityJsonfive = SharedPrefs.getInstance().getString(context, "city_json");
                // The whole response object, serialized to text, is both the value compared
                // against city_json and the string passed to importCities.
                String data = response.getJsonObject().toString();
                // data is the receiver, so a missing city_json entry (null) simply counts as a
                // difference and triggers an import.
                if (data.equals(cityJsonfive)) {
                    if (view != null && issql) {
                        view.hideEmptyView();
                    }
                    SharedPrefs.getInstance().putString(context, "sql_success", "true");
                } else {
                    List<CityInfoEntity> list = response.getList("data", new CityInfoEntity());
                    // importCities reports two stages: onFirstPhaseDone may hide the empty view,
                    // and only onImportDone writes sql_success.
                    cityDao.importCities(list, data, new CityApi.CityImportCallback() {
                        @Override
                        public void onFirstPhaseDone() {
                            if (view != null && issql) {
                                view.hideEmptyView();
                            }
                        }

                        @Override
                        public void onImportDone() {
                            SharedPrefs.getInstance().putString(
                                    context, "sql_success", "true");
                        }
                    });
                }

            }

            // A failed download leaves sql_success unchanged and shows the error only when issql
            // is set.
            @Override
            public void onFailure(String errorMessage) {
                if (view != null && issql) {
                    view.showError(errorMessage);
                }
            }
        });
    }

    /**
     * Asks for the city code at the given coordinates and compares it with the saved city_code.
     * The confirm dialog gets both codes and appears only when they differ, with serverCode as the
     * receiver, so a missing saved code counts as a difference. Failure is ignored.
     */
    @Override
    public void checkCityChange(final String latitude,final String longitude){
        cityDao.getLocalCityCode(latitude,longitude, new CityApi.LocalCityCallback() {
            @Override
            public void onSuccess(JsonResponse response) {
                String serverCode = response.getString("data");
                String localCode = SharedPrefs.getInstance().getString(context, "city_code");
                if (!serverCode.equals(localCode)) {
                    if (view != null) {
                        view.showConfirmDialog(serverCode,localCode);
                    }
                }
            }
            @Override
            public void onFailure(String errorMessage) {
            }
        });
    }

    /**
     * Makes no request; it only calls setStopDbThread(true) on cityDao.
     */
    @Override
    public void syncCityList() {
        if (cityDao != null) {
            cityDao.setStopDbThread(true);
        }
    }

    /**
     * Fetches home content for the keyword and reads three NavTypeBean lists from data's banner,
     * icon and column arrays. Each list stays null when getNestedDataArray returns null, so a
     * response with banner and icon but no column gives showNavTypes(banners, icons, null).
     * onRefreshComplete runs on every outcome while a view is attached.
     */
    @Override
    public void loadHomeData(String keyword) {
        model.getAppPageData(SharedPrefs.getInstance().getLoginToken(context),
                SharedPrefs.getInstance().getUserId(context), keyword,
                CommonUtils.getVersionName(context), "1", new AppPageApi.AppPageCallback() {
                    @Override
                    public void onSuccess(JsonResponse response) {
                        if (view != null) {
                            view.onRefreshComplete();
                            JSONArray bannerArray = response.getNestedDataArray("banner");
                            List<NavTypeBean> bannerList = null;
                            if (bannerArray != null) {
                                bannerList = new Gson().fromJson(bannerArray.toString(),
                                        new TypeToken<List<NavTypeBean>>() {
                                        }.getType());
                            }

                            JSONArray typeArray = response.getNestedDataArray("icon");
                            List<NavTypeBean> typeList = null;
                            if (typeArray != null) {
                                typeList = new Gson().fromJson(typeArray.toString(),
                                        new TypeToken<List<NavTypeBean>>() {
                                        }.getType());
                            }
                            JSONArray dynamicCategoryArray = response.getNestedDataArray("column");
                            List<NavTypeBean> noticeList = null;
                            if (dynamicCategoryArray != null) {
                                noticeList = new Gson().fromJson(dynamicCategoryArray.toString(),
                                        new TypeToken<List<NavTypeBean>>() {
                                        }.getType());
                            }
                            view.showNavTypes(bannerList, typeList,noticeList);
                            // The full response text is cached under key_home_data followed by the
                            // version name, so each app version has its own entry.
                            SharedPrefs.getInstance().putString(
                                    context, "key_home_data" + CommonUtils.getVersionName(context),
                                    response.toString());
                        }
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        if (view != null) {
                            view.onRefreshComplete();
                            // This toast sits inside the view check, so unlike the other
                            // presenters here it is not shown after detach.
                            Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onNoResponse() {
                        if (view != null) {
                            view.onRefreshComplete();
                        }
                    }
                });
    }

    /**
     * Sends "1" and the version name. When data parses to a SysVersionEntity, it copies version,
     * intro, now and url into NavHomeFragment's static fields and then shows a dialog with the
     * notes, the flag and the url. No version comparison happens here. The statics are written
     * only while a view is attached, and a failure leaves them unchanged.
     */
    @Override
    public void checkVersion() {
        cityDao.checkSysVersion("1", CommonUtils.getVersionName(context),
                new CityApi.SysVersionCallback() {
                    @Override
                    public void onSuccess(JsonResponse response) {
                        if (view != null) {
                            SysVersionEntity object = response.getObject("data",
                                    new SysVersionEntity());
                            if (object != null) {
                                NavHomeFragment.latestVersion = object.getVersion();
                                NavHomeFragment.updateNotes = object.getIntro();
                                NavHomeFragment.updateIgnoreFlag = object.getNow();
                                NavHomeFragment.updateUrl=object.getUrl();
                                view.showAlertDialog(NavHomeFragment.updateNotes, NavHomeFragment.updateIgnoreFlag,
                                        NavHomeFragment.updateUrl);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String errorMessage) {

                    }
                });
    }

    /**
     * Only clears the view; pending syncs still write sql_success.
     */
    @Override
    public void detach() {
        view = null;
    }
}
