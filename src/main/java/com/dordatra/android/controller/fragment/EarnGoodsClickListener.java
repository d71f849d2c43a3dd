/*
 * A reward-type filter for the seckill fragment. It passes fixed values and the three filter
 * labels and icons to AwardTypeClickListener.
 */
package com.dordatra.android.controller.fragment;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The reward filter "goods that earn coins" (award type 2).
 */
class EarnGoodsClickListener extends AwardTypeClickListener {

    EarnGoodsClickListener(SecKillFragment fragment, TextView allText, ImageView allImage, TextView earnText,
                         ImageView earnImage, TextView raffleText, ImageView raffleImage) {
        // The raffle filter passes 3 and 2 in these same two slots.
        super(fragment, 2, 1, allText, allImage, earnText, earnImage, raffleText, raffleImage);
    }
}
