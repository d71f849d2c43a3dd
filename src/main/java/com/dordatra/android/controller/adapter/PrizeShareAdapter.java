/*
 * Fills prize-show rows through PageAdapter. bind writes the phone, time, message and the
 * prize_share_prize text, then splits the picture paths and binds them to three fixed image views.
 */
package com.dordatra.android.controller.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordatra.android.R;
import com.dordatra.android.model.entity.PrizeShareBean;
import com.dordatra.android.model.network.ApiRequest;
import com.dordatra.android.util.FormatUtils;

/**
 * Prize shows: who, when, the text, the prize with its winning code, and up to three of the
 * pictures (their paths joined by ';').
 */
public class PrizeShareAdapter extends PageAdapter<PrizeShareBean> {

    /**
     * The three image slots in order; their count caps the pictures shown, so a fourth path is
     * ignored.
     */
    private static final int[] PICTURES = {R.id.img_one, R.id.img_two, R.id.img_three};

    public PrizeShareAdapter(Context context) {
        super(context, R.layout.item_prize_share);
    }

    @Override
    void bind(View row, PrizeShareBean bean, int position) {
        ((TextView) row.findViewById(R.id.tv_phone)).setText(bean.getUserPhone());
        ((TextView) row.findViewById(R.id.tv_time)).setText(FormatUtils.formatDateTime(bean.getCreateTime()));
        ((TextView) row.findViewById(R.id.tv_message)).setText(bean.getMessageContent());
        ((TextView) row.findViewById(R.id.tv_prize)).setText(context.getString(R.string.prize_share_prize,
                bean.getPrizeInfo(), bean.getWinningNo()));
        // Null or empty pics give no pictures, since splitting "" would yield one empty path;
        // "a.jpg;b.jpg" gives two.
        String[] pics = TextUtils.isEmpty(bean.getPics()) ? new String[0] : bean.getPics().split(";");
        for (int i = 0; i < PICTURES.length; i++) {
            ImageView picView = (ImageView) row.findViewById(PICTURES[i]);
            // Each slot is set visible or GONE on every bind, so a recycled row that showed three
            // pictures shows only one when the next item has one.
            picView.setVisibility(i < pics.length ? View.VISIBLE : View.GONE);
            if (i < pics.length) {
                ApiRequest.loadImage(0, 0, picView, ImageView.ScaleType.CENTER_CROP, pics[i]);
            }
        }
    }
}
