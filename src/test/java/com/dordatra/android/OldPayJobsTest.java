/*
 * Drives the older coin-payment screens under Robolectric against the shop server that the Host
 * rule runs, signing the seeded number in before each test and marking a pay password as set. Each
 * test opens a screen from a built Intent, clicks through it and types the password on the latest
 * dialog. It then checks the next started screen and the coin balance that ShopServer.kb reports.
 * The helpers at the end build those Intents from JSON goods or a PayInfoEntity and read view
 * text, so each test only names ids and expected values.
 */
package com.dordatra.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordatra.android.controller.activity.ExchangeSettlementActivity;
import com.dordatra.android.controller.activity.PhoneFlowSettlementActivity;
import com.dordatra.android.controller.activity.QRCodePayActivity;
import com.dordatra.android.controller.activity.SecKillPayResultActivity;
import com.dordatra.android.controller.activity.SetPayPwdActivity;
import com.dordatra.android.controller.activity.TransactionInfoActivity;
import com.dordatra.android.model.entity.ExchangeCommodityEntity;
import com.dordatra.android.model.entity.PayInfoEntity;
import com.dordatra.android.storage.SharedPrefs;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/**
 * Paying with coins behind the pay password on the older screens: goods and phone top-ups for
 * coins, and a scanned shop order paid with coins or through the billing stand-ins. The seeded
 * user has 120 coins and the pay password 135790.
 */
@RunWith(RobolectricTestRunner.class)
public class OldPayJobsTest {

    /**
     * Used both to sign in and as the key ShopServer.kb reads the balance under, so the two
     * lookups always refer to the same account.
     */
    private static final String PHONE = "13800138000";

    /**
     * Robolectric's application context, used for the Intents, the string resources and
     * SharedPrefs.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Rule
    public final TestRule shop = Host.shop();

    @Before
    public void signIn() throws Exception {
        Host.signIn(PHONE);
        // With this flag unset, the pay button goes to SetPayPwdActivity instead of the password
        // dialog, as the coupon test shows by setting it to false.
        SharedPrefs.getInstance().putString(app, "has_pay_pwd", "true");
    }

    @Test
    public void goodsExchangedForCoinsGiveAReceipt() throws Exception {
        // CUP costs 30 coins, so one cup paid from the seeded 120 leaves 90, which the receipt and
        // the server balance both check.
        ExchangeSettlementActivity settlement = Host.open(goods(ExchangeSettlementActivity.class, CUP));
        Host.idle(1);
        assertEquals("张三", text(settlement, R.id.tv_username));
        // Picks the second entry of commodityTags; with no tag picked, pay only shows the
        // select-tag toast.
        tag(settlement, 1);
        settlement.findViewById(R.id.tv_pay).performClick();
        Host.idle(1);
        // Six digits submit the password, and the helper asserts the keyboard dialog has closed.
        type(ShadowDialog.getLatestDialog(), "135790");
        Host.idle(1);
        // Host.nextScreen returns the Intent that the settlement started, and opening it builds
        // the receipt screen.
        Activity receipt = Host.open(Host.nextScreen());
        assertEquals(TransactionInfoActivity.class, receipt.getClass());
        assertEquals("90.00", text(receipt, R.id.text_balance));
        assertEquals(90.0, ShopServer.kb(PHONE), 0.001);
    }

    @Test
    public void exchangeNeedsATagCoinsEnoughAndTheRightPassword() throws Exception {
        ExchangeSettlementActivity settlement = Host.open(goods(ExchangeSettlementActivity.class, CUP));
        Host.idle(1);
        settlement.findViewById(R.id.tv_pay).performClick();
        // The missing tag is refused before any server call, so the toast is checked without
        // idling.
        assertEquals(app.getString(R.string.ple_select_tag), ShadowToast.getTextOfLatestToast());

        tag(settlement, 0);
        ((TextView) settlement.findViewById(R.id.edt_count)).setText("5");
        // Five cups at 30 coins make 150, more than the 120 held, so the payment is refused with
        // the balance toast.
        settlement.findViewById(R.id.tv_pay).performClick();
        Host.idle(1);
        assertEquals(app.getString(R.string.balance_not_enough), ShadowToast.getTextOfLatestToast());

        ((TextView) settlement.findViewById(R.id.edt_count)).setText("1");
        settlement.findViewById(R.id.tv_pay).performClick();
        Host.idle(1);
        // A wrong password closes the keyboard and opens an error dialog instead.
        type(ShadowDialog.getLatestDialog(), "000000");
        Host.idle(1);
        Dialog error = ShadowDialog.getLatestDialog();
        assertEquals("支付密码错误", text(error, R.id.text_message));
        // The right button of the error dialog brings back a dialog with the pay keyboard, so the
        // user can try again.
        error.findViewById(R.id.btn_right).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.keyboard_pay_pwd));
        // Neither attempt went through, so the balance is still the seeded 120.
        assertEquals(120.0, ShopServer.kb(PHONE), 0.001);
    }

    @Test
    public void couponGoodsGoToTheShopAndNoPasswordMeansSettingOne() throws Exception {
        // COUPON carries a couponCode, and for such goods the screen shows shop delivery and locks
        // the count field.
        ExchangeSettlementActivity settlement = Host.open(goods(ExchangeSettlementActivity.class, COUPON));
        Host.idle(1);
        assertEquals(app.getString(R.string.to_shop_delivery), text(settlement, R.id.tv_address));
        assertFalse(settlement.findViewById(R.id.edt_count).isEnabled());
        settlement.findViewById(R.id.tv_pay).performClick();
        Host.idle(1);
        type(ShadowDialog.getLatestDialog(), "135790");
        Host.idle(1);
        assertEquals(TransactionInfoActivity.class.getName(), Host.nextScreen().getComponent().getClassName());

        // Clearing the flag mid-test makes the next click start SetPayPwdActivity straight away,
        // with no idle needed.
        SharedPrefs.getInstance().putString(app, "has_pay_pwd", "false");
        settlement.findViewById(R.id.tv_pay).performClick();
        assertEquals(SetPayPwdActivity.class.getName(), Host.nextScreen().getComponent().getClassName());
    }

    @Test
    public void phoneTopUpForCoinsGoesToTheNumberOnce() throws Exception {
        PhoneFlowSettlementActivity settlement = Host.open(goods(PhoneFlowSettlementActivity.class, TOP_UP));
        // The top-up count cannot go above one; the add button only shows a toast.
        settlement.findViewById(R.id.img_add).performClick();
        assertEquals(app.getString(R.string.goods_buy_only_one), ShadowToast.getTextOfLatestToast());
        settlement.findViewById(R.id.tv_pay).performClick();
        // Pay is refused until a phone number is typed.
        assertEquals(app.getString(R.string.ple_input_phone_number), ShadowToast.getTextOfLatestToast());

        ((TextView) settlement.findViewById(R.id.edt_phone_number)).setText(PHONE);
        settlement.findViewById(R.id.tv_pay).performClick();
        Host.idle(1);
        type(ShadowDialog.getLatestDialog(), "135790");
        Host.idle(1);
        assertEquals(TransactionInfoActivity.class.getName(), Host.nextScreen().getComponent().getClassName());
        // The 10-coin top-up takes 120 down to 110.
        assertEquals(110.0, ShopServer.kb(PHONE), 0.001);

        // A fresh screen for the same goods and user gets through the password, but the server
        // then refuses it with the once-per-person message.
        settlement = Host.open(goods(PhoneFlowSettlementActivity.class, TOP_UP));
        ((TextView) settlement.findViewById(R.id.edt_phone_number)).setText(PHONE);
        settlement.findViewById(R.id.tv_pay).performClick();
        Host.idle(1);
        type(ShadowDialog.getLatestDialog(), "135790");
        Host.idle(1);
        assertEquals("该商品每人限兑一次", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scannedOrderPaidWithCoinsShowsItsResult() throws Exception {
        // The amount 36.00 shows as ¥36, and pay type "3" lets the order be paid with coins.
        QRCodePayActivity pay = Host.open(scanned("SP20260101", "36.00", "3"));
        assertEquals("¥36", text(pay, R.id.text_pay_amt));
        pay.findViewById(R.id.btn_pay).performClick();
        Host.idle(1);
        type(ShadowDialog.getLatestDialog(), "135790");
        Host.idle(1);
        Intent result = Host.nextScreen();
        assertEquals(SecKillPayResultActivity.class.getName(), result.getComponent().getClassName());
        Activity paid = Host.open(result);
        assertEquals("SP20260101", text(paid, R.id.text_order_number));
        assertEquals(app.getString(R.string.kb_pay), text(paid, R.id.text_pay_type));
        // 120 coins minus the 36 paid leaves 84.
        assertEquals(84.0, ShopServer.kb(PHONE), 0.001);
    }

    @Test
    public void scannedOrderBeyondTheCoinsOrPaidWithMoneyStaysUnpaid() throws Exception {
        // At 200 the order costs more than the 120 coins, and pay type "1" hides the money layout,
        // so coins are the only choice.
        QRCodePayActivity coinsOnly = Host.open(scanned("SP20260102", "200.00", "1"));
        assertEquals(View.GONE, coinsOnly.findViewById(R.id.layout_money).getVisibility());
        coinsOnly.findViewById(R.id.btn_pay).performClick();
        Host.idle(1);
        assertEquals(app.getString(R.string.balance_not_enough), ShadowToast.getTextOfLatestToast());

        QRCodePayActivity money = Host.open(scanned("SP20260103", "18.00", "2"));
        money.findViewById(R.id.btn_pay).performClick();
        Host.idle(1);
        // With the default money choice, pay ends in the WeChat install notice.
        assertEquals(app.getString(R.string.wx_install_notice), ShadowToast.getTextOfLatestToast());
        money.findViewById(R.id.rb_ali).performClick();
        money.findViewById(R.id.btn_pay).performClick();
        // After switching to Alipay the failure toast appears only after two idle rounds.
        Host.idle(2);
        assertEquals(app.getString(R.string.pay_failed), ShadowToast.getTextOfLatestToast());
    }

    // ---------------------------------------------------------------- helpers

    private static final String CUP = "{id:'1001', productName:'不锈钢保温杯', price:'30', inventory:'5', commodityTags:'红色,蓝色', whetheronce:'1'}";
    /**
     * Empty commodityTags means no tag has to be picked before paying.
     */
    private static final String COUPON = "{id:'1004', productName:'咖啡兑换券', price:'12', inventory:'10', commodityTags:'', whetheronce:'1', couponCode:'C1004'}";
    private static final String TOP_UP = "{id:'1003', productName:'手机话费 10 元', price:'10', inventory:'100', commodityTags:'', whetheronce:'2'}";

    /** The settlement of goods for coins, as the goods list hands them over. */
    private Intent goods(Class<? extends Activity> screen, String json) throws Exception {
        // org.json accepts the single quotes and unquoted keys used in the constants above.
        ExchangeCommodityEntity entity = new ExchangeCommodityEntity();
        entity.parsFromJson(new JSONObject(json));
        // Both settlement screens read the goods from the "entity" extra.
        return new Intent(app, screen).putExtra("entity", entity);
    }

    /** The pay screen of a scanned shop order. */
    private Intent scanned(String orderNo, String money, String payTypes) {
        PayInfoEntity order = new PayInfoEntity();
        order.setPayOrderNo(orderNo);
        order.setPayMoney(money);
        // Pay money and selling price get the same amount, so the screen shows one figure.
        order.setSellingPrice(money);
        order.setSupportPayType(payTypes);
        return new Intent(app, QRCodePayActivity.class).putExtra("entity", order);
    }

    /**
     * The flow layout holds one clickable child per tag, in the order of commodityTags.
     */
    private static void tag(Activity settlement, int index) {
        ((ViewGroup) settlement.findViewById(R.id.flow_layout)).getChildAt(index).performClick();
    }

    private static void type(Dialog payPwd, String digits) {
        Host.typePayPwd(payPwd, digits);
        // Fails the test if the password dialog is still open after the digits are typed.
        assertFalse(payPwd.isShowing());
    }

    /**
     * Activity and Dialog share no findViewById supertype, hence the two overloads.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
