/*
 * Drives the exchange, seckill, zero-buy and seckill-settlement screens under Robolectric by
 * clicking views and popup list rows, then reads labels and adapter items to check what each
 * screen lists or refuses. Each test runs inside the Host.shop() rule and starts with
 * MyApplication.currentCity set to a Hangzhou entry and PaidAlipay.pays false. Each test ends with
 * the city and the four location.* system properties cleared, so static state does not carry into
 * the next test. Payment goes through PaidAlipay, which replaces PayTask.payV2 and either calls
 * the real method or posts a signed success notice and answers "9000".
 */
package com.dordatra.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dordatra.android.controller.activity.ExchangeActivity;
import com.dordatra.android.controller.activity.SecKillActivity;
import com.dordatra.android.controller.activity.SecKillSettlementActivity;
import com.dordatra.android.controller.activity.ZeroBuyActivity;
import com.dordatra.android.controller.custom.RefreshListView;
import com.dordatra.android.model.entity.CityInfoEntity;
import com.dordatra.android.model.entity.ExchangeCommodityEntity;
import com.dordatra.android.model.entity.MerchantEntity;
import com.dordatra.android.model.entity.SecKillCommodityEntity;
import com.dordatra.android.view.MyApplication;

import com.alipay.sdk.app.PayTask;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/**
 * The older exchange screen (nearby, recommended and district merchants; goods for coins) and the
 * older seckill screen (merchants where spending earns coins; seckills by place and reward),
 * against the shop stand-in and the location stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class OldMarketJobsTest {

    /**
     * Application context from Robolectric, used to build the screens' intents and to read string
     * resources for comparison with toasts.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * JUnit applies this rule around every test in the class, so each test gets the shop setup
     * that Host.shop() provides.
     */
    @Rule
    public final TestRule shop = Host.shop();

    @Before
    public void standInHangzhou() {
        // pays is static and outlives a test, so it is reset here; only the test that sets it to
        // true gets the simulated successful payment.
        PaidAlipay.pays = false;
        CityInfoEntity hangzhou = new CityInfoEntity();
        hangzhou.setCityCode("330100");
        hangzhou.setCityName("杭州市");
        // currentCity is static application state that the screens read; the @After method clears
        // it again so a later test class does not inherit it.
        MyApplication.currentCity = hangzhou;
    }

    @After
    public void forgetThePlace() {
        MyApplication.currentCity = null;
        // Clears the same four keys that locatedOnWensanRoad sets, so a test that never calls it
        // really runs without a position.
        for (String k : new String[]{"city", "street", "latitude", "longitude"}) {
            System.clearProperty("location." + k);
        }
    }

    /** The device stands on Wensan Road, Hangzhou. */
    private static void locatedOnWensanRoad() {
        // All four properties are set together; the @After method removes each of them.
        System.setProperty("location.city", "杭州市");
        System.setProperty("location.street", "文三路");
        System.setProperty("location.latitude", "30.2780");
        System.setProperty("location.longitude", "120.1330");
    }

    /**
     * Located: the store tab lists nearby merchants for the street, and choosing a district in the
     * location popup narrows the list.
     */
    @Test
    public void exchangeListsTheNearbyMerchantsThenThoseOfAChosenDistrict() throws Exception {
        locatedOnWensanRoad();
        ExchangeActivity exchange = Host.open(new Intent(app, ExchangeActivity.class));
        Host.idle(2);
        assertEquals("附近兑换点", text(exchange, R.id.layout_frame, R.id.text_merchant));
        assertEquals("文三路", text(exchange, R.id.layout_frame, R.id.tv_road));
        // Nearby order as returned for this position; the relocation test expects the reverse
        // order from a different point.
        assertEquals(List.of("文三路数码城", "西溪茶馆", "湖滨百货"), merchants(exchange, R.id.layout_frame));

        exchange.findViewById(R.id.layout_frame).findViewById(R.id.layout_location).performClick();
        Host.idle(1);
        // The popup is read from the application shadow because the screen shows a PopupWindow,
        // not an activity.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Row 2 of the area list is picked first because the market list is filled according to
        // the chosen area; row 1 of that list is then the market shown in the label.
        click(popup, R.id.list_area, 2);
        click(popup, R.id.list_market, 1);
        Host.idle(1);
        assertEquals("西湖区", text(exchange, R.id.layout_frame, R.id.text_city));
        assertEquals("黄龙", text(exchange, R.id.layout_frame, R.id.text_merchant));
        assertEquals(List.of("西溪茶馆"), merchants(exchange, R.id.layout_frame));
    }

    /**
     * The mall tab lists goods newest first, and scrolling to the end loads one more page.
     */
    @Test
    public void exchangeMallListsTheGoodsForCoinsNewestFirst() throws Exception {
        locatedOnWensanRoad();
        ExchangeActivity exchange = Host.open(new Intent(app, ExchangeActivity.class));
        Host.idle(2);
        exchange.findViewById(R.id.rb_exchange_mall).performClick();
        Host.idle(1);
        List<String> names = new ArrayList<>();
        // The mall list is taken as the first child of layout_frame2 rather than by id.
        for (Object item : items((ListView) ((ViewGroup) exchange.findViewById(R.id.layout_frame2)).getChildAt(0))) {
            names.add(((ExchangeCommodityEntity) item).getProductName());
        }
        assertEquals(List.of("不锈钢保温杯", "帆布购物袋", "手机话费 10 元", "咖啡兑换券", "折叠雨伞", "牛皮笔记本"), names);

        RefreshListView list = (RefreshListView) ((ViewGroup) exchange.findViewById(R.id.layout_frame2)).getChildAt(0);
        // Selecting the second-to-last position puts the list at its end; onScrollStateChanged is
        // then called directly with SCROLL_STATE_IDLE, and the assertions check that the next page
        // added a seventh item after the first six.
        list.setSelection(list.getCount() - 2);
        Host.idle(0.5);
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Host.idle(1);
        assertEquals("手机流量 1G", ((ExchangeCommodityEntity) items(list).get(6)).getProductName());
        assertEquals(7, items(list).size());
    }

    /**
     * Without the location properties the screen shows the failure toast, opens on the mall with
     * its six goods, and the store tab falls back to recommended merchants.
     */
    @Test
    public void unlocatedExchangeOpensOnTheMallAndRecommendsMerchants() throws Exception {
        ExchangeActivity exchange = Host.open(new Intent(app, ExchangeActivity.class));
        Host.idle(2);
        assertEquals(app.getString(R.string.location_failed_notice), ShadowToast.getTextOfLatestToast());
        assertEquals(6, items((ListView) ((ViewGroup) exchange.findViewById(R.id.layout_frame2)).getChildAt(0)).size());

        exchange.findViewById(R.id.rb_exchange_store).performClick();
        Host.idle(1);
        assertEquals("推荐商户", text(exchange, R.id.layout_frame, R.id.text_merchant));
        assertEquals(List.of("文三路数码城", "湖滨百货"), merchants(exchange, R.id.layout_frame));
    }

    @Test
    public void exchangeStreetRowLocatesAgain() throws Exception {
        locatedOnWensanRoad();
        ExchangeActivity exchange = Host.open(new Intent(app, ExchangeActivity.class));
        Host.idle(2);
        // The new position is set only after the first fix, so the tap on the road row has to
        // locate again for the label and the order to change.
        System.setProperty("location.street", "延安路");
        System.setProperty("location.latitude", "30.2560");
        System.setProperty("location.longitude", "120.1650");
        exchange.findViewById(R.id.layout_frame).findViewById(R.id.layout_road).performClick();
        Host.idle(2);
        assertEquals("延安路", text(exchange, R.id.layout_frame, R.id.tv_road));
        assertEquals(List.of("湖滨百货", "西溪茶馆", "文三路数码城"), merchants(exchange, R.id.layout_frame));
    }

    /**
     * The explain icon opens a page whose title and url travel as "title" and "url" extras.
     */
    @Test
    public void exchangeExplainOpensItsPage() throws Exception {
        ExchangeActivity exchange = Host.open(new Intent(app, ExchangeActivity.class));
        Host.idle(2);
        exchange.findViewById(R.id.img_explain).performClick();
        Host.idle(1);
        Intent page = Host.nextScreen();
        assertEquals("兑换说明", page.getStringExtra("title"));
        assertEquals("https://share.stand-in.example/help/exchange", page.getStringExtra("url"));
    }

    /**
     * Same popup flow as the exchange test, but on the seckill screen the merchant list sits in
     * layout_frame2 instead of layout_frame.
     */
    @Test
    public void secKillListsTheNearbyMerchantsWhereSpendingEarns() throws Exception {
        locatedOnWensanRoad();
        SecKillActivity secKill = Host.open(new Intent(app, SecKillActivity.class));
        Host.idle(2);
        assertEquals("附近商户", text(secKill, R.id.layout_frame2, R.id.text_merchant));
        assertEquals(List.of("文三路数码城", "黄龙体育用品", "湖滨百货"), merchants(secKill, R.id.layout_frame2));

        secKill.findViewById(R.id.layout_frame2).findViewById(R.id.layout_location).performClick();
        Host.idle(1);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(popup, R.id.list_area, 2);
        click(popup, R.id.list_market, 1);
        Host.idle(1);
        assertEquals("黄龙", text(secKill, R.id.layout_frame2, R.id.text_merchant));
        assertEquals(List.of("黄龙体育用品"), merchants(secKill, R.id.layout_frame2));
    }

    /**
     * No position is set; the reward popup filters the list, then "all rewards" plus the online
     * switch show only the online seckills.
     */
    @Test
    public void secKillsFilterByRewardAndByOnline() throws Exception {
        SecKillActivity secKill = Host.open(new Intent(app, SecKillActivity.class));
        Host.idle(2);
        View list = secKill.findViewById(R.id.layout_frame);
        list.findViewById(R.id.layout_award).performClick();
        // The popup reference from the first opening is reused for the second choice after
        // layout_award is tapped again.
        PopupWindow awards = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        awards.getContentView().findViewById(R.id.layout_raffle_goods).performClick();
        Host.idle(1);
        assertEquals("抽奖", text(secKill, R.id.layout_frame, R.id.tv_award));
        assertEquals(List.of("每日坚果"), secKills(secKill));

        list.findViewById(R.id.layout_award).performClick();
        awards.getContentView().findViewById(R.id.layout_all_award).performClick();
        Host.idle(1);
        list.findViewById(R.id.tv_online).performClick();
        Host.idle(1);
        assertEquals(List.of("每日坚果", "试用装面霜"), secKills(secKill));
    }

    /**
     * Unlocated, the seckill list shows four items; choosing area row 1 and market row 0 in the
     * offline popup leaves the one seckill of that market.
     */
    @Test
    public void unlocatedSecKillListsTheSecKillsByPlaceAndReward() throws Exception {
        SecKillActivity secKill = Host.open(new Intent(app, SecKillActivity.class));
        Host.idle(2);
        assertEquals(List.of("蓝牙耳机", "每日坚果", "面包券", "试用装面霜"), secKills(secKill));

        secKill.findViewById(R.id.layout_frame).findViewById(R.id.layout_offline).performClick();
        Host.idle(1);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(popup, R.id.list_area, 1);
        click(popup, R.id.list_market, 0);
        Host.idle(1);
        assertEquals("湖滨", text(secKill, R.id.layout_frame, R.id.tv_offline));
        assertEquals(List.of("面包券"), secKills(secKill));
    }

    /**
     * pays stays false here, so the real PayTask answers; the screen must toast pay_failed and
     * start no result screen.
     */
    @Test
    public void secKillOrderIsMadeAndAlipayLeavesItUnpaid() throws Exception {
        Host.signIn("13800138000");
        // EARPHONES has hasInvoice '0' and no tags, so nothing blocks the tap on tv_pay before
        // payment.
        SecKillSettlementActivity settlement = Host.open(settlement(EARPHONES, false));
        Host.idle(1);
        assertEquals("张三", text(settlement, R.id.tv_username));
        assertEquals("¥99元", text(settlement, R.id.tv_total_price));
        settlement.findViewById(R.id.tv_pay).performClick();
        Host.idle(2);
        assertEquals(app.getString(R.string.pay_failed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void secKillPaidWithAlipayShowsItsResult() throws Exception {
        // Set before the screen opens so that the payV2 call made after the tap takes the
        // simulated path.
        PaidAlipay.pays = true;
        Host.signIn("13800138000");
        SecKillSettlementActivity settlement = Host.open(settlement(EARPHONES, false));
        Host.idle(1);
        settlement.findViewById(R.id.tv_pay).performClick();
        Host.idle(2);
        // The result screen must show the order number that PaidAlipay took out of the order
        // string it was given.
        Activity result = Host.open(Host.nextScreen());
        assertEquals(PaidAlipay.orderNo, text(result, R.id.text_order_number));
        assertEquals("支付宝支付", text(result, R.id.text_pay_type));
    }

    /**
     * NUTS carries two tags, so the first pay tap is refused until a tag is chosen; once a tag is
     * picked, WeChat pay without WeChat installed only gives the install notice.
     */
    @Test
    public void secKillWithWeChatNeedsWeChatAndTaggedGoodsNeedATag() throws Exception {
        Host.signIn("13800138000");
        SecKillSettlementActivity settlement = Host.open(settlement(NUTS, false));
        Host.idle(1);
        settlement.findViewById(R.id.rb_wx_pay).performClick();
        settlement.findViewById(R.id.tv_pay).performClick();
        assertEquals(app.getString(R.string.ple_select_tag), ShadowToast.getTextOfLatestToast());
        ((ViewGroup) settlement.findViewById(R.id.flow_layout)).getChildAt(1).performClick();
        settlement.findViewById(R.id.tv_pay).performClick();
        Host.idle(2);
        assertEquals(app.getString(R.string.wx_install_notice), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickUpSecKillNeedsNoAddressAndZeroBuyStaysAtOne() throws Exception {
        Host.signIn("13800138000");
        SecKillSettlementActivity pickUp = Host.open(settlement(BREAD, false));
        Host.idle(1);
        // BREAD has distributionMode '2', shown as to_shop_delivery, so paying is reached without
        // a delivery address and ends in pay_failed.
        assertEquals(app.getString(R.string.to_shop_delivery), text(pickUp, R.id.tv_address));
        pickUp.findViewById(R.id.tv_pay).performClick();
        Host.idle(2);
        assertEquals(app.getString(R.string.pay_failed), ShadowToast.getTextOfLatestToast());

        SecKillSettlementActivity zeroBuy = Host.open(settlement(CREAM, true));
        // CREAM opened with zeroBuy true: the add button refuses to go above one and the count
        // text stays "1".
        zeroBuy.findViewById(R.id.img_add).performClick();
        assertEquals(app.getString(R.string.zero_buy_limit), ShadowToast.getTextOfLatestToast());
        assertEquals("1", text(zeroBuy, R.id.edt_count));
    }

    @Test
    public void invoiceChosenOnItsScreenShowsOnTheSettlement() throws Exception {
        Host.signIn("13800138000");
        SecKillSettlementActivity settlement = Host.open(settlement(EARPHONES, false));
        Host.idle(1);
        settlement.findViewById(R.id.layout_invoice).performClick();
        Intent asked = Host.nextScreen();
        Activity invoice = Host.open(asked);
        invoice.findViewById(R.id.layout_bar_right).performClick();
        assertEquals(app.getString(R.string.ple_input_invoice_title), ShadowToast.getTextOfLatestToast());
        ((TextView) invoice.findViewById(R.id.edt_invoice_title)).setText("某某公司");
        invoice.findViewById(R.id.rb_company).performClick();
        invoice.findViewById(R.id.layout_bar_right).performClick();
        // The invoice screen's result is handed back with the same intent that was started, as the
        // system would on return; the settlement then shows the company type.
        shadowOf(settlement).receiveResult(asked, Activity.RESULT_OK, shadowOf(invoice).getResultIntent());
        assertEquals(app.getString(R.string.company), text(settlement, R.id.tv_invoice_result));
        settlement.findViewById(R.id.tv_pay).performClick();
        Host.idle(2);
        assertEquals(app.getString(R.string.pay_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signedOutSettlementIsRefusedItsAddress() throws Exception {
        SecKillSettlementActivity settlement = Host.open(settlement(EARPHONES, false));
        Host.idle(1);
        // Not signed in, the address request is refused with this message, and paying then stops
        // at address_empty.
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        settlement.findViewById(R.id.tv_pay).performClick();
        assertEquals(app.getString(R.string.address_empty), ShadowToast.getTextOfLatestToast());
    }

    // ---------------------------------------------------------------- helpers
    private static final String EARPHONES = "{commodityId:'2001', commodityName:'蓝牙耳机', sellPrice:'99.00', stock:'3', awardType:'2', award:'10',"
            + " hasInvoice:'0', distributionMode:'1', commodityTags:''}";
    /**
     * Keys are unquoted and values single-quoted, which org.json's JSONObject accepts. The
     * comma-separated commodityTags here give the two tags of the WeChat test.
     */
    private static final String NUTS = "{commodityId:'2002', commodityName:'每日坚果', sellPrice:'19.90', stock:'50', awardType:'3',"
            + " hasInvoice:'1', distributionMode:'1', commodityTags:'原味,盐焗'}";
    /**
     * The only item with distributionMode '2', used for the pick-up case.
     */
    private static final String BREAD = "{commodityId:'2003', commodityName:'面包券', sellPrice:'5.00', stock:'20', awardType:'1',"
            + " hasInvoice:'1', distributionMode:'2', commodityTags:''}";
    /**
     * sellPrice '0.00' goods, used as the zero-buy item.
     */
    private static final String CREAM = "{commodityId:'2004', commodityName:'试用装面霜', sellPrice:'0.00', stock:'10', awardType:'1',"
            + " hasInvoice:'1', distributionMode:'1', commodityTags:''}";

    /** The settlement of a seckill, as its list hands the goods over. */
    @Test
    public void zeroBuyListsTheZeroPriceSeckillsAndSettlesOneInItsZeroPriceMode() throws Exception {
        // The zero-buy list shows one seckill; tapping it must start the settlement with "zeroBuy"
        // true and the goods parcelled under "entity", the same extras that settlement() builds.
        ZeroBuyActivity zeroBuy = Host.open(new Intent(app, ZeroBuyActivity.class));
        Host.idle(2);
        ListView list = (ListView) zeroBuy.findViewById(R.id.list_view);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("黄龙", ((TextView) Host.row(list, 0).findViewById(R.id.tv_place)).getText().toString());
        // A null view is enough here: the list only passes the position to its item-click
        // listener.
        list.performItemClick(null, 0, 0);
        Intent settle = shadowOf(zeroBuy).getNextStartedActivity();
        assertEquals(SecKillSettlementActivity.class.getName(), settle.getComponent().getClassName());
        assertEquals(true, settle.getBooleanExtra("zeroBuy", false));
        assertEquals("试用装面霜", ((SecKillCommodityEntity) settle.getParcelableExtra("entity")).getCommodityName());
    }

    /**
     * Parses the JSON through the entity's own parsFromJson, then attaches it under the "entity"
     * and "zeroBuy" extras the settlement screen reads.
     */
    private Intent settlement(String goods, boolean zeroBuy) throws Exception {
        SecKillCommodityEntity entity = new SecKillCommodityEntity();
        entity.parsFromJson(new JSONObject(goods));
        return new Intent(app, SecKillSettlementActivity.class).putExtra("entity", entity).putExtra("zeroBuy", zeroBuy);
    }

    /**
     * Alipay with the buyer paying, where a test asks for it (registered in robolectric.properties,
     * so that every test class shares one Robolectric set-up): the provider tells the shop server
     * of the trade, then answers the app "9000". Otherwise the billing stand-in answers.
     */
    @Implements(PayTask.class)
    public static class PaidAlipay {
        /**
         * Static so that a test can switch it before Robolectric creates the shadow; read on every
         * payV2 call.
         */
        static boolean pays;
        /**
         * The order number from the latest simulated payment, kept for the result-screen
         * assertion.
         */
        static String orderNo;

        @RealObject
        private PayTask real;

        @ForType(PayTask.class)
        interface PayTaskReflector {
            @Direct
            Map<String, String> payV2(String orderInfo, boolean showLoading);
        }

        @Implementation
        public Map<String, String> payV2(String orderInfo, boolean showLoading) throws Exception {
            // Not paying: the real method runs unchanged.
            if (!pays) {
                return reflector(PayTaskReflector.class, real).payV2(orderInfo, showLoading);
            }
            // Takes the value after out_trade_no= up to the next '&'. Example:
            // "a=1&out_trade_no=K42&b=2" gives "K42". If the key is absent, replaceAll matches
            // nothing and the whole string is kept.
            orderNo = orderInfo.replaceAll(".*out_trade_no=([^&]+).*", "$1");
            String fields = "out_trade_no=" + orderNo + "&trade_status=TRADE_SUCCESS";
            // The sign is the MD5 of the fields joined to ShopServer.SECRET by '&', computed with
            // the server's own md5 helper.
            String body = fields + "&sign=" + ShopServer.md5(fields + "&" + ShopServer.SECRET);
            // The notice goes to the base URL in the shop.server system property plus the
            // pay-notify path.
            HttpURLConnection notice = (HttpURLConnection) new URL(System.getProperty("shop.server") + "financeMaster/finance/payNotify").openConnection();
            notice.setDoOutput(true);
            // Closing the stream before reading the response completes the POST body.
            try (OutputStream out = notice.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            // Reading the whole response waits for the server to process the notice before the app
            // gets its answer.
            notice.getInputStream().readAllBytes();
            // "9000" is the result status Alipay uses for a successful payment.
            return Map.of("resultStatus", "9000", "result", "");
        }
    }


    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(Activity screen, int frame, int id) {
        // For ids that repeat across the screen's frames, the search starts from the given frame
        // so the right copy is read.
        return ((TextView) screen.findViewById(frame).findViewById(id)).getText().toString();
    }

    private static List<Object> items(ListView list) {
        List<Object> items = new ArrayList<>();
        // Walks only the adapter positions between header and footer views. Example: 1 header, 6
        // goods, 1 footer gives count 8 and i from 1 to 6.
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            // Null entries are dropped, so placeholder rows do not count.
            if (list.getItemAtPosition(i) != null) {
                items.add(list.getItemAtPosition(i));
            }
        }
        return items;
    }

    private static List<String> merchants(Activity screen, int frame) {
        List<String> names = new ArrayList<>();
        // Each frame has its own list_view, so the frame id picks which merchant list is read.
        for (Object item : items((ListView) screen.findViewById(frame).findViewById(R.id.list_view))) {
            names.add(((MerchantEntity) item).getMerchantName());
        }
        return names;
    }

    private static List<String> secKills(Activity screen) {
        List<String> names = new ArrayList<>();
        // Always reads the list in layout_frame, where the seckill list sits.
        for (Object item : items((ListView) screen.findViewById(R.id.layout_frame).findViewById(R.id.list_view))) {
            names.add(((SecKillCommodityEntity) item).getCommodityName());
        }
        return names;
    }

    private static void click(PopupWindow popup, int list, int position) {
        ListView view = popup.getContentView().findViewById(list);
        // The position is passed as both position and row id; the view can be null because only
        // the listener is invoked.
        view.performItemClick(null, position, position);
    }
}
