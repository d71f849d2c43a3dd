/*
 * Drives the product page, the cart and the collection screens under Robolectric by tapping real
 * views, after signing in through Host. State is set up through the app's own service classes
 * (CartServiceImpl, CollectionApiImpl, CreateOrderServiceImpl) and then read back with the same
 * services, so each test checks the screen and the server copy together. Replies arrive
 * asynchronously: until idles the main looper in 0.1 steps up to 200 times, and dialog() idles 0.5
 * before taking the latest dialog. The token and userId fields are filled by signIn and must be
 * set before any service helper runs.
 */
package com.dordatra.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dordatra.android.controller.activity.LoginActivity;
import com.dordatra.android.controller.custom.SideslipOutView;
import com.dordatra.android.model.api.AddressServiceImpl;
import com.dordatra.android.model.api.CartServiceImpl;
import com.dordatra.android.model.api.CollectionApiImpl;
import com.dordatra.android.model.api.CreateOrderServiceImpl;
import com.dordatra.android.model.entity.CartShopBean;
import com.dordatra.android.model.entity.SkuBean;
import com.dordatra.android.model.entity.UserAddress;
import com.dordatra.android.view.activity.GoodsInfoActivity;
import com.dordatra.android.view.activity.LargeImageActivity;
import com.dordatra.android.view.activity.MyCollectionActivity;
import com.dordatra.android.view.activity.NewMainActivity;
import com.dordatra.android.view.activity.ShoppingCarActivity;
import com.dordatra.android.view.activity.order.CreateOrderActivity;
import com.dordatra.android.view.activity.order.ExchangeSettleActivity;
import com.dordatra.android.Host.Reply;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Product detail (specs, cart, buy, exchange, collect, delivery), the cart and the collections,
 * each run from its opener against the shop stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductCartJobsTest {

    /**
     * Login token from the latest signIn; every service helper sends it, so a second signIn
     * switches the account that those helpers act for.
     */
    private String token;
    private String userId;

    /**
     * JUnit applies this rule around each test; tests that edit the seed data call Host.startShop
     * with a lambda first, before signing in.
     */
    @Rule
    public final TestRule shop = Host.shop();

    // ---------------------------------------------------------------- product detail

    @Test
    public void addToCartFromProductPage() throws Exception {
        // Signing in first makes the add-to-cart tap open the SKU dialog; logged out, the buy
        // button starts the login screen instead (see
        // buyingLoggedOutGoesToLoginThenTheNextTapOpensSpecs).
        signIn("13800138000");
        GoodsInfoActivity page = openGoods("5");
        page.findViewById(R.id.btn_add_car).performClick();
        Dialog sku = dialog();
        pickSpec(sku, 0, 0); // 白色
        pickSpec(sku, 1, 0); // M
        // One tap on plus takes the count from its starting 1 to the 2 asserted below.
        sku.findViewById(R.id.img_add).performClick();
        sku.findViewById(R.id.btn_confirm).performClick();
        // Waiting for the badge keeps serverCart from reading before the add has gone through.
        until(() -> page.findViewById(R.id.tv_car_count).getVisibility() == View.VISIBLE);

        // The cart holds only this line, so index 0 is the white M SKU, 501.
        JSONObject line = serverCart().getJSONObject(0);
        assertEquals(501, line.getInt("skuId"));
        assertEquals(2, line.getInt("num"));
        assertEquals("2", text(page, R.id.tv_car_count));
    }

    @Test
    public void addToCartBeyondStockIsRefused() throws Exception {
        signIn("13800138000");
        GoodsInfoActivity page = openGoods("1");
        page.findViewById(R.id.btn_add_car).performClick();
        Dialog sku = dialog();
        pickSpec(sku, 0, 0); // 750g, 50 in stock
        ((EditText) sku.findViewById(R.id.edt_count)).setText("60");
        // 60 is above the 50 in stock noted above, so confirming must be refused.
        sku.findViewById(R.id.btn_confirm).performClick();
        until(() -> "库存不足".equals(ShadowToast.getTextOfLatestToast()));

        // A refused add leaves the server cart empty and the badge hidden.
        assertEquals(0, serverCart().length());
        assertEquals(View.GONE, page.findViewById(R.id.tv_car_count).getVisibility());
    }

    @Test
    public void buyNowOpensOrderConfirmationWithTheChosenSku() throws Exception {
        signIn("13800138000");
        GoodsInfoActivity page = openGoods("1");
        page.findViewById(R.id.btn_buy_now).performClick();
        Dialog sku = dialog();
        // Confirming with no spec chosen only toasts; getNextStartedActivity returning null shows
        // that no screen was started.
        sku.findViewById(R.id.btn_confirm).performClick();
        assertEquals(page.getString(R.string.ple_select_spec), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        pickSpec(sku, 0, 1); // 1000g
        sku.findViewById(R.id.btn_confirm).performClick();
        // The order screen gets the chosen SKU as one shop with one line: shop 1, SKU 102 for
        // 1000g.
        Intent order = Host.nextScreen();
        assertEquals(CreateOrderActivity.class.getName(), order.getComponent().getClassName());
        ArrayList<CartShopBean> shops = order.getParcelableArrayListExtra("shopSkuList");
        assertEquals(1, shops.size());
        assertEquals(1, shops.get(0).getShopId());
        assertEquals(102, shops.get(0).getProductSkuBeans().get(0).getSkuId());
        UserAddress address = order.getParcelableExtra("address"); // the default one
        assertEquals("文三路 200 号 3 幢 501", address.getAddrDetail());
    }

    @Test
    public void buyNowRefusesAChoiceThatNoSkuHasAfterAnotherWasMatched() throws Exception {
        // Products index 4 is product 5 (zero-based); removing its SKU at index 3 leaves black
        // with M but not L.
        Host.startShop(seed -> seed.getJSONArray("products").getJSONObject(4).getJSONArray("skuBeans").remove(3)); // no 黑色 L
        signIn("13800138000");
        GoodsInfoActivity page = openGoods("5");
        page.findViewById(R.id.btn_buy_now).performClick();
        Dialog sku = dialog();
        pickSpec(sku, 0, 1); // 黑色
        pickSpec(sku, 1, 0); // M: SKU 503
        pickSpec(sku, 1, 1); // L: no SKU
        // Black and M matched SKU 503 first; after switching to L the earlier match must not be
        // used, so confirm toasts again and opens nothing.
        sku.findViewById(R.id.btn_confirm).performClick();
        assertEquals(page.getString(R.string.ple_select_spec), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void exchangeWithKbOpensExchangeSettlementOnlyWithEnoughKb() throws Exception {
        signIn("13900000031"); // a new account holds no KB
        GoodsInfoActivity poor = openGoods("8");
        // Product 8 is paid in KB; with too little KB the buy button shows kcoin_not_enough and is
        // disabled.
        assertEquals(poor.getString(R.string.kcoin_not_enough), text(poor, R.id.btn_buy_now));
        assertFalse(poor.findViewById(R.id.btn_buy_now).isEnabled());

        signIn("13800138000"); // 120 KB, the cup costs 50
        GoodsInfoActivity page = openGoods("8");
        assertEquals(page.getString(R.string.immediately_exchange), text(page, R.id.btn_buy_now));
        // Goods exchanged with KB cannot go to the cart, so add-to-cart is disabled even with
        // enough KB.
        assertFalse(page.findViewById(R.id.btn_add_car).isEnabled());
        page.findViewById(R.id.btn_buy_now).performClick();
        Dialog sku = dialog();
        pickSpec(sku, 0, 0);
        sku.findViewById(R.id.btn_confirm).performClick();
        Intent settle = Host.nextScreen();
        assertEquals(ExchangeSettleActivity.class.getName(), settle.getComponent().getClassName());
        // The settle screen gets the single SKU 801 and count 1, the count the dialog starts with.
        assertEquals(801, ((SkuBean) settle.getParcelableExtra("sku")).getSkuId());
        assertEquals(1, settle.getIntExtra("count", 0));
    }

    @Test
    public void collectThenCancel() throws Exception {
        signIn("13800138000");
        GoodsInfoActivity page = openGoods("3");
        // The same view toggles: the first tap collects, the second cancels, and tv_collection
        // switches between collected and collection.
        page.findViewById(R.id.img_collection).performClick();
        until(() -> page.getString(R.string.collected).equals(text(page, R.id.tv_collection)));
        // favourites("1") lists collected products, type "1" being the type passed for products in
        // collect below.
        assertEquals(3, favourites("1").getJSONObject(0).getInt("productId"));

        page.findViewById(R.id.img_collection).performClick();
        until(() -> page.getString(R.string.collection).equals(text(page, R.id.tv_collection)));
        assertEquals(0, favourites("1").length());
    }

    @Test
    public void deliveryCheckFollowsTheChosenAddress() throws Exception {
        signIn("13800138000");
        GoodsInfoActivity page = openGoods("3"); // apples are not sent to Xinjiang

        // The address picker lists the signed-in user's addresses; positions 1 and 0 pick the two
        // cities named in the comments.
        page.findViewById(R.id.layout_address).performClick();
        ListView addresses = (ListView) dialog().findViewById(R.id.list_view);
        shadowOf(addresses).performItemClick(1); // 乌鲁木齐
        // An address the product is not sent to turns the status to out_of_stock, shows the
        // no-stock note and disables buying.
        until(() -> page.getString(R.string.out_of_stock).equals(text(page, R.id.tv_stock_status)));
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_address_no_stock).getVisibility());
        assertFalse(page.findViewById(R.id.btn_buy_now).isEnabled());

        page.findViewById(R.id.layout_address).performClick();
        shadowOf((ListView) dialog().findViewById(R.id.list_view)).performItemClick(0); // 杭州
        until(() -> page.getString(R.string.spot_goods).equals(text(page, R.id.tv_stock_status)));
        assertTrue(page.findViewById(R.id.btn_buy_now).isEnabled());
    }

    @Test
    public void picturesOpenLargeAndServiceTagsExplain() throws Exception {
        // No signIn: the product page and its pictures load for a guest.
        GoodsInfoActivity page = openGoods("3");
        ViewGroup pager = (ViewGroup) page.findViewById(R.id.view_pager);
        // Tapping the second picture (index 1) opens the large viewer, which shows "2/2", its
        // position plus one over the two pictures.
        pager.getChildAt(1).performClick();
        Intent large = Host.nextScreen();
        assertEquals(LargeImageActivity.class.getName(), large.getComponent().getClassName());
        Activity viewer = Host.open(large);
        assertEquals("2/2", text(viewer, R.id.tv_page_number));

        // The service-tag row opens a dialog listing each tag; row 0 is the first tag of product
        // 3.
        page.findViewById(R.id.layout_tag).performClick();
        ListView tags = (ListView) dialog().findViewById(R.id.list_view);
        assertEquals("坏果包赔", ((TextView) tags.getChildAt(0).findViewById(R.id.tv_tag_name)).getText().toString());
    }

    @Test
    public void specPictureOpensLarge() throws Exception {
        signIn("13800138000");
        GoodsInfoActivity page = openGoods("7");
        page.findViewById(R.id.btn_add_car).performClick();
        Dialog sku = dialog();
        pickSpec(sku, 0, 1); // 2米
        // With 2米 chosen, the spec picture is that SKU's own image (702), passed as the only
        // picture at position 0.
        sku.findViewById(R.id.img_icon).performClick();
        Intent large = Host.nextScreen();
        assertEquals("images/goods/7-sku-702.png", large.getStringArrayExtra("pictures")[0]);
        assertEquals(0, large.getIntExtra("position", -1));
    }

    @Test
    public void buyingLoggedOutGoesToLoginThenTheNextTapOpensSpecs() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsInfoActivity.class);
        intent.putExtra("id", "1");
        // Built through a controller rather than Host.open so the test can pause and resume the
        // page around the login result.
        ActivityController<GoodsInfoActivity> controller = Robolectric.buildActivity(GoodsInfoActivity.class, intent).setup();
        GoodsInfoActivity page = controller.get();
        // The same loaded check as openGoods, without its empty-page branch, since product 1
        // exists.
        until(() -> page.findViewById(R.id.tv_address) != null && text(page, R.id.tv_address).length() > 0);
        page.findViewById(R.id.btn_buy_now).performClick();
        // Logged out, buy now starts LoginActivity for result with request code 9001 and shows no
        // SKU dialog.
        ShadowActivity.IntentForResult login = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(9001, login.requestCode);
        assertNull(ShadowDialog.getLatestDialog());

        // Pause, sign in, deliver RESULT_OK and resume, in the order a return from the login
        // screen takes.
        controller.pause();
        signIn("13800138000");
        shadowOf(page).receiveResult(login.intent, Activity.RESULT_OK, null);
        controller.resume();
        Host.idle(2);
        assertNull(ShadowDialog.getLatestDialog()); // request 9001 is not resumed: one more tap
        page.findViewById(R.id.btn_buy_now).performClick();
        assertTrue(dialog().isShowing());
    }

    @Test
    public void unknownProductShowsTheEmptyPage() throws Exception {
        // An id the server does not know shows layout_empty and hides the cart bar.
        GoodsInfoActivity page = openGoods("999");
        assertEquals(View.VISIBLE, page.findViewById(R.id.layout_empty).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.layout_car).getVisibility());
    }

    // ---------------------------------------------------------------- cart

    @Test
    public void cartTabListsByShopAndSettlesTheChecked() throws Exception {
        signIn("13800138000");
        // Three lines across products 1, 5 and 7, the last with two pieces, are put in through the
        // service before the main screen opens, so its first load already sees them.
        putInCart("101", "1");
        putInCart("501", "1");
        putInCart("701", "2");
        Host.locate("杭州市", "浙江省");
        NewMainActivity main = Host.open(new Intent(RuntimeEnvironment.getApplication(), NewMainActivity.class));
        main.findViewById(R.id.img_shopping_car).performClick();
        until(() -> cartRow(main, "快充数据线") != null);
        // The total of 187.8 covers every line, so all lines start checked.
        assertEquals("合计:¥187.8", text(main, R.id.tv_total_price));

        // With everything checked, the first select-all tap unchecks all, and settlement then
        // starts nothing.
        main.findViewById(R.id.checkbox_select_all).performClick(); // nothing checked: no order
        main.findViewById(R.id.btn_settlement).performClick();
        assertNull(shadowOf(main).getNextStartedActivityForResult());

        // The second tap checks all again; settlement starts CreateOrderActivity for result 211.
        main.findViewById(R.id.checkbox_select_all).performClick();
        main.findViewById(R.id.btn_settlement).performClick();
        ShadowActivity.IntentForResult order = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CreateOrderActivity.class.getName(), order.intent.getComponent().getClassName());
        assertEquals(211, order.requestCode);
        ArrayList<CartShopBean> shops = order.intent.getParcelableArrayListExtra("shopSkuList");
        // The three lines come from two shops, so the order gets two CartShopBean entries holding
        // three lines between them.
        assertEquals(2, shops.size());
        int lines = shops.get(0).getProductSkuBeans().size() + shops.get(1).getProductSkuBeans().size();
        assertEquals(3, lines);
    }

    @Test
    public void cartFromProductPageChangesACount() throws Exception {
        signIn("13800138000");
        putInCart("701", "1");
        GoodsInfoActivity page = openGoods("7");
        // The cart icon on the product page starts the cart screen, opened here from the started
        // intent.
        page.findViewById(R.id.layout_shopping_car).performClick();
        Activity cart = Host.open(Host.nextScreen());
        until(() -> cartRow(cart, "快充数据线") != null);
        cartRow(cart, "快充数据线").findViewById(R.id.img_add).performClick();
        // Two cables at 19.9 each give the 39.8 total.
        until(() -> "合计:¥39.8".equals(text(cart, R.id.tv_total_price)));
        assertEquals(2, serverCart().getJSONObject(0).getInt("num"));

        // Tapping the count opens a dialog to type it; tv_right confirms.
        cartRow(cart, "快充数据线").findViewById(R.id.edt_count).performClick();
        Dialog count = dialog();
        ((EditText) count.findViewById(R.id.edt_count)).setText("400"); // 300 in stock
        count.findViewById(R.id.tv_right).performClick();
        until(() -> "库存不足".equals(ShadowToast.getTextOfLatestToast()));
        // A refused count leaves 2 both on screen and on the server.
        assertEquals("2", ((TextView) cartRow(cart, "快充数据线").findViewById(R.id.edt_count)).getText().toString());
        assertEquals(2, serverCart().getJSONObject(0).getInt("num"));
    }

    @Test
    public void cartRowDeletesAndMovesToFavourites() throws Exception {
        signIn("13800138000");
        putInCart("501", "1");
        putInCart("701", "1");
        Activity cart = Host.open(new Intent(RuntimeEnvironment.getApplication(), ShoppingCarActivity.class));
        until(() -> cartRow(cart, "快充数据线") != null);
        // withText is searched inside the cable's row, so only that line's delete action is
        // tapped.
        withText(cartRow(cart, "快充数据线"), "删除").performClick();
        until(() -> cartRow(cart, "快充数据线") == null);
        assertEquals(cart.getString(R.string.deleted), ShadowToast.getTextOfLatestToast());
        assertEquals(1, serverCart().length());

        // Moving the T-shirt line to favourites removes it from the cart and collects product 5.
        withText(cartRow(cart, "纯棉圆领T恤"), "移入收藏").performClick();
        until(() -> cartRow(cart, "纯棉圆领T恤") == null);
        assertEquals(0, serverCart().length());
        assertEquals(5, favourites("1").getJSONObject(0).getInt("productId"));
    }

    @Test
    public void editModeDeletesTheCheckedAfterConfirming() throws Exception {
        signIn("13800138000");
        putInCart("101", "1");
        putInCart("701", "1");
        Activity cart = Host.open(new Intent(RuntimeEnvironment.getApplication(), ShoppingCarActivity.class));
        until(() -> cartRow(cart, "快充数据线") != null);
        cart.findViewById(R.id.tv_edit).performClick(); // edit mode starts with nothing checked
        // In edit mode with nothing checked, delete does nothing: after idling, the server still
        // holds both lines.
        cart.findViewById(R.id.btn_delete).performClick();
        Host.idle(1);
        assertEquals(2, serverCart().length());

        cart.findViewById(R.id.checkbox_select_all).performClick();
        cart.findViewById(R.id.btn_delete).performClick();
        Dialog confirm = dialog();
        // The confirm title counts the checked lines, here 2.
        assertEquals("确定删除这2件商品吗？", ((TextView) confirm.findViewById(R.id.tv_title)).getText().toString());
        confirm.findViewById(R.id.tv_right).performClick();
        // The cart is gone once the empty-cart text shows anywhere in the window.
        until(() -> withText(cart.getWindow().getDecorView(), cart.getString(R.string.your_cart_empty)) != null);
        assertEquals(0, serverCart().length());
    }

    @Test
    public void soldOutSkusStandApartAndAreCleared() throws Exception {
        signIn("13800138000");
        putInCart("602", "1");
        Reply order = new Reply(); // the last five dresses of this size are bought
        // An order for five of SKU 602 through the order service uses up its stock, making the
        // cart line invalid.
        new CreateOrderServiceImpl().createOrder(token, userId, firstAddressId(), "[{\"skuId\":602,\"skuNum\":5}]", new int[0], order);
        assertNotNull(order.await().response);

        Activity cart = Host.open(new Intent(RuntimeEnvironment.getApplication(), ShoppingCarActivity.class));
        // The invalid section exists only once the cart has loaded with an invalid line.
        until(() -> cart.findViewById(R.id.tv_invalid_count) != null);
        assertEquals("失效商品1件", text(cart, R.id.tv_invalid_count));
        cart.findViewById(R.id.tv_clear_invalid).performClick();
        // Clearing invalid lines asks first; tv_right confirms.
        dialog().findViewById(R.id.tv_right).performClick();
        until(() -> withText(cart.getWindow().getDecorView(), cart.getString(R.string.your_cart_empty)) != null);
        assertEquals(0, serverCart().length());

        GoodsInfoActivity page = openGoods("6"); // the badge counts what the cart holds
        // The product page badge is hidden because the cart was emptied.
        assertEquals(View.GONE, page.findViewById(R.id.tv_car_count).getVisibility());
    }

    // ---------------------------------------------------------------- collections

    @Test
    public void collectionsFromMeTabListAndDeleteOne() throws Exception {
        signIn("13800138000");
        // Products 3 and 5 are collected as type "1" before the main screen opens.
        collect("1", "3");
        collect("1", "5");
        NewMainActivity main = Host.open(new Intent(RuntimeEnvironment.getApplication(), NewMainActivity.class));
        main.findViewById(R.id.layout_me).performClick();
        Host.idle(2);
        // This tap may start more than one screen; the loop takes started intents until one
        // targets MyCollectionActivity and skips the rest.
        main.findViewById(R.id.online_order).performClick();
        Intent next = Host.nextScreen();
        while (!next.getComponent().getClassName().equals(MyCollectionActivity.class.getName())) {
            next = Host.nextScreen();
        }
        Activity collections = Host.open(next);
        until(() -> cartRow(collections, "烟台红富士苹果") != null);

        // Deleting the T-shirt row leaves only the apple collected.
        withText(cartRow(collections, "纯棉圆领T恤"), "删除").performClick();
        until(() -> cartRow(collections, "纯棉圆领T恤") == null);
        assertEquals(1, favourites("1").length());
    }

    @Test
    public void collectionsRemoveAllInEditModeAndListShops() throws Exception {
        signIn("13800138000");
        // Two products and shop 2 are collected, so both tabs have rows.
        collect("1", "3");
        collect("1", "5");
        collect("2", "2");
        Activity collections = Host.open(new Intent(RuntimeEnvironment.getApplication(), MyCollectionActivity.class));
        until(() -> cartRow(collections, "烟台红富士苹果") != null);
        // layout_bar_right enters edit mode, checkbox_all checks every product and btn_remove
        // deletes them all.
        collections.findViewById(R.id.layout_bar_right).performClick();
        collections.findViewById(R.id.checkbox_all).performClick();
        collections.findViewById(R.id.btn_remove).performClick();
        until(() -> withText(collections.getWindow().getDecorView(), collections.getString(R.string.collection_product_empty)) != null);
        assertEquals(0, favourites("1").length());

        // The shop tab still lists shop 2 after the products are removed.
        collections.findViewById(R.id.layout_shop).performClick();
        until(() -> collections.findViewById(R.id.tv_shop_name) != null);
        assertEquals("果园直供店", text(collections, R.id.tv_shop_name));
    }

    @Test
    public void aCollectedShopWithFourGoodsListsWithoutCrashing() throws Exception {
        // shop 1 gets a fourth product on sale: its exchange cup becomes a product of type 1
        Host.startShop(seed -> seed.getJSONArray("products").getJSONObject(7).put("productType", 1));
        signIn("13800138000");
        // Shop 1 is collected; its list shows four products once the cup has productType 1.
        collect("2", "1");
        Activity collections = Host.open(new Intent(RuntimeEnvironment.getApplication(), MyCollectionActivity.class));
        Host.idle(1);
        collections.findViewById(R.id.layout_shop).performClick();
        until(() -> collections.findViewById(R.id.tv_shop_name) != null);
        assertEquals("自营旗舰店", text(collections, R.id.tv_shop_name));
    }

    // ---------------------------------------------------------------- helpers

    private void signIn(String phone) throws Exception {
        // Host.signIn returns the login data; its token and user id are kept for the service
        // helpers.
        JSONObject data = Host.signIn(phone);
        token = data.getString("loginToken");
        userId = data.getString("userId");
    }

    /**
     * Opens a product page and returns once it shows a delivery address or the empty page, then
     * idles once more for later replies.
     */
    private static GoodsInfoActivity openGoods(String id) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsInfoActivity.class);
        intent.putExtra("id", id);
        GoodsInfoActivity page = Host.open(intent);
        // loaded: the delivery address is shown (after the address list or the location), or the
        // empty page
        until(() -> page.findViewById(R.id.layout_empty).getVisibility() == View.VISIBLE
                || page.findViewById(R.id.tv_address) != null && text(page, R.id.tv_address).length() > 0);
        Host.idle(1);
        return page;
    }

    /** Runs the main thread and lets replies in until the condition holds (at most ~200 steps). */
    private static void until(BooleanSupplier condition) throws InterruptedException {
        // Checks before each idle, so a condition already true costs no wait.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Host.idle(0.1);
        }
        // The last check runs after the loop, so a condition met on the final idle still passes.
        assertTrue("condition not met", condition.getAsBoolean());
    }

    private static Dialog dialog() throws InterruptedException {
        // Half a step of idling lets a dialog that a tap opened show; with none new, the latest
        // earlier dialog is returned.
        Host.idle(0.5);
        return ShadowDialog.getLatestDialog();
    }

    /** Taps an option of one spec row in the SKU dialog. */
    private static void pickSpec(Dialog sku, int row, int option) {
        // getChildAt counts only laid-out children, so row and option must be on screen.
        ListView specs = (ListView) sku.findViewById(R.id.list_view);
        ((ViewGroup) specs.getChildAt(row).findViewById(R.id.flow_layout)).getChildAt(option).performClick();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * findViewsWithText with FIND_VIEWS_WITH_TEXT matches each TextView whose text contains the
     * string, ignoring case; the first in tree order is returned, or null.
     */
    private static View withText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The slide row (cart line or collected product) that shows this product name, or null. */
    private static View cartRow(Activity activity, String name) {
        // Climbs the parents of the first matching view until a SideslipOutView; reaching the root
        // without one gives null.
        View view = withText(activity.getWindow().getDecorView(), name);
        while (view != null && !(view instanceof SideslipOutView)) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return view;
    }

    /**
     * Adds through the service and waits for the reply; a null response fails the test.
     */
    private void putInCart(String skuId, String num) throws InterruptedException {
        Reply reply = new Reply();
        new CartServiceImpl().addCart(token, userId, skuId, num, reply);
        assertNotNull(reply.await().response);
    }

    private void collect(String type, String id) throws InterruptedException {
        Reply reply = new Reply();
        // Collects by type and id: "1" with a product id, "2" with a shop id in these tests.
        new CollectionApiImpl().addCollection(token, userId, type, null, id, reply);
        assertNotNull(reply.await().response);
    }

    private JSONArray serverCart() throws InterruptedException {
        Reply reply = new Reply();
        new CartServiceImpl().getCartList(token, userId, reply);
        // The server's cart lines as a JSON array; empty when nothing is in the cart.
        return reply.await().response.getDataArray();
    }

    private JSONArray favourites(String type) throws InterruptedException {
        Reply reply = new Reply();
        // Reads collections of the given type, with "1" as the third argument.
        new CollectionApiImpl().getCollection(token, userId, "1", type, reply);
        return reply.await().response.getDataArray();
    }

    private String firstAddressId() throws Exception {
        Reply reply = new Reply();
        new AddressServiceImpl().getAddressByUserId(token, userId, reply);
        // The id of the user's first address, used to place an order from the test.
        return reply.await().response.getDataArray().getJSONObject(0).getString("id");
    }
}
