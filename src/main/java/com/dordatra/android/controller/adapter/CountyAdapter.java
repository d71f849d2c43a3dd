/*
 * Shows a list of CountyEntity rows by their city name and colours them by one selected index. The
 * six resource ids given at construction form three normal and selected pairs: background colour,
 * text colour and line drawable. getView picks from each pair by comparing the row position with
 * selectedPosition. setData, setSelectedPosition and setShowLine each redraw the list, while
 * getSelectedItem and getTotalHeight let the caller read the choice and size the column to fit all
 * rows.
 */
package com.dordatra.android.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordatra.android.R;
import com.dordatra.android.model.entity.CountyEntity;

import java.util.List;

/**
 * One column of the district popup: counties, or the business districts of one county. The chosen
 * row takes the selected background and text colours (and line, where lines are shown); the others
 * the normal ones. A line resource of 0 draws no line.
 */
public class CountyAdapter extends BaseAdapter {

    private final Context context;
    /**
     * These hold resource ids, not colours: the colour ids are resolved through getColor on each
     * getView call, and the line ids may be 0.
     */
    private final int normalBg, selectedBg, normalText, selectedText, normalLine, selectedLine;
    private List<CountyEntity> counties;
    /**
     * Starts at -1, so no row is highlighted until setSelectedPosition is called.
     */
    private int selectedPosition = -1;
    private boolean showLine;

    public CountyAdapter(Context context, int normalBg, int selectedBg, int normalText, int selectedText,
                         int normalLine, int selectedLine) {
        this.context = context;
        this.normalBg = normalBg;
        this.selectedBg = selectedBg;
        this.normalText = normalText;
        this.selectedText = selectedText;
        this.normalLine = normalLine;
        this.selectedLine = selectedLine;
    }

    public void setData(List<CountyEntity> counties) {
        // selectedPosition is kept as it is, so an index chosen in the old list highlights the
        // same position in the new one.
        this.counties = counties;
        notifyDataSetChanged();
    }

    /**
     * -1 chooses no row.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * The chosen row, or null when none is chosen.
     */
    public CountyEntity getSelectedItem() {
        // Also covers an index left from a longer list: after setData with 3 rows, a stored 5
        // gives null rather than an exception.
        if (selectedPosition < 0 || selectedPosition >= getCount()) {
            return null;
        }
        return counties.get(selectedPosition);
    }

    public void setShowLine(boolean showLine) {
        this.showLine = showLine;
        notifyDataSetChanged();
    }

    /**
     * The height of all rows together, in pixels.
     */
    public int getTotalHeight() {
        // Every row is counted at county_item_height: with 4 rows and a 48px dimension this
        // returns 192, and it returns 0 with no data.
        return getCount() * context.getResources().getDimensionPixelSize(R.dimen.county_item_height);
    }

    @Override
    public int getCount() {
        return counties == null ? 0 : counties.size();
    }

    @Override
    public CountyEntity getItem(int position) {
        return counties.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_county, parent, false);
        }
        boolean selected = position == selectedPosition;
        TextView nameView = (TextView) convertView.findViewById(R.id.tv_county);
        nameView.setText(getItem(position).getCityName());
        nameView.setTextColor(context.getResources().getColor(selected ? selectedText : normalText));
        convertView.setBackgroundColor(context.getResources().getColor(selected ? selectedBg : normalBg));
        ImageView lineView = (ImageView) convertView.findViewById(R.id.img_line);
        int line = selected ? selectedLine : normalLine;
        // The line shows only while lines are on and the picked resource is non-zero, so passing 0
        // as normalLine draws a line under the selected row alone.
        if (showLine && line != 0) {
            lineView.setImageResource(line);
            lineView.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the hidden line takes no space; it also clears a line
            // that a recycled view had shown.
            lineView.setVisibility(View.GONE);
        }
        return convertView;
    }
}
