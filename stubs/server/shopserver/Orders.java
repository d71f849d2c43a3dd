// Stand-in for the shop's server: orders, payments, refunds and parcel tracking, on the
// in-memory state of Shop.java.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import shopserver.Shop.Address;
import shopserver.Shop.ApiError;
import shopserver.Shop.Shopfront;
import shopserver.Shop.Sku;
import shopserver.Shop.User;
import shopserver.ShopServer.Req;
import shopserver.ShopServer.Upload;

import static shopserver.Shop.fail;
import static shopserver.Shop.json;
import static shopserver.Shop.money;
import static shopserver.Shop.now;
import static shopserver.Shop.obj;
import static shopserver.Shop.ok;

/**
 * Keeps orders, payments and after-sale refunds in in-memory lists and answers the app's order,
 * payment, refund and parcel-tracking routes that registerRoutes puts into the route map. Making
 * an order takes stock from the shared Shop state, and cancelling it gives the stock back. Calling
 * tick lets the clock cancel unpaid orders and move refunds whose deadline has passed. A payment
 * stays unpaid until payNotify reports a successful trade, which moves its unpaid orders to
 * awaiting shipment. Parcel traces are built from the send time plus fixed hour offsets rather
 * than fetched from a courier.
 */
class Orders {

    /** Order states as the app shows them. */
    static final int UNPAID = 1, UNSENT = 2, SENT = 3, DONE = 4, CLOSED = 5, CANCELLED = 6;
    /** Order item refund states: none, refunded, refund failed/closed, refund in progress. */
    static final int R_NONE = 1, R_DONE = 2, R_FAILED = 3, R_OPEN = 4;
    static final long HOUR = 3_600_000L, DAY = 24 * HOUR;

    static class Order {
        int id, userId, shopId, status, orderType = 1;
        String orderNo, payNo = "", receiverName, receiverPhone, receiverAddress, cityId, courier = "", logisticsNum = "";
        double freight, kbPay;
        long createTime, payTime, sendTime, sureTime, deadline;
        boolean deleted;
        List<Item> items = new ArrayList<>();

        double goods() {
            double g = 0;
            for (Item i : items) g += i.price * i.num;
            return money(g);
        }

        double amount() {
            return money(goods() + freight);
        }

        double returnKbs() {
            double k = 0;
            for (Item i : items) if (i.refundStatus != R_DONE) k += i.kbAmount * i.num;
            return money(k);
        }
    }

    static class Item {
        int skuId, num, refundStatus = R_NONE;
        double price, kbAmount, kbPrice;
    }

    static class Payment {
        String no;
        int userId, payType, status;
        double total, returnKbs;
        List<String> orderNos = new ArrayList<>();
        String payParams;
    }

    static class Refund {
        int id, userId, type, receiveState, state;
        String no, reason, explain, problem = "", logisticsNum = "", courier = "", receiverPhone = "", returnExplain = "";
        double amount, kb;
        long applyTime, deadline, shipTime;
        Order order;
        Item item;
        List<String> pictures = new ArrayList<>();
        List<JsonObject> log = new ArrayList<>();
    }

    final Shop shop;
    final List<Order> orders = new ArrayList<>();
    final Map<String, Payment> payments = new LinkedHashMap<>();
    final List<Refund> refunds = new ArrayList<>();
    int nextOrderId = 1, nextRefundId = 1, serial = 1;

    Orders(Shop shop) {
        this.shop = shop;
    }

    long setting(String k) {
        return shop.settings.get(k).getAsLong() * 1000L;
    }

    void registerRoutes(Map<String, Function<Req, JsonObject>> routes) {
        String o = "orderCenter/order/v4.0/";
        routes.put(o + "reckonPostage", this::reckonPostage);
        routes.put(o + "createOrder", this::createOrder);
        routes.put(o + "doExchange", this::doExchange);
        routes.put(o + "getOrders", this::getOrders);
        routes.put(o + "orderDetails", r -> ok(orderJson(order(shop.need(r), r))));
        routes.put(o + "cancelOrder", this::cancelOrder);
        routes.put(o + "confirmOrder", this::confirmOrder);
        routes.put(o + "deleteOrder", this::deleteOrder);
        routes.put(o + "orderCount", this::orderCount);
        routes.put("payCenter/pay/v4.0/orderPay", this::orderPay);
        routes.put("payCenter/pay/v4.0/getPaymentResult", this::getPaymentResult);
        routes.put("payCenter/pay/v4.0/payNotify", this::payNotify);
        routes.put("financeMaster2/finance/v4.0/createPrepayOrder", r -> h5Pay(r, 2));
        routes.put("financeMaster2/finance/v4.0/getPayInfo", r -> h5Pay(r, 1));
        routes.put(o + "applyRefund", this::applyRefund);
        routes.put(o + "updateApply", this::updateApply);
        routes.put(o + "cancelApply", this::cancelApply);
        routes.put(o + "applyPlatform", this::applyPlatform);
        routes.put(o + "orderRefundInfo", this::orderRefundInfo);
        routes.put(o + "refundList", this::refundList);
        routes.put(o + "refundDetails", r -> ok(refundInfoJson(refund(shop.need(r), r.get("orderReturnId"), false))));
        routes.put(o + "consultDetails", this::consultDetails);
        routes.put(o + "trackDetails", this::trackDetails);
        routes.put(o + "automaticNum", this::automaticNum);
    }

    String number(String prefix) {
        return prefix + new SimpleDateFormat("yyyyMMdd").format(new Date(now())) + String.format("%06d", serial++);
    }

    // ---------------------------------------------------------------- time

    /** Moves what the clock has overtaken: unpaid orders, refund deadlines. */
    void tick() {
        long now = now();
        for (Order o : orders) {
            if (o.status == UNPAID && now > o.deadline) cancel(o);
        }
        for (Refund f : refunds) {
            if (f.deadline == 0 || now <= f.deadline) continue;
            if (f.state == 1) {
                if (f.type == 1) {
                    log(f, "卖家超时未处理，系统自动同意退款", f.kb > 0 ? "退回 K币 " + f.kb : "退款金额 ¥" + f.amount);
                    refunded(f, 2);
                } else {
                    f.state = 5;
                    f.deadline = now + setting("buyerShipSeconds");
                    log(f, "卖家超时未处理，系统自动同意退货", "请在 7 天内寄回商品并填写物流单号");
                }
            } else if (f.state == 11 || f.state == 12) {
                f.state = 13;
                f.deadline = now + setting("sellerReplySeconds");
                log(f, "买家未修改申请，可申请平台介入", "");
            } else if (f.state == 5 || f.state == 13) {
                log(f, f.state == 5 ? "买家超时未退货，退款关闭" : "买家未申请平台介入，退款关闭", "");
                f.state = 6;
                f.deadline = 0;
                f.item.refundStatus = R_FAILED;
            } else if (f.state == 7) {
                log(f, "卖家超时未确认收货，系统自动退款", f.kb > 0 ? "退回 K币 " + f.kb : "退款金额 ¥" + f.amount);
                refunded(f, 3);
            }
        }
    }

    void refunded(Refund f, int state) {
        f.state = state;
        f.deadline = 0;
        f.item.refundStatus = R_DONE;
        User u = shop.users.get(f.userId);
        u.kb = money(u.kb + f.kb);
        boolean all = true;
        for (Item i : f.order.items) all &= i.refundStatus == R_DONE;
        if (all) f.order.status = CLOSED;
        shop.tell(u, "1", "退款成功", f.kb > 0 ? "兑换所用 " + f.kb + " K币已退回您的账户。" : "您的退款 ¥" + f.amount + " 已原路退回。", f.order.orderNo);
    }

    void log(Refund f, String explain, String remark) {
        f.log.add(obj("operateExplain", explain, "operateTime", now(), "remark", remark));
    }

    // ---------------------------------------------------------------- orders

    Order newOrder(User u, Address a, int shopId) {
        Order o = new Order();
        o.id = nextOrderId++;
        o.orderNo = number("D");
        o.userId = u.id;
        o.shopId = shopId;
        o.receiverName = a.receiver;
        o.receiverPhone = a.phoneNum;
        o.receiverAddress = a.cityName + " " + a.addrDetail;
        o.cityId = a.cityId;
        o.createTime = now();
        orders.add(o);
        return o;
    }

    Item item(Sku k, int num) {
        Item i = new Item();
        i.skuId = k.id;
        i.num = num;
        i.price = k.price;
        i.kbAmount = k.kbAmount;
        i.kbPrice = k.kbPrice;
        return i;
    }

    void seedOrder(User u, JsonObject s) {
        Address a = u.addresses.get(s.get("address").getAsInt());
        List<Item> items = new ArrayList<>();
        for (JsonElement e : s.getAsJsonArray("items")) {
            JsonObject x = e.getAsJsonObject();
            items.add(item(shop.sku(x.get("skuId").getAsInt()), x.get("num").getAsInt()));
        }
        Order o = newOrder(u, a, shop.skus.get(items.get(0).skuId).product.shopId);
        o.items = items;
        o.status = s.get("status").getAsInt();
        o.createTime = now() - s.get("daysAgo").getAsLong() * DAY;
        o.freight = freight(shop.shops.get(o.shopId), o.goods(), false);
        if (o.status >= UNSENT) o.payTime = o.createTime + 10 * 60_000L;
        if (o.status >= SENT) {
            o.sendTime = o.createTime + DAY;
            o.courier = s.get("courier").getAsString();
            o.logisticsNum = s.get("logisticsNum").getAsString();
        }
        if (o.status == DONE) o.sureTime = o.sendTime + 3 * DAY;
        o.deadline = o.createTime + setting("unpaidSeconds");
    }

    static double freight(Shopfront s, double goods, boolean exchange) {
        if (exchange) return 0;
        return s.freeOver != null && goods >= s.freeOver ? 0 : s.freight;
    }

    /** skuList: [{"skuId":1,"skuNum":2}] grouped by shop, in order of first appearance. */
    Map<Integer, List<Item>> parseSkuList(String skuList) {
        JsonArray arr;
        try {
            arr = JsonParser.parseString(skuList).getAsJsonArray();
        } catch (RuntimeException e) {
            throw fail("商品信息有误");
        }
        if (arr.size() == 0) throw fail("请选择商品");
        Map<Integer, List<Item>> byShop = new LinkedHashMap<>();
        for (JsonElement e : arr) {
            JsonObject x = e.getAsJsonObject();
            Sku k = shop.sku(x.get("skuId").getAsInt());
            byShop.computeIfAbsent(k.product.shopId, s -> new ArrayList<>()).add(item(k, x.get("skuNum").getAsInt()));
        }
        return byShop;
    }

    JsonObject reckonPostage(Req r) {
        User u = shop.need(r);
        shop.address(u, shop.intParam(r, "addressId", 0));
        JsonArray out = new JsonArray();
        for (Map.Entry<Integer, List<Item>> e : parseSkuList(r.get("skuList")).entrySet()) {
            double goods = 0;
            boolean exchange = true;
            for (Item i : e.getValue()) {
                goods += i.price * i.num;
                exchange &= shop.skus.get(i.skuId).product.productType == 2;
            }
            out.add(obj("shopId", e.getKey(), "freight", freight(shop.shops.get(e.getKey()), money(goods), exchange)));
        }
        return ok(out);
    }

    /** Checks count, shelf, stock and delivery; 10038 carries the SKU ids that can't be delivered. */
    void checkItems(List<Item> items, Address a) {
        List<Integer> undeliverable = new ArrayList<>();
        for (Item i : items) {
            Sku k = shop.skus.get(i.skuId);
            shop.checkCount(k, i.num);
            if (!shop.delivers(k.product, shop.provinceOf(a.cityId))) undeliverable.add(k.id);
        }
        if (!undeliverable.isEmpty()) throw new ApiError("10038", "部分商品不支持配送至所选地址", json(undeliverable));
    }

    void take(Order o) {
        for (Item i : o.items) {
            Sku k = shop.skus.get(i.skuId);
            k.inventory -= i.num;
            k.product.salesVolume += i.num;
        }
    }

    void cancel(Order o) {
        o.status = CANCELLED;
        for (Item i : o.items) {
            Sku k = shop.skus.get(i.skuId);
            k.inventory += i.num;
            k.product.salesVolume -= i.num;
        }
    }

    JsonObject createOrder(Req r) {
        User u = shop.need(r);
        Address a = shop.address(u, shop.intParam(r, "addressId", 0));
        Map<Integer, List<Item>> byShop = parseSkuList(r.get("skuList"));
        List<Item> all = new ArrayList<>();
        byShop.values().forEach(all::addAll);
        for (Item i : all) if (shop.skus.get(i.skuId).product.productType == 2) throw fail("兑换商品请使用K币兑换");
        checkItems(all, a);
        JsonArray nos = new JsonArray();
        double pay = 0, kbs = 0;
        for (Map.Entry<Integer, List<Item>> e : byShop.entrySet()) {
            Order o = newOrder(u, a, e.getKey());
            o.items = e.getValue();
            o.status = UNPAID;
            o.freight = freight(shop.shops.get(o.shopId), o.goods(), false);
            o.deadline = o.createTime + setting("unpaidSeconds");
            take(o);
            nos.add(o.orderNo);
            pay += o.amount();
            kbs += o.returnKbs();
        }
        for (String id : r.list("cartItemIds")) u.cart.removeIf(c -> String.valueOf(c.itemId).equals(id));
        return ok(obj("payAmount", money(pay), "returnKbs", money(kbs), "kbBalance", u.kb, "orderNos", nos));
    }

    JsonObject doExchange(Req r) {
        User u = shop.need(r);
        Address a = shop.address(u, shop.intParam(r, "addressId", 0));
        Sku k = shop.sku(shop.intParam(r, "skuId", 0));
        if (k.product.productType != 2) throw fail("该商品不支持兑换");
        Item i = item(k, shop.intParam(r, "num", 1));
        checkItems(List.of(i), a);
        double kb = money(k.kbPrice * i.num);
        if (u.kb < kb) throw fail("K币余额不足");
        Order o = newOrder(u, a, k.product.shopId);
        o.items.add(i);
        o.orderType = 2;
        o.status = UNSENT;
        o.kbPay = kb;
        o.payTime = now();
        take(o);
        u.kb = money(u.kb - kb);
        return ok(obj("orderNo", o.orderNo, "kbAmount", String.valueOf(kb)));
    }

    /** Made by a finished help-buy: paid already when free, else waiting for payment. */
    int createHelpOrder(User u, Address a, Sku k, double price) {
        Order o = newOrder(u, a, k.product.shopId);
        Item i = item(k, 1);
        i.price = price;
        o.items.add(i);
        o.orderType = 3;
        o.status = price > 0 ? UNPAID : UNSENT;
        if (price <= 0) o.payTime = now();
        o.deadline = o.createTime + setting("unpaidSeconds");
        take(o);
        return o.id;
    }

    JsonObject orderJson(Order o) {
        Shopfront s = shop.shops.get(o.shopId);
        JsonArray items = new JsonArray();
        for (Item i : o.items) {
            Sku k = shop.skus.get(i.skuId);
            items.add(obj("productId", k.product.id, "skuId", k.id, "productName", Shop.productName(k.product),
                    "specification", shop.specJson(k), "productIcon", k.icon, "sellPrice", i.price, "returnKb", i.kbAmount,
                    "num", i.num, "refundStatus", i.refundStatus, "kbPrice", i.kbPrice, "hasCode", 0, "receiveCode", "",
                    "codeExpireTime", 0));
        }
        long remaining = o.status == UNPAID ? Math.max(0, (o.deadline - now()) / 1000) : 0;
        return obj("orderId", o.id, "orderNo", o.orderNo, "orderStatus", o.status, "orderType", o.orderType,
                "shopId", s.id, "shopName", s.name, "shopLogo", s.logo, "shopPhone", s.raw.get("shopPhone").getAsString(),
                "orderAmount", o.amount(), "returnKbs", o.orderType == 2 ? 0.0 : o.returnKbs(), "freightAmount", o.freight,
                "shopCouponName", "", "shopCouponAmount", 0, "platCouponAmount", 0, "kbPayAmount", o.kbPay,
                "rmbPayAmount", o.amount(), "createTime", o.createTime, "payTime", o.payTime, "sendTime", o.sendTime,
                "sureTime", o.sureTime, "receiverName", o.receiverName, "receiverPhone", o.receiverPhone,
                "receiverAddress", o.receiverAddress, "logisticsNum", o.logisticsNum,
                "remainingSeconds", o.status == UNPAID ? String.valueOf(remaining) : "", "hasCode", 0, "receiveCode", "",
                "codeExpireTime", 0, "itemList", items);
    }

    Order order(User u, Req r) {
        for (Order o : orders) {
            if (o.userId != u.id || o.deleted) continue;
            if ((r.has("orderId") && String.valueOf(o.id).equals(r.get("orderId"))) || (r.has("orderNo") && o.orderNo.equals(r.get("orderNo")))) return o;
        }
        throw fail("订单不存在");
    }

    List<Order> mine(User u) {
        List<Order> list = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order o = orders.get(i);
            if (o.userId == u.id && !o.deleted) list.add(o);
        }
        list.sort((a, b) -> Long.compare(b.createTime, a.createTime));
        return list;
    }

    /** type: 0 all, 1 unpaid, 2 unsent, 3 sent, 4 done, 5 with an after-sale record. */
    JsonObject getOrders(Req r) {
        User u = shop.need(r);
        String type = r.get("type");
        JsonArray out = new JsonArray();
        List<Order> list = mine(u);
        list.removeIf(o -> {
            switch (type) {
                case "":
                case "0":
                    return false;
                case "5":
                    for (Refund f : refunds) if (f.order == o) return false;
                    return true;
                default:
                    return !String.valueOf(o.status).equals(type);
            }
        });
        for (Order o : shop.slice(list, shop.page(r))) out.add(orderJson(o));
        return ok(out);
    }

    JsonObject cancelOrder(Req r) {
        Order o = order(shop.need(r), r);
        if (o.status != UNPAID) throw fail("当前订单状态不能取消");
        cancel(o);
        return ok(null);
    }

    List<Refund> openRefunds(Order o) {
        List<Refund> list = new ArrayList<>();
        for (Refund f : refunds) if (f.order == o && f.item.refundStatus == R_OPEN) list.add(f);
        return list;
    }

    JsonObject confirmOrder(Req r) {
        User u = shop.need(r);
        Order o = order(u, r);
        if (o.status != SENT) throw fail("当前订单状态不能确认收货");
        List<Refund> open = openRefunds(o);
        if (!open.isEmpty()) {
            if (!"2".equals(r.get("refundConfirm"))) {
                throw new ApiError("10039", "该订单有退款申请正在处理，确认收货将关闭退款申请", null);
            }
            for (Refund f : open) {
                f.state = -1;
                f.deadline = 0;
                f.item.refundStatus = R_NONE;
                log(f, "买家确认收货，退款申请关闭", "");
            }
        }
        o.status = DONE;
        o.sureTime = now();
        if (o.orderType != 2) u.kb = money(u.kb + o.returnKbs());
        return ok(null);
    }

    JsonObject deleteOrder(Req r) {
        Order o = order(shop.need(r), r);
        if (o.status != DONE && o.status != CLOSED && o.status != CANCELLED) throw fail("当前订单状态不能删除");
        o.deleted = true;
        return ok(null);
    }

    JsonObject orderCount(Req r) {
        User u = shop.need(r);
        int[] n = new int[7];
        for (Order o : mine(u)) n[o.status]++;
        int open = 0;
        for (Refund f : refunds) if (f.userId == u.id && f.item.refundStatus == R_OPEN) open++;
        return ok(obj("unPayOrderCount", n[UNPAID], "unDeliveryOrderCount", n[UNSENT], "unSureOrderCount", n[SENT], "refundOrderCount", open));
    }

    // ---------------------------------------------------------------- payments (they stay unpaid)

    String payParams(int payType, Payment p) {
        if (payType == 1) {
            String biz = obj("out_trade_no", p.no, "total_amount", String.format("%.2f", p.total), "subject", "订单支付").toString();
            // The sign here is an MD5 of the payment number and content, not the RSA signature
            // made with a merchant key that Alipay's app payment expects.
            return "app_id=stand-in&method=alipay.trade.app.pay&charset=utf-8&biz_content=" + biz + "&sign=" + ShopServer.md5(p.no + biz);
        }
        String nonce = ShopServer.md5(p.no + now()).substring(0, 16);
        String ts = String.valueOf(now() / 1000);
        return obj("partnerid", "stand-in", "prepayid", "wx" + p.no, "noncestr", nonce, "timestamp", ts,
                "package", "Sign=WXPay", "sign", ShopServer.md5(p.no + nonce + ts).toUpperCase()).toString();
    }

    Payment newPayment(User u, List<Order> list, int payType) {
        Payment p = new Payment();
        p.no = number("P");
        p.userId = u.id;
        p.payType = payType;
        for (Order o : list) {
            if (o.status != UNPAID) throw fail("订单 " + o.orderNo + " 不是待付款状态");
            p.orderNos.add(o.orderNo);
            p.total += o.amount();
            p.returnKbs += o.returnKbs();
            o.payNo = p.no;
        }
        p.total = money(p.total);
        p.returnKbs = money(p.returnKbs);
        p.payParams = payParams(payType, p);
        payments.put(p.no, p);
        return p;
    }

    Order orderByNo(User u, String no) {
        for (Order o : orders) if (o.userId == u.id && !o.deleted && o.orderNo.equals(no)) return o;
        throw fail("订单不存在");
    }

    JsonObject orderPay(Req r) {
        User u = shop.need(r);
        int payType = shop.intParam(r, "payType", 0);
        if (payType != 1 && payType != 2) throw fail("请选择支付方式");
        List<String> nos = r.list("orderNoList");
        if (nos.isEmpty()) throw fail("请选择要支付的订单");
        List<Order> list = new ArrayList<>();
        for (String no : nos) list.add(orderByNo(u, no));
        Payment p = newPayment(u, list, payType);
        return ok(obj("payParams", p.payParams, "orderNoList", json(new ArrayList<Object>(p.orderNos)), "payType", payType,
                "serialNumber", p.no, "totalPrice", p.total, "returnKbs", p.returnKbs));
    }

    JsonObject getPaymentResult(Req r) {
        User u = shop.need(r);
        Payment p = payments.get(r.get("payNo"));
        if (p == null || p.userId != u.id) throw fail("支付单不存在");
        return ok(obj("payNumber", p.no, "payStatus", p.status, "payTime", "", "payType", p.payType, "returnKbs", p.returnKbs));
    }

    /** The payment provider's notice of a finished trade (the billing stand-ins never send one). */
    JsonObject payNotify(Req r) {
        Payment p = payments.get(r.get("out_trade_no"));
        if (p == null) throw fail("支付单不存在");
        // The notice is accepted without checking any signature on it, whereas Alipay's
        // asynchronous notifications carry a sign that the receiving server verifies before
        // trusting the trade status.
        if ("TRADE_SUCCESS".equals(r.get("trade_status")) && p.status == 0) {
            p.status = 1;
            for (Order o : orders) {
                if (p.orderNos.contains(o.orderNo) && o.status == UNPAID) {
                    o.status = UNSENT;
                    o.payTime = now();
                }
            }
        }
        return ok(null);
    }

    /** H5 pages pay one order: payType 2 gives WeChat params, 1 Alipay's. */
    JsonObject h5Pay(Req r, int payType) {
        User u = shop.need(r);
        Order o = orderByNo(u, r.get("orderNo"));
        Payment p = newPayment(u, List.of(o), payType);
        return ok(obj("payParams", p.payParams, "serialNumber", p.no));
    }

    // ---------------------------------------------------------------- refunds

    static boolean open(int state) {
        return state == 1 || state == 4 || state == 5 || state == 7 || (state >= 11 && state <= 17);
    }

    Refund refund(User u, String key, boolean byNo) {
        for (Refund f : refunds) {
            if (f.userId == u.id && (byNo ? f.no.equals(key) : String.valueOf(f.id).equals(key))) return f;
        }
        throw fail("售后单不存在");
    }

    List<String> savePictures(Req r) {
        List<String> paths = new ArrayList<>();
        for (Upload up : r.uploads()) paths.add(shop.saveUpload("refund", up));
        return paths;
    }

    JsonObject applyRefund(Req r) {
        User u = shop.need(r);
        Order o = order(u, r);
        if (o.status != UNSENT && o.status != SENT && o.status != DONE) throw fail("当前订单状态不能申请售后");
        Item item = null;
        for (Item i : o.items) if (String.valueOf(i.skuId).equals(r.get("skuId"))) item = i;
        if (item == null) throw fail("订单中没有该商品");
        if (item.refundStatus == R_OPEN || item.refundStatus == R_DONE) throw fail("该商品已申请售后");
        int type = shop.intParam(r, "type", 0);
        if (type != 1 && type != 2) throw fail("请选择售后类型");
        if (type == 2 && o.status == UNSENT) throw fail("未发货的订单只能申请仅退款");
        if (r.get("reason").trim().isEmpty()) throw fail("请选择退款原因");
        double max = money(item.price * item.num);
        double amount = max;
        if (r.has("refundAmount") && o.orderType != 2) {
            try {
                amount = Double.parseDouble(r.get("refundAmount"));
            } catch (NumberFormatException e) {
                throw fail("退款金额有误");
            }
            if (amount <= 0 || amount > max) throw fail("退款金额不能超过 ¥" + max);
        }
        Refund f = new Refund();
        f.id = nextRefundId++;
        f.no = number("T");
        f.userId = u.id;
        f.order = o;
        f.item = item;
        f.type = type;
        f.receiveState = shop.intParam(r, "receiveState", 0);
        f.reason = r.get("reason").trim();
        f.explain = r.get("explain");
        f.amount = money(amount);
        f.kb = o.orderType == 2 ? money(item.kbPrice * item.num) : 0;
        f.applyTime = now();
        f.state = 1;
        f.deadline = now() + setting("sellerReplySeconds");
        f.pictures.addAll(savePictures(r));
        item.refundStatus = R_OPEN;
        refunds.add(f);
        log(f, "买家发起了" + (type == 1 ? "仅退款" : "退货退款") + "申请", "原因：" + f.reason + (f.kb > 0 ? "；K币：" + f.kb : "；金额：¥" + f.amount) + (f.explain.isEmpty() ? "" : "；说明：" + f.explain));
        return ok(obj("orderReturnId", f.id, "orderReturnNo", f.no));
    }

    JsonObject updateApply(Req r) {
        Refund f = refund(shop.need(r), r.get("orderReturnId"), false);
        if (f.state != 1 && f.state != 11 && f.state != 12) throw fail("当前售后状态不能修改申请");
        if (r.get("reason").trim().isEmpty()) throw fail("请选择退款原因");
        f.reason = r.get("reason").trim();
        f.explain = r.get("applyExplain");
        if (r.has("receiveState")) f.receiveState = shop.intParam(r, "receiveState", f.receiveState);
        if (r.has("deleteFiles")) f.pictures.removeAll(Arrays.asList(r.get("deleteFiles").split(",")));
        f.pictures.addAll(savePictures(r));
        f.state = 1;
        f.deadline = now() + setting("sellerReplySeconds");
        log(f, "买家修改了退款申请", "原因：" + f.reason + (f.explain.isEmpty() ? "" : "；说明：" + f.explain));
        return ok(null);
    }

    JsonObject cancelApply(Req r) {
        Refund f = refund(shop.need(r), r.get("orderReturnId"), false);
        if (!open(f.state)) throw fail("当前售后状态不能撤销");
        f.state = -1;
        f.deadline = 0;
        f.item.refundStatus = R_NONE;
        log(f, "买家撤销了退款申请", "");
        return ok(null);
    }

    JsonObject applyPlatform(Req r) {
        Refund f = refund(shop.need(r), r.get("orderReturnId"), false);
        if (f.state != 1 && f.state != 11 && f.state != 12 && f.state != 13) throw fail("当前售后状态不能申请平台介入");
        if (r.get("problemDescription").trim().isEmpty()) throw fail("请描述问题");
        f.problem = r.get("problemDescription").trim();
        f.pictures.addAll(savePictures(r));
        f.state = 15;
        f.deadline = 0;
        log(f, "买家申请平台介入", f.problem);
        return ok(null);
    }

    JsonObject orderRefundInfo(Req r) {
        Refund f = refund(shop.need(r), r.get("orderReturnId"), false);
        if (f.state != 4 && f.state != 5 && f.state != 16 && f.state != 17) throw fail("当前售后状态不能填写退货物流");
        if (!r.has("logisticsNum")) throw fail("请填写物流单号");
        String code = r.get("expressCompayCode");
        if (courier(code) == null) throw fail("请选择物流公司");
        f.logisticsNum = r.get("logisticsNum").trim();
        f.courier = code;
        f.receiverPhone = r.get("receiverPhone");
        f.returnExplain = r.get("returnExplain");
        f.pictures.addAll(savePictures(r));
        f.shipTime = now();
        f.state = 7;
        f.deadline = now() + setting("sellerReceiveSeconds");
        log(f, "买家已退货", courier(code).get("name").getAsString() + " " + f.logisticsNum);
        return ok(null);
    }

    /** The seller turns an application down (the seller's side, which the app has no screen for). */
    void sellerRefuses(String orderReturnNo, String why) {
        for (Refund f : refunds) {
            if (f.no.equals(orderReturnNo) && f.state == 1) {
                f.state = f.type == 1 ? 11 : 12;
                f.deadline = now() + setting("sellerReplySeconds");
                log(f, "卖家拒绝了" + (f.type == 1 ? "退款" : "退货") + "申请", why);
                return;
            }
        }
        throw new IllegalStateException("no application waiting for the seller: " + orderReturnNo);
    }

    JsonObject refundListJson(Refund f) {
        Sku k = shop.skus.get(f.item.skuId);
        Shopfront s = shop.shops.get(f.order.shopId);
        long remaining = f.deadline == 0 ? 0 : Math.max(0, (f.deadline - now()) / 1000);
        return obj("orderReturnId", f.id, "productId", k.product.id, "skuId", k.id, "shopId", s.id, "shopName", s.name,
                "shopLogo", s.logo, "returnType", f.type, "returnState", f.state, "productIcon", k.icon,
                "productName", Shop.productName(k.product), "specification", shop.specJson(k), "num", f.item.num,
                "returnKb", f.item.kbAmount, "sellPrice", f.item.price, "remainingSeconds", remaining,
                "orderType", f.order.orderType, "kbPrice", f.item.kbPrice);
    }

    JsonObject refundInfoJson(Refund f) {
        JsonObject d = refundListJson(f);
        Shopfront s = shop.shops.get(f.order.shopId);
        d.remove("shopLogo");
        boolean returning = f.state == 4 || f.state == 5 || f.state == 7 || f.state == 16 || f.state == 17;
        d.addProperty("orderReturnNo", f.no);
        d.addProperty("orderNo", f.order.orderNo);
        d.addProperty("shopPhone", s.raw.get("shopPhone").getAsString());
        d.addProperty("refundAmount", f.amount);
        d.addProperty("kbRefundAmount", f.kb);
        d.addProperty("refundReason", f.reason);
        d.addProperty("applyTime", f.applyTime);
        d.addProperty("applyExplain", f.explain);
        d.addProperty("receiveState", f.receiveState);
        d.addProperty("returnAddress", returning ? s.raw.get("returnAddress").getAsString() : "");
        d.addProperty("returnReceiver", returning ? s.raw.get("returnReceiver").getAsString() : "");
        d.addProperty("phone", returning ? s.raw.get("returnPhone").getAsString() : "");
        d.addProperty("sellerMsg", f.state == 5 ? "请在规定时间内寄回商品并填写物流单号" : "");
        d.addProperty("returnIcon", String.join(",", f.pictures));
        d.addProperty("logisticsNum", f.logisticsNum);
        d.addProperty("returnKb", String.valueOf(f.item.kbAmount));
        d.addProperty("sellPrice", String.valueOf(f.item.price));
        return d;
    }

    JsonObject refundList(Req r) {
        User u = shop.need(r);
        List<Refund> list = new ArrayList<>();
        for (int i = refunds.size() - 1; i >= 0; i--) if (refunds.get(i).userId == u.id) list.add(refunds.get(i));
        JsonArray out = new JsonArray();
        for (Refund f : shop.slice(list, shop.page(r))) out.add(refundListJson(f));
        return ok(out);
    }

    JsonObject consultDetails(Req r) {
        Refund f = refund(shop.need(r), r.get("orderReturnNo"), true);
        JsonArray out = new JsonArray();
        for (int i = f.log.size() - 1; i >= 0; i--) out.add(f.log.get(i));
        return ok(out);
    }

    // ---------------------------------------------------------------- parcels

    JsonObject courier(String code) {
        for (JsonElement e : shop.seed.getAsJsonArray("couriers")) {
            if (e.getAsJsonObject().get("comCode").getAsString().equals(code)) return e.getAsJsonObject();
        }
        return null;
    }

    /** A parcel's trace, from the time it was sent; the steps the clock has reached are shown. */
    JsonObject trace(String courier, String number, long sent, String from, String to) {
        String[] steps = {"【" + from + "】快件已揽收", "快件已发往【" + to + "】转运中心", "【" + to + "】快件正在派送中", "【" + to + "】快件已签收，感谢使用"};
        long[] at = {0, 6 * HOUR, 20 * HOUR, 30 * HOUR};
        JsonArray items = new JsonArray();
        int reached = 0;
        for (int i = 0; i < steps.length; i++) {
            if (now() >= sent + at[i]) {
                items.add(obj("fContext", steps[i], "fTime", sent + at[i]));
                reached = i;
            }
        }
        JsonArray newestFirst = new JsonArray();
        for (int i = items.size() - 1; i >= 0; i--) newestFirst.add(items.get(i));
        // states as the courier reports them: 0 on the way, 5 out for delivery, 3 signed for
        int state = reached == 3 ? 3 : reached == 2 ? 5 : 0;
        return obj("expressCompany", courier, "expressNumber", number, "logisticsState", state, "itemList", newestFirst);
    }

    String cityName(String code) {
        JsonObject c = shop.cities.get(code);
        if (c != null && c.get("cityType").getAsString().equals("2")) c = shop.cities.get(c.get("pCityCode").getAsString());
        return c == null ? "" : c.get("cityName").getAsString();
    }

    JsonObject trackDetails(Req r) {
        User u = shop.need(r);
        String no = r.get("expressNumber").trim();
        for (Order o : orders) {
            if (o.userId == u.id && !o.logisticsNum.isEmpty() && o.logisticsNum.equals(no)) {
                String from = shop.shops.get(o.shopId).raw.get("returnAddress").getAsString().split(" ")[1];
                return ok(trace(o.courier, no, o.sendTime, from, cityName(o.cityId)));
            }
        }
        for (Refund f : refunds) {
            if (f.userId == u.id && f.logisticsNum.equals(no) && !no.isEmpty()) {
                String to = shop.shops.get(f.order.shopId).raw.get("returnAddress").getAsString().split(" ")[1];
                return ok(trace(f.courier, no, f.shipTime, cityName(f.order.cityId), to));
            }
        }
        throw fail("暂无物流信息");
    }

    JsonObject automaticNum(Req r) {
        shop.need(r);
        String no = r.get("expressNumber").trim().toUpperCase();
        JsonArray out = new JsonArray();
        for (JsonElement e : shop.seed.getAsJsonArray("couriers")) {
            JsonObject c = e.getAsJsonObject();
            if (!no.isEmpty() && no.startsWith(c.get("prefix").getAsString())) {
                out.add(obj("comCode", c.get("comCode").getAsString(), "comName", c.get("name").getAsString()));
            }
        }
        return ok(out);
    }
}
