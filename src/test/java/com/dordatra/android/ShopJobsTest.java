/*
 * Calls the app's model/api service classes directly and checks the server rules behind them:
 * token login, the login-error broadcast, cart counts, order totals and product paging. Each call
 * gets a Host.Reply as its callback, and the test blocks on await() before reading the reply's
 * response or failure field. Tests that need a user call login first, which fills the token and
 * userId fields that later calls in the same test reuse. loginErrors counts the matching
 * broadcasts the application has sent so far in the test.
 */
package com.dordatra.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dordatra.android.model.api.AddressServiceImpl;
import com.dordatra.android.model.api.CartServiceImpl;
import com.dordatra.android.model.api.CommodityApi2;
import com.dordatra.android.model.api.CreateOrderServiceImpl;
import com.dordatra.android.model.api.LoginApi;
import com.dordatra.android.Host.Reply;
import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.model.network.JsonResponse;

import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules the jobs rest on, through the app's model/api classes against the shop stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest {

    /**
     * Set by login and passed to every later service call; null until login runs.
     */
    private String token;
    private String userId;

    @Rule
    public final TestRule shop = Host.shop();

    @Test
    public void smsLoginIssuesTokenThatLaterCallsAccept() throws Exception {
        // The cart call succeeds only if the token issued by login is accepted.
        login("13900000001");
        Reply cart = new Reply();
        new CartServiceImpl().getCartList(token, userId, cart);
        assertNotNull(cart.await().response);

        Reply wrongCode = new Reply();
        // A wrong code for another phone must end in failure, not a token.
        new LoginApi().login("13900000002", "000000", "1", "official", null, "device", "4.0", wrongCode);
        assertNotNull(wrongCode.await().failure);
    }

    @Test
    public void unknownTokenBroadcastsLoginErrorExceptOnLoginPaths() throws Exception {
        Reply cart = new Reply();
        // An unknown token fails the call and sends one login-error broadcast.
        new CartServiceImpl().getCartList("no-such-token", "1", cart);
        assertNotNull(cart.await().failure);
        assertEquals(1, loginErrors());

        // A one-element array lets the anonymous callback hand its response back, since the
        // callback can't assign a local variable.
        final JsonResponse[] auto = new JsonResponse[1];
        TreeMap<String, String> params = new TreeMap<>();
        params.put("loginToken", "no-such-token");
        params.put("userId", "1");
        new ApiClient(new ApiClient.ResultCallback() {
            @Override
            public void onResult(JsonResponse response) {
                auto[0] = response;
            }
        }).postForm(params, "userCenter/v4.0/userAutoLogin");
        // Polls for at most 100 rounds of Host.idle(0.1); if no reply arrives, auto[0] stays null
        // and the next line fails the test.
        for (int i = 0; i < 100 && auto[0] == null; i++) {
            Host.idle(0.1);
        }
        assertEquals("1001", auto[0].getCode());
        // The count is cumulative, so still 1 means the auto-login path sent no broadcast for its
        // own "1001" failure.
        assertEquals(1, loginErrors());
    }

    @Test
    public void addingTheSameSkuTwiceAddsTheCounts() throws Exception {
        login("13900000003");
        new CartServiceImpl().addCart(token, userId, "301", "2", new Reply());
        Reply second = new Reply();
        // The second add of sku 301 with 3 must merge into the first add of 2.
        new CartServiceImpl().addCart(token, userId, "301", "3", second);
        assertNotNull(second.await().response);
        Reply cart = new Reply();
        new CartServiceImpl().getCartList(token, userId, cart);
        JSONArray items = cart.await().response.getDataArray();
        assertEquals(1, items.length());
        // One cart row with num 2 + 3 = 5, not two rows.
        assertEquals(5, items.getJSONObject(0).getInt("num"));
    }

    @Test
    public void orderTotalIsSkuPricesTimesCountsPlusPostage() throws Exception {
        login("13800138000");
        Reply addresses = new Reply();
        new AddressServiceImpl().getAddressByUserId(token, userId, addresses);
        // Uses the first address on file for that phone's user.
        String addressId = addresses.await().response.getDataArray().getJSONObject(0).getString("id");
        Reply order = new Reply();
        new CreateOrderServiceImpl().createOrder(token, userId, addressId,
                "[{\"skuId\":301,\"skuNum\":2}]", new int[0], order);
        JSONObject data = order.await().response.getData();
        // Two of sku 301 at 29.9 plus 10 postage gives 69.8; the 0.001 delta absorbs double
        // rounding.
        assertEquals(29.9 * 2 + 10, data.getDouble("payAmount"), 0.001);
    }

    @Test
    public void pagedProductListGivesTheNextPageThenNoMore() throws Exception {
        CommodityApi2 api = new CommodityApi2();
        Reply first = new Reply();
        // All three pages are requested before any reply is awaited, with only the page number
        // changed.
        api.getProductList("", "", null, null, null, null, null, "1", null, first);
        Reply second = new Reply();
        api.getProductList("", "", null, null, null, null, null, "2", null, second);
        Reply third = new Reply();
        api.getProductList("", "", null, null, null, null, null, "3", null, third);
        int firstCount = first.await().response.getDataArray().length();
        int secondCount = second.await().response.getDataArray().length();
        assertTrue(firstCount > 0 && secondCount > 0);
        // Different first productIds show page 2 is not a repeat of page 1.
        assertNotEquals(first.response.getDataArray().getJSONObject(0).getString("productId"),
                second.response.getDataArray().getJSONObject(0).getString("productId"));
        JSONArray none = third.await().response.getDataArray();
        // Past the last page the data array may be null or empty, and both count as no more goods.
        assertTrue(none == null || none.length() == 0);
    }

    private void login(String phone) throws Exception {
        // Host.signIn returns the login data object, whose token and user id feed the shared
        // fields.
        JSONObject data = Host.signIn(phone);
        token = data.getString("loginToken");
        userId = data.getString("userId");
    }

    private static int loginErrors() {
        int count = 0;
        // Counts only intents with action "login_error_action", across every broadcast sent so far
        // in the test.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("login_error_action".equals(intent.getAction())) {
                count++;
            }
        }
        return count;
    }

}
