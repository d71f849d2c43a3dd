package com.dordatra.android.controller.custom;

import android.content.Context;

import java.util.List;

/**
 * The list dialog under the name the raffle screens use: a tap reports the item's position and
 * text and closes the dialog.
 */
public class ChoiceDialog extends SingleSelectDialog {

    public ChoiceDialog(Context context) {
        super(context);
    }

    /**
     * selected is the item shown as chosen; the callers pass none.
     */
    public void setItems(List<String> items, String selected) {
        setItems(items);
    }

    public void setOnChoiceListener(OnItemSelectedListener listener) {
        setOnItemSelectedListener(listener);
    }
}
