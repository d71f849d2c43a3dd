// Stand-in for the shop's server: its in-memory state, seeded from shop-data.json, and the
// current-generation paths the app calls (users, catalogue, cart, collections, addresses,
// messages, help-buy). Orders, payments and refunds are in Orders.java.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Function;

import shopserver.ShopServer.Req;
import shopserver.ShopServer.Upload;

/**
 * Builds an in-memory shop from one seed JSON object (shops, products with their SKUs, a flat city
 * index, product groups, help-buy products and users) and maps request paths to handler functions,
 * including those registered by Orders and OldPaths. Each request enters through call(), which
 * holds the object's lock, lets Orders and the help records expire whatever is overdue, then runs
 * the handler for the path; an ApiError thrown anywhere below becomes a reply envelope with its
 * own code, while success replies use code "0". Handlers identify the caller by userId plus a
 * non-empty matching loginToken, and page lists with the seed's pageSize. Ids come from counters
 * on this object, and a help record completes into an order through Orders once enough invited
 * users have named its owner's kid.
 */
class Shop {

    static volatile long clockOffset;

    static long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    /** A reply other than success: code, message and optional data. */
    static class ApiError extends RuntimeException {
        final String code;
        final JsonElement data;

        ApiError(String code, String msg, JsonElement data) {
            super(msg);
            this.code = code;
            this.data = data;
        }
    }

    static ApiError fail(String msg) {
        return new ApiError("1", msg, null);
    }

    static JsonObject envelope(String code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", data == null ? JsonNull.INSTANCE : data);
        return o;
    }

    static JsonObject ok(JsonElement data) {
        return envelope("0", "成功", data);
    }

    /** A JSON object from key/value pairs. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], json(kv[i + 1]));
        return o;
    }

    static JsonElement json(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof String) return new JsonPrimitive((String) v);
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof List) {
            JsonArray a = new JsonArray();
            for (Object x : (List<?>) v) a.add(json(x));
            return a;
        }
        throw new IllegalArgumentException("not JSON: " + v);
    }

    static double money(double v) {
        return Math.round(v * 100) / 100.0;
    }

    // ---------------------------------------------------------------- the shop's state

    static class Shopfront {
        JsonObject raw;
        int id, groupId, selfSupport;
        String name, logo;
        double freight;
        Double freeOver;
    }

    static class Product {
        JsonObject raw;
        int id, shopId, categoryId, shopCategoryId, productType, salesVolume, limitedCount;
        boolean onShelf;
        List<Sku> skus = new ArrayList<>();
        Set<String> noDelivery = new HashSet<>();
    }

    static class Sku {
        Product product;
        int id, inventory, state;
        double price, kbAmount, kbPrice;
        String name, icon, options;
    }

    static class User {
        int id;
        String kid, phone = "", token = "", name = "", cityId = "", addrDetail = "", email = "", icon = "";
        String qqId = "", wechatId = "", realName = "", idCardNo = "", expireNoticeSwitch = "0";
        String bizToken = "", bizName = "", bizIdCard = "";
        String payPwd = "";
        int sex, hasAuth = 2, inviterId;
        double kb;
        long registerTime;
        boolean newUser;
        List<Address> addresses = new ArrayList<>();
        List<CartItem> cart = new ArrayList<>();
        Set<Integer> favProducts = new LinkedHashSet<>(), favShops = new LinkedHashSet<>();
        List<Message> messages = new ArrayList<>();
        List<String> suggestions = new ArrayList<>(), shares = new ArrayList<>();
    }

    static class Address {
        int id;
        String receiver, phoneNum, cityId, cityName, addrDetail;
        boolean isDefault;
    }

    static class CartItem {
        long itemId;
        int skuId, num;
    }

    static class Message {
        int id;
        String type, title, content, kbAmount = "", exchangeCode = "", commodityName = "", orderNo = "", districtName = "";
        long sendTime, expireTime;
        boolean read, receivable;
    }

    static class HelpRecord {
        int id, userId, helpProductId, addressId, orderId, state = 1;
        long createTime, deadline;
        List<Integer> friends = new ArrayList<>();
    }

    final JsonObject seed;
    final JsonObject settings;
    final int pageSize;
    final Map<Integer, Shopfront> shops = new LinkedHashMap<>();
    final Map<Integer, Product> products = new LinkedHashMap<>();
    final Map<Integer, Sku> skus = new HashMap<>();
    final Map<String, JsonObject> cities = new HashMap<>(); // code -> {cityName, pCityCode, cityType}
    final Map<Integer, List<Integer>> productGroups = new HashMap<>();
    final Map<Integer, JsonObject> helpProducts = new LinkedHashMap<>();
    final Set<String> pictures = new HashSet<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, String[]> smsCodes = new HashMap<>(); // phone -> {code, sentAt}
    final Map<String, Integer> bindTokens = new HashMap<>(); // phone bind token -> user owning the phone
    final List<HelpRecord> helpRecords = new ArrayList<>();
    final Map<String, Function<Req, JsonObject>> routes = new HashMap<>();
    final Orders orders;
    final Random random = new Random();
    int nextUserId = 10001, nextAddressId = 1, nextMessageId = 1, nextHelpRecordId = 1, nextUpload = 1;
    long nextCartItemId = 1;

    Shop(String seedJson) {
        seed = JsonParser.parseString(seedJson).getAsJsonObject();
        settings = seed.getAsJsonObject("settings");
        pageSize = settings.get("pageSize").getAsInt();
        collectPictures(seed);
        for (JsonElement e : seed.getAsJsonArray("cities")) indexCity(e.getAsJsonObject(), "0", 0);
        for (JsonElement e : seed.getAsJsonArray("shops")) {
            JsonObject o = e.getAsJsonObject();
            Shopfront s = new Shopfront();
            s.raw = o;
            s.id = o.get("shopId").getAsInt();
            s.groupId = o.get("groupId").getAsInt();
            s.selfSupport = o.get("selfSupport").getAsInt();
            s.name = o.get("shopName").getAsString();
            s.logo = o.get("shopLogo").getAsString();
            s.freight = o.get("freight").getAsDouble();
            s.freeOver = o.get("freeOver").isJsonNull() ? null : o.get("freeOver").getAsDouble();
            shops.put(s.id, s);
        }
        for (JsonElement e : seed.getAsJsonArray("products")) {
            JsonObject o = e.getAsJsonObject();
            Product p = new Product();
            p.raw = o;
            p.id = o.get("productId").getAsInt();
            p.shopId = o.get("shopId").getAsInt();
            p.categoryId = o.get("categoryId").getAsInt();
            p.shopCategoryId = o.get("shopCategoryId").getAsInt();
            p.productType = o.get("productType").getAsInt();
            p.salesVolume = o.get("salesVolume").getAsInt();
            p.limitedCount = o.get("limitedCount").getAsInt();
            p.onShelf = o.get("onShelf").getAsBoolean();
            for (JsonElement n : o.getAsJsonArray("noDelivery")) p.noDelivery.add(n.getAsString());
            for (JsonElement se : o.getAsJsonArray("skuBeans")) {
                JsonObject so = se.getAsJsonObject();
                Sku k = new Sku();
                k.product = p;
                k.id = so.get("skuId").getAsInt();
                k.name = so.get("skuName").getAsString();
                k.icon = so.get("icon").getAsString();
                k.price = so.get("price").getAsDouble();
                k.inventory = so.get("inventory").getAsInt();
                k.kbAmount = so.get("kbAmount").getAsDouble();
                k.kbPrice = so.get("kbPrice").getAsDouble();
                k.options = so.get("specificationOptions").getAsString();
                k.state = so.get("skuState").getAsInt();
                p.skus.add(k);
                skus.put(k.id, k);
            }
            products.put(p.id, p);
        }
        for (JsonElement e : seed.getAsJsonArray("productGroups")) {
            JsonObject o = e.getAsJsonObject();
            List<Integer> ids = new ArrayList<>();
            for (JsonElement i : o.getAsJsonArray("productIds")) ids.add(i.getAsInt());
            productGroups.put(o.get("groupId").getAsInt(), ids);
        }
        for (JsonElement e : seed.getAsJsonObject("help").getAsJsonArray("products")) {
            helpProducts.put(e.getAsJsonObject().get("helpProductId").getAsInt(), e.getAsJsonObject());
        }
        orders = new Orders(this);
        for (JsonElement e : seed.getAsJsonArray("users")) seedUser(e.getAsJsonObject());
        registerRoutes();
        orders.registerRoutes(routes);
        new OldPaths(this).registerRoutes(routes);
    }

    private void collectPictures(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) collectPictures(x.getValue());
        } else if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) collectPictures(x);
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String s = e.getAsString();
            if (!s.startsWith("http") && s.matches("(?i).+\\.(png|jpg|jpeg|gif|webp)")) pictures.add(s);
        }
    }

    private void indexCity(JsonObject c, String parent, int depth) {
        cities.put(c.get("cityCode").getAsString(), obj("cityName", c.get("cityName").getAsString(),
                "pCityCode", parent, "cityType", String.valueOf(depth)));
        if (c.has("cityList")) {
            for (JsonElement e : c.getAsJsonArray("cityList")) indexCity(e.getAsJsonObject(), c.get("cityCode").getAsString(), depth + 1);
        }
    }

    private void seedUser(JsonObject o) {
        User u = newUser(o.get("phone").getAsString());
        u.newUser = false;
        u.name = o.get("name").getAsString();
        u.sex = o.get("sex").getAsInt();
        u.email = o.get("email").getAsString();
        u.kb = o.get("kb").getAsDouble();
        if (o.has("payPwd")) u.payPwd = o.get("payPwd").getAsString();
        for (JsonElement e : o.getAsJsonArray("addresses")) {
            JsonObject a = e.getAsJsonObject();
            saveAddress(u, null, a.get("receiver").getAsString(), a.get("phoneNum").getAsString(),
                    a.get("cityId").getAsString(), a.get("addrDetail").getAsString(), "0".equals(a.get("defaultAddress").getAsString()));
        }
        for (JsonElement e : o.getAsJsonArray("orders")) orders.seedOrder(u, e.getAsJsonObject());
    }

    boolean isApi(String path) {
        return routes.containsKey(path);
    }

    boolean isPicture(String path) {
        return pictures.contains(path);
    }

    byte[] uploaded(String path) {
        synchronized (this) {
            return uploads.get(path);
        }
    }

    synchronized String lastSmsCode(String phone) {
        String[] c = smsCodes.get(phone);
        return c == null ? null : c[0];
    }

    synchronized List<String> sharesOf(String phone) {
        User u = userByPhone(phone);
        return u == null ? new ArrayList<>() : new ArrayList<>(u.shares);
    }

    synchronized JsonObject call(Req req) {
        try {
            orders.tick();
            tickHelp();
            return routes.get(req.path).apply(req);
        } catch (ApiError e) {
            return envelope(e.code, e.getMessage(), e.data);
        }
    }

    /** The user named by loginToken/userId, or 1001. */
    User need(Req r) {
        User u = user(r);
        if (u == null) throw new ApiError("1001", "登录已失效，请重新登录", null);
        return u;
    }

    /** The user named by loginToken/userId, or null when absent or unknown. */
    User user(Req r) {
        try {
            User u = users.get(Integer.parseInt(r.get("userId")));
            if (u != null && !u.token.isEmpty() && u.token.equals(r.get("loginToken"))) return u;
        } catch (NumberFormatException ignored) {
        }
        return null;
    }

    int intParam(Req r, String k, int dflt) {
        try {
            return r.has(k) ? Integer.parseInt(r.get(k).trim()) : dflt;
        } catch (NumberFormatException e) {
            throw fail("参数错误：" + k);
        }
    }

    int page(Req r) {
        return Math.max(1, intParam(r, "pageNum", 1));
    }

    <T> List<T> slice(List<T> all, int page) {
        int from = (page - 1) * pageSize;
        if (from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + pageSize)));
    }

    JsonObject pageList(List<? extends JsonElement> all, int page) {
        JsonArray result = new JsonArray();
        for (JsonElement e : slice(all, page)) result.add(e);
        int totalPage = (all.size() + pageSize - 1) / pageSize;
        return obj("pageNum", page, "totalPage", totalPage, "result", result);
    }

    String saveUpload(String folder, Upload up) {
        String name = up.fileName == null ? "file" : up.fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        String path = "upload/" + folder + "/" + (nextUpload++) + "-" + name;
        uploads.put(path, up.bytes);
        return path;
    }

    // ---------------------------------------------------------------- routes

    private void route(String path, Function<Req, JsonObject> h) {
        routes.put(path, h);
    }

    private void registerRoutes() {
        String uc = "userCenter/v4.0/", uu = "userCenter/user/v4.0/", cc = "commodityCenter/v4.0/", ccc = "commodityCenter/commodity/v4.0/";
        route(uc + "sendValiCode", this::sendValiCode);
        route(uc + "login", this::login);
        route(uc + "userAutoLogin", r -> ok(loginData(need(r), r)));
        route(uc + "checkSysVersion", this::checkSysVersion);
        route(uc + "getUserConstants", r -> ok(seed.get("userConstants")));
        route(uc + "getStartupPics", r -> ok(seed.get("startupAd")));
        route(uc + "appPageData", r -> ok(seed.get("home")));
        route(uc + "getAllCities", r -> ok(cityTree(seed.getAsJsonArray("cities"), "0", 0)));
        route(uc + "getLocalCityCode", this::getLocalCityCode);
        route(uu + "getUserInfo", this::getUserInfo);
        route(uu + "updateUserInfo", this::updateUserInfo);
        route(uu + "logOut", r -> {
            need(r).token = "";
            return ok(null);
        });
        route(uu + "bindAccount", this::bindAccount);
        route(uu + "unbindAccount", this::unbindAccount);
        route(uu + "bindPhoneVerify", this::bindPhoneVerify);
        route(uu + "bindPhoneConfirm", this::bindPhoneConfirm);
        route(uu + "bindAddressPhone", this::bindAddressPhone);
        route(uu + "getBizToken", this::getBizToken);
        route(uu + "faceVerify", this::faceVerify);
        route(uu + "entryInviteCode", this::entryInviteCode);
        route(uu + "petLink", r -> {
            User u = user(r);
            return ok(new JsonPrimitive(settings.get("petLinkUrl").getAsString() + (u == null ? "" : "?userKid=" + u.kid)));
        });
        route(uu + "completeShare", r -> {
            need(r).shares.add(r.get("shareUrl"));
            return ok(null);
        });
        route(uu + "scanQrCode", this::scanQrCode);
        route(uu + "complainsSuggestions", r -> {
            if (r.get("content").trim().isEmpty()) throw fail("请填写反馈内容");
            need(r).suggestions.add(r.get("content"));
            return ok(null);
        });
        route(uu + "getAddressByUserId", r -> ok(addresses(need(r))));
        route(uu + "insertOrUpdateAddr", this::insertOrUpdateAddr);
        route(uu + "deleteAddress", this::deleteAddress);
        route(uu + "setDefaultAddress", this::setDefaultAddress);
        route(uu + "getMessages", this::getMessages);
        route(uu + "getMessageDetail", this::getMessageDetail);
        route(uu + "getMessageAward", this::getMessageAward);
        route(uu + "deleteMessageById", this::deleteMessageById);

        route(cc + "getCategoryList", r -> ok(seed.get("categories")));
        route(cc + "getProductList", this::getProductList);
        route(cc + "getCommodityInfo", this::getCommodityInfo);
        route(cc + "valiSupportDelivery", this::valiSupportDelivery);
        route(cc + "keySearch", this::keySearch);
        route(cc + "getHostSearch", r -> ok(seed.get("hotSearch")));
        route("commodityCenter/search/v4.0/getListBySubject", this::getListBySubject);
        route(cc + "exchangeProductList", this::exchangeProductList);
        route(cc + "shopInfo", this::shopInfo);
        route(cc + "getShopCategories", r -> ok(shop(intParam(r, "shopId", 0)).raw.get("categories")));
        route(cc + "getGroupShops", this::getGroupShops);
        route(ccc + "getCartList", this::getCartList);
        route(ccc + "addCart", this::addCart);
        route(ccc + "updateCart", this::updateCart);
        route(ccc + "deleteCart", this::deleteCart);
        route(ccc + "addCollection", this::addCollection);
        route(ccc + "deleteCollection", this::deleteCollection);
        route(ccc + "getCollection", this::getCollection);
        route(cc + "helpActivityInfo", this::helpActivityInfo);
        route(cc + "helpProductList", this::helpProductList);
        route(cc + "helpProductDetail", this::helpProductDetail);
        route(ccc + "createHelpRequest", this::createHelpRequest);
        route(ccc + "userHelpRecords", this::userHelpRecords);
        route(ccc + "userHelpDetail", this::userHelpDetail);
        route("lotteryMaster2/v4.0/cashLotteryWins", r -> ok(seed.get("lotteryWins")));
    }

    // ---------------------------------------------------------------- users

    User newUser(String phone) {
        User u = new User();
        u.id = nextUserId++;
        u.kid = String.valueOf(80000000 + u.id);
        u.phone = phone;
        u.newUser = true;
        u.registerTime = now();
        u.kb = settings.get("newUserKb").getAsDouble();
        users.put(u.id, u);
        for (JsonElement e : seed.getAsJsonArray("messages")) {
            JsonObject t = e.getAsJsonObject();
            Message m = new Message();
            m.id = nextMessageId++;
            m.type = t.get("messageType").getAsString();
            m.title = t.get("messageTitle").getAsString();
            m.content = t.get("messageContent").getAsString();
            m.sendTime = now() - (u.messages.size() * 60_000L);
            if (t.has("kbAmount")) m.kbAmount = t.get("kbAmount").getAsString();
            if (t.has("commodityName")) m.commodityName = t.get("commodityName").getAsString();
            if (t.has("districtName")) m.districtName = t.get("districtName").getAsString();
            if (t.has("expireDays")) m.expireTime = now() + t.get("expireDays").getAsLong() * 86_400_000L;
            if (m.type.equals("3")) m.exchangeCode = String.format("%010d", Math.abs(random.nextLong() % 10_000_000_000L));
            m.receivable = m.type.equals("2") || m.type.equals("3");
            u.messages.add(m);
        }
        return u;
    }

    User userByPhone(String phone) {
        for (User u : users.values()) if (phone.equals(u.phone)) return u;
        return null;
    }

    JsonObject sendValiCode(Req r) {
        String phone = r.get("mobileNumber").trim();
        if (!phone.matches("1\\d{10}")) throw fail("请输入正确的手机号");
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(phone, new String[]{code, String.valueOf(now())});
        System.out.println("SMS code for " + phone + ": " + code);
        return ok(null);
    }

    /** Checks and uses up the SMS code of a phone number (valid 10 minutes). */
    void checkSms(String phone, String code) {
        String[] c = smsCodes.get(phone);
        if (c == null || !c[0].equals(code)) throw fail("验证码错误");
        if (now() - Long.parseLong(c[1]) > 600_000L) throw fail("验证码已过期，请重新获取");
        smsCodes.remove(phone);
    }

    JsonObject login(Req r) {
        String phone = r.get("mobileNumber").trim();
        checkSms(phone, r.get("messageCode").trim());
        User u = userByPhone(phone);
        if (u == null) u = newUser(phone);
        u.token = newToken();
        JsonObject data = loginData(u, r);
        u.newUser = false;
        return ok(data);
    }

    String newToken() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    /** The login reply; it carries sysVersion when the client's version is behind the latest. */
    JsonObject loginData(User u, Req r) {
        int unread = 0;
        for (Message m : u.messages) if (!m.read) unread++;
        JsonObject d = obj("loginToken", u.token, "userId", String.valueOf(u.id), "userKid", u.kid,
                "hasPayPwd", u.payPwd.isEmpty() ? "false" : "true", "mobileNumber", u.phone, "unReadNewsCount", String.valueOf(unread),
                "hasPetNotice", 0, "smallMoneyLotteryState", "0", "hasSecretQuestion", "0", "zeroBuy", "0",
                "whetherNewUser", u.newUser ? 2 : 1);
        JsonObject latest = settings.getAsJsonObject("latestVersion");
        if (compareVersions(latest.get("version").getAsString(), r.get("sysVersion")) > 0) d.add("sysVersion", latest);
        return d;
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parseOr0(x[i]) : 0, q = i < y.length ? parseOr0(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private static int parseOr0(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    JsonObject checkSysVersion(Req r) {
        JsonObject latest = settings.getAsJsonObject("latestVersion");
        if (compareVersions(latest.get("version").getAsString(), r.get("sysVersion")) > 0) {
            return ok(latest);
        }
        return envelope("0", "已是最新版本", null);
    }

    JsonObject getUserInfo(Req r) {
        User u = need(r);
        JsonObject env = ok(obj("name", u.name, "sex", u.sex, "cityId", u.cityId.isEmpty() ? 0 : Integer.parseInt(u.cityId), "addrDetail", u.addrDetail,
                "email", u.email, "icon", u.icon, "phone", u.phone, "kid", u.kid, "qqId", u.qqId,
                "wechatId", u.wechatId, "realName", u.realName, "idCardNo", u.idCardNo, "hasAuth", u.hasAuth,
                "inviteFriendUrl", settings.get("inviteFriendUrl").getAsString() + u.kid));
        env.addProperty("expireNoticeSwitch", u.expireNoticeSwitch);
        return env;
    }

    JsonObject updateUserInfo(Req r) {
        User u = need(r);
        if (r.fields.containsKey("expireNoticeSwitch")) {
            u.expireNoticeSwitch = r.get("expireNoticeSwitch");
            return ok(null);
        }
        if (r.fields.containsKey("name")) u.name = r.get("name").trim();
        if (r.has("sex")) u.sex = intParam(r, "sex", 0);
        if (r.has("cityId")) u.cityId = r.get("cityId");
        if (r.fields.containsKey("addrDetail")) u.addrDetail = r.get("addrDetail");
        if (r.fields.containsKey("email")) {
            String email = r.get("email").trim();
            if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw fail("邮箱格式不正确");
            u.email = email;
        }
        for (Upload up : r.uploads()) u.icon = saveUpload("avatar", up);
        return ok(null);
    }

    JsonObject bindAccount(Req r) {
        User u = need(r);
        String type = r.get("bindType"), account = r.get("bindAccount").trim();
        if (account.isEmpty()) throw fail("绑定账号不能为空");
        switch (type) {
            case "1":
            case "2":
                for (User o : users.values()) {
                    if (o != u && account.equals(type.equals("1") ? o.qqId : o.wechatId)) throw fail("该账号已绑定其他用户");
                }
                if (type.equals("1")) u.qqId = account;
                else u.wechatId = account;
                return ok(new JsonPrimitive(account));
            case "3":
                checkSms(account, r.get("messageCode"));
                User other = userByPhone(account);
                if (other != null && other != u) throw fail("该手机号已注册");
                u.phone = account;
                return ok(new JsonPrimitive(account));
            default:
                throw fail("绑定类型错误");
        }
    }

    JsonObject unbindAccount(Req r) {
        User u = need(r);
        String type = r.get("type");
        if (type.equals("1")) {
            if (u.qqId.isEmpty()) throw fail("未绑定QQ");
            u.qqId = "";
        } else if (type.equals("2")) {
            if (u.wechatId.isEmpty()) throw fail("未绑定微信");
            u.wechatId = "";
        } else {
            throw fail("解绑类型错误");
        }
        return ok(null);
    }

    /**
     * Checks the SMS code of a phone to bind. A free phone is bound at once (data ""). A phone of
     * another account that has no third-party binding gives a token (data) for bindPhoneConfirm,
     * which moves this login's bindings onto that account; one that has gives 10035.
     */
    JsonObject bindPhoneVerify(Req r) {
        User u = need(r);
        String phone = r.get("mobilePhone").trim();
        if (!phone.matches("1\\d{10}")) throw fail("请输入正确的手机号");
        checkSms(phone, r.get("messageCode").trim());
        User other = userByPhone(phone);
        if (other == null || other == u) {
            u.phone = phone;
            return ok(new JsonPrimitive(""));
        }
        if (!other.qqId.isEmpty() || !other.wechatId.isEmpty()) {
            throw new ApiError("10035", "该手机号已绑定其他账号", null);
        }
        String token = newToken();
        bindTokens.put(token, other.id);
        bindTokens.put(token + "#from", u.id);
        return ok(new JsonPrimitive(token));
    }

    JsonObject bindPhoneConfirm(Req r) {
        User u = need(r);
        String token = r.get("verifyCode");
        Integer target = bindTokens.get(token);
        Integer from = bindTokens.get(token + "#from");
        if (target == null || from == null || from != u.id) throw fail("绑定凭证无效");
        bindTokens.remove(token);
        bindTokens.remove(token + "#from");
        User t = users.get(target);
        if (t.qqId.isEmpty()) t.qqId = u.qqId;
        if (t.wechatId.isEmpty()) t.wechatId = u.wechatId;
        u.qqId = "";
        u.wechatId = "";
        u.token = "";
        t.token = newToken();
        return ok(loginData(t, r));
    }

    JsonObject bindAddressPhone(Req r) {
        User u = need(r);
        String phone = r.get("phone").trim();
        if (!phone.matches("1\\d{10}")) throw fail("请输入正确的手机号");
        User other = userByPhone(phone);
        if (other != null && other != u) throw fail("该手机号已注册");
        u.phone = phone;
        return ok(null);
    }

    JsonObject getBizToken(Req r) {
        User u = need(r);
        if (r.get("idCardName").trim().isEmpty()) throw fail("请输入真实姓名");
        if (!r.get("idCardNum").trim().matches("\\d{17}[\\dXx]")) throw fail("身份证号格式不正确");
        u.bizName = r.get("idCardName").trim();
        u.bizIdCard = r.get("idCardNum").trim();
        u.bizToken = newToken();
        return ok(new JsonPrimitive(u.bizToken));
    }

    /** The face check is a stand-in: a valid token is checked, and the check then refuses. */
    JsonObject faceVerify(Req r) {
        User u = need(r);
        if (u.bizToken.isEmpty() || !u.bizToken.equals(r.get("biz_token"))) throw fail("核验凭证无效，请重新认证");
        if (r.uploads().isEmpty()) throw fail("缺少活体数据");
        u.bizToken = "";
        throw new ApiError("2001", "人脸核验未通过", null);
    }

    /** A new user names who invited them (the inviter's kid); it counts as a help for the inviter. */
    JsonObject entryInviteCode(Req r) {
        User u = need(r);
        String code = r.get("inviteCode").trim();
        if (u.inviterId != 0) throw fail("您已填写过邀请码");
        User inviter = null;
        for (User o : users.values()) if (o.kid.equals(code)) inviter = o;
        if (inviter == null || inviter == u) throw fail("邀请码无效");
        u.inviterId = inviter.id;
        for (HelpRecord h : helpRecords) {
            if (h.userId == inviter.id && h.state == 1 && !h.friends.contains(u.id)) {
                h.friends.add(u.id);
                if (shortOfPeople(h) == 0) completeHelp(h);
            }
        }
        return ok(null);
    }

    JsonObject scanQrCode(Req r) {
        String c = r.get("content").trim();
        String base = settings.get("shareBaseUrl").getAsString();
        if (c.startsWith(base)) {
            String[] p = c.substring(base.length()).split("[/?#]");
            if (p.length >= 2) {
                int id;
                try {
                    id = Integer.parseInt(p[1]);
                } catch (NumberFormatException e) {
                    id = -1;
                }
                if (p[0].equals("goods") && products.containsKey(id)) {
                    return ok(link(1, id, productName(products.get(id)), ""));
                }
                if (p[0].equals("shop") && shops.containsKey(id)) return ok(link(2, id, shops.get(id).name, ""));
                if (p[0].equals("group") && productGroups.containsKey(id)) return ok(link(3, id, groupName(id), ""));
                if (p[0].equals("category") && categoryName(id) != null) return ok(link(4, id, categoryName(id), ""));
            }
        }
        if (c.startsWith("http://") || c.startsWith("https://")) return ok(link(5, 0, "", c));
        throw fail("无法识别的二维码");
    }

    JsonObject link(int type, int id, String name, String url) {
        return obj("linkType", type, "detailId", id, "detailName", name, "h5Url", url, "originalPage", "", "icon", "");
    }

    String groupName(int id) {
        for (JsonElement e : seed.getAsJsonArray("productGroups")) {
            if (e.getAsJsonObject().get("groupId").getAsInt() == id) return e.getAsJsonObject().get("groupName").getAsString();
        }
        return null;
    }

    String categoryName(int id) {
        for (JsonElement e : seed.getAsJsonArray("categories")) {
            JsonObject f = e.getAsJsonObject();
            if (f.get("categoryId").getAsInt() == id) return f.get("categoryName").getAsString();
            for (JsonElement s : f.getAsJsonArray("categoryBeans")) {
                if (s.getAsJsonObject().get("categoryId").getAsInt() == id) return s.getAsJsonObject().get("categoryName").getAsString();
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- cities

    /** The seed tree with pCityCode and cityType ("0" province, "1" city, "2" district) filled in. */
    JsonArray cityTree(JsonArray list, String parent, int depth) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list) {
            JsonObject c = e.getAsJsonObject();
            JsonObject o = obj("cityCode", c.get("cityCode").getAsString(), "cityName", c.get("cityName").getAsString(),
                    "pCityCode", parent, "lng", c.get("lng").getAsString(), "lat", c.get("lat").getAsString(),
                    "state", c.get("state").getAsString(), "cityType", String.valueOf(depth));
            o.add("cityList", c.has("cityList") ? cityTree(c.getAsJsonArray("cityList"), c.get("cityCode").getAsString(), depth + 1) : new JsonArray());
            out.add(o);
        }
        return out;
    }

    static String bare(String name) {
        return name.replaceAll("(市|省|自治区|特别行政区|维吾尔|壮族|回族)$", "").replaceAll("(维吾尔|壮族|回族)$", "");
    }

    JsonObject getLocalCityCode(Req r) {
        String city = bare(r.get("cityName").trim()), province = bare(r.get("pCityName").trim());
        if (city.isEmpty()) throw fail("缺少城市名称");
        for (Map.Entry<String, JsonObject> e : cities.entrySet()) {
            JsonObject c = e.getValue();
            if (!c.get("cityType").getAsString().equals("1") || !bare(c.get("cityName").getAsString()).equals(city)) continue;
            JsonObject p = cities.get(c.get("pCityCode").getAsString());
            if (province.isEmpty() || p == null || bare(p.get("cityName").getAsString()).equals(province)) {
                return ok(new JsonPrimitive(e.getKey()));
            }
        }
        throw fail("暂未开通该城市");
    }

    /** "省 市 区" for a city code. */
    String cityPath(String code) {
        List<String> names = new ArrayList<>();
        JsonObject c = cities.get(code);
        while (c != null) {
            names.add(0, c.get("cityName").getAsString());
            c = cities.get(c.get("pCityCode").getAsString());
        }
        return String.join(" ", names);
    }

    /** The province code of a city code, or "". */
    String provinceOf(String code) {
        JsonObject c = cities.get(code);
        String at = code;
        while (c != null && !c.get("cityType").getAsString().equals("0")) {
            at = c.get("pCityCode").getAsString();
            c = cities.get(at);
        }
        return c == null ? "" : at;
    }

    String provinceByName(String name) {
        for (Map.Entry<String, JsonObject> e : cities.entrySet()) {
            JsonObject c = e.getValue();
            if (c.get("cityType").getAsString().equals("0") && bare(c.get("cityName").getAsString()).equals(bare(name))) return e.getKey();
        }
        return "";
    }

    // ---------------------------------------------------------------- addresses

    JsonObject addressJson(Address a) {
        return obj("id", a.id, "receiver", a.receiver, "phoneNum", a.phoneNum, "cityId", a.cityId,
                "cityName", a.cityName, "addrDetail", a.addrDetail, "defaultAddress", a.isDefault ? "0" : "1");
    }

    JsonArray addresses(User u) {
        JsonArray a = new JsonArray();
        for (Address x : u.addresses) if (x.isDefault) a.add(addressJson(x));
        for (Address x : u.addresses) if (!x.isDefault) a.add(addressJson(x));
        return a;
    }

    Address address(User u, int id) {
        for (Address a : u.addresses) if (a.id == id) return a;
        throw fail("收货地址不存在");
    }

    Address saveAddress(User u, Address a, String receiver, String phone, String cityId, String detail, boolean makeDefault) {
        if (receiver.trim().isEmpty()) throw fail("请填写收货人");
        if (!phone.trim().matches("1\\d{10}")) throw fail("请输入正确的手机号");
        if (!cities.containsKey(cityId)) throw fail("请选择所在地区");
        if (detail.trim().isEmpty()) throw fail("请填写详细地址");
        if (a == null) {
            a = new Address();
            a.id = nextAddressId++;
            u.addresses.add(a);
            if (u.addresses.size() == 1) makeDefault = true;
        }
        a.receiver = receiver.trim();
        a.phoneNum = phone.trim();
        a.cityId = cityId;
        a.cityName = cityPath(cityId);
        a.addrDetail = detail.trim();
        if (makeDefault) {
            for (Address x : u.addresses) x.isDefault = false;
            a.isDefault = true;
        }
        return a;
    }

    JsonObject insertOrUpdateAddr(Req r) {
        User u = need(r);
        Address a = r.has("id") ? address(u, intParam(r, "id", 0)) : null;
        a = saveAddress(u, a, r.get("receiver"), r.get("phoneNum"), r.get("cityId"), r.get("addrDetail"), "0".equals(r.get("default")));
        return ok(addressJson(a));
    }

    JsonObject deleteAddress(Req r) {
        User u = need(r);
        Address a = address(u, intParam(r, "addressId", 0));
        u.addresses.remove(a);
        if (a.isDefault && !u.addresses.isEmpty()) u.addresses.get(0).isDefault = true;
        return ok(null);
    }

    JsonObject setDefaultAddress(Req r) {
        User u = need(r);
        Address a = address(u, intParam(r, "addressId", 0));
        for (Address x : u.addresses) x.isDefault = false;
        a.isDefault = true;
        return ok(null);
    }

    // ---------------------------------------------------------------- messages

    JsonObject messageJson(Message m) {
        return obj("id", String.valueOf(m.id), "messageType", m.type, "messageTitle", m.title, "messageContent", m.content,
                "sendTime", String.valueOf(m.sendTime), "isRead", m.read ? "2" : "1", "isReceive", m.receivable ? "1" : "2",
                "kbAmount", m.kbAmount, "exchangeCode", m.exchangeCode, "commodityName", m.commodityName,
                "orderNo", m.orderNo, "districtName", m.districtName, "expireTime", m.expireTime == 0 ? "" : String.valueOf(m.expireTime));
    }

    void tell(User u, String type, String title, String content, String orderNo) {
        Message m = new Message();
        m.id = nextMessageId++;
        m.type = type;
        m.title = title;
        m.content = content;
        m.orderNo = orderNo == null ? "" : orderNo;
        m.sendTime = now();
        u.messages.add(0, m);
    }

    JsonObject getMessages(Req r) {
        User u = need(r);
        List<Message> list = new ArrayList<>(u.messages);
        list.sort(Comparator.comparingLong((Message m) -> m.sendTime).reversed().thenComparing(m -> -m.id));
        long before;
        try {
            before = r.has("loadLastTime") ? Long.parseLong(r.get("loadLastTime")) : Long.MAX_VALUE;
        } catch (NumberFormatException e) {
            throw fail("参数错误：loadLastTime");
        }
        JsonArray a = new JsonArray();
        for (Message m : list) {
            if (m.sendTime < before && a.size() < pageSize) a.add(messageJson(m));
        }
        return ok(a);
    }

    Message message(User u, String id) {
        for (Message m : u.messages) if (String.valueOf(m.id).equals(id)) return m;
        throw fail("消息不存在");
    }

    JsonObject getMessageDetail(Req r) {
        Message m = message(need(r), r.get("messageId"));
        m.read = true;
        return ok(messageJson(m));
    }

    JsonObject getMessageAward(Req r) {
        User u = need(r);
        Message m = message(u, r.get("messageId"));
        if (!m.receivable) throw fail("奖励已领取");
        if (m.expireTime != 0 && now() > m.expireTime) throw fail("奖励已过期");
        m.receivable = false;
        m.read = true;
        if (m.type.equals("2")) u.kb = money(u.kb + Double.parseDouble(m.kbAmount));
        return ok(messageJson(m));
    }

    JsonObject deleteMessageById(Req r) {
        User u = need(r);
        String ids = r.get("messageIds");
        if (ids.equals("-1")) {
            u.messages.clear();
        } else {
            for (String id : ids.split(",")) u.messages.remove(message(u, id.trim()));
        }
        return ok(null);
    }

    // ---------------------------------------------------------------- catalogue

    Shopfront shop(int id) {
        Shopfront s = shops.get(id);
        if (s == null) throw fail("店铺不存在");
        return s;
    }

    Product product(int id) {
        Product p = products.get(id);
        if (p == null) throw fail("商品不存在");
        return p;
    }

    Sku sku(int id) {
        Sku k = skus.get(id);
        if (k == null) throw fail("商品规格不存在");
        return k;
    }

    static String productName(Product p) {
        return p.raw.get("productName").getAsString();
    }

    /** The cheapest SKU stands for the product in lists. */
    static Sku lead(Product p) {
        Sku best = p.skus.get(0);
        for (Sku k : p.skus) if (k.price < best.price || (best.price == k.price && k.kbPrice < best.kbPrice)) best = k;
        return best;
    }

    static int stock(Product p) {
        int n = 0;
        for (Sku k : p.skus) if (k.state == 1) n += k.inventory;
        return n;
    }

    /** 1 on sale, 2 off the shelf, 3 sold out. */
    static int sellState(Product p) {
        if (!p.onShelf) return 2;
        return stock(p) > 0 ? 1 : 3;
    }

    JsonObject productJson(Product p) {
        Sku k = lead(p);
        return obj("productId", p.id, "productNum", p.raw.get("productNum").getAsString(), "productName", productName(p),
                "productIcon", p.raw.get("productIcon").getAsString(), "selfSupport", shops.get(p.shopId).selfSupport,
                "sellPrice", k.price, "returnKb", k.kbAmount, "kbPrice", k.kbPrice, "salesVolume", p.salesVolume,
                "sellPoint", p.raw.get("sellPoint").getAsString(), "productType", p.productType);
    }

    JsonArray productArray(List<Product> list) {
        JsonArray a = new JsonArray();
        for (Product p : list) a.add(productJson(p));
        return a;
    }

    boolean inCategory(Product p, int categoryId) {
        if (p.categoryId == categoryId) return true;
        for (JsonElement e : seed.getAsJsonArray("categories")) {
            JsonObject f = e.getAsJsonObject();
            if (f.get("categoryId").getAsInt() != categoryId) continue;
            for (JsonElement s : f.getAsJsonArray("categoryBeans")) {
                if (s.getAsJsonObject().get("categoryId").getAsInt() == p.categoryId) return true;
            }
        }
        return false;
    }

    /**
     * The app's sort keys: 0 default, 1/2 price high-low/low-high, 3/4 sales high-low/low-high,
     * 5/6 K-coin award high-low/low-high.
     */
    static void sort(List<Product> list, String sortKey) {
        Comparator<Product> c;
        switch (sortKey) {
            case "1": c = Comparator.comparingDouble((Product p) -> lead(p).price).reversed(); break;
            case "2": c = Comparator.comparingDouble((Product p) -> lead(p).price); break;
            case "3": c = Comparator.comparingInt((Product p) -> p.salesVolume).reversed(); break;
            case "4": c = Comparator.comparingInt((Product p) -> p.salesVolume); break;
            case "5": c = Comparator.comparingDouble((Product p) -> lead(p).kbAmount).reversed(); break;
            case "6": c = Comparator.comparingDouble((Product p) -> lead(p).kbAmount); break;
            default: c = (a, b) -> 0;
        }
        list.sort(c.thenComparingInt(p -> p.id));
    }

    List<Product> onSale(int productType) {
        List<Product> list = new ArrayList<>();
        for (Product p : products.values()) if (p.onShelf && p.productType == productType) list.add(p);
        return list;
    }

    JsonObject getProductList(Req r) {
        List<Product> list = onSale(1);
        int shopId = intParam(r, "shopId", 0), group = intParam(r, "shopGroupId", 0), shopCat = intParam(r, "shopCategoryId", 0);
        int cat = intParam(r, "categoryId", 0), front = intParam(r, "frontCategoryId", 0);
        list.removeIf(p -> (shopId != 0 && p.shopId != shopId)
                || (group != 0 && !productGroups.getOrDefault(group, Collections.emptyList()).contains(p.id))
                || (shopCat != 0 && p.shopCategoryId != shopCat)
                || (cat != 0 && !inCategory(p, cat))
                || (front != 0 && !inCategory(p, front)));
        sort(list, r.get("sortKey"));
        return ok(productArray(slice(list, page(r))));
    }

    JsonObject getCommodityInfo(Req r) {
        Product p = null;
        if (r.has("commodityId")) p = product(intParam(r, "commodityId", 0));
        else {
            for (Product x : products.values()) if (x.raw.get("productNum").getAsString().equals(r.get("commodityCode"))) p = x;
        }
        if (p == null) throw fail("商品不存在");
        User u = user(r);
        Shopfront s = shops.get(p.shopId);
        JsonObject d = productJson(p);
        for (String k : new String[]{"productDescribe", "marketPrice", "icons", "detailPics", "attributeBeans", "serviceTags", "specificationBeans"}) {
            d.add(k, p.raw.get(k));
        }
        JsonArray skuBeans = new JsonArray();
        for (Sku k : p.skus) {
            skuBeans.add(obj("skuId", k.id, "skuName", k.name, "icon", k.icon, "price", k.price, "inventory", k.inventory,
                    "kbAmount", k.kbAmount, "skuState", k.state, "specificationOptions", k.options, "kbPrice", k.kbPrice));
        }
        d.add("skuBeans", skuBeans);
        d.addProperty("categoryId", p.categoryId);
        d.addProperty("shopId", s.id);
        d.addProperty("shopName", s.name);
        d.addProperty("shopLogo", s.logo);
        d.addProperty("sellState", sellState(p));
        d.addProperty("stock", stock(p));
        d.addProperty("limitedCount", p.limitedCount);
        d.addProperty("hasCode", p.raw.get("hasCode").getAsInt());
        d.addProperty("hasEnoughKbs", u != null && u.kb >= lead(p).kbPrice ? 1 : 0);
        d.addProperty("whetherCollected", u != null && u.favProducts.contains(p.id) ? 1 : 0);
        d.addProperty("shareTitle", productName(p));
        d.addProperty("shareContent", p.raw.get("sellPoint").getAsString());
        d.addProperty("shareIcon", p.raw.get("productIcon").getAsString());
        d.addProperty("shareUrl", settings.get("shareBaseUrl").getAsString() + "goods/" + p.id);
        return ok(d);
    }

    /** Whether a product is delivered to a city code (or a province name). */
    boolean delivers(Product p, String provinceCode) {
        return !p.noDelivery.contains(provinceCode);
    }

    JsonObject valiSupportDelivery(Req r) {
        Product p = product(intParam(r, "productId", 0));
        String province = r.get("addressInfo").split("[,，\\s]")[0];
        return ok(new JsonPrimitive(delivers(p, provinceByName(province))));
    }

    JsonObject keySearch(Req r) {
        if (r.has("type")) return keySearchCommodities(r);
        String kw = r.get("keyword").trim().toLowerCase();
        int cat = intParam(r, "category", 0), shopId = intParam(r, "shopId", 0);
        List<Product> list = onSale(1);
        list.removeIf(p -> (cat != 0 && !inCategory(p, cat)) || (shopId != 0 && p.shopId != shopId));
        if ("1".equals(r.get("matchType"))) {
            JsonArray shopsOut = new JsonArray();
            for (Shopfront s : shops.values()) {
                if (shopId != 0 && s.id != shopId) continue;
                List<Product> mine = new ArrayList<>(), matching = new ArrayList<>();
                for (Product p : list) {
                    if (p.shopId != s.id) continue;
                    mine.add(p);
                    if (productName(p).toLowerCase().contains(kw)) matching.add(p);
                }
                if (!s.name.toLowerCase().contains(kw) && matching.isEmpty()) continue;
                List<Product> shown = matching.isEmpty() ? mine : matching;
                sort(shown, r.get("sortKey"));
                shopsOut.add(obj("shopId", s.id, "shopName", s.name, "shopLogo", s.logo, "selfSupport", s.selfSupport,
                        "productList", productArray(shown.subList(0, Math.min(4, shown.size())))));
            }
            List<JsonElement> all = new ArrayList<>();
            shopsOut.forEach(all::add);
            JsonArray out = new JsonArray();
            for (JsonElement e : slice(all, page(r))) out.add(e);
            return ok(out);
        }
        list.removeIf(p -> !(productName(p).toLowerCase().contains(kw) || p.raw.get("sellPoint").getAsString().toLowerCase().contains(kw)));
        sort(list, r.get("sortKey"));
        return ok(productArray(slice(list, page(r))));
    }

    /** A product as the app's SolrCommodity: the list fields plus its shop, pictures and state. */
    JsonObject solrJson(Product p) {
        JsonObject d = productJson(p);
        Shopfront s = shops.get(p.shopId);
        d.addProperty("shopId", s.id);
        d.addProperty("shopName", s.name);
        d.addProperty("shopLogo", s.logo);
        d.addProperty("sellState", sellState(p));
        d.addProperty("stock", stock(p));
        d.addProperty("marketPrice", p.raw.get("marketPrice").getAsDouble());
        for (String k : new String[]{"productDescribe", "icons", "detailPics"}) d.add(k, p.raw.get(k));
        return d;
    }

    /**
     * keySearch with "type": "1" the activities (the help-buy campaign when its name or topic holds
     * the keyword), "0" the goods. keyType "1" matches the keyword against shop names, else against
     * product names and selling points. The sortKey also picks the goods: 0, 1, 2 all; 3, 9, 8 those
     * that earn K coins; 4, 11, 10 the K-coin exchange goods; 1, 9, 11 by price high to low, 2, 8, 10
     * low to high. "currentPage" is the page.
     */
    JsonObject keySearchCommodities(Req r) {
        String kw = r.get("keyword").trim().toLowerCase();
        int page = Math.max(1, intParam(r, "currentPage", 1));
        JsonArray a = new JsonArray();
        if (r.get("type").equals("1")) {
            JsonObject help = seed.getAsJsonObject("help");
            String name = help.get("helpAcName").getAsString(), topic = help.get("helpAcTopic").getAsString();
            if (page == 1 && (name.toLowerCase().contains(kw) || topic.toLowerCase().contains(kw))) {
                JsonArray pics = new JsonArray();
                pics.add(help.get("helpAcBanner").getAsString());
                a.add(obj("productId", help.get("helpId").getAsInt(), "productName", name, "productDescribe", topic,
                        "icons", pics, "detailPics", pics));
            }
            return ok(a);
        }
        String sortKey = r.get("sortKey");
        List<Product> list = new ArrayList<>();
        for (Product p : products.values()) {
            if (!p.onShelf) continue;
            if ("1".equals(r.get("keyType")) ? !shops.get(p.shopId).name.toLowerCase().contains(kw)
                    : !(productName(p).toLowerCase().contains(kw) || p.raw.get("sellPoint").getAsString().toLowerCase().contains(kw))) continue;
            if ("3".equals(sortKey) || "9".equals(sortKey) || "8".equals(sortKey)) {
                if (p.productType != 1 || lead(p).kbAmount <= 0) continue;
            } else if ("4".equals(sortKey) || "11".equals(sortKey) || "10".equals(sortKey)) {
                if (p.productType != 2) continue;
            }
            list.add(p);
        }
        String order = "1".equals(sortKey) || "9".equals(sortKey) || "11".equals(sortKey) ? "1"
                : "2".equals(sortKey) || "8".equals(sortKey) || "10".equals(sortKey) ? "2" : "";
        sort(list, order);
        for (Product p : slice(list, page)) a.add(solrJson(p));
        return ok(a);
    }

    /** A subject is a product group; "num" is the page; postage carries the total count. */
    JsonObject getListBySubject(Req r) {
        List<Product> list = new ArrayList<>();
        for (Product p : products.values()) if (p.onShelf) list.add(p);
        int subject = intParam(r, "subjectId", 0), type = intParam(r, "type", 0);
        list.removeIf(p -> (subject != 0 && !productGroups.getOrDefault(subject, Collections.emptyList()).contains(p.id))
                || (type != 0 && p.productType != type));
        sort(list, r.get("sortType"));
        int page = Math.max(1, intParam(r, "num", 1));
        JsonArray a = new JsonArray();
        for (Product p : slice(list, page)) a.add(solrJson(p));
        return ok(obj("postage", list.size(), "list", a));
    }

    JsonObject exchangeProductList(Req r) {
        List<Product> list = onSale(2);
        sort(list, "");
        return ok(productArray(slice(list, page(r))));
    }

    JsonObject shopInfo(Req r) {
        Shopfront s = shop(intParam(r, "shopId", 0));
        User u = user(r);
        return ok(obj("shopId", s.id, "shopName", s.name, "shopLogo", s.logo, "shopType", s.raw.get("shopType").getAsInt(),
                "groupId", s.groupId, "bgIcon", s.raw.get("bgIcon").getAsString(),
                "hasCollected", u != null && u.favShops.contains(s.id) ? 2 : 1, "advertBeans", s.raw.get("advertBeans"),
                "shareTitle", s.name, "shareContent", s.name + "，好物等你来逛", "shareIcon", s.logo,
                "shareUrl", settings.get("shareBaseUrl").getAsString() + "shop/" + s.id));
    }

    JsonObject shopListJson(Shopfront s) {
        List<Product> mine = new ArrayList<>();
        for (Product p : onSale(1)) if (p.shopId == s.id) mine.add(p);
        sort(mine, "3");
        return obj("shopId", s.id, "shopName", s.name, "shopLogo", s.logo, "selfSupport", s.selfSupport,
                "productList", productArray(mine.subList(0, Math.min(4, mine.size()))));
    }

    JsonObject getGroupShops(Req r) {
        int group = intParam(r, "groupId", 0);
        List<JsonObject> all = new ArrayList<>();
        for (Shopfront s : shops.values()) if (group == 0 || s.groupId == group) all.add(shopListJson(s));
        return ok(pageList(all, page(r)));
    }

    // ---------------------------------------------------------------- cart

    /** The SKU's options as the app's skuInfo / specification: {"颜色":"白色","尺码":"M"}. */
    String specJson(Sku k) {
        JsonObject o = new JsonObject();
        JsonArray specs = k.product.raw.getAsJsonArray("specificationBeans");
        String[] opts = k.options.split(",");
        for (int i = 0; i < specs.size() && i < opts.length; i++) {
            o.addProperty(specs.get(i).getAsJsonObject().get("specificationName").getAsString(), opts[i]);
        }
        return o.toString();
    }

    JsonObject cartJson(User u, CartItem c) {
        Sku k = skus.get(c.skuId);
        Product p = k.product;
        Shopfront s = shops.get(p.shopId);
        boolean valid = p.onShelf && k.state == 1 && k.inventory > 0;
        return obj("itemId", c.itemId, "skuId", k.id, "productId", p.id, "commodityType", p.productType,
                "inventory", k.inventory, "num", c.num, "state", valid ? 1 : 2, "limitNum", p.limitedCount,
                "shopId", s.id, "price", k.price, "returnKb", k.kbAmount, "productName", productName(p),
                "icon", k.icon, "skuName", k.name, "shopName", s.name, "shopLogo", s.logo,
                "skuInfo", specJson(k), "userId", String.valueOf(u.id));
    }

    JsonObject getCartList(Req r) {
        User u = need(r);
        JsonArray a = new JsonArray();
        for (int i = u.cart.size() - 1; i >= 0; i--) a.add(cartJson(u, u.cart.get(i)));
        return ok(a);
    }

    CartItem cartItem(User u, long itemId) {
        for (CartItem c : u.cart) if (c.itemId == itemId) return c;
        throw fail("购物车中没有该商品");
    }

    void checkCount(Sku k, int num) {
        if (num <= 0) throw fail("商品数量至少为 1");
        if (!k.product.onShelf || k.state != 1) throw fail("商品已下架");
        if (num > k.inventory) throw fail("库存不足");
        if (k.product.limitedCount > 0 && num > k.product.limitedCount) throw fail("该商品每人限购 " + k.product.limitedCount + " 件");
    }

    JsonObject addCart(Req r) {
        User u = need(r);
        Sku k = sku(intParam(r, "sku_id", 0));
        if (k.product.productType == 2) throw fail("兑换商品不能加入购物车");
        int num = intParam(r, "num", 1);
        CartItem c = null;
        for (CartItem x : u.cart) if (x.skuId == k.id) c = x;
        checkCount(k, (c == null ? 0 : c.num) + num);
        if (c == null) {
            c = new CartItem();
            c.itemId = nextCartItemId++;
            c.skuId = k.id;
            u.cart.add(c);
        }
        c.num += num;
        return ok(obj("itemId", c.itemId, "num", c.num));
    }

    JsonObject updateCart(Req r) {
        User u = need(r);
        CartItem c = cartItem(u, Long.parseLong(r.get("itemId").isEmpty() ? "0" : r.get("itemId")));
        int num = intParam(r, "num", 1);
        checkCount(skus.get(c.skuId), num);
        c.num = num;
        return ok(null);
    }

    JsonObject deleteCart(Req r) {
        User u = need(r);
        List<String> ids = r.list("itemIds");
        if (ids.isEmpty()) throw fail("请选择要删除的商品");
        for (String id : ids) u.cart.remove(cartItem(u, Long.parseLong(id)));
        return ok(null);
    }

    // ---------------------------------------------------------------- collections

    JsonObject addCollection(Req r) {
        User u = need(r);
        String type = r.get("collectionType");
        if (type.equals("2")) {
            u.favShops.add(shop(intParam(r, "id", 0)).id);
        } else if (type.equals("1")) {
            if (r.has("id")) u.favProducts.add(product(intParam(r, "id", 0)).id);
            // itemIds are cart items moved to the collection: their products are kept, the items leave the cart.
            List<CartItem> moved = new ArrayList<>();
            for (String id : r.list("itemIds")) moved.add(cartItem(u, Long.parseLong(id)));
            for (CartItem c : moved) {
                u.favProducts.add(skus.get(c.skuId).product.id);
                u.cart.remove(c);
            }
            if (!r.has("id") && moved.isEmpty()) throw fail("请选择要收藏的商品");
        } else {
            throw fail("收藏类型错误");
        }
        return ok(null);
    }

    JsonObject deleteCollection(Req r) {
        User u = need(r);
        Set<Integer> set = "2".equals(r.get("type")) ? u.favShops : u.favProducts;
        for (String id : r.list("ids")) set.remove(Integer.parseInt(id));
        return ok(null);
    }

    JsonObject getCollection(Req r) {
        User u = need(r);
        List<JsonElement> all = new ArrayList<>();
        if ("2".equals(r.get("collectionType"))) {
            List<Integer> ids = new ArrayList<>(u.favShops);
            Collections.reverse(ids);
            for (int id : ids) all.add(shopListJson(shops.get(id)));
        } else {
            List<Integer> ids = new ArrayList<>(u.favProducts);
            Collections.reverse(ids);
            for (int id : ids) {
                Product p = products.get(id);
                JsonObject d = productJson(p);
                d.remove("productNum");
                d.remove("selfSupport");
                d.addProperty("sellState", sellState(p));
                all.add(d);
            }
        }
        JsonArray a = new JsonArray();
        for (JsonElement e : slice(all, page(r))) a.add(e);
        return ok(a);
    }

    // ---------------------------------------------------------------- help-buy

    JsonObject helpProduct(int id) {
        JsonObject h = helpProducts.get(id);
        if (h == null) throw fail("助力商品不存在");
        return h;
    }

    void checkHelpId(Req r) {
        JsonObject help = seed.getAsJsonObject("help");
        if (r.has("helpId") && !r.get("helpId").equals(help.get("helpId").getAsString())) throw fail("助力活动不存在");
    }

    JsonObject helpActivityInfo(Req r) {
        checkHelpId(r);
        JsonObject help = seed.getAsJsonObject("help").deepCopy();
        help.remove("products");
        help.addProperty("helpId", help.get("helpId").getAsString());
        return ok(help);
    }

    int helpSuccessCount(int helpProductId) {
        int n = 0;
        for (HelpRecord h : helpRecords) if (h.helpProductId == helpProductId && h.state == 2) n++;
        return n;
    }

    JsonObject helpProductListJson(JsonObject h) {
        Sku k = skus.get(h.get("skuId").getAsInt());
        Product p = k.product;
        return obj("helpProductId", h.get("helpProductId").getAsInt(), "productName", productName(p),
                "productIcon", p.raw.get("productIcon").getAsString(), "requireCount", h.get("requireCount").getAsInt(),
                "helpPrice", h.get("helpPrice").getAsDouble(), "sellPrice", k.price, "salesVolume", p.salesVolume,
                "sellState", p.onShelf ? (k.inventory > 0 ? 1 : 3) : 2);
    }

    JsonObject helpProductList(Req r) {
        checkHelpId(r);
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject h : helpProducts.values()) all.add(helpProductListJson(h));
        return ok(pageList(all, page(r)));
    }

    JsonObject helpProductDetail(Req r) {
        JsonObject h = helpProduct(intParam(r, "helpProductId", 0));
        Sku k = skus.get(h.get("skuId").getAsInt());
        Product p = k.product;
        Shopfront s = shops.get(p.shopId);
        User u = user(r);
        int unfinished = 0;
        if (u != null) {
            for (HelpRecord x : helpRecords) if (x.userId == u.id && x.helpProductId == h.get("helpProductId").getAsInt() && x.state == 1) unfinished = x.id;
        }
        JsonObject d = helpProductListJson(h);
        d.addProperty("helpSuccessCount", helpSuccessCount(h.get("helpProductId").getAsInt()));
        d.addProperty("selectedOptions", h.get("selectedOptions").getAsString());
        d.addProperty("returnKb", k.kbAmount);
        d.addProperty("shopId", s.id);
        d.addProperty("shopName", s.name);
        d.addProperty("shopLogo", s.logo);
        d.addProperty("categoryId", p.categoryId);
        d.addProperty("productDescribe", p.raw.get("productDescribe").getAsString());
        d.addProperty("stock", k.inventory);
        d.addProperty("hasCode", p.raw.get("hasCode").getAsInt());
        for (String key : new String[]{"icons", "detailPics", "attributeBeans", "serviceTags"}) d.add(key, p.raw.get(key));
        d.addProperty("shareContent", h.get("shareContent").getAsString());
        d.addProperty("shareIcon", h.get("shareIcon").getAsString());
        d.addProperty("shareTitle", h.get("shareTitle").getAsString());
        d.addProperty("shareUrll", settings.get("shareBaseUrl").getAsString() + "help/" + h.get("helpProductId").getAsInt());
        d.addProperty("unfinishedHelpId", unfinished);
        return ok(d);
    }

    int shortOfPeople(HelpRecord h) {
        return Math.max(0, helpProducts.get(h.helpProductId).get("requireCount").getAsInt() - h.friends.size());
    }

    /** Enough friends helped: the record succeeds and becomes an order at the help price. */
    void completeHelp(HelpRecord h) {
        JsonObject hp = helpProducts.get(h.helpProductId);
        Sku k = skus.get(hp.get("skuId").getAsInt());
        User u = users.get(h.userId);
        Address a = null;
        for (Address x : u.addresses) if (x.id == h.addressId) a = x;
        if (k.inventory < 1 || a == null) {
            h.state = 3;
            return;
        }
        h.state = 2;
        h.orderId = orders.createHelpOrder(u, a, k, hp.get("helpPrice").getAsDouble());
        tell(u, "1", "助力成功", "好友助力已完成，" + productName(k.product) + " 已为您生成订单。", null);
    }

    void tickHelp() {
        for (HelpRecord h : helpRecords) if (h.state == 1 && now() > h.deadline) h.state = 3;
    }

    JsonObject createHelpRequest(Req r) {
        User u = need(r);
        checkHelpId(r);
        int hpId = intParam(r, "helpProductId", 0);
        JsonObject hp = helpProduct(hpId);
        Address a = address(u, intParam(r, "addressId", 0));
        Sku k = skus.get(hp.get("skuId").getAsInt());
        if (!delivers(k.product, provinceOf(a.cityId))) {
            throw new ApiError("10038", "该商品不支持配送至所选地址", json(List.of(k.id)));
        }
        for (HelpRecord x : helpRecords) if (x.userId == u.id && x.helpProductId == hpId && x.state == 1) throw fail("您已发起过该商品的助力");
        if (!k.product.onShelf || k.inventory < 1) throw fail("商品已抢光");
        HelpRecord h = new HelpRecord();
        h.id = nextHelpRecordId++;
        h.userId = u.id;
        h.helpProductId = hpId;
        h.addressId = a.id;
        h.createTime = now();
        h.deadline = h.createTime + settings.get("helpSeconds").getAsLong() * 1000L;
        helpRecords.add(h);
        if (shortOfPeople(h) == 0) completeHelp(h);
        return ok(new JsonPrimitive(h.id));
    }

    JsonObject helpRecordJson(HelpRecord h) {
        JsonObject hp = helpProducts.get(h.helpProductId);
        Sku k = skus.get(hp.get("skuId").getAsInt());
        return obj("helpId", seed.getAsJsonObject("help").get("helpId").getAsInt(), "helpRecordId", h.id,
                "helpProductId", h.helpProductId, "productName", productName(k.product),
                "productIcon", k.product.raw.get("productIcon").getAsString(), "shortOfPeople", shortOfPeople(h),
                "helpPrice", hp.get("helpPrice").getAsDouble(), "helpState", h.state,
                // the app counts down remainingMilliseconds - (now - createTime): the whole window
                "remainingMilliseconds", h.deadline - h.createTime, "createTime", h.createTime,
                "sellState", k.product.onShelf ? (k.inventory > 0 ? 1 : 3) : 2, "orderId", h.orderId);
    }

    JsonObject userHelpRecords(Req r) {
        User u = need(r);
        List<JsonObject> all = new ArrayList<>();
        for (int i = helpRecords.size() - 1; i >= 0; i--) if (helpRecords.get(i).userId == u.id) all.add(helpRecordJson(helpRecords.get(i)));
        return ok(pageList(all, page(r)));
    }

    JsonObject userHelpDetail(Req r) {
        User u = need(r);
        HelpRecord h = null;
        for (HelpRecord x : helpRecords) if (String.valueOf(x.id).equals(r.get("helpRecordId")) && x.userId == u.id) h = x;
        if (h == null) throw fail("助力记录不存在");
        JsonObject hp = helpProducts.get(h.helpProductId);
        JsonObject d = helpRecordJson(h);
        d.addProperty("sellPrice", skus.get(hp.get("skuId").getAsInt()).price);
        d.addProperty("helpSuccessCount", helpSuccessCount(h.helpProductId));
        d.addProperty("shareTitle", hp.get("shareTitle").getAsString());
        d.addProperty("shareContent", hp.get("shareContent").getAsString());
        d.addProperty("shareIcon", hp.get("shareIcon").getAsString());
        d.addProperty("shareUrl", settings.get("inviteFriendUrl").getAsString() + u.kid + "?help=" + h.id);
        JsonArray friends = new JsonArray();
        for (int id : h.friends) {
            User f = users.get(id);
            String masked = f.phone.length() == 11 ? f.phone.substring(0, 3) + "****" + f.phone.substring(7) : f.phone;
            friends.add(obj("phoneNum", masked, "registerTime", f.registerTime, "actionState", 1));
        }
        d.add("friendsList", friends);
        return ok(d);
    }

}
