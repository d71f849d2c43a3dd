/*
 * Lists a string array of tags as rows and tracks at most one chosen index, which getView marks by
 * setting the tag view's selected state. setTags replaces the array and drops the choice,
 * selectPosition sets the choice, and both redraw the list. getSelectedTags reads the chosen tag
 * back for the caller.
 */
package com.dordatra.android.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordatra.android.R;

/**
 * The attribute tags of a commodity on the settlement screens, of which the buyer picks one.
 */
public class CommodityTagAdapter extends BaseAdapter {

    private final Context context;
    private String[] tags;
    private int selectedPosition = -1;

    public CommodityTagAdapter(Context context) {
        this.context = context;
    }

    public void setTags(String[] tags) {
        this.tags = tags;
        // The old index may point past the new array, so the choice is dropped before redrawing,
        // and getSelectedTags yields "" until selectPosition is called again.
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    public void selectPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * The chosen tag, or "" while none is chosen.
     */
    public String getSelectedTags() {
        // The -1 left by construction or by setTags gives "".
        return selectedPosition < 0 ? "" : tags[selectedPosition];
    }

    @Override
    public int getCount() {
        // With no array set yet the list has zero rows, so the list can be shown before setTags is
        // called.
        return tags == null ? 0 : tags.length;
    }

    @Override
    public String getItem(int position) {
        return tags[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_commodity_tag, parent, false);
        }
        TextView tagView = (TextView) convertView.findViewById(R.id.tv_tag);
        tagView.setText(tags[position]);
        // Recycled rows are reset too: each row other than the chosen one is set unselected, so a
        // stale highlight does not follow a reused view.
        tagView.setSelected(position == selectedPosition);
        return convertView;
    }
}
