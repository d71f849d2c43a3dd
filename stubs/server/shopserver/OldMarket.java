// Stand-in for the shop's server: the older generation's exchange, seckill and scan-to-pay paths
// (secKillMaster, the county list, seckill orders and their payment, coin payment of a scanned
// order), on the seed's "oldMarket" section and the users of Shop.java.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

import shopserver.Shop.ApiError;
import shopserver.Shop.User;
import shopserver.ShopServer.Req;

import static shopserver.Shop.fail;
import static shopserver.Shop.now;
import static shopserver.Shop.obj;
import static shopserver.Shop.ok;

class OldMarket {

    /** A seckill order: made unpaid, paid when the payment provider says so. */
    static class SecKillOrder {
        String no, commodityId, payType;
        int userId, count;
        double amount;
        boolean paid;
    }

    final Shop shop;
    final JsonObject market;
    final double nearbyMeters;
    /** Business district id -> {cityCode, cityName} of the district. */
    final Map<String, JsonObject> districts = new LinkedHashMap<>();
    final Map<String, SecKillOrder> secKillOrders = new LinkedHashMap<>();
    /** "userId:commodityId" of the exchanges a user may make only once. */
    final Set<String> onceExchanged = new HashSet<>();
    int serial = 1;

    OldMarket(Shop shop) {
        this.shop = shop;
        market = shop.seed.getAsJsonObject("oldMarket");
        nearbyMeters = market.get("nearbyMeters").getAsDouble();
        for (Map.Entry<String, JsonElement> e : market.getAsJsonObject("businessDistricts").entrySet()) {
            for (JsonElement d : e.getValue().getAsJsonArray()) districts.put(d.getAsJsonObject().get("cityCode").getAsString(), d.getAsJsonObject());
        }
    }

    void registerRoutes(OldPaths paths, Map<String, Function<Req, JsonObject>> routes) {
        String um = "userMaster/", sk = "secKillMaster/", fm = "financeMaster/finance/";
        paths.route(routes, um + "getCountyDistrictList", this::countyDistrictList);
        paths.route(routes, um + "user/getAddressByUserId", r -> ok(shop.addresses(shop.need(r))));
        paths.route(routes, sk + "getNearbyMerchants", this::nearbyMerchants);
        paths.route(routes, sk + "getRecommendMerchants", r -> ok(page(merchants(r, m -> m.get("recommended").getAsBoolean()
                && r.get("cityCode").equals(cityOf(m.get("districtId").getAsString()))), r)));
        paths.route(routes, sk + "selectByDistrictId", r -> ok(page(merchants(r, m -> m.get("districtId").getAsString().equals(r.get("districtId"))), r)));
        paths.route(routes, sk + "getOnlineExchangeCommoditys", r -> afterCursor(list("exchangeCommodities", x -> true), r));
        paths.route(routes, sk + "searchOnlineSecKills", r -> afterCursor(list("secKills",
                x -> awardMatches(x, r) && ("0".equals(r.get("areaType")) || x.get("online").getAsBoolean())), r));
        paths.route(routes, sk + "searchOfflineSecKills", this::offlineSecKills);
        // type "0" is the zero-price seckills (0元购); another type is an award type
        paths.route(routes, sk + "getSeckillsByType", r -> afterCursor(list("secKills", x -> "0".equals(r.get("type"))
                ? Double.parseDouble(x.get("sellPrice").getAsString()) == 0 : r.get("type").equals(x.get("awardType").getAsString())), r));
        paths.route(routes, sk + "secKill/doExchange", r -> exchange(r, false));
        paths.route(routes, sk + "secKill/doSpecialExchange", r -> exchange(r, true));
        paths.route(routes, "orderMaster/order/secKillPay", this::secKillPay);
        paths.route(routes, fm + "getPaymentResult", this::paymentResult);
        paths.route(routes, fm + "payNotify", this::payNotify);
        paths.route(routes, fm + "kbPay", this::kbPay);
        paths.route(routes, fm + "createPrepayOrder", r -> scanPay(r, 2));
        paths.route(routes, fm + "getPayInfo", r -> scanPay(r, 1));
    }

    // ---------------------------------------------------------------- places

    /** The city a business district lies in (through its county). */
    String cityOf(String districtId) {
        for (Map.Entry<String, JsonElement> e : market.getAsJsonObject("businessDistricts").entrySet()) {
            for (JsonElement d : e.getValue().getAsJsonArray()) {
                if (d.getAsJsonObject().get("cityCode").getAsString().equals(districtId)) {
                    return shop.cities.get(e.getKey()).get("pCityCode").getAsString();
                }
            }
        }
        return "";
    }

    /** The city's counties with their business districts; type "0" puts "nearby" (code 0) first. */
    JsonObject countyDistrictList(Req r) {
        JsonArray list = new JsonArray();
        if ("0".equals(r.get("type"))) {
            JsonArray nearby = new JsonArray();
            nearby.add(obj("cityCode", "0", "cityName", "附近"));
            list.add(obj("cityCode", "0", "cityName", "附近", "districts", nearby));
        }
        for (Map.Entry<String, JsonObject> c : new java.util.TreeMap<>(shop.cities).entrySet()) {
            if (!c.getValue().get("pCityCode").getAsString().equals(r.get("cityCode"))) continue;
            JsonArray ds = market.getAsJsonObject("businessDistricts").has(c.getKey())
                    ? market.getAsJsonObject("businessDistricts").getAsJsonArray(c.getKey()).deepCopy() : new JsonArray();
            list.add(obj("cityCode", c.getKey(), "cityName", c.getValue().get("cityName").getAsString(), "districts", ds));
        }
        if (list.size() == 0) throw fail("该城市暂未开通");
        return ok(list);
    }

    /** Metres between two points on the earth. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    static double number(Req r, String k) {
        try {
            return Double.parseDouble(r.get(k));
        } catch (NumberFormatException e) {
            throw fail("参数错误：" + k);
        }
    }

    /**
     * Copies of the seed list's items that pass, with their district's name and, when from is
     * given (lat, lng), their distance in metres, nearest first.
     */
    List<JsonObject> list(String key, Predicate<JsonObject> keep) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : market.getAsJsonArray(key)) {
            JsonObject x = e.getAsJsonObject();
            if (!keep.test(x)) continue;
            x = x.deepCopy();
            if (x.has("districtId") && districts.containsKey(x.get("districtId").getAsString())) {
                x.addProperty("districtName", districts.get(x.get("districtId").getAsString()).get("cityName").getAsString());
            }
            all.add(x);
        }
        return all;
    }

    List<JsonObject> nearest(List<JsonObject> all, double lat, double lng) {
        List<JsonObject> near = new ArrayList<>();
        for (JsonObject x : all) {
            double d = distance(lat, lng, x.get("latitude").getAsDouble(), x.get("longitude").getAsDouble());
            if (d > nearbyMeters) continue;
            x.addProperty("distance", String.valueOf(Math.round(d)));
            near.add(x);
        }
        near.sort(Comparator.comparingLong(x -> x.get("distance").getAsLong()));
        return near;
    }

    /** Merchants of the asked service (serviceType or type: 1 exchange, 2 consume-earn) that pass. */
    List<JsonObject> merchants(Req r, Predicate<JsonObject> keep) {
        String type = r.has("serviceType") ? r.get("serviceType") : r.get("type");
        return list("merchants", m -> {
            for (JsonElement t : m.getAsJsonArray("serviceTypes")) if (t.getAsString().equals(type)) return keep.test(m);
            return false;
        });
    }

    JsonArray page(List<JsonObject> all, Req r) {
        JsonArray a = new JsonArray();
        for (JsonObject x : shop.slice(all, shop.page(r))) a.add(x);
        return a;
    }

    /**
     * Nearby merchants within reach, nearest first; lbsState "1" when the place sent is a located
     * one (not 0,0), "0" when the location service gave none.
     */
    JsonObject nearbyMerchants(Req r) {
        double lat = number(r, "lat"), lng = number(r, "lng");
        boolean located = lat != 0 || lng != 0;
        JsonArray page = located ? page(nearest(merchants(r, m -> true), lat, lng), r) : new JsonArray();
        return ok(obj("merchantBeans", page, "lbsState", located ? "1" : "0"));
    }

    boolean awardMatches(JsonObject x, Req r) {
        String award = r.get("awardType");
        return award.isEmpty() || "0".equals(award) || award.equals(x.get("awardType").getAsString());
    }

    /** Shop-front seckills of a business district, or near a place, paged by number. */
    JsonObject offlineSecKills(Req r) {
        List<JsonObject> all = list("secKills", x -> !x.get("online").getAsBoolean() && awardMatches(x, r)
                && (!r.has("districtId") || x.get("districtId").getAsString().equals(r.get("districtId"))));
        if (!r.has("districtId")) all = nearest(all, number(r, "lat"), number(r, "lng"));
        return ok(page(all, r));
    }

    /**
     * Newest first (by mTime), the page after the cursor loadLastTime; the reply carries the
     * cursor for the next page and whether there is one.
     */
    JsonObject afterCursor(List<JsonObject> all, Req r) {
        all.sort(Comparator.comparingLong((JsonObject x) -> x.get("mTime").getAsLong()).reversed());
        long cursor = r.has("loadLastTime") ? (long) number(r, "loadLastTime") : Long.MAX_VALUE;
        List<JsonObject> after = new ArrayList<>();
        for (JsonObject x : all) if (x.get("mTime").getAsLong() < cursor) after.add(x);
        List<JsonObject> page = shop.slice(after, 1);
        JsonArray a = new JsonArray();
        for (JsonObject x : page) a.add(x);
        JsonObject reply = ok(a);
        reply.addProperty("lastLoadTime", page.isEmpty() ? "" : page.get(page.size() - 1).get("mTime").getAsString());
        reply.addProperty("hasMore", after.size() > page.size());
        return reply;
    }

    // ---------------------------------------------------------------- exchanges

    JsonObject seedItem(String key, String idKey, String id) {
        for (JsonElement e : market.getAsJsonArray(key)) {
            if (e.getAsJsonObject().get(idKey).getAsString().equals(id)) return e.getAsJsonObject();
        }
        throw fail("商品不存在");
    }

    /** A right pay password, or code 2. */
    void checkPayPwd(User u, Req r) {
        if (u.payPwd.isEmpty()) throw fail("请先设置支付密码");
        if (!u.payPwd.equals(r.get("payPwd"))) throw new ApiError("2", "支付密码错误", null);
    }

    String number(String prefix) {
        return prefix + new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date(now())) + String.format("%06d", serial++);
    }

    /**
     * Goods for coins: the price times the number leaves the user's coins and the stock. Goods
     * go to an address unless a coupon code hands them over at the shop; phone top-ups (special)
     * go to a phone number, once per user where whetheronce is "2".
     */
    JsonObject exchange(Req r, boolean special) {
        User u = shop.need(r);
        JsonObject c = seedItem("exchangeCommodities", "id", r.get("commodityId"));
        checkPayPwd(u, r);
        int n = shop.intParam(r, "number", 0);
        int stock = c.get("inventory").getAsInt();
        if (n <= 0) throw fail("请输入购买数量");
        if (n > stock) throw fail("库存不足");
        if (c.has("commodityTags") && !c.get("commodityTags").getAsString().isEmpty() && !r.has("commodityTag")) throw fail("请选择商品属性");
        String key = u.id + ":" + c.get("id").getAsString();
        if (special) {
            if (!r.get("phoneNum").matches("1\\d{10}")) throw fail("请输入正确的手机号");
            if ("2".equals(c.get("whetheronce").getAsString()) && (n > 1 || onceExchanged.contains(key))) throw fail("该商品每人限兑一次");
        } else if (!c.has("couponCode") || c.get("couponCode").getAsString().isEmpty()) {
            shop.address(u, shop.intParam(r, "addressId", 0));
        }
        double cost = Shop.money(c.get("price").getAsDouble() * n);
        if (u.kb < cost) throw fail("K币余额不足");
        u.kb = Shop.money(u.kb - cost);
        c.addProperty("inventory", String.valueOf(stock - n));
        onceExchanged.add(key);
        return ok(obj("orderNo", number("E"), "exchangeTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(now())),
                "kbBalance", OldPaths.amount(u.kb)));
    }

    // ---------------------------------------------------------------- seckill orders

    /** payType 2 gives WeChat's params (JSON), 1 Alipay's order string, for the order. */
    static String payParams(String orderNo, double amount, int payType) {
        if (payType == 2) {
            return obj("partnerid", "stand-in", "prepayid", "wx" + orderNo, "noncestr", orderNo, "timestamp", String.valueOf(now() / 1000),
                    "package", "Sign=WXPay", "sign", "stand-in").toString();
        }
        return "out_trade_no=" + orderNo + "&total_amount=" + OldPaths.amount(amount) + "&subject=" + orderNo;
    }

    /**
     * An unpaid seckill order for count of the goods (kept from the stock), to the address given
     * where the goods are delivered (distributionMode 1); its number and payment params come on
     * the reply's top level.
     */
    JsonObject secKillPay(Req r) {
        User u = shop.need(r);
        JsonObject c = seedItem("secKills", "commodityId", r.get("seckillCommodityId"));
        int n = shop.intParam(r, "count", 0);
        int stock = c.get("stock").getAsInt();
        if (n <= 0) throw fail("请输入购买数量");
        if (n > stock) throw fail("库存不足");
        if (!c.get("commodityTags").getAsString().isEmpty() && !r.has("commodityTags")) throw fail("请选择商品属性");
        if ("1".equals(c.get("distributionMode").getAsString())) shop.address(u, shop.intParam(r, "userAddressId", 0));
        if ("0".equals(r.get("hasInvoice")) && (!r.has("invoiceType") || !r.has("invoiceTitle"))) throw fail("请填写发票信息");
        SecKillOrder o = new SecKillOrder();
        o.no = number("S");
        o.userId = u.id;
        o.commodityId = r.get("seckillCommodityId");
        o.count = n;
        o.amount = Shop.money(c.get("sellPrice").getAsDouble() * n);
        o.payType = r.get("payType");
        secKillOrders.put(o.no, o);
        c.addProperty("stock", String.valueOf(stock - n));
        JsonObject reply = ok(obj("orderNo", o.no));
        reply.addProperty("orderNo", o.no);
        reply.addProperty("payParams", payParams(o.no, o.amount, "2".equals(o.payType) ? 2 : 1));
        return reply;
    }

    JsonObject paymentResult(Req r) {
        User u = shop.need(r);
        SecKillOrder o = secKillOrders.get(r.get("orderNo"));
        if (o == null || o.userId != u.id) throw fail("订单不存在");
        return ok(obj("orderNo", o.no, "payStatus", o.paid ? "1" : "0"));
    }

    /** The payment provider's notice of a finished trade (the billing stand-ins never send one). */
    JsonObject payNotify(Req r) {
        SecKillOrder o = secKillOrders.get(r.get("out_trade_no"));
        if (o == null) throw fail("订单不存在");
        if ("TRADE_SUCCESS".equals(r.get("trade_status"))) o.paid = true;
        return ok(null);
    }

    // ---------------------------------------------------------------- scanned orders

    JsonObject scanOrder(Req r) {
        JsonObject o = seedItem("scanOrders", "payOrderNo", r.get("orderNo"));
        if (o.get("paid").getAsBoolean()) throw fail("订单已支付");
        return o;
    }

    /** Coins pay a scanned order whose shop takes them (supportPayType other than "2"). */
    JsonObject kbPay(Req r) {
        User u = shop.need(r);
        JsonObject o = scanOrder(r);
        if ("2".equals(o.get("supportPayType").getAsString())) throw fail("该订单不支持K币支付");
        checkPayPwd(u, r);
        double cost = o.get("payMoney").getAsDouble();
        if (u.kb < cost) throw fail("K币余额不足");
        u.kb = Shop.money(u.kb - cost);
        o.addProperty("paid", true);
        return ok(obj("orderNo", o.get("payOrderNo").getAsString(), "kbBalance", OldPaths.amount(u.kb)));
    }

    /**
     * WeChat's (2) or Alipay's (1) params for a scanned order whose shop takes money (supportPayType
     * other than "1"), on the reply's top level: WeChat's fields one by one, Alipay's as payParams.
     */
    JsonObject scanPay(Req r, int payType) {
        shop.need(r);
        JsonObject o = scanOrder(r);
        if ("1".equals(o.get("supportPayType").getAsString())) throw fail("该订单仅支持K币支付");
        String params = payParams(o.get("payOrderNo").getAsString(), o.get("payMoney").getAsDouble(), payType);
        JsonObject reply = ok(null);
        if (payType == 2) {
            for (Map.Entry<String, JsonElement> e : com.google.gson.JsonParser.parseString(params).getAsJsonObject().entrySet()) {
                reply.add(e.getKey(), e.getValue());
            }
        } else {
            reply.addProperty("payParams", params);
        }
        return reply;
    }
}
