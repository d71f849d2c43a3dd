// Stand-in for the shop's server: the older generation's orders, return applications and
// exchange codes (orderMaster/order/...), on the users, catalogue and couriers of Shop.java, with
// each user's older orders and codes seeded from the "oldOrders" and "exchangeCodes" of their seed.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;

import shopserver.Shop.Address;
import shopserver.Shop.Sku;
import shopserver.Shop.User;
import shopserver.ShopServer.Req;

import static shopserver.Shop.fail;
import static shopserver.Shop.now;
import static shopserver.Shop.obj;
import static shopserver.Shop.ok;

class OldOrders {

    static final long DAY = 24 * 3_600_000L;

    /**
     * Order types: 1 and 2 prizes, 3 goods bought, 4 exchanges. States: 1 waiting to be sent, 2
     * sent, 3 done, -1 expired, 4 deleted, 5 return being handled, 6 return handled, 7 return
     * refused.
     */
    static class OldOrder {
        int id, userId, count;
        String type, state, orderNo, paymentType, courier = "", logisticsCode = "";
        String receiverName = "", phoneNum = "", receiveAddress = "";
        String rewardType = "", lotteryNo = "", awardCount = "", hasInvoice = "2", invoiceType = "", invoiceTitle = "";
        String returnReason = "", handleRemark = "";
        long createTime, deliveryTime, modifyTime, returnTime;
        Sku sku;
    }

    /** Code types: 1 goods paid for, 2 prizes. States (onState): 1 used, 2 not used. */
    static class Code {
        int id, userId, count;
        String type, onState, orderState, orderNo, code, paymentType;
        String rewardType = "", lotteryNo = "", awardCount = "";
        String merchantName, merchantPhone, districtName, lng, lat, address;
        long createTime, expirationTime;
        Sku sku;
    }

    final Shop shop;
    final List<OldOrder> orders = new ArrayList<>();
    final List<Code> codes = new ArrayList<>();
    int nextId = 1;

    OldOrders(Shop shop) {
        this.shop = shop;
        for (JsonElement e : shop.seed.getAsJsonArray("users")) {
            JsonObject seed = e.getAsJsonObject();
            User u = null;
            for (User x : shop.users.values()) if (x.phone.equals(seed.get("phone").getAsString())) u = x;
            if (seed.has("oldOrders")) for (JsonElement o : seed.getAsJsonArray("oldOrders")) seedOrder(u, o.getAsJsonObject());
            if (seed.has("exchangeCodes")) for (JsonElement c : seed.getAsJsonArray("exchangeCodes")) seedCode(u, c.getAsJsonObject());
        }
    }

    void registerRoutes(BiConsumer<String, Function<Req, JsonObject>> route) {
        String om = "orderMaster/order/";
        route.accept(om + "getOnlineOrders", this::getOnlineOrders);
        route.accept(om + "getOrderDetailById", r -> ok(orderJson(order(shop.need(r), r.get("orderId")))));
        route.accept(om + "updateOrderById", this::updateOrderById);
        route.accept(om + "returnOrder", this::returnOrder);
        route.accept(om + "getReturnOrders", this::getReturnOrders);
        route.accept(om + "getExchangeCodes", this::getExchangeCodes);
        route.accept(om + "getExchangeCodeDetail", r -> ok(codeJson(code(shop.need(r), r.get("orderId")))));
    }

    static String str(JsonObject o, String k, String dflt) {
        return o.has(k) ? o.get(k).getAsString() : dflt;
    }

    private void seedOrder(User u, JsonObject s) {
        OldOrder o = new OldOrder();
        o.id = nextId++;
        o.userId = u.id;
        o.type = s.get("type").getAsString();
        o.state = s.get("orderState").getAsString();
        o.sku = shop.skus.get(s.get("skuId").getAsInt());
        o.count = s.get("count").getAsInt();
        o.paymentType = s.get("paymentType").getAsString();
        o.createTime = now() - s.get("daysAgo").getAsLong() * DAY;
        o.modifyTime = o.createTime;
        o.orderNo = "OM" + o.createTime + o.id;
        Address a = u.addresses.get(s.get("address").getAsInt());
        o.receiverName = a.receiver;
        o.phoneNum = a.phoneNum;
        o.receiveAddress = shop.cityPath(a.cityId) + " " + a.addrDetail;
        if (s.has("courier")) {
            o.courier = s.get("courier").getAsString();
            o.logisticsCode = s.get("logisticsCode").getAsString();
            o.deliveryTime = o.createTime + DAY;
        }
        o.rewardType = str(s, "rewardType", "");
        o.lotteryNo = str(s, "lotteryNo", "");
        o.awardCount = str(s, "awardCount", "");
        o.hasInvoice = str(s, "hasInvoice", "2");
        o.invoiceType = str(s, "invoiceType", "");
        o.invoiceTitle = str(s, "invoiceTitle", "");
        if (s.has("returnReason")) {
            o.returnReason = s.get("returnReason").getAsString();
            o.handleRemark = str(s, "handleRemark", "");
            o.returnTime = now() - s.get("returnDaysAgo").getAsLong() * DAY;
            o.modifyTime = o.returnTime;
        }
        orders.add(o);
    }

    private void seedCode(User u, JsonObject s) {
        Code c = new Code();
        c.id = nextId++;
        c.userId = u.id;
        c.type = s.get("type").getAsString();
        c.sku = shop.skus.get(s.get("skuId").getAsInt());
        c.count = s.get("count").getAsInt();
        c.paymentType = s.get("paymentType").getAsString();
        c.onState = s.get("onState").getAsString();
        c.orderState = s.get("orderState").getAsString();
        c.createTime = now() - s.get("daysAgo").getAsLong() * DAY;
        c.expirationTime = now() + s.get("expiresInDays").getAsLong() * DAY;
        c.orderNo = "EX" + c.createTime + c.id;
        c.code = String.format("%012d", (long) (shop.random.nextDouble() * 1e12));
        c.rewardType = str(s, "rewardType", "");
        c.lotteryNo = str(s, "lotteryNo", "");
        c.awardCount = str(s, "awardCount", "");
        JsonObject m = s.getAsJsonObject("merchant");
        c.merchantName = m.get("name").getAsString();
        c.merchantPhone = m.get("phone").getAsString();
        c.districtName = m.get("districtName").getAsString();
        c.lng = m.get("lng").getAsString();
        c.lat = m.get("lat").getAsString();
        c.address = m.get("address").getAsString();
        codes.add(c);
    }

    // ---------------------------------------------------------------- orders

    OldOrder order(User u, String id) {
        for (OldOrder o : orders) if (o.userId == u.id && String.valueOf(o.id).equals(id)) return o;
        throw fail("订单不存在");
    }

    JsonObject orderJson(OldOrder o) {
        JsonObject courier = o.courier.isEmpty() ? null : shop.orders.courier(o.courier);
        String share = shop.settings.get("shareBaseUrl").getAsString();
        return obj("id", String.valueOf(o.id), "type", o.type, "orderState", o.state, "orderNo", o.orderNo,
                "rewardType", o.rewardType, "lotteryNo", o.lotteryNo, "awardCount", o.awardCount,
                "logisticsCode", o.logisticsCode, "receiverName", o.receiverName, "phoneNum", o.phoneNum,
                "receiveAddress", o.receiveAddress, "productLogo", o.sku.icon,
                "productName", o.sku.product.raw.get("productName").getAsString(),
                "productPrice", OldPaths.amount(o.sku.price), "productCount", String.valueOf(o.count),
                "paymentType", o.paymentType, "expressName", courier == null ? "" : courier.get("name").getAsString(),
                "hasInvoice", o.hasInvoice, "invioceType", o.invoiceType, "invoiceTitle", o.invoiceTitle,
                "cTime", String.valueOf(o.createTime), "deliveryTime", o.deliveryTime == 0 ? "" : String.valueOf(o.deliveryTime),
                "expressUrl", o.logisticsCode.isEmpty() ? "" : share + "express/" + o.logisticsCode,
                "commodityTags", o.sku.name, "mTime", String.valueOf(o.modifyTime),
                "shareUrl", share + "order/" + o.orderNo, "shareTitle", o.sku.product.raw.get("productName").getAsString(),
                "shareContent", o.sku.product.raw.get("sellPoint").getAsString());
    }

    /**
     * type 1: orders still open (1, 2); 2: finished (3, -1); 3: with a return (5, 6, 7). Newest
     * first, a page of them.
     */
    JsonObject getOnlineOrders(Req r) {
        User u = shop.need(r);
        List<String> states;
        switch (r.get("type")) {
            case "1": states = Arrays.asList("1", "2"); break;
            case "2": states = Arrays.asList("3", "-1"); break;
            case "3": states = Arrays.asList("5", "6", "7"); break;
            default: throw fail("参数错误：type");
        }
        List<OldOrder> list = new ArrayList<>();
        for (OldOrder o : orders) if (o.userId == u.id && states.contains(o.state)) list.add(o);
        list.sort((a, b) -> Long.compare(b.createTime, a.createTime));
        int page = shop.page(r);
        JsonArray out = new JsonArray();
        List<OldOrder> slice = shop.slice(list, page);
        for (OldOrder o : slice) out.add(orderJson(o));
        return paged(out, page * shop.pageSize < list.size(), slice.isEmpty() ? "" : String.valueOf(slice.get(slice.size() - 1).createTime));
    }

    static JsonObject paged(JsonArray data, boolean hasMore, String lastLoadTime) {
        JsonObject reply = ok(data);
        reply.addProperty("hasMore", hasMore);
        reply.addProperty("lastLoadTime", lastLoadTime);
        return reply;
    }

    /** type 1: the goods came (a sent order is done); type 2: delete a finished order. */
    JsonObject updateOrderById(Req r) {
        OldOrder o = order(shop.need(r), r.get("orderId"));
        if ("1".equals(r.get("type"))) {
            if (!"2".equals(o.state)) throw fail("该订单当前不能确认收货");
            o.state = "3";
        } else if ("2".equals(r.get("type"))) {
            if (!Arrays.asList("3", "-1", "6", "7").contains(o.state)) throw fail("该订单当前不能删除");
            o.state = "4";
        } else {
            throw fail("参数错误：type");
        }
        o.modifyTime = now();
        return ok(null);
    }

    /** A return application for an order that was sent or is done; it is then being handled. */
    JsonObject returnOrder(Req r) {
        OldOrder o = order(shop.need(r), r.get("orderId"));
        String reason = r.get("reason").trim();
        if (reason.isEmpty()) throw fail("请填写退货理由");
        if (!"2".equals(o.state) && !"3".equals(o.state)) throw fail("该订单当前不能申请退货");
        o.state = "5";
        o.returnReason = reason;
        o.returnTime = now();
        o.modifyTime = o.returnTime;
        return ok(null);
    }

    /**
     * The return applications, newest first: those applied for before loadLastTime (all when it
     * is absent), a page of them; lastLoadTime is the last one's time.
     */
    JsonObject getReturnOrders(Req r) {
        User u = shop.need(r);
        long before = r.has("loadLastTime") ? Long.parseLong(r.get("loadLastTime")) : Long.MAX_VALUE;
        List<OldOrder> list = new ArrayList<>();
        for (OldOrder o : orders) {
            if (o.userId == u.id && o.returnTime > 0 && o.returnTime < before && !"4".equals(o.state)) list.add(o);
        }
        list.sort((a, b) -> Long.compare(b.returnTime, a.returnTime));
        List<OldOrder> slice = shop.slice(list, 1);
        JsonArray out = new JsonArray();
        for (OldOrder o : slice) {
            String name = o.sku.product.raw.get("productName").getAsString();
            out.add(obj("orderId", String.valueOf(o.id), "orderNo", o.orderNo,
                    // 1 goods bought, 2 exchange, 3 prize
                    "orderType", "3".equals(o.type) ? "1" : "4".equals(o.type) ? "2" : "3",
                    "commodityName", name, "commodityLogo", o.sku.icon, "commodityTags", o.sku.name,
                    "commodityPrice", OldPaths.amount(o.sku.price), "quantity", String.valueOf(o.count),
                    "totalPrice", OldPaths.amount(o.sku.price * o.count), "orderTime", String.valueOf(o.createTime),
                    "rewardType", o.rewardType, "awardContent", "3".equals(o.type) || "4".equals(o.type) ? "" : name,
                    // 1 being handled, 2 handled, 3 refused
                    "handleState", String.valueOf(Integer.parseInt(o.state) - 4),
                    "mTime", String.valueOf(o.returnTime), "orderState", o.state, "handleRemark", o.handleRemark));
        }
        return paged(out, slice.size() < list.size(), slice.isEmpty() ? "" : String.valueOf(slice.get(slice.size() - 1).returnTime));
    }

    // ---------------------------------------------------------------- exchange codes

    Code code(User u, String id) {
        for (Code c : codes) if (c.userId == u.id && String.valueOf(c.id).equals(id)) return c;
        throw fail("兑换码不存在");
    }

    JsonObject codeJson(Code c) {
        String share = shop.settings.get("shareBaseUrl").getAsString();
        String name = c.sku.product.raw.get("productName").getAsString();
        // A code not used by its expiry has expired (-1).
        String onState = "2".equals(c.onState) && now() > c.expirationTime ? "-1" : c.onState;
        return obj("id", String.valueOf(c.id), "orderNo", c.orderNo, "expirationTime", String.valueOf(c.expirationTime),
                "productId", String.valueOf(c.sku.product.id), "productName", name, "productPrice", OldPaths.amount(c.sku.price),
                "productLogo", c.sku.icon, "productCount", String.valueOf(c.count),
                "productActualPrice", OldPaths.amount(c.sku.price), "paymentAmount", OldPaths.amount(c.sku.price * c.count),
                "merchantName", c.merchantName, "merchantPhone", c.merchantPhone, "districtName", c.districtName,
                "lng", c.lng, "lat", c.lat, "address", c.address, "onState", onState, "exchangeCode", c.code,
                "orderState", c.orderState, "rewardType", c.rewardType, "lotteryNo", c.lotteryNo, "awardCount", c.awardCount,
                "paymentType", c.paymentType, "pickUpWay", "到店取货", "hasInvoice", "2", "commodityTag", c.sku.name,
                "shareUrl", share + "code/" + c.orderNo, "type", c.type, "shareTitle", name,
                "shareContent", c.sku.product.raw.get("sellPoint").getAsString());
    }

    /** type 1: codes for goods paid for; 2: for prizes. Newest first, a page of them. */
    JsonObject getExchangeCodes(Req r) {
        User u = shop.need(r);
        String type = r.get("type");
        if (!"1".equals(type) && !"2".equals(type)) throw fail("参数错误：type");
        List<Code> list = new ArrayList<>();
        for (Code c : codes) if (c.userId == u.id && c.type.equals(type)) list.add(c);
        list.sort((a, b) -> Long.compare(b.createTime, a.createTime));
        int page = shop.page(r);
        List<Code> slice = shop.slice(list, page);
        JsonArray out = new JsonArray();
        for (Code c : slice) out.add(codeJson(c));
        return paged(out, page * shop.pageSize < list.size(), slice.isEmpty() ? "" : String.valueOf(slice.get(slice.size() - 1).createTime));
    }
}
