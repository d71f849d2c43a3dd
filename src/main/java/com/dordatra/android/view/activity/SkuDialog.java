/*
 * A bottom-anchored dialog for picking a commodity's specification options and purchase count
 * before buying, exchanging or adding to the cart. setCommodity must run before the first show: it
 * inflates the layout and wires every view, and onCreate then relies on those views when it
 * stretches the window to full screen width at the bottom. When a row's SpecTagAdapter reports a
 * selection, the shared skuSelectListener rebuilds the chosen option names, matches every ordering
 * of them against the commodity's SKUs, and refreshes the image, stock line and total price. The
 * count field is clamped on each edit and drives the plus and minus buttons. Confirm calls the
 * listener with its tag only when a SKU is matched and a count is entered; the caller then reads
 * getSelectedSku, getSelectedCount and getSpecSummary.
 */
package com.dordatra.android.view.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dordatra.android.R;
import com.dordatra.android.controller.custom.flowlayout.FlowTagLayout;
import com.dordatra.android.controller.custom.flowlayout.OnTagClickListener;
import com.dordatra.android.model.entity.SkuBean;
import com.dordatra.android.model.entity.SolrCommodity;
import com.dordatra.android.model.entity.SpecificationBean;
import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.utils.CommonUtils;
import com.dordatra.android.utils.Logger;
import com.dordatra.android.view.adapter.SpecTagAdapter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * desc:  商品规格选择
 */
public class SkuDialog extends Dialog {
    /**
     * Root of the inflated layout; getPopupLocation subtracts its height from the screen height.
     */
    private View contentView;
    private ImageView subtractView, addView;
    private EditText countEdit;
    private TextView priceView, specText;
    private SpecAdapter specAdapter;
    private ListView specList;
    private TextView stockView;
    private ImageView iconView;
    private SolrCommodity commodity;
    private OnSkuSelectListener listener;
    /**
     * callbackTag is handed back unchanged to the listener on confirm; actionId is compared with
     * R.id.btn_add_car to pick the confirm button's text and background.
     */
    private int callbackTag, actionId;
    /**
     * Null until the checked options match a SKU; updateSpecSelection resets it on every pass, and
     * it gates changeCount, updateTotalPrice, updateSkuView and confirm.
     */
    private SkuBean selectedSku;
    private Button confirmButton;
    /**
     * One instance is shared by every specification row; updateSpecSelection must run first,
     * because the two updates after it read the selectedSku it sets.
     */
    private SpecTagAdapter.OnTagSelectListener skuSelectListener = new SpecTagAdapter.OnTagSelectListener() {
        @Override
        public void onTagSelected(int position) {
            updateSpecSelection();
            updateSkuView();
            updateTotalPrice();
        }
    };
    /**
     * Rebuilt on every selection change with each ordering of the chosen option names, joined by
     * commas.
     */
    private List<String> skuCombos = new ArrayList<String>();//所有组合信息

    /**
     * Nothing is inflated here; the views exist only after setCommodity.
     */
    public SkuDialog(Context context) {
        super(context, R.style.dialog_transparent);
    }

    /**
     * 设置窗口要获取的商品数据
     */
    public void setCommodity(SolrCommodity bean, int actionId) {
        this.commodity = bean;
        this.actionId = actionId;
        initContent();
    }

    /**
     * 设置选中Sku回调接口
     */
    public void setSelectListener(OnSkuSelectListener listener, int tag) {
        // The tag is stored as given and passed back on confirm, letting one listener serve
        // several dialogs.
        this.callbackTag = tag;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires initContent to have run, since priceView is assigned only there.
        priceView.requestFocus();
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = getContext().getResources().getDisplayMetrics().widthPixels;
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);
        // With ADJUST_RESIZE the window shrinks when the soft keyboard opens instead of being
        // covered by it.
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * 填充内容
     */
    private void initContent() {
        // The spec list gets 40% of the screen height, truncated to int: a 1920 px screen gives
        // 768 px.
        int listHeight = (int) (getContext().getResources().getDisplayMetrics().heightPixels * 0.4f);
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_sku, null);
        setContentView(contentView);
        specText = (TextView) contentView.findViewById(R.id.tv_spec);
        iconView = (ImageView) contentView.findViewById(R.id.img_icon);
        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Enlarges the selected SKU's icon when it has one, otherwise the commodity's
                // product icon, as a one-picture array opened at position 0.
                if (selectedSku != null && !TextUtils.isEmpty(selectedSku.getIcon())) {
                    Intent intent = new Intent(getContext(), LargeImageActivity.class);
                    intent.putExtra("pictures", new String[]{selectedSku.getIcon()});
                    intent.putExtra("position", 0);
                    getContext().startActivity(intent);
                } else {
                    Intent intent = new Intent(getContext(), LargeImageActivity.class);
                    intent.putExtra("pictures", new String[]{commodity.getProductIcon()});
                    intent.putExtra("position", 0);
                    getContext().startActivity(intent);
                }
            }
        });
        // Initial load uses the commodity icon with zero size and no placeholder; updateSkuView
        // reloads it at the measured size once a SKU matches.
        ApiClient.loadImageWithRadius(0, 0, 5, iconView, ImageView.ScaleType.FIT_XY, commodity.getProductIcon(), 0, 0);
        stockView = (TextView) contentView.findViewById(R.id.tv_inventory_limit);
        // Stock label plus the commodity's stock, with the limit text appended only when the
        // limited count is above zero.
        String string = getContext().getString(R.string.stock) + commodity.getStock();
        if (commodity.getLimitedCount() > 0) {
            string += String.format(getContext().getString(R.string.limit_count), commodity.getLimitedCount());
        }
        stockView.setText(string);
        priceView = (TextView) contentView.findViewById(R.id.tv_price);
        // Product type 2 shows the kb price with its suffix; other types show the sell price with
        // the rmb prefix.
        if (commodity.getProductType() == 2) {
            priceView.setText(CommonUtils.scalePrice(commodity.getKbPrice() + "") + getContext().getString(R.string.kb_cn));
        } else {
            priceView.setText(getContext().getString(R.string.rmb) + CommonUtils.scalePrice("" + commodity.getSellPrice()));
        }
        specList = (ListView) contentView.findViewById(R.id.list_view);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, listHeight);
        specList.setLayoutParams(params);
        specAdapter = new SpecAdapter();
        specList.setAdapter(specAdapter);
        // The adapter keeps the commodity's own list, so checked positions live in those
        // SpecificationBeans; a null list gives zero rows.
        specAdapter.setSpecifications(commodity.getSpecificationBeans());

        confirmButton = (Button) contentView.findViewById(R.id.btn_confirm);
        // This yellow background is overwritten in both branches below.
        confirmButton.setBackgroundResource(R.drawable.btn_corner_yellow_10);
        if (actionId == R.id.btn_add_car) {
            confirmButton.setText(R.string.add_to_car);
            confirmButton.setBackgroundResource(R.drawable.btn_corner_green_10);
        } else {
            if (commodity.getProductType() == 2) {
                confirmButton.setText(R.string.confirm_exchange);
            } else {
                confirmButton.setText(R.string.confirm_buy);
            }
            confirmButton.setBackgroundResource(R.drawable.btn_corner_yellow_10);
        }

        countEdit = (EditText) contentView.findViewById(R.id.edt_count);
        countEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text counts as 1 without rewriting the field; 0 is rewritten to 1, and a
                // value above a positive limit is rewritten to the limit. Each setText re-enters
                // this method, which then finds a valid value and stops: with a limit of 5, typing
                // 8 writes 5, and the second pass leaves it.
                String countStr = countEdit.getText().toString();
                if (TextUtils.isEmpty(countStr)) {
                    countStr = "1";
                } else {
                    if (Integer.parseInt(countStr) == 0) {
                        countStr = "1";
                        countEdit.setText("1");
                    } else if (commodity.getLimitedCount() > 0 && Integer.parseInt(countStr) > commodity.getLimitedCount()) {
                        countStr = "" + commodity.getLimitedCount();
                        countEdit.setText(countStr);
                    }
                }
                int count = Integer.parseInt(countStr);
                // Minus is usable only above 1, so the count can't be lowered below 1 by the
                // button.
                if (count > 1) {
                    subtractView.setImageResource(R.drawable.consume_pay_subtract);
                    subtractView.setClickable(true);
                } else {
                    subtractView.setImageResource(R.drawable.jianhao_huise);
                    subtractView.setClickable(false);
                }
                // Plus is only toggled when a limit exists: usable below the limit unless hasCode
                // is 2; without a limit it keeps its current state.
                if (commodity.getLimitedCount() > 0) {
                    if (count < commodity.getLimitedCount() && commodity.getHasCode() != 2) {
                        addView.setImageResource(R.drawable.consume_pay_plus);
                        addView.setClickable(true);
                    } else {
                        addView.setImageResource(R.drawable.jiahao_huise);
                        addView.setClickable(false);
                    }
                }
                // Runs after clamping so the price uses the corrected count.
                updateTotalPrice();
            }
        });
        // Both buttons are assigned after the watcher is attached but before the setText("1") at
        // the end, so the watcher's first run finds them set.
        subtractView = (ImageView) contentView.findViewById(R.id.img_subtract);
        subtractView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeCount(-1);
            }
        });
        addView = (ImageView) contentView.findViewById(R.id.img_add);
        // With hasCode 2 the plus button gets no click listener and the field is disabled; since
        // minus is disabled at 1, the count stays at the 1 written below.
        if (commodity.getHasCode() == 2) {
            addView.setImageResource(R.drawable.jiahao_huise);
            addView.setClickable(false);
            countEdit.setEnabled(false);
        } else {
            addView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeCount(1);
                }
            });
        }
        contentView.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: a matched SKU first, then a non-empty count; the listener
                // is called only when both pass.
                if (selectedSku == null) {
                    Toast.makeText(getContext(), R.string.ple_select_spec, Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(countEdit.getText().toString())) {
                    Toast.makeText(getContext(), R.string.ple_input_product_count, Toast.LENGTH_SHORT).show();
                } else {
                    if (listener != null) {
                        listener.onSelected(callbackTag);
                    }
                }
            }
        });
        // Empty hook, called once the views are wired.
        onSetupComplete();
        // Triggers the watcher once to set the initial button states; the price stays unchanged
        // because no SKU is matched yet.
        countEdit.setText("1");
    }

    /**
     * Repeats the label and colour choice made in initContent, so it needs setCommodity to have
     * run first (confirmButton and commodity non-null).
     */
    public void setActionId(int actionId) {
        this.actionId = actionId;
        if (actionId == R.id.btn_add_car) {
            confirmButton.setText(R.string.add_to_car);
            confirmButton.setBackgroundResource(R.drawable.btn_corner_green_10);
        } else {
            if (commodity.getProductType() == 2) {
                confirmButton.setText(R.string.confirm_exchange);
            } else {
                confirmButton.setText(R.string.confirm_buy);
            }
            confirmButton.setBackgroundResource(R.drawable.btn_corner_yellow_10);
        }
    }

    /**
     * 内容初始化完成回调接口方法
     */
    private void onSetupComplete() {
    }

    /**
     * 增加或减少购买数量
     *
     * @param delta 数量变化值
     */
    private void changeCount(int delta) {
        // Ignored until a SKU is matched. Empty text counts as 0, so plus yields 1. Only the SKU
        // inventory is checked here; the watcher then applies the purchase limit. With inventory 3
        // and count 3, plus gives 4, which shows the toast and leaves the field unchanged.
        if (selectedSku != null) {
            String countStr = countEdit.getText().toString();
            int value = Integer.parseInt(TextUtils.isEmpty(countStr) ? "0" : countStr) + delta;
            if (selectedSku.getInventory() < value) {
                Toast.makeText(getContext(), R.string.goods_inventory_less, Toast.LENGTH_SHORT).show();
            } else {
                countEdit.setText(value + "");
            }
        }
    }

    /**
     * 获取弹出面板布局位置
     */
    public int[] getPopupLocation() {
        // X is 17 dp; y is the screen height minus the dialog height, which is the dialog's top
        // edge while it sits at the bottom. Before layout the height is 0, so y equals the screen
        // height.
        return new int[]{CommonUtils.dpToPx(17.0F, getContext()), getContext().getResources().getDisplayMetrics().heightPixels - contentView.getHeight()};
    }

    /**
     * 获取选中的Sku，要判断此值是否为空，为空应提示用户选择规格
     */
    public SkuBean getSelectedSku() {
        // Null whenever the current options match no SKU.
        return selectedSku;
    }

    public int getSelectedCount() {
        String count = countEdit.getText().toString();
        // An empty field reads as 1, matching how the watcher treats it.
        return Integer.parseInt(TextUtils.isEmpty(count) ? "1" : count);
    }

    private void onSkuChanged() {

    }

    //显示对应规格选择
    private void updateSpecSelection() {
        // names has one slot per specification; a specification with no options or no checked
        // option leaves its slot null.
        List<SpecificationBean> bses = commodity.getSpecificationBeans();
        if (bses != null) {
            String[] names = new String[bses.size()];
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < bses.size(); i++) {
                SpecificationBean bean = bses.get(i);
                String[] array = bean.getSpecificationOptions();
                if (array == null || array.length <= 0) continue;
                int selectPos = bean.getCheckedPosition();
                if (selectPos >= 0) {
                    names[i] = array[selectPos];
                    if (sb.length() > 0) sb.append("/");
                    sb.append(names[i]);
                }
            }
            // With nothing checked the label keeps its previous text.
            if (!TextUtils.isEmpty(sb.toString())) {
                specText.setText(sb.toString());
            }
            //生成sku组合
            skuCombos.clear();
            // generateCombinations permutes names in place and swaps each pair back, so the slot
            // order is restored afterwards.
            generateCombinations(names, 0);
            List<SkuBean> skuBeans = commodity.getSkuBeans();
            // Cleared before the search so a SKU from an earlier selection can't survive a
            // mismatch.
            selectedSku = null;

            if (skuBeans != null && skuBeans.size() > 0) {
                for (SkuBean skuBean : skuBeans) {
                    // The first SKU whose option string equals any ordering wins; with no match,
                    // selectedSku stays null.
                    if (skuCombos.contains(skuBean.getSpecificationOptions())) {
                        selectedSku = skuBean;
                        break;
                    }
                }
            }
        }
    }

    public String getSpecSummary() {
        // Builds "name:option" pairs joined by semicolons, such as "Color:Red;Size:L";
        // specifications with no options or nothing checked are skipped, so no selection gives "".
        List<SpecificationBean> bses = commodity.getSpecificationBeans();//获取commodity中specificationBeans（即所有商品的所有规格，如颜色、尺寸都有许多）
        StringBuilder sb = new StringBuilder();
        if (bses != null) {
            for (int i = 0; i < bses.size(); i++) {
                SpecificationBean bean = bses.get(i);
                String[] array = bean.getSpecificationOptions();
                if (array == null || array.length <= 0) continue;
                int selectPos = bean.getCheckedPosition();
                if (selectPos >= 0) {
                    if (sb.length() > 0) sb.append(";");
                    sb.append(bean.getSpecificationName() + ":" + array[selectPos]);
                }
            }
        }
        return sb.toString();
    }

    private void updateSkuView() {
        // Does nothing without a matched SKU, so the image and stock keep their last values.
        // Otherwise it reloads the icon at the view's measured size with a placeholder and shows
        // the SKU inventory instead of the commodity stock.
        if (selectedSku != null) {
            //更新图片
            ApiClient.loadImageWithRadius(iconView.getWidth(), iconView.getHeight(), 5, iconView, ImageView.ScaleType.FIT_XY,
                    selectedSku.getIcon(), R.drawable.placeholder_goods_icon, R.drawable.placeholder_goods_icon);
            //更新库存
            String string = getContext().getString(R.string.stock) + selectedSku.getInventory();
            if (commodity.getLimitedCount() > 0) {
                string += String.format(getContext().getString(R.string.limit_count), commodity.getLimitedCount());
            }
            stockView.setText(string);
        }
    }

    /**
     * 更新合计金额
     */
    private void updateTotalPrice() {
        // Unit price is rounded half-up to 2 decimals, multiplied by the count and rounded again.
        // A price of 12.5 and count 3 give 12.50 × 3 = 37.50 before CommonUtils.scalePrice formats
        // it. An empty count or no SKU leaves the price text unchanged.
        if (selectedSku != null) {
            String Count = countEdit.getText().toString();
            if (!TextUtils.isEmpty(Count)) {
                int count = Integer.parseInt(Count);
                if (commodity.getProductType() == 2) {
                    BigDecimal bd = new BigDecimal(selectedSku.getKbPrice()).setScale(2, BigDecimal.ROUND_HALF_UP).multiply(new BigDecimal(count)).setScale(2, BigDecimal.ROUND_HALF_UP);
                    priceView.setText(CommonUtils.scalePrice(bd.toPlainString()) + getContext().getString(R.string.kb_cn));
                } else {
                    BigDecimal bd = new BigDecimal(selectedSku.getPrice()).setScale(2, BigDecimal.ROUND_HALF_UP).multiply(new BigDecimal(count)).setScale(2, BigDecimal.ROUND_HALF_UP);
                    priceView.setText(getContext().getString(R.string.rmb) + CommonUtils.scalePrice(bd.toPlainString()));
                }
            }
        }
    }

    /**
     * 生成所有sku组合列表
     *
     * @param a     规格选项数组
     * @param index 当前处理的索引
     */
    private void generateCombinations(String a[], int index) {
        // Recursive permutation: once index passes the end, the current order is joined and
        // stored, and the loop below has nothing left to run. ["Red","L"] yields "Red,L" and
        // "L,Red"; n names give up to n! entries.
        if (index >= a.length) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < a.length; i++) {
                if (i != 0) sb.append(",");
                sb.append(a[i]);
            }
            Logger.verbose(sb.toString());
            skuCombos.add(sb.toString());
        }
        for (int i = index; i < a.length; i++) {
            // Skips bringing in a value already seen between index and i-1, so repeated names
            // don't produce repeated orderings; the second swap undoes the first before the next
            // candidate.
            if (!isDuplicateAt(a, index, i)) {
                swap(a, index, i);
                generateCombinations(a, index + 1);
                swap(a, index, i);
            }
        }
    }

    /**
     * 交换数组中两个数的值的方法
     *
     * @param a     数组
     * @param index 数组中某一个索引
     * @param i     数组中第二个索引
     */
    private void swap(String a[], int index, int i) {
        // Swaps in place; generateCombinations calls it twice per step so the caller's array
        // returns to its order.
        String temp = a[index];
        a[index] = a[i];
        a[i] = temp;
    }

    /**
     * 判断在数组中下标为j上的数在下标从i到j-1的范围内是否已经出现过一次
     *
     * @param a 要处理的数组
     * @param i 数组中的某一个索引
     * @param j 数组中的另一个索引
     * @return 是否相同的布尔值
     */
    private boolean isDuplicateAt(String a[], int i, int j) {
        //当i不小于j时循环不会执行所以不会有重复的数字
        for (; i < j; ++i) {
            // Uses ==, so only the same String object counts as a repeat.
            if (a[i] == a[j]) return true;
        }
        return false;
    }

    @Override
    public void show() {
        // super.show runs onCreate on the first show; recomputing afterwards makes a reopened
        // dialog reflect the checked positions still stored in the specification beans.
        super.show();
        updateSpecSelection();
    }

    //--------------------------------------------------------
    // 内部类
    //--------------------------------------------------------

    class SpecAdapter extends BaseAdapter {
        /**
         * Stores the caller's list reference and does not copy it.
         */
        private List<SpecificationBean> specifications;

        public void setSpecifications(List<SpecificationBean> specifications) {
            this.specifications = specifications;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list shows no rows rather than failing.
            return specifications == null ? 0 : specifications.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows are bound only through getView, so item lookup and ids are unused placeholders.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SpecViewHolder holder;
            // A recycled row reuses its holder and its SpecTagAdapter; a new row creates one
            // adapter per inflated view and stores the holder as the view tag.
            if (convertView != null) {
                holder = (SpecViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_spec_list, null);
                holder = new SpecViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_spec_name);
                holder.flowLayout = (FlowTagLayout) convertView.findViewById(R.id.flow_layout);
                SpecTagAdapter adapter = new SpecTagAdapter(getContext());
                holder.flowLayout.setAdapter(adapter);
                convertView.setTag(holder);
            }
            SpecificationBean bean = specifications.get(position);
            holder.nameView.setText(bean.getSpecificationName());
            final SpecTagAdapter adapter = (SpecTagAdapter) holder.flowLayout.getAdapter();
            // Rebinding points the row's adapter at this position's specification and restores its
            // checked option, so recycled rows never show another spec's state.
            adapter.setSpecification(bean);
            adapter.selectPosition(bean.getCheckedPosition());
            adapter.setOnTagSelectListener(skuSelectListener);
            holder.flowLayout.setOnTagClickListener(new OnTagClickListener() {
                @Override
                public void onItemClick(FlowTagLayout parent, View view, int position) {
                    // The click only tells the adapter which tag to select; SKU matching and price
                    // updates reach the dialog through the listener attached above.
                    adapter.selectPosition(position);
                }
            });
            return convertView;
        }
    }

    /**
     * Holds a row's views so getView avoids repeated findViewById on recycled rows.
     */
    class SpecViewHolder {
        TextView nameView;
        FlowTagLayout flowLayout;
    }

    /**
     * sku被用户选中事件监听接口
     */
    public interface OnSkuSelectListener {
        /**
         * 确认选择时回调
         *
         * @param callBackTag 设置监听时传入的标识
         */
        public void onSelected(int callBackTag);
    }
}
