/*
 * Shows goods matching a keyword from the launching Intent, plus a second tab of activity results.
 * Results arriving through onCommodities fill the activity tab, and results arriving through
 * onCommoditiesPage fill the goods list. Goods reload from page 1 whenever the category, price
 * sort or keyword changes, and each paged callback advances its own page counter only when a
 * non-empty page arrives. When the first goods page is empty and no recommendations are held, a
 * SearchPresenter request fills the same adapters with recommendation items through
 * onCommoditiesLoaded, paged by searchPage. The grid or list layout is kept in SharedPrefs, and
 * scrolling the goods list slides the title bar away or back.
 */
package com.dordatra.android.view.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dordatra.android.R;
import com.dordatra.android.presenter.CommodityPresenter;
import com.dordatra.android.presenter.CommodityPresenterImpl;
import com.dordatra.android.presenter.SearchPresenter;
import com.dordatra.android.storage.SharedPrefs;
import com.dordatra.android.utils.CommonUtils;
import com.dordatra.android.controller.activity.BaseActivity;
import com.dordatra.android.controller.custom.RefreshListView;
import com.dordatra.android.model.entity.SolrCommodity;
import com.dordatra.android.view.adapter.SearchGoodsAdapter;
import com.dordatra.android.view.adapter.SearchResultAdapter;
import com.dordatra.android.view.adapter.SearchResultAdapter2;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * Implements both view interfaces, so one instance receives results for the goods, activity and
 * recommendation lists. Views register the activity itself as their click listener, and onClick
 * overrides the BaseActivity method.
 */
public class GoodsSearchResultActivity extends BaseActivity implements SolrCommodityView, SearchResultView {

    private LinearLayout titleLayout;
    private PopupWindow typePopup;
    private TextView allGoodsText;
    /**
     * Milliseconds timestamp of the last category-popup dismissal, written by the popup's dismiss
     * listener.
     */
    private long lastDismissTime;
    /**
     * Pixel height of the title bar (45dp), set in initData. Both title animations use it as the
     * slide distance.
     */
    private int titleHeight;
    private CommodityPresenter presenter;
    private TextView goodsTab;
    private View goodsLine;
    private TextView activityTab;
    private View activityLine;
    private TextView priceText;
    private ImageView listTypeImage;
    private TextView earnGoodsText;
    private TextView consumeGoodsText;
    private RefreshListView goodsList;
    private RefreshListView activityList;
    private SearchResultAdapter listAdapter;
    private SearchGoodsAdapter gridAdapter;
    private SearchResultAdapter2 activityAdapter;
    /**
     * Passed only to the goods search, never to the activity search. It comes from the launching
     * Intent or from the keyword screen's result.
     */
    private String keyType;

    /**
     * The four icons are loaded through the skin resources in initData and given bounds there,
     * because setCompoundDrawables draws them with whatever bounds they already hold.
     */
    private Drawable priceIcon;
    private Drawable priceUpIcon;
    private Drawable priceDownIcon;
    private Drawable checkIcon;
    private int colorPrimary;
    private int colorTextPrimary;
    /**
     * These two values are the only ones written under KEY_LIST_TYPE, and initViews compares the
     * stored value against the grid value.
     */
    private final String LIST_VIEW_TYPE = "list";
    private final String GRID_VIEW_TYPE = "grid";
    private final String KEY_LIST_TYPE = "search_list_type;";

    /**
     * The earn button sets 1, the consume button sets 2, and a new keyword from the search screen
     * sets 0. loadGoods combines it with priceSort to pick the sort code sent to the server.
     */
    private int categoryType = 1;
    private int priceSort = 0; // 0=默认 1、2=按价格排序
    /**
     * 当前获取的商品分页数
     */
    private int goodsPage = 1;
    private String keyword;
    /**
     * 0=网格 1=列表
     */
    private int viewType = 0;
    /**
     * Next activity-tab page to request. onCommodities advances it only on a non-empty result, so
     * an empty page is asked for again on the next load-more.
     */
    private int activityPage = 1;
    /**
     * Next recommendation page to request. It is 1 while goods results are showing and moves past
     * 1 once recommendations arrive.
     */
    private int searchPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_search_result);
        // The presenter is created before initData, because initData's refreshGoods call sends the
        // first request through it.
        presenter = new CommodityPresenterImpl(this, this);
        // Views must be bound before initData, which switches tabs and starts the first refresh on
        // them.
        initViews();
        initData();
    }

    private void initViews() {
        titleLayout = (LinearLayout) findViewById(R.id.layout_title);
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.img_search).setOnClickListener(this);
        View goodsTabLayout = findViewById(R.id.layout_goods);
        goodsTabLayout.setOnClickListener(this);
        goodsTab = (TextView) findViewById(R.id.tv_goods);
        goodsLine = findViewById(R.id.line_goods);
        View activityTabLayout = findViewById(R.id.layout_activity);
        activityTabLayout.setOnClickListener(this);
        activityTab = (TextView) findViewById(R.id.tv_activity);
        activityLine = findViewById(R.id.line_activity);
        earnGoodsText = (TextView) findViewById(R.id.tv_earn_goods);
        earnGoodsText.setOnClickListener(this);
        consumeGoodsText = (TextView) findViewById(R.id.tv_consume_goods);
        consumeGoodsText.setOnClickListener(this);
        priceText = (TextView) findViewById(R.id.tv_price);
        priceText.setOnClickListener(this);
        listTypeImage = (ImageView) findViewById(R.id.img_list_type);
        listTypeImage.setOnClickListener(this);

        goodsList = (RefreshListView) findViewById(R.id.list_goods);
        goodsList.setPullMode(true, true);
        goodsList.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting this first means a pull-to-refresh after recommendations have loaded
                // goes back to loading keyword goods.
                searchPage = 1;
                refreshGoods();
            }

            @Override
            public void onLoadMore() {
                // Once a non-empty recommendation page has arrived, searchPage is past 1, so
                // further load-more pages the recommendation list instead of the keyword results.
                // A pull-to-refresh or a non-empty first page of goods sets it back to 1.
                if (searchPage != 1) {
                    loadSearchResults();
                } else {
                    loadGoods();
                }
            }
        });
        listAdapter = new SearchResultAdapter(this);
        gridAdapter = new SearchGoodsAdapter(this);
        // A missing or empty preference falls back to the grid layout.
        String listType = SharedPrefs.getInstance().getString(this, KEY_LIST_TYPE);
        if (TextUtils.isEmpty(listType)) {
            listType = GRID_VIEW_TYPE;
        }
        // Any stored value other than the grid value selects the list adapter and the icon that
        // switches back to grid.
        if (listType.equals(GRID_VIEW_TYPE)) {
            viewType = 0;
            goodsList.setAdapter(gridAdapter);
            listTypeImage.setImageResource(R.drawable.lb);
        } else {
            viewType = 1;
            goodsList.setAdapter(listAdapter);
            listTypeImage.setImageResource(R.drawable.jz);
        }

        activityList = (RefreshListView) findViewById(R.id.list_activity);
        activityAdapter = new SearchResultAdapter2(this);
        activityList.setPullMode(true, true);
        activityList.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Starting again from page 1 makes onCommodities replace the adapter data instead
                // of appending to it.
                activityPage = 1;
                loadActivities();
            }

            @Override
            public void onLoadMore() {
                loadActivities();
            }
        });
        activityList.setAdapter(activityAdapter);

        // Vertical drags on the goods list drive hideTitle and showTitle through this listener.
        goodsList.setTouchMoveListener(new TitleScrollListener());
    }

    /**
     * Direction 1 hides the title and any other direction shows it. The return value reports
     * whether an animation was started.
     */
    class TitleScrollListener implements RefreshListView.OnTouchMoveListener {

        @Override
        public boolean onTouchMove(int direction) {
            if (direction == 1) {
                return hideTitle();
            } else {
                return showTitle();
            }
        }
    }

    /**
     * Returns false when the title is already hidden, which shows as a negative top margin.
     * Otherwise it switches the window to full screen and animates the top margin from 0 to
     * -titleHeight over 200 ms.
     */
    private boolean hideTitle() {
        final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) titleLayout.getLayoutParams();
        Log.d("OnListViewTouchListener", "hiddenTitle topMargin:" + params.topMargin);
        if (params.topMargin < 0) {
            return false;
        }
        // FLAG_FULLSCREEN hides the status bar. FLAG_LAYOUT_NO_LIMITS lets the content use the
        // space the status bar frees as the title slides away.
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attributes);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // With titleHeight 135 px (45dp at density 3), interpolatedTime 0.5 gives a top
                // margin of -67, and 1.0 gives -135, fully off screen.
                params.topMargin = (int) (interpolatedTime * titleHeight * -1);
                titleLayout.setLayoutParams(params);
            }
        };
        animation.setDuration(200);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Once the slide finishes, a fresh TitleScrollListener is attached to the goods
                // list.
                goodsList.setTouchMoveListener(new TitleScrollListener());
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        titleLayout.startAnimation(animation);
        return true;
    }

    /**
     * Returns false only when the top margin is exactly 0, so a partly hidden title can still be
     * brought back. The animation reverses hideTitle and also restores the non-full-screen window.
     */
    private boolean showTitle() {
        final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) titleLayout.getLayoutParams();
        Log.d("OnListViewTouchListener", "showTitle topMargin:" + params.topMargin);
        if (params.topMargin == 0) {
            return false;
        }
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attributes);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // With titleHeight 135, interpolatedTime 0 gives -135, 0.5 gives -67, and 1.0
                // gives 0, where the title is fully visible.
                params.topMargin = (int) ((interpolatedTime - 1) * titleHeight);
                titleLayout.setLayoutParams(params);
            }
        };
        animation.setDuration(200);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                goodsList.setTouchMoveListener(new TitleScrollListener());
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        titleLayout.startAnimation(animation);
        return true;
    }

    private void initData() {
        // getStringExtra yields null when the extra is absent, and a null keyword is passed on to
        // both searches unchanged.
        keyword = getIntent().getStringExtra("keyword");
        keyType = getIntent().getStringExtra("keyType");
        titleHeight = CommonUtils.dpToPx(45.0F, this);
        // Starts on the goods tab with the activity list hidden. Activities are not requested
        // until that tab is opened.
        showGoodsTab();

        priceIcon = SkinCompatResources.getInstance().getDrawable(R.drawable.price);
        priceIcon.setBounds(0, 0, priceIcon.getIntrinsicWidth(), priceIcon.getIntrinsicHeight());
        priceUpIcon = SkinCompatResources.getInstance().getDrawable(R.drawable.price1);
        priceUpIcon.setBounds(0, 0, priceUpIcon.getIntrinsicWidth(), priceUpIcon.getIntrinsicHeight());
        priceDownIcon = SkinCompatResources.getInstance().getDrawable(R.drawable.price2);
        priceDownIcon.setBounds(0, 0, priceDownIcon.getIntrinsicWidth(), priceDownIcon.getIntrinsicHeight());
        checkIcon = SkinCompatResources.getInstance().getDrawable(R.drawable.gou);
        checkIcon.setBounds(0, 0, checkIcon.getIntrinsicWidth(), checkIcon.getIntrinsicHeight());
        colorPrimary = SkinCompatResources.getInstance().getColor(R.color.color_primary);
        colorTextPrimary = SkinCompatResources.getInstance().getColor(R.color.color_text_primary);
        // First goods request, using categoryType 1 and priceSort 0, which gives sort code 3.
        refreshGoods();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_list_type:
                // Swaps the adapter on the same list and saves the choice, so the next launch
                // opens in this layout. Both adapters already hold the same goods, so no reload is
                // needed.
                if (viewType == 0) {
                    viewType = 1;
                    goodsList.setAdapter(listAdapter);
                    listTypeImage.setImageResource(R.drawable.jz);
                    SharedPrefs.getInstance().putString(this, KEY_LIST_TYPE, LIST_VIEW_TYPE);
                } else {
                    viewType = 0;
                    goodsList.setAdapter(gridAdapter);
                    listTypeImage.setImageResource(R.drawable.lb);
                    SharedPrefs.getInstance().putString(this, KEY_LIST_TYPE, GRID_VIEW_TYPE);
                }
                break;
            case R.id.img_search:
                Intent intent = new Intent(this, KeywordSearchActivity.class);
                intent.putExtra("result", true);
                intent.putExtra("keyword", keyword);
                // Request code 110 is matched in onActivityResult to apply the new keyword.
                startActivityForResult(intent, 110);
                break;
            case R.id.layout_goods:
                showGoodsTab();
                break;
            case R.id.layout_activity:
                showActivityTab();
                break;
            case R.id.tv_earn_goods:
                // Tapping the category that is already selected does nothing. Switching category
                // restyles both buttons and reloads from page 1.
                if (categoryType != 1) {
                    earnGoodsText.setBackgroundResource(R.drawable.bg_round_green_32);
                    earnGoodsText.setTextColor(getResources().getColor(R.color.white));
                    consumeGoodsText.setBackgroundResource(R.drawable.bg_round_gray_32);
                    consumeGoodsText.setTextColor(getResources().getColor(R.color.color_text_accent_dark));
                    categoryType = 1;
                    // 重置价格为默认
                    resetPriceState();
                    refreshGoods();
                }
                break;
            case R.id.tv_consume_goods:
                if (categoryType != 2) {
                    earnGoodsText.setBackgroundResource(R.drawable.bg_round_gray_32);
                    earnGoodsText.setTextColor(getResources().getColor(R.color.color_text_accent_dark));
                    consumeGoodsText.setBackgroundResource(R.drawable.bg_round_green_32);
                    consumeGoodsText.setTextColor(getResources().getColor(R.color.white));
                    categoryType = 2;
                    // 重置价格为默认
                    resetPriceState();
                    refreshGoods();
                }
                break;
            case R.id.tv_price:
                // Price taps alternate between 1 (up icon) and 2, starting from 1 whenever the
                // sort was 0. Only resetPriceState returns it to 0.
                if (priceSort != 1) {
                    priceSort = 1;
                    priceText.setTextColor(colorPrimary);
                    priceText.setCompoundDrawables(null, null, priceUpIcon, null);
                    // Each price change reloads from page 1, because loadGoods derives a different
                    // sort code from it.
                    refreshGoods();
                } else {
                    priceSort = 2;
                    priceText.setTextColor(colorPrimary);
                    priceText.setCompoundDrawables(null, null, priceIcon, null);
                    refreshGoods();
                }
                break;
        }
    }

    /**
     * 重置价格排序设置为默认值
     */
    private void resetPriceState() {
        // Called when the category changes and when a new keyword arrives. Both cases reload
        // goods, so the sort must not carry over.
        priceSort = 0;
        switch (categoryType) {
            default:
                priceText.setTextColor(colorTextPrimary);
                priceText.setCompoundDrawables(null, null, priceDownIcon, null);
                break;
        }
        // typePopup stays null until showCategoryPopup builds it, so this check also covers the
        // case where it was never created.
        if (typePopup != null && typePopup.isShowing()) {
            typePopup.dismiss();
        }
    }

    /**
     * Only the activity list's visibility changes here. The goods list's visibility is left as it
     * is.
     */
    private void showGoodsTab() {
        goodsTab.setTextColor(SkinCompatResources.getInstance().getColor(R.color.color_primary));
        goodsLine.setVisibility(View.VISIBLE);
        activityTab.setTextColor(SkinCompatResources.getInstance().getColor(R.color.color_text_accent));
        activityLine.setVisibility(View.INVISIBLE);
        activityList.setVisibility(View.GONE);
    }

    private void showActivityTab() {
        goodsTab.setTextColor(SkinCompatResources.getInstance().getColor(R.color.color_text_accent));
        goodsLine.setVisibility(View.INVISIBLE);
        activityTab.setTextColor(SkinCompatResources.getInstance().getColor(R.color.color_primary));
        activityLine.setVisibility(View.VISIBLE);
        activityList.setVisibility(View.VISIBLE);
        // Loads lazily on the first visit to the tab. It also retries whenever the adapter is
        // still empty, for example after an empty first result.
        if (activityAdapter.getDataSize() == 0) {
            loadActivities();
        }
    }

    private void loadActivities() {
        // The spinner is shown only for page 1. Later pages come from load-more, which has its own
        // indicator.
        if (activityPage == 1) {
            activityList.startRefreshing();
        }
        // Sends "1" in the seventh argument, where the goods search sends "0". No keyType or sort
        // is passed, and the page goes as a string.
        presenter.searchCommodities(keyword, null, null, null, null, null, "1", null, activityPage + "");
    }

    @Override
    public void onCommodities(List<SolrCommodity> commodityList) {
        if (activityPage == 1) {
            // Page 1 replaces the activity data and later pages append. Both calls receive the
            // list as delivered, even when it is null or empty.
            activityAdapter.setData(commodityList);
        } else {
            activityAdapter.addData(commodityList);
        }
        if (commodityList != null && commodityList.size() > 0) {
            activityPage++;
        }
        // Stops whichever indicator loadActivities or a pull gesture started.
        activityList.finishRefreshing();
    }

    /**
     * Builds a full-width popup once and reuses it. It reassigns earnGoodsText and
     * consumeGoodsText to the popup's views, then puts the check icon on the entry matching
     * categoryType.
     */
    private void showCategoryPopup() {
        if (typePopup == null) {
            typePopup = new PopupWindow(getResources().getDisplayMetrics().widthPixels, WindowManager.LayoutParams.WRAP_CONTENT);
            View contentView = LayoutInflater.from(this).inflate(R.layout.window_goods_type, null);
            typePopup.setContentView(contentView);
            typePopup.setOutsideTouchable(true);
            // A background drawable is set together with setOutsideTouchable so a tap outside the
            // popup dismisses it.
            typePopup.setBackgroundDrawable(new ColorDrawable());
            typePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    lastDismissTime = System.currentTimeMillis();
                }
            });
            allGoodsText = (TextView) contentView.findViewById(R.id.tv_all_goods);
            allGoodsText.setOnClickListener(this);
            earnGoodsText = (TextView) contentView.findViewById(R.id.tv_earn_goods);
            earnGoodsText.setOnClickListener(this);
            consumeGoodsText = (TextView) contentView.findViewById(R.id.tv_consume_goods);
            consumeGoodsText.setOnClickListener(this);
        }
        // A categoryType outside 0 to 2 leaves the check marks as they were.
        switch (categoryType) {
            case 0:
                allGoodsText.setCompoundDrawables(null, null, checkIcon, null);
                earnGoodsText.setCompoundDrawables(null, null, null, null);
                consumeGoodsText.setCompoundDrawables(null, null, null, null);
                break;
            case 1:
                allGoodsText.setCompoundDrawables(null, null, null, null);
                earnGoodsText.setCompoundDrawables(null, null, checkIcon, null);
                consumeGoodsText.setCompoundDrawables(null, null, null, null);
                break;
            case 2:
                allGoodsText.setCompoundDrawables(null, null, null, null);
                earnGoodsText.setCompoundDrawables(null, null, null, null);
                consumeGoodsText.setCompoundDrawables(null, null, checkIcon, null);
                break;
        }
    }

    /**
     * Scrolls to the top, shows the spinner and resets goodsPage to 1, so onCommoditiesPage
     * replaces both adapters instead of appending.
     */
    private void refreshGoods() {
        goodsList.setSelection(0);
        goodsList.startRefreshing();
        goodsPage = 1;
        loadGoods();
    }

    /**
     * Maps the category and price sort to a server sort code. For example, category 1 gives 9, 8
     * or 3 for priceSort 1, 2 or 0, and category 2 gives 11, 10 or 4. Category 0 gives 1, 2 or 0,
     * and any other category leaves 0.
     */
    private void loadGoods() {
        int sort = 0;
        switch (categoryType) {
            case 0:
                if (priceSort == 1) {
                    sort = 1;
                } else if (priceSort == 2) {
                    sort = 2;
                }
                break;
            case 1:
                if (priceSort == 1) {
                    sort = 9;
                } else if (priceSort == 2) {
                    sort = 8;
                } else {
                    sort = 3;
                }
                break;
            case 2:
                if (priceSort == 1) {
                    sort = 11;
                } else if (priceSort == 2) {
                    sort = 10;
                } else {
                    sort = 4;
                }
                break;
        }
        // Sends the keyword, keyType, "0" in the seventh argument, the sort code and goodsPage,
        // all as strings.
        presenter.searchCommodities(keyword, keyType, null, null, null, null, "0", sort + "", goodsPage + "");
    }

    /**
     * Hides the spinner, then fills the list and grid adapters together so switching layout never
     * needs a reload.
     */
    @Override
    public void onCommoditiesPage(List<SolrCommodity> list, int page) {
        goodsList.finishRefreshing();
        if (goodsPage == 1) {
            listAdapter.setItems(list, page);
            gridAdapter.replacePrimaryList(list, page);
            // An empty first page falls back to recommendations, but only when none are held yet.
            // This avoids refetching them after every empty refresh.
            if (list == null || list.size() == 0) {
                if (listAdapter.getRecommendCount() == 0) {
                    searchPage = 1;
                    // Restarts the spinner that was just finished, because a recommendation
                    // request is now pending.
                    goodsList.startRefreshing();
                    loadSearchResults();
                }
            } else {
                // A non-empty first page returns load-more to goods paging and hides the
                // empty-result headers shown for recommendations.
                searchPage = 1;
                listAdapter.setShowEmptyHeader(false);
                gridAdapter.setShowHeader(false);
            }
        } else {
            listAdapter.appendItems(list, page);
            gridAdapter.appendPrimaryList(list, page);
        }
        // The page advances only on a non-empty result, so load-more after an empty page requests
        // the same page again.
        if (list != null && list.size() > 0) {
            goodsPage++;
        }
    }

    /**
     * Creates a new SearchPresenter on each call. No keyword is passed, only searchPage and "1",
     * and results come back through onCommoditiesLoaded.
     */
    private void loadSearchResults() {
        new SearchPresenter(this, this).searchCommodities(null, null, searchPage + "", null, "1");
    }

    @Override
    public void onCommoditiesLoaded(List<SolrCommodity> list, int page) {
        goodsList.finishRefreshing();
        // Any recommendation result turns on the empty-result headers in both adapters, marking
        // the rows as recommendations rather than matches.
        listAdapter.setShowEmptyHeader(true);
        gridAdapter.setShowHeader(true);
        // searchPage 1 replaces the recommendations, and later pages append. Page 1 arrives either
        // after a refresh or after an empty first goods page.
        if (searchPage == 1) {
            listAdapter.setRecommendItems(list, page);
            gridAdapter.replaceSecondaryList(list);
        } else {
            listAdapter.appendRecommendItems(list, page);
            gridAdapter.appendSecondaryList(list);
        }
        // Advancing past 1 is also what makes onLoadMore page recommendations instead of goods.
        if (list != null && list.size() > 0) {
            searchPage++;
        }
    }

    /**
     * Acts only on RESULT_OK for request 110. It takes the keyword and keyType extras returned by
     * the search screen, switches to category 0, resets the price sort and reloads goods from page
     * 1.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 110) {
                keyword = data.getStringExtra("keyword");
                keyType = data.getStringExtra("keyType");
                categoryType = 0;
                resetPriceState();
                refreshGoods();
            }
        }
    }
}
