/*
 * Shows a list dialog pinned to the bottom of the screen, with items from setItems and a title
 * from either setter. The constructor builds the view and its click handlers, and onCreate sizes
 * the window. A tap on a row gives its position and text to the listener before the dialog closes;
 * the cancel text closes it without calling the listener.
 */
package com.dordatra.android.controller.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dordatra.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom dialog listing text items under a title. Tapping an item reports its position and text
 * and closes the dialog.
 */
public class SingleSelectDialog extends Dialog {

    private TextView titleView;
    private ArrayAdapter<String> adapter;
    private OnItemSelectedListener listener;

    public SingleSelectDialog(Context context) {
        super(context, R.style.dialog_transparent);
        setContentView(R.layout.dialog_single_select);
        titleView = (TextView) findViewById(R.id.tv_title);
        ListView listView = (ListView) findViewById(R.id.list_view);
        // The adapter holds its own list, so setItems can clear and refill it in place.
        adapter = new ArrayAdapter<>(context, R.layout.item_single_select, R.id.tv_item, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no listener set the tap still closes the dialog.
                if (listener != null) {
                    listener.onItemSelected(position, adapter.getItem(position));
                }
                dismiss();
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Bottom gravity with MATCH_PARENT width makes a full-width sheet along the screen's lower
        // edge.
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
    }

    public void setTitleRes(int resId) {
        titleView.setText(resId);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setItems(List<String> items) {
        // Replaces rather than appends; ArrayAdapter notifies the list on change, so items can be
        // set before or after show().
        adapter.clear();
        adapter.addAll(items);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int position, String item);
    }
}
