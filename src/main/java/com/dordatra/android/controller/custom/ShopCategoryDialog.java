/*
 * Shows a bottom sheet listing categories. Tapping one marks it as selected, passes it to the
 * listener and closes the sheet. The inner adapter reads the outer list and selectedIndex
 * directly, so setCategories and each tap refresh it through notifyDataSetChanged. The close icon
 * is the only other way out shown here.
 */
package com.dordatra.android.controller.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dordatra.android.R;
import com.dordatra.android.model.entity.SecondCategoryBean;
import com.dordatra.android.utils.CommonUtils;

import java.util.List;

public class ShopCategoryDialog extends Dialog implements View.OnClickListener {

    private OnCategorySelectListener categorySelectListener;

    private TextView titleView;

    private ListView listView;

    private CategoryAdapter adapter;

    private List<SecondCategoryBean> categories;

    /**
     * Vertical padding of 12 dp for each row, converted to pixels once in the constructor.
     */
    private int padding;

    /**
     * Starts at 0, so the first row is highlighted before any tap, and it is kept across shows and
     * new lists.
     */
    private int selectedIndex = 0;

    public ShopCategoryDialog(@NonNull Context context) {
        super(context, R.style.dialog_transparent);
        setContentView(R.layout.dialog_shop_category);
        titleView = (TextView)findViewById(R.id.tv_title);
        listView = (ListView)findViewById(R.id.list_view);
        adapter = new CategoryAdapter();
        listView.setAdapter(adapter);

        findViewById(R.id.img_close).setOnClickListener(this);

        padding = CommonUtils.dpToPx(12, context);
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    public void setTitleResource(int id) {
        setTitleText(getContext().getString(id));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        layoutParams.width = dm.widthPixels;
        // Full screen width and half its height, anchored at the bottom, e.g. 1080 by 1920 px
        // gives 1080 by 960.
        layoutParams.height = (int) (dm.heightPixels * 0.5f);
        layoutParams.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(layoutParams);
    }

    @Override
    public void onClick(View v) {
        // Only the close icon is registered with this listener.
        switch (v.getId()) {
            case R.id.img_close:
                dismiss();
                break;
        }
    }

    public void setCategories(List<SecondCategoryBean> categories) {
        // The selection is not reset, so after row 5 was chosen, a new list of 3 items shows no
        // highlight.
        this.categories = categories;
        adapter.notifyDataSetChanged();
    }

    public void setCategorySelectListener(OnCategorySelectListener categorySelectListener) {
        this.categorySelectListener = categorySelectListener;
    }

    public interface OnCategorySelectListener {
        void onCategorySelected(SecondCategoryBean categoryBean);
    }

    class CategoryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list counts as empty, so nothing shows before setCategories.
            return categories == null ? 0 : categories.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            TextView textView;
            // Styling is applied only to new views; a recycled view already has it, so only the
            // text, color and listener are set again.
            if (convertView != null) {
                textView = (TextView)convertView;
            } else {
                textView = new TextView(getContext());
                textView.setTextSize(16);
                textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                        AbsListView.LayoutParams.WRAP_CONTENT));
                textView.setGravity(Gravity.CENTER);
                textView.setPadding(0, padding, 0, padding);
            }
            final SecondCategoryBean categoryBean = categories.get(position);
            textView.setText(categoryBean.getCategoryName());
            // Color is set on every bind because a recycled view may still carry the highlight
            // from another row.
            if (position == selectedIndex) {
                textView.setTextColor(getContext().getResources().getColor(R.color.color_green));
            } else {
                textView.setTextColor(getContext().getResources().getColor(R.color.color_text_primary));
            }
            // A new listener per bind captures this position and bean; a tap redraws the list with
            // the new highlight before closing.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedIndex = position;
                    notifyDataSetChanged();
                    if (categorySelectListener != null) {
                        categorySelectListener.onCategorySelected(categoryBean);
                    }
                    dismiss();
                }
            });
            return textView;
        }
    }
}
