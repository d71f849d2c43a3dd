/*
 * Shows an array of tag strings as styled single-line labels and reports whether the array is
 * empty. Every notifyDataSetChanged call, including the one setTags makes, tells the registered
 * listener the current empty state. A listener added after setTags hears nothing until the next
 * refresh.
 */
package com.dordatra.android.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordatra.android.R;
import com.dordatra.android.utils.CommonUtils;

public class TagAdapter extends BaseAdapter {
    /**
     * Held as given; null counts as empty.
     */
    private String[] tags;
    private Context context;
    private OnEmptyChangeListener emptyListener;
    private int padding;

    public TagAdapter(Context context) {
        this.context = context;
        padding = CommonUtils.dpToPx(10, context);
    }

    public void setTags(String[] tags) {
        this.tags = tags;
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // Runs the base refresh first, then reports a null or zero-length array as empty.
        super.notifyDataSetChanged();
        if (emptyListener != null) {
            if (tags == null || tags.length == 0) {
                emptyListener.onEmptyChanged(true);
            } else {
                emptyListener.onEmptyChanged(false);
            }
        }
    }

    @Override
    public int getCount() {
        return tags == null ? 0 : tags.length;
    }

    public String getTagText(int i) {
        // Throws for a null array or an index outside it.
        return tags[i];
    }

    @Override
    public Object getItem(int i) {
        return getTagText(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        TextView textView;
        if (convertView != null) {
            textView = (TextView) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.tag_item, null);
            textView = (TextView) convertView.findViewById(R.id.tv_tag);
            textView.setGravity(Gravity.CENTER);
            // Styling is applied once at inflation. The cast requires tv_tag to sit in a
            // LinearLayout, and the padding-sized margins go to the right and bottom only.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
            layoutParams.setMargins(0, 0, padding, padding);
            textView.setLayoutParams(layoutParams);
            // Long tags stay on one line and end with an ellipsis.
            textView.setLines(1);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setPadding(padding, 0, padding, 0);
            textView.setBackgroundResource(R.drawable.search_bg_gray);
            // The tag stores the TextView itself, which is read back when the row is reused.
            convertView.setTag(textView);
        }
        textView.setText(tags[i]);
        return convertView;
    }

    public void setOnEmptyChangeListener(OnEmptyChangeListener listener) {
        emptyListener = listener;
    }

    public interface OnEmptyChangeListener {
        void onEmptyChanged(boolean empty);
    }
}
