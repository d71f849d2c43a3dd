/*
 * Text watcher on the exchange count field; only the after-change hook acts, asking the settlement
 * screen to recompute its total after each edit.
 */
package com.dordatra.android.controller.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * The total follows the count.
 */
class ExchangeCountWatcher implements TextWatcher {

    private final ExchangeSettlementActivity activity;

    ExchangeCountWatcher(ExchangeSettlementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after the text has changed, so the field already holds the new count when the total
        // is recomputed.
        activity.updateTotalPrice();
    }
}
