package com.dordatra.android.controller.adapter;

import android.content.Context;

/**
 * Exchange codes for prizes, shown as the codes for goods paid for are.
 */
public class AwardCodeAdapter extends ConsumeCodeAdapter {

    public AwardCodeAdapter(Context context) {
        super(context);
    }
}
