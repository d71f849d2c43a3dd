package com.dordatra.android.controller.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordatra.android.R;
import com.dordatra.android.model.entity.PrizeShareBean;
import com.dordatra.android.model.network.ApiRequest;
import com.dordatra.android.util.FormatUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Prize shows: who, when, the text, the prize with its winning code, and up to three of the
 * pictures (their paths joined by ';').
 */
public class PrizeShareAdapter extends BaseAdapter {

    private static final int[] PICTURES = {R.id.img_one, R.id.img_two, R.id.img_three};

    private final Context context;
    private final List<PrizeShareBean> shows = new ArrayList<>();

    public PrizeShareAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the rows; null clears them.
     */
    public void setData(List<PrizeShareBean> data) {
        shows.clear();
        addData(data);
    }

    /**
     * Appends a page; null adds nothing.
     */
    public void addData(List<PrizeShareBean> data) {
        if (data != null) {
            shows.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return shows.size();
    }

    @Override
    public Object getItem(int position) {
        return shows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_prize_share, parent, false);
        }
        PrizeShareBean bean = shows.get(position);
        ((TextView) convertView.findViewById(R.id.tv_phone)).setText(bean.getUserPhone());
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(FormatUtils.formatDateTime(bean.getCreateTime()));
        ((TextView) convertView.findViewById(R.id.tv_message)).setText(bean.getMessageContent());
        ((TextView) convertView.findViewById(R.id.tv_prize)).setText(context.getString(R.string.prize_share_prize,
                bean.getPrizeInfo(), bean.getWinningNo()));
        String[] pics = TextUtils.isEmpty(bean.getPics()) ? new String[0] : bean.getPics().split(";");
        for (int i = 0; i < PICTURES.length; i++) {
            ImageView picView = (ImageView) convertView.findViewById(PICTURES[i]);
            picView.setVisibility(i < pics.length ? View.VISIBLE : View.GONE);
            if (i < pics.length) {
                ApiRequest.loadImage(0, 0, picView, ImageView.ScaleType.CENTER_CROP, pics[i]);
            }
        }
        return convertView;
    }
}
