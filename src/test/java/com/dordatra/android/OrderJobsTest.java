/*
 * Drives the app's order screens under Robolectric: confirming an order, paying at the cashier
 * desk, the pay-result and my-orders screens, order detail, the refund tabs, the KB exchange
 * checkout, and the WeChat and Weibo callback screens. Each test acts on the screens by clicking
 * views, then checks the intents they start, their toasts and dialogs, and the lists the shop
 * server keeps for the signed-in user. Some helpers drive the screens (buyNow, createOrder,
 * deskIntent, myOrders, orderList). Others call the app's service classes directly, through an
 * awaited Reply, to set up or read server state (placeOrder, cancel, orders, addresses,
 * exchangeElsewhere). The token and user id for those calls are read from SharedPrefs, so they
 * follow whichever phone Host.signIn used last.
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
import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dordatra.android.Host.Reply;
import com.dordatra.android.controller.activity.MyInfoUpdateAddressActivity;
import com.dordatra.android.model.api.AddressServiceImpl;
import com.dordatra.android.model.api.CreateOrderServiceImpl;
import com.dordatra.android.model.api.OrderPaymentService;
import com.dordatra.android.model.api.OrderPaymentServiceImpl;
import com.dordatra.android.model.api.OrderServiceImpl;
import com.dordatra.android.model.api.RefundServiceImpl;
import com.dordatra.android.model.entity.CartShopBean;
import com.dordatra.android.model.entity.ProductSkuBean;
import com.dordatra.android.model.entity.UserAddress;
import com.dordatra.android.model.network.JsonResponse;
import com.dordatra.android.model.response.CreateOrderResult;
import com.dordatra.android.model.response.OrderPayResult;
import com.dordatra.android.storage.SharedPrefs;
import com.dordatra.android.view.activity.CashierDeskActivity;
import com.dordatra.android.view.activity.GoodsInfoActivity;
import com.dordatra.android.view.activity.MyOrderActivity;
import com.dordatra.android.view.activity.NewMainActivity;
import com.dordatra.android.view.activity.OrderInfoActivity;
import com.dordatra.android.view.activity.OrderRefundActivity;
import com.dordatra.android.view.activity.dialog.EarnKbDialog;
import com.dordatra.android.view.activity.order.CreateOrderActivity;
import com.dordatra.android.view.activity.order.ExchangeResultActivity;
import com.dordatra.android.view.activity.order.ExchangeSettleActivity;
import com.dordatra.android.view.activity.order.OrderPayResultActivity;
import com.dordatra.android.wxapi.WXEntryActivity;
import com.dordatra.android.wxapi.WXPayEntryActivity;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/**
 * Ordering, paying, my orders, the KB exchange checkout and the pay and share callbacks, run
 * through the app's screens against the shop stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

    /**
     * The user signed in before every test and whose KB balance is read with ShopServer.kb. Tests
     * that need a user without an address sign in another number over it.
     */
    private static final String PHONE = "13800138000";

    @Rule
    public final TestRule shop = Host.shop();

    /**
     * Runs before each test, so every test starts as PHONE unless it signs in again itself.
     */
    @Before
    public void signIn() throws Exception {
        Host.signIn(PHONE);
    }

    // ---------------------------------------------------------------- confirm order

    @Test
    public void buyNowOrdersWithShopPostageAndOpensTheCashierDesk() throws Exception {
        // Product "4" leads to the confirm-order screen, while product "8" in the exchange tests
        // leads to the KB settle screen instead.
        Intent next = buyNow("4");
        assertEquals(CreateOrderActivity.class.getName(), next.getComponent().getClassName());
        CreateOrderActivity create = Host.open(next);
        // The waits after opening or clicking give the screen's requests time to answer before its
        // views are read.
        Host.idle(2);
        // 39.9 for the oranges and 10 postage for the orchard shop
        assertTrue(text(create, R.id.tv_total_price).endsWith("49.9"));
        ListView shops = (ListView) create.findViewById(R.id.list_view);
        // Adapter position 1, not 0, is the row that carries the orchard shop's postage of 10.
        assertTrue(text(shops.getAdapter().getView(1, null, shops), R.id.tv_transportation_expenses).endsWith("10"));

        create.findViewById(R.id.btn_submit).performClick();
        Intent desk = Host.nextScreen();
        assertEquals(CashierDeskActivity.class.getName(), desk.getComponent().getClassName());
        CreateOrderResult result = desk.getParcelableExtra("createOrderResult");
        // 39.9 + 10 = 49.9. The delta absorbs the rounding of the double.
        assertEquals(49.9, result.getPayAmount(), 0.001);
        assertEquals(1, result.getOrderNos().length);
        // Submitting creates exactly one order on the server, and it sits in type "1", the list
        // that cancelling and paying take orders out of in the other tests.
        assertEquals(1, orders("1").length());
        // The confirm screen finishes once it has handed the order to the desk.
        assertTrue(create.isFinishing());
    }

    @Test
    public void undeliverableSkuShowsTheAddressDialogAndAnotherAddressOrders() throws Exception {
        // the oranges don't go to the second address (Xinjiang)
        CreateOrderActivity create = Host.open(createOrder(401, 1, addresses().getJSONObject(1)));
        Host.idle(2);
        create.findViewById(R.id.btn_submit).performClick();
        Host.idle(2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog lists the one SKU that cannot be delivered, and no order has been created
        // yet.
        assertEquals(1, ((ListView) dialog.findViewById(R.id.list_view)).getAdapter().getCount());
        assertEquals(0, orders("1").length());

        // The dialog's change-address view starts the address list in picking mode, which the
        // selectAddress extra shows.
        dialog.findViewById(R.id.tv_update_address).performClick();
        Intent pick = Host.nextScreen();
        assertTrue(pick.getBooleanExtra("selectAddress", false));
        // The address screen's answer is simulated: the first server address goes back under
        // "entity" as a UserAddress built by Gson.
        Intent picked = new Intent().putExtra("entity", address(addresses().getJSONObject(0)));
        // receiveResult needs the very intent the screen started, which is why pick is reused
        // here.
        shadowOf(create).receiveResult(pick, Activity.RESULT_OK, picked);
        Host.idle(2);
        create.findViewById(R.id.btn_submit).performClick();
        assertEquals(CashierDeskActivity.class.getName(), Host.nextScreen().getComponent().getClassName());
        // With a deliverable address the same submit now creates the order.
        assertEquals(1, orders("1").length());
    }

    @Test
    public void submitWithoutAnyAddressOnlyAsksForOne() throws Exception {
        // Signs in over the @Before user with a number whose account has no address, so
        // createOrder gets null and puts no address extra.
        Host.signIn("13900000011");
        CreateOrderActivity create = Host.open(createOrder(301, 1, null));
        Host.idle(2);
        create.findViewById(R.id.btn_submit).performClick();
        Host.idle(1);
        assertEquals(create.getString(R.string.address_empty), ShadowToast.getTextOfLatestToast());
        // Only the toast appears: no screen is started.
        assertNull(shadowOf(create).getNextStartedActivity());
    }

    // ---------------------------------------------------------------- cashier desk

    @Test
    public void alipayAnswersUnpaidAndTheResultOffersPayingAgain() throws Exception {
        // deskIntent places a new unpaid order for SKU 301 through the confirm screen.
        CashierDeskActivity desk = Host.open(deskIntent());
        // Choosing Alipay before paying. Without this click the desk pays with WeChat, as the next
        // test shows.
        desk.findViewById(R.id.radio_ali).performClick();
        desk.findViewById(R.id.btn_pay).performClick();
        Intent next = Host.nextScreen();
        assertEquals(OrderPayResultActivity.class.getName(), next.getComponent().getClassName());
        // The default of true makes this pass only when the extra is present and false.
        assertFalse(next.getBooleanExtra("success", true));

        OrderPayResultActivity result = Host.open(next);
        Host.idle(2);
        ListView list = (ListView) result.findViewById(R.id.list_view);
        // the result row, then the recommendations' title and rows
        assertTrue(list.getAdapter().getCount() > 2);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_pay_again).getVisibility());
        // An unpaid result shows no KB dialog, unlike the paid case below.
        assertFalse(ShadowDialog.getLatestDialog() instanceof EarnKbDialog);
        // The unpaid order stays in the server's type "1" list.
        assertEquals(1, orders("1").length());
    }

    @Test
    public void wechatIsNotInstalledAndThePolledPaymentStaysUnpaid() throws Exception {
        // The controller is kept, instead of using Host.open, so the test can pause and resume the
        // desk.
        ActivityController<CashierDeskActivity> desk = Robolectric.buildActivity(CashierDeskActivity.class, deskIntent()).setup();
        // No payment method is clicked, so the desk pays with WeChat, and the toast says WeChat is
        // missing.
        desk.get().findViewById(R.id.btn_pay).performClick();
        Host.idle(1);
        assertEquals(desk.get().getString(R.string.wx_install_notice), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(desk.get()).getNextStartedActivity());

        // the user comes back to the desk: the payment is asked for after three seconds
        desk.pause().resume();
        // Four seconds covers the three-second delay before the payment is queried.
        Host.idle(4);
        Intent next = Host.nextScreen();
        assertEquals(OrderPayResultActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.getBooleanExtra("success", true));
    }

    @Test
    public void paymentMadeMeanwhileIsPolledAndShowsSuccessWithEarnedKb() throws Exception {
        Intent intent = deskIntent();
        // The order number is needed to look up the pay number the provider notice must carry.
        String orderNo = ((CreateOrderResult) intent.getParcelableExtra("createOrderResult")).getOrderNos()[0];
        paidInWeChatMeanwhile(intent, orderNo);
        Intent next = Host.nextScreen();
        assertTrue(next.getBooleanExtra("success", false));
        assertEquals(2, ((OrderPayResult) next.getParcelableExtra("orderPayResult")).getPayType());

        OrderPayResultActivity result = Host.open(next);
        Host.idle(2);
        Dialog earned = ShadowDialog.getLatestDialog();
        assertTrue(earned instanceof EarnKbDialog && earned.isShowing());
        // The apples order gives 3 KB back, so the dialog's content must contain "3".
        assertTrue(text(earned.findViewById(R.id.tv_content)).contains("3"));
        // The paid order has left the unpaid list.
        assertEquals(0, orders("1").length());
        assertEquals(2, orders("2").length());

        // The bar's right view leads to my orders.
        result.findViewById(R.id.layout_bar_right).performClick();
        assertEquals(MyOrderActivity.class.getName(), Host.nextScreen().getComponent().getClassName());
    }

    @Test
    public void refusedPaymentShowsFailureAndGivingUpOpensTheOrder() throws Exception {
        // The same intent opens the desk twice: once for a refused payment, once for giving up.
        Intent intent = deskIntent();
        CreateOrderResult order = intent.getParcelableExtra("createOrderResult");
        CashierDeskActivity refused = Host.open(intent);
        // The order is cancelled on the server first, so the payment the desk then asks for is
        // refused, and the toast names the order number.
        cancel(orders("1").getJSONObject(0).getString("orderId"));
        refused.findViewById(R.id.btn_pay).performClick();
        Intent next = Host.nextScreen();
        assertFalse(next.getBooleanExtra("success", true));
        assertTrue(ShadowToast.getTextOfLatestToast().contains(order.getOrderNos()[0]));

        CashierDeskActivity desk = Host.open(intent);
        desk.findViewById(R.id.layout_bar_left).performClick();
        // In the leave dialog, tv_left gives up paying, opens the order's detail by its number and
        // finishes the desk.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_left).performClick();
        Intent info = Host.nextScreen();
        assertEquals(OrderInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(order.getOrderNos()[0], info.getStringExtra("orderNo"));
        assertTrue(desk.isFinishing());
    }

    // ---------------------------------------------------------------- my orders

    @Test
    public void myOrdersFromMeShowsStatusTabsAndCancelsAnUnpaidOrder() throws Exception {
        // The placed unpaid order adds to the user's orders, so the all-orders page 0 shows four
        // rows.
        placeOrder(301, 1);
        MyOrderActivity orders = myOrders(R.id.offline_order);
        ViewPager pager = (ViewPager) orders.findViewById(R.id.view_pager);
        assertEquals(4, rows(list(pager, 0)).size());
        // The not-paid tab moves the pager to page 1, which lists only the new order.
        orders.findViewById(R.id.tv_not_pay).performClick();
        Host.idle(2);
        ListView list = list(pager, 1);
        List<View> rows = rows(list);
        assertEquals(1, rows.size());
        assertEquals(orders.getString(R.string.wait_buyer_payment), text(rows.get(0), R.id.tv_order_status));

        // The row's left button asks to cancel, and the dialog's left button confirms it.
        rows.get(0).findViewById(R.id.tv_left).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_left).performClick();
        Host.idle(2);
        assertEquals(orders.getString(R.string.order_cancel_success), ShadowToast.getTextOfLatestToast());
        // rows() lays the list out again, so the status is read from the refreshed row: cancelled,
        // not removed from the list.
        assertEquals(orders.getString(R.string.trade_cancle), text(rows(list).get(0), R.id.tv_order_status));
        assertEquals(0, orders("1").length());
    }

    @Test
    public void unpaidOrderPaidFromTheListWaitsForDelivery() throws Exception {
        // The order is placed through the service, so the list loads it from the server.
        String orderNo = placeOrder(301, 1);
        ListView list = orderList(R.id.layout_un_pay_order, 1);
        // The unpaid row's right button pays. SKU 301 costs 29.9 plus 10 postage, which gives the
        // 39.9 checked below.
        rows(list).get(0).findViewById(R.id.tv_right).performClick();
        Intent intent = Host.nextScreen();
        CreateOrderResult order = intent.getParcelableExtra("createOrderResult");
        assertEquals(orderNo, order.getOrderNos()[0]);
        assertEquals(39.9, order.getPayAmount(), 0.001);

        // The desk finishes after the polled payment shows as paid.
        CashierDeskActivity desk = paidInWeChatMeanwhile(intent, orderNo);
        assertTrue(desk.isFinishing());
        // Hands the desk's result code back to my orders as if the desk had returned. The list
        // then reloads the row as waiting for delivery.
        shadowOf((Activity) list.getContext()).receiveResult(intent, shadowOf(desk).getResultCode(), null);
        assertEquals(list.getContext().getString(R.string.wait_seller_send), text(rows(list).get(0), R.id.tv_order_status));
    }

    @Test
    public void sentOrderReceiptConfirmedCreditsKb() throws Exception {
        // The balance before confirming, so the check below can be relative.
        double kb = ShopServer.kb(PHONE);
        // The unreceived entry opens page 3, and its first row is a sent order.
        ListView list = orderList(R.id.layout_un_receiver, 3);
        rows(list).get(0).findViewById(R.id.tv_right).performClick();
        // Right on the row asks to confirm receipt, and right in the dialog confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        Host.idle(2);
        Dialog earned = ShadowDialog.getLatestDialog();
        assertEquals(list.getContext().getString(R.string.kb_in_account), text(earned.findViewById(R.id.tv_title)));
        assertEquals(list.getContext().getString(R.string.trade_success), text(rows(list).get(0), R.id.tv_order_status));
        // Confirming this order credits 11.8 KB.
        assertEquals(kb + 11.8, ShopServer.kb(PHONE), 0.001);
    }

    @Test
    public void receiptWithAnOpenRefundIsConfirmedAgain() throws Exception {
        // A refund request is opened on the sent order through the refund service, so that
        // confirming its receipt fails the first time.
        JSONObject sent = orders("3").getJSONObject(0);
        Reply refund = new Reply();
        new RefundServiceImpl().applyRefund(token(), userId(),
                sent.getString("orderId"), "501", "1", "1", "不想要了", null, "", null, refund);
        // A non-null response means the refund request was answered.
        assertNotNull(refund.await().response);

        ListView list = orderList(R.id.layout_un_receiver, 3);
        rows(list).get(0).findViewById(R.id.tv_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        Host.idle(2);
        // The first confirm fails with a toast, then a dialog offers to confirm again. Its right
        // button confirms, and the order leaves the type "3" list.
        assertEquals(list.getContext().getString(R.string.order_confirm_failed), ShadowToast.getTextOfLatestToast());
        Dialog again = ShadowDialog.getLatestDialog();
        assertEquals(list.getContext().getString(R.string.confirm_order_again_tips), text(again.findViewById(R.id.tv_content)));
        again.findViewById(R.id.tv_right).performClick();
        Host.idle(2);
        assertEquals(0, orders("3").length());
    }

    @Test
    public void finishedOrderIsDeletedAndARefusedCancelSaysSo() throws Exception {
        // The finished entry opens page 4. Left on the row, then left in the dialog, deletes the
        // order, which leaves both the list and the server.
        ListView finished = orderList(R.id.layout_finish_order, 4);
        rows(finished).get(0).findViewById(R.id.tv_left).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_left).performClick();
        Host.idle(2);
        assertEquals(finished.getContext().getString(R.string.order_delete_success), ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows(finished).size());
        assertEquals(0, orders("4").length());

        // The second half places a fresh unpaid order and cancels it on the server behind the
        // list's back, so the list's own cancel is refused.
        placeOrder(301, 1);
        ListView unpaid = orderList(R.id.layout_un_pay_order, 1);
        cancel(orders("1").getJSONObject(0).getString("orderId"));
        rows(unpaid).get(0).findViewById(R.id.tv_left).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_left).performClick();
        Host.idle(2);
        assertEquals(unpaid.getContext().getString(R.string.order_cancel_failed), ShadowToast.getTextOfLatestToast());
    }

    // ---------------------------------------------------------------- order detail

    @Test
    public void orderDetailShowsLogisticsAndConfirmsReceipt() throws Exception {
        ListView list = orderList(R.id.layout_un_receiver, 3);
        // Each order row nests a list of its items.
        ListView items = (ListView) rows(list).get(0).findViewById(R.id.list_view);
        // The nested list gets children only once it is laid out; without this, getChildAt(0)
        // returns null.
        layout(items);
        // Clicking an item opens the order's detail.
        items.getChildAt(0).performClick();
        Intent open = Host.nextScreen();
        OrderInfoActivity info = Host.open(open);
        Host.idle(2);
        // For a sent order the left button offers the logistics.
        assertEquals(info.getString(R.string.watch_logistics), text(info, R.id.tv_btn_left));

        info.findViewById(R.id.tv_btn_left).performClick();
        Intent logistics = Host.nextScreen();
        // The logistics screen gets the order's tracking number and its product count of 2.
        assertEquals("SF1000000001", logistics.getStringExtra("logisticNum"));
        assertEquals(2, logistics.getIntExtra("productNum", 0));

        // Confirming receipt from the detail turns the left button into delete and hides the right
        // one.
        info.findViewById(R.id.tv_btn_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        Host.idle(3);
        assertEquals(info.getString(R.string.delete_indent), text(info, R.id.tv_btn_left));
        assertEquals(View.GONE, info.findViewById(R.id.tv_btn_right).getVisibility());
    }

    @Test
    public void orderDetailCancelsThenDeletes() throws Exception {
        // A fresh unpaid order opened by its number, so the right button offers to continue
        // paying.
        String orderNo = placeOrder(301, 1);
        OrderInfoActivity info = Host.open(new Intent(app(), OrderInfoActivity.class).putExtra("orderNo", orderNo));
        Host.idle(2);
        assertEquals(info.getString(R.string.continue_pay), text(info, R.id.tv_btn_right));
        // Left cancels (confirmed by the dialog's left), which turns the left button into delete.
        // The second left press deletes the order and closes the screen.
        info.findViewById(R.id.tv_btn_left).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_left).performClick();
        Host.idle(3);
        assertEquals(info.getString(R.string.delete_indent), text(info, R.id.tv_btn_left));

        info.findViewById(R.id.tv_btn_left).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_left).performClick();
        Host.idle(2);
        assertTrue(info.isFinishing());
        assertEquals(3, orders("0").length());
    }

    // ---------------------------------------------------------------- after-sale tabs

    @Test
    public void refundTabsListFinishedAndAfterSaleOrders() throws Exception {
        // The refund screen is built directly. Page 0 lists one order and the application-record
        // page 1 none, and its tab view moves the pager to page 1.
        OrderRefundActivity refund = Robolectric.buildActivity(OrderRefundActivity.class).setup().get();
        Host.idle(2);
        ViewPager pager = (ViewPager) refund.findViewById(R.id.view_pager);
        assertEquals(1, rows(list(pager, 0)).size());
        assertEquals(0, rows(list(pager, 1)).size());
        refund.findViewById(R.id.tv_apply_record).performClick();
        assertEquals(1, pager.getCurrentItem());

        // The bar's right view opens a page given by a "url" extra.
        refund.findViewById(R.id.layout_bar_right).performClick();
        Host.idle(2);
        Intent policy = Host.nextScreen();
        assertTrue(policy.getStringExtra("url").startsWith("http"));
    }

    // ---------------------------------------------------------------- KB exchange

    @Test
    public void exchangeSpendsKbAndShowsTheResult() throws Exception {
        // Product "8" is a KB product, so buying it leads to the exchange settle screen.
        Intent next = buyNow("8");
        assertEquals(ExchangeSettleActivity.class.getName(), next.getComponent().getClassName());
        ExchangeSettleActivity settle = Host.open(next);
        Host.idle(2);
        // exchange goods go postage-free: the total stays the KB price
        assertEquals("50" + settle.getString(R.string.kb_cn), text(settle, R.id.tv_total_price).replace(".00", ""));

        settle.findViewById(R.id.btn_submit).performClick();
        Intent done = Host.nextScreen();
        assertEquals(ExchangeResultActivity.class.getName(), done.getComponent().getClassName());
        // The result screen gets the spent amount as a string, here "50.0".
        assertEquals("50.0", done.getStringExtra("kbAmount"));
        // One exchange takes the balance from 120 down to 70.
        assertEquals(120 - 50, ShopServer.kb(PHONE), 0.001);

        ExchangeResultActivity result = Host.open(done);
        Host.idle(2);
        ListView list = (ListView) result.findViewById(R.id.list_view);
        // The header row shows the 50 KB spent, followed by the recommendations.
        assertTrue(text(list.getAdapter().getView(0, null, list), R.id.tv_kb_amount).startsWith("50"));
        // the header, then the recommendations' title and rows
        assertTrue(list.getAdapter().getCount() > 2);
        result.findViewById(R.id.layout_bar_right).performClick();
        assertEquals(MyOrderActivity.class.getName(), Host.nextScreen().getComponent().getClassName());
    }

    @Test
    public void exchangeRefusedOrWithoutAddressStays() throws Exception {
        // Two exchanges at 50 KB each take 100 of the 120 KB, leaving 20, which is less than the
        // 50 this exchange needs.
        exchangeElsewhere(2);
        ExchangeSettleActivity settle = Host.open(buyNow("8"));
        Host.idle(2);
        settle.findViewById(R.id.btn_submit).performClick();
        Host.idle(2);
        // The server's refusal message is shown as the toast, compared exactly, and the settle
        // screen stays open with nothing started.
        assertEquals("K币余额不足", ShadowToast.getTextOfLatestToast());
        assertFalse(settle.isFinishing());
        assertNull(shadowOf(settle).getNextStartedActivity());

        // A user with no address gets the empty-address toast, and the receiver area opens the
        // address editor.
        Host.signIn("13900000012");
        ExchangeSettleActivity noAddress = Host.open(buyNow("8"));
        Host.idle(2);
        noAddress.findViewById(R.id.btn_submit).performClick();
        assertEquals(noAddress.getString(R.string.address_empty), ShadowToast.getTextOfLatestToast());
        noAddress.findViewById(R.id.layout_receiver_info).performClick();
        assertEquals(MyInfoUpdateAddressActivity.class.getName(),
                Host.nextScreen().getComponent().getClassName());
    }

    // ---------------------------------------------------------------- SDK callbacks

    @Test
    public void wechatPayCallbackFinishesAndTellsOfAFailure() throws Exception {
        PayResp cancelled = new PayResp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // A user cancel closes the pay callback screen silently. This needs no earlier toast in
        // this test, because the null check reads the latest one.
        Activity first = fromWeChat(WXPayEntryActivity.class, cancelled);
        assertTrue(first.isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());

        PayResp failed = new PayResp();
        failed.errCode = BaseResp.ErrCode.ERR_COMM;
        // Any other error code closes the screen too, but with the pay-failed toast.
        Activity second = fromWeChat(WXPayEntryActivity.class, failed);
        assertTrue(second.isFinishing());
        assertEquals(second.getString(R.string.pay_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wechatEntryFinishesOnADeniedLoginOrAStrangeIntent() throws Exception {
        SendAuth.Resp denied = new SendAuth.Resp();
        denied.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        denied.errStr = "用户拒绝授权";
        // A denied login closes the entry screen and shows the reply's errStr as the toast.
        Activity entry = fromWeChat(WXEntryActivity.class, denied);
        assertTrue(entry.isFinishing());
        assertEquals("用户拒绝授权", ShadowToast.getTextOfLatestToast());

        // An intent carrying no WeChat reply closes the entry screen straight away.
        Activity strange = Robolectric.buildActivity(WXEntryActivity.class, new Intent()).setup().get();
        assertTrue(strange.isFinishing());
    }

    @Test
    public void weiboShareCallbackCloses() throws Exception {
        // Finds the app's handler for the Weibo SDK action by asking the package manager, limited
        // to the app's own package.
        Intent weibo = new Intent("com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY").setPackage(app().getPackageName());
        // The resolved component is set on a copy of the intent so it can be opened as an explicit
        // screen.
        Intent resolved = new Intent(weibo).setComponent(app().getPackageManager().resolveActivity(weibo, 0).getComponentInfo().getComponentName());
        Activity share = Host.open(resolved);
        assertTrue(share.isFinishing());
    }

    // ---------------------------------------------------------------- helpers

    /**
     * Pays on the desk with WeChat (not installed here); the payment goes through meanwhile and
     * the user comes back to the desk, which asks for the payment three seconds later.
     */
    private static CashierDeskActivity paidInWeChatMeanwhile(Intent intent, String orderNo) throws Exception {
        // The steps must run in this order. Pay fails locally with the not-installed toast, then
        // the provider's notice marks the payment paid on the server, and only then is the desk
        // resumed. The query three seconds later therefore finds it paid, and four seconds of
        // idling let it happen. The desk is returned so callers can check that it finished and
        // read its result code.
        ActivityController<CashierDeskActivity> desk = Robolectric.buildActivity(CashierDeskActivity.class, intent).setup();
        desk.get().findViewById(R.id.btn_pay).performClick();
        Host.idle(1);
        // The server maps the order number to the pay number the notice must name.
        providerReportsPaid(ShopServer.payNo(orderNo));
        desk.pause().resume();
        Host.idle(4);
        return desk.get();
    }

    /** The payment provider tells the shop server that the payment went through. */
    private static void providerReportsPaid(String payNo) throws Exception {
        // The signature is the MD5 of the fields, then "&", then ShopServer.SECRET. For pay number
        // P1 that is the MD5 of "out_trade_no=P1&trade_status=TRADE_SUCCESS&" followed by the
        // secret. It is sent as the sign field after the other fields.
        String fields = "out_trade_no=" + payNo + "&trade_status=TRADE_SUCCESS";
        String body = fields + "&sign=" + ShopServer.md5(fields + "&" + ShopServer.SECRET);
        // The path is appended directly, so the shop.server property must end with a slash.
        HttpURLConnection notice = (HttpURLConnection) new URL(System.getProperty("shop.server") + "payCenter/pay/v4.0/payNotify").openConnection();
        // With output enabled, HttpURLConnection sends the body as a POST.
        notice.setDoOutput(true);
        // The stream is closed before the reply is read, which completes the request body.
        try (OutputStream out = notice.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // The server answers in JSON, and a code of "0" means it accepted the notice.
        assertTrue(new String(notice.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("\"code\":\"0\""));
    }

    /** WeChat hands a reply to the app's callback screen the way the WeChat client does. */
    private static Activity fromWeChat(Class<? extends Activity> screen, BaseResp resp) throws Exception {
        // Builds the reply the way the WeChat SDK carries it. The response is written into a
        // bundle, and the bundle is sent to the given screen of this app through MMessageActV2.
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app().getPackageName();
        args.targetClassName = screen.getName();
        args.bundle = bundle;
        args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        // send returns false if it could not deliver, and the test stops here. Otherwise the
        // started intent is opened.
        assertTrue(MMessageActV2.send(app(), args));
        return Host.open(Host.nextScreen());
    }

    /**
     * The Robolectric application used for intents, preferences and the package manager.
     */
    private static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** From a product page: buy (or exchange) now, the first specification, confirm. */
    private static Intent buyNow(String productId) throws Exception {
        // Opens the product page by its "id" extra and presses buy now, which shows the SKU
        // dialog.
        GoodsInfoActivity goods = Host.open(new Intent(app(), GoodsInfoActivity.class).putExtra("id", productId));
        Host.idle(2);
        goods.findViewById(R.id.btn_buy_now).performClick();
        Host.idle(1);
        Dialog sku = ShadowDialog.getLatestDialog();
        ListView specs = (ListView) sku.findViewById(R.id.list_view);
        ((ViewGroup) specs.getChildAt(0).findViewById(R.id.flow_layout)).getChildAt(0).performClick();
        // Confirming starts the next screen, and its intent is returned unopened so callers can
        // check which screen it names.
        sku.findViewById(R.id.btn_confirm).performClick();
        return Host.nextScreen();
    }

    /** The confirm-order screen as a product page opens it, for one SKU of the orchard shop. */
    private static Intent createOrder(int skuId, int num, JSONObject address) throws Exception {
        // SKU 401 is priced 39.9 and any other SKU 29.9, all in shop 2.
        ProductSkuBean sku = new ProductSkuBean();
        sku.setSkuId(skuId);
        sku.setNum(num);
        sku.setPrice(skuId == 401 ? 39.9 : 29.9);
        sku.setProductName("商品");
        CartShopBean shop = new CartShopBean();
        shop.setShopId(2);
        List<ProductSkuBean> skus = new ArrayList<>();
        skus.add(sku);
        shop.setProductSkuBeans(skus);
        ArrayList<CartShopBean> shops = new ArrayList<>();
        shops.add(shop);
        Intent intent = new Intent(app(), CreateOrderActivity.class).putParcelableArrayListExtra("shopSkuList", shops);
        // With a null address no extra is put, and the screen looks up the user's address itself;
        // a user without one gets the empty-address toast.
        if (address != null) {
            intent.putExtra("address", address(address));
        }
        return intent;
    }

    private static UserAddress address(JSONObject json) {
        // Gson maps the server's address JSON onto UserAddress by field name.
        return new Gson().fromJson(json.toString(), UserAddress.class);
    }

    /** A cashier desk for a new order of the 5-jin apples (29.9 + 10 postage, 3 KB back). */
    private static Intent deskIntent() throws Exception {
        // Submits SKU 301 with no preset address, so the order uses the user's own address, and
        // returns the desk intent with the new unpaid order.
        CreateOrderActivity create = Host.open(createOrder(301, 1, null));
        Host.idle(2);
        create.findViewById(R.id.btn_submit).performClick();
        return Host.nextScreen();
    }

    /**
     * The signed-in user's addresses in the server's order. Index 0 is the one the helpers order
     * with.
     */
    private JSONArray addresses() throws Exception {
        Reply reply = new Reply();
        new AddressServiceImpl().getAddressByUserId(token(), userId(), reply);
        return reply.await().response.getDataArray();
    }

    /** An unpaid order placed through the app's order service; its number. */
    private String placeOrder(int skuId, int num) throws Exception {
        // The SKU list is built by hand. For SKU 301 and one piece it reads
        // [{"skuId":301,"skuNum":1}], with an empty int array as the last option. The first of the
        // returned orderNos is the new order's number.
        Reply reply = new Reply();
        new CreateOrderServiceImpl().createOrder(token(), userId(), addresses().getJSONObject(0).getString("id"),
                "[{\"skuId\":" + skuId + ",\"skuNum\":" + num + "}]", new int[0], reply);
        return reply.await().response.getData().getJSONArray("orderNos").getString(0);
    }

    /** Exchanges the KB cup so many times through the app's order service (50 KB each). */
    private void exchangeElsewhere(int times) throws Exception {
        // Each round gets a new Reply that awaits that round's answer.
        for (int i = 0; i < times; i++) {
            final Reply reply = new Reply();
            new OrderPaymentServiceImpl().doExchange(token(), userId(), addresses().getJSONObject(0).getString("id"), "801", "1",
                    new OrderPaymentService.OrderPaymentCallback() {
                        @Override
                        public void onSuccess(JsonResponse response) {
                            reply.onSuccess(response);
                        }

                        @Override
                        public void onFailure(String message, JsonResponse response) {
                            reply.onFailure(message);
                        }

                        @Override
                        public void onNoResponse() {
                            reply.onNoResponse();
                        }
                    });
            assertNotNull(reply.await().response);
        }
    }

    /**
     * Cancels on the server. A non-null response means the server answered.
     */
    private void cancel(String orderId) throws Exception {
        Reply reply = new Reply();
        new OrderServiceImpl().cancelOrder(token(), userId(), orderId, reply);
        assertNotNull(reply.await().response);
    }

    /** The signed-in user's orders of one status tab, as the server lists them. */
    private JSONArray orders(String type) throws Exception {
        // Always page "1" of the given type.
        Reply reply = new Reply();
        new OrderServiceImpl().getOrders(token(), userId(), type, "1", reply);
        JSONArray list = reply.await().response.getDataArray();
        // A list with no data becomes an empty array, so callers can still call length() and get
        // 0.
        return list == null ? new JSONArray() : list;
    }

    /**
     * Read from SharedPrefs on each call, so they follow the latest sign-in.
     */
    private String token() throws Exception {
        return SharedPrefs.getInstance().getLoginToken(app());
    }

    private String userId() throws Exception {
        return SharedPrefs.getInstance().getUserId(app());
    }

    /** My orders, opened from one of the me tab's entries. */
    private static MyOrderActivity myOrders(int entry) throws Exception {
        // Builds the main screen and opens the me tab.
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        main.findViewById(R.id.layout_me).performClick();
        Host.idle(1);
        // Clears whatever the main screen started, so nextScreen returns the order screen the
        // entry opens.
        shadowOf(app()).clearNextStartedActivities();
        main.findViewById(entry).performClick();
        MyOrderActivity orders = Host.open(Host.nextScreen());
        Host.idle(2);
        return orders;
    }

    /** The order list of the tab that a me tab's entry opens. */
    private static ListView orderList(int entry, int page) throws Exception {
        ViewPager pager = (ViewPager) myOrders(entry).findViewById(R.id.view_pager);
        // Checks that the entry opened the expected tab before handing back its list.
        assertEquals(page, pager.getCurrentItem());
        return list(pager, page);
    }

    private static ListView list(ViewPager pager, int page) {
        // The list of the page's fragment, laid out so its rows exist as children.
        ListView list = (ListView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView().findViewById(R.id.list_view);
        layout(list);
        return list;
    }

    private static void layout(View view) {
        // Measures and lays out at exactly 1080 by 4000 pixels. Only rows that fit in the 4000
        // become children, and a ListView makes none before layout.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
    }

    /** The order rows the list shows (not its header, footer or empty row). */
    private static List<View> rows(ListView list) {
        // Lays the list out again on each call, so rows show the adapter's current data after an
        // action.
        layout(list);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only order rows contain a status view, which filters out header, footer and empty
            // views.
            if (list.getChildAt(i).findViewById(R.id.tv_order_status) != null) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    private static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    private static String text(View row, int id) {
        return text(row.findViewById(id));
    }

    private static String text(View view) {
        // The view must be a TextView, or the cast throws.
        return ((TextView) view).getText().toString();
    }
}
