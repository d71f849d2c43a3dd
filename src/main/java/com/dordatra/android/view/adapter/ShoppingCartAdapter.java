/*
 * Flattens a shopping cart into one ListView. Shops with valid SKUs come first, then one row of
 * invalid SKUs, then a "guess you like" title, then recommended products two per row; an
 * empty-cart row takes the place of the shop and invalid rows when both are absent. setSkus
 * regroups incoming SKUs by shopId into shopMap/shopCarts and invalidSkus, carrying over checked
 * state by skuId. notifyDataSetChanged then reports empty state, recounts quantities and checks
 * stock and purchase limits through CartActionListener. getCount, getItemViewType and
 * bindProductRow must all assume this same row order.
 */
package com.dordatra.android.view.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordatra.android.R;
import com.dordatra.android.controller.custom.IosStyleDialog;
import com.dordatra.android.controller.custom.MultiListView;
import com.dordatra.android.controller.custom.ViewPool;
import com.dordatra.android.model.entity.CartShopBean;
import com.dordatra.android.model.entity.ProductBean;
import com.dordatra.android.model.entity.ProductSkuBean;
import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.utils.CommonUtils;
import com.dordatra.android.utils.TextStyler;
import com.dordatra.android.view.activity.GoodsInfoActivity;
import com.dordatra.android.view.activity.NewMainActivity;
import com.dordatra.android.view.activity.ShopHomeActivity;
import com.dordatra.android.view.fragment.ProductSkuView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ShoppingCartAdapter extends BaseAdapter {
	/**
	 * Tag for the Log.d call that records the first overflowing SKU in updateCheckable.
	 */
	private final String TAG = "ShoppingCarAdapter";
	private Context context;

	/**
	 * Supplies item_product_all_buy views for recommendation rows before any fresh inflation is
	 * done.
	 */
	private ViewPool viewPool;

	/** 所有商品 **/
	private List<ProductSkuBean> skus;
	/** 所有失效商品 **/
	private List<ProductSkuBean> invalidSkus = new ArrayList<ProductSkuBean>();

	/** Key:商品id，value:相同的商品数量 **/
	private Map<Integer, Integer> commodityNums;
	/** 所有店铺的商品, key:shopId, value:店铺对象 **/
	private Map<Integer, CartShopBean> shopMap = new HashMap<Integer, CartShopBean>();

	/**
	 * Holds the same shops as shopMap, in the order each shopId first appears in the data; getView
	 * reads it by position, so its size must equal shopMap's.
	 */
	private List<CartShopBean> shopCarts = new ArrayList<CartShopBean>();
	/**
	 * Holds at most four products, filled by setRecommendProducts and shown two per row.
	 */
	private List<ProductBean> recommendProducts;

	/**
	 * Passed into every nested adapter and handed the invalid SKUs when the user confirms clearing
	 * them.
	 */
	private ProductSkuView cartFragment;

	private CartActionListener cartListener;
	private TextStyler imageLoader;
    /**
     * Side length in pixels of each square recommended-product image, computed once from the
     * screen width.
     */
    private int itemWidth;

	/** 是否处于编辑状态 */
	private boolean editMode;

	/**
	 * Builds the recommendation view pool and empty lists; SKUs and recommendations arrive later
	 * through setSkus and setRecommendProducts.
	 */
	public ShoppingCartAdapter(Context context, ProductSkuView cartFragment) {
		this.context = context;
        this.viewPool = new ViewPool(R.layout.item_product_all_buy,context);
		this.cartFragment = cartFragment;
		commodityNums = new HashMap<Integer, Integer>();
		skus = new ArrayList<ProductSkuBean>();
		recommendProducts = new ArrayList<ProductBean>();
		imageLoader = new TextStyler(context);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Subtracts three 8dp gaps (left, middle, right) and halves the rest; e.g. 1080px wide at
        // 3x density: (1080 - 3*24) / 2 = 504px.
        itemWidth = (dm.widthPixels - CommonUtils.dpToPx(8.0F, context) * 3) / 2;
	}

	/**
	 * 设置编辑模式标志
	 * 
	 * @param editMode
	 */
	public void setEditMode(boolean editMode) {
		// The flag is also reset to false by notifyDataSetChanged whenever skus is empty.
		this.editMode = editMode;
		// 切换到编辑状态，清空所有商品的选中状态
		if(editMode){
			// Shop flags are cleared along with SKU flags so shop checkboxes agree with their
			// items after the redraw.
			for(CartShopBean skuBean:shopCarts){
				skuBean.setChecked(false);
			}
			for(ProductSkuBean skuBean:skus){
				skuBean.setChecked(false);
			}
		}
		
		// Redraws and, through the override, reruns the stock and limit check on the now-unchecked
		// cart.
		notifyDataSetChanged();
		// After entering edit mode with any SKU present this reports false, since isAllChecked
		// then needs every SKU checked; an empty cart reports true.
		if (cartListener != null) {
			cartListener.onAllCheckedChanged(isAllChecked());
		}
	}

	/**
	 * 全选/全不选有效的商品
	 * 
	 * @param isChecked
	 *            true:全选 false:全不选
	 */
	public void setAllChecked(boolean isChecked) {
		// Only SKUs with state 1 may become checked; every other SKU is forced unchecked,
		// whichever way isChecked goes.
		for (ProductSkuBean bean : this.skus) {
			if (bean.getState() == 1) {
				bean.setChecked(isChecked);
			} else {
				bean.setChecked(false);
			}
		}
		// Shops hold only state-1 SKUs, so setting their flag directly matches what was just done
		// to their items.
		for (CartShopBean bean : shopCarts) {
			bean.setChecked(isChecked);
		}
		notifyDataSetChanged();
	}

	/**
	 * Builds a sample SKU from the index; i of 0 or 1 yields state 2, so groupSkusByShop would
	 * place those among the invalid SKUs.
	 */
	private ProductSkuBean createMockSku(int i, int shopId) {
		ProductSkuBean sku = new ProductSkuBean();
		sku.setLimitNum(5);
		sku.setCommodityName("好货" + i);
		sku.setCommodityId(i);
		sku.setPrice(20.0);
		sku.setReturnKb(1.0);
		sku.setSkuName("号商品" + i);
		sku.setSkuId(i + 1);
		sku.setState(i >= 2 ? 1 : 2);
		sku.setNum(i);
		sku.setItemId(i + 2);
		sku.setShopId(shopId);
		sku.setShopName("自营" + i);
		sku.setSkuInfo("info" + i);
		sku.setInventory(10);
		return sku;
	}

	/**
	 * 设置购物车的SKU列表
	 * 
	 * @param dataList
	 */
	public void setSkus(List<ProductSkuBean> dataList) {
		// All grouping, state carry-over and the redraw happen in groupSkusByShop.
		groupSkusByShop(dataList);

	}

	/**
	 * 以店铺为单位将有效SKU分组，失效SKU单独存放
	 * 
	 * @param dataList
	 */
	private void groupSkusByShop(List<ProductSkuBean> dataList) {
		// Clears only the groupings; skus is kept until the end because the loop below reads it to
		// carry over checked flags.
		invalidSkus.clear();
		shopMap.clear();
		shopCarts.clear();

		if (dataList != null && dataList.size() > 0) {
			for (ProductSkuBean sku : dataList) {
				// Compares each incoming SKU with every previously held one by skuId; an incoming
				// SKU with no match keeps whatever checked value it arrived with.
				for (int i = 0; i < skus.size(); i++) {
					ProductSkuBean localSku = skus.get(i);
					// sku也许在购物车中多次添加删除，要保持里选中状态
					if (sku.getSkuId() == localSku.getSkuId()) {
						// A valid SKU inherits the old checked flag; any other state is forced
						// unchecked so it can never be counted at checkout.
						if (sku.getState() == 1) {
							sku.setChecked(localSku.isChecked());
						} else {
							sku.setChecked(false);
						}

					}
				}

				// Every state other than 1 goes to invalidSkus, which shows as a single list row
				// instead of under a shop.
				if (sku.getState() != 1) {
					invalidSkus.add(sku);
				} else {
					int shopId = sku.getShopId();
					// Joining an existing shop: one unchecked SKU is enough to clear that shop's
					// checked flag.
					if (shopMap.containsKey(shopId)) {
						shopMap.get(shopId).getProductSkuBeans().add(sku);
						if (!sku.isChecked()) {
							shopMap.get(shopId).setChecked(false);
						}
					} else {
						// First SKU seen for this shopId: the shop takes its icon, name and id
						// from this SKU. E.g. A (shop 7, checked) then B (shop 7, unchecked) give
						// one shop holding A and B, flagged unchecked.
						List<ProductSkuBean> beans = new ArrayList<ProductSkuBean>();
						beans.add(sku);
						CartShopBean cartShopBean = new CartShopBean();
						cartShopBean.setShopIcon(sku.getShopLogo());
						cartShopBean.setShopName(sku.getShopName());
						cartShopBean.setShopId(sku.getShopId());
						cartShopBean.setProductSkuBeans(beans);
						// The list holds only the one SKU here, so allChecked simply equals that
						// SKU's checked flag.
						boolean allChecked = true;
						for (ProductSkuBean b : beans) {
							if (!b.isChecked()) {
								allChecked = false;
								break;
							}
						}
						// This is set when the shop is created and cleared when a later unchecked
						// SKU joins the shop.
						cartShopBean.setChecked(allChecked);
						// Map and list are filled together so getCount and getView see the same
						// number of shops.
						shopMap.put(shopId, cartShopBean);
						shopCarts.add(cartShopBean);
					}
				}
			}
		}
		// Replaces skus only after grouping; if dataList were skus itself this clear would empty
		// it, which is why removeSkus passes a copy.
		skus.clear();
		// A null list leaves the cart empty, and notifyDataSetChanged then reports the empty
		// state.
		if (dataList != null) {
			skus.addAll(dataList);
		}

		notifyDataSetChanged();
	}

	/**
	 * 按商品id统计SKU的总数
	 */
	private void countCommodityNums() {
		// Sums getNum per commodityId over every SKU, checked or not and valid or not; e.g.
		// commodity 5 with SKUs of 2 and 3 maps to 5.
		commodityNums.clear();
		if (skus != null && skus.size() > 0) {
			for (ProductSkuBean skuData : skus) {
				int commodityId = skuData.getCommodityId();
				if (commodityNums.containsKey(commodityId)) {
					int num = skuData.getNum();
					int totalNum = num + (commodityNums.get(commodityId));
					commodityNums.put(commodityId, totalNum);
				} else {
					commodityNums.put(commodityId, skuData.getNum());
				}
			}
		}
	}

	/**
	 * 获得所有选中的SKU列表
	 * 
	 * @return
	 */
	public List<ProductSkuBean> getCheckedSkus() {
		// Builds a new list on each call, in skus order; the beans are the same objects the shop
		// rows display.
		List<ProductSkuBean> checkedSkus = new ArrayList<ProductSkuBean>();
		for (ProductSkuBean sku : skus) {
			if (sku.isChecked()) {
				checkedSkus.add(sku);
			}
		}
		return checkedSkus;
	}

	// key commoditId,value commodit count
	Map<Integer, Integer> commodityCheckedNums;

	/**
	 * 获得订单里相同的商品的个数
	 */
	private void computeCheckedCounts() {
		// commodit id,商品个数
		commodityCheckedNums = new HashMap<Integer, Integer>();
		// Rebuilds the map from scratch on each call and counts only checked SKUs; updateCheckable
		// reads it right after.
		for (ProductSkuBean productSkuBean : skus) {
			// 商品被选中，放到数组里
			if (productSkuBean.isChecked()) {
				int commoditId = productSkuBean.getCommodityId();
				int commoditCount = productSkuBean.getNum();
				if (commodityCheckedNums.containsKey(commoditId)) {
					int count = commodityCheckedNums.get(commoditId);
					count = count + commoditCount;
					commodityCheckedNums.put(commoditId, count);
				} else {
					commodityCheckedNums.put(commoditId, (commoditCount));
				}
			}
		}
	}

	/**
	 * 将SKU从购物车中移除
	 * 
	 * @param skuBeans
	 */
	public void removeSkus(List<ProductSkuBean> skuBeans) {
		// Acts only when every given bean is already held (by equals); otherwise nothing is
		// removed and no redraw happens.
		if (skuBeans != null && skus.containsAll(skuBeans)) {
			this.skus.removeAll(skuBeans);
			// groupSkusByShop会清空skus，需要传入副本
			List<ProductSkuBean> newSkuBeans = new ArrayList<ProductSkuBean>();
			// Hands over a copy because groupSkusByShop clears skus before refilling it from its
			// argument.
			newSkuBeans.addAll(this.skus);
			groupSkusByShop(newSkuBeans);
		}
	}

	public void removeSkusById(List<ProductSkuBean> skuBeans) {
		// Removes through the iterator so skus can shrink while it is being traversed; the inner
		// loop stops at the first matching skuId.
		Iterator<ProductSkuBean> it = skus.iterator();
		while (it.hasNext()) {
			ProductSkuBean localSkuBean = it.next();
			for (int i = 0; i < skuBeans.size(); i++) {
				ProductSkuBean skuBean = skuBeans.get(i);
				if (skuBean.getSkuId() == localSkuBean.getSkuId()) {
					it.remove();
					break;
				}
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * 设置推荐的商品列表，需要两个一组展示
	 * 
	 * @param dataList
	 */
	public void setRecommendProducts(List<ProductBean> dataList,int  type) {
        if (type==0) {
            this.recommendProducts.clear();
        }else {
            this.recommendProducts.clear();
        }
		// Keeps the first four products in their given order, giving at most two product rows;
		// fewer products simply add fewer.
		if (dataList != null && dataList.size() > 0) {
			// 最多显示4个
			for (int i = 0; i < 4; i++) {
				if (dataList.size() > i) {
					recommendProducts.add(dataList.get(i));
				}
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetChanged() {
		// Emptiness is judged by skus, so a cart holding only invalid SKUs is not empty and shows
		// the invalid row instead of the empty page.
		boolean isEmpty = skus.size() > 0 ? false : true;
		if (cartListener != null) {
			cartListener.onEmptyStateChanged(isEmpty);
		}
		if (isEmpty) {
			// Leaves edit mode when the cart empties, so a later setEditMode call is needed to
			// enter it again.
			editMode = false;
		}
		// Refreshes per-commodity totals from the current skus on every redraw.
		countCommodityNums();
		super.notifyDataSetChanged();
		// Runs after the base notification so the overflow result is reported for every data
		// change that passes through here.
		updateCheckable();
	}

	@Override
	public int getCount() {
		// 默认显示购物车为空的布局
		int count = 1;
		// E.g. 2 shops, some invalid SKUs and 3 recommendations: 2 + 1 + 1 title + 2 product rows
		// = 6.
		if (shopMap.size() == 0 && invalidSkus.size() == 0) {
			count = 1;
		} else {
			count = 0;
			// 有效店铺数
			count += shopMap.size();
			// 无效商品
			if (invalidSkus.size() != 0) {
				count++;
			}
		}
		// “猜你喜欢”标题
		count++;
		// Rounds up so an odd product count still gets a last row with only its left slot filled.
		count += (recommendProducts.size() / 2);
		if (recommendProducts.size() % 2 > 0) {
			count += 1;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Rows are not backed by single objects, so callers get null here and must read data
		// through the adapter's own methods.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// 侧滑监听器
	private MultiListView.SideSlipListener sideSlipListener;

	public void setSideSlipListener(MultiListView.SideSlipListener listener) {
		this.sideSlipListener = listener;
	}

	@Override
	public int getItemViewType(int position) {
		// 默认显示“猜你喜欢”标题
		int type = 2;
		// Types: 0 empty cart, 1 shop, 2 title, 3 product row, 4 invalid list. E.g. 2 shops plus
		// invalid SKUs: positions 0-1 are 1, 2 is 4, 3 is 2, 4 and on are 3.
		if (shopMap.size() == 0) {
			if (invalidSkus.size() == 0) {
				if (position == 0) {
					type = 0;
				} else if (position == 1) {
					type = 2;
				} else {
					type = 3;
				}
			} else {
				if (position == 0) {
					type = 4;
				} else if (position == 1) {
					type = 2;
				} else {
					type = 3;
				}
			}
		} else {
			if (invalidSkus.size() == 0) {
				if (position < shopMap.size()) {
					type = 1;
				} else if (position == shopMap.size()) {
					type = 2;
				} else {
					type = 3;
				}
			} else {
				if (position < shopMap.size()) {
					type = 1;
				} else if (position == shopMap.size()) {
					type = 4;
				} else if (position == shopMap.size() + 1) {
					type = 2;
				} else {
					type = 3;
				}
			}
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		// Must cover every value getItemViewType returns (0 to 4) so recycled views match their
		// row type.
		return 5;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// ListView recycles per view type, so a non-null convertView always carries the holder
		// that belongs to this type.
		int type = getItemViewType(position);
		if (type == 0) {
			// 显示空购物车页面
			if (convertView == null) {
				// The empty page is static, so its texts, image and button are set only once, when
				// the view is inflated.
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_empty_view, null);
				ImageView imgIcon = (ImageView) convertView
						.findViewById(R.id.img_icon);
				imgIcon.setImageResource(R.drawable.shopping_cart_empty);
				TextView tvTips = (TextView) convertView
						.findViewById(R.id.tv_tips);
				tvTips.setText(R.string.your_cart_empty);
				TextView tvSubTips = (TextView) convertView
						.findViewById(R.id.tv_sub_tips);
				tvSubTips.setText(R.string.cart_empty_tips);
				Button btnPage = (Button) convertView
						.findViewById(R.id.btn_page);
				btnPage.setVisibility(View.VISIBLE);
				btnPage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								NewMainActivity.class);
						// Opens the main screen with a string "tab" extra of "2".
						intent.putExtra("tab", "2");
						context.startActivity(intent);
					}
				});
			}
		} else if (type == 1) {
			// 店铺内的商品列表
			final ShopHolder holder;
			// Reused shop rows keep their nested CartAdapter, which is rebound below to whichever
			// shop now sits at this position.
			if (convertView != null) {
				holder = (ShopHolder) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_shop_sku, null);
				holder = new ShopHolder();
				holder.layoutShop = (LinearLayout) convertView
						.findViewById(R.id.layout_shop);
				holder.checkBox = (CheckBox) convertView
						.findViewById(R.id.check_box);
				holder.imgShopIcon = (ImageView) convertView
						.findViewById(R.id.img_shop_icon);
				holder.tvShopName = (TextView) convertView
						.findViewById(R.id.tv_shop_name);
				holder.shopListView = (MultiListView) convertView
						.findViewById(R.id.list_view);
				holder.shopListView.initSupportFun(false, false, true);
				holder.shopListView.setOnSideSlipListener(sideSlipListener);
				// Each shop row view owns one CartAdapter for its lifetime; recycling hands it to
				// a different shop.
				final CartAdapter cartAdapter = new CartAdapter(context,
						cartFragment);
				holder.shopListView.setAdapter(cartAdapter);
				convertView.setTag(holder);
			}

			// Shop rows occupy positions 0 to shopMap.size() - 1, so the position is the index
			// into shopCarts.
			final CartShopBean shopBean = shopCarts.get(position);
			holder.checkBox.setChecked(shopBean.isChecked());
			ImageView shopIcon = holder.imgShopIcon;
			ApiClient.loadImage(shopIcon.getWidth(), shopIcon.getHeight(),
					shopIcon, ScaleType.FIT_XY, shopBean.getShopIcon());
			holder.tvShopName.setText(shopBean.getShopName());
			ListView listView = holder.shopListView;
			int count = shopBean.getProductSkuBeans().size();
			// The nested list gets a fixed 140dp per SKU; e.g. 3 SKUs at 3x density give 3 * 420 =
			// 1260px, so item layouts of another height would not fit this size.
			int itemHeight = CommonUtils.dpToPx(140.0F, context) * count;
			LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) listView
					.getLayoutParams();
			params.height = itemHeight;
			listView.setLayoutParams(params);

			final CartAdapter cartAdapter = (CartAdapter) holder.shopListView
					.getAdapter();
			// The shop's list holds the same bean objects as skus, so checks made inside
			// CartAdapter are seen by getCheckedSkus and updateCheckable.
			cartAdapter.setProducts(shopBean.getProductSkuBeans());
			// 全选按钮被单击
			holder.checkBox.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The CheckBox has already toggled itself by the time the click fires, so its
					// state is the new value.
					shopBean.setChecked(holder.checkBox.isChecked());
					// 当某一个店铺变为全选时，其下面的所有商品也变为选中状态。
					cartAdapter.checkAll(holder.checkBox.isChecked());
					if (cartListener != null) {
						cartListener.onAllCheckedChanged(isAllChecked());
					}
					// The full redraw reruns the overflow check for the changed selection.
					notifyDataSetChanged();
				}
			});
			// 某一个商品被选中
			cartAdapter.setOnCheckedListener(new CartAdapter.OnCheckedStateListener() {

				@Override
				public void onCheckedStateChanged(boolean isCheckedAll) {
					// Called by CartAdapter when its items change check state; updates the shop
					// flag and box without redrawing the whole list.
					shopBean.setChecked(isCheckedAll);
					holder.checkBox.setChecked(isCheckedAll);
					if (cartListener != null) {
						cartListener.onAllCheckedChanged(isAllChecked());
					}
				}
			});

			// 店铺内商品发生变化
			cartAdapter
					.setOnCartChangedListener(new CartAdapter.OnCartChangedListener() {

						@Override
						public void onCartChanged() {
							// Item changes inside a shop are forwarded unchanged to the cart-level
							// listener.
							if (cartListener != null) {
								cartListener.onSelectionChanged();
							}
						}
					});

			// 店铺头像和店铺名称被单击
			holder.layoutShop.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							ShopHomeActivity.class);
					// The shop id goes as an int extra under "id", while product rows send their
					// id as a String under the same key.
					intent.putExtra("id", shopBean.getShopId());
					context.startActivity(intent);
				}
			});
		} else if (type == 2) {
			// 猜你喜欢
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_car_subject_title, null);
			}
		} else if (type == 3) {
            // Product-row views come from convertView, then the pool, then inflation; sizing and
            // the holder are set only on a new view.
            ProductRowHolder holder = null;
            if (convertView != null){
                holder = (ProductRowHolder)convertView.getTag();
            }else{
                View view = viewPool.obtainView();
                if (null == view) {
                    view = LayoutInflater.from(context).inflate(
                            R.layout.item_product_all_buy, null);
                }
                holder = new ProductRowHolder();
                convertView = view;
				holder.layoutTab1 = (LinearLayout) view.findViewById(R.id.layout_tab1);
				holder.layoutTab2 = (LinearLayout) view.findViewById(R.id.layout_tab2);
				holder.imgLogo1 = (ImageView) view.findViewById(R.id.img_logo1);
				holder.imgLogo2 = (ImageView) view.findViewById(R.id.img_logo2);
				holder.productName1 = (TextView) view.findViewById(R.id.product_name1);
				holder.productName2 = (TextView) view.findViewById(R.id.product_name2);
				// 最近销量
				holder.soldCount1 = (TextView) view.findViewById(R.id.tv_sold_count1);
				holder.soldCount2 = (TextView)  view.findViewById(R.id.tv_sold_count2);
				holder.price1 = (TextView) view.findViewById(R.id.pro_price1);
				holder.price2 = (TextView) view.findViewById(R.id.pro_price2);
				holder.btn1 = (TextView)  view.findViewById(R.id.tv_btn1);
				holder.btn2 = (TextView) view.findViewById(R.id.tv_btn2);
				holder.layoutLogo1 = (RelativeLayout) view.findViewById(R.id.layout_logo1);
				holder.layoutLogo2 = (RelativeLayout) view.findViewById(R.id.layout_logo2);
				
				// Both image boxes are made square at itemWidth so two columns plus three 8dp gaps
				// span the screen.
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.layoutLogo1.getLayoutParams();
				params.width = itemWidth;
				params.height = itemWidth;
				holder.layoutLogo1.setLayoutParams(params);
				params = (LinearLayout.LayoutParams) holder.layoutLogo2.getLayoutParams();
				params.width = itemWidth;
				params.height = itemWidth;
				holder.layoutLogo2.setLayoutParams(params);
                view.setTag(holder);

            }
            // Binding runs on every call, since recycled rows may show a different pair of
            // products.
            bindProductRow(holder,position);
		} else if (type == 4) {
			// 失效商品
			final InvalidHolder holder;
			if (convertView != null) {
				holder = (InvalidHolder) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_invalid_cart, null);
				holder = new InvalidHolder();
				// The invalid row is built once; its nested list gets its own SkuAdapter, kept
				// across binds.
				holder.tvInvalidCount = (TextView) convertView
						.findViewById(R.id.tv_invalid_count);
				holder.invalidListView = (MultiListView) convertView
						.findViewById(R.id.list_view);
				holder.invalidListView.initSupportFun(false, false, true);
				holder.invalidListView.setOnSideSlipListener(sideSlipListener);
				holder.tvClearInvalid = (TextView) convertView
						.findViewById(R.id.tv_clear_invalid);
				SkuAdapter skuAdapter = new SkuAdapter(context, cartFragment);
				holder.invalidListView.setAdapter(skuAdapter);
				convertView.setTag(holder);
			}

			// The format string receives one integer, the number of invalid SKUs.
			String format = context.getString(R.string.invalid_product_count);
			holder.tvInvalidCount.setText(String.format(format,
					invalidSkus.size()));
			int count = invalidSkus.size();
			// Same sizing rule as shop rows: 140dp times the number of invalid SKUs.
			int itemHeight = CommonUtils.dpToPx(140.0F, context) * count;
			LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) holder.invalidListView
					.getLayoutParams();
			params.height = itemHeight;
			holder.invalidListView.setLayoutParams(params);
			SkuAdapter adapter = (SkuAdapter) holder.invalidListView
					.getAdapter();
			// Passes the invalidSkus list object itself, which groupSkusByShop later clears and
			// refills in place.
			adapter.setSkus(invalidSkus);
			holder.tvClearInvalid.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showClearInvalidDialog();
				}
			});

		} else {
			// getItemViewType only returns 0 to 4, so this branch is not reached.
			convertView = null;
		}

		return convertView;
	}

	/**
	 * 显示清除失效商品对话框
	 */
	private void showClearInvalidDialog() {
		// Builds a two-button confirmation on each call; the left button only dismisses.
		IosStyleDialog clearInvalidDialog = new IosStyleDialog(context);
		clearInvalidDialog.setTitleText(context
				.getString(R.string.confirm_clear_invalid_sku));
		clearInvalidDialog.setLeftButton(R.string.cancel,
				new IosStyleDialog.OnDialogClickListener() {

					@Override
					public void onClick2(Dialog dialog, View v) {
						dialog.dismiss();
					}
				});
		clearInvalidDialog.setRightButton(R.string.delete,
				new IosStyleDialog.OnDialogClickListener() {

					@Override
					public void onClick2(Dialog dialog, View v) {
						// The dialog is dismissed before the fragment is called, so the fragment's
						// work runs with the dialog already gone.
						dialog.dismiss();
						if (cartFragment != null) {
							// Hands a copy of the current invalid SKUs to the fragment (removing
							// them regroups the cart, which clears invalidSkus). This adapter does
							// not remove them itself.
							cartFragment.showStockSkus(new ArrayList<ProductSkuBean>(invalidSkus));
						}
					}
				});
		clearInvalidDialog.show();
	}
	
	/**
	 * Does nothing without a listener; otherwise it scans checked SKUs in skus order and stops at
	 * the first that breaks a rule.
	 */
	public void updateCheckable(){
		// 监听选中商品是否超出库存或限购数量
		if (cartListener != null) {
			// 获得订单里所有相同商品的个数
			computeCheckedCounts();
			boolean isNumOverflow = false;
			ProductSkuBean overflowBean = null;
			for (ProductSkuBean bean : this.skus) {
				if (!bean.isChecked()) {
					// 订单项未被选中，则不做处理
					continue;
				}
				// Stock is checked per SKU against its own inventory, not summed by commodity.
				if (bean.getNum() > bean.getInventory()) {
					// 库存不足
					isNumOverflow = true;
					overflowBean = bean;
					break;
				}
				// 设置限购的商品超过限制个数
				 if(bean.getLimitNum() > 0) {
				 if(bean.getNum() > bean.getLimitNum()) {
				 isNumOverflow = true;
				 overflowBean = bean;
				 break;
				 }else{
					if(commodityCheckedNums.containsKey(bean.getCommodityId()))
					{
					  int count = commodityCheckedNums.get(bean.getCommodityId());
					  if(count > bean.getLimitNum()){
						  isNumOverflow = true;
						  overflowBean = bean;
					      break;
					  }
					}
				 }
				 }
			}
			// The value passed is the overflow flag: true when any checked SKU breaks a stock or
			// limit rule.
			cartListener.onCheckoutEnabledChanged(isNumOverflow);
			if (isNumOverflow) {
				Log.d(TAG, overflowBean.toString());
			}
		}
	}

	/**
	 * 判断是否全选所有商品
	 */
	private boolean isAllChecked() {
		// In edit mode every SKU, invalid ones included, must be checked; otherwise only state-1
		// SKUs are considered. An empty cart returns true.
		for (ProductSkuBean sku : this.skus) {
			// 如果处于编辑模式，所有项都需选中
			if (editMode && !sku.isChecked()) {
				return false;
			} else {
				// 如果不是完全有货的状态，忽略全选/全不选
				if (sku.getState() != 1) {
					continue;
				} else {
					if (!sku.isChecked()) {
						return false;
					}
				}
			}
		}
		return true;
	}

	/**
	 * 查找第一个无效商品的下标
	 */
	private int findFirstInvalidIndex() {
		// Returns the index in skus of the first SKU whose state is not 1, or -1 when there is
		// none.
		for (int i = 0; i < skus.size(); i++) {
			ProductSkuBean kuBean = skus.get(i);
			if (kuBean.getState() != 1) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 设置购物车回调接口
	 */
	public void setCartListener(CartActionListener cartListener) {
		// May be null; every callback site checks first, and updateCheckable skips its whole check
		// without a listener.
		this.cartListener = cartListener;
	}

	/**
	 * onEmptyStateChanged fires on every notifyDataSetChanged, onAllCheckedChanged on edit-mode
	 * and check changes, onSelectionChanged on item changes inside a shop, and
	 * onCheckoutEnabledChanged from updateCheckable.
	 */
	public interface CartActionListener {
		/**
		 * 商品选中状态改变
		 */
		void onSelectionChanged();

		/**
		 * 全选按钮状态改变
		 */
		void onAllCheckedChanged(boolean isAllChecked);

		/**
		 * 购物车为空的判断
		 */
		void onEmptyStateChanged(boolean isEmpty);

		/**
		 * 选中商品是否超出库存或限购数量
		 */
		void onCheckoutEnabledChanged(boolean isNumOverflow);
	}

	/**
	 * 绑定猜你喜欢列表
	 * 
	 * @param holder
	 */
	private void bindProductRow(ProductRowHolder holder, int position) {
		// Turns the list position into a product-row index by subtracting the rows above. E.g. 2
		// shops plus invalid SKUs: position 4 gives 4 - 2 - 1 - 1 = 0; an empty cart: position 2
		// gives 0.
		int rowIdx = position;
		if (shopMap.size() == 0 && invalidSkus.size() == 0) {
			rowIdx -= 2;
		} else {
			rowIdx -= shopMap.size();
			if (invalidSkus.size() > 0) {
				rowIdx -= 1;
			}
			rowIdx -= 1;
		}

		// Row r shows products 2r and 2r + 1; a missing product hides its slot.
		int leftIdx = rowIdx * 2;
		if (leftIdx < recommendProducts.size()) {
			holder.layoutTab1.setVisibility(View.VISIBLE);
			ProductBean product = recommendProducts.get(leftIdx);
			ImageView logoView = holder.imgLogo1;
			ApiClient.loadImage(logoView.getWidth(),logoView.getHeight(), logoView, ScaleType.FIT_XY, product.getProductIcon());
			// 自营
			if (product.getSelfSupport() == 2) {
				SpannableString spannableString = new SpannableString("  "
						+ product.getProductName());
				ImageSpan imgSpan = new ImageSpan(context, R.drawable.ziying,
						ImageSpan.ALIGN_BOTTOM);
				spannableString
						.setSpan(imgSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.productName1.setText(spannableString);
			} else {
				holder.productName1.setText(product.getProductName());
			}
			holder.soldCount1.setText(product.getSellPoint());
			String price = CommonUtils.scalePrice(product.getSellPrice() + "");
			holder.price1.setText(context.getString(R.string.rmb) + price);
			// INVISIBLE keeps the space for the tag, so rows with and without a value stay
			// aligned.
			if (product.getReturnKb() == 0) {
				holder.btn1.setVisibility(View.INVISIBLE);
			} else {
				holder.btn1.setVisibility(View.VISIBLE);
				holder.btn1.setText(CommonUtils.scalePrice(product.getReturnKb()
						+ "")
						+ context.getString(R.string.k_coin));
			}

			// The listener captures this bind's product, so a recycled row opens the product now
			// shown.
			holder.layoutTab1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, GoodsInfoActivity.class);
					intent.putExtra("id", product.getProductId() + "");
					context.startActivity(intent);
				}
			});
		} else {
			// INVISIBLE keeps the empty slot's width, so a lone left item does not stretch across
			// the row.
			holder.layoutTab1.setVisibility(View.INVISIBLE);
		}

		// An odd product count leaves the right slot of the last row empty.
		int rightIdx = rowIdx * 2 + 1;
		if (rightIdx < recommendProducts.size()) {
			holder.layoutTab2.setVisibility(View.VISIBLE);
			ProductBean product = recommendProducts.get(rightIdx);
			ImageView logoView = holder.imgLogo2;
			ApiClient.loadImage(logoView.getWidth(),logoView.getHeight(), logoView, ScaleType.FIT_XY, product.getProductIcon());
			// 自营
			if (product.getSelfSupport() == 2) {
				SpannableString spannableString = new SpannableString("  "
						+ product.getProductName());
				ImageSpan imgSpan = new ImageSpan(context, R.drawable.ziying,
						ImageSpan.ALIGN_BOTTOM);
				spannableString
						.setSpan(imgSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.productName2.setText(spannableString);
			} else {
				holder.productName2.setText(product.getProductName());
			}

			holder.soldCount2.setText(product.getSellPoint());
			String price = CommonUtils.scalePrice(product.getSellPrice() + "");
			holder.price2.setText(context.getString(R.string.rmb) + price);
			if (product.getReturnKb() == 0) {
				holder.btn2.setVisibility(View.INVISIBLE);
			} else {
				holder.btn2.setVisibility(View.VISIBLE);
				holder.btn2.setText(CommonUtils.scalePrice(product.getReturnKb()
						+ "")
						+ context.getString(R.string.k_coin));
			}

			// Sends the product id as a String extra under "id", the same as the left slot.
			holder.layoutTab2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, GoodsInfoActivity.class);
					intent.putExtra("id", product.getProductId() + "");
					context.startActivity(intent);
				}
			});
		} else {
			holder.layoutTab2.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Views of a shop row; the nested list's adapter is reached through shopListView.getAdapter().
	 */
	class ShopHolder {
		LinearLayout layoutShop;
		CheckBox checkBox;
		ImageView imgShopIcon;
		TextView tvShopName;
		MultiListView shopListView;
	}

	/**
	 * Views of the single invalid-SKU row.
	 */
	class InvalidHolder {
		private TextView tvInvalidCount;
		private MultiListView invalidListView;
		private TextView tvClearInvalid;
	}

	/**
	 * Views for the left (1) and right (2) slots of a recommendation row.
	 */
	class ProductRowHolder {
		private LinearLayout layoutTab1, layoutTab2;
		private ImageView imgLogo1, imgLogo2;
		private TextView productName1, productName2, soldCount1, soldCount2,
				price1, price2, btn1, btn2;
		private RelativeLayout layoutLogo1, layoutLogo2;
	}

}
