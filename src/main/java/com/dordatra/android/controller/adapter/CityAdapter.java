/*
 * Shows a list of city names, or a single full-size placeholder row when there are no cities.
 * While the list is empty, getCount reports 1 and getItemViewType reports 0, so one item is still
 * drawn. The two view types keep placeholder views and city rows from being recycled into each
 * other.
 */
package com.dordatra.android.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordatra.android.R;
import com.dordatra.android.model.entity.CityInfoEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于显示城市列表的Adapter
 */
public class CityAdapter extends BaseAdapter {
    private Context context;

    private List<CityInfoEntity> cities;

    public CityAdapter(Context context) {
        this.context = context;
        cities = new ArrayList<>();
    }

    /**
     * Copies the cities into the adapter's own list; null clears it, and the view refreshes in
     * both cases.
     */
    public void setCities(List<CityInfoEntity> cities) {
        this.cities.clear();
        if (cities != null) {
            this.cities.addAll(cities);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return cities.size() == 0 ? 1 : cities.size();
    }

    @Override
    public int getItemViewType(int position) {
        return cities.size() == 0 ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public Object getItem(int position) {
        return getCity(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public CityInfoEntity getCity(int position) {
        // This lookup is bounds-checked and returns null at the placeholder position while the
        // list is empty.
        return position >= 0 && position < cities.size() ? cities.get(position) : null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (getItemViewType(position) == 0) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_city_empty_view, null);
                view = convertView;
                // The placeholder takes the parent's current width and height so it fills the list
                // area.
                convertView.setLayoutParams(new AbsListView.LayoutParams(parent.getWidth(), parent
                        .getHeight()));
            } else {
                view = convertView;
            }
        } else {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.list_item_city_list, null);
                view = convertView;
                TextView text = view.findViewById(R.id.text_city_name);
                // The name TextView is stored as the row's tag, so recycled rows skip
                // findViewById.
                view.setTag(text);
            } else {
                view = convertView;
            }

            // Reaching this branch means cities is non-empty, so the position indexes it directly.
            CityInfoEntity city = cities.get(position);

            TextView text = (TextView) view.getTag();
            text.setText(city.getCityName());
        }

        return view;
    }
}
