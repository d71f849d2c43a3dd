package com.dordatra.android.controller.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.dordatra.android.R;
import com.dordatra.android.model.db.DBCityManager;
import com.dordatra.android.model.entity.CityInfoEntity;
import com.dordatra.android.view.MyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Province, city and district wheels. The lists come from the local city table once its import has
 * finished (sqlSuccess), otherwise from the city tree the app keeps in memory. Choosing a province
 * or city refills the wheels below it and starts them at their first entry.
 */
public class CityPicker extends LinearLayout {

    /**
     * Set by the screens before inflating a picker, once the city table import has succeeded.
     */
    public static boolean sqlSuccess = false;

    private ScrollerNumberPicker provinceWheel;
    private ScrollerNumberPicker cityWheel;
    private ScrollerNumberPicker districtWheel;

    private List<CityInfoEntity> provinces;
    private List<CityInfoEntity> cities = new ArrayList<>();
    private List<CityInfoEntity> districts = new ArrayList<>();

    private int provinceIndex;
    private int cityIndex;
    private int districtIndex;

    private OnSelectingListener listener;

    public CityPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_city_picker, this);
        provinceWheel = (ScrollerNumberPicker) findViewById(R.id.picker_province);
        cityWheel = (ScrollerNumberPicker) findViewById(R.id.picker_city);
        districtWheel = (ScrollerNumberPicker) findViewById(R.id.picker_district);

        provinces = children(null);
        provinceWheel.setData(provinces);
        if (!provinces.isEmpty()) {
            provinceWheel.setDefault(0);
        }
        fillCities(0);

        // The wheels may report from their scrolling thread, so the work is posted to this view.
        provinceWheel.setOnSelectListener(new WheelListener() {
            @Override
            void onChosen(int index) {
                fillCities(index);
            }
        });
        cityWheel.setOnSelectListener(new WheelListener() {
            @Override
            void onChosen(int index) {
                fillDistricts(index);
            }
        });
        districtWheel.setOnSelectListener(new WheelListener() {
            @Override
            void onChosen(int index) {
                districtIndex = index;
            }
        });
    }

    private abstract class WheelListener implements ScrollerNumberPicker.OnSelectListener {
        abstract void onChosen(int index);

        @Override
        public void onItemSelected(final int id, String item) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (id >= 0) {
                        onChosen(id);
                        if (listener != null) {
                            listener.onSelecting(true, name(provinces, provinceIndex), name(cities, cityIndex),
                                    name(districts, districtIndex), getDefaultCode());
                        }
                    }
                }
            });
        }

        @Override
        public void onItemScrolled(int id, String item) {
        }
    }

    private void fillCities(int index) {
        provinceIndex = index;
        cities = index < provinces.size() ? children(provinces.get(index)) : new ArrayList<CityInfoEntity>();
        cityWheel.setData(cities);
        if (!cities.isEmpty()) {
            cityWheel.setDefault(0);
        }
        cityWheel.postInvalidate();
        fillDistricts(0);
    }

    private void fillDistricts(int index) {
        cityIndex = index;
        districtIndex = 0;
        districts = index < cities.size() ? children(cities.get(index)) : new ArrayList<CityInfoEntity>();
        districtWheel.setData(districts);
        if (!districts.isEmpty()) {
            districtWheel.setDefault(0);
        }
        districtWheel.postInvalidate();
    }

    /**
     * The entries under parent, or the provinces (type "0") when parent is null.
     */
    private List<CityInfoEntity> children(CityInfoEntity parent) {
        List<CityInfoEntity> list = null;
        if (sqlSuccess) {
            DBCityManager manager = new DBCityManager(getContext().getApplicationContext());
            list = parent == null ? manager.selectByType("0") : manager.selectCityByPCode(parent.getCityCode());
        } else if (parent == null) {
            list = MyApplication.cityList;
        } else {
            list = parent.getChild();
        }
        return list == null ? new ArrayList<CityInfoEntity>() : list;
    }

    private static String name(List<CityInfoEntity> list, int index) {
        return index < list.size() ? list.get(index).getCityName() : "";
    }

    /**
     * The chosen places as "province city district".
     */
    public String getDefaultStr() {
        return name(provinces, provinceIndex) + " " + name(cities, cityIndex) + " " + name(districts, districtIndex);
    }

    /**
     * The code of the most precise place chosen: the district, else the city, else the province.
     */
    public String getDefaultCode() {
        if (districtIndex < districts.size()) {
            return districts.get(districtIndex).getCityCode();
        } else if (cityIndex < cities.size()) {
            return cities.get(cityIndex).getCityCode();
        } else if (provinceIndex < provinces.size()) {
            return provinces.get(provinceIndex).getCityCode();
        }
        return "";
    }

    public void setOnSelectingListener(OnSelectingListener listener) {
        this.listener = listener;
    }

    public interface OnSelectingListener {
        void onSelecting(boolean selected, String province, String city, String district, String cityCode);
    }
}
