package com.dordatra.android.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordatra.android.R;

/**
 * A PageAdapter that shows one placeholder row (view type 0) while its list is empty: the empty
 * layout, with the empty text in its text_message where a text is given (0 for none).
 */
public abstract class EmptyRowAdapter<T> extends PageAdapter<T> {

    private final int emptyLayout;
    private final int emptyText;

    EmptyRowAdapter(Context context, int rowLayout, int emptyLayout, int emptyText) {
        super(context, rowLayout);
        this.emptyLayout = emptyLayout;
        this.emptyText = emptyText;
    }

    @Override
    public int getCount() {
        return items.isEmpty() ? 1 : items.size();
    }

    /**
     * The item at the position, or null for the placeholder row or a position out of the list.
     */
    @Override
    public T getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return items.isEmpty() ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 0) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(emptyLayout, parent, false);
                if (emptyText != 0) {
                    ((TextView) convertView.findViewById(R.id.text_message)).setText(emptyText);
                }
            }
            return convertView;
        }
        return super.getView(position, convertView, parent);
    }
}
