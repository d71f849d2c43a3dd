package com.dordatra.android.presenter;

/**
 * Home screen presenter: city data sync, location check, home content and version check.
 */
public interface HomePresenter {
    void loadCity();
    void checkCityChange(String latitude, String longitude);
    void syncCityData(boolean issql);
    void syncCityList();
    void loadHomeData(String keyword);
    void checkVersion();
    boolean checkLocation();
    void detach();
}
