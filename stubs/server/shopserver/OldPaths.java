// Stand-in for the shop's server: the older generation's paths (userMaster, orderMaster,
// secKillMaster, financeMaster, lotteryMaster), on the users, tokens and catalogue of Shop.java.
package shopserver;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.function.Function;

import shopserver.Shop.ApiError;
import shopserver.Shop.User;
import shopserver.ShopServer.Req;

import static shopserver.Shop.fail;
import static shopserver.Shop.obj;
import static shopserver.Shop.ok;

class OldPaths {

    final Shop shop;
    final OldWallet wallet;

    OldPaths(Shop shop) {
        this.shop = shop;
        wallet = new OldWallet(shop);
    }

    void registerRoutes(Map<String, Function<Req, JsonObject>> routes) {
        String um = "userMaster/", fm = "financeMaster/finance/";
        route(routes, um + "checkSysVersion", shop::checkSysVersion);
        route(routes, um + "getAllCities", r -> ok(shop.cityTree(shop.seed.getAsJsonArray("cities"), "0", 0)));
        route(routes, um + "getLocalCityCode", shop::getLocalCityCode);
        route(routes, um + "user/logOut", r -> {
            shop.need(r).token = "";
            return ok(null);
        });
        route(routes, um + "user/inviteFriends", this::inviteFriends);
        route(routes, fm + "getUserBalance", r -> ok(obj("balance", amount(shop.need(r).kb))));
        route(routes, fm + "checkUserPayPwd", this::checkUserPayPwd);
        route(routes, fm + "kbPayBarCode", this::kbPayBarCode);
        wallet.registerRoutes(this, routes);
        new OldOrders(shop).registerRoutes((path, h) -> route(routes, path, h));
        new LotteryPaths(shop).registerRoutes((path, h) -> route(routes, path, h));
        new OldMarket(shop).registerRoutes(this, routes);
    }

    /**
     * An older path's reply: beside code and msg it carries status (1 success, 0 not) and
     * errorMessage, since the older screens read either pair.
     */
    void route(Map<String, Function<Req, JsonObject>> routes, String path, Function<Req, JsonObject> h) {
        routes.put(path, r -> {
            JsonObject reply;
            try {
                reply = h.apply(r);
            } catch (ApiError e) {
                reply = Shop.envelope(e.code, e.getMessage(), e.data);
            }
            reply.addProperty("status", "0".equals(reply.get("code").getAsString()) ? 1 : 0);
            reply.addProperty("errorMessage", reply.get("msg").getAsString());
            return reply;
        });
    }

    static String amount(double v) {
        return String.format("%.2f", v);
    }

    JsonObject inviteFriends(Req r) {
        User u = shop.need(r);
        JsonObject invite = shop.settings.getAsJsonObject("invite").deepCopy();
        invite.addProperty("shareUrl", shop.settings.get("inviteFriendUrl").getAsString() + u.kid);
        return ok(invite);
    }

    JsonObject checkUserPayPwd(Req r) {
        User u = shop.need(r);
        if (u.payPwd.isEmpty()) throw fail("请先设置支付密码");
        return ok(obj("valiToken", wallet.checkPayPwd(u, r.get("payPwd"))));
    }

    /** A fresh one-time pay code of the user, with the balance it can pay from. */
    JsonObject kbPayBarCode(Req r) {
        User u = shop.need(r);
        String code = u.kid + String.format("%08d", shop.random.nextInt(100_000_000));
        return ok(obj("payCode", code, "amount", amount(u.kb)));
    }
}
