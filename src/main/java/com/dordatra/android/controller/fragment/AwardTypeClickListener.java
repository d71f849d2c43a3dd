package com.dordatra.android.controller.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordatra.android.R;

/**
 * One row of the reward popup: it becomes the reward filter (marked, its name on the filter
 * button), the popup closes and the seckills load again from the start.
 */
abstract class AwardTypeClickListener implements View.OnClickListener {

    private final SecKillFragment fragment;
    private final TextView[] texts;
    private final ImageView[] images;
    private final int awardType;
    private final int row;

    AwardTypeClickListener(SecKillFragment fragment, int awardType, int row, TextView allText, ImageView allImage,
                           TextView earnText, ImageView earnImage, TextView raffleText, ImageView raffleImage) {
        this.fragment = fragment;
        this.awardType = awardType;
        this.row = row;
        texts = new TextView[]{allText, earnText, raffleText};
        images = new ImageView[]{allImage, earnImage, raffleImage};
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < texts.length; i++) {
            texts[i].setTextColor(fragment.getResources().getColor(i == row ? R.color.sek_kill_checked : R.color.black));
            images[i].setVisibility(i == row ? View.VISIBLE : View.INVISIBLE);
        }
        fragment.tvAward.setText(texts[row].getText());
        fragment.awardPopup.dismiss();
        fragment.awardType = awardType;
        fragment.pageNum = 1;
        fragment.lastLoadTime = "";
        fragment.loadData();
    }
}
