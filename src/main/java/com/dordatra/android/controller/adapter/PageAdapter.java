package com.dordatra.android.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of one kind that pages fill: the first page replaces the rows, later ones are appended.
 * Each row is inflated from one layout and filled by bind.
 */
public abstract class PageAdapter<T> extends BaseAdapter {

    final Context context;
    final List<T> items = new ArrayList<>();
    private final int rowLayout;

    PageAdapter(Context context, int rowLayout) {
        this.context = context;
        this.rowLayout = rowLayout;
    }

    /**
     * Replaces the rows; null clears them.
     */
    public void setData(List<T> data) {
        items.clear();
        addData(data);
    }

    /**
     * Appends a page; null adds nothing.
     */
    public void addData(List<T> data) {
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(rowLayout, parent, false);
        }
        bind(convertView, items.get(position), position);
        return convertView;
    }

    /**
     * Fills the row at the position with its item.
     */
    abstract void bind(View row, T item, int position);
}
