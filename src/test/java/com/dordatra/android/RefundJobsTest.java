/*
 * Files, lists, edits, cancels, escalates, ships back and follows after-sales applications under
 * Robolectric, signed in as one account before each test. Applications are mostly filed directly
 * with RefundServiceImpl through apply, and ShopServer.advanceClock and sellerRefuses move them
 * into the states the detail screen then shows. Screens are reached by tapping through from
 * OrderInfoActivity, or opened with the extras the order screen hands over (orderItemIntent).
 * settle waits until no LoadingDialog of that screen is showing; until idles in 0.1 steps up to
 * 500 times. Photos are PNG files written to the cache directory and returned through faked
 * gallery or camera results.
 */
package com.dordatra.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dordatra.android.Host.Reply;
import com.dordatra.android.controller.custom.LoadingDialog;
import com.dordatra.android.model.api.RefundServiceImpl;
import com.dordatra.android.model.entity.LogisticsCompanyBean;
import com.dordatra.android.view.activity.NewMainActivity;
import com.dordatra.android.view.activity.OrderInfoActivity;
import com.dordatra.android.view.activity.refund.ApplyPlatformActivity;
import com.dordatra.android.view.activity.refund.ConsultListActivity;
import com.dordatra.android.view.activity.refund.InputRefundInfoActivity;
import com.dordatra.android.view.activity.refund.LogicCnListActivity;
import com.dordatra.android.view.activity.refund.LogisticInfoActivity;
import com.dordatra.android.view.activity.refund.SSApplyActivity;
import com.dordatra.android.view.activity.refund.SSRefundDetailActivity;
import com.dordatra.android.view.activity.refund.SSRefundListActivity;
import com.dordatra.android.view.activity.refund.SearchLogicCnActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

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
 * After-sales jobs: applications filed from an order, listed, edited, cancelled, taken to the
 * platform, shipped back and followed, against the shop stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RefundJobsTest {

    /**
     * One day in milliseconds: 24 × 3,600,000 = 86,400,000; advanceClock takes milliseconds, as
     * the eight-hour step in returnParcelIsFollowedFromTheDetail shows.
     */
    private static final long DAY = 24 * 3_600_000L;

    /**
     * The application context, used to build intents and read strings.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private JSONObject user;

    @Rule
    public final TestRule shop = Host.shop();

    @Before
    public void signIn() throws Exception {
        user = Host.signIn("13800138000");
    }

    @Test
    public void meTabListsApplicationsAndOpensOne() throws Exception {
        // Files a refund-only application (type "1") for SKU 101 of order 1; the returned data
        // carries its orderReturnNo.
        JSONObject filed = apply("1", "101", "1");
        Activity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        main.findViewById(R.id.layout_me).performClick();
        main.findViewById(R.id.layout_refund).performClick();
        Activity list = Host.open(Host.nextScreen());
        assertTrue(list instanceof SSRefundListActivity);
        // Waits for row 0 to have view type 1, the type a loaded application row gets here; with
        // no applications row 0 is the empty row instead.
        until(() -> adapter(list.findViewById(R.id.list_view)).getItemViewType(0) == 1);

        View row = Host.row(list.findViewById(R.id.list_view), 0);
        assertEquals("待商家处理", text(row, R.id.tv_status));
        assertEquals(app.getString(R.string.refund_only), text(row, R.id.tv_type));
        row.findViewById(R.id.tv_detail).performClick();
        Activity detail = Host.open(Host.nextScreen());
        settle(detail);
        // The detail shows the same return number the server returned when filing.
        assertEquals(filed.getString("orderReturnNo"), text(detail, R.id.tv_refund_number));
        assertEquals("等待商家处理", text(detail, R.id.tv_status));
    }

    @Test
    public void noApplicationsShowsTheEmptyRow() throws Exception {
        Activity list = Robolectric.buildActivity(SSRefundListActivity.class).setup().get();
        Host.idle(2);
        // With no applications the list still has row 0, holding the all_empty tip.
        assertEquals(app.getString(R.string.all_empty), text(Host.row(list.findViewById(R.id.list_view), 0), R.id.tv_tips));
    }

    @Test
    public void refundIsFiledFromTheOrderWithAPhoto() throws Exception {
        Intent order = new Intent(app, OrderInfoActivity.class).putExtra("orderId", "1");
        Activity info = Robolectric.buildActivity(OrderInfoActivity.class, order).setup().get();
        settle(info);
        // Row 1 of the order's list holds the item whose refund button starts the type screen for
        // result.
        Host.row(info.findViewById(R.id.list_view), 1).findViewById(R.id.tv_refund).performClick();
        Intent toType = shadowOf(info).getNextStartedActivityForResult().intent;
        Activity type = Host.open(toType);
        // layout_refund picks refund only, passed on as type "1".
        type.findViewById(R.id.layout_refund).performClick();
        Intent toApply = shadowOf(type).getNextStartedActivityForResult().intent;
        Activity apply = Host.open(toApply);
        assertEquals("1", toApply.getStringExtra("type"));

        // Goods status 1 and reason 1; the reason at index 1 is stored as 商品质量问题, as asserted
        // below.
        choose(apply, R.id.layout_goods_status, 1);
        choose(apply, R.id.layout_apply_reason, 1);
        ((EditText) apply.findViewById(R.id.edt_explain)).setText("屏幕有划痕");
        addPhoto(apply);
        apply.findViewById(R.id.btn_apply).performClick();
        settle(apply);
        assertEquals(app.getString(R.string.refund_apply_success), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(apply).getResultCode());
        // Passing the apply screen's result back makes the type screen finish too.
        Host.backTo(type, toApply, apply);
        assertTrue(type.isFinishing());

        JSONObject filed = details("1");
        assertEquals(1, filed.getInt("returnState"));
        assertEquals("商品质量问题", filed.getString("refundReason"));
        // receiveState 1 is the goods status chosen at index 1.
        assertEquals(1, filed.getInt("receiveState"));
        // One photo gives one comma-separated name in returnIcon.
        assertEquals(1, filed.getString("returnIcon").split(",").length);
    }

    @Test
    public void applicationNeedsStatusReasonAndTextAndShowsARefusal() throws Exception {
        Intent order = new Intent(app, OrderInfoActivity.class).putExtra("orderId", "1");
        Activity info = Robolectric.buildActivity(OrderInfoActivity.class, order).setup().get();
        settle(info);
        Host.row(info.findViewById(R.id.list_view), 1).findViewById(R.id.tv_refund).performClick();
        Activity type = Host.open(Host.nextScreen());
        // layout_return asks for a return of goods, which the server refuses below because order 1
        // is not sent.
        type.findViewById(R.id.layout_return).performClick();
        Activity apply = Host.open(Host.nextScreen());

        // The checks run in order: goods status, then reason, then explanation, each with its own
        // toast.
        apply.findViewById(R.id.btn_apply).performClick();
        assertEquals(app.getString(R.string.ple_select_product_status), ShadowToast.getTextOfLatestToast());
        choose(apply, R.id.layout_goods_status, 0);
        apply.findViewById(R.id.btn_apply).performClick();
        assertEquals(app.getString(R.string.ple_select_apply_reason), ShadowToast.getTextOfLatestToast());
        choose(apply, R.id.layout_apply_reason, 0);
        apply.findViewById(R.id.btn_apply).performClick();
        assertEquals(app.getString(R.string.ple_input_apply_explain), ShadowToast.getTextOfLatestToast());

        // the order is not sent yet: the server takes no return of goods for it
        ((EditText) apply.findViewById(R.id.edt_explain)).setText("不想要了");
        apply.findViewById(R.id.btn_apply).performClick();
        settle(apply);
        // The server's refusal shows as a toast, and the screen stays open.
        assertEquals("未发货的订单只能申请仅退款", ShadowToast.getTextOfLatestToast());
        assertFalse(apply.isFinishing());
    }

    @Test
    public void cameraPhotoCountsOnlyWhenTakenAndGridTakesFiveAtMost() throws Exception {
        Intent toApply = new Intent(app, SSApplyActivity.class).putExtra("type", "1");
        Activity apply = Host.open(orderItemIntent(toApply));
        GridView grid = apply.findViewById(R.id.grid_view);
        // Cell 0 of an empty grid is the add cell; tapping it offers camera or gallery.
        Host.row(grid, 0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_camera).performClick();
        Intent camera = shadowOf(apply).getNextStartedActivityForResult().intent;
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The first result arrives before any file exists at the camera's output Uri, so no photo
        // is added and the grid keeps only the add cell.
        shadowOf(apply).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(1, grid.getAdapter().getCount());
        // Moving a picture to the output path makes the next result count: one photo plus the add
        // cell.
        picture().renameTo(new File(output.getPath()));
        shadowOf(apply).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(2, grid.getAdapter().getCount());

        for (int i = 0; i < 4; i++) {
            addPhoto(apply);
        }
        // Five photos leave five cells: the add cell is gone, and position 4 has view type 0.
        assertEquals(5, grid.getAdapter().getCount());
        assertEquals(0, grid.getAdapter().getItemViewType(4));
    }

    @Test
    public void cameraPhotoIsKeptWhenTheScreenWasRebuiltMeanwhile() throws Exception {
        Intent toApply = new Intent(app, SSApplyActivity.class).putExtra("type", "1");
        ActivityController<SSApplyActivity> apply = Robolectric.buildActivity(SSApplyActivity.class, orderItemIntent(toApply)).setup();
        Host.row(apply.get().findViewById(R.id.grid_view), 0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_camera).performClick();
        Intent camera = shadowOf(apply.get()).getNextStartedActivityForResult().intent;
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        picture().renameTo(new File(output.getPath()));
        // Rebuilding the screen between taking the picture and getting the result must not lose
        // the output path; the photo still appears.
        apply.recreate();
        shadowOf(apply.get()).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(2, ((GridView) apply.get().findViewById(R.id.grid_view)).getAdapter().getCount());
    }

    @Test
    public void applicationIsEditedFromItsDetail() throws Exception {
        // Filed with one photo so the edit can swap it.
        apply("1", "101", "1", picture());
        String oldPhoto = details("1").getString("returnIcon");
        Activity detail = detail(1);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_btn_left).getVisibility());
        detail.findViewById(R.id.tv_btn_left).performClick();
        Intent toEdit = shadowOf(detail).getNextStartedActivityForResult().intent;
        Activity edit = Host.open(toEdit);
        assertEquals("商品质量问题", text(edit, R.id.tv_apply_reason));

        choose(edit, R.id.layout_apply_reason, 2);
        // img_close on cell 0 drops the old photo before a new one is added, so one photo remains
        // and its name differs.
        Host.row(edit.findViewById(R.id.grid_view), 0).findViewById(R.id.img_close).performClick();
        addPhoto(edit);
        edit.findViewById(R.id.btn_apply).performClick();
        settle(edit);
        assertEquals(app.getString(R.string.edit_success), ShadowToast.getTextOfLatestToast());
        Host.backTo(detail, toEdit, edit);
        settle(detail);
        assertEquals("商品与描述不符", text(detail, R.id.tv_refund_reason));
        String photos = details("1").getString("returnIcon");
        assertEquals(1, photos.split(",").length);
        assertFalse(photos.equals(oldPhoto));
    }

    @Test
    public void applicationIsCancelledFromItsDetail() throws Exception {
        apply("1", "101", "1");
        Activity detail = detail(1);
        detail.findViewById(R.id.tv_btn_center).performClick();
        // tv_left in the cancel dialog confirms it; the server then holds returnState -1.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_left).performClick();
        settle(detail);
        assertEquals(app.getString(R.string.revoke_success), ShadowToast.getTextOfLatestToast());
        assertEquals(app.getString(R.string.refund_apply_cancel), text(detail, R.id.tv_status));
        assertEquals(View.GONE, detail.findViewById(R.id.layout_buttons).getVisibility());
        assertEquals(-1, details("1").getInt("returnState"));
    }

    @Test
    public void platformIsOnlyNoticedWhileTheSellerDecides() throws Exception {
        apply("1", "101", "1");
        Activity detail = detail(1);
        // While the seller has not decided, the right button only shows a notice and starts no
        // screen.
        detail.findViewById(R.id.tv_btn_right).performClick();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertEquals(app.getString(R.string.apply_platform_notice), text(notice.findViewById(R.id.tv_title)));
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void platformIsAskedAfterTheSellerRefuses() throws Exception {
        JSONObject filed = apply("1", "101", "1");
        // The seller refuses, and four days pass, after which the detail offers platform help.
        ShopServer.sellerRefuses(filed.getString("orderReturnNo"), "商品无质量问题");
        ShopServer.advanceClock(4 * DAY);
        Activity detail = detail(1);
        assertEquals("可申请平台介入", text(detail, R.id.tv_status));
        detail.findViewById(R.id.tv_btn_right).performClick();
        Intent toPlatform = shadowOf(detail).getNextStartedActivityForResult().intent;
        // The platform screen gets the application id as an int extra, 1 for the first
        // application.
        assertEquals(1, toPlatform.getIntExtra("orderReturnId", 0));
        Activity platform = Host.open(toPlatform);

        ((EditText) platform.findViewById(R.id.edt_explain)).setText("商品确有划痕，卖家拒绝退款");
        platform.findViewById(R.id.btn_apply).performClick();
        settle(platform);
        assertEquals(Activity.RESULT_OK, shadowOf(platform).getResultCode());
        Host.backTo(detail, toPlatform, platform);
        settle(detail);
        assertEquals("平台介入中", text(detail, R.id.tv_status));
        assertEquals(app.getString(R.string.close_refund_apply), text(detail, R.id.tv_btn_right));
    }

    @Test
    public void platformRequestNeedsText() throws Exception {
        // Opened directly with an id, to check only the screen's own text check.
        Activity platform = Host.open(new Intent(app, ApplyPlatformActivity.class).putExtra("orderReturnId", 1));
        platform.findViewById(R.id.btn_apply).performClick();
        assertEquals(app.getString(R.string.ple_input_apply_explain), ShadowToast.getTextOfLatestToast());
        assertFalse(platform.isFinishing());
    }

    @Test
    public void returnIsShippedWithACourierFoundBySearch() throws Exception {
        // A return of goods (type "2") for SKU 501 of order 2; four days on, the detail asks the
        // buyer to send it.
        apply("2", "501", "2");
        ShopServer.advanceClock(4 * DAY);
        Activity detail = detail(1);
        assertEquals("请尽快退货", text(detail, R.id.tv_status));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_address).getVisibility());
        detail.findViewById(R.id.tv_btn_right).performClick();
        Intent toInput = shadowOf(detail).getNextStartedActivityForResult().intent;
        Activity input = Host.open(toInput);
        settle(input);
        ((EditText) input.findViewById(R.id.edt_logistic_number)).setText("88880001");
        // Lets anything the number entry starts run; the next test shows a number can fill in the
        // courier by itself.
        Host.idle(1);

        input.findViewById(R.id.layout_company).performClick();
        Intent toList = shadowOf(input).getNextStartedActivityForResult().intent;
        // The input screen hands all fourteen couriers to the list.
        assertEquals(14, toList.getParcelableArrayListExtra("list").size());
        LogicCnListActivity couriers = Host.open(toList);
        settle(couriers);
        ListView rows = couriers.findViewById(R.id.list_view);
        // the eleven common couriers first, then all fourteen by initial
        assertEquals(25, rows.getAdapter().getCount());
        // Position 11 is the first entry after the eleven common ones.
        assertEquals("百世快递", ((LogisticsCompanyBean) rows.getAdapter().getItem(11)).getL_name());
        couriers.findViewById(R.id.layout_search).performClick();
        Intent toSearch = shadowOf(couriers).getNextStartedActivityForResult().intent;
        SearchLogicCnActivity search = Host.open(toSearch);
        ((EditText) search.findViewById(R.id.edt_keyword)).setText("申通");
        ListView found = search.findViewById(R.id.list_view);
        // Picks the first match for 申通.
        found.performItemClick(Host.row(found, 0), 0, 0);
        // Each screen returns its pick in turn: search to list, then list to input.
        Host.backTo(couriers, toSearch, search);
        Host.backTo(input, toList, couriers);
        assertEquals("申通快递", text(input, R.id.tv_company));

        ((EditText) input.findViewById(R.id.edt_mobile_number)).setText("13800138000");
        input.findViewById(R.id.btn_apply).performClick();
        settle(input);
        assertEquals(app.getString(R.string.submit_success), ShadowToast.getTextOfLatestToast());
        Host.backTo(detail, toInput, input);
        settle(detail);
        assertEquals("已退货，等待商家收货", text(detail, R.id.tv_status));
        assertEquals(app.getString(R.string.watch_logistics), text(detail, R.id.tv_btn_right));
    }

    @Test
    public void returnShipmentNeedsNumberAndCourierAndKnowsCourierByNumber() throws Exception {
        // Opened without any application, to check only the client-side checks.
        Activity input = Host.open(new Intent(app, InputRefundInfoActivity.class).putExtra("orderRefundId", 1));
        settle(input);
        input.findViewById(R.id.btn_apply).performClick();
        assertEquals(app.getString(R.string.ple_input_logistic_number), ShadowToast.getTextOfLatestToast());
        EditText number = input.findViewById(R.id.edt_logistic_number);
        // A number that names no courier leaves the company empty, so the courier check fires
        // next.
        number.setText("88880001");
        Host.idle(1);
        input.findViewById(R.id.btn_apply).performClick();
        assertEquals(app.getString(R.string.ple_select_logistics_company), ShadowToast.getTextOfLatestToast());

        // An SF number fills the courier name without a pick.
        number.setText("SF3000000003");
        until(() -> !text(input, R.id.tv_company).isEmpty());
        assertEquals("顺丰速运", text(input, R.id.tv_company));
    }

    @Test
    public void returnParcelIsFollowedFromTheDetail() throws Exception {
        shipped();
        // Eight hours after shipping, the parcel has trace entries.
        ShopServer.advanceClock(8 * 3_600_000L);
        Activity detail = detail(1);
        detail.findViewById(R.id.tv_btn_right).performClick();
        Intent toTrace = Host.nextScreen();
        assertEquals("SF3000000003", toTrace.getStringExtra("logisticNum"));
        LogisticInfoActivity trace = Host.open(toTrace);
        settle(trace);
        ListView rows = trace.findViewById(R.id.list_view);
        View head = Host.row(rows, 0);
        assertEquals(app.getString(R.string.logistic_original) + "顺丰速运", text(head, R.id.tv_company));
        assertEquals("运输中", text(head, R.id.tv_logistic_status));
        // Row 0 is the head with the courier and status; the other two rows are trace entries.
        assertEquals(3, rows.getAdapter().getCount());
        assertEquals("快件已发往【广州市】转运中心", text(Host.row(rows, 1), R.id.tv_info));
    }

    @Test
    public void unknownParcelShowsNoTrace() throws Exception {
        LogisticInfoActivity trace = Host.open(new Intent(app, LogisticInfoActivity.class).putExtra("logisticNum", "YD0000000000"));
        settle(trace);
        assertEquals("暂无物流信息", ShadowToast.getTextOfLatestToast());
        ListView rows = trace.findViewById(R.id.list_view);
        // An unknown parcel toasts and keeps only the head row, with an empty company.
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("", text(Host.row(rows, 0), R.id.tv_company));
    }

    @Test
    public void negotiationLogFollowsTheSellersSilenceAndCallsTheShop() throws Exception {
        apply("1", "101", "1");
        // Four days with no seller action end in an automatic refund, and the buttons are hidden.
        ShopServer.advanceClock(4 * DAY);
        Activity detail = detail(1);
        assertEquals("退款成功", text(detail, R.id.tv_status));
        assertEquals(View.GONE, detail.findViewById(R.id.layout_buttons).getVisibility());
        detail.findViewById(R.id.tv_consult).performClick();
        ConsultListActivity log = Host.open(Host.nextScreen());
        ListView rows = log.findViewById(R.id.list_view);
        until(() -> adapter(rows).getCount() > 0);
        // The log lists the newest step first: the automatic consent above the buyer's
        // application.
        assertEquals("卖家超时未处理，系统自动同意退款", text(Host.row(rows, 0), R.id.tv_operate));
        assertEquals("买家发起了仅退款申请", text(Host.row(rows, 1), R.id.tv_operate));

        log.findViewById(R.id.btn_call).performClick();
        // tv_right confirms the call; the call intent dials the shop's number.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        Intent call = Host.nextScreen();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-800-0001", call.getDataString());
    }

    @Test
    public void shopIsCalledFromTheDetail() throws Exception {
        apply("1", "101", "1");
        Activity detail = detail(1);
        detail.findViewById(R.id.tv_contact).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog shows the shop's number before calling.
        assertEquals("400-800-0001", text(dialog.findViewById(R.id.tv_title)));
        dialog.findViewById(R.id.tv_right).performClick();
        assertEquals("tel:400-800-0001", Host.nextScreen().getDataString());
    }

    // ------------------------------------------------------------------ helpers

    /** Files an application through the app's service, as SSApplyActivity does. */
    private JSONObject apply(String orderId, String skuId, String type, File... photos) throws Exception {
        // Reason code "1" with its text, an empty field and a fixed note; photos are sent as
        // given, none when left out.
        Reply r = new Reply();
        new RefundServiceImpl().applyRefund(user.getString("loginToken"), user.getString("userId"), orderId, skuId, type,
                "1", "商品质量问题", "", "收到时已损坏", photos, r);
        return r.await().response.getData();
    }

    /** A return of order 2 shipped back with SF3000000003. */
    private void shipped() throws Exception {
        // Returns are shipped by application id "1", so this must be the test's first application.
        apply("2", "501", "2");
        ShopServer.advanceClock(4 * DAY);
        Reply r = new Reply();
        new RefundServiceImpl().submitRefundInfo(user.getString("loginToken"), user.getString("userId"), "1", new File[0],
                "SF3000000003", "顺丰速运", "", "", "shunfeng", r);
        r.await();
    }

    private JSONObject details(String id) throws Exception {
        Reply r = new Reply();
        new RefundServiceImpl().getRefundDetails(user.getString("loginToken"), user.getString("userId"), id, r);
        // The application's details as the server stores them.
        return r.await().response.getData();
    }

    /** The detail screen as the refund list opens it. */
    private Activity detail(int id) throws Exception {
        // Opened with int id; settle waits for its loading dialog to go.
        Activity detail = Host.open(new Intent(app, SSRefundDetailActivity.class).putExtra("id", id));
        settle(detail);
        return detail;
    }

    /** The order item extras that the order detail hands to the after-sales screens. */
    private Intent orderItemIntent(Intent intent) throws Exception {
        // Opens order 1, taps the refund button of row 1 and copies the started intent's extras
        // into the given intent.
        Intent order = new Intent(app, OrderInfoActivity.class).putExtra("orderId", "1");
        Activity info = Robolectric.buildActivity(OrderInfoActivity.class, order).setup().get();
        settle(info);
        Host.row(info.findViewById(R.id.list_view), 1).findViewById(R.id.tv_refund).performClick();
        Intent toType = Host.nextScreen();
        return intent.putExtras(toType);
    }

    /** Opens the screen's picker and taps the item at position. */
    private static void choose(Activity screen, int opener, int position) {
        screen.findViewById(opener).performClick();
        // Takes the picker as the latest dialog and clicks the row at that position.
        ListView items = ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
        items.performItemClick(Host.row(items, position), position, 0);
    }

    /** Taps the grid's add cell, picks the gallery and hands back a picture file. */
    private void addPhoto(Activity screen) throws Exception {
        GridView grid = screen.findViewById(R.id.grid_view);
        // The last cell is the add cell while fewer than five photos are shown.
        Host.row(grid, grid.getAdapter().getCount() - 1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_gallery).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Hands back a fresh picture file as the gallery's data Uri.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        Thread.sleep(2); // picture names are taken from the clock
    }

    /** A small picture file, as a gallery or camera would give. */
    private File picture() throws Exception {
        // nanoTime in the name gives each call its own file.
        File picture = new File(app.getCacheDir(), "photo" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 40×30 ARGB bitmap saved as PNG at quality 100.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return picture;
    }

    /** Runs the main thread and lets replies and loaders in until the screen's loading dialog is gone. */
    private static void settle(Activity screen) throws InterruptedException {
        until(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // Only loading dialogs whose base context is this screen count, so a dialog of
                // another open screen does not hold the wait.
                if (d instanceof LoadingDialog && d.isShowing() && ((ContextWrapper) d.getContext()).getBaseContext() == screen) {
                    return false;
                }
            }
            return true;
        });
    }

    private static void until(BooleanSupplier done) throws InterruptedException {
        // Up to 500 steps of 0.1, more than the 200 the product tests allow.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Host.idle(0.1);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The list's own adapter, without the header and footer rows. */
    private static ListAdapter adapter(AbsListView list) {
        ListAdapter adapter = (ListAdapter) list.getAdapter();
        // Lists with headers or footers wrap their adapter; unwrapping keeps positions and view
        // types those of the list's own rows.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter;
    }
    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static String text(View parent, int id) {
        return text(parent.findViewById(id));
    }

    private static String text(Activity screen, int id) {
        return text(screen.findViewById(id));
    }
}
