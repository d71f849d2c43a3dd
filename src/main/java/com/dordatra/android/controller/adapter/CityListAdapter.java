/*
 * Backs a city list in which each row shows the city name and, when present, its first-letter
 * label. Cities only accumulate through addCities and are never removed here. getItem goes through
 * the bounds-checked getCity, which returns null out of range, while getView indexes the list
 * directly. indexOfCity finds a row by substring match, for example to jump the list to a typed
 * city.
 */
package com.dordatra.android.controller.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordatra.android.R;
import com.dordatra.android.model.entity.CityInfoEntity;

import java.util.ArrayList;
import java.util.List;

public class CityListAdapter extends BaseAdapter {

    private Context          context;
    private List<CityInfoEntity> cities;

    @Override
    public Object getItem(int position) {
        // Out-of-range positions yield null rather than an exception.
        return getCity(position);
    }

    public CityListAdapter(Context context) {
        this.context = context;
        this.cities = new ArrayList<CityInfoEntity>();
    }

    /**
     * 给当前适配器添加新的城市列表
     *
     * @param cities 要添加的城市，为 null 时不添加
     */
    public void addCities(List<CityInfoEntity> cities) {
        if (cities != null) {
            // New cities are appended after the existing ones, so repeated calls can add
            // duplicates.
            this.cities.addAll(cities);
        }
        // The list refreshes even when nothing was added.
        notifyDataSetChanged();
    }

    /**
     * 返回给出的 城市名称在本适配器 位置
     *
     * @param cityName 城市名称
     * @return 第一个包含该名称的城市位置，找不到时为 -1
     */
    public int indexOfCity(String cityName) {
        for (int i = 0; i < cities.size(); i++) {
            // The match is by substring, so for the list ["Beijing", "Nanjing"] the query "jing"
            // returns 0. A null query or a null city name throws.
            if (cities.get(i).getCityName().contains(cityName))
                return i;
        }
        return -1;
    }

    @Override
    public int getCount() {
        return cities.size();
    }

    public CityInfoEntity getCity(int index) {
        if (index >= 0 && index < cities.size()) {
            return cities.get(index);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CityViewHolder holder = null;
        if (convertView != null) {
            // A recycled row already holds the holder attached when it was first inflated.
            holder = (CityViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_city_list, null);
            holder = new CityViewHolder();
            holder.cityName = (TextView) convertView.findViewById(R.id.text_city_name);
            holder.letter = (TextView) convertView.findViewById(R.id.text_letter);
            convertView.setTag(holder);
        }

        CityInfoEntity entity = cities.get(position);
        if (TextUtils.isEmpty(entity.getFirstLetter())) {
            // An entity with an empty first letter has its letter label hidden.
            holder.letter.setVisibility(View.GONE);
        } else {
            // Visibility is set explicitly because a recycled row may still be GONE from an
            // earlier item.
            holder.letter.setVisibility(View.VISIBLE);
            holder.letter.setText(entity.getFirstLetter());
        }
        holder.cityName.setText(entity.getCityName());
        return convertView;
    }

    class CityViewHolder {
        TextView letter;
        TextView cityName;
    }
}
