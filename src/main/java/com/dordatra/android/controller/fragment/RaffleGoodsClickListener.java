package com.dordatra.android.controller.fragment;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The reward filter "goods that come with a draw" (award type 3).
 */
class RaffleGoodsClickListener extends AwardTypeClickListener {

    RaffleGoodsClickListener(SecKillFragment fragment, TextView allText, ImageView allImage, TextView earnText,
                         ImageView earnImage, TextView raffleText, ImageView raffleImage) {
        super(fragment, 3, 2, allText, allImage, earnText, earnImage, raffleText, raffleImage);
    }
}
