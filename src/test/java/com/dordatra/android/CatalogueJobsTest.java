/*
 * Drives the catalogue screens under Robolectric against the shop rule, at one fixed screen size.
 * The screens covered are the category tab, a category's goods, a shop group's list, a shop's home
 * with its sorting, category dialog and collect button, and the K-coin exchange list. Each test
 * opens a screen, calls Host.idle between each action and its checks, and then reads either the
 * texts shown or the Intent of the next screen started. Screens reached by a link are opened by
 * hand from that captured Intent. The goodsNames helper reads only the product-name views of a
 * shop's rows.
 */
package com.dordatra.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dordatra.android.controller.custom.LinkNavigator;
import com.dordatra.android.model.entity.HomePageBean;
import com.dordatra.android.view.activity.ExchangeActivity;
import com.dordatra.android.view.activity.GoodsInfoActivity;
import com.dordatra.android.view.activity.NewMainActivity;
import com.dordatra.android.view.activity.SecKillActivity;
import com.dordatra.android.view.activity.ShopHomeActivity;
import com.dordatra.android.view.activity.shop.ShopListActivity;
import com.dordatra.android.view.adapter.ProductAdapter;
import com.dordatra.android.view.adapter.ProductAdapter2;
import com.dordatra.android.view.fragment.NavCategoryFragment;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import shopserver.ShopServer;

/**
 * The catalogue: categories and their product lists, the shops of a group, a shop's home and the
 * K-coin exchange list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class CatalogueJobsTest {

    /**
     * JUnit applies a rule only through a public field, so the shop rule wraps every test in this
     * class.
     */
    @Rule
    public final TestRule shop = Host.shop();

    /**
     * Runs before every test and gives Host.locate the same value for both arguments, so each
     * screen starts from one fixed location.
     */
    @Before
    public void locateInBeijing() {
        Host.locate("北京市", "北京市");
    }

    @Test
    public void categoryTabOpensTheGoodsOfASubCategory() throws Exception {
        // Robolectric's setup() takes the activity through create, start, resume and visible, so
        // its views exist before the click.
        Activity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        Host.idle(1);
        main.findViewById(R.id.tv_category).performClick();
        Host.idle(2);
        View category = Host.fragmentView(main, NavCategoryFragment.class);
        // The first-level list must hold exactly three rows, the count the shop rule's data gives.
        assertEquals(3, Host.rows((ListView) category.findViewById(R.id.list_first)));
        // The test expects picking this second-level entry to start SecKillActivity with
        // categoryId "102".
        Host.clickText(category.findViewById(R.id.list_second), "新鲜水果");
        Intent list = Host.nextScreen();
        assertEquals(SecKillActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("102", list.getStringExtra("categoryId"));

        // Robolectric only records a started Intent and does not create the activity it names, so
        // the test opens that Intent itself.
        Activity goods = Host.open(list);
        Host.idle(2);
        String shown = Host.texts(goods.findViewById(R.id.kill_list));
        // The goods of category 102 must appear, and an item from another category must not.
        assertTrue(shown.contains("烟台红富士苹果"));
        assertFalse(shown.contains("每日坚果礼盒"));
    }

    @Test
    public void categoryGoodsSortByPriceAndSwitchBetweenGridAndList() throws Exception {
        // Opened directly with both extras, so this test does not depend on the category tab.
        Activity goods = Host.open(new Intent(RuntimeEnvironment.getApplication(), SecKillActivity.class)
                .putExtra("categoryId", "101").putExtra("category", "休闲零食"));
        Host.idle(2);
        ListView list = (ListView) goods.findViewById(R.id.kill_list);
        // The list has header views, so its adapter is a HeaderViewListAdapter and the test
        // unwraps it to check which product adapter is in use.
        assertTrue(((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() instanceof ProductAdapter2);
        goods.findViewById(R.id.layout_price).performClick();
        Host.idle(2);
        goods.findViewById(R.id.img_list_type).performClick();
        Host.idle(1);
        assertTrue(((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() instanceof ProductAdapter);
        String cheapFirst = Host.texts(list);
        // Checks the index for two reasons: indexOf gives -1 for a missing name, so ">= 0" proves
        // the biscuits are shown, and "<" fails if the nut box is absent (-1) or comes first.
        assertTrue(cheapFirst.indexOf("海盐苏打饼干") >= 0 && cheapFirst.indexOf("海盐苏打饼干") < cheapFirst.indexOf("每日坚果礼盒"));
    }

    @Test
    public void anEmptyCategoryHidesTheSortBarAndRecommends() throws Exception {
        // Category 302 is expected to have no goods.
        Activity goods = Host.open(new Intent(RuntimeEnvironment.getApplication(), SecKillActivity.class)
                .putExtra("categoryId", "302").putExtra("category", "生活电器"));
        Host.idle(3);
        // The bar named search_view must be GONE, and the recommended item must still fill the
        // same list.
        assertEquals(View.GONE, goods.findViewById(R.id.search_view).getVisibility());
        assertTrue(Host.texts(goods.findViewById(R.id.kill_list)).contains("每日坚果礼盒"));
    }

    @Test
    public void shopGroupLinkListsItsShopsAndOneOpensItsHome() throws Exception {
        Activity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        // Gson builds a HomePageBean with linkType 7 and detailId 1, a link the test expects to
        // open the shop group list.
        new LinkNavigator(main).openHomeLink(new Gson().fromJson("{\"linkType\":7,\"detailId\":1}", HomePageBean.class));
        Intent group = Host.nextScreen();
        assertEquals(ShopListActivity.class.getName(), group.getComponent().getClassName());
        Activity shops = Host.open(group);
        Host.idle(2);
        ListView list = (ListView) shops.findViewById(R.id.list_view);
        // The group must hold exactly two shops.
        assertEquals(2, Host.rows(list));
        Host.clickText(list, "果园直供店");
        Intent home = Host.nextScreen();
        assertEquals(ShopHomeActivity.class.getName(), home.getComponent().getClassName());

        Activity shop = Host.open(home);
        Host.idle(2);
        String shown = Host.texts(shop.findViewById(R.id.list_view));
        assertTrue(shown.contains("果园直供店"));
        assertTrue(shown.contains("赣南脐橙"));
        assertFalse(shown.contains("每日坚果礼盒"));
    }

    @Test
    public void shopGoodsSortByPriceAndNarrowByCategory() throws Exception {
        Activity shop = Host.open(new Intent(RuntimeEnvironment.getApplication(), ShopHomeActivity.class).putExtra("id", 1));
        Host.idle(2);
        ListView list = (ListView) shop.findViewById(R.id.list_view);
        // The sort bar lives inside the list, so it is found as the parent of tv_default and its
        // buttons are looked up from it.
        View sortBar = (View) list.findViewById(R.id.tv_default).getParent();
        sortBar.findViewById(R.id.tv_price).performClick();
        Host.idle(2);
        // Reads only the goods names, so the order check ignores the other text in the list.
        String cheapFirst = goodsNames(list);
        assertTrue(cheapFirst.indexOf("海盐苏打饼干") >= 0 && cheapFirst.indexOf("海盐苏打饼干") < cheapFirst.indexOf("每日坚果礼盒"));

        sortBar.findViewById(R.id.tv_category).performClick();
        Host.idle(1);
        // ShadowDialog.getLatestDialog returns the dialog shown most recently, here the category
        // picker.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Picking a category must narrow the list to it: the cable shows and the nut box does not.
        Host.clickText(dialog.findViewById(R.id.list_view), "数码小电");
        Host.idle(2);
        String goods = goodsNames(list);
        assertTrue(goods.contains("快充数据线"));
        assertFalse(goods.contains("每日坚果礼盒"));
    }

    @Test
    public void signedInUserCollectsAShopAndCancelsIt() throws Exception {
        // The returned userId lets the test read the favourites straight from ShopServer rather
        // than from the screen.
        String userId = Host.signIn("13900000011").getString("userId");
        Activity shop = Host.open(new Intent(RuntimeEnvironment.getApplication(), ShopHomeActivity.class).putExtra("id", 3));
        Host.idle(2);
        ListView list = (ListView) shop.findViewById(R.id.list_view);
        // Clicking the label collects shop 3. Clicking its changed label, "已收藏", then cancels it,
        // and the label must go back to "收藏".
        Host.clickText(list, "收藏");
        Host.idle(1);
        assertTrue(ShopServer.favouriteShops(userId).contains(3));
        Host.clickText(list, "已收藏");
        Host.idle(1);
        assertFalse(ShopServer.favouriteShops(userId).contains(3));
        assertTrue(Host.texts(list).contains("收藏"));
    }

    @Test
    public void collectingAShopSignedOutIsRefusedAsALoginError() throws Exception {
        // No signIn here, so the user is signed out.
        Activity shop = Host.open(new Intent(RuntimeEnvironment.getApplication(), ShopHomeActivity.class).putExtra("id", 3));
        Host.idle(2);
        ListView list = (ListView) shop.findViewById(R.id.list_view);
        Host.clickText(list, "收藏");
        Host.idle(1);
        TextView collect = (TextView) list.findViewById(R.id.tv_collection);
        // The label must stay unchanged and clickable. An Intent with the action
        // "login_error_action" must be among the application's recorded broadcasts.
        assertEquals("收藏", collect.getText().toString());
        assertTrue(collect.isClickable());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(intent -> "login_error_action".equals(intent.getAction())));
    }

    @Test
    public void exchangeLinkListsTheKCoinGoods() throws Exception {
        Activity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        // originalPage holds three parts joined by "|": the activity class name, "exchange" and a
        // title. The test expects that title, "K币兑换", to show in tv_title.
        new LinkNavigator(main).openHomeLink(new Gson().fromJson("{\"linkType\":6,\"originalPage\":\""
                + ExchangeActivity.class.getName() + "|exchange|K币兑换\"}", HomePageBean.class));
        Intent link = Host.nextScreen();
        assertEquals(ExchangeActivity.class.getName(), link.getComponent().getClassName());
        Activity exchange = Host.open(link);
        Host.idle(2);
        assertEquals("K币兑换", Host.texts(exchange.findViewById(R.id.tv_title)).trim());
        // The right side of the bar must open a dialog whose views contain "兑换说明".
        exchange.findViewById(R.id.layout_bar_right).performClick();
        assertTrue(Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("兑换说明"));
        ListView list = (ListView) exchange.findViewById(R.id.exchange_list);
        assertTrue(Host.texts(list).contains("50KB"));
        Host.clickText(list, "兑换专区：不锈钢保温杯");
        Intent detail = Host.nextScreen();
        assertEquals(GoodsInfoActivity.class.getName(), detail.getComponent().getClassName());
        // The id extra is read as a String, so it is compared with "8" and not with a number.
        assertEquals("8", detail.getStringExtra("id"));
    }

    @Test
    public void exchangeWithoutAReplyShowsNoGoods() throws Exception {
        // The shop is stopped before the screen opens, so the list must fall back to the "暂无商品"
        // text.
        Host.stopShop();
        Activity exchange = Host.open(new Intent(RuntimeEnvironment.getApplication(), ExchangeActivity.class));
        Host.idle(2);
        assertTrue(Host.texts(exchange.findViewById(R.id.exchange_list)).contains("暂无商品"));
    }

    /** The names in the goods rows of a shop's home, below its recommendations. */
    private static String goodsNames(ListView list) {
        // getChildCount counts only the row views in place, not every adapter item, so only rows
        // that have views are read.
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            // A row may hold two products. Rows lacking either name view are skipped by the null
            // check, and the names are appended with no separator, which is enough for contains
            // and indexOf.
            for (int id : new int[]{R.id.tv_product_name1, R.id.tv_product_name2}) {
                View name = list.getChildAt(i).findViewById(id);
                if (name != null) {
                    names.append(Host.texts(name));
                }
            }
        }
        return names.toString();
    }
}
