/*
 * Makes the first popup row set award type 0, passing all three rows' views so the mark moves to
 * this row.
 */
package com.dordatra.android.controller.fragment;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The reward filter "all rewards" (award type 0).
 */
class AllAwardClickListener extends AwardTypeClickListener {

    AllAwardClickListener(SecKillFragment fragment, TextView allText, ImageView allImage, TextView earnText,
                         ImageView earnImage, TextView raffleText, ImageView raffleImage) {
        super(fragment, 0, 0, allText, allImage, earnText, earnImage, raffleText, raffleImage);
    }
}
