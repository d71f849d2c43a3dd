/*
 * Shows the options of one SpecificationBean as tags and tracks a single selected index, with -1
 * meaning none. selectPosition updates the adapter and the bean together, redraws and notifies the
 * OnTagSelectListener, but only when the index actually changes. The selected tag is drawn white
 * on green and the rest dark on grey.
 */
package com.dordatra.android.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordatra.android.R;
import com.dordatra.android.model.entity.SpecificationBean;
import com.dordatra.android.utils.CommonUtils;

import skin.support.content.res.SkinCompatResources;

public class SpecTagAdapter extends BaseAdapter {

    private Context context;
    private SpecificationBean specification;
    private int checkedPosition=-1;
    private int padding;
    private int spacing;
    private String[] tags;
    private OnTagSelectListener listener;

    public SpecTagAdapter(Context context) {
        this.context = context;
        // Padding is ten times the 2dp spacing, so each tag gets 20dp on its left and right.
        spacing= CommonUtils.dpToPx(2,context);
        padding=spacing*10;
    }

    public void setSpecification(SpecificationBean specification) {
        this.specification = specification;
        // A new specification starts with no tag selected and takes its option array as the tags.
        checkedPosition=-1;
        tags=specification.getSpecificationOptions();
        notifyDataSetChanged();
    }

    /**
     * Reselecting the current index does nothing, so the listener hears only real changes.
     */
    public void selectPosition(int position){
        if (checkedPosition!=position){
            checkedPosition=position;
            specification.setCheckedPosition(checkedPosition);
            notifyDataSetChanged();
            if (listener !=null){
                listener.onTagSelected(checkedPosition);
            }
        }
    }

    @Override
    public int getCount() {
        return tags==null?0:tags.length;
    }

    @Override
    public Object getItem(int position) {
        return getTagText(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public String getTagText(int tagIndex){
        // Out-of-range indices, such as -1 when nothing is selected, give an empty string.
        return tagIndex>=0&&tagIndex<= tags.length -1? tags[tagIndex]:"";
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        TextView item;
        if (view!=null){
            // The tag holds the TextView itself, so recycled views skip the lookup.
            item = (TextView) view.getTag();
        }else {
            view= LayoutInflater.from(context).inflate(R.layout.tag_item,null);
            item= (TextView) view.findViewById(R.id.tv_tag);
            view.setTag(item);
        }
        item.setText(tags[i]);
        if (i==checkedPosition){
            item.setTextColor(SkinCompatResources.getInstance().getColor(R.color.white));
            item.setBackgroundResource(R.drawable.bg_round_green_28);
        } else{
            item.setTextColor(SkinCompatResources.getInstance().getColor(R.color.color_text_accent_dark));
            item.setBackgroundResource(R.drawable.bg_round_gray_28);
        }
        item.setPadding(padding,0,padding,0);
        return view;
    }

    public void setOnTagSelectListener(OnTagSelectListener listener) {
        this.listener = listener;
    }

    public interface OnTagSelectListener{
        void onTagSelected(int position);
    }
}
