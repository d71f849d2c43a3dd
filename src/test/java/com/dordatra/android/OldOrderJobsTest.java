/*
 * Drives the older order screens under Robolectric: the order list and its details, refunds and
 * return progress, the return reason form, invoice info, exchange and prize codes, and the
 * merchant map. Every test runs in the Host.shop() rule and signs in first. A detail screen is
 * opened from the intent its list started; its result is then passed back with receiveResult, as
 * the system would on return, so the list's row count can be checked. Rows are built from the list
 * adapter with position 1 as the first data row, after the header.
 */
package com.dordatra.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dordatra.android.controller.activity.HtmlActivity;
import com.dordatra.android.controller.activity.InvoiceInfoActivity;
import com.dordatra.android.controller.activity.MerchantMapActivity;
import com.dordatra.android.controller.activity.MyInfoApplyReasonActivity;
import com.dordatra.android.controller.activity.MyInfoGetCode;
import com.dordatra.android.controller.activity.MyInfoGetCodeAwardDetailsActivity;
import com.dordatra.android.controller.activity.MyInfoGetCodeDetailsActivity;
import com.dordatra.android.controller.activity.MyInfoIndentActivity;
import com.dordatra.android.controller.activity.MyInfoIndentAwardActivity;
import com.dordatra.android.controller.activity.MyInfoIndentConsumeDetailsActivity;
import com.dordatra.android.controller.activity.MyInfoIndentConsumeDetailsDelActivity;
import com.dordatra.android.controller.activity.MyInfoIndentExchangDetailsActivity;
import com.dordatra.android.controller.activity.MyInfoIndentExchangDetailsDelActivity;
import com.dordatra.android.controller.activity.MyInfoRefundActivity;
import com.dordatra.android.controller.activity.MyInfoScheduleActivity;
import com.dordatra.android.model.entity.OnlineOrderBean;
import com.dordatra.android.storage.SharedPrefs;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The older generation's orders, refunds, exchange codes and merchant map, each opened as the host
 * opens it, against the shop stand-in's seeded account (three open orders, three finished, two
 * with a return, four exchange codes).
 */
@RunWith(RobolectricTestRunner.class)
public class OldOrderJobsTest {

    /**
     * Robolectric application context, used for intents and for saving a login token.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * JUnit applies this rule around every test, giving each one the shop setup from Host.shop().
     */
    @Rule
    public final TestRule shop = Host.shop();

    @Before
    public void signIn() throws Exception {
        // Every test starts signed in with the seeded account; a test that restarts the shop with
        // an edited seed signs in again itself.
        Host.signIn("13800138000");
    }

    /**
     * On the pending tab, the action button of the sent order in row 2 confirms receipt; the row
     * leaves the pending list (3 to 2) and heads the finished tab.
     */
    @Test
    public void orderListConfirmsTheReceiptOfASentOrderWhichMovesToTheFinishedTab() throws Exception {
        MyInfoIndentActivity screen = Host.open(new Intent(app, MyInfoIndentActivity.class));
        Host.idle(1);
        ListView pending = (ListView) screen.findViewById(R.id.listDispose);
        assertEquals("兑换专区：不锈钢保温杯", rowText(pending, 1, R.id.tv_product_name));
        assertEquals("每日坚果礼盒", rowText(pending, 2, R.id.tv_product_name));
        assertEquals("已发货", rowText(pending, 2, R.id.tv_state));
        assertEquals(3, Host.rows(pending));

        // The row view comes from the adapter, so the tap reaches whatever click handler getView
        // attached to tv_action.
        row(pending, 2).findViewById(R.id.tv_action).performClick();
        Host.idle(1);
        assertEquals("已确认收货", ShadowToast.getTextOfLatestToast());
        assertEquals(2, Host.rows(pending));

        screen.findViewById(R.id.rb_over).performClick();
        Host.idle(1);
        ListView finished = (ListView) screen.findViewById(R.id.listOver);
        assertEquals(View.VISIBLE, finished.getVisibility());
        assertEquals("每日坚果礼盒", rowText(finished, 1, R.id.tv_product_name));
        assertEquals("已完成", rowText(finished, 1, R.id.tv_state));
    }

    @Test
    public void orderListOfAnUnknownSessionShowsTheRefusalAndNoOrder() throws Exception {
        // Replacing the saved token with one the server does not know makes the list request fail;
        // the list then shows a single message row.
        SharedPrefs.getInstance().saveLoginToken(app, "login_token", "no-such-token");
        MyInfoIndentActivity screen = Host.open(new Intent(app, MyInfoIndentActivity.class));
        Host.idle(1);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals("暂无订单", rowText((ListView) screen.findViewById(R.id.listDispose), 1, R.id.text_message));
    }

    @Test
    public void goodsOrderDetailConfirmsTheReceiptAndTheListDropsTheRow() throws Exception {
        MyInfoIndentActivity list = Host.open(new Intent(app, MyInfoIndentActivity.class));
        Host.idle(1);
        ListView pending = (ListView) list.findViewById(R.id.listDispose);
        // Row 2 is the sent goods order, which opens the consume details screen instead of the
        // exchange details.
        click(pending, 2);
        Intent opened = Host.nextScreen();
        assertEquals(MyInfoIndentConsumeDetailsActivity.class.getName(), opened.getComponent().getClassName());
        MyInfoIndentConsumeDetailsActivity detail = Host.open(opened);
        Host.idle(1);
        assertEquals("已发货", text(detail, R.id.consume_details_state));
        assertEquals("拣货完毕,已交付顺丰速运", text(detail, R.id.order_state));
        assertEquals("支付宝支付", text(detail, R.id.consume_details_payWay));
        assertEquals("张三", text(detail, R.id.consume_details_invoice_title));

        detail.findViewById(R.id.affirm).performClick();
        // btn_center is the confirming button of the dialog shown by the affirm tap.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_center).performClick();
        Host.idle(1);
        assertTrue(detail.isFinishing());
        // The detail finishes with RESULT_REMOVE_DISPOSE; handing that back makes the list drop
        // the confirmed row and close the gap, so the former third row becomes row 2.
        assertEquals(MyInfoIndentActivity.RESULT_REMOVE_DISPOSE, shadowOf(detail).getResultCode());
        shadowOf(list).receiveResult(opened, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertEquals(2, Host.rows(pending));
        assertEquals("兑换专区：不锈钢保温杯", rowText(pending, 1, R.id.tv_product_name));
        assertEquals("快充数据线", rowText(pending, 2, R.id.tv_product_name));
    }

    /**
     * Row 1 is the sent exchange order; its detail confirms receipt the same way through the
     * dialog.
     */
    @Test
    public void exchangeOrderDetailConfirmsTheReceiptOfASentExchange() throws Exception {
        MyInfoIndentActivity list = Host.open(new Intent(app, MyInfoIndentActivity.class));
        Host.idle(1);
        click((ListView) list.findViewById(R.id.listDispose), 1);
        Intent opened = Host.nextScreen();
        assertEquals(MyInfoIndentExchangDetailsActivity.class.getName(), opened.getComponent().getClassName());
        MyInfoIndentExchangDetailsActivity detail = Host.open(opened);
        Host.idle(1);
        assertEquals("已发货", text(detail, R.id.order_exchange_orderState));
        assertEquals("兑换专区：不锈钢保温杯", text(detail, R.id.order_exchange_productName));

        detail.findViewById(R.id.exchange_affirm_receipt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_center).performClick();
        Host.idle(1);
        assertEquals(200, shadowOf(detail).getResultCode());
        // The result carries the data index, not the list position: row 1 after one header is
        // index 0.
        assertEquals(0, shadowOf(detail).getResultIntent().getIntExtra("position", -1));
    }

    @Test
    public void receiptOfAnOrderNotYetSentIsRefusedAndTheDetailStays() throws Exception {
        // Restarts the shop with the second seeded old order's orderState set to "1"; its row then
        // hides the action button and its detail refuses receipt while staying open.
        Host.startShop(seed -> seed.getJSONArray("users").getJSONObject(0).getJSONArray("oldOrders").getJSONObject(1).put("orderState", "1"));
        Host.signIn("13800138000");
        MyInfoIndentActivity list = Host.open(new Intent(app, MyInfoIndentActivity.class));
        Host.idle(1);
        assertEquals(View.GONE, row((ListView) list.findViewById(R.id.listDispose), 1).findViewById(R.id.tv_action).getVisibility());
        click((ListView) list.findViewById(R.id.listDispose), 1);
        MyInfoIndentExchangDetailsActivity detail = Host.open(Host.nextScreen());
        Host.idle(1);
        assertEquals("待发货", text(detail, R.id.order_exchange_orderState));

        detail.findViewById(R.id.exchange_affirm_receipt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_center).performClick();
        Host.idle(1);
        assertEquals("该订单当前不能确认收货", ShadowToast.getTextOfLatestToast());
        assertFalse(detail.isFinishing());
    }

    /**
     * The finished tab holds three orders of three kinds, each deleted from its own detail screen;
     * after each result the list shrinks, and after the third only the empty message is left.
     */
    @Test
    public void finishedOrdersAreDeletedFromTheirDetailsAndLeaveTheList() throws Exception {
        MyInfoIndentActivity list = Host.open(new Intent(app, MyInfoIndentActivity.class));
        Host.idle(1);
        list.findViewById(R.id.rb_over).performClick();
        Host.idle(1);
        ListView finished = (ListView) list.findViewById(R.id.listOver);
        assertEquals(3, Host.rows(finished));

        // Row 3 is the prize order; its delete dialog confirms with btn_right, while the exchange
        // and goods dialogs below confirm with btn_center.
        click(finished, 3);
        Intent opened = Host.nextScreen();
        MyInfoIndentAwardActivity prize = Host.open(opened);
        Host.idle(1);
        assertEquals("海盐苏打饼干", text(prize, R.id.award_proName));
        assertEquals("￥38.7", text(prize, R.id.award_countPrice));
        prize.findViewById(R.id.delete_order).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        Host.idle(1);
        assertEquals("订单已删除", ShadowToast.getTextOfLatestToast());
        // Each deletion only reaches the list when the detail's result is passed back here.
        shadowOf(list).receiveResult(opened, shadowOf(prize).getResultCode(), shadowOf(prize).getResultIntent());
        assertEquals(2, Host.rows(finished));

        click(finished, 2);
        opened = Host.nextScreen();
        assertEquals(MyInfoIndentExchangDetailsDelActivity.class.getName(), opened.getComponent().getClassName());
        MyInfoIndentExchangDetailsDelActivity exchange = Host.open(opened);
        Host.idle(1);
        exchange.findViewById(R.id.order_exchange_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_center).performClick();
        Host.idle(1);
        shadowOf(list).receiveResult(opened, shadowOf(exchange).getResultCode(), shadowOf(exchange).getResultIntent());
        assertEquals(1, Host.rows(finished));

        click(finished, 1);
        opened = Host.nextScreen();
        MyInfoIndentConsumeDetailsDelActivity goods = Host.open(opened);
        Host.idle(1);
        assertEquals("已完成", text(goods, R.id.consume_del_onstate));
        assertEquals("¥59.8", text(goods, R.id.consumen_del_Countprice));
        goods.findViewById(R.id.delete_order).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_center).performClick();
        Host.idle(1);
        shadowOf(list).receiveResult(opened, shadowOf(goods).getResultCode(), shadowOf(goods).getResultIntent());
        assertEquals("暂无订单", rowText(finished, 1, R.id.text_message));

        // Switching to the pending tab and back reloads the finished tab, checking that the
        // deletions came from the server and not only from the local list.
        list.findViewById(R.id.rb_dispose).performClick();
        list.findViewById(R.id.rb_over).performClick();
        Host.idle(1);
        assertEquals("暂无订单", rowText(finished, 1, R.id.text_message));
    }

    @Test
    public void aPendingPrizeOpensWithoutDelete() throws Exception {
        MyInfoIndentActivity list = Host.open(new Intent(app, MyInfoIndentActivity.class));
        Host.idle(1);
        // Row 3 of the pending tab is a prize not yet sent; its detail keeps the delete button
        // INVISIBLE.
        click((ListView) list.findViewById(R.id.listDispose), 3);
        MyInfoIndentAwardActivity prize = Host.open(Host.nextScreen());
        Host.idle(1);
        assertEquals("待发货", text(prize, R.id.award_state));
        assertEquals(View.INVISIBLE, prize.findViewById(R.id.delete_order).getVisibility());
    }

    @Test
    public void refundListShowsTheReturnsAndOpensTheirDetailsProgressAndPolicy() throws Exception {
        // The refund entry on the order list opens the refund screen, which lists two returns; its
        // rows, progress entry and title-bar button lead to the detail, the progress list and the
        // return policy page.
        MyInfoIndentActivity orders = Host.open(new Intent(app, MyInfoIndentActivity.class));
        orders.findViewById(R.id.refund).performClick();
        Intent opened = Host.nextScreen();
        assertEquals(MyInfoRefundActivity.class.getName(), opened.getComponent().getClassName());
        MyInfoRefundActivity screen = Host.open(opened);
        Host.idle(1);
        ListView list = (ListView) screen.findViewById(R.id.list_refund);
        assertEquals(2, Host.rows(list));
        assertEquals("退换货处理中", rowText(list, 1, R.id.tv_state));
        assertEquals("退换货处理完成", rowText(list, 2, R.id.tv_state));

        click(list, 1);
        MyInfoIndentConsumeDetailsActivity detail = Host.open(Host.nextScreen());
        Host.idle(1);
        assertEquals("碎花连衣裙", text(detail, R.id.consume_details_proName));
        assertEquals("退换货处理中", text(detail, R.id.consume_details_state));

        screen.findViewById(R.id.enquiry).performClick();
        assertEquals(MyInfoScheduleActivity.class.getName(), Host.nextScreen().getComponent().getClassName());
        screen.findViewById(R.id.layout_bar_right).performClick();
        Host.idle(1);
        Intent policy = Host.nextScreen();
        assertEquals(HtmlActivity.class.getName(), policy.getComponent().getClassName());
        assertEquals("https://share.stand-in.example/help/return", policy.getStringExtra("url"));
    }

    /**
     * The progress list shows both applications, opens a finished return in the exchange detail
     * without the receipt button, and after a pull-to-refresh still shows the same rows in the
     * same order.
     */
    @Test
    public void returnProgressListsTheApplicationsAndARefreshShowsThemAgain() throws Exception {
        MyInfoScheduleActivity screen = Host.open(new Intent(app, MyInfoScheduleActivity.class));
        Host.idle(1);
        ListView list = (ListView) screen.findViewById(R.id.list_schedule);
        assertEquals(2, Host.rows(list));
        assertEquals("碎花连衣裙", rowText(list, 1, R.id.tv_product_name));
        assertEquals("已退回K币", rowText(list, 2, R.id.tv_remark));

        click(list, 2);
        Intent opened = Host.nextScreen();
        assertEquals(MyInfoIndentExchangDetailsActivity.class.getName(), opened.getComponent().getClassName());
        MyInfoIndentExchangDetailsActivity detail = Host.open(opened);
        Host.idle(1);
        assertEquals("退换货处理完成", text(detail, R.id.order_exchange_orderState));
        assertEquals(View.GONE, detail.findViewById(R.id.exchange_affirm_receipt).getVisibility());

        // A simulated drag down past the header; the rows checked afterwards come from the
        // reloaded list.
        pull(list);
        Host.idle(1);
        assertEquals(2, Host.rows(list));
        assertEquals("碎花连衣裙", rowText(list, 1, R.id.tv_product_name));
    }

    @Test
    public void returnApplicationSendsTheReasonAndTheOrderShowsAsBeingReturned() throws Exception {
        MyInfoIndentActivity orders = Host.open(new Intent(app, MyInfoIndentActivity.class));
        orders.findViewById(R.id.rb_over).performClick();
        Host.idle(1);
        // getItemAtPosition counts the header, so position 1 is the first finished order.
        OnlineOrderBean finished = (OnlineOrderBean) ((ListView) orders.findViewById(R.id.listOver)).getItemAtPosition(1);
        Intent intent = new Intent(app, MyInfoApplyReasonActivity.class);
        intent.putExtra("orderBean", finished);
        // "position" is the data index of the order in its list, 0 for the first.
        intent.putExtra("position", 0);
        MyInfoApplyReasonActivity screen = Host.open(intent);
        EditText reason = (EditText) screen.findViewById(R.id.reason);
        reason.setText("苹果有磕碰");
        // The counter shows characters typed over the 30 allowed: the five-character reason gives
        // "5/30".
        assertEquals("5/30", text(screen, R.id.font));
        screen.findViewById(R.id.layout_bar_right).performClick();
        Host.idle(1);
        assertEquals(MyInfoApplyReasonActivity.RESULT_OK_CODE, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());

        MyInfoScheduleActivity progress = Host.open(new Intent(app, MyInfoScheduleActivity.class));
        Host.idle(1);
        ListView list = (ListView) progress.findViewById(R.id.list_schedule);
        // The new application appears first in progress, raising the count from two to three.
        assertEquals(3, Host.rows(list));
        assertEquals("烟台红富士苹果", rowText(list, 1, R.id.tv_product_name));
        assertEquals("退换货处理中", rowText(list, 1, R.id.tv_state));
    }

    @Test
    public void returnApplicationNeedsAReasonAndAnOrderThatWasSent() throws Exception {
        MyInfoIndentActivity orders = Host.open(new Intent(app, MyInfoIndentActivity.class));
        Host.idle(1);
        // Position 3 of the pending list is the prize order that has not been sent.
        OnlineOrderBean notSent = (OnlineOrderBean) ((ListView) orders.findViewById(R.id.listDispose)).getItemAtPosition(3);
        Intent intent = new Intent(app, MyInfoApplyReasonActivity.class);
        intent.putExtra("orderBean", notSent);
        MyInfoApplyReasonActivity screen = Host.open(intent);
        screen.findViewById(R.id.layout_bar_right).performClick();
        Host.idle(1);
        // An empty reason is refused before anything is sent; with a reason, the server refuses
        // the not-sent order and the form stays open.
        assertEquals("请填写退货理由（30字以内）", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.reason)).setText("不想要了");
        screen.findViewById(R.id.layout_bar_right).performClick();
        Host.idle(1);
        assertEquals("该订单当前不能申请退货", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void invoiceInfoReturnsTheChosenTypeAndTitle() throws Exception {
        Intent intent = new Intent(app, InvoiceInfoActivity.class);
        // Type "2" opens with the company button checked; switching to personal returns type "1"
        // with the new title.
        intent.putExtra("invoiceType", "2");
        intent.putExtra("invoiceTitle", "某某公司");
        InvoiceInfoActivity screen = Host.open(intent);
        assertTrue(((android.widget.RadioButton) screen.findViewById(R.id.rb_company)).isChecked());
        assertEquals("某某公司", text(screen, R.id.edt_invoice_title));

        screen.findViewById(R.id.rb_personal).performClick();
        ((EditText) screen.findViewById(R.id.edt_invoice_title)).setText("张三");
        screen.findViewById(R.id.layout_bar_right).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("1", shadowOf(screen).getResultIntent().getStringExtra("invoiceType"));
        assertEquals("张三", shadowOf(screen).getResultIntent().getStringExtra("invoiceTitle"));
    }

    @Test
    public void invoiceInfoNeedsATitleAndNoInvoiceClearsBoth() throws Exception {
        InvoiceInfoActivity screen = Host.open(new Intent(app, InvoiceInfoActivity.class));
        screen.findViewById(R.id.layout_bar_right).performClick();
        assertEquals("请输入发票抬头", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        screen.findViewById(R.id.btn_cancel).performClick();
        // The cancel button still answers RESULT_OK, but with both extras set to empty strings,
        // meaning no invoice.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("", shadowOf(screen).getResultIntent().getStringExtra("invoiceType"));
        assertEquals("", shadowOf(screen).getResultIntent().getStringExtra("invoiceTitle"));
    }

    @Test
    public void exchangeCodeLeadsToItsMerchantOnTheMapAndOnToNavigation() throws Exception {
        // Set here and removed in finally because this class has no @After that clears location
        // properties.
        System.setProperty("location.city", "杭州市");
        System.setProperty("location.latitude", "30.27");
        System.setProperty("location.longitude", "120.15");
        try {
            MyInfoGetCode codes = Host.open(new Intent(app, MyInfoGetCode.class));
            Host.idle(1);
            ListView list = (ListView) codes.findViewById(R.id.list_consume);
            // The codes tab shows three codes, one each unused, used and expired, in that order.
            assertEquals(3, Host.rows(list));
            assertEquals("未使用", rowText(list, 1, R.id.tv_state));
            assertEquals("已使用", rowText(list, 2, R.id.tv_state));
            assertEquals("已过期", rowText(list, 3, R.id.tv_state));
            String code = rowText(list, 1, R.id.tv_code);

            click(list, 1);
            MyInfoGetCodeDetailsActivity detail = Host.open(Host.nextScreen());
            Host.idle(1);
            assertEquals(code, text(detail, R.id.consume_exchange_code));
            assertEquals("鲜果时光（文三路店）", text(detail, R.id.consume_merchant));
            assertEquals("¥79.8", text(detail, R.id.consume_count_price));

            detail.findViewById(R.id.navigation).performClick();
            Intent map = Host.nextScreen();
            // The merchant's latitude travels to the map screen as a string extra.
            assertEquals("30.279622", map.getStringExtra("lat"));
            MerchantMapActivity screen = Host.open(map);
            assertEquals("杭州市西湖区文三路 388 号\n鲜果时光水果店", text(screen, R.id.text_address));

            screen.findViewById(R.id.text_navigation).performClick();
            Host.idle(1);
            Intent navigate = Host.nextScreen();
            assertEquals("com.baidu.BaiduMap", navigate.getPackage());
            // The navigation intent targets the map app's package, and its data must start the
            // route at the position given by the location properties.
            assertTrue(navigate.getDataString(), navigate.getDataString().contains("origin=latlng:30.27,120.15"));
        } finally {
            System.clearProperty("location.city");
            System.clearProperty("location.latitude");
            System.clearProperty("location.longitude");
        }
    }

    /**
     * The prize tab shows one code; its detail names its merchant and opens the map with that
     * merchant's latitude. The explain button opens the code help page.
     */
    @Test
    public void prizeCodesAreOnTheirTabAndOpenTheirDetail() throws Exception {
        MyInfoGetCode codes = Host.open(new Intent(app, MyInfoGetCode.class));
        Host.idle(1);
        codes.findViewById(R.id.rb_award).performClick();
        Host.idle(1);
        ListView list = (ListView) codes.findViewById(R.id.list_award);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, Host.rows(list));

        click(list, 1);
        Intent opened = Host.nextScreen();
        assertEquals(MyInfoGetCodeAwardDetailsActivity.class.getName(), opened.getComponent().getClassName());
        MyInfoGetCodeAwardDetailsActivity detail = Host.open(opened);
        Host.idle(1);
        assertEquals("兑换专区：不锈钢保温杯", text(detail, R.id.award_proName));
        assertEquals("未使用", text(detail, R.id.award_code_state));
        assertEquals("多多生活馆（武林店）", text(detail, R.id.award_merchantName));
        detail.findViewById(R.id.navigation).performClick();
        assertEquals("30.276564", Host.nextScreen().getStringExtra("lat"));

        codes.findViewById(R.id.explain).performClick();
        Host.idle(1);
        assertEquals("https://share.stand-in.example/help/code", Host.nextScreen().getStringExtra("url"));
    }

    @Test
    public void merchantMapWithoutAPlaceClosesAndAFailedFixIsTold() throws Exception {
        // With no "lat" and "lng" extras, the map screen toasts that there is no merchant position
        // and finishes at once.
        MerchantMapActivity nowhere = Host.open(new Intent(app, MerchantMapActivity.class));
        assertEquals("暂无商家位置", ShadowToast.getTextOfLatestToast());
        assertTrue(nowhere.isFinishing());

        Intent intent = new Intent(app, MerchantMapActivity.class);
        intent.putExtra("lat", "30.279622");
        intent.putExtra("lng", "120.130663");
        intent.putExtra("address", "文三路 388 号");
        MerchantMapActivity screen = Host.open(intent);
        // No location properties are set in this test, so navigation stops with the permission
        // toast and starts nothing.
        screen.findViewById(R.id.text_navigation).performClick();
        Host.idle(1);
        assertEquals("请在设置中打开定位权限", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void merchantMapWithoutAnAddressStillShowsThePlace() throws Exception {
        Intent intent = new Intent(app, MerchantMapActivity.class);
        intent.putExtra("lat", "30.279622");
        intent.putExtra("lng", "120.130663");
        MerchantMapActivity screen = Host.open(intent);
        assertFalse(screen.isFinishing());
        assertEquals("", text(screen, R.id.text_address));
    }

    /** Pulls the list down past its header and lets go, as a finger would. */
    private static void pull(ListView list) {
        // Down at y 10, move to y 400 after 100 ms, up after 200 ms; the 390-pixel drag is meant
        // to carry the list past its header.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 400, 0));
    }
    /** The row at a list position (1 is the first row, after the header). */
    private static View row(ListView list, int position) {
        // Builds a fresh row from the adapter instead of reading the one on screen, so rows work
        // even when not laid out. The adapter includes the header, so position 0 is the header.
        return list.getAdapter().getView(position, null, list);
    }

    private static String rowText(ListView list, int position, int id) {
        // Reads a label from a freshly built row, as row() does.
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    private static void click(ListView list, int position) {
        // Passes the built row, with the position used as both position and id, to the list's
        // item-click listener.
        list.performItemClick(row(list, position), position, position);
    }

    private static String text(Activity screen, int id) {
        // Reads the text of a TextView found directly on the screen.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
