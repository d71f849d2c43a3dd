/*
 * Drives the keyword search screens under Robolectric by clicking their views, checking which
 * activity each click starts and with which extras, and reading the texts the result lists show.
 * Host supplies the shared steps: opening an Intent as an activity, idling, taking the next
 * started Intent and collecting a list's texts. Most tests chain the screens in one order: click,
 * take the Intent with Host.nextScreen, open it with Host.open, idle, then read the list. Tests
 * that begin on a result screen build its Intent by hand with the same extras the search screen
 * would put in it.
 */
package com.dordatra.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.dordatra.android.controller.custom.RefreshListView;
import com.dordatra.android.controller.custom.flowlayout.FlowTagLayout;
import com.dordatra.android.view.activity.GoodsSearchResultActivity;
import com.dordatra.android.view.activity.KeywordSearchActivity;
import com.dordatra.android.view.activity.NewMainActivity;
import com.dordatra.android.view.activity.SearchResultGoodsActivity;
import com.dordatra.android.view.activity.ShopHomeActivity;
import com.dordatra.android.view.adapter.SearchResultAdapter2;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Keyword search: the entry screen, the goods results and the search inside a shop.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {

    /**
     * JUnit applies this rule around every test method in the class, so each test runs against
     * whatever Host.shop() sets up.
     */
    @Rule
    public final TestRule shop = Host.shop();

    /**
     * Runs before every test, so each screen sees the same two location values.
     */
    @Before
    public void locateInBeijing() {
        Host.locate("北京市", "北京市");
    }

    @Test
    public void homeSearchShowsHotWordsAndFindsGoodsByKeyword() throws Exception {
        Activity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        Host.idle(1);
        // The search bar on the main screen must start the keyword screen rather than search by
        // itself.
        main.findViewById(R.id.tv_search).performClick();
        Intent entry = Host.nextScreen();
        assertEquals(KeywordSearchActivity.class.getName(), entry.getComponent().getClassName());

        Activity search = Host.open(entry);
        Host.idle(1);
        FlowTagLayout hotWords = (FlowTagLayout) search.findViewById(R.id.flow_hot_words);
        // The keyword screen shows exactly four hot-word tags after one idle.
        assertEquals(4, hotWords.getChildCount());
        EditText input = (EditText) search.findViewById(R.id.edit_keyword);
        assertEquals("搜索商品或店铺", input.getHint().toString());
        // The typed keyword must reach the results screen unchanged through the "keyword" extra.
        input.setText("坚果");
        search.findViewById(R.id.btn_search).performClick();
        Intent results = Host.nextScreen();
        assertEquals(GoodsSearchResultActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("坚果", results.getStringExtra("keyword"));

        Activity goods = Host.open(results);
        Host.idle(2);
        ListView list = (ListView) goods.findViewById(R.id.list_goods);
        // Host.texts joins the list's visible texts, so contains checks that a matching goods row
        // is shown.
        assertTrue(Host.texts(list).contains("每日坚果礼盒"));
    }

    @Test
    public void emptyKeywordIsRefusedAndAHotWordIsSearchedAtOnce() throws Exception {
        Activity search = Host.open(new Intent(RuntimeEnvironment.getApplication(), KeywordSearchActivity.class));
        Host.idle(1);
        // Pressing search with the input still empty must only show the toast.
        search.findViewById(R.id.btn_search).performClick();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity returns null when no activity was started, so the empty keyword
        // opens no screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        FlowTagLayout hotWords = (FlowTagLayout) search.findViewById(R.id.flow_hot_words);
        // Child 1 is the second tag; clicking it starts the results at once, with that tag's word
        // as the keyword and no press of the search button.
        hotWords.getChildAt(1).performClick();
        Intent results = Host.nextScreen();
        assertEquals(GoodsSearchResultActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("苹果", results.getStringExtra("keyword"));
    }

    @Test
    public void shopSearchListsTheShopsByName() throws Exception {
        Activity search = Host.open(new Intent(RuntimeEnvironment.getApplication(), KeywordSearchActivity.class));
        ((EditText) search.findViewById(R.id.edit_keyword)).setText("果园");
        // Choosing the shop option changes the target screen and sends matchType "1" instead of a
        // goods search.
        search.findViewById(R.id.rb_shop).performClick();
        search.findViewById(R.id.btn_search).performClick();
        Intent results = Host.nextScreen();
        assertEquals(SearchResultGoodsActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("1", results.getStringExtra("matchType"));

        Activity shops = Host.open(results);
        Host.idle(2);
        ListView list = (ListView) shops.findViewById(R.id.list_view);
        // Exactly one shop row matches the keyword, and it is the one named below.
        assertEquals(1, Host.rows(list));
        assertTrue(Host.texts(list).contains("果园直供店"));
    }

    @Test
    public void searchInsideAShopFindsOnlyItsGoods() throws Exception {
        // The shop id goes in as "id" and must come out on the search screen's Intent as "shopId".
        Activity shop = Host.open(new Intent(RuntimeEnvironment.getApplication(), ShopHomeActivity.class).putExtra("id", 2));
        Host.idle(1);
        shop.findViewById(R.id.tv_search).performClick();
        Intent entry = Host.nextScreen();
        // getIntExtra defaults to 0, so a missing "shopId" fails here instead of passing silently.
        assertEquals(2, entry.getIntExtra("shopId", 0));
        Activity search = Host.open(entry);
        // Inside a shop the goods/shop choice is hidden, since the search is fixed to that shop's
        // goods.
        assertEquals(View.GONE, search.findViewById(R.id.rg_match_type).getVisibility());
        ((EditText) search.findViewById(R.id.edit_keyword)).setText("果");
        search.findViewById(R.id.btn_search).performClick();
        Intent results = Host.nextScreen();
        assertEquals(SearchResultGoodsActivity.class.getName(), results.getComponent().getClassName());

        Activity goods = Host.open(results);
        Host.idle(2);
        String shown = Host.texts(goods.findViewById(R.id.list_view));
        assertTrue(shown.contains("烟台红富士苹果"));
        // Both names contain the keyword, so the nut gift box being absent shows the results are
        // limited to shop 2.
        assertFalse(shown.contains("每日坚果礼盒"));
    }

    @Test
    public void aGoodsSearchWithNoMatchHidesTheSortBarAndRecommends() throws Exception {
        // matchType "2" with a keyword no goods holds drives the no-match branch of this screen.
        Activity goods = Host.open(new Intent(RuntimeEnvironment.getApplication(), SearchResultGoodsActivity.class)
                .putExtra("keyword", "不存在的商品").putExtra("matchType", "2"));
        Host.idle(3);
        // With no match, the search_view bar is hidden and the list shows the recommendation
        // header and recommended goods instead.
        assertEquals(View.GONE, goods.findViewById(R.id.search_view).getVisibility());
        String shown = Host.texts(goods.findViewById(R.id.list_view));
        assertTrue(shown.contains("为你推荐"));
        assertTrue(shown.contains("快充数据线"));
    }

    @Test
    public void goodsResultsFilterSortAndSwitchToAList() throws Exception {
        Activity goods = Host.open(new Intent(RuntimeEnvironment.getApplication(), GoodsSearchResultActivity.class)
                .putExtra("keyword", "果").putExtra("keyType", "2"));
        Host.idle(2);
        // Switches the results to the single-column list before sorting, so the rows are read from
        // list_goods.
        goods.findViewById(R.id.img_list_type).performClick();
        goods.findViewById(R.id.tv_price).performClick();
        Host.idle(2);
        ListView list = (ListView) goods.findViewById(R.id.list_goods);
        String byPrice = Host.texts(list);
        // The >= 0 guard is needed because indexOf returns -1 for a missing name, which would also
        // count as coming first.
        assertTrue(byPrice.indexOf("每日坚果礼盒") >= 0 && byPrice.indexOf("每日坚果礼盒") < byPrice.indexOf("赣南脐橙"));
        // A second click on price reverses the order, so the apple now comes before the orange.
        goods.findViewById(R.id.tv_price).performClick();
        Host.idle(2);
        String cheapFirst = Host.texts(list);
        assertTrue(cheapFirst.indexOf("烟台红富士苹果") >= 0 && cheapFirst.indexOf("烟台红富士苹果") < cheapFirst.indexOf("赣南脐橙"));

        // no K-coin exchange goods hold the keyword: recommendations follow the notice
        goods.findViewById(R.id.tv_consume_goods).performClick();
        Host.idle(3);
        assertTrue(Host.texts(list).contains("没有找到相关商品"));
    }

    @Test
    public void noMatchingGoodsShowRecommendationsAndTheActivityTabItsCampaigns() throws Exception {
        Activity goods = Host.open(new Intent(RuntimeEnvironment.getApplication(), GoodsSearchResultActivity.class)
                .putExtra("keyword", "助力"));
        Host.idle(3);
        String shown = Host.texts(goods.findViewById(R.id.list_goods));
        assertTrue(shown.contains("没有找到相关商品"));
        assertTrue(shown.contains("每日坚果礼盒"));

        goods.findViewById(R.id.layout_activity).performClick();
        Host.idle(2);
        ListView activities = (ListView) goods.findViewById(R.id.list_activity);
        // ListView wraps its adapter in HeaderViewListAdapter once headers or footers are added,
        // so the search adapter is unwrapped to count its data rows: one campaign here.
        assertEquals(1, ((SearchResultAdapter2) ((HeaderViewListAdapter) activities.getAdapter()).getWrappedAdapter()).getDataSize());
    }

    @Test
    public void aNewKeywordWithGoodsAfterRecommendationsLoadsItsNextGoodsPage() throws Exception {
        // A page size of 2 makes the three matching goods span two pages.
        Host.startShop(seed -> seed.getJSONObject("settings").put("pageSize", 2));
        Activity goods = Host.open(new Intent(RuntimeEnvironment.getApplication(), GoodsSearchResultActivity.class)
                .putExtra("keyword", "助力"));
        Host.idle(3);
        goods.findViewById(R.id.img_search).performClick();
        // Hands the results screen the reply the keyword screen would give, as if the user
        // searched again with the new keyword.
        shadowOf(goods).receiveResult(Host.nextScreen(), Activity.RESULT_OK, new Intent().putExtra("keyword", "果"));
        Host.idle(2);
        RefreshListView list = goods.findViewById(R.id.list_goods);
        // An idle scroll state is what makes the list ask for its next page; with two rows a page,
        // all three names appear only once page 2 has been loaded.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Host.idle(2);
        String shown = Host.texts(list);
        assertTrue(shown.contains("每日坚果礼盒") && shown.contains("烟台红富士苹果") && shown.contains("赣南脐橙"));
    }

    @Test
    public void aNewKeywordFromTheResultsSearchesAgain() throws Exception {
        Activity goods = Host.open(new Intent(RuntimeEnvironment.getApplication(), GoodsSearchResultActivity.class)
                .putExtra("keyword", "坚果"));
        Host.idle(2);
        goods.findViewById(R.id.img_search).performClick();
        Intent entry = Host.nextScreen();
        // The "result" flag makes the keyword screen return its keyword to the caller instead of
        // starting a new results screen.
        assertTrue(entry.getBooleanExtra("result", false));
        Activity search = Host.open(entry);
        // The current keyword is passed back in, so the input starts filled with it.
        assertEquals("坚果", ((EditText) search.findViewById(R.id.edit_keyword)).getText().toString());
        ((EditText) search.findViewById(R.id.edit_keyword)).setText("T恤");
        search.findViewById(R.id.btn_search).performClick();
        // In result mode the search press finishes the screen rather than starting another.
        assertTrue(search.isFinishing());
        // Feeds the finished screen's own result code and Intent back, just as the system would on
        // returning.
        shadowOf(goods).receiveResult(entry, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        Host.idle(2);
        String shown = Host.texts(goods.findViewById(R.id.list_goods));
        assertTrue(shown.contains("纯棉圆领T恤"));
        assertFalse(shown.contains("每日坚果礼盒"));
    }

}
